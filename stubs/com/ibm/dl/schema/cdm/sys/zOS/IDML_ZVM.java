/*
 * Stand-in for the discovery library toolkit's IDML_ZVM (the toolkit is not served by any registry):
 * an element of the CDM class sys.zOS.ZVM.
 */
package com.ibm.dl.schema.cdm.sys.zOS;

import com.ibm.dl.production.IDMLElement;

public class IDML_ZVM extends IDMLElement {
	public IDML_ZVM(String id) {
		super("sys.zOS.ZVM", id);
	}
}

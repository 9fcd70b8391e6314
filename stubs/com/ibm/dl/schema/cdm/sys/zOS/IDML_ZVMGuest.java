/*
 * Stand-in for the discovery library toolkit's IDML_ZVMGuest (the toolkit is not served by any registry):
 * an element of the CDM class sys.zOS.ZVMGuest.
 */
package com.ibm.dl.schema.cdm.sys.zOS;

import com.ibm.dl.production.IDMLElement;

public class IDML_ZVMGuest extends IDMLElement {
	public IDML_ZVMGuest(String id) {
		super("sys.zOS.ZVMGuest", id);
	}
}

/*
 * Stand-in for the discovery library toolkit's IDML_LPAR (the toolkit is not served by any registry):
 * an element of the CDM class sys.zOS.LPAR.
 */
package com.ibm.dl.schema.cdm.sys.zOS;

import com.ibm.dl.production.IDMLElement;

public class IDML_LPAR extends IDMLElement {
	public IDML_LPAR(String id) {
		super("sys.zOS.LPAR", id);
	}
}

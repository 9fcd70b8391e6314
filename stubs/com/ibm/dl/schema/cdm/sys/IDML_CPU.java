/*
 * Stand-in for the discovery library toolkit's IDML_CPU (the toolkit is not served by any registry):
 * an element of the CDM class sys.CPU.
 */
package com.ibm.dl.schema.cdm.sys;

import com.ibm.dl.production.IDMLElement;

public class IDML_CPU extends IDMLElement {
	public IDML_CPU(String id) {
		super("sys.CPU", id);
	}
}

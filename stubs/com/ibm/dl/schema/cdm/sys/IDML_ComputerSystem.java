/*
 * Stand-in for the discovery library toolkit's IDML_ComputerSystem (the toolkit is not served by any registry):
 * an element of the CDM class sys.ComputerSystem.
 */
package com.ibm.dl.schema.cdm.sys;

import com.ibm.dl.production.IDMLElement;

public class IDML_ComputerSystem extends IDMLElement {
	public IDML_ComputerSystem(String id) {
		super("sys.ComputerSystem", id);
	}
}

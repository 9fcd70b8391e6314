/*
 * Stand-in for the discovery library toolkit's IDML_ZSeriesComputerSystem (the toolkit is not served by any registry):
 * an element of the CDM class sys.zOS.ZSeriesComputerSystem.
 */
package com.ibm.dl.schema.cdm.sys.zOS;

import com.ibm.dl.production.IDMLElement;

public class IDML_ZSeriesComputerSystem extends IDMLElement {
	public IDML_ZSeriesComputerSystem(String id) {
		super("sys.zOS.ZSeriesComputerSystem", id);
	}
}

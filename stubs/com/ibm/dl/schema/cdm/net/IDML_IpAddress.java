/*
 * Stand-in for the discovery library toolkit's IDML_IpAddress (the toolkit is not served by any registry):
 * an element of the CDM class net.IpAddress.
 */
package com.ibm.dl.schema.cdm.net;

import com.ibm.dl.production.IDMLElement;

public class IDML_IpAddress extends IDMLElement {
	public IDML_IpAddress(String id) {
		super("net.IpAddress", id);
	}
}

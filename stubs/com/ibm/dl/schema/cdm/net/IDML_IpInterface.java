/*
 * Stand-in for the discovery library toolkit's IDML_IpInterface (the toolkit is not served by any registry):
 * an element of the CDM class net.IpInterface.
 */
package com.ibm.dl.schema.cdm.net;

import com.ibm.dl.production.IDMLElement;

public class IDML_IpInterface extends IDMLElement {
	public IDML_IpInterface(String id) {
		super("net.IpInterface", id);
	}
}

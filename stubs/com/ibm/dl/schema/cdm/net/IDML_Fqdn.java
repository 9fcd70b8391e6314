/*
 * Stand-in for the discovery library toolkit's IDML_Fqdn (the toolkit is not served by any registry):
 * an element of the CDM class net.Fqdn.
 */
package com.ibm.dl.schema.cdm.net;

import com.ibm.dl.production.IDMLElement;

public class IDML_Fqdn extends IDMLElement {
	public IDML_Fqdn(String id) {
		super("net.Fqdn", id);
	}
}

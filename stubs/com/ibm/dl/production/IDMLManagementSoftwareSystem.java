/*
 * Stand-in for the discovery library toolkit's IDMLManagementSoftwareSystem (the toolkit is not
 * served by any registry): the source of an IDML book.
 */
package com.ibm.dl.production;

public class IDMLManagementSoftwareSystem extends IDMLElement {
	public IDMLManagementSoftwareSystem(String id) {
		super("process.ManagementSoftwareSystem", id);
	}
}

/*
 * Stand-in for the discovery library toolkit's element classes (the toolkit is not served by any
 * registry): an element of a CDM class with an id, a source token, attributes in the order they
 * were added, and the makers of its relationships to other elements.
 */
package com.ibm.dl.production;

import java.util.ArrayList;
import java.util.List;

public abstract class IDMLElement {
	final String cdmClass;
	final String id;
	String sourceToken;
	final List<Object[]> attributes = new ArrayList<Object[]>();

	protected IDMLElement(String cdmClass, String id) {
		this.cdmClass = cdmClass;
		this.id = id;
	}

	public void setSourceToken(String sourceToken) {
		this.sourceToken = sourceToken;
	}

	/** The value is a String, boolean, int, long or float; a null value is not written. */
	public void addAttribute(String name, Object value) {
		attributes.add(new Object[] { name, value });
	}

	/** A relationship: { name, source id, target id }. */
	String[] relate(String name, IDMLElement target) {
		return new String[] { name, id, target.id };
	}

	public String[] createVirtualizes(IDMLElement target) {
		return relate("virtualizes", target);
	}

	public String[] createAssignedTo(IDMLElement target) {
		return relate("assignedTo", target);
	}

	public String[] createBindsTo(IDMLElement target) {
		return relate("bindsTo", target);
	}

	public String[] createContains(IDMLElement target) {
		return relate("contains", target);
	}

	public String[] createUses(IDMLElement target) {
		return relate("uses", target);
	}

	public String[] createRunsOn(IDMLElement target) {
		return relate("runsOn", target);
	}

	public String[] createInstalledOn(IDMLElement target) {
		return relate("installedOn", target);
	}
}

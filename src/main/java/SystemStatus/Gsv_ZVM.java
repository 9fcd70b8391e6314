/*
 * Describes one z/VM operating system as a flat record. Its links to other model objects (runsOn,
 * installedOn, fqdn) are held as strings, not object references. Gsv_SystemTopology keeps two of
 * these, one for the first level and one for the second. osName has no setter, and none of the
 * setters checks its input.
 */
package SystemStatus;

/**
 * A ZVM class represents a z/VM Operating System. Every discovered Gsv_ZVM
 * runs (runsOn) on the IBM mainframe.
 * 
 * 
 */
public class Gsv_ZVM {
	// attributes
	String id;
	/**
	 * Final with no setter, so every instance reports "VM" from getOsName.
	 */
	final String osName = "VM"; // must be VM
	String fqdn;
	String label; // e.g. Z/VM 5.4
	String name; // e.g. 5.4
	String sourceToken; // z/VM system hostname
	String runsOn; // reference to mainframe
	String versionString;
	long virtualMemorySize;
	String installedOn;

	
	//constructor
	public Gsv_ZVM() {
		// The fields skipped here (sourceToken, versionString, virtualMemorySize) still start as
		// null or 0 by Java default. A fresh object therefore has every string null and a size of
		// 0.
		this.id = null;
		this.fqdn = null;
		this.label = null;
		this.name = null;
		this.runsOn = null;
		this.installedOn = null;
	}

	// getter
	public String getLabel() {
		return label;
	}

	public String getName() {
		return name;
	}

	// setter
	public void setLabel(String label) {
		this.label = label;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRunsOn() {
		return runsOn;
	}

	public void setRunsOn(String runsOn) {
		this.runsOn = runsOn;
	}

	public String getInstalledOn() {
		return installedOn;
	}

	public void setInstalledOn(String installedOn) {
		this.installedOn = installedOn;
	}

	public String getFqdn() {
		return fqdn;
	}

	public void setFqdn(String fqdn) {
		this.fqdn = fqdn;
	}

	public String getOsName() {
		return osName;
	}

	public String getSourceToken() {
		return sourceToken;
	}

	public void setSourceToken(String sourceToken) {
		this.sourceToken = sourceToken;
	}

	public String getVersionString() {
		return versionString;
	}

	public void setVersionString(String versionString) {
		this.versionString = versionString;
	}

	public long getVirtualMemorySize() {
		return virtualMemorySize;
	}

	public void setVirtualMemorySize(long virtualMemorySize) {
		this.virtualMemorySize = virtualMemorySize;
	}

	
	
}

package SystemStatus;

/**
 * A Gsv_ComputerSystem is the (virtual) computer system on which the z/VM
 * runs. It virtualizes the real zSeries computer system.
 * 
 * 
 */
public class Gsv_ComputerSystem {
	// attributes
	String id;
	String fqdn;
	String name;
	String signature; // IP address of the z/VM system
	final String type = "ComputerSystem"; // must be ComputerSystem
	String vmid;
	final Boolean virtual = true; // must be true
	String virtualizesZSeriesCompSysReal; // reference to the real zSeries system

	// constructor
	public Gsv_ComputerSystem() {
		this.id = null;
		this.fqdn = null;
		this.name = null;
		this.signature = null;
		this.vmid = null;
		this.virtualizesZSeriesCompSysReal = null;
	}

	// getters and setters
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFqdn() {
		return fqdn;
	}

	public void setFqdn(String fqdn) {
		this.fqdn = fqdn;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getType() {
		return type;
	}

	public String getVmid() {
		return vmid;
	}

	public void setVmid(String vmid) {
		this.vmid = vmid;
	}

	public Boolean getVirtual() {
		return virtual;
	}

	public String getVirtualizesZSeriesCompSysReal() {
		return virtualizesZSeriesCompSysReal;
	}

	public void setVirtualizesZSeriesCompSysReal(String virtualizesZSeriesCompSysReal) {
		this.virtualizesZSeriesCompSysReal = virtualizesZSeriesCompSysReal;
	}
}

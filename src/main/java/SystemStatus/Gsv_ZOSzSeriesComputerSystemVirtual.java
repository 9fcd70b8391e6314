package SystemStatus;

/**
 * This representation is a special (virtual) computer system. In the z/VM model
 * it represents a zOS operating system running on VM.
 * 
 * 
 */
public class Gsv_ZOSzSeriesComputerSystemVirtual {
	// attributes
	String id;
	/**
	 * Fixed for every instance with no setter, so getIsVmidAnLpar always returns true.
	 */
	final boolean isVmidAnLpar = true; // must be true
	String label;
	String lparName;
	/**
	 * Stays 0 until setMifId is called, and nothing here checks the value.
	 */
	int mifId;
	String name;
	int numCPUs; // Maximum number of CPUs available to the MVS system.
	/**
	 * Unit for processingCapacity. It matches Gsv_SystemTopology.ProcessingCapacityUnits, so
	 * change both together.
	 */
	final String processCapacityUnits = "MSU"; // "MSU"
	float processingCapacity;
	final String type = "ComputerSystem";
	String vmid; // Logical partition name of LPAR (zOS) or user identifier of
					// local host
	final Boolean virtual = true;
	/**
	 * A string reference to another system, not an object; it stays null until setVirtualizes is
	 * called.
	 */
	String virtualizes;
	
	String containsInterface;

	// constructor
	public Gsv_ZOSzSeriesComputerSystemVirtual() {
		this.id = null;
		this.label = null;
		this.lparName = null;
		this.mifId = 0;
		this.name = null;
		this.numCPUs = 0;
		this.processingCapacity = 0;
		this.vmid = null;
		this.virtualizes = null;
		this.containsInterface = null;
	}

	// getters and setters

	public String getLabel() {
		return label;
	}

	public String getName() {
		return name;
	}

	public int getNumCPUs() {
		return numCPUs;
	}

	public float getProcessingCapacity() {
		return processingCapacity;
	}

	public String getType() {
		return type;
	}

	/**
	 * Returns a boxed Boolean that is always true.
	 */
	public Boolean getVirtual() {
		return virtual;
	}

	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNumCPUs(int numCPUs) {
		this.numCPUs = numCPUs;
	}

	public void setProcessingCapacity(float processingCapacity) {
		this.processingCapacity = processingCapacity;
	}

	public boolean getIsVmidAnLpar() {
		return isVmidAnLpar;
	}

	public String getVmid() {
		return vmid;
	}

	public void setVmid(String vmid) {
		this.vmid = vmid;
	}

	public String getProcessCapacityUnits() {
		return processCapacityUnits;
	}

	public String getLparName() {
		return lparName;
	}

	public void setLparName(String lparName) {
		this.lparName = lparName;
	}

	public int getMifId() {
		return mifId;
	}

	public void setMifId(int mifId) {
		this.mifId = mifId;
	}

	public String getVirtualizes() {
		return virtualizes;
	}

	
	public void setVirtualizes(String virtualizes) {
		this.virtualizes = virtualizes;
	}

	public String getContainsInterface() {
		return containsInterface;
	}

	public void setContainsInterface(String containsInterface) {
		this.containsInterface = containsInterface;
	}
	
	
}

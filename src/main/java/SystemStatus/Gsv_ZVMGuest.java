package SystemStatus;

/**
 * A Gsv_ZVMGuest runs on a Gsv_ZVM. In this model all LPARs are referenced as
 * ZVMGuests to map them as "Virtual" ComputerSystems.
 * 
 * 
 */

public class Gsv_ZVMGuest {
	// attributes
	String id;
	/**
	 * Fixed for every instance with no setter, so getIsVmIdAnLpar always returns true.
	 */
	final boolean isVmIdAnLpar = true; // must be true
	String label;
	String name;

	/**
	 * Unit for processingCapacity. It matches Gsv_SystemTopology.ProcessingCapacityUnits, so
	 * change both together.
	 */
	final String processingCapacityUnits = "MSU"; // must be "MSU"
	float processingCapacity;
	final Boolean virtual = true; // must be true
	String vmid;

	String runsOnZVM; // references to another image. It holds z/VM system name.
	String virtualizesLPAR; // reference to LPAR name
	String virtualizesZVMGuest; // reference to a zvmGuest
	final String type = "ComputerSystem"; // must be "ComputerSystem"

	
	/**
	 * Sets only the name; every other field matches the no-arg constructor.
	 */
	public Gsv_ZVMGuest(String name) {
		this.id = null;
		this.label = null;
		this.name = name;
		this.processingCapacity = 0;
		this.vmid = null;
		this.runsOnZVM = null;
		this.virtualizesLPAR = null;
		this.virtualizesZVMGuest = null;
	}

	// constructor
	public Gsv_ZVMGuest() {
		this.id = null;
		this.label = null;
		this.name = null;
		this.processingCapacity = 0;
		this.vmid = null;
		this.runsOnZVM = null;
		this.virtualizesLPAR = null;
		this.virtualizesZVMGuest = null;
	}

	// getters and setters

	public String getVmid() {
		return vmid;
	}

	public String getProcessingCapacityUnits() {
		return processingCapacityUnits;
	}

	public float getProcessingCapacity() {
		return processingCapacity;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRunsOnZVM() {
		return runsOnZVM;
	}

	public void setRunsOnZVM(String runsOnZVM) {
		this.runsOnZVM = runsOnZVM;
	}

	public String getVirtualizesLPAR() {
		return virtualizesLPAR;
	}

	public void setVirtualizesLPAR(String virtualizesLPAR) {
		this.virtualizesLPAR = virtualizesLPAR;
	}

	public boolean getIsVmIdAnLpar() {
		return isVmIdAnLpar;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setProcessingCapacity(float processingCapacity) {
		this.processingCapacity = processingCapacity;
	}

	public void setVmid(String vmid) {
		this.vmid = vmid;
	}

	public String getLabel() {
		return label;
	}

	public String getName() {
		return name;
	}

	public String getVirtualizesZVMGuest() {
		return virtualizesZVMGuest;
	}

	public void setVirtualizesZVMGuest(String virtualizesZVMGuest) {
		this.virtualizesZVMGuest = virtualizesZVMGuest;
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
}

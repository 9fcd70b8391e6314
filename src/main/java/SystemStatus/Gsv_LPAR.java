package SystemStatus;

/**
 * This representation is a special (virtual) computer system. In the z/VM model
 * every partition has it's type to LPAR. In topology the Gsv_LPAR is realized
 * with processing capacity and the number of CPU's of the mainframe
 * 
 * 
 */
public class Gsv_LPAR {
	// attributes
	String id;
	/**
	 * Fixed for every instance with no setter, so getIsVmIdAnLpar always returns true.
	 */
	final boolean isVmIdAnLpar = true; // must be true
	String label;
	String lparName;
	String name;
	int numCPUs;
	/**
	 * Unit for processingCapacity. It matches Gsv_SystemTopology.ProcessingCapacityUnits, so
	 * change both together.
	 */
	final String processCapacityUnits = "MSU"; // Millions of Service Units
	/**
	 * Stays 0 until setProcessingCapacity is called; 0 is also a value a caller can set.
	 */
	float processingCapacity;

	/**
	 * Fixed with no setter, so getType always returns "ComputerSystem".
	 */
	final String type = "ComputerSystem"; // must be ComputerSystem
	String vmid; // Logical partition name of LPAR (zOS) or user identifier of
					// local host
	final Boolean virtual = true; // must be true

	/**
	 * Holds the related system as a string, not an object; it stays null until set.
	 */
	String virtualizesZSeriesCompSys;
	
	String containsInterface;

	// constructor
	
	public Gsv_LPAR() {
		this.id = null;
		this.label = null;
		this.lparName = null;
		this.name = null;
		this.numCPUs = 0;
		this.processingCapacity = 0;
		this.vmid = null;
		this.virtualizesZSeriesCompSys = null;
		this.containsInterface = null;
	}

	// getters and setters
	public String getLabel() {
		return label;
	}

	public void setLabel(String Label) {
		this.label = Label;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String Name) {
		this.name = Name;
	}

	public int getNumCPUs() {
		return this.numCPUs;
	}

	public void setNumCPUs(int NumCPUs) {
		this.numCPUs = NumCPUs;
	}

	public String getProcessCapacityUnits() {
		return processCapacityUnits;
	}

	public float getProcessingCapacity() {
		return this.processingCapacity;
	}

	public void setProcessingCapacity(float ProcessingCapacity) {
		this.processingCapacity = ProcessingCapacity;
	}

	public String getLparName() {
		return lparName;
	}

	public void setLparName(String lparName) {
		this.lparName = lparName;
	}

	public String getType() {
		return this.type;
	}

	public String getVMID() {
		return this.vmid;
	}

	public void setVMID(String VMID) {
		this.vmid = VMID;
	}

	/**
	 * Returns a boxed Boolean that is always true.
	 */
	public Boolean getVirtual() {
		return this.virtual;
	}

	public String getId() {
		return this.id;
	}

	public void setId(String ID) {
		this.id = ID;
	}

	public String getVirtualizesZSeriesCompSys() {
		return virtualizesZSeriesCompSys;
	}

	
	public void setVirtualizesZSeriesCompSys(String virtualizesZSeriesCompSys) {
		this.virtualizesZSeriesCompSys = virtualizesZSeriesCompSys;
	}

	public boolean getIsVmIdAnLpar() {
		return isVmIdAnLpar;
	}

	public String getContainsInterface() {
		return containsInterface;
	}

	public void setContainsInterface(String containsInterface) {
		this.containsInterface = containsInterface;
	}
	
	
}

package SystemStatus;

/**
 * This representation is the real computer system: the IBM mainframe (CEC)
 * on which the LPARs and the z/VM systems run.
 * 
 * 
 */
public class Gsv_ZOSzSeriesComputerSystemReal {
	// attributes
	String id;
	String label;
	String manufacturer;
	int mifId;
	String model; // machine type
	String modelId;
	String name; // CPC name
	String serialNumber; // sequence code
	final String type = "ComputerSystem"; // must be ComputerSystem
	final Boolean virtual = false; // the real machine
	String containsCPU; // reference to the CPU
	String usesCpu; // reference to the CPU

	// constructor
	public Gsv_ZOSzSeriesComputerSystemReal() {
		this.id = null;
		this.label = null;
		this.manufacturer = null;
		this.mifId = 0;
		this.model = null;
		this.modelId = null;
		this.name = null;
		this.serialNumber = null;
		this.containsCPU = null;
		this.usesCpu = null;
	}

	// getters and setters
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public int getMifId() {
		return mifId;
	}

	public void setMifId(int mifId) {
		this.mifId = mifId;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getModelId() {
		return modelId;
	}

	public void setModelId(String modelId) {
		this.modelId = modelId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getType() {
		return type;
	}

	public Boolean getVirtual() {
		return virtual;
	}

	public String getContainsCPU() {
		return containsCPU;
	}

	public void setContainsCPU(String containsCPU) {
		this.containsCPU = containsCPU;
	}

	public void setUsesCpu(String usesCpu) {
		this.usesCpu = usesCpu;
	}
}

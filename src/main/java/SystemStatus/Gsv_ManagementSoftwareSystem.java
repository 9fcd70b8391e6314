package SystemStatus;

/**
 * The management software system is the source of the IDML book: this
 * discovery library adapter on the discovered z/VM host.
 * 
 * 
 */
public class Gsv_ManagementSoftwareSystem {
	// attributes
	String id;
	String hostname;
	String label;
	String manufacturerName;
	final String mssName = Gsv_SystemTopology.ProductName; // the product name
	final String productName = Gsv_SystemTopology.ProductName;
	final String productVersion = Gsv_SystemTopology.ProductVersion;

	// constructor
	public Gsv_ManagementSoftwareSystem() {
		this.id = null;
		this.hostname = null;
		this.label = null;
		this.manufacturerName = null;
	}

	// getters and setters
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getHostname() {
		return hostname;
	}

	public void setHostname(String hostname) {
		this.hostname = hostname;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getManufacturerName() {
		return manufacturerName;
	}

	public void setManufacturerName(String manufacturerName) {
		this.manufacturerName = manufacturerName;
	}

	public String getMssName() {
		return mssName;
	}

	public String getProductName() {
		return productName;
	}

	public String getProductVersion() {
		return productVersion;
	}
}

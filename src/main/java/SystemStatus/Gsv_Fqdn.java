package SystemStatus;

/**
 * 
 * A Fqdn class contains fully qualified domain names.
 * 
 * 
 */
public class Gsv_Fqdn {
	String id = null;
	String fqdn = null;
	/**
	 * Holds the address as a plain string, not a Gsv_IPAddress object, and nothing here checks
	 * that they match.
	 */
	String assignedToIpAddress = null;

	/**
	 * Default constructor
	 */
	public Gsv_Fqdn() {
		// Every field is already null from its initializer, so the constructor adds nothing.
		super();
	}

	/**
	 * 
	 * @return Fully qualified domain name
	 */
	public String getFqdn(){
		return this.fqdn;
	}
	
	public void setFqdn(String Fqdn){
		this.fqdn=Fqdn;
	}
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAssignedToIpAddress() {
		return assignedToIpAddress;
	}

	public void setAssignedToIpAddress(String assignedToIpAddress) {
		this.assignedToIpAddress = assignedToIpAddress;
	}
}

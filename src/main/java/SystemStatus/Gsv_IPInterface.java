package SystemStatus;

/**
 * An IPInterface represents an IPLink and is known to the z/VM.
 * 
 *Attributes: sourceToken (The interface name known to z/VM)
 */
public class Gsv_IPInterface {
	//attributes
	String id;
	String sourceToken;
	/**
	 * A string reference to an address, not a Gsv_IPAddress object; it stays null unless
	 * setBindsToIpAddress is called.
	 */
	String bindsToIpAddress;
	
	/**
	 * Leaves id and bindsToIpAddress null, as the no-arg constructor does.
	 */
	public Gsv_IPInterface(String sourceToken){
		this.sourceToken = sourceToken;
	}
	
	public Gsv_IPInterface(){
		this.id = null;
		this.sourceToken = null;
		this.bindsToIpAddress = null;
	}

	//getter
	public String getSourceToken() {
		return sourceToken;
	}

	//setter
	public void setSourceToken(String sourceToken) {
		this.sourceToken = sourceToken;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBindsToIpAddress() {
		return bindsToIpAddress;
	}

	public void setBindsToIpAddress(String bindsToIpAddress) {
		this.bindsToIpAddress = bindsToIpAddress;
	}	
}

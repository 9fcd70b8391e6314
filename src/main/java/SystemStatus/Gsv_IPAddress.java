/*
 * Holds one IP address record as three strings: id, label and string notation. Each stays null
 * until its setter is called, and no setter checks or converts its input.
 */
package SystemStatus;

/**
 * 
 * An IP is associated with exactly 1 IPInterface.
 * 
 * 
 */
public class Gsv_IPAddress {
	//attributes
	String id = null;
	String label = null;
	String stringNotation = null;
	
	
	/**
	 * getter and setter
	 */
	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getStringNotation() {
		return stringNotation;
	}

	public void setStringNotation(String stringNotation) {
		this.stringNotation = stringNotation;
	}
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	
}

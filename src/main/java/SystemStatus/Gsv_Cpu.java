package SystemStatus;

/**
 * 
 * A Gsv_Cpu is a physicial CPU of the mainframe.
 * 
 *(Attributes:cpuSpeed(the speed in MHz))
 */
public class Gsv_Cpu {
	//attributes
	String id;
	long cpuSpeed;
	
	/**
	 * Constructs a Gsv_CPU object with the specified speed
	 * @param CpuSpeed speed of CPU in MHz
	 */
	
	public Gsv_Cpu(long CpuSpeed){
		// id stays null with this constructor; only cpuSpeed is set.
		this.cpuSpeed = CpuSpeed;
	}
	
	/**
	 * The form Gsv_SystemTopology uses; speed stays 0 until setCpuSpeed is called.
	 */
	public Gsv_Cpu(){
		this.id = null;
		this.cpuSpeed = 0;
	}
	
	//getters and setters	
	public long getCpuSpeed() {
		return cpuSpeed;
	}
	
	public void setCpuSpeed(long cpuSpeed) {
		this.cpuSpeed = cpuSpeed;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	
}

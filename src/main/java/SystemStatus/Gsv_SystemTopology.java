/*
 * Gathers one instance of each model type into a single topology object, and exposes product
 * constants through static getters. The constructor fills every public field with a
 * default-constructed object, so right after construction none of them is null and callers can set
 * values on them directly. Guests go in a list, while the z/VM is kept in two separate fields for
 * the first and second level.
 */
package SystemStatus;

import java.util.ArrayList;

/*
 * Class holds all model types, contains additional basic system information (version, ...)
 */


public class Gsv_SystemTopology {
	/**
	 * The same "MSU" unit that Gsv_LPAR, Gsv_ZVMGuest and Gsv_ZOSzSeriesComputerSystemVirtual each
	 * hard-code per instance.
	 */
	final static String ProcessingCapacityUnits="MSU";
	final static String ProductName="IBM Tivoli Discovery Library Adapter for z/VM";
	static final String ProductVersion="1.1.0.0.2";
	final static int MinimalZVMVersion=540;
	static final String cdmSchemaVersion="2.10.11";
	
	public Gsv_ComputerSystem computerSystem = null;
	public Gsv_Fqdn fqdn = null;
	public Gsv_LPAR lpar = null;
	public Gsv_ManagementSoftwareSystem managementSoftwareSystem = null;
	public Gsv_ZOSzSeriesComputerSystemReal zOSzSeriesComputerSystemReal = null;
	public Gsv_ZOSzSeriesComputerSystemVirtual zOSzSeriesComputerSystemVirtual = null;
	public Gsv_Cpu cpu = null;
	public Gsv_IPInterface ipInterface = null;
	public Gsv_IPAddress ipAddress = null;
	public Gsv_ZVM zvmFirstLevel = null;
	public Gsv_ZVM zvmSecondLevel = null;
	public Gsv_ZVMGuest installedOnGuest = null;
	/**
	 * Holds any number of guests, unlike the single-object fields above.
	 */
	public ArrayList<Gsv_ZVMGuest> zvmGuest = null;
	
	/**
	 * Each field gets a fresh object, so at construction no two topologies share a model instance.
	 * installedOnGuest is a single guest kept apart from the zvmGuest list, which starts empty
	 * rather than null.
	 */
	public Gsv_SystemTopology(){
		
		this.computerSystem = new Gsv_ComputerSystem();
		this.fqdn = new Gsv_Fqdn();
		this.lpar = new Gsv_LPAR();
		this.managementSoftwareSystem = new Gsv_ManagementSoftwareSystem();
		this.zOSzSeriesComputerSystemReal = new Gsv_ZOSzSeriesComputerSystemReal();
		this.zOSzSeriesComputerSystemVirtual = new Gsv_ZOSzSeriesComputerSystemVirtual();
		this.cpu = new Gsv_Cpu();
		this.ipInterface = new Gsv_IPInterface();
		this.ipAddress = new Gsv_IPAddress();
		this.zvmFirstLevel = new Gsv_ZVM();
		this.zvmSecondLevel = new Gsv_ZVM();
		this.installedOnGuest = new Gsv_ZVMGuest();
		this.zvmGuest = new ArrayList<Gsv_ZVMGuest>();
	}

	/**
	 * @return the productVersion
	 */
	public static String getProductVersion() {
		return ProductVersion;
	}
	public static String getProcessingCapacityUnits() {
		return ProcessingCapacityUnits;
	}
	
	public static String getProductName() {
		return ProductName;
	}

	public static int getMinimalZVMVersion() {
		return  MinimalZVMVersion;
	}
}

/*
 * Turns a discovered system topology into a discovery book file. InitializeBook builds the shared
 * static book around the management software system record held by Gsv_Dla, and must succeed
 * before addManagedElements. That method opens the output file, an operation set and a create
 * operation (nested in a refresh operation for a "refresh" book), then calls one add method per
 * topology part. Each add method turns one Gsv_ record into a library element built from its id,
 * copies its fields as cdm: attributes, writes it, and adds relationships whose targets are named
 * only by id. Both entry points return 0 on success and -1 on failure.
 */
import SystemStatus.Gsv_ComputerSystem;
import SystemStatus.Gsv_Cpu;
import SystemStatus.Gsv_Fqdn;
import SystemStatus.Gsv_IPAddress;
import SystemStatus.Gsv_IPInterface;
import SystemStatus.Gsv_LPAR;
import SystemStatus.Gsv_ManagementSoftwareSystem;
import SystemStatus.Gsv_SystemTopology;
import SystemStatus.Gsv_ZOSzSeriesComputerSystemReal;
import SystemStatus.Gsv_ZOSzSeriesComputerSystemVirtual;
import SystemStatus.Gsv_ZVM;
import SystemStatus.Gsv_ZVMGuest;

import com.ibm.dl.production.IDMLBook;
import com.ibm.dl.production.IDMLInvalidOperationException;
import com.ibm.dl.production.IDMLManagementSoftwareSystem;
import com.ibm.dl.production.utils.OutputStreamBookWriter;
import com.ibm.dl.schema.cdm.net.IDML_Fqdn;
import com.ibm.dl.schema.cdm.net.IDML_IpAddress;
import com.ibm.dl.schema.cdm.net.IDML_IpInterface;
import com.ibm.dl.schema.cdm.sys.IDML_CPU;
import com.ibm.dl.schema.cdm.sys.IDML_ComputerSystem;
import com.ibm.dl.schema.cdm.sys.zOS.IDML_LPAR;
import com.ibm.dl.schema.cdm.sys.zOS.IDML_ZSeriesComputerSystem;
import com.ibm.dl.schema.cdm.sys.zOS.IDML_ZVM;
import com.ibm.dl.schema.cdm.sys.zOS.IDML_ZVMGuest;
import com.ibm.log.Level;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Objects;

/**
 * Holds no instance state; the book it writes lives in a static field, so every instance shares
 * it.
 */
public class Gsv_FormBook {

    /**
     * Set by InitializeBook and read by every add method; it stays null until that call succeeds,
     * so no add method may run first.
     */
    static IDMLBook idmlBook;

    /**
     * Creates the book stamped with the current time and the converted management software system,
     * then turns on indented output and refresh support. Failures from the conversion in
     * getManagementSoftwareSystem surface here too, since it throws the same exception types.
     */
    public int InitializeBook(String smapiHostname) {

        try {

            // If create throws, the assignment never happens, idmlBook keeps its earlier value,
            // and the method returns -1 before the indent and refresh settings are applied.
            idmlBook = IDMLBook.create(getManagementSoftwareSystem(
                    Gsv_Dla.systemTopology.managementSoftwareSystem), new Timestamp(new Date().getTime()),
                    "http://www.ibm.com/xmlns/swg/cdm", "2.10.11", true);

        } catch (IllegalArgumentException illegalArgError) {

            // Each catch logs the exception message under the IDML_GENERATION_ERROR key, unless
            // Gsv_Dla suppresses logging.
            if (!Gsv_Dla.suppressLogging) {
                // The method name given to the logger is read from a fresh exception's top stack
                // frame, which is this method, so it reads InitializeBook.
                Gsv_Dla.logger.message(Level.ERROR, getClass().getName(),
                        new Exception().getStackTrace()[0].getMethodName(),
                        "IDML_GENERATION_ERROR", illegalArgError.getMessage());
            }
            // Exit tracing runs only when the trace level is above zero and records the return
            // code, here -1.
            if (Gsv_Dla.traceLevel > 0) {
                Gsv_Dla.tracer.message(Level.INFO, Gsv_Dla.class.getName(),
                        new Exception().getStackTrace()[0].getMethodName(),
                        "TRACING_FUNCTION_EXIT_RC", -1);
            }
            return -1;

        } catch (IDMLInvalidOperationException error) {

            if (!Gsv_Dla.suppressLogging) {
                Gsv_Dla.logger.message(Level.ERROR, getClass().getName(),
                        new Exception().getStackTrace()[0].getMethodName(),
                        "IDML_GENERATION_ERROR", error.getMessage());
            }
            if (Gsv_Dla.traceLevel > 0) {
                Gsv_Dla.tracer.message(Level.INFO, Gsv_Dla.class.getName(),
                        new Exception().getStackTrace()[0].getMethodName(),
                        "TRACING_FUNCTION_EXIT_RC", -1);
            }
            return -1;

        } catch (IOException error) {

            if (!Gsv_Dla.suppressLogging) {
                Gsv_Dla.logger.message(Level.ERROR, getClass().getName(),
                        new Exception().getStackTrace()[0].getMethodName(),
                        "IDML_GENERATION_ERROR", error.getMessage());
            }
            if (Gsv_Dla.traceLevel > 0) {
                Gsv_Dla.tracer.message(Level.INFO, Gsv_Dla.class.getName(),
                        new Exception().getStackTrace()[0].getMethodName(),
                        "TRACING_FUNCTION_EXIT_RC", -1);
            }
            return -1;

        }

        //
        // Tell the book to "pretty print" itself.
        //
        idmlBook.setIndent(true);

        //
        // The book may contain refresh operations.
        //
        idmlBook.setUsesRefreshOperation(true);

        // Reaching here means the book exists and is configured; 0 tells the caller that
        // addManagedElements may run.
        if (Gsv_Dla.traceLevel > 0) {
            Gsv_Dla.tracer.message(Level.INFO, Gsv_Dla.class.getName(),
                    new Exception().getStackTrace()[0].getMethodName(),
                    "TRACING_FUNCTION_EXIT_RC", 0);
        }
        return 0;
    }

    /**
     * Writes the whole topology as one operation set named "1" into the file Gsv_Dla.stagingDir +
     * Gsv_Dla.currentIDML. The two are joined with no separator, so the directory value must end
     * with its own; a stagingDir of "out/" and a currentIDML of "a.xml" give "out/a.xml". Every
     * failure is logged and returns -1; success returns 0.
     */
    public int addManagedElements(Gsv_SystemTopology systemTopology) {
        FileOutputStream outStream = null;
        OutputStreamBookWriter bookWriter = null;

        try {

            // Creating the stream creates or truncates the file at once, before the book is
            // opened.
            outStream = new FileOutputStream(Gsv_Dla.stagingDir + Gsv_Dla.currentIDML);
            bookWriter = OutputStreamBookWriter.create(outStream);

        } catch (FileNotFoundException fnfError) {

            // A failure to open the file returns before the second try block is entered, so the
            // finally clause below never sees a null stream.
            if (!Gsv_Dla.suppressLogging) {
                Gsv_Dla.logger.message(Level.ERROR, getClass().getName(),
                        new Exception().getStackTrace()[0].getMethodName(),
                        "IDML_GENERATION_ERROR");
            }
            if (Gsv_Dla.traceLevel > 0) {
                Gsv_Dla.tracer.message(Level.INFO, Gsv_Dla.class.getName(),
                        new Exception().getStackTrace()[0].getMethodName(),
                        "TRACING_FUNCTION_EXIT_RC", -1);
            }
            return -1;
        }

        try {

            // The book is bound to the file writer here; openBook, openOperationSet and the open
            // operation calls must be matched by close calls below in reverse order.
            idmlBook.openBook(bookWriter);
            idmlBook.openOperationSet("1");

            // For "create", one create operation is opened. For "refresh", a refresh operation is
            // opened first and the create operation nests inside it, which is why that case needs
            // two closes below. Any other value logs an error and returns -1. bookType must be
            // non-null, because equals is called on it.
            if (Gsv_Dla.bookType.equals("create")) {
                idmlBook.openCreateOperation(new Timestamp(System.currentTimeMillis()));
            } else if (Gsv_Dla.bookType.equals("refresh")) {
                idmlBook.openRefreshOperation(new Timestamp(System.currentTimeMillis()));
                idmlBook.openCreateOperation(new Timestamp(System.currentTimeMillis()));
            } else {
                if (!Gsv_Dla.suppressLogging) {
                    Gsv_Dla.logger.message(Level.ERROR, getClass().getName(),
                            new Exception().getStackTrace()[0].getMethodName(),
                            "IDML_GENERATION_ERROR");
                }
                if (Gsv_Dla.traceLevel > 0) {
                    Gsv_Dla.tracer.message(Level.INFO, Gsv_Dla.class.getName(),
                            new Exception().getStackTrace()[0].getMethodName(),
                            "TRACING_FUNCTION_EXIT_RC", -1);
                }
                return -1;
            }


            // Elements go into the open create operation in this fixed order: CPU, real system,
            // computer system, IP address, FQDN, IP interface, virtual system, LPAR, then the zVM
            // levels and guests. Any add call that throws skips the rest and lands in the catches
            // below.
            addCpu(systemTopology.cpu);
            addZOSzSeriesComputerSystemReal(systemTopology.zOSzSeriesComputerSystemReal);
            addComputerSystem(systemTopology.computerSystem);
            addIPAddress(systemTopology.ipAddress);
            addFqdn(systemTopology.fqdn);
            addIPInterface(systemTopology.ipInterface);
            addZOSzSeriesComputerSystemVirtual(systemTopology.zOSzSeriesComputerSystemVirtual);
            addLPAR(systemTopology.lpar);

            // If there IS a second level VM
            //
            if (systemTopology.zvmSecondLevel.getId() != null) {

                // This branch runs when zvmSecondLevel has a non-null id; the object itself must
                // exist, because getId is called on it either way.
                addZVMFirstLevel(systemTopology.zvmFirstLevel);

                // installedOnGuest is written here, ahead of the second-level zVM and apart from
                // the guest list.
                addZVMGuest(systemTopology.installedOnGuest);

                // The second-level zVM's RunsOn and InstalledOn relationships point at guests,
                // unlike the first level, whose targets are zSeries systems.
                addZVMSecondLevel(systemTopology.zvmSecondLevel);

                for (int i = 0; i < systemTopology.zvmGuest.size(); i++) {
                    // Guests whose id equals the second-level zVM's installedOn value are skipped,
                    // and Objects.equals also matches two nulls. For example, an installedOn of
                    // "G2" with guests G1, G2 and G3 writes G1 and G3 here.
                    if (!Objects.equals(systemTopology.zvmGuest.get(i).getId(),
                            systemTopology.zvmSecondLevel.getInstalledOn())) {
                        addZVMGuest(systemTopology.zvmGuest.get(i));
                    }
                }

                //
                // Else, then there IS NOT a second level VM
                //
            } else {

                // Without a second level, only the first-level zVM is written, followed by every
                // guest in list order; an empty list writes none.
                addZVMFirstLevel(systemTopology.zvmFirstLevel);

                for (int i = 0; i < systemTopology.zvmGuest.size(); i++) {
                    addZVMGuest(systemTopology.zvmGuest.get(i));
                }
            }

            // This first close always ends the create operation opened above.
            idmlBook.closeOperation();

            if (Gsv_Dla.bookType.equals("refresh")) {

                //
                // This closeOperation closes the refresh operation.
                //
                idmlBook.closeOperation();
            }
            // The set and the book are closed only after every operation is closed, and the file
            // itself is closed after that.
            idmlBook.closeOperationSet();
            idmlBook.closeBook();

            outStream.close();

        } catch (FileNotFoundException fnfError) {

            // This catch logs under IDML_FILE_NOT_FOUND_ERROR with the current file name; the
            // other two log IDML_GENERATION_ERROR without the exception message.
            if (!Gsv_Dla.suppressLogging) {
                Gsv_Dla.logger.message(Level.ERROR, getClass().getName(),
                        new Exception().getStackTrace()[0].getMethodName(),
                        "IDML_FILE_NOT_FOUND_ERROR", Gsv_Dla.currentIDML);
            }
            if (Gsv_Dla.traceLevel > 0) {
                Gsv_Dla.tracer.message(Level.INFO, Gsv_Dla.class.getName(),
                        new Exception().getStackTrace()[0].getMethodName(),
                        "TRACING_FUNCTION_EXIT_RC", -1);
            }
            return -1;

        } catch (IDMLInvalidOperationException error) {

            if (!Gsv_Dla.suppressLogging) {
                Gsv_Dla.logger.message(Level.ERROR, getClass().getName(),
                        new Exception().getStackTrace()[0].getMethodName(),
                        "IDML_GENERATION_ERROR");
            }
            if (Gsv_Dla.traceLevel > 0) {
                Gsv_Dla.tracer.message(Level.INFO, Gsv_Dla.class.getName(),
                        new Exception().getStackTrace()[0].getMethodName(),
                        "TRACING_FUNCTION_EXIT_RC", -1);
            }
            return -1;

        } catch (IOException ioError) {

            if (!Gsv_Dla.suppressLogging) {
                Gsv_Dla.logger.message(Level.ERROR, getClass().getName(),
                        new Exception().getStackTrace()[0].getMethodName(),
                        "IDML_GENERATION_ERROR");
            }
            if (Gsv_Dla.traceLevel > 0) {
                Gsv_Dla.tracer.message(Level.INFO, Gsv_Dla.class.getName(),
                        new Exception().getStackTrace()[0].getMethodName(),
                        "TRACING_FUNCTION_EXIT_RC", -1);
            }
            return -1;
        } finally {
            // Releases the file on every return above; after the close of a whole book this does nothing.
            try {
                // outStream cannot be null here, because a failed open returned before this try
                // was entered.
                outStream.close();
            } catch (IOException closeError) {
                // The failure that brought the method here is the one reported.
            }
        }

        // Reached only when every write and close succeeded.
        if (Gsv_Dla.traceLevel > 0) {
            Gsv_Dla.tracer.message(Level.INFO, Gsv_Dla.class.getName(),
                    new Exception().getStackTrace()[0].getMethodName(),
                    "TRACING_FUNCTION_EXIT_RC", 0);
        }
        return 0;
    }


    /**
     * Writes a computer system built from its id, which is also its source token, with six cdm:
     * attributes. It then adds a Virtualizes relationship to the zSeries system whose id
     * getVirtualizesZSeriesCompSysReal returns; that system is written by
     * addZOSzSeriesComputerSystemReal, which addManagedElements calls before this.
     */
    public void addComputerSystem(Gsv_ComputerSystem computerSystem)
            throws IDMLInvalidOperationException, IOException {

        IDML_ComputerSystem idmlComputerSystem =
                new IDML_ComputerSystem(computerSystem.getId());
        idmlComputerSystem.setSourceToken(computerSystem.getId());

        idmlComputerSystem.addAttribute("cdm:Fqdn", computerSystem.getFqdn());
        idmlComputerSystem.addAttribute("cdm:Name", computerSystem.getName());
        idmlComputerSystem.addAttribute("cdm:Signature", computerSystem.getSignature());
        idmlComputerSystem.addAttribute("cdm:Type", computerSystem.getType());
        idmlComputerSystem.addAttribute("cdm:VMID", computerSystem.getVmid());
        idmlComputerSystem.addAttribute("cdm:Virtual", computerSystem.getVirtual());

        idmlBook.addManagedElement(idmlComputerSystem);

        // Create the VirtualizesZSeriesCompSysReal relationship
        //
        idmlBook.addRelationship(
                idmlComputerSystem.createVirtualizes(
                    new IDML_ZSeriesComputerSystem(computerSystem.getVirtualizesZSeriesCompSysReal())));
    }


    /**
     * The smallest element: a CPU built from its id, which is also its source token, with only the
     * CPU speed attribute and no relationships; the real zSeries system later points at it by that
     * id.
     */
    public void addCpu(Gsv_Cpu cpu) throws IDMLInvalidOperationException, IOException {

        IDML_CPU idmlCpu =
                new IDML_CPU(cpu.getId());
        idmlCpu.setSourceToken(cpu.getId());

        idmlCpu.addAttribute("cdm:CPUSpeed", cpu.getCpuSpeed());

        idmlBook.addManagedElement(idmlCpu);
    }


    /**
     * Writes an FQDN element and an AssignedTo relationship to the IP address named by
     * getAssignedToIpAddress; addManagedElements calls addIPAddress just before this.
     */
    public void addFqdn(Gsv_Fqdn fqdn)
            throws IDMLInvalidOperationException, IOException {

        IDML_Fqdn idmlFqdn =
                new IDML_Fqdn(fqdn.getId());
        idmlFqdn.setSourceToken(fqdn.getId());

        idmlFqdn.addAttribute("cdm:Fqdn", fqdn.getFqdn());

        idmlBook.addManagedElement(idmlFqdn);

        // Create the AssignedTo relationship
        //
        idmlBook.addRelationship(
                idmlFqdn.createAssignedTo(
                    new IDML_IpAddress(fqdn.getAssignedToIpAddress())));
    }


    /**
     * Writes an IP address with its label and string notation and no relationships of its own; the
     * FQDN and the IP interface link to it by id.
     */
    public void addIPAddress(Gsv_IPAddress ipAddress)
            throws IDMLInvalidOperationException, IOException {

        IDML_IpAddress idmlIpAddress =
                new IDML_IpAddress(ipAddress.getId());
        idmlIpAddress.setSourceToken(ipAddress.getId());

        idmlIpAddress.addAttribute("cdm:Label", ipAddress.getLabel());
        idmlIpAddress.addAttribute("cdm:StringNotation",ipAddress.getStringNotation());

        idmlBook.addManagedElement(idmlIpAddress);
    }


    /**
     * Unlike most add methods, the source token comes from getSourceToken rather than the id, and
     * no attributes are set; the element's one relationship, BindsTo, names the IP address by id.
     */
    public void addIPInterface(Gsv_IPInterface ipInterface)
            throws IDMLInvalidOperationException, IOException {

        IDML_IpInterface idmlIpInterface =
            new IDML_IpInterface(ipInterface.getId());
        idmlIpInterface.setSourceToken(ipInterface.getSourceToken());

        idmlBook.addManagedElement(idmlIpInterface);

        idmlBook.addRelationship(
                idmlIpInterface.createBindsTo(
                        new IDML_IpAddress(ipInterface.getBindsToIpAddress())));
    }


    /**
     * Writes an LPAR whose name goes out under both cdm:Name and cdm:LPARName. Two relationships
     * follow from it: Virtualizes to the computer system id and Contains to the IP interface id.
     */
    public void addLPAR(Gsv_LPAR lpar)
            throws IDMLInvalidOperationException, IOException {

        IDML_LPAR idmlLpar =
                new IDML_LPAR(lpar.getId());
        idmlLpar.setSourceToken(lpar.getId());

        idmlLpar.addAttribute("cdm:IsVMIDanLPAR", lpar.getIsVmIdAnLpar());
        idmlLpar.addAttribute("cdm:Label", lpar.getLabel());
        idmlLpar.addAttribute("cdm:Name", lpar.getName());
        idmlLpar.addAttribute("cdm:LPARName", lpar.getName());
        idmlLpar.addAttribute("cdm:NumCPUs", lpar.getNumCPUs());
        idmlLpar.addAttribute("cdm:ProcessCapacityUnits", lpar.getProcessCapacityUnits());
        idmlLpar.addAttribute("cdm:ProcessingCapacity", lpar.getProcessingCapacity());
        idmlLpar.addAttribute("cdm:Type", lpar.getType());
        idmlLpar.addAttribute("cdm:VMID", lpar.getVMID());
        idmlLpar.addAttribute("cdm:Virtual", lpar.getVirtual());

        idmlBook.addManagedElement(idmlLpar);

        // Create the Virtualizes relationship to the computer system
        //
        idmlBook.addRelationship(
                idmlLpar.createVirtualizes(
                    new IDML_ComputerSystem(lpar.getVirtualizesZSeriesCompSys())));

        // Create the Contains relationship to the IP Interface
        //
        idmlBook.addRelationship(
                idmlLpar.createContains(
                        new IDML_IpInterface(lpar.getContainsInterface())));
    }


    /**
     * Builds, but does not write, the management software system that InitializeBook passes to
     * IDMLBook.create. No source token is set here, unlike the managed elements.
     */
    public IDMLManagementSoftwareSystem getManagementSoftwareSystem(
            Gsv_ManagementSoftwareSystem managementSoftwareSystem)
            throws IDMLInvalidOperationException, IOException {

        IDMLManagementSoftwareSystem idmlManagementSoftwareSystem =
            new IDMLManagementSoftwareSystem(managementSoftwareSystem.getId());

        idmlManagementSoftwareSystem.addAttribute("cdm:MSSName", managementSoftwareSystem.getMssName());
        idmlManagementSoftwareSystem.addAttribute("cdm:Hostname", managementSoftwareSystem.getHostname());
        idmlManagementSoftwareSystem.addAttribute("cdm:ManufacturerName", managementSoftwareSystem.getManufacturerName());
        idmlManagementSoftwareSystem.addAttribute("cdm:ProductName", managementSoftwareSystem.getProductName());
        idmlManagementSoftwareSystem.addAttribute("cdm:ProductVersion", managementSoftwareSystem.getProductVersion());
        idmlManagementSoftwareSystem.addAttribute("cdm:Label", managementSoftwareSystem.getLabel());

        // Add the codePage to the IDML as a comment
        //
        String codePage = new String("codePage: " + " " + Gsv_Dla.codePage);
        // The attribute name "!--" carries the code page text. That text reads "codePage:" then
        // two spaces then the value, because the literal ends in a space and another " " is
        // appended, so a code page cp gives "codePage:  cp".
        idmlManagementSoftwareSystem.addAttribute("!--", codePage);

        return idmlManagementSoftwareSystem;
    }


    /**
     * Writes the physical zSeries system. Label and Name are skipped only when exactly equal to
     * the empty string; a null value is still added, since "".equals(null) is false. Contains and
     * Uses both point at the one CPU id from getContainsCPU.
     */
    public void addZOSzSeriesComputerSystemReal(Gsv_ZOSzSeriesComputerSystemReal zOSzSeriesComputerSystem)
            throws IDMLInvalidOperationException, IOException {

        IDML_ZSeriesComputerSystem zOSSystem
            = new IDML_ZSeriesComputerSystem(zOSzSeriesComputerSystem.getId());
        zOSSystem.setSourceToken(zOSzSeriesComputerSystem.getId());

        if(!"".equals(zOSzSeriesComputerSystem.getLabel())) {
            zOSSystem.addAttribute("cdm:Label",zOSzSeriesComputerSystem.getLabel());
        }
        zOSSystem.addAttribute("cdm:Manufacturer",zOSzSeriesComputerSystem.getManufacturer());
        zOSSystem.addAttribute("cdm:MIFId",zOSzSeriesComputerSystem.getMifId());
        zOSSystem.addAttribute("cdm:Model",zOSzSeriesComputerSystem.getModel());
        zOSSystem.addAttribute("cdm:ModelID",zOSzSeriesComputerSystem.getModelId());
        if(!"".equals(zOSzSeriesComputerSystem.getName())) {
            zOSSystem.addAttribute("cdm:Name",zOSzSeriesComputerSystem.getName());
        }
        zOSSystem.addAttribute("cdm:SerialNumber",zOSzSeriesComputerSystem.getSerialNumber());
        zOSSystem.addAttribute("cdm:Type",zOSzSeriesComputerSystem.getType());
        zOSSystem.addAttribute("cdm:Virtual",zOSzSeriesComputerSystem.getVirtual());

        idmlBook.addManagedElement(zOSSystem);

        // Create the Contains relationship to the CPU
        //
        idmlBook.addRelationship(
                zOSSystem.createContains(
                    new IDML_CPU(zOSzSeriesComputerSystem.getContainsCPU())));

        // Create the Uses relationship to the CPU
        //
        idmlBook.addRelationship(
                zOSSystem.createUses(
                    new IDML_CPU(zOSzSeriesComputerSystem.getContainsCPU())));
    }


    /**
     * Writes the virtual zSeries system with its name under both cdm:Name and cdm:LPARName, as
     * addLPAR does. It then adds Virtualizes to the zVM guest id from getVirtualizes and Contains
     * to the IP interface id.
     */
    public void addZOSzSeriesComputerSystemVirtual(Gsv_ZOSzSeriesComputerSystemVirtual zOSzSeriesComputerSystem)
            throws IDMLInvalidOperationException, IOException {

        IDML_ZSeriesComputerSystem zOSSystem
                = new IDML_ZSeriesComputerSystem(zOSzSeriesComputerSystem.getId());
        zOSSystem.setSourceToken(zOSzSeriesComputerSystem.getId());

        zOSSystem.addAttribute("cdm:IsVMIDanLPAR", zOSzSeriesComputerSystem.getIsVmidAnLpar());
        zOSSystem.addAttribute("cdm:Label", zOSzSeriesComputerSystem.getLabel());
        zOSSystem.addAttribute("cdm:Name", zOSzSeriesComputerSystem.getName());
        zOSSystem.addAttribute("cdm:LPARName", zOSzSeriesComputerSystem.getName());
        zOSSystem.addAttribute("cdm:NumCPUs", zOSzSeriesComputerSystem.getNumCPUs());
        zOSSystem.addAttribute("cdm:ProcessCapacityUnits", zOSzSeriesComputerSystem.getProcessCapacityUnits());
        zOSSystem.addAttribute("cdm:ProcessingCapacity", zOSzSeriesComputerSystem.getProcessingCapacity());
        zOSSystem.addAttribute("cdm:Type", zOSzSeriesComputerSystem.getType());
        zOSSystem.addAttribute("cdm:VMID", zOSzSeriesComputerSystem.getVmid());
        zOSSystem.addAttribute("cdm:Virtual", zOSzSeriesComputerSystem.getVirtual());

        idmlBook.addManagedElement(zOSSystem);

        // Create the Virtualizes relationship to the zVM guest
        //
        idmlBook.addRelationship(
                zOSSystem.createVirtualizes(
                    new IDML_ZVMGuest(zOSzSeriesComputerSystem.getVirtualizes())));

        //
        // Create the Contains relationship to the IP Interface
        //
        idmlBook.addRelationship(
                zOSSystem.createContains(
                        new IDML_IpInterface(zOSzSeriesComputerSystem.getContainsInterface())));
    }


    /**
     * Writes the first-level zVM, adding cdm:FQDN only for a non-null FQDN. Both relationships
     * target zSeries systems by the ids from getRunsOn and getInstalledOn, and addManagedElements
     * calls this on both branches.
     */
    public void addZVMFirstLevel(Gsv_ZVM zVM)
            throws IDMLInvalidOperationException, IOException {

        IDML_ZVM idmlZVM =
                new IDML_ZVM(zVM.getId());
        idmlZVM.setSourceToken(zVM.getSourceToken());


        if (zVM.getFqdn() != null) {

            idmlZVM.addAttribute("cdm:FQDN", zVM.getFqdn());

        }

        idmlZVM.addAttribute("cdm:Label", zVM.getLabel());
        idmlZVM.addAttribute("cdm:Name", zVM.getName());
        idmlZVM.addAttribute("cdm:OSName", zVM.getOsName());
        idmlZVM.addAttribute("cdm:VersionString", zVM.getVersionString());
        idmlZVM.addAttribute("cdm:VirtualMemorySize", zVM.getVirtualMemorySize());

        idmlBook.addManagedElement(idmlZVM);

        // Create the RunsOn relationship
        //
        idmlBook.addRelationship(
                idmlZVM.createRunsOn(
                        new IDML_ZSeriesComputerSystem(zVM.getRunsOn())));

        // Create the InstalledOn relationship
        //
        idmlBook.addRelationship(
                idmlZVM.createInstalledOn(
                    new IDML_ZSeriesComputerSystem(zVM.getInstalledOn())));
    }


    /**
     * Same attributes as the first level, but the FQDN is always added, and RunsOn and InstalledOn
     * name zVM guests rather than zSeries systems; addManagedElements calls this only when a
     * second level exists.
     */
    public void addZVMSecondLevel(Gsv_ZVM zVM)
            throws IDMLInvalidOperationException, IOException {

        IDML_ZVM idmlZVM =
                new IDML_ZVM(zVM.getId());
        idmlZVM.setSourceToken(zVM.getSourceToken());

        idmlZVM.addAttribute("cdm:FQDN", zVM.getFqdn());
        idmlZVM.addAttribute("cdm:Label", zVM.getLabel());
        idmlZVM.addAttribute("cdm:Name", zVM.getName());
        idmlZVM.addAttribute("cdm:OSName", zVM.getOsName());
        idmlZVM.addAttribute("cdm:VersionString", zVM.getVersionString());
        idmlZVM.addAttribute("cdm:VirtualMemorySize", zVM.getVirtualMemorySize());

        idmlBook.addManagedElement(idmlZVM);

        // Create the RunsOn relationship
        //
        idmlBook.addRelationship(
                idmlZVM.createRunsOn(
                        new IDML_ZVMGuest(zVM.getRunsOn())));

        // Create the InstalledOn relationship
        //
        idmlBook.addRelationship(
                idmlZVM.createInstalledOn(
                    new IDML_ZVMGuest(zVM.getInstalledOn())));
    }


    /**
     * Writes a guest with eight attributes, a RunsOn relationship to the zVM id from getRunsOnZVM,
     * and exactly one Virtualizes relationship.
     */
    public void addZVMGuest(Gsv_ZVMGuest zVMGuest)
            throws IDMLInvalidOperationException, IOException {

        IDML_ZVMGuest idmlZVMGuest =
                new IDML_ZVMGuest(zVMGuest.getId());
        idmlZVMGuest.setSourceToken(zVMGuest.getId());

        idmlZVMGuest.addAttribute("cdm:IsVMIDanLPAR", zVMGuest.getIsVmIdAnLpar());
        idmlZVMGuest.addAttribute("cdm:Label", zVMGuest.getLabel());
        idmlZVMGuest.addAttribute("cdm:Name", zVMGuest.getName());
        idmlZVMGuest.addAttribute("cdm:ProcessCapacityUnits", zVMGuest.getProcessingCapacityUnits());
        idmlZVMGuest.addAttribute("cdm:ProcessingCapacity", zVMGuest.getProcessingCapacity());
        idmlZVMGuest.addAttribute("cdm:Type", zVMGuest.getType());
        idmlZVMGuest.addAttribute("cdm:Virtual", zVMGuest.getVirtual());
        idmlZVMGuest.addAttribute("cdm:VMID", zVMGuest.getVmid());



        idmlBook.addManagedElement(idmlZVMGuest);

        // Create the RunsOn relationship
        //
        idmlBook.addRelationship(
                idmlZVMGuest.createRunsOn(
                        new IDML_ZVM(zVMGuest.getRunsOnZVM())));


        // A guest virtualizes either another zVM guest or the LPAR
        if(zVMGuest.getVirtualizesZVMGuest() != null)
        {
            // A non-null guest id wins even if an LPAR id is also present; in that case the LPAR
            // id is not written.
            idmlBook.addRelationship(
                    idmlZVMGuest.createVirtualizes(
                            new IDML_ZVMGuest(zVMGuest.getVirtualizesZVMGuest())));
        } else {

           // Reached when the guest target is null; the LPAR is named as a zSeries computer system
           // by the id from getVirtualizesLPAR.
           idmlBook.addRelationship(
                   idmlZVMGuest.createVirtualizes(
                           new IDML_ZSeriesComputerSystem(zVMGuest.getVirtualizesLPAR())));
        }
    }
}

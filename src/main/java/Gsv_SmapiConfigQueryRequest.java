/*
 * Sends one SMAPI request per call over a new TCP socket and turns the reply into objects of the
 * shared Gsv_Dla.systemTopology. The constructor stores the server address and credentials and
 * maps each name in SmapiQueries to its index; query opens the socket, formAndSendDataStream
 * writes a length-prefixed request for that index, and receiveAndParseDataStream reads the reply
 * header and dispatches on the same index to parse comma-separated data. The parsers write into
 * global state, and later cases read ids set by earlier ones: gsv_sys uses the guests added by
 * gsv_usr, and gsv_net links to objects that gsv_sys fills. Most failures are logged, unless
 * Gsv_Dla.suppressLogging is set, and reported as -1, while parse errors such as
 * NumberFormatException or an index out of range escape query.
 */
import SystemStatus.Gsv_SystemTopology;
import SystemStatus.Gsv_ZVMGuest;

import com.ibm.log.Level;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Hashtable;

/**
 * <p>A <code>Gsv_SmapiConfigQueryRequest</code> issues a query to a specified SMAPI server.  Once the query result has been
 * received, it is parsed according to the specific type of query.  The query's results are saved in the global system
 * topology.<p>
 */
public class Gsv_SmapiConfigQueryRequest {
	/**
	 * Server address as bytes in the platform default charset; the socket itself is opened with
	 * hostStr, which also fills the log messages.
	 */
	protected byte[] host;
	protected String hostStr;
	protected int port;
	/**
	 * Login user id as bytes; formAndSendDataStream writes it length-prefixed in every request and
	 * reuses it as the target when none is given.
	 */
	protected byte[] user;
	/**
	 * Password bytes, written length-prefixed after the user id in every request.
	 */
	protected byte[] password;
	/**
	 * Maps each query name to its position in SmapiQueries; both formAndSendDataStream and
	 * receiveAndParseDataStream switch on that position, so their case numbers must match the
	 * array order.
	 */
	Hashtable<String, Integer> queriesTable;

	/**
	 * Number of comma-separated fields in one DIAG 0 instance of a gsv_sys reply; the fixed fields
	 * begin after the count field plus count times this many fields.
	 */
	static final int diagZeroElements = 11;

	/**
	 * Return code in the reply header that means success; any other value ends parsing with -1.
	 */
	public static final int RC_OK = 0;
	
	/**
	 * Query names in the order that gives their switch numbers 0 to 4; the name bytes are also
	 * sent as the function name of the request, so reordering or renaming changes both the
	 * dispatch and what the server receives.
	 */
	public static final String[] SmapiQueries = { "Check_Authentication", "Query_API_Functional_Level", "gsv_usr", "gsv_sys", "gsv_net"};

	/**
	 * Constructs a <code>Gsv_SmapiConfigQueryRequest</code>.
	 * 
	 * @param host - IP address of the SMAPI server
	 * @param port - Port number on which SMAPI is listening
	 * @param user - SMAPI login user ID
	 * @param password - SMAPI password for SMAPI login authentication
	 */
	public Gsv_SmapiConfigQueryRequest(String host, int port, String user, String password) {

		// The traced method name comes from the first frame of a fresh exception's stack trace,
		// which for a constructor is <init>; tracing happens only when Gsv_Dla.traceLevel is above
		// zero.
		if (Gsv_Dla.traceLevel > 0) Gsv_Dla.tracer.message(Level.INFO, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "TRACING_FUNCTION_ENTRY");
		
		// getBytes uses the platform default charset, so the bytes sent for the host, user and
		// password depend on that setting.
		this.host = host.getBytes();
		this.hostStr = host;
		this.port = port;
		this.user = user.getBytes();
		this.password = password.getBytes();

		queriesTable = new Hashtable<String , Integer>();
		// Index i of SmapiQueries becomes the value for its name; for example, gsv_sys maps to 3.
		for (int i = 0; i < SmapiQueries.length; i++) {
			queriesTable.put(SmapiQueries[i], i);
		}
		
		if (Gsv_Dla.traceLevel > 0) Gsv_Dla.tracer.message(Level.INFO, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "TRACING_FUNCTION_EXIT_NO_RC");
	}

	/**
	 * Return code values:
	 *   0 = The query was sent and its response parsed successfully.
	 *  -1 = The query failed.
	 * 
	 * @param targetUser  The user id for whom some information is being requested.
	 * 
	 * @param functionImageQuery  The specific function to be invoked (one of SmapiQueries).
	 * 
	 * @return See 'Return code values.'
	 */
	public int query(String targetUser, String functionImageQuery) {

		if (Gsv_Dla.traceLevel > 0) Gsv_Dla.tracer.message(Level.INFO, getClass(), new Exception().getStackTrace()[0].getMethodName(), "TRACING_FUNCTION_ENTRY");
		
		// Each call opens its own socket, sends one request and reads one reply, so no connection
		// is kept between queries.
		Socket sock = null;
		DataOutputStream out = null;
		DataInputStream in   = null;

		try {
			// An unresolvable host throws UnknownHostException, which the first catch handles; it
			// must come before the IOException catch because it is a subclass.
			sock = new Socket(hostStr, port);
			out = new DataOutputStream(new BufferedOutputStream(sock.getOutputStream()));
			in = new DataInputStream(new BufferedInputStream(sock.getInputStream()));

			// formAndSendDataStream returns nonzero only when writing fails with IOException, and
			// the reply is then not read. A query name missing from queriesTable throws
			// NullPointerException there, which no handler here catches, though finally still
			// closes the socket.
			if (formAndSendDataStream(out, targetUser, functionImageQuery) != 0) {
				if (!Gsv_Dla.suppressLogging) {
					Gsv_Dla.logger.message(Level.ERROR, getClass().getName(), new Exception().getStackTrace()[0].getMethodName(), "INVALID_SMAPI_CREDENTIALS", hostStr);
				}
				if (Gsv_Dla.traceLevel > 0) Gsv_Dla.tracer.message(Level.INFO, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "TRACING_FUNCTION_EXIT_RC", -1);
				return -1;
			}
			// The parse result, 0 or -1, is returned as is unless closing fails in finally.
			int rc = receiveAndParseDataStream(in, functionImageQuery);
			if (Gsv_Dla.traceLevel > 0) Gsv_Dla.tracer.message(Level.INFO, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "TRACING_FUNCTION_EXIT_RC", rc);
			return rc;
		} catch (UnknownHostException e) {
			if (!Gsv_Dla.suppressLogging) {
				Gsv_Dla.logger.message(Level.ERROR, getClass().getName(), new Exception().getStackTrace()[0].getMethodName(), "UNKNOWN_SMAPI_HOST", hostStr);
			}
			if (Gsv_Dla.traceLevel > 0) Gsv_Dla.tracer.message(Level.INFO, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "TRACING_FUNCTION_EXIT_RC", -1);
			return -1;
		} catch (IOException e) {
			if (!Gsv_Dla.suppressLogging) {
				Gsv_Dla.logger.message(Level.ERROR, getClass().getName(), new Exception().getStackTrace()[0].getMethodName(), "SMAPI_REQUEST_ERROR", functionImageQuery, hostStr);
			}
			if (Gsv_Dla.traceLevel > 0) Gsv_Dla.tracer.message(Level.INFO, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "TRACING_FUNCTION_EXIT_RC", -1);
			return -1;
		} finally {
			// A return inside finally replaces the value from the try or catch blocks, so a
			// failure while closing makes the call return -1 even after a successful parse, and a
			// runtime exception in flight is then discarded.
			try {
				// Output is closed first, so any buffered bytes are flushed before the socket goes
				// away.
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
				if (sock != null) {
					sock.close();
				}			 
			} catch (IOException e1) {
				if (!Gsv_Dla.suppressLogging) {
					Gsv_Dla.logger.message(Level.ERROR, getClass().getName(), new Exception().getStackTrace()[0].getMethodName(), "ERROR_CLOSING_SMAPI_SOCKET", hostStr);
				}
				if (Gsv_Dla.traceLevel > 0) Gsv_Dla.tracer.message(Level.INFO, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "TRACING_FUNCTION_EXIT_RC", -1);
				return -1;
			}
		}
	}

	/**
	 * Reads the reply header, checks the return code and, for gsv_usr, gsv_sys and gsv_net, parses
	 * the comma-separated payload into Gsv_Dla.systemTopology. Returns 0 when the chosen case
	 * completes and -1 on a logged error or IOException; malformed numbers or too few fields throw
	 * runtime exceptions to the caller. The query name must be the one just sent on the same
	 * connection, since it picks both the case and how the payload is read.
	 */
	private int receiveAndParseDataStream(DataInputStream in, String functionImageQuery) {

		if (Gsv_Dla.traceLevel > 0) Gsv_Dla.tracer.message(Level.INFO, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "TRACING_FUNCTION_ENTRY");
		
		int rc = 0;
		try {
			// The header is five big-endian 4-byte ints read in order; only the output length,
			// return code and reason code are kept. A stream that ends inside the header throws
			// EOFException, handled by the IOException catch.
			in.readInt();	// bytes returned
			int outputLength = in.readInt();
			in.readInt();	// output buffer length
			int returnCode = in.readInt();
			int reasonCode = in.readInt();
			// Header bytes counted in the output length ahead of the data
			int sizeOfFirstVariables = 12;

			// Unboxing the table value would throw NullPointerException for a name not in
			// SmapiQueries; query never reaches this with such a name because sending fails on the
			// same lookup first.
			int switchNum = queriesTable.get(functionImageQuery);
			switch(switchNum) {

			/**
			 * Reads the result of the Check_Authentication API call.
			 */
			case 0: // Check_Authentication
			// Success here means only a zero return code; no payload is read for this query.
			if (returnCode != RC_OK) {
				if (!Gsv_Dla.suppressLogging) {
					String messageVars[] = { functionImageQuery, Integer.toString(returnCode), Integer.toString(reasonCode), hostStr };
					Gsv_Dla.logger.message(Level.ERROR, getClass().getName(), new Exception().getStackTrace()[0].getMethodName(), "SMAPI_REQUEST_ERROR_WITH_CODES", messageVars);
				}
				if (Gsv_Dla.traceLevel > 0) Gsv_Dla.tracer.message(Level.INFO, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "TRACING_FUNCTION_EXIT_RC", -1);
				return -1;
			}
			break;

			/**
			 * Reads the result of the Query_API_Functional_Level API call.
			 */
			case 1: // Query_API_Functional_Level
			if (returnCode != RC_OK) {
				if (!Gsv_Dla.suppressLogging) {
					String messageVars[] = { functionImageQuery, Integer.toString(returnCode), Integer.toString(reasonCode), hostStr };
					Gsv_Dla.logger.message(Level.ERROR, getClass().getName(), new Exception().getStackTrace()[0].getMethodName(), "SMAPI_REQUEST_ERROR_WITH_CODES", messageVars);
				}
				if (Gsv_Dla.traceLevel > 0) Gsv_Dla.tracer.message(Level.INFO, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "TRACING_FUNCTION_EXIT_RC", -1);
				return -1;
			}

			// On success the reason code is compared with the minimal version from
			// Gsv_SystemTopology; a lower value fails the query with -1 even though the return
			// code was 0.
			if (reasonCode < Gsv_SystemTopology.getMinimalZVMVersion()) {
				if (!Gsv_Dla.suppressLogging) {
					String messageVars[] = { functionImageQuery, Integer.toString(returnCode), Integer.toString(reasonCode) };
					Gsv_Dla.logger.message(Level.ERROR, getClass().getName(), new Exception().getStackTrace()[0].getMethodName(), "SMAPI_VERSION_ERROR", reasonCode);
				}
				if (Gsv_Dla.traceLevel > 0) Gsv_Dla.tracer.message(Level.INFO, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "TRACING_FUNCTION_EXIT_RC", -1);
				return -1;
			}

			break;

			/**
			 * Reads the result of the gsv_usr API call.
			 */
			case 2: // gsv_usr
			if (returnCode != RC_OK) {
				if (!Gsv_Dla.suppressLogging) {
					String messageVars[] = { functionImageQuery, Integer.toString(returnCode), Integer.toString(reasonCode), hostStr };
					Gsv_Dla.logger.message(Level.ERROR, getClass().getName(), new Exception().getStackTrace()[0].getMethodName(), "SMAPI_REQUEST_ERROR_WITH_CODES", messageVars);
				}
				if (Gsv_Dla.traceLevel > 0) Gsv_Dla.tracer.message(Level.INFO, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "TRACING_FUNCTION_EXIT_RC", -1);
				return -1;
			}

			// The payload length is the output length minus the 12 header bytes counted in it. For
			// example, an outputLength of 112 gives 100 data bytes. If the stream ends early,
			// fewer bytes come back without an error.
			// Each comma-separated record must hold at least 8 characters, or substring throws
			// StringIndexOutOfBoundsException. The first 8 are the guest name, padded with blanks
			// that are then removed.
			String[] guestFields = new String(readOutputData(in, outputLength - sizeOfFirstVariables)).split("\\,");
			// Guests are appended to the shared zvmGuest list without clearing it, so a repeated
			// gsv_usr query adds them again; a later gsv_sys query gives each listed guest its ids
			// and links.
			for (int i=0; i<guestFields.length; i++) {
				String guestName = new String(guestFields[i].substring(0,8));
				// Removes every blank; for example, "ABC     " becomes "ABC".
				guestName = guestName.replaceAll(" ", "");
				Gsv_Dla.systemTopology.zvmGuest.add(new Gsv_ZVMGuest(guestName));
			}
			break;

			/**
			 * Reads the result of the gsv_sys API call.
			 */
			case 3: // gsv_sys
			if (returnCode != RC_OK) {
				if (!Gsv_Dla.suppressLogging) {
					String messageVars[] = { functionImageQuery, Integer.toString(returnCode), Integer.toString(reasonCode), hostStr };
					Gsv_Dla.logger.message(Level.ERROR, getClass().getName(), new Exception().getStackTrace()[0].getMethodName(), "SMAPI_REQUEST_ERROR_WITH_CODES", messageVars);
				}
				if (Gsv_Dla.traceLevel > 0) Gsv_Dla.tracer.message(Level.INFO, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "TRACING_FUNCTION_EXIT_RC", -1);
				return -1;
			}

			// The payload begins with the count of DIAG 0 instances, then that many groups of
			// diagZeroElements fields, then the fixed fields read below in a set order.
			String[] systemFields = new String(readOutputData(in, outputLength - sizeOfFirstVariables)).split("\\,");

			// A non-numeric count throws NumberFormatException, which is not caught here; a count
			// that points past the end of the fields throws ArrayIndexOutOfBoundsException on the
			// reads below.
			int diagZeroInstances = Integer.parseInt(systemFields[0]);

			// --------------------------------------------------------------------------------
			// Fields following the DIAG 0 instances
			// --------------------------------------------------------------------------------
			int fieldIndex = 0;
			// The fixed fields start after the count and all DIAG 0 instances, at index fieldIndex + 1 +
			// count * 11. With one instance, qvsVer is at 12 and systemName at 35. With two
			// instances, they are at 23 and 46.
			String qvsVer            = systemFields[fieldIndex++ + (1 + diagZeroInstances * diagZeroElements)];
			String qvsCecValid		 = systemFields[fieldIndex++ + (1 + diagZeroInstances * diagZeroElements)];
			String qvsImgValid		 = systemFields[fieldIndex++ + (1 + diagZeroInstances * diagZeroElements)];
			String qvsVmValid		 = systemFields[fieldIndex++ + (1 + diagZeroInstances * diagZeroElements)];

			String qvsCecMachineType = systemFields[fieldIndex++ + (1 + diagZeroInstances * diagZeroElements)];
			String qvsCecModelId     = systemFields[fieldIndex++ + (1 + diagZeroInstances * diagZeroElements)];
			String qvsCecSequenceCode  = systemFields[fieldIndex++ + (1 + diagZeroInstances * diagZeroElements)];
			String qvsCecManufacturerName  = systemFields[fieldIndex++ + (1 + diagZeroInstances * diagZeroElements)];

			String qvsCecPlantOfManufacture  = systemFields[fieldIndex++ + (1 + diagZeroInstances * diagZeroElements)];
			String qvsCecCapacity    = systemFields[fieldIndex++ + (1 + diagZeroInstances * diagZeroElements)];

			String qvsImgLogicalPartitionName = systemFields[fieldIndex++ + (1 + diagZeroInstances * diagZeroElements)];
			// The partition id must be a decimal integer; it is joined into many of the ids built
			// below, such as the LPAR id.
			int qvsImgLogicalPartitionId = Integer.parseInt(systemFields[fieldIndex++ + (1 + diagZeroInstances * diagZeroElements)]);
			String qvsImgCapacity        = systemFields[fieldIndex++ + (1 + diagZeroInstances * diagZeroElements)];

			String qvsVmName         = systemFields[fieldIndex++ + (1 + diagZeroInstances * diagZeroElements)];
			String qvsVmCapacity     = systemFields[fieldIndex++ + (1 + diagZeroInstances * diagZeroElements)];

			// The CPU count must be a decimal integer; it is stored on the LPAR and on the virtual
			// computer system.
			int numberofCPUs = Integer.parseInt(systemFields[fieldIndex++ + (1 + diagZeroInstances * diagZeroElements)]);
			// Of the seven memory sizes, only configured, the second one, is stored. It is in
			// megabytes.
			long oneOfTheseSizes1 = convertMemorySizeString(systemFields[fieldIndex++ + (1 + diagZeroInstances * diagZeroElements)]);
			long configured = convertMemorySizeString(systemFields[fieldIndex++  + (1 + diagZeroInstances * diagZeroElements)]);
			long oneOfTheseSizes2 = convertMemorySizeString(systemFields[fieldIndex++ + (1 + diagZeroInstances * diagZeroElements)]);
			long oneOfTheseSizes3 = convertMemorySizeString(systemFields[fieldIndex++ + (1 + diagZeroInstances * diagZeroElements)]);
			long oneOfTheseSizes4 = convertMemorySizeString(systemFields[fieldIndex++ + (1 + diagZeroInstances * diagZeroElements)]);
			long oneOfTheseSizes5 = convertMemorySizeString(systemFields[fieldIndex++ + (1 + diagZeroInstances * diagZeroElements)]);
			long oneOfTheseSizes6 = convertMemorySizeString(systemFields[fieldIndex++ + (1 + diagZeroInstances * diagZeroElements)]);

			// systemName feeds the ids of the level SMAPI reports, the cpu, the computer system
			// and the real system.
			String systemName = systemFields[fieldIndex++ + (1 + diagZeroInstances * diagZeroElements)];

			// The CPC name is optional: it is read only when a field remains after systemName, and
			// otherwise stays an empty string, not null.
			String cpcName = "";
			if (systemFields.length > (fieldIndex + (1 + diagZeroInstances * diagZeroElements))) {
				cpcName = systemFields[fieldIndex++ + (1 + diagZeroInstances * diagZeroElements)];
			}

			if (diagZeroInstances == 1) {
				// --------------------------------------------------------------------------------
				// Single level topologies
				// --------------------------------------------------------------------------------

				// Fields of the single DIAG 0 instance
				String isVMAnLPAR = systemFields[1];
				String systemType = systemFields[2];
				String version = systemFields[3];
				String release = systemFields[4];
				String modLevel = systemFields[5];
				String serviceLevel = systemFields[6];
				String cpuIDVersion = systemFields[7];
				String procAddr = systemFields[8];
				String userid = systemFields[9];
				String versionBitmap = systemFields[10];
				String timezoneDiff = systemFields[11];

				// Ids are text built from parsed values; for example, systemName VMA and partition
				// id 5 give VMA-5-VM-TOKEN-ZVM and source token VMA-ZVM, and version 7, release 2,
				// mod level 0 give 7.2.0.
				Gsv_Dla.systemTopology.zvmFirstLevel.setId(systemName + "-" + qvsImgLogicalPartitionId + "-VM-TOKEN-ZVM");
				Gsv_Dla.systemTopology.zvmFirstLevel.setLabel(systemName);
				Gsv_Dla.systemTopology.zvmFirstLevel.setName(systemName);
				Gsv_Dla.systemTopology.zvmFirstLevel.setSourceToken(systemName + "-ZVM");
				Gsv_Dla.systemTopology.zvmFirstLevel.setVersionString(version + "." + release + "." + modLevel);
				Gsv_Dla.systemTopology.zvmFirstLevel.setVirtualMemorySize(configured);
			}
			else if (diagZeroInstances == 2) {
				// --------------------------------------------------------------------------------
				// Double level topologies
				// --------------------------------------------------------------------------------

				// Fields of both DIAG 0 instances
				String firstLevelisVMAnLPAR = systemFields[12];
				String firstLevelsystemType = systemFields[13];
				String firstLevelversion = systemFields[14];
				String firstLevelrelease = systemFields[15];
				String firstLevelmodLevel = systemFields[16];
				String firstLevelserviceLevel = systemFields[17];
				String firstLevelcpuIDVersion = systemFields[18];
				String firstLevelprocAddr = systemFields[19];
				String firstLeveluserid = systemFields[20];
				String firstLevelversionBitmap = systemFields[21];
				String firstLeveltimezoneDiff = systemFields[22];

				String secondLevelisVMAnLPAR = systemFields[1];
				String secondLevelsystemType = systemFields[2];
				String secondLevelversion = systemFields[3];
				String secondLevelrelease = systemFields[4];
				String secondLevelmodLevel = systemFields[5];
				String secondLevelserviceLevel = systemFields[6];
				String secondLevelcpuIDVersion = systemFields[7];
				String secondLevelprocAddr = systemFields[8];
				String secondLeveluserid = systemFields[9];
				String secondLevelversionBitmap = systemFields[10];
				String secondLeveltimezoneDiff = systemFields[11];

				String firstLevelSystemName = null;
				// The first-level name is looked up in Gsv_Dla.systemNames. When
				// Gsv_Dla.keyGenerating is set the lookup is skipped and the name stays null, so
				// the ids below contain the text null.
				if (!Gsv_Dla.keyGenerating) {
					// Look up the first level system name
					String key = new String(qvsCecManufacturerName + "." + qvsCecMachineType + "." + qvsCecSequenceCode + "." + qvsImgLogicalPartitionId + "." + "1");
					firstLevelSystemName = Gsv_Dla.systemNames.get(key);
					
					// No topology object has been changed by this reply yet, so returning here
					// leaves the topology as it was.
					if (firstLevelSystemName == null) {
						if (!Gsv_Dla.suppressLogging) {
							Gsv_Dla.logger.message(Level.ERROR, getClass().getName(), new Exception().getStackTrace()[0].getMethodName(), "FIRST_LEVEL_SYSTEM_NAME_NOT_FOUND", qvsVmName);
						}
						if (Gsv_Dla.traceLevel > 0) Gsv_Dla.tracer.message(Level.INFO, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "TRACING_FUNCTION_EXIT_RC", -1);
						return -1;
					}
				}
				// The chain is built in order: the first level, then the guest that runs on it,
				// then the second level, which runs on and is installed on that guest. Each link
				// reads an id set just before, so reordering these blocks breaks the links.
				Gsv_Dla.systemTopology.zvmFirstLevel.setId(firstLevelSystemName + "-" + qvsImgLogicalPartitionId + "-VM-TOKEN-ZVM");
				Gsv_Dla.systemTopology.zvmFirstLevel.setLabel(firstLevelSystemName);
				Gsv_Dla.systemTopology.zvmFirstLevel.setName(firstLevelSystemName);
				Gsv_Dla.systemTopology.zvmFirstLevel.setSourceToken(firstLevelSystemName + "-ZVM");
				Gsv_Dla.systemTopology.zvmFirstLevel.setVersionString(firstLevelversion + "." + firstLevelrelease + "." + firstLevelmodLevel);
				Gsv_Dla.systemTopology.zvmFirstLevel.setVirtualMemorySize(configured);
				// Second
				Gsv_Dla.systemTopology.installedOnGuest.setId(firstLeveluserid + "-" + qvsImgLogicalPartitionName + "-" + qvsImgLogicalPartitionId + "-VM-TOKEN-VMGuest");
				Gsv_Dla.systemTopology.installedOnGuest.setLabel(firstLeveluserid + "-" + firstLevelSystemName);
				Gsv_Dla.systemTopology.installedOnGuest.setName(firstLeveluserid);
				Gsv_Dla.systemTopology.installedOnGuest.setVmid(firstLeveluserid + "-" + firstLevelSystemName);
				// The image capacity is parsed as a float here and again below; a non-numeric
				// value throws NumberFormatException.
				Gsv_Dla.systemTopology.installedOnGuest.setProcessingCapacity(Float.parseFloat(qvsImgCapacity));
				Gsv_Dla.systemTopology.installedOnGuest.setRunsOnZVM(Gsv_Dla.systemTopology.zvmFirstLevel.getId());
				// Third
				Gsv_Dla.systemTopology.zvmSecondLevel.setId(systemName + "-" + qvsImgLogicalPartitionId + "-VM-TOKEN-ZVM");
				Gsv_Dla.systemTopology.zvmSecondLevel.setLabel(systemName);
				Gsv_Dla.systemTopology.zvmSecondLevel.setName(systemName);
				Gsv_Dla.systemTopology.zvmSecondLevel.setSourceToken(systemName + "-ZVM");
				Gsv_Dla.systemTopology.zvmSecondLevel.setVersionString(secondLevelversion + "." + secondLevelrelease + "." + secondLevelmodLevel);
				Gsv_Dla.systemTopology.zvmSecondLevel.setVirtualMemorySize(configured);
				Gsv_Dla.systemTopology.zvmSecondLevel.setRunsOn(Gsv_Dla.systemTopology.installedOnGuest.getId());
				Gsv_Dla.systemTopology.zvmSecondLevel.setInstalledOn(Gsv_Dla.systemTopology.installedOnGuest.getId());
			}
			else {
				// Only up to two levels are supported
				if (!Gsv_Dla.suppressLogging) {
					// A count of zero or above two ends here with -1, but only after all fixed
					// fields were read above, so those fields still had to be present.
					Gsv_Dla.logger.message(Level.ERROR, getClass().getName(), new Exception().getStackTrace()[0].getMethodName(), "ONLY_SUPPORT_MAX_SECOND_LEVEL", hostStr, diagZeroInstances);
				}
				if (Gsv_Dla.traceLevel > 0) Gsv_Dla.tracer.message(Level.INFO, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "TRACING_FUNCTION_EXIT_RC", -1);
				return -1;
			}

			// Now add the base computer system
			Gsv_Dla.systemTopology.cpu.setId(systemName + "-ZSeriesComputerSystem-CPU");
			// qvsImgCapacity may be a decimal value, as in its float uses; the speed keeps its whole part.
			Gsv_Dla.systemTopology.cpu.setCpuSpeed((long) Float.parseFloat(qvsImgCapacity));

			// The computer system takes systemName and the partition id, as text, for its vmid.
			Gsv_Dla.systemTopology.computerSystem.setId(systemName + "-ZOS-CS");
			Gsv_Dla.systemTopology.computerSystem.setVmid(Integer.toString(qvsImgLogicalPartitionId));
			Gsv_Dla.systemTopology.computerSystem.setName(systemName);
			// Each name check tests the value just stored; a failure returns -1 and leaves the
			// objects set so far in place.
			if (Gsv_Dla.systemTopology.computerSystem.getName() == null) {
				if (!Gsv_Dla.suppressLogging) {
					Gsv_Dla.logger.message(Level.ERROR, getClass().getName(), new Exception().getStackTrace()[0].getMethodName(), "SYSTEM_NAME_NOT_SET_ERROR", "ZOS-CS");
				}
				if (Gsv_Dla.traceLevel > 0) Gsv_Dla.tracer.message(Level.INFO, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "TRACING_FUNCTION_EXIT_RC", -1);
				return -1;
			}

			Gsv_Dla.systemTopology.lpar.setId(qvsImgLogicalPartitionId + "-" + systemName + "-LPAR");
			Gsv_Dla.systemTopology.lpar.setLabel(qvsImgLogicalPartitionName);
			Gsv_Dla.systemTopology.lpar.setName(qvsImgLogicalPartitionName);
			Gsv_Dla.systemTopology.lpar.setNumCPUs(numberofCPUs);
			Gsv_Dla.systemTopology.lpar.setProcessingCapacity(Float.parseFloat(qvsImgCapacity));
			Gsv_Dla.systemTopology.lpar.setVMID(Integer.toString(qvsImgLogicalPartitionId));

			Gsv_Dla.systemTopology.managementSoftwareSystem.setManufacturerName(qvsCecManufacturerName);

			Gsv_Dla.systemTopology.zOSzSeriesComputerSystemReal.setId(systemName + "-" + "ZSeriesComputerSystem");
			// The real system takes the CPC name as label and name; without that optional field
			// both are the empty string.
			Gsv_Dla.systemTopology.zOSzSeriesComputerSystemReal.setLabel(cpcName);
			Gsv_Dla.systemTopology.zOSzSeriesComputerSystemReal.setManufacturer(qvsCecManufacturerName);
			Gsv_Dla.systemTopology.zOSzSeriesComputerSystemReal.setMifId(qvsImgLogicalPartitionId);
			Gsv_Dla.systemTopology.zOSzSeriesComputerSystemReal.setModel(qvsCecMachineType);
			Gsv_Dla.systemTopology.zOSzSeriesComputerSystemReal.setModelId(qvsCecModelId);
			Gsv_Dla.systemTopology.zOSzSeriesComputerSystemReal.setName(cpcName);
			if (Gsv_Dla.systemTopology.zOSzSeriesComputerSystemReal.getName() == null) {
				if (!Gsv_Dla.suppressLogging) {
					Gsv_Dla.logger.message(Level.ERROR, getClass().getName(), new Exception().getStackTrace()[0].getMethodName(), "SYSTEM_NAME_NOT_SET_ERROR", "ZSeriesComputerSystem");
				}
				if (Gsv_Dla.traceLevel > 0) Gsv_Dla.tracer.message(Level.INFO, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "TRACING_FUNCTION_EXIT_RC", -1);
				return -1;
			}
			Gsv_Dla.systemTopology.zOSzSeriesComputerSystemReal.setSerialNumber(qvsCecSequenceCode);
			// Both cpu links read the cpu id set above, so the cpu must be filled first.
			Gsv_Dla.systemTopology.zOSzSeriesComputerSystemReal.setContainsCPU(Gsv_Dla.systemTopology.cpu.getId());
			Gsv_Dla.systemTopology.zOSzSeriesComputerSystemReal.setUsesCpu(Gsv_Dla.systemTopology.cpu.getId());

			// For example, partition id 5 gives the virtual system id 5-VCSLPAR.
			Gsv_Dla.systemTopology.zOSzSeriesComputerSystemVirtual.setId(qvsImgLogicalPartitionId + "-" + "VCSLPAR");
			Gsv_Dla.systemTopology.zOSzSeriesComputerSystemVirtual.setLabel(qvsImgLogicalPartitionName);
			Gsv_Dla.systemTopology.zOSzSeriesComputerSystemVirtual.setMifId(qvsImgLogicalPartitionId);
			Gsv_Dla.systemTopology.zOSzSeriesComputerSystemVirtual.setName(qvsImgLogicalPartitionName);
			if (Gsv_Dla.systemTopology.zOSzSeriesComputerSystemVirtual.getName() == null) {
				if (!Gsv_Dla.suppressLogging) {
					Gsv_Dla.logger.message(Level.ERROR, getClass().getName(), new Exception().getStackTrace()[0].getMethodName(), "SYSTEM_NAME_NOT_SET_ERROR", "VCSLPAR");
				}
				if (Gsv_Dla.traceLevel > 0) Gsv_Dla.tracer.message(Level.INFO, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "TRACING_FUNCTION_EXIT_RC", -1);
				return -1;
			}
			Gsv_Dla.systemTopology.zOSzSeriesComputerSystemVirtual.setNumCPUs(numberofCPUs);
			Gsv_Dla.systemTopology.zOSzSeriesComputerSystemVirtual.setProcessingCapacity(Float.parseFloat(qvsImgCapacity));
			Gsv_Dla.systemTopology.zOSzSeriesComputerSystemVirtual.setVmid(Integer.toString(qvsImgLogicalPartitionId));
			// The virtual system points at the real one, whose id was set just above.
			Gsv_Dla.systemTopology.zOSzSeriesComputerSystemVirtual.setVirtualizes(Gsv_Dla.systemTopology.zOSzSeriesComputerSystemReal.getId());

			// Now handle the last VM in the hierarchy to run on the LPAR.
			Gsv_Dla.systemTopology.zvmFirstLevel.setRunsOn(Gsv_Dla.systemTopology.lpar.getId());
			Gsv_Dla.systemTopology.zvmFirstLevel.setInstalledOn(Gsv_Dla.systemTopology.lpar.getId());

			// The guest hosting a second level virtualizes the LPAR, whether or not gsv_usr listed guests.
			if (Gsv_Dla.systemTopology.zvmSecondLevel.getId() != null) {
				Gsv_Dla.systemTopology.installedOnGuest.setVirtualizesLPAR(Gsv_Dla.systemTopology.zOSzSeriesComputerSystemVirtual.getId());
			}

			// Assign guests contained by the zvm
			for (int i=0; i<Gsv_Dla.systemTopology.zvmGuest.size(); i++) {
				// Assign the globally unique identifier
				Gsv_Dla.systemTopology.zvmGuest.get(i).setId(Gsv_Dla.systemTopology.zvmGuest.get(i).getName() + "-" + qvsImgLogicalPartitionName + "-VM-TOKEN-VMGuest");
				Gsv_Dla.systemTopology.zvmGuest.get(i).setProcessingCapacity(Float.parseFloat(qvsImgCapacity));
				// In a two-level topology the guests run on the second level and carry its name in
				// their label; otherwise they run on the first level and virtualize the LPAR. Both
				// vmids join the guest name with systemName.
				if (Gsv_Dla.systemTopology.zvmSecondLevel.getId() != null) {
					// Bind VMs to the other VMs
					Gsv_Dla.systemTopology.zvmGuest.get(i).setRunsOnZVM(Gsv_Dla.systemTopology.zvmSecondLevel.getId());
					// Passes the value given to setInstalledOn in the two-level branch, the id of
					// the guest that hosts the second level.
					Gsv_Dla.systemTopology.zvmGuest.get(i).setVirtualizesZVMGuest(Gsv_Dla.systemTopology.zvmSecondLevel.getInstalledOn());
					Gsv_Dla.systemTopology.zvmGuest.get(i).setLabel(Gsv_Dla.systemTopology.zvmGuest.get(i).getName() + "-" + Gsv_Dla.systemTopology.zvmSecondLevel.getName());
					Gsv_Dla.systemTopology.zvmGuest.get(i).setVmid(Gsv_Dla.systemTopology.zvmGuest.get(i).getName() + "-" + systemName);
				}
				else {
					// Bind the VMs to the LPAR
					Gsv_Dla.systemTopology.zvmGuest.get(i).setRunsOnZVM(Gsv_Dla.systemTopology.zvmFirstLevel.getId());
					Gsv_Dla.systemTopology.zvmGuest.get(i).setVirtualizesLPAR(Gsv_Dla.systemTopology.lpar.getId());
					Gsv_Dla.systemTopology.zvmGuest.get(i).setLabel(Gsv_Dla.systemTopology.zvmGuest.get(i).getName() + "-" + Gsv_Dla.systemTopology.zvmFirstLevel.getName());
					Gsv_Dla.systemTopology.zvmGuest.get(i).setVmid(Gsv_Dla.systemTopology.zvmGuest.get(i).getName() + "-" + systemName);
				}
			}
			break;

			/**
			 * Reads the result of the gsv_net API call.
			 */
			case 4: //gsv_net
			if (returnCode != RC_OK) {
				if (!Gsv_Dla.suppressLogging) {
					String messageVars[] = { functionImageQuery, Integer.toString(returnCode), Integer.toString(reasonCode), hostStr };
					Gsv_Dla.logger.message(Level.ERROR, getClass().getName(), new Exception().getStackTrace()[0].getMethodName(), "SMAPI_REQUEST_ERROR_WITH_CODES", messageVars);
				}
				if (Gsv_Dla.traceLevel > 0) Gsv_Dla.tracer.message(Level.INFO, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "TRACING_FUNCTION_EXIT_RC", -1);
				return -1;
			}

			String[] networkFields = new String(readOutputData(in, outputLength - sizeOfFirstVariables)).split("\\,");

			// The first three fields are host name, domain name and address; fewer fields throw
			// ArrayIndexOutOfBoundsException. For example, H and D give the fqdn H.D.
			String hostName = networkFields[0];
			String domainName = networkFields[1];
			String hostAddr = networkFields[2];
			String fqdn = hostName + "." + domainName;

			Gsv_Dla.systemTopology.managementSoftwareSystem.setId(fqdn);
			Gsv_Dla.systemTopology.managementSoftwareSystem.setHostname(fqdn);
			Gsv_Dla.systemTopology.managementSoftwareSystem.setLabel(hostName);

			// The second-level id, filled by an earlier gsv_sys query, decides where the fqdn
			// goes: a one-level system gets it on its first level, a two-level system clears the
			// first level's, and the second level gets it in both cases.
			if (Gsv_Dla.systemTopology.zvmSecondLevel.getId() == null) {
				Gsv_Dla.systemTopology.zvmFirstLevel.setFqdn(fqdn);
			}
			else {
				Gsv_Dla.systemTopology.zvmFirstLevel.setFqdn(null);
			}

			Gsv_Dla.systemTopology.zvmSecondLevel.setFqdn(fqdn);
			Gsv_Dla.systemTopology.computerSystem.setFqdn(fqdn);
			Gsv_Dla.systemTopology.computerSystem.setSignature(hostAddr);

			// These links read the real system id set by gsv_sys, so that query should come first
			// for them to point at the parsed system.
			Gsv_Dla.systemTopology.computerSystem.setVirtualizesZSeriesCompSysReal(Gsv_Dla.systemTopology.zOSzSeriesComputerSystemReal.getId());
			Gsv_Dla.systemTopology.lpar.setVirtualizesZSeriesCompSys(Gsv_Dla.systemTopology.zOSzSeriesComputerSystemReal.getId());
			// The address text is used raw in ids; for example, address A gives A-IpAddress and
			// A-IpInterface.
			Gsv_Dla.systemTopology.ipAddress.setId(hostAddr + "-" + "IpAddress");
			Gsv_Dla.systemTopology.ipAddress.setLabel(hostAddr);
			Gsv_Dla.systemTopology.ipAddress.setStringNotation(hostAddr);

			Gsv_Dla.systemTopology.fqdn.setId(fqdn + "-" + "Fqdn");
			Gsv_Dla.systemTopology.fqdn.setFqdn(fqdn);
			// The fqdn is assigned to the address id set just above; H.D gets the id H.D-Fqdn.
			Gsv_Dla.systemTopology.fqdn.setAssignedToIpAddress(Gsv_Dla.systemTopology.ipAddress.getId());

			Gsv_Dla.systemTopology.ipInterface.setId(hostAddr + "-" + "IpInterface");
			Gsv_Dla.systemTopology.ipInterface.setSourceToken(hostAddr);
			Gsv_Dla.systemTopology.ipInterface.setBindsToIpAddress(Gsv_Dla.systemTopology.ipAddress.getId());

			// One interface is contained by both the virtual system and the LPAR.
			Gsv_Dla.systemTopology.zOSzSeriesComputerSystemVirtual.setContainsInterface(Gsv_Dla.systemTopology.ipInterface.getId());
			Gsv_Dla.systemTopology.lpar.setContainsInterface(Gsv_Dla.systemTopology.ipInterface.getId());
			break;
			}
			// rc is still its initial 0 here; every failure path above returns -1 directly.
			return rc;

		} catch (IOException e) {
			if (!Gsv_Dla.suppressLogging) {
				Gsv_Dla.logger.message(Level.ERROR, getClass().getName(), new Exception().getStackTrace()[0].getMethodName(), "RECEIVE_AND_PARSE_REQUEST_ERROR", functionImageQuery, hostStr);
			}
			if (Gsv_Dla.traceLevel > 0) Gsv_Dla.tracer.message(Level.INFO, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "TRACING_FUNCTION_EXIT_RC", -1);
			return -1;
		}
	}

	/**
	 * Reads up to length bytes and returns them; at end of stream it returns what arrived, which
	 * can be fewer bytes than asked. A negative length, such as an outputLength below 12, throws
	 * IOException.
	 */
	private byte[] readOutputData(DataInputStream in, int length) throws IOException {
		if (length < 0) {
			throw new IOException("Invalid output data length: " + length);
		}
		// Reads in chunks of at most 8192 bytes; a length of 20000 takes reads of 8192, 8192 and
		// 3616 when each fills its chunk, and a shorter read just leaves more for the next pass.
		byte[] buffer = new byte[8192];
		// The initial capacity is capped at the chunk size, so a large claimed length does not
		// allocate its full size before any data arrives.
		ByteArrayOutputStream data = new ByteArrayOutputStream(Math.min(length, buffer.length));
		int remaining = length;
		while (remaining > 0) {
			int n = in.read(buffer, 0, Math.min(buffer.length, remaining));
			// read returns -1 at end of stream; the loop stops and keeps the bytes already read.
			if (n < 0) {
				break;
			}
			data.write(buffer, 0, n);
			remaining -= n;
		}
		return data.toByteArray();
	}

	/**
	 * Writes one request as a 4-byte big-endian total length followed by length-prefixed fields:
	 * function name, user, password and, except for Check_Authentication, the target user. Returns
	 * 0 after flushing, or -1 if writing fails.
	 */
	private int formAndSendDataStream(DataOutputStream out, String targetUser, String functionImageQuery) {

		if (Gsv_Dla.traceLevel > 0) Gsv_Dla.tracer.message(Level.INFO, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "TRACING_FUNCTION_ENTRY");
		
		try {
			int inputParmLen;
			// An empty target means the login user itself; a null target throws
			// NullPointerException, which is not caught.
			if (targetUser.length() == 0) {
				targetUser = new String(user);    // Use calling user id
			}
			byte[] target = targetUser.getBytes();
			byte[] FUNCTION_IMAGE_QUERY = functionImageQuery.getBytes();

			int switchNum = queriesTable.get(functionImageQuery);
			switch (switchNum) {
			
			case 0: // Check_Authentication
				// The total excludes its own 4 bytes, and each field adds 4 for its length plus
				// its bytes; the 20-byte name Check_Authentication, a 5-byte user and an 8-byte
				// password give 4+20+4+5+4+8 = 45.
				inputParmLen = 4 + FUNCTION_IMAGE_QUERY.length  + 4 + user.length + 4 + password.length;
			out.writeInt(inputParmLen);

			out.writeInt(FUNCTION_IMAGE_QUERY.length);
			out.write(FUNCTION_IMAGE_QUERY);

			out.writeInt(user.length);
			out.write(user);

			out.writeInt(password.length);
			out.write(password);
			break;

			case 1:	// Query_API_Functional_Level
			case 2: // gsv_usr
			case 3: // gsv_sys
			case 4: // gsv_net
				// Adds 4 plus the target bytes; the 7-byte name gsv_sys, a 5-byte user, an 8-byte
				// password and a 5-byte target give 4+7+4+5+4+8+4+5 = 41.
				inputParmLen = 4 + FUNCTION_IMAGE_QUERY.length  + 4 + user.length + 4 + password.length  + 4 + target.length;
			out.writeInt(inputParmLen);

			out.writeInt(FUNCTION_IMAGE_QUERY.length);
			out.write(FUNCTION_IMAGE_QUERY);

			out.writeInt(user.length);
			out.write(user);

			out.writeInt(password.length);
			out.write(password);

			out.writeInt(target.length);
			out.write(target);
			break;

			default:
				break;
			}
			// The buffered stream holds the request until flushed; without this the server would
			// not receive it before query starts reading the reply.
			out.flush();
		} catch (IOException e) {
			if (!Gsv_Dla.suppressLogging) {
				Gsv_Dla.logger.message(Level.ERROR, getClass().getName(), new Exception().getStackTrace()[0].getMethodName(), "FORM_AND_SEND_DATA_ERROR", hostStr);
			}
			if (Gsv_Dla.traceLevel > 0) Gsv_Dla.tracer.message(Level.INFO, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "TRACING_FUNCTION_EXIT_RC", -1);
			return -1;
		}

		if (Gsv_Dla.traceLevel > 0) Gsv_Dla.tracer.message(Level.INFO, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "TRACING_FUNCTION_EXIT_RC", 0);
		
		return 0;
	}

	/**
	 * Returns an integer representation (MB's) of the provided string (in bytes, K, M, G, T, P, or E) using a K = 1024 scale. As an example,
	 * "2G" would return 2048 MBs.
	 *
	 * @param memSize <code>String</code> - A string representation of storage.
	 * @return <code>long</code> - Integer value representation of the storage string.
	 */
	long convertMemorySizeString(String memSize) {
		// Suffix letters are tested with contains in the order B, K, M, G, T, P, E, and the text
		// before the first occurrence is parsed, so the first letter found in that order decides
		// the unit. Integer division truncates, so sizes under 1 MB give 0: 512K gives 0 and 1536K
		// gives 1.
		if (memSize.contains("B")) {
			String array[] = memSize.split("B");
			return Integer.parseInt(array[0]) / (1024*1024);
		}
		else if (memSize.contains("K")) {
			String array[] = memSize.split("K");
			return Integer.parseInt(array[0]) / (1024);
		}
		else if (memSize.contains("M")) {
			String array[] = memSize.split("M");
			return Integer.parseInt(array[0]);
		}
		else if (memSize.contains("G")) {
			String array[] = memSize.split("G");
			// 1024L makes the product a long, so 3000000G gives 3072000000 without int overflow.
			return Integer.parseInt(array[0]) * (1024L);
		}
		else if (memSize.contains("T")) {
			String array[] = memSize.split("T");
			return Integer.parseInt(array[0]) * (1024L*1024);
		}
		else if (memSize.contains("P")) {
			String array[] = memSize.split("P");
			return Integer.parseInt(array[0]) * (1024L*1024*1024);
		}
		else if (memSize.contains("E")) {
			String array[] = memSize.split("E");
			return Integer.parseInt(array[0]) * (1024L*1024*1024 * 1024);
		}
		// A bare number is taken as bytes. Only this parse is caught, logging and returning 0; a
		// bad number before a suffix letter throws NumberFormatException to the caller.
		try {
			return Integer.parseInt(memSize) / (1024*1024);
		} catch (NumberFormatException nfe) {
			if (!Gsv_Dla.suppressLogging) {
				Gsv_Dla.logger.message(Level.ERROR, getClass().getName(), new Exception().getStackTrace()[0].getMethodName(), "MEMORY_CONVERSION_ERROR", hostStr);
			}
			return 0;
		}
	}	
}

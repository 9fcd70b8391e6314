/*
 * Collects configuration for one or more SMAPI hosts, builds one IDML book per host in a staging
 * directory, and hands changed books to an external transfer script. main first reads only the -o
 * option and then sets up logging from the properties file that -o names. It then reads that file,
 * which is rewritten so that plain passwords become base64 ".encoded" entries, and applies the
 * remaining command-line options on top. Two passes follow over the parallel SMAPI host, user and
 * password lists. The first pass writes a hardware-key-to-system-name map into system.properties
 * and loads it into systemNames. The second pass builds each host's book, compares it with the
 * host's previous book with the timestamp line ignored, and then either deletes the new book or
 * edits the transfer properties and script and runs the script.
 */
import SystemStatus.Gsv_SystemTopology;

import com.ibm.dl.utils.Base64Codec;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;
import com.ibm.log.mgr.LogManager;
import com.ibm.log.mgr.PropertyFileDataStore;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

import org.apache.xalan.xsltc.cmdline.getopt.GetOpt;

/**
 * All state is held in static fields that main and the helpers share. Helpers report failure by
 * returning -1 rather than throwing, and main turns that into System.exit(-1) during setup or into
 * skipping the current host inside the loops.
 */
public class Gsv_Dla {
   
		// User supplied parameters. 
		static String hostnameDLFS = null;
		/**
		 * The DLFS host, user and password must all be non-empty before main goes on, unless
		 * ftpProtocol is NONE. The file and the -s, -u and -p options can each set them.
		 */
		static String userNameDLFS = null;
		static String passwordDLFS = null;
		/**
		 * Rebuilt for each host in the second pass. It names the book file under stagingDir and is
		 * written as the fileFilter value in the transfer properties.
		 */
		static String currentIDML = null;
		/**
		 * Reset to null for each host, then set to the first staging-directory entry whose name
		 * contains the host name.
		 */
		static String previousIDML = null;
		/**
		 * Edited in place by parseAndEditFTPConfigFile before each transfer.
		 */
		static String ftpPropertiesLocation = "DLA_FileTransfer.properties";
		
		/**
		 * These hold the values at index x of the three SMAPI lists for the host being processed.
		 * main reassigns them in both passes, and logArguments reads them.
		 */
		static String hostnameSMAPI = null;
		static String userNameSMAPI = null;
		static String passwordSMAPI = null;
		/**
		 * Only -o can change this, and parseCmdLineForConfigFilePath applies it before logging
		 * exists.
		 */
		static String configFilePath = "zvmdla.properties";
		static String targetDirDLFS = "./";
	
		/**
		 * Gates only logger output. Tracer output depends on traceLevel alone.
		 */
		static Boolean suppressLogging = false;
		/**
		 * Only values above 0 turn on tracer output. It starts at 0, so tracing begins once
		 * parseConfigFile reaches the traceLevel key.
		 */
		static int traceLevel = 0;
		static int codePage = 1047;
		/**
		 * When true, a book is transferred even if it matches the previous book once timestamps
		 * are removed.
		 */
		static boolean force = false;
		/**
		 * Shared by every SMAPI host. Config portNumber or a "host:port" value given to -S
		 * overrides it.
		 */
		static int portNumber = 44444;

		// ZVM DLA related header.
		static Gsv_SystemTopology systemTopology = new Gsv_SystemTopology();
		/**
		 * Both loggers stay null until main fetches them from the LogManager. Any helper that logs
		 * must therefore run after that step.
		 */
		static public PDLogger logger;
		static public PDLogger tracer;

		// IDML BOOK related header
		static String ftpProtocol = "FTP";
		/**
		 * A new instance is created for each host in the second pass and released once its book is
		 * built.
		 */
		static Gsv_FormBook formBook = null;
		/**
		 * main picks one of these two scripts at transfer time by checking the os.name property.
		 */
		static String windowsScriptFile = "DLA_FileTransfer.bat";
		static String linuxScriptFile = "DLA_FileTransfer.sh";
		/**
		 * Set just before each transfer to the script that parseAndEditFTPScript edits and
		 * ProcessBuilder runs.
		 */
		static String scriptFile;
		static String OScmd;
		/**
		 * Derived from stagingDir for each host. Only the Windows branch of the properties rewrite
		 * uses it.
		 */
		static String winStagingDir = null;
		static String stagingDir = "../tmp/";
		/**
		 * These three lists run in parallel: main reads index x from each for host x, so the user
		 * and password lists need at least as many entries as the host list. parseConfigFile
		 * appends to them, and the -S, -U and -P options cut them back to single entries.
		 */
		static ArrayList<String> listHostnamesSMAPI = new ArrayList<String>();
		static ArrayList<String> listUserNamesSMAPI = new ArrayList<String>();
		static ArrayList<String> listPasswordsSMAPI = new ArrayList<String>();
		/**
		 * Either "create" or "refresh". A refresh adds ".refresh" before ".xml" in the book name.
		 */
		static String bookType = "create"; 
		static final String headerOfBookName = "ZVMDISC110.";
		/**
		 * Plain file name, so it resolves against the working directory, as does its "~" temporary
		 * copy.
		 */
		static final String keyFile = "system.properties";
		/**
		 * Maps keys of the form manufacturer.model.serial.VMID.level to system names. parseKeyFile
		 * fills it after the first pass. With duplicate keys, the later line wins.
		 */
		static Hashtable<String, String> systemNames = new Hashtable<String, String>();
		/**
		 * Set true while main runs the key-generation pass and false while it builds books.
		 */
		static  boolean keyGenerating = true;
		
		/**
		 * The order of steps matters. The config path must be known before logging can start,
		 * because logging reads the same file. The file is parsed before the command line, so
		 * command-line options override file values.
		 */
		public static void main(String[] args) {
			
			/* ---------------------------------
			 * Function: main
			 * 
			 * Purpose: As the 'main' function it is the entry point into 
			 *   the ZVM DLA application.
 			 * 
			 * Input Parameters:
			 *   args - Command line passed arguments.
			 *
			 * Return Values:
			 *   System exit or Normal flow.
			 *    
			 *
			 * --------------------------------*/

			// Tracing & logging setup for DLA.
			LogManager logMgr = null;
					
			// Only -o is applied here. At this point no logger exists, so every error path in this
			// call prints usage to stdout instead.
			if (parseCmdLineForConfigFilePath(args) != 0) {
				System.exit(-1);
			}

			// Checked before logging setup so that a missing file gives a readable console message
			// instead of a logging failure.
			File configFile = new File(configFilePath);
			if (!configFile.exists()) {
				System.out.println("Configuration file " + configFilePath + " cannot be found.\n");
				System.exit(-1);
			}
				
			try {
				// The logging and tracing settings are read from the same properties file as the
				// DLA settings.
				logMgr = LogManager.getManager(new PropertyFileDataStore(configFilePath));
			} catch (Exception ex) {
				System.out.println("Failure initializing logging and/or tracing. Check configuration file.\n");
				System.exit(-1);
			}

			// logger carries operational messages gated by suppressLogging; tracer carries entry
			// and exit records gated by traceLevel.
			logger = (PDLogger) logMgr.getLogger("dla.logger");
			tracer = (PDLogger) logMgr.getLogger("tracing.logger");
			
			// Parse configuration file and override defaults 

			if (parseConfigFile(configFilePath) != 0) {
				// traceLevel already holds the value read from the file, if any, so this exit
				// record follows that setting.
				if (traceLevel > 0) tracer.message(Level.INFO, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "TRACING_FUNCTION_EXIT_RC", -1);
				System.exit(-1);
			}

			// Process Command Line and override specific options

			if (parseCommandLineArguments(args) != 0) {
				if (traceLevel > 0) tracer.message(Level.INFO, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "TRACING_FUNCTION_EXIT_RC", -1);
				System.exit(-1);
			}
			
			// Verify that we have valid DLFS connectivity information 

			if ((hostnameDLFS == null || hostnameDLFS.equals("") || userNameDLFS == null || userNameDLFS.equals("") || passwordDLFS == null || passwordDLFS.equals("")) && !ftpProtocol.contentEquals("NONE")) {
				// Holds the name of the first missing value, reported in the order host, user,
				// password. For example, an empty host and an empty user report only hostnameDLFS.
				String logParam = null;
				
				if (hostnameDLFS == null || hostnameDLFS.equals("")) logParam = new String("hostnameDLFS");
				else if (userNameDLFS == null || userNameDLFS.equals("")) logParam = new String("userNameDLFS");
				else if (passwordDLFS == null || passwordDLFS.equals("")) logParam = new String("passwordDLFS");

				if (!suppressLogging) logger.message(Level.ERROR, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "INVALID_PARAMETER", logParam);
				if (traceLevel > 0) tracer.message(Level.INFO, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "TRACING_FUNCTION_EXIT_RC", -1);
				System.exit(-1);
			}

			// Generate the system.properties file for mapping systems to set of LPARs
			keyGenerating = true;
			// First pass: for each SMAPI host, record one key-to-name line in system.properties. A
			// host that cannot be reached, or that fails any query, is skipped with continue
			// rather than ending the run.
			for (int x = 0; x < listHostnamesSMAPI.size(); x++) {
				hostnameSMAPI = listHostnamesSMAPI.get(x);
				userNameSMAPI = listUserNamesSMAPI.get(x);
				passwordSMAPI = listPasswordsSMAPI.get(x);
				// A fresh object keeps values from the previous host out of this host's key.
				systemTopology = new Gsv_SystemTopology();

				// Query SMAPI
				Gsv_SmapiConfigQueryRequest qvr = null;
				try {
					// Failing to build the request skips only this host. The error text goes into
					// the CREATE_SMAPI_REQUEST_ERROR message.
					qvr = new Gsv_SmapiConfigQueryRequest(hostnameSMAPI, portNumber, userNameSMAPI, passwordSMAPI);
				} catch (Exception e) {
					if (!suppressLogging) logger.message(Level.ERROR, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "CREATE_SMAPI_REQUEST_ERROR", hostnameSMAPI, e.getMessage());
					if (traceLevel > 0) tracer.message(Level.INFO, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "TRACING_FUNCTION_EXIT_RC", -1);
					continue;
				}

				boolean cont = false;
				// Queries run in SmapiQueries array order. The first nonzero return stops the
				// loop, and cont makes the outer loop skip this host.
				for (int i = 0; i < Gsv_SmapiConfigQueryRequest.SmapiQueries.length; i++) {
					if (qvr.query(userNameSMAPI, Gsv_SmapiConfigQueryRequest.SmapiQueries[i]) != 0) {
						if (traceLevel > 0) tracer.message(Level.INFO, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "TRACING_FUNCTION_EXIT_RC", -1);
						cont = true;
						break;
					}
				}
				if (cont) {
					systemTopology = null;
					continue;
				}
				
				// Only first-level z/VM systems get a key entry
				if (systemTopology.zvmSecondLevel.getId() != null) {
					// Hosts whose second-level id is set get no key line, matching the comment
					// above.
					systemTopology = null;
					continue;
				}
				String level = "1";
				// Joins five parts with dots. For example, manufacturer M, model 2964, serial ABC
				// and VMID VM1 give "M.2964.ABC.VM1.1"; the level is always "1" here.
				String key = new String(systemTopology.zOSzSeriesComputerSystemReal.getManufacturer() + "." + systemTopology.zOSzSeriesComputerSystemReal.getModel() + "." + systemTopology.zOSzSeriesComputerSystemReal.getSerialNumber() + "." + systemTopology.lpar.getVMID() +"."+ level);
				
				String systemName = systemTopology.zvmFirstLevel.getName();
				// Rewrites the key file in full for each call, replacing an existing line that has
				// the same key or appending a new one.
				writeToKeyFile(key, systemName);
				// Drops the reference and asks for a collection before the next host's queries
				// fill a new topology.
				systemTopology = null;
				Runtime rt = Runtime.getRuntime();
				rt.gc();
			}
			
			// Loads every line in the key file, including keys kept from earlier runs, because
			// writeToKeyFile edits the file and never clears it. If no host ever reached
			// writeToKeyFile and no file exists from an earlier run, this returns -1 and main
			// exits.
			if (parseKeyFile() != 0) {
				if (traceLevel > 0) tracer.message(Level.INFO, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "TRACING_FUNCTION_EXIT_RC", -1);
				System.exit(-1);
				
			}
			keyGenerating = false;
			// Second pass: the same hosts are queried again, and this time each produces an IDML
			// book.
			for (int x = 0; x < listHostnamesSMAPI.size(); x++) {

				hostnameSMAPI = listHostnamesSMAPI.get(x);
				userNameSMAPI = listUserNamesSMAPI.get(x);
				passwordSMAPI = listPasswordsSMAPI.get(x);
				systemTopology = new Gsv_SystemTopology();
				formBook = new Gsv_FormBook();
				// Cleared so that a host whose staging search finds nothing cannot inherit the
				// previous host's book.
				previousIDML = null;

				// Called once per host because hostnameSMAPI and userNameSMAPI change with each
				// one.
				if (!suppressLogging) logArguments();
		
				// If we have a refresh request then modify the name of the book
				// slightly.
				if (bookType.equals("refresh")) {
					// Timestamp.toString gives "yyyy-mm-dd hh:mm:ss.f…". For host h1 this yields
					// "ZVMDISC110.h1.yyyy-mm-dd hh:mm:ss.fZ.xml", and the two replacements below
					// turn it into "ZVMDISC110.h1.yyyy-mm-ddT.hh.mm.ss.fZ.xml".
					currentIDML = new String(headerOfBookName + hostnameSMAPI + "." + new Timestamp(new Date().getTime()).toString() + "Z" + ".refresh" + ".xml");
				} else if (bookType.equals("create")) {
					currentIDML = new String(headerOfBookName + hostnameSMAPI + "." + new Timestamp(new Date().getTime()).toString() + "Z" + ".xml");
				}

				currentIDML = currentIDML.replaceAll(" ", "T.");
				currentIDML = currentIDML.replaceAll(":", ".");
				
				// stagingDir is static, so the slash added on the first host persists. The
				// endsWith test stops a second slash on later hosts.
				if (!stagingDir.endsWith("/")) {
					stagingDir = stagingDir.concat("/");
				}
		
				// Prefixes "../../" to stagingDir. Only the Windows stagingDir line in the
				// transfer properties uses this.
				winStagingDir = new String("../../" + stagingDir);

				// Look for old IDML file from previous run
				File dir = new File(stagingDir);

				// This search runs before this host's new book is built, so it can only find a
				// book from an earlier run. The match is a plain substring test on the host name.
				if (dir.isDirectory()) {
					String[] files = dir.list();
					for (int i = 0; i < files.length; i++) {
						if (files[i].contains(hostnameSMAPI)) {
							previousIDML = new String(files[i]);
							break;
						}
					}
				}

				// Query SMAPI
				Gsv_SmapiConfigQueryRequest qvr = null;
				try {
					// Same request setup as the first pass. The book below is built from what this
					// second round of queries leaves in systemTopology.
					qvr = new Gsv_SmapiConfigQueryRequest(hostnameSMAPI, portNumber, userNameSMAPI, passwordSMAPI);
				} catch (Exception e) {
					if (!suppressLogging) logger.message(Level.ERROR, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "CREATE_SMAPI_REQUEST_ERROR", hostnameSMAPI, e.getMessage());
					if (traceLevel > 0) tracer.message(Level.INFO, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "TRACING_FUNCTION_EXIT_RC", -1);
					continue;
				}

				boolean cont = false;
				// As in the first pass, the first failing query skips the host. Here
				// systemTopology and formBook are left for the next iteration to replace.
				for (int i = 0; i < Gsv_SmapiConfigQueryRequest.SmapiQueries.length; i++) {
					if (qvr.query(userNameSMAPI, Gsv_SmapiConfigQueryRequest.SmapiQueries[i]) != 0) {
						if (traceLevel > 0) tracer.message(Level.INFO, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "TRACING_FUNCTION_EXIT_RC", -1);
						cont = true;
						break;
					}
				}
				if (cont) {
					continue;
				}
				
				// Format book before adding managed elements
				
				if (formBook.InitializeBook(hostnameSMAPI) != 0) {
					if (!suppressLogging) logger.message(Level.ERROR, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "IDML_GENERATION_ERROR");
					if (traceLevel > 0) tracer.message(Level.INFO, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "TRACING_FUNCTION_EXIT_RC", -1);
						continue;
				}
				
				// The compare and transfer steps below look for this host's book at stagingDir +
				// currentIDML.
				if (formBook.addManagedElements(systemTopology) != 0) {
					if (!suppressLogging) logger.message(Level.ERROR, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "IDML_GENERATION_ERROR");
					if (traceLevel > 0) tracer.message(Level.INFO, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "TRACING_FUNCTION_EXIT_RC", -1);
					continue;
				}
				
				// Both objects are released before the external compare and transfer processes
				// start.
				systemTopology = null;
				formBook = null;
				Runtime rt = Runtime.getRuntime();
				rt.gc();
				
				// Defaults to "different". With no previous book the compare is skipped, so the
				// new book always goes to transfer.
				int diff = 1;
				String osName = new String(System.getProperty("os.name"));

				// At this point we should have a newly built IDML book and prior results.

				if ((previousIDML != null) && (new File(stagingDir + previousIDML).exists())) {

					// The temporary copies have no stagingDir prefix, so they are created in the
					// working directory.
					String tempCurrentIDML = currentIDML.concat("-temp");
					String tempPreviousIDML = previousIDML.concat("-temp");

					// Compare files in staging directory to see if there is
					// anything different. 

					removeTimeStamp(stagingDir + currentIDML, tempCurrentIDML);
					// Both books pass through the same filter, which drops the timestamp line and
					// writes "\n" endings. Two books that differ only in creation time then
					// compare as equal.
					removeTimeStamp(stagingDir + previousIDML, tempPreviousIDML);
					ProcessBuilder pb = null;

					// Both fc and diff exit with 0 when the files match and with a nonzero code
					// otherwise. That exit code becomes diff.
					if (osName.contains("Windows")) {
						// fc is given Windows path separators.
						pb = new ProcessBuilder("fc", "/a",  tempCurrentIDML.replace('/', '\\'), tempPreviousIDML.replace('/', '\\'));
					} else {
						pb = new ProcessBuilder("diff", "-q", tempCurrentIDML, tempPreviousIDML);
					}

					try {
						Process proc = pb.start();
						// The child's output is read to the end and thrown away. This keeps the
						// child from blocking on a full pipe before waitFor returns.
						BufferedReader input = new BufferedReader(new InputStreamReader(proc.getInputStream()));
						String line;
						while ((line = input.readLine()) != null) {

						}
						input.close();
						proc.waitFor();
						diff = proc.exitValue();
					} catch (IOException e) {
						if (!suppressLogging) logger.message(Level.ERROR, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "COMPARE_ERROR");
						if (traceLevel > 0) tracer.message(Level.INFO, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "TRACING_FUNCTION_EXIT_RC", -1);
						// A failed compare skips the transfer and the success message for this
						// host.
						continue;
					} catch (InterruptedException e) {
						if (!suppressLogging) logger.message(Level.ERROR, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "COMPARE_ERROR");
						if (traceLevel > 0) tracer.message(Level.INFO, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(),"TRACING_FUNCTION_EXIT_RC", -1);
						continue;
					}

					// The temporary copies are removed after every compare that completes,
					// whatever its result.
					File file = new File(tempCurrentIDML);
					file.delete();
					file = new File(tempPreviousIDML);
					file.delete();
				}

				// Transfer generated IDML book or just delete if unchanged...

				if ((diff == 0) && force == false) {
					// The new book is discarded only when it matches the old one and force is off;
					// the previous book stays as the baseline. For example, diff 0 with force
					// false deletes, while diff 1 or force true goes to transfer.
					File file = new File(stagingDir + currentIDML);
					file.delete();
				} else {
					// With NONE, the new book stays in the staging directory beside the previous
					// one, and nothing is deleted.
					if (!ftpProtocol.equals("NONE")) {

						ProcessBuilder pb = null;

						// Rewritten for every host because the fileFilter line must name this
						// host's current book.
						if (parseAndEditFTPConfigFile() != 0) {
							if (!suppressLogging) logger.message(Level.ERROR, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "FTP_ERROR");
							if (traceLevel > 0) tracer.message(Level.INFO, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "TRACING_FUNCTION_EXIT_RC", -1);
							continue;
						}

						// Pick the transfer script for the current OS
						if (osName.contains("Windows")) {
							// On Windows the batch file is started directly. Elsewhere it runs
							// through /bin/sh, so the script needs no execute permission.
							scriptFile = windowsScriptFile;
							pb = new ProcessBuilder(scriptFile);
						} else {
							scriptFile = linuxScriptFile;
							pb = new ProcessBuilder("/bin/sh", scriptFile);
						}

						// Puts the current ftpProtocol into the script before the script is
						// started.
						if (parseAndEditFTPScript(scriptFile) != 0) {
							if (!suppressLogging) logger.message(Level.ERROR, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "FTP_ERROR");
							if (traceLevel > 0) tracer.message(Level.INFO, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "TRACING_FUNCTION_EXIT_RC", -1);
							continue;
						}

						File file;
						int exit = 0;
						Process proc = null;
						try {
			
							// The script runs only if the book file exists. When it does not, exit
							// stays 0 and the flow goes on to delete the previous book.
							file = new File(stagingDir + currentIDML);
							if (file.exists()) {
								// Output and errors are merged and discarded, so there is no pipe
								// to drain; only the exit code is checked.
								proc = pb.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
								proc.waitFor();
								exit = proc.exitValue();
							}
						} catch (IOException e) {
							if (!suppressLogging) logger.message(Level.ERROR, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "FTP_ERROR");
							if (traceLevel > 0) tracer.message(Level.INFO, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "TRACING_FUNCTION_EXIT_RC", -1);
							continue;
						} catch (InterruptedException e) {
							if (!suppressLogging) logger.message(Level.ERROR, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "FTP_ERROR");
							if (traceLevel > 0) tracer.message(Level.INFO, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "TRACING_FUNCTION_EXIT_RC", -1);
						continue;
						}

						// A nonzero script exit keeps the previous book and skips the success
						// message.
						if (exit != 0) {
							if (!suppressLogging) logger.message(Level.ERROR, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "FTP_ERROR");
							if (traceLevel > 0) tracer.message(Level.INFO, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "TRACING_FUNCTION_EXIT_RC", -1);
							continue;
						}

						// Delete the old file from staging directory...
						file = new File(stagingDir + previousIDML);
						// After a successful transfer, deleting the old book leaves the new one as
						// the baseline that the next run's staging search will find.
						file.delete();
					}
				}
				
				// Sent at Level.ERROR like every logger message in this class, so it appears
				// whenever suppressLogging is off.
				if (!suppressLogging) logger.message(Level.ERROR, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "SUCCESSFUL_COMPLETION", hostnameSMAPI);
				if (traceLevel > 0) tracer.message(Level.INFO, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "TRACING_FUNCTION_EXIT_RC", 0);
			}
		
		}					

		         
		/**
		 * Rewrites keyFile through a "~" copy. Each kept line is copied, a line whose key equals
		 * the given key gets the new name, and the pair is appended if no line matched. For
		 * example, "A=s1, B=s2" updated with B=s3 becomes "A=s1, B=s3", while C=s4 is added at the
		 * end.
		 */
		private static int writeToKeyFile(String key, String systemName) {
			File read = new File(keyFile);
			if(!read.exists())
			{
				try {
					// Creating an empty file on the first run stops the FileReader below from
					// throwing FileNotFoundException.
					read.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			if (traceLevel > 0) tracer.message(Level.INFO, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "TRACING_FUNCTION_ENTRY");
			
			File write = new File(read.getName() + "~");
			BufferedReader readTransfer = null;
			BufferedWriter writeTransfer = null;
			String line = null;
			boolean writtenToFile = false;
			try {
				readTransfer = new BufferedReader(new FileReader(read));
				writeTransfer = new BufferedWriter(new FileWriter(write));

				// Comment and blank lines are dropped from the rewritten file
				while ((line = readTransfer.readLine()) != null) {
					
					// Lines that start with a space are dropped as well, and so they disappear
					// from the file after the first write.
					if (!line.startsWith("#") && !line.startsWith(" ") && line.length() > 0) {
						String[] configParameters = line.split("=", 2);
							
						// This is an exact comparison on the text before the first "=". Every line
						// that matches, duplicates included, gets the new name.
						if (configParameters[0].compareTo(key) == 0) {
							writeTransfer.write(configParameters[0] + "=" + systemName);
							writtenToFile = true;
						} else {
							writeTransfer.write(line);
						}
						
						writeTransfer.write("\n");
					}
				}
				
				if(!writtenToFile)
				{
					writeTransfer.write(key + "=" + systemName + "\n");
				}
				readTransfer.close();
				writeTransfer.close();
			} catch (FileNotFoundException e1) {
				if (!suppressLogging) logger.message(Level.ERROR, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "CONFIG_FILE_NOT_FOUND_ERROR", keyFile);
				if (traceLevel > 0) tracer.message(Level.INFO, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "TRACING_FUNCTION_EXIT_RC", -1);
				return -1;
			} catch (IOException e) {
				if (!suppressLogging) {
					String[] messageVars = { keyFile, line, e.getMessage() };
					logger.message(Level.ERROR, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "IO_ERROR", messageVars);
				}
				if (traceLevel > 0) tracer.message(Level.INFO, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "TRACING_FUNCTION_EXIT_RC", -1);
				return -1;
			}

			// The original is deleted first because File.renameTo behaves differently across
			// platforms when the target already exists.
			read.delete();
			write.renameTo(read);

			if (traceLevel > 0) tracer.message(Level.INFO, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "TRACING_FUNCTION_EXIT_RC", 0);
		
			return 0;
		}

		/**
		 * Splits each line at its first "=" and puts the pair into systemNames; later duplicates
		 * replace earlier ones. Comment lines are not filtered here, because writeToKeyFile never
		 * keeps them.
		 */
		private static int parseKeyFile() {
		if (traceLevel > 0) tracer.message(Level.INFO, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "TRACING_FUNCTION_ENTRY");
			File read = new File(keyFile);
			BufferedReader readTransfer = null;
			String line = null;
			try {
				readTransfer = new BufferedReader(new FileReader(read));
				
				while ((line = readTransfer.readLine()) != null) {
					String[] configParameters = line.split("=", 2);
					systemNames.put(configParameters[0], configParameters[1]);
				 }
			
				readTransfer.close();
			} catch (FileNotFoundException e1) {
				if (!suppressLogging) logger.message(Level.ERROR, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "CONFIG_FILE_NOT_FOUND_ERROR", keyFile);
				if (traceLevel > 0) tracer.message(Level.INFO, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "TRACING_FUNCTION_EXIT_RC", -1);
				return -1;
			} catch (IOException e) {
				if (!suppressLogging) {
					String[] messageVars = { keyFile, line, e.getMessage() };
					logger.message(Level.ERROR, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "IO_ERROR", messageVars);
				}
				if (traceLevel > 0) tracer.message(Level.INFO, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "TRACING_FUNCTION_EXIT_RC", -1);
				return -1;
			}
			return 0;
	}

	private static int parseCmdLineForConfigFilePath(String[] args) {
	/* ---------------------------------
	 * Function: parseCmdLineForConfigFilePath
	 * 
	 * Purpose: Parse command line options to extract config file path.
	 * 
	 * Input Parameters:
	 *   Passed argument list.
	 *
	 * Return Values:
	 *   0 - Normal flow.
	 *
	 *   -1 - Config file path specified incorrectly.
	 *
	 * --------------------------------*/

		int optionLetter = 0;
		// Uses the same option string as parseCommandLineArguments, so both passes accept the same
		// flags. A letter followed by ":" takes an argument.
		GetOpt options = new GetOpt(args, "o:S:U:P:s:u:p:l:fF:T:v?");
		String[] cmdArgs = options.getCmdArgs();
		if (cmdArgs.length == 0) return 0;

		if (cmdArgs.length != args.length) {
			usageInfo();
			return -1;
		} else {
			if (cmdArgs[0].startsWith("-")) {
				try {
					while ((optionLetter = options.getNextOption()) != -1) {
						switch (optionLetter) {
						// Only -o is acted on here. Every other option is left for
						// parseCommandLineArguments, which runs after the config file is read.
						case 'o': 		configFilePath = new String(options.getOptionArg());
										break;
						default :		break;
						}
					}
				} catch (NumberFormatException e) {
					// Every failure mode gives the same result: usage text on stdout and -1, which
					// makes main exit.
					usageInfo();
					return -1;
				} catch (IllegalArgumentException e) {
					usageInfo();
					return -1;
				} catch (Exception e) {
					usageInfo();
					return -1;
				}
			} else {
				usageInfo();
				return -1;
			}
		}
		return 0;
	}

	/**
	 * Rewrites the transfer properties file through a "~" copy. Comment lines are kept. Any line
	 * containing one of six known keys is replaced in full by that key and the current value;
	 * other lines are copied unchanged.
	 */
	static int parseAndEditFTPConfigFile() {
	/* ---------------------------------
	 * Function: parseAndEditFTPConfigFile
	 * 
	 * Purpose: Parse DLA FTP configuration file to update parameter values.
	 * 
	 * Input Parameters:
	 *  None.
	 *
	 * Return Values:
	 *  0 - Normal flow.
	 *  -1 - Transfer failure.
	 *
	 * --------------------------------*/

		if (traceLevel > 0) tracer.message(Level.INFO, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "TRACING_FUNCTION_ENTRY");
		File read = new File(ftpPropertiesLocation);
		File write = new File(ftpPropertiesLocation + "~");
		BufferedReader readTransfer = null;
		BufferedWriter writeTransfer = null;
		String line = null;

		try {
			readTransfer = new BufferedReader(new FileReader(read));
			writeTransfer = new BufferedWriter(new FileWriter(write));

			while ((line = readTransfer.readLine()) != null) {
				// The comment test comes first, so a commented-out key stays commented and is not
				// filled in.
				if (line.startsWith("#")) {
					writeTransfer.write(line);
				} else if (line.contains("com.ibm.management.soa.dla.filetransfer.host=")) {
					writeTransfer.write("com.ibm.management.soa.dla.filetransfer.host=");
					writeTransfer.append(hostnameDLFS);
				} else if (line.contains("com.ibm.management.soa.dla.filetransfer.stagingDir=")) {
					writeTransfer.write("com.ibm.management.soa.dla.filetransfer.stagingDir=");
					String osName = new String(System.getProperty("os.name"));
					// Windows gets the winStagingDir form of the path; other systems get
					// stagingDir as it is.
					if (osName.contains("Windows")) {
						writeTransfer.append(winStagingDir);
					} else {
						writeTransfer.append(stagingDir);
					}
				} else if (line.contains("com.ibm.management.soa.dla.filetransfer.userid=")) {
					writeTransfer.write("com.ibm.management.soa.dla.filetransfer.userid=");
					writeTransfer.append(userNameDLFS);
				} else if (line.contains("com.ibm.management.soa.dla.filetransfer.password=")) {
					writeTransfer.write("com.ibm.management.soa.dla.filetransfer.password=");
					writeTransfer.append(passwordDLFS);
				} else if (line.contains("com.ibm.management.soa.dla.filetransfer.fileFilter=")) {
					writeTransfer.write("com.ibm.management.soa.dla.filetransfer.fileFilter=");
					// Set to this host's current book name, which changes on every host and every
					// run.
					writeTransfer.append(currentIDML);
				} else if (line.contains("com.ibm.management.soa.dla.filetransfer.targetDir=")) {
					writeTransfer.write("com.ibm.management.soa.dla.filetransfer.targetDir=");
					writeTransfer.append(targetDirDLFS);
				} else {
					writeTransfer.write(line);
				}

				writeTransfer.write("\n");
			}

			writeTransfer.close();
			readTransfer.close();
		} catch (FileNotFoundException e1) {
			if (!suppressLogging) logger.message(Level.ERROR, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "FTP_ERROR");
			if (traceLevel > 0) tracer.message(Level.INFO, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "TRACING_FUNCTION_EXIT_RC", -1);
			return -1;
		} catch (IOException e) {
			if (!suppressLogging) {
				String[] messageVars = { ftpPropertiesLocation, line, e.getMessage() };
				logger.message(Level.ERROR, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "IO_ERROR", messageVars);
			}
			if (traceLevel > 0) tracer.message(Level.INFO, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "TRACING_FUNCTION_EXIT_RC", -1);
			return -1;
		}

		// Replaces the original with the edited copy, in the same way as the other rewrite
		// helpers.
		read.delete();
		write.renameTo(read);

		if (traceLevel > 0) tracer.message(Level.INFO, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "TRACING_FUNCTION_EXIT_RC", 0);
		return 0;
	}

	/**
	 * Every line containing "transferProtocol=" is replaced by an assignment of ftpProtocol. For
	 * example, SFTP produces "transferProtocol=SFTP" on Linux and "set transferProtocol=SFTP" on
	 * Windows, which is batch syntax. All other lines are copied unchanged.
	 */
	static int parseAndEditFTPScript(String fileName) {
	/* ---------------------------------
	 * Function: parseAndEditFTPScript
	 * 
	 * Purpose: Parse DLA FTP launch script to update FTP transfer protocol.
	 * 
	 * Input Parameters:
	 *   fileName - script file to edit.
	 *
	 * Return Values:
	 *   0 - Normal flow.
	 *   -1 - Could not read or rewrite the script.
	 *
	 * --------------------------------*/

		if (traceLevel > 0) tracer.message(Level.INFO, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "TRACING_FUNCTION_ENTRY");

		File read = new File(fileName);
		File write = new File(fileName + "~");
		BufferedReader readTransfer = null;
		BufferedWriter writeTransfer = null;
		String line = null;

		try {
			readTransfer = new BufferedReader(new FileReader(read));
			writeTransfer = new BufferedWriter(new FileWriter(write));

			while ((line = readTransfer.readLine()) != null) {
				if (line.contains("transferProtocol=")) {
					if (!System.getProperty("os.name").contains("Windows")) {
						writeTransfer.write("transferProtocol=");
					} else {
						writeTransfer.write("set transferProtocol=");
					}

					writeTransfer.append(ftpProtocol);
				} else {
					writeTransfer.write(line);
				}
				
				writeTransfer.write("\n");
			}

			writeTransfer.close();
			readTransfer.close();
		} catch (FileNotFoundException e1) {
			if (!suppressLogging) logger.message(Level.ERROR, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "FTP_ERROR");
			if (traceLevel > 0) tracer.message(Level.INFO, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "TRACING_FUNCTION_EXIT_RC", -1);
			return -1;
		} catch (IOException e) {
			if (!suppressLogging) {
				String[] messageVars = { fileName, line, e.getMessage() };
				logger.message(Level.ERROR, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "IO_ERROR", messageVars);}
			if (traceLevel > 0) tracer.message(Level.INFO, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "TRACING_FUNCTION_EXIT_RC", -1);
			return -1;
		}

		read.delete();
		write.renameTo(read);
		
		if (traceLevel > 0) tracer.message(Level.INFO, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "TRACING_FUNCTION_EXIT_RC", 0);

		return 0;
	}

	/**
	 * Runs after parseConfigFile, so each option here overrides the value taken from the file.
	 */
	static int parseCommandLineArguments(String[] args) {
	/* ---------------------------------
	 * Function: parseCommandLineArguments
	 * 
	 * Purpose: Parse entire command line option list.
	 * 
	 * Input Parameters:
	 *   args - List of command line arguments stored in array.
	 *
	 * Return Values:
	 *   0 - Normal flow..
	 *   -1 - Invalid option specified.
	 *
	 * --------------------------------*/

		if (traceLevel > 0) tracer.message(Level.INFO, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "TRACING_FUNCTION_ENTRY");

		int optionLetter = 0;
		GetOpt options = new GetOpt(args, "o:S:U:P:s:u:p:l:fF:T:v?");

		try {
			while ((optionLetter = options.getNextOption()) != -1) {
				switch (optionLetter) {
				// -o was already applied by parseCmdLineForConfigFilePath, so it is ignored here.
				case 'o': {
							break;
						}
				// -S replaces the whole host list with one entry. For example, "-S h1:5000" leaves
				// [h1] and sets portNumber to 5000, with the other lists untouched. Plain "-S h1"
				// instead cuts the user and password lists to their first entry, or to null if
				// empty.
				case 'S': {
						String temp = new String(options.getOptionArg());
						if (temp.contains(":")) {
							String[] hostAndPort = temp.split(":", 2);
							listHostnamesSMAPI.clear();
							listHostnamesSMAPI.add(hostAndPort[0]);
							// A port that is not a number throws NumberFormatException, which the
							// first catch below turns into usage text and -1.
							portNumber = Integer.parseInt(hostAndPort[1]);
							break;
						}
						listHostnamesSMAPI.clear();
						listHostnamesSMAPI.add(options.getOptionArg());
						String passwd = listPasswordsSMAPI.isEmpty() ? null : listPasswordsSMAPI.get(0);
						listPasswordsSMAPI.clear();
						listPasswordsSMAPI.add(passwd);
						String username = listUserNamesSMAPI.isEmpty() ? null : listUserNamesSMAPI.get(0);
						listUserNamesSMAPI.clear();
						listUserNamesSMAPI.add(username);
						break;
					}
				case 's': {
						hostnameDLFS = new String(options.getOptionArg());
						break;
					}
				case 'u': {
						userNameDLFS = new String(options.getOptionArg());
						break;
					}
				// -U leaves a single user and cuts the password and host lists to their first
				// entries, or to null, so all three lists have one entry.
				case 'U': {
						listUserNamesSMAPI.clear();
						listUserNamesSMAPI.add(options.getOptionArg());
						String passwd = listPasswordsSMAPI.isEmpty() ? null : listPasswordsSMAPI.get(0);
						listPasswordsSMAPI.clear();
						listPasswordsSMAPI.add(passwd);
						String hostname = listHostnamesSMAPI.isEmpty() ? null : listHostnamesSMAPI.get(0);
						listHostnamesSMAPI.clear();
						listHostnamesSMAPI.add(hostname);
						break;
					}
				case 'p': {
						passwordDLFS = new String(options.getOptionArg());
						break;
					}
				// -P works the same way, with the password as the single new entry.
				case 'P': {
						listPasswordsSMAPI.clear();
						listPasswordsSMAPI.add(options.getOptionArg());
						String hostname = listHostnamesSMAPI.isEmpty() ? null : listHostnamesSMAPI.get(0);
						listHostnamesSMAPI.clear();
						listHostnamesSMAPI.add(hostname);
						String username = listUserNamesSMAPI.isEmpty() ? null : listUserNamesSMAPI.get(0);
						listUserNamesSMAPI.clear();
						listUserNamesSMAPI.add(username);
						break;
					}
				case 'f': {
						force = true;
						break;
					}
				case 'l': {
						targetDirDLFS = new String(options.getOptionArg());
						break;
					}
				case 'F': {
						// Upper-cased first, so "sftp" is accepted and stored as SFTP.
						ftpProtocol = new String(options.getOptionArg().toUpperCase());
						if (!(ftpProtocol.contentEquals("NONE") || ftpProtocol.contentEquals("FTP") || ftpProtocol.contentEquals("SFTP"))) {
							if (!suppressLogging) logger.message(Level.ERROR, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "COMMAND_LINE_PARSE_ERROR", ftpProtocol);
							if (traceLevel > 0) tracer.message(Level.INFO, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "TRACING_FUNCTION_EXIT_RC", -1);
							usageInfo();
							return -1;
						}
						break;
					}
				case 'T': {
						// Lower-cased first, so "Refresh" is accepted and stored as "refresh".
						bookType = new String(options.getOptionArg().toLowerCase());
						if (!(bookType.contentEquals("create") || bookType.contentEquals("refresh"))) {
							if (!suppressLogging) logger.message(Level.ERROR, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "COMMAND_LINE_PARSE_ERROR", bookType);
							if (traceLevel > 0) tracer.message(Level.INFO, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "TRACING_FUNCTION_EXIT_RC", -1);
							usageInfo();
							return -1;
						}
						break;
					}
				case 'v': {
						// Prints the version and exits with status 0 before any processing.
						System.out.println("version " + Gsv_SystemTopology.getProductVersion() +"\n");
						System.exit(0);
						break;
					}
				default: {
						// Reached for '?', the only allowed letter without its own case. It prints
						// usage and exits with status 0.
						usageInfo();
						System.exit(0);
						break;
					}
				}
			}
		} catch (NumberFormatException e) {
			// optionLetter is logged as its integer code; for example, a bad port on -S logs "83".
			if (!suppressLogging) logger.message(Level.ERROR, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "COMMAND_LINE_PARSE_ERROR_WITH_MSG", Integer.toString(optionLetter), e.getMessage());
			if (traceLevel > 0) tracer.message(Level.INFO, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "TRACING_FUNCTION_EXIT_RC", -1);
			usageInfo();
			return -1;
		} catch (IllegalArgumentException e) {
			if (!suppressLogging) logger.message(Level.ERROR, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "COMMAND_LINE_PARSE_ERROR_WITH_MSG", Integer.toString(optionLetter), e.getMessage());
			if (traceLevel > 0) tracer.message(Level.INFO, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "TRACING_FUNCTION_EXIT_RC", -1);
			usageInfo();
			return -1;
		} catch (Exception e) {
			if (!suppressLogging) logger.message(Level.ERROR, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "COMMAND_LINE_PARSE_ERROR_WITH_MSG", Integer.toString(optionLetter), e.getMessage());
			if (traceLevel > 0) tracer.message(Level.INFO, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "TRACING_FUNCTION_EXIT_RC", -1);
			usageInfo();
			return -1;
		}

		if (traceLevel > 0) tracer.message(Level.INFO, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "TRACING_FUNCTION_EXIT_RC", 0);
		return 0;
	}

	/**
	 * Reads each setting into the static fields and writes every line back to a "~" copy, which
	 * then replaces the original. A plain password is replaced by "******" plus a base64
	 * ".encoded" line, so from the next run on the password comes from decoding that line.
	 */
	static int parseConfigFile(String path) {
	/* ---------------------------------
	 * Function: parseConfigFile
	 * 
	 * Purpose: Parse DLA configuration file to update parameter values.
	 * 
	 * Input Parameters:
	 *  path - configuration file path.
	 *
	 * Return Values:
	 *  0 - Normal flow.
	 *
	 * -1 - Configuration file values incorrect.
	 *
	 * --------------------------------*/

		if (traceLevel > 0) tracer.message(Level.INFO, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "TRACING_FUNCTION_ENTRY");
		File read = new File(path);
		File write = new File(path + "~");
		BufferedReader readTransfer = null;
		BufferedWriter writeTransfer = null;
		String line = null;
		// The N of the next smapicfg.N entry expected, starting at 1. It advances once an entry's
		// password has been read, so entries have to appear in order 1, 2, 3.
		int additionalSMAPIs = 1;
		// True after a masked smapicfg password. It tells the .encoded branch to take its value
		// from the line that follows.
		Boolean addEncodedPassword = false;
		
		try {
				readTransfer = new BufferedReader(new FileReader(read));
				writeTransfer = new BufferedWriter(new FileWriter(write));
				 
				 while ((line = readTransfer.readLine()) != null) {
					 
					 // Comment lines, lines starting with a space, and empty lines are copied
					 // unchanged.
					 if (line.startsWith("#") || line.startsWith(" ") || line.length() <= 0) {
						writeTransfer.write(line);
						writeTransfer.write("\n");
				 	 } else {
				 		// Split limit 2 keeps any "=" inside the value. For example, "k=a=b" gives
				 		// key "k" and value "a=b".
				 		String[] configParameters = line.split("=", 2);
				 		
				 		if (configParameters[0].compareTo("com.ibm.management.soa.dla.zvm.hostnameDLFS") == 0) {
					 		hostnameDLFS = configParameters[1]; 
					 		writeTransfer.write(line); 
				 		} else if (configParameters[0].compareTo("com.ibm.management.soa.dla.zvm.targetDirDLFS") == 0) {
					 		targetDirDLFS = configParameters[1]; 
					 		writeTransfer.write(line); 
						} else if (configParameters[0].compareTo("com.ibm.management.soa.dla.zvm.useridDLFS") == 0) { 
							userNameDLFS = configParameters[1]; 
							writeTransfer.write(line); 
						} else if (configParameters[0].compareTo("com.ibm.management.soa.dla.zvm.passwordDLFS") == 0) { 
							// For example, "…passwordDLFS=secret" becomes two lines,
							// "…passwordDLFS=******" and "…passwordDLFS.encoded=" plus the base64
							// of secret. The shared "\n" written at the end ends the second line.
							if (configParameters[1].compareTo("******") != 0) {
								writeTransfer.write("com.ibm.management.soa.dla.zvm.passwordDLFS=******\n");
								String encode = Base64Codec.encode(configParameters[1]);
								writeTransfer.write("com.ibm.management.soa.dla.zvm.passwordDLFS.encoded=" + encode);
								passwordDLFS = configParameters[1];
							} else {
								writeTransfer.write("com.ibm.management.soa.dla.zvm.passwordDLFS=******");
							}
						} else if (configParameters[0].compareTo("com.ibm.management.soa.dla.zvm.passwordDLFS.encoded") == 0) { 
							// If a plain password was read earlier in this pass, the older encoded
							// line is skipped with continue. It is dropped from the rewritten
							// file, newline included, because a new encoded line was already
							// written.
							if (passwordDLFS != null) continue;
							passwordDLFS = new String(Base64Codec.decode(configParameters[1])); 
							writeTransfer.write(line); 
						} else if (configParameters[0].compareTo("com.ibm.management.soa.dla.zvm.hostnameSMAPI") == 0) { 
							listHostnamesSMAPI.add(configParameters[1]); 
							writeTransfer.write(line);  
						} else if (configParameters[0].compareTo("com.ibm.management.soa.dla.zvm.useridSMAPI") == 0) { 
							listUserNamesSMAPI.add(configParameters[1]); 
							writeTransfer.write(line); 
						} else if (configParameters[0].compareTo("com.ibm.management.soa.dla.zvm.passwordSMAPI") == 0) { 
							if (configParameters[1].compareTo("******") != 0) {
								writeTransfer.write("com.ibm.management.soa.dla.zvm.passwordSMAPI=******\n");
								String encode = Base64Codec.encode(configParameters[1]);
								writeTransfer.write("com.ibm.management.soa.dla.zvm.passwordSMAPI.encoded=" + encode);
								listPasswordsSMAPI.add(configParameters[1]);
							} else {
								writeTransfer.write("com.ibm.management.soa.dla.zvm.passwordSMAPI=******");
							}
						} else if (configParameters[0].compareTo("com.ibm.management.soa.dla.zvm.passwordSMAPI.encoded") == 0) {
							// This checks for a non-empty list rather than a flag, so the encoded
							// line is decoded only when no SMAPI password has been added yet.
							if (!listPasswordsSMAPI.isEmpty()) continue;
							listPasswordsSMAPI.add(new String(Base64Codec.decode(configParameters[1]))); 
							writeTransfer.write(line); 
						} else if (configParameters[0].compareTo("com.ibm.management.soa.dla.zvm.codePage") == 0) { 
							codePage = Integer.parseInt(configParameters[1]); 
							writeTransfer.write(line);
						} else if (configParameters[0].compareTo("com.ibm.management.soa.dla.zvm.suppressLogging") == 0) { 
							// After lower-casing, only "true" in any letter case turns logging
							// off; any other value turns it on.
							if (configParameters[1].toLowerCase().matches("true") == true) 
								suppressLogging = true;
						 	else 
						 		suppressLogging = false; 
						 	writeTransfer.write(line);
					 	} else if (configParameters[0].compareTo("com.ibm.management.soa.dla.zvm.ftp") == 0) { 
					 		ftpProtocol = configParameters[1].toUpperCase();
					 		if (!(ftpProtocol.matches("FTP") || ftpProtocol.matches("SFTP") || ftpProtocol.matches("NONE"))) {
					 			if (!suppressLogging) logger.message(Level.ERROR, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "CONFIG_FILE_PARSE_ERROR", path, line);
					 			if (traceLevel > 0) tracer.message(Level.INFO, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "TRACING_FUNCTION_EXIT_RC", -1);
					 			return -1;
					 		}
					 		writeTransfer.write(line); 
					 	} else if (configParameters[0].compareTo("com.ibm.management.soa.dla.zvm.traceLevel") == 0) { 
					 		// Takes effect at once, so the trace calls later in this parse follow
					 		// the new level.
					 		traceLevel = Integer.parseInt(configParameters[1]); 
					 		writeTransfer.write(line); 
					 	} else if (configParameters[0].compareTo("com.ibm.management.soa.dla.zvm.portNumber") == 0) { 
					 		portNumber = Integer.parseInt(configParameters[1]); 
					 		writeTransfer.write(line); 
					 	} else if (configParameters[0].compareTo("com.ibm.management.soa.dla.zvm.force") == 0) { 
					 		// Only true or false, in any letter case, is accepted.
					 		// Boolean.parseBoolean then ignores case as well.
					 		if (!(configParameters[1].toLowerCase().matches("true") || configParameters[1].toLowerCase().matches("false"))) { 
								if (!suppressLogging) logger.message(Level.ERROR, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "CONFIG_FILE_PARSE_ERROR", path, line);
								if (traceLevel > 0) tracer.message(Level.INFO, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "TRACING_FUNCTION_EXIT_RC", -1);
								return -1; 
							} 
					 		force = Boolean.parseBoolean(configParameters[1]); 
					 		writeTransfer.write(line); 
					 	} else if (configParameters[0].compareTo("com.ibm.management.soa.dla.zvm.stagingDirIDMLBook") == 0) { 
					 		stagingDir = configParameters[1]; 
					 		writeTransfer.write(line); 
					 	} else if (configParameters[0].compareTo("com.ibm.management.soa.dla.zvm.bookType") == 0) { 
					 		String tempBookType = new String(configParameters[1].toLowerCase()); 
					 		if (tempBookType.compareTo("refresh") == 0 || tempBookType.compareTo("create") == 0) { 
					 			bookType = tempBookType; 
					 			writeTransfer.write(line); 
					 		} else { 
					 			if (!suppressLogging) logger.message(Level.ERROR, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "CONFIG_FILE_PARSE_ERROR", path, line);
					 			if (traceLevel > 0) tracer.message(Level.INFO, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "TRACING_FUNCTION_EXIT_RC", -1);
								return -1;
							} 
					 	} else if (configParameters[0].compareTo("com.ibm.management.soa.dla.zvm.smapicfg." + additionalSMAPIs + ".hostnameSMAPI") == 0) { 
					 		listHostnamesSMAPI.add(configParameters[1]); 
					 		writeTransfer.write(line);  
					 	} else if (configParameters[0].compareTo("com.ibm.management.soa.dla.zvm.smapicfg." + additionalSMAPIs + ".useridSMAPI") == 0) {
						 	listUserNamesSMAPI.add(configParameters[1]); 
						 	writeTransfer.write(line); 
						} else if (configParameters[0].compareTo("com.ibm.management.soa.dla.zvm.smapicfg." + additionalSMAPIs + ".passwordSMAPI") == 0) { 
							// A plain password is encoded, stored and followed by N++. A masked
							// one sets addEncodedPassword and leaves N alone until its encoded
							// line arrives.
							if (configParameters[1].compareTo("******") != 0) {
								writeTransfer.write("com.ibm.management.soa.dla.zvm.smapicfg." + additionalSMAPIs + ".passwordSMAPI=******\n");
								String encode = Base64Codec.encode(configParameters[1]);
								writeTransfer.write("com.ibm.management.soa.dla.zvm.smapicfg." + additionalSMAPIs + ".passwordSMAPI.encoded=" + encode);
								listPasswordsSMAPI.add(configParameters[1]);
								addEncodedPassword = false;
								additionalSMAPIs++;
							} else {
								addEncodedPassword = true;
								writeTransfer.write("com.ibm.management.soa.dla.zvm.smapicfg." + additionalSMAPIs + ".passwordSMAPI=******");
							}
						} else if (configParameters[0].compareTo("com.ibm.management.soa.dla.zvm.smapicfg." + (addEncodedPassword ? additionalSMAPIs : additionalSMAPIs - 1) + ".passwordSMAPI.encoded") == 0) {
							if (!addEncodedPassword) continue;
							additionalSMAPIs++;
							
							listPasswordsSMAPI.add(new String(Base64Codec.decode(configParameters[1]))); 
							writeTransfer.write(line); 
						} else {
							writeTransfer.write(line); 
						} 

						writeTransfer.write("\n");
				 }
			 }
		
			readTransfer.close();
			writeTransfer.close();
		} catch (FileNotFoundException e1) {
			if (!suppressLogging) logger.message(Level.ERROR, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "CONFIG_FILE_NOT_FOUND_ERROR", configFilePath);
			if (traceLevel > 0) tracer.message(Level.INFO, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "TRACING_FUNCTION_EXIT_RC", -1);
			return -1;
		} catch (IOException e) {
			if (!suppressLogging) {
				String[] messageVars = { path, line, e.getMessage() };
				logger.message(Level.ERROR, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "IO_ERROR", messageVars);
			}
			if (traceLevel > 0) tracer.message(Level.INFO, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "TRACING_FUNCTION_EXIT_RC", -1);
			return -1;
		}
		
		// The original is replaced only after the whole file parsed without error. Any -1 return
		// leaves the original untouched.
		read.delete();
		write.renameTo(read);

		if (traceLevel > 0) tracer.message(Level.INFO, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "TRACING_FUNCTION_EXIT_RC", 0);
		return 0;
	}

	/**
	 * Removes every line that contains "<idml:create timestamp=", so two books built at different
	 * times compare as equal when nothing else changed. The output ends every line with "\n"
	 * regardless of the input.
	 */
	static int removeTimeStamp(String readPath,  String writePath) {
	/* ---------------------------------
	 * Function: removeTimeStamp
	 * 
	 * Purpose: Copies a generated IDML file without its timestamp line for comparison purposes.
	 * 
	 * Input Parameters:
	 *   readPath - path to the file to be processed.
	 *   writePath - path to output file...
	 * Return Values:
	 *   0 - Normal flow.
	 *   -1 - Error reading or writing the files.
	 *
	 * --------------------------------*/
		
		if (traceLevel > 0) tracer.message(Level.INFO, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "TRACING_FUNCTION_ENTRY");
	
		File read = new File(readPath);
		File write = new File(writePath);
		BufferedReader readTransfer = null;
		BufferedWriter writeTransfer = null;
		String line = null;
		
		try {
			readTransfer = new BufferedReader(new FileReader(read));
			writeTransfer = new BufferedWriter(new FileWriter(write));
			
			while ((line = readTransfer.readLine()) != null) {
				if (!line.contains("<idml:create timestamp=")) {
					writeTransfer.write(line);
					writeTransfer.write("\n");
				}
				
			}
			writeTransfer.close();
			readTransfer.close();
		} catch (FileNotFoundException e1) {
			if (!suppressLogging) logger.message(Level.ERROR, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "IDML_GENERATION_ERROR");
			if (traceLevel > 0) tracer.message(Level.INFO, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "TRACING_FUNCTION_EXIT_RC", -1);
			return -1;
		} catch (IOException e) {
			if (!suppressLogging) {
				String[] messageVars = { readPath, line, e.getMessage() };
				logger.message(Level.ERROR, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "IO_ERROR", messageVars);
			}
			if (traceLevel > 0) tracer.message(Level.INFO, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "TRACING_FUNCTION_EXIT_RC", -1);
			return -1;
		}

		if (traceLevel > 0) tracer.message(Level.INFO, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "TRACING_FUNCTION_EXIT_RC", 0);

		return 0;
	}


	/**
	 * Writes to stdout instead of the logger, so the help text appears even when suppressLogging
	 * is true or the logger does not exist yet.
	 */
	static void usageInfo() {
	/* ---------------------------------
	 * Function: usageInfo
	 *
	 * Purpose:  This function prints out the command-line help text.
	 * 
	 * Input Parameters:
	 *   None.
	 *
	 * Return Values:
	 *   None.
	 * --------------------------------*/

		System.out.println("Usage Information for z/VM DLA\n");
		System.out.println("-o  Config File Path\n");
		System.out.println("-S  Hostname of SMAPI Server\n");
		System.out.println("-U  Username on SMAPI Server\n");
		System.out.println("-P  Password on SMAPI Server\n");
		System.out.println("-s  Hostname of DLFS Server\n");
		System.out.println("-u  Username on DLFS Server\n");
		System.out.println("-p  Password on DLFS Server\n");
		System.out.println("-l  Target Directory on DLFS Server\n");
		System.out.println("-f  Force Transfer of Newly Created IDML Book\n");
		System.out.println("-F  Protocol Used for Transferring IDML Book, FTP, SFTP, or none\n");

		if (traceLevel > 0) tracer.message(Level.INFO, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "TRACING_FUNCTION_EXIT_RC", 0);
	}

	/**
	 * Reports the settings that apply to the current SMAPI host. main calls this once per host, so
	 * each host gets its own startup line. The array holds no password field.
	 */
	static void logArguments() {
	/* ---------------------------------
	 * Function: logArguments
	 *
	 * Purpose:  Logs the startup parameters (passwords are not logged).
	 *
	 * Input Parameters:
	 *   None.
	 *
	 * Return Values
	 *  None.
	 *
	 * --------------------------------*/
	
		String[] messageVars = { hostnameDLFS, targetDirDLFS, userNameDLFS, hostnameSMAPI, userNameSMAPI, Integer.toString(portNumber), Integer.toString(codePage), Boolean.toString(suppressLogging), ftpProtocol, Integer.toString(traceLevel), Boolean.toString(force), stagingDir };
		// Sent at Level.ERROR, like the other logger messages, so it appears whenever main calls
		// this.
		logger.message(Level.ERROR, Gsv_Dla.class.getName(), new Exception().getStackTrace()[0].getMethodName(), "PROCESS_STARTUP", messageVars);
	
	}
}

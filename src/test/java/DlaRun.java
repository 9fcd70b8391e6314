import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.xalan.xsltc.cmdline.getopt.GetOpt;

/**
 * Runs the program as a user would: a copy of the shipped working folder (bin/) in a temporary
 * folder, with the staging folder ../tmp/ beside it, a java process started in it, and the SMAPI
 * stand-in or an FTP server on loopback ports.
 */
class DlaRun implements AutoCloseable {
	static final String KEY = "com.ibm.management.soa.dla.zvm.";
	static final String JAVA = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
	final Path work;
	final Path staging;
	final List<Process> servers = new ArrayList<Process>();
	String output = "";

	DlaRun(Path temp) throws IOException {
		work = Files.createDirectories(temp.resolve("work"));
		staging = Files.createDirectories(temp.resolve("tmp"));
		try (Stream<Path> shipped = Files.list(Paths.get("bin"))) {
			for (Path file : shipped.collect(Collectors.toList())) {
				Files.copy(file, work.resolve(file.getFileName()));
			}
		}
		set("hostnameSMAPI", "127.0.0.1");
	}

	static String classPath() throws Exception {
		return Paths.get(Gsv_Dla.class.getProtectionDomain().getCodeSource().getLocation().toURI()) + java.io.File.pathSeparator
				+ Paths.get(GetOpt.class.getProtectionDomain().getCodeSource().getLocation().toURI());
	}

	static int freePort() throws IOException {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	/** Sets a key of zvmdla.properties (without its common prefix): its line is dropped and written again at the end. */
	void set(String key, String value) throws IOException {
		Path config = work.resolve("zvmdla.properties");
		List<String> lines = new ArrayList<String>(Files.readAllLines(config));
		lines.removeIf(line -> line.startsWith(KEY + key + "="));
		lines.add(KEY + key + "=" + value);
		Files.write(config, lines);
	}

	/** Starts the SMAPI stand-in with a shipped system file, less or more the given key=value lines. */
	void startSmapi(String address, int port, String systemFile, String... changes) throws Exception {
		Path file = work.resolveSibling(address + "-" + systemFile);
		List<String> lines = new ArrayList<String>(Files.readAllLines(Paths.get("stubs", systemFile)));
		for (String change : changes) {
			lines.removeIf(line -> line.startsWith(change.split("=")[0] + "="));
			lines.add(change);
		}
		Files.write(file, lines);
		Process smapi = new ProcessBuilder(JAVA, "-cp", classPath(), "SmapiServerStandIn", address, Integer.toString(port),
				file.toString()).redirectErrorStream(true).start();
		servers.add(smapi);
		String line = new BufferedReader(new InputStreamReader(smapi.getInputStream())).readLine();
		if (line == null || !line.contains("listening")) {
			throw new IllegalStateException("SMAPI stand-in did not start: " + line);
		}
	}

	/** Starts the stand-in as above and adds it to the settings as the SMAPI server of block smapicfg.N. */
	void addSmapi(int block, String address, int port, String systemFile, String user, String password, String... changes)
			throws Exception {
		startSmapi(address, port, systemFile, changes);
		set("smapicfg." + block + ".hostnameSMAPI", address);
		set("smapicfg." + block + ".useridSMAPI", user);
		set("smapicfg." + block + ".passwordSMAPI", password);
	}

	/** Starts the stand-in with the first-level system on 127.0.0.1 and points portNumber at it. */
	int startFirstLevelSmapi(String... changes) throws Exception {
		int port = freePort();
		startSmapi("127.0.0.1", port, "zvm-first-level.properties", changes);
		set("portNumber", Integer.toString(port));
		return port;
	}

	/** Starts Debian's pyftpdlib FTP server on 127.0.0.1, writable by user/password, serving root. */
	void startFtp(int port, String user, String password, Path root) throws Exception {
		servers.add(new ProcessBuilder("/usr/bin/python3", "-m", "pyftpdlib", "-i", "127.0.0.1", "-p", Integer.toString(port), "-u",
				user, "-P", password, "-d", root.toString(), "-w").redirectErrorStream(true)
				.redirectOutput(work.resolveSibling("ftp.log").toFile()).start());
		for (int tries = 0; tries < 100; tries++) {
			try (Socket probe = new Socket("127.0.0.1", port)) {
				return;
			} catch (IOException notYet) {
				Thread.sleep(100);
			}
		}
		throw new IllegalStateException("FTP server did not start");
	}

	/** Runs the program in the working folder; returns its exit code and keeps what it printed. */
	int run(String... args) throws Exception {
		List<String> command = new ArrayList<String>(List.of(JAVA, "-cp", classPath(), "Gsv_Dla"));
		command.addAll(List.of(args));
		Path printed = work.resolveSibling("dla.out");
		Process dla = new ProcessBuilder(command).directory(work.toFile()).redirectErrorStream(true).redirectOutput(printed.toFile()).start();
		if (!dla.waitFor(60, TimeUnit.SECONDS)) {
			dla.destroyForcibly();
			throw new IllegalStateException("Gsv_Dla did not end");
		}
		output = Files.readString(printed);
		return dla.exitValue();
	}

	/** The names of the files in a folder, sorted. */
	static List<String> files(Path folder) throws IOException {
		if (!Files.isDirectory(folder)) {
			return List.of();
		}
		try (Stream<Path> list = Files.list(folder)) {
			return list.map(file -> file.getFileName().toString()).sorted().collect(Collectors.toList());
		}
	}

	String read(String file) throws IOException {
		Path path = work.resolve(file);
		return Files.exists(path) ? Files.readString(path) : "";
	}

	@Override
	public void close() {
		servers.forEach(Process::destroyForcibly);
	}
}

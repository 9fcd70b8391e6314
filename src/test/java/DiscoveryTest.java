/*
 * Each test copies the shipped working folder into a fresh temporary folder through DlaRun, starts
 * one or more SMAPI servers on loopback addresses, runs the program as a separate java process and
 * then reads what it left behind: the books in the staging folder, zvmdla.properties,
 * system.properties and zvmdla.log. Each book is parsed with DOM and checked with two helpers. ids
 * lists the elements of one tag in document order. text reads one attribute element of the element
 * with a given id. The expected ids and relationships fix the exact way the program builds ids, so
 * any change to that shows up here.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.ibm.dl.utils.Base64Codec;

/** Discovery runs of the program against the SMAPI stand-in, and the IDML books they write. */
class DiscoveryTest {
	/**
	 * JUnit fills this with a new empty folder for each test, so runs of different tests never
	 * share a configuration, a log or a staging folder.
	 */
	@TempDir
	Path temp;

	/**
	 * The default factory is not namespace-aware, so elements are matched by their qualified name
	 * including the prefix, as in "cdm:sys.zOS.ZVM".
	 */
	static Document parse(Path book) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(book.toFile());
	}

	/** The id of each element with this tag, or "source>target" of each relationship. */
	static List<String> ids(Document book, String tag) {
		List<String> ids = new ArrayList<String>();
		NodeList nodes = book.getElementsByTagName(tag);
		for (int i = 0; i < nodes.getLength(); i++) {
			Element node = (Element) nodes.item(i);
			// Relationship elements carry no id attribute, so they are keyed by their two ends
			// instead; a runsOn from a guest to its system gives "GUEST-ID>SYSTEM-ID".
			ids.add(node.hasAttribute("id") ? node.getAttribute("id") : node.getAttribute("source") + ">" + node.getAttribute("target"));
		}
		return ids;
	}

	/**
	 * Scans every element with the attribute's tag and returns the text of the first one whose
	 * parent has the given id. It gives null when there is none, so an assertEquals against an
	 * expected string fails instead of throwing.
	 */
	static String text(Document book, String id, String attribute) {
		NodeList nodes = book.getElementsByTagName(attribute);
		for (int i = 0; i < nodes.getLength(); i++) {
			if (((Element) nodes.item(i).getParentNode()).getAttribute("id").equals(id)) {
				return nodes.item(i).getTextContent();
			}
		}
		return null;
	}

	@Test
	void oneLevelDiscoveryWritesTheSystemIntoTheBook() throws Exception {
		try (DlaRun dla = new DlaRun(temp)) {
			// Picks a free port, starts the server for the first-level system on the loopback
			// address and writes that port into portNumber.
			dla.startFirstLevelSmapi();

			// With no arguments the run takes everything from zvmdla.properties, and 0 is its
			// success code.
			assertEquals(0, dla.run());
			List<String> books = DlaRun.files(dla.staging);
			assertEquals(1, books.size());
			// The name starts with a fixed prefix and the server's host and ends in "Z.xml". The
			// middle changes from run to run, so only a pattern can be checked.
			assertTrue(books.get(0).matches("ZVMDISC110\\.127\\.0\\.0\\.1\\..*Z\\.xml"), books.get(0));
			assertTrue(dla.read("system.properties").contains("IBM.2964.0000000000012345.1.1=ZVM1"));

			Document book = parse(dla.staging.resolve(books.get(0)));
			assertEquals("zvm1.example.com", ids(book, "cdm:process.ManagementSoftwareSystem").get(0));
			// Ids are compared as whole strings (name, number, token and class suffix), so the
			// whole id scheme is pinned here.
			assertEquals(List.of("ZVM1-1-VM-TOKEN-ZVM"), ids(book, "cdm:sys.zOS.ZVM"));
			assertEquals("6.4.0", text(book, "ZVM1-1-VM-TOKEN-ZVM", "cdm:VersionString"));
			assertEquals("4096", text(book, "ZVM1-1-VM-TOKEN-ZVM", "cdm:VirtualMemorySize"));
			// Comparing with a list also fixes the order in which the guests appear in the book.
			assertEquals(List.of("MAINT-LPAR01-VM-TOKEN-VMGuest", "TCPIP-LPAR01-VM-TOKEN-VMGuest", "LINUX01-LPAR01-VM-TOKEN-VMGuest",
					"ZVM2-LPAR01-VM-TOKEN-VMGuest"), ids(book, "cdm:sys.zOS.ZVMGuest"));
			assertEquals(List.of("1-ZVM1-LPAR"), ids(book, "cdm:sys.zOS.LPAR"));
			assertEquals(List.of("ZVM1-ZSeriesComputerSystem-CPU"), ids(book, "cdm:sys.CPU"));
			assertEquals(List.of("192.0.2.10-IpAddress"), ids(book, "cdm:net.IpAddress"));
			assertEquals(List.of("192.0.2.10-IpInterface"), ids(book, "cdm:net.IpInterface"));
			assertEquals(List.of("zvm1.example.com-Fqdn"), ids(book, "cdm:net.Fqdn"));
			// The two runsOn checks together give the chain guest, then system, then LPAR.
			assertTrue(ids(book, "cdm:runsOn").contains("LINUX01-LPAR01-VM-TOKEN-VMGuest>ZVM1-1-VM-TOKEN-ZVM"));
			assertTrue(ids(book, "cdm:runsOn").contains("ZVM1-1-VM-TOKEN-ZVM>1-ZVM1-LPAR"));
			assertTrue(ids(book, "cdm:assignedTo").contains("zvm1.example.com-Fqdn>192.0.2.10-IpAddress"));
			assertTrue(ids(book, "cdm:bindsTo").contains("192.0.2.10-IpInterface>192.0.2.10-IpAddress"));
			assertTrue(ids(book, "cdm:contains").contains("ZVM1-ZSeriesComputerSystem>ZVM1-ZSeriesComputerSystem-CPU"));

			// The computer system and the virtual zSeries system
			assertEquals(List.of("ZVM1-ZOS-CS"), ids(book, "cdm:sys.ComputerSystem"));
			// text reads child elements of the computer system, so this checks that the fqdn and
			// the address from the net record land on it.
			assertEquals("zvm1.example.com", text(book, "ZVM1-ZOS-CS", "cdm:Fqdn"));
			assertEquals("192.0.2.10", text(book, "ZVM1-ZOS-CS", "cdm:Signature"));
			// There are two zSeries systems: one for the discovered system and one for its LPAR,
			// which carries the LPAR name.
			assertEquals(List.of("ZVM1-ZSeriesComputerSystem", "1-VCSLPAR"), ids(book, "cdm:sys.zOS.ZSeriesComputerSystem"));
			assertEquals("LPAR01", text(book, "1-VCSLPAR", "cdm:LPARName"));
			assertTrue(ids(book, "cdm:virtualizes").contains("ZVM1-ZOS-CS>ZVM1-ZSeriesComputerSystem"));
			assertTrue(ids(book, "cdm:contains").contains("1-VCSLPAR>192.0.2.10-IpInterface"));
		}
	}

	@Test
	void threeServersGiveThreeBooksAndTheSecondLevelNamesItsFirstLevel() throws Exception {
		try (DlaRun dla = new DlaRun(temp)) {
			// All three servers share one port number; each one binds its own loopback address.
			int port = dla.startFirstLevelSmapi();
			dla.addSmapi(1, "127.0.0.2", port, "zvm-second-level.properties", "ZVMDLA2", "secondpass");
			// The two changes replace the net and sys lines of the first-level file, so the third
			// host describes another system on LPAR02 with a decimal capacity of 450.5.
			dla.addSmapi(2, "127.0.0.3", port, "zvm-first-level.properties", "ZVMDLA", "zvmpass", "net=zvm3,example.com,192.0.2.30",
					"sys=1,0,ZVM,6,4,0,1701,FF,0000,SYSTEM,80,0,1,1,1,1,2964,N63,0000000000012345,IBM,02,1200,LPAR02,2,450.5,ZVM3,450,4,8G,4G,2G,1048576K,512M,0,1073741824B,ZVM3,CPC1");

			// Every block is read on the first run, and each plain password is encoded.
			assertEquals(0, dla.run());
			List<String> books = DlaRun.files(dla.staging);
			// Names sort by their host part, so indexes 0, 1 and 2 follow the three hosts in
			// order.
			assertEquals(3, books.size(), books.toString());
			assertTrue(books.get(1).startsWith("ZVMDISC110.127.0.0.2."), books.toString());
			Document third = parse(dla.staging.resolve(books.get(2)));
			assertEquals(List.of("ZVM3-2-VM-TOKEN-ZVM"), ids(third, "cdm:sys.zOS.ZVM"));
			// Its image capacity is a decimal value: the CPU speed keeps the whole part.
			assertEquals("450", text(third, "ZVM3-ZSeriesComputerSystem-CPU", "cdm:CPUSpeed"));
			assertEquals("450.5", text(third, "2-ZVM3-LPAR", "cdm:ProcessingCapacity"));
			String config = dla.read("zvmdla.properties");
			// Each plain password line is rewritten as six asterisks, directly followed by its
			// encoded line.
			assertTrue(config.contains(DlaRun.KEY + "smapicfg.1.passwordSMAPI=******\n" + DlaRun.KEY + "smapicfg.1.passwordSMAPI.encoded="));
			assertTrue(config.contains(DlaRun.KEY + "smapicfg.2.passwordSMAPI=******\n" + DlaRun.KEY + "smapicfg.2.passwordSMAPI.encoded="));
			assertTrue(!config.contains("secondpass") && !config.contains("=zvmpass"), config);

			// The next run reads all three back from the encoded lines; a password written again in plain
			// text wins over the old encoded line below it.
			String stale = DlaRun.KEY + "smapicfg.1.passwordSMAPI.encoded=" + Base64Codec.encode("oldpass");
			// Block 1 gets its plain password back, followed by an encoded line of a password the
			// server refuses. If that stale line were used, block 1 would fail to authenticate and
			// the log counts below would be short.
			Files.writeString(dla.work.resolve("zvmdla.properties"), config.replace(DlaRun.KEY + "smapicfg.1.passwordSMAPI=******\n"
					+ DlaRun.KEY + "smapicfg.1.passwordSMAPI.encoded=" + Base64Codec.encode("secondpass"),
					DlaRun.KEY + "smapicfg.1.passwordSMAPI=secondpass\n" + stale));
			assertEquals(0, dla.run());
			// The second of these runs reads the lines that the first one wrote back, so
			// encoded-only reading is exercised too.
			assertEquals(0, dla.run());
			// The systems have not changed, so no new book replaces any of the three.
			assertEquals(books, DlaRun.files(dla.staging));
			for (String host : List.of("127.0.0.1", "127.0.0.2", "127.0.0.3")) {
				// split with limit -1 keeps trailing empty parts, so the part count minus one is
				// the match count: "xAyA" split on "A" gives 3 parts, so 2 matches. Here each host
				// needs 3, one for each run. ".*" does not cross a line end, so the host must be
				// on the same log line.
				assertEquals(3, dla.read("zvmdla.log").split("SUCCESSFUL_COMPLETION.*" + host.replace(".", "\\."), -1).length - 1, host);
			}
			assertTrue(!dla.read("zvmdla.properties").contains(stale));
			Document second = parse(dla.staging.resolve(books.get(1)));
			assertEquals(List.of("ZVM1-1-VM-TOKEN-ZVM", "ZVM2-1-VM-TOKEN-ZVM"), ids(second, "cdm:sys.zOS.ZVM"));
			assertEquals("ZVM1", text(second, "ZVM1-1-VM-TOKEN-ZVM", "cdm:Name"));
			// The second-level system's book names both systems; its ZVM2 runs on a guest, and
			// that guest runs on ZVM1.
			assertTrue(ids(second, "cdm:runsOn").contains("ZVM2-1-VM-TOKEN-ZVM>ZVM2-LPAR01-1-VM-TOKEN-VMGuest"));
			assertTrue(ids(second, "cdm:runsOn").contains("ZVM2-LPAR01-1-VM-TOKEN-VMGuest>ZVM1-1-VM-TOKEN-ZVM"));
		}
	}

	@Test
	void refreshBookHoldsTheCreateInsideTheRefresh() throws Exception {
		try (DlaRun dla = new DlaRun(temp)) {
			int port = dla.startFirstLevelSmapi();
			// Port 1 is left in the settings so the server can only be reached through -S.
			dla.set("portNumber", "1");
			// The SMAPI server only on the command line, and no DLFS settings at all (ftp=NONE).
			Path config = dla.work.resolve("zvmdla.properties");
			// Every line naming SMAPI or DLFS is dropped, so the server and its user and password
			// come only from the command line.
			Files.write(config, Files.readAllLines(config).stream().filter(line -> !line.contains("SMAPI") && !line.contains("DLFS"))
					.collect(Collectors.toList()));

			assertEquals(0, dla.run("-S", "127.0.0.1:" + port, "-U", "ZVMDLA", "-P", "zvmpass", "-T", "refresh"));
			List<String> books = DlaRun.files(dla.staging);
			assertEquals(1, books.size());
			// -T refresh gives a book whose name ends in ".refresh.xml".
			assertTrue(books.get(0).endsWith(".refresh.xml"), books.get(0));
			Document book = parse(dla.staging.resolve(books.get(0)));
			NodeList creates = book.getElementsByTagName("idml:create");
			assertEquals(1, creates.getLength());
			// There is exactly one create operation, and it sits directly inside the refresh
			// operation.
			assertEquals("idml:refresh", creates.item(0).getParentNode().getNodeName());
			assertEquals(List.of("ZVM1-1-VM-TOKEN-ZVM"), ids(book, "cdm:sys.zOS.ZVM"));

			// A second refresh book of the unchanged system differs only in its timestamp line: dropped.
			assertEquals(0, dla.run("-S", "127.0.0.1:" + port, "-U", "ZVMDLA", "-P", "zvmpass", "-T", "refresh"));
			// The staging folder still holds the first book only.
			assertEquals(books, DlaRun.files(dla.staging));
		}
	}

	@Test
	void plainPasswordsAreEncodedAndStillAuthenticate() throws Exception {
		try (DlaRun dla = new DlaRun(temp)) {
			dla.startFirstLevelSmapi();

			assertEquals(0, dla.run());
			String config = dla.read("zvmdla.properties");
			// The plain password is masked with six asterisks and followed at once by its encoded
			// line.
			assertTrue(config.contains(DlaRun.KEY + "passwordSMAPI=******\n"));
			assertTrue(config.contains(DlaRun.KEY + "passwordSMAPI.encoded=enZtcGFzcw==\n"));
			// The plain text is gone from the file, so the second run can only authenticate
			// through the encoded line.
			assertTrue(!config.contains("zvmpass"));

			assertEquals(0, dla.run());
			// Two completions in the log, one for each run, with no request error, show that the
			// encoded password is accepted.
			assertEquals(2, dla.read("zvmdla.log").split("SUCCESSFUL_COMPLETION", -1).length - 1);
			assertTrue(!dla.read("zvmdla.log").contains("SMAPI_REQUEST_ERROR"));
		}
	}
}

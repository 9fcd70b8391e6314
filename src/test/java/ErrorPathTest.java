/*
 * The first two tests expect a failed run: a refused password or a functional level below 540 must
 * give a non-zero exit code, an empty staging folder and a matching line in zvmdla.log. The third
 * test checks the command line: invalid option values print the usage and fail, and -v prints the
 * version and succeeds. The last test calls the memory size conversion directly in the test's own
 * JVM, with no server started.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The runs that must not write a book, the command line checks, and the memory size rules. */
class ErrorPathTest {
	@TempDir
	Path temp;

	@Test
	void wrongSmapiPasswordGivesNoBookAndTheReturnCodeInTheLog() throws Exception {
		try (DlaRun dla = new DlaRun(temp)) {
			dla.startFirstLevelSmapi();
			// The server answers with return code 8 when the user or the password does not match
			// its file.
			dla.set("passwordSMAPI", "wrong");

			assertNotEquals(0, dla.run());
			assertEquals(List.of(), DlaRun.files(dla.staging));
			assertTrue(dla.read("zvmdla.log").contains("SMAPI request Check_Authentication failed with return code 8"), dla.read("zvmdla.log"));
		}
	}

	@Test
	void apiLevelBelow540IsRefused() throws Exception {
		try (DlaRun dla = new DlaRun(temp)) {
			// The server sends apiLevel back as the reason code of Query_API_Functional_Level, and
			// 530 is below the 540 the program asks for.
			dla.startFirstLevelSmapi("apiLevel=530");

			assertNotEquals(0, dla.run());
			assertEquals(List.of(), DlaRun.files(dla.staging));
			assertTrue(dla.read("zvmdla.log").contains("SMAPI_VERSION_ERROR The SMAPI API functional level 530"), dla.read("zvmdla.log"));
		}
	}

	@Test
	void invalidOptionValuesPrintTheUsageAndFail() throws Exception {
		try (DlaRun dla = new DlaRun(temp)) {
			// The log shows the bad value in upper case.
			assertNotEquals(0, dla.run("-F", "gopher"));
			assertTrue(dla.output.contains("Usage Information"), dla.output);
			assertTrue(dla.read("zvmdla.log").contains("COMMAND_LINE_PARSE_ERROR Invalid command line value: GOPHER"));

			assertNotEquals(0, dla.run("-T", "update"));
			assertTrue(dla.output.contains("-F  Protocol Used for Transferring IDML Book"), dla.output);

			// -v is the one option here that ends with exit code 0.
			assertEquals(0, dla.run("-v"));
			assertTrue(dla.output.contains("version 1.1.0.0.2"), dla.output);
		}
	}

	@Test
	void memorySizesConvertToMegabytes() {
		// The flag is static and set in the test's own JVM before the request is built; only the
		// conversion is called, and no server is contacted.
		Gsv_Dla.suppressLogging = true;
		Gsv_SmapiConfigQueryRequest request = new Gsv_SmapiConfigQueryRequest("127.0.0.1", 44444, "user", "password");
		// Results are whole megabytes. 2097152B is 2097152 / 1048576 = 2, and 1536K is 1536 / 1024
		// = 1.5, kept as 1. A number without a unit counts as bytes, and text that is not a size
		// gives 0.
		assertEquals(2, request.convertMemorySizeString("2097152B"));
		assertEquals(1, request.convertMemorySizeString("1536K"));
		assertEquals(512, request.convertMemorySizeString("512M"));
		assertEquals(2048, request.convertMemorySizeString("2G"));
		assertEquals(3 * 1024 * 1024, request.convertMemorySizeString("3T"));
		assertEquals(1024 * 1024 * 1024, request.convertMemorySizeString("1P"));
		assertEquals(1, request.convertMemorySizeString("1048576"));
		assertEquals(0, request.convertMemorySizeString("lots"));
	}
}

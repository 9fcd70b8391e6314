/*
 * Both runs point portNumber at a free port where nothing listens, so Check_Authentication fails
 * and each run exits non-zero. The test compares what reaches zvmdla.log and zvmdla_trace.log at
 * the default settings with what reaches them once suppressLogging is true and traceLevel is 1.
 */
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The log and trace files of runs whose SMAPI server does not answer. */
class LoggingTest {
	@TempDir
	Path temp;

	@Test
	void errorsGoToTheLogUnlessSuppressedAndTracingToTheTraceFile() throws Exception {
		try (DlaRun dla = new DlaRun(temp)) {
			dla.set("portNumber", Integer.toString(DlaRun.freePort()));
			String error = "SMAPI_REQUEST_ERROR SMAPI request Check_Authentication to host 127.0.0.1 failed.";

			assertNotEquals(0, dla.run());
			assertTrue(dla.read("zvmdla.log").contains("ERROR Gsv_SmapiConfigQueryRequest query " + error), dla.read("zvmdla.log"));
			// At the default trace level, no TRACING lines are written.
			assertFalse(dla.read("zvmdla_trace.log").contains("TRACING"));

			dla.set("suppressLogging", "true");
			dla.set("traceLevel", "1");
			assertNotEquals(0, dla.run());
			// A split into 2 parts means one match, so the error text appears only once; the
			// second run added no error to the log.
			assertTrue(dla.read("zvmdla.log").split(error, -1).length == 2, dla.read("zvmdla.log"));
			String trace = dla.read("zvmdla_trace.log");
			assertTrue(trace.contains("INFO Gsv_Dla parseCommandLineArguments TRACING_FUNCTION_ENTRY Entry."), trace);
			// The failed query is traced leaving with return code -1.
			assertTrue(trace.contains("INFO Gsv_Dla query TRACING_FUNCTION_EXIT_RC Exit with return code -1."), trace);
		}
	}
}

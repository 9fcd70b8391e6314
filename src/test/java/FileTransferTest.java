import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Sending the book to an FTP server (Debian's pyftpdlib) through DLA_FileTransfer.sh. */
class FileTransferTest {
	@TempDir
	Path temp;

	DlaRun dlaWithFileStore(Path store, String password) throws Exception {
		DlaRun dla = new DlaRun(temp);
		dla.startFirstLevelSmapi();
		int ftpPort = DlaRun.freePort();
		dla.startFtp(ftpPort, "dlfs", "dlfspass", Files.createDirectories(store));
		dla.set("ftp", "FTP");
		dla.set("hostnameDLFS", "127.0.0.1:" + ftpPort);
		dla.set("useridDLFS", "dlfs");
		dla.set("passwordDLFS", password);
		dla.set("targetDirDLFS", "books");
		return dla;
	}

	@Test
	void newOrForcedBooksAreSentAndUnchangedOnesDropped() throws Exception {
		Path store = temp.resolve("store");
		try (DlaRun dla = dlaWithFileStore(store, "dlfspass")) {
			Path target = store.resolve("books");
			assertEquals(0, dla.run("-F", "none"));
			List<String> first = DlaRun.files(dla.staging);
			assertEquals(1, first.size());
			assertEquals(List.of(), DlaRun.files(target));

			assertEquals(0, dla.run());
			assertEquals(first, DlaRun.files(dla.staging));
			assertEquals(List.of(), DlaRun.files(target));

			assertEquals(0, dla.run("-f"));
			List<String> sent = DlaRun.files(dla.staging);
			assertEquals(1, sent.size());
			assertNotEquals(first, sent);
			assertEquals(sent, DlaRun.files(target));
			assertEquals(Files.readString(dla.staging.resolve(sent.get(0))), Files.readString(target.resolve(sent.get(0))));
		}
	}

	@Test
	void wrongFtpPasswordKeepsTheBook() throws Exception {
		Path store = temp.resolve("store");
		try (DlaRun dla = dlaWithFileStore(store, "wrong")) {
			assertEquals(0, dla.run());
			assertEquals(1, DlaRun.files(dla.staging).size());
			assertEquals(List.of(), DlaRun.files(store));
			assertTrue(dla.read("zvmdla.log").contains("FTP_ERROR"), dla.read("zvmdla.log"));
		}
	}
}

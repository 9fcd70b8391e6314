/*
 * Each test starts the SMAPI server and an FTP server on loopback through dlaWithFileStore, and
 * sets the DLFS keys so that books go into the books folder under the FTP root. The tests then
 * check which books stay in staging and which arrive at the target: unchanged books are dropped,
 * -f forces a new one, a second host adds its own, and a refused FTP login leaves the book in
 * staging.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Sending the book to an FTP server (Debian's pyftpdlib) through DLA_FileTransfer.sh. */
class FileTransferTest {
	@TempDir
	Path temp;

	/**
	 * Kept so a later addSmapi can reuse the same port on another loopback address.
	 */
	int smapiPort;

	DlaRun dlaWithFileStore(Path store, String password) throws Exception {
		DlaRun dla = new DlaRun(temp);
		smapiPort = dla.startFirstLevelSmapi();
		int ftpPort = DlaRun.freePort();
		// The FTP server serves store as its root, so with targetDirDLFS set to books the files
		// land in store/books.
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
			// With -F none the book stays in staging and nothing is sent.
			assertEquals(0, dla.run("-F", "none"));
			List<String> first = DlaRun.files(dla.staging);
			assertEquals(1, first.size());
			assertEquals(List.of(), DlaRun.files(target));

			// The system is unchanged, so no new book is written and nothing is sent.
			assertEquals(0, dla.run());
			assertEquals(first, DlaRun.files(dla.staging));
			assertEquals(List.of(), DlaRun.files(target));

			// A transfer script that writes more than a pipe holds still ends.
			Files.writeString(dla.work.resolve("DLA_FileTransfer.sh"), "\nseq 100000\n", StandardOpenOption.APPEND);
			// -f forces a new book and its transfer. The appended lines make the script print far
			// more than a pipe buffer holds, and the run must still finish within DlaRun's
			// 60-second limit.
			assertEquals(0, dla.run("-f"));
			List<String> sent = DlaRun.files(dla.staging);
			assertEquals(1, sent.size());
			assertNotEquals(first, sent);
			assertEquals(sent, DlaRun.files(target));
			// The sent file must match the staged one byte for byte.
			assertEquals(Files.readString(dla.staging.resolve(sent.get(0))), Files.readString(target.resolve(sent.get(0))));

			// A second host with no book of its own yet: its transfer leaves the first host's book in place.
			dla.addSmapi(1, "127.0.0.2", smapiPort, "zvm-second-level.properties", "ZVMDLA2", "secondpass");
			assertEquals(0, dla.run());
			List<String> both = DlaRun.files(dla.staging);
			assertEquals(2, both.size(), both.toString());
			// The first host's book keeps its name, and both books are at the target.
			assertEquals(sent.get(0), both.get(0));
			assertEquals(both, DlaRun.files(target));
		}
	}

	@Test
	void wrongFtpPasswordKeepsTheBook() throws Exception {
		Path store = temp.resolve("store");
		try (DlaRun dla = dlaWithFileStore(store, "wrong")) {
			// A failed transfer still ends with exit code 0. The book stays in staging, the store
			// stays empty and the log records FTP_ERROR.
			assertEquals(0, dla.run());
			assertEquals(1, DlaRun.files(dla.staging).size());
			assertEquals(List.of(), DlaRun.files(store));
			assertTrue(dla.read("zvmdla.log").contains("FTP_ERROR"), dla.read("zvmdla.log"));
		}
	}
}

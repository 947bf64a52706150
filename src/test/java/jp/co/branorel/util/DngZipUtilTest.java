/*
 * Checks that DngZipUtil.unzip extracts entries relative to the working folder and refuses an
 * entry whose path leads out of it.
 */
package jp.co.branorel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

/**
 * Runs in surefire's scratch working folder target/test-work.
 */
public class DngZipUtilTest {

	/**
	 * Folder entries end in "/" and hold no data; every other entry holds "text of " plus its
	 * name.
	 */
	static File zip(String name, String... entries) throws IOException {
		File f = new File(name);
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f))) {
			for (String e : entries) {
				out.putNextEntry(new ZipEntry(e));
				if (!e.endsWith("/")) {
					out.write(("text of " + e).getBytes());
				}
			}
		}
		return f;
	}

	@Test
	public void unzipExtractsFolderAndFileIntoWorkingFolder() throws IOException {
		new DngZipUtil().unzip(zip("ok.zip", "unzipped/", "unzipped/a.txt"));
		assertTrue(new File("unzipped").isDirectory());
		assertEquals("text of unzipped/a.txt", Files.readString(Paths.get("unzipped/a.txt")));
	}

	@Test(expected = ZipException.class)
	public void unzipRejectsEntryOutsideWorkingFolder() throws IOException {
		try {
			new DngZipUtil().unzip(zip("slip.zip", "../slipped.txt"));
		} finally {
			// Runs even when ZipException is thrown, proving nothing was written one level up, in
			// target.
			assertFalse(new File("../slipped.txt").exists());
		}
	}
}

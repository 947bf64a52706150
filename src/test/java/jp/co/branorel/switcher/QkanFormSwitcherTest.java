/*
 * Exercises QkanFormSwitcher on a format folder holding two user forms. execSwitch copies a
 * numbered form set into format after backing the originals up to format_backup, and restoreForm
 * moves them back only when the static isQexe flag is set. Each test starts with fresh originals
 * and no backup folder.
 */
package jp.co.branorel.switcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;

import jp.co.branorel.util.DngFileUtil;

/**
 * Runs in surefire's scratch working folder target/test-work.
 */
public class QkanFormSwitcherTest {

	QkanFormSwitcher switcher = new QkanFormSwitcher();

	/**
	 * Leftover folders from an earlier run are removed first, since all runs share one working
	 * folder.
	 */
	@Before
	public void layUsersForms() throws IOException {
		for (String dir : new String[]{"format", "format_backup"}) {
			if (new File(dir).exists()) {
				new DngFileUtil().delete(dir);
			}
		}
		new File("format").mkdir();
		Files.writeString(Paths.get("format/form1.txt"), "user's own 1");
		Files.writeString(Paths.get("format/form2.txt"), "user's own 2");
		// isQexe is static, so it is reset here to keep one test's setting out of the next.
		QkanFormSwitcher.isQexe = false;
	}

	static String read(String path) throws IOException {
		return Files.readString(Paths.get(path));
	}

	@Test
	public void switchToCertificateBacksUpOriginalsAndKeepsFirstBackup() throws IOException {
		switcher.execSwitch(1);
		assertTrue(read("format/form1.txt").startsWith("provision certificate form 1"));
		assertTrue(read("format/form2.txt").startsWith("provision certificate form 2"));
		assertEquals("user's own 1", read("format_backup/form1.txt"));
		switcher.execSwitch(0);
		assertTrue(read("format/form1.txt").startsWith("normal form 1"));
		// Set 1 was in format when switching to 0, yet the backup still holds the user's
		// originals, so a second switch must not overwrite the first backup.
		assertEquals("user's own 1", read("format_backup/form1.txt"));
		assertEquals("user's own 2", read("format_backup/form2.txt"));
	}

	@Test
	public void restoreAfterLaunchPutsOriginalsBack() throws IOException {
		switcher.execSwitch(1);
		QkanFormSwitcher.isQexe = true;
		switcher.restoreForm();
		assertEquals("user's own 1", read("format/form1.txt"));
		assertEquals("user's own 2", read("format/form2.txt"));
		// A full restore also removes the backup folder.
		assertFalse(new File("format_backup").exists());
	}

	@Test
	public void restoreWithoutLaunchLeavesFilesAsTheyAre() throws IOException {
		switcher.execSwitch(1);
		switcher.restoreForm();
		assertTrue(read("format/form1.txt").startsWith("provision certificate form 1"));
		assertEquals("user's own 1", read("format_backup/form1.txt"));
	}

	@Test
	public void restoreKeepsBackupThatCannotBeMovedBack() throws IOException {
		switcher.execSwitch(1);
		QkanFormSwitcher.isQexe = true;
		// With format moved away, moving the backup back fails, and the backup must then stay so
		// the originals are not lost.
		Files.move(Paths.get("format"), Paths.get("format_moved"));
		switcher.restoreForm();
		Files.move(Paths.get("format_moved"), Paths.get("format"));
		assertEquals("user's own 1", read("format_backup/form1.txt"));
		assertEquals("user's own 2", read("format_backup/form2.txt"));
	}

	@Test
	public void failedBackupStopsSwitchBeforeFormsAreOverwritten() throws IOException {
		// A plain file at format_backup makes the backup fail; the switch must throw before either
		// original is replaced.
		Files.writeString(Paths.get("format_backup"), "not a folder");
		try {
			switcher.execSwitch(1);
			fail("the switch went on without a backup");
		} catch (IOException expected) {
		}
		assertEquals("user's own 1", read("format/form1.txt"));
		assertEquals("user's own 2", read("format/form2.txt"));
	}
}

/*
 * Starts the RMSBackup MIDlet headless in MicroEmulator before each test and presses its form
 * commands through the emulator's display, as the phone would. It then checks the bytes of the
 * backup file, the restored record stores, the alerts and whether the MIDlet exited. Screen
 * changes and exit are observed by polling, so every check waits first. The layout helper builds
 * both the expected files and the input files in the file's encoding.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.*;

/**
 * Runs RMSBackup in MicroEmulator without a window and drives its commands as the phone would.
 */
public class RMSBackupTest {

	/**
	 * Leading int of a backup file; a file starting with any other int restores nothing.
	 */
	static final int SIGNATURE = 0x524D5300;
	/**
	 * Sits under the emulator's file system root for drive e:, so it is the same file as the
	 * form's default path.
	 */
	static final File FILE = new File(System.getProperty("user.home"), ".microemulator/filesystem/e:/RMSBackup.rms");

	Form form;

	@Before
	public void start() throws Exception {
		// Each test begins with no backup file, and the directories must exist because tests write
		// the file directly.
		FILE.getParentFile().mkdirs();
		FILE.delete();
		Headless.main(new String[] {"--rms", "memory", "--impl", "org.microemu.cldc.file.FileSystem",
				"--appclassloader", "system", "--propertiesjad", "src/main/jad/RMSBackup.jad", "RMSBackup"});
		// await gives up silently after about five seconds, so if startup stalls the cast below
		// fails.
		await(() -> running() && current() instanceof Form);
		form = (Form) current();
	}

	@Test
	public void startShowsFormWithDefaultFile() {
		assertEquals("RMSBackup", form.getTitle());
		TextField archive = (TextField) form.get(0);
		assertEquals("Archivo:", archive.getLabel());
		assertEquals("/e:/RMSBackup.rms", archive.getString());
	}

	@Test
	public void backupWritesEveryStoreAndExits() throws Exception {
		// A 100-byte file already present shows that the backup replaces the file instead of
		// appending to it.
		Files.write(FILE.toPath(), new byte[100]);
		RecordStore a = RecordStore.openRecordStore("a", true);
		a.addRecord(new byte[] {1, 2}, 0, 2);
		a.addRecord(new byte[] {3}, 0, 1);
		a.deleteRecord(1);
		a.closeRecordStore();
		RecordStore b = RecordStore.openRecordStore("b", true);
		b.addRecord(new byte[] {9}, 0, 1);
		b.closeRecordStore();
		String[] names = RecordStore.listRecordStores();
		assertEquals(2, names.length);
		// Section for a: name, next ID 3, then ID 1 marked '-' as deleted, then ID 2 marked '+'
		// with length 1 and byte 3.
		byte[] sectionA = layout("a", 3, 1, '-', 2, '+', 1, new byte[] {3});
		byte[] sectionB = layout("b", 2, 1, '+', 1, new byte[] {9});

		press("Backup");

		// The expected sections follow whatever order listRecordStores reported.
		boolean aFirst = names[0].equals("a");
		assertArrayEquals(layout(SIGNATURE, 2, aFirst ? sectionA : sectionB, aFirst ? sectionB : sectionA),
				Files.readAllBytes(FILE.toPath()));
		assertExited();
	}

	@Test
	public void restoreRecreatesStoresWithTheirIds() throws Exception {
		// Store a already holds five records, so the restore must replace it rather than add to
		// it.
		RecordStore old = RecordStore.openRecordStore("a", true);
		for (int i = 0; i < 5; i++)
			old.addRecord(new byte[] {5}, 0, 1);
		old.closeRecordStore();
		// For store a the next ID is 4 and ID 2 is deleted; store b holds one record of length 0.
		Files.write(FILE.toPath(), layout(SIGNATURE, 2, "a", 4, 1, '+', 2, new byte[] {1, 2}, 2, '-', 3, '+', 1, new byte[] {7},
				"b", 2, 1, '+', 0, new byte[0]));

		press("Restaurar");

		assertExited();
		RecordStore a = RecordStore.openRecordStore("a", false);
		assertEquals(4, a.getNextRecordID());
		assertEquals(2, a.getNumRecords());
		assertArrayEquals(new byte[] {1, 2}, a.getRecord(1));
		assertArrayEquals(new byte[] {7}, a.getRecord(3));
		// ID 2 was marked '-', so it must stay absent even though IDs 1 and 3 exist.
		try {
			a.getRecord(2);
			fail("deleted ID 2 came back");
		} catch (InvalidRecordIDException expected) {
		}
		a.closeRecordStore();
		RecordStore b = RecordStore.openRecordStore("b", false);
		assertEquals(1, b.getNumRecords());
		assertEquals(0, b.getRecordSize(1));
		b.closeRecordStore();
	}

	@Test
	public void failuresShowAlertAndReturnToForm() throws Exception {
		// Record length 200 with no data after it leaves the file too short.
		Files.write(FILE.toPath(), layout(SIGNATURE, 1, "a", 2, 1, '+', 200));
		press("Restaurar");
		assertAlert("Archivo no v\u00e1lido");
		// Deleting throws while the failed restore still holds the store open.
		RecordStore.deleteRecordStore("a");

		TextField archive = (TextField) form.get(0);
		// For a missing file and an empty path only the alert's title is checked.
		archive.setString("/e:/missing.rms");
		press("Restaurar");
		assertAlert(null);

		archive.setString("");
		press("Backup");
		assertAlert(null);

		archive.setString("/e:/RMSBackup.rms");
		// With a deleted above and an unknown signature, exiting with no stores shows that nothing
		// was restored.
		Files.write(FILE.toPath(), layout(0x12345678, 1, "c", 1));
		press("Restaurar");
		assertExited();
		assertNull(RecordStore.listRecordStores());
	}

	@Test
	public void aboutReturnsToFormAndExitQuits() throws Exception {
		press("Acerca de");
		await(() -> current() instanceof Alert);
		Alert about = (Alert) current();
		assertEquals("Acerca de", about.getTitle());
		assertEquals("RMSBackuper\r\nSample A.A.\r\nt. Sampletown, 2007", about.getString());
		dismiss(about);

		press("Salir");
		assertExited();
	}

	/**
	 * Requires the MIDlet to be alive with the exception title showing, then returns to the form.
	 */
	void assertAlert(String message) throws Exception {
		await(() -> current() instanceof Alert);
		assertTrue(running());
		Alert alert = (Alert) current();
		assertEquals("Excepci\u00f3n:", alert.getTitle());
		if (message != null)
			assertEquals(message, alert.getString());
		dismiss(alert);
	}

	/**
	 * Dismisses through the display's command handling, as the alert's dismiss key would.
	 */
	void dismiss(Alert alert) throws Exception {
		display().commandAction(Alert.DISMISS_COMMAND, alert);
		await(() -> current() == form);
		assertSame(form, current());
	}

	/**
	 * Reads the form's commands by reflection and fires the first command whose label matches.
	 */
	void press(String label) throws Exception {
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		commands.setAccessible(true);
		for (Object command : (Vector) commands.invoke(form))
			if (((Command) command).getLabel().equals(label)) {
				display().commandAction((Command) command, form);
				return;
			}
		fail("no command " + label);
	}

	static void assertExited() throws Exception {
		await(() -> !running());
		assertFalse(running());
	}

	/**
	 * Polls up to 100 times at 50 ms, about five seconds, and never fails by itself; callers check
	 * again afterward.
	 */
	static void await(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 100 && !condition.call(); i++)
			Thread.sleep(50);
	}

	static boolean running() {
		return MIDletBridge.getCurrentMIDlet() instanceof RMSBackup;
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	static Displayable current() {
		return display().getCurrent();
	}

	/** The backup file's fields in order: an Integer as int, a Character as char, a String as UTF. */
	static byte[] layout(Object... fields) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// Byte arrays are written raw with no length prefix, while writeUTF puts a two-byte length
		// first.
		for (Object field : fields)
			if (field instanceof Integer)
				out.writeInt((Integer) field);
			else if (field instanceof Character)
				out.writeChar((Character) field);
			else if (field instanceof String)
				out.writeUTF((String) field);
			else
				out.write((byte[]) field);
		return bytes.toByteArray();
	}
}

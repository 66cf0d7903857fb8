/*
 * Tests the script-folder watcher through real files, then the Quick menu item, the Preferences
 * dialog and ScriptCumulus.selectFile through their modal dialogs. Each modal call runs on a
 * separate thread, because it blocks until closed. Meanwhile the test thread finds the dialog by
 * title with Support.waitForDialog, fills it in or clicks it, then joins the thread with a 10 s
 * limit and checks that it has ended.
 */
package com.zaldaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.canto.cumulus.ui.Application;
import com.canto.cumulus.ui.Menu;
import com.canto.cumulus.ui.MenuItem;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The script-folder watcher, the Quick menu prompt and the Preferences panel. */
public class UiTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void setUp() {
		Support.closeWindows();
	}

	/**
	 * Polls up to 150 times, 100 ms apart, for about 15 s in all. It returns the last content
	 * read, so on timeout the assertion shows what the file actually held.
	 */
	static String waitForContent(File f, String sExpected) throws Exception {
		String s = "";
		for (int i = 0; i < 150 && !s.equals(sExpected); i++) {
			Thread.sleep(100);
			if (f.exists()) s = new String(Files.readAllBytes(f.toPath()), "UTF-8");
		}
		return s;
	}

	static void write(File f, String s) throws Exception {
		FileWriter w = new FileWriter(f);
		w.write(s);
		w.close();
	}

	@Test
	public void scriptWatcherAnswersEachScriptFileInTheResultFolder() throws Exception {
		QuickScriptejp ejp = Support.plugin();
		File fScripts = tmp.newFolder("scripts");
		File fResults = tmp.newFolder("results");
		String sFolders = "#" + fScripts + "#" + fResults;
		// A missing script folder, a missing result folder and zero seconds each give their own
		// error. Stopping a watcher that is not running answers OK.
		assertTrue(ejp.executeScriptingCommand("startScriptWatcher#" + tmp.getRoot() + "/none#" + fResults + "#1").startsWith("ERROR:Scriptfolder does not exist"));
		assertTrue(ejp.executeScriptingCommand("startScriptWatcher#" + fScripts + "#" + tmp.getRoot() + "/none#1").startsWith("ERROR:Resultfolder does not exist"));
		assertTrue(ejp.executeScriptingCommand("startScriptWatcher" + sFolders + "#0").startsWith("ERROR:invalid number of seconds"));
		assertEquals("OK - Watcher was not running", ejp.executeScriptingCommand("stopScriptWatcher"));

		// Both scripts exist before the watcher starts, so its first scan finds them.
		write(new File(fScripts, "one.txt"), "getVersion\ncountRecordCollections\n");
		write(new File(fScripts, "three.txt"), "getVersion\nbogus\ngetVersion\n");
		assertEquals("OK - watch scriptfolder started", ejp.executeScriptingCommand("startScriptWatcher" + sFolders + "#1"));
		// Each result file has the script's name, in the result folder, and holds the answers
		// joined by "\r" with none after the last. With no windows open, the count is 0. three.txt
		// stops at the unknown instruction, so its second getVersion is never answered.
		assertEquals("QuickScript 6.6\r0", waitForContent(new File(fResults, "one.txt"), "QuickScript 6.6\r0"));
		String sStopped = "QuickScript 6.6\rERROR:unknown command-bogus";
		assertEquals(sStopped, waitForContent(new File(fResults, "three.txt"), sStopped));
		assertEquals("OK - Watcher stopped", ejp.executeScriptingCommand("stopScriptWatcher"));
		// Without "delete", answered script files stay in place; with "#1#delete", two.txt is
		// removed once it has been answered.
		assertTrue(new File(fScripts, "one.txt").exists());

		File fTwo = new File(fScripts, "two.txt");
		write(fTwo, "getVersion\n");
		assertEquals("OK - watch scriptfolder started", ejp.executeScriptingCommand("startScriptWatcher" + sFolders + "#1#delete"));
		assertEquals("QuickScript 6.6", waitForContent(new File(fResults, "two.txt"), "QuickScript 6.6"));
		assertEquals("OK - Watcher stopped", ejp.executeScriptingCommand("stopScriptWatcher"));
		assertFalse(fTwo.exists());
	}

	/** Runs the host's action of a menu item on a thread of its own, as its modal dialogs block. */
	static Thread clickLater(final MenuItem mi) {
		Thread t = new Thread() {
			public void run() {
				mi.getActionHandler().handleAction(new ActionEvent(mi, ActionEvent.ACTION_PERFORMED, mi.getActionCommand()));
			}
		};
		t.start();
		return t;
	}

	@Test
	public void quickMenuItemPromptsRunsAndShowsTheAnswer() throws Exception {
		QuickScriptejp ejp = Support.plugin();
		Menu m = Application.getInstance().getMenuBar().getMenu("Quick");
		MenuItem mi = m.getMenuItem(m.countMenuItems() - 1);
		// The plug-in created here is the handler of the Quick menu's last item.
		assertSame(ejp, mi.getActionHandler());
		Thread t = clickLater(mi);
		JDialog d = Support.waitForDialog("Input");
		final JTextField field = Support.find(d, JTextField.class);
		// The text is set on the event thread, the thread Swing components are meant to be used
		// from.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				field.setText("getVersion");
			}
		});
		Support.click(d, "OK");
		// The answer appears as the message of a second dialog, titled "Result".
		d = Support.waitForDialog("Result");
		assertEquals("QuickScript 6.6", Support.find(d, JOptionPane.class).getMessage());
		Support.click(d, "OK");
		t.join(10000);
		assertFalse(t.isAlive());
	}

	@Test
	public void preferencesShowThePanelWithTheDemoTextAndInstructionSet() throws Exception {
		// Empty input runs the host's start with no script lines. Item 1 of the Edit menu then
		// opens the Preferences dialog, whose text begins with the demo notice and lists the
		// instructions with examples.
		HostTest.start("");
		Support.openCatalog(tmp.getRoot(), "demo");
		Menu m = Application.getInstance().getMenuBar().getMenu("Edit");
		Thread t = clickLater(m.getMenuItem(1));
		JDialog d = Support.waitForDialog("Preferences");
		String s = Support.find(d, JTextArea.class).getText();
		assertTrue(s, s.startsWith("QuickScript 6.6 - demo-version:"));
		assertTrue(s, s.contains("Instructionset"));
		assertTrue(s, s.contains("getFieldValue#demo#0#Notes"));
		Support.click(d, "OK");
		t.join(10000);
		assertFalse(t.isAlive());
	}

	/** Picks f in the file chooser that selectFile shows, or cancels it when f is null. */
	static File selectFile(final File fFolder, final File f) throws Exception {
		// A one-element array lets the anonymous thread hand its result back to this method.
		final File[] af = new File[1];
		Thread t = new Thread() {
			public void run() {
				af[0] = new ScriptCumulus().selectFile("Pick a file", fFolder.getPath());
			}
		};
		t.start();
		final JFileChooser chooser = Support.find(Support.waitForDialog("Pick a file"), JFileChooser.class);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Cancelling makes selectFile answer null; approving makes it answer the chosen
				// file.
				if (f == null) {
					chooser.cancelSelection();
				} else {
					chooser.setSelectedFile(f);
					chooser.approveSelection();
				}
			}
		});
		// If the thread has not finished within 10 s, af[0] is still null.
		t.join(10000);
		return af[0];
	}

	@Test
	public void selectFileAnswersTheChosenFileOrNull() throws Exception {
		File f = tmp.newFile("picked.txt");
		assertEquals(f, selectFile(tmp.getRoot(), f));
		assertEquals(null, selectFile(tmp.getRoot(), null));
	}
}

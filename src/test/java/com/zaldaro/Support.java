/*
 * Provides the shared setup the tests call: opening catalogs and cataloguing generated PNG files
 * through the host, running host menu items, and finding and clicking Swing dialogs by title and
 * button text. Window teardown works by removing catalogs until the host's window count reaches
 * zero. The background thread is started in the static initializer, so it runs from the first use
 * of this class until the JVM exits. It counts each message it dismisses in iDemoShown.
 */
package com.zaldaro;

import com.canto.cumulus.CatalogCollection;
import com.canto.cumulus.MultiCatalogCollection;
import com.canto.cumulus.ejp.EJPContext;
import com.canto.cumulus.ui.Application;
import com.canto.cumulus.ui.Menu;
import com.canto.cumulus.ui.MenuItem;
import com.canto.cumulus.ui.RecordCollection;
import com.canto.cumulus.ui.RecordCollections;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test helpers. The stand-in's licence registry refuses, so once a window is open every
 * instruction shows the demo message: a daemon thread here closes it, as a user would.
 */
class Support {
	/**
	 * Increased only by the dialog thread; HostTest compares its value before and after an
	 * instruction.
	 */
	static int iDemoShown = 0;

	static {
		// Every 100 ms, looks for a visible dialog titled "Message" whose option pane begins with
		// the demo text, then counts it and presses OK.
		Thread t = new Thread() {
			public void run() {
				while (true) {
					JDialog d = findDialog("Message");
					JOptionPane pane = (d == null) ? null : find(d, JOptionPane.class);
					if (pane != null && String.valueOf(pane.getMessage()).startsWith("QuickScript 6.6 - demo-version")) {
						iDemoShown++;
						click(d, "OK");
					}
					try { Thread.sleep(100); } catch (InterruptedException e) { return; }
				}
			}
		};
		// Daemon, so the endless loop does not keep the JVM alive after the tests end.
		t.setDaemon(true);
		t.start();
	}

	/** A fresh plug-in, started by the host as at its start. */
	static QuickScriptejp plugin() {
		QuickScriptejp ejp = new QuickScriptejp();
		ejp.initialize(new EJPContext());
		return ejp;
	}

	/** Closes every collection window through the host. */
	static void closeWindows() {
		// The only change inside the loop is removing window 0's catalogs, so the outer loop ends
		// only if the host drops a window once its last catalog is removed.
		RecordCollections rcs = Application.getInstance().getRecordCollections();
		while (rcs.countRecordCollections() > 0) {
			MultiCatalogCollection m = rcs.getRecordCollection(0).getMultiCatalogCollection();
			while (m.countCatalogs() > 0) m.removeCatalogCollection(m.getCatalogCollection(0));
		}
	}

	/** A catalog file declaring one field of each type. */
	static File writeCatalog(File fFolder, String sName) throws Exception {
		// Writes sName.txt, replacing any earlier file. Each line holds a field name and a number
		// separated by a tab, and RecordTest uses these field names.
		File f = new File(fFolder, sName + ".txt");
		FileWriter w = new FileWriter(f);
		w.write("Notes\t0\nFlag\t1\nCount\t2\nPrice\t3\nShot\t4\nData\t5\nPhoto\t6\nStatus\t7\nVoice\t8\n");
		w.close();
		return f;
	}

	/** That catalog opened in a new window through the host. */
	static RecordCollection openCatalog(File fFolder, String sName) throws Exception {
		// The catalog file is rewritten before each window opens, so every window starts from the
		// same field list.
		return Application.getInstance().newRecordCollection(writeCatalog(fFolder, sName));
	}

	/**
	 * Writes a black RGB PNG of the given size, replacing any file of that name, so tests can
	 * change an image's size in place.
	 */
	static File image(File fFolder, String sName, int iW, int iH) throws Exception {
		File f = new File(fFolder, sName);
		ImageIO.write(new BufferedImage(iW, iH, BufferedImage.TYPE_INT_RGB), "png", f);
		return f;
	}

	/** Catalogs the image through the host, as a user dropping the file on the window would. */
	static File catalogImage(RecordCollection rc, File fFolder, String sName, int iW, int iH) throws Exception {
		File f = image(fFolder, sName, iW, iH);
		// The image goes into the first catalog of the window.
		CatalogCollection cc = rc.getMultiCatalogCollection().getCatalogCollection(0);
		cc.catalogAsset(f);
		return f;
	}

	/**
	 * Runs, on the calling thread, the first item of the menu whose name starts with sItem, and
	 * throws IllegalArgumentException if no item matches.
	 */
	static void hostItem(String sMenu, String sItem) {
		Menu m = Application.getInstance().getMenuBar().getMenu(sMenu);
		for (int i = 0; i < m.countMenuItems(); i++) {
			MenuItem mi = m.getMenuItem(i);
			if (mi.getName().startsWith(sItem)) {
				mi.getActionHandler().handleAction(new ActionEvent(mi, ActionEvent.ACTION_PERFORMED, mi.getActionCommand()));
				return;
			}
		}
		throw new IllegalArgumentException(sItem);
	}

	/**
	 * Returns the first visible JDialog with exactly this title, or null.
	 */
	static JDialog findDialog(String sTitle) {
		Window[] aw = Window.getWindows();
		for (int i = 0; i < aw.length; i++) {
			if (aw[i] instanceof JDialog && aw[i].isVisible() && sTitle.equals(((JDialog) aw[i]).getTitle())) return (JDialog) aw[i];
		}
		return null;
	}

	/**
	 * Tries 200 times, 100 ms apart, for about 20 s in all, before failing.
	 */
	static JDialog waitForDialog(String sTitle) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			JDialog d = findDialog(sTitle);
			if (d != null) return d;
			Thread.sleep(100);
		}
		throw new AssertionError("no dialog " + sTitle);
	}

	/**
	 * Searches depth-first and returns the first component of the type at any depth, or null.
	 */
	static <T> T find(Container c, Class<T> cls) {
		Component[] ac = c.getComponents();
		for (int i = 0; i < ac.length; i++) {
			if (cls.isInstance(ac[i])) return cls.cast(ac[i]);
			if (ac[i] instanceof Container) {
				T t = find((Container) ac[i], cls);
				if (t != null) return t;
			}
		}
		return null;
	}

	/**
	 * Presses the first matching button on the event thread and waits for the click to finish; a
	 * match at this level returns at once.
	 */
	static void click(Container c, final String sText) {
		Component[] ac = c.getComponents();
		for (int i = 0; i < ac.length; i++) {
			if (ac[i] instanceof AbstractButton && sText.equals(((AbstractButton) ac[i]).getText())) {
				final AbstractButton b = (AbstractButton) ac[i];
				try {
					SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
							b.doClick();
						}
					});
				} catch (Exception e) {
					// invokeAndWait throws checked exceptions, which are wrapped here so callers
					// need no throws clause.
					throw new RuntimeException(e);
				}
				return;
			}
			if (ac[i] instanceof Container) click((Container) ac[i], sText);
		}
	}
}

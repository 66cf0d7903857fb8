// Stand-in for the host's API (see README), which no registry serves: written here from the plug-in's calls.
package com.canto.cumulus.ui;

import com.canto.cumulus.CatalogCollection;
import com.canto.cumulus.Categories;
import com.canto.cumulus.MultiCatalogCollection;
import com.canto.cumulus.Pack;
import com.canto.cumulus.Server;
import com.canto.cumulus.ejp.EJP;
import com.canto.cumulus.ejp.EJPContext;
import com.canto.cumulus.modules.ejpregistries.EJPPreferencePanel;
import com.canto.cumulus.ui.event.ActionHandler;

import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * The one host: a desktop client (type 1) with its collection windows and menus. main() is the
 * host's start: it loads the plug-in, shows the menus where a display exists and passes each line
 * of standard input to the plug-in, as a script would, printing each answer on a line.
 */
public class Application {
	private static Application application;

	ArrayList<RecordCollection> vWindows = new ArrayList<RecordCollection>();
	MenuBar menuBar = new MenuBar();
	EJP ejp;

	public static synchronized Application getInstance() {
		if (application == null) application = new Application();
		return application;
	}

	private Application() {
		Menu edit = new Menu("Edit");
		MenuItem mi = new MenuItem("Select All\tCtrl+A");
		mi.setActionHandler(new ActionHandler() {
			public void handleAction(ActionEvent e) {
				selectAll();
			}
		});
		edit.addMenuItem(mi);
		mi = new MenuItem("Preferences...");
		mi.setActionHandler(new ActionHandler() {
			public void handleAction(ActionEvent e) {
				showPreferences();
			}
		});
		edit.addMenuItem(mi);
		menuBar.addMenu(edit);
	}

	public int getApplicationType() {
		return 1;
	}

	/** The windows still open: a window closes when its last catalog goes. */
	synchronized ArrayList<RecordCollection> openWindows() {
		for (int i = vWindows.size() - 1; i >= 0; i--) {
			if (vWindows.get(i).getMultiCatalogCollection().countCatalogs() == 0) vWindows.remove(i);
		}
		return vWindows;
	}

	public RecordCollections getRecordCollections() {
		return new RecordCollections(this);
	}

	/** The newest window still open, null when none. */
	public RecordCollection getCurrentRecordCollection() {
		ArrayList<RecordCollection> v = openWindows();
		return v.isEmpty() ? null : v.get(v.size() - 1);
	}

	public RecordCollection newRecordCollection(File fCatalog) throws IOException {
		return newRecordCollection(null, CatalogCollection.open(fCatalog));
	}

	/** A new window holding that one catalog with all its records found; it becomes current. */
	public synchronized RecordCollection newRecordCollection(Server server, CatalogCollection cc) {
		RecordCollection rc = new RecordCollection(new MultiCatalogCollection(cc));
		vWindows.add(rc);
		return rc;
	}

	public MenuBar getMenuBar() {
		return menuBar;
	}

	/** Selects every found record and every category of the current window. */
	void selectAll() {
		RecordCollection rc = getCurrentRecordCollection();
		if (rc == null) return;
		MultiCatalogCollection m = rc.getMultiCatalogCollection();
		m.selectAll();
		rc.vSelectedCategories.clear();
		for (int i = 0; i < m.countCatalogs(); i++) {
			Categories cats = m.getCatalogCollection(i).getCategories();
			for (int k = 0; k < cats.countCategories(); k++) rc.vSelectedCategories.add(cats.getCategory(k));
		}
	}

	/** A dialog holding the loaded plug-in's panel; OK saves its preferences. */
	void showPreferences() {
		if (ejp == null) return;
		EJPPreferencePanel pref = ejp.getPreferencePanel();
		int i = JOptionPane.showConfirmDialog(null, pref.getPanel(new Pack()), "Preferences", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
		if (i == JOptionPane.OK_OPTION) pref.savePreferences();
	}

	/** A window whose Swing menu bar mirrors the host's menus. */
	JFrame showWindow() {
		JFrame frame = new JFrame("Catalogue host (stand-in)");
		JMenuBar bar = new JMenuBar();
		for (int i = 0; i < menuBar.countMenus(); i++) {
			Menu m = menuBar.getMenu(i);
			JMenu menu = new JMenu(m.getName());
			for (int k = 0; k < m.countMenuItems(); k++) {
				final MenuItem mi = m.getMenuItem(k);
				JMenuItem item = new JMenuItem(mi.getName().replace('\t', ' '));
				item.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						mi.getActionHandler().handleAction(new ActionEvent(mi, ActionEvent.ACTION_PERFORMED, mi.getActionCommand()));
					}
				});
				menu.add(item);
			}
			bar.add(menu);
		}
		frame.setJMenuBar(bar);
		frame.getContentPane().add(new JLabel("  Instructions are read from standard input."));
		frame.setSize(480, 240);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setVisible(true);
		return frame;
	}

	public static void main(String[] args) throws Exception {
		run(args);
		System.exit(0);
	}

	/** main() without the exit: args[0] names the plug-in class (default com.zaldaro.QuickScriptejp). */
	public static void run(String[] args) throws Exception {
		Application app = getInstance();
		app.ejp = (EJP) Class.forName(args.length > 0 ? args[0] : "com.zaldaro.QuickScriptejp").newInstance();
		app.ejp.initialize(new EJPContext());
		JFrame frame = GraphicsEnvironment.isHeadless() ? null : app.showWindow();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String sLine;
		while ((sLine = in.readLine()) != null) System.out.println(app.ejp.executeScriptingCommand(sLine));
		if (frame != null) frame.dispose();
	}
}

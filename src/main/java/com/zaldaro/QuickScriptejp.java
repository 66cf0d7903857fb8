/*
 * Bridges external scripts to a running Cumulus client. Each text command is split on '#', and its
 * first token is mapped to a branch by cmdToInt. The remaining tokens are resolved to a record
 * collection, catalog, record or category, and the work is then handed to a ScriptCumulus helper
 * created on first use, or done directly against the Cumulus API. Every reply is a string, and
 * failures come back as text starting with "ERROR" rather than as exceptions. initialize must run
 * first because it fills the menu tables that doMenuItem and getMenuItems read. Most commands
 * write the shared cuRecordCollection field and getCatalogName reads it, so a collection is always
 * resolved before its catalog name.
 */
package com.zaldaro;

import com.canto.cumulus.Catalog;
import com.canto.cumulus.CatalogCollection;
import com.canto.cumulus.Categories;
import com.canto.cumulus.Category;
import com.canto.cumulus.CumulusSession;
import com.canto.cumulus.Pack;
import com.canto.cumulus.Record;
import com.canto.cumulus.Server;
import com.canto.cumulus.ejp.AbstractGenericEJP;
import com.canto.cumulus.ejp.EJPContext;
import com.canto.cumulus.modules.ModuleRegistry;
import com.canto.cumulus.modules.ejpregistries.EJPPreferencePanel;
import com.canto.cumulus.ui.Application;
import com.canto.cumulus.ui.CategoryCollection;
import com.canto.cumulus.ui.Menu;
import com.canto.cumulus.ui.MenuBar;
import com.canto.cumulus.ui.MenuItem;
import com.canto.cumulus.ui.RecordCollection;
import com.canto.cumulus.ui.event.ActionHandler;

import java.awt.event.ActionEvent;
import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Serves as the Cumulus plug-in entry object and also as the action handler of its own menu item;
 * state kept between commands lives in the fields below.
 */
public class QuickScriptejp extends AbstractGenericEJP implements ActionHandler {

	
	/**
	 * Created on the first executeScriptingCommand call and then reused; it is given this object
	 * through its myejp field.
	 */
	protected ScriptCumulus scriptCumulus = null;
	/**
	 * Cached result of checkLic; -100 means no check has run yet, 0 means the license probe
	 * failed, and any other value is returned as it is.
	 */
	protected int		iLicense = -100;
	/**
	 * True while a folder watcher should run; set by startScriptWatcher and cleared by
	 * stopScriptWatcher, which also passes the new value to myAutoItem.
	 */
	protected boolean	bWatcher = false;
	/**
	 * Folders handed to AutoItem by runWatcher; startScriptWatcher assigns them from its tokens
	 * before validating them, so a start that fails still leaves the new values here.
	 */
	protected String	sWatchScriptFolder = "";
	protected String	sWatchResultFolder = "";
	/**
	 * Seconds between watcher passes; startScriptWatcher only launches a watcher when the parsed
	 * value is above zero.
	 */
	protected int		iSleep = 60;
	/**
	 * Set when startScriptWatcher gets a fourth token equal to "delete", ignoring case; any other
	 * token, or no token, clears it.
	 */
	protected boolean bDelete = false;
	/**
	 * The watcher started most recently; each runWatcher call replaces it.
	 */
	public  AutoItem		myAutoItem;
	/**
	 * Maps a flattened menu path such as "File-Open..." to its MenuItem; loadMenu fills it during
	 * initialize, and doMenuItem and getMenuItems read it.
	 */
	public Hashtable	hMenuItems;
	/**
	 * Maps each menu item's command number, boxed as an Integer, to its flattened path key in
	 * hMenuItems, so that doMenuItem can accept "idN" as well as a name.
	 */
	public Hashtable	hMenuItemsID;
	
	Pack prefs = null;
	CumulusSession cuSession = null;
	
	CatalogCollection cuCollection = null;
	Server cuServer = null;
	/**
	 * Record collection chosen by the command now running; almost every branch overwrites it
	 * before use, and getCatalogName reads it to resolve "?".
	 */
	RecordCollection cuRecordCollection = null;
	/**
	 * Module number passed to the allocate-and-release probe in checkLic; it is also returned as
	 * the license value when the probe succeeds.
	 */
	public final int iLic = 260;
	/**
	 * Compared as a yyyyMMdd string with today's date in checkLic; until today sorts after it,
	 * checkLic reports 100 without asking the module registry.
	 */
	private final String sDemo = "20050430";
	/**
	 * Used as the title of the menu item added in initialize, as the reply to getVersion and as
	 * the first line of the demo notice.
	 */
	String sVersion = "QuickScript 6.6";
	protected JFrame aFrame;
	
	/**
	 * Holds the element bodies collected by parseXMLtoVector, one string per ELEMENT block.
	 */
	protected Vector vHTMLitems = new Vector();
	protected String sPackName = "QUICKSCRIPT";
	/**
	 * Empty QUICKSCRIPT skeleton with carriage-return line ends; parseXMLtoVector finds no ELEMENT
	 * blocks in it and returns an empty vector.
	 */
	protected String sDefault = "<QUICKSCRIPT>\r"+
								"</QUICKSCRIPT>\r";

	
//--------------------------------------------------------------------------
	public QuickScriptejp(){}
	
	public String getID(){
		// The identifier equals this class's fully qualified name.
		return "com.zaldaro.QuickScriptejp";
	}
	//--------------------------------------------------------------------------
	public String getName(){
		return "QuickScript";
	}
	//--------------------------------------------------------------------------
	public String getPack()
	{
		return "QuickScript";
	}
	//--------------------------------------------------------------------------
	public void close(){
	}


//--------------------------------------------------------------------------
	public int checkLic(){
		// Only the first successful check does any work; later calls return the cached iLicense. A
		// result of 0 is what executeScriptingCommand treats as demo mode.
		if (iLicense==-100) {
			// yyyyMMdd strings sort in date order, so the plain compareTo with sDemo works as a
			// date comparison; if today sorts equal or earlier, the demo window is still open.
			DateFormat dfFormat = new SimpleDateFormat("yyyyMMdd");
			String ss = dfFormat.format(new Date());
			if (ss.compareTo(sDemo)<=0){
				iLicense = 100;
				return iLicense;
			}
			int i;
			try {
				// The application type only selects one of the two branches below, and both run
				// the same allocate-then-release probe.
				i=Application.getInstance().getApplicationType();
				
				// The license is requested for the session of the current record collection; if
				// there is no usable current collection, the exception that follows is handled by
				// the catch below.
				RecordCollection rcoll = Application.getInstance().getCurrentRecordCollection();
				CumulusSession ses=rcoll.getCumulusSession(); 
				if ((3==i)||(2==i)) { //'server alleen
					// The license is released right after it is allocated, so the call only tests
					// that one can be taken; success caches iLic and failure caches 0.
					if (ModuleRegistry.getInstance().allocateModuleLicense(ses, iLic)){
						ModuleRegistry.getInstance().releaseModuleLicense(ses, iLic);
						iLicense = iLic;
					} else {
						iLicense = 0;
					}
				} else { //'internet&winsie
					if (ModuleRegistry.getInstance().allocateModuleLicense(ses, iLic)){
						ModuleRegistry.getInstance().releaseModuleLicense(ses, iLic);
						iLicense = iLic;
					} else {
						iLicense = 0;
					}
				}
				return iLicense;
			} catch (Exception e){
				// On any failure the method reports iLic but leaves iLicense at -100, so the next
				// call runs the whole check again.
				i=Application.getInstance().getApplicationType();
				return iLic;
			}
		} else {
			return iLicense;
			}
	}
	


//--------------------------------------------------------------------------
	public void loadMenu(Menu m, String sPre){
		// Walks the menu tree depth first. Submenu names are added to the prefix with '-', and
		// only leaf items are stored. A leaf's key is its whole path with tabs, spaces and '&'
		// removed, cut before the first "ctrl+" or "alt+" in any case. Example: menu "File" with
		// item "&Open...\tCtrl+O" gives "File-&Open...\tCtrl+O", then "File-Open...Ctrl+O", then
		// "File-Open...". When two leaves flatten to the same key, hMenuItems keeps only the last
		// one.
		int iItems=m.countMenuItems();
		for (int i=0;i<iItems;i++){
			MenuItem mi = m.getMenuItem(i);
			if (mi.hasSubMenu()) {
				loadMenu(mi.getSubMenu(), sPre+"-"+mi.getName());
			} else {
				String s = sPre+"-"+mi.getName();
				s = myReplace(s,"\t","");
				s = myReplace(s," ","");
				s = myReplace(s,"&","");
				// The shortcut suffix is cut after the removals, so its index is taken on the
				// already flattened text.
				if (s.toLowerCase().indexOf("ctrl+")>-1) s = s.substring(0,s.toLowerCase().indexOf("ctrl+"));
				if (s.toLowerCase().indexOf("alt+")>-1) s = s.substring(0,s.toLowerCase().indexOf("alt+"));
				hMenuItems.put(s, mi);
				// The reverse map lets a caller name an item by its command number instead of by
				// its menu path.
				hMenuItemsID.put(new Integer(mi.getCommand()),s); 
			}
		}
	}
//--------------------------------------------------------------------------
	public void initialize(EJPContext context){
		// The base class is initialized first. The menu tables are then rebuilt from new, empty
		// Hashtables, so a second initialize drops entries left over from the first.
		super.initialize(context);
		try {
		hMenuItems = new Hashtable();
		hMenuItemsID = new Hashtable();
		MenuBar mbar = Application.getInstance().getMenuBar();
		int iBar=mbar.countMenus();
		// The tables are filled before the Quick menu item is added, so that item cannot itself be
		// reached through doMenuItem.
		for (int i=0;i<iBar;i++){
			loadMenu(mbar.getMenu(i), mbar.getMenu(i).getName());
		}
		
		boolean bFound = true;
		 Menu menu = null;
		 // A failed lookup counts the same as a missing menu: bFound stays false and a new "Quick"
		 // menu is created.
		 try {
				menu = mbar.getMenu("Quick");
			} catch (Exception e){
				menu = null;
			}
		 if (menu==null) {
			menu = new Menu("Quick");
			bFound = false;
		 }
		MenuItem item = new MenuItem(sVersion);
		// Choosing this item calls handleAction, which ignores the event and opens the one-line
		// command prompt.
		item.setActionHandler(this);
		item.setActionCommand("cmd.debug");
		menu.addMenuItem(item);
		// Only a newly created menu is added to the bar; an existing one is already on it and just
		// gains the item.
		if (!bFound) mbar.addMenu(menu);
			
		} catch (Exception e){
			// Any failure while building menus is shown in a dialog instead of being rethrown, so
			// initialize returns normally with whatever the tables hold so far.
			JOptionPane.showMessageDialog(null, "QuickScript INITIALISE:" + e.getMessage());
		}		
	}
	
	
//--------------------------------------------------------------------------
	public synchronized CatalogCollection getCatalogCollectionByName(RecordCollection collection, String sCatalogName) {
		// Goes through the catalogs of the collection's multi-catalog view in order and returns
		// the catalog collection of the first whose name matches, ignoring case; returns null when
		// none matches. Every command that takes a CatalogName resolves it through this method.
		for (int i = 0; i < collection.getMultiCatalogCollection().countCatalogs(); i++) {
			Catalog catalog = collection.getMultiCatalogCollection().getCatalog(i);
			if (catalog.getName().equalsIgnoreCase(sCatalogName)) {
				return collection.getMultiCatalogCollection().getCatalogCollectionByCatalogID(catalog.getID());
			}
		}
		return null;
	}

//--------------------------------------------------------------------------
	public synchronized CategoryCollection getCategoryCollectionByName(RecordCollection collection, String sCatalogName) {
		try {
			// Any exception from the lookup becomes null, which callers report as
			// "CategoryCollection not found".
			return collection.getCategoryCollection(sCatalogName);
		} catch (Exception e) {
			return null;
		} 
	}



//--------------------------------------------------------------------------
	public String executeScriptingCommand(String cmd){
		// The reply string. The default branch leaves its error text here for the final return;
		// every other branch returns directly.
		String s="";
		try{ 
		// The helper is created once and given this object, so one instance serves every later
		// command.
		if (scriptCumulus==null){
			scriptCumulus = new ScriptCumulus();
			scriptCumulus.myejp=this;
		}
		
		// In demo mode, each command first shows the notice and then waits five seconds on the
		// calling thread before it is parsed; an interrupted sleep just ends the wait early.
		if (checkLic()==0){
			s =sVersion	+ " - demo-version:"+"\r\n";
					s = s+"\r\n";
					s = s+"With this EJap you can automate Cumulus from AppleScript"+"\r\n";
					s = s+"on Mac OSX or from Visual Basic(A) on Windows."+"\r\n";
					s = s+"\r\n";
					s = s+"This is a demo-version that will wait for 5 seconds and"+"\r\n";
					s = s+"prompt this message before every command to execute."+"\r\n";
					s = s+"\r\n";
					s = s+""+"\r\n";
					s = s+"You can buy the 'Full'-version at Canto's e-Shop."+"\r\n";
					s = s+""+"\r\n";
					s = s+"Check-out the Cumulus-Preferences for instructions."+"\r\n";
					s = s+""+"\r\n";
					s = s+"More info at www.canto.com -> e-shop.";
					JOptionPane.showMessageDialog(null, s);
			try {Thread.sleep(5000);} catch (InterruptedException e){}
		}
		
		// Tokens are split on '#'. StringTokenizer skips empty tokens, so "cmd##x" gives the same
		// tokens as "cmd#x" and an empty parameter cannot be passed. A literal '#' inside a value
		// must be written as %CROSS%, and it is decoded only in the parameters that go through
		// myReplaceAll.
		StringTokenizer st=new StringTokenizer(cmd,"#");
		s="";
		// A command that is empty, or made only of '#' characters, has no first token.
		if (!st.hasMoreTokens()) return "ERROR:invalid command-"+cmd;
		String acmd=st.nextToken();
		// cmdToInt returns 0 for unknown names, which ends in the default branch. Most branches
		// share one shape: the next token names the collection and catalog as
		// "RecordCollection;Catalog" (see getRecordCollection and getCatalogName), a record or
		// category selector follows, and then the command's own values.
		switch (cmdToInt(acmd)){
		// This selector also accepts "all" and "sel". The records to update are first gathered in
		// hRecord as record ID to catalog ID; each one is then fetched again by that pair and
		// updated. The loop stops at the first reply beginning with "error", ignoring case.
		// Hashtable order is unspecified, so records are not updated in collection order.
		case 1:{ //update
			String sParam="updateRecord#{RecordCollectionNumber{0..n};}CatalogName#RecordNumber{0..n}|Selected RecordNumber{sel0..seln}|CollectionID{id0..idn}|all|sel#withForce{true|false}{#AssetHandlingSet}";
			if (st.hasMoreTokens()) {
				String sCatalogName=st.nextToken();
				// getRecordCollection must run before getCatalogName, because getCatalogName
				// resolves "?" from the cuRecordCollection just assigned.
				cuRecordCollection = getRecordCollection(sCatalogName);
				sCatalogName = getCatalogName(sCatalogName);

				if (cuRecordCollection==null) return "ERROR:no catalogs open";
				if (st.hasMoreTokens()) {
					Hashtable hRecord=new Hashtable();
					int iRecord=-1;
					String siRecord=st.nextToken();
					try{
						// The exact words are tested before the "sel" prefix branch, so "sel"
						// alone takes all selected records instead of failing as "sel" followed by
						// an empty number.
						if ((siRecord.toLowerCase().equals("all"))||(siRecord.toLowerCase().equals("sel"))) {
							if (siRecord.toLowerCase().equals("sel")) {
								// For "sel", the count and the records below come from the
								// selection, not from the whole collection.
								cuRecordCollection=cuRecordCollection.getSelectedRecords();
							}
							int iCount=cuRecordCollection.getMultiCatalogCollection().countRecords();
							for (int i=0;i<iCount;i++){
								// The catalog ID is stored with each record ID because the later
								// lookup needs both.
								hRecord.put(new Integer(cuRecordCollection.getMultiCatalogCollection().getRecord(i).getID()),
										new Integer(cuRecordCollection.getMultiCatalogCollection().getRecordCatalogID(i)));
							}
						} else if (siRecord.toLowerCase().startsWith("id")) {
							// "idN" is a record ID inside the named catalog, "selN" is an index
							// into the current selection, and a bare number is an index into the
							// whole collection. So "id42" gives 42 and "sel0" gives the first
							// selected record. Parse failures, including an empty number after a
							// prefix, are handled by the catch below.
							iRecord=new Integer(siRecord.substring(2));
						} else if (siRecord.toLowerCase().startsWith("sel")) {
							iRecord=new Integer(siRecord.substring(3));
							cuRecordCollection = cuRecordCollection.getSelectedRecords();
						} else {
							iRecord=new Integer(siRecord);
						}
					} catch (Exception e){
						return "ERROR:Invalid RecordNumber - command:"+cmd+"- param:"+sParam;
					}
					// A negative number such as "-1" leaves iRecord below zero; unless "all" or
					// "sel" filled the map, it is rejected as an invalid record number.
					if ((iRecord>-1)||(hRecord.size()>0)) {
						Record cuRecord = null;
						if (siRecord.toLowerCase().startsWith("id")){
							// An ID is looked up in the named catalog's own record set, so the
							// catalog must be resolvable by name.
							CatalogCollection cCol = getCatalogCollectionByName(cuRecordCollection, sCatalogName);
							if (cCol==null) return "ERROR:CatalogCollection not found - command:"+cmd+"- param:"+sParam;
							cuRecord = cCol.getRecords().getRecordByID(iRecord);
						} else {
							if (iRecord>-1) cuRecord = cuRecordCollection.getMultiCatalogCollection().getRecord(iRecord);
						}
						// for "all" and "sel" the records are already collected in hRecord
						if (cuRecord!=null) hRecord.put(new Integer(cuRecord.getID()),new Integer(cuRecord.getCatalogCollection().getCatalog().getID()));
						if (st.hasMoreTokens()) {
							boolean bForce = false;
							// withForce is true only for the literal "true", ignoring case; any
							// other word means false. The asset handling set is optional and
							// defaults to an empty string.
							if (st.nextToken().equalsIgnoreCase("true")) bForce = true;	
							String sAssetHandlingSet = "";
							if (st.hasMoreTokens()) sAssetHandlingSet = st.nextToken();	
							Enumeration en=hRecord.keys();
							s="";
							while (en.hasMoreElements()){
								Integer IR=(Integer)en.nextElement();
								Integer IC=(Integer)hRecord.get(IR);
								// Records are fetched by catalog ID and record ID from the
								// collection's multi-catalog view; for "sel" this is the selection
								// set assigned above.
								cuRecord = cuRecordCollection.getMultiCatalogCollection().getRecord(IC.intValue(),IR.intValue());
								s=scriptCumulus.updateRecord(cuRecord, bForce, sAssetHandlingSet);
								if (s.toLowerCase().startsWith("error")) break;
							}
							// Only the reply for the last record processed is returned, so a
							// caller updating many records sees a single result or the first
							// error.
							return s;
						} else {
							return "ERROR:invalid number of parameters - command:"+cmd+"- param:"+sParam;
						}
					} else {
						return "ERROR:Invalid RecordNumber - command:"+cmd+"- param:"+sParam;
					}
				} else {
					return "ERROR:invalid number of parameters - command:"+cmd+"- param:"+sParam;
				}
			}else {
				return "ERROR:invalid number of parameters - command:"+cmd+"- param:"+sParam;
			}
		}
		// Resolves the collection and the record as updateRecord does, but without "all" or "sel";
		// the record is passed to scriptCumulus.updateAssetReference and its reply is returned.
		case 2:{ //update AssetReference
			String sParam="updateAssetReference#{RecordCollectionNumber{0..n};}CatalogName#RecordNumber{0..n}|Selected RecordNumber{sel0..seln}|CollectionID{id0..idn}";
			if (st.hasMoreTokens()) {
				String sCatalogName=st.nextToken();
				cuRecordCollection = getRecordCollection(sCatalogName);
				sCatalogName = getCatalogName(sCatalogName);

				if (cuRecordCollection==null) return "ERROR:no catalogs open";
				if (st.hasMoreTokens()) {
					int iRecord=-1;
					String siRecord=st.nextToken();
					try{
						if (siRecord.toLowerCase().startsWith("id")) {
							iRecord=new Integer(siRecord.substring(2));
						} else if (siRecord.toLowerCase().startsWith("sel")) {
							iRecord=new Integer(siRecord.substring(3));
							cuRecordCollection = cuRecordCollection.getSelectedRecords();
						} else {
							iRecord=new Integer(siRecord);
						}
						
					} catch (Exception e){
						return "ERROR:Invalid RecordNumber - command:"+cmd+"- param:"+sParam;
					}
					if (iRecord>-1) {
						Record cuRecord = null;
						if (siRecord.toLowerCase().startsWith("id")){
							CatalogCollection cCol = getCatalogCollectionByName(cuRecordCollection, sCatalogName);
							if (cCol==null) return "ERROR:CatalogCollection not found - command:"+cmd+"- param:"+sParam;
							// An empty catalog is reported before the ID lookup is tried.
							if (cCol.getRecords().countRecords() <=0) return "ERROR:Record not found - command:"+cmd+"- param:"+sParam;
							cuRecord = cCol.getRecords().getRecordByID(iRecord);
						} else {
							cuRecord = cuRecordCollection.getMultiCatalogCollection().getRecord(iRecord);
						}
						return scriptCumulus.updateAssetReference(cuRecord);
					} else {
						return "ERROR:Invalid RecordNumber - command:"+cmd+"- param:"+sParam;
					}
				} else {
					return "ERROR:invalid number of parameters - command:"+cmd+"- param:"+sParam;
				}
			}else {
				return "ERROR:invalid number of parameters - command:"+cmd+"- param:"+sParam;
			}
		}
		// Deletes one record. A null record from either lookup is rejected before the last token
		// is read. That token is required, and only "true", ignoring case, sets bAssetAndFile.
		case 3:{ //delete
			String sParam="deleteRecord#{RecordCollectionNumber{0..n};}CatalogName#RecordNumber{0..n}|Selected RecordNumber{sel0..seln}|CollectionID{id0..idn}#AssetAndFile{true|false}";
			if (st.hasMoreTokens()) {
				String sCatalogName=st.nextToken();
				cuRecordCollection = getRecordCollection(sCatalogName);
				sCatalogName = getCatalogName(sCatalogName);

				if (cuRecordCollection==null) return "ERROR:no catalogs open";
				if (st.hasMoreTokens()) {
					int iRecord=-1;
					String siRecord=st.nextToken();
					try{
						if (siRecord.toLowerCase().startsWith("id")) {
							iRecord=new Integer(siRecord.substring(2));
						} else if (siRecord.toLowerCase().startsWith("sel")) {
							iRecord=new Integer(siRecord.substring(3));
							cuRecordCollection = cuRecordCollection.getSelectedRecords();
						} else {
							iRecord=new Integer(siRecord);
						}
					} catch (Exception e){
						return "ERROR:Invalid RecordNumber - command:"+cmd+"- param:"+sParam;
					}
					if (iRecord>-1) {
						Record cuRecord = null;
						if (siRecord.toLowerCase().startsWith("id")){
							CatalogCollection cCol = getCatalogCollectionByName(cuRecordCollection, sCatalogName);
							if (cCol==null) return "ERROR:CatalogCollection not found - command:"+cmd+"- param:"+sParam;
							if (cCol.getRecords().countRecords() <=0) return "ERROR:Record not found - command:"+cmd+"- param:"+sParam;
							cuRecord = cCol.getRecords().getRecordByID(iRecord);
						} else {
							cuRecord = cuRecordCollection.getMultiCatalogCollection().getRecord(iRecord);
						}
						if (cuRecord==null) return "ERROR:Invalid RecordNumber - command:"+cmd+"- param:"+sParam;
						if (st.hasMoreTokens()) {
							boolean bAssetAndFile = false;
							if (st.nextToken().equalsIgnoreCase("true")) bAssetAndFile = true;	
							return scriptCumulus.deleteRecord(cuRecord, bAssetAndFile);
						} else {
							return "ERROR:invalid number of parameters - command:"+cmd+"- param:"+sParam;
						}
					} else {
						return "ERROR:Invalid RecordNumber - command:"+cmd+"- param:"+sParam;
					}
				} else {
					return "ERROR:invalid number of parameters - command:"+cmd+"- param:"+sParam;
				}
			}else {
				return "ERROR:invalid number of parameters - command:"+cmd+"- param:"+sParam;
			}
		}
		
		// Closes by catalog name in the resolved collection; "?" stands for the collection's first
		// catalog through getCatalogName.
		case 4:{ //close
			String sParam="closeCatalogCollection#{RecordCollectionNumber{0..n};}CatalogName";
			if (st.hasMoreTokens()) {
				String sCatalogName=st.nextToken();
				cuRecordCollection = getRecordCollection(sCatalogName);
				sCatalogName = getCatalogName(sCatalogName);

				if (cuRecordCollection==null) return "ERROR:no catalogs open";
				return scriptCumulus.closeCatalogCollection(cuRecordCollection, sCatalogName);
			} else {
				return "ERROR:invalid number of parameters - command:"+cmd+"- param:"+sParam;
			}
		}
		
		// The path token may carry a "N;" prefix naming the record collection. Without one,
		// getRecordCollection tries the whole path as a catalog name and then falls back to the
		// current collection. The file must exist before the helper is called.
		case 5:{ //open
			String sParam="openCatalogCollection#{RecordCollectionNumber{0..n};}CatalogFilePath";
			if (st.hasMoreTokens()) {
				String sCatalogFile=st.nextToken();
				cuRecordCollection = getRecordCollection(sCatalogFile);
				sCatalogFile = getCatalogName(sCatalogFile);

				File f = new File (sCatalogFile);
			    if (f.exists()) {
					return scriptCumulus.openCatalogCollection(cuRecordCollection, sCatalogFile);
			    } else {
			    	return "ERROR:CatalogFile not found - command:"+cmd+"- param:"+sParam;
			    }
			}
			else {
				return "ERROR:invalid number of parameters - command:"+cmd+"- param:"+sParam;
			}
		}
		// getRecordCollection uses the optional token whole, so "2" picks collection index 2 and a
		// catalog name picks the collection that holds it; without a token, the current collection
		// is used.
		case 6:{ //find all
			String sParam="findAll{#RecordCollectionNumber{0..n}}";
			if (st.hasMoreTokens()) {
				String sCatalog=st.nextToken();
				cuRecordCollection = getRecordCollection(sCatalog);
			} else {
				cuRecordCollection = Application.getInstance().getCurrentRecordCollection();
			}
			if (cuRecordCollection==null) return "ERROR:no catalogs open";
			return scriptCumulus.findAll(cuRecordCollection);
		}
		// The query is decoded before the collection prefix is split off, so a "N;" prefix can be
		// written plainly, while a '#' in the query must be written as %CROSS%. A query with no
		// ';' stays whole, and getRecordCollection also tries it as a catalog name, falling back
		// to the current collection when no catalog has that name.
		case 7:{ //find
			String sParam="find#{RecordCollectionNumber{0..n};}Query#Type{new|narrow|extend}";
			if (st.hasMoreTokens()) {
				String sQuery=st.nextToken();
				// Escapes are replaced in array order with %PERCENT% last, so a '%' it produces is
				// not read again as the start of another escape; "a%TAB%b" becomes "a", a tab,
				// then "b".
				String[] sSearch = new String[]{"%CR%","%LF%","%CRLF%","%TAB%","%DOUBLEQUOTE%","%SINGLEQUOTE%","%CROSS%","%PERCENT%"};
				String[] sBy = new String[]{"\r","\n","\r\n","\t","\"","'","#","%"};
				sQuery = myReplaceAll(sQuery,sSearch,sBy);
				
				cuRecordCollection = getRecordCollection(sQuery);
				sQuery = getCatalogName(sQuery);
				if (cuRecordCollection==null) return "ERROR:no catalogs open";
				// The search type is required; without it the branch returns an error reply.
				if (st.hasMoreTokens()) {
					String sType=st.nextToken();
					return scriptCumulus.find(cuRecordCollection, sQuery, sType);
				} else {
					return "ERROR:Invalid RecordNumber - command:"+cmd+"- param:"+sParam;
				}
			}
			else {
				return "ERROR:invalid number of parameters - command:"+cmd+"- param:"+sParam;
			}
		}
		// A "sel" token counts the selected records of the current collection. Any other token is
		// a collection index or catalog name, and no token means the whole current collection.
		case 8:{//countRecords
			String sParam="countRecords{#RecordCollectionNumber{0..n}}|{#sel}";
			if (st.hasMoreTokens()) {
				String sCatalog=st.nextToken();
				if (sCatalog.equalsIgnoreCase("sel")){
					cuRecordCollection = (Application.getInstance().getCurrentRecordCollection()).getSelectedRecords(); 	
				} else {
					cuRecordCollection = getRecordCollection(sCatalog);
				}
			} else {
				cuRecordCollection = Application.getInstance().getCurrentRecordCollection();
			}
			if (cuRecordCollection==null) return "ERROR:no catalogs open";
			return scriptCumulus.countRecords(cuRecordCollection);
		}
		
		
		// The field value is decoded with the escape table, so line breaks, quotes, '#' and '%'
		// can be sent; the field name is passed as it is. Because empty tokens are skipped, an
		// empty value causes the addValue token to be read as the value, and the command then
		// fails for missing parameters.
		case 9:{//setFieldValue
			String sParam="setFieldValue#{RecordCollectionNumber{0..n};}CatalogName#RecordNumber{0..n}|Selected RecordNumber{sel0..seln}|CollectionID{id0..idn}#FieldName#FieldValue#addValue{true|false}";
			if (st.hasMoreTokens()) {
				String sCatalogName=st.nextToken();
				cuRecordCollection = getRecordCollection(sCatalogName);
				sCatalogName = getCatalogName(sCatalogName);

				if (cuRecordCollection==null) return "ERROR:no catalogs open";
				
				
				if (st.hasMoreTokens()) {
					Record cuRecord = null;
					int iRecord=-1;
					String siRecord=st.nextToken();
					try{
						if (siRecord.toLowerCase().startsWith("id")) {
							iRecord=new Integer(siRecord.substring(2));
						} else if (siRecord.toLowerCase().startsWith("sel")) {
							iRecord=new Integer(siRecord.substring(3));
							cuRecordCollection = cuRecordCollection.getSelectedRecords();
						} else {
							iRecord=new Integer(siRecord);
						}
					} catch (Exception e){
						return "ERROR:Invalid RecordNumber - command:"+cmd+"- param:"+sParam;
					}
					if (iRecord>-1) {
						if (siRecord.toLowerCase().startsWith("id")){
							CatalogCollection cCol = getCatalogCollectionByName(cuRecordCollection, sCatalogName);
							if (cCol==null) return "ERROR:CatalogCollection not found - command:"+cmd+"- param:"+sParam;
							if (cCol.getRecords().countRecords() <=0) return "ERROR:Record not found - command:"+cmd+"- param:"+sParam;
							cuRecord = cCol.getRecords().getRecordByID(iRecord);
						} else {
							cuRecord = cuRecordCollection.getMultiCatalogCollection().getRecord(iRecord);
						}
						if (st.hasMoreTokens()) {
							String sFieldName=st.nextToken();
							if (st.hasMoreTokens()) {
								String sFieldValue=st.nextToken();
								String[] sSearch = new String[]{"%CR%","%LF%","%CRLF%","%TAB%","%DOUBLEQUOTE%","%SINGLEQUOTE%","%CROSS%","%PERCENT%"};
								String[] sBy = new String[]{"\r","\n","\r\n","\t","\"","'","#","%"};
								sFieldValue = myReplaceAll(sFieldValue,sSearch,sBy);
								
								if (st.hasMoreTokens()) {
									boolean bAdd = false;
									// Only "true", ignoring case, sets bAdd; any other word leaves
									// it false.
									if (st.nextToken().equalsIgnoreCase("true")) bAdd=true;
					
									return scriptCumulus.setFieldValue(cuRecord, sFieldName, sFieldValue, bAdd);
								} else {
									return "ERROR:invalid number of parameters - command:"+cmd+"- param:"+sParam;
								}
							} else {
								return "ERROR:invalid number of parameters - command:"+cmd+"- param:"+sParam;
							}
						} else {
							return "ERROR:invalid number of parameters - command:"+cmd+"- param:"+sParam;
						}
					} else {
						return "ERROR:Invalid RecordNumber - command:"+cmd+"- param:"+sParam;
					}
				} else {
					return "ERROR:invalid number of parameters - command:"+cmd+"- param:"+sParam;
				}
			} else {
				return "ERROR:invalid number of parameters - command:"+cmd+"- param:"+sParam;
			}
		}
		
		// Here it is the field name that is decoded, so names containing '#' or '%' can be given
		// as escapes.
		case 10:{//getFieldValue
			String sParam="getFieldValue#{RecordCollectionNumber{0..n};}CatalogName#RecordNumber{0..n}|Selected RecordNumber{sel0..seln}|CollectionID{id0..idn}#FieldName";
			if (st.hasMoreTokens()) {
				String sCatalogName=st.nextToken();
				cuRecordCollection = getRecordCollection(sCatalogName);
				sCatalogName = getCatalogName(sCatalogName);

				if (cuRecordCollection==null) return "ERROR:no catalogs open";
				
				
				if (st.hasMoreTokens()) {
					Record cuRecord = null;
					int iRecord=-1;
					String siRecord=st.nextToken();
					try{
						if (siRecord.toLowerCase().startsWith("id")){
							iRecord=new Integer(siRecord.substring(2));
						} else if (siRecord.toLowerCase().startsWith("sel")) {
							iRecord=new Integer(siRecord.substring(3));
							cuRecordCollection = cuRecordCollection.getSelectedRecords();
						} else {
							iRecord=new Integer(siRecord);
						}
					} catch (Exception e){
						return "ERROR:Invalid RecordNumber - command:"+cmd+"- param:"+sParam;
					}
					if (iRecord>-1) {
						if (siRecord.toLowerCase().startsWith("id")){
							CatalogCollection cCol = getCatalogCollectionByName(cuRecordCollection, sCatalogName);
							if (cCol==null) return "ERROR:CatalogCollection not found - command:"+cmd+"- param:"+sParam;
							if (cCol.getRecords().countRecords() <=0) return "ERROR:Record not found - command:"+cmd+"- param:"+sParam;
							cuRecord = cCol.getRecords().getRecordByID(iRecord);
						} else {
							cuRecord = cuRecordCollection.getMultiCatalogCollection().getRecord(iRecord);
						}
						
						if (st.hasMoreTokens()) {
							String sFieldName=st.nextToken();
							String[] sSearch = new String[]{"%CR%","%LF%","%CRLF%","%TAB%","%DOUBLEQUOTE%","%SINGLEQUOTE%","%CROSS%","%PERCENT%"};
							String[] sBy = new String[]{"\r","\n","\r\n","\t","\"","'","#","%"};
							sFieldName = myReplaceAll(sFieldName,sSearch,sBy);
							
							return scriptCumulus.getFieldValue(cuRecord, sFieldName);
						} else {
							return "ERROR:invalid number of parameters - command:"+cmd+"- param:"+sParam;
						}
					} else {
						return "ERROR:Invalid RecordNumber - command:"+cmd+"- param:"+sParam;
					}
				} else {
					return "ERROR:invalid number of parameters - command:"+cmd+"- param:"+sParam;
				}
			}else {
				return "ERROR:invalid number of parameters - command:"+cmd+"- param:"+sParam;
			}
		}
		
		
		// Hands the record to scriptCumulus.getFile with the fixed mode "assetfile" and the raw
		// target folder token.
		case 11:{//copy
			String sParam="copyTo#{RecordCollectionNumber{0..n};}CatalogName#RecordNumber{0..n}|Selected RecordNumber{sel0..seln}|CollectionID{id0..idn}#TargetFolder";
			if (st.hasMoreTokens()) {
				String sCatalogName=st.nextToken();
				cuRecordCollection = getRecordCollection(sCatalogName);
				sCatalogName = getCatalogName(sCatalogName);

				if (cuRecordCollection==null) return "ERROR:no catalogs open";
				
				if (st.hasMoreTokens()) {
					int iRecord=-1;
					String siRecord=st.nextToken();
					try{
						if (siRecord.toLowerCase().startsWith("id")) {
							iRecord=new Integer(siRecord.substring(2));
						} else if (siRecord.toLowerCase().startsWith("sel")) {
							iRecord=new Integer(siRecord.substring(3));
							cuRecordCollection = cuRecordCollection.getSelectedRecords();
						} else {
							iRecord=new Integer(siRecord);
						}
					} catch (Exception e){
						return "ERROR:Invalid RecordNumber - command:"+cmd+"- param:"+sParam;
					}
					if (iRecord>-1) {
						Record cuRecord = null;
						if (siRecord.toLowerCase().startsWith("id")){
							CatalogCollection cCol = getCatalogCollectionByName(cuRecordCollection, sCatalogName);
							if (cCol==null) return "ERROR:CatalogCollection not found - command:"+cmd+"- param:"+sParam;
							if (cCol.getRecords().countRecords() <=0) return "ERROR:Record not found - command:"+cmd+"- param:"+sParam;
							cuRecord = cCol.getRecords().getRecordByID(iRecord);
						} else {
							cuRecord = cuRecordCollection.getMultiCatalogCollection().getRecord(iRecord);
						}
						if (st.hasMoreTokens()) {
							String sTargetFolder=st.nextToken();
									
							return scriptCumulus.getFile(cuRecord, "assetfile", sTargetFolder);
						} else {
							return "ERROR:invalid number of parameters - command:"+cmd+"- param:"+sParam;
						}
					} else {
						return "ERROR:Invalid RecordNumber - command:"+cmd+"- param:"+sParam;
					}
				} else {
					return "ERROR:invalid number of parameters - command:"+cmd+"- param:"+sParam;
				}
			}else {
				return "ERROR:invalid number of parameters - command:"+cmd+"- param:"+sParam;
			}
				
		}
		
		
		// The mode string is rebuilt as "pixel#" plus the parameters token, which puts back the
		// '#' separator the tokenizer removed; the parameters token therefore cannot itself
		// contain '#'.
		case 12:{//convert To pixel
			String sParam="convertToPixel#{RecordCollectionNumber{0..n};}CatalogName#RecordNumber{0..n}|Selected RecordNumber{sel0..seln}|CollectionID{id0..idn}#Parameters#TargetFolder";
			if (st.hasMoreTokens()) {
				String sCatalogName=st.nextToken();
				cuRecordCollection = getRecordCollection(sCatalogName);
				sCatalogName = getCatalogName(sCatalogName);

				if (cuRecordCollection==null) return "ERROR:no catalogs open";
				
				if (st.hasMoreTokens()) {
					int iRecord=-1;
					String siRecord=st.nextToken();
					try{
						if (siRecord.toLowerCase().startsWith("id")) {
							iRecord=new Integer(siRecord.substring(2));
						} else if (siRecord.toLowerCase().startsWith("sel")) {
							iRecord=new Integer(siRecord.substring(3));
							cuRecordCollection = cuRecordCollection.getSelectedRecords();
						} else {
							iRecord=new Integer(siRecord);
						}
					} catch (Exception e){
						return "ERROR:Invalid RecordNumber - command:"+cmd+"- param:"+sParam;
					}
					if (iRecord>-1) {
						Record cuRecord = null;
						if (siRecord.toLowerCase().startsWith("id")){
							CatalogCollection cCol = getCatalogCollectionByName(cuRecordCollection, sCatalogName);
							if (cCol==null) return "ERROR:CatalogCollection not found - command:"+cmd+"- param:"+sParam;
							if (cCol.getRecords().countRecords() <=0) return "ERROR:Record not found - command:"+cmd+"- param:"+sParam;
							cuRecord = cCol.getRecords().getRecordByID(iRecord);
						} else {
							cuRecord = cuRecordCollection.getMultiCatalogCollection().getRecord(iRecord);
						}
						if (st.hasMoreTokens()) {
							String sParameters=st.nextToken();
							if (st.hasMoreTokens()) {
								String sTargetFolder=st.nextToken();
								return scriptCumulus.getFile(cuRecord, "pixel#"+sParameters, sTargetFolder);
							} else {
								return "ERROR:invalid number of parameters - command:"+cmd+"- param:"+sParam;
							}
						} else {
							return "ERROR:invalid number of parameters - command:"+cmd+"- param:"+sParam;
						}
					} else {
						return "ERROR:Invalid RecordNumber - command:"+cmd+"- param:"+sParam;
					}
				} else {
					return "ERROR:invalid number of parameters - command:"+cmd+"- param:"+sParam;
				}
			}else {
				return "ERROR:invalid number of parameters - command:"+cmd+"- param:"+sParam;
			}
		}
		
		
		// Same flow as convertToPixel, but the mode string starts with "helios#".
		case 13:{//convert To helios
			String sParam="convertToHelios#{RecordCollectionNumber{0..n};}CatalogName#RecordNumber{0..n}|Selected RecordNumber{sel0..seln}|CollectionID{id0..idn}#Parameters#TargetFolder";
			if (st.hasMoreTokens()) {
				String sCatalogName=st.nextToken();
				cuRecordCollection = getRecordCollection(sCatalogName);
				sCatalogName = getCatalogName(sCatalogName);

				if (cuRecordCollection==null) return "ERROR:no catalogs open";
				if (st.hasMoreTokens()) {
					int iRecord=-1;
					String siRecord=st.nextToken();
					try{
						if (siRecord.toLowerCase().startsWith("id")) {
							iRecord=new Integer(siRecord.substring(2));
						} else if (siRecord.toLowerCase().startsWith("sel")) {
							iRecord=new Integer(siRecord.substring(3));
							cuRecordCollection = cuRecordCollection.getSelectedRecords();
						} else {
							iRecord=new Integer(siRecord);
						}
					} catch (Exception e){
						return "ERROR:Invalid RecordNumber - command:"+cmd+"- param:"+sParam;
					}
					if (iRecord>-1) {
						Record cuRecord = null;
						if (siRecord.toLowerCase().startsWith("id")){
							CatalogCollection cCol = getCatalogCollectionByName(cuRecordCollection, sCatalogName);
							if (cCol==null) return "ERROR:CatalogCollection not found - command:"+cmd+"- param:"+sParam;
							if (cCol.getRecords().countRecords() <=0) return "ERROR:Record not found - command:"+cmd+"- param:"+sParam;
							cuRecord = cCol.getRecords().getRecordByID(iRecord);
						} else {
							cuRecord = cuRecordCollection.getMultiCatalogCollection().getRecord(iRecord);
						}
						if (st.hasMoreTokens()) {
							String sParameters=st.nextToken();
							if (st.hasMoreTokens()) {
								String sTargetFolder=st.nextToken();
								return scriptCumulus.getFile(cuRecord, "helios#"+sParameters, sTargetFolder);
							} else {
								return "ERROR:invalid number of parameters - command:"+cmd+"- param:"+sParam;
							}
						} else {
							return "ERROR:invalid number of parameters - command:"+cmd+"- param:"+sParam;
						}
					} else {
						return "ERROR:Invalid RecordNumber - command:"+cmd+"- param:"+sParam;
					}
				} else {
					return "ERROR:invalid number of parameters - command:"+cmd+"- param:"+sParam;
				}
			}else {
				return "ERROR:invalid number of parameters - command:"+cmd+"- param:"+sParam;
			}
		}
		
		
		// The catalog collection must be found before the path is read. The path is decoded and
		// the separator token is passed unchanged, so "Keywords/Red" with separator "/" reaches
		// newCategoryByPath as given.
		case 14:{//Create new category-path
			String sParam="newCategoryByPath#{RecordCollectionNumber{0..n};}CatalogName#CategoryPath#Seperator{/|:|;}";
			if (st.hasMoreTokens()) {
				String sCatalogName=st.nextToken();
				cuRecordCollection = getRecordCollection(sCatalogName);
				sCatalogName = getCatalogName(sCatalogName);

				if (cuRecordCollection==null) return "ERROR:no catalogs open";
				CatalogCollection cCol = getCatalogCollectionByName(cuRecordCollection, sCatalogName);
				if (cCol==null) return "ERROR:Catalag not open - command:"+cmd+"- param:"+sParam;
				if (st.hasMoreTokens()) {
					String sNewCatPath=st.nextToken();
					String[] sSearch = new String[]{"%CR%","%LF%","%CRLF%","%TAB%","%DOUBLEQUOTE%","%SINGLEQUOTE%","%CROSS%","%PERCENT%"};
					String[] sBy = new String[]{"\r","\n","\r\n","\t","\"","'","#","%"};
					sNewCatPath = myReplaceAll(sNewCatPath,sSearch,sBy);
				
					if (st.hasMoreTokens()) {
						String sSep=st.nextToken();
						return scriptCumulus.newCategoryByPath(cCol, sNewCatPath, sSep);
					} else {
						return "ERROR:Invalid RecordNumber - command:"+cmd+"- param:"+sParam;
					}
				} else {
					return "ERROR:invalid number of parameters - command:"+cmd+"- param:"+sParam;
				}
			}else {
				return "ERROR:invalid number of parameters - command:"+cmd+"- param:"+sParam;
			}
		}
		// Catalogs one existing file into the named catalog. The wait token is parsed with new
		// Integer and a non-number is not caught here, so it comes back through the outer catch as
		// "ERROR:invalid command-..."; the asset handling set is optional.
		case 15:{//catalog file
			String sParam="catalogFile#{RecordCollectionNumber{0..n};}CatalogName#aFilePath#SecondsToWait{#AssetHandlingSet}";
			if (st.hasMoreTokens()) {
				String sCatalogName=st.nextToken();
				cuRecordCollection = getRecordCollection(sCatalogName);
				sCatalogName = getCatalogName(sCatalogName);

				if (cuRecordCollection==null) return "ERROR:no catalogs open";
				CatalogCollection cCol = getCatalogCollectionByName(cuRecordCollection, sCatalogName);
				if (cCol==null) return "ERROR:Catalag not open - command:"+cmd+"- param:"+sParam;
				if (st.hasMoreTokens()) {
					String sFile = st.nextToken();
					File f = new File (sFile);
				    if (f.exists()) {
					    if (st.hasMoreTokens()) {
					    	String sWait = st.nextToken();
					    	int iWait = new Integer(sWait).intValue();
					    	String sAssetHandlingSet = "";
							if (st.hasMoreTokens()) sAssetHandlingSet = st.nextToken();	
					    	return scriptCumulus.catalogFile(cCol, sFile, iWait, sAssetHandlingSet);
					    } else {
					    	return "ERROR:Invalid RecordNumber - command:"+cmd+"- param:"+sParam;
					    }
					} else {
						return "ERROR:File not found - command:"+cmd+"- param:"+sParam;
				    }
				} else {
					return "ERROR:invalid number of parameters - command:"+cmd+"- param:"+sParam;
				}
			}
			return "ERROR:invalid number of parameters - command:"+cmd+"- param:"+sParam;
		}
		
		// The thumbnail size must parse as an integer and has its own error reply; no range is
		// checked here.
		case 17:{//saveThumb
			String sParam="getThumbnailasFile#{RecordCollectionNumber{0..n};}CatalogName#RecordNumber{0..n}|Selected RecordNumber{sel0..seln}|CollectionID{id0..idn}#SizeThumbnail#TargetFolder";
			if (st.hasMoreTokens()) {
				String sCatalogName=st.nextToken();
				cuRecordCollection = getRecordCollection(sCatalogName);
				sCatalogName = getCatalogName(sCatalogName);

				if (cuRecordCollection==null) return "ERROR:no catalogs open";
				if (st.hasMoreTokens()) {
					int iRecord=-1;
					String siRecord=st.nextToken();
					try{
						if (siRecord.toLowerCase().startsWith("id")) {
							iRecord=new Integer(siRecord.substring(2));
						} else if (siRecord.toLowerCase().startsWith("sel")) {
							iRecord=new Integer(siRecord.substring(3));
							cuRecordCollection = cuRecordCollection.getSelectedRecords();
						} else {
							iRecord=new Integer(siRecord);
						}
					} catch (Exception e){
						return "ERROR:Invalid RecordNumber - command:"+cmd+"- param:"+sParam;
					}
					if (iRecord>-1) {
						Record cuRecord = null;
						if (siRecord.toLowerCase().startsWith("id")){
							CatalogCollection cCol = getCatalogCollectionByName(cuRecordCollection, sCatalogName);
							if (cCol==null) return "ERROR:CatalogCollection not found - command:"+cmd+"- param:"+sParam;
							if (cCol.getRecords().countRecords() <=0) return "ERROR:Record not found - command:"+cmd+"- param:"+sParam;
							cuRecord = cCol.getRecords().getRecordByID(iRecord);
						} else {
							cuRecord = cuRecordCollection.getMultiCatalogCollection().getRecord(iRecord);
						}
						if (st.hasMoreTokens()) {
							String sSize=st.nextToken();
							int iSize = 0;
							try{
								iSize = new Integer(sSize).intValue();
							}catch (Exception e){
								return "ERROR:sizethumbnail - command:"+cmd+"- param:"+sParam;
							}	
							if (st.hasMoreTokens()) {
								String sTargetFolder=st.nextToken();
								return scriptCumulus.saveTHUMBNAIL(cuRecord,sTargetFolder,iSize);
							} else {
								return "ERROR:invalid number of parameters - command:"+cmd+"- param:"+sParam;
							}
						} else {
							return "ERROR:invalid number of parameters - command:"+cmd+"- param:"+sParam;
						}
					} else {
						return "ERROR:Invalid RecordNumber - command:"+cmd+"- param:"+sParam;
					}
				} else {
					return "ERROR:invalid number of parameters - command:"+cmd+"- param:"+sParam;
				}
			}else {
				return "ERROR:invalid number of parameters - command:"+cmd+"- param:"+sParam;
			}
		}
		
		// The part token is passed unchanged to getAssetReference.
		case 18:{//Get AssetRef
			String sParam="getAssetReference#{RecordCollectionNumber{0..n};}CatalogName#RecordNumber{0..n}|Selected RecordNumber{sel0..seln}|CollectionID{id0..idn}#Part{win|mac|unix|zip|url}";
			if (st.hasMoreTokens()) {
				String sCatalogName=st.nextToken();
				cuRecordCollection = getRecordCollection(sCatalogName);
				sCatalogName = getCatalogName(sCatalogName);

				if (cuRecordCollection==null) return "ERROR:no catalogs open";
				if (st.hasMoreTokens()) {
					int iRecord=-1;
					String siRecord=st.nextToken();
					try{
						if (siRecord.toLowerCase().startsWith("id")) {
							iRecord=new Integer(siRecord.substring(2)).intValue();
						} else if (siRecord.toLowerCase().startsWith("sel")) {
							iRecord=new Integer(siRecord.substring(3));
							cuRecordCollection = cuRecordCollection.getSelectedRecords();
						} else {
							iRecord=new Integer(siRecord);
						}
					} catch (Exception e){
						return "ERROR:Invalid RecordNumber - command:"+cmd+"- param:"+sParam;
					}
					if (iRecord>-1) {
						Record cuRecord = null;
						if (siRecord.toLowerCase().startsWith("id")){
							CatalogCollection cCol = getCatalogCollectionByName(cuRecordCollection, sCatalogName);
							if (cCol==null) return "ERROR:CatalogCollection not found - command:"+cmd+"- param:"+sParam;
							if (cCol.getRecords().countRecords() <=0) return "ERROR:Record not found - command:"+cmd+"- param:"+sParam;
							cuRecord = cCol.getRecords().getRecordByID(iRecord);
						} else {
							cuRecord = cuRecordCollection.getMultiCatalogCollection().getRecord(iRecord);
						}
						if (st.hasMoreTokens()) {
							String sPart=st.nextToken();
							return scriptCumulus.getAssetReference(cuRecord, sPart);
						} else {
							return "ERROR:invalid number of parameters - command:"+cmd+"- param:"+sParam;
						}
					} else {
						return "ERROR:Invalid RecordNumber - command:"+cmd+"- param:"+sParam;
					}
				} else {
					return "ERROR:invalid number of parameters - command:"+cmd+"- param:"+sParam;
				}
			}else {
				return "ERROR:invalid number of parameters - command:"+cmd+"- param:"+sParam;
			}			
		}
		
		case 19:{//count recordcollections
			String sParam="countRecordCollections";
			// Needs no parameters and reads the count directly from the application; any extra
			// tokens are ignored.
			return new Integer(Application.getInstance().getRecordCollections().countRecordCollections()).toString();
		}
		
		// Appending ";0" makes the whole token the collection part for getRecordCollection. So a
		// bare index or catalog name here selects the collection, and "1" gives the catalog count
		// of collection 1.
		case 20:{//countCatalogs
			String sParam="countCatalogsInRecordCollection{#RecordCollectionNumber{0..n}}";
			if (st.hasMoreTokens()) {
				String sCatalog=st.nextToken();
				cuRecordCollection = getRecordCollection(sCatalog+";0");
			} else {
				cuRecordCollection = Application.getInstance().getCurrentRecordCollection();
			}
			if (cuRecordCollection==null) return "ERROR:no catalogs open";
			
			return new Integer(cuRecordCollection.getMultiCatalogCollection().countCatalogs()).toString();
		}
		
		// Token "1;3" selects collection 1 and catalog index 3. A bare "3" is used for both parts,
		// so it picks collection 3 and that collection's catalog 3.
		case 21:{//get catalogNamebyIndex
			String sParam="getCatalogName#{RecordCollectionNumber{0..n};}CatalogNumber{0..n}";
			int iCatalog = 0;
			String sCatalog = "";
			if (st.hasMoreTokens()) {
				sCatalog=st.nextToken();
				cuRecordCollection = getRecordCollection(sCatalog);
				sCatalog = getCatalogName(sCatalog);
								
				// The index is parsed before the collection is checked, so a non-numeric index is
				// handled by the outer catch even when no catalogs are open.
				iCatalog = new Integer(sCatalog).intValue();
				if (cuRecordCollection==null) return "ERROR:no catalogs open";
				// With 2 catalogs, indexes 0 and 1 are answered and 2 gets the "not available"
				// reply.
				if (cuRecordCollection.getMultiCatalogCollection().countCatalogs()>iCatalog){
					return cuRecordCollection.getMultiCatalogCollection().getCatalog(iCatalog).getName();
				} else {
					return "ERROR Catalognumber "+iCatalog+" not available: - command:"+cmd+"- param:"+sParam;
				}
			} else {
				return "ERROR:invalid number of parameters - command:"+cmd+"- param:"+sParam;
			}
		}
	
		// All four tokens are required and none is decoded, so a server name, user, password or
		// catalog name containing '#' cannot be passed.
		case 22:{//open Server Cat
			String sParam="openServerCatalogCollection#ServerNameOrServerIP#UserName#Password#CatalogName";
			if (st.hasMoreTokens()) {
				String sServerName=st.nextToken();
				if (st.hasMoreTokens()) {
					String sUser=st.nextToken();
					if (st.hasMoreTokens()) {
						String sPassword=st.nextToken();
						if (st.hasMoreTokens()) {
							String sCat=st.nextToken();
							return scriptCumulus.openServerCatalogCollection(sServerName, sUser, sPassword, sCat);
						}
						else return "ERROR:invalid number of parameters - command:"+cmd+"- param:"+sParam;
					}
					else return "ERROR:invalid number of parameters - command:"+cmd+"- param:"+sParam;
				}
				else return "ERROR:invalid number of parameters - command:"+cmd+"- param:"+sParam;
			}
			return "ERROR:invalid number of parameters - command:"+cmd+"- param:"+sParam;

		}
		
		case 23:{//get version
			String sParam="getVersion";
			return sVersion;
		}
		
		// Parameters are checked in order, and each reply names the first missing or bad one.
		case 24:{//start watcher
			String sParam="startScriptWatcher#ScriptFolderToWatch#ResultFolder#SecondsToWait{#delete}";
			String s1;
			if (st.hasMoreTokens()) {
				sWatchScriptFolder = st.nextToken();
				if (st.hasMoreTokens()) {
					sWatchResultFolder = st.nextToken();
					if (st.hasMoreTokens()) {
						s1 = st.nextToken();
						// Parsed with new Integer; a non-number here is reported by the outer
						// catch rather than by this branch's messages.
						iSleep = new Integer(s1).intValue();
						if (iSleep>0)	{
							if (st.hasMoreTokens()){
								if (st.nextToken().equalsIgnoreCase("delete")) { 
									bDelete = true;
								} else bDelete = false;
							} else bDelete = false;
							// Both folders must exist before anything starts; the fields above
							// keep their new values even when this check fails.
							File f = new File (sWatchScriptFolder);
						    if (f.exists()) {
						    	File f1 = new File (sWatchResultFolder);
							    if (f1.exists()) {
							    	// bWatcher is set before runWatcher, so the new AutoItem
							    	// receives the running state. Starting again while one runs
							    	// makes a new AutoItem and replaces myAutoItem.
							    	bWatcher = true;
									runWatcher();
									return "OK - watch scriptfolder started";
							    }
							    else return "ERROR:Resultfolder does not exist - command:"+cmd+"- param:"+sParam;

					    	}
						    else return "ERROR:Scriptfolder does not exist - command:"+cmd+"- param:"+sParam;
						}
						return "ERROR:invalid number of seconds to wait - command:"+cmd+"- param:"+sParam;
					}
					return "ERROR:invalid number of parameters - command:"+cmd+"- param:"+sParam;
				}
				return "ERROR:invalid number of parameters - command:"+cmd+"- param:"+sParam;
			}
			return "ERROR:invalid number of parameters - command:"+cmd+"- param:"+sParam;
		}
		
		case 25:{//stop watcher
			String sParam="stopScriptWatcher";
			// Only the flag is changed; the running AutoItem learns of it through setBWatcher.
			// When bWatcher is already false, nothing is sent.
			if (bWatcher){
				bWatcher = false;
				if (myAutoItem!=null) myAutoItem.setBWatcher(bWatcher);
				return "OK - Watcher stopped";
			} else {
				return "OK - Watcher was not running";
			}
		}
		
		case 26:{//countCatalogCollections
			String sParam="countCatalogCollections{#RecordCollectionNumber{0..n}}";
			// The optional token is treated as in findAll; the resolved collection is passed to
			// countCatalogCollections.
			if (st.hasMoreTokens()) {
				String sCatalog=st.nextToken();
				cuRecordCollection = getRecordCollection(sCatalog);
			} else {
				cuRecordCollection = Application.getInstance().getCurrentRecordCollection();
			}
			if (cuRecordCollection==null) return "ERROR:no catalogs open";
			return scriptCumulus.countCatalogCollections(cuRecordCollection);
		}
		
		// Uses the same "N;ID" split as getCatalogName, so "0;5" means collection 0 and catalog ID
		// 5. As in getCatalogName by index, a non-numeric ID goes to the outer catch.
		case 27:{//get catalogName by ID
			String sParam="getCatalogNameByID#{RecordCollectionNumber{0..n};}CatalogID{0..n}";
			int iCatalog = 0;
			String sCatalog = "";
			if (st.hasMoreTokens()) {
				sCatalog=st.nextToken();
				cuRecordCollection = getRecordCollection(sCatalog);
				sCatalog = getCatalogName(sCatalog);
								
				iCatalog = new Integer(sCatalog).intValue();
				if (cuRecordCollection==null) return "ERROR:no catalogs open";
				// Only negative IDs are rejected here; whether the ID exists is left to
				// getCatalogNameByID.
				if (iCatalog>-1){
					return scriptCumulus.getCatalogNameByID(cuRecordCollection,iCatalog);
				} else {
					return "ERROR Catalognumber "+iCatalog+" not available: - command:"+cmd+"- param:"+sParam;
				}
			} else {
				return "ERROR:invalid number of parameters - command:"+cmd+"- param:"+sParam;
			}
				
		}
		
		case 28:{//close all
			String sParam="closeAllCatalogCollections{#RecordCollectionNumber{0..n}}";
			// The optional token is treated as in findAll; the resolved collection is passed to
			// closeAllCatalogCollections.
			if (st.hasMoreTokens()) {
				String sCatalog=st.nextToken();
				cuRecordCollection = getRecordCollection(sCatalog);
			} else {
				cuRecordCollection = Application.getInstance().getCurrentRecordCollection();
			}
			if (cuRecordCollection==null) return "ERROR:no catalogs open";
			return scriptCumulus.closeAllCatalogCollections(cuRecordCollection);
		}
		
		case 29:{//close all RC
			String sParam="closeAllRecordCollections";
			// Takes no parameters; any tokens that follow are ignored.
			return scriptCumulus.closeAllRecordCollections();
		}
		
		// Follows newCategoryByPath: the path is decoded, the separator is not, and the catalog
		// must already be open in the chosen collection.
		case 30:{//delete categorypath
			String sParam="deleteCategoryByPath#{RecordCollectionNumber{0..n};}CatalogName#CategoryPath#Seperator{/|:|;}";
			if (st.hasMoreTokens()) {
				String sCatalogName=st.nextToken();
				cuRecordCollection = getRecordCollection(sCatalogName);
				sCatalogName = getCatalogName(sCatalogName);

				if (cuRecordCollection==null) return "ERROR:no catalogs open";
				CatalogCollection cCol = getCatalogCollectionByName(cuRecordCollection, sCatalogName);
				if (cCol==null) return "ERROR:Catalag not open - command:"+cmd+"- param:"+sParam;
				if (st.hasMoreTokens()) {
					String sCatPath=st.nextToken();
					String[] sSearch = new String[]{"%CR%","%LF%","%CRLF%","%TAB%","%DOUBLEQUOTE%","%SINGLEQUOTE%","%CROSS%","%PERCENT%"};
					String[] sBy = new String[]{"\r","\n","\r\n","\t","\"","'","#","%"};
					sCatPath = myReplaceAll(sCatPath,sSearch,sBy);
				
					if (st.hasMoreTokens()) {
						String sSep=st.nextToken();
						return scriptCumulus.deleteCategoryByPath(cCol, sCatPath, sSep);
					} else {
						return "ERROR:Invalid RecordNumber - command:"+cmd+"- param:"+sParam;
					}
				} else {
					return "ERROR:invalid number of parameters - command:"+cmd+"- param:"+sParam;
				}
			}else {
				return "ERROR:invalid number of parameters - command:"+cmd+"- param:"+sParam;
			}
		}
		
		// An item is named either by its flattened path key from loadMenu or as "idN" with its
		// command number. The item's own handler is called directly with an ActionEvent built here
		// that carries the item's action command. "ok" means only that handleAction returned
		// without throwing.
		case 31:{//MenuItem
			String sParam="doMenuItem#{NameOfTheMenuItem|id(0..n)}";
			if (st.hasMoreTokens()) {
				String sMenuItem = st.nextToken();
				// The "id" prefix is case-sensitive here, unlike the record selectors, so "ID5" is
				// looked up as a name.
				if (sMenuItem.startsWith("id")) {
					Integer I = new Integer(sMenuItem.substring(2));
					sMenuItem = (String)hMenuItemsID.get(I);
					if (sMenuItem==null) return "ERROR:MenuItem ID not found - command:"+cmd+"- param:"+sParam;
				}
				if (hMenuItems.get(sMenuItem)!=null) {
					MenuItem mi = (MenuItem)hMenuItems.get(sMenuItem);
					ActionEvent ae = new ActionEvent(mi,ActionEvent.ACTION_FIRST,mi.getActionCommand());
					ActionHandler ah = mi.getActionHandler();
					ah.handleAction(ae);
					return "ok";
				} else {
					return "ERROR:MenuItem not found - command:"+cmd+"- param:"+sParam;
				}
					
			} else {
				return "ERROR:invalid number of parameters - command:"+cmd+"- param:"+sParam;
			}
		}
		
		// Lists every key in hMenuItems, or only the keys that start with the given text ignoring
		// case. Each line gives the name, the command number and the decimal code of every
		// character; for "File-Open" the codes begin "[70][105][108][101][45]". The codes show
		// characters that print as nothing. Line order follows the Hashtable and is unspecified.
		case 32:{//MenuItems
			String sParam="getMenuItems{#StartsWith}";
			String s1 = "";
			String ss = "";
			if (st.hasMoreTokens()) {
				s1 = st.nextToken();
			}
			String sResult = "";
			Enumeration em = hMenuItems.keys();
			while (em.hasMoreElements()){
				ss = (String)em.nextElement();
				if ((s1.equals(""))||(ss.toLowerCase().startsWith(s1.toLowerCase()))) {
					// The keys were already flattened by loadMenu, so this second flattening
					// leaves them unchanged and the lookup below finds the same item.
					ss = myReplace(ss,"\t","");
					ss = myReplace(ss," ","");
					ss = myReplace(ss,"&","");
					if (ss.toLowerCase().indexOf("ctrl+")>-1) ss = ss.substring(0,ss.toLowerCase().indexOf("ctrl+"));
					if (ss.toLowerCase().indexOf("alt+")>-1) ss = ss.substring(0,ss.toLowerCase().indexOf("alt+"));
					MenuItem mi = (MenuItem)hMenuItems.get(ss);
					
					sResult = sResult+"Name:"+ss+"-ID:"+mi.getCommand()+"-ASCI:";
					for (int i=0;i<ss.length();i++){
						int j = ss.charAt(i);
						sResult = sResult+"["+j+"]";
					}
					sResult=sResult+"\r\n";
					
				}
			}
			return sResult;
		}
		// Resolves the record as copyTo does; the record and the raw target folder token are
		// passed to moveAssetTo.
		case 33:{//moveTo
			String sParam="moveTo#{RecordCollectionNumber{0..n};}CatalogName#RecordNumber{0..n}|Selected RecordNumber{sel0..seln}|CollectionID{id0..idn}#TargetFolder";
			if (st.hasMoreTokens()) {
				String sCatalogName=st.nextToken();
				cuRecordCollection = getRecordCollection(sCatalogName);
				sCatalogName = getCatalogName(sCatalogName);

				if (cuRecordCollection==null) return "ERROR:no catalogs open";
				
				if (st.hasMoreTokens()) {
					int iRecord=-1;
					String siRecord=st.nextToken();
					try{
						if (siRecord.toLowerCase().startsWith("id")) {
							iRecord=new Integer(siRecord.substring(2));
						} else if (siRecord.toLowerCase().startsWith("sel")) {
							iRecord=new Integer(siRecord.substring(3));
							cuRecordCollection = cuRecordCollection.getSelectedRecords();
						} else {
							iRecord=new Integer(siRecord);
						}
					} catch (Exception e){
						return "ERROR:Invalid RecordNumber - command:"+cmd+"- param:"+sParam;
					}
					if (iRecord>-1) {
						Record cuRecord = null;
						if (siRecord.toLowerCase().startsWith("id")){
							CatalogCollection cCol = getCatalogCollectionByName(cuRecordCollection, sCatalogName);
							if (cCol==null) return "ERROR:CatalogCollection not found - command:"+cmd+"- param:"+sParam;
							if (cCol.getRecords().countRecords() <=0) return "ERROR:Record not found - command:"+cmd+"- param:"+sParam;
							cuRecord = cCol.getRecords().getRecordByID(iRecord);
						} else {
							cuRecord = cuRecordCollection.getMultiCatalogCollection().getRecord(iRecord);
						}
						if (st.hasMoreTokens()) {
							String sTargetFolder=st.nextToken();
									
							return scriptCumulus.moveAssetTo(cuRecord, sTargetFolder);
						} else {
							return "ERROR:invalid number of parameters - command:"+cmd+"- param:"+sParam;
						}
					} else {
						return "ERROR:Invalid RecordNumber - command:"+cmd+"- param:"+sParam;
					}
				} else {
					return "ERROR:invalid number of parameters - command:"+cmd+"- param:"+sParam;
				}
			}else {
				return "ERROR:invalid number of parameters - command:"+cmd+"- param:"+sParam;
			}
				
		}
		
		
		// Needs no token after the record selector; the helper's reply is returned as it is.
		case 34:{//countRecordCategories
			String sParam="countRecordCategories#{RecordCollectionNumber{0..n};}CatalogName#RecordNumber{0..n}|Selected RecordNumber{sel0..seln}|CollectionID{id0..idn}";
			if (st.hasMoreTokens()) {
				String sCatalogName=st.nextToken();
				cuRecordCollection = getRecordCollection(sCatalogName);
				sCatalogName = getCatalogName(sCatalogName);

				if (cuRecordCollection==null) return "ERROR:no catalogs open";
				if (st.hasMoreTokens()) {
					int iRecord=-1;
					String siRecord=st.nextToken();
					try{
						if (siRecord.toLowerCase().startsWith("id")) {
							iRecord=new Integer(siRecord.substring(2));
						} else if (siRecord.toLowerCase().startsWith("sel")) {
							iRecord=new Integer(siRecord.substring(3));
							cuRecordCollection = cuRecordCollection.getSelectedRecords();
						} else {
							iRecord=new Integer(siRecord);
						}
					} catch (Exception e){
						return "ERROR:Invalid RecordNumber - command:"+cmd+"- param:"+sParam;
					}
					if (iRecord>-1) {
						Record cuRecord = null;
						if (siRecord.toLowerCase().startsWith("id")){
							CatalogCollection cCol = getCatalogCollectionByName(cuRecordCollection, sCatalogName);
							if (cCol==null) return "ERROR:CatalogCollection not found - command:"+cmd+"- param:"+sParam;
							if (cCol.getRecords().countRecords() <=0) return "ERROR:Record not found - command:"+cmd+"- param:"+sParam;
							cuRecord = cCol.getRecords().getRecordByID(iRecord);
						} else {
							cuRecord = cuRecordCollection.getMultiCatalogCollection().getRecord(iRecord);
						}
														
						return scriptCumulus.countRecordCategories(cuRecord);
					} else {
						return "ERROR:Invalid RecordNumber - command:"+cmd+"- param:"+sParam;
					}
				} else {
					return "ERROR:invalid number of parameters - command:"+cmd+"- param:"+sParam;
				}
			}else {
				return "ERROR:invalid number of parameters - command:"+cmd+"- param:"+sParam;
			}
				
		}
		
		case 35:{//getRecordCategoryCatalogName
			String sParam="getRecordCatalogName#{RecordCollectionNumber{0..n};}CatalogName#RecordNumber{0..n}|Selected RecordNumber{sel0..seln}|CollectionID{id0..idn}#CategoryNumber{0..n}";
			if (st.hasMoreTokens()) {
				String sCatalogName=st.nextToken();
				cuRecordCollection = getRecordCollection(sCatalogName);
				sCatalogName = getCatalogName(sCatalogName);

				if (cuRecordCollection==null) return "ERROR:no catalogs open";
				if (st.hasMoreTokens()) {
					int iRecord=-1;
					String siRecord=st.nextToken();
					try{
						if (siRecord.toLowerCase().startsWith("id")) {
							iRecord=new Integer(siRecord.substring(2));
						} else if (siRecord.toLowerCase().startsWith("sel")) {
							iRecord=new Integer(siRecord.substring(3));
							cuRecordCollection = cuRecordCollection.getSelectedRecords();
						} else {
							iRecord=new Integer(siRecord);
						}
					} catch (Exception e){
						return "ERROR:Invalid RecordNumber - command:"+cmd+"- param:"+sParam;
					}
					if (iRecord>-1) {
						Record cuRecord = null;
						if (siRecord.toLowerCase().startsWith("id")){
							CatalogCollection cCol = getCatalogCollectionByName(cuRecordCollection, sCatalogName);
							if (cCol==null) return "ERROR:CatalogCollection not found - command:"+cmd+"- param:"+sParam;
							if (cCol.getRecords().countRecords() <=0) return "ERROR:Record not found - command:"+cmd+"- param:"+sParam;
							cuRecord = cCol.getRecords().getRecordByID(iRecord);
						} else {
							cuRecord = cuRecordCollection.getMultiCatalogCollection().getRecord(iRecord);
						}
						if (st.hasMoreTokens()) {
							int iCat = -1;
							String siCat=st.nextToken();
							// A negative category index gets its own reply before the helper is
							// called. The try also wraps the helper call, so any exception inside
							// getRecordCatalogName is reported as "Invalid CategoryNumber" as
							// well.
							try{
								iCat = new Integer(siCat);
								if (iCat<0) return "ERROR:Invalid CategoryNumber <0 - command:"+cmd+"- param:"+sParam;
								return scriptCumulus.getRecordCatalogName(cuRecord, iCat);
							}catch (Exception e){
								return "ERROR:Invalid CategoryNumber - command:"+cmd+"- param:"+sParam;
							}	
						} else {
							return "ERROR:invalid number of parameters - command:"+cmd+"- param:"+sParam;
						}
					} else {
						return "ERROR:Invalid RecordNumber - command:"+cmd+"- param:"+sParam;
					}
				} else {
					return "ERROR:invalid number of parameters - command:"+cmd+"- param:"+sParam;
				}
			}else {
				return "ERROR:invalid number of parameters - command:"+cmd+"- param:"+sParam;
			}
		}		
		
		case 36:{//getRecordCategoryID
			String sParam="getRecordCategoryID#{RecordCollectionNumber{0..n};}CatalogName#RecordNumber{0..n}|Selected RecordNumber{sel0..seln}|CollectionID{id0..idn}#CategoryNumber{0..n}";
			if (st.hasMoreTokens()) {
				String sCatalogName=st.nextToken();
				cuRecordCollection = getRecordCollection(sCatalogName);
				sCatalogName = getCatalogName(sCatalogName);

				if (cuRecordCollection==null) return "ERROR:no catalogs open";
				if (st.hasMoreTokens()) {
					int iRecord=-1;
					String siRecord=st.nextToken();
					try{
						if (siRecord.toLowerCase().startsWith("id")) {
							iRecord=new Integer(siRecord.substring(2));
						} else if (siRecord.toLowerCase().startsWith("sel")) {
							iRecord=new Integer(siRecord.substring(3));
							cuRecordCollection = cuRecordCollection.getSelectedRecords();
						} else {
							iRecord=new Integer(siRecord);
						}
					} catch (Exception e){
						return "ERROR:Invalid RecordNumber - command:"+cmd+"- param:"+sParam;
					}
					if (iRecord>-1) {
						Record cuRecord = null;
						if (siRecord.toLowerCase().startsWith("id")){
							CatalogCollection cCol = getCatalogCollectionByName(cuRecordCollection, sCatalogName);
							if (cCol==null) return "ERROR:CatalogCollection not found - command:"+cmd+"- param:"+sParam;
							if (cCol.getRecords().countRecords() <=0) return "ERROR:Record not found - command:"+cmd+"- param:"+sParam;
							cuRecord = cCol.getRecords().getRecordByID(iRecord);
						} else {
							cuRecord = cuRecordCollection.getMultiCatalogCollection().getRecord(iRecord);
						}
						if (st.hasMoreTokens()) {
							int iCat = -1;
							String siCat=st.nextToken();
							// Same checks as getRecordCatalogName: negative indexes are rejected,
							// and any exception from the helper becomes "Invalid CategoryNumber".
							try{
								iCat = new Integer(siCat);
								if (iCat<0) return "ERROR:Invalid CategoryNumber <0 - command:"+cmd+"- param:"+sParam;
								return scriptCumulus.getRecordCategoryID(cuRecord, iCat);
							}catch (Exception e){
								return "ERROR:Invalid CategoryNumber - command:"+cmd+"- param:"+sParam;
							}	
						} else {
							return "ERROR:invalid number of parameters - command:"+cmd+"- param:"+sParam;
						}
					} else {
						return "ERROR:Invalid RecordNumber - command:"+cmd+"- param:"+sParam;
					}
				} else {
					return "ERROR:invalid number of parameters - command:"+cmd+"- param:"+sParam;
				}
			} else {
				return "ERROR:invalid number of parameters - command:"+cmd+"- param:"+sParam;
			}
		}	
		
		case 37:{//getRecordCategoryName
			String sParam="getRecordCategoryName#{RecordCollectionNumber{0..n};}CatalogName#RecordNumber{0..n}|Selected RecordNumber{sel0..seln}|CollectionID{id0..idn}#CategoryNumber{0..n}";
			if (st.hasMoreTokens()) {
				String sCatalogName=st.nextToken();
				cuRecordCollection = getRecordCollection(sCatalogName);
				sCatalogName = getCatalogName(sCatalogName);

				if (cuRecordCollection==null) return "ERROR:no catalogs open";
				if (st.hasMoreTokens()) {
					int iRecord=-1;
					String siRecord=st.nextToken();
					try{
						if (siRecord.toLowerCase().startsWith("id")) {
							iRecord=new Integer(siRecord.substring(2));
						} else if (siRecord.toLowerCase().startsWith("sel")) {
							iRecord=new Integer(siRecord.substring(3));
							cuRecordCollection = cuRecordCollection.getSelectedRecords();
						} else {
							iRecord=new Integer(siRecord);
						}
					} catch (Exception e){
						return "ERROR:Invalid RecordNumber - command:"+cmd+"- param:"+sParam;
					}
					if (iRecord>-1) {
						Record cuRecord = null;
						if (siRecord.toLowerCase().startsWith("id")){
							CatalogCollection cCol = getCatalogCollectionByName(cuRecordCollection, sCatalogName);
							if (cCol==null) return "ERROR:CatalogCollection not found - command:"+cmd+"- param:"+sParam;
							if (cCol.getRecords().countRecords() <=0) return "ERROR:Record not found - command:"+cmd+"- param:"+sParam;
							cuRecord = cCol.getRecords().getRecordByID(iRecord);
						} else {
							cuRecord = cuRecordCollection.getMultiCatalogCollection().getRecord(iRecord);
						}
						if (st.hasMoreTokens()) {
							int iCat = -1;
							String siCat=st.nextToken();
							// Same checks as getRecordCatalogName, with the index passed to
							// getRecordCategoryName.
							try{
								iCat = new Integer(siCat);
								if (iCat<0) return "ERROR:Invalid CategoryNumber <0 - command:"+cmd+"- param:"+sParam;
								return scriptCumulus.getRecordCategoryName(cuRecord, iCat);
							}catch (Exception e){
								return "ERROR:Invalid CategoryNumber - command:"+cmd+"- param:"+sParam;
							}	
						} else {
							return "ERROR:invalid number of parameters - command:"+cmd+"- param:"+sParam;
						}
					} else {
						return "ERROR:Invalid RecordNumber - command:"+cmd+"- param:"+sParam;
					}
				} else {
					return "ERROR:invalid number of parameters - command:"+cmd+"- param:"+sParam;
				}
			} else {
				return "ERROR:invalid number of parameters - command:"+cmd+"- param:"+sParam;
			}
		}	
		
		case 38:{//getRecordCategoryPath
			String sParam="getRecordCategoryPath#{RecordCollectionNumber{0..n};}CatalogName#RecordNumber{0..n}|Selected RecordNumber{sel0..seln}|CollectionID{id0..idn}#CategoryNumber{0..n}";
			if (st.hasMoreTokens()) {
				String sCatalogName=st.nextToken();
				cuRecordCollection = getRecordCollection(sCatalogName);
				sCatalogName = getCatalogName(sCatalogName);

				if (cuRecordCollection==null) return "ERROR:no catalogs open";
				if (st.hasMoreTokens()) {
					int iRecord=-1;
					String siRecord=st.nextToken();
					try{
						if (siRecord.toLowerCase().startsWith("id")) {
							iRecord=new Integer(siRecord.substring(2));
						} else if (siRecord.toLowerCase().startsWith("sel")) {
							iRecord=new Integer(siRecord.substring(3));
							cuRecordCollection = cuRecordCollection.getSelectedRecords();
						} else {
							iRecord=new Integer(siRecord);
						}
					} catch (Exception e){
						return "ERROR:Invalid RecordNumber - command:"+cmd+"- param:"+sParam;
					}
					if (iRecord>-1) {
						Record cuRecord = null;
						if (siRecord.toLowerCase().startsWith("id")){
							CatalogCollection cCol = getCatalogCollectionByName(cuRecordCollection, sCatalogName);
							if (cCol==null) return "ERROR:CatalogCollection not found - command:"+cmd+"- param:"+sParam;
							if (cCol.getRecords().countRecords() <=0) return "ERROR:Record not found - command:"+cmd+"- param:"+sParam;
							cuRecord = cCol.getRecords().getRecordByID(iRecord);
						} else {
							cuRecord = cuRecordCollection.getMultiCatalogCollection().getRecord(iRecord);
						}
						if (st.hasMoreTokens()) {
							int iCat = -1;
							String siCat=st.nextToken();
							// Same checks as getRecordCatalogName, with the index passed to
							// getRecordCategoryPath.
							try{
								iCat = new Integer(siCat);
								if (iCat<0) return "ERROR:Invalid CategoryNumber <0 - command:"+cmd+"- param:"+sParam;
								return scriptCumulus.getRecordCategoryPath(cuRecord, iCat);
							}catch (Exception e){
								return "ERROR:Invalid CategoryNumber - command:"+cmd+"- param:"+sParam;
							}	
						} else {
							return "ERROR:invalid number of parameters - command:"+cmd+"- param:"+sParam;
						}
					} else {
						return "ERROR:Invalid RecordNumber - command:"+cmd+"- param:"+sParam;
					}
				} else {
					return "ERROR:invalid number of parameters - command:"+cmd+"- param:"+sParam;
				}
			} else {
			return "ERROR:invalid number of parameters - command:"+cmd+"- param:"+sParam;
			}
		}	
				
		// Category selector: "idN" is a category ID looked up in the catalog's full category set,
		// "selN" is the Nth category selected in that catalog's category view, and a bare N
		// indexes the full set. An empty set or an empty selection gives "Cat not found" before
		// any lookup.
		case 39:{//getCategoryName
			String sParam="getCategoryName#{RecordCollectionNumber{0..n};}CatalogName#CategoryNumber{0..n}|Selected CategoryNumber{sel0..seln}|CategoryID{id0..idn}";
			if (st.hasMoreTokens()) {
				String sCatalogName=st.nextToken();
				cuRecordCollection = getRecordCollection(sCatalogName);
				sCatalogName = getCatalogName(sCatalogName);

				if (cuRecordCollection==null) return "ERROR:no catalogs open";
				if (st.hasMoreTokens()) {
					int iCat=-1;
					String siCat=st.nextToken();
					try{
						if (siCat.toLowerCase().startsWith("id")) {
							iCat=new Integer(siCat.substring(2)).intValue();
						} else if (siCat.toLowerCase().startsWith("sel")) {
							iCat=new Integer(siCat.substring(3));
						} else {
							iCat=new Integer(siCat);
						}
					} catch (Exception e){
						return "ERROR:Invalid RecordNumber - command:"+cmd+"- param:"+sParam;
					}
					if (iCat>-1) {
						Category cat = null;
						Categories cats;
						CatalogCollection cCol = getCatalogCollectionByName(cuRecordCollection, sCatalogName);
						if (cCol!=null){
							if (siCat.toLowerCase().startsWith("id")){
								cats = cCol.getCategories();
								if (cats.countCategories() <=0) return "ERROR:Cat not found - command:"+cmd+"- param:"+sParam;
								cat = cats.getCategoryByID(iCat);
							} else {
								if (siCat.toLowerCase().startsWith("sel")){
									// The selection comes from the UI category collection found by
									// catalog name, not from cCol.
									CategoryCollection cc = getCategoryCollectionByName(cuRecordCollection, sCatalogName);
									if (cc==null) return "ERROR:CategoryCollection not found - command:"+cmd+"- param:"+sParam;
									if (cc.countSelectedCategories() <=0) return "ERROR:Cat not found - command:"+cmd+"- param:"+sParam;
									cat = cc.getSelectedCategory(iCat);
								} else {
                                    cats = cCol.getCategories();
									if (cats.countCategories() <=0) return "ERROR:Cat not found - command:"+cmd+"- param:"+sParam;
									cat = cats.getCategory(iCat);
								}
							}
							return cat.getName();
						} else {
							return "ERROR:CatalogCollection not found - command:"+cmd+"- param:"+sParam;
						}	
					} else {
						return "ERROR:Invalid RecordNumber - command:"+cmd+"- param:"+sParam;
					}
				} else {
					return "ERROR:invalid number of parameters - command:"+cmd+"- param:"+sParam;
				}
			}else {
				return "ERROR:invalid number of parameters - command:"+cmd+"- param:"+sParam;
			}
		}
				
		// Returns the field's value as text, or the literal "null" when the field has no value. An
		// unknown field name, or a category that could not be found, throws and becomes
		// "ERROR:CategoryField".
		case 40:{//getCategoryField
			String sParam="getCategoryField#{RecordCollectionNumber{0..n};}CatalogName#CategoryNumber{0..n}|Selected CategoryNumber{sel0..seln}|CategoryID{id0..idn}#FieldName";
			if (st.hasMoreTokens()) {
				String sCatalogName=st.nextToken();
				cuRecordCollection = getRecordCollection(sCatalogName);
				sCatalogName = getCatalogName(sCatalogName);

				if (cuRecordCollection==null) return "ERROR:no catalogs open";
				if (st.hasMoreTokens()) {
					int iCat=-1;
					String siCat=st.nextToken();
					try{
						if (siCat.toLowerCase().startsWith("id")) {
							iCat=new Integer(siCat.substring(2));
						} else if (siCat.toLowerCase().startsWith("sel")) {
							iCat=new Integer(siCat.substring(3));
						} else {
							iCat=new Integer(siCat);
						}
					} catch (Exception e){
						return "ERROR:Invalid CategoryNumber - command:"+cmd+"- param:"+sParam;
					}
					if (iCat>-1) {
						Category cat = null;
						Categories cats;
						CatalogCollection cCol = getCatalogCollectionByName(cuRecordCollection, sCatalogName);
						if (cCol!=null){
							if (siCat.toLowerCase().startsWith("id")){
								cats = cCol.getCategories();
								if (cats.countCategories() <=0) return "ERROR:Cat not found - command:"+cmd+"- param:"+sParam;
								cat = cats.getCategoryByID(iCat);
							} else {
								if (siCat.toLowerCase().startsWith("sel")){
									CategoryCollection cc = getCategoryCollectionByName(cuRecordCollection, sCatalogName);
									if (cc==null) return "ERROR:CategoryCollection not found - command:"+cmd+"- param:"+sParam;
									if (cc.countSelectedCategories() <=0) return "ERROR:Cat not found - command:"+cmd+"- param:"+sParam;
									cat = cc.getSelectedCategory(iCat);
								} else {
                                    cats = cCol.getCategories();
									if (cats.countCategories() <=0) return "ERROR:Cat not found - command:"+cmd+"- param:"+sParam;
									cat = cats.getCategory(iCat);
								}
							}
							if (st.hasMoreTokens()) {
								String sCatField=st.nextToken();
								try{
									if (cat.getFields().getField(sCatField).getHasValue()) {
										return cat.getFields().getField(sCatField).getValue().toString();
									}else {
										return "null";
									}
								} catch (Exception e){
									return "ERROR:CategoryField - command:"+cmd+"- param:"+sParam;
								}
							} else {
								return "ERROR:invalid number of parameters - command:"+cmd+"- param:"+sParam;
							}
						} else {
							return "ERROR:CatalogCollection not found - command:"+cmd+"- param:"+sParam;
						}	
					} else {
						return "ERROR:Invalid RecordNumber - command:"+cmd+"- param:"+sParam;
					}
				} else {
					return "ERROR:invalid number of parameters - command:"+cmd+"- param:"+sParam;
				}
			}else {
				return "ERROR:invalid number of parameters - command:"+cmd+"- param:"+sParam;
			}
		}
		
		// Only top-level categories are counted here: the index selects from getCategoryTree, not
		// from the flat getCategories set the other selectors use. The reply is that category's
		// ID.
		case 41:{//GetRootCategoryID
			String sParam="getRootCategoryID#{RecordCollectionNumber{0..n};}CatalogName#CategoryNumber{0..n}";
			if (st.hasMoreTokens()) {
				String sCatalogName=st.nextToken();
				cuRecordCollection = getRecordCollection(sCatalogName);
				sCatalogName = getCatalogName(sCatalogName);

				if (cuRecordCollection==null) return "ERROR:no catalogs open";
				if (st.hasMoreTokens()) {
					int iCat=-1;
					String siCat=st.nextToken();
					try{
						iCat=new Integer(siCat);
					} catch (Exception e){
						return "ERROR:Invalid CatNumber - command:"+cmd+"- param:"+sParam;
					}
					if (iCat>-1) {
						Category cat = null;
						Categories cats;
						CatalogCollection cCol = getCatalogCollectionByName(cuRecordCollection, sCatalogName);
						if (cCol!=null){
							cats = cCol.getCategoryTree();
							if (cats.countCategories() > 0){
								cat = cats.getCategory(iCat);
							} else {
								return "ERROR:Cat not found - command:"+cmd+"- param:"+sParam;
							}
							return new Integer(cat.getID()).toString();
						} else {
							return "ERROR:CatalogCollection not found - command:"+cmd+"- param:"+sParam;
						}	
					} else {
						return "ERROR:Invalid RecordNumber - command:"+cmd+"- param:"+sParam;
					}
				} else {
					return "ERROR:invalid number of parameters - command:"+cmd+"- param:"+sParam;
				}
			}else{
				return "ERROR:invalid number of parameters - command:"+cmd+"- param:"+sParam;
			}
		}
		
		// The parent is chosen with the usual category selector. The last token indexes its direct
		// subcategories and must be below their count.
		case 42:{//getChildCategoryID
			String sParam="getChildCategoryID#{RecordCollectionNumber{0..n};}CatalogName#CategoryNumber{0..n}|Selected CategoryNumber{sel0..seln}|CategoryID{id0..idn}#CategoryNumber{0..n}";
			if (st.hasMoreTokens()) {
				String sCatalogName=st.nextToken();
				cuRecordCollection = getRecordCollection(sCatalogName);
				sCatalogName = getCatalogName(sCatalogName);

				if (cuRecordCollection==null) return "ERROR:no catalogs open";
				if (st.hasMoreTokens()) {
					int iCat=-1;
					String siCat=st.nextToken();
					try{
						if (siCat.toLowerCase().startsWith("id")) {
							iCat=new Integer(siCat.substring(2)).intValue();
						} else if (siCat.toLowerCase().startsWith("sel")) {
							iCat=new Integer(siCat.substring(3));
						} else {
							iCat=new Integer(siCat);
						}						
					} catch (Exception e){
						return "ERROR:Invalid RecordNumber - command:"+cmd+"- param:"+sParam;
					}
					if (iCat>-1) {
						Category cat = null;
						Categories cats;
						CatalogCollection cCol = getCatalogCollectionByName(cuRecordCollection, sCatalogName);
						if (cCol!=null){
							if (siCat.toLowerCase().startsWith("id")){
								cats = cCol.getCategories();
								if (cats.countCategories() <=0) return "ERROR:Cat not found - command:"+cmd+"- param:"+sParam;
								cat = cats.getCategoryByID(iCat);
							} else {
								if (siCat.toLowerCase().startsWith("sel")){
									CategoryCollection cc = getCategoryCollectionByName(cuRecordCollection, sCatalogName);
									if (cc==null) return "ERROR:CategoryCollection not found - command:"+cmd+"- param:"+sParam;
									if (cc.countSelectedCategories() <=0) return "ERROR:Cat not found - command:"+cmd+"- param:"+sParam;
									cat = cc.getSelectedCategory(iCat);
								} else {
                                    cats = cCol.getCategories();
									if (cats.countCategories() <=0) return "ERROR:Cat not found - command:"+cmd+"- param:"+sParam;
									cat = cats.getCategory(iCat);
								}
							}
							if (st.hasMoreTokens()) {
								int iCat2=-1;
								String siCat2=st.nextToken();
								try{
									iCat2 = new Integer(siCat2);
									// With 3 subcategories, only 0, 1 or 2 get through; 3 or -1
									// return the error text.
									if ((iCat2<0)||(iCat2>=(cat.getSubCategories().countCategories())))  return "ERROR:Invalid CategoryNumber <0 - command:"+cmd+"- param:"+sParam;
									return new Integer(cat.getSubCategories().getCategory(iCat2).getID()).toString();
								}catch (Exception e){
									return "ERROR:Invalid CategoryNumber - command:"+cmd+"- param:"+sParam;
								}	
							} else {
								return "ERROR:invalid number of parameters - command:"+cmd+"- param:"+sParam;
							}	
						} else {
							return "ERROR:CatalogCollection not found - command:"+cmd+"- param:"+sParam;
						}
					} else {
						return "ERROR:Invalid RecordNumber - command:"+cmd+"- param:"+sParam;
					}
				} else {
					return "ERROR:invalid number of parameters - command:"+cmd+"- param:"+sParam;
				}
			}else {
				return "ERROR:invalid number of parameters - command:"+cmd+"- param:"+sParam;
			}
		}
		
		// Gives the size of the top-level tree, while countCategories counts the full set.
		case 43:{//countRootCategories
			String sParam="countRootCategories#{RecordCollectionNumber{0..n};}CatalogName";
			if (st.hasMoreTokens()) {
				String sCatalogName=st.nextToken();
				cuRecordCollection = getRecordCollection(sCatalogName);
				sCatalogName = getCatalogName(sCatalogName);

				if (cuRecordCollection==null) return "ERROR:no catalogs open";
				CatalogCollection cCol = getCatalogCollectionByName(cuRecordCollection, sCatalogName);
				if (cCol!=null){
					Categories cats = cCol.getCategoryTree();
					return new Integer(cats.countCategories()).toString();
				}else {
					return "ERROR:CatalogCollection not found - command:"+cmd+"- param:"+sParam;
				}
			}else {
				return "ERROR:invalid number of parameters - command:"+cmd+"- param:"+sParam;
			}
		}
		
		// Counts only the direct subcategories of the selected category.
		case 44:{//countChildCategories
			String sParam="countChildCategories#{RecordCollectionNumber{0..n};}CatalogName#CategoryNumber{0..n}|Selected CategoryNumber{sel0..seln}|CategoryID{id0..idn}";
			if (st.hasMoreTokens()) {
				String sCatalogName=st.nextToken();
				cuRecordCollection = getRecordCollection(sCatalogName);
				sCatalogName = getCatalogName(sCatalogName);

				if (cuRecordCollection==null) return "ERROR:no catalogs open";
				if (st.hasMoreTokens()) {
					int iCat=-1;
					String siCat=st.nextToken();
					try{
						if (siCat.toLowerCase().startsWith("id")) {
							iCat=new Integer(siCat.substring(2));
						} else if (siCat.toLowerCase().startsWith("sel")) {
							iCat=new Integer(siCat.substring(3));
						} else {
							iCat=new Integer(siCat);
						}
					} catch (Exception e){
						return "ERROR:Invalid RecordNumber - command:"+cmd+"- param:"+sParam;
					}
					if (iCat>-1) {
						Category cat = null;
						Categories cats;
						CatalogCollection cCol = getCatalogCollectionByName(cuRecordCollection, sCatalogName);
						if (cCol!=null){
							if (siCat.toLowerCase().startsWith("id")){
								cats = cCol.getCategories();
								if (cats.countCategories() <=0) return "ERROR:Cat not found - command:"+cmd+"- param:"+sParam;
								cat = cats.getCategoryByID(iCat);
							} else {
								if (siCat.toLowerCase().startsWith("sel")){
									CategoryCollection cc = getCategoryCollectionByName(cuRecordCollection, sCatalogName);
									if (cc==null) return "ERROR:CategoryCollection not found - command:"+cmd+"- param:"+sParam;
									if (cc.countSelectedCategories() <=0) return "ERROR:Cat not found - command:"+cmd+"- param:"+sParam;
									cat = cc.getSelectedCategory(iCat);
								} else {
                                    cats = cCol.getCategories();
									if (cats.countCategories() <=0) return "ERROR:Cat not found - command:"+cmd+"- param:"+sParam;
									cat = cats.getCategory(iCat);
								}
							}
							return new Integer(cat.getSubCategories().countCategories()).toString();	
						} else {
							return "ERROR:CatalogCollection not found - command:"+cmd+"- param:"+sParam;
						}
					} else {
						return "ERROR:Invalid RecordNumber - command:"+cmd+"- param:"+sParam;
					}
				} else {
					return "ERROR:invalid number of parameters - command:"+cmd+"- param:"+sParam;
				}
			}else {
				return "ERROR:invalid number of parameters - command:"+cmd+"- param:"+sParam;
			}
		}
		
		// Selects a category as in getCategoryName and replies with its parent's ID, or the
		// literal "null" when getParentCategory returns null.
		case 45:{//getParentCategoryID
			String sParam="getParentCategoryID#{RecordCollectionNumber{0..n};}CatalogName#CategoryNumber{0..n}|Selected CategoryNumber{sel0..seln}|CategoryID{id0..idn}";
			if (st.hasMoreTokens()) {
				String sCatalogName=st.nextToken();
				cuRecordCollection = getRecordCollection(sCatalogName);
				sCatalogName = getCatalogName(sCatalogName);

				if (cuRecordCollection==null) return "ERROR:no catalogs open";
				if (st.hasMoreTokens()) {
					int iCat=-1;
					String siCat=st.nextToken();
					try{
						if (siCat.toLowerCase().startsWith("id")) {
							iCat=new Integer(siCat.substring(2));
						} else if (siCat.toLowerCase().startsWith("sel")) {
							iCat=new Integer(siCat.substring(3));
						} else {
							iCat=new Integer(siCat);
						}
					} catch (Exception e){
						return "ERROR:Invalid RecordNumber - command:"+cmd+"- param:"+sParam;
					}
					if (iCat>-1) {
						Category cat = null;
						CatalogCollection cCol = getCatalogCollectionByName(cuRecordCollection, sCatalogName);
						if (cCol!=null){
							if (siCat.toLowerCase().startsWith("id")){
								Categories cats = cCol.getCategories();
								if (cats.countCategories() <=0) return "ERROR:Cat not found - command:"+cmd+"- param:"+sParam;
								cat = cats.getCategoryByID(iCat);
							} else {
								if (siCat.toLowerCase().startsWith("sel")){
									CategoryCollection cc = getCategoryCollectionByName(cuRecordCollection, sCatalogName);
									if (cc==null) return "ERROR:CategoryCollection not found - command:"+cmd+"- param:"+sParam;
									if (cc.countSelectedCategories() <=0) return "ERROR:Cat not found - command:"+cmd+"- param:"+sParam;
									cat = cc.getSelectedCategory(iCat);
								} else {
                                    Categories cats = cCol.getCategories();
									if (cats.countCategories() <=0) return "ERROR:Cat not found - command:"+cmd+"- param:"+sParam;
									cat = cats.getCategory(iCat);
								}
							}
							cat = cat.getParentCategory();
							if (cat!=null) {
								return new Integer(cat.getID()).toString();
							} else {
								return "null";
							}
							
						} else {
							return "ERROR:CatalogCollection not found - command:"+cmd+"- param:"+sParam;
						}
					}else {
						return "ERROR:Invalid CatNumber - command:"+cmd+"- param:"+sParam;
					}
				} else {
					return "ERROR:invalid number of parameters - command:"+cmd+"- param:"+sParam;
				}
			}else {
				return "ERROR:invalid number of parameters - command:"+cmd+"- param:"+sParam;
			}
		}
		
		// Counts getCategories, the full set that the bare-number and "idN" selectors use.
		case 46:{//countCategories
			String sParam="countCategories#{RecordCollectionNumber{0..n};}CatalogName";
			if (st.hasMoreTokens()) {
				String sCatalogName=st.nextToken();
				cuRecordCollection = getRecordCollection(sCatalogName);
				sCatalogName = getCatalogName(sCatalogName);

				if (cuRecordCollection==null) return "ERROR:no catalogs open";
				CatalogCollection cCol = getCatalogCollectionByName(cuRecordCollection, sCatalogName);
				if (cCol!=null){
					Categories cats = cCol.getCategories();
					return new Integer(cats.countCategories()).toString();
				}else {
					return "ERROR:CatalogCollection not found - command:"+cmd+"- param:"+sParam;
				}
			}else {
				return "ERROR:invalid number of parameters - command:"+cmd+"- param:"+sParam;
			}
		}
		
	// Neither the field name nor the value is decoded.
	case 47:{//setCategoryField
		String sParam="setCategoryField#{RecordCollectionNumber{0..n};}CatalogName#CategoryNumber{0..n}|Selected CategoryNumber{sel0..seln}|CategoryID{id0..idn}#FieldName#FieldValue";
		if (st.hasMoreTokens()) {
			String sCatalogName=st.nextToken();
			cuRecordCollection = getRecordCollection(sCatalogName);
			sCatalogName = getCatalogName(sCatalogName);

			if (cuRecordCollection==null) return "ERROR:no catalogs open";
			if (st.hasMoreTokens()) {
				int iCat=-1;
				String siCat=st.nextToken();
				try{
					if (siCat.toLowerCase().startsWith("id")) {
						iCat=new Integer(siCat.substring(2));
					} else if (siCat.toLowerCase().startsWith("sel")) {
						iCat=new Integer(siCat.substring(3));
					} else {
						iCat=new Integer(siCat);
					}
				} catch (Exception e){
					return "ERROR:Invalid CategoryNumber - command:"+cmd+"- param:"+sParam;
				}
				if (iCat>-1) {
					Category cat = null;
					Categories cats;
					CatalogCollection cCol = getCatalogCollectionByName(cuRecordCollection, sCatalogName);
					if (cCol!=null){
						if (siCat.toLowerCase().startsWith("id")){
							cats = cCol.getCategories();
							if (cats.countCategories() <=0) return "ERROR:Cat not found - command:"+cmd+"- param:"+sParam;
							cat = cats.getCategoryByID(iCat);
						} else {
							if (siCat.toLowerCase().startsWith("sel")){
								CategoryCollection cc = getCategoryCollectionByName(cuRecordCollection, sCatalogName);
								if (cc==null) return "ERROR:CategoryCollection not found - command:"+cmd+"- param:"+sParam;
								if (cc.countSelectedCategories() <=0) return "ERROR:Cat not found - command:"+cmd+"- param:"+sParam;
								cat = cc.getSelectedCategory(iCat);
							} else {
                                cats = cCol.getCategories();
								if (cats.countCategories() <=0) return "ERROR:Cat not found - command:"+cmd+"- param:"+sParam;
								cat = cats.getCategory(iCat);
							}
						}
						if (st.hasMoreTokens()) {
							String sCatField=st.nextToken();
							try{
								if (st.hasMoreTokens()) {
									String sCatValue=st.nextToken();
									// probe the field first
									cat.getFields().getField(sCatField).getHasValue();
									// The word "null", in any case, clears the field instead of
									// storing that text, so the string "null" itself cannot be
									// stored.
									if (sCatValue.equalsIgnoreCase("null")){
										cat.getFields().getField(sCatField).clearValue();
										return "OK";
									}else {
										cat.getFields().getField(sCatField).setValue(sCatValue);
										return "OK";
									}
								}else {
									return "ERROR:invalid number of parameters - command:"+cmd+"- param:"+sParam;
								}
							} catch (Exception e){
								return "ERROR:CategoryField - command:"+cmd+"- param:"+sParam;
							}
						} else {
							return "ERROR:invalid number of parameters - command:"+cmd+"- param:"+sParam;
						}
					} else {
						return "ERROR:CatalogCollection not found - command:"+cmd+"- param:"+sParam;
					}	
				} else {
					return "ERROR:Invalid RecordNumber - command:"+cmd+"- param:"+sParam;
				}
			} else {
				return "ERROR:invalid number of parameters - command:"+cmd+"- param:"+sParam;
			}
		}else {
			return "ERROR:invalid number of parameters - command:"+cmd+"- param:"+sParam;
		}
	}
			
	// The file path and the optional asset handling set are passed as they are to
	// setAssetReference; this branch does not check that the path exists.
	case 48:{//setAssetRef
		String sParam="setAssetReference#{RecordCollectionNumber{0..n};}CatalogName#RecordNumber{0..n}|Selected RecordNumber{sel0..seln}|CollectionID{id0..idn}#FilePath{#AssetHandlingSet}";
		if (st.hasMoreTokens()) {
			String sCatalogName=st.nextToken();
			cuRecordCollection = getRecordCollection(sCatalogName);
			sCatalogName = getCatalogName(sCatalogName);

			if (cuRecordCollection==null) return "ERROR:no catalogs open";
			if (st.hasMoreTokens()) {
				int iRecord=-1;
				String siRecord=st.nextToken();
				try{
					if (siRecord.toLowerCase().startsWith("id")) {
						iRecord=new Integer(siRecord.substring(2));
					} else if (siRecord.toLowerCase().startsWith("sel")) {
						iRecord=new Integer(siRecord.substring(3));
						cuRecordCollection = cuRecordCollection.getSelectedRecords();
					} else {
						iRecord=new Integer(siRecord);
					}
					
				} catch (Exception e){
					return "ERROR:Invalid RecordNumber - command:"+cmd+"- param:"+sParam;
				}
				if (iRecord>-1) {
					Record cuRecord = null;
					if (siRecord.toLowerCase().startsWith("id")){
						CatalogCollection cCol = getCatalogCollectionByName(cuRecordCollection, sCatalogName);
						if (cCol==null) return "ERROR:CatalogCollection not found - command:"+cmd+"- param:"+sParam;
						if (cCol.getRecords().countRecords() <=0) return "ERROR:Record not found - command:"+cmd+"- param:"+sParam;
						cuRecord = cCol.getRecords().getRecordByID(iRecord);
					} else {
						cuRecord = cuRecordCollection.getMultiCatalogCollection().getRecord(iRecord);
					}
					if (st.hasMoreTokens()) {
						String sFile = st.nextToken();
						String sAssetHandling = "";
						if (st.hasMoreTokens()) sAssetHandling = st.nextToken();
						return scriptCumulus.setAssetReference(cuRecord, sFile, sAssetHandling);
					} else {
						return "ERROR:invalid number of parameters - command:"+cmd+"- param:"+sParam;
					}
				} else {
					return "ERROR:Invalid RecordNumber - command:"+cmd+"- param:"+sParam;
				}
			} else {
				return "ERROR:invalid number of parameters - command:"+cmd+"- param:"+sParam;
			}
		}else {
			return "ERROR:invalid number of parameters - command:"+cmd+"- param:"+sParam;
		}
	}
		
		default: {
			// Unknown command names, which cmdToInt maps to 0, leave this message in s for the
			// final return.
			s="ERROR:unknown command-"+cmd;
		}
		} //case
		
		
		} //try
		
		catch (Exception e){
			// Exceptions from number parsing, null records or Cumulus calls become an error string
			// here, so they reach the caller as a reply.
			s="ERROR:invalid command-"+cmd+" - ERROR:"+e.toString();
		}
			
		return s;
		
	}
	

	//	--------------------------------------------------------------------------
	
	public void runWatcher(){
		// Each call makes a new AutoItem and drops the old reference. The watcher receives this
		// object and the current watcher fields, so those fields must be set before calling.
		myAutoItem 	= new AutoItem();
		myAutoItem.launchWatcher(this,bWatcher,sWatchScriptFolder, sWatchResultFolder, iSleep, bDelete);
	}
	
	//	--------------------------------------------------------------------------
	public RecordCollection getRecordCollection(String s){ //'by name
		// Resolves the part before the first ';', or the whole string when there is none. Blank
		// gives the current collection; all digits give an index into the application's record
		// collections. Anything else is a catalog name searched in each collection in order,
		// falling back to the current collection when none holds it. So "2;Photos" gives
		// collection 2, and "Photos" gives the first collection with a catalog named Photos.
		RecordCollection rCol = null;
		try{
			if (s.indexOf(";")>-1) s =s.substring(0, s.indexOf(";"));
			if (s.trim().equals("")){
				rCol = Application.getInstance().getCurrentRecordCollection();
			} else {
				// A catalog whose name is all digits cannot be chosen by name here, because the
				// digits are read as an index.
				if (s.matches("[0-9]+")){
					int i = new Integer(s).intValue();
					rCol = Application.getInstance().getRecordCollections().getRecordCollection(i);
				} else {
					boolean bFound=false;
					int i=-1;
					// i keeps its value after the break, so it still indexes the collection where
					// the catalog was found.
					for (i=0;i<Application.getInstance().getRecordCollections().countRecordCollections();i++){
						CatalogCollection cc = getCatalogCollectionByName(Application.getInstance().getRecordCollections().getRecordCollection(i), s);
						if (cc!=null){
							bFound=true;
							break;
						}
					}
					if (bFound){
						rCol = Application.getInstance().getRecordCollections().getRecordCollection(i);
					} else {
						try {
							rCol = Application.getInstance().getCurrentRecordCollection();
						} catch (Exception ex){
							rCol = null;
						}
					}
				}
			}
		} catch (Exception e) {
			// Any exception during resolution also falls back to the current collection; null is
			// returned only when that fails too, or when it is null itself.
			try{
				rCol = Application.getInstance().getCurrentRecordCollection();
			} catch (Exception ex){ }
		}
		return rCol;
	}	
	
//	--------------------------------------------------------------------------
	public String getCatalogName(String s){ //'by name
		// Returns the text after the first ';', or the whole string. "?" becomes the name of the
		// catalog holding the collection's first record, or of its first catalog when there are no
		// records. Because this reads cuRecordCollection, callers assign that field first. With no
		// catalogs, "?" is returned unchanged, and an exception returns s as reduced so far.
		try{
			if (s.indexOf(";")>-1) s =s.substring(s.indexOf(";")+1);
			if (s.equals("?")) {
				if ((cuRecordCollection!=null)&&(cuRecordCollection.getMultiCatalogCollection().countCatalogs()>0)){
					if (cuRecordCollection.getMultiCatalogCollection().countRecords() > 0) {
						s = cuRecordCollection.getMultiCatalogCollection().getRecord(0).getCatalogCollection().getCatalog().getName();
					} else {
						s = cuRecordCollection.getMultiCatalogCollection().getCatalog(0).getName();
					}
				}
			}
		} catch (Exception e){}

		return s;
	}
	
//	--------------------------------------------------------------------------
	private void parseXMLtoVector(String sParam){
		// A line-based reader, not a full XML parser. Text is split on '\r' if it contains one,
		// otherwise on '\n', and each line is trimmed. iFase -1 waits for a <QUICKSCRIPT> line, 0
		// waits for <ELEMENT>, and 1 gathers lines up to </ELEMENT>, joined with '\r'. Tags must
		// stand alone on their lines.
		vHTMLitems = new Vector();
		StringTokenizer st;
		int iFase = -1;
		String ss = "";
		if (sParam.indexOf("\r")>-1) {
			st = new StringTokenizer(sParam,"\r");
		} else {
			st = new StringTokenizer(sParam,"\n");
		}
		String s;
		while(st.hasMoreTokens()){
			s = st.nextToken().trim();
			switch (iFase) {
				case(-1):{ //wait 4 begin
					if (s.equalsIgnoreCase("<QUICKSCRIPT>")) iFase = 0;
					break;
				}
				case(0):{ //wait 4 element 
					// Lines starting with <LICENSE> are passed over while waiting for an element.
					if (!s.startsWith("<LICENSE>")) {
						if (s.equalsIgnoreCase("<ELEMENT>")) {
							ss = "";
							iFase = 1;
						}
					}
					break;
				}
				case(1):{ //wait 4 end element
					if (s.equalsIgnoreCase("</ELEMENT>")){
						// Empty elements are dropped. </QUICKSCRIPT> does not end the scan, so
						// later <ELEMENT> blocks are still collected.
						if (!ss.equals("")) vHTMLitems.add(ss);
						ss = "";
						iFase = 0;
					} else {
						if (ss.equals("")){
							ss = s; 
						} else {
							ss = ss+"\r"+s;
						}
					}
					break;
				}
			}
		}
	}	
	
//	--------------------------------------------------------------------------
	private String getXMLelement(String sXML, String sElem){
		// Returns the text of the first sElem element, or "" if there is none. A one-line form
		// such as "<B>x</B>" is cut out directly: the content starts at sElem.length()+2, which is
		// the length of "<B>", so it yields "x". Otherwise the lines after the opening tag are
		// joined with '\r' until a line equal to the closing tag.
		String s;
		String ss = "";
		StringTokenizer st;
		if (sXML.indexOf("\r")>-1) {
			st = new StringTokenizer(sXML,"\r");
		} else {
			st = new StringTokenizer(sXML,"\n");
		}
		
		int iFase = 0;
		while(st.hasMoreTokens()){
			s = st.nextToken().trim();
			switch (iFase) {
				case(0):{ //wait 4 begin
					if (s.startsWith("<"+sElem+">")) {
						if (s.endsWith("</"+sElem+">")) {
							ss = s.substring(sElem.length()+2, s.indexOf("</"+sElem+">"));
							iFase = 2;
							break;
						}
						iFase = 1;
					}
					break;
				}
				case(1):{ //wait 4 end
					if (s.equals("</"+sElem+">")){
						iFase = 2;
						break;
					} else {
						if (ss.equals("")){
							ss = s; 
						} else {
							ss = ss+"\r"+s;
						}
					}
					break;
				}
			}
			// iFase 2 means the element is complete, so the scan stops and only the first
			// occurrence counts.
			if (iFase==2) break;
		}
		return ss;
	}
	
	//	--------------------------------------------------------------------------
	public String myReplace(String sIn, String sSearch, String sBy){
		// Replaces every occurrence, searching again from the start after each substitution, so
		// text created by a replacement is itself searched. For example, myReplace on "a  b" with
		// a space and "" gives "ab" after two passes. An exception is shown in a dialog and the
		// text replaced so far is returned.
		String sResult = sIn;
		try {
				int c=sResult.indexOf(sSearch);
				while (c>-1) {
					// These special cases give the same result as the general splice in the last
					// branch.
					if (sResult.equals(sSearch)){
						sResult = sBy;
					}else{
						if (c==0) {
							sResult = sBy + sResult.substring(sSearch.length());
						} else {
							sResult = sResult.substring(0,c) + sBy + sResult.substring(c+sSearch.length());
						}
					}
					c=sResult.indexOf(sSearch);
				}
		} catch (Exception e){JOptionPane.showMessageDialog(null,"Replace, ERROR:"+e.toString(),"QuickScript",JOptionPane.INFORMATION_MESSAGE);
		}
		return sResult;
	}
	//	--------------------------------------------------------------------------
	public String myReplaceAll(String sIn, String[] sSearch, String[] sBy){
		// Applies the pairs in array order, with one full myReplace per pair; sSearch must have at
		// least as many entries as sBy. Empty input is returned unchanged.
		String sResult = sIn;
		if (!sIn.equals("")){
			for (int i=0;i<sBy.length;i++){
				sResult = myReplace(sResult, sSearch[i], sBy[i]);
			}
		}
		return sResult;
	}



	//	--------------------------------------------------------------------------
	public EJPPreferencePanel getPreferencePanel()
	{
		// A new panel is built on each call and given this object.
		return (new ScriptEJPPrefPanel(this));
	}
	
	//	--------------------------------------------------------------------------
	public void handleAction (ActionEvent arg0)
	{
		// The event is ignored and the prompt runs a single command. Cancel or blank input does
		// nothing; otherwise the reply, including any error text, is shown.
		String cmd = JOptionPane.showInputDialog("Enter your instruction here.\r\nThis way you can test your instructions one by one without script:", "");
		if ((cmd!=null)&&(!cmd.trim().equals(""))) {
			String s = executeScriptingCommand(cmd);
			JOptionPane.showMessageDialog(null,s,"Result",JOptionPane.INFORMATION_MESSAGE);
		}
		
	}
	
	//	--------------------------------------------------------------------------
	private int cmdToInt(String cmd){
		// Names match ignoring case, and 0 means unknown. No name maps to 16, so no branch of
		// executeScriptingCommand is reached by that number.
		int i=0;
		if (cmd.equalsIgnoreCase("updateRecord")) {
			i=1;
		}else if (cmd.equalsIgnoreCase("updateAssetReference")){
			i=2;
		}else if (cmd.equalsIgnoreCase("deleteRecord")){
			i=3;
		}else if (cmd.equalsIgnoreCase("closeCatalogCollection")){
			i=4;
		}else if (cmd.equalsIgnoreCase("openCatalogCollection")){
			i=5;
		}else if (cmd.equalsIgnoreCase("findAll")){
			i=6;
		}else if (cmd.equalsIgnoreCase("find")){
			i=7;
		}else if (cmd.equalsIgnoreCase("countRecords")){
			i=8;
		}else if (cmd.equalsIgnoreCase("setFieldValue")){
			i=9;
		}else if (cmd.equalsIgnoreCase("getFieldValue")){
			i=10;
		}else if (cmd.equalsIgnoreCase("copyTo")){
			i=11;
		}else if (cmd.equalsIgnoreCase("convertToPixel")){
			i=12;
		}else if (cmd.equalsIgnoreCase("convertToHelios")){
			i=13;
		}else if (cmd.equalsIgnoreCase("newCategoryByPath")){
			i=14;
		}else if (cmd.equalsIgnoreCase("catalogFile")){
			i=15;
		}else if (cmd.equalsIgnoreCase("getThumbnailasFile")){
			i=17;
		}else if (cmd.equalsIgnoreCase("getAssetReference")){
			i=18;
		}else if (cmd.equalsIgnoreCase("countRecordCollections")){
			i=19;
		}else if (cmd.equalsIgnoreCase("countCatalogsInRecordCollection")){
			i=20;
		}else if (cmd.equalsIgnoreCase("getCatalogName")){
			i=21;
		}else if (cmd.equalsIgnoreCase("openServerCatalogCollection")){
			i=22;
		}else if (cmd.equalsIgnoreCase("getVersion")){
			i=23;
		}else if (cmd.equalsIgnoreCase("startScriptWatcher")){
			i=24;
		}else if (cmd.equalsIgnoreCase("stopScriptWatcher")){
			i=25;
		}else if (cmd.equalsIgnoreCase("countCatalogCollections")){
			i=26;
		}else if (cmd.equalsIgnoreCase("getCatalogNameByID")){
			i=27;
		}else if (cmd.equalsIgnoreCase("closeAllCatalogCollections")){
			i=28;
		}else if (cmd.equalsIgnoreCase("closeAllRecordCollections")){
			i=29;
		}else if (cmd.equalsIgnoreCase("deleteCategoryByPath")){
			i=30;
		}else if (cmd.equalsIgnoreCase("doMenuItem")){
			i=31;
		}else if (cmd.equalsIgnoreCase("getMenuItems")){
			i=32;
		}else if (cmd.equalsIgnoreCase("moveTo")){
			i=33;
		}else if (cmd.equalsIgnoreCase("countRecordCategories")){
			i=34;
		}else if (cmd.equalsIgnoreCase("getRecordCatalogName")){
			i=35;
		}else if (cmd.equalsIgnoreCase("getRecordCategoryID")){
			i=36;
		}else if (cmd.equalsIgnoreCase("getRecordCategoryName")){
			i=37;
		}else if (cmd.equalsIgnoreCase("getRecordCategoryPath")){
			i=38;
		}else if (cmd.equalsIgnoreCase("getCategoryByPath")){
			// This name maps to the same branch as newCategoryByPath.
			i=14;
		}else if (cmd.equalsIgnoreCase("getCategoryName")){
			i=39;
		}else if (cmd.equalsIgnoreCase("getCategoryField")){
			i=40;
		}else if (cmd.equalsIgnoreCase("GetRootCategoryID")){
			i=41;
		}else if (cmd.equalsIgnoreCase("GetChildCategoryID")){
			i=42;
		}else if (cmd.equalsIgnoreCase("countRootCategories")){
			i=43;
		}else if (cmd.equalsIgnoreCase("countChildCategories")){
			i=44;
		}else if (cmd.equalsIgnoreCase("getParentCategoryID")){
			i=45;
		}else if (cmd.equalsIgnoreCase("countCategories")){
			i=46;
		}else if (cmd.equalsIgnoreCase("setCategoryField")){
			i=47;
		}else if (cmd.equalsIgnoreCase("setAssetReference")){
			i=48;
		}

		
		return i;
	}
}

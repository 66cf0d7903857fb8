/*
 * Exposes catalog operations to a script layer as calls that return text: each public method takes
 * records, collections, names or paths, calls the catalog API, and answers "OK", a value rendered
 * as a string, or a message starting with "ERROR" instead of throwing. Field access converts
 * between text and the typed value that the field definition's type code selects. Categories and
 * list entries are resolved by name or path and can be created when missing. Cataloging a file
 * attaches a listener and polls it once a second until it reports or the wait runs out. Several
 * methods write the session, server and collection they obtain into fields of myejp, overwriting
 * whatever those fields held.
 */
package com.zaldaro;

import com.canto.cumulus.Catalog;
import com.canto.cumulus.CatalogCollection;
import com.canto.cumulus.CatalogingEventListener;
import com.canto.cumulus.Categories;
import com.canto.cumulus.Category;
import com.canto.cumulus.Cumulus;
import com.canto.cumulus.Field;
import com.canto.cumulus.FieldDefinition;
import com.canto.cumulus.GUID;
import com.canto.cumulus.Pixmap;
import com.canto.cumulus.Record;
import com.canto.cumulus.StringEnumList;
import com.canto.cumulus.ui.Application;
import com.canto.cumulus.ui.RecordCollection;
import com.canto.cumulus.ui.RecordCollections;
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageDecoder;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.util.Date;
import java.util.StringTokenizer;

import javax.swing.JFileChooser;
import javax.swing.JWindow;

public class ScriptCumulus {

    /**
     * Holder for session, server and collection handles. It starts null and is not assigned in
     * this class, so every method that checks it returns "ERROR:no recordcollection" until it has
     * been set.
     */
    QuickScriptejp myejp = null;
 

    
    /**
     * Matches sPart case-insensitively against unix, mac, win, zip and url, and returns the
     * display string of that part of the record's asset reference; for example "WIN" selects the
     * Windows file part. Any other name, and any exception, yields an error text instead of a
     * throw.
     */
    public String getAssetReference(Record cuRecord, String sPart)
	{
    	try {

    		if (sPart.equalsIgnoreCase("unix")) {
                return cuRecord.getAssetReference().getPart(GUID.UID_AS_UNIX_FILE).getDisplayString();
    		}
    		if (sPart.equalsIgnoreCase("mac")) {
                return cuRecord.getAssetReference().getPart(GUID.UID_AS_MAC_FILE).getDisplayString();
    		}
    		if (sPart.equalsIgnoreCase("win")) {
                return cuRecord.getAssetReference().getPart(GUID.UID_AS_WIN_FILE).getDisplayString();
    		}
    		if (sPart.equalsIgnoreCase("zip")) {
                return cuRecord.getAssetReference().getPart(GUID.UID_AS_ZIP).getDisplayString();
    		}
    		if (sPart.equalsIgnoreCase("url")) {
                return cuRecord.getAssetReference().getPart(GUID.UID_AS_URL).getDisplayString();
    		}
            
            return "ERROR getAssetreference - unknow part - "+sPart;
	        
       		} catch(Exception e) {
                return "ERROR getAssetreference - " + e.toString();
       		}    		
       		
	}
	
	/**
	 * The dialog is parented to a temporary window that is never shown and is disposed as soon as
	 * the dialog returns. Only plain files can be picked, and cancelling or closing the dialog
	 * yields null.
	 */
	public File selectFile(String s, String sFolder) {
		JWindow w = new JWindow();
		JFileChooser chooser = new JFileChooser(sFolder);
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.setDialogTitle(s);
		
		int returnVal = chooser.showOpenDialog(w);
		w.dispose();
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			return chooser.getSelectedFile();
		}
		return null;
	}
	
	/**
	 * A null or empty handling set name falls back to the one-argument update, so "" is never
	 * passed on as a set name.
	 */
	public String updateRecord(Record cuRecord, boolean bForce, String sAssetHandlingSet) {
	   	try {
	   		if (cuRecord == null) return "ERROR:no record";
	   		
	   		if (sAssetHandlingSet != null && !sAssetHandlingSet.equals("")) {
	   			cuRecord.update(bForce, sAssetHandlingSet);
	   		} else {
	   			cuRecord.update(bForce);
	   		}
            return "OK";
       		} catch(Exception e) {
                return "ERROR:" + e.toString();
       		}
	}

	public String updateAssetReference(Record cuRecord) {
	   	try {
	   		if (cuRecord == null) return "ERROR:no record";
            cuRecord.updateAssetReference();
            return "OK";
       		} catch(Exception e) {
                return "ERROR:" + e.toString();
       		}
	}
	
	/**
	 * bAssetAndFile is passed straight to the record's delete. The result is "OK" or a string
	 * starting with "ERROR:".
	 */
	public String deleteRecord(Record cuRecord, boolean bAssetAndFile) {
	   	try {
	   		if (cuRecord == null) return "ERROR:no record";
            cuRecord.deleteRecord(bAssetAndFile);
            return "OK";
       		} catch(Exception e) {
                return "ERROR:" + e.toString();
       		}
	}

	/**
	 * Resolves the named catalog through myejp and removes it from rCol. myejp.cuCollection keeps
	 * the removed collection afterwards rather than being cleared.
	 */
	public String closeCatalogCollection(RecordCollection rCol, String sCatalogName) {
       try {
	   		if (rCol == null || myejp == null) return "ERROR:no recordcollection";
            myejp.cuCollection = myejp.getCatalogCollectionByName(rCol, sCatalogName);
            if (myejp.cuCollection == null) return "ERROR: collection not found";
            rCol.getMultiCatalogCollection().removeCatalogCollection(myejp.cuCollection);
            return "OK";
       		} catch(Exception e) {
                return "ERROR:" + e.toString();
       		}
	}

	/**
	 * The count is read once before the loop, so exactly that many removals are issued, each of
	 * the collection currently at index 0. myejp.cuCollection ends holding the last one removed.
	 */
	public String closeAllCatalogCollections(RecordCollection rCol) {
       try {
	   		if (rCol == null || myejp == null) return "ERROR:no recordcollection";
	   		
	   		int k = rCol.getMultiCatalogCollection().countCatalogs();
	   		for (int i=0; i<k; i++) {
	            myejp.cuCollection = rCol.getMultiCatalogCollection().getCatalogCollection(0);
			    rCol.getMultiCatalogCollection().removeCatalogCollection(myejp.cuCollection);
	   		}
            return "OK";
       		} catch(Exception e) {
                return "ERROR:" + e.toString();
       		}
	}

	/**
	 * Empties every open record window through closeAllCatalogCollections, so it inherits that
	 * method's myejp check. With myejp null, the first window returns the error and the loop
	 * stops. With no windows open, "OK" comes back without any check.
	 */
	public String closeAllRecordCollections() {
       try {
	   		RecordCollections rCols = Application.getInstance().getRecordCollections();
	   		int k = rCols.countRecordCollections();
	   		for (int i=0; i<k; i++) {
           		// From the last window down, so that the index holds whether or not an emptied
           		// window closes.
           		// Any error string from the inner call stops the loop and is returned unchanged.
           		// The prefix check ignores case.
           		String s = closeAllCatalogCollections( rCols.getRecordCollection(k-1-i) );
           		if (s.toLowerCase().startsWith("error")) return s;
	   		}
            return "OK";
       		} catch(Exception e) {
                return "ERROR:" + e.toString();
       		}
	}

	/**
	 * The count is returned as decimal text, for example "3". Callers tell it apart from a failure
	 * only by the "ERROR" prefix.
	 */
	public String countCatalogCollections(RecordCollection rCol) {
       try {
	   		if (rCol == null || myejp == null) return "ERROR:no recordcollection";
            int i = rCol.getMultiCatalogCollection().countCatalogs();
            return new Integer(i).toString();
       		} catch(Exception e) {
                return "ERROR:" + e.toString();
       		}
	}

	/**
	 * Whether the lookup by catalog ID yields nothing or throws, the chain ends in the catch, so
	 * an unknown ID comes back as an "ERROR:" string.
	 */
	public String getCatalogNameByID(RecordCollection rCol, int iCatalogID) {
	   try {
	   		if (rCol == null || myejp == null) return "ERROR:no recordcollection";
            return rCol.getMultiCatalogCollection().getCatalogCollectionByCatalogID(iCatalogID).getCatalog().getName();
       		} catch(Exception e) {
                return "ERROR:" + e.toString();
       		}
	}
	/**
	 * Opens the catalog file by path in a new record collection of the application. No handle to
	 * the new collection is stored.
	 */
	public String openCatalogCollection(RecordCollection rCol, String sCatalogFile) {
	   try {
           Application.getInstance().newRecordCollection(new File(sCatalogFile));
            return "OK";
       		} catch(Exception e) {
                return "ERROR:" + e.toString();
       		}
	}
	/**
	 * Each call starts a fresh session and overwrites myejp.cuSession and myejp.cuServer, dropping
	 * the references to the earlier ones.
	 */
	public String connectToServer(String sSerial, String sServer, String sUser, String sPassword) {
	   try {
            
		myejp.cuSession = Cumulus.newSession();
		myejp.cuServer = myejp.cuSession.connectToServer(sSerial, true, sServer, sUser, sPassword);

            return "OK";
       		} catch(Exception e) {
                return "ERROR:" + e.toString();
       		}
	}
	/**
	 * Runs four dependent steps: new session, server login, opening the named server catalog, and
	 * a record collection for it. All handles go into myejp fields. If a step fails, the fields
	 * already assigned stay in place and an "ERROR:" string is returned.
	 */
	public String openServerCatalogCollection(String sServer, String sUser, String sPassword, String sCatalogName) {
		   try {
           		
           myejp.cuSession = Cumulus.newSession();
		   myejp.cuServer = myejp.cuSession.connectToServer(true, sServer, sUser, sPassword);
		   myejp.cuCollection = myejp.cuServer.getServerCatalogs().getServerCatalog(sCatalogName).open();
		   myejp.cuRecordCollection = Application.getInstance().newRecordCollection(myejp.cuServer, myejp.cuCollection);
		   
            return "OK";
       		} catch(Exception e) {
                return "ERROR:" + e.toString();
       		}
	}
	public String findAll(RecordCollection rCollection) {
	   try {
           if (rCollection == null) return "ERROR:no collection";	   
		    rCollection.getMultiCatalogCollection().findAll();
            return "OK";
       		} catch(Exception e) {
                return "ERROR:" + e.toString();
       		}
	}
	/**
	 * Maps sType to the mode passed to find. "new" and any unrecognised type use 0, "extend" uses
	 * 2, and "narrow" and "again" both use 1. The integer that find returns is passed back as
	 * text.
	 */
	public String find(RecordCollection rCollection, String sQuery, String sType) {
	   try {
           if (rCollection == null) return "ERROR:no collection";	   
           int i = 0;
           if (sType.equalsIgnoreCase("new")) {
            i = rCollection.getMultiCatalogCollection().find(sQuery, 0);
            } else if (sType.equalsIgnoreCase("extend")) {
            i = rCollection.getMultiCatalogCollection().find(sQuery, 2);
            } else if (sType.equalsIgnoreCase("narrow")||sType.equalsIgnoreCase("again")) {
            i = rCollection.getMultiCatalogCollection().find(sQuery, 1);
            } else {
            i = rCollection.getMultiCatalogCollection().find(sQuery, 0);
            }
            return new Integer(i).toString();
       		} catch(Exception e) {
                return "ERROR:" + e.toString();
       		}
	}
	public String countRecords(RecordCollection rCollection) {
	   try {
           if (rCollection == null) return "ERROR:no collection";	   
           int i = rCollection.getMultiCatalogCollection().countRecords();
            return new Integer(i).toString();
       		} catch(Exception e) {
                return "ERROR:" + e.toString();
       		}
	}
	/**
	 * Writes sFieldValue into the named field and saves the record, with the conversion chosen by
	 * the field definition's type code. Two inputs bypass the type switch: the field name
	 * "Categories" treats the value as a slash path and assigns the record to that category, and
	 * the value "null" in any case clears the field. bAdd only affects text fields, where it
	 * appends to the current value.
	 */
	public String setFieldValue(Record cuRecord, String sFieldName, String sFieldValue, boolean bAdd ) {
	   try {
            CatalogCollection cuCollection = cuRecord.getCatalogCollection();
            Field cuField = cuRecord.getFields().getField(sFieldName);

            if (sFieldName.equalsIgnoreCase("Categories")) {

            	Categories cuSubCategories = cuCollection.getCategoryTree();
            	
            	
                // Segments are split on "/" with creation on, so "A/B" finds or creates A at the
                // top and B under it. The record is added to the deepest level, B.
                Category cuCategory = paGetOrCreateCategoryByPath(cuSubCategories, sFieldValue, true, "/");

            	
            	cuRecord.getCategories().addRecordCategory(cuCategory.getID());
                cuRecord.save();
                return "OK";
            }

            
           // This runs before the field definition is looked up, so "null" also clears fields of
           // types this method otherwise refuses, such as binary or picture.
           if (sFieldValue.equalsIgnoreCase("null")) {
               cuField.clearValue();
               cuRecord.save();
                return "OK";
           }

           Catalog cuCatalog = cuCollection.getCatalog();
           FieldDefinition cuFieldDef = cuCatalog.getRecordLayout().getFieldDefinitions().getFieldDefinition(sFieldName);
           if (cuFieldDef == null) return "ERROR: unknown field";
             // field types: 0 text, 1 boolean, 2 integer, 3 number, 4 date, 5 binary, 6 picture, 7 list, 8 audio
             switch (cuFieldDef.getFieldType()) {
                case 0: 
                    if (bAdd) {
                    	String s = "";
                    	// Without a stored value the append starts from "", so appending "x" to an
                    	// empty field gives "x", while a stored "ab" gives "abx".
                    	if (cuField.getHasValue()) s = (String) cuField.getValue();
                        cuField.setValue( new StringBuffer().append(s).append(sFieldValue).toString() );
                    } else {
                        cuField.setValue( sFieldValue );
                    }
                    cuRecord.save();
                    return "OK";
               case 1: 
                // Boolean parsing never fails: only "true" in any case gives true, and every other
                // text, including "yes" or "1", gives false.
                Boolean b = new Boolean(sFieldValue);
                cuField.setValue( b );
                cuRecord.save();
                return "OK";
               case 2: 
                // Non-numeric text throws NumberFormatException here, which the outer catch turns
                // into "ERROR:" plus the exception text. Nothing is saved in that case.
                Integer i = new Integer(sFieldValue);
                cuField.setValue( i );
                cuRecord.save();
                return "OK";
               case 3: 
                Double d = new Double(sFieldValue);
                cuField.setValue( d );
                cuRecord.save();
                return "OK";
               case 4: 
                Date da = new Date();
                // Parsed with the default locale's short date-and-time format. Text it cannot
                // parse falls back to the current time instead of failing, so a bad date still
                // saves.
                try { da = DateFormat.getInstance().parse(sFieldValue); }  catch(Exception e) { da = new Date(); }
                cuField.setValue( da);
                cuRecord.save();
                return "OK";
               // Binary, picture and audio fields are refused with a type-specific error, and the
               // record is not saved.
               case 5: return "ERROR:FieldTypeBinary";
               case 6: return "ERROR:FieldTypePicture";
              case 7: 
                // Stores the ID of the list entry whose text matches the value, adding a new entry
                // when none matches.
                cuField.setValue(getFieldListID(cuFieldDef, sFieldValue));
                cuRecord.save();
                return "OK";
               case 8: return "ERROR:FieldTypeAudio";
               default: return "ERROR:unknow Field Type";
            }

       		} catch(Exception e) {
                return "ERROR:" + e.toString();
       		}
	}
	
	/**
	 * Rejects paths that are missing or are directories. The record then points at the file and is
	 * saved before the forced update. As in updateRecord, an empty or null handling set selects
	 * the one-argument update.
	 */
	public String setAssetReference(Record cuRecord, String sFile, String sAssetHandling ) {
	   try {
           File fFile = new File(sFile);
           if (!fFile.exists() || !fFile.isFile()) return "ERROR:File not found";

            cuRecord.setAssetReference(fFile);

            cuRecord.save();           
            
            
   			if (sAssetHandling != null && !sAssetHandling.equals("")) {
                cuRecord.update(true, sAssetHandling);
   			} else {
                cuRecord.update(true);
   			}
            
            return "OK";
            
       		} catch(Exception e) {
                return "ERROR:" + e.toString();
       		}
	}
	/**
	 * Scans the definition's string list linearly, comparing case-insensitively, and returns the
	 * matching entry's ID. A field set to "Red" when only "red" exists reuses "red". With no
	 * match, the value is appended to the list and the ID from addString is returned. Any
	 * exception gives null instead of an ID.
	 */
	public Integer getFieldListID(FieldDefinition cuFieldDef, String sValue) {
		try {
	        StringEnumList cStringList = cuFieldDef.getStringEnumList();
            int i = -1;
            for (int k=0; k<cStringList.countStrings(); k++) {
            	if (cStringList.getString(k).getString().equalsIgnoreCase(sValue)) {
                   i = cStringList.getString(k).getID();
                   break;
            	}
            }
            if (i==-1) {
               i = cStringList.addString(sValue);
            }
    	    return new Integer(i);
		} catch(Exception e) {
			return null;
		}
	}
	
	/**
	 * Reads a field as text. Pseudo-names are checked first: "catalogname", "colid" and
	 * "recordid", then "Categories" and "CategoriesPath", which give the record's category names
	 * or full paths. Any other name is converted by type code. An empty field, or a name missing
	 * from the layout, gives "". Binary, picture, audio and unknown types give back the field name
	 * itself.
	 */
	public String getFieldValue(Record cuRecord, String sFieldName) {
	   String s = "";
	   try {
           cuRecord.getCatalogCollection();
           if (sFieldName.equalsIgnoreCase("catalogname")) {
              s = cuRecord.getCatalogCollection().getCatalog().getName();
           } else if (sFieldName.equalsIgnoreCase("colid") || sFieldName.equalsIgnoreCase("recordid"))  {
              s = new Integer(cuRecord.getID()).toString();
           } else if (sFieldName.equalsIgnoreCase("Categories")) {
          	s = "";
           	String sCatName = "";
           	Categories cats = cuRecord.getCategories();
            for (int i=0; i<cats.countCategories(); i++) {
           		Category cat = cats.getCategory(i);
           		
           		sCatName = cat.getName();
           		// The first name is taken as it is, and each later one is preceded by "\r", so
           		// names X and Y give "X\rY".
           		if (s.equals("")) s = sCatName;
           		else s = new StringBuffer().append(s).append("\r").append(sCatName).toString();
            }
           } else if (sFieldName.equalsIgnoreCase("CategoriesPath")) {
          	s = "";
           	String sCatPath = "";
           	Categories cats = cuRecord.getCategories();
            for (int i=0; i<cats.countCategories(); i++) {
           		Category cat = cats.getCategory(i);
           		// Builds the path from the leaf upward, prefixing "/" and each parent's name, so C
           		// under B under A gives "/A/B/C". This differs from getCategoryPath, whose result
           		// has no leading slash.
           		sCatPath = new StringBuffer().append("/").append(cat.getName()).toString();
           		while (cat.getParentCategory()!=null) {
           			cat = cat.getParentCategory();
           			sCatPath = new StringBuffer().append("/").append(cat.getName()).append(sCatPath).toString();
           		}
           		if (s.equals("")) s = sCatPath;
           		else s = new StringBuffer().append(s).append("\r").append(sCatPath).toString();
            }
           } else {
            
            // A field without a value returns "" before the definition is looked up.
            if (!cuRecord.getFields().getField(sFieldName).getHasValue()) return s;
            Field cuField = cuRecord.getFields().getField(sFieldName);
            Catalog cuCatalog = cuRecord.getCatalogCollection().getCatalog();
            FieldDefinition cuFieldDef = cuCatalog.getRecordLayout().getFieldDefinitions().getFieldDefinition(sFieldName);
            if (cuFieldDef==null) return s;

             // field types: 0 text, 1 boolean, 2 integer, 3 number, 4 date, 5 binary, 6 picture, 7 list, 8 audio
             switch (cuFieldDef.getFieldType()) {
                case 0: 
               if (cuField.getHasValue()) {
                 // Each case casts getValue to the Java type for its code. A mismatch throws
                 // ClassCastException, which ends in the catch as an "ERROR:" string.
                 s = (String) cuField.getValue();
              }
              break;
               case 1: 
              if (cuField.getHasValue()) {
                 Boolean b = (Boolean) cuField.getValue(); 
                 s = b.toString();
              }
              break;
               case 2: 
              if (cuField.getHasValue()) {
                 Integer i = (Integer) cuField.getValue(); 
                 s = i.toString();
              }
              break;
               case 3: 
              if (cuField.getHasValue()) {
                 Double d = (Double) cuField.getValue(); 
                 s = d.toString();
              }
              break;
               case 4: 
              if (cuField.getHasValue()) {
                 Date da = (Date) cuField.getValue(); 
                 // Date.toString uses its own fixed English pattern, which differs from the locale
                 // short format that setFieldValue parses.
                 s = da.toString();
              }
              break;
              case 5: s = sFieldName; break;
              case 6: s = sFieldName; break;
              case 7: 
                 if (cuField.getHasValue()) {
                    Integer ii = (Integer) cuField.getValue();
              	    // List fields hold an entry ID, which is turned back into the entry's text. An
              	    // ID not found in the list gives "" through getFieldListString.
              	    s = getFieldListString(cuFieldDef, ii.intValue());
                 }
               break;
              case 8: s = sFieldName; break;
              default: s = sFieldName;
            }
           }
    	    return s;
       		} catch(Exception e) {
                return "ERROR:" + e.toString();
       		}
	}
	

	/**
	 * Catalogs one file by polling. A fresh listener is attached, the asset is added, and the
	 * method sleeps in one-second steps until the listener reports or iMaxWait steps pass; it then
	 * detaches the listener and returns its tag. The tag is "id" plus the record ID on add or
	 * update, an error text on ignore or failure, or the preset in-progress error if nothing was
	 * reported in time.
	 */
	public String catalogFile(CatalogCollection cuCollection, String sFile, int iMaxWait, String sAssetHandlingSet) {
       try {
	       if (cuCollection!=null) {
	    	   File aFile = new File(sFile);
    		  	if (aFile!=null && aFile.exists()) {
       		    	
    					CumAddListener cuAddListener = new CumAddListener();
    		    		cuCollection.addCatalogingEventListener(cuAddListener);
    		    		// Tag and flag are preset before cataloging starts. An event arriving
    		    		// during catalogAsset overwrites them, and if no event arrives the timeout
    		    		// text remains.
    		    		cuAddListener.setDone(false);
    		    		cuAddListener.setTag("ERROR cataloging in progress");

       		    		
       		    		if (sAssetHandlingSet != null && !sAssetHandlingSet.equals("")) {
	       		    		cuCollection.catalogAsset(aFile, sAssetHandlingSet);
       		    		} else {
	       		    		cuCollection.catalogAsset(aFile);
       		    		}
    		    		
    		    		
    			    		// wait up to iMaxWait seconds for the listener to report
    			    		int i = 0;
    						// The flag is checked before each sleep, so an event already reported
    						// ends the wait at once. With iMaxWait 5 there are at most five
    						// sleeps, about five seconds. An interrupt ends the wait early and
    						// returns the current tag.
    						while (i<iMaxWait && !cuAddListener.getDone()) {
    							i++;
    							try { Thread.sleep(1000); } catch(Exception efe) { break; }
    						}
    		    		
    					cuCollection.removeCatalogingEventListener(cuAddListener);
       					return cuAddListener.getTag();
       		    		
    		    	} else {
    		    		return "ERROR File Not Found-"+sFile;
    		    	}
	       } else {
	    	   return "ERROR CatalogCollection not found-"+sFile;
	       }
       	} catch (Exception e) {
	    	   return "ERROR "+e.toString();
       	}
	}
	
	/**
	 * Records the outcome of cataloging: each callback sets sTag and raises bDone, and catalogFile
	 * polls getDone and then reads getTag. A later event overwrites the tag of an earlier one.
	 */
	public class CumAddListener implements CatalogingEventListener  {
		public String sTag = null;
		public boolean bDone = false;
		
		public CumAddListener() {
		}

		/**
		 * Add and update both give "id" plus the record ID; record 17 gives "id17".
		 */
		public void assetAdded(String assetName, int recordID) {
			sTag = "id"+new Integer(recordID).toString();
			bDone = true;
		}

		public void assetUpdated(String assetName, int recordID) {
			sTag = "id"+new Integer(recordID).toString();
			bDone = true;
		}

		/**
		 * Ignored and failed assets set fixed texts that start with "ERROR", so callers can test
		 * the same prefix as for other methods.
		 */
		public void assetIgnored(String assetName) {
			sTag = "ERROR asset ignored";
			bDone = true;
		}

		public void assetFailed(String assetName, String sErrorMessage) {
			sTag = "ERROR asset failed";
			bDone = true;
		}
		public void setTag(String s) { sTag = s; }
		public void setDone(boolean b) { bDone = b; }
		
		public boolean getDone() { return bDone; }
		public String getTag() { return sTag; }

	}
	
	/**
	 * sExport selects the export: "assetfile" copies the asset, "pixel#param" and
	 * "helios#param" convert it with param. Any other prefix returns "ERROR?".
	 */
	public String getFile(Record cuRecord, String sExport, String sTargetFolder) {
       String s = "ERROR?";
	   try {
	   		if (sExport.startsWith("assetfile")) {
	   	        File fFolder = new File(sTargetFolder);
	   	        // mkdir creates only the last level of the path, not missing parent folders.
	   	        if (!fFolder.exists() || !fFolder.isDirectory()) fFolder.mkdir();
	   	        try {
	   	        	// Exceptions here set s instead of escaping, so the outer catch only sees
	   	        	// failures outside the copy, such as a null sExport.
	   	        	cuRecord.copyAssetTo(fFolder);
	   	        	s = "OK";
	   	        } catch (Exception efe) {
	   	        	s = "ERROR:"+efe.toString();
	   	        }
	   		} else if (sExport.startsWith("pixel")) {
	   	        
	   	        // parameter follows the '#' separator
	   	        StringTokenizer st = new StringTokenizer(sExport, "#");
	   	        // The first token is the prefix and the second becomes the converter parameter:
	   	        // "pixel#abc" gives "abc", and "pixel#a#b" gives "a". With no "#" part, nextToken
	   	        // throws and the outer catch returns "ERROR:".
	   	        st.nextToken();
	   	        String sParam = st.nextToken();

	   	        File fFolder = new File(sTargetFolder);
	   	        if (!fFolder.exists() || !fFolder.isDirectory()) fFolder.mkdir();
	   	        try {
	   	        	cuRecord.convertAsset(fFolder, sParam, GUID.UID_AS_PIXEL_CONVERTER);
	   	        	s = "OK";
	   	        } catch (Exception efe) {
	   	        	s = "ERROR:"+efe.toString();
	   	        }
	   		} else if (sExport.startsWith("helios")) {
	   	        
	   	        StringTokenizer st = new StringTokenizer(sExport, "#");
	   	        st.nextToken();
	   	        String sParam = st.nextToken();

	   	        File fFolder = new File(sTargetFolder);
	   	        if (!fFolder.exists() || !fFolder.isDirectory()) fFolder.mkdir();
   	        try {
   	        	// Parses the same way as the pixel branch, but the converter is chosen by a fixed
   	        	// GUID rather than a named constant.
   	        	cuRecord.convertAsset(fFolder, sParam, new GUID("{C69AA321-68D2-11d6-B650-0050BAEBA6C7}"));
   	        	s = "OK";
   	        } catch (Exception efe) {
   	        	s = "ERROR:"+efe.toString();
   	        }
	   		}
	   	        return s;
       		} catch(Exception e) {
                return "ERROR:" + e.toString();
       		}
	}
	
   /**
    * Unlike getFile, the target folder is not created first, and the result is "OK" or the move's
    * error text.
    */
   public String moveAssetTo(Record cuRecord, String sTargetFolder) {

       String s = "ERROR?";
	   try {

			File fFolder = new File(sTargetFolder);
		        try {
		        	cuRecord.moveAssetTo(fFolder);
		        	s = "OK";
		        } catch (Exception efe) {
		        	s = "ERROR:"+efe.toString();
		        }
	   	        return s;
       		} catch(Exception e) {
                return "ERROR:" + e.toString();
       		}
   }
   
   public String countRecordCategories(Record cuRecord) {
	   try {
       	Categories cuCat = cuRecord.getCategories();
       	int i = cuCat.countCategories();
    	return new Integer(i).toString();
       		} catch(Exception e) {
                return "ERROR:" + e.toString();
       		}
       }

   /**
    * iCat must be below the count. With 2 categories, indexes 0 and 1 are valid, and 2 returns the
    * invalid-index text naming both numbers.
    */
   public String getRecordCategoryName(Record cuRecord, int iCat) {
	   try {
       	Categories cuCat = cuRecord.getCategories();
       	int i = cuCat.countCategories();
       	if (i>iCat) return cuCat.getCategory(iCat).getName();
    	
	    return "ERROR getRecordCategory invalid index ["+iCat+"] count ["+i+"]";
       		} catch(Exception e) {
                return "ERROR getRecordCategory:" + e.toString();
       		}
       }

   public String getRecordCategoryID(Record cuRecord, int iCat) {
	   try {
       	Categories cuCat = cuRecord.getCategories();
       	int i = cuCat.countCategories();
       	if (i>iCat) return new Integer(cuCat.getCategory(iCat).getID()).toString();
    	
	    return "ERROR getRecordCategoryID invalid index ["+iCat+"] count ["+i+"]";
       		} catch(Exception e) {
                return "ERROR getRecordCategoryID:" + e.toString();
       		}
       }
   
   public String getRecordCatalogID(Record cuRecord, int iCat) {
	   try {
	    return new Integer(cuRecord.getCatalogCollection().getID()).toString();
       		} catch(Exception e) {
                return "ERROR getRecordCatalogID:" + e.toString();
       		}
       }

   public String getRecordCatalogName(Record cuRecord, int iCat) {
	   try {
	    return cuRecord.getCatalogCollection().getCatalog().getName();
       		} catch(Exception e) {
                return "ERROR getRecordCatalogName:" + e.toString();
       		}
       }
   
   /**
    * Uses the same index rule as getRecordCategoryName, with the path built by getCategoryPath.
    */
   public String getRecordCategoryPath(Record cuRecord, int iCat) {

	   try {
        	Categories cuCat = cuRecord.getCategories();
        	int i = cuCat.countCategories();
        	if (i>iCat) return getCategoryPath(cuCat.getCategory(iCat));
    	
	    return "ERROR getRecordCategoryPath invalid index ["+iCat+"] count ["+i+"]";
       		} catch(Exception e) {
                return "ERROR getRecordCategoryPath:" + e.toString();
       		}
       }
   
   /**
    * Climbs the parent chain, prepending each ancestor's name and a slash, so C under B under A
    * gives "A/B/C" with no leading slash. An exception while reading a parent stops the climb and
    * keeps the path built so far. A null c throws to the caller, because its name is read before
    * the try.
    */
   public String getCategoryPath(Category c) {
       String sResult = c.getName();
	   try {
	   	while(c!=null) {
			try {
	           	c = c.getParentCategory();
				if (c!=null) sResult = new StringBuffer().append(c.getName()).append("/").append(sResult).toString();
			} catch (Exception efe) {
				c = null;
			}
		}
	    return sResult;
       		} catch(Exception e) {
                return "ERROR getCategoryPath:" + e.toString();
       		}
       }
	public String getSubCategory(String s, Category c) {
	   try {
		s = new StringBuffer().append(s).append("/").append( c.getName() ).toString();
		c.getParentCategory();
		Categories cuSubCategories = c.getSubCategories();
		for (int i=0; i<cuSubCategories.countCategories(); i++) {
		}

         return "OK";
       		} catch(Exception e) {
                return "ERROR:" + e.toString();
       		}
	}
   
   /**
    * An empty separator is replaced by "/". Every segment is found or created, and the deepest
    * category's ID is returned as text. A path with no segments, such as "/" alone, yields a null
    * category and ends in the catch.
    */
   public String newCategoryByPath(CatalogCollection cuCollection, String sNewCatPath, String sSep) {
	   try {
           if (cuCollection == null) return "ERROR:no collection";
        	Categories cuSubCategories = cuCollection.getCategoryTree();
        	
        	if (sSep.equalsIgnoreCase("")) sSep = "/";
            Category cuCategory = paGetOrCreateCategoryByPath(cuSubCategories, sNewCatPath, true, sSep);
           
            return new Integer(cuCategory.getID()).toString();
       		} catch(Exception e) {
                return "ERROR:" + e.toString();
       		}
	}
   
   
   /**
    * Looks the path up without creating anything. A missing level stops the walk and returns
    * "OK:not found"; otherwise the deepest category is removed by its ID from the collection's
    * categories.
    */
   public String deleteCategoryByPath(CatalogCollection cuCollection, String sCatPath, String sSep) {
	   try {
           if (cuCollection == null) return "ERROR:no collection";
        	Categories cuSubCategories = cuCollection.getCategoryTree();
        	
        	if (sSep.equalsIgnoreCase("")) sSep = "/";
            Category cuCategory = paGetOrCreateCategoryByPath(cuSubCategories, sCatPath, false, sSep);
            if (cuCategory == null) return "OK:not found";

            int iID = cuCategory.getID();
            
            cuCollection.getCategories().removeCategoryByID(iID);
            
            
            return "OK:deleted";
       		} catch(Exception e) {
                return "ERROR:" + e.toString();
       		}
	}

   /**
    * Splits the path on any character of sSep, so consecutive separators as in "A//B" count as
    * one, and "/:" splits on both characters. Each segment is resolved among the previous level's
    * subcategories. Returns the last category resolved, or null if a level cannot be found or
    * created, or if the path has no segments.
    */
   public Category paGetOrCreateCategoryByPath(Categories cuSubCategories, String sNewCatPath, boolean bCreate, String sSep) {
      Category cuSubCategory = null;
	
      StringTokenizer st = new StringTokenizer(sNewCatPath, sSep);
      while (st.hasMoreTokens()) {
       	  String s = st.nextToken();
       	  if (!s.equals("")) {
       		  cuSubCategory = paGetOrCreateCategoryByName(cuSubCategories, s, bCreate);
           	  if (cuSubCategory == null) break;
           	  cuSubCategories = cuSubCategory.getSubCategories();
       	  }
      }
       return cuSubCategory;
  }
	
   /**
    * A child is created, and its name field set, only when the lookup throws and bCreate is set. A
    * lookup failure with bCreate false, or any failure during creation, returns null.
    */
   public Category paGetOrCreateCategoryByName(Categories cuSubCategories, String sNewCatName, boolean bCreate) {
      
  	  try {
  		  Category cuSubCategory = null;
          try {
              cuSubCategory = cuSubCategories.getCategory(sNewCatName);
          } catch(Exception e1) {
      		  // lookup throws when the category does not exist
      		  if (!bCreate) return null;
      		  cuSubCategory = cuSubCategories.newCategory();
              cuSubCategory.getFields().getFieldByID(GUID.UID_CAT_NAME).setValue(sNewCatName);
           }
            return cuSubCategory;
  	  } catch(Exception e) {
  		  return null;
  	  }
    }
    
	/**
	 * Returns the text of the entry with that ID, or "" for any failure, including an ID that is
	 * not in the list.
	 */
	public String getFieldListString(FieldDefinition cuFieldDef, int iID) {
		try {
	        StringEnumList cStringList = cuFieldDef.getStringEnumList();
	        return cStringList.getStringByID(iID).getString();
		} catch(Exception e) {
			      return "";
		}
	}
	
	/**
	 * Renders the record's thumbnail bytes as JPEG at iSize, or at the larger of width and height
	 * when iSize is 0 or less. It then decodes and re-encodes the image at quality 0.9 and writes
	 * it to sFile, replacing any existing file. A 160 by 120 thumbnail with iSize 0 is requested
	 * at 160.
	 */
	public String saveTHUMBNAIL(Record cuRecord, String sFile, int iSize) {
      try {
       	Field cuField = cuRecord.getFields().getFieldByID(GUID.UID_REC_THUMBNAIL);
       	Pixmap cuPixmap = new Pixmap( (byte[]) cuField.getValue() );
        int iW = cuPixmap.getWidth();
        int iH = cuPixmap.getHeight();
      
        byte jpegData[];
        if (iSize>0) jpegData = cuPixmap.getAsJPEG( iSize );
        else if (iW>iH) jpegData = cuPixmap.getAsJPEG( iW );
        else jpegData = cuPixmap.getAsJPEG( iH );
        
        
        ByteArrayInputStream in = new ByteArrayInputStream(jpegData);
	       JPEGImageDecoder decoder = JPEGCodec.createJPEGDecoder(in);
	       BufferedImage bi = decoder.decodeAsBufferedImage();
	       
	       ByteArrayOutputStream outst = new ByteArrayOutputStream();
	       JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(outst);
	       JPEGEncodeParam param = encoder.getDefaultJPEGEncodeParam(bi);

	       // Sets quality 0.9 on the codec's 0 to 1 scale; false leaves the baseline quantisation
	       // limit unforced.
	       param.setQuality(0.9f,false);
	       encoder.setJPEGEncodeParam(param);
	       encoder.encode(bi);
	           
	            	File f = new File(sFile);
	        	    // An existing file is deleted and recreated, so writing starts from an empty
	        	    // file. The finally block closes the stream even when the write fails.
	        	    if (f.exists()) f.delete();
	        	    f.createNewFile();
	        	    
	        	    FileOutputStream fo = new FileOutputStream(f);
	        	    try {
	        	    	fo.write(outst.toByteArray());
	        	    	fo.flush();
	        	    } finally {
	        	    	fo.close();
	        	    }
                	return "OK";
            } catch(Exception ex) {
            return "ERROR - thumbnail -" + ex.toString();
        }

    }
    
	
	
}

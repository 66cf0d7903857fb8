/*
 * Builds the preference panel: a scrollable text area holding usage text followed by the command
 * reference in sInstr, with full or demo wording chosen by myejp.checkLic(). The constructor casts
 * the given EJP to QuickScriptejp, so only that type can be passed. getPanel must run before
 * savePreferences, because savePreferences reads the text area held in the aLabel field, which
 * only the demo branch assigns. Text typed there that begins with a fixed prefix sets
 * myejp.iLicense to 100 when preferences are saved.
 */
package com.zaldaro;

import com.canto.cumulus.Pack;
import com.canto.cumulus.ejp.DefaultEJPPreferencePanel;
import com.canto.cumulus.ejp.EJP;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.Border;

class ScriptEJPPrefPanel extends DefaultEJPPreferencePanel 
{
    /**
     * The panel built by the latest getPanel call; each call replaces it.
     */
    JPanel p = null;
    /**
     * The preference pack from the latest getPanel call; no shown code reads it.
     */
    Pack    pack = null;
    QuickScriptejp myejp;
    /**
     * Read by savePreferences; only the demo branch of getPanel sets it, so after a full-version
     * panel it is still null or holds an earlier demo text area.
     */
    JTextArea aLabel=null;
    /**
     * Help text added to both panel texts: each command shows its '#'-separated fields, an
     * example, and the expected result, with lines joined by CRLF.
     */
    String sInstr = "Instructionset\r\n"+
        "==============\r\n"+
        "\r\n"+
        "openCatalogCollection#CatalogFile\r\n"+
        "e.g.  openCatalogCollection#/Volumes/HD4/demo.ccf\r\n"+
        "=>result=OK\r\n"+
        "     only available in Single User\r\n"+
        "(all following instructions need an open Collection-Window)\r\n"+
        "\r\n"+
        "openServerCatalogCollection#CatalogName\r\n"+
        "e.g.  openServerCatalogCollection#demo1\r\n"+
        "=>result=OK\r\n"+
        "\r\n"+
        "closeCatalogCollection#CatalogName\r\n"+
        "e.g.  closeCatalogCollection#demo\r\n"+
        "=>result=OK\r\n"+
        "catalogFile#CatalogName#aFilePath#SecondsToWait\r\n"+
        "e.g.  catalogFile#demo#/Volumes/HD1/myFiles/aFile.tif#1000\r\n"+
        "=>result=id25\r\n"+
        "\r\n"+
        "findAll\r\n"+
        "e.g.  findAll\r\n"+
        "=>result=OK\r\n"+
        "\r\n"+
        "find#Query#Type{new|narrow|extend}\r\n"+
        "e.g.  find#Record Name<tab>contains<tab>jpg#new\r\n"+
        "      replace the <tab> by a tab-character=>result=number of records found in current recordcollection\r\n"+
        "\r\n"+
        "countRecords\r\n"+
        "e.g.  countRecords\r\n"+
        "=>result=number of records found in current recordcollection\r\n"+
        "\r\n"+
        "setFieldValue#CatalogName#RecordNumber{0..n}|CollectionID{id0..idn}#FieldName#FieldValue#addValue{true|false}\r\n"+
        "e.g.  setFieldValue#demo#0#Notes#a test-value#true\r\n"+
        "=>result=OK\r\n"+
        "\r\n"+
        "getFieldValue#CatalogName#RecordNumber{0..n}|CollectionID{id0..idn}#FieldName\r\n"+
        "e.g.  getFieldValue#demo#0#Notes\r\n"+
        "=>result=stringvalue\r\n"+
        "\r\n"+
        "deleteRecord#CatalogName#RecordNumber{0..n}|CollectionID{id0..idn}#AssetAndFile{true|false}\r\n"+
        "e.g.  deleteRecord#demo#1#false\r\n"+
        "=>result=OK\r\n"+
        "\r\n"+
        "updateRecord#CatalogName#RecordNumber{0..n}|CollectionID{id0..idn}#withForce{true|false}\r\n"+
        "e.g.  updateRecord#demo#2#true\r\n"+
        "=>result=OK\r\n"+
        "\r\n"+
        "updateAssetReference#CatalogName#RecordNumber{0..n}|CollectionID{id0..idn}\r\n"+
        "e.g. updateAssetReference#demo#1\r\n"+
        "=>result=OK\r\n"+
        "\r\n"+
        "copyTo#CatalogName#RecordNumber{0..n}|CollectionID{id0..idn}#TargetFolder\r\n"+
        "e.g.  copyTo#demo#2#/Volumes/HD1/myFolder\r\n"+
        "=>result=OK\r\n"+
        "\r\n"+
        "convertToPixel#CatalogName#RecordNumber{0..n}|CollectionID{id0..idn}#Parameters#TargetFolder\r\n"+
        "e.g.  convertToPixel#demo#3#JPEGQuality=8 Format=JPEG Resolution=72.0#c:\\testfolder\r\n"+
        "=>result=OK\r\n"+
        "\r\n"+
        "convertToHelios#CatalogName#RecordNumber{0..n}|CollectionID{id0..idn}#Parameters#TargetFolder\r\n"+
        "e.g.  convertToHelios#demo#0#Format=TIFF#/usr/local\r\n"+
        "=>result=OK\r\n"+
        "\r\n"+
        "newCategoryByPath#CatalogName#NewCategoryPath#Seperator{/|:|;}\r\n"+
        "e.g.  newCategoryByPath#demo#myRootCat/mySubCat/mySubSubCat#/\r\n"+
        "=>result=OK\r\n"+
        "\r\n"+
        "getVersion\r\n"+
        "e.g.  getVersion\r\n"+
        "=>result=QuickScript 6.0.3\r\n"+
        "\r\n"+
        "\r\n"+
        "Contact us if you need additional commands...\r\n";
    

    public ScriptEJPPrefPanel(EJP ejp)
    {
        super(ejp);
        // A plain cast, so an EJP that is not a QuickScriptejp throws ClassCastException here.
        myejp = (QuickScriptejp)ejp;
    }
    
    
    
    public JPanel getPanel(Pack prefs)
    {
        pack = prefs;
        // A positive checkLic result gives the full-version panel with the version as a titled
        // border; zero or below gives the demo panel with no border.
        if(myejp.checkLic()>0){
            JPanel aPanel = new JPanel();
            // Global layout for panels
            Border border = BorderFactory.createTitledBorder((myejp.sVersion));
            aPanel.setBorder(border);
            aPanel.setLayout(new BorderLayout());
            String s = myejp.sVersion+" - Full-version:\r\n"+
                    "\r\n"+
                    "\r\n"+
                    "With this EJap you can automate Cumulus from AppleScript\r\n"+
                    "on Mac OSX or from Visual Basic(A)/JScript on Windows.\r\n"+
                    "\r\n"+
                    "Call this EJaP from Applescript:\r\n"+
                    "\r\n"+
                    "set myResult to (call EJP \"com.zaldaro.QuickScriptejp\" message \"myinstruction\")\r\n"+
                    "\r\n"+
                    "Call this EJaP from Visual Basic(A)/JScript:\r\n"+
                    "\r\n"+
                    "myResult = myApp.CallEJP(\"com.zaldaro.QuickScriptejp\",\"myinstruction\")\r\n"+
                    "\r\n"+
                    "'myResult' gets a string back as result.  This string starts with ERROR if something is wrong\r\n"+
                    "or contains 'OK' if the instruction was performed correctly or contains the requested stringvalue\r\n"+
                    "\r\n"+
                    sInstr;
    
            // This local variable has the same name as the field and hides it, so savePreferences
            // never sees this text area.
            JTextArea aLabel = new JTextArea(s);
            // Twenty-two rows set the preferred height, and the scroll pane handles the longer
            // text.
            aLabel.setRows(22);
            JScrollPane sp = new JScrollPane(aLabel);
            // Turns off drag-triggered autoscrolling on the scroll pane itself.
            sp.setAutoscrolls(false);
            aPanel.add(sp,BorderLayout.CENTER);
    
            p = aPanel;
        }
        else{
            pack = prefs;
            
            JPanel aPanel = new JPanel();
            // Global layout for panels
            aPanel.setLayout(new BorderLayout());
            String s = myejp.sVersion+" - demo-version:\r\n"+
                    "\r\n"+
                    "\r\n"+
                    "With this EJap you can automate Cumulus from AppleScript\r\n"+
                    "on Mac OSX or from Visual Basic(A)/JScript on Windows.\r\n"+
                    "\r\n"+
                    "This is a standard-version that will wait for 5 seconds and\r\n"+
                    "prompt this message before every command you send.\r\n"+
                    "\r\n"+
                    "You can buy the 'Full'-version at Canto's e-Shop.\r\n"+
                    "\r\n"+
                    "Check-out the Cumulus-Preferences for instructions.\r\n"+
                    "\r\n"+
                    "More info at www.canto.com -> e-shop.\r\n"+
                    "\r\n"+
                    "Call this EJaP from Applescript:\r\n"+
                    "\r\n"+
                    "set myResult to (call EJP \"com.zaldaro.QuickScriptejp\" message \"myinstruction\")\r\n"+
                    "\r\n"+
                    "Call this EJaP from Visual Basic(A)/JScript:\r\n"+
                    "\r\n"+
                    "myResult = myApp.CallEJP(\"com.zaldaro.QuickScriptejp\",\"myinstruction\")\r\n"+
                    "\r\n"+
                    "'myResult' gets a string back as result.  This string starts with ERROR if something is wrong\r\n"+
                    "or contains 'OK' if the instruction was performed correctly or contains the requested stringvalue\r\n"+
                    "\r\n"+
                    sInstr;

            // This assigns the field, not a local, so savePreferences can read what the user types
            // in the demo panel.
            aLabel = new JTextArea(s);
            aLabel.setRows(22);
            JScrollPane sp = new JScrollPane(aLabel);
            sp.setAutoscrolls(false);
            aPanel.add(sp,BorderLayout.CENTER);
            p = aPanel;
        }
        // Returns the panel just built; p is set on both branches, so it is never null here.
        return p;
    }



    /**
     * Checks only the demo text area; if getPanel has not run or chose the full branch, aLabel may
     * be null and nothing changes.
     */
    public void savePreferences()
    {
        // an unlock text typed into the demo panel enables the full license
        if((aLabel!=null)&&(aLabel.getText().startsWith("LICENSE_UNLOCK_PLACEHOLDER"))) myejp.iLicense = 100;
    }

}

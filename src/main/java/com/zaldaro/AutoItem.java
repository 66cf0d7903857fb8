/*
 * Runs a background thread that polls a script folder, feeds each line of every visible, readable,
 * non-directory file to myejp.executeScriptingCommand, and writes the joined results to a file of
 * the same name in the result folder. The constructor only creates the thread, and launchWatcher
 * copies its arguments into the fields before starting it, so it must be called exactly once. The
 * volatile bWatcher flag, cleared by setBWatcher or by a failed result write, ends the loop at the
 * next check.
 */
package com.zaldaro;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

class AutoItem implements Runnable{
    Thread aThread;
    QuickScriptejp myejp;
    /**
     * Volatile so that a setBWatcher call from another thread is seen by the polling loop without
     * locking.
     */
    protected volatile boolean bWatcher=false;
    protected String sWatchScriptFolder = "";
    protected String sWatchResultFolder = "";
    /**
     * Seconds to wait between scans; zero or a negative value skips the wait, so scans run back to
     * back.
     */
    protected int iSleep = 60;
    protected boolean bDelete = false;


    public void setBWatcher(boolean b){
        bWatcher = b;
    }
    
    AutoItem()
    {
        // Thread.start throws IllegalThreadStateException on a second call, so launchWatcher can
        // start this thread only once.
        aThread = new Thread(this);
    }
    
    public void launchWatcher(QuickScriptejp myEjp, boolean bwatcher, 
            String swatchScriptFolder, String swatchResultFolder,
            int isleep, boolean bdelete)
    {
        bWatcher = bwatcher;
        sWatchScriptFolder = swatchScriptFolder;
        sWatchResultFolder = swatchResultFolder;
        iSleep = isleep;
        bDelete = bdelete;
        myejp = myEjp;
        aThread.start();
    }
    
    public void run()
    {
        int iSecond=0;
        try{
            // A three-second delay before the first scan; an interrupt only cuts it short.
            Thread.sleep(3000);
        }catch(Exception e){}
        // poll the script folder and write each script's results to the result folder
        while(bWatcher){
            System.gc();
            System.runFinalization();
            File fScriptFolder = new File(sWatchScriptFolder);
            if(fScriptFolder.exists()){
                File fResultFolder = new File(sWatchResultFolder);
                if(fResultFolder.exists()){
                    String asFile[] = fScriptFolder.list();
                    // File.list returns null when the folder cannot be listed, and that case is
                    // treated as an empty folder.
                    int k = (asFile == null) ? 0 : asFile.length;
                    for(int i=0;i<k;i++){
                        File fScriptFile = new File(fScriptFolder.getPath()+"/"+asFile[i]);
                        if(!(fScriptFile.isHidden()) && fScriptFile.canRead() && !(fScriptFile.isDirectory()) && !(asFile[i].startsWith("."))){
                            String line = "";
                            String ssResult = "";
                            String sResult = "";
                            FileReader fin = null;
                            try{
                                fin = new FileReader(fScriptFile);
                                BufferedReader in = new BufferedReader(fin);
                                
                                while((line=in.readLine())!=null){
                                        ssResult = myejp.executeScriptingCommand(line);
                                        // Results are joined with a carriage return; for example,
                                        // outputs "OK" and "id25" become "OK\rid25".
                                        if(sResult.equals("")) sResult = ssResult;
                                        else sResult+= "\r"+ssResult;
                                        // The test ignores case, so a result starting with "Error"
                                        // stops the script; the remaining lines are not run, but
                                        // the file is still deleted if bDelete is set.
                                        if(ssResult.toLowerCase().startsWith("error")) break;
                                }
                                in.close();
                                if(bDelete) fScriptFile.delete();
                            }
                            catch(Exception e){
                                // A failure keeps the results gathered so far and appends the
                                // exception message; deletion comes after the loop, so the script
                                // file stays.
                                if(sResult.equals("")) sResult = "ERROR - "+e.getMessage();
                                else sResult+= "\r"+"ERROR - "+e.getMessage();
                            }
                            finally{
                                try{ if(fin!=null) fin.close(); }catch(Exception e){}
                            }
                            try{
                                File fResultFile = new File(fResultFolder.getPath()+"/"+asFile[i]);
                                // Any earlier result is removed first, so append mode below writes
                                // only this run's text.
                                if(fResultFile.exists()) fResultFile.delete();
                                
                                FileWriter fwOut = new FileWriter(fResultFile, true);
                                try{
                                    fwOut.write(sResult);
                                    fwOut.flush();
                                }finally{
                                    fwOut.close();
                                }
                            }
                            catch(Exception e){
                                // A failed write clears the flag, and the wait loop then exits at
                                // once, ending the watcher after this scan.
                                bWatcher = false;
                            }
                        }
                    }
                }
            }
            // Sleeping in one-second steps means a cleared flag stops the wait within about a
            // second.
            for(iSecond=0;iSecond<iSleep;iSecond++){
                Thread.yield();
                if(!bWatcher) break;
                try{
                    Thread.sleep(1000);
                }catch(Exception e){}
            }
        }
    }
}

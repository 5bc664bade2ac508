/*
 * A command-line loader that logs in to a BPM server through ServerMediator and submits every XML
 * file in one directory as a process definition. main fills the four properties from its
 * arguments. loadDefinitions then authenticates, lists the files through getDefinitionFilenames,
 * reads each one with getContents and passes it to createProcess, and finally logs out. The url,
 * user id, password and directory must all be set before loadDefinitions runs.
 */
package com.torrovo.nxj.bpm.designer.util;

import com.torrovo.nxj.bpm.designer.XMLFileFilter;
import com.torrovo.nxj.bpm.designer.server.ServerMediator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

public class ProcessDefinitionLoader 
{    
    protected String url = null;
    protected String userid = null;
    protected String password = null;
    protected String directory = null;
    
    public String getDirectory()
    {
        return directory;
    }
    
    public String getPassword()
    {
        return password;
    }
    
    public String getUrl()
    {
        return url;
    }
    
    public String getUserid()
    {
        return userid;
    }
    
    public void setDirectory(String value)
    {
        directory = value;
    }
    
    public void setPassword(String value)
    {
        password = value;
    }
    
    public void setUrl(String value)
    {
        url = value;
    }
    
    
    public void setUserid(String value)
    {
        userid = value;
    }
    
    /**
     * A failure in login, in reading or in any createProcess call leaves the method at once, so
     * later files are not sent and logOut is skipped.
     */
    public void loadDefinitions()
        throws Exception
    {        
        //Connect to BPM server and login
        ServerMediator mediator = new ServerMediator();
        System.out.println("Authenticating...");

        mediator.authenticate(getUrl(), getUserid(), getPassword());
      
        // The order of the names comes from File.list and is not sorted here.
        String[] contents = getDefinitionFilenames();
        for (int i=0; i<contents.length; i++)
        {
            String xml = getContents(contents[i]);
            System.out.println("Loading: " + contents[i]);
            
            mediator.createProcess(xml, null, false);
        }
        
        System.out.println("Log out.");
        mediator.logOut();
    }
    
    protected String getContents(String relativeFilename)
        throws IOException
    {
        StringWriter stringWriter = new StringWriter();

        // Names from getDefinitionFilenames are relative, so each is joined to the directory with
        // the platform separator.
        String qualifiedFilename = getDirectory() + File.separator + relativeFilename;
        
        // Opened before the try, so a missing file throws before there is any reader to close.
        BufferedReader reader = new BufferedReader(
            new FileReader(qualifiedFilename));
        PrintWriter writer = new PrintWriter(stringWriter);
        
        try
        {
            String line = reader.readLine();
            while (line != null)
            {
                // readLine strips line endings and println adds the platform one, so every line in
                // the result, including the last, ends with the platform separator.
                writer.println(line);
                line = reader.readLine();
            }        
        }
        finally
        {
            if (reader != null)
                reader.close();
        }
           
        return stringWriter.toString();
    }
    
    protected String[] getDefinitionFilenames()
        throws IOException
    {
        File definitionDirectory = new File(getDirectory());
         
        // These checks run after authentication, so a bad directory fails with a logged-in session
        // and no logOut call.
        if (!definitionDirectory.exists())            
            throw new IOException("Directory doesn't exist: " + getDirectory());
        
         if (!definitionDirectory.isDirectory())
            throw new IOException("Not a directory: " + getDirectory());
        
        // Returns only the names that XMLFileFilter accepts.
        return definitionDirectory.list(new XMLFileFilter());
    }
     
    public static void main(String[] args) 
    {
        // Exactly four arguments are required. Any other count prints the usage line and does
        // nothing else.
        if (args.length != 4)
        {
            System.out.println("Usage: java "
                + ProcessDefinitionLoader.class.getName()
                + " <url> <userid> <password> <directory>");
        }

        else
        {            
            ProcessDefinitionLoader pdLoader = new ProcessDefinitionLoader();
            pdLoader.setUrl(args[0]);
            pdLoader.setUserid(args[1]);
            pdLoader.setPassword(args[2]);
            pdLoader.setDirectory(args[3]);

            try
            {
                pdLoader.loadDefinitions();
            }
            catch (Exception e)
            {
                // Errors are printed, not rethrown, so main returns normally after a failure.
                e.printStackTrace(); 
                System.out.println("Problem loading definitions...exiting");
            }
        }
    }

}

/*
 * A command-line tool that logs in to a BPM server, asks it for one process tree by id and prints
 * the returned XML to standard output. main copies its four arguments into the properties.
 * queryProcess then authenticates, builds a QueryProcessTree request, sends it through the same
 * ServerMediator, passes the reply to printContents and logs out. Authentication must come first,
 * because the request is built from the mediator's token.
 */
package com.torrovo.nxj.bpm.designer.util;

import com.torrovo.nxj.bpm.designer.server.ServerMediator;
import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.requests.QueryProcessTree;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;

public class ProcessQuerier 
{
    protected String url = null;
    protected String userid = null;
    protected String password = null;
    protected String processId = null;
    
    public String getPassword()
    {
        return password;
    }
    
    public String getProcessId()
    {
        return processId;
    }
    
    public String getUrl()
    {
        return url;
    }
    
    public String getUserid()
    {
        return userid;
    }
        
    public void setPassword(String value)
    {
        password = value;
    }
    
    public void setProcessId(String value)
    {
        processId = value;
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
     * An exception at any step skips the remaining output and the logOut call.
     */
    public void queryProcess()
        throws Exception
    {        
        //Connect to BPM server and login
        ServerMediator mediator = new ServerMediator();
        System.out.println("Authenticating...");

        mediator.authenticate(getUrl(), getUserid(), getPassword());
      
        System.out.println("Building query...");
        QueryProcessTree qpt = 
                new QueryProcessTree(mediator.getAuthenticationToken());
        qpt.setUseLabelPaths(true);
        qpt.setDefinitionTreeOnly(false);
        qpt.setDepth(-1);
        // The process id argument becomes the query's BPMObjectId.
        qpt.setId(new BPMObjectId(getProcessId()));
        qpt.setIncludeOperands(true);
        qpt.setIncludeOperands(true);
        qpt.setIncludePolicies(true);
        qpt.setIncludeStatuses(true);
        qpt.setIncludeSuperprocess(false);
        // The request is turned into XML text, and sendRequest returns the server's reply as a
        // string.
        String xmlRequest = qpt.toXML().toString();
        
        System.out.println("Querying for process...");
        String processXml = mediator.sendRequest(xmlRequest);
        
        System.out.println("Output results...");
        printContents(processXml);
        
        System.out.println("Log out.");
        mediator.logOut();
    }
    
    protected void printContents(String xmlString)
        throws IOException
    {
        // Echoing the reply line by line writes each line ending as the platform separator.
        BufferedReader reader = new BufferedReader(new StringReader(xmlString));
        PrintWriter writer = new PrintWriter(System.out);
        
        try
        {
            String line = reader.readLine();
            while (line != null)
            {
                writer.println(line);
                line = reader.readLine();
            }        
        }
        finally
        {
            // flush only, so System.out stays open for later output
            if (writer != null)
                writer.flush();
        }
    }
    
    public static void main(String[] args) 
    {
        // Exactly four arguments are required. Any other count prints the usage line and does
        // nothing else.
        if (args.length != 4)
        {
            System.out.println("Usage: java "
                + ProcessQuerier.class.getName()
                + " <url> <userid> <password> <process id>");
        }

        else
        {            
            ProcessQuerier processQuerier = new ProcessQuerier();
            processQuerier.setUrl(args[0]);
            processQuerier.setUserid(args[1]);
            processQuerier.setPassword(args[2]);
            processQuerier.setProcessId(args[3]);

            try
            {
                processQuerier.queryProcess();
            }
            catch (Exception e)
            {
                // Errors are printed, not rethrown, so main returns normally after a failure.
                e.printStackTrace(); 
                System.out.println("Problem querying process...exiting");
            }
        }
    }

}

package com.torrovo.nxj.bpm.engine.services.authentication;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.security.auth.login.AppConfigurationEntry;

/**
 * Parses a JAAS-style text block: the application name, then "{", then entries of the form
 * "moduleName flag key=value ... ;", closed by "}".
 */
public class ConfigParser
{
    /**
     * read an application config file
     *
     * build an appConfigurationEntry[]
     */
    public static AppConfigurationEntry[] parse(InputStream configFileInput, 
								String applicationName)
    {
	// will hold the configuration to be returned
	AppConfigurationEntry[] list = null;
	// used to temporarily store the AppConfigurationEntry objects
	// that are constructed while parsing the file
	AppConfigurationEntry[] tmpList = new AppConfigurationEntry[100];
	// one entry in the tmpList array
	AppConfigurationEntry entry = null;
	// number of AppConfigurationEntries contained in the AppConfigurationEntry
	// array (same as the number of LoginModules specified for the
	// given application)
	int entryIdx = 0;
	// line counter (used to print error msgs)
	int lineIdx = 0;
	try
        {
	    BufferedReader bufferedReader = 
		new BufferedReader(new InputStreamReader(configFileInput));
	    String line = null;
	    // will hold the config info for a particular login module
	    String loginModuleName = null;
	    AppConfigurationEntry.LoginModuleControlFlag controlFlag = null;
	    Hashtable options = new Hashtable();
	    boolean appFound = false;
 	    while ((line = bufferedReader.readLine()) != null)
	    {
		lineIdx++;
		// Delimiters come back as tokens so ";" can end an entry; spaces also come back and are
		// skipped as blank tokens.
		StringTokenizer st = new StringTokenizer(line, " ;\t\n\r\f", true);
		while(st.hasMoreTokens())
		{
		    String value = st.nextToken();
 		    // Matching is by token, not position: any token equal to the application name turns
 		    // collection on.
 		    if(value.equals(applicationName))
		    {
			appFound = true; 
		    }
		    else if(appFound && value.equals("{"))
		    {
			// noop
		    }
		    else if(appFound && value.equals("}"))
		    {
			// The first "}" after the name ends parsing; the result holds exactly the entries
			// collected, in file order.
			bufferedReader.close();
			// create the returned AppConfigurationEntry[]
			list = new AppConfigurationEntry[entryIdx];			    
			for(int i=0 ; i<entryIdx  ; i++)
			{
			    list[i] = tmpList[i];
			}
			return list;
		    }
		    else if(value.trim().length() == 0)
		    {
			// ignore blank spaces
		    }
		    else if(appFound)
		    {
			if(value.equals(";"))
			{
			    // An entry without both a module name and a control flag is dropped with a
			    // warning, together with its options.
			    if(loginModuleName != null && controlFlag != null)
			    {
				entry = 
				    new AppConfigurationEntry(loginModuleName,
							      controlFlag,
							      options);
				tmpList[entryIdx++] = entry;
			    }
			    else
			    {
				System.out.println("Warning: bad configuration " +
						   "definition, line " + lineIdx);
			    }
			    loginModuleName = null;
			    controlFlag = null;
			    options = new Hashtable();
			}
			else if(loginModuleName == null)
			{
			    loginModuleName = value;
			}
			else if(controlFlag == null)
			{
			    // Flags are compared case-insensitively; any other word throws
			    // IllegalArgumentException.
			    if(value.equalsIgnoreCase("OPTIONAL"))
			    {
				controlFlag = AppConfigurationEntry.
				    LoginModuleControlFlag.OPTIONAL;
			    }
			    else if(value.equalsIgnoreCase("REQUIRED"))
			    {
				controlFlag = AppConfigurationEntry.
				    LoginModuleControlFlag.REQUIRED;
			    }
			    else if(value.equalsIgnoreCase("REQUISITE"))
			    {
				controlFlag = AppConfigurationEntry.
				    LoginModuleControlFlag.REQUISITE;
			    }
			    else if(value.equalsIgnoreCase("SUFFICIENT"))
			    {
				controlFlag = AppConfigurationEntry.
				    LoginModuleControlFlag.SUFFICIENT;				
			    }
			    else
			    {
				throw new IllegalArgumentException
				    ("Invalid controlFlag");
			    }
			}
			else
			{
			    String key = null;
			    String val = null;
			    // Each option arrives as one "key=value" token with no spaces. In "a=b=c" only a=b
			    // is kept; a key without a value is dropped.
			    StringTokenizer stOpt = 
				new StringTokenizer(value, " =\t\n\r\f");
			    while(stOpt.hasMoreTokens())
			    {
				String value2= stOpt.nextToken();
				if(key == null)
				{
				    key = value2;
				}
				else if(val == null)
				{
				    val = value2;
				}
				else
				{
				    // ignore options incorrectly specified
				}
			    }
			    if(key != null && val != null)
			    {
				options.put(key, val);
			    }
			}
		    }
		}
	    }
	    // Reached when input ends before the application's closing "}", so null is returned; read
	    // errors also return null.
	    bufferedReader.close();
        }
	catch (FileNotFoundException ioe)
        {
	    System.out.println(ioe.toString());
        }
	catch (IOException ioe)
        {
	    System.out.println(ioe.toString());
        }
	return list;
    }
}

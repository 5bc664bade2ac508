package com.torrovo.nxj.bpm.designer.util;

import com.torrovo.nxj.bpm.designer.server.ServerMediator;
import com.torrovo.nxj.bpm.engine.processMediation.ACE;
import com.torrovo.nxj.bpm.engine.requests.WorklistQuery;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;

/**
 * Queries the engine for a user's worklist.
 *
 * No type or error checking is done on this class.
 */
public class WorklistQuerier
{
	public static final String INITIATIVE_PARTICIPANT 			= "Initiative Participant";
	public static final String ELIGIBLE_PARTICIPANT 			= "Eligible Participant";
	public static final String TRANSFEREE_PARTICIPANT 			= "Transferee Participant";
	public static final String TRANSFEROR_PARTICIPANT 			= "Transferor Participant";
	public static final String DELEGATEE_PARTICIPANT 			= "Delegatee Participant";
	public static final String DELEGATOR_PARTICIPANT 			= "Delegator Participant";
	
	public static String PROCESS_START_DATE = "startDate";
	
	protected String url = null;
	protected String userid = null;
	protected String password = null;
	/**
	 * Gets the password.
	 * @return Returns a String
	 */
	public String getPassword()
	{
		return password;
	}
			  	/**
			   * @return Returns the url.
			   */
			  public String getUrl()
			  {
				  return url;
			  	}
													/**
													 * @return Returns the userid.
													 */
													public String getUserid()
													{
														return userid;
													}

	/**
	 * Sets the password.
	 * @param password The password to set
	 */
	public void setPassword(String password)
	{
		this.password = password;
	}
			  	/**
			 * @param url The url to set.
			 */
			public void setUrl(String url)
			{
				this.url = url;
	}
													/**
													 * @param userid The userid to set.
													 */
													public void setUserid(String userid)
													{
														this.userid = userid;
													}

	/**
	 * Authenticates, queries the first ten worklist items of the user and prints the result.
	 */
	public void queryWorklist() throws Exception
	{

		ServerMediator mediator = new ServerMediator();

		System.out.println("Authenticating...");

		//Authenticate
		mediator.authenticate(getUrl(), getUserid(), getPassword());

		System.out.println("Building query...");
		
		//Build Query
		WorklistQuery wq = new WorklistQuery(); 
	    wq.setAuthToken(mediator.getAuthenticationToken());
		wq.setExpandUser(true);
		wq.setIncludeDefLabels(true);
		wq.setIncludeTitles(true);
		// Only the first page is fetched: items 0 to 9, oldest process start first.
		wq.setFirstItem(0);
		wq.setMaxItems(10);
		wq.setOrder(PROCESS_START_DATE);
		wq.setSortDirection(WorklistQuery.SORT_ASCENDING);
		ACE[] aces = new ACE[6];
		// One ACE for each participant role, so the worklist covers items where the user holds any
		// of the six roles. The meaning of the 3 is not shown here.
		aces[0] = new ACE(3, this.getUserid(), INITIATIVE_PARTICIPANT);
		aces[1] = new ACE(3, this.getUserid(), ELIGIBLE_PARTICIPANT);
		aces[2] = new ACE(3, this.getUserid(), TRANSFEREE_PARTICIPANT);
		aces[3] = new ACE(3, this.getUserid(), TRANSFEROR_PARTICIPANT);
		aces[4] = new ACE(3, this.getUserid(), DELEGATOR_PARTICIPANT);
		aces[5] = new ACE(3, this.getUserid(), DELEGATEE_PARTICIPANT);
		wq.setACEs(aces);


		//Run Query
		String xmlRequest 			= wq.toXML().toString();

		System.out.println("Querying for worklist...");
		String processXml  	= mediator.sendRequest(xmlRequest);

		System.out.println("Output results...");

		//Print the results
		printContents(processXml);

		System.out.println("Log out.");

	
		//Log out
		mediator.logOut();

	}

	/**
	 * Prints the given string line by line to standard output.
	 * @param xmlString
	 */
	protected void printContents (String xmlString) throws IOException
	{

		BufferedReader reader = null;

		reader = new BufferedReader(new StringReader(xmlString));        
		// Closing this writer also closes System.out, so anything printed afterwards, such as "Log
		// out.", is lost.
		PrintWriter writer = new PrintWriter(System.out);

		try
		{        
			String nextLine = reader.readLine();
			while (nextLine != null)
			{
				writer.println(nextLine);
				nextLine = reader.readLine();       
			}
		}
		finally
		{
			if (writer != null)
			{
				writer.close();
			}
		}
	}

	/**
	 * Expects the arguments url, userid and password.
	 * @param args
	 */
	public static void main(String[] args) 
	{

		if (args.length != 3)
      	{
        	System.out.println("Usage: java " + WorklistQuerier.class.getName() + " <url> <userid> <password>");
      		return;
        }
		
		WorklistQuerier querier = new WorklistQuerier();
		querier.setUrl(args[0]);
		querier.setUserid(args[1]);
		querier.setPassword(args[2]);

		try
		{
			querier.queryWorklist();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.out.println("Problem querying worklist...exiting");
		}
	}

}

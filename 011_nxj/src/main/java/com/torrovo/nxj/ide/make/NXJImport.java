/*
 * Imports forms and related source files from a remote build host into the current project.
 * verifyConnected opens the build-host connection lazily, prompting for a login again when login
 * fails, and keeps it for later calls. doImport runs a converter on the host and parses the number
 * of files it reports. It then pulls the generated files and the form, .as and header sources,
 * registers some of them in the project and browser, writes them under the project source
 * directory, stores the project and closes the connection. doImportForm converts one form and
 * copies back its .jsp and .fx files. doUnresolvedForms uses the connection without opening it, so
 * a successful verifyConnected must come first. Failure replies close the connection and are
 * rethrown as IOException text.
 */
package com.torrovo.nxj.ide.make;

import com.torrovo.nxj.ide.Browser;
import com.torrovo.nxj.ide.IDE;
import com.torrovo.nxj.ide.IDEMsg;
import com.torrovo.nxj.ide.IDEPreferences;
import com.torrovo.nxj.ide.Project;
import com.torrovo.nxj.ide.TargetDescriptor;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class NXJImport
{
    /**
     * Remote directory that the converters write into; generated files are read back from here.
     */
    private final static String targetDir = "nxjjsp";
	
    private String importHost;
    private String importDir = "";
    private String includeDir = "";
    private String appLinkFile = "";
    private String accellWebDir = "";
    private boolean useRepeatingList;
    private boolean useAbsLayout;
	/**
	 * Filled only by getLoginFromUser and read back by the retry loop in verifyConnected.
	 */
	private String user, pass;

    /**
     * Stays null until the first verifyConnected call and is reused after that.
     */
    private MdmnConnection mdmnConnection = null;

	// List of required projects to support unresolved forms
	public ArrayList reqProjectList = new ArrayList();

    public NXJImport(String importHost, String importDir, String includeDir, String appLinkFile, String accellWebDir, boolean useRepeatingList, boolean useAbsLayout)
    {
        this.importHost = importHost;
        this.importDir = importDir;
        this.includeDir= includeDir;
        this.appLinkFile = appLinkFile;
        this.accellWebDir =accellWebDir;
        this.useRepeatingList = useRepeatingList;
        this.useAbsLayout = useAbsLayout;
    }

    public void doImport() throws IOException
    {
		if (!verifyConnected())
		{
			throw new IOException(IDEMsg.getMessage("MakeMsg_UnableToConnect", 
													new Object[] { importHost }));
		}
	
		// run the convertor:
		String cmdline = "APP2SPR -d "+targetDir+ " " + (useRepeatingList ? "-r list " : "-r fields ") + (useAbsLayout ? "-a " : "") +appLinkFile;
		// For example, with repeating lists on, absolute layout off and link file "main.al", the
		// command is "APP2SPR -d nxjjsp -r list main.al".
		String ret = mdmnConnection.runCommand(cmdline);
		int i = 0;
		String sNumFiles;
		// A reply such as "SUCCESSFUL: 12 files" is cut after the colon to "12 files", then at the
		// space to "12", giving i = 12. A missing colon or unparseable count leaves i at 0, which
		// is treated as failure.
		if (ret.startsWith("SUCCESSFUL"))
		{
			int colon = ret.indexOf(':');
			if (colon > 0)
			{
				sNumFiles = ret.substring(colon+1).trim();
				int space = sNumFiles.indexOf(' ');
				if (space > 0)
				{
					sNumFiles = sNumFiles.substring(0, space).trim();
				}
				try
				{
					i = Integer.parseInt(sNumFiles);
				}
				catch (Exception e)
				{	// don't worry about this anyway...
				}
			}
			if (i == 0)
			{
				mdmnConnection.closedownServerSocket();
				throw new IOException(IDEMsg.getMessage("ImportFailed"));
			}

			// load in all that data
			importFiles(mdmnConnection.listFiles(targetDir, ""), targetDir, true);
			// The generated directory is imported first with registration on. Form and .as sources
			// from the working directory are only written locally, with .as stored as .fs, while
			// headers are also registered.
			importFiles(mdmnConnection.listFiles(".", ".fs"), ".", false);
			importFiles(mdmnConnection.listFiles(".", ".as"), ".", false);
			importFiles(mdmnConnection.listFiles(".", ".h"),   ".", true);	
            if (includeDir != null && includeDir.length() > 0)
            {
    			importFiles(mdmnConnection.listFiles(includeDir, ".h"),   includeDir, true);
            }
			// The project is persisted only after every import above succeeded; an IOException
			// partway through skips this step.
			Project.currentProject.store();
			
			//since all done now drop current connection
			mdmnConnection.closedownServerSocket();
		}
		else
		{
	    	mdmnConnection.closedownServerSocket();
			throw new IOException(ret);
		}
	}

	/**
	 * The trailing extension is stripped, so "orders.fx" becomes "orders". Unlike doImport, this
	 * method leaves the connection open on success.
	 */
	public void doImportForm(String formName) throws IOException
	{
		if (!verifyConnected())
		{
			throw new IOException(IDEMsg.getMessage("MakeMsg_UnableToConnect", new Object[] { importHost }));
		}	

		// Possible extension on name - trim.
		int dot = formName.lastIndexOf(".");
		
		if (dot != -1)
        {
			formName = formName.substring(0, dot);
        }

		// check if entry point:
		boolean isEntryPoint = false;
		// The form counts as the entry point only when the project's configured entry point equals
		// "<form>.fx", which adds the -a flag.
		if (Project.currentProject.CEntryPoint != null &&
				Project.currentProject.CEntryPoint.length()>0 &&
				Project.currentProject.CEntryPoint.compareTo(formName+".fx")==0)
		{
				// it is an entry point:
				isEntryPoint = true;
		}
		// so run Q2JSP
		String cmdline = "Q2JSP -g " 
						+ (useRepeatingList ? "-r list " : "-r fields ")
						+ (useAbsLayout ? "-l " : "")
						+ (isEntryPoint ? "-a " : "")+ formName;

		// For example, with list mode, no absolute layout and a non-entry form "orders", the
		// command is "Q2JSP -g -r list orders".
		String ret = mdmnConnection.runCommand(cmdline);
		if (ret.startsWith("SUCCESSFUL"))
		{
			// load in all that data:
			// So we read in:		
			String content = mdmnConnection.importFile(targetDir + "/" + formName + ".jsp");
			// The .jsp is fetched and written before the .fx, both straight into the project
			// source directory.
			String dir = Project.currentProject.getSourceDir();
			String path = dir + File.separator + formName + ".jsp";
			writeStringToFile(content, new File(path));
	
			content = mdmnConnection.importFile(targetDir + "/" + formName + ".fx"); 
			dir = Project.currentProject.getSourceDir();
			path = dir + File.separator + formName + ".fx";
				
			writeStringToFile(content, new File(path));
		}
		else
		{
	    	mdmnConnection.closedownServerSocket();
			throw new IOException(ret);
		}
		return;
	}

    /**
     * Returns true without contacting the host when no app link file is set. Returns false if the
     * user cancels the dialog. Project names picked in the dialog are appended to reqProjectList,
     * which this class only ever adds to.
     */
    public boolean doUnresolvedForms() throws IOException
    {
    	boolean rc = true;
    	
    	if (appLinkFile != null && appLinkFile.length() > 0)
    	{
	    	String commandString = "APP2SPR -l " + appLinkFile;
    		String reply = mdmnConnection.runCommand(commandString).trim();
    		// The reply is expected to look like "REQUIRED:dir/f1;dir/f2;". The text after the
    		// colon is split on ';', and empty tokens are skipped.
    		if (reply.startsWith("REQUIRED:") && reply.endsWith(";"))
    		{
    			ArrayList reqFormList = new ArrayList();
    			reply = reply.substring(reply.indexOf(":") + 1);
    			StringTokenizer st = new StringTokenizer(reply, ";");
    			while (st.hasMoreTokens())
    			{
    				String form = st.nextToken();
    				if (form.length() > 0)
    				{
    					reqFormList.add(form);
    				}
    			}
    			if (reqFormList.size() > 0)
    			{
    				// Pop up a dialog so that user can select applinks for unresolved forms ...
    				UnresolvedFormsDialog ufd = new UnresolvedFormsDialog(reqFormList);

    				// The dialog is modal, so setVisible returns only after the user closes it;
    				// its result fields are read after that.
    				ufd.pack();
    				ufd.setVisible(true);
    				// Check if dialog was cancelled.
    				if (ufd.isCanceled)
    				{
    					// user cancelled dialog - forget this import
    					rc = false;
    				}
    				// Get the list of required projects to support these forms.
    				if (ufd.projectNameList != null)
    				{
    					// projectNameList is set only when OK is pressed, so cancel or close
    					// normally leave it null.
    					for (int i = 0; i < ufd.projectNameList.length; i++)
    					{
    						reqProjectList.add(ufd.projectNameList[i]);
    					}
    				}
    			}
    		}
    		else
    		{
    			// Not a usable "required" response.
    			mdmnConnection.closedownServerSocket();
    			throw new IOException(reply);
    		}
    	}
    	return rc;
    }
    
	/**
	 * An empty host name reports an error and fails without trying to connect. Saved credentials
	 * are tried first, with null replaced by "". Each login failure prompts the user and retries,
	 * and the loop ends on success, cancel or any other kind of failure.
	 */
	public boolean verifyConnected()
	{
		if (importHost.length() == 0)
		{
			IDE.theFrame.displayError(IDEMsg.getMessage("MakeMsg_BuildHostNotConfigured"));
			return false;
		}
		if (mdmnConnection == null)
		{
			String user = IDEPreferences.getBuildHostUser(importHost);
			if (user == null)
			{
				user = "";
			}
			String pass = IDEPreferences.getBuildHostPass(importHost);
			if (pass == null)
			{
				pass = "";
			}
			do
			{
				mdmnConnection = new MdmnConnection(importHost, user, pass);
				
				// if MDMN connection fails attempt to retrieve user/password
				if ((mdmnConnection == null) || !mdmnConnection.isConnected())
				{
					if (mdmnConnection.loginFailed())
					{
						/*
						 * if can't get user/password then don't attempt any more
						 * connections
						 */
						if (!getLoginFromUser())
						{
							break;
						}
						user = this.user;
						pass = this.pass;
					}
					else
					{
						/*
						 * a failure other than a failed login so don't
						 * attempt to connect again
						 */
						break;
					}
				}				
				else
				{
					// Connection succesful!  
					String encPass = mdmnConnection.getEncryptedPassword();
					// Credentials are saved for the host only when both the user name and the
					// encrypted password are non-empty.
					if (user.length() > 0 && encPass.length() > 0)
					{
						IDEPreferences.setBuildHostUserPass(importHost, user, encPass);
					}
					// The export directory and the cleared ACLPATH are applied only right after a
					// new connection is made, not on later calls.
					if (importDir != null && importDir.length() != 0)
					{
						mdmnConnection.setExportDir(importDir);
					}
					// Clear ACLPATH on the build host
					mdmnConnection.setEnvVal("ACLPATH", "");
					break;
				}
			}
			while (true);
		}
		// This final check covers every break path out of the loop as well as a connection reused
		// from an earlier call.
		if (!mdmnConnection.isConnected())
		{
			return false;
		}
		return true;
	}

    /**
     * list is a comma-separated list of names, each fetched from localLocation on the host. When
     * dontRegetFromClient is set, names ending in .fx, .fs or .h are added to the project and
     * browser. All names are written to the source directory.
     */
    private void importFiles(String list, String localLocation, boolean dontRegetFromClient) throws IOException
    {
        StringTokenizer st = new StringTokenizer(list, ",");
		while (st.hasMoreTokens())
		{
			String filename = st.nextToken().trim();
			if (filename.length() > 0)
			{
				String content = mdmnConnection.importFile(localLocation + "/" + filename);
				if (dontRegetFromClient)
				{
					int nodeType = -1;
					boolean maf = false;
					// Each of the three extensions maps to a fixed node type number. A .fx form is
					// also checked for the is_maf attribute, and a matching form gets a
					// TargetDescriptor created for its file entry.
					if (filename.endsWith(".fx"))
					{
						nodeType = 0;
						// we do have ACCELL native forms :
						int i = content.indexOf(">");
						// Only the text before the first '>' is searched for the attribute, which
						// limits the check to the opening tag.
						if (i != -1 && content.substring(0, i).indexOf("is_maf=\"true\"") != -1)
						{
							maf = true;
						}
					}
					else if (filename.endsWith(".fs"))
					{
						nodeType = 1;
					}
					else if (filename.endsWith(".h"))
					{
						nodeType = 2;
					}
					// Files with any other extension are still written below but are not
					// registered in the project.
					if (nodeType != -1)
					{
						// make sure file is in project
						Project.currentProject.addFile(filename, nodeType);
						if (maf)
						{
							Project.FileDescriptor fileDesc = Project.currentProject.getFile(filename);
							new TargetDescriptor(fileDesc);
						}
						Browser.theBrowser.insertNode(Project.currentProject, nodeType, filename);
					}
				}

            	// .as files are stored locally as .fs
            	String ext = filename;
            	// For example, "screen.as" is written as "screen.fs".
            	if (filename.endsWith(".as"))
            	{
	            	String base = filename.substring(0, filename.lastIndexOf("."));
					ext = base + ".fs";
            	}
				String dir = Project.currentProject.getSourceDir();
				String path = dir + File.separator + ext;
				File target = new File(path);
				// Comparing canonical paths rejects names such as "../x" that would land outside
				// the source directory.
				if (!isWithinDir(new File(dir + File.separator), target))
				{
					throw new IOException("Invalid file name: " + filename);
				}
				writeStringToFile(content, target);
			}
		}
	}

	/**
	 * Adding a trailing separator to the base path stops "/src" from matching a path like
	 * "/src2/a".
	 */
	private static boolean isWithinDir(File base, File file) throws IOException
	{
		String basePath = base.getCanonicalPath();
		if (!basePath.endsWith(File.separator))
		{
			basePath += File.separator;
		}
		return file.getCanonicalPath().startsWith(basePath);
	}

	/**
	 * Creates any missing parent directories, then writes the string as UTF-8, replacing whatever
	 * file already exists.
	 */
	private void writeStringToFile(String string, File file) throws IOException
	{
		File parent = new File(file.getParent());
		parent.mkdirs();	// make sure path exists

		FileOutputStream fos = new FileOutputStream(file);
		BufferedOutputStream bos = new BufferedOutputStream(fos);
		Writer w = new OutputStreamWriter(bos, "UTF8");
		w.write(string);
		w.close();
	}
	
	/**
	 * On OK, stores the entered credentials in the user and pass fields and returns true; on
	 * cancel, returns false.
	 */
	private boolean getLoginFromUser()
	{
		String text = IDEMsg.getMessage("LOGIN_IMPORT_TEXT", new Object[]{importHost});
		JDBCLoginDialog dialog = new JDBCLoginDialog(text);
		dialog.pack();
		dialog.setVisible(true);
		if (dialog.isCanceled)
		{
			return false;
		}
		else
		{
			user = dialog.userTextField.getText();
			char[] chpass = dialog.passwordField.getPassword();
			pass = new String(chpass);
			return true;
		}
	}
}

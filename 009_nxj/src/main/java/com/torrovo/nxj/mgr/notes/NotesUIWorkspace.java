/*
 * Exposes workspace-level Notes UI calls over the session's current NXJ form. The constructor
 * builds wrappers for the current document and database, plus a view wrapper when the form name
 * starts with "View". Dialogs, composing, profile editing and view refresh queue named commands on
 * the session. EditDocument instead writes the target form and note id into form variables and
 * runs the form's edit or view action directly. Overload families forward to a fuller method with
 * default arguments. Prompts go through LotusMigration.Prompt, while file dialogs and pick lists
 * return fixed results and opening another database throws.
 */
package com.torrovo.nxj.mgr.notes;

import com.torrovo.nxj.mgr.LotusMigration;
import com.torrovo.nxj.mgr.NXJForm;
import com.torrovo.nxj.mgr.NXJManagerRuntimeException;
import com.torrovo.nxj.mgr.NXJSession;
import com.torrovo.nxj.mgr.datatypes.Nullable;
import com.torrovo.nxj.mgr.datatypes.NullableVariable;
import com.torrovo.nxj.mgr.datatypes.RegisterPool;

public class NotesUIWorkspace extends NotesBase
{
	private NXJSession			nxjSession	= NXJSession.us$findSession();
	/**
	 * Captured once from the session; the constructor, EditDocument, DialogBox and ViewRefresh all
	 * work on this form.
	 */
	private NXJForm				currentForm	= nxjSession.us$getCurrentForm();
	private NotesUIDatabase		currentDatabase;
	private NotesUIDocument		currentDocument;
	/**
	 * Stays null unless the workspace was created on a View form.
	 */
	private NotesUIView			currentView;
	
public NotesUIWorkspace() throws Exception
{
	String formName = currentForm.getFormName();
	if (formName.startsWith("View"))
		currentView = new NotesUIView(formName);
	// Document and database wrappers are built for every form; an exception from either
	// constructor escapes this one.
	currentDocument = new NotesUIDocument();
	currentDatabase = new NotesUIDatabase();
}

public NotesUIDocument getCurrentDocument()
{
	return currentDocument;
}

public NotesUIView getCurrentView()
{
	return currentView;
}

public NotesUIDatabase getCurrentDatabase()
{
	return currentDatabase;
}

public NotesUIDocument EditDocument(boolean mode, NotesDocument doc) throws Exception
{
	String notesId = doc.getNoteID();
	String docForm = doc.getForm();
	// Both lookups are dereferenced without a null check, so the current form must define formName
	// and notesId variables.
	NullableVariable var1 = currentForm.us$findVariableEx("formName");
	NullableVariable var2 = currentForm.us$findVariableEx("notesId");
	RegisterPool pool = nxjSession.us$getRegisterPool();
	// Each value is loaded into a fresh register from the session pool before it is assigned to
	// the form variable.
	var1.assign(pool.allocateRegister().load(docForm));
	var2.assign(pool.allocateRegister().load(notesId));
	// true runs the form's edit action, false its view action.
	if(mode)
	{
		currentForm.edit.run();
	}
	else
	{
		currentForm.view.run();
	}
	nxjSession.us$getCurrentForm();
	// A new NotesUIDocument is built after the action, so it reads the session's current form and
	// variables as they are now.
	return new NotesUIDocument();
}

public NotesUIDocument EditDocument(boolean mode) throws Exception
{
	if(mode)
	{
		currentForm.edit.run();
	}
	else
	{
		currentForm.view.run();
	}
	// Unlike the two-argument form, returns the document built when the workspace was created,
	// without rebuilding it.
	return currentDocument;
}

/**
 * The shorter overloads fill a missing default value and choice list with empty strings.
 */
public Nullable Prompt(int pickListType, String title, String prompt)
{
	return Prompt(pickListType, title, prompt, "", "");
}

public Nullable Prompt(int pickListType, String title, String prompt, String defaultValue)
{
	return Prompt(pickListType, title, prompt, defaultValue, "");
}

public Nullable Prompt(int pickListType, String title, String prompt, String defaultValue, String choices)
{
	// Always passes NOSORT and an empty final argument to LotusMigration.Prompt.
	return LotusMigration.Prompt(pickListType, "NOSORT", title, prompt, defaultValue, choices, "");
}

public Nullable Prompt(int pickListType, String title, String prompt, String defaultValue, String[] choiceList)
{
	// Choices are joined with ':' and no trailing separator, e.g. {"a","b","c"} gives "a:b:c"; an
	// empty array gives "".
	StringBuffer buf = new StringBuffer();

	for (int i = 0; i < choiceList.length; i++)
	{
		if (i > 0)
			buf.append(':');
		buf.append(choiceList[i]);
	}
	return Prompt(pickListType, title, prompt, defaultValue, buf.toString());
}

public Nullable Prompt(int pickListType, String title, String prompt, String defaultValue, Nullable[] choiceList)
{
	StringBuffer buf = new StringBuffer();

	for (int i = 0; i < choiceList.length; i++)
	{
		if (i > 0)
			buf.append(':');
		// Each entry is rendered with toString, so a null element throws NullPointerException.
		buf.append(choiceList[i].toString());
	}
	return Prompt(pickListType, title, prompt, defaultValue, buf.toString());
}

public String[] OpenFileDialog(boolean isMultiSelect, String initDir, String defaultFileName, String filterExt, String title)
{
	// Returns an empty array whatever the arguments; the overloads below pass empty strings for
	// omitted arguments.
	return new String[0];
}

public String[] OpenFileDialog(boolean isMultiSelect, String initDir, String defaultFileName, String filterExt)
{
	return OpenFileDialog(isMultiSelect, initDir, defaultFileName, filterExt, "");
}

public String[] OpenFileDialog(boolean isMultiSelect, String initDir, String defaultFileName)
{
	return OpenFileDialog(isMultiSelect, initDir, defaultFileName, "","");
}

public String[] OpenFileDialog(boolean isMultiSelect, String initDir)
{
	return OpenFileDialog(isMultiSelect, initDir, "", "","");
}

public String[] OpenFileDialog(boolean isMultiSelect)
{
	return OpenFileDialog(isMultiSelect, "", "", "","");
}

public String[] SaveFileDialog(boolean isMultiSelect, String initDir, String defaultFileName, String filterExt, String title)
{
	// Like OpenFileDialog, returns an empty array, and the shorter overloads default omitted
	// strings to "".
	return new String[0];
}

public String[] SaveFileDialog(boolean isMultiSelect, String initDir, String defaultFileName, String filterExt)
{
	return SaveFileDialog(isMultiSelect, initDir, defaultFileName, filterExt, "");
}

public String[] SaveFileDialog(boolean isMultiSelect, String initDir, String defaultFileName)
{
	return SaveFileDialog(isMultiSelect, initDir, defaultFileName, "","");
}

public String[] SaveFileDialog(boolean isMultiSelect, String initDir)
{
	return SaveFileDialog(isMultiSelect, initDir, "", "","");
}

public String[] SaveFileDialog(boolean isMultiSelect)
{
	return SaveFileDialog(isMultiSelect, "", "", "","");
}

public boolean DialogBox(String formName, boolean noNewVersion, boolean noCancel, boolean spawnWindow, boolean noFileMenu, boolean openForReadOnly, boolean closeOnESC, String autoHorzFit, NotesDocument doc, boolean noOpenMenu, boolean noSecondaryWindow, boolean autoVertFit)
{
	String form = null;
	try
	{
		// A form name that cannot be resolved from its alias makes the call return false with
		// nothing queued.
		form = nxjSession.us$aliasToFormName(formName);
	}
	catch (Exception e)
	{
		return false;
	}
	
	// A null fit option is sent as an empty string.
	if (autoHorzFit == null) autoHorzFit = "";
	
	String[] args = new String[3];
	args[0] = form;
	args[1] = autoHorzFit;
	// Either closeOnESC or openForReadOnly gives READONLY; only both false gives UPDATEABLE.
	args[2] = (closeOnESC || openForReadOnly) ? "READONLY" : "UPDATEABLE";
	// ZOOM is queued first, followed by the set-up command for the note id, which stays null when
	// no document is given.
	nxjSession.queueCommand(currentForm.ZOOM, args);
	
	String notesId = null;
	if (doc != null) 
		notesId = doc.getNoteID();
	
	// This read-only choice matches the one made for args[2].
	if (closeOnESC || openForReadOnly)
		nxjSession.queueCommand("INIT_LOTUS_FORM_FOR_FIND_RO", notesId);
	else
		nxjSession.queueCommand("INIT_LOTUS_FORM_FOR_FIND", notesId);
	// Returns false on every path.
	return false;
}

/**
 * Each shorter DialogBox overload forwards to the full form, defaulting omitted flags to false,
 * autoHorzFit to "" and doc to null.
 */
public boolean DialogBox(String formName, boolean noNewVersion, boolean noCancel, boolean spawnWindow, boolean noFileMenu, boolean openForReadOnly, boolean closeOnESC, String autoHorzFit, NotesDocument doc, boolean noOpenMenu, boolean noSecondaryWindow)
{
	return DialogBox(formName, noNewVersion, noCancel, spawnWindow, noFileMenu, openForReadOnly, closeOnESC, autoHorzFit, doc, noOpenMenu, noSecondaryWindow, false);
}

public boolean DialogBox(String formName, boolean noNewVersion, boolean noCancel, boolean spawnWindow, boolean noFileMenu, boolean openForReadOnly, boolean closeOnESC, String autoHorzFit, NotesDocument doc, boolean noOpenMenu)
{
	return DialogBox(formName, noNewVersion, noCancel, spawnWindow, noFileMenu, openForReadOnly, closeOnESC, autoHorzFit, doc, noOpenMenu, false, false);
}

public boolean DialogBox(String formName, boolean noNewVersion, boolean noCancel, boolean spawnWindow, boolean noFileMenu, boolean openForReadOnly, boolean closeOnESC, String autoHorzFit, NotesDocument doc)
{
	return DialogBox(formName, noNewVersion, noCancel, spawnWindow, noFileMenu, openForReadOnly, closeOnESC, autoHorzFit, doc, false, false, false);
}

public boolean DialogBox(String formName, boolean noNewVersion, boolean noCancel, boolean spawnWindow, boolean noFileMenu, boolean openForReadOnly, boolean closeOnESC, String autoHorzFit)
{
	return DialogBox(formName, noNewVersion, noCancel, spawnWindow, noFileMenu, openForReadOnly, closeOnESC, autoHorzFit, null, false, false, false);
}

public boolean DialogBox(String formName, boolean noNewVersion, boolean noCancel, boolean spawnWindow, boolean noFileMenu, boolean openForReadOnly, boolean closeOnESC)
{
	return DialogBox(formName, noNewVersion, noCancel, spawnWindow, noFileMenu, openForReadOnly, closeOnESC, "", null, false, false, false);
}

public boolean DialogBox(String formName, boolean noNewVersion, boolean noCancel, boolean spawnWindow, boolean noFileMenu, boolean openForReadOnly)
{
	return DialogBox(formName, noNewVersion, noCancel, spawnWindow, noFileMenu, openForReadOnly, false, "", null, false, false, false);
}

public boolean DialogBox(String formName, boolean noNewVersion, boolean noCancel, boolean spawnWindow, boolean noFileMenu)
{
	return DialogBox(formName, noNewVersion, noCancel, spawnWindow, noFileMenu, false, false, "", null, false, false, false);
}

public boolean DialogBox(String formName, boolean noNewVersion, boolean noCancel, boolean spawnWindow)
{
	return DialogBox(formName, noNewVersion, noCancel, spawnWindow, false, false, false, "", null, false, false, false);
}

public boolean DialogBox(String formName, boolean noNewVersion, boolean noCancel)
{
	return DialogBox(formName, noNewVersion, noCancel, false, false, false, false, "", null, false, false, false);
}

public boolean DialogBox(String formName, boolean noNewVersion)
{
	return DialogBox(formName, noNewVersion, false, false, false, false, false, "", null, false, false, false);
}

public boolean DialogBox(String formName)
{
	return DialogBox(formName, false, false, false, false, false, false, "", null, false, false, false);
}

public NotesUIDocument ComposeDocument(String serverName, String databaseName, String formNmae, boolean openNewWindow, boolean closeCallingDoc, boolean check4Changes)
{
	// Queues COMPOSE with the form name and returns null instead of a document.
	nxjSession.queueCommand("COMPOSE", formNmae);
	return null;
}

public NotesUIDocument ComposeDocument(String serverName, String databaseName, String formName)
{
	return ComposeDocument(serverName, databaseName, formName, false, false,false);
}

public void ViewRefresh()
{
	String formName = currentForm.getFormName();
	// Only View forms are refreshed, by clearing to find and then finding, with the form name
	// passed to both commands.
	if (formName.startsWith("View"))
	{
		nxjSession.queueCommand("CLEAR_TO_FIND", formName);
		nxjSession.queueCommand("FIND", formName);
	}
}

//constants for picklist method api
public static final int	PICKLIST_NAMES		= 0;
public static final int	PICKLIST_ROOMS		= 1;
public static final int	PICKLIST_RESOURCES	= 2;
public static final int	PICKLIST_CUSTOM		= 3;

public void OpenDatabase(String serverName, String databaseName, String viewName, String key, boolean newWindow, boolean spawnWindow)
{
	// Every OpenDatabase overload ends here and throws; the shorter ones default key to "",
	// newWindow to false and spawnWindow to true.
	throw new NXJManagerRuntimeException("You cannot open another database from NXJ source.", null);
}

public void OpenDatabase(String serverName, String databaseName, String viewName, String key, boolean newWindow)
{
	OpenDatabase(serverName, databaseName, viewName, key, newWindow, true);
}

public void OpenDatabase(String serverName, String databaseName, String viewName, String key)
{
	OpenDatabase(serverName, databaseName, viewName, key, false, true);
}

public void OpenDatabase(String serverName, String databaseName, String viewName)
{
	OpenDatabase(serverName, databaseName, viewName, "", false, true);
}

public void OpenDatabase(String serverName, String databaseName)
{
	OpenDatabase(serverName, databaseName, "", "", false, true);
}

public void URLOpen()
{
	// The prompted URL is opened only when it is non-null and non-empty.
	String url = nxjSession.optionTextPrompt("Please enter URL to open.");
	if( url != null && url.length() > 0)
		nxjSession.openURL(url);
}

public void URLOpen(String url)
{
	nxjSession.openURL(url);
}

public String[] PickListStrings(int pickListType, boolean returnPublicAddress)
{
	// Returns a one-element array holding an empty string, not an empty array; the shorter
	// overload defaults returnPublicAddress to false.
	return new String[] { "" };
}

public String[] PickListStrings(int pickListType)
{
	return PickListStrings(pickListType, false);
}

public String[] PickListStrings(int pickListType, boolean returnPublicAddress, String title, String prompt, String field, String labelForMulitSelect, String initialView, int maxNoOfReturn, String userForUserList)
{
	// The long form likewise returns a single empty string; its overloads default
	// returnPublicAddress to false and userForUserList to null.
	return new String[] { "" };
}

public String[] PickListStrings(int pickListType, boolean returnPublicAddress, String title, String prompt, String field, String labelForMulitSelect, String initialView, int maxNoOfReturn)
{
	return PickListStrings(pickListType, returnPublicAddress, title, prompt, field, labelForMulitSelect, initialView, maxNoOfReturn, null);
}

public String[] PickListStrings(int pickListType, String title, String prompt, String field, String labelForMulitSelect, String initialView, int maxNoOfReturn)
{
	return PickListStrings(pickListType, false, title, prompt, field, labelForMulitSelect, initialView, maxNoOfReturn, null);
}

public String[] PickListStrings(int pickListType, String title, String prompt, String field, String labelForMulitSelect, String initialView, int maxNoOfReturn, String userForUserList)
{
	return PickListStrings(pickListType, false, title, prompt, field, labelForMulitSelect, initialView, maxNoOfReturn, userForUserList);
}

public NotesDocumentCollection PickListCollection(int pickListType, String title, String prompt, String field, String labelForMulitSelect, String initialView)
{
	return PickListCollection(pickListType, false, title, prompt, field, labelForMulitSelect, initialView, null);
}

public NotesDocumentCollection PickListCollection(int pickListType, boolean returnPublicAddress, String title, String prompt, String field, String labelForMulitSelect, String initialView)
{
	return PickListCollection(pickListType, returnPublicAddress, title, prompt, field, labelForMulitSelect, initialView, null);
}

public NotesDocumentCollection PickListCollection(int pickListType, String title, String prompt, String field, String labelForMulitSelect, String initialView, String userForUserList)
{
	return PickListCollection(pickListType, false, title, prompt, field, labelForMulitSelect, initialView, userForUserList);
}

public NotesDocumentCollection PickListCollection(int pickListType, boolean returnPublicAddress, String title, String prompt, String field, String labelForMulitSelect, String initialView, String userForUserList)
{
	// Every PickListCollection overload ends here and returns a new collection for the workspace
	// database's underlying database.
	return new NotesDocumentCollection(this.currentDatabase.getDatabase());
}

public NotesUIDocument EditProfile(String profileName, String userForUserProfile)
{
	// Queues EDITPROFILE with the profile name and returns null; the one-argument form passes null
	// as the user.
	nxjSession.queueCommand("EDITPROFILE", profileName);
	return null;
}

public NotesUIDocument EditProfile(String profileName)
{
	return EditProfile(profileName, null);
}

}

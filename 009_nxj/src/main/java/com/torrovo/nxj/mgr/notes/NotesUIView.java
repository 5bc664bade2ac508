/*
 * Wraps the view that the current database maps to a form name, keeping its name from construction
 * and exposing the view and its documents.
 */
package com.torrovo.nxj.mgr.notes;

public class NotesUIView extends NotesBase
{
	private String				viewName;
	private NotesView			view;
	
	NotesUIView(String formName) throws Exception
	{
		view = new NotesSession().getCurrentDatabase().GetViewFromFormName(formName);
		viewName = view.getName();
	}

	public NotesView getView()
	{
		return view;
	}
	
	public String getViewName()
	{
		return viewName;
	}
	
	public NotesDocumentCollection getDocuments() throws NotesException
	{
		return view.getDocumentCollection();
	}

}

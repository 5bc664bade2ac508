/*
 * Adapts a Notes-style UI document API to the session's current NXJ form, backed by a
 * NotesDocument built once in the constructor. For forms whose name starts with "View", the
 * document is filled from every data view's variables under their unqualified names; other forms
 * supply their target variable list. Field writes go to the form and are copied into the backing
 * document only when it already holds that item. Refresh copies document items back into the
 * form's variables. Navigation, reload, save, close and edit-mode changes are not done here but
 * queued as named commands on the session.
 */
package com.torrovo.nxj.mgr.notes;

import com.torrovo.nxj.mgr.LotusMigration;
import com.torrovo.nxj.mgr.ManagerMsg;
import com.torrovo.nxj.mgr.NXJDataView;
import com.torrovo.nxj.mgr.NXJForm;
import com.torrovo.nxj.mgr.NXJSession;
import com.torrovo.nxj.mgr.datatypes.NXJDateTime;
import com.torrovo.nxj.mgr.datatypes.NXJVariable;
import com.torrovo.nxj.mgr.datatypes.Nullable;
import com.torrovo.nxj.mgr.datatypes.NullableField;
import com.torrovo.nxj.mgr.datatypes.NullableStringVariable;
import com.torrovo.nxj.mgr.datatypes.NullableVariable;
import com.torrovo.nxj.mgr.datatypes.Register;
import com.torrovo.nxj.mgr.datatypes.RegisterPool;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

public class NotesUIDocument extends NotesBase
{
	/**
	 * Field initializers run before the constructor body, so the session and its current form are
	 * looked up once, when the object is built, and this instance keeps the form it found then.
	 */
	private NXJSession	nxjSession	= NXJSession.us$findSession();
	private NXJForm		currentForm	= nxjSession.us$getCurrentForm();
	private NotesDocument document;
	/**
	 * Set from the form's notesId variable only when that variable is a string variable; otherwise
	 * it stays null.
	 */
	private String		notesId;

	NotesUIDocument() throws Exception
	{
		NullableVariable variable = currentForm.us$findVariableEx("notesId");
		if (variable instanceof NullableStringVariable)
			notesId = ((NullableStringVariable) variable).getStringValue();

		NotesDatabase db = new NotesSession().getCurrentDatabase();
		String formName = currentForm.getFormName();
		// Forms with the View prefix get a document built from all data views' variables; any
		// other form uses its target variable list.
		if (formName.startsWith("View"))
		{
			ArrayList namesList = new ArrayList();
			ArrayList valuesList = new ArrayList();
			NXJDataView[] dvs = currentForm.us$getAllDataViews();
			// Names and values are added in step, so index i of each list describes the same
			// variable; a short name repeated across data views is added once per occurrence.
			for (int i = 0; i < dvs.length; i++)
			{
				Iterator it = dvs[i].us$getVariableIterator();
				while (it.hasNext())
				{
					Map.Entry entry = (Map.Entry) it.next();
					String key = entry.getKey().toString();
					NullableVariable value = (NullableVariable) entry.getValue();

					// keep only the part after the last qualifier separator
					int check = key.lastIndexOf(':');
					if (check != -1)
						key = key.substring(check + 1);
					namesList.add(key);
					// Date-time values become java.util.Date from their millisecond value; every
					// other variable contributes its display text.
					if (value instanceof NXJDateTime)
						valuesList.add(new Date(((NXJDateTime) value).getValueInMilliSeconds()));
					else
						valuesList.add(value.getDisplayValue());
				}
			}

			String[] names = (String[]) namesList.toArray(new String[namesList.size()]);
			Object[] values = valuesList.toArray(new Object[valuesList.size()]);
			document = new NotesDocument(db.GetViewFromFormName(formName), names, values);
		}
		else
			document = new NotesDocument(db, currentForm.us$getTargetVariableList());
	}

	public Nullable FieldGetText(String fieldName) throws NotesException
	{
		// A null or empty name means the field that currently has focus.
		if (fieldName == null || "".equals(fieldName))
			return currentForm.getCurrentField();

		Nullable result = currentForm.us$findDescendantNullable(fieldName);
		if (result != null)
			return result;

		// Reached only when the form has no such field; a name the document lacks as well raises
		// error 4412 with a localized message.
		if (document.getItem(fieldName) == null)
			throw new NotesException(4412, ManagerMsg.getMessage(NXJSession.us$findLocale(),
					"NOTES_FIELD_NOT_FOUND", new Object[] { fieldName }));

		// A field known only to the document yields a fresh Register for that name loaded with an
		// empty string, not the item's stored value.
		return new Register(fieldName).load("");
	}

	public void FieldSetText(String fieldName, String value) throws NotesException
	{
		// With no name, the current field is written directly and its own name is then used for
		// the document update below.
		if (fieldName == null || "".equals(fieldName))
		{
			NullableField field = currentForm.getCurrentField();
			field.setValue(value);
			fieldName = field.getName();
		}
		else
		{
			Nullable target = currentForm.us$findDescendantNullable(fieldName);
			// A name the form does not know leaves the form untouched, but the document can still
			// be updated below.
			if (target != null)
				target.assign(nxjSession.us$getRegisterPool().allocateRegister().load(value));
		}
		// The backing document is written only when it already has the item, so no new items are
		// created here.
		if (document.HasItem(fieldName))
			document.set(fieldName, value);
	}

	public void FieldAppendText(String fieldName, String value) throws NotesException
	{
		String newValue;
		if (fieldName == null || "".equals(fieldName))
		{
			NullableField field = currentForm.getCurrentField();
			// Appends to the display text, e.g. a field showing "abc" with value "de" becomes
			// "abcde".
			newValue = field.getDisplayValue() + value;
			field.setValue(newValue);
			fieldName = field.getName();
		}
		else
		{
			Nullable target = currentForm.us$findDescendantNullable(fieldName);
			if (target != null)
			{
				RegisterPool pool = nxjSession.us$getRegisterPool();
				newValue = target.getDisplayValue() + value;
				target.assign(pool.allocateRegister().load(newValue));
			}
			else
				newValue = value;
		}
		if (document.HasItem(fieldName))
			document.set(fieldName, newValue);
	}

	public void GotoField(String fieldName)
	{
		// Navigation is queued only while the form allows updates; an unknown field name is
		// ignored.
		if (currentForm.us$isLotusUpdateAllowed())
		{
			NullableField target = currentForm.us$findDescendantField(fieldName);
			if (target != null)
				nxjSession.queueNextField(target);
		}
	}

	public void GotoNextField()
	{
		if (currentForm.us$isLotusUpdateAllowed())
			nxjSession.queueCommand("NEXT_FIELD");
	}
	
	public void GotoPrevField()
	{
		if (currentForm.us$isLotusUpdateAllowed())
			nxjSession.queueCommand("PREVIOUS_FIELD");
	}
	
	/**
	 * Always false; setAutoReload below changes nothing.
	 */
	public boolean isAutoReload()
	{
		return false;
	}

	public void setAutoReload(boolean autoReload)
	{
	}

	public void Reload()
	{
		// Reads the id afresh from the form into a local, leaving the notesId field as it was.
		NullableVariable nullable = currentForm.us$findVariableEx("notesId");
		String notesId = null;
		if (nullable instanceof NullableStringVariable)
			notesId = ((NullableStringVariable) nullable).getStringValue();

		// Queued in this order: clear the form, set it up read-only for the id, find, find across
		// all data views, then re-evaluate hide formulas with the noRefresh option.
		nxjSession.queueCommand("CLEAR_TO_FIND");
		nxjSession.queueCommand("INIT_LOTUS_FORM_FOR_FIND_RO", notesId);
		nxjSession.queueCommand("FIND");
		nxjSession.queueCommand("FIND_FOR_ALL_DATAVIEWS");
		nxjSession.queueCommand("REFRESHHIDEFORMULAS", null, "noRefresh");
	}

	public void Refresh(boolean reloadFirst)
	{

		NXJVariable[] vars = currentForm.us$getTargetVariableList();
		for (int i = 0; i < vars.length; i++)
		{
			NXJVariable var = vars[i];
			String varName = var.getName();
			// The cast needs GetItemValue to give a Register array; an empty array leaves the
			// variable unchanged.
			Register[] values = (Register[]) document.GetItemValue(varName);
			if (values.length == 1)
			{
				// A single null or null-valued entry clears the variable instead of assigning it.
				if (values[0] == null || values[0].isNull())
				{
					var.setNull();
				}
				else
				{
					var.assign(values[0]);
				}
			}
			else if (values.length > 1)
			{
				// multi-valued text items are assigned as their combined text
				if (values[0].getType() == 4)
					var.assign(nxjSession.us$getRegisterPool().allocateRegister().load(document.getItem(varName).getText()));
				else
					var.assign(values[0]);
			}
		}
	}

	public void Refresh()
	{
		Refresh(false);
	}

	public void RefreshHideFormulas()
	{

		nxjSession.queueCommand("REFRESHHIDEFORMULAS");
	}

	public void ExpandAllSections()
	{
	}

	public void Close()
	{
		nxjSession.queueCommand("PREVIOUS_FORM");
	}

	public void Close(boolean param)
	{
		nxjSession.queueCommand("PREVIOUS_FORM");
	}

	public NotesDocument getDocument()
	{
		return this.document;
	}

	public boolean isEditMode()
	{
		return currentForm.isLotusUpdateAllowed();
	}

	public void setEditMode(boolean param)
	{
		boolean isEditMode = currentForm.isLotusUpdateAllowed();
		// A command is queued only when the requested mode differs from the current one, e.g. true
		// on a form that disallows updates queues EDIT; a matching mode queues nothing.
		if ((param && !isEditMode) || (!param && isEditMode))
		{			
			nxjSession.queueCommand(((param) ? "EDIT" : "VIEW"));
		}
	}

	public boolean getIsNewDoc()
	{
		return currentForm.isCurrentRecordNew();
	}

	public void Save()
	{
		// Saving is deferred: ADD_UPDATE is queued, not run here.
		nxjSession.queueCommand("ADD_UPDATE");
	}

	public void Print()
	{
	}

	public void Print(int param0, int param1, int param2, boolean param3)
	{
	}

	public String getWindowTitle()
	{
		String value = currentForm.getWindowTitle();
		// A missing title comes back as an empty string, so callers never get null.
		if(value == null)
			value = "";
		return value;
	}

	public boolean isDialogBoxCanceled()
	{
		return false;
	}

	public void FieldClear()
	{
		// Clears the field named by LotusMigration.ThisName, and does nothing when that gives
		// null.
		String fieldname = LotusMigration.ThisName();
		if (fieldname != null)
			LotusMigration.Set(fieldname, (String) null);
	}
	
	public void FieldClear(String fieldname)
	{
		LotusMigration.Set(fieldname, (String) null);
	}
}

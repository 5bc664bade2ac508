/*
 * Holds one stored record as a list of named items, plus fixed header values (id, parent id, form
 * name, author list, created and modified times, database id) that live in fields rather than
 * items. Documents built from a view start with partial data: the first item lookup that misses
 * fetches the full document from the parent database and merges in the items not yet held. When
 * bound to the session's current form, header changes are copied into the form's field variables
 * and Save writes through that form; otherwise Save inserts or updates through the parent
 * database. Send renders the non-header items as an HTML body and mails it using the SendTo,
 * CopyTo, BlindCopyTo and Subject items.
 */
package com.torrovo.nxj.mgr.notes;

import com.torrovo.nxj.mgr.LotusMigration;
import com.torrovo.nxj.mgr.NXJForm;
import com.torrovo.nxj.mgr.NXJSession;
import com.torrovo.nxj.mgr.datatypes.NXJVariable;
import com.torrovo.nxj.mgr.datatypes.Nullable;
import com.torrovo.nxj.mgr.datatypes.NullableDateTime;
import com.torrovo.nxj.mgr.datatypes.NullableField;
import com.torrovo.nxj.mgr.datatypes.NullableVariable;
import com.torrovo.nxj.mgr.datatypes.Register;
import com.torrovo.nxj.mgr.datatypes.RegisterPool;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;

public final class NotesDocument implements Serializable
{
	private static final long serialVersionUID = 115L;
	
	//Members
	private NotesDatabase parentDatabase;
	/**
	 * Set only by the view constructors; stays null for documents built from a database, in which
	 * case getColumnValues returns null.
	 */
	private NotesView parentView;
	/**
	 * Elements are NotesItem objects; names are compared case-insensitively, so a lookup returns
	 * the first item whose name matches in any case.
	 */
	private ArrayList items = new ArrayList();	// the Item list of this document
	private String notesId;
	private String parentId;
	private NotesDateTime createdTime;
	private NotesDateTime lastModified;
	private String formName;
	String authors;
	private String notesDBID;
	/**
	 * Chooses between insert and update in Save; cleared by buildItems, setRequiredValues and a
	 * successful save, and settable through setNewDocument.
	 */
	private boolean isNewDocument = true;
	private boolean isProfile;
	/**
	 * Non-null means the document is bound to the session's current form; updateField,
	 * getFieldVariable and Save all branch on this.
	 */
	private NXJForm currentForm;	// Current form
	/**
	 * False for documents built from a view until getDataFromView has run once; the database
	 * constructors keep it true, so lookups there never trigger a fetch.
	 */
	private boolean hasAllData = true;
	/**
	 * Cleared by isKeysMatch around each column lookup so a miss during key matching does not
	 * fetch the whole document.
	 */
	private boolean doGetData = true;					
	
	// The following are field names stored in the database
	static final String FORM_NAME = "formName";
	/**
	 * Reserved names are matched case-insensitively when a document is built, and their values go
	 * into fields instead of items.
	 */
	static final String NOTESID = "notesId";
	static final String PARENTID = "parentId";
	static final String CREATED_TIME = "createdTime";
	static final String MODIFIED_TIME = "modifiedTime";
	static final String AUTHORS = "Authors";
	static final String NOTES_DBID = "notesDBID";
	
	// Mail header items, left out of the sent body
	private static HashSet mailItems = new HashSet();
	static {
		// Entries are lowercase because Send lowercases each item name before checking this set.
		mailItems.add("subject");
		mailItems.add("sendto");
		mailItems.add("copyto");
		mailItems.add("blindcopyto");
		mailItems.add("blindcopy");
		mailItems.add("deliverypriority");
		mailItems.add("deliveryreport,");
		mailItems.add("returnreceipt");
	}
	
	/**
	 * Starts empty with partial data, so the first getItem miss loads the full document by
	 * notesId.
	 */
	NotesDocument(NotesView view) throws NotesException 
	{
		parentView = view;
		parentDatabase = view.getParent();
		hasAllData = false;
	}
	
	/**
	 * Fills reserved fields and items from the row values but still marks the data partial, so
	 * other items load on demand.
	 */
	NotesDocument(NotesView view, String[] names, Object[] values) throws NotesException 
	{
		parentView = view;
		parentDatabase = view.getParent();
		hasAllData = false;
		
		buildItems(names, values, true);
	}
	
	/**
	 * A new, empty document: isNewDocument stays true, so the first Save inserts it.
	 */
	public NotesDocument(NotesDatabase db)
	{
		parentDatabase = db;
	}
	
	/**
	 * Built from stored values; buildItems marks it as not new, so Save updates it.
	 */
	NotesDocument(NotesDatabase db,String[] names,Object[] values) throws NotesException
	{
		parentDatabase = db;
		buildItems(names, values, true);
	}
	
	/**
	 * Each variable is loaded into a register taken from the session pool to turn it into a plain
	 * object; reserved names fill fields and every other name becomes an item.
	 */
	NotesDocument(NotesDatabase db,NXJVariable[] variables) throws NotesException
	{
		NXJSession sess = db.getNXJSession();
		RegisterPool pool = sess.us$getRegisterPool();
		parentDatabase = db;

		items = new ArrayList();
		for(int i = 0; i < variables.length; i++){
			NXJVariable var = variables[i];
			String key = var.getName();
			Register r = pool.allocateRegister();
			r.load(var);
			Object value = r.getValueAsObject(); 

			if (NOTESID.equalsIgnoreCase(key)){
				notesId = (String)value;
			}else if (PARENTID.equalsIgnoreCase(key)){
				parentId = (String)value;
			}else if (FORM_NAME.equalsIgnoreCase(key)){
				formName = (String)value;
			}else if (AUTHORS.equalsIgnoreCase(key)){
				authors = (String)value;
			}else if (CREATED_TIME.equalsIgnoreCase(key)){
				createdTime = new NotesDateTime(value);	
			}else if (MODIFIED_TIME.equalsIgnoreCase(key)){
				lastModified = new NotesDateTime(value);	
			}else if (NOTES_DBID.equalsIgnoreCase(key)){
				notesDBID = (String)value;	
			}else{
				// Created with this document as parent; no reference is kept here.
				new NotesItem(this,key,value);
			}
		}
		// Binds to the session's current form while isNewDocument stays true, so Save later asks
		// the form whether its record is new.
		currentForm = sess.us$getCurrentForm();
	}	

	void setUIDocument(boolean isUI)
	{
		// Passing true binds to the session's current form, false unbinds, which turns updateField
		// and getFieldVariable into no-ops.
		currentForm = isUI? parentDatabase.getNXJSession().us$getCurrentForm() : null;
	}
	
	boolean isUIDocument()
	{
		return  currentForm != null;
	}
	
	// Internal use only
	NotesItem getItem(String key)
	{
		// Linear search; the first case-insensitive name match wins.
		int size = items.size();
		for (int i = 0; i < size; i++) {
			NotesItem item = (NotesItem)items.get(i);
			if (item.getName().equalsIgnoreCase(key))
				return item;
		}

		// A miss on a partial document loads the rest once, then searches the grown list again;
		// with doGetData false the miss returns null straight away.
		if (!hasAllData) {
			if (doGetData) {
				getDataFromView();

				size = items.size();
				for (int i = 0; i < size; i++) {
					NotesItem item = (NotesItem)items.get(i);
					if (item.getName().equalsIgnoreCase(key))
						return item;
				}
			}
		}
		return null;
	}

	void addItem(NotesItem item, boolean bReplace) throws NotesException
	{
		// Keeps at most one item per name: a match is either replaced in place, keeping its
		// position, or gets the new item's values appended to it.
		int size  = items.size();
		NotesItem ritem; 
		String key = item.getName();
		for(int i = 0; i <size; i++){
			ritem = (NotesItem)items.get(i);
			if (ritem.getName().equalsIgnoreCase(key)) {
				// On replace the new item takes the old one's index; on append the passed item
				// itself is not kept.
				if (bReplace) {
					item.setParent(this);
					items.set(i, item);
				} else
					ritem.appendValue(item.getValue());
				return;
			}
		}

		item.setParent(this);
		items.add(item);
	}
	
	/**
	 * Appends with no duplicate check and without setting the item's parent.
	 */
	void addItem(NotesItem item)
	{
		items.add(item);
	}

	/** Takes an item out of the document (NotesItem.Remove). */
	void us$removeItem(NotesItem item)
	{
		items.remove(item);
	}
	
	private void buildItems(String[] names, Object[] values, boolean bQueryMode) throws NotesException
	{
		// Replaces the whole item list; names and values are parallel arrays read by the same
		// index, so values must be at least as long as names.
		items = new ArrayList();	
		for(int i = 0; i <names.length; i++){
			String key = names[i];
			Object value = values[i];

			// With bQueryMode false every name, reserved ones included, becomes an ordinary item.
			if (bQueryMode) {
				if (NOTESID.equalsIgnoreCase(key)){
					notesId = (String)value;
				}else if (PARENTID.equalsIgnoreCase(key)){
					parentId = (String)value;
				}else if (FORM_NAME.equalsIgnoreCase(key)){
					formName = (String)value;
				}else if (AUTHORS.equalsIgnoreCase(key)){
					authors = (String)value;
				}else if (CREATED_TIME.equalsIgnoreCase(key)){
					createdTime = new NotesDateTime(value);	
				}else if (MODIFIED_TIME.equalsIgnoreCase(key)){
					lastModified = new NotesDateTime(value);	
				}else if (NOTES_DBID.equalsIgnoreCase(key)){
					notesDBID = (String)value;	
				}else{
					new NotesItem(this,key,value);
				}
			} else {
				new NotesItem(this,key,value);
			}
		}
		// Values came from storage, so a later Save updates rather than inserts.
		isNewDocument = false;
	}

	private void getDataFromView()
	{
		// Set before the fetch so the getItem calls in the loop below cannot start another load;
		// it also means a fetch that throws is not tried again.
		hasAllData = true;
		try
		{
			NotesDocument doc = parentDatabase.GetDocumentByID(notesId);
			int cnt = doc.items.size();
			for (int i = 0; i < cnt; i++) {
				NotesItem item = (NotesItem)doc.items.get(i);
				// Items already held here take precedence over the fetched copies, so values
				// changed since loading are kept.
				if (getItem(item.getName()) == null)
					items.add(item);
			}
		}
		catch(NotesException e)
		{
		}
	}
	
	/**
	 * Sets the stored header values directly and marks the document as not new; the String
	 * overload below does the same with text times.
	 */
	void setRequiredValues(String notesId,String parentId,String formName,Date notesCreated,Date notesModified) throws NotesException
	{
		this.notesId = notesId;
		this.parentId = parentId;
		this.formName = formName;
		this.createdTime = new NotesDateTime(notesCreated);
		this.lastModified = new NotesDateTime(notesModified);
		isNewDocument = false;
	}

	void setRequiredValues(String notesId,String parentId,String formName,String notesCreated,String notesModified) throws NotesException
	{
		this.notesId = notesId;
		this.parentId = parentId;
		this.formName = formName;
		this.createdTime = new NotesDateTime(notesCreated);
		this.lastModified = new NotesDateTime(notesModified);
		isNewDocument = false;
	}

	public Nullable[] get(String key)
	{
		NotesItem item = getItem(key);
		// A missing item yields a single register holding an empty string, so callers always get a
		// one-element array rather than null.
		return item == null? new Register[]{ new Register(null).load("") } : item.getValues();
	}

	public void set(String key,Nullable value)
	{
		NotesItem item = getItem(key);
		if (item != null) {
			item.setValue(value); 
		} else {
			// No match, so a new item is created with this document as parent.
			new NotesItem(this,key,value);
		}
	}
	
	public void set(String key,Nullable[] values)
	{
		NotesItem item = getItem(key);
		if(item != null){
			item.setValues(values);
		}else{
			new NotesItem(this,key,values);
		}
	}

	// Add the Item if it doesn't exist, or replace it 
	public void set(String key,Object value)
	{
		NotesItem item = getItem(key);
		if (item != null) {
			item.setValue(value);
		} else {
			new NotesItem(this,key,value);
		}
	}
	
	public void set(String key,Object[] values)
	{
		NotesItem item = getItem(key);
		if(item != null){
			item.setValues(values);
		}else{
			new NotesItem(this,key,values);
		}
	}
	
	public void set(String key,int pos,Nullable value) throws NotesException
	{
		NotesItem item = getItem(key);
		if(item != null){
			item.setValueAt(pos,value);
		}else{
			// When the item is missing, pos is not used: a new item holding just this value is
			// created.
			new NotesItem(this,key,value);
		}
	}

	public void set(String key,int pos,Object value) throws NotesException
	{
		NotesItem item = getItem(key);
		if(item != null){
			item.setValueAt(pos,value);
		}else{
			new NotesItem(this,key,value);
		}
	}
	
	/////////////////////////////////////////////////////////////////////////////
	// Public APIs
	/////////////////////////////////////////////////////////////////////////////
	public NotesItem AppendItemValue(String key, Object value) throws NotesException
	{
		// Adds the value to an existing item's values, or creates the item when none has this
		// name; the item is returned either way.
		NotesItem item = getItem(key);
		if (item != null) {
			item.appendValue(value);
		} else {
			item = new NotesItem(this,key,value);
		}
		return item;
	}
	
	public NotesItem AppendItemValue(String key, Nullable value) throws NotesException
	{
		NotesItem item = getItem(key);
		if (item != null) {
			item.appendValue(value);
		} else {
			item = new NotesItem(this,key,value);
		}
		return item;
	}
	
	// Not Supported, provided only for compatibility 
	public boolean ComputeWithForm(boolean IncFormItems,boolean bChkMandFields) throws NotesException
	{
		return true;
	}
	
	public void CopyAllItems(NotesDocument NotesDoc, boolean Replace) throws NotesException
	{
		// Loads the full document first so a partial view document copies all its items, not just
		// those read so far.
		if (!hasAllData)
			getDataFromView();
		
		int size = items.size();
		NotesDocument notesDocument = NotesDoc;
		// The target is unbound from any form, so copying does not write into form fields; it also
		// takes this document's form name.
		notesDocument.currentForm = null;
		notesDocument.formName = formName;
		for(int i = 0; i < size; i++)
			notesDocument.addItem((NotesItem)(((NotesItem)items.get(i)).clone()), Replace);
	}	
	
	public void CopyAllItems(NotesDocument NotesDoc) throws NotesException
	{
		CopyAllItems(NotesDoc, false);
	}
	
	public NotesItem CopyItem(NotesItem Item, String CopyName) throws NotesException
	{
		if (Item != null && Item != null) {
			// A blank CopyName keeps the item's current name; otherwise the passed item itself is
			// renamed, not a copy of it.
			if (CopyName.trim().length() > 0) 
				Item.setName(CopyName);
			// Appends rather than replaces, so an existing item with the same name receives this
			// item's values.
			addItem(Item, false);
			return Item;
		} else 
			throw new NotesException("Invalid Argument");  
	}
	
	public NotesDocument CopyToDatabase(NotesDatabase Db)
	{
		return null;
	}
	
	public NotesDocument CreateReplyMessage(boolean All)
	{
		return null;
	}
	
	public NotesRichTextItem CreateRichTextItem(String Name)
	{
		return new NotesRichTextItem(this, Name);
	}
	
	public void Encrypt()
	{
	
	}
	
	public NotesEmbeddedObject GetAttachment(String name)
	{
		return null;
	}
	
	public NotesItem GetFirstItem(String Name) 
	{
		return getItem(Name);
	}
	
	public Nullable[] GetItemValue(String key)
	{
		NotesItem item = getItem(key);
		// Same result as get: a missing item gives a one-element array holding an empty string.
		return item == null? new Register[]{ new Register(null).load("") } : item.getValues();
	}	
	
	public boolean HasItem(String key)
	{
		// Present only when the item exists and its first value is neither null nor an empty
		// string.
		NotesItem item = getItem(key);
		if (item == null)
			return false;
		Object val = item.getValue();
		if (val == null)
			return false;
		else 
			if (val instanceof String && ((String)val).length() == 0) { 
				return false;
			} else 
				return true;
	}
	
	public void MakeResponse(NotesDocument doc)
	{
		// Takes the other document's id as parent id, which also makes getIsResponse return true,
		// and copies it into a bound form field.
		parentId = doc.notesId;
		updateField(PARENTID, parentId);
	}
	
	public void PutInFolder(String foldername)
	{
		
	}
	
	public void PutInFolder(String foldername, boolean bCreateFlag)
	{
		
	}
	
	public boolean Remove(boolean force) throws NotesException
	{
		return parentDatabase.removeDocument(this, force);
	}
	
	public void RemoveFromFolder(String foldername)
	{
		
	}
	
	public void RemoveItem(String key)
	{
		NotesItem item = getItem(key);
		if (item != null) {
			// Removal is delegated to the item; a missing name does nothing.
			item.Remove();
		}
	}	
	
	public boolean RenderToRTItem(NotesRichTextItem PItem)
	{
		return true;
	}
	
	public NotesItem ReplaceItemValue(String name, Object value)
	{
		NotesItem item = getItem(name);
		// When given a whole NotesItem, its values are stored rather than the item object.
		if (value instanceof NotesItem)
			value = ((NotesItem)value).getValues();
		if (item != null) {
			item.setValue(value);
		} else {
			item = new NotesItem(this, name, value);
		}
		return item;
	}
	
	public NotesItem ReplaceItemValue(String name, Nullable value)
	{
		NotesItem item = getItem(name);
		if (item != null) {
			item.setValue(value);
		} else {
			item = new NotesItem(this,name,value);
		}
		return item;
	}
	
	public NotesItem ReplaceItemValue(String name, Object[] values)
	{
		NotesItem item = getItem(name);
		// Copies the array into a list for an existing item; a null array gives an empty list.
		ArrayList avalues = new ArrayList(values==null? 0 : values.length);
		for(int i = 0; values != null && i < values.length; i++){
			avalues.add(values[i]);
		}
		
		if (item != null) {
			item.setValues(avalues);
		} else {
			item = new NotesItem(this,name,values);
		}
		return item;
	}
	
	public NotesItem ReplaceItemValue(String name, Nullable[] values)
	{
		// The cast picks the Object[] overload; without it this call would resolve to this same
		// method and recurse.
		return ReplaceItemValue(name, (Object[])values);
	}
	
	public boolean Save(boolean bForce, boolean bMerge, boolean bReSign) throws NotesException
	{
		NotesDatabase db = parentDatabase;
		// Appends the current user name to the author list with a semicolon, e.g. "x" plus user
		// "y" gives "x;y"; if getting the name throws, authors is left unchanged.
		try {
			// Set the author field
			String user = LotusMigration.UserName();
			if (authors != null && authors.length() > 0) {
				StringBuffer buf = new StringBuffer(authors);
				buf.append(';').append(user);
				authors =  buf.toString();
			} else
				authors = user;
		} catch (Exception e) {}
						
		// Bound to a form: the record is written through the form, and any exception there makes
		// Save return false instead of throwing.
		if (currentForm != null) {	// Current document
			updateField("authors", authors);
			try {
				currentForm.updateCurrentRecord();
				isNewDocument = false;
				return true;
			} catch (Exception e) {
				return false;
			}
		} else {
			if (isNewDocument()) {
				// A new document needs a form name, and unless it is a profile the name must be
				// one the database accepts as a table, otherwise Save throws.
				if (formName == null || formName.length() == 0 || (!isProfile && !db.isNotesTable(formName)))
					throw new NotesException("Form name has not been set, or invalid Form name."); 
				boolean inserted = db.insertDocument(this,bForce,bMerge,bReSign);
				isNewDocument = false;
				return inserted;
			} else
				return db.updateDocument(this,bForce,bMerge,bReSign);
		}
	} 
	
	public boolean Save(int bForce, int bMerge, int bReSign) throws NotesException
	{
		// Any non-zero flag counts as true, e.g. Save(2, 0, 0) equals Save(true, false, false).
		return Save(bForce != 0, bMerge != 0, bReSign != 0);
	}
	
	public boolean Save(boolean bForce, boolean bMerge) throws NotesException
	{
		return Save(bForce, bMerge, false);
	}
	
	public boolean Save(int bForce, int bMerge) throws NotesException
	{
		return Save(bForce != 0, bMerge != 0, false);
	}
	
	public boolean Save(boolean bForce) throws NotesException
	{
		return Save(bForce, false, false);
	}
	
	public boolean Save(int bForce) throws NotesException
	{
		return Save(bForce != 0, false, false);
	}
	
	public boolean Save() throws NotesException
	{
		return Save(false, false, false);
	}
	
	public void Send(boolean attachForm, Nullable[] recipients) throws NotesException
	{
		// A null array is passed on as null so the SendTo item supplies the recipients; otherwise
		// each recipient is converted with toString.
		if (recipients == null) {
			Send(attachForm, (String[])null);
			return;
		}
		String[] str = new String[recipients.length];
		for(int i = 0 ; i < str.length; i++)
			str[i] = recipients[i].toString();
		Send(attachForm, str);
	}
	
	public void Send(boolean attachForm, String[] recipients) throws NotesException
	{
		StringBuffer buf = new StringBuffer();
		buf.append("<html>\n<body>\n");
	
		// Emit the document body
		Iterator iter = items.iterator();
		// Iterates only the items already held; unlike getItem it does not fetch the rest of a
		// partial document.
		for (NotesItem item; iter.hasNext();) {
			item = (NotesItem)iter.next();
			String name = item.getName().toLowerCase();
			if (mailItems.contains(name))
				continue;
			item.emitHtml(buf);
		}
		
		buf.append("\n</body>\n</html>\n");
		
		// Without explicit recipients the SendTo item's values are used; if both are absent or
		// empty the send fails with NotesException.
		if (recipients == null) { // send to "SendTo" field
			NotesItem item = getItem("SendTo");
			if (item != null)
				recipients = toStringArray(item.getValuesAsObject());
		}
		if (recipients == null || recipients.length == 0)
			throw new NotesException("No recipients address is specified.");
			
		String[] toList = recipients;
		String[] ccList = null;
		String[] bccList = null;
		String subject = null;
		String attach = null;	// No attachments
		String bodySubject = buf.toString();
		String fcr = "";
		
		// These getItem calls may load a partial document's remaining items, after the body has
		// already been built.
		NotesItem item = getItem("Subject");
		if (item != null)
			subject = item.getText();
		item = getItem("CopyTo");
		if (item != null)
			ccList = toStringArray(item.getValuesAsObject());
		item = getItem("BlindCopyTo");
		if (item != null)
			bccList = toStringArray(item.getValuesAsObject());
		LotusMigration.mailSendInternal(toList, ccList, bccList, subject, attach, bodySubject, fcr);
	}

	public void Send(Nullable[] recipients) throws NotesException
	{
		Send(false, recipients);
	}
	
	public void Send(boolean AttachForm, Nullable Recipient) throws NotesException
	{
		Send(AttachForm, new Nullable[]{ Recipient });
	}	
	
	public void Send(boolean AttachForm, String Recipient) throws NotesException
	{
		Send(AttachForm, new String[]{Recipient});
	}
	
	public void Send(Nullable Recipient) throws NotesException
	{
		Send(false, new Nullable[]{Recipient});
	}
	
	public void Send(boolean attachForm) throws NotesException
	{
		Send(attachForm, (String[])null);
	}	
	
	public void Send() throws NotesException
	{
		Send(false);
	}
	
	private static Class stringClass; 
	
	private String[] toStringArray(Object[] arr)
	{
		if (arr == null)
			return new String[]{};
		// The String class is looked up once and cached in a static field.
		Class clazz = stringClass == null? (stringClass = classForName("java.lang.String")) : stringClass;
		// A String array is returned as is, not copied; any other array gets toString of each
		// element.
		if (arr.getClass().getComponentType() == clazz) {
			return (String[])arr;
		} else {
			String[] s = new String[arr.length];
			for (int i = 0; i < arr.length; i++)
				s[i] = arr[i].toString();
			return s;
		}
	}

	public void Sign() throws NotesException
	{
		
	}
		
	public String[] getAuthors() throws NotesException
	{
		return LotusMigration.listToArray(authors);
	}	
	
	public Nullable[] getColumnValues() throws NotesException
	{
		// Returns null for documents not built from a view.
		if (parentView == null)
			return null;

		NotesViewColumn[] cols = parentView.getColumns();
		Nullable[] values = new Nullable[cols.length];
		for (int i = 0; i < values.length; i++) {
			NotesItem item = getItem(cols[i].getItemName());
			// One value per view column: the column item's first value, or an empty-string
			// register when the item is missing.
			values[i] = item == null? new Register(null).load("") : item.getValues()[0];
		}
		return values;
	}

	boolean isKeysMatch(Object[] args, boolean bCaseSensitive)
	{
		if (args == null)
			return false;
		// Each key is matched against the next sorted column in order; columns with sortOrder 0
		// are skipped, and running out of columns or meeting a null key fails the match.
		NotesViewColumn[] cols = parentView.getColumns();
		int colsLength = cols.length;
		int cnt = 0;
		// doGetData is false while each column item is looked up, so a missing column item returns
		// false instead of loading the whole document for every candidate row.
		for (int i = 0; i < args.length; i++) {
			if (args[i] == null)
				return false;
			String key = args[i].toString();
			if (cnt >= colsLength)
				return false;
			NotesViewColumn col = cols[cnt];
			if (!bCaseSensitive)
				key = key.toLowerCase();
			// Skip columns that are not sorted
			while (col.sortOrder == 0) {
				if (++cnt >= colsLength)
					return false;
				col = cols[cnt];
			}
			doGetData = false;
			NotesItem item = getItem(col.getItemName());
			doGetData = true;
			if (item == null)
				return false;
			Object value =  item.getValue();
			if (value == null)
				return false;
			// A list value is compared by its first element only.
			if (value instanceof ArrayList)
				value = ((ArrayList)value).get(0);
			String itemVal = value.toString();
			// Case-sensitive matching needs equality; otherwise the key is a prefix, e.g. key "ab"
			// matches item value "ABC" but not "XAB".
			if (bCaseSensitive) {
				if (!key.equals(itemVal))
					return false;
			} else if (!itemVal.toLowerCase().startsWith(key))
				return false;
			cnt++;
		}
		return true;
	}
	
	public NullableDateTime getCreated() throws NotesException
	{
		// Wraps the stored creation time in a Register built with type code 12, loaded with a
		// Timestamp of the same milliseconds.
		Register timestamp = new Register(null, (short) 12);
		timestamp .load(new Timestamp(createdTime.getTimeInMillis())); 
		return timestamp;
	}
	
	public Object[] getEmbeddedObjects() throws NotesException
	{
		return null;
	}
	
	public String[] getEncryptionKeys() throws NotesException
	{
		return null;
	}	

	public void setEncryptionKeys(String[] Keys) throws NotesException
	{
		
	}
	
	public boolean isEncryptOnSend()throws NotesException
	{
		return false;
	}	

	public void setEncryptOnSend(boolean enc) throws NotesException
	{
		
	}
	
	public String getForm()
	{
		return formName;
	}	

	public void setForm(String name)
	{
		formName = name;
		// Also copies the new form name into the bound form's field, if any.
		updateField(FORM_NAME, formName);
	}

	public String[] getFolderReferences() throws NotesException
	{
		return null;
	}
	
	public int getFTSearchScore() throws NotesException
	{
		return 0;
	}
	
	public boolean isHasEmbedded() throws NotesException
	{
		return false;
	}
	
	public boolean getIsDeleted() throws NotesException
	{
		return false;
	}
	
	public boolean getIsNewNote()
	{
		return isNewDocument;
	}	

	void setNewDocument(boolean bb)
	{
		isNewDocument = bb;
	}
	
	public boolean getIsProfile() throws NotesException
	{
		return isProfile;
	}	

	void setProfile(boolean bb)
	{
		isProfile = bb;
	}
	
	public boolean getIsResponse() throws NotesException
	{
		return parentId != null;
	}	

	public boolean getIsSigned() throws NotesException
	{
		return false;
	}
	
	public boolean getIsUIDocOpen() throws NotesException
	{
		return false;
	}

	public boolean getIsValid()throws NotesException
	{
		return true;
	}
	
	public NotesItem[] getItems() throws NotesException
	{
		// A snapshot array of the items held now; a partial document's remaining items are not
		// fetched here.
		return (NotesItem[])items.toArray(new NotesItem[items.size()]);
	}	
	
	public String getKey()throws NotesException
	{
		return "";
	}
	
	public NullableDateTime getLastAccessed()throws NotesException
	{
		return null;
	}	
	
	public NullableDateTime getLastModified()
	{
		Register timestamp = new Register(null, (short) 12);
		timestamp .load(new Timestamp(lastModified.getTimeInMillis())); 
		return timestamp;
	}
	
	void setLastModified(Timestamp ts)
	{
		// Changes the existing time object in place, so lastModified must already be set.
		lastModified.setLocalTime(ts);
	}
	
	public String getNameOfProfile()throws NotesException
	{
		return "";
	}	
	
	public String getNoteID()
	{
		return notesId;
	}
	
	public NotesDatabase getParentDatabase()
	{
		return parentDatabase;
	}
	
	public String getParentDocumentUNID()
	{
		return parentId;
	}
	
	public NotesView getParentView()
	{
		return parentView;
	}
	
	public NotesDocumentCollection getResponses()throws NotesException
	{
		return parentDatabase.getResponses(notesId);
	}	

	public boolean isSaveMessageOnSend()throws NotesException
	{
		return false;
	}	

	public void setSaveMessageOnSend(boolean save) throws NotesException
	{
		
	}
	
	public boolean isSentByAgent()throws NotesException
	{
		return false;
	}	
	
	public String getSigner()throws NotesException
	{ 
		return null;
	}
	
	public boolean isSignOnSend()throws NotesException
	{
		return false;
	} 

	public void setSignOnSend(boolean sign) throws NotesException
	{
		
	}
	
	public int getSize()throws NotesException
	{
		return 0;
	}
 
	public String getUniversalID()
	{
		return notesId;
	}	

	public void setUniversalID(String uid)
	{
		notesId = uid;
		// Also copies the new id into the bound form's field, if any.
		updateField(NOTESID, notesId);
	}
	
	public String getVerifier()throws NotesException
	{ 
		return null;
	}	
	
	private boolean isNewDocument()
	{
		// While bound and still flagged new, asks the form whether its current record is new; once
		// this turns false it is not asked again.
		if (currentForm != null && isNewDocument)
			isNewDocument = currentForm.isCurrentRecordNew();
		return isNewDocument;
	}

	/////////////////////////////////////////////////////////////////////////////
	// Assign to the current field variable if there is one
	void updateField(String name, Object obj)
	{
		// Only acts when bound to a form; a name with no matching field variable is ignored, and
		// any exception is swallowed.
		if (currentForm == null)
			return;
		try {
			NXJSession sess = parentDatabase.getNXJSession();
			Nullable var = currentForm.us$findDescendantNullable(name);
			if (var != null) {
				// Null clears the variable, a NullableField gets the text form, and any other
				// variable is assigned from a register loaded with the object.
				if (obj == null)
					var.setNull();
				else if (var instanceof NullableField)
					((NullableField)var).setValue(obj.toString());
				else
					var.assign(sess.us$getRegisterPool().allocateRegister().load(obj));
			} 
		} catch (Exception e) {}
	}

	/////////////////////////////////////////////////////////////////////////////
	NullableVariable getFieldVariable(String name)
	{
		// Returns null when the document is not bound to a form or the lookup throws.
		if (currentForm == null)
			return null;
		try {
			return currentForm.us$findVariableEx(name);
		} catch (Exception e) {
			return null;
		}
	}
	
	/////////////////////////////////////////////////////////////////////////////
    static Class classForName(String name)
    {
        try {
            // A missing class becomes NoClassDefFoundError, an unchecked Error, so callers need no
            // catch.
            return Class.forName(name); 
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}

package com.torrovo.nxj.mgr;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetRowIdentifier;
import com.torrovo.nxj.mgr.datatypes.MultiValuedData;
import com.torrovo.nxj.mgr.datatypes.MultiValuedDataController;
import com.torrovo.nxj.mgr.datatypes.MultiValuedVariableData;
import com.torrovo.nxj.mgr.datatypes.NXJVariable;
import com.torrovo.nxj.mgr.datatypes.NullableField;
import com.torrovo.nxj.mgr.datatypes.NullableVariable;
import com.torrovo.nxj.security.NXJRoleList;
import com.torrovo.nxj.security.NXJSecurityContext;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;

/**
 * Base for data views on a form: holds the update and delete permissions, the selection set mode
 * and the refresh flags, and supplies the ADD_UPDATE and DELETE commands with their before/after
 * script hooks.
 */
public abstract class NXJDataView extends NXJContainer implements DataViewEventListener
{
	/** The form in which this Data View is contained */
	private NXJForm containingForm;

	/** Specifies update permissions (if record not new) */
	private boolean updateAllowed = true;

	/** Specifies delete permissions */
	private boolean deleteAllowed = true;
	
	/** Specifies whether to process AutoRefresh */
	private boolean autoRefresh = false;

	// Current selection set mode, combined with each new mode by us$saveSelstMode
	private int selst_mode = 4;
	
	private boolean recordPositioned = false;
	
	private boolean  recordOusideFindCountSet = false;
	
	private boolean  initCalled = false;
	
	private boolean browserRefresh = false;
	
	// combines the requested selection set mode with the current one
	void us$saveSelstMode(int selMode)
	{			
		// Both requests are mode 5: the mode stays 5 unless a record outside the find count was
		// set, which falls back to 4.
		if(selst_mode==5 && selMode==5)
		{
			if(recordOusideFindCountSet)
				selst_mode = 4;
		}
		else if(selst_mode==5 && selMode==2)
		{
			// Moving from mode 5 to mode 2 is only honoured while no record has been positioned
			// and none lies outside the find count; otherwise the mode falls back to 4.
			if((recordPositioned == false && recordOusideFindCountSet==false))
				selst_mode = selMode;
			else
				selst_mode = 4;
		}
		else if(selst_mode==1 && (selMode==1 || selMode==5 || selMode==6))
		{
			if (recordPositioned == false && recordOusideFindCountSet==false)
			{
				// From mode 1, a request for mode 5 becomes mode 6; requests for 1 or 6 are taken
				// as given.
				if(selMode==5)
					selst_mode = 6;
				else
					selst_mode = selMode;
			}
			else
				selst_mode = 4;
		} // end else if
		else if(selst_mode!=0 && selMode!=0)
		{
			// Any other pair of non-zero modes keeps only a request for 2; every other combination
			// falls back to 4.
			if(selMode==2)
				selst_mode = selMode;
			else
				selst_mode = 4;
		} // end else if
		else
		{
			// Reached when either the current or the requested mode is 0. The requested mode is
			// taken unless it is non-zero while a record outside the find count is set.
			if(selMode!=0 && recordOusideFindCountSet)
				selst_mode = 4;
			else
				selst_mode = selMode;
			// Only this branch clears the positioning flags, so they carry over through every
			// other combination until a mode of 0 is involved.
			recordPositioned = false;
			recordOusideFindCountSet = false;
		} // end else
		
	} // end us$saveSelstMode

	
	int us$getSelstMode()
	{
		return selst_mode;
	}

	public boolean us$isInitCalled()
	{
		return initCalled;
	}
	
	
	public void us$setBrowserRefresh(boolean browserRefreshFlag)
	{
		browserRefresh = browserRefreshFlag;
	}
	
	
	public boolean us$isBrowserRefresh()
	{
		return browserRefresh;
	}
	
	 
	public boolean isAutoRefresh()
	{
		return autoRefresh;
	}
	
	
	public void us$setAutoRefresh(boolean refreshFlag)
	{
		autoRefresh = refreshFlag;
	}
	
	
	/**
	 * Parses each rich text field in the data view for EC file filenames
	 * and replaces so they can be displayed in a web browser
	 */
	
	private void us$parseECFilenames() 
	{	
		NXJSession session = containingForm.getSession();
		int strindex;			
		int tokenStart;
		int tokenEnd;
		
		FieldIterator fit = getFieldIterator();
		
		while (fit.hasNext())
		{
			NullableField fld = fit.nextField();
			
			if ("rich_text".equals(fld.us$getView()) && !fld.isNull())
			{
				String fieldVal = fld.getDisplayValue();
				int startsearch = 0;

				if (fieldVal == null || fieldVal.equals(""))
					continue;
				
				String attachtag = "$Attachment :";
				
				String ecRichTextDisplay = session.getControlCenterContextPath()+"/packages/"+session.getAppPackageName() +"/";			
				ArrayList attachTagPositions = new ArrayList();
																
				while((strindex = fieldVal.indexOf(attachtag,startsearch))!=-1)
				{
					tokenStart = strindex + attachtag.length();
										
					// the attachment reference ends at the next double quote
					tokenEnd = fieldVal.indexOf("\"",strindex);
					if(tokenEnd!=-1)
					{
						String name = fieldVal.substring(strindex,tokenEnd).trim();					
						attachTagPositions.add(ecRichTextDisplay+"TextBinaryHandler/"+fld.getQualifiedFieldName()+"?managerId="+session.us$getManagerId()+"&amp;filename=");												
					}					

					// Searching resumes just past the tag text, not past the closing quote, so
					// every tag is visited once.
					startsearch = tokenStart;
				}
				
				for(int ii=0;ii<attachTagPositions.size();ii++)
				{
					attachtag = "$Attachment :";
					// replaceFirst treats its first argument as a regular expression, so the
					// leading "$" has to be escaped to match literally.
					if (attachtag.startsWith("$"))
					{
						attachtag = "\\"+attachtag;							
					}			
					// The replacement string is also parsed by replaceFirst, so any "$" or
					// backslash in the context path, package name or field name would be read as a
					// group reference or escape.
					fieldVal = fieldVal.replaceFirst(attachtag,(String)attachTagPositions.get(ii));
					
				}
				   		
				if(attachTagPositions.size()>0)
					fld.setValue(fieldVal);					
			}
		}
	}

	
	/**
	 * Reverses us$parseECFilenames: each "TextBinaryHandler/" reference is cut back to its opening
	 * quote and replaced by "$Attachment :" up to and including "&amp;filename=", leaving the file
	 * name after it.
	 */
	private void us$tokenizeAttachments() 
	{					
		int startTok;
		
		FieldIterator fit = getFieldIterator();
		
		while (fit.hasNext())
		{
			NullableField fld = fit.nextField();
			
			if ("rich_text".equals(fld.us$getView()) && !fld.isNull())
			{
				String fieldVal = fld.getDisplayValue();
				int startsearch = 0;

				if (fieldVal == null || fieldVal.equals(""))
					continue;
				
				String ecRichTextDisplay = "TextBinaryHandler/";			
				ArrayList attachTagPositions = new ArrayList();
																
				while((startTok = fieldVal.indexOf(ecRichTextDisplay,startsearch))!=-1)
				{
					int endTok = fieldVal.indexOf("\"",startTok);
					
					if(endTok != -1)
					{						
						int tagTokenStart = startTok;
						
						// continue backwards at the opening double/single quote
						while((fieldVal.charAt(tagTokenStart)!='\"') && 
							  fieldVal.charAt(tagTokenStart)!='\'')
							tagTokenStart--;					
						
						String attachtag = fieldVal.substring(tagTokenStart,endTok);
						int filenameLoc = attachtag.indexOf("&amp;filename=");
						
						if(filenameLoc != -1)
						{
							String name = attachtag.substring(filenameLoc+"&amp;filename=".length());
							attachTagPositions.add(attachtag.substring(0,filenameLoc+"&amp;filename=".length()));
						}
					}
										
					// Advancing by 20 clears the 18-character "TextBinaryHandler/" marker, so the
					// same occurrence is not found again.
					startsearch = startTok+20;
					
				}
				
				for(int ii=0;ii<attachTagPositions.size();ii++)
				{
					String attTag = (String)attachTagPositions.get(ii);
					// Each prefix is looked up from the start of the current text. Equal prefixes
					// work in order because every earlier match has already been rewritten.
					int pos = fieldVal.indexOf(attTag);
					String fv2 = fieldVal.substring(pos+attTag.length());
					// Keeps the character at pos, which is the opening quote, so the tag ends up
					// inside the original quotes.
					fieldVal = fieldVal.substring(0,pos+1);
					fieldVal = fieldVal+"$Attachment :"+fv2;
					
				}
								
				if(attachTagPositions.size()>0)
					fld.setValue(fieldVal);					
			}
		}
	}
	
	
	/**
	 * With a blob data view on the form the lookup goes to it under the form's notesId. Otherwise
	 * the scan covers EC_FILENAME1, EC_FILENAME2 and so on, up to the first gap, and returns the
	 * EC_FILESn with the same index whose name matches.
	 */
	NXJVariable us$findMatchingECFileVar(String fileName, String fieldName)
	{
		NXJForm frm = getContainingForm();
		NXJBlob blob = frm.us$getNXJBlobDV();
		
		if (blob != null)
			return blob.us$getBlobVariable(frm.us$findVariableEx("notesId").toString(), fieldName, fileName);
		
		// otherwise look for the EC_FILENAMEn variable holding this file name
		NullableVariable fileVar = null;
		NullableVariable nameVar;
		
		// Numbering starts at 1, and the first missing EC_FILENAMEn ends the scan, so any later
		// ones are never seen.
		for (int i = 1; (nameVar = us$findVariable("EC_FILENAME" + Integer.toString(i))) != null; i++)
		{
			if (fileName.equals(nameVar.getDisplayValue()))
			{
				fileVar = us$findVariable("EC_FILES" + Integer.toString(i));
				break;
			}
		}
		
		// Returns null when no name matched, or when the paired EC_FILESn is missing or is not an
		// NXJVariable.
		if (fileVar instanceof NXJVariable)
			return (NXJVariable) fileVar;
		return null;
	}
	
	
	/**
	 * Like us$findMatchingECFileVar, but it takes the first slot whose file name is null or empty.
	 * getOrCreateNotesId lets the blob path work for a record that has no notesId yet.
	 */
	NXJVariable us$getEmptyECFileVar(String fileName, String fieldName) throws NXJManagerException
	{
		NXJForm frm = getContainingForm();
		NXJBlob blob = frm.us$getNXJBlobDV();
		
		if (blob != null)
			return blob.us$addBlobVariable(frm.getOrCreateNotesId().toString(), fieldName, fileName);
		
		// otherwise look for the first EC_FILENAMEn variable without a file name
		NullableVariable fileVar = null;
		NullableVariable nameVar;
		
		for (int i = 1; (nameVar = us$findVariable("EC_FILENAME" + Integer.toString(i))) != null; i++)
		{
			String displayValue = nameVar.getDisplayValue();
			if (displayValue == null || nameVar.isNull() || "".equals(displayValue))
			{
				fileVar = us$findVariable("EC_FILES" + Integer.toString(i));
				break;
			}
		}
		
		if (fileVar instanceof NXJVariable)
			return (NXJVariable) fileVar;
		return null;
	}
	
	
	/**
	 * Stops at the first invalid field: it marks the operation rejected and moves focus there, so
	 * the caller must not save.
	 */
	boolean us$validateDataViewFields()
	{
		FieldIterator fit = getFieldIterator();
		
		while (fit.hasNext())
		{
			NullableField fld = fit.nextField();
			
			if (!fld.isInputValid())
			{
				// reject the operation and move to the invalid field
				us$setOperationRejected(true);
				NXJForm frm = containingForm;
				frm.setCurrentNextField(fld);
				frm.us$traverseToEnabledField(true);
				return false;
			}
		}
		return true;
	}
	
	
    /**
     * One in-memory row of multi-valued columns; each column's data comes from the matching
     * controller. A null column array gives an empty row.
     */
    static final class Row implements Serializable
    {
        private static final long serialVersionUID = 1L;

        private MultiValuedData[] columnData;
        private NXJTargetRowIdentifier rowIdentifier;
        private int rowNumber;

        private Row() { }
        
        private Row(MultiValuedDataController[] columns, int rowNo)
        {
            super();
                        
            int size = (columns == null) ? 0 : columns.length;
            
            columnData = new MultiValuedData[size];
            rowNumber = rowNo;
            
            for (int i = 0; i < size; i++)
                columnData[i] = columns[i].us$createMultiValuedDataInstance();
        }
        
        private void setColumnFromVar(MultiValuedDataController columnHead)
        {
            // The controller's multivalue position is used as the column index, so it must be
            // below the number of controllers the row was built with.
            int columnHeadPosition = columnHead.us$getMultivaluePosition();
            columnHead.us$saveToMultiValuedData(columnData[columnHeadPosition]);
        }

        private NXJTargetRowIdentifier getRowIdentifier()
        {
            return rowIdentifier;
        }

        private void setRowIdentifier(NXJTargetRowIdentifier rowIdentifier)
        {
            this.rowIdentifier = rowIdentifier;
        }
        
        private MultiValuedData[] getRowData()
        {
            return columnData;
        }
        
        private MultiValuedData getMultiValuedData(int i)
        {
            return columnData[i];
        }
        
		int getRowNumber() {
			return rowNumber;
		}     
    }
    
    
    
    /**
    * Used for sorting multi valued data in memory.  
    */

    
    private final class  RowComparator implements Comparator
    {
        private int theSortIndex;
        private boolean reverseSort;
        
        private void setCriteria(int sortIndex, boolean reverse)
        {
            theSortIndex = sortIndex;
            reverseSort = reverse;
        }
        
        /**
         * Compares the rows' values in the sort column; a reverse sort negates the result. The
         * column data must be MultiValuedVariableData with a non-null value, or the cast or
         * compareTo fails.
         */
        public int compare(Object or1, Object or2)
        {
            Row r1 = (Row) or1, r2 = (Row) or2;
            MultiValuedVariableData mv1 = null, mv2 = null;
            int compResult = 0;
            int sortIndex = theSortIndex;

            mv1 = (MultiValuedVariableData) r1.getMultiValuedData(sortIndex);
            mv2 = (MultiValuedVariableData) r2.getMultiValuedData(sortIndex);
            
            compResult = mv1.value.compareTo(mv2.value);
            
            if (reverseSort)
                compResult = - compResult;

            return compResult;
        }
    }


	//The list of commands identified with the data views's user interface
	    private final class ADD_UPDATE_Command extends NXJCommand
	    {
	    	private NXJRoleList updateRoleList = null;
	    	
	        private ADD_UPDATE_Command()
	        { super("ADD_UPDATE", NXJDataView.this, 2, true, 1); 
	        NXJDataView.this.us$addCommand(this); }
	
	        /**
	         * Hook order: beforeSave on the view, then on each NXJBox child, then beforeAdd or
	         * beforeUpdate, then field validation, the update and an optional commit. Any
	         * rejection returns early, but the finally block still runs afterSave and afterAdd or
	         * afterUpdate.
	         */
	        public void run() throws Exception
	        { 
				NXJForm frm = NXJDataView.this.containingForm;
				
				NXJSession sm = frm.getSession();
				
				// Read before the save, because once the record is stored it is no longer new; the
				// after-hooks use this value to pick afterAdd or afterUpdate.
				boolean isNew = isCurrentRecordNew();
				Iterator boxesBefore;
				Iterator boxesAfter;
				boolean addUpdRejected;
				
				boolean trace = NXJContainer.trace_CODE_SECTION_INFO; 
				
				try
				{	
					// invoke beforeSave() on DV
					us$setOperationRejected(false);
					beforeSave();
					
					addUpdRejected = us$isOperationRejected();
				
					if (trace)
						traceCodeSectionEnd(frm, "beforeSave",addUpdRejected);
								
					if (addUpdRejected)
				    	return;

	
					// activate beforeSave() on each child NXJBox
					boxesBefore = us$getContainerIterator();
					while (boxesBefore.hasNext())
					{
						NXJContainer c = (NXJContainer) boxesBefore.next();
						
						if (c instanceof NXJBox)
						{
							((NXJBox)c).beforeSave();
							
							addUpdRejected = us$isOperationRejected();
				
							if (trace)
								traceCodeSectionEnd(frm, "beforeSave",addUpdRejected);

							if (addUpdRejected)
						    	return;
							
						} // end if
					} //	end while

					// activate beforeAdd()/beforeUpdate() on dv
					if (isCurrentRecordNew())
					{
						try
						{
							if (trace)
								traceCodeSectionBegin(frm, "beforeAdd");
							
							us$setOperationRejected(false);
							beforeAdd();
							
							addUpdRejected = us$isOperationRejected();
							
							if (trace)
								traceCodeSectionEnd(frm, "beforeAdd",addUpdRejected);
						}catch(Exception e)
						{
							us$isOperationRejected();
							NXJDataViewScriptException re = new NXJDataViewScriptException(NXJDataView.this, "BEFORE ADD",e,
							sm.getClientLocale());
							
							if (trace)
								traceCodeSectionEnd(frm, "beforeAdd",re);
							
							throw re;
						}
					}
					else
					{
						try
						{
							if (trace)
								traceCodeSectionBegin(frm, "beforeUpdate");
							
							us$setOperationRejected(false);
							beforeUpdate();
							
							addUpdRejected = us$isOperationRejected();
							
							if (trace)
								traceCodeSectionEnd(frm, "beforeUpdate",addUpdRejected);
						}catch(Exception e)
						{
							us$isOperationRejected();
							NXJDataViewScriptException re = new NXJDataViewScriptException(NXJDataView.this, "BEFORE UPDATE",e,
							sm.getClientLocale());
							
							if (trace)
								traceCodeSectionEnd(frm, "beforeUpdate",re);
							
							throw re;
						}
					}
					
					if (addUpdRejected)
						return;
					
					if (!us$validateDataViewFields())
						return;
					
					us$updateCurrentRecord();
					
					if (NXJDataView.this.containingForm.isAutoCommit())
						NXJDataView.this.commit();
					
					return;
				
				}catch(Exception e)
				{
				    sm.us$reportSystemError(e);
				    return;
				}
				finally
				{
					try
						{
				    	// activate afterSave() on dv and on each child NXJBox
				    	if (trace)
							traceCodeSectionBegin(frm, "afterSave");
				    	
						afterSave();
						
						if (trace)
							traceCodeSectionEnd(frm, "afterSave");
						
						boxesAfter = us$getContainerIterator();
						while (boxesAfter.hasNext())
						{
							NXJContainer c = (NXJContainer) boxesAfter.next();
							
							if (c instanceof NXJBox)
								((NXJBox)c).afterSave();
							
						} // end while
						
						}catch(Exception e)
						{
							sm.us$reportSystemError(e);
						} // end catch
						// activate afterAdd()/afterUpdate() on dv
						if (isNew) 
						{
							try
							{
								if (trace)
									traceCodeSectionBegin(frm, "afterAdd");
								
								afterAdd();
								
								if (trace)
									traceCodeSectionEnd(frm, "afterAdd");
								
				    		    
							}catch(Exception e)
							{
								NXJDataViewScriptException re = new NXJDataViewScriptException(NXJDataView.this, "AFTER ADD",e,
			            		sm.getClientLocale());
								
								if (trace)
									traceCodeSectionEnd(frm, "afterAdd",re);
				    			
			        			sm.us$reportSystemError(re);
							}
						}
						else
						{
							try
						{	
							if (trace)
								traceCodeSectionBegin(frm, "afterUpdate");
							
							afterUpdate();
							
							if (trace)
								traceCodeSectionEnd(frm, "afterUpdate");
						}catch(Exception e)
						{
							NXJDataViewScriptException re = new NXJDataViewScriptException(NXJDataView.this, "AFTER UPDATE",e,
		            		sm.getClientLocale());
							
							if (trace)
								traceCodeSectionEnd(frm, "afterUpdate",re);
							
							sm.us$reportSystemError(re);
							
		    			} // end catch
                    } // end else
				}				
            } // end finally

	        /**
	         * The record is clicked to even if the save was rejected. A position that is not an
	         * integer throws NumberFormatException.
	         */
	        public void run(Object  position) throws Exception
	        { 
	            run();
	            
	            // click to indicated position
	            int pos = Integer.parseInt(position.toString());
	            
	            NXJDataView dv = ADD_UPDATE_Command.this.getContainingDataView();
	            
	            dv.us$clickToRecord(pos);
			} // end run(Object)

	        public boolean isEnabled()
	        {
	        	NXJDataView dv = ADD_UPDATE_Command.this.getContainingDataView();
	        	
	        	if(!dv.updateAllowed)
	        		return false;
	        	else
	        		return super.isEnabled(); 
	        }
		
	        /**
	         * Returns TRUE if the command is enabled for the user
	         */
			boolean us$isCommandAllowedForUser()
			{
					NXJForm form = us$getContainingForm();
					
					NXJSession session = form.getSession();
					
					NXJSecurityContext context = session.us$getSecurityContext();
					
					NXJRoleList roleList;
					
					// Adding and updating use separate role lists, each fetched once and cached.
					// The list is looked up under the form name only when this data view is the
					// form.
					if(NXJDataView.this.isNew())
					{
						// Data view name for this check is null if this data view is the Form
						
						if (this.commandRoleList  == null)
						{
							String containerName = (getContainingDataView() == form) ? null : getContainingDataView().getQualifiedContainerName();
							this.commandRoleList = context.getInteractiveAddRoleList(form.getFormName(), containerName);
						}
						roleList = this.commandRoleList;
					}
					else
					{
						if (updateRoleList  == null)
						{
							// Data view name for this check is null if this data view is the Form
							String containerName = (getContainingDataView() == form) ? null : getContainingDataView().getQualifiedContainerName();
							updateRoleList = context.getInteractiveUpdateRoleList(form.getFormName(), containerName);
						}
						
						roleList = updateRoleList;
					}
					return context.securityCheck(roleList);
			}
	    } 
	
	    //The list of commands identified with the data views's user interface
	    private final class DELETE_Command extends NXJCommand
	    {
	        private DELETE_Command()
	        { super("DELETE", NXJDataView.this, 2, true, 2); 
	         NXJDataView.this.us$addCommand(this); }
	
	        /**
	         * Same structure as the save: a rejection in beforeDelete skips the delete, while
	         * afterDelete always runs in the finally block.
	         */
	        public void run() throws Exception
	        { 
	        	NXJForm frm = NXJDataView.this.containingForm;
	        	
	            NXJSession sm = frm.getSession();

	            boolean trace = NXJContainer.trace_CODE_SECTION_INFO; 
	            try
	            {
	            	boolean delRejected;
	            	try
	            	{
	            		if (trace)
	            			traceCodeSectionBegin(frm, "beforeDelete");
	            
	            		us$setOperationRejected(false);
	            		beforeDelete(); 
	            		
	            		delRejected = us$isOperationRejected();
	            	
	            		if (trace)
	            			traceCodeSectionEnd(frm, "beforeDelete",delRejected);
	            	}
	            	catch(Exception e)
	            	{
	            		us$isOperationRejected();
	            		NXJDataViewScriptException re = new NXJDataViewScriptException(NXJDataView.this, 
						"BEFORE DELETE",e,
						sm.getClientLocale());
						if (trace)
							traceCodeSectionEnd(frm, "beforeDelete",re);
					
	            		throw re;
	            	} // end catch
	            
	            	if (delRejected)
	            		return;

	            	us$deleteCurrentRecord(true); 
	            	
					if (NXJDataView.this.containingForm.isAutoCommit())
			            NXJDataView.this.commit();
	            }
	            catch(Exception e)
	            {
	            	sm.us$reportSystemError(e);
	            	return;
	            }
	            finally
	            {
	                try
		            {	
	                	if (trace)
	                		traceCodeSectionBegin(frm, "afterDelete");
	                    afterDelete();    // post delete
	                    
	                    if (trace)
	                		traceCodeSectionEnd(frm, "afterDelete");
	                } catch(Exception e)
	                {
	                	NXJDataViewScriptException re = new NXJDataViewScriptException(NXJDataView.this, 
						"AFTER DELETE",e,
						sm.getClientLocale());
						
						if (trace)
							traceCodeSectionEnd(frm, "afterDelete",re);
						sm.us$reportSystemError(re);
	                } // end catch
	            } // end finally
	        } 
		
	        public boolean isEnabled()
	        {
	        	NXJDataView dv = DELETE_Command.this.getContainingDataView();
	        	
	        	if(!dv.deleteAllowed)
	        		return false;
	        	
	        	else
	        		return super.isEnabled(); 
	        }
	    } 
	
	    public String getDoubleClickForm() { return null; }
	    
	    public void us$clearFieldModified()
	    {
	    	FieldIterator it = getFieldIterator();
	    	while(it.hasNext())
	    	{
	    		NullableField fld = it.nextField() ;
	    		fld.us$clearValueModified();
	    	}
	    }

	    private String callFormName;
	    
	    public void us$setCallFormName(String toFormName)
	    {
	    	callFormName = toFormName;
	    }
	    
	    public String us$getCallFormName()
	    {
	    	return callFormName;
	    }
	    
	    private String callFormParameters;
	    
	    public void us$setCallFormParameters(String oParams)
	    {
    		callFormParameters = oParams;
	    }

	    public String us$getCallFormParameters()
	    {
	    	return callFormParameters;
	    }

    public void Queryopen() throws Exception
    {
    }

    /**
     * A ClassNotFoundException is turned into a NoClassDefFoundError, so callers need no checked
     * exception.
     */
    static Class class$(String className)
	{
    	try 
    	{
			return Class.forName(className);
		} 
    	catch (ClassNotFoundException ex) 
		{
		    throw new NoClassDefFoundError(ex.getMessage());
		}
	}

} // end class

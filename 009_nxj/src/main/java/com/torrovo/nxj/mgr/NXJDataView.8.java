package com.torrovo.nxj.mgr;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetCursor;
import com.torrovo.nxj.mgr.datatypes.NullableField;
import com.torrovo.nxj.security.NXJSecurityContext;
import com.torrovo.util.Trace;
import java.util.Iterator;

public abstract class NXJDataView extends NXJContainer implements DataViewEventListener
{
	private SelectedSetList rowSet = new InMemorySelectedSet();
	private NXJTargetCursor activeBrowseCursor;
	private boolean inFindMode = true;
	private NXJForm containingForm;
	private int currentRecordNum;
	private int occurrences = 1;
	private int clientRecordCount;
	private boolean isStored;
	private boolean addAllowed = true;
	private String recordAction = "";
	private boolean isClearToAddInternal = false;

	//TRACE
	private static final boolean trace_SelectedSet_Info = Trace.isTraceEnabled((short) 33, 4);
	
	private final class FIRST_RECORD_Command extends NXJCommand
	{
		private FIRST_RECORD_Command()
		{
			super("FIRST_RECORD", NXJDataView.this, 2, true, 1);
			NXJDataView.this.us$addCommand(this);
		}

        public boolean isActive(int flags)
		{
			// Inactive only when already on record 1; every other position, including 0, leaves it
			// active.
			return currentRecordNum != 1 && super.isActive(flags);
		}
		


		public void run() throws Exception
		{
			final NXJForm thisForm = containingForm;
			final boolean trace_CODE_SECTION_INFO = NXJContainer.trace_CODE_SECTION_INFO;
			
			boolean isOperationRejected;

			try
			{
				if (trace_CODE_SECTION_INFO) { traceCodeSectionBegin(thisForm, "onPreviousRecord"); }
				// The flag is cleared before the script runs so that only a rejection raised by
				// this onPreviousRecord call stops the move.
				us$setOperationRejected(false);
				// This FIRST_RECORD command runs the ON PREVIOUS RECORD script and reports errors
				// under that name.
				onPreviousRecord();
				isOperationRejected = us$isOperationRejected();
				if(trace_CODE_SECTION_INFO) { traceCodeSectionEnd(thisForm, "onPreviousRecord", 
					isOperationRejected); }
			}
			catch(Exception ex)
			{
				// The rejection flag is read for tracing consistency even though the exception is
				// always rethrown.
				isOperationRejected = us$isOperationRejected();
				NXJDataViewScriptException exc = new NXJDataViewScriptException(
					NXJDataView.this, "ON PREVIOUS RECORD", ex, 
					thisForm.getSession().getClientLocale());
				if (trace_CODE_SECTION_INFO) { traceCodeSectionEnd(thisForm, "onPreviousRecord", exc); }
				throw exc;
			}
						
			// A rejected operation leaves the position and recordAction unchanged.
			if (isOperationRejected)
			{
				return;
			}
						
			

			if (trace_SelectedSet_Info)
			{
				Trace.trace((short) 33, 4,
					"NXJDataView.FIRST_RECORD.run: dv '"
					+ getDataViewName() + "' selected set: positioning to FIRST_RECORD");
			}
			
			recordAction = "";
			// Record positions are 1-based.
			us$positionToRecord(1);
			us$saveSelstMode(5);
		}
		
		boolean us$isCommandAllowedForUser()
		{
			return true;
		}
	}

	private final class PREVIOUS_SET_Command extends NXJCommand
	{
		private PREVIOUS_SET_Command()
		{
			super("PREVIOUS_SET", NXJDataView.this, 2, true, 1);
			NXJDataView.this.us$addCommand(this);
		}
		
        public boolean isActive(int flags)
		{
			return currentRecordNum != 1 && super.isActive(flags);
		}
				
		public void run() throws Exception
		{
			final NXJForm thisForm = containingForm;
			final boolean trace_CODE_SECTION_INFO = NXJContainer.trace_CODE_SECTION_INFO;
			
			boolean isOperationRejected;

			try
			{
				if (trace_CODE_SECTION_INFO) { traceCodeSectionBegin(thisForm, "onPreviousRecord"); }
				us$setOperationRejected(false);
				onPreviousRecord();
				isOperationRejected = us$isOperationRejected();
				if(trace_CODE_SECTION_INFO) { traceCodeSectionEnd(thisForm, "onPreviousRecord", 
					isOperationRejected); }
			}
			catch(Exception ex)
			{
				isOperationRejected = us$isOperationRejected();
				NXJDataViewScriptException exc = new NXJDataViewScriptException(
					NXJDataView.this, "ON PREVIOUS RECORD", ex, 
					thisForm.getSession().getClientLocale());
				if (trace_CODE_SECTION_INFO) { traceCodeSectionEnd(thisForm, "onPreviousRecord", exc); }
				throw exc;
			}
						
			if (isOperationRejected)
			{
				return;
			}
						
			

			if (trace_SelectedSet_Info)
			{
				Trace.trace((short) 33, 4,
					"NXJDataView.PREVIOUS_SET.run: dv '"
					+ getDataViewName() + "' selected set: positioning to PREVIOUS_SET");
			}
			
			int startRecordNum = currentRecordNum;
			int currentRepeat = occurrences;
			int scrollableRange = getClientRecordCount();
			// listbox repeating areas page by the client record count, starting at a page boundary
			if (scrollableRange > 0 && us$hasListboxRepeatingArea())
			{
				// Round down to the first record of the page holding the current one: with 10 rows
				// per page and record 23, (22 / 10) * 10 + 1 = 21. Integer division does the
				// rounding; the cast does nothing.
				startRecordNum = (int) ((startRecordNum - 1) / scrollableRange)
								* scrollableRange + 1;
				currentRepeat = scrollableRange;
			}
			// Step back one page from the page start: 21 - 10 = 11. Without a listbox page it
			// steps back by the occurrence count from the current record.
			int previousRecordNum = startRecordNum - currentRepeat;
			// Clamp to 1 so that a page that began before record 1 lands on the first record and
			// not on zero or a negative number.
			if (previousRecordNum < 1)
			{
				previousRecordNum = 1;
			}
			recordAction = "";
			us$positionToRecord(previousRecordNum);
			us$saveSelstMode(5);
		}
		
		boolean us$isCommandAllowedForUser()
		{
			return true;
		}
	}

	private final class PREVIOUS_RECORD_Command extends NXJCommand
	{
		private PREVIOUS_RECORD_Command()
		{
			super("PREVIOUS_RECORD", NXJDataView.this, 2, true, 1);
			NXJDataView.this.us$addCommand(this);
		}

        public boolean isActive(int flags)
		{
			return currentRecordNum != 1 && super.isActive(flags);
		}
		
		public void run() throws Exception
		{
			final NXJForm thisForm = containingForm;
			final boolean trace_CODE_SECTION_INFO = NXJContainer.trace_CODE_SECTION_INFO;
			
			boolean isOperationRejected;

			try
			{
				if (trace_CODE_SECTION_INFO) { traceCodeSectionBegin(thisForm, "onPreviousRecord"); }
				us$setOperationRejected(false);
				onPreviousRecord();
				isOperationRejected = us$isOperationRejected();
				if(trace_CODE_SECTION_INFO) { traceCodeSectionEnd(thisForm, "onPreviousRecord", 
					isOperationRejected); }
			}
			catch(Exception ex)
			{
				isOperationRejected = us$isOperationRejected();
				NXJDataViewScriptException exc = new NXJDataViewScriptException(
					NXJDataView.this, "ON PREVIOUS RECORD", ex, 
					thisForm.getSession().getClientLocale());
				if (trace_CODE_SECTION_INFO) { traceCodeSectionEnd(thisForm, "onPreviousRecord", exc); }
				throw exc;
			}
						
			if (isOperationRejected)
			{
				return;
			}
						

			if (trace_SelectedSet_Info)
			{
				Trace.trace((short) 33, 4,
					"NXJDataView.PREVIOUS_RECORD.run: dv '"
					+ getDataViewName() + "' selected set: positioning to PREVIOUS_RECORD");
			}
			
			// Read before repositioning, since us$positionToRecord moves currentRecordNum and the
			// stored flag reflects the record being left.
			final boolean currentRecordStored = isCurrentRecordStored();
			final int recordCount = getRecordCount();
			// Kept because currentRecordNum changes in the next call and the mode choice below
			// needs the old position.
			final int previousCurrentRecordNum = currentRecordNum;
			
			recordAction = "";
			us$positionToRecord(currentRecordNum - 1);
			
			// Mode 5 when the record being left was stored or was the last one; otherwise mode 6.
			if (currentRecordStored || (previousCurrentRecordNum == recordCount))
			{
				us$saveSelstMode(5);
			}
			else
			{
				us$saveSelstMode(6);
			}
		}
		boolean us$isCommandAllowedForUser()
		{
			return true;
		}
	}

	private final class NEXT_RECORD_Command extends NXJCommand
	{
		private NEXT_RECORD_Command()
		{
			super("NEXT_RECORD", NXJDataView.this, 2, true, 1);
			NXJDataView.this.us$addCommand(this);
		}
	
        public boolean isActive(int flags)
		{
			// Stays active at the end of the loaded rows while the browse is still incomplete,
			// because more rows can still be fetched.
			return super.isActive(flags)
					&& (currentRecordNum != rowSet.size() || !us$isBrowseComplete());
		}
		
		public void run() throws Exception
		{
			final NXJForm thisForm = containingForm;
			final boolean trace_CODE_SECTION_INFO = NXJContainer.trace_CODE_SECTION_INFO;
						
			boolean isOperationRejected;

			try
			{
				if (trace_CODE_SECTION_INFO) { traceCodeSectionBegin(thisForm, "onNextRecord"); }
				us$setOperationRejected(false);
				onNextRecord();
				isOperationRejected = us$isOperationRejected();
				if(trace_CODE_SECTION_INFO) { traceCodeSectionEnd(thisForm, "onNextRecord", 
					isOperationRejected); }
			}
			catch(Exception ex)
			{
				isOperationRejected = us$isOperationRejected();
				NXJDataViewScriptException exc = new NXJDataViewScriptException(
					NXJDataView.this, "ON NEXT RECORD", ex, 
					thisForm.getSession().getClientLocale());
				if (trace_CODE_SECTION_INFO) { traceCodeSectionEnd(thisForm, "onNextRecord", exc); }
				throw exc;
			}
						
			if (isOperationRejected)
			{
				return;
			}
						
			

			if (trace_SelectedSet_Info)
			{
				Trace.trace((short) 33, 4,
					"NXJDataView.NEXT_RECORD.run: dv '"
					+ getDataViewName() + "' selected set: positioning to NEXT_RECORD");
			}
			
			// Taken before moving so the mode below reflects the record being left, not the one
			// arrived at.
			final boolean currentRecordStored = isCurrentRecordStored();
			recordAction = "";
			us$positionToRecord(currentRecordNum + 1);
			
			if (!currentRecordStored)
			{
				us$saveSelstMode(6);
			}
			else
			{
				us$saveSelstMode(5);
			}
		}
		
		boolean us$isCommandAllowedForUser()
		{
			return true;
		}
	}

	private final class NEXT_SET_Command extends NXJCommand
	{
		private NEXT_SET_Command()
		{
			super("NEXT_SET", NXJDataView.this, 2, true, 1);
			NXJDataView.this.us$addCommand(this);
		}

        public boolean isActive(int flags)
		{
			return super.isActive(flags)
					&& (currentRecordNum != rowSet.size() || !us$isBrowseComplete());
		}
		
		public void run() throws Exception
		{
			final NXJForm thisForm = containingForm;
			final boolean trace_CODE_SECTION_INFO = NXJContainer.trace_CODE_SECTION_INFO;
			
			boolean isOperationRejected;

			try
			{
				if (trace_CODE_SECTION_INFO) { traceCodeSectionBegin(thisForm, "onNextRecord"); }
				us$setOperationRejected(false);
				onNextRecord();
				isOperationRejected = us$isOperationRejected();
				if(trace_CODE_SECTION_INFO) { traceCodeSectionEnd(thisForm, "onNextRecord", 
					isOperationRejected); }
			}
			catch(Exception ex)
			{
				isOperationRejected = us$isOperationRejected();
				NXJDataViewScriptException exc = new NXJDataViewScriptException(
					NXJDataView.this, "ON NEXT RECORD", ex, 
					thisForm.getSession().getClientLocale());
				if (trace_CODE_SECTION_INFO) { traceCodeSectionEnd(thisForm, "onNextRecord", exc); }
				throw exc;
			}
						
			if (isOperationRejected)
			{
				return;
			}
						
			

			if (trace_SelectedSet_Info)
			{
				Trace.trace((short) 33, 4,
					"NXJDataView.NEXT_SET.run: dv '"
					+ getDataViewName() + "' selected set: positioning to NEXT_SET");
			}
			
			int startRecordNum = currentRecordNum;
			int currentRepeat = occurrences;
			int scrollableRange = getClientRecordCount();
			// listbox repeating areas page by the client record count, starting at a page boundary
			if (scrollableRange > 0 && us$hasListboxRepeatingArea())
			{
				// Same page-boundary rounding as PREVIOUS_SET: with 10 rows per page, record 23
				// rounds to 21 and the next set starts at 31. No upper clamp is applied here.
				startRecordNum = (int) ((startRecordNum - 1) / scrollableRange)
							* scrollableRange + 1;
				currentRepeat = scrollableRange;
			}
			recordAction = "";
			us$positionToRecord(startRecordNum + currentRepeat);
			us$saveSelstMode(5);
		}
		
		boolean us$isCommandAllowedForUser()
		{
			return true;
		}
	}

	private final class LAST_RECORD_Command extends NXJCommand
	{
		private LAST_RECORD_Command()
		{
			super("LAST_RECORD", NXJDataView.this, 2, true, 1);
			NXJDataView.this.us$addCommand(this);
		}
		
        public boolean isActive(int flags)
		{
			return super.isActive(flags)
					&& (currentRecordNum != rowSet.size() || !us$isBrowseComplete());
		}
	
		public void run() throws Exception
		{
			final NXJForm thisForm = containingForm;
			final boolean trace_CODE_SECTION_INFO = NXJContainer.trace_CODE_SECTION_INFO;
						
			boolean isOperationRejected;
			
			try
			{
				if (trace_CODE_SECTION_INFO) { traceCodeSectionBegin(thisForm, "onNextRecord"); }
				us$setOperationRejected(false);
				// LAST_RECORD, like NEXT_SET and NEXT_RECORD, runs the ON NEXT RECORD script.
				onNextRecord();
				isOperationRejected = us$isOperationRejected();
				if(trace_CODE_SECTION_INFO) { traceCodeSectionEnd(thisForm, "onNextRecord", 
					isOperationRejected); }
			}
			catch(Exception ex)
			{
				isOperationRejected = us$isOperationRejected();
				NXJDataViewScriptException exc = new NXJDataViewScriptException(
					NXJDataView.this, "ON NEXT RECORD", ex, 
					thisForm.getSession().getClientLocale());
				if (trace_CODE_SECTION_INFO) { traceCodeSectionEnd(thisForm, "onNextRecord", exc); }
				throw exc;
			}
						
			if (isOperationRejected)
			{
				return;
			}
						

			if (trace_SelectedSet_Info)
			{
				Trace.trace((short) 33, 4,
					"NXJDataView.LAST_RECORD.run: dv '"
					+ getDataViewName() + "' selected set: positioning to LAST_RECORD");
			}
			
			// fetch the rest of the selected set before moving to its end
			while (activeBrowseCursor != null)
			{
				browse();
			}
			recordAction = "";
			// With an empty selected set this asks for record 0.
			us$positionToRecord(rowSet.size());
			
			us$saveSelstMode(5);
		}
		
		boolean us$isCommandAllowedForUser()
		{
			return true;
		}
	}

	private final class CLEAR_TO_ADD_Command extends NXJCommand
	{
		private CLEAR_TO_ADD_Command()
		{
			super("CLEAR_TO_ADD", NXJDataView.this, 3, true, 2);
			NXJDataView.this.us$addCommand(this);
		}

		boolean us$isCommandAllowedForUser()
		{
			final NXJForm form = us$getContainingForm();
			final NXJSession session = form.getSession();
			// The role list is looked up once and cached in commandRoleList for later checks.
			if (commandRoleList == null)
			{
				final NXJSecurityContext securityContext = session.us$getSecurityContext();
				// A null container name is passed when this data view is the form itself.
				final String qualifiedContainerName = getContainingDataView() == form ? null :
									getContainingDataView().getQualifiedContainerName();
				commandRoleList = securityContext.getInteractiveAddRoleList(
										form.getFormName(), qualifiedContainerName);
			}

			return session.us$securityCheck(commandRoleList);
		}

		public boolean isEnabled()
		{
			// addAllowed on the data view overrides whatever the superclass would allow.
			if(!getContainingDataView().addAllowed)
			{
				return false;
			}
			return super.isEnabled();
		}

		public void run() throws Exception
		{
			final NXJForm thisForm = containingForm;
			// Both flags are captured before us$clearToAdd and before isClearToAddInternal is
			// reset, because those steps change the state they are read from.
			boolean is_clearing_DVInternal_document_RecordNum_Count = !inFindMode && !isStored;
			boolean is_not_coming_from_find_or_clear = !isClearToAddInternal;
			// The internal marker lasts for a single run; it is cleared before the script so that
			// a later run counts as a direct request.
			isClearToAddInternal = false;
			us$clearToAdd();
			final boolean trace_CODE_SECTION_INFO = NXJContainer.trace_CODE_SECTION_INFO;
			try
			{
				if (trace_CODE_SECTION_INFO) { traceCodeSectionBegin(thisForm, "onClearToAdd"); }
				// Computed values for non-target fields are filled in before onClearToAdd, so the
				// script sees them.
				us$getComputedValueForNonTargetFields(true);
				onClearToAdd();
				if(trace_CODE_SECTION_INFO) { traceCodeSectionEnd(thisForm, "onClearToAdd"); }
			}
			catch(Exception ex)
			{
				NXJSession session = thisForm.getSession();
				NXJDataViewScriptException exc=new  NXJDataViewScriptException(NXJDataView.this,
					 "ON CLEAR TO ADD", ex, session.getClientLocale());
				if (trace_CODE_SECTION_INFO) { traceCodeSectionEnd(thisForm, "onClearToAdd", exc); }
				throw exc;
			}
			// The focus and option refresh below is skipped when the view was out of find mode and
			// its current record not stored.
			if (!is_clearing_DVInternal_document_RecordNum_Count)
			{
				NullableField firstField = thisForm.getFirstField();
				NullableField currentField = thisForm.getCurrentField();
				// Focus is moved only for a direct clear-to-add; a run started internally by find
				// or clear keeps the current field.
				if (is_not_coming_from_find_or_clear && firstField != null 
												&& currentField != null)
				{
					NullableField field = firstField;
					NullableField nextField;
					// Walks the circular field chain from the first field, wrapping back to it,
					// and stops at the first field owned by this data view; if none is found,
					// nothing changes.
					do
					{
						if(field.getContainingDataView() == NXJDataView.this)
						{
							if(field != currentField)
							{
								thisForm.us$setCurrentField(field);
							}
							else
							{
								// When focus is already on that field, setting it again is skipped
								// and only the current-field event section is fired.
								fireCurrentFieldEventSection();
							}
							break;
						}
						nextField = field.getNextField();
						field = nextField;
					}while(field != firstField);
				}
				Iterator<NullableField> fieldIterator = us$getFieldIterator();
				while (fieldIterator.hasNext())
				{
					NullableField nextField = fieldIterator.next();
					if(nextField.us$hasOptions())
					{
						// Fields with option lists are flagged so their valid values are sent
						// again after the clear.
						nextField.us$setValidValuesChanged(true);
					}
				}
			}
		}
	}
}

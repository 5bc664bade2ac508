package com.torrovo.nxj.mgr;
import com.torrovo.nxj.mgr.dataConnection.NXJDataConnectionException;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetColumnInspector;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetCursor;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetRowIdentifier;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetVariable;
import com.torrovo.nxj.mgr.datatypes.NXJVariable;
import com.torrovo.nxj.mgr.datatypes.NullableField;
import com.torrovo.nxj.mgr.datatypes.NullableVariable;
import com.torrovo.nxj.security.NXJSecurityContext;
import com.torrovo.pub.NameValuePair;
import com.torrovo.util.Trace;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * A data view of a form, bound either to a target connection or to a set
 * of JavaBeans.
 * <p>
 * See also the base class: NXJContainer
 */
public abstract class NXJDataView extends NXJContainer implements DataViewEventListener
{
	/**
	 * The form that contains this data view.
	 */
	private NXJForm containingForm;

	/**
	 * The data view name as known outside this data view.
	 */
	private final String qualifiedDataViewName;

	/**
	 * A List<NameValuePair>, the elements of which contain deferred
	 * mappings of NXJVariable objects to target column names.  If
	 * the name in the NameValuePair is non-null, then it is the target
	 * column name to which the variable should be set.  If the name
	 * member is null, then the variable should not be set to any name.
	 * See the TargetColumnInspector class for details.
	 */
	private List deferredTargetMappings = new LinkedList();

	/**
	 * A List<NXJVariable>, the elements of which are variable objects which
	 * are candidates for binding with target columns.
	 */
	private List candidateTargetVariables = new LinkedList();

	/**
	 * The selected set: the row identifiers of the rows selected by the
	 * NXJDataView.
	 */
	private SelectedSetList rowSet = new InMemorySelectedSet();

	/**
	 * A cursor object which allows stepping through the returned rows
	 * that were the result of a find operation.
	 */
	private NXJTargetCursor activeBrowseCursor;

	/** 
	 * Class scoped flag indicating whether the form is in "find" mode - used
	 * in checking certain operations involving the row set and current
	 * record number.
	 */
	private boolean inFindMode = true;

	/**
	 * Whether the current record is a stored record.
	 */
	private boolean isStored;

	/**
	 * Whether the FIND command is allowed in this data view.
	 */
	private boolean findAllowed = true;

	/**
	 * Class scoped variable set to one of the record action strings,
	 * such as "RECORDS_FOUND" or "NO_RECORDS_FOUND".
	 */
	private String recordAction = "";

	/**
	 * Whether selected set tracing is enabled.
	 */
	private static final boolean trace_SelectedSet_Info = Trace.isTraceEnabled( 
		(short) 33, 4);

	/**
	 * Counter that simulates the record ID number in a target connection, 
	 * used in modes that do not actually have a record ID number.
	 */
	private int rowIDNumber;

	/**
	 * The 'Where' clause of the current restriction.
	 */
	private String sqlWhereClause;

	/**
	 * The binding type for this DataView's data access operations
	 * ("connection" or "class").
	 */
	private String bindingType = "connection";

	/**
	 * Mappers that copy values between JavaBeans and the variables
	 * of this data view.
	 */
	private NXJBeanMapper[] beanMappers;

	/**
	 * The target beans, required when the binding type is "class".
	 */
	private Object[] targetObject;

	/** 
	 * Set while beforeFind is running.
	 */
	private boolean inBeforeFind;

	/**
	 * Maps row numbers as seen by the user to row index values.
	 */
	private ArrayList rowIndexMap = new ArrayList();
	/**
	 * The next rowIndex value to allocate.
	 */
	private int nextRowIndex = 0;

	/**
	 * Sort column.
	 */
	private NullableVariable sortColumn = null;

	/** 
	 * Delays the before record handling while FIND positions to the first
	 * record; it is run after afterFind.
	 */
	private boolean delayBeforeRecord;

	public final NXJCommand FIND = new FIND_Command();

	public final NXJCommand close = new NXJCommand("CLOSE", this,
												3,
												true,
												1) {
		{
			NXJDataView.this.us$addCommand(this);
		}

		public void run() throws Exception {
			NXJSession activeSession = NXJDataView.this.getContainingForm().containingSession;
			activeSession.queueCommand("PREVIOUS_FORM");
		}

		boolean us$isCommandAllowedForUser() {
			return true;
		}
	};

	private final class FIND_Command extends NXJCommand {
		private FIND_Command() {
			super("FIND", NXJDataView.this, 1, true, 1);
			NXJDataView.this.us$addCommand(this);
		}

		/**
		 * Runs beforeFind, the find itself and afterFind; errors are
		 * reported, not rethrown.
		 */
		public void run() throws NXJScriptException, NXJManagerException {
			NXJForm containingForm = NXJDataView.this.containingForm;
			NXJSession containingSession = containingForm.getSession();

		    boolean debugCodeSection =
		        trace_CODE_SECTION_INFO;

			SelectedSetList rowIDs = rowSet;
			try {
			
				sqlWhereClause =  null;

                boolean opRejected;
				try {
		            if (debugCodeSection)
		                traceCodeSectionBegin(containingForm, "beforeFind");
                    us$setOperationRejected(false);
					try {
						inBeforeFind = true;
						beforeFind();
						if ("class".equals(bindingType)) {
							if (targetObject == null) {
								throw new NXJManagerException(ManagerMsg.getMessage(containingSession.us$getLocale(),"TARGET_OBJECT_NOT_SET"));
								}
							}
					} finally {
						inBeforeFind = false;
						}
                
	                opRejected = us$isOperationRejected();
	                if (debugCodeSection)
	                   traceCodeSectionEnd(containingForm, "beforeFind", opRejected);
                
	                /** Captures the behavior that if the beforeFind for the Datawiew was rejected, we dont transfer control to the beforeFind of the box
	                 */
	                if (!opRejected) {
						Iterator it = us$getContainerIterator();	// not called by a Box level beforeFind, so we need to traverse.
						while (it.hasNext()) {
							NXJContainer container = (NXJContainer)it.next();
							if (container instanceof NXJBox) {
								((NXJBox)container).beforeFind();
	                            }
	                        }
	                     }
				} catch (Exception e) {
	                us$isOperationRejected();
	        	    NXJDataViewScriptException nxj = new NXJDataViewScriptException(NXJDataView.this, "BEFORE FIND", e, containingSession.getClientLocale());
		            // Reported as a script error, so the FIND run stops here and the outer catch
		            // turns it into a system error report; afterFind still runs in the finally
		            // block.
		            if (debugCodeSection)
		                traceCodeSectionEnd(containingForm, "beforeFind", nxj);                
	                throw nxj;
	                }
	            // A rejection by the data view's beforeFind skips the box beforeFind calls and the
	            // whole find, but the finally block still runs afterFind for this data view and
	            // its boxes.
	            if (opRejected) {
	               return;
	               }
				containingSession.us$setStatus(0);

				if (!findAllowed) {
					throw NXJSession.us$createNXJManagerException(containingSession, -21, 
						containingSession.us$getMessage("FIND_NOT_ALLOWED_IN_DATA_VIEW",new Object[]{qualifiedDataViewName}));
				}

				if (!containingSession.isAppFindAllowed()) {
	                throw NXJSession.us$createNXJManagerException(containingSession, -21, 
	    					containingSession.us$getMessage("FIND_NOT_ALLOWED_IN_APP"));
		         	}

		        if (trace_SelectedSet_Info)
	    	        Trace.trace((short) 33, 4, "NXJDataView.FIND.run: dv '" + 
	        			getDataViewName() + "' selected set: clearing (for find)");
				// The selected set, the row index map and both counters are reset together, so row
				// numbers restart at one for the new result set.
				rowIDs.clear();
				rowIndexMap.clear();
				rowIDNumber = 0;
				nextRowIndex = 0;
				
				// The selected set mode is saved before find() so that browse() fills the set
				// under mode 4.
				us$saveSelstMode(4);
				try {

				    // set this before browse.
					activeBrowseCursor = find();
				
				} catch (NXJDataConnectionException nxj) {
					NXJDataViewTargetException qq = NXJDataViewTargetException.create(NXJDataView.this,"FIND", nxj);
					Trace.trace((short) 23, 1,
						"NXJDataView.FIND.run: FIND hit exception", qq);
					throw qq;
				}
				
				// setup the FIND record set as a selset.
				browse();
				// Leaving find mode and positioning to record 1 happen only when at least one row
				// was found; with no rows the data view stays in find mode and only the record
				// action changes.
				if (rowIDs.size() > 0) {
					inFindMode = false;
					isStored = true;
					recordAction = "RECORDS_FOUND";
					// Positioning to record 1 would normally run the before record handling; this
					// flag holds it back until afterFind has run, and the finally block clears it
					// again.
					delayBeforeRecord = true;
					us$positionToRecord(1);
				} else {
					recordAction = "NO_RECORDS_FOUND";
				}
			} catch (Exception e) { // never rethrow to caller 
				containingSession.us$reportSystemError(e);
				return;
			} finally {
				// The flag is cleared before afterFind so that doBeforeRecord below is not held
				// back.
				delayBeforeRecord = false;
				try {
		            if (debugCodeSection)
		               traceCodeSectionBegin(containingForm, "afterFind");
					afterFind();
		            if (debugCodeSection)
		               traceCodeSectionEnd(containingForm, "afterFind");
							Iterator it = us$getContainerIterator();	// not called by a Box level afterFind, so we need to traverse.
							while (it.hasNext()) {
								NXJContainer container = (NXJContainer)it.next();
								if (container instanceof NXJBox) {
									((NXJBox)container).afterFind();
									}
								}
					} catch (Exception e) {
        	            NXJDataViewScriptException nxj = 
    	                    new NXJDataViewScriptException(NXJDataView.this, "AFTER FIND", e, 				
								containingSession.getClientLocale());
	                    if (debugCodeSection)
			               traceCodeSectionEnd(containingForm, "afterFind", nxj); 
						containingSession.us$reportSystemError(nxj);
						}
				// The before record handling delayed during positioning runs here, after
				// afterFind, and only when rows were found.
				if (rowIDs.size() > 0){
					doBeforeRecord(containingForm);
                   }

				// The current field event fires only when the find left find mode, that is when
				// rows were found.
				if (!inFindMode) 
					fireCurrentFieldEventSection();
			}
		}
		public boolean isEnabled() {
			// The FIND command is disabled whenever this data view does not allow find, whatever
			// the base class decides.
			if (!getContainingDataView().findAllowed) {
				return false;
			}
			return super.isEnabled();
		}
	}

	/*
	   Command that clears the data view and puts it into find mode;
	   its users are checked against the roles of the FIND command.
	 */

	private final class CLEAR_TO_FIND_Command extends NXJCommand {
		private CLEAR_TO_FIND_Command() {
			super("CLEAR_TO_FIND", NXJDataView.this, 3, true, 2);
			NXJDataView.this.us$addCommand(this);
		}
		
		boolean us$isCommandAllowedForUser() {
			NXJForm containingForm = us$getContainingForm();
			NXJSession containingSession = containingForm.getSession();
			// obtain (and cache) list of role groups that can execute this command
			if (commandRoleList == null) {
				NXJSecurityContext securityContext = containingSession.us$getSecurityContext();		
				// A form that is its own data view passes a null container name to the security
				// lookup.
				String containerName = (getContainingDataView() == containingForm) ? 
					null : getContainingDataView().getQualifiedContainerName();
				commandRoleList = securityContext.getCommandRoleList(containingForm.getFormName(),containerName,NXJDataView.this.FIND.getCommandName());
			}
			return containingSession.us$securityCheck(commandRoleList);
		}

		public void run() throws Exception {

			NXJForm containingForm = NXJDataView.this.containingForm;
			NXJSession containingSession = containingForm.getSession();

			Trace.trace((short) 33, 4, "NXJDataView.initializeDataViewTarget: dv '" + 
				getDataViewName() + "'in c2f this.findAllowed = " + findAllowed + " session.isAppFind " + containingSession.isAppFindAllowed());

			// These are the same data view and application checks that FIND makes, so clearing to
			// find fails whenever FIND would.
			if (!findAllowed) {
				throw NXJSession.us$createNXJManagerException(containingSession, -21, 
					containingSession.us$getMessage("FIND_NOT_ALLOWED_IN_DATA_VIEW",new Object[]{qualifiedDataViewName}));
			}

			if (!containingSession.isAppFindAllowed()) {
                throw NXJSession.us$createNXJManagerException(containingSession, -21, 
		        containingSession.us$getMessage("FIND_NOT_ALLOWED_IN_APP"));
	         	}
			Trace.trace((short) 33, 4, "NXJDataView.initializeDataViewTarget: dv '" + 
				getDataViewName() + "'after cf2 checks");

		    boolean debugCodeSection =
		        trace_CODE_SECTION_INFO;
             
            boolean opRejected;
			try {
		        if (debugCodeSection)
		               traceCodeSectionBegin(containingForm, "onClearToFind");                               
                    us$setOperationRejected(false);
					onClearToFind();
					opRejected = us$isOperationRejected();
		        if (debugCodeSection)
                   traceCodeSectionEnd(containingForm, "onClearToFind", opRejected);
            } catch (Exception e) {
               us$isOperationRejected();
         	    NXJDataViewScriptException nxj = new NXJDataViewScriptException(NXJDataView.this, "ON CLEAR TO FIND", e, containingSession.getClientLocale());
	            if (debugCodeSection)
	                traceCodeSectionEnd(containingForm, "onClearToFind", nxj);                
                throw nxj;
               }
            // A rejected onClearToFind leaves the sort column and the find mode as they were.
            if (opRejected) {
               return;
               }
			// The sort column is cleared before entering find mode, so the next find starts
			// unsorted.
			sortColumn = null;
			setFindMode(true);

			}	// method run
			
		}	// class

	private final class CLEAR_FIELD_Command extends NXJCommand {
		private CLEAR_FIELD_Command() {
			super("CLEAR_FIELD", NXJDataView.this, 3, true, 1);
			NXJDataView.this.us$addCommand(this);
		}

		public void run() throws NXJScriptException, NXJManagerException {
		}

		boolean us$isCommandAllowedForUser() {
			return true;
		}
	}

	private final class CALL_FORM_Command extends NXJCommand {
		private CALL_FORM_Command() {
			super("CALL_FORM", NXJDataView.this, 3, true, 1);
			NXJDataView.this.us$addCommand(this);
		}

		public void run() throws NXJScriptException, NXJManagerException {
			String formName = getContainingDataView().us$getCallFormName();
			String formParms = getContainingDataView().us$getCallFormParameters();
			// A null or empty call form name is an error, raised before the session is touched.
			if ((formName == null) || (formName.length() == 0)) {
				throw new NXJManagerException("call form is not defined");
			}

			// change syntax for permitting form names from "executable model" name
			// to "Java class name"
			formName = formName.replace('/', '.');		

			NXJForm containingForm = getContainingForm();
			NXJSession containingSession = containingForm.getSession();
			containingSession.us$callForm(formName, formParms);
		}

		boolean us$isCommandAllowedForUser() {
			return true;
		}
	
	}
	
	/**
	 * An iterator over the fields in a symbol table map.
	 */
	public final class FieldIterator implements Iterator {
		/** The iterator over the symbol table. */
		private Iterator symbolTableIterator;
		/** The next field object */
		private NullableField nextField;

		private FieldIterator() {
			// Only the constructor that takes a symbol table map may be used.
			throw new IllegalStateException();
		}

		private FieldIterator(Map symtabMap) {
			this.symbolTableIterator = symtabMap.entrySet().iterator();
		}

		/**
		 * Advance to the next field.
		 * @return Field pointer, or null if not found.
		 */
		private NullableField locateNextField() {
			Iterator iterator = symbolTableIterator;
			while (iterator.hasNext()) {
				Object value = ((Map.Entry)iterator.next()).getValue();
				// Symbol table entries that are not fields are skipped, so the iterator returns
				// fields only.
				if (value instanceof NullableField) {
					return (NullableField)value;
				}
			}

			return null;
		}

		// implement Iterator interface

		/**
		 * Checks whether another field is available.
		 * @return True if there is one.
		 */
		public boolean hasNext() {
			if (nextField != null) {
				return true;
			} else {
				// The field found here is held until next() returns it, so calling hasNext() twice
				// does not skip a field.
				nextField = locateNextField();
				return nextField != null;
			}
		}
	    
		/**
		 * @return Object reference of the next field. Should call hasNext() first to check if there is more items.
		 */
		public Object next() throws NoSuchElementException {
			Object value = nextField;
			if (value != null) {
				nextField = null;
			} else {
				// next() also works without a prior hasNext() call and throws
				// NoSuchElementException when no field is left.
				value = locateNextField();
				if (value == null) {
					throw new NoSuchElementException();
				}
			}

			return value;
		}

		/**
		 * @return Type safe next field.
		 */
		public NullableField nextField() {
			return (NullableField)next();
		}

		/**
		 * Remove operation not supported operation.
		 * @exception UnsupportedOperationException not supported operation.
		 */
		public void remove() throws UnsupportedOperationException {
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * A NXJTargetColumnInspector used to inspect a result set during a
	 * find operation and create the list of target variables.
	 * <p>
	 * The list is built during the inspection of the column names
	 * returned in the resultset, rather than through analysis of the
	 * select statement and projection in the data view.
	 */
	private final class TargetColumnInspector implements NXJTargetColumnInspector {
		/**
		 * Accumulates the list of NXJVariable objects matched to
		 * resultset columns.
		 */
		private ArrayList targetVarList;
		/**
		 * Accumulates the target variables of primary key columns.
		 */
		private ArrayList primaryKeyList;
		/**
		 * A map keyed by target column name containing the
		 * candidate variables for target columns.  This map is filled
		 * upon construction, and then the explicit name bindings are
		 * validated and populate it.
		 */
		private Map targetMap;
		/**
		 * Constructor captures the candidate target list.
		 */
		private TargetColumnInspector() {
			targetMap = new LinkedHashMap();
			targetVarList = new ArrayList();
			primaryKeyList = new ArrayList();

			Iterator i = candidateTargetVariables.iterator();
			for (;;) {
				if (!i.hasNext()) {
					break;
				}
				NXJVariable curVar = (NXJVariable)i.next();
				// Only candidates that name a target column go into the map; the others can be
				// bound only through a deferred mapping.
				String targetColumnName = curVar.us$getCandidateTargetColumnName();
				if (targetColumnName != null) {
					targetMap.put(targetColumnName, curVar);
					}	// if variable to be bound by name
				}	// while candidateTargetVariables has more

			// now process the deferred mappings, checking whether each
			// variable references a multi-valued (array) variable, and
			// binding each variable as specified
			boolean trace = Trace.isTraceEnabled((short) 23, 8);
			String allDataViewColRef;
			// In a data view other than the form, the source names of deferred mappings are
			// qualified as "container:name" before the symbol lookup.
			if (NXJDataView.this instanceof NXJForm)
				allDataViewColRef = null;
			else
				allDataViewColRef = getQualifiedContainerName() + ":";
			for (i = deferredTargetMappings.iterator(); i.hasNext(); ) {
				NameValuePair curMapping = (NameValuePair)i.next();
				String dstName = curMapping.getName();
				String srcName = curMapping.getValue();
				if (allDataViewColRef != null) {
					srcName = allDataViewColRef + srcName;
					}
				NullableVariable var = findSymbol(srcName);
				String rejectReason;
				if (var == null)
					rejectReason = "variable not found";
				else
					if (!var.isMultiValued())
						rejectReason = "variable is not multi-valued";
					else {
						rejectReason = "variable bound";
						// add the variable to the target map
						if (dstName == null) {
							// unbind a previously bound variable from the datasource
							for (Iterator j = targetMap.entrySet().iterator(); ; ) {
								if (!j.hasNext())
									break;
								Map.Entry x = (Map.Entry)j.next();
								if (x.getValue() == var) {
									targetMap.remove(x.getKey());
									break;
									}
								}
							}
						else 
							targetMap.put(dstName, var);
						}
				if (trace)
					Trace.trace((short) 23, 8, 
						"NXJDataView.TargetColumnInspector.<init>: deferred binding of '" + 
							srcName + "' to '" + dstName + "': " + rejectReason);
				}	// for i
			}	// <init>

		public NXJTargetVariable inspectColumn(
			String columnName,
			String typeName,
			short colsize,
			int sqlType,
			int scale,
			boolean primaryKey,
			boolean matchCase) {

			NXJVariable varPtr;

			String rejectReason;
			// With matchCase set, the lowercase name is tried first, then the uppercase name, then
			// the name exactly as given; otherwise only the exact name is tried.
			if (matchCase) {
				varPtr = findTargetVariable(targetMap, columnName.toLowerCase());
				if ((varPtr == null))
					varPtr = findTargetVariable(targetMap, columnName.toUpperCase());
					
				if ((varPtr == null))
					varPtr = findTargetVariable(targetMap, columnName);
			} else {
				varPtr = findTargetVariable(targetMap, columnName);
				}
			
			if (varPtr == null)
				rejectReason = "no such variable";
			else {
				// BFILE columns are rejected as targets.
				 if ((sqlType==java.sql.Types.BLOB || sqlType==java.sql.Types.OTHER) && "BFILE".equals(typeName)) {
					varPtr = null;
					rejectReason = "Unsupported type: BFILE";
				} else if (!varPtr.us$linkToTargetColumn(columnName, 
					typeName, colsize, sqlType, scale, primaryKey)) {
					varPtr = null;
					rejectReason = "link failed";
				} else {
					rejectReason = null;
				}
			}

			// A rejected column gets null back and goes into neither list; an accepted primary key
			// column goes into both lists.
			if (varPtr == null) {
				if (Trace.isTraceEnabled((short) 23, 4)) {
					Trace.trace((short) 23, 4, 
						"NXJDataView.TargetColumnInspector.inspectColumn: rejecting column '" + 
						columnName + "' as a target; reason: " + rejectReason);
					}
				}
			else {
				if (Trace.isTraceEnabled((short) 23, 4)) {
					Trace.trace((short) 23, 4, 
						"NXJDataView.TargetColumnInspector.inspectColumn: accepting column '" + 
						columnName + "' as a target; var is " + 
						varPtr.getClass().getName() + "@" + System.identityHashCode(varPtr));
					}
				if (primaryKey)
					primaryKeyList.add(varPtr);
				targetVarList.add(varPtr);
				}
			
			return varPtr;
			}	// method inspectColumn

		public NXJVariable[] getTargetVariableList() {
			ArrayList arrayList = targetVarList;
			return (NXJVariable[])arrayList.toArray(new NXJVariable[arrayList.size()]);
			}	// method

		public NXJVariable[] getPrimaryKeyTargetList() {
			ArrayList primaryKeys = primaryKeyList;
			int len = primaryKeyList.size();
			// Returns null, not an empty array, when no primary key column was accepted.
			if (len == 0) {
				return null;
				}
			NXJVariable[] primaryKeyTargetList= new NXJVariable[len];
			return (NXJVariable[])primaryKeys.toArray(primaryKeyTargetList);
			}	// method
		}	// class TargetColumnInspector

    /**
     * A trivial wrapper class providing a Serializable NXJTargetRowIdentifier for
     * the SOACursor returned rows. This class wraps a single row bean.
     */    
    public final class SOARowId implements NXJTargetRowIdentifier, Serializable {
        private Object bean;
        private SOARowId(Object bean) {
            this.bean = bean;
        }
        
        /**
         * Access the row (bean) principally intended as a utility for callers who are
         * aware of the SOA case and therefore need to be able to access the bean which is otherwise
         * well buried inside the NXJDataView, exposed only as an opaque NXJTargetRowIdentifier.
         */
        public Object getBean() {
            return bean;
        }
    }

    /** 
     * A virtual cursor for managing SOA (Service Oriented Architecture) rows
     * returned by a find operation.  
     */
    public final class SOACursor implements NXJTargetCursor {
        private Object[] beans;
        private int currentRow;
        private SOACursor(Object[] beans) {
            this.beans = beans;
            // Starts before the first bean, so the first fetchNextRow() returns beans[0].
            currentRow = -1;
        }
            
        public boolean hasNextRow() throws NXJDataConnectionException {
            // Returns false after close() or when no beans were given.
            return beans!=null && (currentRow < beans.length-1);
        }
          
        public NXJTargetRowIdentifier fetchNextRow() throws NXJDataConnectionException {
            // Copies the bean into the data view's variables through the bean mappers, so the
            // fetched row becomes the current variable values.
            Object bean = beans[++currentRow];
            NXJBeanMapper.copyBeanToVariables(bean, beanMappers);
            return new SOARowId(bean);
        }
        
        
        public void close() throws NXJDataConnectionException {
            // After close, hasNextRow() returns false.
            beans = null;
        }
    }	

}

/*
 * Acts as the top-level dataview of a screen: it keeps its dataviews in dataSets (the form itself
 * first), links fields into a traversal chain, and runs the per-form, per-box and per-field script
 * hooks in a fixed order. The order is us$addDataSet calls, then us$activateForm, then
 * us$initForm, and only then commands. us$activateForm builds the chain and picks the first field,
 * and us$initForm runs the before-form hooks, starts the master dataviews and focuses the first
 * field. Field changes go through us$changeCurrentField, which fires afterField, onLeave and
 * beforeField. An edit on the current field is tracked by a saved Register between
 * us$beginEditOnCurrentField and us$endEditOnCurrentField. Commands are anonymous NXJCommand
 * fields that register themselves; the navigation and compose commands queue forms and follow-up
 * commands on the session, passing the document id to the next form through currentNotesId.
 */
package com.torrovo.nxj.mgr;

import com.torrovo.nxj.mgr.dataConnection.NXJDataConnectionException;
import com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcDataConnection;
import com.torrovo.nxj.mgr.datatypes.NXJCommandParameter;
import com.torrovo.nxj.mgr.datatypes.NXJControl;
import com.torrovo.nxj.mgr.datatypes.NXJFileChooserImpl;
import com.torrovo.nxj.mgr.datatypes.NXJSearchRange;
import com.torrovo.nxj.mgr.datatypes.Nullable;
import com.torrovo.nxj.mgr.datatypes.NullableField;
import com.torrovo.nxj.mgr.datatypes.NullableVariable;
import com.torrovo.nxj.mgr.datatypes.Register;
import com.torrovo.nxj.mgr.datatypes.RegisterPool;
import com.torrovo.nxj.mgr.notes.NotesDatabase;
import com.torrovo.nxj.model.DataViewTraversalInfo;
import com.torrovo.nxj.model.FieldOrder;
import com.torrovo.nxj.model.FormTraversalInfo;
import com.torrovo.util.Debug;
import com.torrovo.util.Trace;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

/**
 * <p>Definition of a Form for the NXJ API.</p>
 * 
 */
public class NXJForm extends NXJDataView
                     implements FormEventListener, NXJCommandParameter
{
  // Back-end properties

  private NXJForm        previousForm;
  //Only Container that can contain Dataviews + self (Form itself is also a Dataview)
  private NXJDataView[]  dataSets;
  /**
   * Final and set to true in the three-argument constructor, which every usable constructor
   * reaches; it is read only through us$isClickOnFieldAllowed.
   */
  private final boolean  clickOnFieldAllowed;             //web layout detail
  /**
   * Head of the field traversal chain. us$activateForm sets it to the field of the first
   * FieldOrder entry, setFirstField can replace it, and us$initForm makes it the current field.
   */
  private NullableField firstField;
  /**
   * Field that currently has focus. It changes through us$changeCurrentField, is reset to
   * firstField in us$initForm, and is set to null when a traversal finds no enabled field.
   */
  private NullableField currentField;
  /**
   * Target of the next forward traversal. Each us$changeCurrentField resets it to the new field's
   * next field, and setCurrentNextField can redirect it before NEXT_FIELD runs.
   */
  private NullableField currentNextField;
  /**
   * The field that was current before the most recent us$changeCurrentField; it is null until the
   * first change.
   */
  private NullableField previousField;
  private boolean        inZoomMode;
  /**
   * Plain storage that this class never reads itself; us$getWindowSyncNumber and
   * us$setWindowSyncNumber are its only accessors.
   */
  private int            windowSyncNumber;           //Web UI application state
  private boolean        nextFormAvailable;
  private boolean        autoCommit;
  private boolean        stopWithoutFields;
  private NXJZoomReturnExpressions zoomReturnExpressions;
  /**
   * Value of the current field when its edit began. A non-null value means an edit is in progress;
   * the register is freed and cleared when the edit ends, is reset, or when the current field
   * changes.
   */
  private Register       currentFieldInitialValue;
  /**
   * Maps a control name to a map of property name to value. setNXJControlProperty creates it
   * lazily, and us$getLayoutControlProperties hands it out and resets it.
   */
  private Map            layoutControlMap;

  /**
   * Direction flags for us$traverseToEnabledField: true follows currentNextField forward, false
   * follows the current field's traversal-order previous link.
   */
  static final boolean TraversalDirection_NEXT     = true;
  private static final boolean TraversalDirection_PREVIOUS = false;

  /**
   * Shared by every traversal's TreeSet of visited fields, so set membership is decided by this
   * comparator's order and not by equals.
   */
  private static final Comparator fieldObjectComparator = new FieldObjectComparator();

  /**
   * Orders fields by identity, with null first.
   */
  private static final class FieldObjectComparator implements Comparator {
    /**
     * A null field sorts before any field, and two nulls compare equal. Non-null fields are
     * ordered by System.identityHashCode. For example, hash codes 10 and 25 give -1.
     */
    public int compare(Object obj1, Object obj2) {
      NullableField f1 = (NullableField) obj1;
      NullableField f2 = (NullableField) obj2;
      if (f1 == null) {
        return f2 == null ? 0 : -1;
      }else{
        if (f2 == null) {
          return 1;
        }else{
          int nn1 = System.identityHashCode(f1);
          int nn2 = System.identityHashCode(f2);
          return (nn1 < nn2) ? -1 : ((nn1 > nn2) ? 1 : 0);
        }
      }
    }
  }


  /**
   * The "Continue" form navigation action.
   */
  public final static int NextFormAction_CONTINUE = 0;

  /**
   * The "Start New" form navigation action.
   */
  public final static int NextFormAction_START = 1;

  /**
   * The "Back To" form navigation action.
   */
  public final static int NextFormAction_BACK_TO = 2;

  /**
   * The "Exit" form navigation action.
   */
  public final static int NextFormAction_EXIT = 3;


  /**
   * Evaluated once when the class loads, so the debug traces guarded by this flag stay on or off
   * for the life of the class.
   */
  private final static boolean trace_AMGR_DEBUG = Trace.isTraceEnabled((short) 23, 8);
  /**
   * Set to true in us$initForm once the before-form hooks have run and the master dataviews have
   * been started, before the first beforeField; read through us$isBeforeFormComplete.
   */
  private boolean beforeFormComplete = false;
  /**
   * Set to true at the very start of us$initForm, before any hook runs.
   */
  private boolean fieldInitComplete = false;
  /**
   * Document id that this form hands to the next form, which reads it through
   * previousForm.getNotesId(). It is set from the startup property in us$activateForm, by
   * us$compose, by us$viewLotusForm and by getOrCreateNotesId.
   */
  private String currentNotesId;

  /**
   * Sets true if the Form is a Compose Form. Compose forms are not
   * set up for finding by notesId.
   */
  boolean isComposeForm;

  /**
   * Set by us$compose to the composed form name after its first dot. The composed form reads it
   * through getComposedFormName in us$initLotusForm.
   */
  private String lotusFormName;
  private String fyiMessage;
  private Object doubleClickCommandParameter;
  private String title;
  /**
   * Only the public setWindowTitle sets this flag, and nothing here clears it, so
   * us$getWindowTitle reports a title only once user code has set one.
   */
  private boolean titleChanged = false;
  /**
   * Holds the internal blob dataview built in us$activateForm; it stays null unless the connection
   * reports blob support.
   */
  private NXJBlob nxjBlobDV = null;
  
  //Command Upload attribute
  /**
   * Commands with disabled file upload
   */
  private HashSet uploadDisabledCommands;

  /**
   * Temporary newForm flag
   */
  private boolean isNewForm = true;

  /**
   * DO NOT USE! Always throws an IllegalStateException.
   */
  public NXJForm() throws Exception { throw new IllegalStateException(); }

  /**
   * @param formName
   * @param containingSession
   * @param previousForm
   */
  public NXJForm(String formName, NXJSession containingSession, NXJForm previousForm) {
    // Field initializers of this class, including every command that registers itself, run after
    // this super call and before the assignments below. The commands are therefore registered
    // while containingSession is still null.
    super(formName, null);
    this.containingSession = containingSession;
    this.previousForm = previousForm;
    clickOnFieldAllowed = true;
    // Runs before any subclass field initializers, so an override of this empty hook cannot rely
    // on fields declared in the subclass.
    initLibraries();
  }

/**
 * @param formName
 * @param containingSession
 * @param previousForm
 * @param connectionName
 * @param targetTableName
 */
public  NXJForm(String formName, NXJSession containingSession, NXJForm previousForm,
                String connectionName,String targetTableName) {
  // Delegates to the three-argument constructor first, so connection name and target table are
  // applied to a fully initialized form.
  this(formName,containingSession,previousForm);
  us$setConnectionName(connectionName);
  us$setTargetTableName(targetTableName);
}

  /**
   * The session this form belongs to.
   */
  protected NXJSession containingSession;  

final NXJSession us$getContainingSession() {
  return this.containingSession;
}
  
  public NXJZoomReturnExpressions getZoomReturnExpressions() {
    return zoomReturnExpressions;
  }

  public NXJZoomReturnExpressions setZoomReturnExpressions(NXJZoomReturnExpressions exprs) {
    zoomReturnExpressions = exprs;
    return exprs;
  }

  /**
   * Prefers the zoom return expressions when they are set; otherwise the primary key values of the
   * current record are returned to the zooming form.
   */
  Register[] us$evaluateZoomReturnExpressions() throws Exception {
    Register[] rtns = null;
    if( zoomReturnExpressions != null) {
      rtns = zoomReturnExpressions.evaluate();
    } else {
      rtns = this.us$getPrimaryKeyValuesForCurrentRecord();
    }
    return rtns;
  }

  public void setFyiMessage(String fyiMessage) {
    this.fyiMessage = fyiMessage;
  }
  
   String us$getFyiMessage(){
    return fyiMessage;
  }

  /**
   * Appends by copying into a new array one element longer. For example, a length-2 array becomes
   * length 3 with dataView at index 2. us$getNamedDataViews asserts that index 0 is the form
   * itself, so the form must be added first.
   */
  final void us$addDataSet(NXJDataView dataView) {
    final NXJDataView[] oldDataSets = this.dataSets;
    NXJDataView[] newDataSets;
    int index;
    if (oldDataSets == null) {
      newDataSets = new NXJDataView[1];
      index = 0;
    } else {
      index = oldDataSets.length;
      newDataSets = new NXJDataView[index + 1];
      System.arraycopy(oldDataSets, 0, newDataSets, 0, index);
    }
    newDataSets[index] = dataView;
    this.dataSets = newDataSets;
  }

/**
 * Precondition: dataSets is non-null, because every dataview is initialized before anything else.
 * Any layout name that cannot be resolved aborts activation with a LAYOUT_SCRIPT_MISMATCH
 * exception.
 */
protected void us$activateForm(FormTraversalInfo info, String connectionName) throws NXJManagerException {
  final NXJSession session = this.containingSession;
  final NXJDataView[] dataViews = this.dataSets;
  FieldOrder[] fieldOrder;
  NullableField field;

  // A null connection name keeps the connection that was set at construction.
  if(connectionName != null) {
    this.us$setConnectionName(connectionName);
  }

  // prime the window title
  us$setWindowTitle(info.getTitle());

  // Every dataview, the form included, gets its target initialized before the blob check below
  // reads getTargetTable().
  for (int i = 0; i < dataViews.length; i++) {
    dataViews[i].initializeDataViewTarget();
  }

	  // Set up the internal NXJBlob dataview when the connection provides one
	  if(("connection".equals(getBindingType()))
	  	&& (us$findVariable("notesId") != null) && (getTargetTable() != null)
		&& (getTargetTable().indexOf("NXJBlobs") == -1)) {
		// Reached only for a connection-bound form that has a notesId variable and a target table
		// whose name does not contain "NXJBlobs". A NXJDataConnectionException leaves nxjBlobDV
		// null and activation continues.
		try {
	  	  JdbcDataConnection connRefr = (JdbcDataConnection)getConnection();
		  if(connRefr != null && connRefr.hasNXJBlobs()) {
		  	  // The blob dataview is a detail of this form: finds match its notesId column against
		  	  // the form's notesId, and adds copy that id into new rows.
		  	  NXJBlob nxjBlobInstance = new NXJBlob(this);
			  nxjBlobInstance.us$setMasterDataView(this);
			  NXJMasterRelationshipExpression[] findRet = this.us$getNXJBlobs_FindExpressions(); 
			  nxjBlobInstance.us$setMasterRelationshipCriteria(findRet);
			  NXJMasterAddExpression[] addRet = this.us$getNXJBlobs_AddExpressions();
			  nxjBlobInstance.us$setMasterRelationshipAddExpr(addRet);
		        nxjBlobInstance.initializeDataViewTarget();
		        nxjBlobDV = nxjBlobInstance;
		  }
		} catch (NXJDataConnectionException ex) {
		}
	  }

  // Applies the repeating-area kind and occurrence count from the layout to each named dataview; a
  // name that matches no dataview throws NO_SUCH_CONTAINER.
  final DataViewTraversalInfo[] dataViewTraversalInfo = info.getDataViewTraversalInfo();
  for (int i = 0, l = dataViewTraversalInfo.length; i < l; i++) {
    final DataViewTraversalInfo dvti = dataViewTraversalInfo[i];
    final String dataViewInstanceName = dvti.getDataViewName();
    final NXJDataView dataView = us$getDataView(dataViewInstanceName);
    if( dataView == null ) {
      final NXJManagerException exception
          = new NXJManagerException(session.us$getMessage("LAYOUT_SCRIPT_MISMATCH")+" ; "+
              session.us$getMessage("NO_SUCH_CONTAINER", new Object[] {
                dataViewInstanceName, getFormName()
              }), null, session.us$getLocale());
      throw exception;
    }
    if( dataView != null) {
      dataView.us$setRepeatingAreaKind( dvti.getRepeatingAreaKind() );
      dataView.us$setOccurrences( dvti.getRepeatingAreaOccurrences() );
    }
  }
  // end i loop :: for all Dataview

  fieldOrder = info.getFieldTraversalInfo();
  // Each entry links a field forward to its next field and the next field back to it, giving a
  // two-way chain. For example, entries A→B, B→C, C→A set A.next=B and B.prev=A and close the
  // loop. An unknown field or next field throws.
  for (int i = 0; i < fieldOrder.length; i++) {
    final FieldOrder fo = fieldOrder[i];
    final String fieldDataViewName = fo.getFieldDataViewName();
    final String fieldName = fo.getFieldName();
    field = this.us$findField(fieldDataViewName, fieldName);
    if (field == null) {
      NXJManagerException exception =
        new NXJManagerException(session.us$getMessage("LAYOUT_SCRIPT_MISMATCH")+"; "+
           session.us$getMessage("UNRECOGNIZED_FIELD")+" " +
           fieldDataViewName + "." + fieldName, null, session.us$getLocale());
      Trace.trace((short) 23, 8, "NXJForm.us$activateForm: unrecognized field in traversal info", exception);
      throw exception;
    }
    final String nextFieldDataViewName = fo.getNextFieldDataViewName();
    final String nextFieldName = fo.getNextFieldName();
    final NullableField nextField = us$findField(nextFieldDataViewName, nextFieldName);
    if (nextField == null) {
      final NXJManagerException exception
        = new NXJManagerException(session.us$getMessage("LAYOUT_SCRIPT_MISMATCH")+"; "+
            session.us$getMessage("UNRECOGNIZED_NEXT_FIELD", new Object[] {
                nextFieldDataViewName, nextFieldName, fieldDataViewName, fieldName
              }), null, session.us$getLocale());
      Trace.trace((short) 23, 8, "NXJForm.us$activateForm: unrecognized next field in traversal info", exception);
      throw exception;
    }
    if( trace_AMGR_DEBUG ) {
      Trace.trace((short) 23, 8,
        "NXJForm.us$activateForm: Field Traversal from '"+
         fieldDataViewName+"':'"+fieldName+"'"+
         " ("+fo.getVisualFieldType()+")"+
         " to '"+nextFieldDataViewName+"':'"+nextFieldName+"'");
    }
    // Only the first entry's field becomes firstField, whatever later entries contain.
    if (i == 0) {
      firstField = field;
    }
    field.setNextField(nextField);
    field.us$setVisualFieldType(fo.getVisualFieldType());

    nextField.us$setTraversalOrderPreviousField(field);
  }

  // Sets the starting position without running beforeField; us$initForm decides later whether that
  // hook runs or a traversal happens.
  if (this.firstField != null) {
    this.currentField = firstField;
    this.currentNextField = firstField.getNextField();
  }

  // A notesId startup property on the entry form opens that document for find
  {
    // Applies only to the entry form (no previous form) and only to a non-empty "notesId" startup
    // property. The value is loaded into the notesId variable of the current field's dataview and
    // kept as currentNotesId.
    Properties startupProps = session.getStartupProperties();
    if (startupProps != null) {
      if (previousForm == null) {
        String attrValue = startupProps.getProperty("notesId");
        if ((attrValue != null) && (!"".equals(attrValue))) {
          NullableVariable notesId;
          notesId = currentField.getContainingDataView().us$findVariableEx("notesId");
          if(notesId != null) {
            currentNotesId = attrValue;
            
            RegisterPool rpool = session.us$getRegisterPool();
            Register rval = rpool.allocateRegister().load(attrValue);
            notesId.assign(rval);
            
            // With an explicit connection name, the form finds automatically and does not start in
            // add mode.
            if(connectionName  != null) {
              setAutoFind(true);
              setStartInAddMode(false);
            }
            // INIT_LOTUS_FORM_FOR_FIND runs immediately, making the fields updateable and setting
            // the notesId search range, while the hide-when refresh is only queued. Any failure is
            // rethrown as a NXJManagerException.
            try {
              INIT_LOTUS_FORM_FOR_FIND.run();
              session.queueCommand(REFRESHHIDEFORMULAS, "noRefresh");
            } catch (Exception ex) {
              throw new NXJManagerException("INIT_LOTUS_FORM_FOR_FIND", ex, session.us$getLocale());
            }
          }
        }
      }
    }
  }

}

  /**
   * Runs once after us$activateForm. Script errors from Initialize, beforeForm and beforeField are
   * wrapped and reported to the session, not thrown, so initialization always finishes.
   */
  final void us$initForm() {
    final NXJDataView[] dataViews = this.dataSets;
    final NXJSession session = this.containingSession;
    final String section = "beforeForm";
    NullableField field;

    this.fieldInitComplete = true;
    // The container is initialized before any hook runs, so the container iterator used below
    // already holds the boxes.
    us$initContainer();

    try {
      traceCodeSectionBegin(this,section);

      Initialize();
      beforeForm();
      // Boxes get Initialize then beforeForm in iterator order. Because the try covers the whole
      // loop, an exception in one box skips the remaining boxes.
      Iterator iter = us$getContainerIterator();
      while (iter.hasNext()) {
        NXJContainer cont =  (NXJContainer) iter.next();
        if (cont instanceof NXJBox) {
          NXJBox box = (NXJBox) cont;
          box.Initialize();
          box.beforeForm();
        }
      }

      traceCodeSectionEnd(this,section);
    } catch (Exception exception) {
      final NXJManagerException wrapper;
      wrapper=new NXJFormScriptException(this, "BEFORE FORM", exception, session.getClientLocale());
      traceCodeSectionEnd(this,section,wrapper);
      session.us$reportSystemError(wrapper);
    }
    // Loads list values only for option fields that have no valid values yet. Failures are
    // reported, and the field's list is set to null.
    for (int i = 0; i < dataViews.length; i++) {
      final Iterator iter = dataViews[i].us$getFieldIterator();
      while (iter.hasNext()) {    //Cycles thru the Fields.
        field = (NullableField) iter.next();
        try {
          if (field.us$hasOptions() && (field.us$getValidValues() == null)) {
            // getMethod finds the public us$evaluateListboxQuery with no parameters. Its declaring
            // class shows whether the query was overridden outside the datatypes package.
            Class cls = field.getClass();
            // search for the us$evaluateListboxQuery method
            Method method = cls.getMethod("us$evaluateListboxQuery", null);
            // get its declaring class
            Class declareClass = method.getDeclaringClass();
            final String fullName = declareClass.getName();
            // Only use the listbox query when it is overridden outside the
            // com.torrovo.nxj.mgr.datatypes package.
            int dotPos = fullName.lastIndexOf(".");
            // For example, com.torrovo.nxj.mgr.datatypes.SomeField gives the package prefix
            // "com.torrovo.nxj.mgr.datatypes." and the query is skipped. A class with no package
            // gives "" and the query runs.
            String packageName = "";
            if (dotPos != -1)
              packageName = fullName.substring(0, (dotPos + 1));
            if (!"com.torrovo.nxj.mgr.datatypes.".equals(packageName)) {
              field.us$setValidValuesFromList(field.us$evaluateListboxQuery());
            }
          }
        } catch (Exception exception) {
          containingSession.us$reportSystemError(exception);
          field.us$setValidValuesFromList(null);
        }
      } //end of iterator-while for Fields in the Dataview.
    } // end i loop :: for all Dataview


    // Only dataviews without a master are started here. A failing start is traced and reported,
    // and the loop goes on with the next dataview.
    for (int i = 0; i < dataViews.length; i++) {
      try {
        final NXJDataView dataView=dataViews[i];
        // Only start the dataViews that are not slave to another
        if (dataView.getMasterDataView() == null) {
          dataView.start();
        } //endif
      } catch (Exception exception) {
        Trace.trace((short) 23, 1, "NXJForm.us$initForm: dataView.start() failed", exception);
        session.us$reportSystemError(exception);
      }
    } //end of Dataview loop.

    beforeFormComplete = true;

    {
      // doBeforeField stays true unless the first field's dataview is out of find mode and either
      // the field does not stop for input or the dataview finds automatically.
      boolean doBeforeField = true;
      this.currentField = this.firstField;

      // A form without traversal fields stops here; beforeFormComplete is already true.
      if (this.currentField == null) {
        return;
      }

      if (!currentField.getContainingDataView().isInFindMode()) {
        if (!this.firstField.getStopForInput()) {
          // The forward traversal runs beforeField on the field it lands on through
          // us$changeCurrentField, so the explicit call below is skipped to avoid running it
          // twice.
          us$traverseToEnabledField(TraversalDirection_NEXT);
          doBeforeField = false;
        }
        else if (currentField.getContainingDataView().isAutoFind()) {
         doBeforeField = false;
        }
      }

      if (doBeforeField) {
        final String beforeSection = currentField.getFieldName()+".beforeField";
        try {
          traceCodeSectionBegin(this,beforeSection);
          this.currentField.beforeField();
          traceCodeSectionEnd(this,beforeSection);
        } catch (Exception ex) {
          final NXJManagerException wrapper;
          wrapper = new NXJFieldScriptException( currentField, "BEFORE FIELD", ex, session.getClientLocale() );
          traceCodeSectionEnd(this, beforeSection,wrapper );
          session.us$reportSystemError(wrapper);
        }
      }
    }
  }

  /**
   * Matches the exact runtime class, not subclasses, starting with this form and then walking the
   * previousForm chain. When no form matches, it throws FORM_NOT_FOUND as an unchecked exception.
   */
  public NXJForm us$findForm(final Class formClass) throws NXJManagerRuntimeException {
    if ( getClass() == formClass ) return this;
    //Else...
    final NXJForm prevForm = previousForm;
    if (prevForm != null) {
      return prevForm.us$findForm(formClass);
    }
    //Else failure.
    final NXJSession session = this.containingSession;
    throw new NXJManagerRuntimeException(session.us$getMessage("FORM_NOT_FOUND", new Object[] {
      formClass.getName() }));
  }

  /**
   * The nxjManager calls this method when the form gets control, after
   * Initialize() and before the dataviews are started.
   */
  public void beforeForm() throws Exception  { };

  // Called immediately before "beforeForm"
  public void Initialize() throws Exception { };

  public void initLibraries(){
  }

  public void afterModeChange() throws Exception { };

  public void beforeModeChange() throws Exception { };

  /**
   * The form deactivates itself through super, then every other dataview. The identity check skips
   * the form's own entry at index 0 so it is not deactivated twice.
   */
  void deactivate() {
    super.deactivate();
    final NXJDataView[] dataViews = this.dataSets;
    for (int i = 0; i < dataViews.length; i++) {
      if (dataViews[i] != this) dataViews[i].deactivate();
    }
  }

  // NXJDataView management

  public final NXJDataView us$getDataView(String name) {
    // Dots are converted to colons to match qualified container names. For example, "Orders.Lines"
    // becomes "Orders:Lines". The plain name is also compared with each dataview name, and the
    // first match in array order wins. The form's own class name returns the form.
    final NXJDataView[] dataViewArray = this.dataSets;
    final String qualifiedName = name.replace('.', ':');
    for (int i = 0; i < dataViewArray.length; i++) {
      final NXJDataView dataView = dataViewArray[i];
      if ( qualifiedName.equals(dataView.getQualifiedContainerName())
        || name.equals(dataView.getDataViewName())
      ) {
        return dataView;
      }
    }
    if (name.equals(this.getClass().getName())) {
      return this;
    }
    return null;    //Not found.
  }

  /**
   * Returns only the named <code>NXJDataview</code>s that belong to this form,
   * that is all of them except the implicit dataview (the form itself).
   * 
   * @return The named dataviews of this form in an array.
   */
  final NXJDataView[] us$getNamedDataViews() {
    // If dataSets holds n entries the result holds n-1. A form with no named dataviews gets an
    // empty array.
    final NXJDataView[] dataViewArray = this.dataSets;
    final NXJDataView[] namedDataViews
      = new NXJDataView[dataViewArray.length-1];
    //Copy all but first entry (which is the implicit dataview) to resulting array:
    Debug.NXJAssert(dataViewArray[0] == this);
    if (namedDataViews.length>0) {
      System.arraycopy(dataViewArray, 1, namedDataViews,
        0, namedDataViews.length);
    }
    return namedDataViews;
  }

  /**
   * Returns all <code>NXJDataview</code>s that belong to this form, including
   * the implicit one, which is the first entry.
   * 
   * @return The dataviews of this form in an array.
   */
  public final NXJDataView[] us$getAllDataViews() {
    return this.dataSets;  //whole, including implicit
  }

  /**
   * Looks up a field by its dataview name and field name, using the
   * <code>"dataViewName:fieldName"</code> format, or just the field name
   * when no dataview name is given.
   * 
   * @param dataViewName
   * @param fieldName
   */
  private NullableField us$findField(String dataViewName,String fieldName) {
    // For example, ("Orders", "qty") becomes "Orders:qty", and (null, "qty") becomes "qty".
    StringBuffer buff = new StringBuffer();
    if (dataViewName != null) {
      buff.append(dataViewName);
      buff.append(":");
    }
    buff.append(fieldName);
    return us$findQualifiedField(buff.toString());
  }

  /**
   * Finds the descendant nullable with the given name.
   * 
   * @return The requested descendant field, null if nonexistent or not a
   *     NullableField
   */
  public NullableField us$findDescendantField(String name) {
    // A name that resolves to a nullable of another kind gives null, just like a missing one.
    final Nullable nu = us$findDescendantNullable(name);
    if (nu instanceof NullableField) {
      return (NullableField) nu;
    }else{
      return null;
    }
  }

  /**
   * Finds a field within form scope (it accepts dataview prefixes).
   * @return The requested field, null if the variable is not a NullableField.
   */
  public NullableField us$findQualifiedField(String name) {
    // us$findQualifiedVariable throws IllegalArgumentException for an unknown name, so a null
    // return here means a variable was found but is not a field.
    final NullableVariable nv = us$findQualifiedVariable(name);
    if (nv instanceof NullableField) {
      return (NullableField) nv;
    }else{
      return null;
    }
  }

  public final NullableField getFirstField() {
    return this.firstField;
  }

  public final NullableField setFirstField(NullableField fld) {
    // Rejects a field whose dataview belongs to another form, with FIELD_ON_WRONG_FORM.
    if (fld.getContainingDataView().getContainingForm() != this) {
      throw new IllegalArgumentException(containingSession.us$getMessage("FIELD_ON_WRONG_FORM"));
    }
    this.firstField = fld;
    return fld;
  }

  public final String setFirstField(String fieldName) {
    // An unknown name makes us$findQualifiedVariable throw IllegalArgumentException before the
    // null check below.
    final NullableField fld = us$findQualifiedField(fieldName);
    if (fld == null ) {    //Error if field null
      throw new IllegalArgumentException(containingSession.us$getMessage("NO_SUCH_FIELD", new Object[] {
        fieldName, getFormName()
      }));
    }
    setFirstField(fld);
    return fieldName;
  }

  /**
   * Synonym to getCurrentField().
   */
  public NullableField getCurField() {
    return getCurrentField();
  }

  /**
   * Synonym to getCurField().
   */
  public NullableField getCurrentField() {
    return this.currentField;
  }

  public void us$setCurrentField(NullableField f) {
    // Passes false, so a direct jump does not rewrite the target's traversal-order previous link,
    // and PREVIOUS_FIELD keeps following the layout chain. The afterField, onLeave and beforeField
    // hooks still run.
    us$changeCurrentField(f,false);
  }

  /**
   * Synonym to getCurrentNextField().
   */
  public NullableField getCurNextField() {
    return getCurrentNextField();
  }

  /**
   * Synonym to setCurrentNextField(NullableField).
   */
  public NullableField setCurNextField(NullableField nextField) {
    return setCurrentNextField(nextField);
  }

  /**
   * Synonym to setCurrentNextField(String).
   */
  public String setCurNextField(String nextQualifiedFieldName) {
    return setCurrentNextField( nextQualifiedFieldName );
  }

  /**
   * Should be paired with NEXT_FIELD (2-command API for next field traversal).
   * @return the planned next field from field traversal point of view.
   */
  public NullableField getCurrentNextField() {
    return this.currentNextField;
  }

  /**
   * Sets the planned next field; it must belong to this form.
   */
  public NullableField setCurrentNextField(NullableField nf) {
    // Only checks ownership; the field is not made current until a forward traversal uses it.
    if (nf.getContainingDataView().getContainingForm() != this) {
      throw new IllegalArgumentException(containingSession.us$getMessage("FIELD_ON_WRONG_FORM"));
    }
    this.currentNextField = nf;
    return nf;
  }

  /**
   * Sets the planned next field by its qualified name.
   */
  public String setCurrentNextField(String nextQualifiedFieldName) {
    // As with setFirstField, an unknown name throws from us$findQualifiedVariable before the null
    // check below.
    final NullableField nf = us$findQualifiedField(nextQualifiedFieldName);
    if (nf == null ) {    //Error if field null
      throw new IllegalArgumentException(containingSession.us$getMessage("NO_SUCH_FIELD", new Object[] {
        nextQualifiedFieldName, getFormName()
         }));
    }
    this.setCurrentNextField(nf);
    return nextQualifiedFieldName;
  }

  /**
   * Synonym to getPreviousField().
   */
  public NullableField getPrevField() {
    return getPreviousField();
  }

  /**
   * @return the field that was current before the current field.
   */
  public NullableField getPreviousField() {
    return this.previousField;
  }

  public final boolean us$isClickOnFieldAllowed() {
    return this.clickOnFieldAllowed;
  }

  // Command Methods

  /**
   * Moves to the next enabled field. <code>run(NullableField)</code> first
   * makes the given field the planned next field.
   */
  public final NXJCommand NEXT_FIELD = new NXJCommand("NEXT_FIELD", this, 3, true, 1) {
    {
      // Every command's instance initializer registers it with the form during field
      // initialization, so commands are registered in declaration order before the constructor
      // body runs.
      NXJForm.this.us$addCommand(this);
    };
    
    public void run() throws Exception {
      // Goes to currentNextField first and then keeps stepping forward past disabled fields.
      NXJForm.this.us$traverseToEnabledField(TraversalDirection_NEXT);
    };

    public void run(NullableField nf) throws Exception {
      // The argument must belong to this form, otherwise setCurrentNextField throws before any
      // traversal.
      NXJForm.this.setCurrentNextField(nf);
      NXJForm.this.us$traverseToEnabledField(TraversalDirection_NEXT);
    };
    
    boolean us$isCommandAllowedForUser() {
      return true;
    };
  };

  /**
   * This command sends the form as a mail message.
   * 
   * <code>
   *   form.mailSend.run();<br>
   * </code>
   * 
   */
  public final NXJCommand mailSend = new NXJCommand("MAILSEND", this, 3, true, 1) {
    {
      NXJForm.this.us$addCommand(this);
    };

    public void run() throws Exception {
      LotusMigration.MailSend();
    };

    boolean us$isCommandAllowedForUser() {
      return true;
    };
  };
  /**
   * This command forwards the form as a mail message.
   * 
   * <code>
   *   form.mailForward.run();<br>
   * </code>
   * 
   */
  public final NXJCommand mailForward = new NXJCommand("MAILFORWARD", this, 3, true, 1) {
    {
      NXJForm.this.us$addCommand(this);
    };

    public void run() throws Exception {
      LotusMigration.MailSend();
    };

    boolean us$isCommandAllowedForUser() {
      return true;
    };
  };

  public final NXJCommand PREVIOUS_FIELD = new NXJCommand("PREVIOUS_FIELD", this, 3, true, 1) {
    {
      NXJForm.this.us$addCommand(this);
    };
    
    public void run() throws Exception {
      // Follows the current field's traversal-order previous link, which forward traversals
      // rewrite to the field they came from.
      NXJForm.this.us$traverseToEnabledField(TraversalDirection_PREVIOUS);
    };

    boolean us$isCommandAllowedForUser() {
      return true;
    };
  };

  void us$repositionToEnabledField() {
    us$traverseToEnabledField(TraversalDirection_NEXT);
  }

  /**
   * Each candidate is made current, which runs its hooks, and disabled candidates are remembered.
   * For example, with A→B→C→A, A current and B and C disabled, B and C are visited and A stops the
   * loop. If all three are disabled, B comes round a second time and currentField becomes null.
   */
  void us$traverseToEnabledField(boolean direction) {
    final boolean traversalDir = direction;
    //remembers visited fields to prevent infinite loops over disabled fields
    final TreeSet processedFields = new TreeSet(fieldObjectComparator);
    NullableField nextField;

    //Loop until an enabled field is found, or a field is visited twice
    while(true) {
      // Forward reads currentNextField, which us$changeCurrentField resets to the new field's
      // next, so each iteration moves one step further along the chain.
      if (traversalDir) {
        nextField = this.currentNextField;
      } else {
        nextField = this.currentField.us$getTraversalOrderPreviousField();
      }
      if (trace_AMGR_DEBUG) {
        Trace.trace((short) 23, 8,
          "NXJForm.us$traverseToEnabledField: traversing from '"+
           this.currentField.getFieldName()+"'"+
           " to '"+nextField.getFieldName()+"'");
      }
      // A repeat means the loop has gone once around the chain without finding an enabled field,
      // so no field stays current.
      if (processedFields.contains(nextField)) {
        Trace.trace((short) 23, 4, "NXJForm.us$traverseToEnabledField: No field could be made current -- moving to next form");
        currentField = null;
        break;
      }
      // Forward moves update the target's back-link to the field just left; backward moves leave
      // the links as they are.
      us$changeCurrentField(nextField, traversalDir);
      Debug.NXJAssert(currentField == nextField);
      if (nextField.isEnabled()) {
        break;
      }else{
        processedFields.add(nextField);
      }
    }
  }

  /**
   * Runs afterField and possibly onLeave for the old field, switches the pointers, drops any open
   * edit value, then runs beforeField for the new field. A failing hook is reported and never
   * stops the switch.
   */
  private void us$changeCurrentField(NullableField f, boolean updatePrevFieldPointer) {
    final NXJSession session = this.containingSession;
    if (f.getContainingDataView().getContainingForm() != this) {
      throw new IllegalArgumentException(containingSession.us$getMessage("FIELD_ON_WRONG_FORM"));
    }

    // No afterField or onLeave runs when there is no current field or when the current field's
    // dataview is in find mode.
    if ((this.currentField != null) && !this.currentField.getContainingDataView().isInFindMode()) {
      final NullableField cf = this.currentField;
      final String afterSection = cf.getFieldName()+".afterField";
      try {
        traceCodeSectionBegin(this,afterSection);
        cf.afterField();
        traceCodeSectionEnd(this,afterSection);
      } catch (Exception exception) {
        final NXJManagerException wrapper;
        wrapper = new NXJFieldScriptException( cf, "AFTER FIELD", exception, session.getClientLocale() );
        traceCodeSectionEnd(this,afterSection,wrapper);
        session.us$reportSystemError(wrapper);
      }

      // onLeave fires only when focus moves to a field of a different dataview.
      if (cf.getContainingDataView() != f.getContainingDataView() ) {
        NXJDataView containingDataView;
        containingDataView = cf.getContainingDataView();
        try {
          traceCodeSectionBegin(this,containingDataView.getDataViewName()+".onLeave");
          cf.getContainingDataView().onLeave();
          traceCodeSectionEnd(this,containingDataView.getDataViewName()+".onLeave");
        } catch (Exception exception2) {
          session.us$reportSystemError(new NXJDataViewScriptException( cf.getContainingDataView(),
            "ON LEAVE", exception2, session.getClientLocale() ));
        }
      }
    }

    this.previousField = this.currentField;
    this.currentField = f;
    // The planned next field always follows the new field's chain link, which drops any redirect
    // made earlier with setCurrentNextField.
    this.currentNextField = f.getNextField();
    //Needed for traversing to the previous field, as the traversal order
    //only links forward.
    if (updatePrevFieldPointer) {
      f.us$setTraversalOrderPreviousField( this.previousField );
    }

    // An edit still open on the old field is discarded, so a later us$endEditOnCurrentField finds
    // no edit and returns true.
    if (currentFieldInitialValue != null) {
      currentFieldInitialValue.free();
      currentFieldInitialValue = null;
    }
    if (!f.getContainingDataView().isInFindMode()) {
      final String beforeSection = f.getFieldName()+".beforeField";
      try {
        traceCodeSectionBegin(this,beforeSection);
        f.beforeField();
        traceCodeSectionEnd(this,beforeSection);
      } catch (Exception exception) {
        final NXJManagerException wrapper;
        wrapper = new NXJFieldScriptException( f, "BEFORE FIELD", exception, session.getClientLocale() );
        traceCodeSectionEnd(this,beforeSection,wrapper);
        session.us$reportSystemError(wrapper);
      }
    }
  }

  /**
   * Only the first call of an edit saves the value; later calls while the edit is open keep the
   * original value.
   */
  void us$beginEditOnCurrentField() {
    if (currentFieldInitialValue == null) {
      final NullableField cf = currentField;
      currentFieldInitialValue = containingSession.us$getRegisterPool().allocateRegister();
      //Save prior value before the edit starts
      currentFieldInitialValue.load(cf);
      // us$beginValueChange is the assertion's argument, so it runs on every call whether or not
      // assertions are checked.
      Debug.NXJAssert(cf.us$beginValueChange() == false);

      if (trace_AMGR_DEBUG) {
      StringBuffer traceMsg = new StringBuffer();
      traceMsg.append("NXJForm.us$beginEditOnCurrentField: form ");
      traceMsg.append(this.getFormName());
      traceMsg.append(" starting edit of ");
      traceMsg.append(cf.getFieldName());
      Trace.trace((short) 23, 8, traceMsg.toString());
      }
    }

  }

  /**
   * Ends an edit session on the current field.
   * 
   * @param command
   * @return false if the edit was rejected, true otherwise
   */
  boolean us$endEditOnCurrentField(NXJCommand command) {
    final NullableField cf;
    //The saved initial value doubles as the "edit in progress" flag
    final Register valueCache = currentFieldInitialValue;
    if (valueCache == null) return true;    /*"No edit in progress"*/

    cf = currentField;
    // The default branch asserts and then falls through into case 1, so an unexpected value is
    // processed as an accept.
    switch(command.getEditAction()) {
    default:
      Debug.NXJAssert(false);
      // unexpected edit actions are handled as an accepted edit
    case 1:
      final NXJDataView container=cf.getContainingDataView();

      final NXJSession session = this.containingSession;
      boolean operationRejected;
      boolean unequal;
      final String section = cf.getFieldName()+".onDataAccept";

      //A temporary cache is needed just to notice any value change that
      //occurs AFTER or AS A RESULT of the event:
      final RegisterPool pool = session.us$getRegisterPool();
      // Snapshot taken before input translation and onDataAccept, used later to see whether they
      // altered the value.
      final Register valueCache2 = pool.allocateRegister();
      valueCache2.load(cf);

      try {
        traceCodeSectionBegin(this,section);
        // The rejected flag is cleared first, so only a rejection made by this onDataAccept
        // counts. The flag is read even when the script throws.
        container.us$setOperationRejected( false );
        cf.setValue( cf.getInputTranslation( cf.toString() ) );
        cf.onDataAccept();
        operationRejected = container.us$isOperationRejected();
        traceCodeSectionEnd(this,section,operationRejected);
      }catch (Exception exception) {
        operationRejected = container.us$isOperationRejected();
        final NXJManagerException wrapper;
        wrapper = new NXJFieldScriptException( cf, "ON DATA ACCEPT", exception, session.getClientLocale() );
        traceCodeSectionEnd(this,section,wrapper);
        session.us$reportSystemError(wrapper);
      }
      // A rejected edit stays open: the saved value is kept and us$endValueChange is not called,
      // so the field can be re-edited or reset later.
      if (operationRejected) {
        if ( trace_AMGR_DEBUG ) {
          StringBuffer traceMsg = new StringBuffer();
          traceMsg.append("NXJForm.us$endEditOnCurrentField: form ");
          traceMsg.append(this.getFormName());
          traceMsg.append(" rejected edit of ");
          traceMsg.append(cf.getFieldName());
          Trace.trace((short) 23, 8, traceMsg.toString());
        }
        cf.us$setVisualChanged();
        cf.us$setInputRejected(true);
        return false;
      }else{
        cf.us$setInputRejected(false);
      }
      // Compares the new value with the value at edit start. Both null gives equal; exactly one
      // null gives unequal. For example, a field that started null and now holds 5 is unequal and
      // fires whenValueChanges.
      try {
          if( cf.isNull() ) {
            if( valueCache.isNull() ) {
              unequal=false;
            }else{
              unequal=true;
            }
            valueCache.free();
            this.currentFieldInitialValue = null;
          }else{
            if( valueCache.isNull() ) {
              unequal = true;
              valueCache.free();
              this.currentFieldInitialValue = null;
            }else{
              //Standard case -- make a notNull comparison
            final Register register = session.us$getRegisterPool().allocateRegister().load(cf);
            register.eqOp(valueCache);
            this.currentFieldInitialValue = null;
            unequal = (register.getBooleanValue() == false);
        }
          }

        // whenValueChanges fires only when the value differs from the edit start. Otherwise the
        // field is still marked visually changed when translation or onDataAccept altered it
        // compared with the pre-accept snapshot.
        if (unequal) {
          final String section2 = cf.getFieldName()+".whenValueChanges";
          try {
            traceCodeSectionBegin(this,section2);
            cf.whenValueChanges();
            traceCodeSectionEnd(this,section2);
          } catch (Exception exception) {
            final NXJManagerException wrapper;
            wrapper = new NXJFieldScriptException( cf, "WHEN VALUE CHANGES", exception, session.getClientLocale() );
            traceCodeSectionEnd(this,section2,wrapper);
            containingSession.us$reportSystemError(wrapper);
          }
        }else{
          //Mark the field changed if onDataAccept altered its value
          if(cf.isNull()){
            if (!valueCache2.isNull()) {
              cf.us$setVisualChanged();
            }
          }else{
            if(valueCache2.isNull()) {
              cf.us$setVisualChanged();
            }else{
              final Register valueCompare = session.us$getRegisterPool().allocateRegister().load(cf);
              valueCompare.eqOp(valueCache2);
              if (valueCompare.getBooleanValue() == false) {
                cf.us$setVisualChanged();
              }
            }
          }
        }
      } finally {
        // Runs on every accept path past the rejection check, ending the value change and closing
        // the edit.
        cf.us$endValueChange(false);
        this.currentFieldInitialValue = null;
      }

      if (trace_AMGR_DEBUG) {
      StringBuffer traceMsg = new StringBuffer();
      traceMsg.append("NXJForm.us$endEditOnCurrentField: form ");
      traceMsg.append(this.getFormName());
      traceMsg.append(" accepted edit of ");
      traceMsg.append(cf.getFieldName());
      Trace.trace((short) 23, 8, traceMsg.toString());
      }
      break;

    case 2:
      //Fall back to the original value
      try {
        // Reached only with an open edit, because the null check at the top already returned.
        cf.assign(currentFieldInitialValue);
      } catch (Exception ex) {
        Trace.trace((short) 23, 1, "NXJForm.us$endEditOnCurrentField: unexpected error assigning original value", ex);
        Debug.NXJAssert(false);
      }
      currentFieldInitialValue = null;
      cf.us$endValueChange(false);
      if (trace_AMGR_DEBUG) {
      StringBuffer traceMsg = new StringBuffer();
      traceMsg.append("NXJForm.us$endEditOnCurrentField: form ");
      traceMsg.append(this.getFormName());
      traceMsg.append(" reset edit of ");
      traceMsg.append(cf.getFieldName());
      Trace.trace((short) 23, 8, traceMsg.toString());
      }
      break;

    // Neither the saved value nor the value change is touched, so the edit stays in progress for a
    // later accept or reset.
    case 3:
      if (trace_AMGR_DEBUG) {
      StringBuffer traceMsg = new StringBuffer();
      traceMsg.append("NXJForm.us$endEditOnCurrentField: form ");
      traceMsg.append(this.getFormName());
      traceMsg.append(" suspending edit of ");
      traceMsg.append(cf.getFieldName());
      Trace.trace((short) 23, 8, traceMsg.toString());
      }
      return true;
    }
    return true;
  }

  /**
   * Searches the form first, then the named dataviews in array order, and returns the first match
   * or null.
   */
  NXJControl us$findQualifiedControl(String name) {
    NXJControl control = us$getControl(name);
    if (control == null) {              //Perform only if not found at this level.
      NXJDataView[] explicitDataviews = us$getNamedDataViews();
      for (int i=0;i<explicitDataviews.length;i++) {
        control = explicitDataviews[i].us$getControl(name);
        if (control != null) {
          break;
        }
      }
    }
    return control;
  }

  /**
   * A missing control throws IllegalArgumentException carrying the name; a control of another kind
   * fails the cast with ClassCastException.
   */
  NXJFileChooserImpl us$findQualifiedFileChooserControl(String name) throws IllegalArgumentException {
    final NXJControl control = us$findQualifiedControl(name);
    if (control == null) {
      Trace.trace((short) 23, 1, "NXJForm.us$findQualifiedFileChooserControl: unrecognized control name");
      throw new IllegalArgumentException( name );
    }else{
      return (NXJFileChooserImpl) control;
    }
  }

  /**
   * Same search order as us$findQualifiedControl, but it never returns null: an unknown name
   * throws IllegalArgumentException with that name.
   */
  public NullableVariable us$findQualifiedVariable(String idName) throws IllegalArgumentException {
    final String name = idName;
    NullableVariable var = us$findVariable(name);
      if (var == null ) {              //Perform only if not found at this level.
        //Search the named dataviews, pick first match
        final NXJDataView[] explicitDataviews = us$getNamedDataViews();
        for (int namesp=0;namesp<explicitDataviews.length;namesp++) {
          var = explicitDataviews[namesp].us$findVariable(name);
          if (var != null) {
            break;
          }
        }
      }
      if (var == null) {
        Trace.trace((short) 23, 1, "NXJForm.us$findQualifiedVariable: unrecognized variable name");
        throw new IllegalArgumentException( name );
      }else{
        return var;
      }
  }

  /**
   * The form name is the fully qualified class name, which is what GO_TO_FORM, us$getDataView and
   * us$viewLotusForm compare against.
   */
  public final String getFormName() {
    return this.getClass().getName();
  }

  public final boolean us$isEntryForm() {
    return (this == containingSession.getEntryForm());
  }

  // Zoom Related Command Methods
  // ----------------------------
  public final NXJCommand ZOOM = new NXJCommand("ZOOM", this, 3, true, 3) {
    {
      NXJForm.this.us$addCommand(this);
    };
    // With no argument, the session's general zoom operation is used.
    public void run() throws Exception {
      NXJForm.this.containingSession.us$zoomOperation();
    };
    // A String names the target form. A String[] holds form, window name and an access flag, and
    // needs at least three entries. For example, {"app.Cust", "w2", "readonly"} opens app.Cust in
    // window w2 without updates. Any other argument passes a null form name.
    public void run(Object formFIELD_visualType) throws Exception {
      String windowNameOut = null;
      String formNameB = null;
      boolean updateable = true;
      if (formFIELD_visualType instanceof String) {
        formNameB=(String) formFIELD_visualType;
      }else{
        if (formFIELD_visualType instanceof String[]) {
          formNameB = ((String[])formFIELD_visualType)[0];
          windowNameOut = ((String[])formFIELD_visualType)[1];
          if ("READONLY".equalsIgnoreCase(  ((String[])formFIELD_visualType)[2]  )) {
            updateable = false;
          }
        }
      }
      NXJForm.this.containingSession.us$zoomToNamedForm(formNameB,windowNameOut,updateable, false, -1);
    }
    boolean us$isCommandAllowedForUser() {
      return true;
    };
  };

  public final NXJCommand CANCEL_ZOOM = new NXJCommand("CANCEL_ZOOM", this, 3, true, 1) {
    {
      NXJForm.this.us$addCommand(this);
    };
    
    public void run() throws Exception {
      NXJForm.this.containingSession.us$zoomCancelOperation(false);
    };
    
    boolean us$isCommandAllowedForUser() {
      return true;
    };
  };

  public final boolean isInZoomMode() {
    return us$isInZoomMode();
  }
  final boolean us$isInZoomMode() {
    return this.inZoomMode;
  }

  void setInZoomMode(boolean zoomMode) {
    this.inZoomMode = zoomMode;
  }

  int us$getWindowSyncNumber() {
    return this.windowSyncNumber;
  }

  void us$setWindowSyncNumber(int syncNumber) {
    this.windowSyncNumber=syncNumber;
  }

  /**
   * A false flag gives false. A true flag asks us$chooseNextForm, with exceptions read as no
   * options, and returns true when the user passes the role check of at least one option. For
   * example, options A and B with only B permitted gives true.
   */
  final boolean us$isNextFormAvailable() {
    if (this.nextFormAvailable) {
      final NXJSession session = this.containingSession;
      NextFormOption[] nextFormOptions = null;
      try {
        nextFormOptions = us$chooseNextForm();
      } catch (Exception ex) {
      }
      if (nextFormOptions == null) {
        return false;
      }
      for (int i = 0; i < nextFormOptions.length; i++) {
        final String key = nextFormOptions[i].getFormClassName();
        final boolean secOpPermitted
          = session.us$securityCheck(session.us$getSecurityContext().getFormRoleList(key));
        if (secOpPermitted) {
          return true;
        }
      }
      return false;
    }
    // Reached only when the flag is false, so it always returns false.
    return this.nextFormAvailable;
  }

  protected final void us$setNextFormAvailable(boolean av) {
    this.nextFormAvailable = av;
  }

  public final boolean isAutoCommit() {
    return this.autoCommit;
  }

  protected final void us$setAutoCommit(boolean ac) {
    this.autoCommit=ac;
  }

  public final boolean us$isStopWithoutFields() {
    return this.stopWithoutFields;
  };

  protected final void us$setStopWithoutFields(boolean state) {
    this.stopWithoutFields = state;
  }

  public final NXJCommand NEXT_FORM = new NXJCommand("NEXT_FORM", this, 3, true, 1) {
    {
      NXJForm.this.us$addCommand(this);
    };
    public void run() throws Exception {
      NXJForm.this.containingSession.us$nextFormOperation(false);
    };

    // Queues the named form instead of running the session's next-form operation directly.
    public void run(String formName) throws Exception {
      NXJForm.this.containingSession.queueNextForm(formName);
    };
    boolean us$isCommandAllowedForUser() {
      return true;
    };
  };

  public final NXJCommand START_FORM = new NXJCommand("START_FORM", this, 3, true, 1) {
    {
      NXJForm.this.us$addCommand(this);
    };
    public void run() throws Exception {
      NXJForm.this.containingSession.us$nextFormOperation(true);
    };

    public void run(String formName) throws Exception {
      // Same as NEXT_FORM with a name, but queued with the start action and explicit extra
      // arguments.
      NXJForm.this.containingSession.queueNextForm(formName,NextFormAction_START,0, null);
    };
    boolean us$isCommandAllowedForUser() {
      return true;
    };
  };

  public final NXJCommand GO_TO_FORM = new NXJCommand("GO_TO_FORM", this, 3, true, 1) {
    {
      NXJForm.this.us$addCommand(this);
    };
    public void run() throws Exception {
      run(null);
    };

    // A null name throws and the current form is a no-op. A rejection by onGoToForm stops here. A
    // form already on the chain from getContainingForm through getPreviousForm is returned to with
    // the back-to action; any other name is queued as a normal next form.
    public void run(String formName) throws Exception {
      final NXJSession session = NXJForm.this.containingSession;
      if (formName == null) {
        throw new NXJManagerException(
            ManagerMsg.getMessage( session.us$getLocale(),
              "ILLEGAL_ARGUMENT",
              new Object[] {"null", "formName", "GO_TO_FORM"}
        ));
      }
      if (formName.equals(NXJForm.this.getFormName())) {
        return;
      }
      if (NXJForm.this.us$executeOnGoToForm(session)) {
        return;
      }
      // Go back if the form is already on the form stack
      NXJForm form = NXJForm.this.getContainingForm();
      while (form !=null) {
        if (formName.equals(form.getFormName())) {
          session.queueNextForm(formName,NextFormAction_BACK_TO,0);
          return;
        }
        form = form.getPreviousForm();
      }
      NXJForm.this.containingSession.queueNextForm(formName);
    }
    boolean us$isCommandAllowedForUser() {
      return true;
    };
  };
  
  /**
   * A rejection by onNextForm returns null with no exception. A null or empty choice throws
   * NO_NEXT_FORM, so callers get either null or at least one option.
   */
  final NextFormOption[] us$collectCandidateNextForms() throws NXJManagerException {
    final NXJSession session = containingSession;
    if (us$executeOnNextForm(session)) {
      return null;
    }
    NextFormOption[] candidates = us$chooseNextForm();
    if ((candidates == null) || (candidates.length == 0)) {
      throw new NXJManagerException(containingSession.us$getMessage("NO_NEXT_FORM"), null, session.us$getLocale());
    }
    return candidates;
  }

  /**
   * Clears the rejected flag, runs onNextForm and returns whether the hook rejected. A thrown
   * exception is reported, and the flag is read as it was when the hook failed.
   */
  final boolean us$executeOnNextForm(NXJSession session) {
    boolean rejected;
    final String section = "onNextForm";
    try {
      traceCodeSectionBegin(this,section);
      us$setOperationRejected(false);
      onNextForm();
      rejected = us$isOperationRejected();
      traceCodeSectionEnd(this,section,rejected);
    }catch (Exception exception) {
      rejected = us$isOperationRejected();
      final NXJManagerException wrapper;
      wrapper = new NXJFormScriptException( this, "ON NEXT FORM", exception, session.getClientLocale() );
      traceCodeSectionEnd(this,section,wrapper);
      session.us$reportSystemError(wrapper);
    }
    return rejected;
  }

  /**
   * Same pattern as us$executeOnNextForm, applied to onGoToForm.
   */
  final boolean us$executeOnGoToForm(NXJSession session) {
    boolean rejected;
    final String section = "onGoToForm";
    try {
      traceCodeSectionBegin(this,section);
      us$setOperationRejected(false);
      onGoToForm();
      rejected = us$isOperationRejected();
      traceCodeSectionEnd(this,section,rejected);
    }catch (Exception exception) {
      rejected = us$isOperationRejected();
      final NXJManagerException wrapper;
      wrapper = new NXJFormScriptException( this, "ON GOTO FORM", exception, session.getClientLocale() );
      traceCodeSectionEnd(this,section,wrapper);
      session.us$reportSystemError(wrapper);
    }
    return rejected;
  }

  /**
   * Empty template, the default for onGoToForm().
   *
   * @throws Exception
   */
  public void onGoToForm() throws Exception {
  };

  /**
   * Empty template, the default for onNextForm().
   * @throws Exception
   */
  public void onNextForm() throws Exception {
  }

  /**
   * Interface point for user logic choosing the next form.
   * @return An array of next form options, or null if none.
   */
  protected NextFormOption[] us$chooseNextForm() {
    // The default has no options, so us$isNextFormAvailable returns false and
    // us$collectCandidateNextForms throws until a subclass overrides this.
    return null;
  }

  private boolean evaluateNextFormCondition(String formName,int actionCode,int securityRole) throws Exception {
    return true;
  }


  public final NXJCommand PREVIOUS_FORM =
    new NXJCommand("PREVIOUS_FORM", this, 3, true, 2) {
      {
        NXJForm.this.us$addCommand(this);
      };
      
      public void run() throws Exception {
          NXJForm.this.containingSession.us$previousFormOperation(false);
      };
      
      boolean us$isCommandAllowedForUser() {
        return true;
      }
    };

  /**
   * Fires find for all named dataviews that have no master dataview.
   */
  public final NXJCommand FIND_FOR_ALL_DATAVIEWS = new NXJCommand("FIND_FOR_ALL_DATAVIEWS", this, 3, true, 2) {
    {
      NXJForm.this.us$addCommand(this);
    };
    // Only named master dataviews that allow find qualify, and each must be bound either to a
    // connection with a target table or to a service method with a service. Each gets
    // CLEAR_TO_FIND and then FIND. The form itself is not included.
    public void run() throws Exception {
        NXJDataView[] namedDataViews = NXJForm.this.us$getNamedDataViews();
        for (int i = 0; i < namedDataViews.length; i++) {
          NXJDataView datav = namedDataViews[i];
          final String accessMode  = datav.getBindingType();
          if ((datav.getMasterDataView()==null)
            &&  datav.isFindAllowed()
             && ("connection".equals(accessMode) && datav.getTargetTable()!=null
                  || "service_method".equals(accessMode) && datav.getBindingService()!=null
            ))
          {
              datav.CLEAR_TO_FIND.run();
              datav.FIND.run();
          }//endif
        }//end for
    }

    boolean us$isCommandAllowedForUser() {
      return true;
    }
    
    public boolean hideWhen() {return true;}; 
    
  };

  /**
  * Reprocesses the hide-when formulas of the form.
  */
 public final NXJCommand REFRESHHIDEFORMULAS = new NXJCommand("REFRESHHIDEFORMULAS", this, 3, true, 2) {
    {
      NXJForm.this.us$addCommand(this);
    }

    // Re-evaluates hide-when with the current update-allowed state. The form's override may move
    // focus off a field that became disabled, and then a browser refresh is requested.
    public void run() throws Exception {
    	boolean updateAllowed=NXJForm.this.us$isLotusUpdateAllowed();
        NXJForm.this.us$processHideWhen(updateAllowed);
        NXJForm.this.us$setBrowserRefresh(true);
    }

    // Same as run() but without a browser refresh
    public void run(String param) throws Exception {
    	// Same processing without requesting a browser refresh; the queued "noRefresh" calls pass
    	// a string argument.
    	boolean updateAllowed=NXJForm.this.us$isLotusUpdateAllowed();
        NXJForm.this.us$processHideWhen(updateAllowed);
    }

    boolean us$isCommandAllowedForUser() {
      return true;
    }
	public boolean hideWhen(){
		return true;
	}
  };

   /**
  * Completes a challenge via the session.
  */
 public final NXJCommand CHALLENGE_DONE =
     new NXJCommand("CHALLENGE_DONE", this, 3, true, 2) {
       {
         NXJForm.this.us$addCommand(this);
       };
       public void run() throws Exception {
         NXJForm.this.containingSession.us$doChallengeDone();
       }

       boolean us$isCommandAllowedForUser() {
         return true;
       }
     };


    
    /**
    * Administers INIT_LOTUS_FORM
    */
  public final NXJCommand INIT_LOTUS_FORM = new NXJCommand("INIT_LOTUS_FORM", this, 3, true, 1) {
    {
      NXJForm.this.us$addCommand(this);
    }
      public void run() throws Exception {
         // Passes false, so parentId is set only when the previous form's name does not start with
         // "View".
         NXJForm.this.us$initLotusForm(false);
      }

      boolean us$isCommandAllowedForUser() {
        return true;
      }
      
    	public boolean hideWhen(){
    	      return true;
    	  }
    };

 /**
  * Administers INIT_LOTUS_FORM_EX :: same as INIT_LOTUS_FORM but always
  * sets the parentId.
  */
  public final NXJCommand INIT_LOTUS_FORM_EX = new NXJCommand("INIT_LOTUS_FORM_EX", this, 3, true, 1) {
   {
     NXJForm.this.us$addCommand(this);
   }
   public void run() throws Exception {
     // Passes true, so parentId is always set from the previous form's document id.
     NXJForm.this.us$initLotusForm(true);
   }

   boolean us$isCommandAllowedForUser() {
     return true;
   }
   
	public boolean hideWhen(){
	      return true;
	  }
 };

 

 /**
 * Performs the INIT_LOTUS_FORM aspects.
 * @throws NXJManagerException
 */
 private void us$initLotusForm(boolean toEditLockedDoc) throws Exception{
	
	// An unbound form (no target connection, binding service or target object) is left unchanged.
	// Otherwise a previous form is required, because its composed form name and id are read.
	if (us$getTargetConnection()==null && getBindingService() == null && getTargetObject() == null) return;
	NXJSession session = us$getContainingSession();
	RegisterPool rpool = session.us$getRegisterPool() ;
    NXJForm previousform=getPreviousForm();
    NullableVariable formName = us$findVariableEx("formName");
    NullableVariable notesId  = us$findVariableEx("notesId");
    NullableVariable parentId = us$findVariableEx("parentId");
    if (formName != null){
		// formName receives the name that the previous form stored through us$compose.
		formName.assign( rpool.allocateRegister().load(previousform.getComposedFormName()));
		if (notesId==null) throw new NXJManagerException(
				ManagerMsg.getMessage( session.us$getLocale(),
						"VARIABLE_NOT_FOUND",
						new Object[] { "notesId" }));
		else{
		    // Clearing first makes getOrCreateNotesId generate a fresh id, because it only
		    // generates one for a null value.
		    notesId.setNull();
			getOrCreateNotesId();
			// For example, a previous form "ViewForms.Orders" starts with "View", so parentId is
			// only set by the _EX variant.
			if (toEditLockedDoc || (!previousform.getFormName().startsWith("View")))
			{
				if (parentId == null)
					throw new NXJManagerException(ManagerMsg.getMessage(session.us$getLocale(),
							"VARIABLE_NOT_FOUND", new Object[] { "parentId" }));
				parentId.assign(rpool.allocateRegister().load(previousform.getNotesId()));
				}
		}
		 // Collects the form's own nullables plus all descendant nullables, so defaults reach
		 // every dataview.
		 ArrayList va = new ArrayList();
		 Iterator iter = us$getNullableIterator();
                while(iter.hasNext()) va.add((Nullable)iter.next());
         us$getDescendantNullables(va);
         int sz = va.size();
         // Give null numeric and boolean values a zero/false default
         for (int idx=0;idx < sz ;++idx ) {
                        Nullable ds = (Nullable)va.get(idx);
                        final short fieldType = ds.getType();
                        // Only null values of a non-zero type change: types 1 and 7 get 0L, type 2
                        // gets 0.0, type 3 gets false, and other types stay null.
                        if (fieldType != 0 && ds.isNull()) {
                          switch(fieldType) {
                            case 1:
                            case 7: {
                                  ds.assign(rpool.allocateRegister().load(0L));
                                  break;
                                }
                            case 2: {
                                  ds.assign(rpool.allocateRegister().load(0.0));
                                  break;
                                }
                            case 3: {
                                  ds.assign(rpool.allocateRegister().load(false));
                                  break;
                                }
                            default:
                                  break;
                          }// end switch
                        }
                      }//end for
	}//end if formName
    else throw new NXJManagerException(
    		ManagerMsg.getMessage( session.us$getLocale(),
			"VARIABLE_NOT_FOUND",new Object[] { "formName" }));
	
 }
 
    /**
   * Administers INIT_LOTUS_FORM_FOR_FIND and INIT_LOTUS_FORM_FOR_FIND_RO
   */
  public final NXJCommand INIT_LOTUS_FORM_FOR_FIND = new NXJCommand("INIT_LOTUS_FORM_FOR_FIND", this, 3, true, 1) {    
    {
      NXJForm.this.us$addCommand(this);
    }
      public void run() throws Exception {
          
         // run() uses true, making fields updateable and taking the id from the previous form;
         // run(String) stays read-only with the given id.
         NXJForm.this.us$initLotusFormForFind(true, null);
         
      }
      
      public void run(String searchNotesId) throws Exception {
    
          NXJForm.this.us$initLotusFormForFind(false,searchNotesId);
          
       }

      boolean us$isCommandAllowedForUser() {
        return true;
      }
      
    	public boolean hideWhen(){
    	      return true;
    	  }

    };
    public final NXJCommand INIT_LOTUS_FORM_FOR_FIND_RO = new NXJCommand("INIT_LOTUS_FORM_FOR_FIND_RO", this, 3, true, 1) {
      
      {
        NXJForm.this.us$addCommand(this);
      }
        public void run() throws Exception {
           // Both variants of this command leave the form read-only.
           NXJForm.this.us$initLotusFormForFind(false, null);
        }
        
        public void run(String searchNotesId) throws Exception {
        
           NXJForm.this.us$initLotusFormForFind(false,searchNotesId);
           
        }

        boolean us$isCommandAllowedForUser() {
          return true;
        }
        
      	public boolean hideWhen(){
      	      return true;
      	  }

      };

      protected void us$initLotusFormForFind(boolean value) throws Exception{
    	  
    	        // Passes null, so the search value comes from the previous form or from the
    	        // notesId display value.
    	        us$initLotusFormForFind(value,null);
      }
      
	
      /**
       * Performs the INIT_LOTUS_FORM_FOR_FIND aspects.
       */
      private void us$initLotusFormForFind(boolean value,String sFindValue) throws Exception{

	    // The four update flags are applied before the early returns below, so compose forms and
	    // unbound forms still switch mode.
	    us$setFieldsUpdateable(value);
	    setAddAllowed(value);
	    setDeleteAllowed(value);
		us$setLotusUpdateAllowed(value);
	    
	    if (isComposeForm) return;
	    
		if (us$getTargetConnection()==null && getBindingService() == null && getTargetObject() == null) return;

	    NXJSession session = us$getContainingSession();
	    getQualifiedContainerName();
	    NullableVariable notesId = us$findVariableEx("notesId");
	    // notesId must exist and be a target column, otherwise VARIABLE_NOT_FOUND is thrown. With
	    // no explicit value, the previous form's document id is used, or the variable's own
	    // display value when there is no previous form.
	    if (notesId != null && notesId.us$isTarget()) {
	    	String value2 ;
	    	if(sFindValue == null)
	    	    value2=getPreviousForm() !=null? getPreviousForm().getNotesId(): notesId.getDisplayValue();
	    	else
	    		value2=sFindValue;
	    	
	    	// Find on notesId only
	    	notesId.setSearchRanges(value2);
	    } else {throw new NXJManagerException(
	    		ManagerMsg.getMessage( session.us$getLocale(),
				"VARIABLE_NOT_FOUND",new Object[] { "notesId" }));}

	    
      }

      /**
       * Set the fields to updateable or readonly.
       *  @param value <code>true</code> to restore the saved updateable state, or
       *   <code>false</code> for read-only fields.
       */
      void us$setFieldsUpdateable(boolean value) {
      		// Covers every dataview, the form included. false saves each field's updateable state
      		// and clears it, and for option fields also saves and clears stop-for-input. true
      		// calls the matching restore methods.
      		NXJDataView[] dataviewIDs = this.dataSets;
    		for (int iteratorIndex = 0; iteratorIndex < dataviewIDs.length; iteratorIndex++) {
    			final NXJDataView dataVw = dataviewIDs[iteratorIndex];
    				final Iterator iter = dataVw.us$getFieldIterator();
    				while (iter.hasNext()) {
    					final NullableField field = (NullableField) iter.next();
    					if (value == false) {
    					  field.us$saveUpdateableState();
    					  field.setUpdateable(false);
    					  if ( field.us$hasOptions() ) {
    					    field.us$saveStopForInputState();
    					    field.setStopForInput(false);
    					  }
    					}else{
    					  field.us$restoreUpdateableState();
    					  if ( field.us$hasOptions() ) {
    					    field.us$restoreStopForInputState();
    					  }
    					}
    				}
    		}
      }
     

      /**
       * Administers EDIT_RO_FORM: switches a read-only form to edit mode.
       */
    	public final NXJCommand EDIT_RO_FORM  = new NXJCommand("EDIT_RO_FORM",this,3,true,1) {
			{
				NXJForm.this.us$addCommand(this);
			};

		     // beforeModeChange runs on the form, then on the boxes, and any rejection aborts
		     // before anything changes. Unlike most hooks here, script exceptions are wrapped and
		     // thrown. The form then becomes updateable, focus is re-established, hide-when runs
		     // with updates allowed, and afterModeChange runs on the form and the boxes.
		     public void run() throws Exception {
		      final boolean trace_CODE_SECTION_INFOAnchor = NXJContainer.trace_CODE_SECTION_INFO;
		      String codeName = "beforeModeChange";
        
		      NXJForm.this.us$setOperationRejected(false);
		      try {
		        codeName="beforeModeChange";
		        if (trace_CODE_SECTION_INFOAnchor) {
		          NXJForm.this.traceEventSectionBegin(codeName);
		        }
		        NXJForm.this.beforeModeChange();
		        boolean opRejected= NXJForm.this.us$isOperationRejected();
		        if (trace_CODE_SECTION_INFOAnchor) {
		          NXJForm.this.traceEventSectionEnd(codeName, opRejected);
		        }
		        if (opRejected) return;
		        
		        final Iterator iter = NXJForm.this.us$getContainerIterator();
		        NXJContainer cont;
		        while(iter.hasNext()) {
		          cont = (NXJContainer)iter.next();
		          if (cont instanceof NXJBox) {
		            NXJBox box = (NXJBox) cont;
		            box.beforeModeChange();
		            // The rejected flag is cleared once before the form's hook, so a rejection set
		            // by the form or by any earlier box stops the loop.
		            opRejected= NXJForm.this.us$isOperationRejected();
		            if (trace_CODE_SECTION_INFOAnchor) {
		              NXJForm.this.traceEventSectionEnd(box.getContainerName()+codeName, opRejected);
		            }
		            if (opRejected) return;
		          }
		        }
          
		      }catch (Exception ex2) {
		        final NXJManagerException wrapper2
		                = new NXJFormScriptException( NXJForm.this, "BEFORE MODE CHANGE", ex2, NXJForm.this.containingSession.getClientLocale() );
		        if (trace_CODE_SECTION_INFOAnchor) NXJForm.this.traceEventSectionEnd(codeName,wrapper2);
		        throw wrapper2;
		      }
        
		      // The field is captured before the mode switch so focus can return to it afterwards.
		      NullableField myfield=NXJForm.this.getCurField();
		      NXJForm.this.us$initLotusFormForFind(true);
          
		      // Setting the old field as the planned next field makes the forward traversal select
		      // it again and run its hooks; if it is still disabled, traversal moves on past it.
		      if (myfield != null) {
		        NXJForm.this.setCurrentNextField(myfield);
		        NXJForm.this.us$traverseToEnabledField(TraversalDirection_NEXT);
		      }
        
		      // Re-run the hide-when formulas for edit mode
		      NXJForm.this.us$processHideWhen(true);
		      NXJForm.this.us$setBrowserRefresh(true);
		      
		      try {
		        codeName="afterModeChange";
		        if (trace_CODE_SECTION_INFOAnchor) {
		          NXJForm.this.traceEventSectionBegin(codeName);
		        }
		        NXJForm.this.afterModeChange();
		        if (trace_CODE_SECTION_INFOAnchor) {
		          NXJForm.this.traceEventSectionEnd(codeName);
		        }
		        Iterator iter = NXJForm.this.us$getContainerIterator();
		        NXJContainer cont;
		        while(iter.hasNext()) {
		          cont = (NXJContainer)iter.next();
		          if (cont instanceof NXJBox) {
		            NXJBox box = (NXJBox) cont;
		            box.afterModeChange();
		            if (trace_CODE_SECTION_INFOAnchor) {
		              NXJForm.this.traceEventSectionEnd(box.getContainerName()+": "+codeName);
		            }
		          }
		        }
          
		      }catch (Exception ex2) {
		        final NXJManagerException wrapper2
		                = new NXJFormScriptException( NXJForm.this, "AFTER MODE CHANGE", ex2, NXJForm.this.containingSession.getClientLocale() );
		        if (trace_CODE_SECTION_INFOAnchor) NXJForm.this.traceEventSectionEnd(codeName,wrapper2);
		        throw wrapper2;
		      }
    
		     }
    	
    	      boolean us$isCommandAllowedForUser() {
    	             // The command is allowed only when the containing dataview's ADD_UPDATE
    	             // command is allowed for the user.
    	             return getContainingDataView().ADD_UPDATE.us$isCommandAllowedForUser();
    	      }
	    	  
	    	// Enabled only while updates are not allowed, that is, while the form is read-only.
	    	public boolean isEnabled(){
	        	if ((!getContainingDataView().us$isLotusUpdateAllowed()))
	        		return true;
	        	else
		       return false;
	        }

	      };

  /**
   * (API)
   * Runs afterZoom() when in zoom mode, otherwise onPreviousForm().
   *
   * @return <code>true</code> unless the operation was rejected
   */
  protected boolean us$performOnPreviousFormNotification() {
    // In zoom mode afterZoom runs only when every field of the form and its named dataviews
    // validates; otherwise onPreviousForm runs. Failed validation without a rejection still
    // returns true.
    final String section;
    final NXJSession session = containingSession;
    boolean rejected;

    section = inZoomMode ? "afterZoom" : "onPreviousForm";
    try{
      traceCodeSectionBegin(this,section);
      us$setOperationRejected(false);
      if( inZoomMode ) {
        if( us$validateFormFields() ){
          afterZoom();
        }
      }else{
        onPreviousForm();
      }
      rejected = us$isOperationRejected();
      traceCodeSectionEnd(this,section,rejected);
    }catch (Exception exception) {
      rejected = us$isOperationRejected();
      final NXJManagerException wrapper;
      wrapper = new NXJFormScriptException( this,
          inZoomMode ? "AFTER ZOOM" : "ON PREVIOUS FORM",
          exception, session.getClientLocale() );
      traceCodeSectionEnd(this,section,wrapper);
      session.us$reportSystemError(wrapper);
    }
    return !rejected;
  }

  /**
   * Checks the form's own fields first, then each named dataview, and stops at the first dataview
   * that fails.
   */
  private boolean us$validateFormFields() {
      if( !us$validateDataViewFields() ) return false;
      final NXJDataView[] dvs = us$getNamedDataViews();
      for( int i=0; i<dvs.length; i++ ) {
        if( !dvs[i].us$validateDataViewFields() ) return false;
      }
      return true;
  }

  /**
   * (API)
   */
  public void onPreviousForm() throws Exception {
  };

  public NXJForm getPrevForm() {
    return getPreviousForm();
  }

  public NXJForm getPreviousForm() {
    return this.previousForm;
  }

  /**
   * (API) Empty by default.
   * @throws Exception
   */
  public void afterFormReturn() throws Exception {}

  /**
   * (API) Receives notification of the completion of a zoom.
   * @throws Exception
   */
  public void afterZoom() throws Exception {
  }

  /**
   * (API) Empty by default.
   * @throws Exception
   */
  public void beforeApplication() throws Exception {
  };

  /**
   * (API) Empty by default.
   *
   * @throws Exception
   */
 public void afterApplication() throws Exception {
 }

  public final NXJCommand EXIT = new NXJCommand("EXIT", this, 3, true, 2) {
    {
      NXJForm.this.us$addCommand(this);
    };
    public void run() throws Exception {
      NXJForm.this.containingSession.us$exitOperation();
    };

   boolean us$isCommandAllowedForUser() {
        return true;
      }

    
  };

  public final NXJCommand LOGOUT = new NXJCommand("LOGOUT", this, 3, true, 2) {
    {
      NXJForm.this.us$addCommand(this);
    };
    public void run() throws Exception {
      NXJForm.this.containingSession.us$logoutOperation();
    };

    boolean us$isCommandAllowedForUser() {
        return true;
      }

  };

  /**
   * (API) Empty by default.
   *
   * @throws Exception
   */
  public void onExit() throws Exception { };

  /**
   * Cleans up all dataviews of this form.
   */
  public void us$abort() {
    // Calls cleanup on every entry, the form itself at index 0 included.
    final NXJDataView[] dataViewArray = this.dataSets;
    for (int i = 0; i < dataViewArray.length; i++) {
      dataViewArray[i].cleanup();
    }
  }

  /**
   * This command "composes" a new form, passing on the current notesId as the
   * parent reference. It is invoked as follows:
   * 
   * <code>
   *   form.compose.run("FormName");
   * </code>
   */
  public final NXJCommand compose =
    new NXJCommand("COMPOSE", this, 3, true, 1) {
      {
        NXJForm.this.us$addCommand(this);
      };
      public void run() throws Exception {
        run(null);
      }

      public void run(String formname) throws Exception {
        if (formname == null) {
          throw new NXJManagerException( 
              ManagerMsg.getMessage(NXJForm.this.containingSession.us$getLocale(), "ILLEGAL_ARGUMENT", new Object[] {"null", "formName", "Compose"}));
        } 
        // Queued through the compose path with INIT_LOTUS_FORM; a null name throws
        // ILLEGAL_ARGUMENT first.
        NXJForm.this.us$compose(formname, false, true, false);
      }

      boolean us$isCommandAllowedForUser(){
         return true;
      }
    };
/**
 * Similar to Compose Command, but the form is queued as a regular next form.
 */
  public final NXJCommand composeWithoutInit = new NXJCommand("COMPOSEWITHOUTINIT", this, 3, true, 1) {
      {
        NXJForm.this.us$addCommand(this);
      }

      public void run() throws Exception {
        run(null);
      }

      public void run(String formname) throws Exception {
        if (formname == null) {
          throw new NXJManagerException(ManagerMsg.getMessage(NXJForm.this.containingSession.us$getLocale(), "ILLEGAL_ARGUMENT", new Object[] {"null", "formName", "ComposeWithoutInit"}));
        }
        // queue=false uses queueNextForm instead of us$queueComposeForm; INIT_LOTUS_FORM is still
        // queued after CLEAR_TO_ADD.
        NXJForm.this.us$compose(formname, false, false, false);
      }

      boolean us$isCommandAllowedForUser(){
         return true;
      }
    };

    /**
     * Similar to Compose Command, but the INIT_LOTUS_FORM command will be replaced with 
     * the INIT_LOTUS_FORM_EX command.
     */
    public final NXJCommand composeWithReference = new NXJCommand("COMPOSEWITHREFERENCE", this, 3, true, 1) {
        {
          NXJForm.this.us$addCommand(this);
        }

        public void run() throws Exception {
          run(null);
        }

        public void run(String formName) throws Exception {
          if (formName == null) {
            throw new NXJManagerException(ManagerMsg.getMessage(NXJForm.this.containingSession.us$getLocale(), "ILLEGAL_ARGUMENT", new Object[] {"null", "formName", "ComposeWithReference"}));
          }
          // isInitLotusFormExCommand=true, so a missing notesId variable throws and parentId is
          // always set on the new form.
          NXJForm.this.us$compose(formName, true, true, false);
        }

        boolean us$isCommandAllowedForUser(){
           return true;
        }
      };
  /**
   * Enables or disables file upload for the given command. Commands of other
   * containers are registered with their qualified container name.
   * 
   * @param command
   * @param disabled
   */
  public void us$setUploadDisabledForCommand(NXJCommand command, boolean disabled) {
    // The key is the command name, prefixed with the owning container's qualified name and ":"
    // when the command is not the form's own, then uppercased. For example, command "save" on
    // container "Orders" becomes "ORDERS:SAVE". A null command throws.
    String name;
    if (command == null) {
      throw new IllegalArgumentException(containingSession.us$getMessage("ILLEGAL_ARGUMENT",new Object[] {"null", "command", "us$setUploadDisabledForCommand()"}));
    }
    name = command.getCommandName();
    if (command.us$getParentContainer() != this) {
      name = new StringBuffer()
        .append(command.us$getParentContainer().getQualifiedContainerName())
        .append(":").append(name).toString();
    }
    name = name.toUpperCase();

    if (uploadDisabledCommands == null) {
      uploadDisabledCommands = new HashSet();
    }

    if (disabled) {
      uploadDisabledCommands.add(name);
    } else if (uploadDisabledCommands.contains(name)){
      uploadDisabledCommands.remove(name);
    }
  }
  /**
   * Returns true if file upload is disabled for the named command.
   * @param commandName
   * @return true if file upload is disabled for the command, false otherwise
   */
  public boolean us$isUploadDisabledForCommand(String commandName) {
    // The lookup uppercases its argument, so matching is case-insensitive, but commands of other
    // containers must be named with the same container prefix.
    if (uploadDisabledCommands != null) {
       if (uploadDisabledCommands.contains(commandName.toUpperCase())) {
           return true;
       }
     }
     return false;
  }
  
  /**
   * Performs the COMPOSE form setup aspects.
   * 
   * @param composedForm
   * @param isInitLotusFormExCommand
   * @param queue
   * @param isViewAction
   * @throws NXJManagerException
   */
  private void us$compose(String composedForm, boolean isInitLotusFormExCommand,
                            boolean queue, boolean isViewAction) throws Exception {
    final NXJSession session = containingSession;
    // Without a current field, the form itself supplies the formName and notesId variables.
    final NXJDataView dview = (currentField!=null) ? currentField.getContainingDataView() : this;
    final String targetForm = session.us$aliasToFormName(composedForm);
    final NullableVariable notesIdVar
            = dview.us$findVariableEx("notesId");
    String childNotesId = null;
    boolean isResponse;
    {
        // For example, target "app.forms.Reply" gives the message key "FormTypeReply". A value of
        // "response" or "responsetoresponse" forces the _EX initialization so parentId is set.
        int n;
        String key = targetForm;
        if ((n = key.lastIndexOf(".")) != -1) {
              key = key.substring(n + 1);
        }
        key = session.getMessage("FormType" + key);
        isResponse = "response".equals(key);
        // Response documents always need the parent reference
        if (isResponse || "responsetoresponse".equals(key)) {
          isInitLotusFormExCommand = true;
        }
      }
    // When the target is a response, the current document's own form type, resolved the same way,
    // must not itself be a response type.
    if (isResponse && isInitLotusFormExCommand) {
		         NullableVariable getFormNameVar = dview.us$findVariableEx("formName");
		         if (getFormNameVar == null) {
		              throw new NXJManagerException(ManagerMsg.getMessage( session.us$getLocale(),"VARIABLE_NOT_FOUND",new Object[] { "formName"}));
		         }
		         String formName = session.us$aliasToFormName(getFormNameVar.toString());
		         int n=formName.lastIndexOf(".");
		         if (n != -1) {
		               formName=formName.substring(n+1);
		         }
		         formName =  session.getMessage("FormType"+formName);
		         // A response cannot be composed from another response
		         if ("response".equals(formName) || "responsetoresponse".equals(formName)) {
		             throw new NXJManagerException(ManagerMsg.getMessage(session.getClientLocale(), "VIEW_ROW_NOT_SELECTED"));
		         }
		    }
    // From a form whose class name starts with "ViewForms.", the _EX path needs a selected view
    // row.
    if (isInitLotusFormExCommand && !session.us$isViewRowSelected() && getFormName().startsWith("ViewForms.")) {
        throw new NXJManagerException(ManagerMsg.getMessage(session.getClientLocale(), "VIEW_ROW_NOT_SELECTED"));
    }


    // An empty id, or a new current record, falls back to the previous form's document id. A
    // missing variable is an error only on the _EX path.
    if (notesIdVar != null) {
    	childNotesId = notesIdVar.toString();
        if ((childNotesId == null || childNotesId.length() == 0 || isCurrentRecordNew()) && (previousForm != null)) {
          childNotesId = this.previousForm.getNotesId();
	    }
    } else {
      if (isInitLotusFormExCommand) {
        final String message = ManagerMsg.getMessage( session.us$getLocale(),
            "VARIABLE_NOT_FOUND",
            new Object[] { "notesId" });
        throw new NXJManagerException( message );
      }
    }
    // When the given name already equals the resolved class name, it is turned back into an alias,
    // so lotusFormName is always taken from the alias.
    if (targetForm.equals(composedForm)) {
      composedForm = containingSession.us$formNameToAlias(targetForm);
    }

    int dotIdx = composedForm.indexOf('.');
    // Keeps the text after the first dot. For example, "Forms.Reply" becomes "Reply", and a name
    // without a dot stays as it is.
    lotusFormName = (dotIdx < 0) ? composedForm : composedForm.substring(dotIdx + 1);

    // The composed form reads this through previousForm.getNotesId() when its INIT command sets
    // parentId.
    this.currentNotesId = childNotesId;

    // Queue order matters: the form first, then CLEAR_TO_ADD, the INIT variant, the optional
    // read-only find setup for view actions, and finally the hide-when refresh without a browser
    // refresh.
    if (queue)
      session.us$queueComposeForm(targetForm);
    else
      session.queueNextForm(targetForm);

    //The following will ensure the new form knows the Parent ID
    session.queueCommand("CLEAR_TO_ADD");
    session.queueCommand(isInitLotusFormExCommand ? "INIT_LOTUS_FORM_EX" : "INIT_LOTUS_FORM");
    
    if(isViewAction) {
      session.queueCommand("INIT_LOTUS_FORM_FOR_FIND_RO");
    }
    
    session.queueCommand("REFRESHHIDEFORMULAS", null, "noRefresh");
  }

  /**
   * Opens the current document for editing; a String argument ending in "0"
   * opens it read-only.
   */
  public final NXJCommand edit = new NXJCommand("EDIT", this, 3, true, 1) {
    {
      NXJForm.this.us$addCommand(this);
    };
    
    public void run() throws Exception {
       NXJForm.this.us$viewLotusForm(false);
    }

    // A String ending in "1" opens for editing and one ending in "0" opens read-only; other
    // Strings do nothing. Any non-String argument opens for editing.
    public void run(Object active) throws Exception {
        if(active instanceof String){
            if(active.toString().endsWith("1"))
                NXJForm.this.us$viewLotusForm(false);
            else if(active.toString().endsWith("0"))
                NXJForm.this.us$viewLotusForm(true);
        }
        else
            NXJForm.this.us$viewLotusForm(false);
     }

    boolean us$isCommandAllowedForUser() {
      return true;
    };
    
  };

  
  public final NXJCommand view = new NXJCommand("VIEW", this, 3, true, 1) {    
    {
      NXJForm.this.us$addCommand(this);
    };
    
    // With no double-click form, the current document is opened read-only. Otherwise that form is
    // composed as a view action, which also queues INIT_LOTUS_FORM_FOR_FIND_RO.
    public void run() throws Exception {
  		final NXJDataView dview = (NXJForm.this.currentField!=null) ? NXJForm.this.currentField.getContainingDataView() : NXJForm.this;
  		final String composedForm = dview.getDoubleClickForm();
  		if (composedForm==null)NXJForm.this.us$viewLotusForm(true);
		else
 		{
			NXJForm.this.us$compose(composedForm, false, true, true);
 		}
    };

     boolean us$isCommandAllowedForUser() {
      return true;
    };
    
  };

  /**
   * Performs the View-Lotus-Form setup aspects.
   *
   * @param readOnly <code>true</code> to traverse in read-only mode to the
   *                 next form, <code>false</code> to traverse in editable mode
   *                 to the next form.
   */
  private void us$viewLotusForm(boolean readOnly) throws Exception {
    // The formName and notesId variables come from the current field's dataview, or from the form,
    // and both must exist.
    final NXJForm planA = this;
    final NXJSession session = planA.containingSession;
    final NXJDataView dview
      = (planA.currentField!=null) ? planA.currentField.getContainingDataView() : planA;
    final NullableVariable formName = dview.us$findVariableEx("formName");
    final NullableVariable notesId  = dview.us$findVariableEx("notesId");

    if (formName == null) {
      final String message = ManagerMsg.getMessage( session.us$getLocale(),
          "VARIABLE_NOT_FOUND",new Object[] {"formName"} );
      final NXJManagerException exception = new NXJManagerException( message );
      throw exception;
    }
    if (notesId == null) {
      final String message = ManagerMsg.getMessage( session.us$getLocale(),
          "VARIABLE_NOT_FOUND",new Object[] {"notesId"} );
      final NXJManagerException exception = new NXJManagerException( message );
      throw exception;
    }

    final String composedForm = this.containingSession.us$aliasToFormName( formName.toString() );
    // Editing the form that is already shown just switches it to edit mode
    if (readOnly == false && composedForm.equals(planA.getFormName())) {
      EDIT_RO_FORM.run();
      return;
    }
    // Stored so the next form's INIT_LOTUS_FORM_FOR_FIND can read it through
    // previousForm.getNotesId() when it builds its search range.
    this.currentNotesId = notesId.toString();
    // Queued in this order: open the form, clear to find, set up the notesId search, FIND, the
    // find on the named dataviews, then the hide-when refresh without a browser refresh.
    session.queueNextForm(composedForm);
    session.queueCommand("CLEAR_TO_FIND");
    session.queueCommand(
      readOnly ? "INIT_LOTUS_FORM_FOR_FIND_RO" : "INIT_LOTUS_FORM_FOR_FIND");
    session.queueCommand("FIND");
    session.queueCommand("FIND_FOR_ALL_DATAVIEWS");
    session.queueCommand("REFRESHHIDEFORMULAS", null, "noRefresh");
  }
  /**
   * Opens the given profile form and finds its records.
   */
  public final NXJCommand editProfile = new NXJCommand("EDITPROFILE", this, 3, true, 1) {
    {
      NXJForm.this.us$addCommand(this);
    };
    public void run() throws Exception {
        run(null);
     }

     public void run(String formName) throws Exception {
       if (formName == null) {
         throw new NXJManagerException(
             ManagerMsg.getMessage( NXJForm.this.containingSession.us$getLocale(),
             "ILLEGAL_ARGUMENT", new Object[] {"null", "formName", "EditProfile"} )
         );
       }
        final NXJSession session = NXJForm.this.containingSession;
        // Unlike us$viewLotusForm, no INIT_LOTUS_FORM_FOR_FIND is queued, so this form does not
        // set a notesId search range for the profile form.
        session.queueNextForm(session.us$aliasToFormName(formName));
        session.queueCommand("CLEAR_TO_FIND");
        session.queueCommand("FIND");
        session.queueCommand("FIND_FOR_ALL_DATAVIEWS");
        session.queueCommand("REFRESHHIDEFORMULAS", null, "noRefresh");
    }

    boolean us$isCommandAllowedForUser() {
      return true;
    };
  };

  /**
   * Read by the next form in the chain through previousForm.getNotesId().
   */
  String getNotesId() {
    return this.currentNotesId;
  }

  public NullableVariable getOrCreateNotesId() throws NXJManagerException {
    // Requires a notesId variable on the form, which is only asserted. An existing value is
    // returned unchanged and does not update currentNotesId.
    NullableVariable notesId = us$findVariableEx("notesId");
    final String oid;
    Debug.NXJAssert(notesId != null);
    if ( notesId.isNull() ) {
      try {
        // A new id is drawn from the form's JDBC connection; any failure is rethrown as a
        // NXJManagerException with an empty message.
        oid = NotesDatabase.getNewNotesId(getConnection().getJdbcConnection(), null);
      }catch(Exception exception) {
        throw new NXJManagerException("", exception, containingSession.us$getLocale());
      }
      this.currentNotesId = oid;

      notesId.assign(containingSession.us$getRegisterPool().allocateRegister().load(oid));
    }
	return notesId;
  }

  String getComposedFormName() {
    return this.lotusFormName;
  }
  /**
   * Gets the window title.
   * 
   * @return The current title, or null if none was set.
   */
  public String getWindowTitle(){
    return title;
  }

  /**
   * Sets the window title.
   * 
   * @param title The new title.
   * @return The new title.
   */
  public String setWindowTitle( String title ){
    // Only this public setter marks the title as changed.
    titleChanged = true;          //Indicate the change.
    this.title = title;
    return this.title;
  }

  String us$setWindowTitle(String title) {
    this.title = title;
    return this.title;
  }

  String us$getWindowTitle() {
    // Returns null until user code has set a title; once set, it keeps returning the title because
    // this class never clears the flag.
    if (titleChanged) {
      return this.title;
    } else {
      return null;        //Unchanged
    }
  }

  /**
   * Sets a layout property of a control. Setting "currentPage" also makes
   * the named page visible and enabled.
   */
  public final void setNXJControlProperty(String controlName, String propertyName, String propertyValue) {
    // Example: ("tabs", "currentPage", "p2") stores tabs→{currentPage: p2} and also p2→{visible:
    // true, enabled: true}. The nested calls use other property names, so the recursion stops
    // after one level.
    Map m = layoutControlMap;
    if (m == null) {
      m = new HashMap();
      layoutControlMap = m;
    }
    Map propertyMapOfThis = (Map) m.get(controlName);
    if (propertyMapOfThis == null) {
      propertyMapOfThis = new HashMap();
      m.put(controlName,propertyMapOfThis);
     }
    propertyMapOfThis.put(propertyName,propertyValue);
    if ("currentPage".equals(propertyName)) {
      setNXJControlProperty(propertyValue,"visible","true");
      setNXJControlProperty(propertyValue,"enabled","true");
     }
  }

  /**
   * Hands out the changes collected so far and resets the map, so each change is delivered once;
   * it returns null when nothing was set since the last call.
   */
  final Map us$getLayoutControlProperties() {
    final Map m = layoutControlMap;
    layoutControlMap = null;
    return m;
  }

  private String[] us$getAttributes() {
    return NXJDebuggerData.getAttributes(this);
  }

    public boolean us$isBeforeFormComplete(){
        return beforeFormComplete;
    }
    public boolean us$isFieldInitComplete(){
        return fieldInitComplete;
    }
	/**
	 * @param valueSetChange
	 *          boolean
	 */
	public void us$setValidValuesChanged(boolean valueSetChange) {
		// Reaches every option field in every dataview, the form included.
		NXJDataView[] dViews = this.dataSets;
		Iterator it;
		NullableField field;
		for (int counter = 0; counter < dViews.length; counter++) {
			it = dViews[counter].us$getFieldIterator();
			while (it.hasNext()) {
				field = (NullableField) it.next();
				if (field.us$hasOptions())
					field.us$setValidValuesChanged(valueSetChange);
			}
		}
	}
	public Object getDoubleClickCommandParameter() {
		return doubleClickCommandParameter;
	}

	/** Internal alias for the compatibility interface: */
	public Object us$getCommandParameter() {   
		return getDoubleClickCommandParameter();
	}

	/**
        * Processes the hide-when formulas like the dataview, and also moves off
        * a current field that became disabled.
        */
	public void us$processHideWhen(boolean updateDisabled) {
		// After the dataview-level processing, a current field that is now disabled triggers a
		// forward traversal, which may leave currentField null when no field is enabled.
		super.us$processHideWhen(updateDisabled);
		NullableField field = this.currentField;
		if (field != null && !field.isEnabled() ) {
			us$traverseToEnabledField(TraversalDirection_NEXT);
		}
	}
	
	public boolean us$ancestorsVisible(){
		 return true;
	}

	/**
	 * @param parameter
	 *          Object
	 */
	public Object setDoubleClickCommandParameter(Object parameter) {
		this.doubleClickCommandParameter = parameter;
		return parameter;
	}
	/** Internal alias for the compatibility interface: */
	public Object us$setCommandParameter(Object parameter) {
		return setDoubleClickCommandParameter(parameter);
	}
    public boolean isLotusUpdateAllowed() {
        return this.us$isLotusUpdateAllowed();
    }
    
    public NXJBlob us$getNXJBlobDV() {
        return nxjBlobDV;
    }
    
    
    /**
     * The criterion reads the form's notesId variable each time the blob dataview finds, so it
     * follows the current document.
     */
    private NXJMasterRelationshipExpression[] us$getNXJBlobs_FindExpressions() {
		return
  	      new NXJMasterRelationshipExpression[] {
  			     new NXJMasterRelationshipExpression() { 
 					 public String getColumnName() { return "notesId"; }
  			         public NXJSearchRange[] evaluate() throws Exception {
  					 return new NXJSearchRange[] { new NXJSearchRange(-1, us$findVariable("notesId"),null )};
 					}
  				 }
  		  };
   }

	/**
	 * Each new blob row gets its notesId column from the form's notesId variable.
	 */
	private NXJMasterAddExpression[] us$getNXJBlobs_AddExpressions() {
	return
	  new NXJMasterAddExpression[] {
       new NXJMasterAddExpression() { 
      	  public String getColumnName() { return "notesId"; }
      	  public Nullable evaluate() throws Exception {
      	     return us$findVariable("notesId");
      	  }
       }
      };
	}
    
    /**
     * Scans every dataview, the form included, and returns true at the first field reporting a
     * modified value.
     */
    public boolean isAnyFieldModified(){
        NXJDataView[] dataViewArray = this.dataSets;
        for (int i=0; i < dataViewArray.length; i++){
            NXJDataView.FieldIterator it = dataViewArray[i].getFieldIterator();
            while (it.hasNext()) {
               NullableField field = it.nextField();
                if (field.us$isValueModified())
                	return true;
            }
        }
        return false;
    }

  /**
   * Is form new at page rendering time.
   */
  boolean us$isNewForm() {
     // Starts as true; this class only clears it, through us$clearNewFormFlag.
     return isNewForm;
  }

  /**
   * Clears newForm flag.
   */
  void us$clearNewFormFlag() {
     isNewForm = false;
  }
  
  /**
   * Looks up a public field of that name on the runtime class and returns its value. Any failure,
   * such as no such field, gives null. For example, "util" returns the public util field.
   */
  public Object getLibraryInstance(String libraryName){
    Object object = null;
    
    try{
      object = this.getClass().getField(libraryName).get(this);
    }catch(Exception e){
    }
    
    return object;
  }
  
}

/*
 * Models a boolean form field together with the state a form keeps for it beyond its value:
 * display attributes, input flags, traversal links, zoom settings, option lists and autocomplete
 * lists. For a multivalued field outside find mode, the attribute getters and setters work on a
 * per-record MultiValuedFieldDataModel fetched from the containing data view, while the field's
 * own members hold the current record's copy. us$saveToMultiValuedData and
 * us$loadFromMultiValuedData move attributes between the two. Setters raise defaultModified and
 * visualChanged for callers to read and clear, and us$notifyValueChanged runs the whenValueChanges
 * hook once per change, guarded against reentry.
 */
package com.torrovo.nxj.mgr.datatypes;

import com.torrovo.nxj.mgr.FieldEventListener;
import com.torrovo.nxj.mgr.ManagerMsg;
import com.torrovo.nxj.mgr.NXJContainer;
import com.torrovo.nxj.mgr.NXJDataView;
import com.torrovo.nxj.mgr.NXJDebuggerData;
import com.torrovo.nxj.mgr.NXJFieldScriptException;
import com.torrovo.nxj.mgr.NXJForm;
import com.torrovo.nxj.mgr.NXJIllegalOperandException;
import com.torrovo.nxj.mgr.NXJManagerRuntimeException;
import com.torrovo.nxj.mgr.NXJSession;
import com.torrovo.nxj.mgr.NXJZoomReturnValuesInto;
import com.torrovo.nxj.mgr.NextFormOption;
import com.torrovo.nxj.mgr.dataConnection.NXJDataConnectionException;
import com.torrovo.pub.NameValuePair;
import com.torrovo.util.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * The value itself comes from NXJBoolean; the interfaces add field events and a command parameter.
 * Interface members that mean nothing for this field return a constant (false, 0 or null), and
 * their setters ignore the argument.
 */
public class NXJBooleanField extends NXJBoolean implements NullableBooleanField, FieldEventListener, NXJCommandParameter {
  /**
   * Width handed to formatNullDisplayValue when the value is database null; the short constructor
   * sets it to 100 and the long one then overwrites it.
   */
  private int fieldLength;
  private boolean autoAccept;
  /**
   * For a multivalued field this is the current record's copy; other records keep theirs in their
   * MultiValuedFieldDataModel.
   */
  private boolean visible = true;
  private String styleClass;
  private String foregroundColor;
  private String backgroundColor;
  private String fontFamily;
  private String fontSize;
  private String fontWeight;
  private String fontStyle;
  private String textDecoration;
  /**
   * Live flag read by isEnabled; saveStopForInput keeps its value from before setSkipped() so that
   * setSkipped(false) can put it back.
   */
  private boolean stopForInput = true;
  /**
   * Written only on the first setSkipped() of a skip, never by us$saveStopForInputState, which
   * uses its own boxed snapshot.
   */
  private boolean saveStopForInput = true;
  /**
   * Lets a non-target field stay enabled while its view is in find mode; see isEnabled.
   */
  private boolean findable = true;
  private String fyiMessage;
  private int caseConversion;
  private int displayJustify;
  /**
   * Pattern checked by NXJType.validateDisplayFormat; null means getDisplayFormatter falls back to
   * the superclass formatter.
   */
  private String displayFormatter;
  private boolean password;
  /**
   * These four flags are returned unchanged by the us$has...Section methods; nothing in this class
   * assigns them, so they stay false unless a subclass sets them.
   */
  protected boolean us$executesCodeBeforeInput;
  protected boolean us$executesCodeAfterInput;
  protected boolean us$executesDataAcceptValueChanges;
  protected boolean us$executesSearchRangeAccept;
  /**
   * Back link set through us$setTraversalOrderPreviousField, which setNextField calls on its
   * target once form field initialisation is complete.
   */
  private NullableField traversalOrderPrevField;
  /**
   * Forward traversal target; setNextField requires it to be on the same form as this field.
   */
  private NullableField nextField;
  /**
   * Visual control type; "SELECT" is one of the two ways us$hasOptions becomes true.
   */
  private String visualFieldType;
  private boolean required;
  private boolean readersField;
  private boolean updateable = true;
  private String zoomFormName;
  /* bit 1: active in find mode, bit 2: active otherwise */
  private int zoomActiveMode = 3;
  /**
   * Raw switch; getZoomEnabled also applies a role check against the zoom form, while
   * us$getZoomForm reads this flag directly.
   */
  private boolean zoomEnabled;
  private boolean autoZoom;
  private int zoomConsistencyMode;
  private int zoomReturnValues = 1;
  private NXJZoomReturnValuesInto zoomReturnValuesInto;
  /**
   * Current options as name-value pairs, null until first set; us$setValidValues writes it only
   * when us$hasOptions is true.
   */
  private NameValuePair[] validValues;
  /**
   * Tells callers that the options were replaced; cleared only through
   * us$setValidValuesChanged(false).
   */
  private boolean validValuesChanged = false;
  /**
   * Records an options change tied to find mode; us$saveToMultiValuedData uses it to flag a
   * record's options as changed even when validValuesChanged is clear.
   */
  private boolean validValuesChangedInFindMode = false;
  /**
   * Same object serves as the double-click parameter and as the NXJCommandParameter value.
   */
  private Object doubleClickCommandParameter;
  /**
   * True from setSkipped() until setSkipped(false).
   */
  private boolean isSkipped = false;
  /**
   * Set by the attribute setters and reported by us$defaultVisualModified; nothing in this class
   * resets it.
   */
  private boolean defaultModified = false;
  /**
   * Set on every us$notifyValueChanged call, whereas valueModified is set only for multivalued or
   * target fields, the same cases that mark the data view modified.
   */
  private boolean valueChanged = false;
  private boolean valueModified = false;
  private boolean visualChanged = false;
  /**
   * When true, options are also kept per record in the MultiValuedFieldDataModel and saved and
   * loaded with it.
   */
  private boolean hasMultiValuedOptions = false;
  /**
   * Boxed so null can mean no snapshot yet; the restore methods leave the live flags alone in that
   * case.
   */
  private Boolean saveUpdateableFlag;
  private Boolean saveStopForInputFlag;
  /**
   * View name; "dialog_field" makes us$hasOptions true and "text" lets setAutoCompleteOptions
   * switch autocomplete on.
   */
  private String view;
  private boolean isAutoComplete; /* whether the field uses autocomplete */
  /**
   * Stored as given by setAutoCompleteOptions, without copying; autoCompleteListChanged reports
   * that it was set.
   */
  private List autoCompleteOptions;
  private boolean autoCompleteListChanged;
  private boolean inputRejected;
  
  /**
   * Prevents instantiation without a container.
   */
  private NXJBooleanField() {
    // Throws unconditionally, so a field can only be built through a constructor that takes a
    // container.
    throw new IllegalStateException();
  }

  /**
   * NXJBooleanField constructor.
   *
   */
  public NXJBooleanField(NXJContainer scParent, String name, boolean multiValued,
                      boolean isTarget) {
    super(scParent,name,multiValued,isTarget);
    // Default width used when no length is given; the five-argument constructor replaces it
    // afterwards.
    us$setFieldLength(100);
  }
    
  /**
   * NXJBooleanField constructor.
   *
   */
  public NXJBooleanField(NXJContainer scParent, String name, boolean multiValued,
                      boolean isTarget, int fieldLen) {
    this(scParent,name,multiValued,isTarget);

    // Overwrites the 100 set by the chained constructor.
    us$setFieldLength(fieldLen);
  }

  /**
   * Qualifies the name with the data view's name unless the field's data view is the form itself;
   * e.g. field "paid" in view "orders" gives "orders:paid", while a field directly on the form
   * stays "paid". The view is dereferenced without a null check, so the field must already have a
   * containing data view.
   */
  public String getFieldName() {
    String fieldName = getName();
    NXJDataView view = getContainingDataView();
    if(view != view.getContainingForm()) {
      fieldName = new StringBuffer().append(view.getDataViewName()).append(':').append(fieldName).toString(); 
    }
    return fieldName;
  }
  
  public String getQualifiedFieldName() {
    return getQualifiedName();
  }
 
    public final NXJSession getSession() {
        // Looked up through the containing data view on every call rather than cached.
        return getContainingDataView().getSession();
    }
  
    public NXJForm us$findForm(Class formClass)
        throws NXJManagerRuntimeException {
        return getContainingDataView().us$findForm(formClass);
    }

  public int getFieldLength() {
    return fieldLength;
  }

  public final void us$setFieldLength(int fieldLength) {
    this.fieldLength = fieldLength;
  }

  public boolean getAutoAccept() {
    return autoAccept;
  }
  
  /**
   * Returns the value just assigned, as most setters in this class do, so a call can be used as an
   * expression.
   */
  public boolean setAutoAccept(boolean autoAccept) {
    return this.autoAccept = autoAccept;
  }

  /**
   * Auto-edit is not supported here: the getter is always false and setAutoEdit ignores its
   * argument.
   */
  public boolean getAutoEdit() {
    return false;
  }
  
  public void setAutoEdit(boolean autoEdit) {
  }

  public boolean isVisible() {
    return visible;
  }
  
  /**
   * For a multivalued field outside find mode, a record other than the current one is read from
   * that record's model. The current record, single-valued fields and find mode all use this
   * field's own flag, which holds the current record's value.
   */
  public boolean isVisible(int recordNumber) {
      NXJDataView view = containingDataView;
      if (isMultiValued() && !view.isInFindMode()) {
        if (view.getCurrentRecordNumber() != recordNumber) {
          MultiValuedFieldDataModel model = view.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), recordNumber);
          return model.visible;   
        }  
      }
      return visible; 
  }
  
  /**
   * Unlike the other attribute setters, this marks defaultModified and visualChanged even before
   * the view's init has run. The current record's model is updated only outside find mode or while
   * the view is in onFind, so a change made in find mode outside onFind touches only the field's
   * own flag.
   */
  public boolean setVisible(boolean visible) {
    this.visible = visible;
    NXJDataView view = containingDataView;
    defaultModified = true;
    visualChanged = true;
    if (isMultiValued()) {
      if (!view.isInFindMode() || view.isInOnFind()) {
        MultiValuedFieldDataModel model = view.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), view.getCurrentRecordNumber());
        model.visible = visible; 
      }  
    }
    return visible;
  }

  /**
   * Flags are raised only after the view's init. The current record goes through setVisible so the
   * field and its model stay in step; another record of a multivalued field outside find mode
   * changes only that record's model; in every other case the field's own flag is set, whatever
   * recordNumber was passed.
   */
  public boolean setVisible(int recordNumber, boolean visible) {
    NXJDataView view = containingDataView;
    
    if (view.us$isInitCalled()) {
      defaultModified = true;
      visualChanged = true;  
    }
    
    if (view.getCurrentRecordNumber() == recordNumber) {
      setVisible(visible);  
    }
    else if (isMultiValued() && !view.isInFindMode()) {
      MultiValuedFieldDataModel model = view.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), recordNumber);
      model.visible = visible;   
    }
    else {
      this.visible = visible;   
    }
    return visible;
  }  
  
  /**
   * Records are numbered from 1 to getRecordCount(); with zero records only the field's own flag
   * changes. In find mode, or for a single-valued field, the loop is skipped entirely.
   */
  public boolean setVisibleForAllRecords(boolean visible) {
    NXJDataView view = containingDataView;
    
    if (view.us$isInitCalled()) {
      defaultModified = true;
      visualChanged = true;  
    }
    this.visible = visible;
    if (isMultiValued() && !view.isInFindMode()) {
      int maxRecords = view.getRecordCount();
      for (int i = 1; i <= maxRecords; i ++) {
        MultiValuedFieldDataModel model = view.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), i);
        model.visible = visible;
      }   
    }
    return visible;
 }
  
  /**
   * Reads the current record's model for a multivalued field outside find mode, else the field's
   * own value.
   */
  public String getStyleClass() {
    NXJDataView view = containingDataView;
    if (isMultiValued() && !view.isInFindMode()) {
      MultiValuedFieldDataModel model = view.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), view.getCurrentRecordNumber());
      return model.styleClass;
    }
    return styleClass;
  }
  
  /**
   * Only a non-current record of a multivalued field outside find mode is read from its model; the
   * current record is answered from the field's own copy.
   */
  public String getStyleClass(int recordNumber) {
    NXJDataView view = containingDataView;
    if (isMultiValued() && !view.isInFindMode()) {
      if (view.getCurrentRecordNumber() != recordNumber) {
        MultiValuedFieldDataModel model = view.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), recordNumber);
        return model.styleClass;   
      }  
    }
    return styleClass; 
  }

  /**
   * The field's own value is assigned first, then mirrored into the current record's model under
   * the same find-mode rule as setVisible. Flags are raised only once the view's init has been
   * called, so values assigned during initialisation do not count as modifications.
   */
  public String setStyleClass(String styleClass) {
    this.styleClass = styleClass;
    NXJDataView view = containingDataView;
    if (view.us$isInitCalled()) {
      defaultModified = true;
      visualChanged = true;  
    }
    if (isMultiValued()) {
      if (!view.isInFindMode() || view.isInOnFind()) {
        MultiValuedFieldDataModel model = view.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), view.getCurrentRecordNumber());
        model.styleClass = styleClass; 
      }  
    }
    return styleClass;
  }
  
  /**
   * Same three-way routing by record number as setVisible(int, boolean).
   */
  public String setStyleClass(int recordNumber, String styleClass) {
    NXJDataView view = containingDataView;
    if (view.us$isInitCalled()) {
      defaultModified = true;
      visualChanged = true;  
    }
    if (view.getCurrentRecordNumber() == recordNumber) {
      setStyleClass(styleClass);  
    }
    else if (isMultiValued() && !view.isInFindMode()) {
      MultiValuedFieldDataModel model = view.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), recordNumber);
      model.styleClass = styleClass;   
    }
    else {
      this.styleClass = styleClass;   
    }
    return styleClass;
  }  
  
  /**
   * Sets the field's copy and every record's model; see setVisibleForAllRecords for the record
   * range and the find-mode exception.
   */
  public String setStyleClassForAllRecords(String styleClass) {
    NXJDataView view = containingDataView;
    if (view.us$isInitCalled()) {
      defaultModified = true;
      visualChanged = true;  
    }
    this.styleClass = styleClass;
    if (isMultiValued() && !view.isInFindMode()) {
      int maxRecords = view.getRecordCount();
      for (int i = 1; i <= maxRecords; i ++) {
        MultiValuedFieldDataModel model = view.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), i);
        model.styleClass = styleClass;
      }   
    }
    return styleClass;    
  }
  
  
  /**
   * Background color follows the style-class rules: the current record's model for a multivalued
   * field outside find mode, else the field's own value.
   */
  public String getBackgroundColor() {
    NXJDataView view = containingDataView;
    if (isMultiValued() && !view.isInFindMode()) {
      MultiValuedFieldDataModel model = view.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), view.getCurrentRecordNumber());
      return model.backgroundColor;
    }
    return backgroundColor;
  }
  
  public String getBackgroundColor(int recordNumber) {
    NXJDataView view = containingDataView;
    if (isMultiValued() && !view.isInFindMode()) {
      if (view.getCurrentRecordNumber() != recordNumber) {
        MultiValuedFieldDataModel model = view.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), recordNumber);
        return model.backgroundColor;   
      }  
    }
    return backgroundColor; 
  }

  /**
   * Mirrors into the current record's model only outside find mode or during onFind.
   */
  public String setBackgroundColor(String backgroundColor) {
    this.backgroundColor = backgroundColor;
    NXJDataView view = containingDataView;
    if (view.us$isInitCalled()) {
      defaultModified = true;
      visualChanged = true;  
    }
    if (isMultiValued()) {
      if (!view.isInFindMode() || view.isInOnFind()) {
        MultiValuedFieldDataModel model = view.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), view.getCurrentRecordNumber());
        model.backgroundColor = backgroundColor; 
      }  
    }
    return backgroundColor;
  }
  
  /**
   * Routes by record number exactly as setStyleClass(int, String).
   */
  public String setBackgroundColor(int recordNumber, String backgroundColor) {
    NXJDataView view = containingDataView;
    if (view.us$isInitCalled()) {
      defaultModified = true;
      visualChanged = true;  
    }
    if (view.getCurrentRecordNumber() == recordNumber) {
      setBackgroundColor(backgroundColor);  
    }
    else if (isMultiValued() && !view.isInFindMode()) {
      MultiValuedFieldDataModel model = view.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), recordNumber);
      model.backgroundColor = backgroundColor;   
    }
    else {
      this.backgroundColor = backgroundColor;   
    }
    return backgroundColor; 
  }  
  
  /**
   * Loops over records 1 to getRecordCount() unless the view is in find mode or the field is
   * single-valued.
   */
  public String setBackgroundColorForAllRecords(String backgroundColor) {
    NXJDataView view = containingDataView;
    if (view.us$isInitCalled()) {
      defaultModified = true;
      visualChanged = true;  
    }
    this.backgroundColor = backgroundColor;
    if (isMultiValued() && !view.isInFindMode()) {
      int maxRecords = view.getRecordCount();
      for (int i = 1; i <= maxRecords; i ++) {
        MultiValuedFieldDataModel model = view.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), i);
        model.backgroundColor = backgroundColor;
      }   
    }
    return backgroundColor;    
  }
  
  
  /**
   * Font family is a plain string passed through unchecked, read per record like the style class.
   */
  public String getFontFamily() {
    NXJDataView view = containingDataView;
    if (isMultiValued() && !view.isInFindMode()) {
      MultiValuedFieldDataModel model = view.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), view.getCurrentRecordNumber());
      return model.fontFamily;
    }
    return fontFamily;
  }
  
  public String getFontFamily(int recordNumber) {
    NXJDataView view = containingDataView;
    if (isMultiValued() && !view.isInFindMode()) {
      if (view.getCurrentRecordNumber() != recordNumber) {
        MultiValuedFieldDataModel model = view.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), recordNumber);
        return model.fontFamily;   
      }  
    }
    return fontFamily; 
  }

  /**
   * Own value first, then the current record's model under the onFind rule.
   */
  public String setFontFamily(String fontFamily) {
    this.fontFamily = fontFamily;
    NXJDataView view = containingDataView;
    if (view.us$isInitCalled()) {
      defaultModified = true;
      visualChanged = true;  
    }
    if (isMultiValued()) {
      if (!view.isInFindMode() || view.isInOnFind()) {
        MultiValuedFieldDataModel model = view.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), view.getCurrentRecordNumber());
        model.fontFamily = fontFamily; 
      }  
    }
    return fontFamily;
  }
  
  /**
   * Current record delegates to setFontFamily; other records change only their model.
   */
  public String setFontFamily(int recordNumber, String fontFamily) {
    NXJDataView view = containingDataView;
    if (view.us$isInitCalled()) {
      defaultModified = true;
      visualChanged = true;  
    }
    if (view.getCurrentRecordNumber() == recordNumber) {
      setFontFamily(fontFamily);  
    }
    else if (isMultiValued() && !view.isInFindMode()) {
      MultiValuedFieldDataModel model = view.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), recordNumber);
      model.fontFamily = fontFamily;   
    }
    else {
      this.fontFamily = fontFamily;   
    }
    return fontFamily;
  }  
  
  /**
   * Applies to the field's copy and to every record's model.
   */
  public String setFontFamilyForAllRecords(String fontFamily) {
    NXJDataView view = containingDataView;
    if (view.us$isInitCalled()) {
      defaultModified = true;
      visualChanged = true;  
    }
    this.fontFamily = fontFamily;
    if (isMultiValued() && !view.isInFindMode()) {
      int maxRecords = view.getRecordCount();
      for (int i = 1; i <= maxRecords; i ++) {
        MultiValuedFieldDataModel model = view.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), i);
        model.fontFamily = fontFamily;
      }   
    }
    return fontFamily;    
  }
  
  
  /**
   * Font size is kept as a string and never parsed here.
   */
  public String getFontSize() {
    NXJDataView view = containingDataView;
    if (isMultiValued() && !view.isInFindMode()) {
      MultiValuedFieldDataModel model = view.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), view.getCurrentRecordNumber());
      return model.fontSize;
    }
    return fontSize;
  }
  
  public String getFontSize(int recordNumber) {
    NXJDataView view = containingDataView;
    if (isMultiValued() && !view.isInFindMode()) {
      if (view.getCurrentRecordNumber() != recordNumber) {
        MultiValuedFieldDataModel model = view.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), recordNumber);
        return model.fontSize;   
      }  
    }
    return fontSize; 
  }

  /**
   * Same ordering as setStyleClass: own value, init-gated flags, then the model.
   */
  public String setFontSize(String fontSize) {
    this.fontSize = fontSize;
    NXJDataView view = containingDataView;
    if (view.us$isInitCalled()) {
      defaultModified = true;
      visualChanged = true;  
    }
    if (isMultiValued()) {
      if (!view.isInFindMode() || view.isInOnFind()) {
        MultiValuedFieldDataModel model = view.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), view.getCurrentRecordNumber());
        model.fontSize = fontSize; 
      }  
    }
    return fontSize;
  }
  
  /**
   * Routes by record number like the other per-record setters.
   */
  public String setFontSize(int recordNumber, String fontSize) {
    NXJDataView view = containingDataView;
    if (view.us$isInitCalled()) {
      defaultModified = true;
      visualChanged = true;  
    }
    if (view.getCurrentRecordNumber() == recordNumber) {
      setFontSize(fontSize);  
    }
    else if (isMultiValued() && !view.isInFindMode()) {
      MultiValuedFieldDataModel model = view.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), recordNumber);
      model.fontSize = fontSize;   
    }
    else {
      this.fontSize = fontSize;   
    }
    return fontSize;
  }  
  
  /**
   * Applies to the field's copy and to every record's model.
   */
  public String setFontSizeForAllRecords(String fontSize) {
    NXJDataView view = containingDataView;
    if (view.us$isInitCalled()) {
      defaultModified = true;
      visualChanged = true;  
    }
    this.fontSize = fontSize;
    if (isMultiValued() && !view.isInFindMode()) {
      int maxRecords = view.getRecordCount();
      for (int i = 1; i <= maxRecords; i ++) {
        MultiValuedFieldDataModel model = view.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), i);
        model.fontSize = fontSize;
      }   
    }
    return fontSize;    
  }
  
  
  /**
   * Foreground color uses the same per-record reading as the background color.
   */
  public String getForegroundColor() {
    NXJDataView view = containingDataView;
    if (isMultiValued() && !view.isInFindMode()) {
      MultiValuedFieldDataModel model = view.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), view.getCurrentRecordNumber());
      return model.foregroundColor;
    }
    return foregroundColor;
  }
  
  public String getForegroundColor(int recordNumber) {
    NXJDataView view = containingDataView;
    if (isMultiValued() && !view.isInFindMode()) {
      if (view.getCurrentRecordNumber() != recordNumber) {
        MultiValuedFieldDataModel model = view.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), recordNumber);
        return model.foregroundColor;   
      }  
    }
    return foregroundColor; 
  }

  /**
   * Own value, init-gated flags, then the current record's model under the onFind rule.
   */
  public String setForegroundColor(String foregroundColor) {
    this.foregroundColor = foregroundColor;
    NXJDataView view = containingDataView;
    if (view.us$isInitCalled()) {
      defaultModified = true;
      visualChanged = true;  
    }
    if (isMultiValued()) {
      if (!view.isInFindMode() || view.isInOnFind()) {
        MultiValuedFieldDataModel model = view.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), view.getCurrentRecordNumber());
        model.foregroundColor = foregroundColor; 
      }  
    }
    return foregroundColor;
  }
  
  /**
   * Routes by record number like the other per-record setters.
   */
  public String setForegroundColor(int recordNumber, String foregroundColor) {
    NXJDataView view = containingDataView;
    if (view.us$isInitCalled()) {
      defaultModified = true;
      visualChanged = true;  
    }
    if (view.getCurrentRecordNumber() == recordNumber) {
      setForegroundColor(foregroundColor);  
    }
    else if (isMultiValued() && !view.isInFindMode()) {
      MultiValuedFieldDataModel model = view.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), recordNumber);
      model.foregroundColor = foregroundColor;   
    }
    else {
      this.foregroundColor = foregroundColor;   
    }
    return foregroundColor;
  }  
  
  /**
   * Applies to the field's copy and to every record's model.
   */
  public String setForegroundColorForAllRecords(String foregroundColor) {
    NXJDataView view = containingDataView;
    if (view.us$isInitCalled()) {
      defaultModified = true;
      visualChanged = true;  
    }
    this.foregroundColor = foregroundColor;
    if (isMultiValued() && !view.isInFindMode()) {
      int maxRecords = view.getRecordCount();
      for (int i = 1; i <= maxRecords; i ++) {
        MultiValuedFieldDataModel model = view.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), i);
        model.foregroundColor = foregroundColor;
      }   
    }
    return foregroundColor;    
  }
   
  
  /**
   * Blink, low intensity and reverse are constant false here and their setters do nothing.
   */
  public boolean getBlink() {
    return false;
  }
  
  public void setBlink(boolean blink) {
  }

  public boolean isPassword() {
    return password;
  }

  public boolean setPassword(boolean password) {
    return this.password = password;
  }

  /**
   * Echo is the inverse of the password flag and has no state of its own.
   */
  public boolean getEchoed() {
    return !isPassword();
  }

  public boolean setEchoed(boolean echoed) {
    // e.g. setEchoed(false) calls setPassword(true), which returns true; negated, the method
    // returns false, the echo value just set.
    return !setPassword(!echoed);
  }

  public boolean getFindable() {
    return findable;
  }
  
  public boolean setFindable(boolean findable) {
    return this.findable = findable;
  }
  
  public boolean getLowIntensity() {
    return false;
  }
  
  public void setLowIntensity(boolean lowIntensity) {
  }
  
  public boolean getRequired() {
    return required;
  }

  public boolean setRequired(boolean required) {
    return this.required = required;
  }
  
  public boolean getReverse() {
    return false;
  }
  
  public void setReverse(boolean reverse) {
  }

  /**
   * Live flag that us$saveUpdateableState snapshots and us$restoreUpdateableState restores.
   */
  public boolean getUpdateable() {
    return this.updateable;
  }

  public boolean setUpdateable(boolean updateable) {
    return this.updateable = updateable;
  }

  /**
   * Row, column, window size and help form position are constant 0 here; their setters ignore the
   * argument.
   */
  public int getColumn() {
    return 0;
  }

  public void setColumn(int column) {
  }

  public int getHelpFormColumn() {
    return 0;
  }

  public void setHelpFormColumn(int column) {
  }

  public int getHelpFormRow() {
    return 0;
  }

  public void setHelpFormRow(int row) {
  }
  
  public int getRow() {
    return 0;
  }
  
  public void setRow(int row) {
  }
  
  public int getWindowHeight() {
    return 0;
  }
  
  public void setWindowHeight(int windowHeight) {
  }
  
  public int getWindowWidth() {
    return 0;
  }
  
  public void setWindowWidth(int windowWidth) {
  }
  
  public int getCaseConversion() {
    return caseConversion;
  }
  
  /**
   * Stored without range checking and returned as assigned.
   */
  public int setCaseConversion(int caseConversion) {
    return this.caseConversion = caseConversion;
  }

  /**
   * Justification is refused for type codes 8 to 11 reported by the superclass:
   * NXJDisplayFormatException names the type through NXJType.getNXJTypeName, with the message
   * localized for the session found by NXJSession.us$findSession. Other codes just read
   * displayJustify.
   */
  public int getDisplayJustify() {
    short type = super.getType();
    switch (type) {
      case 8:
      case 9:
      case 10:
      case 11:
        throw new NXJDisplayFormatException(
                      ManagerMsg.getMessage(NXJSession.us$findSession().us$getLocale(), "DJ_NOT_SUPPORTED",
                          new Object[]{NXJType.getNXJTypeName(type)}));
      default:
        return displayJustify;
    }
  }
  
  /**
   * Same type check as the getter, so a refused type throws before anything is stored.
   */
  public int setDisplayJustify(int displayJustify) {
    short type = super.getType();
    switch (type) {
      case 8:
      case 9:
      case 10:
      case 11:
        throw new NXJDisplayFormatException(
                      ManagerMsg.getMessage(NXJSession.us$findSession().us$getLocale(), 
                        "DJ_NOT_SUPPORTED", new Object[]{NXJType.getNXJTypeName(type)}));
      default:
        return this.displayJustify = displayJustify;
    }
  }

  public String getDisplayFormat() {
    return getFormat();
  }
  
  /**
   * Refuses type codes 9 to 11 (code 8 is not refused here); otherwise returns the pattern stored
   * by setFormat, or null when none is set, without falling back to the superclass formatter.
   */
  public String getFormat() {
    String thisFormatter = this.displayFormatter;
    short type = super.getType();
    switch (type) {
      case 9:
      case 10:
      case 11:
        throw new NXJDisplayFormatException(
                        ManagerMsg.getMessage(NXJSession.us$findSession().us$getLocale(), "DF_NOT_SUPPORTED",
                          new Object[]{NXJType.getNXJTypeName(type)}));
      default:
        if (thisFormatter == null) {
          return null;
        }
       return thisFormatter.toString();
    }
  }
  
  /**
   * Used when formatting the display value: the field's own pattern wins, else the superclass's,
   * so a field with no set pattern still formats through the inherited one.
   */
  protected String getDisplayFormatter() {
    String thisFormatter = this.displayFormatter;
    if (thisFormatter != null) {
      return thisFormatter;
    }
    return super.getDisplayFormatter();
  }
  
  public void setDisplayFormat(String pattern) throws NXJDisplayFormatException {
    setFormat(pattern);
  }

  /**
   * A null pattern clears the field's own pattern so getDisplayFormatter falls back to the
   * superclass. Any other pattern is checked by NXJType.validateDisplayFormat for this type and
   * the session locale, and the returned value is stored. Every NXJDisplayFormatException raised
   * inside the try, whether for codes 8 to 11 or from validation, gets this field's qualified name
   * attached before being rethrown.
   */
  public String setFormat(String pattern) throws NXJDisplayFormatException {
    short type = super.getType();
    try {
        switch (type) {
            case 8:
            case 9:
            case 10:
            case 11:
                throw new NXJDisplayFormatException(ManagerMsg.getMessage(
                        NXJSession.us$findSession().us$getLocale(), "DF_NOT_SUPPORTED",
                        new Object[] { NXJType.getNXJTypeName(type) }));
            default:
                if (pattern == null) {
                    displayFormatter = null;
                    return pattern;
                }
                displayFormatter = (String)NXJType.validateDisplayFormat(
                    NXJSession.us$findSession().us$getLocale(), pattern, 
                    super.getType());
                
          return pattern;
        }
    } catch (NXJDisplayFormatException e) {
      e.setFieldName(getFieldName());
      throw e;
    }
  }    
  
  /**
   * Help archive and help form name are constant null and their setters ignore the argument.
   */
  public String getHelpArchive() {
    return null;
  }
  
  public void setHelpArchive(String helpArchive) {
  }
  
  public String getHelpFormName() {
    return null;
  }
  
  public void setHelpFormName(String helpFormName) {
  }

  public NullableField us$getTraversalOrderPreviousField() {
    return traversalOrderPrevField;
  }

  /**
   * The candidate must be on the same form as this field, else IllegalArgumentException with the
   * session's "FIELD_ON_WRONG_FORM" message; a null argument fails with NullPointerException at
   * the form lookup.
   */
  public void us$setTraversalOrderPreviousField(NullableField field) {
    NXJForm form = getContainingDataView().getContainingForm();
    if(field.getContainingDataView().getContainingForm()!=form) {
      throw new IllegalArgumentException(form.getSession().us$getMessage("FIELD_ON_WRONG_FORM"));
    }
    traversalOrderPrevField = field;
  }

  public NullableField getNextField() {
    return nextField;
  }

  /**
   * Consumed by us$hasOptions, which decides whether option lists are accepted.
   */
  public void us$setVisualFieldType(String visualFieldType) {
    this.visualFieldType = visualFieldType;
  }  
  
  /**
   * A null visual type is only traced: the "dialog_field" view can still return true, and
   * otherwise the result is false because "SELECT".equals(null) is false.
   */
  public boolean us$hasOptions() {
    if (visualFieldType == null) {
      Trace.trace((short) 23, 8, 
          "Field.hasOptions: visualFieldType is null");
    }
    if ("dialog_field".equals(us$getView())) {
      return true;
    }
    return "SELECT".equals(visualFieldType);   
  }  

  public boolean us$hasMultiValuedOptions() {
    return hasMultiValuedOptions;
  }
  
  public void us$setMultiValuedOptions(boolean hasMultiValuedOptions) {
    this.hasMultiValuedOptions = hasMultiValuedOptions;
  }
  
  /**
   * Enforces the same-form rule, stores the forward link and, once the form reports field
   * initialisation complete, sets the target's back link to this field; a link set before then
   * leaves the target's back link unchanged here. A null argument fails with NullPointerException.
   */
  public NullableField setNextField(NullableField nextField) {
    NXJForm form = getContainingDataView().getContainingForm();
    if (nextField.getContainingDataView().getContainingForm() != form) {
      throw new IllegalArgumentException(form.getSession().us$getMessage("FIELD_ON_WRONG_FORM"));
    }
    this.nextField = nextField;
    if(form.us$isFieldInitComplete()) {
      nextField.us$setTraversalOrderPreviousField(this);
    }
    return nextField;
  }
  
  /**
   * Resolves a qualified name through the form; an unknown name raises IllegalArgumentException
   * naming the field and form. Returns the name passed in, not the resolved field.
   */
  public String setNextField(String field) {
    NXJForm form = getContainingDataView().getContainingForm();
    NullableField fld = form.us$findQualifiedField(field);
    if( fld==null ) {
      throw new IllegalArgumentException(form.getSession().us$getMessage("NO_SUCH_FIELD",new Object[] { field, form.getFormName() }));
    }
    setNextField(fld);
    return field;
  }
  
  public boolean getStopForInput() {
    return stopForInput;
  }
  
  public boolean setStopForInput(boolean stop) {
    return stopForInput = stop;
  }
  
  /**
   * All four must hold: stop-for-input on; in find mode, the field is a target or findable; the
   * data view is enabled; all ancestor containers are visible. E.g. a non-target, non-findable
   * field in a view in find mode is disabled even with stopForInput true.
   */
  public boolean isEnabled() {
    return getStopForInput() &&
      (us$isTarget() || getFindable() || !getContainingDataView().isInFindMode()) &&
      (getContainingDataView().isEnabled()) &&
      (getParentContainer().us$ancestorsVisible());
  }
  
  public String getFyiMessage() {
    return fyiMessage;
  }

  public String setFyiMessage(String fyiMessage) {
    return this.fyiMessage = fyiMessage;
  }

  /* User scripting interface methods */
  
  /* Methods implementing field events */
  public void initField() throws Exception {
  }
  
  /**
   * The event hooks have empty bodies here; us$notifyValueChanged calls whenValueChanges and
   * us$assignZoomValue calls onDataAccept.
   */
  public void beforeField() throws Exception {
  }

  public void onDataAccept() throws Exception {
  }
  
  public void onSearchRangeAccept() throws Exception {
  }  
  
  public void afterField() throws Exception {
  }

  public void whenValueChanges() throws Exception {
  }

  /**
   * Each of these four returns its matching us$executes flag unchanged.
   */
  public boolean us$hasBeforeEventSections() {
    return us$executesCodeBeforeInput;
  }

  public boolean us$hasAfterEventSections() {
    return us$executesCodeAfterInput;
  }

  public boolean us$hasDataAcceptValueChangesSections() {
    return us$executesDataAcceptValueChanges;
  }
  
  public boolean us$hasSearchRangeAcceptSection() {
    return us$executesSearchRangeAccept;
  }
  
  /* Methods implementing zooming */
  
  public void setZoomFormName(String zoomFormName) {
    // Slashes become dots, so "app/forms/Lookup" is stored as "app.forms.Lookup"; null is stored
    // as null.
    if(zoomFormName!=null) {
      zoomFormName = zoomFormName.replace('/','.');
    }
    this.zoomFormName = zoomFormName;
  }
  
  public String getZoomFormName() {
    return zoomFormName;
  }

  public void setZoomEnabled(boolean zoomEnabled) {
    this.zoomEnabled = zoomEnabled;
  }
  
  /**
   * With a zoom form named, the session's security check against that form's role list must pass
   * or the result is false whatever zoomEnabled holds; with no zoom form, zoomEnabled is returned
   * directly.
   */
  public boolean getZoomEnabled() {
    if(zoomFormName!=null) {
      NXJSession session = getContainingDataView().getContainingForm().getSession();
      if(!session.us$securityCheck(session.us$getSecurityContext()
                                          .getFormRoleList(zoomFormName))){
        return false;
      }
    }
    return zoomEnabled;
  }
  
  /**
   * Tests bit 1 of zoomActiveMode in find mode and bit 2 otherwise. With the default 3 both modes
   * pass; with 2 a view in find mode gets 2 & 1 = 0 and the result is false. When the bit passes,
   * getZoomEnabled is called a second time, repeating the security check.
   */
  public boolean isZoomActive() {
    if(!getZoomEnabled()) {
      return false;
    }
    boolean inFindMode = getContainingDataView().isInFindMode();
    if((zoomActiveMode&(inFindMode?1:2))!=0) {
      return getZoomEnabled();
    }
    return false;
  }
  
  public void setZoomActiveMode(int mode) {
    zoomActiveMode = mode;
  }
  
  public int getZoomActiveMode() {
    return zoomActiveMode;
  }

    public boolean isAutoZoom() {
        return autoZoom;
    }

    public boolean setAutoZoom(boolean autoZoom) {
        return this.autoZoom = autoZoom;
    }
    
  public void setZoomFormConsistencyMode(int mode) {
    zoomConsistencyMode = mode;
  }
  
  public int getZoomFormConsistencyMode() {
    return zoomConsistencyMode;
  }
  
  /* This method is used internally and not intended for use by user scripting */
  public NextFormOption us$getZoomForm() {
    // Returns null for a missing or empty zoom form name, a disabled zoom or a mode bit that is
    // off; otherwise a NextFormOption carrying the name, 0 and the consistency mode. This reads
    // the raw zoomEnabled flag, so getZoomEnabled's role check is not applied here.
    if(zoomFormName==null||"".equals(zoomFormName)) {
      return null;
    }
    if(!zoomEnabled) {
      return null;
    }
    boolean inFindMode = getContainingDataView().isInFindMode();
    if((zoomActiveMode&(inFindMode?1:2))!=0) {
      return new NextFormOption(zoomFormName,0,zoomConsistencyMode);
    }
    return null;
  }
  
  public void setZoomReturnValues(int zoomReturnValues) {
    this.zoomReturnValues = zoomReturnValues;
  }
  
  public int getZoomReturnValues() {
    return zoomReturnValues;
  }

  public NXJZoomReturnValuesInto setZoomReturnValuesInto(NXJZoomReturnValuesInto zoomReturnValuesInto) {
    this.zoomReturnValuesInto = zoomReturnValuesInto;
    return zoomReturnValuesInto;
  }
  
  public NXJZoomReturnValuesInto getZoomReturnValuesInto() {
    return zoomReturnValuesInto;
  }

  public String getDisplayValue() {
    String returnValue;
    // dbNull comes from the superclass; a null value is rendered by the superclass helper at
    // fieldLength width, otherwise NXJType.formatBooleanValue formats getValue() with the pattern
    // chosen by getDisplayFormatter.
    if (dbNull) {
      returnValue = super.formatNullDisplayValue(this.fieldLength);
    } else {
      returnValue = NXJType.formatBooleanValue(getDisplayFormatter(), this.getValue());
    }
    return returnValue;
  }

  public void us$notifyValueChanged() {
    // Only multivalued or target fields mark the data view modified and set valueModified;
    // valueChanged is set on every call.
    if (isMultiValued() || us$isTarget()) {
      containingDataView.us$setModified();
      valueModified = true;
    }
    valueChanged = true;
    // If a change is already in progress, returns after the flags, so a whenValueChanges hook that
    // changes the value again does not run itself recursively.
    if (us$isValueCurrentlyChanging()) {
      return;
    }

    // The returned state is handed back to us$endValueChange in the finally block, so the
    // in-progress mark is released even when the hook throws.
    boolean changeState = us$beginValueChange();
    // Section label built from the qualified name, e.g. "orders:paid.whenValueChanges", used by
    // the trace lines around the hook.
    String implicitSection = new StringBuffer().append(getFieldName())
        .append(".").append("whenValueChanges").toString();
    try {
      us$traceCodeSectionBegin(implicitSection);
      whenValueChanges();
      us$traceCodeSectionEnd(implicitSection);
    } catch (Exception th) {
      // A hook exception is wrapped with this field and the client locale, traced and reported
      // through the session as a system error; it does not propagate to the caller.
      NXJSession session = getContainingDataView().getContainingForm().getSession();
      NXJFieldScriptException sfse = new NXJFieldScriptException(this,"WHEN VALUE CHANGES",th,session.getClientLocale());

      us$traceCodeSectionEnd(implicitSection,sfse);
      session.us$reportSystemError(sfse);
    } finally {
      us$endValueChange(changeState);
    }
  }
  public void setValue(String input) throws NXJIllegalOperandException {
    // Parsing is left to the superclass's parseStringBooleanValue, which may throw
    // NXJIllegalOperandException.
    parseStringBooleanValue(input);
  }

  public boolean us$isValueChanged() {
    return valueChanged;
  }

  /**
   * Callers clear valueChanged after acting on it; us$notifyValueChanged sets it again on the next
   * change.
   */
  public void us$clearValueChanged() {
    valueChanged = false;
  }

  public boolean us$isVisualChanged() {
    return visualChanged;
  }

  public void us$clearVisualChanged() {
    visualChanged = false;
  }

  public void us$setVisualChanged() {
    visualChanged = true;
  }

  public void us$saveUpdateableState () {
    // Snapshot as a Boolean; it is not cleared by the restore, so one snapshot can be restored any
    // number of times.
    saveUpdateableFlag = new Boolean(updateable);
  }

  public void us$restoreUpdateableState () {
    if (saveUpdateableFlag != null) {
      updateable = saveUpdateableFlag.booleanValue();
    }
  }
  
  public void us$saveStopForInputState () {
    // Separate from saveStopForInput, so this snapshot and skipping do not overwrite each other's
    // saved value.
    saveStopForInputFlag = new Boolean(stopForInput);
  }

  public void us$restoreStopForInputState () {
    if (saveStopForInputFlag != null) {
      stopForInput = saveStopForInputFlag.booleanValue();
    }
  }
  public void us$setView(String view) {
    this.view = view;
  }

  public String us$getView() {
    return view;
  }

  private void us$traceCodeSectionBegin(String sectionName) {
    // The trace text is built only when NXJVariable.traceCodeSectionDebugEnabled is set. For form
    // "Order", view "lines" and field "paid", the whenValueChanges section gives "BEGIN code
    // section 'Order.lines.paid.lines:paid.whenValueChanges' {"; the view part is left out when
    // the view is the form.
    if (NXJVariable.traceCodeSectionDebugEnabled) {
      StringBuffer sb = new StringBuffer();
      sb.append("BEGIN code section '");
      NXJDataView view = getContainingDataView();
      NXJForm form = view.getContainingForm();
      sb.append(form.getFormName());
      sb.append('.');
      if (view != form) {
        sb.append(view.getDataViewName());
        sb.append('.');
      }
      sb.append(getName());
      sb.append('.');
      sb.append(sectionName);
      sb.append("' {");
      Trace.trace((short) 24, 8, sb.toString());
    }
  }

  private void us$traceCodeSectionEnd(String sectionName) {
    // Closing counterpart of the begin line, built the same way but ending with a quote instead of
    // " {".
    if (NXJVariable.traceCodeSectionDebugEnabled) {
      StringBuffer sb = new StringBuffer();
      sb.append("} END code section '");
      NXJDataView view = getContainingDataView();
      NXJForm form = view.getContainingForm();
      sb.append(form.getFormName());
      sb.append('.');
      if (view != form) {
        sb.append(view.getDataViewName());
        sb.append('.');
      }
      sb.append(getName());
      sb.append('.');
      sb.append(sectionName);
      sb.append('\'');
      Trace.trace((short) 24, 8, sb.toString());
    }
  }

  private void us$traceCodeSectionEnd(String sectionName, Exception exception) {
    // Variant for a failed section: " throwing exception" is followed directly by the exception's
    // toString, with no separator.
    if (NXJVariable.traceCodeSectionDebugEnabled) {
      StringBuffer sb = new StringBuffer();
      sb.append("} END code section '");
      NXJDataView view = getContainingDataView();
      NXJForm form = view.getContainingForm();
      sb.append(form.getFormName());
      sb.append('.');
      if (view != form) {
        sb.append(view.getDataViewName());
        sb.append('.');
      }
      sb.append(getName());
      sb.append('.');
      sb.append(sectionName);
      sb.append("' throwing exception");
      sb.append(exception);
      Trace.trace((short) 24, 8, sb.toString());
    }
  }

  /**
   * Lists boxes with options normally run a query to find the possible
   * values. This field has no such query.
   * 
   * @throws IllegalStateException always, as this field has no query
   */
  public List us$evaluateListboxQuery() throws SQLException,
      NXJDataConnectionException {
    // The form is looked up only to reach the session's localized message; refetchOptions catches
    // this exception and rethrows its message in a new IllegalStateException.
    NXJForm form = getContainingDataView().getContainingForm();
    throw new IllegalStateException(form.getSession().us$getMessage(
        "FIELD_HAS_NO_QUERY", new Object[] { getFieldName() }));
  }

  /**
   * List Boxes and RadioButton sets normally have a list of options. This list
   * can be stored in the field here.
   * 
   * @return name-value pairs. The name is typically presented in the UI,
   *          and the value is assigned to the field when it is selected.
   */
  public NameValuePair[] us$getValidValues() {
    // Returns the stored array itself: null until options are first set, and an empty array after
    // setOptions with null.
    return validValues;
  }

  /* internal method */
  public void us$setValidValuesChanged(boolean changed) {
    // No-op for fields without options. For a multivalued field the find-mode flag follows the new
    // value only outside find mode or during onFind.
    if (!us$hasOptions())
      return;
    this.validValuesChanged = changed;
    NXJDataView view = containingDataView;
    if (isMultiValued()) {
      if (!view.isInFindMode() || view.isInOnFind()) {
        validValuesChangedInFindMode = changed;
      }
    }
  }

  /* internal method */
  public boolean us$getValidValuesChanged() {
    return validValuesChanged;
  }

  /**
   * Silently ignored when the field has no options. Otherwise stores the array, marks options
   * changed, and sets the find-mode flag only for a multivalued field whose view is in find mode.
   * With per-record options, the current record's model also gets the array, outside find mode or
   * during onFind.
   */
  private void us$setValidValues(NameValuePair[] validValues) {
    if (!us$hasOptions())
      return;
    this.validValues = validValues;
    validValuesChanged = true;
    NXJDataView view = containingDataView;
    if (isMultiValued() && view.isInFindMode()) {
      validValuesChangedInFindMode = true;
    } else {
      validValuesChangedInFindMode = false;
    }
    if (isMultiValued() && hasMultiValuedOptions) {
      if (!view.isInFindMode() || view.isInOnFind()) {
        MultiValuedFieldDataModel model = view.us$getMVFieldDataModelInRecord(
            us$getMultivaluePosition(), view.getCurrentRecordNumber());
        model.setValidValues(validValues);
      }
    }
  }

  /* internal method */
  public void us$setValidValuesFromList(List optionsList) {
    NameValuePair[] options;
    // A null list stays null here, unlike setOptions, which turns null into an empty array.
    if (optionsList == null) {
      options = null;
    } else {
      // Every element must be a NameValuePair; List.toArray throws ArrayStoreException otherwise.
      options = (NameValuePair[]) optionsList.toArray(new NameValuePair[optionsList.size()]);
    }
    us$setValidValues(options);
  }

  /**
   * setOptions sets a List as the options available for the field. These
   * options may either be Strings or NameValuePair objects. When Strings are
   * given, the resulting NameValuePairs will have the Name and Value as the
   * String's Value. When NameValuePairs are given, their Name and Value are
   * copied.
   */
  public void setOptions(List listOfOptions) {
    NameValuePair[] nvp;
    if (us$hasOptions()) {
      if (listOfOptions != null) {
        // Each entry becomes a new NameValuePair, so later changes to the caller's list or pairs
        // don't reach the field; e.g. ["Yes", pair Male/M] gives Yes|Yes and Male|M.
        int n = listOfOptions.size();
        nvp = new NameValuePair[n];
        for (int i = 0; i < n; i++) {
          Object o = listOfOptions.get(i);
          if (o instanceof NameValuePair) {
            NameValuePair opt = (NameValuePair) o;
            nvp[i] = new NameValuePair(opt.getName(), opt.getValue());
          } else {
            // A null element fails here with NullPointerException.
            String c = o.toString();
            nvp[i] = new NameValuePair(c, c);
          }
        }
      } else {
        // If the list is null, the valid values will be empty set.
        nvp = new NameValuePair[0];
      }
      us$setValidValues(nvp);
    } else {
      // Fields without options reject the call with IllegalStateException naming the method, field
      // and visual type.
      NXJForm form = getContainingDataView().getContainingForm();
      throw new IllegalStateException(form.getSession().us$getMessage("FIELD_DOES_NOT_SUPPORT_OPTIONS",
          new Object[] { "setOptions()", getFieldName(), visualFieldType }));
    }

  }

  /**
   * Users may choose to create options lists with an embedded delimiter ";".
   * Separate the name and value of each option with "=".
   * 
   * eg. "Yes;No" =&gt; Yes|Yes, No|No
   * eg. "Male=M;Female=F" =&gt; Male|M, Female|F
   */
  public void setOptions(String optionsString) {
    NameValuePair[] nvp;
    if (us$hasOptions()) {
      if (optionsString != null) {
        // StringTokenizer skips empty pieces, so "Yes;;No" yields two options and "" none; the
        // array is sized with countTokens before any token is read, matching the loop's count.
        StringTokenizer subStrings = new StringTokenizer(optionsString, ";");
        nvp = new NameValuePair[subStrings.countTokens()];
        int i = 0;
        while (subStrings.hasMoreTokens()) {
          String e = subStrings.nextToken();
          // Splits at the first "=", so "A=B=C" gives name "A" and value "B=C"; "=X" gives an
          // empty name.
          int eqindex = e.indexOf('=');
          if (eqindex != -1) {
            nvp[i] = new NameValuePair(e.substring(0, eqindex), e.substring(eqindex + 1));
          } else {
            nvp[i] = new NameValuePair(e, e);
          }
          i++;
        }
      } else {
        // If the list is null, the valid values will be empty set.
        nvp = new NameValuePair[0];
      }
      us$setValidValues(nvp);
    }
    else {
      NXJForm form = getContainingDataView().getContainingForm();
      throw new IllegalStateException(form.getSession().us$getMessage("FIELD_DOES_NOT_SUPPORT_OPTIONS",
          new Object[] { "setOptions()", getFieldName(), visualFieldType }));
    }
  }

  /**
   * refetchOptions is used to re-execute a query for a list of options.
   * 
   * @throws IllegalStateException
   *           if the field does not have options, or cannot execute a query to
   *           fetch options.
   */
  public void refetchOptions() throws IllegalStateException {
    // In this class us$evaluateListboxQuery always throws, so for a field with options this ends
    // in the catch below.
    if (us$hasOptions()) {
      try {
        us$setValidValuesFromList(us$evaluateListboxQuery());  
      } 
      catch (Exception e) {
        // Any failure is rethrown as a new IllegalStateException carrying only the message; the
        // original exception is not attached as the cause.
        throw new IllegalStateException(e.getMessage());  
      }
    }
    else {
      NXJForm form = getContainingDataView().getContainingForm();
      throw new IllegalStateException(form.getSession().us$getMessage(
          "FIELD_DOES_NOT_SUPPORT_OPTIONS", new Object[] { "refetchOptions()",
              getFieldName(), visualFieldType }));
    }
  }
  
  /* internal methods for multivalued field */
  public MultiValuedData us$createMultiValuedDataInstance() {
    // New per-record data for this field's type. A non-target field first gets
    // assignClearAddValue, whose exceptions are printed and ignored; the field's state after that
    // step is what gets saved into the data.
    MultiValuedData data = new MultiValuedFieldData(getType());
    if (!us$isTarget()) {
      try {
        assignClearAddValue();
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
    us$saveToMultiValuedData(data);
    return data;
  }
  
  public void us$saveToMultiValuedData(MultiValuedData data) {
    // The superclass saves its part first, then every display attribute is copied into the record
    // model.
    super.us$saveToMultiValuedData(data);

    // The data must be a MultiValuedFieldData, else ClassCastException.
    MultiValuedFieldData fieldData = (MultiValuedFieldData) data;
    fieldData.fieldDataModel.visible = visible;
    fieldData.fieldDataModel.foregroundColor = foregroundColor;
    fieldData.fieldDataModel.backgroundColor = backgroundColor;
    fieldData.fieldDataModel.styleClass = styleClass;
    fieldData.fieldDataModel.fontFamily = fontFamily;
    fieldData.fieldDataModel.fontSize = fontSize;
    fieldData.fieldDataModel.fontWeight = fontWeight;
    fieldData.fieldDataModel.fontStyle = fontStyle;
    fieldData.fieldDataModel.textDecoration = textDecoration;
    // Options are saved only with per-record options; they share the field's array rather than
    // copying it here.
    if (hasMultiValuedOptions) {
      fieldData.fieldDataModel.setValidValues(validValues);
      // Changed if validValuesChanged is set, or if the find-mode flag is set and the view is
      // populating a find or not in find mode; e.g. a view in find mode, not populating, leaves
      // the record unchanged.
      boolean changed = validValuesChanged;
      if (!changed) {
        if (validValuesChangedInFindMode) {
          NXJDataView masterView = containingDataView;
          changed = (masterView.isPopulatingFind() || !masterView.isInFindMode());
        }  
      }  
      fieldData.fieldDataModel.setValidValuesChanged(changed);
    }
  }

  public void us$loadFromMultiValuedData(MultiValuedData data) {
    // Reverse of the save: superclass first, then the record's attributes overwrite the field's
    // own members.
    super.us$loadFromMultiValuedData(data);

    MultiValuedFieldData fieldData = (MultiValuedFieldData) data;
    visible = fieldData.fieldDataModel.visible;
    foregroundColor = fieldData.fieldDataModel.foregroundColor;
    backgroundColor = fieldData.fieldDataModel.backgroundColor;
    styleClass = fieldData.fieldDataModel.styleClass;
    fontFamily = fieldData.fieldDataModel.fontFamily;
    fontSize = fieldData.fieldDataModel.fontSize;
    fontWeight = fieldData.fieldDataModel.fontWeight;
    fontStyle = fieldData.fieldDataModel.fontStyle;
    textDecoration = fieldData.fieldDataModel.textDecoration;
    if (hasMultiValuedOptions) {
      // Options are loaded only with per-record options, through getValidValues(true).
      this.validValues = fieldData.fieldDataModel.getValidValues(true);
    }
  }
  
  /**
   * Bold means a fontWeight of exactly "bold"; any other weight, e.g. one set through
   * us$setFontWeight, reads as not bold.
   */
  public boolean isBold() {
    NXJDataView view = containingDataView;
    if (isMultiValued() && !view.isInFindMode()) {
      MultiValuedFieldDataModel model = view.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), view.getCurrentRecordNumber());
      return "bold".equals(model.fontWeight);
    }
    return "bold".equals(fontWeight);
  }
  
  public boolean isBold(int recordNumber) {
    NXJDataView view = containingDataView;
    if (isMultiValued() && !view.isInFindMode()) {
      if (view.getCurrentRecordNumber() != recordNumber) {
        MultiValuedFieldDataModel model = view.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), recordNumber);
        return "bold".equals(model.fontWeight);
      }  
    }
    return "bold".equals(fontWeight); 
  }

  /**
   * Clearing bold stores null, not another weight; the model is written outside find mode or
   * during onFind.
   */
  public boolean setBold(boolean bold) {
    fontWeight = bold? "bold": null;
    NXJDataView view = containingDataView;
    if (view.us$isInitCalled()) {
      defaultModified = true;
      visualChanged = true;  
    }
    if (isMultiValued()) {
      if (!view.isInFindMode() || view.isInOnFind()) {
        MultiValuedFieldDataModel model = view.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), view.getCurrentRecordNumber());
        model.fontWeight = (bold) ? "bold": null;
      }  
    }
    return bold;
  }
  
  /**
   * Routes by record number like the other per-record setters.
   */
  public boolean setBold(int recordNumber, boolean bold) {
    NXJDataView view = containingDataView;
    if (view.us$isInitCalled()) {
      defaultModified = true;
      visualChanged = true;
    }
    if (view.getCurrentRecordNumber() == recordNumber) {
      setBold(bold);  
    }
    else if (isMultiValued() && !view.isInFindMode()) {
      MultiValuedFieldDataModel model = view.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), recordNumber);
      model.fontWeight = (bold) ? "bold": null; 
    }
    else {
      this.fontWeight = (bold) ? "bold": null;  
    }
    return bold;
  }  
  
  /**
   * Applies the weight to the field and to records 1 to getRecordCount() outside find mode.
   */
  public boolean setBoldForAllRecords(boolean bold) {
    NXJDataView view = containingDataView;
    if (view.us$isInitCalled()) {
      defaultModified = true;
      visualChanged = true;  
    }
    this.fontWeight = (bold) ? "bold": null;
    if (isMultiValued() && !view.isInFindMode()) {
      int maxRecords = view.getRecordCount();
      for (int i = 1; i <= maxRecords; i ++) {
        MultiValuedFieldDataModel model = view.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), i);
        model.fontWeight = (bold) ? "bold": null;
      }   
    }
    return bold;    
  }
  
  /* for internal use only, not available to forms */
  public String us$setFontWeight(String fontWeight) {
    // Accepts any weight string. The current record's model is written only for a multivalued
    // field outside find mode, a narrower rule than setBold, which also writes during onFind.
    this.fontWeight = fontWeight;
    NXJDataView view = containingDataView;
    if (view.us$isInitCalled()) {
      defaultModified = true;
      visualChanged = true;  
    }
    if (isMultiValued() && !view.isInFindMode()) {
      MultiValuedFieldDataModel model = view.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), view.getCurrentRecordNumber());
      model.fontWeight = fontWeight;
    }
    return fontWeight;
  }
  
  /**
   * Italic means a fontStyle of exactly "italic".
   */
  public boolean isItalic() {
    NXJDataView view = containingDataView;
    if (isMultiValued() && !view.isInFindMode()) {
      MultiValuedFieldDataModel model = view.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), view.getCurrentRecordNumber());
      return "italic".equals(model.fontStyle);
    }
    return "italic".equals(fontStyle);
  }
  
  public boolean isItalic(int recordNumber) {
    NXJDataView view = containingDataView;
    if (isMultiValued() && !view.isInFindMode()) {
      if (view.getCurrentRecordNumber() != recordNumber) {
        MultiValuedFieldDataModel model = view.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), recordNumber);
        return "italic".equals(model.fontStyle);   
      }  
    }
    return "italic".equals(fontStyle); 
  }
  
  /**
   * Clearing italic stores null; the model is written outside find mode or during onFind.
   */
  public boolean setItalic(boolean italic) {
    fontStyle = italic? "italic": null;
    NXJDataView view = containingDataView;
    if (view.us$isInitCalled()) {
      defaultModified = true;
      visualChanged = true;  
    }
    if (isMultiValued()) {
      if (!view.isInFindMode() || view.isInOnFind()) {
        MultiValuedFieldDataModel model = view.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), view.getCurrentRecordNumber());
        model.fontStyle = (italic) ? "italic": null;
      }  
    }
    return italic;
  }
  
  /**
   * Routes by record number like the other per-record setters.
   */
  public boolean setItalic(int recordNumber, boolean italic) {
    NXJDataView view = containingDataView;
    if (view.us$isInitCalled()) {
      defaultModified = true;
      visualChanged = true;
    }
    if (view.getCurrentRecordNumber() == recordNumber) {
      setItalic(italic);  
    }
    else if (isMultiValued() && !view.isInFindMode()) {
      MultiValuedFieldDataModel model = view.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), recordNumber);
      model.fontStyle = (italic) ? "italic": null; 
    }
    else {
      this.fontStyle = (italic) ? "italic": null;  
    }
    return italic;
  }  
  
  /**
   * Applies the style to the field and to every record's model outside find mode.
   */
  public boolean setItalicForAllRecords(boolean italic) {
    NXJDataView view = containingDataView;
    if (view.us$isInitCalled()) {
      defaultModified = true;
      visualChanged = true;  
    }
    this.fontStyle = (italic) ? "italic": null;
    if (isMultiValued() && !view.isInFindMode()) {
      int maxRecords = view.getRecordCount();
      for (int i = 1; i <= maxRecords; i ++) {
        MultiValuedFieldDataModel model = view.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), i);
        model.fontStyle = (italic) ? "italic": null;
      }   
    }
    return italic;    
  }
  
  /* for internal use only, not available to forms */
  public String us$setFontStyle(String fontStyle) {
    // Any style string; the model is written only when multivalued and outside find mode.
    this.fontStyle = fontStyle;
    NXJDataView view = containingDataView;
    if (view.us$isInitCalled()) {
      defaultModified = true;
      visualChanged = true;  
    }
    if (isMultiValued() && !view.isInFindMode()) {
      MultiValuedFieldDataModel model = view.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), view.getCurrentRecordNumber());
      model.fontStyle = fontStyle;
    }
    return fontStyle;
  }
  
  /**
   * Underline and strikethrough share textDecoration, so only one can hold: setUnderline(true)
   * then setStrikethrough(true) leaves "line-through", and isUnderline turns false.
   */
  public boolean isUnderline() {
    NXJDataView view = containingDataView;
    if (isMultiValued() && !view.isInFindMode()) {
      MultiValuedFieldDataModel model = view.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), view.getCurrentRecordNumber());
      return "underline".equals(model.textDecoration);
    }
    return "underline".equals(textDecoration);
  }
  
  public boolean isUnderline(int recordNumber) {
    NXJDataView view = containingDataView;
    if (isMultiValued() && !view.isInFindMode()) {
      if (view.getCurrentRecordNumber() != recordNumber) {
        MultiValuedFieldDataModel model = view.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), recordNumber);
        return "underline".equals(model.textDecoration);   
      }  
    }
    return "underline".equals(textDecoration); 
  }
  
  public boolean setUnderline(boolean underline) {
    // Clearing stores null, which also removes a strikethrough.
    textDecoration = underline? "underline": null;
    NXJDataView view = containingDataView;
    if (view.us$isInitCalled()) {
      defaultModified = true;
      visualChanged = true;  
    }
    if (isMultiValued()) {
      if (!view.isInFindMode() || view.isInOnFind()) {
        MultiValuedFieldDataModel model = view.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), view.getCurrentRecordNumber());
        model.textDecoration = (underline) ? "underline": null;
      }  
    }
    return underline;
    
  }
  
  /**
   * Routes by record number like the other per-record setters.
   */
  public boolean setUnderline(int recordNumber, boolean underline) {
    NXJDataView view = containingDataView;
    if (view.us$isInitCalled()) {
      defaultModified = true;
      visualChanged = true;
    }
    if (view.getCurrentRecordNumber() == recordNumber) {
      setUnderline(underline);
    }
    else if (isMultiValued() && !view.isInFindMode()) {
      MultiValuedFieldDataModel model = view.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), recordNumber);
      model.textDecoration = (underline) ? "underline": null; 
    }
    else {
      this.textDecoration = (underline) ? "underline": null;  
    }
    return underline;
  }  
  
  /**
   * Applies the decoration to the field and to every record's model outside find mode.
   */
  public boolean setUnderlineForAllRecords(boolean underline) {
    NXJDataView view = containingDataView;
    if (view.us$isInitCalled()) {
      defaultModified = true;
      visualChanged = true;  
    }
    this.textDecoration = (underline) ? "underline": null;
    if (isMultiValued() && !view.isInFindMode()) {
      int maxRecords = view.getRecordCount();
      for (int i = 1; i <= maxRecords; i ++) {
        MultiValuedFieldDataModel model = view.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), i);
        model.textDecoration = (underline) ? "underline": null;
      }   
    }
    return underline;    
  }
  
  /**
   * True only for exactly "line-through", which replaces any underline.
   */
  public boolean isStrikethrough() {
    NXJDataView view = containingDataView;
    if (isMultiValued() && !view.isInFindMode()) {
      MultiValuedFieldDataModel model = view.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), view.getCurrentRecordNumber());
      return "line-through".equals(model.textDecoration);
    }
    return "line-through".equals(textDecoration);
  }
  
  public boolean isStrikethrough(int recordNumber) {
    NXJDataView view = containingDataView;
    if (isMultiValued() && !view.isInFindMode()) {
      if (view.getCurrentRecordNumber() != recordNumber) {
        MultiValuedFieldDataModel model = view.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), recordNumber);
        return "line-through".equals(model.textDecoration); 
      }  
    }
    return "line-through".equals(textDecoration);
  }
  
  public boolean setStrikethrough(boolean strikethrough) {
    // setStrikethrough(false) stores null, so it also clears an underline.
    textDecoration = strikethrough? "line-through": null;
    NXJDataView view = containingDataView;
    if (view.us$isInitCalled()) {
      defaultModified = true;
      visualChanged = true;  
    }
    if (isMultiValued()) {
      if (!view.isInFindMode() || view.isInOnFind()) {
        MultiValuedFieldDataModel model = view.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), view.getCurrentRecordNumber());
        model.textDecoration = (strikethrough) ? "line-through": null;
      }  
    }
    return strikethrough;
    
  }
  
  /**
   * Routes by record number like the other per-record setters.
   */
  public boolean setStrikethrough(int recordNumber, boolean strikethrough) {
    NXJDataView view = containingDataView;
    if (view.us$isInitCalled()) {
      defaultModified = true;
      visualChanged = true;
    }
    if (view.getCurrentRecordNumber() == recordNumber) {
      setStrikethrough(strikethrough);
    }
    else if (isMultiValued() && !view.isInFindMode()) {
      MultiValuedFieldDataModel model = view.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), recordNumber);
      model.textDecoration = (strikethrough) ? "line-through": null; 
    }
    else {
      this.textDecoration = (strikethrough) ? "line-through": null;  
    }
    return strikethrough;
  }  
  
  /**
   * Applies the decoration to the field and to every record's model outside find mode.
   */
  public boolean setStrikethroughForAllRecords(boolean strikethrough) {
    NXJDataView view = containingDataView;
    if (view.us$isInitCalled()) {
      defaultModified = true;
      visualChanged = true;  
    }
    this.textDecoration = (strikethrough) ? "line-through": null;
    if (isMultiValued() && !view.isInFindMode()) {
      int maxRecords = view.getRecordCount();
      for (int i = 1; i <= maxRecords; i ++) {
        MultiValuedFieldDataModel model = view.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), i);
        model.textDecoration = (strikethrough) ? "line-through": null;
      }   
    }
    return strikethrough;    
  }
  
  /* for internal use only, not available to forms */
  public String us$setTextDecoration(String textDecoration) {
    // Any decoration string; the model is written only when multivalued and outside find mode.
    this.textDecoration = textDecoration;
    NXJDataView view = containingDataView;
    if (view.us$isInitCalled()) {
      defaultModified = true;
      visualChanged = true;  
    }
    if (isMultiValued() && !view.isInFindMode()) {
      MultiValuedFieldDataModel model = view.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), view.getCurrentRecordNumber());
      model.textDecoration = textDecoration;
    }
    return textDecoration;
  }
  
  public final void rejectOperation() {
      // Rejection belongs to the containing data view, not to the field.
      containingDataView.rejectOperation();
  }
  
  public Object getDoubleClickCommandParameter() {
    return doubleClickCommandParameter;
  }
  
  /**
   * The command parameter and the double-click parameter are the same value.
   */
  public Object us$getCommandParameter() {
    return getDoubleClickCommandParameter();
  }
  
  public Object setDoubleClickCommandParameter(Object parameter) {
    return doubleClickCommandParameter = parameter;
  }
  
  public Object us$setCommandParameter(Object commandParameter) {
    return setDoubleClickCommandParameter(commandParameter);
  }
  
  private String [] us$getAttributes() {
    // Debugger attribute list built by NXJDebuggerData for this field.
    return NXJDebuggerData.getAttributes((NullableField) this);
  }

  public void setSkipped() {
      NXJForm form = getContainingDataView().getContainingForm();
      // Only the first skip saves stopForInput, so a second setSkipped() does not overwrite the
      // saved value with the false set below.
      if (!isSkipped) {
        saveStopForInput = stopForInput;
      }
      isSkipped = true;
      stopForInput = false;
      
      // A browser refresh is requested on the data view only once before-form processing has
      // completed.
      if (form.us$isBeforeFormComplete()) {
        getContainingDataView().us$setBrowserRefresh(true);
      }
  }

  public boolean setSkipped(boolean skip) {
      // A request matching the current state does nothing and returns it unchanged.
      if (skip == isSkipped) {
          return isSkipped;
      }
    
      if (skip) {
        setSkipped();  
      }
      else {
        isSkipped = false;
        // Unskipping restores saveStopForInput, the value held before the skip.
        stopForInput = saveStopForInput;
        if (getContainingDataView().getContainingForm().us$isBeforeFormComplete()) {
          getContainingDataView().us$setBrowserRefresh(true);  
        }
      }
      return isSkipped;
  }
    
  public boolean isSkipped() {
    return isSkipped;
  }
  
    public boolean us$defaultVisualModified() {
        return defaultModified;
    }
    
  /**
   * Input checks pass everything through here: all input is valid, the translation is the input
   * itself, and there is no computed value.
   */
  public boolean isInputValid() {
      return true;
  }
  
  public String getInputTranslation(String input) {
      return input;
  }
  
  public String getComputedValue() {
      return null;
  }

  public boolean getReadersField() {
        return readersField;
    }

  public void us$setReadersField(boolean readersField) {
        this.readersField = readersField;
    }
  
  public void us$setAutoComplete(boolean autoComplete) {
    this.isAutoComplete = autoComplete;
  }
  
  public boolean us$isAutoComplete() {
    return this.isAutoComplete;
  }
  
  /* only time autoCompleteList Changes is when user calls the set method */
  public void setAutoCompleteOptions(List autoCompleteOptions) {
    // Setting the list always flags it changed; autocomplete is switched on only for the "text"
    // view, and other views keep their current setting.
    this.autoCompleteListChanged=true;
    this.autoCompleteOptions=autoCompleteOptions;
    if("text".equals(view)) 
      isAutoComplete=true;
  }
  
  public List getAutoCompleteOptions() {
    return this.autoCompleteOptions;
  }    
  
  public boolean us$autoCompleteListChanged() {
    return autoCompleteListChanged;
  }
  
  public void us$clearAutoCompleteListChanged () {
    autoCompleteListChanged=false;
  }
  
  public void setAutoCompleteOptionsFromString(String autoCompleteOptions) {
    if (autoCompleteOptions != null) {
        // String.split drops trailing empty strings but keeps inner ones: "red;green;" gives two
        // entries, "red;;green" three with an empty middle. A null argument does nothing, leaving
        // the previous options and flag unchanged.
        String[] subStrings = autoCompleteOptions.split(";");
        List list = new ArrayList(subStrings.length);
        for (int i=0; i<subStrings.length; i++) { 
            list.add(subStrings[i]); 
        }
        setAutoCompleteOptions(list);
    }
  }  

  public boolean us$isValueModified() {
    return valueModified;
  }
  
  public void us$clearValueModified() {
    valueModified = false;
  }  

    /**
     * Assigns the zoom value and, unless in find mode, calls
     * onDataAccept explicitly.
     */

    public void us$assignZoomValue(Register zoomValue) {
       // The superclass assigns the value; outside find mode onDataAccept then runs, while in find
       // mode it is skipped.
       super.us$assignZoomValue(zoomValue);
       if(!containingDataView.isInFindMode()) {
            try {
                onDataAccept();
            } catch(Exception e) {
                // The message is the qualified field name, ".onDataAccept:" and the exception's
                // text; the original exception is not attached as a cause.
                throw new  NXJManagerRuntimeException (getFieldName()+".onDataAccept:" + e);
            }
        }
    }

  public void us$setInputRejected(boolean inputRejected) {
    // Stored only and read back through us$wasInputRejected.
    this.inputRejected = inputRejected;
  }
  
  public boolean us$wasInputRejected() {
    return inputRejected;
  }  
}

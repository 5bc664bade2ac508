package com.torrovo.nxj.model;

import com.torrovo.nxj.mgrejb.NXJFieldManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * The model of a form, filled by the manager (ModelFactory) after each request.
 */
public class FormModelImpl extends DataViewModelImpl implements FormModel {

	private static final long serialVersionUID = 1L;

	private final String formName;
	private String title;
	private Locale locale;
	/**
	 * Starts empty rather than null, so lookups before setDataViewArray find only the form itself.
	 */
	private DataViewModel[] dataViews = new DataViewModel[0];
	private final Map frameControls = new HashMap();
	private String[] applicationDateTimeInfo;
	private char[] applicationNullCharInfo;
	private String applicationCurrencySymbol;
	private Properties dynamicProperties;
	private Map layoutControlProperties;
	private Object methodRet;
	private boolean suppressNullDisplay;
	private String searchOrOperator, searchRangeOperator;
	private String userInfo;
	private boolean clickOnFieldAllowed, inZoomMode, nextFormAvailable, browserRefreshNeeded, dummyForm;
	private String currentNextFieldName;
	private int currentFieldIndex;
	/**
	 * Not serialized. After the model is serialized this is null, and
	 * FieldModelImpl.getOptionsInRecord falls back to the field's own options.
	 */
	private transient NXJFieldManager manager;

	public FormModelImpl(String theFormName) {
		// Java does not allow this in the super call, so the form reference is passed as null and
		// set on the next line.
		super(null, theFormName);
		form = this;
		formName = theFormName;
	}

	public String getFormName() { return formName; }

	public String getTitle() { return title; }
	public void setTitle(String t) { title = t; }

	public Locale getLocale() { return locale; }
	public void setLocale(Locale l) { locale = l; }

	/** Sets the form's data views other than itself. */
	public void setDataViewArray(DataViewModel[] views) { dataViews = views; }

	public DataViewModel getDataView(String dataViewName) {
		// The form's own name matches first. A name that matches nothing, or a null name, returns
		// null.
		if (formName.equals(dataViewName)) return this;
		for (int i = 0; i < dataViews.length; i++)
			if (dataViews[i].getDataViewName().equals(dataViewName)) return dataViews[i];
		return null;
	}

	public String[] getDataViewNames() {
		// The form's name comes first, then the other data views in array order, so the length is
		// one more than the array's.
		final String[] names = new String[dataViews.length + 1];
		names[0] = formName;
		for (int i = 0; i < dataViews.length; i++) names[i + 1] = dataViews[i].getDataViewName();
		return names;
	}

	public FieldModel findField(String qualifiedName) {
		// The form's own fields are searched first, then each data view in order. The first match
		// wins, so a field of the form hides a same-named one in a data view.
		final FieldModel f = super.findField(qualifiedName);
		if (f != null) return f;
		for (int i = 0; i < dataViews.length; i++) {
			final FieldModel g = dataViews[i].findField(qualifiedName);
			if (g != null) return g;
		}
		return null;
	}

	/** Sets the menu or tree control shown in a frame of the window (header, footer, toolbar). */
	public void setFrameControl(String frame, ControlModelImpl control) { frameControls.put(frame, control); }

	/**
	 * Returns null for a frame that has no control.
	 */
	public ControlModelImpl getFrameControl(String frame) { return (ControlModelImpl) frameControls.get(frame); }

	public ControlModelImpl getControl(String qualifiedName) {
		ControlModelImpl c = findControl(qualifiedName);
		// Stops at the first match. Data views that are not ContainerModelImpl are skipped.
		for (int i = 0; c == null && i < dataViews.length; i++)
			if (dataViews[i] instanceof ContainerModelImpl) c = ((ContainerModelImpl) dataViews[i]).findControl(qualifiedName);
		return c;
	}

	public String[] getApplicationDateTimeInfo() { return applicationDateTimeInfo; }
	public void setApplicationDateTimeInfo(String[] info) { applicationDateTimeInfo = info; }

	public char[] getApplicationNullCharInfo() { return applicationNullCharInfo; }
	public void setApplicationNullCharInfo(char[] info) { applicationNullCharInfo = info; }

	public String getApplicationCurrencySymbol() { return applicationCurrencySymbol; }
	public void setApplicationCurrencySymbol(String s) { applicationCurrencySymbol = s; }

	public Properties getDynamicProperties() { return dynamicProperties; }
	public void setDynamicProperties(Properties p) { dynamicProperties = p; }

	public Map getLayoutControlProperties() { return layoutControlProperties; }
	public void setLayoutControlProperties(Map p) { layoutControlProperties = p; }

	/** @return the value a form method returned for the client, or null */
	public Object getMethodRet() { return methodRet; }
	public void setMethodRet(Object o) { methodRet = o; }

	public boolean isSuppressNullDisplay() { return suppressNullDisplay; }
	public void setSuppressNullDisplay(boolean b) { suppressNullDisplay = b; }

	public String getSearchOrOperator() { return searchOrOperator; }
	public void setSearchOrOperator(String s) { searchOrOperator = s; }

	public String getSearchRangeOperator() { return searchRangeOperator; }
	public void setSearchRangeOperator(String s) { searchRangeOperator = s; }

	public String getUserInfo() { return userInfo; }
	public void setUserInfo(String s) { userInfo = s; }

	public boolean isClickOnFieldAllowed() { return clickOnFieldAllowed; }
	public void setClickOnFieldAllowed(boolean b) { clickOnFieldAllowed = b; }

	public boolean isInZoomMode() { return inZoomMode; }
	public void setInZoomMode(boolean b) { inZoomMode = b; }

	public boolean isNextFormAvailable() { return nextFormAvailable; }
	public void setNextFormAvailable(boolean b) { nextFormAvailable = b; }

	/** @return true if the client must draw the whole form again */
	public boolean isBrowserRefreshNeeded() { return browserRefreshNeeded; }
	public void setBrowserRefreshNeeded(boolean b) { browserRefreshNeeded = b; }

	/** @return true for the empty form the client shows before the application's first form */
	public boolean isDummyForm() { return dummyForm; }
	public void setDummyForm(boolean b) { dummyForm = b; }

	/** @return the qualified name of the field the cursor goes to, or null */
	public String getCurrentNextFieldName() { return currentNextFieldName; }
	public void setCurrentNextFieldName(String name) { currentNextFieldName = name; }

	public int getCurrentFieldIndex() { return currentFieldIndex; }
	public void setCurrentFieldIndex(int index) { currentFieldIndex = index; }

	public NXJFieldManager getManagerReference() { return manager; }
	public void setManagerReference(NXJFieldManager m) { manager = m; }
}

package com.torrovo.nxj.mgr;

import com.torrovo.nxj.mgr.datatypes.MultiValuedControlData;
import com.torrovo.nxj.mgr.datatypes.MultiValuedDataController;
import com.torrovo.nxj.mgr.datatypes.MultiValuedFieldData;
import com.torrovo.nxj.mgr.datatypes.MultiValuedFieldDataModel;
import com.torrovo.nxj.mgr.datatypes.NXJControlImpl;
import com.torrovo.nxj.mgr.datatypes.NXJDisplayFormatException;
import com.torrovo.nxj.mgr.datatypes.NXJFileChooserImpl;
import com.torrovo.nxj.mgr.datatypes.NXJIframeControl;
import com.torrovo.nxj.mgr.datatypes.NXJImageButtonControl;
import com.torrovo.nxj.mgr.datatypes.NXJImageControl;
import com.torrovo.nxj.mgr.datatypes.NXJLeafNode;
import com.torrovo.nxj.mgr.datatypes.NXJLinkControl;
import com.torrovo.nxj.mgr.datatypes.NXJMenu;
import com.torrovo.nxj.mgr.datatypes.NXJMenuControl;
import com.torrovo.nxj.mgr.datatypes.NXJMenuControlImpl;
import com.torrovo.nxj.mgr.datatypes.NXJMenuItem;
import com.torrovo.nxj.mgr.datatypes.NXJMenuNode;
import com.torrovo.nxj.mgr.datatypes.NXJMenuSeparator;
import com.torrovo.nxj.mgr.datatypes.NXJNavigationBarControlImpl;
import com.torrovo.nxj.mgr.datatypes.NXJNonLeafNode;
import com.torrovo.nxj.mgr.datatypes.NXJTreeControl;
import com.torrovo.nxj.mgr.datatypes.NXJTreeControlImpl;
import com.torrovo.nxj.mgr.datatypes.NXJTreeNode;
import com.torrovo.nxj.mgr.datatypes.NXJType;
import com.torrovo.nxj.mgr.datatypes.NullableField;
import com.torrovo.nxj.model.CommandModel;
import com.torrovo.nxj.model.CommandModelImpl;
import com.torrovo.nxj.model.ContainerModel;
import com.torrovo.nxj.model.ContainerModelImpl;
import com.torrovo.nxj.model.ControlModelImpl;
import com.torrovo.nxj.model.DataViewModel;
import com.torrovo.nxj.model.DataViewModelImpl;
import com.torrovo.nxj.model.FieldModelImpl;
import com.torrovo.nxj.model.FormModel;
import com.torrovo.nxj.model.FormModelImpl;
import com.torrovo.nxj.model.MenuControlModelImpl;
import com.torrovo.nxj.model.MenuItemModelImpl;
import com.torrovo.nxj.model.MenuListModelImpl;
import com.torrovo.nxj.model.MenuNodeModel;
import com.torrovo.nxj.model.MenuNodeModelImpl;
import com.torrovo.nxj.model.NXJFileChooserModelImpl;
import com.torrovo.nxj.model.TabSetModelImpl;
import com.torrovo.nxj.model.TreeControlModelImpl;
import com.torrovo.nxj.model.TreeLeafModelImpl;
import com.torrovo.nxj.model.TreeNodeModel;
import com.torrovo.nxj.model.TreeNonLeafModelImpl;
import com.torrovo.pub.NameValuePair;
import com.torrovo.util.Debug;
import com.torrovo.util.Trace;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListIterator;

/**
 * ModelFactory creates main model aspects required to redraw an entire form:
 * form model, dataview model, field model, and command model. Control models
 * are only created when they need to be redrawn.
 */
final class ModelFactory {

	/**
	 * Make this private so it can't be instantiated.
	 */
	private ModelFactory() {
		throw new IllegalStateException();
	}

	/**
	 * Create a FormModel containing all the aspects currently applicable to the
	 * given form.
	 * 
	 * @param form
	 *            the form to create the model for; must be non-null.
	 * @return the FormModel that represents the form.
	 */
	static FormModel createFormModel(NXJForm form) {

		ArrayList dataViews = new ArrayList();

		// The session is looked up here and reused for every session read below; it also supplies
		// the modeled form that decides whether unmodified menus, trees and plain controls may be
		// left out of this model.
		final NXJSession session = NXJSession.us$findSession();

		// Is the form we're creating the modeled form or not?
		boolean isModeledForm = (form == session.us$getModeledForm());

		FormModelImpl formModel = new FormModelImpl(form.getClass().getName());

		// set form state items
		formModel.setClickOnFieldAllowed(form.us$isClickOnFieldAllowed());
		formModel.setInZoomMode(form.us$isInZoomMode());
		formModel.setNextFormAvailable(form.us$isNextFormAvailable());
		formModel.setApplicationCurrencySymbol(session.us$getCurrencySymbol());
		formModel.setLocale(session.us$getLocale());

		NullableField next = form.getCurrentNextField();
		formModel.setCurrentNextFieldName(next == null ? null : next
				.getQualifiedFieldName());

		formModel.setUserInfo(session.us$getUserInfo());
		formModel.setTitle(form.us$getWindowTitle());
		formModel.setMethodRet(session.getFormMethodRet());
		formModel.setSuppressNullDisplay(session.us$suppressNullDisplay());
		// The return value is cleared only after it has been copied into the model, so it is sent
		// once and a later model of the same session does not repeat it.
		session.clearFormMethodRet();

		// now that the form state has been set in the model, populate with
		// dataview model
		populateDataViewModel(formModel, formModel, form, dataViews,
				isModeledForm, form);
		// The selection mode has already been copied into the model by populateDataViewModel, so
		// resetting it here only affects the next model. Nested dataviews get the same reset right
		// after their own models are built.
		form.us$saveSelstMode(0);

		// now add the child dataview models
		DataViewModel[] dataViewArray = (DataViewModel[]) dataViews
				.toArray(new DataViewModel[dataViews.size()]);
		// An empty dataview list leaves the model's array unset rather than setting a zero-length
		// array.
		if (dataViewArray.length > 0) {
			formModel.setDataViewArray(dataViewArray);
		}

		// Top-level form maintains findCount from the client record count
		formModel.setFindCount(form.getClientRecordCount());

		// add layout control properties
		formModel.setLayoutControlProperties(form
				.us$getLayoutControlProperties());

		// add date time env info
		String envDateInfo[] = new String[4];
		envDateInfo[0] = session.getDateFormat();
		envDateInfo[1] = session.getTimeFormat();
		envDateInfo[2] = session.getDateTimeFormat();
		envDateInfo[3] = session.getCenturyCutoff();
		formModel.setApplicationDateTimeInfo(envDateInfo);

		// add null character info
		char[] envCharInfo = new char[13];
		// All 13 slots get the same session null display character; the array length and loop
		// bound must stay in step, 0..12 being 13 entries.
		for (int i = 0; i <= 12; i++) {
			envCharInfo[i] = session.getNullDisplayCharacter();
		}
		formModel.setApplicationNullCharInfo(envCharInfo);

		// add find operator info
		formModel.setSearchOrOperator(session.getSearchOrOperator());
		formModel.setSearchRangeOperator(session.getSearchRangeOperator());

		// Set the corresponding permission flags for the form
		formModel.setFindAllowed(form.isFindAllowed()
				&& session.isAppFindAllowed());
		formModel.setAddAllowed(form.isAddAllowed()
				&& session.isAppAddAllowed());
		formModel.setUpdateAllowed(form.isUpdateAllowed()
				&& session.isAppUpdateAllowed());
		formModel.setDeleteAllowed(form.isDeleteAllowed()
				&& session.isAppDeleteAllowed());

		// Provide support for frames
		// header
		NXJMenuControl menuControl = session
				.us$getMenuContentControlInFrame(NXJSession.FRAME_HEADER);
		// Header, footer and toolbar are each checked for a menu and then a tree; both are stored
		// under the same frame key, so when a frame has both, the tree model is the one left in
		// place if the form model keeps one entry per key. Frame controls are always built as if
		// for the modeled form, so an unmodified menu or tree gets no list or tree in its model.
		if (menuControl != null) {
			// store menu control inside form model
			ControlModelImpl controlModel = createControlModel(formModel,
					(NXJControlImpl) menuControl, true, form);
			if (controlModel != null) {
				formModel.setFrameControl(
						NXJSession.FRAME_HEADER.us$toString(), controlModel);
			}
		}
		NXJTreeControl treeControl = session
				.us$getTreeContentControlInFrame(NXJSession.FRAME_HEADER);
		if (treeControl != null) {
			// store tree control inside form model
			ControlModelImpl controlModel = createControlModel(formModel,
					(NXJControlImpl) treeControl, true, form);
			if (controlModel != null) {
				formModel.setFrameControl(
						NXJSession.FRAME_HEADER.us$toString(), controlModel);
			}
		}
		// footer
		menuControl = session
				.us$getMenuContentControlInFrame(NXJSession.FRAME_FOOTER);
		if (menuControl != null) {
			// store menu control inside form model
			ControlModelImpl controlModel = createControlModel(formModel,
					(NXJControlImpl) menuControl, true, form);
			if (controlModel != null) {
				formModel.setFrameControl(
						NXJSession.FRAME_FOOTER.us$toString(), controlModel);
			}
		}
		treeControl = session
				.us$getTreeContentControlInFrame(NXJSession.FRAME_FOOTER);
		if (treeControl != null) {
			// store tree control inside form model
			ControlModelImpl controlModel = createControlModel(formModel,
					(NXJControlImpl) treeControl, true, form);
			if (controlModel != null) {
				formModel.setFrameControl(
						NXJSession.FRAME_FOOTER.us$toString(), controlModel);
			}
		}
		// Toolbar
		menuControl = session
				.us$getMenuContentControlInFrame(NXJSession.FRAME_TOOLBAR);
		if (menuControl != null) {
			// store menu control inside form model
			ControlModelImpl controlModel = createControlModel(formModel,
					(NXJControlImpl) menuControl, true, form);
			if (controlModel != null) {
				formModel.setFrameControl(
						NXJSession.FRAME_TOOLBAR.us$toString(), controlModel);
			}
		}
		treeControl = session
				.us$getTreeContentControlInFrame(NXJSession.FRAME_TOOLBAR);
		if (treeControl != null) {
			// store tree control inside form model
			ControlModelImpl controlModel = createControlModel(formModel,
					(NXJControlImpl) treeControl, true, form);
			if (controlModel != null) {
				formModel.setFrameControl(
						NXJSession.FRAME_TOOLBAR.us$toString(), controlModel);
			}
		}

		// This must come after every control model is built: the comparison above, and each
		// createControlModel call, rely on the previously modeled form, so recording this form
		// earlier would make a first draw look already modeled and drop controls.
		session.us$setModeledForm(form);

		// Populate the dynamic properties
		formModel.setDynamicProperties(session.us$getDynamicProperties());

		// Clear new form status
		form.us$clearNewFormFlag();

		return formModel;
	}

	/**
	 * Create a DataViewModel containing all the aspects currently applicable to
	 * the given dataview.
	 * 
	 * @param formModel
	 *            the FormModel that holds the dataview model
	 * @param dataView
	 *            the dataview to create the model for; must be non-null.
	 * @param arrayList
	 *            the ArrayList of DataViewModels, to maintain dataview model
	 *            hierarchy
	 * @param isModeledForm
	 *            flag that indicates if the dataview descends from the modeled
	 *            form
	 * @return the DataViewModel that represents the dataview.
	 * @param form
	 *            the <form> support object
	 */
	private static DataViewModel createDataViewModel(FormModelImpl formModel,
			NXJDataView dataView, ArrayList arrayList, boolean isModeledForm,
			NXJForm form) {

		DataViewModelImpl dataViewModel = new DataViewModelImpl(formModel,
				dataView.getQualifiedContainerName());
		populateDataViewModel(formModel, dataViewModel, dataView, arrayList,
				isModeledForm, form);

		return dataViewModel;
	}

	/**
	 * Populate an existing resource with a dataview model. This pulls out the
	 * common function that is shared between resources that extends
	 * DataViewModelImpl.
	 * 
	 * @param modelImpl
	 *            the DataViewModelImpl that will be populated
	 * @param dataView
	 *            the <form> or dataview which will be used to populate the
	 *            model
	 * @param dataViews
	 *            the ArrayList of DataViewModel, used to maintain data view
	 *            model hierarchy
	 * @param isModeledForm
	 *            flag that indicates if the dataview descends from the modeled
	 *            form
	 * @param form
	 *            the <form> support object
	 */
	private static void populateDataViewModel(FormModelImpl formModel,
			DataViewModelImpl modelImpl, NXJDataView dataView,
			ArrayList dataViews, boolean isModeledForm, NXJForm form) {

		boolean findMode = dataView.isInFindMode();
		modelImpl.setMaster(dataView.us$isMaster());
		modelImpl.setInFindMode(findMode);
		modelImpl.setBrowseComplete(dataView.us$isBrowseComplete());
		modelImpl.setCurrentRecordNumber(dataView.getCurrentRecordNumber());
		modelImpl.setRecordCount(dataView.getRecordCount());
		modelImpl.setRecordStoredState(dataView.isCurrentRecordNew(),
				dataView.isCurrentRecordStored());
		modelImpl.setRecordAction(dataView.us$getRecordAction());

		// add the various code section behaviors for dataview
		modelImpl.setEventSectionBehavior(
				dataView.us$hasNextRecordEventSection(),
				dataView.us$hasPreviousRecordEventSection(),
				dataView.us$hasBeforeRecordEventSection(),
				dataView.us$hasOnLeaveEventSection());

		modelImpl.setOccurrences(dataView.getOccurrences());
		modelImpl.setBatchUpdate(dataView.us$isBatchUpdate());
		modelImpl.setFindCount(dataView.getClientRecordCount());

		modelImpl.setBackgroundColor(dataView.us$getBackgroundColor());
		dataView.us$clearBackgroundChanged();

		// Mode 4 is forced on browser refresh and also marks the whole form model as needing a
		// refresh, which later dataviews and fields read.
		if (dataView.us$isBrowserRefresh()) {
			// browser refresh mode
			modelImpl.setSelstMode(4);
			formModel.setBrowserRefreshNeeded(true);
		} else
			modelImpl.setSelstMode(dataView.us$getSelstMode());

		// a browser refresh redraws everything, so treat as not modeled
		if (formModel.isBrowserRefreshNeeded()) {
			// Once any dataview has flagged a browser refresh, this and all later dataviews are
			// modeled as a non-modeled form, so every control is rebuilt. Dataviews handled before
			// the flag was raised keep the value passed in.
			isModeledForm = false;
		}

		// add field models
		// if in find mode, then the field will contain search values, not
		// the actual values
		for (Iterator iter = dataView.us$getFieldIterator(); iter.hasNext();) {
			NullableField field = (NullableField) iter.next();
			FieldModelImpl fieldModel = createFieldModel(modelImpl, field,
					formModel, form);
			// if the dataview is a listbox, the field is multi-valued and
			// we're not in find mode we need to transmit back all the new
			// selected set data
			if (dataView.us$hasListboxRepeatingArea()
					&& dataView.us$getSelstMode() == 4
					&& ((!findMode) && field.isMultiValued())) {
				fieldModel
						.setSelectedSetData(dataView
								.us$getAllSelectedSetData(field));
			}
			modelImpl.setField(field.getQualifiedFieldName(), fieldModel);
		}

		// add control models
		for (Iterator iter = dataView.us$getControlIterator(); iter.hasNext();) {
			NXJControlImpl control = (NXJControlImpl) iter.next();
			ControlModelImpl controlModel = createControlModel(modelImpl,
					control, isModeledForm, form);
			// A null control model means the control needs no redraw and is left out of the
			// dataview model.
			if (controlModel != null) {
				// if the dataview is a listbox, the control is multi-valued
				// and we're not in find mode we need to transmit back all the
				// new selected set data
				if (dataView.us$hasListboxRepeatingArea()
						&& dataView.us$getSelstMode() == 4
						&& (!findMode) && control.isMultiValued()) {
					controlModel
							.setSelectedSetData(dataView
									.us$getAllSelectedSetData(control));
				}
				modelImpl.setControl(control.getQualifiedName(), controlModel);
			}
		}

		// add command models; if in find mode, then all commands are model as
		// if they are in find mode
		int mode = 0;
		// Commands are modeled as mode 1 in find mode and mode 2 otherwise; createCommandModel
		// passes this to command.isActive.
		if (findMode)
			mode = 1; // find mode
		else
			mode = 2; // edit mode

		for (Iterator iterator = dataView.us$getCommandIterator(); iterator
				.hasNext();) {
			NXJCommand command = (NXJCommand) iterator.next();

			// Commands whose hide condition holds are left out of the model entirely.
			if (command.hideWhen()) {
				continue;
			}

			StringBuffer commandNameBuffer = new StringBuffer();

			// A form's commands keep their bare names; commands of nested dataviews are prefixed
			// with the container name and a colon, such as "orders:SAVE".
			if (!(dataView instanceof NXJForm)) {
				// only prefix if not a form
				commandNameBuffer.append(dataView.getQualifiedContainerName());
				commandNameBuffer.append(":");
			}

			commandNameBuffer.append(command.getCommandName());

			String commandName = commandNameBuffer.toString();
			CommandModel commandModel = createCommandModel(command,
					commandName, mode);
			modelImpl.setCommand(commandName, commandModel);
		}

		// Set the corresponding permission flags for each dataview
		NXJSession session = NXJSession.us$findSession();
		modelImpl.setFindAllowed(dataView.isFindAllowed()
				&& session.isAppFindAllowed());
		modelImpl.setAddAllowed(dataView.isAddAllowed()
				&& session.isAppAddAllowed());
		modelImpl.setUpdateAllowed(dataView.isUpdateAllowed()
				&& session.isAppUpdateAllowed());
		modelImpl.setDeleteAllowed(dataView.isDeleteAllowed()
				&& session.isAppDeleteAllowed());

		// after refresh is populated then need to reset refresh flag to false
		dataView.us$setBrowserRefresh(false);

		// add containers
		for (Iterator iterator = dataView.us$getContainerIterator(); iterator
				.hasNext();) {
			Object obj = iterator.next();
			NXJContainer nxjContainer = (NXJContainer) obj;
			Object model = null;
			// Nested dataviews are both stored under their container and added to the flat list
			// that becomes the form's dataview array; child dataviews are added before their
			// parent, because the recursive call runs first.
			if ((obj instanceof NXJDataView)) {
				NXJDataView nxjDataView = (NXJDataView) obj;
				DataViewModel dataViewModel = createDataViewModel(formModel,
						nxjDataView, dataViews, isModeledForm, form);
				nxjDataView.us$saveSelstMode(0);
				model = dataViewModel;
				/* Accumulate the list */
				dataViews.add(dataViewModel);
			} else {
				// Must be visual container (e.g. section or tab-set)
				model = createContainerModel(formModel, modelImpl, nxjContainer,
						dataViews, isModeledForm, form);
			}
			modelImpl.setContainer(nxjContainer.getQualifiedContainerName(),
					(ContainerModel) model);

		}
	}

	/**
	 * Creates the container model for the passed in container. The actual
	 * container model (whether it be a plain vanilla ContainerModel, or a
	 * TabSetModel) is determined by the kind of container being passed in.
	 * 
	 * @param modelOfForm
	 *            needed for creating fields
	 * @param container
	 *            the NXJContainer that will be used as the basis of the model
	 * @return the actual container model of the kind depending on the container
	 *         object that is passed in
	 */
	private static ContainerModel createContainerModel(
			FormModelImpl modelOfForm, DataViewModelImpl dataViewModel,
			NXJContainer container, ArrayList dataViews,
			boolean isModeledForm, NXJForm form) {

		Object model = null;
		if (container instanceof NXJTabSet) {
			// Create the correct model
			model = new TabSetModelImpl(container.getQualifiedContainerName());
			NXJTabSet tabSetContainer = (NXJTabSet) container;
			TabSetModelImpl tabSetModel = (TabSetModelImpl) model;
			tabSetModel.setCurrentPage(tabSetContainer.us$getCurrentPage());
			// Add layout control properties
			tabSetModel.setLayoutControlProperties(tabSetContainer
					.us$getLayoutControlProperties());
		} else {
			model = new ContainerModelImpl(
					container.getQualifiedContainerName());
		}
		populateContainerModel(modelOfForm, (ContainerModelImpl) model,
				dataViewModel, container, dataViews, isModeledForm, form);
		return (ContainerModel) model;
	}

	/**
	 * Populate the container model by setting values and adding containers
	 * and commands to the container model.
	 * 
	 * @param container
	 *            the NXJContainer that is holds the information to populate the
	 *            container model
	 * @param containerModel
	 *            the container model
	 */
	private static void populateContainerModel(FormModelImpl modelOfForm,
			ContainerModelImpl containerModel, DataViewModelImpl dataViewModel,
			NXJContainer container, ArrayList dataViews,
			boolean isModeledForm, NXJForm form) {
		// The result is discarded; the find mode used below comes from the enclosing dataview
		// model.
		container.getContainingDataView().isInFindMode();

		// set visibility
		containerModel.setVisible(container.us$isVisible());

		// Set color of container
		containerModel.setBackgroundColor(container.us$getBackgroundColor());
		container.us$clearBackgroundChanged();

		for (Iterator iterator = container.us$getContainerIterator(); iterator
				.hasNext();) {
			Object obj = iterator.next();
			NXJContainer nxjContainer = (NXJContainer) obj;
			Object model = null;
			if ((obj instanceof NXJDataView)) {
				NXJDataView nxjDataView = (NXJDataView) obj;
				DataViewModel dvModel = createDataViewModel(modelOfForm,
						nxjDataView, dataViews, isModeledForm, form);
				((NXJDataView) obj)
						.us$saveSelstMode(0);
				model = dvModel;

				/* Accumulate the list */
				dataViews.add(dvModel);
			} else {
				// Must be visual container (e.g. section or tab-set)
				model = createContainerModel(modelOfForm, dataViewModel,
						nxjContainer, dataViews, isModeledForm, form);
			}
			containerModel.setContainer(
					nxjContainer.getQualifiedContainerName(),
					(ContainerModel) model);

		}

		// add command models; if in find mode, then
		// all commands are model as if they are in find mode
		int mode = 0;
		if (dataViewModel.isInFindMode())
			mode = 1; // find mode
		else
			mode = 2; // edit mode

		for (Iterator iterator = container.us$getCommandIterator(); iterator
				.hasNext();) {
			NXJCommand command = (NXJCommand) iterator.next();

			if (command.hideWhen()) {
				continue;
			}

			StringBuffer commandNameBuffer = new StringBuffer(
					container.getQualifiedContainerName());
			commandNameBuffer.append(":");
			commandNameBuffer.append(command.getCommandName());

			String commandName = commandNameBuffer.toString();
			CommandModel commandModel = createCommandModel(command,
					commandName, mode);
			containerModel.setCommand(commandName, commandModel);
		}
	}

	/**
	 * Create a FieldModelImpl for the given internal Field object.
	 * 
	 * @param dataViewModel
	 *            the dataview model that the field will be contained in
	 * @param field
	 *            the internal object which represents a field in the application
	 * @param form
	 *            the <form> support object
	 * @return a FieldModelImpl which represents the field
	 */
	private static FieldModelImpl createFieldModel(
			DataViewModelImpl dataViewModel, NullableField field,
			FormModelImpl formModel, NXJForm form) {
		FieldModelImpl fieldModel = new FieldModelImpl(dataViewModel,
				field.getQualifiedFieldName());
		short fieldType = field.getType();
		fieldModel.setFieldType(fieldType);
		int fieldLength = field.getFieldLength();
		fieldModel.setInputLength(fieldLength);
		String displayFormat = "";
		int displayJustify = 0;
		switch (fieldType) {
		// Types 8 to 11 keep an empty display format and justification 0.
		case 8:
		case 9:
		case 10:
		case 11:
			// these types have no display format or justification
			break;
		default:
			displayFormat = field.getDisplayFormat();
			// A null or empty display format falls back to the type's default format.
			if ((displayFormat == null) || displayFormat.equals(""))
				displayFormat = NXJType.getDefaultDisplayFormat(fieldType);
			displayJustify = field.getDisplayJustify();
		}

		fieldModel.setDisplayFormat(displayFormat);
		fieldModel.setDisplayJustify(displayJustify);
		fieldModel.setCaseConversion(field.getCaseConversion());
		fieldModel.setFyiMessage(field.getFyiMessage());

		NullableField nextField = field.getNextField();
		if (nextField != null) {
			fieldModel.setNextField(nextField.getQualifiedFieldName());
		}

		fieldModel.setAutoAccept(field.getAutoAccept());
		fieldModel.setEchoed(field.getEchoed());
		fieldModel.setRequired(field.getRequired());
		fieldModel.setZoomEnabled(field.isZoomActive());
		fieldModel.setAutoZoom(field.isAutoZoom());
		fieldModel.setTarget(field.us$isTarget());
		fieldModel.setFocusable(field.isEnabled());
		fieldModel.setMultiValued(field.isMultiValued());
		fieldModel.setSkipped(field.isSkipped());
		fieldModel.setHasOptions(field.us$hasOptions());
		fieldModel.setMultiValuedOptions(field.us$hasMultiValuedOptions());
		fieldModel.setInputRejected(field.us$wasInputRejected());

		// Send the valid values down when they changed, on a browser refresh
		// or when going back to the previous form
		if ((!field.us$hasMultiValuedOptions())
				&& (field.us$getValidValuesChanged()
						|| formModel.isBrowserRefreshNeeded() || "PREVIOUS_FORM"
						.equalsIgnoreCase(NXJSession.us$findSession()
								.us$getUserCommand()))) {
			NameValuePair[] newValidValues = field.us$getValidValues();

			if (newValidValues != null) {
				ArrayList arrayList = new ArrayList(newValidValues.length);
				for (int i = 0; i < newValidValues.length; i++) {
					arrayList.add(newValidValues[i]);
				}
				fieldModel.setValidValues(arrayList);
			}
		}

		NXJDataView dataView = field.getContainingDataView();
		MultiValuedFieldDataModel dataModel = null;

		// In find mode the data model holds the search ranges rather than the display value, and
		// the field is updateable exactly when it is findable.
		if (dataView.isInFindMode()) {
			// in find mode updateability follows findability
			fieldModel.setUpdateable(field.getFindable());
			Object mvObj = ((MultiValuedDataController) field)
					.us$createMultiValuedDataInstance();
			dataModel = ((MultiValuedFieldData) mvObj)
					.getMultiValuedFieldDataModel();
			dataModel.setValue(field.getSearchRanges());
			dataModel.setValidValues(field.us$getValidValues());
			dataModel.setValidValuesChanged(field.us$getValidValuesChanged());
		} else {
			fieldModel.setUpdateable(field.getUpdateable());
			String display = null;
			try {
				display = field.getDisplayValue();
			} catch (NXJDisplayFormatException e) {
				// the display will just become ? chars
				StringBuffer placeholder = new StringBuffer();
				int indx = 0;
				// The placeholder is as long as the field; a length of 5 gives "?????", and a
				// length of 0 or less gives an empty string.
				while (indx++ < fieldLength) {
					placeholder.append('?');
				}
				display = placeholder.toString();

				// report the format exception, but don't throw it
				NXJSession.us$findSession().us$reportSystemError(e);
			}
			if (field.isMultiValued()) {
				try {
					MultiValuedFieldDataModel recordDataModel = dataView
							.us$getMVFieldDataModelInRecord(
									field.us$getMultivaluePosition(),
									dataView.getCurrentRecordNumber());
					// The record's model is copied, then its change flag is reset so the same
					// valid values are not resent on the next model.
					dataModel = new MultiValuedFieldDataModel(recordDataModel);
					recordDataModel.setValidValuesChanged(false);
				} catch (Exception e) {
					// May just be that the current dataview is not always in
					// sync with the dataview that called editField in the
					// application
					dataModel = null;
				}
			}

			// Single-valued fields, and multi-valued fields whose record lookup failed, fall back
			// to a fresh blank data model.
			if (dataModel == null) {
				// get a copy of the blank data model
				Object mvObj = ((MultiValuedDataController) field)
						.us$createMultiValuedDataInstance();
				dataModel = ((MultiValuedFieldData) mvObj)
						.getMultiValuedFieldDataModel();
			}
			dataModel.setValue(display);

			if (field.us$isValueChanged()) {
				fieldModel.setMVDataChanged();
			}
		}
		// must clear after value possibly written
		field.us$clearValueChanged();
		// only a new form clears the modified state
		if (form.us$isNewForm())
			field.us$clearValueModified();
		if (field.us$isVisualChanged()) {
			fieldModel.setMVDataChanged();
		}
		field.us$clearVisualChanged();
		// auto-complete support
		if (field.us$isAutoComplete()) {
			fieldModel.setAutoComplete(true);
			if (field.us$autoCompleteListChanged()) {
				fieldModel.setAutoCompleteOptionsChanged();
			}
			field.us$clearAutoCompleteListChanged();
		}
		fieldModel.setDefaultModified(field.us$defaultVisualModified());

		fieldModel.setData(dataModel);
		// add the various code section behaviors for fields
		fieldModel.setCodeSectionBehavior(
				field.us$hasBeforeEventSections(),
				field.us$hasAfterEventSections(),
				field.us$hasDataAcceptValueChangesSections(),
				field.us$hasSearchRangeAcceptSection());

		return fieldModel;
	}

	/**
	 * Creates a ControlModelImpl from the internal NXJControl object.
	 * 
	 * @param modelOfForm
	 *            needed for creating info for controls
	 * @param control
	 *            the internal NXJControl object
	 * @return a ControlModelImpl that represents the NXJControl, or null if
	 *         the control doesn't need to be redrawn
	 */

	private static ControlModelImpl createControlModel(
			DataViewModelImpl modelOfForm, NXJControlImpl control,
			boolean isModeledForm, NXJForm form) {

		NXJDataView dataView = control.getContainingDataView();
		ControlModelImpl controlModel = null;
		MultiValuedControlData mvControlData = null;
		// Multi-valued controls outside find mode use the current record's data; all others get a
		// fresh instance.
		if (control.isMultiValued() && (!modelOfForm.isInFindMode())) {
			mvControlData = dataView.us$getMVControlDataInRecord(
					control.us$getMultivaluePosition(),
					dataView.getCurrentRecordNumber());
		} else {
			mvControlData = (MultiValuedControlData) control
					.us$createMultiValuedDataInstance();
		}
		if (control instanceof NXJFileChooserImpl) {
			// Create mime type and file size information
			controlModel = new NXJFileChooserModelImpl(modelOfForm,
					control.getQualifiedName());
			((NXJFileChooserModelImpl) controlModel).setAllowedMimeTypes(
					((NXJFileChooserImpl) control).getAllowedMimeTypes());
			((NXJFileChooserModelImpl) controlModel).setSizeLimit(
					((NXJFileChooserImpl) control).getSizeLimit());
		} else if (control instanceof NXJMenuControlImpl) {

			NXJMenuControl menuControl = (NXJMenuControl) control;

			NXJMenu menu = menuControl.getMenuItems();

			// If the menu control has been modified, or if this isn't the
			// modeled form create a new list
			boolean createOrReuse = true;
			// An unmodified menu is rebuilt only when this is not the modeled form; otherwise the
			// model carries a null list. The modified flag is cleared only when a list is actually
			// built.
			if (!menuControl.us$isModified()) {
				createOrReuse = !isModeledForm;
			}

			MenuListModelImpl menuListModel = null;
			if ((menu != null) && createOrReuse) {
				menuControl.us$clearModified();
				menuListModel = new MenuListModelImpl(menu.getTitle(),
						menu.getIcon());
				populateMenu(menuListModel, menu, form);
			}
			controlModel = new MenuControlModelImpl(modelOfForm,
					menuControl.getQualifiedName(), menuListModel);

		} else if (control instanceof NXJTreeControlImpl) {

			NXJTreeControl treeControl = (NXJTreeControl) control;

			NXJNonLeafNode root = treeControl.getTreeRoot();
			TreeNonLeafModelImpl treeModel = null;
			String selectedNodePath = null;

			// If the tree control has been modified, or if this isn't the
			// modeled form create a new tree
			boolean createOrReuse = true;
			if (!treeControl.us$isModified()) {
				createOrReuse = !isModeledForm;
			}

			// A null root, or an unmodified tree on the modeled form, yields a model with a null
			// tree and selection path.
			if (root != null && createOrReuse) {
				treeControl.us$clearModified();
				selectedNodePath = treeControl.us$getSelectedNodePath();
				treeModel = new TreeNonLeafModelImpl(root.getTitle(),
						root.getToolTip(), root.getIcon());
				NXJTreeNode selectedNode = treeControl.getSelectedNode();
				populateTree(treeModel, root, selectedNode, form);
			}
			controlModel = new TreeControlModelImpl(modelOfForm,
					treeControl.getQualifiedName(),
					treeControl.getShowSelection(),
					treeControl.us$getHasOnSelect(),
					treeControl.us$getHasOnExpand(), treeModel, selectedNodePath);

		} else {
			// these control kinds are always displayed
			boolean showAlways = control instanceof NXJIframeControl
					|| control instanceof NXJLinkControl
					|| control instanceof NXJNavigationBarControlImpl
					|| control instanceof NXJImageButtonControl
					|| control instanceof NXJImageControl;

			// Create model for other controls only if their defaults were
			// modified, they are always shown, multi-valued, or this isn't
			// the modeled form
			if (control.us$defaultVisualModified() || showAlways
					|| (control.isMultiValued()) || (!isModeledForm)) {
				controlModel = new ControlModelImpl(modelOfForm,
						control.getQualifiedName());

				controlModel.forceDisplay = showAlways;
				/* Pass the default modified flag. */
				controlModel.defaultModified = control
						.us$defaultVisualModified();
			}
		}

		if (controlModel == null) {
			// nothing to redraw for this control
			return null;
		}

		controlModel.setMultiValued(control.isMultiValued());
		controlModel.setSkipped(control.isSkipped());

		if (control instanceof NXJNavigationBarControlImpl) {
			// The navigation bar is hidden when there is nothing to navigate
			if (modelOfForm.isInFindMode()
					|| ((modelOfForm.getRecordCount() <= modelOfForm
							.getOccurrences()) && modelOfForm
							.isBrowseComplete())
					|| ((dataView.us$hasListboxRepeatingArea()) && (dataView
							.getClientRecordCount() == 0))
					|| ((dataView.us$hasListboxRepeatingArea()) && (modelOfForm
							.getRecordCount() <= modelOfForm.getFindCount()) && modelOfForm
							.isBrowseComplete())) {
				mvControlData.setVisible(false);
			} else {
				mvControlData.setVisible(true);
			}
			// The bar sends only its visibility, never per-record values.
			controlModel.setMultiValued(false); // don't want to set any
												// values down for this
												// control
		}
		if (mvControlData != null) {
			// clone the data in case the set of data grows
			mvControlData = mvControlData.createClone();
		}

		controlModel.setMultiValuedControlData(mvControlData);

		return controlModel;
	}

	/**
	 * Creates a command model from the given internal NXJCommand object with the
	 * given command name and mode.
	 * 
	 * @param command
	 *            the internal NXJCommand object
	 * @param commandName
	 *            the name of the command
	 * @param mode
	 *            the mode that the command applies to
	 * @return a CommandModel that represents the NXJCommand
	 */
	private static CommandModel createCommandModel(NXJCommand command,
			String commandName, int mode) {

		CommandModelImpl commandModel = new CommandModelImpl(commandName);
		commandModel.setEnabled(command.isActive(mode));
		// Set the edit action of the model from the command's edit action
		int editMode = 0;
		switch (command.getEditAction()) {
		case 1:
			editMode = 1;
			break;
		case 2:
			editMode = 2;
			break;
		case 3:
			editMode = 3;
			break;
		// Edit actions 1 to 3 pass through unchanged; any other value is traced, asserted, and
		// treated as 1.
		default:
			// An unknown edit action signals that this code needs updating
			Trace.trace((short) 23, 1, "ModelFactory."
					+ "createCommandModel: unrecognized command edit-action "
					+ command.getEditAction());
			Debug.NXJAssert(false);
			editMode = 1;
			break;
		}
		commandModel.setEditAction(editMode);
		NXJDataView dataView = command.getContainingDataView();
		// Outside find mode and on a stored record, the modified-state disable flags are copied;
		// otherwise the model keeps its defaults.
		if (!dataView.isInFindMode() && !dataView.isCurrentRecordNew()) {
			// only disable on modification when not in find mode and not on
			// a new record
			commandModel.setDisabledIfModified(command.isDisabledIfModified());
			commandModel.setDisabledIfNotModified(command
					.isDisabledIfNotModified());
		}

		return commandModel;
	}

	/**
	 * Populate the menuListModel using the data contained in the menu object.
	 * 
	 * @param menuListModel
	 *            the region model represented as a MenuListModelImpl
	 * @param menu
	 *            the menu object that will be used to populate the region, menu
	 *            or submenu
	 */
	private static void populateMenu(MenuListModelImpl menuListModel,
			NXJMenu menu, NXJForm form) {
		ListIterator listIterator = menu.listIterator();
		while (listIterator.hasNext()) {
			NXJMenuNode nxjMenuNode = (NXJMenuNode) listIterator.next();
			MenuNodeModel menuNodeModel = null;
			if (nxjMenuNode instanceof NXJMenu) {
				menuNodeModel = new MenuListModelImpl(nxjMenuNode.getTitle(),
						nxjMenuNode.getIcon());
				populateMenu((MenuListModelImpl) menuNodeModel,
						(NXJMenu) nxjMenuNode, form);
				// Submenus left with no visible children are dropped, so a menu made only of
				// forbidden items disappears.
				if (((MenuListModelImpl) menuNodeModel).getChildCount() == 0) {
					// Don't display this node
					continue;
				}
			} else if (nxjMenuNode instanceof NXJMenuItem) {
				NXJMenuItem item = (NXJMenuItem) nxjMenuNode;
				// Need to not display if security-controlled to prevent going
				// to it
				String command = item.getCommand();
				Object commandParam = item.getCommandParameter();
				// Spaces in command names are read as underscores, so "GO TO FORM" matches
				// GO_TO_FORM. GO_TO_FORM items without a target form or with a form the user may
				// not open are dropped; NEXT_FORM items are dropped only when a target is given
				// and not allowed.
				if ((command != null)
						&& "GO_TO_FORM".equalsIgnoreCase(command.replace(' ',
								'_'))) {
					// Exclude if, for whatever reason, there is no form
					// parameter
					if ((commandParam == null)
							|| (!NXJSession.us$findSession()
									.isFormAllowedForUser(
											commandParam.toString())))
						continue;
				} else if
                                ((command != null) &&
                                        ("NEXT_FORM".equalsIgnoreCase(command.replace(' ',
                                        '_'))) && (commandParam != null) && 
                                        (!NXJSession.us$findSession().isFormAllowedForUser
                                        (commandParam.toString()))) {
                                        
                        continue; // Skip this item
                    }

				// Don't display if of <form> context and hidden
				String commandContext = item.getDataView();
				if ("<form>".equals(commandContext)) {
					NXJCommand formcmd = form.us$findCommand(command);
					if ((formcmd != null) && formcmd.hideWhen()) {
						continue; // Skip this item
					}
				}

				menuNodeModel = new MenuItemModelImpl(nxjMenuNode.getTitle(),
						nxjMenuNode.getIcon(), command,
						item.getDataView());
			} else if (nxjMenuNode instanceof NXJMenuSeparator) {
				menuNodeModel = new MenuNodeModelImpl(null, null);
			} else {
				// ignore anything else (an invalid menu item type)
				continue;
			}
			menuListModel.addChildNode(menuNodeModel);
		}

	}

	/**
	 * Populate the tree model from the children of the given non-leaf node.
	 * 
	 * @return true if any node was left out of the model
	 */
	private static boolean populateTree(TreeNonLeafModelImpl treeModel,
			NXJNonLeafNode root, NXJTreeNode selectedNode, NXJForm form) {

		boolean excluded = false;
		ListIterator listIterator = root.listIterator();
		while (listIterator.hasNext()) {
			NXJTreeNode nxjTreeNode = (NXJTreeNode) listIterator.next();
			TreeNodeModel treeNodeModel = null;
			if (nxjTreeNode instanceof NXJNonLeafNode) {
				treeNodeModel = new TreeNonLeafModelImpl(
						nxjTreeNode.getTitle(), nxjTreeNode.getToolTip(),
						nxjTreeNode.getIcon());
				boolean skipped = populateTree(
						(TreeNonLeafModelImpl) treeNodeModel,
						(NXJNonLeafNode) nxjTreeNode, selectedNode, form);
				// A branch is dropped only when something below it was excluded and nothing is
				// left; a branch that was empty to begin with is kept.
				if (skipped
						&& ((TreeNonLeafModelImpl) treeNodeModel)
								.getChildCount() == 0) {
					// Don't display this node
					excluded = true;
					continue;
				}
			} else if (nxjTreeNode instanceof NXJLeafNode) {
				NXJLeafNode leaf = (NXJLeafNode) nxjTreeNode;
				// Need to not display if security-controlled to prevent going
				// to it
				String command = leaf.getCommand();
				Object commandParam = leaf.getCommandParameter();
				if ((command != null)
						&& "GO_TO_FORM".equalsIgnoreCase(command.replace(' ',
								'_'))) {
					// Exclude if, for whatever reason, there is no form
					// parameter
					if ((commandParam == null)
							|| (!NXJSession.us$findSession()
									.isFormAllowedForUser(
											commandParam.toString()))) {
						excluded = true;
						continue;
					}
				} else if ((command != null)
						&& ("NEXT_FORM"
								.equalsIgnoreCase(command.replace(' ', '_')))
						&& (commandParam != null)
						&& (!NXJSession.us$findSession().isFormAllowedForUser(
								commandParam.toString()))) {

					excluded = true;
					continue; // Skip this item
				}

				// Don't display if of <form> context and hidden
				String commandContext = leaf.getCommandContext();
				if ("<form>".equals(commandContext)) {
					NXJCommand formcmd = form.us$findCommand(command);
					if ((formcmd != null) && formcmd.hideWhen()) {
						excluded = true;
						continue; // Skip this item
					}
				}

				treeNodeModel = new TreeLeafModelImpl(leaf.getTitle(),
						leaf.getToolTip(), leaf.getIcon(), command,
						commandContext);
			} else {
				// ignore anything else (an invalid tree node type)
				continue;
			}
			treeModel.addChildNode(treeNodeModel);
		}
		// Excluded nodes are reported only through this flag; the top-level call in
		// createControlModel ignores it.
		return excluded;
	}
}

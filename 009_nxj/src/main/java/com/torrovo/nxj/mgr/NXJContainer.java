package com.torrovo.nxj.mgr;

import com.torrovo.nxj.mgr.datatypes.NXJControl;
import com.torrovo.nxj.mgr.datatypes.NXJControlImpl;
import com.torrovo.nxj.mgr.datatypes.NXJVariable;
import com.torrovo.nxj.mgr.datatypes.Nullable;
import com.torrovo.nxj.mgr.datatypes.NullableField;
import com.torrovo.util.Trace;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Represents an abstact container, form or section, in a user defined
 * NXJDataView or NXJForm subclass.
 *
 * @see NXJDataView
 */

public abstract class NXJContainer
{
    /** the leaf container name */
	private String containerName;
    /** fully qualified name to the leaf container*/
    private String qualifiedContainerName;
    /** the parent container for this container*/
    private final NXJContainer parentContainer;
    /** for fast access to the data view containing this container */
    private final NXJDataView containingDataView;
    /** for fast access to the form containing this container */
    private final NXJForm containingForm;

	/** immediate child containers hash table <String, NXJContainer> */
	private Map childContainers = new HashMap();

    /**
     * Char used to separate elements within a container name
     */
    public final static char NAME_SEPARATOR_CHAR = ':';

    /**
     * String equivalent of NAME_SEPARATOR_CHAR
     */
    public final static String NAME_SEPARATOR = ":";

    /** commands found via reflection, keyed by upper-case name <String, NXJCommand>*/
	private Map commandMap = new LinkedHashMap();

    /** variables and nullables, keyed by lower-case name */
	private Map variableMap = new LinkedHashMap();
    /** controls, keyed by name */
	private Map controlMap = new LinkedHashMap();

    protected final static boolean trace_CODE_SECTION_INFO =
        Trace.isTraceEnabled((short) 24, 4);

    private boolean isVisible = true;

    /**
     * Determines the visibility of this tab when the document is in edit mode.
     */
    private boolean hideWhenUpdateable = false;

    /**
     * Determines the visibility of this tab when the document is not in edit mode.
     */
    private boolean hideWhenReadOnly  = false;

    /**
     * The current background color
     */
    private String backgroundColor;

    /**
     * The backgound color retrieved from the design time NIF.
     */
    private String designTimeBackgroundColor;

    /**
     * Flags the background being changed from runtime or restore code.
     */
    private boolean backgroundChanged = false;

    /**
     * Default Constuctor is unsupported, the container has no parent
     */
    protected NXJContainer()
	{
        throw new IllegalStateException();
	}

    /**
     * @param containerName The name of the container.
     * @param parentContainer The parent container for this container.
     */

    protected NXJContainer(String containerName, NXJContainer parentContainer)
    {
        this.containerName = containerName;
        this.parentContainer = parentContainer;

        // Initialize the containing data view

        if (this instanceof NXJDataView)
        {
            this.containingDataView = (NXJDataView) this;
        }
        else
        {
            this.containingDataView = parentContainer.getContainingDataView();
        }

        // Keep track of the containing form

        if (this instanceof NXJForm)
        {
            this.containingForm = (NXJForm) this;
        }
        else
        {
            this.containingForm = parentContainer.getContainingForm();
        }
    }

    /**
     * Get the containing data view
     *
     * @return The containing data view
     */

    public NXJDataView getContainingDataView()
    {
        return this.containingDataView;
    }

    /**
     * Get the containing form impl.
     *
     * @return The containing form impl.
     */

    public final NXJForm getContainingForm()
    {
        return this.containingForm;
    }

    /**
     * Get the session object associated with this container.
     *
     * @return The session hosting this container.
     */

    public final NXJSession getSession()
    {
        return getContainingForm().us$getContainingSession();
    }

    /**
     * Find the form of the given class through the containing form.
     * @param formClassName The form class.
     * @return The form object found by the containing form.
     */

    public NXJForm us$findForm(Class formClassName)
        throws NXJManagerRuntimeException
    {
        return getContainingForm().us$findForm(formClassName);
    }

    /**
     * Get the container object given its name.
     *
     * @param containerName The name of the container to be found.
     * @return The container that represents the section with the name
     * containerName.
     */

    private final NXJContainer us$getContainer(String containerName)
    {
        return (NXJContainer) this.childContainers.get(containerName);
    }

    /**
     * Get an iterator over the child containers contained herein.
     *
     * @return The iterator that iterates (returning NXJContainer) over
     * the child containers.
     */

    public final Iterator getContainerIterator()
    {
        return us$getContainerIterator();
    }

    /**
     * Get an iterator over the child containers contained herein.
     *
     * @return The iterator that iterates (returning NXJContainer) over
     * the child containers.
     */

    protected final Iterator us$getContainerIterator()
    {
        return this.childContainers.values().iterator();
    }

    /**
     * Constructs the hash tables for accessing fields, controls,
     * commands and sub-containers, found via reflection on this object.
     * Components whose names clash across the class hierarchy are renamed
     * with their declaring class as scope.
     * <p>
     *
     * @param qualifiedVariableTable The symbol table that registers
     * NXJVariables by qualified name.
     * @param qualifiedControlTable The symbol table that registers
     * NXJControls by qualified name.
     * @param multiValuedNullVariableTable The table that keeps track of which
     * fileds are MultiValued.
     */

	protected final void us$initVariableTables(
		HashMap qualifiedVariableTable,
		HashMap qualifiedControlTable,
        List multiValuedNullVariableTable)
	{
         // Builds this container's name-keyed maps in two passes: public fields first (including
         // inherited ones), then declared fields of every class up to the framework base classes.
         // Any exception outside the per-field guard ends the scan early and leaves the maps
         // partly filled.
         try
        {
           /**
            * A map from a component name to the field that declared it.
            * This will be used to rename components whose names clash
            * across the class hierarchy.
		    */

            HashMap nameToSymbolTableEntry = new HashMap();

            // Holds objects already registered in the first pass, so the second pass skips them.
            // Compared with equals/hashCode of the objects themselves, not field names.
            HashSet uniqueFields = new HashSet();

            // Get the public fields in this class and any of the base forms or dataviews

            java.lang.Class ownedClass = this.getClass();

            // getFields returns only public fields, but includes those inherited from superclasses
            // and interfaces. This is why name clashes across the hierarchy can occur here.
            java.lang.reflect.Field[] flds = ownedClass.getFields();
            java.lang.reflect.Field templateFld;


           for (int i = 0; i < flds.length; i++)
           {
                templateFld = flds[i];

                // Reads the current instance value, so a null field matches none of the instanceof
                // branches and is skipped.
                Object symbol = templateFld.get(this);

                // If this field is a variable, add it to the container's symbol table.

                if (symbol instanceof NXJVariable)
                {
                    NXJVariable nxjVar = (NXJVariable) symbol;

                    String fldName = nxjVar.getName();

                    java.lang.reflect.Field existFld =
                        (java.lang.reflect.Field) nameToSymbolTableEntry.get(fldName);

                    // A name already seen came from another field. renameComponent decides which
                    // of the two gets the scoped "(declaringClass)name" form.
                    if (existFld != null)
                    {
                        // Rename the variables.

                        fldName = renameComponent(templateFld, existFld, fldName,
                            nameToSymbolTableEntry, qualifiedVariableTable, qualifiedControlTable);
                    }

                    // Add the new object using its possibly renamed field name.
                    variableMap.put(fldName.toLowerCase(), symbol);

                    // Records the name actually used, so a later clash is compared against the
                    // renamed entry and not the original name.
                    nameToSymbolTableEntry.put(fldName, templateFld);

                    // Register this variable with the qualified variable table.

                    qualifiedVariableTable.put(nxjVar.getQualifiedName(), nxjVar);

                    // Make sure we don't reinitialize this variable in the
                    // second phase of initialization.

                    uniqueFields.add(nxjVar);

                    Trace.trace((short) 23, 8,
                        "NXJContainer.us$initVariableTables: found variable " +
                        nxjVar.getQualifiedName());

                    // Multi-valued variables are also collected in the caller's shared list. This
                    // list spans every nested container initialized with it.
                    if (nxjVar.isMultiValued())
                    {
                        // Add to the multivalued list

                        multiValuedNullVariableTable.add(nxjVar);
                    }
                }
                else if (symbol instanceof NXJControlImpl)
                {
                    NXJControlImpl control = (NXJControlImpl) symbol;

                    String fldName = control.getName();

                    java.lang.reflect.Field existFld =
                        (java.lang.reflect.Field) nameToSymbolTableEntry.get(fldName);

                    if (existFld != null)
                    {
                        fldName = renameComponent(templateFld, existFld, fldName,
                            nameToSymbolTableEntry, qualifiedVariableTable, qualifiedControlTable);
                    }

                    // Controls keep their name's case, unlike variables (lower-case) and commands
                    // (upper-case).
                    controlMap.put(fldName, control);

                    nameToSymbolTableEntry.put(fldName, templateFld);

                    // Register the control.

                    qualifiedControlTable.put(control.getQualifiedName(), control);

                    Trace.trace((short) 23, 8,
                        "NXJContainer.us$initVariableTables: found control " +
                        control.getQualifiedName());

                    if (control.isMultiValued())
                    {
                        // Add to the multivalued list

                        multiValuedNullVariableTable.add(control);
                    }
                }
                else if (symbol instanceof NXJContainer)
                {
                    NXJContainer container = (NXJContainer) symbol;

                    String fldName = container.getContainerName();

                    java.lang.reflect.Field existFld =
                        (java.lang.reflect.Field)nameToSymbolTableEntry.get(fldName);

                    if (existFld != null)
                    {
                        fldName = renameComponent(templateFld, existFld, fldName,
                            nameToSymbolTableEntry, qualifiedVariableTable, qualifiedControlTable);
                    }

                    // Add the new name to the child container table.

                    childContainers.put(fldName, container);

                    nameToSymbolTableEntry.put(fldName, templateFld);

                    Trace.trace((short) 23, 8,
                        "NXJContainer.us$initVariableTables: found container " +
                        container.getQualifiedContainerName());

                    // Nested data views are not recursed into, so their fields are not entered in
                    // these tables. Plain sections share the caller's tables.
                    if (!(container instanceof NXJDataView))
                    {
                        // Recursive to get container references.

                        container.us$initVariableTables(
                            qualifiedVariableTable, qualifiedControlTable,
                            multiValuedNullVariableTable);
                    }

                }
                else if (symbol instanceof NXJCommand)
                {
                    NXJCommand command = (NXJCommand) symbol;

                    String fldName = command.getCommandName();

                    java.lang.reflect.Field existFld =
                        (java.lang.reflect.Field)nameToSymbolTableEntry.get(fldName);

                    if (existFld != null)
                    {
                        fldName = renameComponent(templateFld, existFld, fldName,
                            nameToSymbolTableEntry, qualifiedVariableTable, qualifiedControlTable);
                    }

                    // Command keys are upper-cased here, but us$internalFindCommand looks names up
                    // as given, so callers must pass upper-case names.
                    commandMap.put(fldName.toUpperCase(), command);

                    nameToSymbolTableEntry.put(fldName, templateFld);
                }
                else if (symbol instanceof com.torrovo.nxj.mgr.datatypes.Nullable)
                {
                    // System variables are keyed by their lower-case field name.

                    variableMap.put(templateFld.getName().toLowerCase(), symbol);

                    // System Nullables carry no qualified name. They go only into this container's
                    // map, keyed by the Java field name.
                    uniqueFields.add(symbol);
                }
            }

            // Second pass: walks up the user class chain and stops at the framework base classes.
            // This reaches non-public fields that getFields did not return.
            while (ownedClass != NXJContainer.class &&
                ownedClass != NXJDataView.class &&
                ownedClass != NXJForm.class)
            {
                java.lang.reflect.Field[] declaredFields = ownedClass.getDeclaredFields();

                for (int j = 0; j < declaredFields.length; j++)
                {
                    // Failures are caught per field, so one inaccessible field does not stop the
                    // scan of the rest.
                    try
                    {
                        templateFld = declaredFields[j];

                        // Needed to read private and protected fields reflectively.
                        templateFld.setAccessible(true);

                        Object ownedField = templateFld.get(this);

                        // Non-public NXJVariables are registered only when this container is a
                        // data view. Sections pick up only their public ones.
                        if (ownedField instanceof NXJVariable && (this instanceof NXJDataView) &&
                            (!uniqueFields.contains(ownedField)))
                        {
                            NXJVariable ownedNXJ = (NXJVariable) ownedField;

                            String fldName = ownedNXJ.getName();

                            java.lang.reflect.Field existFld =
                                (java.lang.reflect.Field)nameToSymbolTableEntry.get(fldName);

                            if (existFld != null)
                            {
                                fldName = renameComponent(templateFld, existFld, fldName,
                                    nameToSymbolTableEntry, qualifiedVariableTable, qualifiedControlTable);
                            }

                            nameToSymbolTableEntry.put(fldName, templateFld);

                            // Names differing only in case share one entry in this map, and the
                            // later put wins.
                            variableMap.put(fldName.toLowerCase(), ownedField);

                            qualifiedVariableTable.put(ownedNXJ.getQualifiedName(), ownedNXJ);

                            if (ownedNXJ.isMultiValued())
                            {
                                // Add to the multivalued list

                                multiValuedNullVariableTable.add(ownedNXJ);
                            }
                        }
                        else if (ownedField instanceof Nullable &&
                            (!uniqueFields.contains(ownedField)))
                        {
                            // nothing qualified because system variables are all over

                            variableMap.put(templateFld.getName().toLowerCase(), ownedField);

                            uniqueFields.add(ownedField);
                        }
                    }
                    catch (Exception e1)
                    {
                        System.out.println("NXJContainer.us$initVariableTables:" + e1.getMessage());
                    }
                }

               // Moves to the superclass, so fields hidden by a subclass are still read as
               // separate entries.
               ownedClass = ownedClass.getSuperclass();
            }
        }
        catch (Exception e)
        {
            // An exception here abandons the remaining fields. The tables keep whatever was
            // registered before it.
            System.out.println("get owned field iter:" + e.getMessage());
            if (Trace.isTraceEnabled((short) 23, 2)) {
            	Trace.trace((short) 23, 2,
                	    "NXJContainer.us$initVariableTables: ex init symbol table", e);
            }
       }
	}

    /**
     * Resolves a name clash between the newly seen field and the
     * previously registered field. If the new field is not declared
     * by this class, it is renamed with its declaring class as scope.
     * Otherwise, if the previously registered field is not declared
     * by this class, that field is renamed and re-registered.
     *
     * @param templateFld The new field that was just seen.
     * @param existFld The previously seen field, same name, different scope.
     * @param propName The implied name of the new field.
     * @param nameToSymbolTableEntry The lookup table for the current field.
     * @param qualifiedVariableTable The current variable symbol table.
     * @param qualifiedControlTable The current control symbol table.
     *
     * @return The name to register the newly encountered field under.
     *
     * @exception IllegalAccessException Problem renaming component.
     */

    private String renameComponent(java.lang.reflect.Field templateFld,
        java.lang.reflect.Field existFld,  String propName,
        HashMap nameToSymbolTableEntry,
        HashMap qualifiedVariableTable,
        HashMap qualifiedControlTable)
            throws IllegalAccessException
    {
        // If the new declaring class is not this current class then
        // we need to resolve the scoped name.

        if (templateFld.getDeclaringClass() != getClass())
        {
            // The new field comes from a superclass, so it is the one renamed. Example: a field
            // named "total" declared in com.x.Base becomes "(com.x.Base)total".
            StringBuffer nameBuf = new StringBuffer();

            nameBuf.append("(");
            nameBuf.append(templateFld.getDeclaringClass().getName());
            nameBuf.append(")");
            nameBuf.append(propName);

            // The name has changed, retain it.

            propName = nameBuf.toString();

            // Reset the new name.

            Object newTemplateObj = templateFld.get(this);

            // The object itself is renamed, so its getName and qualified name reflect the scope
            // before the caller registers it.
            if (newTemplateObj instanceof NXJVariable)
            {
                ((NXJVariable)newTemplateObj).resetName(propName);
            }
            else if (newTemplateObj instanceof NXJControlImpl)
            {
                ((NXJControlImpl)newTemplateObj).resetName(propName);
            }
            else if (newTemplateObj instanceof NXJContainer)
            {
                ((NXJContainer)newTemplateObj).resetName(propName);
            }
            else if (newTemplateObj instanceof NXJCommand)
            {
                ((NXJCommand)newTemplateObj).resetName(propName);
            }

            // The existing field comes from a superclass while the new one is declared by this
            // class. The subclass field keeps the plain name and the older one moves to the scoped
            // name.
            Trace.trace((short) 23, 8,
                "NXJContainer.us$initVariableTables: Renamed variable:" + propName);
        }
        else if (existFld.getDeclaringClass() != getClass())
        {
            // If the exisiting templateFld does NOT come from this
            // class, then renamed the exisiting field.

            StringBuffer nameBuf = new StringBuffer();

            nameBuf.append("(");
            nameBuf.append(existFld.getDeclaringClass().getName());
            nameBuf.append(")");
            nameBuf.append(propName);

            // The existing field name has changed, retain it.

            String existName = nameBuf.toString();

            // Reset the existing new name.

            Object existTemplateObj = existFld.get(this);

            // Re-registers the existing object under its scoped name in the map matching its kind.
            // The caller then overwrites the plain-name entry with the new field.
            if (existTemplateObj instanceof NXJVariable)
            {
                NXJVariable nxjVar = (NXJVariable)existTemplateObj;
                nxjVar.resetName(existName);
                qualifiedVariableTable.put(nxjVar.getQualifiedName(), nxjVar);
                this.variableMap.put(existName.toLowerCase(), nxjVar);
            }
            else if (existTemplateObj instanceof NXJControlImpl)
            {
                NXJControlImpl control = (NXJControlImpl)existTemplateObj;
                control.resetName(existName);
                qualifiedControlTable.put(control.getQualifiedName(), control);
                this.controlMap.put(existName, control);
            }
            else if (existTemplateObj instanceof NXJContainer)
            {
                ((NXJContainer)existTemplateObj).resetName(existName);
                // The plain-name key is not removed here. The caller's later put under that same
                // name replaces it.
                this.childContainers.put(existName, existTemplateObj);
            }
            else if (existTemplateObj instanceof NXJCommand)
            {
                NXJCommand cmd = (NXJCommand) existTemplateObj;
                cmd.resetName(existName);
                this.commandMap.put(existName.toUpperCase(), cmd);
            }

            // Register the existing field under its new name.

            nameToSymbolTableEntry.put(existName, existFld);

            Trace.trace((short) 23, 8,
                "NXJContainer.us$initVariableTables: Renamed previously encountered variable:" + existName);
        }

        // If both fields are declared by this class, neither is renamed and the plain name is
        // returned unchanged. The later field then overwrites the earlier one in the maps.
        return propName;
    }

    /**
     * Reset the name of this container
     * @param name the new name of the container.
     */

    public void resetName(String name)
    {
        this.containerName = name;
        // Clears the cached qualified name so the next getQualifiedContainerName rebuilds it with
        // the new name. Child containers keep their own cached names.
        this.qualifiedContainerName = null;
    }

    /**
     * Get the name of the container.
     *
     * @return The name of the container.
     */

    public String getContainerName()
    {
        return this.containerName;
    }

    /**
     * Get the fully qualified container name.
     *
     * @return The container name qualified with it parent:child tuples.
     */

    public String getQualifiedContainerName()
    {
        // Built lazily and cached until resetName clears it.
        if (this.qualifiedContainerName == null)
        {
            ArrayList tempAL = new ArrayList();

            tempAL.add(this.containerName);

            NXJContainer tempParentContainer = parentContainer;

            // Collects names from this container upward and stops before the form, so the form's
            // own name never appears. Example: section "b" inside section "a" inside a form gives
            // "a:b".
            while (tempParentContainer != null)
            {
                if (tempParentContainer instanceof NXJForm)
                {
                    break;
                }

                tempAL.add(tempParentContainer.getContainerName());

                tempParentContainer = tempParentContainer.parentContainer;
            }

            StringBuffer nameBuf = new StringBuffer();

            // Walks the list in reverse so the outermost name comes first.
            for (int i = tempAL.size()-1; i >= 0; i--)
            {
                nameBuf.append(tempAL.get(i));

                if (i > 0)
                {
                    nameBuf.append(NAME_SEPARATOR);
                }
            }

            this.qualifiedContainerName = nameBuf.toString();
        }

        return this.qualifiedContainerName;
    }

    /**
     * Add the control to the control list.
     * @param control The control to be added to this container.
     */

    public void us$addControl(NXJControl control)
    {
    }

    /**
     * Add the command to the command map.
     * @param command The command to run a code section within
     * the execution space of this data view.
     */

    public void us$addCommand(NXJCommand command)
    {
    	if (this instanceof NXJActivityForm && command instanceof NXJActivityForm.NXJBPMCommand) {
            // Only activity-form BPM commands are added. They are keyed by getCommandName as
            // given, not upper-cased like the reflected commands.
            NXJCommand entry = (NXJCommand) this.commandMap.put(command.getCommandName(), command);
	    }
    }

    /**
     * Seach all nested containers if necessary to find a command entry.
     *
     * @param commandTokens A list of command scoping tokens
     * @param commandName The name of the code section.
     * @return Command entry represents a code section.
     */

    protected NXJCommand us$internalFindCommand(String[] commandTokens, String commandName)
    {
        NXJCommand command = null;

    	NXJContainer commandContainer = this;

        int ti = 0;

        // Each token descends one child level by name. A missing child ends the walk with null, so
        // nothing is looked up in this container.
        while (ti < commandTokens.length)
        {
            commandContainer = commandContainer.us$getContainer(commandTokens[ti++]);

            if (commandContainer == null)
            {
                break;
            }
        }

        if (commandContainer != null)
        {
		    // After all tokens are consumed, the command is looked up only in the container the
		    // tokens led to.
		    command = (NXJCommand) commandContainer.commandMap.get(commandName);

            if (command != null)
            {
                return command;
            }
        }

		// If no match is found below a form, the search retries from the enclosing data view. For
		// a data view that is not a form, it retries from its parent's data view. The same tokens
		// are used each time, and the search ends at the form.
		if (this.containingForm != this)
		{
			// Try searching from the parent up.

			NXJContainer nextContainer = this.containingDataView;

			if (nextContainer == this)
            {
				// A data view is its own containing data view, so the search must step to the
				// parent's one to avoid recursing on itself.
				nextContainer = this.parentContainer.getContainingDataView();
			}

			command = nextContainer.us$internalFindCommand(commandTokens, commandName);
		}

        return command;

    }

    /**
     * Returns an Iterator to iterate though the NXJCommand objects contained
     * in the command map.
     * @return The iterator.
     */

	Iterator us$getCommandIterator()
	{
        return this.commandMap.values().iterator();
	}

    /**
     * This method initializes all fields of this container and its
     * child containers, reporting script errors to the session.
     */

    protected void us$initContainer()
    {
        // The static trace flag is copied once, so string building is skipped entirely when
        // section tracing is off.
        boolean tracingSectionInfo = trace_CODE_SECTION_INFO;
        String traceEventSectionName = null;

        StringBuffer eventSectionBuff = tracingSectionInfo ? new StringBuffer() : null;

        Iterator iter = this.variableMap.values().iterator();

        while (iter.hasNext())
        {
            Object varObj = iter.next();

            // Only NullableField entries are initialized. Other Nullables in the map are left as
            // they are.
            if (varObj instanceof NullableField)
            {
                NullableField nfld = (NullableField) varObj;

                try
                {
                    if (tracingSectionInfo)
                    {
                        eventSectionBuff.append(nfld.getFieldName());
                        eventSectionBuff.append(".initField");

                        traceEventSectionName = eventSectionBuff.toString();

                        // The buffer is reused for every field and cleared after each name is
                        // built.
                        eventSectionBuff.setLength(0);

                        traceEventSectionBegin(traceEventSectionName);
                    }

                    nfld.initField();

                    if (tracingSectionInfo)
                    {
                        traceEventSectionEnd(traceEventSectionName);
                    }

                    // A computed value is applied only when initField left the field null. A null
                    // computed value leaves it null.
                    if (nfld.isNull())
                    {
                        // Fields still null after init take their computed value.

                        String computedValue = nfld.getComputedValue();

                        if (computedValue != null)
                        {
                            nfld.setValue(computedValue);
                        }
                    }
                }
                catch (Exception e)
                {
                    // Trace the end of the section and report the error to the session.
                    NXJSession session = getSession();

                    NXJFieldScriptException newScriptException =
                        new NXJFieldScriptException(nfld, "INIT FIELD", e, session.getClientLocale());

                    traceEventSectionEnd(traceEventSectionName, newScriptException);

            	    session.us$reportSystemError(newScriptException);
                }
            }
        }

        // allow contained containers to init, first parent, then children

        Iterator children = this.us$getContainerIterator();

        // Children are initialized after this container's own fields, so a parent's values are set
        // first.
        while (children.hasNext())
        {
            NXJContainer child = (NXJContainer) children.next();

            child.us$initContainer();
        }
    }

    /**
     * Restore the dirty bit on all backgrounds.
     */

    void us$restoreContainerState()
    {
        // After a restore, any color other than the design-time one is flagged as changed, so
        // us$getBackgroundColor reports it again.
        if (this.backgroundColor != null && !this.backgroundColor.equals(this.designTimeBackgroundColor))
        {
            backgroundChanged = true;
        }

        // Get any containers embedded in this container.

        Iterator children = this.us$getContainerIterator();

        while (children.hasNext())
        {
            NXJContainer child = (NXJContainer) children.next();

            child.us$restoreContainerState();
        }
    }

    void traceEventSectionBegin(String traceEventSectionName)
    {
        if (trace_CODE_SECTION_INFO)
        {
            StringBuffer traceBuff = new StringBuffer("BEGIN code section '");

            // Uses the cached field directly, so this prints null until getQualifiedContainerName
            // has been called at least once.
            traceBuff.append(this.qualifiedContainerName);
            traceBuff.append('.');
            traceBuff.append(traceEventSectionName);
            traceBuff.append("' {");

            Trace.trace((short) 24, 4,
                traceBuff.toString());
        }
    }

    void traceCodeSectionBegin(NXJForm form, String sectionName)
    {
        traceEventSectionBegin(sectionName);
    }

    void traceEventSectionEnd(String endTraceEventSectionName)
    {
        if (trace_CODE_SECTION_INFO)
        {
            StringBuffer traceBuff = new StringBuffer("} END code section '");

            traceBuff.append(this.qualifiedContainerName);
            traceBuff.append('.');
            traceBuff.append(endTraceEventSectionName);
            traceBuff.append('\'');

            Trace.trace((short) 24, 4,
                traceBuff.toString());
        }

    }

    void traceCodeSectionEnd(NXJForm form, String sectionName)
    {
        traceEventSectionEnd(sectionName);
    }

    void traceEventSectionEnd(String endTraceEventSectionName, boolean retValue)
    {
        if (trace_CODE_SECTION_INFO)
        {
            StringBuffer traceBuff = new StringBuffer("} END code section '");

            traceBuff.append(this.qualifiedContainerName);
            traceBuff.append('.');
            traceBuff.append(endTraceEventSectionName);
            traceBuff.append("' returning ");
            traceBuff.append(!retValue);

            Trace.trace((short) 24, 4,
                traceBuff.toString());
        }
    }

    void traceCodeSectionEnd(NXJForm form, String sectionName, boolean retValue)
    {
        traceEventSectionEnd(sectionName, retValue);
    }

    void traceEventSectionEnd(String endTraceEventSectionName, Exception ex)
    {
        if (trace_CODE_SECTION_INFO)
        {
            StringBuffer traceBuff = new StringBuffer("} END code section '");

            traceBuff.append(this.qualifiedContainerName);
            traceBuff.append('.');
            traceBuff.append(endTraceEventSectionName);
            traceBuff.append("' throwing exception");

            Trace.trace((short) 24, 4, traceBuff.toString(), ex);
        }
    }

    void traceCodeSectionEnd(NXJForm form, String sectionName, Exception ex)
    {
        traceEventSectionEnd(sectionName, ex);
    }

    /**
     * Add a proxy object to the parent container.
     *
     * @param className the container class.
     * @param proxyVarName the name of the field that is hiding behind a proxy.
     * @param updateValue if true transfer unproxied value to proxy object,
     * else update unproxied object from value in proxy.
     */

    public void us$addProxyObject(Class className, String proxyVarName, boolean updateValue)
    {
        Field sourceField = null;

        try
        {
            sourceField = className.getDeclaredField(proxyVarName);
        }
        catch (java.lang.NoSuchFieldException noField)
        {
            throw new IllegalStateException();
        }

        NXJProxy newProxy = null;

        Class fldClass = sourceField.getType();

        // For primitive types, isAssignableFrom matches only the exact primitive class, so each
        // branch handles just that type.
        if (fldClass.isAssignableFrom(boolean.class))
        {
            newProxy = this.us$createProxyBoolean(sourceField, updateValue);
        }
        else if (fldClass.isAssignableFrom(byte.class))
        {
            newProxy = this.us$createProxyByte(sourceField, updateValue);
        }
        else if (fldClass.isAssignableFrom(char.class))
        {
            newProxy = this.us$createProxyChar(sourceField, updateValue);
        }
        else if (fldClass.isAssignableFrom(short.class))
        {
            newProxy = this.us$createProxyShort(sourceField, updateValue);
        }
        else if (fldClass.isAssignableFrom(int.class))
        {
            newProxy = this.us$createProxyInt(sourceField, updateValue);
        }
        else if (fldClass.isAssignableFrom(long.class))
        {
            newProxy = this.us$createProxyLong(sourceField, updateValue);
        }
        else if (fldClass.isAssignableFrom(float.class))
        {
            newProxy = this.us$createProxyFloat(sourceField, updateValue);
        }
        else if (fldClass.isAssignableFrom(double.class))
        {
            newProxy = this.us$createProxyDouble(sourceField, updateValue);
        }
        else if (String.class.isAssignableFrom(fldClass))
        {
            newProxy = this.us$createProxyString(sourceField, updateValue);
        }
        else if (java.math.BigDecimal.class.isAssignableFrom(fldClass))
        {
            newProxy = this.us$createProxyBigDecimal(sourceField, updateValue);
        }
        else if (java.sql.Date.class.isAssignableFrom(fldClass))
        {
            newProxy = this.us$createProxyDate(sourceField, updateValue);
        }
        else if (java.sql.Timestamp.class.isAssignableFrom(fldClass))
        {
            newProxy = this.us$createProxyDateTime(sourceField, updateValue);
        }
        else if (java.sql.Time.class.isAssignableFrom(fldClass))
        {
            newProxy = this.us$createProxyTime(sourceField, updateValue);
        }
        else if (Nullable.class.isAssignableFrom(fldClass))
        {
            newProxy = this.us$createProxyNullable(sourceField, updateValue);
        }
        else
        {
            newProxy = this.us$createProxyObject(sourceField, updateValue);
        }

        // Every factory returns null in this class. Subclasses must override the one for the
        // field's type, or this throws.
        if (newProxy == null)
        {
            throw new IllegalStateException();
        }

        // Proxies are registered with the nearest data view: this container if it is a data view,
        // otherwise its containing one.
        NXJDataView parentDV = this.containingDataView;

        // Always use this dataview as the container if
        // we are at the top level.

        if (this instanceof NXJDataView)
        {
            parentDV = (NXJDataView) this;
        }

        parentDV.us$addQualifiedSymbolTableEntry(newProxy);
    }

    /**
     * Allocate a new empty boolean proxy object.
     *
     * @param sourceField Source field that is behind the proxy.
     * @param updateValue if true transfer unproxied value to proxy object,
     * else update unproxied object from value in proxy.
     *
     * @return an allocated boolean proxy object, null by default.
     */

    protected NXJProxyBoolean us$createProxyBoolean(Field sourceField, boolean updateValue)
    {
        return null;
    }

    /**
     * Allocate a new empty byte proxy object.
     *
     * @param sourceField Source field that is behind the proxy.
     * @param updateValue if true transfer unproxied value to proxy object,
     * else update unproxied object from value in proxy.
     *
     * @return an allocated byte proxy object, null by default.
     */

    protected NXJProxyByte us$createProxyByte(Field sourceField, boolean updateValue)
    {
        return null;
    }

    /**
     * Allocate a new empty char proxy object.
     *
     * @param sourceField Source field that is behind the proxy.
     * @param updateValue if true transfer unproxied value to proxy object,
     * else update unproxied object from value in proxy.
     *
     * @return an allocated char proxy object, null by default.
     */

    protected NXJProxyChar us$createProxyChar(Field sourceField, boolean updateValue)
    {
        return null;
    }

    /**
     * Allocate a new empty short proxy object.
     *
     * @param sourceField Source field that is behind the proxy.
     * @param updateValue if true transfer unproxied value to proxy object,
     * else update unproxied object from value in proxy.
     *
     * @return an allocated short proxy object, null by default.
     */

    protected NXJProxyShort us$createProxyShort(Field sourceField, boolean updateValue)
    {
        return null;
    }

    /**
     * Allocate a new empty int proxy object.
     *
     * @param sourceField Source field that is behind the proxy.
     * @param updateValue if true transfer unproxied value to proxy object,
     * else update unproxied object from value in proxy.
     *
     * @return an allocated int proxy object, null by default.
     */

    protected NXJProxyInt us$createProxyInt(Field sourceField, boolean updateValue)
    {
        return null;
    }

    /**
     * Allocate a new empty long proxy object.
     *
     * @param sourceField Source field that is behind the proxy.
     * @param updateValue if true transfer unproxied value to proxy object,
     * else update unproxied object from value in proxy.
     *
     * @return an allocated long proxy object, null by default.
     */

    protected NXJProxyLong us$createProxyLong(Field sourceField, boolean updateValue)
    {
        return null;
    }

    /**
     * Allocate a new empty float proxy object.
     *
     * @param sourceField Source field that is behind the proxy.
     * @param updateValue if true transfer unproxied value to proxy object,
     * else update unproxied object from value in proxy.
     *
     * @return an allocated float proxy object, null by default.
     */

    protected NXJProxyFloat us$createProxyFloat(Field sourceField, boolean updateValue)
    {
        return null;
    }

    /**
     * Allocate a new empty double proxy object.
     *
     * @param sourceField Source field that is behind the proxy.
     * @param updateValue if true transfer unproxied value to proxy object,
     * else update unproxied object from value in proxy.
     *
     * @return an allocated double proxy object, null by default.
     */

    protected NXJProxyDouble us$createProxyDouble(Field sourceField, boolean updateValue)
    {
        return null;
    }

    /**
     * Allocate a new empty string proxy object.
     *
     * @param sourceField Source field that is behind the proxy.
     * @param updateValue if true transfer unproxied value to proxy object,
     * else update unproxied object from value in proxy.
     *
     * @return an allocated NXJProxyString proxy object, null by default.
     */

    protected NXJProxyString us$createProxyString(Field sourceField, boolean updateValue)
    {
        return null;
    }

    /**
     * Allocate a new empty BigDecimal proxy object.
     *
     * @param sourceField Source field that is behind the proxy.
     * @param updateValue if true transfer unproxied value to proxy object,
     * else update unproxied object from value in proxy.
     *
     * @return an allocated BigDecimal proxy object, null by default.
     */

    protected NXJProxyBigDecimal us$createProxyBigDecimal(Field sourceField, boolean updateValue)
    {
        return null;
    }

    /**
     * Allocate a new empty date proxy object.
     *
     * @param sourceField Source field that is behind the proxy.
     * @param updateValue if true transfer unproxied value to proxy object,
     * else update unproxied object from value in proxy.
     *
     * @return an allocated date proxy object, null by default.
     */

    protected NXJProxyDate us$createProxyDate(Field sourceField, boolean updateValue)
    {
        return null;
    }

    /**
     * Allocate a new empty datetime proxy object.
     *
     * @param sourceField Source field that is behind the proxy.
     * @param updateValue if true transfer unproxied value to proxy object,
     * else update unproxied object from value in proxy.
     *
     * @return an allocated datetime proxy object, null by default.
     */

    protected NXJProxyDateTime us$createProxyDateTime(Field sourceField, boolean updateValue)
    {
        return null;
    }

    /**
     * Allocate a new empty time proxy object.
     *
     * @param sourceField Source field that is behind the proxy.
     * @param updateValue if true transfer unproxied value to proxy object,
     * else update unproxied object from value in proxy.
     *
     * @return an allocated time proxy object, null by default.
     */

    protected NXJProxyTime us$createProxyTime(Field sourceField, boolean updateValue)
    {
        return null;
    }

    /**
     * Allocate a new empty Object proxy object.
     *
     * @param sourceField Source field that is behind the proxy.
     * @param updateValue if true transfer unproxied value to proxy object,
     * else update unproxied object from value in proxy.
     *
     * @return an allocated NXJProxyObject proxy object, null by default.
     */

    protected NXJProxyObject us$createProxyObject(Field sourceField, boolean updateValue)
    {
        return null;
    }

    /**
     * Allocate a new empty NXJProxyNullable proxy object.
     *
     * @param sourceField Source field that is behind the proxy.
     * @param updateValue if true transfer unproxied value to proxy object,
     * else update unproxied object from value in proxy.
     *
     * @return an allocated NXJProxyNullable proxy object, null by default.
     */

    protected NXJProxyNullable us$createProxyNullable(Field sourceField, boolean updateValue)
    {
        return null;
    }

    /**
     * This flag is called to set this containers visiblity.
     * @param visible the new visibility of this container.
     * @return the current visibility of this container.
     */

    protected boolean us$setVisible(boolean visible)
    {
        this.isVisible = visible;

        // Returns the argument, which now equals the stored flag.
        return visible;
    }

    /**
     * Access only method to determine if this container is visible
     * and will be serialized to the display.
     * @return true if the section or form to be rendered.
     */

    public boolean us$isVisible()
    {
        return this.isVisible;
    }

    /**
     * Check the ancestors visibility levels.
     * If any form of visible is false, this
     * entire container's path is invisible.
     */

    public boolean us$ancestorsVisible()
    {
        // Recurses through each parent. A hidden container anywhere on the path makes the result
        // false.
        if (!this.isVisible)
        {
            return false;
        }

        return this.parentContainer.us$ancestorsVisible();
    }

    /**
     * Setter for hideWhenUpdateable.
     *
     * @param hideWhenUpdateable The new value of hideWhenUpdateable
     * @return The new value of hideWhenUpdateable
     */

    public boolean us$setHideWhenUpdateable(boolean hideWhenUpdateable)
    {
        this.hideWhenUpdateable = hideWhenUpdateable;

        return this.hideWhenUpdateable;
    }

    /**
     * Getter for hideWhenUpdateable.
     *
     * @return The boolean to hide this tab when the document is in edit mode.
     */

    public boolean us$hideWhenUpdateable()
    {
        return this.hideWhenUpdateable;
    }

    /**
     * Setter for hideWhenReadOnly.
     *
     * @param hideWhenReadOnly The new value of hideWhenReadOnly
     * @return The new value of hideWhenReadOnly
     */

    public boolean us$setHideWhenReadOnly(boolean hideWhenReadOnly)
    {
        this.hideWhenReadOnly = hideWhenReadOnly;

        return this.hideWhenReadOnly;
    }

    /**
     * Getter for hideWhenReadOnly.
     *
     * @return The boolean to hide this tab when the document is not in edit mode.
     */

    public boolean us$hideWhenReadOnly()
    {
        return this.hideWhenReadOnly;
    }

    /**
     * Empty overridable hideWhen Method.
     *
     * @return true if this container is to be hidden.
     */

    public boolean hideWhen()
    {
        return false;
    }

    /**
     * Show or hide the contents of this container
     * depending upon the updateable state.
     *
     * @param updateable
     */

    public void us$processHideWhen(boolean updateable)
    {
        try
        {
            // By default all tabs are hideWhenUpdateable = false and hideWhenReadOnly = false.

            if (this.hideWhen() || (updateable && us$hideWhenUpdateable()) || (!updateable && us$hideWhenReadOnly()))
            {
                us$setVisible(false);
            }
            else
            {
                us$setVisible(true);
            }
        }
        catch(Throwable t)
        {
            // A failing hideWhen() is printed, and the container falls back to being visible.
            t.printStackTrace(System.out);

            // If an exception occurs, we show the tab by default.
            us$setVisible(true);
        }

        // Process all contained sections also.

        Iterator contComps = us$getContainerIterator();

        // Children are processed even when this container is hidden, and each child's visibility
        // is set independently.
        while (contComps.hasNext())
        {
            NXJContainer next = (NXJContainer) contComps.next();

            next.us$processHideWhen(updateable);
        }
    }

    public Nullable us$findScopedNullable(String scopedName) {
    	// Lookup is case-insensitive because variableMap keys are stored in lower case.
    	return (Nullable) this.variableMap.get(scopedName.toLowerCase());
	}

    /**
     * Depth-first search: this container first, then each child subtree in map order. The first
     * match is returned.
     */
    public Nullable us$findDescendantNullable(String scopedName) {
    	Nullable nullable = us$findScopedNullable(scopedName);
    	if (nullable != null) {
    		return nullable;
    	}
        Iterator contComps = us$getContainerIterator();
        while (contComps.hasNext())
        {
            NXJContainer next = (NXJContainer) contComps.next();
            nullable = next.us$findDescendantNullable(scopedName);
            if (nullable != null) {
        		return nullable;
        	}
        }
        return null;
    }
    
    public Iterator us$getNullableIterator() {
    	return this.variableMap.values().iterator();
    }
    
    /**
     * Collects only descendants' nullables, not this container's own. Appends to the caller's
     * list, so duplicates accumulate if the list is reused.
     */
    public void us$getDescendantNullables(ArrayList nullables) {
        Iterator contComps = us$getContainerIterator();
        while (contComps.hasNext())
        {
        	NXJContainer container = (NXJContainer) contComps.next();
        	Iterator iter = container.us$getNullableIterator();
        	while (iter.hasNext()) {
        		nullables.add(iter.next());
        	}
        	container.us$getDescendantNullables(nullables);
        }
    }

    public boolean isLotusUpdateAllowed() {
    	return containingForm.us$isLotusUpdateAllowed();
    }
    
    /**
     * Returns the backgroundColor.
     */
    public String getBackgroundColor() {

    	// Never returns null. An unset color is reported as an empty string.
    	if (backgroundColor == null)
    	{
    		return "";
    	}

    	return backgroundColor;
    }

    /**
     * Sets the backgroundColor to the string param.
     */
    public String setBackgroundColor(String color)
    {
    	// Runtime changes always set the flag, even if the color is the same.
    	backgroundChanged = true;
    	this.backgroundColor = color;

        return color;
    }

    /**
     * Sets the backgroundColor from design time color, does not set changed flag.
     */
    public void us$setBackgroundColor(String color)
    {
    	// Design-time values set both fields and leave the changed flag as it is.
    	this.backgroundColor = color;
    	this.designTimeBackgroundColor = color;
    }

    /**
     * Returns the backgroundColor IFF it is modified, otherwise null
     */
    public String us$getBackgroundColor() {

    	// Returns null unless the color was changed at runtime or flagged during restore, so
    	// callers only receive colors they need to send.
    	if (backgroundChanged)
    	{
    		return this.backgroundColor;
    	}
    	return null;
    }

    public void us$clearBackgroundChanged() {
    	backgroundChanged = false;
    }
}

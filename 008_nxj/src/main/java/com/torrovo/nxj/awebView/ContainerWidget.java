package com.torrovo.nxj.awebView;

import com.torrovo.nxj.awebServlet.AccellManager;
import com.torrovo.nxj.model.ContainerModel;
import com.torrovo.nxj.model.FieldModel;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

/*
 * This class encapsulates a Widget that can contain other Widgets.
 * It also has code to perform various traversals, e.g.,
 * appendHtml() and setVisibilityForChildContainers().
 */
public class ContainerWidget extends Widget
{
    static final Comparator POSITION_COMPARATOR = new PositionComparator();
    private static final Comparator FIELD_ORDER_COMPARATOR = new FieldOrderComparator();

    /* Array of child Widgets */
    protected ArrayList components = new ArrayList();
    /*
     * Map of child Widgets keyed by id.
     * There is one map per ContainerWidget.
     */
    private HashMap componentMap = new HashMap();

    // When true, children are sorted by position before rendering
    protected boolean doSort = true;

    private String userAgent = null;

    protected boolean isVisible = true;	// absolute visibility
    private ContainerModel containerModel = null;

    protected void appendBody(StringBuilder sb, boolean scrollFix, ServletRequest req, ServletResponse res)
    {
    	// The children are copied into an array so that sorting for output leaves the stored
    	// insertion order in components unchanged.
    	int startSize = components.size();
        Widget[] widgets = (Widget[])components.toArray(new Widget[startSize]);

        // Sort the widgets into coordinate order
        if (doSort)
        	Arrays.sort(widgets, POSITION_COMPARATOR);

        // Skipped widgets are left out of the HTML entirely rather than being rendered hidden.
        for (int i=0; i < startSize; i++)
        {
        	Widget widget = widgets[i]; 
            if (!widget.isSkipped())
                widget.appendHtml(sb, scrollFix, req, res);
        }
    }

    // Add a component to the container
    public Widget addComponent(Widget widget, String id)
    {
    	// Parent and form are set before the widget is stored, so lookups and traversals always
    	// see a linked child. A duplicate id replaces the earlier entry in componentMap while both
    	// widgets stay in components.
    	widget.parentWidget = this;
        widget.formObj = this.formObj;

        components.add(widget);
    	componentMap.put(id, widget);
    	return this;
    }

    public Widget getComponent(String id)
    {
        // formObj is copied again on every lookup because it may have been set on this container
        // after the child was added.
        Widget widget = (Widget)componentMap.get(id);
        if (widget != null)
        	widget.formObj = this.formObj;
        return widget;
    }

    // Set 'skipped' flag for components whose ids
    // appear in the skippedFields HashSet
    // The keepIds argument is set to true when processing the fields inside a repeating field set
    public void setSkippedFields(HashSet skippedFields, boolean keepIds)
    {
        int startSize = components.size();
    	String id;
    	Widget widget;

        // A repeating field set with "Fields" style and any occurrence count other than "1" forces
        // keepIds, so each skipped id can match every repeated copy of the field rather than only
        // the first.
        if (this instanceof RepeatingAreaWidget)
        {
        	// For a repeating field set with more than one occurrence,
        	// the keepIds flag is true so that the id's of the skipped fields
        	// will remain in the skipped fields set.
        	String repeat_style = getAttributeAsString("repeat_style");
            if (repeat_style != null && repeat_style.equalsIgnoreCase("Fields"))
            {
            	String occurs = getAttributeAsString("occurrences");
            	if (occurs != null && !occurs.equals("1"))
                	keepIds = true;
            }
        }

    	for (int i=0; i < startSize; i++)
        {
            widget = (Widget)components.get(i);

            // Set the widget into the skipped state if
            // its id appears in the skippedFields set.
            // The id is cut back to its last '.' to match the entries in the set.
            id = widget.getId();
            if (id != null)
            {
            	// Ids are cut back to their last '.' inclusive: "view.fld.3" becomes "view.fld.".
            	// An id with no '.' becomes the empty string, because lastIndexOf returns -1 and
            	// the +1 gives 0.
            	if (!id.endsWith("."))
            		id = id.substring(0, id.lastIndexOf(".")+1);

                if (skippedFields.contains(id))
                {
                	widget.setSkipped(true);
                    // Without keepIds the first match consumes the entry, so a later widget with
                    // the same id prefix is no longer skipped.
                    if (!keepIds)
                        skippedFields.remove(id);
                }
            	else
            		widget.setSkipped(false);
            }
            // DivPanelWidgets are descended into at once, in the same pass, so the fields they
            // wrap are matched in sibling order; other containers wait for the second loop below.
            if (widget instanceof DivPanelWidget)
            	((ContainerWidget)widget).setSkippedFields(skippedFields, keepIds);
        }

    	// Process the children of non-DivPanelWidgets
    	for (int i=0; i < startSize; i++)
        {
            widget = (Widget)components.get(i);
            if (widget instanceof ContainerWidget && !(widget instanceof DivPanelWidget))
            	((ContainerWidget)widget).setSkippedFields(skippedFields, keepIds);
        }
    }

    // Get an Array List that contains the fields in the order in which
    // they will appear on the form during data entry
    protected ArrayList getFieldsArrayList(HashMap duplicateMap)
    {
    	// The weighted list must be built first, because building it renames duplicates and fills
    	// duplicateMap before the recursion below reads it.
    	ArrayList wrapChildList = getWeightedChildList(duplicateMap);
        Widget[] wrapChildArray = (Widget[])wrapChildList.toArray(new Widget[wrapChildList.size()]);

        // Sort the elements by field_weight
        if (isFieldOrderSortOk())
        	Arrays.sort(wrapChildArray, FIELD_ORDER_COMPARATOR);

        int startSize = wrapChildArray.length;
        ArrayList orderedFields = new ArrayList(startSize);

        for (int i=0; i < startSize; i++)
        {
        	if (wrapChildArray[i] instanceof ContainerWidget)
            {
        		ContainerWidget container = (ContainerWidget)wrapChildArray[i];
                // A container that is itself a field is listed before its own child fields.
                if (container.isField)
                {
            	    orderedFields.add(wrapChildArray[i]);
                }
                HashMap internalMap = duplicateMap;
                // Data views, field sets and tab sets each start a fresh duplicate map, so names
                // repeated inside one of them are not treated as duplicates of names outside it.
                if ((container instanceof DataViewWidget) || (container instanceof FieldSetWidget) || (container instanceof TabSetWidget))
                    internalMap = new HashMap();
                ArrayList childFields = container.getFieldsArrayList(internalMap);
                if (childFields.size() > 0)
                    orderedFields.addAll(childFields);
            }
        	else
            {
                orderedFields.add(wrapChildArray[i]);
            }
        }
        return orderedFields;
    }

    protected ArrayList getWeightedChildList(HashMap duplicateMap)
    {
	    Widget widget;
        String name;
        int startSize = components.size();
        ArrayList wrapChildList = new ArrayList(startSize);

	    for (int i=0; i < startSize; i++)
	    {
	        widget = (Widget)components.get(i);
	        // -1 marks a child that has no field_weight.
	        int field_weight = widget.getAttributeAsInt("field_weight", -1);

	        // Use the id attribute, or the name if there is no id
	        String attributeName = "id";
	        name = widget.getAttributeAsString(attributeName);
	        if (name == null)
	        	name = widget.getAttributeAsString(attributeName = "name");

	        // DivPanelWidgets and GrabberWidgets are wrappers: the code reads their first child in
	        // their place and casts both to ContainerWidget here, so each must be a
	        // ContainerWidget.
	        if (!(widget instanceof DivPanelWidget) && !(widget instanceof GrabberWidget))
	        {
	    	    // A child is kept when it is a weighted field whose id or name ends in '.', or
	    	    // when it is a non-field container to recurse into. name.endsWith throws if a
	    	    // weighted widget has neither an id nor a name.
	    	    if ((field_weight != -1 && name.endsWith(".")) || (widget instanceof ContainerWidget && !widget.isField))
                    wrapChildList.add(widget);
	        }
	        // For DivPanelWidgets and GrabberWidgets, process their first child
	        else if (((ContainerWidget)widget).components.size() > 0)
	        {
	            widget = (Widget)((ContainerWidget)widget).components.get(0);
	        	attributeName = "id";
	            name = widget.getAttributeAsString(attributeName);
	            if (name == null)
	               	name = widget.getAttributeAsString(attributeName = "name");    	            
	            field_weight = widget.getAttributeAsInt("field_weight", -1);
	    	    if ((field_weight != -1 && name.endsWith(".")) || (widget instanceof ContainerWidget && !widget.isField))
                    wrapChildList.add(widget);
	        }

	        // If this field is a duplicate, set the name of the original
	        // widget to its alias. Then put the object into the hashMap using
	        // its name.
	        String origName = null;
            Widget originalWidget = null;
           	// The duplicate check runs even for children not added to wrapChildList, so every
           	// named child is recorded in duplicateMap.
           	if (name != null)
           	{
           		origName = name;
           	    originalWidget = (Widget)duplicateMap.get(name);
           	}
            if (originalWidget != null)
            {
                int colon_idx = name.indexOf(":");
            	// The alias is stored on the first widget under "_id" or "_name", whichever
            	// matches the attribute that supplied this name. When the two widgets are of
            	// unrelated classes, the other alias attribute is tried as well.
            	String alias = originalWidget.getAttributeAsString("_"+attributeName);
            	if (alias == null && !widget.getClass().isAssignableFrom(originalWidget.getClass()))
            	{
            		if (attributeName.equals("name"))
            			alias = originalWidget.getAttributeAsString("_id");
            		else
            			alias = originalWidget.getAttributeAsString("_name");
            	}
            	if (alias != null)
            	{
                    // A ".top:" alias is made relative to this widget's view prefix: with name
                    // "v:f." and alias ".top:g." the result is "v:g.". The substring(5) assumes
                    // the ":" follows ".top".
                    if (alias.startsWith(".top"))
                    {
                        StringBuilder buf = new StringBuilder();
                        if (colon_idx != -1)
                            buf.append(name.substring(0, colon_idx+1));
                        buf.append(alias.substring(5));     // Skip over ".top:"
                        alias = buf.toString();
                    }
                    // The earlier widget takes the alias and is registered under it, so the
                    // current widget can keep the original name as its key at the end of the loop.
                    originalWidget.addAttribute(attributeName, alias);
                    duplicateMap.put(alias, originalWidget);
                    if ((originalWidget instanceof DataViewWidget) || (originalWidget instanceof FieldSetWidget) || (originalWidget instanceof TabSetWidget))
                    {
                    	// Trailing dots are removed on both sides so that renameChildren replaces
                    	// the view prefix inside the children's dotted ids.
                    	if (origName.endsWith("."))
                    		origName = origName.substring(0, origName.length()-1);
                    	if (alias.endsWith("."))
                    		alias = alias.substring(0, alias.length()-1);
                    	((ContainerWidget)originalWidget).renameChildren(origName, alias);
                    }
                }
            	else
            	{
               	    // Use this widget's own alias, if it has one
            		alias = widget.getAttributeAsString("_"+attributeName);
           	        if (alias != null)
           	        {
                    	name = alias;
                	    widget.addAttribute(attributeName, alias);
                	}
            	}
            }
            // The current widget always overwrites the entry under its possibly aliased name; a
            // null name is stored as a null key, which HashMap permits.
            duplicateMap.put(name, widget);
	    } 	// end for
	    return wrapChildList;
    }

    // Return true if sorting the widgets in getFieldsArrayList() is ok
    protected boolean isFieldOrderSortOk() { return doSort; }

    /**
     * origName is passed to replaceFirst as a regular expression, so '.' in it matches any
     * character and only the first match in each id is replaced.
     */
    protected void renameChildren(String origName, String alias)
    {
    	Widget widget;
    	String id_name;
    	int startSize = components.size();
        String pattern = origName;

        for (int i=0; i < startSize; i++)
	    {     
            widget = (Widget)components.get(i);

            // Check if the id or name of the widget needs to be replaced
            String attributeName = "id";
            id_name = widget.getAttributeAsString(attributeName);
            if (id_name == null)
            	id_name = widget.getAttributeAsString(attributeName = "name");
            if (id_name != null)
                widget.addAttribute(attributeName, id_name.replaceFirst(pattern,alias));

            // Make recursive call for widgets which have widgets as children
            if ((widget instanceof ContainerWidget))
            {
            	((ContainerWidget)widget).renameChildren(origName, alias);
            }
        }
    }
    // Get a string that describes the relative order of the fields on the form
    public String getFieldOrderAsString()
    {
        HashMap duplicateMap = new HashMap();
        StringBuilder builder = new StringBuilder();
        String fieldBuf;
        // The order comes from the same traversal and sorting as data entry, and that traversal
        // also applies duplicate aliasing.
        ArrayList fieldsList = getFieldsArrayList(duplicateMap);
        Widget[] fields = (Widget[])fieldsList.toArray(new Widget[fieldsList.size()]);

        for (int i = 0; i < fields.length; i++)
        {
            // Here name takes precedence over id, unlike the traversal, and every entry, including
            // the last, is followed by '?'; an empty form yields "".
            fieldBuf = fields[i].getAttributeAsString("name");
            if (fieldBuf == null)
                fieldBuf = fields[i].getAttributeAsString("id");
            builder.append(fieldBuf);
            builder.append("?");
        }
        return builder.toString();
    }


    // Build maps of the Data Views and widgets in the awb
    public void buildDataMaps(String parentDataName, LinkedHashMap dataViewMaps, HashMap dataTypeMap, Hashtable columnMap, Hashtable checkboxMap, Hashtable checkboxFormatMap, ArrayList immediateMap, Hashtable helpUrlMap, ArrayList specialTagList, Hashtable specialTagTable, boolean[] jspFoundWrapper)
    {
    	Widget widget;
        String name, origName, copyName;
    	int startSize = components.size();

    	// Set the dataViewName attribute in the Data View
    	if (this instanceof DataViewWidget)
    	{
    		// Only nested data views take their own id, minus the trailing dot, as the view name;
    		// a FormWidget keeps the name passed in by its caller.
    		if (!(this instanceof FormWidget))
    		{
    			parentDataName = getAttributeAsString("id");
    		    if (parentDataName.endsWith("."))
    		    {
    		        parentDataName = parentDataName.substring(0, parentDataName.length()-1);
    		    }
    		}
    		((DataViewWidget)this).setDataViewName(parentDataName);
    	}
    	// A one-element array lets the recursion report back to the caller that a JSP widget was
    	// found anywhere in the tree.
    	if (this instanceof JSPWidget)
    	    jspFoundWrapper[0] = true;

    	// Set up the Hash Map for this Data View (or retrieve it if it already exists)
    	Hashtable dataViewMap = (Hashtable)dataViewMaps.get(parentDataName);
    	if (dataViewMap == null)
    	{
    		dataViewMap = new Hashtable();
    	    dataViewMaps.put(parentDataName, dataViewMap);      	    
    	}

    	// Go through the children of this widget, build name table for it
    	// and make recursive calls if the children are covers/widgets
    	for (int i=0; i < startSize; i++)
        {                
            widget = (Widget)components.get(i);
            // Ids are fixed up before any of them is read for the maps below.
            widget.fixupId();
            if (widget instanceof RepeatingAreaWidget)
            {
            	// Add the repeat style to the data view map with the key 'repeat_style'
            	String repeat_style = widget.getAttributeAsString("repeat_style");
                // A missing or empty style, and the "grid" and "view" styles, are all recorded as
                // "list".
                if (repeat_style == null || repeat_style.length() == 0 || repeat_style.equalsIgnoreCase("grid") || repeat_style.equalsIgnoreCase("view"))
                {
            	    repeat_style = "list";
                }
            	dataViewMap.put("repeat_style", repeat_style);

            	// Add the occurences property to the data view map with the key 'occurrences'
            	String occurrences = widget.getAttributeAsString("occurrences");
            	if (occurrences == null || occurrences.length() == 0)
                    occurrences = "1";
            	dataViewMap.put("occurrences", occurrences);

                // A repeating area is top level when the nearest enclosing data view is the form
                // itself, or when there is no data view around it.
                boolean topLevel = true;
            	ContainerWidget container = widget.parentWidget;
            	while (container != null)
            	{
            	    if (container instanceof DataViewWidget)
            	    {
            	        if (!(container instanceof FormWidget))
                            topLevel = false;
        	        	break;
            	    }
            	    container = container.parentWidget;
            	}

                // If the list style is selected, map the list columns to their fields
                String list_columns = widget.getAttributeAsString("list_columns");
            	if (list_columns != null && repeat_style.equalsIgnoreCase("list"))
            	{
                    // Force the dataViewName to match that of the repeating area. 
                    String repDataName = widget.getId();
                    // The part of the id before the first ':' serves as the view name for ".top:"
                    // columns.
                    int colonIndex = repDataName.indexOf(":");
                    if (colonIndex != -1)
                        repDataName = repDataName.substring(0, colonIndex);

                    String fld_name;
                    StringBuilder result = new StringBuilder();
                    StringTokenizer st = new StringTokenizer(list_columns, ";");

                    while (st.hasMoreTokens())
                    {
                        fld_name = st.nextToken().trim();

                        // If the column name starts with ".top:" replace it with the local dot id,
                        // and put the replaced column name into the result
                        if (fld_name.startsWith(".top:"))
                        {
                            // ".top:col" becomes repDataName + ":col", which keeps the colon. Only
                            // these rewritten columns are collected into result, so the attribute
                            // written back below drops the other columns.
                            fld_name = repDataName + fld_name.substring(4);
                            if (result.length() > 0)
                                result.append(";");
                            result.append(fld_name);
                        }

                        // If this is not a top level repeating area, pass the column through the parent view
                        if (!fld_name.startsWith(parentDataName) && !topLevel)
                        {
                            // A column is passed through the parent view as parent + ":" + last
                            // view segment + field. For example parent "P" and "A:B.c" give
                            // "P:B.c". A column without '.' makes substring(0, -1) throw.
                            int idx = fld_name.lastIndexOf(".");
                            String viewName = fld_name.substring(0, idx);
                            String fieldName = fld_name.substring(idx);
                            int colon = viewName.lastIndexOf(":");
                            String passedName = ":"+viewName;
                            if (colon != -1)
                                passedName = viewName.substring(colon);
                            StringBuilder passThru = new StringBuilder(parentDataName);
                            passThru.append(passedName);
                            passThru.append(fieldName);
                            fld_name = passThru.toString();
                        }

                        // Map the view part (up to and including the first dot) to the rest of the name
                        int dotIdx = fld_name.indexOf(".");
                        String colName = fld_name.substring(dotIdx+1);
                        columnMap.put(fld_name.substring(0, dotIdx+1), colName);
                    }
                    if (result.length() > 0)
                        widget.addAttribute("list_columns", result.toString());
            	}

            	((ContainerWidget)widget).buildDataMaps(parentDataName, dataViewMaps, dataTypeMap, columnMap, checkboxMap, checkboxFormatMap, immediateMap, helpUrlMap, specialTagList, specialTagTable, jspFoundWrapper);
            }
            else if (widget instanceof ContainerWidget && !widget.isField)
            {
                ((ContainerWidget)widget).buildDataMaps(parentDataName, dataViewMaps, dataTypeMap, columnMap, checkboxMap, checkboxFormatMap, immediateMap, helpUrlMap, specialTagList, specialTagTable, jspFoundWrapper);
            }
            else
            {
            	if (widget instanceof JSPWidget)
        	        jspFoundWrapper[0] = true;
        	
                name = widget.getAttributeAsString("id");
                if ((name != null) || ((name = widget.getAttributeAsString("name")) != null))
                {
                	// Save the name from the field
                	origName = name;		// Original Field
                    // A name ending in ".0", the first occurrence, is cut to end in '.' and mapped
                    // to itself so that the plain name resolves as a column.
                    if (origName.endsWith(".0"))
                    {
                    	origName = origName.substring(0, origName.length() - 1);
                        columnMap.put(origName, origName);
                    }

                    // Save the checkbox on values (if they exist)
                    copyName = origName;
                    String checkbox_on_values = widget.getAttributeAsString("checkbox_on_values");
                    if (checkbox_on_values != null)
                        checkboxMap.put(copyName, checkbox_on_values);

                    // Save the checkbox store format (if it exists)
                    String checkbox_store_format = widget.getAttributeAsString("checkbox_store_format");
                    if (checkbox_store_format != null)
                        checkboxFormatMap.put(copyName, checkbox_store_format);

                    // Save the help URL field attribute (if it exists)
                    String help_url = widget.getAttributeAsString("help_url");
                    if (help_url != null)
                        helpUrlMap.put(copyName, help_url);
                    // Save the field datatype (if it exists)
                    String fld_type = widget.getAttributeAsString("field_type");
                    if (fld_type != null)
                        dataTypeMap.put(copyName, fld_type);

                    // Save the immediate attribute (if it's reads true)
                    String immediate = widget.getAttributeAsString("immediate");
                    if (immediate != null && immediate.equalsIgnoreCase("true"))
                        immediateMap.add(copyName.substring(0, copyName.length()-1));        // don't save the trailing dot
                }
            }
        }
    }

    // Return true if an JSPWidget has been attached to this ContainerWidget
    public boolean hasJSP()
    {
    	int startSize = components.size();
        for (int i=0; i < startSize; i++)
        {                
            Widget widget = (Widget)components.get(i);
            if (widget instanceof JSPWidget)
            	return true;
            if ((widget instanceof ContainerWidget) && ((ContainerWidget)widget).hasJSP())
            	return true;
        }
        return false;
    }

    // Append stylesheet links for the "links" attributes of JavaScriptWidget children
    protected void appendJavaScriptLinks(ServletRequest req, StringBuilder sb)
    {
    	Widget widget;
    	String linkAttr, token;
    	int startSize = components.size();

        for (int i=0; i < startSize; i++)
        {
            widget = (Widget)components.get(i);
            widget.fixupId();
            if (widget instanceof JavaScriptWidget)
            {
                linkAttr = widget.getAttributeAsString("links");
                if (linkAttr != null)
                {
                    StringTokenizer st = new StringTokenizer(linkAttr, ";");
                    while (st.hasMoreTokens())
                    {
                        token = st.nextToken();
            	        sb.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"");

                        // With a request the URL is resolved now; without one a JSP expression is
                        // emitted so the page resolves it when it is served.
                        if (req != null)
                            sb.append(com.torrovo.nxj.awebServlet.Runtime.getLocalizedURL(req, token));
                        else
                            sb.append("<%=com.torrovo.nxj.awebServlet.Runtime.getLocalizedURL(request, \""+token+"\")%>");

                        sb.append("\">\n");
                    }
                }
            }
            else if (widget instanceof ContainerWidget)
            {
            	((ContainerWidget)widget).appendJavaScriptLinks(req, sb);
            }
        }
    }

    // Return the files to include with JavaScriptWidgets (or their children)
    public void getJavaScriptLinkHrefs(ServletRequest req, HashSet linkSet)
    {
    	Widget widget;
    	String linkAttr, token;
    	int startSize = components.size();

        for (int i=0; i < startSize; i++)
        {
            widget = (Widget)components.get(i);
            widget.fixupId();
            if (widget instanceof JavaScriptWidget)
            {
                linkAttr = widget.getAttributeAsString("links");
                if (linkAttr != null)
                {
                    StringTokenizer st = new StringTokenizer(linkAttr, ";");
                    while (st.hasMoreTokens())
                    {
                        token = st.nextToken();
                        linkSet.add(com.torrovo.nxj.awebServlet.Runtime.getLocalizedURL(req, token));
                    }
                }
            }
            else if (widget instanceof ContainerWidget)
            {
            	((ContainerWidget)widget).getJavaScriptLinkHrefs(req, linkSet);
            }
        }
    }

    // Get any custom JavaScript code that may be present in the children
    public void appendCustomJavaScriptCode(ServletRequest req, StringBuilder sb, boolean topLevel)
    {
        Widget widget;
        String javaScript, initvar, objRef;
    	int startSize = components.size();

    	if (topLevel)
    	{
    		// Wrap the code in a function that initializes the objects later
    		sb.append("nxjInitCustomJS = function(){");
    	}

        for (int i=0; i < startSize; i++)
        {
            widget = (Widget)components.get(i);

            if (widget instanceof JavaScriptWidget)
            {
            	JavaScriptWidget jsw = (JavaScriptWidget)widget;
                javaScript = widget.getAttributeAsString("javascript");
                if (javaScript != null)
                {
                    // Each script's body is wrapped in nxjJSInit on its DOM element and called
                    // immediately. Dots and colons in the id are replaced with '_' to form a valid
                    // variable name.
                    javaScript = com.torrovo.nxj.awebServlet.Runtime.unescapeScript(javaScript);

                    initvar = widget.getId();

                    objRef = "nxjJS" + initvar.replace('.','_').replace(':','_');
                    sb.append("var ");
                    sb.append(objRef);
                    sb.append("=document.getElementById('");
                    sb.append(initvar);
                    sb.append("');");
                    sb.append(objRef);
                    sb.append(".nxjJSInit=function(){");
                    sb.append(javaScript);
                    sb.append("};\n");
                    sb.append(objRef);
                    sb.append(".nxjJSInit();\n");
                }
                else if (jsw.constructor != null)
                {
                	// support "constructor" javascript callbacks
                	String objId = jsw.getAttributeAsString("id");
                	sb.append("if(!window.nxjRegister)\n\twindow.nxjRegister=new Object();\n");
                	sb.append("if (").append(jsw.constructor).append(")\n\t");
                	sb.append("window.nxjRegister['").append(objId).append("']=new ");
                	sb.append(jsw.constructor).append("('").append(objId).append("');\n");
               }
            }

            // Make recursive call for widgets that can have widgets as children
            if ((widget instanceof ContainerWidget))
            {
            	((ContainerWidget)widget).appendCustomJavaScriptCode(req, sb, false);
            }
        }

        if (topLevel)
           	sb.append("}\n");
    }

    // Append the JavaScript and CSS files to include with InternalJavaScriptWidgets and the JS calls to initialize them.
    // Other widgets get their DOJO create code and their "includes" files appended.
    public void appendInternalJavaScriptCode(ServletRequest req, StringBuilder files, StringBuilder calls, HashSet fileSet, HashSet cssSet, HashSet jsSet, HashSet constructSet)
    {
        Widget widget;
        String token, initCall = null, scriptCall;
        // Attributes on the InternalJavaScriptWidget hold the names of files that must be included for js/css calls.
        String cssLinks, jsIncludeLinks;
    	int startSize = components.size();
    	String cpath = null;
    	// The cast assumes an HttpServletRequest; a null request leaves cpath null and is handled
    	// below by emitting JSP expressions.
    	HttpServletRequest hreq = (HttpServletRequest) req;

    	int ieversion = 1;
    	if (req != null)
    	{
    		AccellManager ctx = AccellManager.findManager(req);
    		if (ctx != null)
    		{
    			cpath = ctx.getClientJSCommonURL(hreq);
    			// The isIE() result is discarded, so ieversion stays 1.
    			ctx.isIE();
    		} else {
    			cpath = hreq.getContextPath();
    		}
    	}    		

    	// FormWidget can contain includes of its own,
    	//  Do those now before iterating through these components for processing.
    	if (this instanceof FormWidget)
        	appendJSInclude(files, hreq, fileSet, this);

        for (int i=0; i < startSize; i++)
        {
            widget = (Widget)components.get(i);
        	if (widget instanceof InternalJavaScriptWidget ||
        		widget instanceof TabSetWidget ||
        		(widget instanceof ListWidget && "true".equals(widget.getAttributeAsString("editable"))) )
            {
        		// Repeating grids in view style are skipped entirely
        		if (widget instanceof RepeatingGridWidget && "view".equalsIgnoreCase(widget.getAttributeAsString("repeat_style")))
        			continue;

        		{
	                cssLinks = widget.getAttributeAsString("jslinks");
	                if (cssLinks != null)
	                {
                        StringTokenizer st = new StringTokenizer(cssLinks, ";");
                        while (st.hasMoreTokens())
                        {
                            token = st.nextToken();
                            // The shared sets make each stylesheet and script include appear once
                            // across the whole recursive walk.
                            if (!cssSet.contains(token))
                            {
                                cssSet.add(token);
                                files.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"");
                                if (req != null)
                                	files.append(cpath);
                        		else
                        			files.append("<%=((HttpServletRequest)request).getContextPath()%>");
                                files.append("/unify/");
                                files.append(token);
                                files.append("\">\n");
                    	    }
                    	}
                    }

	                // Include the files named in the "jsinclude" attribute
	                jsIncludeLinks = widget.getAttributeAsString("jsinclude");
	                if (jsIncludeLinks != null)
	                {
                        StringTokenizer st = new StringTokenizer(jsIncludeLinks, ";");
                        while (st.hasMoreTokens())
                        {
                            token = st.nextToken();
                            if (!jsSet.contains(token))
                            {
                                jsSet.add(token);
                                files.append("<script language=\"javascript\" src=\"");

                                String srcPath = cpath;
                                if (req == null)
                                	srcPath = "<%=((HttpServletRequest)request).getContextPath()%>";
                                files.append(srcPath);
                                files.append("/unify/").append(token).append("\" id='").append(srcPath).append("/unify/").append(token).append("'></script>\n");
                           }
                        }
	                }
        		}

                scriptCall = widget.getJSInitializationCall(req);
                
                if (scriptCall != null)
                {
                	String xpath = cpath;
                	if (req == null)
                		xpath = "<%=((HttpServletRequest)request).getContextPath()%>";
                	// The placeholder is replaced with the context path; with no request the JSP
                	// expression is inserted instead.
                	initCall = scriptCall.replaceAll("__NXJ_CONTEXT_PATH__", xpath);
                	calls.append(initCall);
                    calls.append("\n");             // Add a separator
                }
            }
        	else
        	{
        		if (widget.supportsDojo())
        			widget.appendDojoCreate(calls, req, constructSet);
        		appendJSInclude(files, hreq, fileSet, widget);
        	}

           	// Make recursive call for widgets that can have widgets as children
           	if (widget instanceof ContainerWidget)
           	{
               	((ContainerWidget)widget).appendInternalJavaScriptCode(req, files, calls, fileSet, cssSet, jsSet, constructSet);
           	}
       	}
    }

    // Private implementation of Comparator for sorting by position
    static class PositionComparator implements Comparator
    {
        public int compare(Object o1, Object o2)
        {
        	Widget w1 = (Widget)o1;
        	Widget w2 = (Widget)o2;

        	// A flowed widget sorts before every absolutely positioned one, and two flowed widgets
        	// compare equal, so Arrays.sort (stable) keeps them in their insertion order.
        	if (!w1.isAbsolute || !w2.isAbsolute)
        	    return (w1.isAbsolute ? 1 : 0) - (w2.isAbsolute ? 1 : 0);

        	// If the two widgets are on different rows, their position is determined by their row.
        	if (w1.y > w2.y + w2.height - 1)
                return 1;
        	else if (w2.y > w1.y + w1.height - 1)
                return -1;

            // If the two widgets are on the same row, sort along the x-axis
            return w1.x - w2.x;
        }
    }

    // Private implementation of Comparator for sorting by field_weight
    static class FieldOrderComparator implements Comparator
    {
        public int compare(Object o1, Object o2)
        {
            Widget w1 = (Widget)o1;
            Widget w2 = (Widget)o2;

            // A widget without field_weight compares as -1 and so sorts ahead of every weighted
            // widget. For example weights 5, none and 2 order as none, 2, 5.
            return w1.getAttributeAsInt("field_weight", -1) - w2.getAttributeAsInt("field_weight", -1);
        }

        /**
         * This two-argument equals is an overload, not an override of Object.equals, and
         * Comparator never calls it.
         */
        public boolean equals (Object o1, Object o2)
        {
            return (this.compare(o1, o2) == 0);
        }
    }
    
    // Set the visibility for child containers based on values in the ContainerModel
    public void setVisibilityForChildContainers(ContainerModel contModel)
    {
    	// The model is kept so that appendTag can later read its background color.
    	containerModel = contModel;		// save for later use during value setting
    	Widget widget;
    	ContainerWidget widgetCont;
    	String widgetName;
    	int startSize = components.size();
    	ArrayList hiddenDivs = new ArrayList();

        // Get the Map of containers from the model
        Map containerMap = contModel.getContainerMap();         
            
        // Go through the DIV and hide (recursively) any hidden rows and fields
        for (int i=0; i < startSize; i++)
        {
            widget = (Widget)components.get(i);

            // Skip grabbers and drivers
            if (widget instanceof DivPanelWidget)
            {
            	DivPanelWidget dpw = (DivPanelWidget)widget;
                // A DivPanelWidget is looked through only when it wraps exactly one child;
                // otherwise it is skipped.
                if (dpw.components != null && dpw.components.size() == 1)
                	widget = (Widget)dpw.components.get(0);
                else
                	continue;               	
            }

            // Make recursive call for widgets that can have widgets as children
            if (widget instanceof ContainerWidget)
            {
            	widgetCont = (ContainerWidget)widget;
            	// Table and tab layout containers have no model of their own, so they pass the
            	// current model down unchanged.
            	if (widgetCont instanceof TableWidget || widgetCont instanceof TableRowWidget ||
            		widgetCont instanceof TableCellWidget || widgetCont instanceof TabWidget)
            	{
            		widgetCont.setVisibilityForChildContainers(contModel);
            		continue;
            	}
            	// Find the ContainerModel for this widget within the Map by name
       	        widgetCont.fixupId();
                widgetName = widget.getAttributeAsString("id");
                if (widgetName == null)
                    widgetName = widget.getAttributeAsString("name");
                if (widgetName != null)
                { 
                    if (widgetName.endsWith("."))
                        widgetName = widgetName.substring(0, widgetName.length()-1);
                    ContainerModel contModel2 = (ContainerModel)containerMap.get(widgetName);
                    if (contModel2 != null)
                    {
                    	widgetCont.isVisible = contModel2.isVisible();
                        widgetCont.setVisibilityForChildContainers(contModel2);

                        // If this fieldset is the child of a DIV or TableCell, hide it (recursively)
                        if (widgetCont instanceof FieldSetWidget)
                        {                      
                            if (!widgetCont.isVisible)
                            	widgetCont.addStyle("display", "none");
                            else if (widgetCont.getStyle("display") != null)
                            	widgetCont.addStyle("display", null);

                        	if (widgetCont.parentWidget instanceof DivPanelWidget)
                        	{
                        		DivPanelWidget dpw = (DivPanelWidget)widgetCont.parentWidget;
                        		Rectangle divRect = dpw.getDivRect();
                        		if (!widgetCont.isVisible)
                        		{
                            		dpw.isVisible = false;
                                	dpw.addStyle("display", "none");
                                	if (divRect != null)
                                	    hiddenDivs.add(divRect);
                        		}
                            	else
                            	{
                                	dpw.isVisible = true;
                                	dpw.addStyle("display", null);
                            	}	
                            }
                            else if (widgetCont.parentWidget instanceof TableCellWidget)
                            {
                            	TableCellWidget tcw = (TableCellWidget)widgetCont.parentWidget;

                                // If this is a fieldset within a table cell, set the Table Cell's border width
                                // and height to zero
                            	// 1. Store off User Specified Height
                                // 2. Suppress actual table cell height
                                if (!widgetCont.isVisible)
                                {
                                    String oldHeightStr = widgetCont.getAttributeAsString("displayheight");  // Get Height
                                    widgetCont.addAttribute("displayheight", "0");                          // Fieldset height zero
                                    // ORIG_HEIGHT is kept only to restore the height later and is
                                    // suppressed from the output. A height of "0" is not stored,
                                    // so a fieldset hidden twice does not lose its height.
                                    widgetCont.suppressAttrSet.add("ORIG_HEIGHT");                          // Keep original height
                                    if (oldHeightStr != null && !"0".equals(oldHeightStr))
                                    	widgetCont.addAttribute("ORIG_HEIGHT", oldHeightStr);
                            		tcw.suppressTableCellHeight();
                                    // Save off, then make table cell border zero.
                                    if (!tcw.initBorder)
                                    {
                                    	tcw.borderWidthStr = tcw.getStyleAsString("border-width");
                                    	tcw.initBorder = true;
                                    }
                            		tcw.addStyle("border-width", "0px");                		
                                }
                                else
                                {
                                    if (tcw.initBorder)
                                    	tcw.addStyle("border-width", tcw.borderWidthStr);
                                    String oldHeightStr = widgetCont.getAttributeAsString("ORIG_HEIGHT");   // Get Stored Height
                                    if (oldHeightStr != null)
                                        widgetCont.addAttribute("displayheight", oldHeightStr);             // Restore it
                                }
                            }
                        }
                    }
                }
            }
        }

        // Adjust the position of any absolutely positioned widgets that appear below any hidden divs
        // This is done in two passes because we want to compute the downShifts based on the original
        // top positions
        for (int i=0; i < startSize; i++)
        {
           widget = (Widget)components.get(i);
           if ((widget instanceof DivPanelWidget) && widget.isAbsolute)
           {
                DivPanelWidget dpw = (DivPanelWidget)widget;
                Rectangle drect = dpw.getDivRect();
                if (drect != null)
                {
                	int downShift = 0;

                	// Compute the total downShift applied to this div by summing the heights of any
                	// div above it that overlaps, or if there is no overlap and it resides on a separate
                	// row.
            	    int newTop = drect.y;
                    Rectangle hdrect;
                    for (int j=0; j < hiddenDivs.size(); j++)
                    {
                    	hdrect = (Rectangle)hiddenDivs.get(j);
                        // A div moves up by the height of each hidden div that lies fully above it
                        // and overlaps it horizontally, or that has a row to itself. Two such
                        // hidden divs of heights 40 and 20 above a div at top 200 give newTop 160.
                        if ((drect.y >= hdrect.y + hdrect.height &&
                     		((drect.x >= hdrect.x && drect.x < hdrect.x + hdrect.width) ||
                     		 (drect.x < hdrect.x && drect.x + drect.width > hdrect.x))) ||
                                drect.y >= hdrect.y + hdrect.height && rectOccupiesEntireRow(hdrect))
                        {
                        	// Set a flag indicating that the top needs to be adjusted for this DivPanelWidget
                            downShift = 1;
                            newTop -= hdrect.height;
                        }
                    }
            	    // adjustedTop is reset to null when nothing above is hidden, so an earlier
            	    // shift does not persist.
            	    if (downShift != 0)
                        dpw.adjustedTop = Integer.toString(newTop) + "px";
                    else
                        dpw.adjustedTop = null;
                }
           }
        }
    }

    // Set the values for child containers based on the ContainerModel values
    public void setValuesForChildContainers(ContainerModel contModel, ServletRequest req)
    {
    	containerModel = contModel;		// save for later use
    	Widget widget;
    	ContainerWidget widgetCont;
    	FieldModel field;
    	String widgetName, attrValue;
    	int startSize = components.size();

        // Get the Map of containers from the model
        Map containerMap = contModel.getContainerMap();         
            
        // Go through the DIV and set the values of the fields (recursively)
        for (int i=0; i < startSize; i++)
        {
            widget = (Widget)components.get(i);

            // Skip grabbers and drivers
            if (widget instanceof DivPanelWidget)
            {
            	DivPanelWidget dpw = (DivPanelWidget)widget;
                if (dpw.components != null && dpw.components.size() == 1)
                	widget = (Widget)dpw.components.get(0);
                else
                	continue;               	
            }

            widgetName = widget.getAttributeAsString("id");
            if (widgetName == null)
                widgetName = widget.getAttributeAsString("name");
            if (widgetName != null)
            {
                if (widgetName.endsWith("."))
                    widgetName = widgetName.substring(0, widgetName.length()-1);
            
                // Retrieve the FieldModel from the ContainerModel by name and render the
                // post-processed value within the fields of the client side object
                field = contModel.findField(widgetName);
                if (field != null)
                {
                    attrValue = field.getValue();
                    if (widget instanceof RadioWidget)
                        widget.addAttribute("radio_value", attrValue);
                    else
                    {
                        // support RichTextField by setting content DIVs innerHTML value instead of (non-existing) 'value'
                        if (widget instanceof RichTextFieldWidget)
                            widget.addAttribute("innerHTML", attrValue);	// the obvious value for this widget
                        else
                            widget.addAttribute("value", attrValue);
                    }
                }
            }

            // For a RepeatingViewGridWidget, append the notesId to its id
            // and set up a delayed call of its JavaScript initialization
            if (widget instanceof RepeatingViewGridWidget)
            {
            	try
            	{
            		// Any failure while reading notesId leaves the id unchanged.
            		String idVal = AccellManager.getValue(req,"notesId");
            		if (idVal != null && !"".equals(idVal))
            		{
            		    String oldId=widget.getId();
            		    String newId = oldId+"|"+idVal;
            		    widget.addAttribute("id",newId);
            		}
            	}	                	
            	catch (Exception anyE)
            	{
            		// keep the original id
            	}
                String initCall = ((RepeatingViewGridWidget)widget).getJSInitializationCall(req);
            	if (initCall != null)
            	{
                    StringBuilder script = new StringBuilder();
                    script.append("<script language=\"javascript\">");
                    script.append("var funcRef = function(){");
                    script.append(initCall);
                    // Initialization is delayed 500 ms, presumably so the grid markup exists
                    // before the call runs.
                    script.append("};window.setTimeout(funcRef,500);");
                    script.append("</script>\n");
                    // the innerHTML of the text (remaining invisible) should be replaced with this Javascript
                    widget.addAttribute("innerHTML", script.toString());
            	}
            }
          
            // Make recursive call for widgets with "ContainerWidgets" as children
            if (widget instanceof ContainerWidget)
            {
            	widgetCont = (ContainerWidget)widget;
            	// Layout containers and field sets share the current model. Other containers use
            	// their own model if one is found, otherwise the current model; unnamed containers
            	// are not descended into.
            	if (widgetCont instanceof TableWidget || widgetCont instanceof TableRowWidget ||
            		widgetCont instanceof TableCellWidget || widgetCont instanceof TabWidget || widgetCont instanceof FieldSetWidget)
            	{
            		widgetCont.setValuesForChildContainers(contModel, req);
            	}
            	else if (widgetName != null)
            	{
                    // Find the ContainerModel for this widget within the Map by name
                    ContainerModel contModel2 = (ContainerModel)containerMap.get(widgetName);
                    if (contModel2 != null)
                    {
                        widgetCont.setValuesForChildContainers(contModel2, req);
                    }
                    else
                    {
                    	widgetCont.setValuesForChildContainers(contModel, req);
                    }
            	}
            }
        }
    }

    // Return true if no absolutely positioned DivPanel in this ContainerWidget's component array
    // occupies the same row as the Rectangle passed in to this function.
    // The last check is for when the component occupies a grid on multiple (consecutive)
    // rows and columns.
    private boolean rectOccupiesEntireRow(Rectangle hdrect)
    {
    	int startSize = components.size();
    	Widget widget;
    	Rectangle drect;
        for (int i=0; i < startSize; i++)
        {
            widget = (Widget)components.get(i);
            if (widget.isAbsolute && (widget instanceof DivPanelWidget))
            {
            	drect = ((DivPanelWidget)widget).getDivRect();
            	// Divs with the same Rect dimensions are not compared
            	if (drect != null && !drect.equals(hdrect))
                {
            		// A row is shared when the div lies vertically inside hdrect, starts within
            		// it, or starts above it and reaches into it. Any such div means hdrect does
            		// not occupy the row on its own.
            		if ( (drect.y >= hdrect.y && 
                	 		  drect.y + drect.height <= hdrect.y + hdrect.height) ||
            		       ((drect.y >= hdrect.y && drect.y < hdrect.y + hdrect.height)) ||
            			   ((drect.y < hdrect.y && drect.y + drect.height > hdrect.y)) )
            		{
                        return false;
            		}
                }
            }
        }     
        return true;
    }

    // Get the ContainerModel associated with this widget, if any
    ContainerModel getContainerModel()
    {
        return containerModel;
    }

    // Return the DataViewNames of any views that contain Repeating Area (field sets)
    void getRepeatingAreaDataViews(HashSet repeatViewSet)
    {
    	int startSize = components.size();
    	Widget widget;
        for (int i=0; i < startSize; i++)
        {
            widget = (Widget)components.get(i);
            if (widget instanceof RepeatingGridWidget || widget instanceof RepeatingAreaWidget)
            {
            	ContainerWidget cont = widget.parentWidget;
                while (cont != null)
                {
                    if (cont instanceof DataViewWidget)
                    	break;
                    cont = cont.parentWidget;
                }
                // Only the nearest enclosing data view is recorded; repeats with no data view
                // around them add nothing.
                if (cont instanceof DataViewWidget)
                    repeatViewSet.add(((DataViewWidget)cont).getDataViewName());
            }

            if (widget instanceof ContainerWidget)
                ((ContainerWidget)widget).getRepeatingAreaDataViews(repeatViewSet);
        }
    }

    // Override the Widget class appendTag method to append the background-color settings
    // based on data contained in the ContainerWidget's ContainerModel
    protected void appendTag(StringBuilder sb, boolean scrollFix, ServletRequest req, ServletResponse res)
    {
    	ContainerModel contModel = this.getContainerModel();

        // If the model contains a custom background color,
        // add it to the style
        if (contModel != null)
        {
            String bgColor = contModel.getBackgroundColor();
            if (bgColor != null)
                addStyle("background-color", bgColor);
        }
        super.appendTag(sb, scrollFix, req, res);
    }

    // Walk through the widgets in this container and if an InternalJavaScriptWidget
    // containing NXJMenuBar.js or NXJTree.js are found, append delayed calls
    // that reinitialize those objects
    protected void delayedTreeMenuInit(StringBuilder buf)
    {
        int startSize = components.size();
        Widget widget;
        for (int i=0; i < startSize; i++)
        {
            widget = (Widget)components.get(i);
            if (widget instanceof InternalJavaScriptWidget)
            {
        	    String incStr = widget.getAttributeAsString("jsinclude");
        	    if ("NXJMenuBar.js".equals(incStr))
        	    {
            		// The id is converted the same way as in the JavaScript code above, with dots
            		// and colons replaced by '_', to name the assign function. jsinclude must
            		// equal the file name exactly to match.
            		String id = widget.getId().replace('.','_').replace(':','_');
            		buf.append("window.setTimeout('assignMenuBar");
            		buf.append(id);
            		buf.append("()',100);");
          	    }
        	    else if ("NXJTree.js".equals(incStr))
        	    {
            		String id = widget.getId().replace('.','_').replace(':','_');
            		buf.append("window.setTimeout('assignTree");
            		buf.append(id);
            		buf.append("()',100);");
            	}
            }
            if (widget instanceof ContainerWidget)
           	    ((ContainerWidget)widget).delayedTreeMenuInit(buf);
        }
    }

    // Append the script includes named in the widget's "includes" attribute
    private void appendJSInclude(StringBuilder files, HttpServletRequest hreq, HashSet fileSet, Widget w)
    {
        String jsIncludeLinks = w.getAttributeAsString("includes");
        if (jsIncludeLinks != null)
        {
            StringTokenizer st = new StringTokenizer(jsIncludeLinks, ";");
            while (st.hasMoreTokens())
            {
                String token = st.nextToken();
                if (!fileSet.contains(token))
                {
                    fileSet.add(token);
                    files.append("<script language=\"javascript\" src=\"");
                    if (hreq != null)
                        files.append(hreq.getContextPath());
                    else
                        files.append("<%=((HttpServletRequest)request).getContextPath()%>");
                    files.append("/Static_Content/").append(token).append("\"></script>\n");
                }
            }
        }
    }
}

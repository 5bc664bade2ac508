package com.torrovo.nxj.awebView;

import com.torrovo.nxj.awebServlet.AccellManager;
import com.torrovo.nxj.model.ContainerModel;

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

/**
   A ContainerWidget is a type of widget that can contain other widgets
  */
public class ContainerWidget extends Widget {

  // compare based on positional attributes
  static final Comparator POSITION_COMPARATOR = new PositionComparator();
  private static final Comparator FIELD_ORDER_COMPARATOR = new FieldOrderComparator();

  protected ArrayList components = new ArrayList();
  private HashMap componentMap = new HashMap();
  protected boolean doSort = true;
  private String userAgent = null;
  protected boolean isVisible = true;
  private ContainerModel containerModel = null;

  protected void appendBody(StringBuffer buf, boolean lite, ServletRequest request, ServletResponse response)
  {
    int len = components.size();

    // The components are copied into an array so that sorting never reorders the components list
    // itself.
    Widget[] toAppend = (Widget[]) components.toArray(new Widget[len]);
    if (doSort) {
      Arrays.sort(toAppend, POSITION_COMPARATOR);
    }

    for (int i = 0; i < len; i++) {
      Widget component = toAppend[i];
      // Skipped widgets are left out of the output, but they stay in components.
      if (!component.isSkipped()) {
        component.appendHtml(buf, lite, request, response);
      }
    }
  }

  public Widget addComponent(Widget component, String key)
  {
    // The parent and form are set before the child is stored. A duplicate key replaces the map
    // entry, but both widgets stay in components.
    component.parentWidget = this;
    component.formObj = this.formObj;
    components.add(component);
    componentMap.put(key, component);
    return this;  // for chaining
  }
  
  public Widget getComponent(String id)
  {
    Widget result = (Widget) componentMap.get(id);
    if (result != null) {
      // The form is refreshed on every lookup, in case it changed after the child was added.
      result.formObj = this.formObj;
    }
    return result;
  }
  
  public void setSkippedFields(HashSet skippedFields, boolean keep)
  {
    // A repeating "Fields" area with more than one occurrence keeps its skipped fields in the set,
    // so that every occurrence of a skipped field is skipped.
    
    int len = components.size();
    
    if (this instanceof RepeatingAreaWidget) {
      String style = this.getAttributeAsString("repeat_style");
      if (style != null && style.equalsIgnoreCase("Fields")) {
        String occcurrencesStr = this.getAttributeAsString("occurrences");
        // Any occurrences value other than "1", including values such as "01" or "2", turns on
        // keep for this whole subtree.
        if (occcurrencesStr != null && !occcurrencesStr.equals("1")) {
          keep = true;
        }
      }
    }
    
    for (int i = 0; i < len; i++) {
      Widget component = (Widget) components.get(i);  // use components vs componentMap because of ordering
      String compId = component.getId();

      if (compId != null) {
        // The id is cut back to its last dot so that it matches the entries in the set. Example:
        // "a.b.c" becomes "a.b.". An id with no dot becomes "", because lastIndexOf gives -1.
        if (!compId.endsWith(".")) {
          int lastDot = compId.lastIndexOf(".");
          compId = compId.substring(0,lastDot+1);  // add period back on
        }
        if (skippedFields.contains(compId)) {
          component.setSkipped(true);
          // Do NOT remove skipped fields if those fields are repeating... if they are non-repeating, skip and remove those fields.
          if (!keep) {
            // Without keep, an id is skipped only for its first match, and later widgets with the
            // same id are shown.
            skippedFields.remove(compId);  // remove to optimize for next component
          }
        }else {
          component.setSkipped(false);
        }
      }
      // Div panels are descended into inline, in component order, so their fields consume set
      // entries before the second pass reaches other containers.
      if (component instanceof DivPanelWidget) {
        ((ContainerWidget) component).setSkippedFields(skippedFields, keep);
      }
    }
    // Other containers are processed only after all direct children, so siblings at this level
    // take set entries first.
    for (int i = 0; i < len; i++) {
      Widget component = (Widget) components.get(i);  // use components vs componentMap because of ordering
      if (component instanceof ContainerWidget && !(component instanceof DivPanelWidget)) {
        ((ContainerWidget) component).setSkippedFields(skippedFields, keep);
      }
    }
  }

  /**
   * Return all the fields as a list sorted by field order
   */
  protected ArrayList getFieldsArrayList(HashMap fieldNameMap)
  {
    // DO NOT optimize toAppend with components if there are no weighted fields, as there may
    // be top referenced fields.

    ArrayList weightedChildren = getWeightedChildList(fieldNameMap);
    Widget[] toAppend = (Widget[]) weightedChildren.toArray(new Widget[weightedChildren.size()]);

    // sort children by weight
    if (isFieldOrderSortOk()) {
      Arrays.sort(toAppend, FIELD_ORDER_COMPARATOR);
    }

    // grab fields
    int simpleWidgetCount = toAppend.length;
    ArrayList result = new ArrayList(simpleWidgetCount);

    for (int i = 0; i < simpleWidgetCount; i++) {
      if (toAppend[i] instanceof ContainerWidget) {
        ContainerWidget cw = (ContainerWidget) toAppend[i];
        // A container that is itself a field is listed before its own child fields.
        if (cw.isField) {
          result.add(toAppend[i]);
        }
        // The same map is shared across plain containers, while data views, field sets and tab
        // sets get a fresh map. Their fields therefore never clash with outer names.
        HashMap subFieldNameMap = fieldNameMap;
        if (cw instanceof DataViewWidget ||
            cw instanceof FieldSetWidget ||
            cw instanceof TabSetWidget) {
          subFieldNameMap = new HashMap();
        }
        ArrayList childFieldsList = cw.getFieldsArrayList(subFieldNameMap);
        if (childFieldsList.size() > 0) {
          result.addAll(childFieldsList);
        }
      }else {
        result.add(toAppend[i]);
      }
    }
    return result;
  }

  /**
   * Returns list of child widgets containing a field_weight attribute or ContainerWidgets or DivPanelWidgets
   */
  protected ArrayList getWeightedChildList(HashMap fieldNameMap)
  {
    // find all children with a field_weight attribute
    ArrayList simpleWidgets = new ArrayList(components.size());

    for (int i = 0, len = components.size(); i < len; i++) {
      Widget cw = (Widget) components.get(i);
      int fieldWeight = cw.getAttributeAsInt("field_weight", -1);

      // save off cw id/name
      String idName = "id";
      String idNameValue = cw.getAttributeAsString(idName);
      if (idNameValue == null) {
        idName = "name";
        idNameValue = cw.getAttributeAsString(idName);
      }

      // DivPanelWidgets and GrabberWidgets are simply wrappers, so check if their children are fields (id ends with .)
      if (cw instanceof DivPanelWidget || cw instanceof GrabberWidget) {
        // add these widgets if their first component is a field; the first component is used from here on
        if (((ContainerWidget)cw).components.size() > 0) {
          // From here on the wrapper's first child stands in for the wrapper itself, both in the
          // list and in fieldNameMap.
          cw = (Widget) ((ContainerWidget)cw).components.get(0);
          // save off component id/name
          idName = "id";
          idNameValue = cw.getAttributeAsString(idName);
          if (idNameValue == null) {
            idName = "name";
            idNameValue = cw.getAttributeAsString(idName);
          }

          // A top referenced (non-field) widget, which is a ContainerWidget
          if ((cw.getAttributeAsInt("field_weight",-1) != -1 && idNameValue.endsWith(".")) ||
              (cw instanceof ContainerWidget && !cw.isField)) {
            simpleWidgets.add(cw);
          }
        }
      }else {
        // A top referenced (non-field) widget, which is a ContainerWidget
        if ((fieldWeight != -1 && idNameValue.endsWith(".")) ||
            (cw instanceof ContainerWidget && !cw.isField)) {
          simpleWidgets.add(cw);
        }
      }

      // If this is a top referenced field, rename the child fields to use the top referenced name
      Widget fieldWithSameId = null;
      if (idNameValue != null) {
        // A match means an earlier widget under the same parent call already used this id or name;
        // this is how top-referenced fields are detected.
        fieldWithSameId = (Widget) fieldNameMap.get(idNameValue);
      }
      if (fieldWithSameId != null) {
        String fixedupId = idNameValue;
        int colonIndex = idNameValue.indexOf(":");
        String topRefIdName = fieldWithSameId.getAttributeAsString("_"+idName);
        // The alternate attribute is tried only when cw's class is not a superclass of the earlier
        // widget's class.
        if (topRefIdName == null && !cw.getClass().isAssignableFrom(fieldWithSameId.getClass())) {
          if (idName.equals("name")) {
            topRefIdName = fieldWithSameId.getAttributeAsString("_id");
          }else {
            topRefIdName = fieldWithSameId.getAttributeAsString("_name");
          }
        }
        if (topRefIdName != null) {
          if (topRefIdName.startsWith(".top")) {
            // start with original id, which is x.x.x.: or x.x.x:top.some.id.
            StringBuffer newId = new StringBuffer();
            if (colonIndex != -1) {
              newId.append(idNameValue.substring(0, colonIndex+1));  // include the colon
            }
            // substring(5) removes ".top." (five characters). Example: ".top.a.b." with
            // idNameValue "x:y." becomes "x:a.b.".
            newId.append(topRefIdName.substring(5));
            topRefIdName = newId.toString();
          }
          fieldWithSameId.addAttribute(idName, topRefIdName);
          // first layer of references needs to be cached as well
          fieldNameMap.put(topRefIdName, fieldWithSameId);
          if (fieldWithSameId instanceof DataViewWidget ||
              fieldWithSameId instanceof FieldSetWidget ||
              fieldWithSameId instanceof TabSetWidget) {
            // strip trailing '.'
            if (fixedupId.endsWith(".")) {
              fixedupId = fixedupId.substring(0,fixedupId.length()-1);
            }
            if (topRefIdName.endsWith(".")) {
              topRefIdName = topRefIdName.substring(0,topRefIdName.length()-1);
            }
            ((ContainerWidget)fieldWithSameId).renameChildren(fixedupId, topRefIdName);
          }
        }else {
          String origId =  cw.getAttributeAsString("_"+idName);
          if (origId != null) {
            idNameValue = origId;
            cw.addAttribute(idName, origId);
          }
        }
      }
      // add id or field name to map, so we can quickly find fields when re-ordering
      fieldNameMap.put(idNameValue, cw);
    }

    return simpleWidgets;
  }

  protected boolean isFieldOrderSortOk()
  {
    return doSort;
  }

  /**
   * Replace all x.x.x.<oldName>. with x.x.x.<newName>. in all ids of children
   */
  protected void renameChildren(String oldName, String newName)
  {
    // optimize getting all components vs. components with field_weight
    for (int i = 0, len = components.size(); i < len; i++) {
      Widget cw = (Widget) components.get(i);

      // save off cw id/name
      String idName = "id";
      String idNameValue = cw.getAttributeAsString(idName);
      if (idNameValue == null) {
        idName = "name";
        idNameValue = cw.getAttributeAsString(idName);
      }
      if (idNameValue != null) {  // may be null, e.g., if the widget is a text string
	// replaceFirst treats oldName as a regex, so the dots in the name match any character.
	cw.addAttribute(idName, idNameValue.replaceFirst(oldName, newName));
      }
      if (cw instanceof ContainerWidget) {
        ((ContainerWidget)cw).renameChildren(oldName, newName);
      }
    }
  }
  
  /**
   * Public api for appending field order values
   */
  public String getFieldOrderAsString()
  {
    StringBuffer result = new StringBuffer();
    ArrayList widgets = getFieldsArrayList(new HashMap());
    Widget[] fields = (Widget[])widgets.toArray(new Widget[widgets.size()]);
    for (int i = 0; i < fields.length; i++) {
      // Here name is preferred over id, which is the reverse of the lookup used elsewhere. Each
      // entry is followed by "?", so the string ends with a separator.
      String idName = fields[i].getAttributeAsString("name");
      if (idName == null) {
        idName = fields[i].getAttributeAsString("id");
      }
      result.append(idName);
      result.append("?");
    }
    return result.toString();
  }
  
  public void buildDataMaps(String currDataViewName, LinkedHashMap dataViewParameterMaps, HashMap fieldTypeDataMap, Hashtable tableFieldTokens, Hashtable checkboxOnValues,  Hashtable checkboxStoreFormats, ArrayList immediateFields, Hashtable helpUrls, ArrayList checkboxAttrsAL, Hashtable imageWidgetKeys, boolean[] checkJSPWidget)
  {
    int len = this.components.size();
    String dvName = currDataViewName;
    if (this instanceof DataViewWidget) {
      // Outside a form, the data view name is taken from this widget's id; a form keeps the
      // current data view name.
      if (!(this instanceof FormWidget)) {
        // This assumes a non-form data view always has an id; a null id throws on endsWith.
        dvName = this.getAttributeAsString("id");
        if (dvName.endsWith(".")) {  // remove trailing .
          dvName = dvName.substring(0,dvName.length()-1);
        }
      }
      ((DataViewWidget)this).setDataViewName(dvName);
    }
    if (this instanceof JSPWidget) {
      checkJSPWidget[0] = true;  // force receiveState to be on
    }
    // One parameter table is kept per data view name and created on first use. Nested repeating
    // areas under the same name write into the same table, so the last one wins.
    Hashtable dvParamMap = (Hashtable)dataViewParameterMaps.get(dvName);
    if (dvParamMap == null) {
      dvParamMap = new Hashtable();
      dataViewParameterMaps.put(dvName, dvParamMap);
    }
    // traverse all components of the container widget.
    for (int i = 0; i < len; i++) {
      Widget cw = (Widget) this.components.get(i);
      cw.fixupId();
      if (cw instanceof RepeatingAreaWidget) {
        // Determine the repeat type of the container widget
        String repeatType = cw.getAttributeAsString("repeat_style");
        // Blank, grid and view styles are all treated as "list"; any other style is stored exactly
        // as written.
        if (repeatType == null || repeatType.length() == 0  || repeatType.equalsIgnoreCase("grid") || repeatType.equalsIgnoreCase("view")) {
          // a grid has a repeat type of blank and is otherwise a list
          repeatType = "list";
        }
        dvParamMap.put("repeat_style", repeatType);

        // Determine the occurrences for the container widget
        String occurrencesStr = cw.getAttributeAsString("occurrences");
        if (occurrencesStr == null || occurrencesStr.length() == 0) {
          occurrencesStr = "1";
        }
        dvParamMap.put("occurrences", occurrencesStr);

        // determine the default dataview
        boolean isCurrDV = true;

        // Tokens are forced onto the current data view unless the nearest enclosing data view is a form
        ContainerWidget parent = cw.parentWidget;
        while (parent != null) {
          if (parent instanceof DataViewWidget) {
            // The search stops at the nearest data view only, so a form further out does not
            // affect the result.
            isCurrDV = (parent instanceof FormWidget) ? true : false;
            break;
          }
          parent = parent.parentWidget;
        }

        String fieldList = cw.getAttributeAsString("list_columns");
        if (fieldList != null && "list".equalsIgnoreCase(repeatType)) {
          StringTokenizer tok = new StringTokenizer(fieldList, ";");
          while (tok.hasMoreTokens()) {
            String token = tok.nextToken().trim();
            // Tokens outside this data view are rewritten only when the nearest enclosing data
            // view is not a form. Example: dvName "dv1" with token "other.f" becomes
            // "dv1:other.f", and "a:b.f" becomes "dv1:b.f".
            if (!token.startsWith(dvName) && !isCurrDV) {
              // Force a token instead of leaving it blank
              int dotIndex = token.lastIndexOf(".");
              String name = token.substring(0, dotIndex);
              String field = token.substring(dotIndex);
              int colonIndex = name.lastIndexOf(":");
              String postDVName = name;
              if (colonIndex != -1) {
                // the fully qualified data view is already supplied
                postDVName = name.substring(colonIndex);
              }else {
                postDVName = ":"+postDVName;
              }
              StringBuffer tokenBuffer = new StringBuffer(dvName);
              tokenBuffer.append(postDVName);
              tokenBuffer.append(field);
              token =  tokenBuffer.toString();
            }

            // The key keeps everything up to and including the first dot and the value is the
            // rest. Example: "dv1:t.f" maps the key "dv1:t." to the value "f".
            int dotIndex = token.indexOf(".");
            String dvToken = token.substring(dotIndex+1);
            tableFieldTokens.put(token.substring(0, dotIndex+1), dvToken);  // include the . on the key
          }
        }
        
        // recursively process children of RepeatingAreaWidget
        ((ContainerWidget)cw).buildDataMaps(dvName, dataViewParameterMaps, fieldTypeDataMap, tableFieldTokens, checkboxOnValues, checkboxStoreFormats, immediateFields, helpUrls, checkboxAttrsAL, imageWidgetKeys, checkJSPWidget);
      }else if (cw instanceof ContainerWidget && !cw.isField) {
        // recursively process children of ContainerWidget
        ((ContainerWidget)cw).buildDataMaps(dvName, dataViewParameterMaps, fieldTypeDataMap, tableFieldTokens, checkboxOnValues, checkboxStoreFormats, immediateFields, helpUrls, checkboxAttrsAL, imageWidgetKeys, checkJSPWidget);
      }else {
        if (cw instanceof JSPWidget) {
          checkJSPWidget[0] = true;  // force receiveState to be on
        }
        // update checkbox map, add field <-> checkbox mapping
        String compId = cw.getAttributeAsString("id");
        if (compId == null) {
          compId = cw.getAttributeAsString("name");
        }
        if (compId != null) {
          String uniqueCompId = compId;
          // A trailing ".0" is cut back to a trailing "." so that every occurrence shares one key.
          // Example: "t.f.0" becomes "t.f.".
          if (uniqueCompId.endsWith(".0")) {
            uniqueCompId = uniqueCompId.substring(0,uniqueCompId.length()-1);
            // add a token so that if an null token list is present, the data is received.
            tableFieldTokens.put(uniqueCompId, uniqueCompId);  // include the . on the key
          }
          // Checkbox on values
          String checkboxOnValue = cw.getAttributeAsString("checkbox_on_values");
          if (checkboxOnValue != null) {
            checkboxOnValues.put(uniqueCompId, checkboxOnValue);
          }
          // Checkbox storage format
          String checkboxStoreFormat = cw.getAttributeAsString("checkbox_store_format");
          if (checkboxStoreFormat != null) {
            checkboxStoreFormats.put(uniqueCompId, checkboxStoreFormat);
          }

          // Help Url
          String helpURL = cw.getAttributeAsString("help_url");
          if (helpURL != null) {
            helpUrls.put(uniqueCompId, helpURL);
          }

          // Field Type
          String fieldType = cw.getAttributeAsString("field_type");
          if (fieldType != null) {
            fieldTypeDataMap.put(uniqueCompId, fieldType);
          }

          // Immediate Fields
          String immediate = cw.getAttributeAsString("immediate");
          if (immediate != null && immediate.equalsIgnoreCase("true")) {
            // The last character is dropped, so an id ending in "." is stored without its dot.
            // Example: "t.f." is stored as "t.f".
            immediateFields.add(uniqueCompId.substring(0,uniqueCompId.length()-1));
          }
        }
      }
    }
  }
  
  public boolean hasJSP()
  {
    int len = this.components.size();
    for (int i = 0; i < len; i++) {
      Widget cw = (Widget) this.components.get(i);
      if (cw instanceof JSPWidget) {
        return true;
      }
      if (cw instanceof ContainerWidget) {
        if (((ContainerWidget)cw).hasJSP()) {
          return true;
        }
     }
    }
    return false;
  }

  
  /**
   * Appends all javascript links inside JavaScriptWidgets as html into buf
   */
  protected void appendJavaScriptLinks(ServletRequest request, StringBuffer buf)
  {
    int len = components.size();
    for (int i = 0; i < len; i++) {
      Widget cw = (Widget) components.get(i);
      cw.fixupId();
      if (cw instanceof JavaScriptWidget) {
        // append link for links attribute
        String linksStr = cw.getAttributeAsString("links");
        if (linksStr != null) {
          StringTokenizer links = new StringTokenizer(linksStr, ";");  // split css links using a semi-colon delimeter
          while (links.hasMoreTokens()) {
            String href = links.nextToken();
            buf.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"");
            if (request != null) {
              buf.append(com.torrovo.nxj.awebServlet.Runtime.getLocalizedURL(request, href));
            }else {
              // Without a request, a JSP expression is emitted instead, so the URL is localized
              // when the generated page runs.
              buf.append("<%=com.torrovo.nxj.awebServlet.Runtime.getLocalizedURL(request, \"");
              buf.append(href);
              buf.append("\")%>");
            }
            buf.append("\">\n");
          }
        }
      }else if (cw instanceof ContainerWidget) {
        ((ContainerWidget)cw).appendJavaScriptLinks(request, buf);
      }
    }
  }


  /**
   * Add to set all javascript links inside JavaScriptWidgets
   */
  public void getJavaScriptLinkHrefs(ServletRequest request, HashSet result)
  {
    int len = components.size();
    for (int i = 0; i < len; i++) {
      Widget cw = (Widget) components.get(i);
      cw.fixupId();
      if (cw instanceof JavaScriptWidget) {
        // append link for links attribute
        String linksStr = cw.getAttributeAsString("links");
        if (linksStr != null) {
          StringTokenizer links = new StringTokenizer(linksStr, ";");  // split css links using a semi-colon delimeter
          while (links.hasMoreTokens()) {
            result.add(com.torrovo.nxj.awebServlet.Runtime.getLocalizedURL(request, links.nextToken()));
          }
        }
      }else if (cw instanceof ContainerWidget) {
        ((ContainerWidget)cw).getJavaScriptLinkHrefs(request, result);
      }
    }
  }

  /**
   * Add all custom JavaScriptWidget code from children into a function
   * named nxjInitCustomJS(), if the top parameter is set to true.
   */
  public void appendCustomJavaScriptCode(ServletRequest request, StringBuffer buf, boolean top)
  {
    if (top) {
      // Only the outermost call opens and closes the function, and nested calls pass false.
      // Calling this with true at more than one level would nest the functions.
      buf.append("function nxjInitCustomJS(){");
    }
    int len = components.size();
    for (int i = 0; i < len; i++) {
      Widget cw = (Widget) components.get(i);
      if (cw instanceof JavaScriptWidget) {
        String jsCode = cw.getAttributeAsString("javascript");
        if (jsCode != null) {
          jsCode = com.torrovo.nxj.awebServlet.Runtime.unescapeScript(jsCode);
          // This assumes every JavaScriptWidget with code has an id; a null id throws on replace.
          String compId = cw.getId();
          // Dots and colons are invalid in JS identifiers. Example: id "a.b:c" gives the variable
          // "nxjJSa_b_c".
          String jsVar = "nxjJS"+compId.replace('.','_').replace(':','_');
          buf.append("var ");
          buf.append(jsVar);
          buf.append("=document.getElementById('");
          buf.append(compId);
          buf.append("');");
          buf.append(jsVar);
          buf.append(".nxjJSInit=function(){");
          buf.append(jsCode);
          buf.append("};\n");
          buf.append(jsVar);
          buf.append(".nxjJSInit();\n");
       }
      }
      if (cw instanceof ContainerWidget) {
        ((ContainerWidget)cw).appendCustomJavaScriptCode(request, buf, false);  // need to be able to chain, so only ever send true first
      }
    }
    if (top) {
      buf.append("}\n");
    }
  }

  /**
   * Add all javascript js initialization calls and jsinclude lines to the buf.
   */
  public void appendInternalJavaScriptCode(ServletRequest request, StringBuffer buf, StringBuffer jsInitCalls, HashSet staticIncludes, HashSet dynamicLinks, HashSet dynamicIncludes)
  {
    // This cast is done even when request is null, which is fine because a null cast succeeds.
    HttpServletRequest httpRequest = (HttpServletRequest)request;
    String contextPath=null;
    
    // get the accelerator
    if (request != null) {   
      AccellManager accellMgr = AccellManager.findManager(request);
      if (accellMgr != null) {
	contextPath = accellMgr.getClientJSCommonURL(httpRequest);
	accellMgr.isIE();
      }
      else {
	contextPath = httpRequest.getContextPath();
      }
    }

     int len = components.size();
    for (int i = 0; i < len; i++) {
      Widget cw = (Widget) components.get(i);

      // These widget types take the dynamic /unify/ path, and all other widgets use their static
      // includes.
      boolean skipWidget = (cw instanceof InternalJavaScriptWidget) || (cw instanceof TabSetWidget) || 
	((cw instanceof ListWidget) && "true".equals(cw.getAttributeAsString("editable")));

      // Widgets with dynamic includes; all others get their static include files
      if (skipWidget) {
	// skip this widget but don't skip children!
	if ((cw instanceof RepeatingGridWidget) && "view".equalsIgnoreCase(cw.getAttributeAsString("repeat_style"))) {
	  // do nothing
	}
	else {
	  // dynamic includes
	  String links = cw.getAttributeAsString("jslinks");
	  if (links != null) {
	    StringTokenizer linkTok = new StringTokenizer(links, ";");
	    while (linkTok.hasMoreTokens()) {
	      String link = linkTok.nextToken();
	      // The sets are shared across the whole recursion, so each link or include is emitted
	      // only once per page.
	      if (!dynamicLinks.contains(link)) {
		dynamicLinks.add(link);
		buf.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"");
		if (request != null) {
		  buf.append(contextPath);
		}
		else {
		  buf.append("<%=((HttpServletRequest)request).getContextPath()%>");
		}
		buf.append("/unify/");
		buf.append(link);
		buf.append("\">\n");
	      }
	    }
	  }
	  String jsIncludes = cw.getAttributeAsString("jsinclude");
	  if (jsIncludes != null) {
	    StringTokenizer incTok = new StringTokenizer(jsIncludes, ";");
	    while (incTok.hasMoreTokens()) {
	      String include = incTok.nextToken();
	      if (!dynamicIncludes.contains(include)) {
		dynamicIncludes.add(include);
		buf.append("<script language=\"javascript\" src=\"");
		if (request != null) {
		  buf.append(contextPath);
		}
		else {
		  buf.append("<%=((HttpServletRequest)request).getContextPath()%>");
		}
		buf.append("/unify/");
		buf.append(include);
		buf.append("\" id='");
		// The script id always uses contextPath, even in the JSP branch where contextPath is null
		// and prints as "null".
		buf.append(contextPath);
		buf.append("/unify/");
		buf.append(include);
		buf.append("'></script>\n");
	      }
	    }
	  }
	  String jsCall = cw.getJSInitializationCall(request);
	  if (jsCall != null) {
	    String context = contextPath;
	    if (request != null) {
	      context = contextPath;
	    }
	    else {
	      context = "<%=((HttpServletRequest)request).getContextPath()%>";
	    }
	    // The placeholder is treated as a regex here, but it contains no special characters.
	    jsInitCalls.append(jsCall.replaceAll("__NXJ_CONTEXT_PATH__", context));
	    jsInitCalls.append("\n");
	  }
	}
      }
      // Static files
      else {
	String jsIncludes = cw.getAttributeAsString("includes");
	if (jsIncludes != null) {
	  StringTokenizer incTok = new StringTokenizer(jsIncludes, ";");
	  while (incTok.hasMoreTokens()) {
	    String include = incTok.nextToken();
	    
	    if (!staticIncludes.contains(include)) {
	      staticIncludes.add(include);
	      buf.append("<script language=\"javascript\" src=\"");
	      if (request != null) {
		buf.append(httpRequest.getContextPath());
	      }
	      else {
		buf.append("<%=((HttpServletRequest)request).getContextPath()%>");
	      }
	      buf.append("/Static_Content/");
	      buf.append(include);
	      buf.append("\"></script>\n");
	    }
	  }
	}
      }
      if (cw instanceof ContainerWidget) {
        ((ContainerWidget)cw).appendInternalJavaScriptCode(request, buf, jsInitCalls, staticIncludes, dynamicLinks, dynamicIncludes);
      }
    }
  }

  static class PositionComparator implements Comparator {
    public int compare(Object o1, Object o2) {
      Widget c1 = (Widget) o1;
      Widget c2 = (Widget) o2;
      if (c1.isAbsolute && c2.isAbsolute) {
	// Rows are compared by vertical overlap: c1 sorts after c2 only when c1's top lies below c2's
	// last row (c2.y+height-1). Example: c2 at y=10, height=20 covers rows 10..29, so c1 at y=30
	// sorts after it and c1 at y=25 falls back to the x comparison.
	if (c1.y > (c2.y+c2.height)-1) {
	  return 1;
	} else if (c2.y > (c1.y+c1.height)-1) {
	  return -1;
	} else { // they vertically overlap, compare x instead
	  return (c1.x - c2.x);
	}
      } else {
        // A widget that is not absolute sorts before every absolute one, and two such widgets
        // compare as equal. Arrays.sort on objects is stable, so they keep their insertion order.
        return (c1.isAbsolute ? 1 : 0) - (c2.isAbsolute ? 1 : 0);
      }
    }
  }
  
  static class FieldOrderComparator implements Comparator {
    public int compare(Object o1, Object o2) {
      Widget c1 = (Widget) o1;
      Widget c2 = (Widget) o2;
      // Widgets without field_weight count as -1 and sort ahead of every weighted widget. The
      // subtraction cannot overflow for the weight values shown here.
      int result = c1.getAttributeAsInt("field_weight", -1) - c2.getAttributeAsInt("field_weight", -1);
      return result;
    }
    public boolean equals(Object obj1, Object obj2) {
      return(this.compare(obj1, obj2)==0);
    }    
  }

  public void setVisibilityForChildContainers(com.torrovo.nxj.model.ContainerModel cModel)
  {
    this.containerModel = cModel;
    Map containerMap = cModel.getContainerMap();
    ArrayList divPanelsBelowHiddenFieldSets = new ArrayList();
    for (int i = 0; i < components.size(); i++) {
      Widget comp = (Widget)components.get(i);

      // A div panel widget is only looked at through its single child component; others are skipped
      if (comp instanceof DivPanelWidget) {
        DivPanelWidget dPanelWidget = (DivPanelWidget)comp;
        // Div panels that do not have exactly one child are ignored for visibility.
        if (dPanelWidget.components == null || dPanelWidget.components.size() != 1) {
          continue;
        }
        comp = (Widget)dPanelWidget.components.get(0);
      }

      // Set visibility for child containers of this container
      if (comp instanceof ContainerWidget) {
        ContainerWidget cWidget = (ContainerWidget)comp;
        if (cWidget instanceof TableWidget || cWidget instanceof TableRowWidget ||
            cWidget instanceof TableCellWidget || cWidget instanceof TabWidget) {
          // Container does not have a model obj associated with it
          cWidget.setVisibilityForChildContainers(cModel);
        }else {
          cWidget.fixupId();
          String compId = comp.getAttributeAsString("id");
          if (compId == null) {
            compId = comp.getAttributeAsString("name");
          }
          if (compId != null) {
            if (compId.endsWith(".")) {
              compId = compId.substring(0, compId.length()-1);
            }
            // Model lookups use ids without their trailing dot.
            com.torrovo.nxj.model.ContainerModel childModel = (com.torrovo.nxj.model.ContainerModel)containerMap.get(compId);
            if (childModel != null) {
              cWidget.isVisible = childModel.isVisible();
              cWidget.setVisibilityForChildContainers(childModel);
              if (cWidget instanceof FieldSetWidget) {
                // Hide FieldSetWidget
                if (!cWidget.isVisible) {
                  cWidget.addStyle("display", "none");
                } else {
                  if (cWidget.getStyle("display") != null) {
                    // Reset the display style if it hasn't been cleared
                    cWidget.addStyle("display", null);
                  }
                }

                // If this FieldSetWidget is inside a DivPanelWidget, hide DivPanelWidget.  The enclosing
                // DIV is used to absolutely position the FieldSetWidget.
                if (cWidget.parentWidget instanceof DivPanelWidget) {
                  DivPanelWidget dPanelWidget = (DivPanelWidget)cWidget.parentWidget;
                  java.awt.Rectangle r = dPanelWidget.getDivRect();
                  // If the FieldSetWidget is not visible, hide the DIV so it does not occupy space in the UI.
                  if (!cWidget.isVisible ) {
                    dPanelWidget.isVisible = false;
                    dPanelWidget.addStyle("display", "none");
                    // Remember the hidden DIV's area so that absolutely positioned DIVs
                    // below it can be moved up.
                    if (r != null) {
                      divPanelsBelowHiddenFieldSets.add(r);
                    }
                  }else {
                    dPanelWidget.isVisible = true;
                    dPanelWidget.addStyle("display", null);  // in case it was set previously
                  }
                }else if (cWidget.parentWidget instanceof TableCellWidget) {
                  // Adjust table cell so it doesn't consume vertical space if not visible
                  TableCellWidget tableCell = ((TableCellWidget)cWidget.parentWidget);
                  if (!cWidget.isVisible) {
                    // Adjust border width and height, if set.
                    String height = cWidget.getAttributeAsString("displayheight");
                    cWidget.addAttribute("displayheight", "0");
                    // ORIG_HEIGHT is kept out of the rendered tag and only holds the height to
                    // restore later.
                    cWidget.suppressAttrSet.add("ORIG_HEIGHT");
                    // A height of "0" is not saved, so showing the widget again keeps the last
                    // non-zero saved height.
                    if (height != null && !"0".equals(height)) {
                      cWidget.addAttribute("ORIG_HEIGHT", height);
                    }
                    // Suppress adding of height when appendTag() is called on cell

                    // Recalculate and set cell height attribute of table row empty
                    tableCell.suppressTableCellHeight();

                    // Adjust border height
                    // Check border initial values and default to 0
                    if (!tableCell.initBorder) {
                      // The original border width is captured only once, so repeated hides cannot
                      // overwrite it with "0px".
                      tableCell.borderWidthStr = tableCell.getStyleAsString("border-width");
                      tableCell.initBorder = true;
                    }
                    tableCell.addStyle("border-width", "0px");
                  }else {
                    // Restore border width
                    if (tableCell.initBorder) {
                      tableCell.addStyle("border-width", tableCell.borderWidthStr);
                    }
                    // Restore cell height
                    String origHeight = cWidget.getAttributeAsString("ORIG_HEIGHT");
                    if (origHeight != null) {
                      cWidget.addAttribute("displayheight", origHeight);
                    }
                  }
                }
              }
            }
          }
        }
      }
    }

    // Adjust positions of DivPanelWidgets that have a hidden FieldSet enclosed in its child component
    for (int i = 0; i < components.size(); i++) {
      Widget comp = (Widget)components.get(i);
      if (comp instanceof DivPanelWidget && comp.isAbsolute) {
        DivPanelWidget dPanelWidget = (DivPanelWidget)comp;
        java.awt.Rectangle dPanelRect = dPanelWidget.getDivRect();
        if (dPanelRect != null) {
          boolean repositionDiv = false;
          int top = dPanelRect.y;

          for (int index = 0; index < divPanelsBelowHiddenFieldSets.size(); index++) {
            java.awt.Rectangle r = (java.awt.Rectangle)divPanelsBelowHiddenFieldSets.get(index);
            // A div moves up when it lies entirely below a hidden area and either overlaps it
            // horizontally or that area spans its whole row. Each matching hidden area lowers top
            // by its own height. Example: a top of 300 below two hidden areas of height 50 becomes
            // 200px.
            if ((dPanelRect.y >= r.y+r.height) &&
                (((dPanelRect.x >= r.x && dPanelRect.x < r.x+r.width) || (dPanelRect.x < r.x && dPanelRect.x+dPanelRect.width > r.x)) ||
                 (dPanelRect.y >= r.y+r.height) && rectOccupiesEntireRow(r))){
              repositionDiv = true;
              top = top - r.height;
            }
          }

          if (repositionDiv) {
            dPanelWidget.adjustedTop = new StringBuffer().append(Integer.toString(top)).append("px").toString();
          }else {
            // The adjusted top is reset so that an earlier shift does not stay in effect once the
            // field sets are visible again.
            dPanelWidget.adjustedTop = null;  // reset
          }
        }
      }
    }
  }

  /**
   * Returns true if no other absolutely positioned DivPanelWidget shares the vertical range of rectangle 'r'.
   */
  private boolean rectOccupiesEntireRow(java.awt.Rectangle r)
  {
    boolean result = true;
    for (int i = 0; i < components.size(); i++) {
      Widget w = (Widget)components.get(i);
      if (w.isAbsolute && w instanceof DivPanelWidget) {
        DivPanelWidget dPanelWidget = (DivPanelWidget)w;
        java.awt.Rectangle dPanelRect = dPanelWidget.getDivRect();
        if (dPanelRect != null && !dPanelRect.equals(r)) {
          // Any other absolute div that overlaps r vertically means r does not fill its row.
          if ( (dPanelRect.y >= r.y && dPanelRect.y+dPanelRect.height <= r.y+r.height) ||
               (dPanelRect.y >= r.y && dPanelRect.y < r.y+r.height) ||
               (dPanelRect.y < r.y && dPanelRect.y+dPanelRect.height > r.y) ) {
            return false;
          }
        }
      }
    }
    return result;
  }

  ContainerModel getContainerModel()
  {
    return containerModel;
  }
  
  void getRepeatingAreaDataViews(HashSet dvNames)
  {
    for (int i = 0; i < components.size(); i++) {
      Widget w = (Widget)components.get(i);
      if (w instanceof RepeatingGridWidget || w instanceof RepeatingAreaWidget) {
        ContainerWidget dvWidget = w.parentWidget;
        // The walk goes up to the nearest enclosing data view; if there is none, nothing is added.
        while (dvWidget != null && !(dvWidget instanceof DataViewWidget)) {
          dvWidget = dvWidget.parentWidget;
        }
        if (dvWidget instanceof DataViewWidget) {
          dvNames.add(((DataViewWidget)dvWidget).getDataViewName());
        }
      }
      if (w instanceof ContainerWidget) {
        ((ContainerWidget)w).getRepeatingAreaDataViews(dvNames);
      }
    }
  }
  
  protected void appendTag(StringBuffer buf, boolean lite, ServletRequest request, ServletResponse response)
  {
    // Sets the background color for containers like Forms
    ContainerModel cModel = getContainerModel();
    if (cModel != null) {
      String bgColor = cModel.getBackgroundColor();
      if (bgColor != null) {
        // The model colour is added as a style before super.appendTag, so it appears in the
        // emitted style.
        addStyle("background-color", bgColor);
      }
    }
    
    // append style, if any
    super.appendTag(buf, lite, request, response);
  }

  protected void delayedTreeMenuInit(StringBuffer jsInitCalls)
  {
    int len = components.size();
    for (int i = 0; i < len; i++) {
      Widget cw = (Widget) components.get(i);
      if (cw instanceof InternalJavaScriptWidget) {
        String includeFile = cw.getAttributeAsString("jsinclude");
        // handle menu and tree
        if ("NXJMenuBar.js".equals(includeFile)) {
          String id = cw.getId();
          id = id.replace('.','_').replace(':','_');
          // Menu and tree assignment is delayed by 100 ms through setTimeout. The function name
          // uses the id with dots and colons turned into underscores.
          jsInitCalls.append("window.setTimeout('assignMenuBar");
          jsInitCalls.append(id);
          jsInitCalls.append("()',100);");
        }else if ("NXJTree.js".equals(includeFile)) {
          String id = cw.getId();
          id = id.replace('.','_').replace(':','_');
          jsInitCalls.append("window.setTimeout('assignTree");
          jsInitCalls.append(id);
          jsInitCalls.append("()',100);");
        }
      }
      if (cw instanceof ContainerWidget) {
        ((ContainerWidget)cw).delayedTreeMenuInit(jsInitCalls);
      }
    }
  }
}

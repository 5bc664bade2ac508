/*
 * Turns the widgets of a repeating area into JavaScript that builds a browser-side NXJGrid.
 * getJSInitializationCall first finds the enclosing form to learn whether strings are localized.
 * It then asks getGridFieldMap for the cell widgets keyed by short name, walks the parent's
 * list_columns in order, and emits one NXJGridColumn per matched widget, plus any combo option
 * arrays. The script is both returned and stored as the jsinit attribute. The other helpers read a
 * century cut-off, parse a creation time, build an image base URL and test for blank dates.
 */
package com.torrovo.nxj.awebView;

import com.torrovo.nxj.awebServlet.AccellManager;
import com.torrovo.nxj.model.FormModel;
import com.torrovo.util.Debug;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

/**
 * Generates the JS that initializes a grid for its parent repeating area.
 */
public class RepeatingGridWidget extends InternalJavaScriptWidget
{
	// column editor/renderer types
	private static final String GRID_LABEL = "0";
	private static final String GRID_TEXTFIELD = "1";
	private static final String GRID_CHECKBOX = "2";
	private static final String GRID_COMBO = "3";
	private static final String GRID_LINK = "4";
	private static final String GRID_IMAGE = "5";
	private static final String GRID_IMAGE_BUTTON = "6";
	private static final String GRID_BUTTON = "7";
	private static final String GRID_EDITABLE_COMBO = "8";
	private static final String GRID_DATE_PICKER = "9";
	private static final String GRID_TEXTAREA = "10";
	private static final String GRID_PASSWORD = "11";
	
	// column data types
	private static final String GRID_INT = "0";
	private static final String GRID_STRING = "1";
	private static final String GRID_DATE = "2";
	private static final String GRID_FLOAT = "3";
	private static final String GRID_AMOUNT = "4";
	
	
	/**
	 * Becomes true only after getJSInitializationCall has produced a non-empty script.
	 */
	private boolean jsInitialized = false;
	/**
	 * Reset from the nearest FormWidget ancestor on each getJSInitializationCall; if there is no
	 * such ancestor it keeps its earlier value. Every localization branch below reads it.
	 */
	private boolean isFormLocalized = false;

	// To calculate the width of the grid widget, consider all the hidden elements within a grid.
	protected Map getGridFieldMap()
	{
		// Only children of the repeating area that are a DivPanelWidget holding exactly one widget
		// count as cells, and the inner widget is what gets mapped. The grid itself and a
		// NavBarWidget are excluded.
		RepeatingAreaWidget rgw = (RepeatingAreaWidget) parentWidget;
		int totnoncompwidth = 0;
		Map lookup = new HashMap();
		Widget cw;
		
		for (int i = 0, n =  rgw.components.size(); i < n; i++)
		{
			cw =  (Widget) rgw.components.get(i);
			if (!(cw instanceof DivPanelWidget)) continue;
			if (((DivPanelWidget) cw).components.size() != 1) continue;
			cw =  (Widget) ((DivPanelWidget) cw).components.get(0);
			if (cw == this) continue;           
			if (cw instanceof NavBarWidget) continue;
			// Skipped (hidden) cells are left out of the map, but their fieldwidth is summed so
			// that the grid can be narrowed by that amount.
			if (cw.isSkipped()) 
			{
				int fw = cw.getAttributeAsInt("fieldwidth", -1);
				if (fw != -1)
					totnoncompwidth += fw;
			}
			else
			{
				String name = cw.getAttributeAsString("name");
				// Buttons and links are keyed by id even when they have a name, and
				// getJSInitializationCall resolves id2 the same way.
				if (name == null || (cw instanceof ButtonWidget) || (cw instanceof LinkWidget)) name = cw.getAttributeAsString("id");
				if (name != null)
				{
					// ignore array specification "[/d]"
					int i2 = name.lastIndexOf(".");
					if (i2 != -1)
						name = name.substring(0, i2);
					int i1 = name.lastIndexOf(":");
					if (i1 != -1)
						name = name.substring(i1 + 1);						
					lookup.put(name, cw);
				}
			}
		}
		
		// Example: a grid width of "500px" with 80 px of skipped fields becomes the style value
		// "420", written without a unit.
		if(totnoncompwidth != 0)
		{
			String width = getStyleAsString("width");
			if (width != null)
			{
				if (width.endsWith("px"))
					width = width.substring(0, width.indexOf("px"));
				// A width that is neither plain digits nor digits followed by "px" (a percentage,
				// say) is left as it is.
				try
				{
					int gridwidth = Integer.parseInt(width);
					addStyle("width", Integer.toString(gridwidth - totnoncompwidth));
				}
				catch (NumberFormatException e)
				{}
			}
		}	
		return lookup;
	}
	
	/**
	 * Builds the JS that declares the column array published by the repeating
	 * area and constructs the NXJGrid for it.
	 */
	protected String getJSInitializationCall(ServletRequest req)
	{
		// Returns "" when there is no parent, when the parent is not a RepeatingAreaWidget, when
		// list_columns is empty, or when no listed column matches a cell widget.
		String id = getAttributeAsString("id");
		if (parentWidget == null) return "";
		
		RepeatingAreaWidget rgw = null;;
		
		if (parentWidget instanceof RepeatingAreaWidget)
			rgw = (RepeatingAreaWidget) parentWidget;
		else
		{
			Debug.NXJAssert();
			return "";
		}
		
		// The localization flag must be set before the column loop, because header titles,
		// tooltips, labels, combo options and link text all depend on it.
		ContainerWidget cont = parentWidget;
		while (cont != null)
		{
			if (cont instanceof FormWidget)
			{
				isFormLocalized = cont.isLocalized;
				break;
			}
			cont = cont.parentWidget;	
		}
		
		String listColumns = rgw.getAttributeAsString("list_columns");
		if (listColumns == null || "".equals(listColumns)) return "";
		
		// getGridFieldMap may also rewrite this widget's width style as a side effect.
		Map lookup = getGridFieldMap(); 
		
		String lbDays = getLocalizedString("_NXJDays", req);
		String lbMonths = getLocalizedString("_NXJMonths", req);
		
		String gridId = rgw.getAttributeAsString("id");
		
		// The column array is a JS global named from the grid id; "f:emps" gives
		// "f_emps_FXColumns".
		String hogVar = gridId.replace('.', '_').replace(':', '_') + "_FXColumns";
		
		StringBuffer array = new StringBuffer();
		
		array.append("\n\nvar ").append(hogVar).append(" = ").append("[");
		
		// nn counts the columns emitted so far. It decides whether a separating comma is needed
		// and names each combo array, so comboN matches the Nth emitted column.
		int nn = 0;
		StringBuffer comboArrays = new StringBuffer();
		StringTokenizer st = new StringTokenizer(listColumns, ";");
		int fieldheight = 0;
		while (st.hasMoreTokens())
		{
			// Column names are stripped exactly as the map keys were, so "form:salary." finds the
			// widget keyed "salary". Names with no widget are skipped silently.
			String columnName = st.nextToken().trim();
			int i = columnName.lastIndexOf(".");
			if (i != -1)
				columnName = columnName.substring(0, i);
			i = columnName.lastIndexOf(":");
			if (i != -1)
				columnName = columnName.substring(i+1);
				
			Widget cw = (Widget) lookup.get(columnName);
			if (cw == null) continue;
			
			if (nn != 0)
				array.append(",\n");

			String id2 =  cw.getAttributeAsString("name");
			if (id2 == null || (cw instanceof ButtonWidget) || (cw instanceof LinkWidget)) id2 =  cw.getAttributeAsString("id");
			
			String headertitle =  cw.getAttributeAsString("headertitle");
			if (headertitle == null) headertitle = columnName;
				
			// In a localized form the text is treated as a resource key. Otherwise a leading "="
			// marks a dynamic value that is resolved per request.
			if (isFormLocalized)
				headertitle = getLocalizedString(headertitle, req);
			else if (headertitle.startsWith("="))
				headertitle = getDynamicAttrValue(req, headertitle, id2, "columntitle");
			
			String cssclass = cw.getClassString();
			// A class is emitted as a quoted JS string, or as the bare literal null when there is
			// none.
			if (cssclass == null || "".equals(cssclass))
				cssclass = "null";
			else
				cssclass = "\"" + cssclass + "\"";
				
			String title = cw.getAttributeAsString("title");
			if (title == null) title = "";
				
			if (isFormLocalized) 
				title = getLocalizedString(title, req);
			else if (title.startsWith("="))
				title = getDynamicAttrValue(req, title, id2, "title");
			
			title = "\"" + title + "\"";
			
			String visible = cw.getAttributeAsString("visible");
			// Only the exact string "false" hides a column; any other value, or a missing one,
			// becomes true.
			if (!"false".equals(visible))
					visible = "true";
			
			String fieldwidth = cw.getAttributeAsString("fieldwidth");			
			String fh = cw.getAttributeAsString("fieldheight");			
			{
				// Integer.parseInt throws NumberFormatException for null as well as for
				// non-digits, so a missing or unreadable fieldheight counts as 0. The grid
				// receives the largest height of all its columns.
				int f = 0;
				try 
				{
					f = Integer.parseInt(fh);
				}
				catch (NumberFormatException e)
				{}
				
				fieldheight = Math.max(f, fieldheight);
			}
			
			String hfontcolor = "";
			String hbgcolor = "";
			
			// If the field is a text box, say, we care about alignment. However, if
			// its a date, we don't
			String alignment = null;
			String alignmentCombo;
			
			// accell_type picks the data type, ignoring case, and anything unrecognised is treated
			// as a string. A date picker later forces the date type whatever this says.
			String typecombo = cw.getAttributeAsString("accell_type");
			if (typecombo == null) 
				alignmentCombo = GRID_STRING;
			else if (typecombo.equalsIgnoreCase("Numeric"))
				alignmentCombo = GRID_INT;
			else if (typecombo.equalsIgnoreCase("Float"))
				alignmentCombo = GRID_FLOAT;
			else if (typecombo.equalsIgnoreCase("Date"))
				alignmentCombo = GRID_DATE;
			else if (typecombo.equalsIgnoreCase("Amount"))
				alignmentCombo = GRID_AMOUNT;
			else 
				alignmentCombo = GRID_STRING;
				
			String editorOptions;
			String renderOptions;
			String editable;
			String typeCombo;
			
			if (cw instanceof LabelWidget)
			{
				typeCombo = GRID_LABEL;
				editorOptions = "new Array()";
				
				String labeltitle = cw.getAttributeAsString("labeltitle");
				if (labeltitle != null && isFormLocalized)
					labeltitle = getLocalizedString(labeltitle, req);
				renderOptions = "\"" + labeltitle + "\"";
				editable = "false";	
				
				alignment = cw.getAttributeAsString("labelalign");
			}
			else if (cw instanceof CheckboxWidget)
			{
				editorOptions = "new Array()";
				renderOptions = "\"false\"";
				editable = "true";	
				typeCombo = GRID_CHECKBOX;
			}
			else if (cw instanceof ListWidget)
			{
				editable = cw.getAttributeAsString("editable");
				
				// Options are ';'-separated "display=value" tokens. Each token becomes one string
				// in a JS array "comboN". The first display text is the initial render value; with
				// no options renderOptions stays null and is printed as null.
				String options = cw.getAttributeAsString("options");
				if (options == null) options = "";
					
				StringTokenizer optionTokens = new StringTokenizer(options, ";");
				
				renderOptions = null;
				
				comboArrays.append("var combo").append(nn).append(" = [");
				
				while (optionTokens.hasMoreTokens())
				{
					String optionString = optionTokens.nextToken();
					int i0 = optionString.indexOf('=');
					String optionDisplay = (i0 == -1) ? optionString : optionString.substring(0, i0);
					
					if (isFormLocalized)
					{
						// Only the display part is localized; the value part, '=' included, is
						// reattached unchanged, so "Yes=Y" could become "Oui=Y".
						String optionValue = (i0 == -1) ? "" : optionString.substring(i0);
						optionDisplay = getLocalizedString(optionDisplay, req);
						optionString = optionDisplay + optionValue;
					}
						
					comboArrays.append("\"").append(optionString).append("\""); // this is a js array init
					if (optionTokens.hasMoreTokens())
						comboArrays.append(", ");
					
					if (renderOptions == null)
						renderOptions = "\"" + optionDisplay + "\"";					
				}
				
				comboArrays.append("];\n");
				
				// The widget's own editable attribute only chooses between the free-text and the
				// fixed combo; the column itself is always marked editable.
				typeCombo = "true".equalsIgnoreCase(editable) ? GRID_EDITABLE_COMBO : GRID_COMBO;
				
				editorOptions = "combo" + nn;
				editable = "true";
			}
			else if (cw instanceof ImageWidget || cw instanceof ImageButtonWidget)
			{
				String src =  cw.getAttributeAsString("src");
				if (src == null ||  "".equals(src))
				{
					src = "";
				}
				else if (src.startsWith("<%") 
					|| src.startsWith("http") 
					|| src.equals("/")
					|| (src.startsWith("=") && !src.startsWith("=&")))
				{
				}
				else
					src = fixupURLAttr(src, id2, "src", isFormLocalized, req);
								
				if (cw instanceof ImageWidget)
					typeCombo = GRID_IMAGE;
				else
					typeCombo = GRID_IMAGE_BUTTON;
					
				editorOptions = "new Array()";
				renderOptions =  "\"" + src + "\"";
				editable = "false";	
			}
			else if (cw instanceof ButtonWidget)
			{
				String value =  cw.getAttributeAsString("value");
				
				typeCombo = GRID_BUTTON;
				editorOptions = "new Array()";
				renderOptions =  "\"" + value + "\"";
				editable = "false";	
			}
			else if (cw instanceof LinkWidget)
			{
				String target =  cw.getAttributeAsString("target");				
				String href = cw.getAttributeAsString("href");
				String img = cw.getAttributeAsString("src");
				String linktext = cw.getAttributeAsString("linktext");
								
				if (img == null ||  "".equals(img))
				{
					img = "";
				}
				else if (img.startsWith("<%") 
					|| img.startsWith("http") 
					|| img.equals("/")
					|| (img.startsWith("=") && !img.startsWith("=&")))
				{
				}
				else
					img = fixupURLAttr(img, id2, "src", isFormLocalized, req);
				
				// A link with no href points at "#".
				if (href == null)
					href = "#";
				else if (href.startsWith("<%") 
					|| href.startsWith("http") 
					|| href.equals("/")
					|| (href.startsWith("=") && !href.startsWith("=&")))
				{
				}
				else
					href = fixupURLAttr(href, id2, "href", isFormLocalized, req);

				if (linktext != null && isFormLocalized)
					linktext = getLocalizedString(linktext, req);
				
				if (linktext == null) linktext = "";
				
				typeCombo = GRID_LINK;
				editorOptions = "new Array()";
				// Target, href, image and text travel as one single-quoted string joined by '|'; a
				// missing target is printed as null.
				renderOptions =  "'" + target +"|" + href + "|" + img + "|" + linktext + "'";
				editable = "false";	
			}
			else if (cw instanceof DatePickerWidget)
			{
				editorOptions = "new Array()";
				typeCombo = GRID_DATE_PICKER;
				renderOptions =  "null";
				editable = "true";	
				
				alignmentCombo = GRID_DATE;
				hfontcolor = cw.getAttributeAsString("header_foreground");
				if (hfontcolor == null) hfontcolor = "" ;
					
				hbgcolor = cw.getAttributeAsString("header_background");
				if (hbgcolor == null) hbgcolor = "" ;	
			}
			else if (cw instanceof TextAreaWidget)
			{
				editorOptions = "new Array()";	
				typeCombo = GRID_TEXTAREA;
				renderOptions =  "null";
				editable = "false";	
			}
			else
			{
				// Every widget type not handled above is expected to be a text field.
				Debug.NXJAssert(cw instanceof TextWidget);
				
				String password = cw.getAttributeAsString("password");
				editorOptions = "new Array()";	
				typeCombo = "true".equalsIgnoreCase(password) ? GRID_PASSWORD : GRID_TEXTFIELD;
				renderOptions =  "null";			
				editable = "true";	
				
				alignment = cw.getAttributeAsString("display_justify");
			}
						
			//Get font family, size, style, ime mode, background color and foreground color
			StringBuffer style  = new StringBuffer(256);
			// Only bold weight and italic style are carried over; other font weights and styles
			// are dropped.
			String fontweight = cw.getStyleAsString("font-weight");
			if("bold".equalsIgnoreCase(fontweight))
			{
				style.append("font-weight").append(":").append("bold").append(";");
			}
			String fontstyle= cw.getStyleAsString("font-style");
			if("italic".equalsIgnoreCase(fontstyle))
			{
				style.append("font-style").append(":").append("italic").append(";");
			}
			String fontFamily= cw.getStyleAsString("font-family");			
			if(fontFamily != null)
			{
				style.append("font-family").append(":").append(fontFamily).append(";");
			}
			String fontsize = cw.getStyleAsString("font-size");
			if(null != fontsize)
			{
				style.append("font-size").append(":").append(fontsize).append(";");
			}		
			String imeMode = cw.getStyleAsString("ime-mode");
			if(! "auto".equalsIgnoreCase(imeMode))
			{
				style.append("ime-mode").append(":").append(imeMode).append(";");
			}
			String bgColor = cw.getStyleAsString("background-color");
			// A transparent background is left out.
			if(null!=bgColor && !"transparent".equals(bgColor))
			{
				style.append("background-color").append(":").append(bgColor).append(";");
			}
			String fontColor = cw.getStyleAsString("color");
			if(fontColor != null)
			{
				style.append("color").append(":").append(fontColor).append(";");
			}
			
			if (!(null ==  alignment || alignment.length() ==  0))
				style.append("text-align:").append(alignment.toLowerCase()).append(";");
			
			// The NXJGridColumn arguments are, in order: header, editor type, data type, width,
			// style, editor options, render options, CSS class, editable, visible, tooltip, id,
			// header foreground and header background.
			array.append("new NXJGridColumn(\n");
			array.append("\t\"").append(headertitle);
			array.append("\",\n\t\"").append(typeCombo);
			array.append("\",\n\t\"").append(alignmentCombo);
			array.append("\",\n\t\"").append(fieldwidth);
			array.append("\",\n\t\"").append(style);
			array.append("\",\n\t").append(editorOptions);
			array.append(",\n\t").append(renderOptions);
			array.append(",\n\t").append(cssclass);
			array.append(",\n\t").append(editable);
			array.append(",\n\t").append(visible);
			array.append(",\n\t").append(title);
			array.append(", \"").append(id2);
			array.append("\", \"").append(hfontcolor);
			array.append("\", \"").append(hbgcolor);
			array.append("\")");

			nn++;
		}
		
		if (nn == 0)   
			return "";
			
		array.append("];\n");
		
		StringBuffer calldata = new StringBuffer();
		calldata.append(comboArrays); // they must be defined *before* the grid constructor is called
		calldata.append("\n");
		
		calldata.append(array);
		
		// A missing edit colour is printed as the bare literal null.
		String editFGColor = rgw.getAttributeAsString("editcellforeground");
		if (editFGColor != null)
			editFGColor = "\"" + editFGColor + "\"";
		
		String editBGColor = rgw.getAttributeAsString("editcellbackground");
		if (editBGColor != null)
			editBGColor = "\"" + editBGColor + "\"";		
		
		String columnsMovable = rgw.getAttributeAsString("columns_movable");
		String columnsResizable = rgw.getAttributeAsString("columns_resizable");
		String columnsSortable = rgw.getAttributeAsString("columns_sortable");
		
		String wl = "__NXJ_CONTEXT_PATH__/unify";
	
		calldata.append(";\n");
		
		// The guard keeps an existing component registered under this id, so running the script
		// again does not build a second grid.
		calldata.append("if (!window.namesToComponents[\"").append(id).append("\"])\n    {\n");
		calldata.append("    window.namesToComponents[\"").append(id).append("\"] = new ").append("NXJGrid").append("(");
		calldata.append("\"").append(id).append("\", ");
		calldata.append(hogVar).append(", ");
		calldata.append(fieldheight).append(", ");
		calldata.append(editFGColor).append(", ");
		calldata.append(editBGColor).append(", ");
		calldata.append("\"").append(wl).append("\", ");
		calldata.append("\"").append(lbDays).append("\", ");
		calldata.append("\"").append(lbMonths).append("\", ");
		calldata.append("\"").append(wl).append("\", ");
		calldata.append("\"").append(wl).append("\",");
		// Only the exact string "false" turns moving, resizing or sorting off (0); any other
		// value, or none, gives 1.
		calldata.append("false".equals(columnsMovable) ? "0" : "1").append(",");
		calldata.append("false".equals(columnsResizable) ? "0" : "1").append(",");
		calldata.append("false".equals(columnsSortable) ? "0" : "1");
		calldata.append(");\n    }\n");
		
		jsInitialized = true;
		
		addAttribute("jsinit", calldata.toString());
		
		return calldata.toString();
	}
	
	protected int getCenturyCutOff()
	{
		String centuryCutOffString = "";
		
	    ContainerWidget foCont = null;
	    foCont = this.parentWidget;
	    // The nearest DataViewWidget ancestor is looked for. The cut-off is read only if one is
	    // found and formObj is set, from element 3 of the application date-time info.
	    while (null != foCont && !(foCont instanceof DataViewWidget) )
	    {
	    	foCont = foCont.parentWidget;
	    } 

		if ((null != foCont) && (foCont instanceof ContainerWidget))
		{
			foCont.getContainerModel();
			if (null != formObj)
			{
				String[] dateTimeInfo = (( FormModel )formObj.getContainerModel()).getApplicationDateTimeInfo();
				if (dateTimeInfo != null)
				{
					centuryCutOffString =  dateTimeInfo[3];
				}
			}
		}
		
		return Integer.parseInt(centuryCutOffString);
	}   
	
	protected long getCreatedTime(String time)
	{
		// Returns -1 for a null, empty or non-numeric time; otherwise the parsed value.
		long createdTime = -1L;
		if (time!=null && time.length() != 0)
		{
			try
			{
				createdTime = Long.parseLong(time);
			}
			catch (NumberFormatException e)
			{
					//nothing really as this corresponds to the fact that createtime attribute wasn't there
			}
		}
		
		return createdTime;
	}
	
	protected String getViewImageBaseUrl(HttpServletRequest request)
	{
		// Without an AccellManager for the request, the base URL is the empty string.
		String baseUrl = "";
		AccellManager am = AccellManager.findManager(request);
		if(am != null)
		{
			baseUrl = am.getClientJSCommonURL(request) +"/unify/images/";	
		} 
		return baseUrl;
	}
    
    //returns true if the passed in <code>date</code> is a null date
    protected boolean isNull(String date, HttpServletRequest req)
    {
    	// A date counts as null when it is empty or consists only of the runtime's null character
    	// repeated; the default is a space, so "   " is null.
    	if((null == date)||(date.length() == 0))
    		return true;
    	char[] nc = com.torrovo.nxj.awebServlet.Runtime.getNullCharInfo(req);
    	if (nc == null)
    		nc = new char[] {' '};
    	StringBuffer nullBuff = new StringBuffer(date.length());
    	for(int i=0;i<date.length();i++)
    		nullBuff.append(nc[0]);
    	return  nullBuff.toString().equals(date);
    }
	
}

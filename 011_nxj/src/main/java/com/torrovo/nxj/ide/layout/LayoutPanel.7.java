package com.torrovo.nxj.ide.layout;

import com.torrovo.nxj.compiler.layoutInfo.XAttribute;
import com.torrovo.nxj.ide.AcceleratorHandler;
import com.torrovo.nxj.ide.Browser;
import com.torrovo.nxj.ide.IDEPreferences;
import com.torrovo.nxj.ide.InternalFrame;
import com.torrovo.nxj.ide.Project;
import com.torrovo.nxj.ide.UDebug;
import com.torrovo.nxj.ide.editor.OutlineTree;
import java.awt.Component;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.event.FocusListener;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ChangeListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;
import javax.swing.text.html.StyleSheet;

/**
 * Layout editor panel; the static thePanel names the panel whose attributes are being read, so
 * helpers that load another layout must save and restore it.
 */
public class LayoutPanel extends JPanel 
					 implements ChangeListener, 
					 			ClipboardOwner, AcceleratorHandler, FocusListener {

/***
 * The primary editor UI component for layout
 *
 */

	public ContentPane contentPane;
	public JComponent topLevelComponent;
	public int type;
	public String path;
	HTMLParser parser;
	FormInfo formInfo;
	boolean isForm;
	InternalFrame frame;
	boolean hasText;
	private HashMap componentAttributes = new HashMap();
	private HashMap namesToComponents = new HashMap();
	private StyleSheet[] styleSheets;
	private String [] styleNames;
	private BloomFilter dependsOn = new BloomFilter();

	public static LayoutPanel thePanel;	
	
	static final Comparator POSITION_COMPARATOR = new PositionComparator();

	public static final char NAME_DELIMITER_CHAR = ":".charAt(0);
	public static final char BASE_CLASS_DELIMITER_CHAR = ";".charAt(0);	
	
	/* JSP definitions */
	public static String getJSPForNewSubclass(int baseType, String baseClassPath){
		/* must return valid JSP for class def'n */

		int formWidth = 100;
		int formHeight = 100;

		// getFromCache can change thePanel; it is saved here and put back in the finally block
		// even when loading fails.
		LayoutPanel save = LayoutPanel.thePanel;
		BloomFilter bf = new BloomFilter();
		
		// Types 0 and 47 get no inset, and so does their outer size; every other base type is
		// placed 25px in from each edge and its outer size grows by 50, e.g. a 200x120 component
		// gives a 250x170 form.
		int inset = (baseType == 0  || baseType == 47) ? 0 : 25;

		try {
			LayoutPanel jspPanel = LayoutPanel.getFromCache(baseClassPath);
			NXJAttributeSet attr = jspPanel.getAttributes(jspPanel.topLevelComponent);

			// The filter records the base layout's path with backslashes turned to forward
			// slashes, plus everything the base already depends on, so the new subclass carries
			// the full chain.
			bf.set(jspPanel.path.replace('\\', '/'));
			bf.or(jspPanel.dependsOn);

			String width = null;
			String height = null;

			// Form types store their size as form width and height; other types use fieldwidth and
			// fieldheight.
			if(jspPanel.type == 0  || jspPanel.type == 47){
				width = (String) attr.getAttribute(XAttribute.FORM_WIDTH);
				height = (String) attr.getAttribute(XAttribute.FORM_HEIGHT);
			}else{
				width = (String) attr.getAttribute("fieldwidth");
				height = (String) attr.getAttribute("fieldheight");
			}
			// A missing or non-numeric size leaves both defaults at 100; if only the height fails,
			// the parsed width is kept.
			try {
				formWidth = Integer.parseInt(width);
				formHeight = Integer.parseInt(height);
			} catch (Exception ignore) {
				UDebug.log(ignore);
			}

		} catch (IOException ignore) {
			//we don't care if we fail this stage, we have enough to continue with
		} finally {
			LayoutPanel.thePanel = save; //let's not trash them
		}
		
		StringBuilder sb = new StringBuilder();
		
		int outerWidth = formWidth;
		int outerHeight = formHeight;
		if (baseType != 0 && baseType != 47) {
			outerWidth += 50;
			outerHeight += 50;
		}

		sb.append("<html>\n");
		
		sb.append("<body class=\"FORM\" >\n");
		sb.append("\n");
		sb.append("    <form\n");
		sb.append("        class=\"FORM\"\n");
		sb.append("        name=\"NXJForm\"\n");
		sb.append("        form_width=\"");
		sb.append(outerWidth);
		sb.append("\"\n");
		sb.append("        form_height=\"");
		sb.append(outerHeight);
		sb.append("\"\n");
		sb.append("        object_type=\"");
		// baseType indexes both Project.typeNames and Palette.allFoundationClassNames, so it has
		// to be in range for both arrays.
		sb.append(Project.typeNames[baseType]);
		sb.append("\"\n");
		sb.append("        is_subclass=\"true\"\n");
		sb.append(">\n");
		sb.append("\n");
		sb.append("    <div style=\"position: absolute; top: ");
		sb.append(inset);
		sb.append("px; left:");
		sb.append(inset);
		sb.append("px; width:");
		sb.append(formWidth);
		sb.append("px; height:");
		sb.append(formHeight);
		sb.append("px\">\n");
		sb.append("        <div kind=\"");
		sb.append("instance");
		sb.append("\"\n");
		sb.append("            base_class=\"");
		sb.append(baseClassPath);
		sb.append("\"\n");
		sb.append("            bloom_filter=\"");
		sb.append(bf.toHexString());
		sb.append("\"\n");
		sb.append("            foundation_type=\"");
		sb.append(Palette.allFoundationClassNames[baseType]);
		sb.append("\"\n");
		sb.append("            id=\".top.\">\n");
		sb.append("        </div>\n");
		sb.append("    </div>\n");		
		sb.append("    </form>\n");
		sb.append("</body>\n");
		sb.append("\n");
		sb.append("</html>\n");
		
		return(sb.toString());
		
	}
	
	/* Misc internal methods */
	Set getLowerCaseDisplayNames(JComponent r, JComponent c){
		//recursively descend the tree of components below c, skipping r and
		//not descending into outline components. Return a set of the
		//lower-case display names found

		HashSet result = new HashSet();
		Component[] kids = c.getComponents();

		for(int i = 0; i < kids.length; i++){ //iterate over kids, adding them and their descendents
			// r is left out along with its whole subtree; null and non-JComponent children are
			// skipped too.
			if ((kids[i] != null) && (kids[i] instanceof JComponent) && kids[i] != r) { 
				JComponent kid = (JComponent) kids[i];

				// If the component has attributes, add its display name
				if(hasAttributes(kid)){
					// Attributes are read through thePanel, not this, so the result depends on
					// which panel is current.
					NXJAttributeSet kidAttr = thePanel.getAttributes(kid);
					String name = (String) kidAttr.getAttribute(XAttribute.DISPLAY_NAME);
					if(name != null) result.add(name.toLowerCase());
				}

				/* Recurse down */
				if(!isOutlineComponent(kid))
					result.addAll(getLowerCaseDisplayNames(r, kid));
			}
		}

		return(result);
	}
	public JComponent getNamedComponent(String name) {
		return((JComponent) namesToComponents.get(name));
	}
	
	/* Get script methods*/
	public static String getScriptForInheritedFields(String baseClass) {
		/* load the layout for this baseClass and generate it's script.*/

		//loading the layout changes the current panel; remember it and
		//restore it after this operation completes.
		LayoutPanel save = LayoutPanel.thePanel;
		
		StringBuilder sb = new StringBuilder();
		
		try {
			// Each top-level child of the base layout is walked at depth 1; an IOException just
			// gives an empty script.
			LayoutPanel panel = LayoutPanel.getFromCache(baseClass);
			Component[] components = panel.topLevelComponent.getComponents();
			for (int i = 0; i < components.length; ++i) {
	            if (components[i] instanceof JComponent) {
	            	
	            	JComponent jc = (JComponent) components[i];

	            	panel.getScriptForInheritedFields(jc, baseClass, sb, 1);
	            	
	            }	            
            }
		} catch (IOException ioe) {
		} finally {
			LayoutPanel.thePanel = save; //let's not trash them
		}
		
		return(sb.toString());
	}
	public void getScriptForInheritedFields(JComponent jc, String baseClass,
												StringBuilder sb, int depth) {
		
		
		//fields must end in ';'
		if (isOutlineComponent(jc)) {
			
			// The indent is depth times the shift width, so with a shift width of 4, depth 2
			// indents by 8 spaces.
			int indent = depth * IDEPreferences.shiftWidth;

			NXJAttributeSet a = getAttributes(jc);
			String name = (String) a.getAttribute(XAttribute.DISPLAY_NAME);
			
			for (int j = 0; j < indent; ++j)
				sb.append(' ');
	
			sb.append(getScriptPrefix(jc));
			sb.append(" ");
			sb.append(getShortBaseClass(baseClass));
			sb.append('.');
			sb.append(name);
			
			// Variables end with ';' on the same line; containers open a brace block, and each
			// child inside it starts with a blank line.
			if (isOutlineVariable(jc)) {
				sb.append(';');
			}
			else {
				sb.append('\n');
				for (int j = 0; j < indent; ++j)
					sb.append(' ');
				sb.append("{\n\n");
				
				Component[] components = jc.getComponents();
				for (int j = 0; j < components.length; ++j)
					if (components[j] instanceof JComponent) {
						sb.append('\n');
						getScriptForInheritedFields(
														(JComponent)components[j], 
														baseClass, sb, depth + 1);
					}
				
				for (int j = 0; j < indent; ++j)
					sb.append(' ');
				sb.append("}\n\n");
			}			            
		}
		else {
			Component[] components = jc.getComponents();
			for (int j = 0; j < components.length; ++j)
				if (components[j] instanceof JComponent) {
					getScriptForInheritedFields((JComponent)components[j], baseClass, sb, depth);
				}
		}
		
								
	}
	String getScriptFromOutline(JComponent component) {
		if (OutlineTree.theTree == null) return("");
		return(OutlineTree.theTree.getScriptForField(component));
	}
	public String getScriptPrefix(JComponent c) {
		// The DIV kinds are checked before the instanceof tests, so a DIV with a known kind gets
		// its kind prefix even when its class would match a later test.
		if(c == contentPane) 
			return("FORM ");
		
		NXJAttributeSet attr = getAttributes(c);
		Object htmlName = attr.getAttribute(StyleConstants.NameAttribute);

		if (HTMLParser.FIELDSET_TAG.equals(htmlName))
			return("BOX ");
		else if (HTMLParser.IFRAME_TAG.equals(htmlName))			
			return("NXJ IFRAME ");
		else if(htmlName == HTML.Tag.DIV){
	
			String kind = (String) attr.getAttribute(XAttribute.KIND);

			if("data_region".equals(kind)) 
				return("DATA VIEW ");
			else if ("notebook".equals(kind)) 
				return("TAB SET ");
			else if ("notebook_page".equals(kind)) 
				return("TAB ");
			else if ("repeating_area".equals(kind)) 
				return("REPEATING AREA ");
			else if ("javascript".equals(kind)) 
				return("NXJ JAVASCRIPT ");
			else if ("javascript_field".equals(kind)) 
				return("FIELD ");
			else if ("menu".equals(kind)) 
				return("NXJ MENU ");
			else if ("tree".equals(kind)) 
				return("NXJ TREE ");
			else if ("rich_text".equals(kind))
				return("FIELD ");
			else if ("dialog_field".equals(kind))
				return("FIELD ");
		}
		
		if ((c instanceof TablePanel)) 
			return("TABLE ");
		
		if ((c instanceof TableCellPanel)) 
			return("CELL ");
		
		if (PropertyTable.isField(c)) 
			return("FIELD ");
		
		if (c instanceof Label) 
			return("NXJ LABEL ");
		
		if (c instanceof HTMLLink) 
			return("NXJ LINK ");
		
		if (c instanceof JButton) 
			return("NXJ BUTTON ");
		
		if (c instanceof HorizontalRule)
		    return("NXJ LINE ");

		if (c instanceof UnstyledTextPane)
			return("NXJ STYLED TEXT BOX ");
		
		if (c instanceof FileField)
			return("NXJ FILE CHOOSER ");
		if (c instanceof ImageObject) 
			return (htmlName == HTML.Tag.IMG) ? "NXJ IMAGE " : "NXJ IMAGE BUTTON ";
		
		// A SizeableTextField is only dynamic text when IS_DYNAMIC is the exact string "true".
		if ((c instanceof SizeableTextField) &&
				"true".equals(attr.getAttribute(XAttribute.IS_DYNAMIC)))
			return("NXJ DYNAMIC TEXT ");

		if (c instanceof NavigationBar) 
			return("NXJ NAVIGATION BAR ");

		// An unrecognised component gets an empty prefix.
		return("");
	}
	public static String getShortBaseClass(String baseClass) {
		if (baseClass == null)
			return("");
		
		// Strips the extension at the last dot, cuts off the source prefix and its separator, then
		// turns both kinds of path separator into dots. The base class has to begin with that
		// prefix followed by one separator character, otherwise substring throws.
		int lastDotIndex = baseClass.lastIndexOf('.');
		String ret = ((lastDotIndex == -1) ? baseClass :
							baseClass.substring(0, lastDotIndex));
		ret = ret.substring(Browser.getSourcePrefix(0).length() + 1);
		ret = ret.replace('\\', '.');
		ret = ret.replace('/', '.');
		
		return(ret);
	}
	
	void getSortedFields(ArrayList fields, JComponent parent) {
		Component[] components = parent.getComponents();
		getAttributes(parent);
		
		// Sibling order comes from POSITION_COMPARATOR, so fields are listed in layout position
		// order and not in insertion order.
		Arrays.sort(components, POSITION_COMPARATOR);

		for(int i = 0; i < components.length; i++) { //iterate over kids, adding them and their descendents
			JComponent c = (JComponent)components[i];
			// A Grabber stands in for the component it wraps; a null wrapped component is skipped.
			if (c instanceof Grabber)
				c = ((Grabber)c).getComponent();
			
		    if (c != null) {    		
				if (PropertyTable.isField(c) ) {
						fields.add(c);
				}
				else if (c instanceof RepeatingAreaPanel) {
	
						fields.add(c);
						((RepeatingAreaPanel) c).getSortedFields(fields, POSITION_COMPARATOR);
				}
				else if (c instanceof TablePanel) {
	
						fields.add(c);
						((TablePanel) c).getSortedFields(fields, POSITION_COMPARATOR);
				}
				else if (c instanceof TableCellPanel) {
	
						fields.add(c);
						((TableCellPanel) c).getSortedFields(fields, POSITION_COMPARATOR);
				}
				else if ((c instanceof NotebookPage) || 
						      (c instanceof BasePanel)) {
					
					// Internal JavaScript objects and JavaScript components are neither listed nor
					// descended into, except repeating area grids, which are still walked.
					if(!(((c instanceof InternalJavaScriptObject) && !(c instanceof RepeatingAreaGrid)) ||
							(c instanceof JavaScriptComponent)) ){ //that basically means repeating grids are internal objects
				
						if((c instanceof BorderedBasePanel)){
							Object htmlName = getAttributes(c).getAttribute(StyleConstants.NameAttribute);
							if(HTMLParser.IFRAME_TAG.equals(htmlName)) continue;
						}
					        // The top-level component is never listed itself, but its children
					        // are.
					        if (c != topLevelComponent) {
					        	fields.add(c);
					        }
						getSortedFields(fields, c);
					}	            	
				
				}
				else if (c instanceof Notebook) {
					fields.add(c);
					//  descend into the notebook's pages
					Component[] kids = c.getComponents();
					for (int j = 0; j < kids.length; j++) {
						getSortedFields(fields, (JComponent)kids[j]);
					}
				}
				
			}	    
		}
	}
	void getSortedFieldsByWeight(ArrayList fields, JComponent parent, Comparator sortByWeight) {
	    Component[] components = parent.getComponents();

		/* "weed out" nonfield components before sorting */

		ArrayList filteredComponents = new ArrayList();
		// Only field-like and container components are kept, so sorting by weight ranks just the
		// entries that can reach the list.
		for(int j = 0; j < components.length; j++){ 

			if(components[j] instanceof Grabber)
				components[j] = ((Grabber)components[j]).getComponent();

			if ((components[j] != null) && (components[j] instanceof JComponent)) { 
								
				JComponent kid = (JComponent) components[j];
				
				if(PropertyTable.isField(kid) ||
						kid instanceof RepeatingAreaPanel ||
						kid instanceof TablePanel ||
						kid instanceof NotebookPage ||
						kid instanceof BasePanel ||
						kid instanceof Notebook) {
					filteredComponents.add(kid);
				}
			}
		}

		Component components2sort[] = (Component[])filteredComponents.toArray(new Component[filteredComponents.size()]);

	    Arrays.sort(components2sort, sortByWeight);

	    for(int i = 0; i < components2sort.length; i++) { //iterate over kids, adding them and their descendents
			JComponent c = (JComponent)components2sort[i];
		    if (c != null) {    		
				if (PropertyTable.isField(c) ) {
					fields.add(c);
				}
				else if (c instanceof RepeatingAreaPanel) {

						fields.add(c);
						((RepeatingAreaPanel) c).getSortedFields(fields, sortByWeight);
				}
				else if (c instanceof TablePanel) {

						fields.add(c);
						((TablePanel) c).getSortedFieldsByWeight(fields, sortByWeight);
				}
				else if ((c instanceof NotebookPage) || 
						      (c instanceof BasePanel)) {
					
					if(!(((c instanceof InternalJavaScriptObject) && !(c instanceof RepeatingAreaGrid)) ||
							(c instanceof JavaScriptComponent)) ){ //that basically means repeating grids are internal objects
				
						// Unlike getSortedFields, this calls equals on the tag name directly, so
						// every BasePanel or NotebookPage here needs a NameAttribute.
						if(!thePanel.getAttributes(c).getAttribute(StyleConstants.NameAttribute).equals(HTMLParser.IFRAME_TAG)){
					        if (c != topLevelComponent) {
					        	fields.add(c);
					        }
						getSortedFieldsByWeight(fields, c, sortByWeight);
					    }
				    }	            	
				
				} else if (c instanceof Notebook) {
					fields.add(c);
				    //  descend into the notebook's pages
					
				    Component[] kids = c.getComponents();
					for(int j = 0; j < kids.length; j++) {
						getSortedFieldsByWeight(fields, (JComponent)kids[j], sortByWeight);
					}
				}
		    }
		}
	}

	/* StyleSheet support */
	JComponent  getSurroundingInstance(JComponent c) {
		// Walks up to the nearest ancestor with a non-empty BASE_CLASS, stopping at the
		// LayoutPanel; returns null if none is found.
		while (c != null && ! (c instanceof LayoutPanel)) {
			NXJAttributeSet ca = (NXJAttributeSet)componentAttributes.get(c);
			if (ca != null) {
				String baseClass = (String)ca.getAttribute(XAttribute.BASE_CLASS);
				if (ca.isDefined(XAttribute.BASE_CLASS) && (baseClass != null) && (baseClass.length() != 0)) {
					return(c);
				}
			}				
			c = (JComponent)c.getParent();
		}
		return(null);
	}	
	AttributeSet getStyleAttributes(String key, JComponent component) {
		SimpleAttributeSet attr = new SimpleAttributeSet();
		boolean found = false;
		JComponent inheritedFrom = null;

		if (isInstance(component)) {
			inheritedFrom = component;
		}
		else if (isInheritedSubcomponent(component)) {
			inheritedFrom = getSurroundingInstance(component);
		}
		
		// Inherited components look up styles in the base layout's sheets first; if the base
		// cannot be loaded, this layout is cleared and reloaded.
		if (inheritedFrom != null) {
			LayoutPanel save = LayoutPanel.thePanel;
			LayoutPanel jspPanel = null;
			NXJAttributeSet attrs = getAttributes(inheritedFrom);
			try {
				jspPanel = LayoutPanel.getFromCache((String)attrs.getAttribute(XAttribute.BASE_CLASS));

				for (int i = 0; (i < jspPanel.styleSheets.length) && (! found); ++i)
					found = getStyleAttributesFromSheet(key, component, attr, jspPanel.styleSheets[i]);
			} catch (IOException ignore) {
				try {
					//the base class could not be loaded: reload this layout
					hasText = false;
					formInfo.clearFields();
					reload();
				} catch (Exception ignore2) {
					UDebug.log(ignore2);
				}
					
			} finally {
				LayoutPanel.thePanel = save; //let's not trash them
			}
		}
		
		// If the base sheets give no match, this layout's own sheets are tried.
		if (! found) {
			//first, try to find matching rule in the own sheets
			
			if (styleSheets != null) {
				for (int i = 0; (i < styleSheets.length) && (! found); ++i)
					found = getStyleAttributesFromSheet(key, component, attr, styleSheets[i]);
			}
		}
		
		// The last fallback is a plain tag-name rule, with a form treated as body. Matches from
		// every sheet are merged, so a later sheet overwrites values set by an earlier one.
		if (! found) {
			Object attname = getAttributes(component).getAttribute(StyleConstants.NameAttribute);
			String htmlname;
			
			htmlname = (attname == null) ? "" : attname.toString();
			
			if (htmlname.equals("form")) {
				htmlname = "body";
			}
			
			for (int i = 0; i < styleSheets.length; ++i) {
				AttributeSet a = styleSheets[i].getStyle(htmlname);
				if (a == null)
					a = styleSheets[i].getStyle(htmlname.toUpperCase());
				if (a != null) {
					found = true;
					for (Enumeration e = a.getAttributeNames(); e.hasMoreElements(); ) {
						Object name = e.nextElement();
						Object value = a.getAttribute(name);
						
						// Empty values and the "name" attribute are not copied, so a matching rule
						// cannot rename the component.
						if (! value.equals("") && ! name.toString().equals("name")) {
							attr.addAttribute(name, value);
						}
					}
				}
			}
		}		
		
		return(found ? attr : null);
	}
	boolean getStyleAttributesFromSheet(String key, 
	    		JComponent component, SimpleAttributeSet attr, StyleSheet styleSheet) {
		boolean found = false;
		
		// A ".key" class rule wins; otherwise the nearest ancestor up to contentPane with a
		// "tag.key" rule is used, and Grabbers are skipped.
		AttributeSet styleEntry = styleSheet.getStyle("." + key.toLowerCase());
		
		if (styleEntry == null) {
			for (JComponent c = component; c != null && c != contentPane; c = (JComponent)c.getParent()) {
				NXJAttributeSet attrs = getAttributes(c);
				if ((attrs != null) && ! (c instanceof Grabber)) {						
					Object blockName = attrs.getAttribute(StyleConstants.NameAttribute);

					styleEntry = styleSheet.getStyle(blockName + "." + key);
					if (styleEntry != null) {
						break;
					}
				}
			}
		}
		
		if (styleEntry != null) {
			found = true;
			for (Enumeration e = styleEntry.getAttributeNames(); e.hasMoreElements(); ) {
				Object name = e.nextElement();
				Object value = styleEntry.getAttribute(name);
				
				if (! value.equals("") && !name.toString().equals("name")) {
					attr.addAttribute(name, value);
				}
			}
		}
		return(found);
	}
	String [] getStyleNames() {
		return(styleNames);
	}	
	StyleSheet [] getStyleSheets() {
		return(styleSheets);
	}
	public String getText() {
		LayoutPanel save = LayoutPanel.thePanel;
		// The parser reads attributes through thePanel, so this panel is made current while the
		// text is generated.
		LayoutPanel.thePanel = this; //temporarily make this the current panel
		BloomFilter bf = dependsOn;

		/* assign bloom filter and generate JSP */
		getAttributes(topLevelComponent).addAttribute(XAttribute.BLOOM_FILTER, bf.toHexString());
		String result = parser.getText(true);
		
		LayoutPanel.thePanel = save; //let's not trash them
		
		return(result);

	}
	String getTopLevelDisplayName() {
		return((type == 0  || type == 47) ? "<form>" : "<component>");
	}
	private String getWallpaper(JComponent currentcomponent) {
		String result = null;
		JComponent current = (JComponent) currentcomponent;
		
		// Climbs through viewport and scroll pane pairs until it reaches contentPane or a table
		// cell. A repeating area grid is first stepped past to its parent. Returns null if the
		// chain ends early, and an empty wallpaper gives the default one.
		for(;;) {
			if (current instanceof RepeatingAreaGrid)
				current = (JComponent) current.getParent();
			JComponent viewport = (JComponent) current.getParent();
			if (viewport == null)
				return(null);
			JComponent scrollPane = (JComponent) viewport.getParent();
			if (scrollPane == null)
				return(null);
			if (scrollPane == contentPane || scrollPane instanceof TableCellPanel) {
				NXJAttributeSet attrs = getAttributes(scrollPane);
				result = (String)attrs.getAttribute(XAttribute.WALLPAPER);
				break;
			}
			
			current = scrollPane;
		}
		if (result == null || result.length() == 0) {
			result = getDefaultWallpaperName();
		}
		return(result);		
	}
	static void indentWriter(Writer w, int depth) throws IOException {
		for (int i = 0; i < depth; ++i) w.write("    ");
	}

	public void insertComponentInOutline(JComponent newComponent) {
		if (frame == null) return;
		if (!isForm) return;
		// Grabbers and table cells never get outline entries; nothing is added when there is no
		// frame or the panel is not a form.
		if ((newComponent instanceof Grabber) || 
				(newComponent instanceof TableCellPanel)) {
			return;
		}
		
		NXJAttributeSet attr = thePanel.getAttributes(newComponent);
		
		Object htmlType = attr.getAttribute(StyleConstants.NameAttribute);
		Object atype = HTMLParser.getAttributeForKey(htmlType);
		String type = (String) attr.getAttribute(atype);
		String displayBaseClass = 
							(String) attr.getAttribute(XAttribute.DISPLAY_BASE_CLASS);
		
		if (type == null || type.indexOf("UnifyRepeatingArea") != -1) return;
		
		// The type keeps the text after the last ':' and before the last '.', with ';' turned into
		// '.'; it must contain a '.' after any ':' or substring throws.
		type = type.substring(type.lastIndexOf(NAME_DELIMITER_CHAR) + 1,
							type.lastIndexOf('.')).replace(BASE_CLASS_DELIMITER_CHAR,'.');
		
		String JSPScript = (String) attr.getAttribute(XAttribute.SCRIPT);
		if (JSPScript != null && JSPScript.length() != 0)
			JSPScript += "\n";

		OutlineTree tree = OutlineTree.theTree;
		tree.insertField(newComponent, JSPScript, type, displayBaseClass);
		// The script is removed once it is handed to the outline, so a second insert passes null.
		attr.removeAttribute(XAttribute.SCRIPT);
	}
	boolean isBorderStyleRendered(JComponent component) {
		NXJAttributeSet attributes = getAttributes(component);
		
		String styleName = "border-style";
		String style = (String)attributes.getAttribute(styleName);
		
		// The border counts as rendered only when the style is defined or inherited and is dashed
		// or dotted, ignoring case.
		if (attributes.isDefinedOrInherited(styleName)) {
			return(style.equalsIgnoreCase("dashed") ||
					  style.equalsIgnoreCase("dotted"));
		}
		
		return(false);
	}
}

package com.torrovo.nxj.controlcenter.servlet;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Each Widget knows how to emit itself as HTML code. emitHtml() emits the 
 * HTML tag with its class, attributes and styles (in that order), then 
 * calls emitBody() to create the body of an HTML element,
 * then emits the close tag, if present.
 */
public class Widget implements Serializable {
	static final long serialVersionUID = -3915119528615652059L;
	private String tag = null;
	private ArrayList attributes = null;
	private ArrayList styles = null;
	private ArrayList classes = null;
	private boolean replaceClassOnMerge = true;

	private boolean emitEndTag = true;
	private int newlineMask = 0;
	public static final int bTagMask = 1;
	public static final int eTagMask = 2;
	public static final int bodyMask = 4;
	public static final int allMask = 0xff;
	public static final int tagMask = bTagMask | eTagMask;
	
	/** A shared zero length byte array marking an attribute without a value. MUST NOT be modified */
	public static final byte[] NO_VALUE = new byte[0];
		
	/** A Widget that emits a single &nbsp; string each time called. */
	public static final Widget nbspWidget =  new StaticTextWidget("&nbsp;");
	
	/** A Widget that emits a single break &lt;br&gt; each time called. */
	public static final Widget brWidget = 
	        new Widget().setTag("br").suppressEndTag();
	
	/** 
	 * The URL prefix for JavaScript links.
	 * <br/>Usage: <br/>setTag("A").addAttribute("href", Widget.JAVASCRIPT_URL_PREFIX+"some JavaScript code")
	 */
	public static final String JAVASCRIPT_URL_PREFIX = "javascript:";
	
	/** 
	 * Initializes a Widget anew from an existing Widget.
	 * 
	 * @param  w  The Widget to copy
	 */
	protected void init(Widget w) {
		tag = w.tag;
		emitEndTag = w.emitEndTag;
		newlineMask = w.newlineMask;
		attributes = w.attributes == null? null: (ArrayList)w.attributes.clone();
		styles = w.styles == null? null: (ArrayList)w.styles.clone();
		classes = w.classes == null? null: (ArrayList)w.classes.clone();
		return;
	}
	
	/** 
	 * Override this function to produce the body of the HTML Widget, assuming 
	 * a tag and any attributes have been emitted by emitTag().
	 * 
	 * @param  request   The HTTPServletRequest
	 * @param  response  The HTTPServletResponse
	 * @throws IOException 
	 */
	protected void emitBody(HttpServletRequest request, HttpServletResponse response) throws IOException {
		return;
	}
	
	private void emitBody(HttpServletResponse response) throws IOException {
	    return;
	}
	
	/**
	 * Emit the opening Widget tag and the explicitly set attributes. 
	 * If this Widget does not have an HTML tag (e.g. plain text), does nothing. 
	 * Normally used internally by the class and its subclasses.
	 * 
	 * @param  request   The HTTPServletRequest
	 * @param  response  The HTTPServletResponse
	 * @throws IOException in case of IOError emitting a Widget
	 */
	protected final void emitTag(HttpServletRequest request, HttpServletResponse response) throws IOException {
		// A null tag means plain text: nothing is written here, and emitEndTag also writes
		// nothing, so only the body appears.
		if (tag != null) {
			PrintWriter writer = response.getWriter();
			String s;
			int n; 
			Object value;
			writer.print("<" + tag);
			// The class list is written before the attributes and styles, which is why
			// addAttribute refuses "class" and "style": a second class or style attribute on the
			// same tag would otherwise be possible.
			if (classes != null) {
				writer.print(" class=\"");
				n = classes.size();
				for (int i = 0; i < n; ++i) {
					s = classes.get(i).toString();
					if (i > 0) {
						writer.print(" ");
					}
					writer.print(s);
				}
				writer.print("\"");
			}
			if (attributes != null) {
				n = attributes.size();
				// Attributes are stored flat as name, value pairs, so a list of n entries holds
				// n/2 attributes; e.g. [href, x, nohref, NO_VALUE] renders as ` href="x" nohref`.
				for (int i = 0; i < n; i += 2) {
					value = attributes.get(i + 1);
					// A null value marks a suppressed attribute; its name stays in the list so
					// that re-adding it keeps its original position.
					if (value == null)
						continue;
					s = attributes.get(i).toString();
					writer.print(" " + s);
					// The identity test against NO_VALUE is what renders a bare name; any other
					// zero length byte array would be printed as an array object.
					if (value != NO_VALUE) {
						writer.print("=\"");
						if (value instanceof ValueEmitter) {
							((ValueEmitter)value).emitValue(request, response, s);
						} else {
							writer.print(value);
						}
						writer.print("\"");
					}
				}
			}
			if (styles != null) {
				// The style attribute is still written when every style is suppressed, giving
				// style="".
				writer.print(" style=\"");
				n = styles.size();
				for (int i = 0; i < n; i += 2) {
					value = styles.get(i + 1);
					if (value == null)
						continue;
					s = styles.get(i).toString();
					// Each pair renders as "name: value; ", e.g. width and 1% give "width: 1%; ".
					writer.print(s + ": " + value + "; ");
				}
				writer.print("\"");
			}
			writer.print(">");
			// The newline mask bits only add line breaks for readable output; bit 1 follows the
			// open tag, bit 2 the close tag, bit 4 the body.
			if ((newlineMask & bTagMask) != 0)  writer.println();
		}
		return;
	}
	
	/**
	 * Emit HTML for the close tag. If this Widget does not have an HTML tag 
	 * (e.g. plain text), or the end tag is suppressed, does nothing. Normally 
	 * used internally by the class and its subclasses.
	 * 
	 * @param  request   The HTTPServletRequest
	 * @param  response  The HTTPServletResponse
	 * @throws IOException in case of IOERror emitting a Widget
	 */
	protected final void emitEndTag(HttpServletRequest request, HttpServletResponse response) throws IOException {
		if (tag == null || !emitEndTag) return;
		response.getWriter().print("</" + tag + ">");
		if ((newlineMask & eTagMask) != 0) response.getWriter().println();;
		return;
	}
	
	/**
	 * Emit a full HTML representation of the Widget to the HttpSevletResponse 
	 * writer. This method can be overridden in derived Widget classes. 
	 * When emiting plain text, just override emitBody() to write the 
	 * text to the Response.
	 * 
	 * @param  request   The HTTPServletRequest
	 * @param  response  The HTTPServletResponse
	 * @throws IOException in case of IOERror emitting a Widget
	 */
	public void emitHtml(HttpServletRequest request, HttpServletResponse response) throws IOException {
		// The order is fixed: open tag, body, optional newline, close tag. Subclasses override
		// emitBody so the tag wrapping stays the same.
		emitTag(request, response);
		emitBody(request, response);
		if ((newlineMask & bodyMask) != 0) response.getWriter().println();;
		emitEndTag(request, response);
		return;
	}
	
	private void emitHtml(HttpServletResponse response) throws IOException {
	    return;
    }
	
	/**
	 * Add an HTML attribute with no value, e.g. adds an attribute " nohref" so 
	 * that the HTML would render as &lt;TAG nohref&gt;. Attributes are 
	 * rendered in the order added. If the attribute name already exists, replace
	 * its value.
	 * @param  s	The attribute name
	 */
	public final Widget addAttribute(String s) {		
		return addAttribute(s, NO_VALUE);
	}
	
	/**
	 * Add an HTML attribute. Attributes are rendered in the order added. 
	 * If the attribute name already exists, replace its value.
	 * <p/>
	 * <b>Note: The Widget name attribute should never be explictly added when 
	 * creating forms; this is managed by HtmlFormWidget.</b>
	 * @param  s	The attribute name
	 * @param  v	The value. If a ValueEmitter, calls emitValue just before 
	 * 					rendering the value
	 */
	public Widget addAttribute(String s, Object v) {
		// The value test uses equals, so it only fires for a value equal to the String "name".
		if ("name".equals(s) && "name".equals(v)) {
			throw new IllegalArgumentException("Widget.addAttribute: The attribute 'name' can not have a value of 'name'");
		}
		if ("style".equals(s)) {
			throw new IllegalArgumentException("Widget.addAttribute: Use Widget.addStyle() instead of Widget.addAttribute(\"style\", value)");
		}
		if ("class".equals(s)) {
			throw new IllegalArgumentException("Widget.addAttribute: Use Widget.addClass() or Widget.setClass() instead of Widget.addAttribute(\"class\", value)");
		}
		int n;
		ArrayList al = attributes;
		if (al == null) {
			attributes = al = new ArrayList();
		} else {
			n = al.size();
			// A repeated name replaces the value in place, so the first position of a name decides
			// its render order.
			for (int i = 0; i < n; i += 2) {
				if (s.equals(al.get(i))) {
					al.set(i + 1, v);
					return this;
				}
			}
		}
		// Name and value are always appended together; every lookup steps by two and relies on
		// this pairing.
		al.add(s);
		al.add(v);
		return this;
	}
	
	/**
	 * Add an HTML attribute with an int numeric value. Attributes are rendered 
	 * in the order added. If the attribute name already exists, replace its 
	 * value.
	 * @param  s  The attribute name
	 * @param  v  The int attribute value 
	 */
	public Widget addAttribute(String s, int v) {
		return addAttribute (s, new Integer(v));
	}

	/**
	 * Removes the attribute so that it does not appear on the rendered tag
	 * @param  s The attribute name to remove
	 */
	public final Widget suppressAttribute(String s) {
		// The null value is kept in the list rather than removed, so getAttribute then returns
		// null, the same as an absent name.
		return addAttribute(s, null);
	}
	
	/**
	 * Gets the value of the attribute. This is an Object of any type.
	 * To get the value as a String, use getAttributeAsString().
	 * 
	 * @param  s  The name of the attribute
	 * @return    The value of the attribute
	 */
	public final Object getAttribute(String s) {
		ArrayList al = attributes;
		if (al == null) return null;
		int n = al.size();
		for (int i = 0; i < n; i += 2) {
			if (s.equals(al.get(i))) return al.get(i + 1);
		}
		return null;
	}
	
	/**
	 * Gets the String value of the attribute. Can be of any type. This is 
	 * implemented as  getAttribute().toString();  an attribute without a value
	 * gives the empty string.
	 * 
	 * @param  s Name of the attribute
	 * @return   String value of the attribute or null if not found.
	 */
	public final String getAttributeAsString(String s) {
		Object o = getAttribute(s);
		if (o == null) return null;
		if (o == NO_VALUE) return "";
		return o.toString();
	}
	
	/**
	 * Gets the Integer value of the attribute. Can be of any type. This is
	 * implemented as Integer.valueOf(getAttribute().toString());  an attribute
	 * without a value gives 0.
	 * 
	 * @param  s Name of the attribute
	 * @return   Integer value of the attribute or null if not found.
	 */
	public final Integer getAttributeAsInteger(String s) {
		Object o = getAttribute(s);
		if (o == null) return null;
		// An attribute with no value reads as 0 here, while getAttributeAsInt returns the default
		// for it.
		if (o == NO_VALUE) return new Integer(0);
		if (o instanceof Integer) return (Integer)o;
		// A value that is not numeric text throws NumberFormatException; the same holds in
		// getAttributeAsInt.
		return Integer.valueOf(o.toString());
	}

	/**
	 * Gets the int value of the attribute. Can be of any type. This is 
	 * implemented as  Integer.parseInt(getAttribute().toString()).
	 * 
	 * @param  s Name of the attribute
	 * @param  d The default value returned if the attribute is not found or has no value
	 * @return   int value of the attribute
	 */
	public final int getAttributeAsInt(String s, int d) {
		Object o = getAttribute(s);
		if (o == null) return d;
		if (o == NO_VALUE) return d;
		if (o instanceof Integer) return ((Integer)o).intValue();
		return Integer.parseInt(o.toString());
	}

	/**
	 * Merge the attributes and styles from the supplied Widget; its classes 
	 * replace the current classes.
	 * @param  w  Another Widget to merge from
	 */
	public final Widget mergeAttributes(Widget w) {
		// Values are copied one at a time through addAttribute, so the name checks apply again,
		// and suppressed (null) entries also suppress the name here.
		ArrayList al = w.attributes;
		if (al != null) {
			int n = al.size();
			for (int i = 0; i < n; i += 2) {
				addAttribute((String)al.get(i),al.get(i + 1));
			}
		}
		// Styles merge per name; classes either replace or union, decided by the other Widget's
		// flag.
		mergeStyles(w); mergeClasses(w);
		return this;
	}

	/**
	 * Set an HTML style name = value
	 * @param   s 	The style name
	 * @param   v 	The style value
	 * @return    This Widget
	 */
	public final Widget addStyle(String s, String v) {
		int n; ArrayList al;
		al = styles;
		if (al == null) {
			styles = al = new ArrayList();
		} else {
			n = al.size();
			for (int i = 0; i < n; i += 2) {
				if (s.equals(al.get(i))) {
					al.set(i + 1, v);
					return this;
				}
			}
		}
		al.add(s);
		al.add(v);
		return this;
	}
	
	/**
	 * Removes the style so that it does not appear on the rendered tag
	 * @param  s The style name to remove
	 */
	public final Widget suppressStyle(String s) {
		return addStyle(s, null);
	}

	/**
	 * Merge in the styles from another Widget.
	 * @param  w  the other Widget
	 * @return This Widget
	 */
	private final Widget mergeStyles(Widget w) {
		ArrayList al = w.styles;
		if (al != null) {
			int n = al.size();
			for (int i = 0; i < n; i += 2) {
				// The cast to String fails if the other Widget's style values were not Strings;
				// addStyle only stores Strings.
				addStyle((String)al.get(i), (String)al.get(i + 1));
			}
		}
		return this;
	}

	/**
	 * Add a class name to the list. If the class already exists, just return.
	 * @param    s Class name to add
	 * @return   This Widget
	 */
	public final Widget addClass(String s) {
		ArrayList al = classes;
		if (al == null) {
			classes = al = new ArrayList();
		} else {
			// Duplicates are dropped, so each class name appears once in the rendered class
			// attribute.
			if (al.contains(s)) return this;
		}
		al.add(s);
		return this;
	}

	/**
	 * Sets the class name; deletes the current class.
	 * @param    s Class name to set
	 * @return   This Widget
	 */
	public final Widget setClass(String s) {
		ArrayList al = classes;
		if (al == null) {
			classes = al = new ArrayList();
		} else {
			al.clear();
		}
		al.add(s);
		return this;
	}

	/**
	 * Merge the classes of the given Widget <code>w</code> with the 
	 * current one.
	 * @param    w the second Widget to merge
	 * @return   This Widget
	 */
	private final Widget mergeClasses(Widget w) {
		ArrayList al = w.classes;
		if (al != null) {
			// On replace, this Widget takes a copy of the other's list, so later addClass or
			// setClass calls on either Widget change only that Widget.
			if (w.replaceClassOnMerge) {
				classes = (ArrayList)al.clone();	// replace with the other Widget's classes
				return this;
			}
			int n = al.size();
			for (int i = 0; i < n; ++i) {
				addClass((String)al.get(i));
			}
		}
		return this;
	}

	/**
	 * Get the HTML tag name.
	 * @return    the tag string; e.g. "DIV"
	 */
	public final String getTag() {
		return tag;
	}

	/**
	 * Get the Bit mask the HTML tag name for adding newlines to Html output
	 * stream for pretty or readable HTML.
	 * @return    the newline mask
	 */
	public final int getNewlineMask() {
		return newlineMask;
	}
	
	/**
	 * Set the HTML tag name.
	 * @param     s the tag name, e.g. "option"
	 */
	public final Widget setTag(String s) {
		tag = s;
		return this;
	}
	
	/**
	 * Used for void elements such as br, which must have no close tag.
	 */
	public final Widget suppressEndTag() {
		emitEndTag = false;
		return this;
	}

	/**
	 * Set the Bit mask for the HTML tag name for adding newlines to Html 
	 * output stream for pretty or readable HTML.
	 * @param     m mask bit setting
	 */
	public final Widget setNewlineMask(int m) {
		newlineMask = m;
		return this;
	}

	/**
	 * Does nothing by default; subclasses may override it.
	 * @return   This Widget
	 */
	public Widget disable() {
		return this;
	}

	/**
	 * Print the simple Widget tag. Does not locate any enclosed Widgets or 
	 * attempt to recurse the Widget tree calling any methods. Just returns 
	 * the tag itself, with class, attributes and styles.
	 */
	public String toString() {
		if (tag == null) return "<!--widget with no tag-->";
		int n; ArrayList al;
		StringBuffer sb = new StringBuffer(64);
		sb.append("<").append(tag);
		if ((al = classes) != null) {
			sb.append(" class=\"");
			n = al.size();
			for (int i = 0; i < n; ++i) {
				// Unlike emitTag, every class is followed by a space, so this string can differ
				// from the real output by a trailing space.
				sb.append(al.get(i).toString()).append(" ");
			}
			sb.append("\"");
		}
		if ((al = attributes) != null) {
			n = al.size();
			String s;
			for (int i = 0; i < n; i += 2) {
				Object o = al.get(i + 1);
				if (o == null) continue;		// don't print null attribute value
				s = al.get(i).toString();
				sb.append(" ").append(s);
				if (o != NO_VALUE) {
					sb.append("=\"");
					if (o instanceof ValueEmitter) {
						// A placeholder is written because a ValueEmitter needs a request and
						// response to produce its value.
						sb.append("<!--ValueEmitter-->");
					} else {
						sb.append(o);
					}
					sb.append("\"");
				}
			}
		}
		if ((al = styles) != null) {
			sb.append(" style=\"");
			n = al.size();
			for (int i = 0; i < n; i += 2) {
				Object o = al.get(i + 1);
				if (o == null) continue;		// don't print null attribute style
				sb.append(al.get(i).toString()).append(": ").append(o).append("; ");
			}
			sb.append("\"");
		}
		sb.append(">");
		return sb.toString();
	}
}

/*
 * Reads a layout HTML file with Swing's HTML parser and records, as the parser's callbacks arrive,
 * the containers it finds, the semicolon-separated commands attached to them and any base class
 * names. parse resets all state and then drives the callbacks. handleStartTag builds a
 * slash-qualified name for each element from its id and the enclosing container's name. A stack of
 * names, pushed at div, form and fieldset starts and popped at their ends, restores the enclosing
 * name. Containers are stored as name plus a type suffix, which getContainerName and
 * getContainerType split apart again, and nothing further is recorded after the first closing form
 * tag.
 */
package com.torrovo.nxj.ide.layout;

import com.torrovo.nxj.compiler.layoutInfo.XAttribute;
import com.torrovo.nxj.ide.UDebug;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.Stack;
import java.util.StringTokenizer;

import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

/**
 * Collects containers, commands and base classes from a layout HTML file.
 */
public class MiniHTMLParser extends HTMLEditorKit.ParserCallback {

	/**
	 * Holds the currentName saved at each div, form or fieldset start; the matching end tag pops
	 * it back.
	 */
	private Stack stack; // for resuming
	private ArrayList containers;
	private boolean endOfForm;
	private String currentName;
	private int type;
	private String baseClass;
	private HashMap baseClasses;
	private HashMap commands;
	private String path;

	private static final String FIELDSET = "fieldset";
	private static final HTML.Tag FIELDSET_TAG = new HTML.UnknownTag(FIELDSET);
	private static final String BOX_SUFFIX = "=b";
	private static final String DATAVIEW_SUFFIX = "=d";
	private static final String TABSET_SUFFIX = "=t";

	private static final String[] suffixes = { BOX_SUFFIX, DATAVIEW_SUFFIX,
		TABSET_SUFFIX };
	/**
	 * Parallel to suffixes: index i pairs a container kind with its suffix, so 36 maps to "=d".
	 */
	private static final int[] types = { 35, 36, 38 };

	public static final String TOP = ".top.";
	private static final boolean TRACE = false;

	/**
	 * Appends to any array already stored for the key instead of replacing it, so {a, b} plus {c}
	 * gives {a, b, c}.
	 */
	public void addCommands(String key, String[] newCommands) {
		String[] old = (String[]) commands.get(key);
		if (old == null) {
			commands.put(key, newCommands);
		} else {
			String[] newList = new String[old.length + newCommands.length];
			System.arraycopy(old, 0, newList, 0, old.length);
			System.arraycopy(newCommands, 0, newList, old.length,
					newCommands.length);
			commands.put(key, newList);
		}
	}

	/**
	 * A kind missing from types adds no container entry, yet its commands are still stored,
	 * replacing any earlier array for the key; the base class is stored only when non-null.
	 */
	public void addContainer(String key, String baseClass, int kind,
			String[] commands) {
		String suffix = null;
		for (int i = 0; i < types.length; i++) {
			if (types[i] == kind) {
				suffix = suffixes[i];
				break;
			}
		}
		if (suffix != null) {
			containers.add(key + suffix);
		}
		this.commands.put(key, commands);
		if (baseClass != null) {
			baseClasses.put(key, baseClass);
		}
	}

	public void dump(String s) {
		UDebug.log(s + " " + path);
		UDebug.log("base = " + baseClasses + "\n");
		UDebug.log("\ncontainers\n");
		for (int i = 0, size = containers.size(); i < size; i++) {
			UDebug.log("\t" + containers.get(i));
		}
		UDebug.log("\ncommands");
		for (String name : (Set<String>) commands.keySet()) {
			String[] c = (String[]) commands.get(name);
			UDebug.log("\t" + name);
			for (int j = 0; j < c.length; j++) {
				UDebug.log("\t\t" + c[j]);
			}
		}
	}

	public String getBaseClass() {
		return baseClass;
	}

	public String getBaseClass(String key) {
		return (String) baseClasses.get(key);
	}

	public String[] getCommands(String key) {
		return (String[]) commands.get(key);
	}

	/**
	 * Splits on ';' and skips empty tokens, so "save;;close" gives {save, close}; with no commands
	 * attribute the result is an empty array, never null.
	 */
	private String[] getCommands(AttributeSet attributes) {
		String commands = (String) attributes
				.getAttribute(XAttribute.COMMANDS.toString());
		String disp = (String) attributes
				.getAttribute(XAttribute.DISPLAY_NAME.toString());
		if (commands != null) {
			StringTokenizer st = new StringTokenizer(commands, ";");
			int ntokens = st.countTokens();
			String[] array = new String[ntokens];
			int index = 0;
			while (st.hasMoreTokens()) {
				array[index++] = st.nextToken();
			}
			return array;
		}
		return new String[] {};
	}

	/**
	 * The key must contain '=', or indexOf gives -1 and substring throws; "orders/lines=d" gives
	 * "orders/lines".
	 */
	public String getContainerName(String key) {
		return key.substring(0, key.indexOf('='));
	}

	public ArrayList getContainers() {
		return containers;
	}

	public int getContainerType(String key) {
		// The suffix keeps its '=', so it compares directly with the suffixes entries; an unknown
		// suffix is logged and yields -1.
		String suffix = key.substring(key.indexOf('='));
		for (int i = 0; i < suffixes.length; i++) {
			if (suffixes[i].equals(suffix)) {
				return types[i];
			}
		}
		UDebug.log("no type for " + key + " " + suffix);
		return -1;
	}

	public void handleEndTag(HTML.Tag tag, int position) {
		try {
			// After the first closing form tag every later tag is ignored.
			if (endOfForm) {
				return;
			}
			if (tag == HTML.Tag.FORM) {
				endOfForm = true;
			}
			// Popping here restores the name that was current when the matching start tag pushed;
			// an empty stack throws, and the catch below logs it.
			if (tag == HTML.Tag.DIV || tag == HTML.Tag.FORM
					|| tag.toString().equals(FIELDSET) // if unrecognized
			) {
				currentName = (String) stack.pop();
			}
		} catch (Throwable t) {
			UDebug.log(t);
		}
	}

	public void handleError(String errorMsg, int position) {
	}

	public void handleSimpleTag(HTML.Tag tag, MutableAttributeSet attributes,
			int position) {
		if (endOfForm) {
			return;
		}
		// Swing reports an unknown tag such as fieldset as a simple tag, marking a closing one
		// with the ENDTAG attribute, so the two cases go to the start and end handlers.
		if (tag.toString().equals(FIELDSET)) {
			// treat like container
			if (attributes.getAttribute(HTML.Attribute.ENDTAG) == null) {
				handleStartTag(tag, attributes, position);
			} else {
				handleEndTag(tag, position);
			}
			return;
		}
	}

	public void handleStartTag(HTML.Tag tag, MutableAttributeSet attributes,
			int position) {
		try {
			if (endOfForm) {
				return;
			}

			String foundationType = null;
			String baseClassValue = null;
			String id = (String) attributes.getAttribute(HTML.Attribute.ID);
			String displayName;
			String kind = (String) attributes.getAttribute(XAttribute.KIND
					.toString());
			if (tag == HTML.Tag.FORM) {
				displayName = TOP;
			} else if (id == null) {
				displayName = "?";
			} else if (id.equals(TOP)) {
				displayName = TOP;
			} else {
				// The display name is the part between the last ':' and the last '.', so
				// "main:orders.grid" gives "orders", "orders.grid" gives "orders" and
				// "main:orders" gives "orders".
				int ncolon = id.lastIndexOf(':');
				int ndot = id.lastIndexOf('.');
				if (ncolon == -1 && ndot == -1) {
					displayName = id;
				} else if (ncolon == -1) {
					displayName = id.substring(0, ndot);
				} else if (ndot == -1) {
					displayName = id.substring(ncolon + 1);
				} else {
					displayName = id.substring(ncolon + 1, ndot);
				}

			}
			String qualifiedName;
			// Nests the name under the enclosing container unless that is empty or TOP, so current
			// "orders" and display "lines" give "orders/lines".
			if (currentName != null && currentName.length() != 0
					&& !currentName.equals(TOP)) {
				qualifiedName = currentName + "/" + displayName;
			} else {
				qualifiedName = displayName;
			}
			// An instance div is rewritten to the tag and kind of the matching container type,
			// using the same 35, 36 and 38 numbers as types, so the classification below treats it
			// as that container.
			if (tag == HTML.Tag.DIV && "instance".equals(kind)) {
				foundationType = (String) attributes
						.getAttribute(XAttribute.FOUNDATION_TYPE.toString());
				baseClassValue = (String) attributes
						.getAttribute(XAttribute.BASE_CLASS.toString());
				if (foundationType.equals(Palette.allFoundationClassNames[36])) {
					tag = HTML.Tag.DIV;
					kind = "data_region";
				} else if (foundationType.equals(Palette.allFoundationClassNames[35])) {
					tag = FIELDSET_TAG;
					kind = null;
				} else if (foundationType.equals(Palette.allFoundationClassNames[38])) {
					tag = HTML.Tag.DIV;
					kind = "notebook";
				}
				// Only the TOP instance sets the file-level base class returned by getBaseClass().
				if (id.equals(TOP)) {
					baseClass = baseClassValue;
				}
			}

			if (tag == HTML.Tag.DIV
					|| tag == HTML.Tag.FORM
					|| tag.toString().equals(FIELDSET) // if unrecognized
			) {
				// This push comes before the TOP early return, so every div, form or fieldset
				// start has a value for its end tag to pop and the stack stays balanced.
				stack.push(currentName);
			}

			// don't add top as container
			if (qualifiedName.equals(TOP)) {
				// TOP gets commands and a base class but is never listed in containers, and
				// currentName is not changed.
				commands.put(qualifiedName, getCommands(attributes));
				if (TRACE) {
					UDebug.log("case 1 disp = " + displayName + " current = "
							+ currentName + " qual = " + qualifiedName
							+ " base = " + baseClassValue + " ncom = "
							+ getCommands(attributes).length);
				}
				if (baseClassValue != null) {
					baseClasses.put(qualifiedName, baseClassValue);
				}
				return;
			}

			int t = -1;
			boolean isContainer = false;
			if (tag.toString().equals(FIELDSET)) {
				isContainer = true;
				t = 35;
			} else if (tag == HTML.Tag.DIV && "data_region".equals(kind)) {
				isContainer = true;
				t = 36;
			} else if (tag == HTML.Tag.DIV && "notebook".equals(kind)) {
				isContainer = true;
				t = 38;
			}
			if (isContainer) {
				// Only containers change currentName; any other div pushes and later pops the
				// unchanged name, so its children nest under the outer container.
				currentName = qualifiedName;
				if (TRACE) {
					UDebug.log("case 2 disp = " + displayName + " current = "
							+ currentName + " qual = " + qualifiedName
							+ " base = " + baseClassValue + " ncom = "
							+ getCommands(attributes).length);
				}
				addContainer(qualifiedName, baseClassValue, t,
						getCommands(attributes));
			}
		} catch (Throwable t) {
			UDebug.log(t);
		}
	}

	public void handleComment(char[] comment, int position) {
	}

	public void handleText(char[] data, int pos) {
	}

	/**
	 * Every field is reset before parsing, so one instance can parse several files in turn; an
	 * exception is logged and leaves whatever was gathered so far.
	 */
	public void parse(String fileName, int type) {
		ParserDelegator parserCallback = new ParserDelegator();

		FileInputStream fileInputStream = null;
		InputStreamReader fileReader = null;
		try {
			File testFile = new File(fileName);
			fileInputStream = new FileInputStream(testFile);
			BufferedInputStream utf8InputStream = new BufferedInputStream(
					fileInputStream);
			fileReader = new InputStreamReader(utf8InputStream, "UTF8");
			this.path = fileName;
			stack = new Stack();
			endOfForm = false;
			containers = new ArrayList();
			currentName = "";
			this.type = type;
			baseClass = "";
			baseClasses = new HashMap();
			commands = new HashMap();
			// The true argument makes the parser ignore any charset declared in the document,
			// keeping the UTF-8 reader's decoding.
			parserCallback.parse(fileReader, this, true);
		} catch (Exception e) {
			UDebug.log(e);
		}
	}

}

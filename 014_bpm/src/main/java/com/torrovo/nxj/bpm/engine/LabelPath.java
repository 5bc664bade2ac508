package com.torrovo.nxj.bpm.engine;

import com.torrovo.nxj.bpm.i18n.EngineMsg;
import com.torrovo.nxj.bpm.util.AssertionException;

import java.io.Serializable;
import java.util.Iterator;
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.Attribute;
import org.jdom.Element;

/**
 * This class encapsulates a label path reference, which is a typed,
 * slash-separated list of labels. A label path may be anchored at a
 * default root id or at an application package, or have neither.
 */

public class LabelPath implements Serializable {

	// These string constants make up the string format of a
	// LabelPath, for example "type://rootId/label/label" or
	// "type:@appPackage/label/label" or "type:/label/label".

	// This separates the type from the rest of the path.
	public static final String TYPE_SEPARATOR = ":";

	// This is the prefix for the root id.
	public static final String ROOT_SEPARATOR = "//";

	// This is the prefix for the app/package name.
	public static final String APP_PACKAGE_SEPARATOR = "@";

	// This separates the label elements from each other.
	public static final String SEPARATOR = "/";
	
	/**
	 * Defined for path navigation; the parser here does not interpret it.
	 */
	public static final String PARENT_NODE = "..";

	public static final String CURRENT_NODE = ".";
	
	public static final int DEFINITION_TYPE = 1;
	public static final int INSTANCE_TYPE = 2;
	public static final int PROCESS_TYPE = 3;
	public static final int OPERAND_TYPE = 4;
	public static final int STATUS_TYPE = 5;
	public static final int POLICY_TYPE = 6;
	public static final int OBJECT_TYPE = 7;
	/**
	 * Returned by getTypeForName for unknown names; the parser rejects it.
	 */
	public static final int INVALID_TYPE = -1;

	public static final String DEFINITION_TYPE_NAME = "def";
	public static final String INSTANCE_TYPE_NAME = "inst";
	public static final String PROCESS_TYPE_NAME = "process";
	public static final String OPERAND_TYPE_NAME = "operand";
	public static final String STATUS_TYPE_NAME = "status";
	public static final String POLICY_TYPE_NAME = "policy";
	public static final String OBJECT_TYPE_NAME = "object";
	public static final String INVALID_TYPE_NAME = "INVALID_TYPE";
	
	
	/**
	 * Holds the LabelPath class for the logger name; filled on first use in the initializer below.
	 */
	static Class labelPathClass;

	private static Log log =
	    LogFactory.getLog(labelPathClass == null ?
			 (labelPathClass = loadClass("com.torrovo.nxj.bpm.engine.LabelPath")) :
			 labelPathClass);

    
    /** This is the state of the LabelPath. This is the main information in
	 * the object.
	 */
    protected StringBuffer path = new StringBuffer();

    /** This is the root object of the tree, if it exists. If it is null,
	 * then this is possibly a package relative label path.
	 */
    protected BPMObjectId defaultRoot = null;

	/** This is the type of label path. */
	protected int type = OBJECT_TYPE;

	/** This is the name of an application package. It is only used
	 * when defaultRoot is null.
	 */
	private String appPackage;

	public LabelPath() {
	}

	/**
	 * Construct a LabelPath object representing an object path from
	 * the specified string form. A null or empty string, a missing or
	 * unknown type, or a missing separator throws a
	 * LabelPathFormatException.
	 *
	 * @param formattedPath an String specifying a label path
	 * @exception LabelPathFormatException
	 */
	public LabelPath(String formattedPath) throws LabelPathFormatException {

		// Now parse the full formatted string path in a single pass.
		String inputString = formattedPath; // just for clarity
		
		// Make sure it is not a zero length or null String.
		if (inputString == null) {
			throw new LabelPathFormatException(EngineMsg.getMessage(
				"error_nullString_txt"));
		}
		if (inputString.length() <= 0) {
			throw new LabelPathFormatException(EngineMsg.getMessage(
				"error_emptyString_txt"));
		}

		int n;
		int inputLength = inputString.length();
		// offset is the current index into the inputString.
		int offset = 0;
		
		// Next check for the ":" and use this to calc the type.
		n = inputString.indexOf(TYPE_SEPARATOR);
		// Only the first colon counts, so a later colon in a root or label stays part of it.
		if (n == -1) {
			throw new LabelPathFormatException(EngineMsg.getMessage(
				"error_noType_txt", new Object[]{inputString}));
		}
		else {
			String typeName = inputString.substring(0,n);
			offset = n + TYPE_SEPARATOR.length();
			this.type = getTypeForName ( typeName );
			// An empty type name as in ":/a" also fails here, since "" matches no name.
			if ( type == INVALID_TYPE ) {
				throw new LabelPathFormatException(EngineMsg.getMessage(
					"error_noType_txt", new Object[]{inputString}));
			}
		}

		// Next check for a root ("//rootId/") or an application
		// package ("@appPackage/").
		
		if (inputString.startsWith(ROOT_SEPARATOR, offset)) {
			// Consume the leading ROOT_SEPARATOR
			offset += ROOT_SEPARATOR.length();
			if (offset >= inputLength) {
				throw new LabelPathFormatException(EngineMsg.getMessage(
					"error_noRoot_txt", new Object[]{inputString}));
			}

			// The root id runs up to the next slash.
			n = inputString.indexOf(SEPARATOR, offset);
			if (n == -1)
				throw new LabelPathFormatException(EngineMsg.getMessage(
					"error_noSeparator_txt", new Object[]{inputString}));
			
			this.defaultRoot = new BPMObjectId(inputString.substring(offset, n));
			// Offset is left on the slash so the shared check below consumes it.
			offset = n;

		} else if (inputString.startsWith(APP_PACKAGE_SEPARATOR,offset)) {
			// This is an application package relative labelpath.
			// Consume the APP_PACKAGE_SEPARATOR and make sure an
			// application name can follow.
			offset += APP_PACKAGE_SEPARATOR.length();
			if (offset >= inputLength) {
				throw new LabelPathFormatException(EngineMsg.getMessage(
					"error_labelPathMissingAppPackage",
					new Object[]{inputString}));
			}

			// Now get the rest and make sure there's a "/"
			n = inputString.indexOf(SEPARATOR, offset);
			if (n == -1)
				throw new LabelPathFormatException(EngineMsg.getMessage(
					"error_noSeparator_txt", new Object[]{inputString}));

			// Save the appPackageName.
			this.appPackage = inputString.substring(offset, n);
			offset = n;
		}

		//
		// Again check for a "/" but this time its a required
		// character.
		//
		if (!inputString.startsWith(SEPARATOR,offset)) {
			// Also rejects text right after the colon, as in "def:abc".
			throw new LabelPathFormatException(EngineMsg.getMessage(
				"error_noSeparator_txt", new Object[]{inputString}));
		}
		
		// Toss the leading slash; the rest is the label sequence.
		offset += SEPARATOR.length();
		// The input ended just after the slash, as in "def:/" or "def:@pkg/".
		if (offset >= inputLength) {
			// There are no labels after the last slash.

			if (this.defaultRoot == null) {
				// Without a root, a path with no labels is invalid.
				throw new LabelPathFormatException(EngineMsg.getMessage(
					"error_noLabels_txt", new Object[]{inputString}));
			}
			else {
				// A process path with only a root refers to the root
				// itself.
				if (isProcessType(this.type)) {
					// A root-only process path gets "." so it names the root; other types keep an
					// empty path.
					this.path.append(".");
				}
			}
		}
		// Else there's a variable number of labels separated by '/'
		// characters. Copy the label sequence into our path.
		else {
			String labels = inputString.substring(offset);

			// Remove the trailing slash.
			if (labels.endsWith(SEPARATOR)) {
				// Only one trailing slash is removed: "a/b//" gives "a/b/".
				labels = labels.substring(0,labels.length()-SEPARATOR.length());
			}

			this.path.append(labels);
			
		}
		
	}

    /**
     * Constructs a new LabelPath object of object type using the
     * specified root Id and slash-separated path string.
     * 
     * @param root BPMObjectId of root for the path (maybe null)
     * @param path the slash-separated labels for this path
     */
    public LabelPath(BPMObjectId root, String path) {
		type = OBJECT_TYPE;
		defaultRoot = root;
		// The path is stored as given, without checking for slashes or a leading separator.
		this.path.append(path);
    }

    /**
     * Constructs a new LabelPath object using the specified type, root
     * Id and slash-separated path string.
     *
     * @param type a static int of one of the type constants defined
	 *  in this class
     * @param root BPMObjectId of root for the path (maybe null)
     * @param path the slash-separated labels for this path
     */
    public LabelPath(int type, BPMObjectId root, String path) {
		this.type = type;
		defaultRoot = root;
		this.path.append(path);
    }

    /**
     * Constructs a new LabelPath object using the specified application
	 * package, slash-separated path string and type.
     * 
     * @param appPackage String name of application package
     * @param path the slash-separated labels for this path
     * @param type a static int of one of the type constants defined
	 *  in this class
     */
    public LabelPath(String appPackage, String path, int type) {
		this.type = type;
		this.appPackage = appPackage;
		// The root stays null, so this path is package-relative.
		this.path.append(path);
    }
	
    /**
     * Constructs a new LabelPath object from a jdom element, which is
     * either a label_path element or an object_reference element
     * containing one.
     *
     * @param element the jdom element that represents this label path.
     * @exception AssertionException thrown if the element is neither
     * of the expected kinds.
     */
    public LabelPath(Element element) throws AssertionException {
		Element pathEl = null;
		String name = element.getName();

		if ( name.equals("object_reference") ) {
			// A null result here, or any other element name, is reported below.
			pathEl = element.getChild("label_path", BPMNamespaces.BPM_COMMON);
		}
		else if ( name.equals("label_path") ) {
			pathEl = element;
		}

		// An error occured.
		if ( pathEl == null ) {
			String error = EngineMsg.getMessage(
				"error_labelPathSyntax_fmt",  new Object[] {name});
			log.error(error);
			throw new AssertionException(error);
		}
		
		// The type attribute defaults to object.
		String typeName = pathEl.getAttributeValue("type");
		// A missing or empty type attribute means object; an unknown name yields INVALID_TYPE
		// without an error.
		if(typeName == null || typeName.length() <=0){
			typeName = "object";
		}
		this.type = getTypeForName ( typeName );

		String defaultRootString = pathEl.getChildTextTrim("root", BPMNamespaces.BPM_COMMON);
		// A root element wins; appPackage is read only when root is absent, matching toElement.
		if(defaultRootString != null){
			defaultRoot = new BPMObjectId(defaultRootString);
		}
		else{
			String appPackageString = pathEl.getChildTextTrim("appPackage",
				BPMNamespaces.BPM_COMMON);
			if (appPackageString != null)
				this.appPackage = appPackageString;
		}
		Element e;
		Iterator i = pathEl.getChildren("label", BPMNamespaces.BPM_COMMON).iterator();
		while(i.hasNext()){
			e = (Element)i.next();
			// Labels go through append so slashes are placed between them.
			append(e.getTextTrim());
		}
	}

	/**
	 * Given the string name of a type, returns a static int of
	 * the appropriate type.
	 */
	public static int getTypeForName(String name) {
		if ( name == null ){
			// A null name counts as object type, unlike an unknown name.
			return OBJECT_TYPE;
		}
		else if ( name.equals ( DEFINITION_TYPE_NAME )) {
			return DEFINITION_TYPE;
		}
		else if (name.equals(INSTANCE_TYPE_NAME)) {
			return INSTANCE_TYPE;
		}
		else if (name.equals(PROCESS_TYPE_NAME)) {
			return PROCESS_TYPE;
		}
		else if (name.equals(OPERAND_TYPE_NAME)) {
			return OPERAND_TYPE;
		}
		else if (name.equals(STATUS_TYPE_NAME)) {
			return STATUS_TYPE;
		}
		else if (name.equals(POLICY_TYPE_NAME)) {
			return POLICY_TYPE;
		}
		else if (name.equals(OBJECT_TYPE_NAME)) {
			return OBJECT_TYPE;
		}
		else {
			return INVALID_TYPE;
		}
	}

	/**
	 * Definition, instance and process types are process types.
	 */
	public static boolean isProcessType ( int type ) {
		if ( type == DEFINITION_TYPE ) {
			return true;
		}
		else if ( type == INSTANCE_TYPE ) {
			return true;
		}
		else if ( type == PROCESS_TYPE ) {
			return true;
		}
		else {
			return false;
		}
	}

	public static String getNameForType(int type) {
		String name = null;

		switch (type) {
			case DEFINITION_TYPE :
				name = DEFINITION_TYPE_NAME;
				break;
			case INSTANCE_TYPE :
				name = INSTANCE_TYPE_NAME;
				break;
			case PROCESS_TYPE :
				name = PROCESS_TYPE_NAME;
				break;
			case OPERAND_TYPE :
				name = OPERAND_TYPE_NAME;
				break;
			case STATUS_TYPE:
				name = STATUS_TYPE_NAME;
				break;
			case POLICY_TYPE:
				name = POLICY_TYPE_NAME;
				break;
			case OBJECT_TYPE:
				name = OBJECT_TYPE_NAME;
				break;
			default :
				name = INVALID_TYPE_NAME;
				break;
		}
		return name;
	}
	
	/**
	 * Returns the type of a LabelPath. Should be a defined static int
	 * from this class.
	 */
	public int getType() {
		return type;
	}

	/** Sets the type of a LabelPath to one of the defined static ints
	 * from this class.
	 */
	public void setType(int type) {
		this.type = type;
	}

	
	/**
	 * Returns the root id of this path, or null if it has none.
	 */
	public BPMObjectId getDefaultRoot() {
		return defaultRoot;
	}

	public void setDefaultRoot ( BPMObjectId defaultRoot ) {
		this.defaultRoot = defaultRoot;
	}


	/**
	 * Returns the application package name of this path, or null if
	 * it has none.
	 */
	public String getAppPackage() {
		return appPackage;
	}

    /** Retrieves the labels of this LabelPath as one single
	 * slash-separated string.
     */
    public String getPath() {
		return path.toString();
    }
    
    /** Sets the labels of this LabelPath as one single string.
     *
     * @param path the slash-separated labels.
     */
    public void setPath(String path) {
		// Replaces the buffer, so label text is not checked or split here.
		this.path = new StringBuffer(path);
    }

	/**
	 * Parses the label path into a string array which contains the
	 * label strings in the order they appear in the path. If the
	 * path is empty, then a zero length array is returned.
	 */
	public String[] getLabelArray() {

		// Empty tokens are skipped: "a//b/" yields {"a","b"}, and "" yields an empty array.
		StringTokenizer t = new StringTokenizer(getPath(),"/");
		int size = t.countTokens();
		String[] labels = new String[size];
		int i = 0;
		while(t.hasMoreTokens()) {
			labels[i] = t.nextToken();
			i++;
		}
		return labels;
	}

	
    /** Appends the specified label to this LabelPath.
     *
     * @param label label to be appended
     */
    public void append(String label) {
		// We have to put a slash in if there's anything already here!
		if(path.length() != 0){
			// No leading slash on the first label, so "a" then "b" gives "a/b".
			path.append(SEPARATOR);
		}
		path.append(label);
    }

	/** Prepends the specified label to this LabelPath.
     *
     * @param label label to be prepended
     */
    public void prepend(String label) {
		// We have to put a slash in after if there's anything already
		// here and then put the label at the start.
		if(path.length() != 0){
			// Order matters: the slash is inserted first and the label goes before it, so "b" then
			// prepend "a" gives "a/b".
			path.insert(0,SEPARATOR);
		}
		path.insert(0,label);
	}
	
	/**
	 * Converts this LabelPath into a jdom Element and returns the
	 * result.
	 *
	 * @return the jdom element representing this label path.
	 */
	public Element toElement() {
		Element pathElement = new Element("label_path", BPMNamespaces.BPM_COMMON);
		// An invalid type is written as "INVALID_TYPE", which getTypeForName reads back as
		// invalid.
		pathElement.setAttribute(new Attribute("type", LabelPath.getNameForType(type)));
		if ( defaultRoot != null ) {
			Element root = new Element("root", BPMNamespaces.BPM_COMMON);
			root.addContent(defaultRoot.toString());
			pathElement.addContent(root);
		}
		// Else no root, use appPackage if there is one.
		else if ( appPackage != null ) {
			Element appPkgElem = new Element("appPackage", BPMNamespaces.BPM_COMMON);
			appPkgElem.addContent(appPackage);
			pathElement.addContent(appPkgElem);
		}
		
		
		// Empty labels vanish here, so the element may hold fewer labels than the path string.
		StringTokenizer t = new StringTokenizer ( getPath(), "/" );
		while ( t.hasMoreTokens() ) {
			Element e = new Element("label", BPMNamespaces.BPM_COMMON);
			e.addContent(t.nextToken());
			pathElement.addContent(e);
		}
		return pathElement;
	}


	/**
	 * Converts this LabelPath into a flat XML string representing
	 * the path.
	 *
	 * @return the xml string representing this label path.
	 */
	public String toElementString() {
		// Each element carries the bpm_common namespace declaration.
		String xmlns = BPMNamespaces.getXmlns("bpm_common");
		StringBuffer buf = new StringBuffer();
		buf.append( "<bpm_common:label_path ");
		buf.append( xmlns);
		buf.append( " type=\"" );
		buf.append( getNameForType(type) );
		buf.append( "\">" );
		if ( defaultRoot != null ) {
			buf.append( "<bpm_common:root ");
			buf.append( xmlns );
			buf.append( ">" );
			buf.append( escapeXml(defaultRoot.toString()));
			buf.append( "</bpm_common:root>" );
		}
		// Else no root, use appPackage if there is one.
		else if ( appPackage != null ) {
			buf.append( "<bpm_common:appPackage ");
			buf.append( xmlns );
			buf.append( ">" );
			buf.append( escapeXml(appPackage) );
			buf.append( "</bpm_common:appPackage>" );
		}
		
		StringTokenizer t = new StringTokenizer ( getPath(), "/" );
		while ( t.hasMoreTokens() ) {
			buf.append("<bpm_common:label " );
			buf.append( xmlns );
			buf.append( ">" );
			buf.append( escapeXml(t.nextToken()));
			buf.append( "</bpm_common:label>" );
		}

		buf.append("</bpm_common:label_path>");
		
		return buf.toString();
	}

	/** Escapes XML markup characters in element text. */
	private static String escapeXml(String text) {
		// Null is returned unchanged; appending it to the buffer prints "null".
		if (text == null) {
			return text;
		}
		StringBuffer escaped = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// Quotes are left as they are; this text goes only into element content.
			switch (c) {
				case '&':
					escaped.append("&amp;");
					break;
				case '<':
					escaped.append("&lt;");
					break;
				case '>':
					escaped.append("&gt;");
					break;
				default:
					escaped.append(c);
					break;
			}
		}
		return escaped.toString();
	}

    /** 
	 * Returns true if this LabelPath equals a passed in test LabelPath.
	 * This tests the appPackage, the root, the type equivalence and
	 * the path labels. Labels are compared case sensitively.
	 *
	 * Types are compared with areTypesEquivalent(), so for example a
	 * path of instance type matches one of process type.
     *
     * @param object the object to check.
     */
	public boolean equals(Object object) {
		if (object == null) {
			return false;
		}
		if(!getClass().equals(object.getClass())){
			return false;
		}
		LabelPath that = (LabelPath)object;
	
		// Reference test first, so two null packages count as equal.
		if(this.appPackage != that.appPackage && (this.appPackage==null ||
			!this.appPackage.equals(that.appPackage))){
			return false;
		}

		if(this.defaultRoot == null && that.defaultRoot != null){
			return false;
		}
		// BPMObjectId.equals is trusted to handle a null argument.
		if(this.defaultRoot != null && !this.defaultRoot.equals(that.defaultRoot)){
			return false;
		}
		// Type matching is symmetric for the defined types: definition against process is true,
		// process against operand is false, and object against any defined type is true.
		if(!areTypesEquivalent(type,that.type)){
			return false;
		}
		else{
			// Labels are compared as raw strings, so "a/b" and "a//b" differ.
			return this.path.toString().equals(that.path.toString());
		}
	}

	/**
	 * Returns true if thisType and otherType are considered
	 * equivalent. For example when OBJECT_TYPE is compared against
	 * any other type it is true; when a DEFINITION_TYPE is compared
	 * against an INSTANCE_TYPE it is false etc.
	 */
	public boolean areTypesEquivalent(int thisType, int otherType) {
		// Negative or unknown types match nothing, not even themselves.
		switch(thisType) {
		  case DEFINITION_TYPE:
			  if ((otherType == DEFINITION_TYPE) || (otherType == PROCESS_TYPE) || (otherType == OBJECT_TYPE)) {
				  return true;
			  }
			  else {
				  return false;
			  }
		  case INSTANCE_TYPE:
			  if ((otherType == INSTANCE_TYPE) || (otherType == PROCESS_TYPE) || (otherType == OBJECT_TYPE)) {
				  return true;
			  }
			  else {
				  return false;
			  }
		  case PROCESS_TYPE:
			  if (isProcessType(otherType) || (otherType == OBJECT_TYPE)) {
				  return true;
			  }
			  else {
				  return false;
			  }
		  case OPERAND_TYPE:
			  if ((otherType == OPERAND_TYPE) || (otherType == OBJECT_TYPE)) {
				  return true;
			  }
			  else {
				  return false;
			  }
		  case STATUS_TYPE:
			  if ((otherType == STATUS_TYPE) || (otherType == OBJECT_TYPE)) {
				  return true;
			  }
			  else {
				  return false;
			  }
		  case POLICY_TYPE:
			  if ((otherType == POLICY_TYPE) || (otherType == OBJECT_TYPE)) {
				  return true;
			  }
			  else {
				  return false;
			  }
		  // Object matches every type, including INVALID_TYPE.
		  case OBJECT_TYPE:
			  return true;
		  default:
			  return false;
		}
	}

	/** 
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
		// Only the path is hashed; equal paths always have equal strings, so this stays consistent
		// with equals.
		return path.toString().hashCode();
	}
	
	/**
	 * Returns a copy of this label path with the same type, root,
	 * application package and labels.
	 *
	 * @return the new LabelPath object
	 */
    public LabelPath copy() {
		LabelPath copy = new LabelPath ( getType(), getDefaultRoot(), getPath() );
		// Set directly because no constructor takes both a root and a package.
		copy.appPackage = appPackage;
		return copy;
    }

	/** 
     * @see java.lang.Object#toString()
     */
    public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append(getNameForType(type));
		buf.append(TYPE_SEPARATOR);
		if(defaultRoot != null){
			buf.append(ROOT_SEPARATOR);
			// Uses getId(), while the XML forms use toString() on the root.
			buf.append(defaultRoot.getId());
		}
		else if ( appPackage != null ) {
			buf.append(APP_PACKAGE_SEPARATOR);
			buf.append(appPackage);
		}
		buf.append(SEPARATOR);
		buf.append(path.toString());
	    return buf.toString();
    }


	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (java.lang.ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}

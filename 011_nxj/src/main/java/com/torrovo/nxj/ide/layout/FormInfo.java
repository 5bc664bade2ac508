package com.torrovo.nxj.ide.layout;

import com.torrovo.nxj.compiler.layoutInfo.XAttribute;
import com.torrovo.nxj.ide.Project;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The attribute file (.fx) of a form or service: the form attributes and, per field key, the
 * field attributes, all keyed by XAttribute. The layout (.jsp) holds the HTML side of each
 * component; the two are joined by the component's key ("qualifier:name.").
 * <p>
 * The file is XML whose root element holds the form attributes and has one child per field:
 * <pre>
 * &lt;form localized="true" ...&gt;
 *   &lt;field key="a." field_type="text" .../&gt;
 * &lt;/form&gt;
 * </pre>
 * Each XML attribute is an XAttribute by name (XAttribute.toString()); the values are strings.
 * The key of a field is also its XAttribute.KEY.
 */
public class FormInfo implements FormInfoReader {
    /**
     * These tag and attribute names are the file format; load rejects a root that is not ROOT.
     */
    private static final String ROOT = "form";
    private static final String FIELD = "field";
    private static final String KEY = "key";

    /** Kinds of the keys that name a data view region. */
    private static final String DATA_REGION = "data_region";
    private static final String REPEATING_AREA = "repeating_area";

    protected String path;
    private final boolean service;
    private SimpleAttributeSet formAttributes;
    /**
     * Field key to live attribute set. The insertion order is the order store writes and
     * getFieldNames returns.
     */
    private LinkedHashMap fields = new LinkedHashMap();
    /**
     * Set by every change made through this class; cleared by load, and by store only to this
     * file's own path.
     */
    private boolean modified;

    public FormInfo(String path) {
        this(path, false);
    }

    /**
     * @param service true for the attribute file of a service, whose defaults differ from a
     *                form's.
     */
    public FormInfo(String path, boolean service) {
        this.path = path;
        this.service = service;
        formAttributes = service ? getDefaultServiceAttributeSet() : getDefaultFormAttributeSet();
    }

    //=========================================================
    // Default attribute sets
    //=========================================================

    public static SimpleAttributeSet getDefaultFormAttributeSet() {
        return new SimpleAttributeSet();
    }

    public static SimpleAttributeSet getDefaultServiceAttributeSet() {
        return new SimpleAttributeSet();
    }

    public static SimpleAttributeSet getDefaultFieldAttributeSet() {
        return new SimpleAttributeSet();
    }

    public static SimpleAttributeSet getDefaultDataRegionAttributeSet() {
        SimpleAttributeSet set = new SimpleAttributeSet();
        set.addAttribute(XAttribute.KIND, DATA_REGION);
        return set;
    }

    public static SimpleAttributeSet getDefaultDivAttributeSet() {
        return new SimpleAttributeSet();
    }

    public SimpleAttributeSet getDefaultFormAttributes() {
        return getDefaultFormAttributeSet();
    }

    public SimpleAttributeSet getDefaultServiceAttributes() {
        return getDefaultServiceAttributeSet();
    }

    public SimpleAttributeSet getDefaultFieldAttributes() {
        return getDefaultFieldAttributeSet();
    }

    public SimpleAttributeSet getDefaultDataRegionAttributes() {
        return getDefaultDataRegionAttributeSet();
    }

    //=========================================================
    // Loading and storing
    //=========================================================

    public void setPath(String fileName) {
        path = fileName;
    }

    public void load() throws IOException {
        load(path);
    }

    /**
     * Reads the file, replacing what this object held. A missing or unreadable file is an
     * IOException.
     */
    public void load(String xmlPath) throws IOException {
        // The path changes before parsing. The held attributes are replaced only after the root is
        // checked, so a failed load keeps the old content but points at the new path.
        path = xmlPath;
        Document doc;
        try {
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(xmlPath));
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            IOException io = new IOException(xmlPath + ": " + e.getMessage());
            io.initCause(e);
            throw io;
        }
        Element root = doc.getDocumentElement();
        if (!ROOT.equals(root.getTagName())) {
            throw new IOException(xmlPath + ": not a form attribute file");
        }
        formAttributes = service ? getDefaultServiceAttributeSet() : getDefaultFormAttributeSet();
        fields.clear();
        readAttributes(root, formAttributes);
        NodeList children = root.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node node = children.item(i);
            if (!(node instanceof Element)) {
                continue;
            }
            Element e = (Element)node;
            if (FIELD.equals(e.getTagName())) {
                SimpleAttributeSet set = getDefaultFieldAttributeSet();
                readAttributes(e, set);
                // A field without a key attribute gets "", since DOM returns an empty string for a
                // missing attribute. A repeated key keeps the later set at the place of the first.
                fields.put(e.getAttribute(KEY), set);
            }
        }
        modified = false;
    }

    private static void readAttributes(Element e, SimpleAttributeSet set) {
        NamedNodeMap map = e.getAttributes();
        for (int i = 0; i < map.getLength(); i++) {
            Node a = map.item(i);
            XAttribute x = XAttribute.getKey(a.getNodeName());
            // Names that are not XAttributes are kept as plain strings, so they are written back
            // on store.
            set.addAttribute(x != null ? (Object)x : a.getNodeName(), a.getNodeValue());
        }
    }

    public void store() throws IOException {
        store(path);
    }

    /**
     * Writes the attributes to the given file (UTF-8), the form first, then the fields in the
     * order they were added.
     */
    public void store(String fileName) throws IOException {
        File file = new File(fileName);
        if (file.getParentFile() != null) {
            // getParentFile is null for a bare file name; in that case nothing is created.
            file.getParentFile().mkdirs();
        }
        // The file is overwritten and the writer is closed even if a write fails; a failed store
        // can leave a partial file.
        Writer w = new OutputStreamWriter(new BufferedOutputStream(new FileOutputStream(file)), "UTF8");
        try {
            w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
            w.write("<" + ROOT);
            writeAttributes(w, formAttributes);
            w.write(">\n");
            for (Iterator it = fields.keySet().iterator(); it.hasNext();) {
                String key = (String)it.next();
                w.write("  <" + FIELD + " " + KEY + "=\"" + escape(key) + "\"");
                // A copy, so that removing KEY does not touch the live set; the key is written
                // once, as the field's key attribute.
                SimpleAttributeSet set = new SimpleAttributeSet((AttributeSet)fields.get(key));
                set.removeAttribute(XAttribute.KEY);
                writeAttributes(w, set);
                w.write("/>\n");
            }
            w.write("</" + ROOT + ">\n");
        } finally {
            w.close();
        }
        // Storing to another path leaves modified as it was, so this file is still stored later.
        if (fileName.equals(path)) {
            modified = false;
        }
    }

    /**
     * Stores the file when something changed since it was read or stored, or when it does not
     * exist yet. Otherwise, with markUpToDate, the file is given the current time, so that it is
     * not older than the layout saved with it.
     */
    public void storeIfNeeded(boolean markUpToDate) throws IOException {
        File file = new File(path);
        if (modified || !file.exists()) {
            store();
        } else if (markUpToDate) {
            file.setLastModified(System.currentTimeMillis());
        }
    }

    private static void writeAttributes(Writer w, AttributeSet set) throws IOException {
        // sorted by name, so that the file does not change from save to save
        ArrayList names = new ArrayList();
        for (Enumeration e = set.getAttributeNames(); e.hasMoreElements();) {
            Object name = e.nextElement();
            // Null values and StyleConstants names (such as the tag name a parsed HTML set
            // carries) are not written.
            if (set.getAttribute(name) != null && !(name instanceof StyleConstants)) {
                names.add(name.toString());
            }
        }
        Collections.sort(names);
        for (int i = 0; i < names.size(); i++) {
            String name = (String)names.get(i);
            Object key = XAttribute.getKey(name);
            // readAttributes keeps unknown names as strings, so the value is tried under the
            // XAttribute first and then under the plain name.
            Object value = set.getAttribute(key != null ? key : name);
            if (value == null) {
                value = set.getAttribute(name);
            }
            w.write(" " + name + "=\"" + escape(String.valueOf(value)) + "\"");
        }
    }

    /**
     * Line breaks and tabs become character references because a parser turns them into spaces
     * inside attribute values. Values are always in double quotes, so '\'' stays as it is. For
     * example, a<b "c" becomes a&lt;b &quot;c&quot;.
     */
    private static String escape(String s) {
        StringBuffer buf = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': buf.append("&amp;"); break;
                case '<': buf.append("&lt;"); break;
                case '>': buf.append("&gt;"); break;
                case '"': buf.append("&quot;"); break;
                case '\n': buf.append("&#10;"); break;
                case '\r': buf.append("&#13;"); break;
                case '\t': buf.append("&#9;"); break;
                default: buf.append(c);
            }
        }
        return buf.toString();
    }

    //=========================================================
    // Form and field attributes
    //=========================================================

    /**
     * The form attributes themselves (not a copy): changes made to the set are stored with the
     * file. A change through the set is not seen by storeIfNeeded; callers store explicitly.
     */
    public SimpleAttributeSet getFormAttributes() {
        return formAttributes;
    }

    /**
     * The attributes of the field with this key (the live set), or null if the file has no such
     * field.
     */
    public SimpleAttributeSet getFieldAttributes(String fieldName) {
        return (SimpleAttributeSet)fields.get(fieldName);
    }

    /**
     * The field attributes of the component described by the given attributes: the field is
     * found by the component's key (its name or id, by tag). A field not known yet is added with
     * the default field attributes and the XAttributes given.
     */
    public SimpleAttributeSet getFieldAttributes(AttributeSet attributes) {
        // The key is taken from XAttribute.KEY, else from the tag's key attribute (name or id),
        // looked up as an attribute object and then by its string name.
        Object keyValue = attributes.getAttribute(XAttribute.KEY);
        if (keyValue == null) {
            Object keyAttribute = HTMLParser.getAttributeForKey(attributes.getAttribute(StyleConstants.NameAttribute));
            keyValue = attributes.getAttribute(keyAttribute);
            if (keyValue == null) {
                keyValue = attributes.getAttribute(keyAttribute.toString());
            }
        }
        String key = keyValue == null ? "" : keyValue.toString();
        SimpleAttributeSet set = (SimpleAttributeSet)fields.get(key);
        if (set == null) {
            set = getDefaultFieldAttributeSet();
            for (Enumeration e = attributes.getAttributeNames(); e.hasMoreElements();) {
                Object name = e.nextElement();
                XAttribute x = name instanceof XAttribute ? (XAttribute)name : XAttribute.getKey(name.toString());
                if (x != null) {
                    set.addAttribute(x, attributes.getAttribute(name));
                }
            }
            // A component without a key gets a fresh set that is not kept, so changes to it are
            // lost and the next call returns another new set.
            if (key.length() != 0) {
                set.addAttribute(XAttribute.KEY, key);
                fields.put(key, set);
                modified = true;
            }
        }
        return set;
    }

    /**
     * Replaces the attributes of the field with the given ones (copied).
     */
    public void setFieldAttributes(String fieldName, AttributeSet attributes) {
        SimpleAttributeSet set = (SimpleAttributeSet)fields.get(fieldName);
        // Passing the live set back only marks the form as changed. Any other set replaces the old
        // one entirely; defaults are not merged in.
        if (set == attributes) {
            modified = true;
            return;
        }
        set = new SimpleAttributeSet();
        for (Enumeration e = attributes.getAttributeNames(); e.hasMoreElements();) {
            Object name = e.nextElement();
            set.addAttribute(name, attributes.getAttribute(name));
        }
        fields.put(fieldName, set);
        modified = true;
    }

    public void removeField(String fieldName) {
        if (fields.remove(fieldName) != null) {
            modified = true;
        }
    }

    public void clearFields() {
        if (!fields.isEmpty()) {
            fields.clear();
            modified = true;
        }
    }

    /**
     * Moves the attributes of a field to a new key, keeping its place in the file. A field not
     * present is ignored.
     */
    public void renameField(String oldName, String newName) {
        if (oldName == null || newName == null || oldName.equals(newName) || !fields.containsKey(oldName)) {
            return;
        }
        // The map is rebuilt so the field keeps its position. If newName is already a key, the two
        // entries become one: the later one in the order wins, at the earlier place.
        LinkedHashMap renamed = new LinkedHashMap();
        for (Iterator it = fields.keySet().iterator(); it.hasNext();) {
            String key = (String)it.next();
            renamed.put(key.equals(oldName) ? newName : key, fields.get(key));
        }
        SimpleAttributeSet set = (SimpleAttributeSet)renamed.get(newName);
        // KEY is rewritten only when the set already carried one.
        if (set.isDefined(XAttribute.KEY)) {
            set.addAttribute(XAttribute.KEY, newName);
        }
        fields = renamed;
        modified = true;
    }

    /**
     * Gives the field of the component described by the attributes the key made of the parent
     * qualifier and the component's display name ("qualifier:" + name + "."), moving its
     * attributes, and returns the new key. The attributes themselves are not changed.
     */
    public String renameField(AttributeSet attributes, String parentName) {
        Object keyAttribute = HTMLParser.getAttributeForKey(attributes.getAttribute(StyleConstants.NameAttribute));
        String oldName = (String)attributes.getAttribute(keyAttribute);
        String displayName = (String)attributes.getAttribute(XAttribute.DISPLAY_NAME);
        if (displayName == null) {
            // no display name: the last part of the old key keeps its place
            displayName = oldName == null ? "" : oldName;
            int colon = displayName.lastIndexOf(':');
            if (colon != -1) {
                displayName = displayName.substring(colon + 1);
            }
            if (displayName.endsWith(".")) {
                displayName = displayName.substring(0, displayName.length() - 1);
            }
        }
        String newName = (parentName == null ? "" : parentName) + displayName + ".";
        // When oldName is null or not a key, nothing moves, but the new key is still returned.
        renameField(oldName, newName);
        return newName;
    }

    /**
     * True when no field has this key, compared without case.
     */
    public boolean isKeyUnique(String key) {
        for (Iterator it = fields.keySet().iterator(); it.hasNext();) {
            // "A." and "a." count as the same key.
            if (((String)it.next()).equalsIgnoreCase(key)) {
                return false;
            }
        }
        return true;
    }

    /**
     * True for the attributes whose value makes up a field's key: the name or id of the component
     * and its display name.
     */
    public static boolean isPartOfFieldKey(Object key) {
        // HTML and XAttribute constants are compared by identity; "name" and "id" cover names
        // stored as plain strings.
        return key == HTML.Attribute.NAME || key == HTML.Attribute.ID || key == XAttribute.DISPLAY_NAME
            || "name".equals(key) || "id".equals(key);
    }

    //=========================================================
    // What the form holds, for the compiler
    //=========================================================

    /**
     * The keys of all fields, in file order.
     */
    public Set getFieldNames() {
        // A copy; changing it does not change the form.
        return new LinkedHashSet(fields.keySet());
    }

    /**
     * The display names of the data regions and repeating areas of the form, which hold its data
     * views.
     */
    public Set getDataViewNames() {
        Set set = new LinkedHashSet();
        for (Iterator it = fields.keySet().iterator(); it.hasNext();) {
            String key = (String)it.next();
            AttributeSet a = (AttributeSet)fields.get(key);
            Object kind = a.getAttribute(XAttribute.KIND);
            // The kind is compared as a string, as it is read from the file or set by
            // getDefaultDataRegionAttributeSet.
            if (DATA_REGION.equals(kind) || REPEATING_AREA.equals(kind)) {
                set.add(nameOf(key, a));
            }
        }
        return set;
    }

    /**
     * The names of all fields and controls: their display names where given, else the last part
     * of their key.
     */
    public Set getControlAndFieldNames() {
        Set set = new LinkedHashSet();
        for (Iterator it = fields.keySet().iterator(); it.hasNext();) {
            String key = (String)it.next();
            set.add(nameOf(key, (AttributeSet)fields.get(key)));
        }
        return set;
    }

    /**
     * For example, "q:amount." without a display name gives "amount". Equal names collapse into
     * one entry of the set.
     */
    private static String nameOf(String key, AttributeSet a) {
        Object display = a.getAttribute(XAttribute.DISPLAY_NAME);
        if (display != null) {
            return display.toString();
        }
        String name = key.endsWith(".") ? key.substring(0, key.length() - 1) : key;
        int colon = name.lastIndexOf(':');
        return colon == -1 ? name : name.substring(colon + 1);
    }

    public boolean isClassInProject(String className) {
        // False when no project is open.
        return Project.currentProject != null && Project.currentProject.isClassInProject(className);
    }

    /**
     * A form read from its attribute file alone has no inherited subcomponents; PoweredFormInfo
     * finds them in the layout the form extends.
     */
    public Collection getInheritedSubcomponents() {
        return new ArrayList();
    }

    public AttributeSet getInheritedSubcomponentAttributes(JComponent comp)
            throws IllegalArgumentException {
        throw new IllegalArgumentException("not an inherited subcomponent: " + comp);
    }

    public AttributeSet getTopLevelComponentAttributes() throws IllegalArgumentException {
        throw new IllegalArgumentException("no layout for " + path);
    }
}

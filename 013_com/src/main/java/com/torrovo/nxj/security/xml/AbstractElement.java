package com.torrovo.nxj.security.xml;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An element of an application's runtime security document (nxj-app-security.xml): its tag, its
 * name, its attributes (role lists are written "role1;role2:timestamp") and its child elements,
 * kept in document order.
 */
public abstract class AbstractElement {

    private String name;
    /**
     * Keeps insertion order, so attributes are written back in the order they were read or set.
     */
    private final LinkedHashMap attributes = new LinkedHashMap();
    private final ArrayList children = new ArrayList();

    protected AbstractElement(String name) {
        this.name = name;
    }

    /** The XML tag of this kind of element. */
    public abstract String getTagName();

    public String getName() {
        return name;
    }

    /**
     * The live list: changing it changes the element, which NxjAppElement relies on to swap its
     * sections.
     */
    public List getChildren() {
        return children;
    }

    public boolean hasChildren() {
        return !children.isEmpty();
    }

    /** The first child with this name, or null. */
    public AbstractElement getChild(String childName) {
        // childName must not be null, and later children with the same name are never found.
        for (Iterator it = children.iterator(); it.hasNext();) {
            AbstractElement child = (AbstractElement) it.next();
            if (childName.equals(child.getName())) {
                return child;
            }
        }
        return null;
    }

    protected void addChild(AbstractElement child) {
        children.add(child);
    }

    protected String getAttribute(String attributeName) {
        return (String) attributes.get(attributeName);
    }

    /** Sets an attribute; a null value removes it. */
    protected void setAttribute(String attributeName, String value) {
        // Keeping nulls out of the map matters because writeAttribute reads each value's length.
        if (value == null) {
            attributes.remove(attributeName);
        }
        else {
            attributes.put(attributeName, value);
        }
    }

    Map getAttributes() {
        return attributes;
    }

    /** Writes this element and its children as XML. */
    public void emitElement(Writer writer) throws IOException {
        // Flushes but never closes the writer; the caller owns it.
        emitElement(writer, 0);
        writer.flush();
    }

    void emitElement(Writer writer, int depth) throws IOException {
        indent(writer, depth);
        writer.write('<');
        writer.write(getTagName());
        // The name is kept apart from the attributes and is always written first.
        if (name != null) {
            writeAttribute(writer, "name", name);
        }
        for (Iterator it = attributes.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            writeAttribute(writer, (String) e.getKey(), (String) e.getValue());
        }
        // A childless element is written self-closed, e.g. <command name="Save"
        // roleList="admin"/>.
        if (children.isEmpty()) {
            writer.write("/>\n");
            return;
        }
        writer.write(">\n");
        for (Iterator it = children.iterator(); it.hasNext();) {
            ((AbstractElement) it.next()).emitElement(writer, depth + 1);
        }
        indent(writer, depth);
        writer.write("</");
        writer.write(getTagName());
        writer.write(">\n");
    }

    private static void indent(Writer writer, int depth) throws IOException {
        // Two spaces per level of depth.
        for (int i = 0; i < depth; i++) {
            writer.write("  ");
        }
    }

    private static void writeAttribute(Writer writer, String attributeName, String value) throws IOException {
        writer.write(' ');
        writer.write(attributeName);
        writer.write("=\"");
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Values are delimited by double quotes, so '"' must be escaped while an apostrophe
            // may stay; escaping & and < keeps the output well-formed.
            switch (c) {
            case '&': writer.write("&amp;"); break;
            case '<': writer.write("&lt;"); break;
            case '>': writer.write("&gt;"); break;
            case '"': writer.write("&quot;"); break;
            default: writer.write(c);
            }
        }
        writer.write('"');
    }
}

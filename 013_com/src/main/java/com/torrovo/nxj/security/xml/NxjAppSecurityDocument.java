package com.torrovo.nxj.security.xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

/**
 * Reads an application's runtime security document (nxj-app-security.xml) into its element tree,
 * and gives the security map factory built from it.
 */
public class NxjAppSecurityDocument {

    private NxjAppSecurityDocument() {
    }

    /** Reads the document in the file. */
    public static NxjAppElement load(File file) throws Exception {
        // Closed in the finally block even when parsing fails.
        InputStream in = new FileInputStream(file);
        try {
            return parse(new InputSource(in), null);
        }
        finally {
            in.close();
        }
    }

    /**
     * Reads the document; parse warnings and errors are appended to errors (one a line), and
     * whatever could be read is used.
     */
    public static NxjAppSecurityMapFactory getNxjAppSecurityMapFactory(Reader reader, StringBuilder errors) throws Exception {
        // The reader is not closed here because the caller owns it; the stream variant below
        // closes its stream.
        return new NxjAppSecurityMapFactory(parse(new InputSource(reader), errors));
    }

    public static NxjAppSecurityMapFactory getNxjAppSecurityMapFactory(InputStream in) throws Exception {
        try {
            return new NxjAppSecurityMapFactory(parse(new InputSource(in), null));
        }
        finally {
            in.close();
        }
    }

    private static NxjAppElement parse(InputSource source, final StringBuilder errors) throws Exception {
        DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        // Warnings and recoverable errors are recorded and parsing goes on. A fatal error is
        // recorded and rethrown, so parse fails and no element tree is returned.
        builder.setErrorHandler(new ErrorHandler() {
            public void warning(SAXParseException e) {
                report(e);
            }

            public void error(SAXParseException e) {
                report(e);
            }

            public void fatalError(SAXParseException e) throws SAXParseException {
                report(e);
                throw e;
            }

            private void report(SAXParseException e) {
                // With no errors buffer, problems that are not fatal are dropped silently.
                if (errors != null) {
                    errors.append("line ").append(e.getLineNumber()).append(": ").append(e.getMessage()).append('\n');
                }
            }
        });
        Document doc = builder.parse(source);
        Element root = doc.getDocumentElement();
        NxjAppElement app = new NxjAppElement();
        // The root's name attribute is dropped because the application element has no name.
        copyAttributes(root, app);
        NodeList nodes = root.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            // Text, comments and whitespace between elements are skipped.
            if (!(n instanceof Element)) {
                continue;
            }
            Element e = (Element) n;
            String tag = e.getTagName();
            if ("classes".equals(tag)) {
                ClassesElement classes = new ClassesElement();
                readChildren(e, classes, errors);
                // A second section of the same kind replaces the first.
                app.setClassesElement(classes);
            }
            else if ("reports".equals(tag)) {
                ReportsElement reports = new ReportsElement();
                readChildren(e, reports, errors);
                app.setReportsElement(reports);
            }
            else if ("staticContent".equals(tag)) {
                StaticContentElement content = new StaticContentElement();
                readChildren(e, content, errors);
                app.setStaticContentElement(content);
            }
            else if (errors != null) {
                errors.append("unknown element <").append(tag).append(">\n");
            }
        }
        // Missing sections are added empty, so after parsing the three section getters never
        // return null; the added sections come after the ones that were read.
        if (app.getClassesElement() == null) {
            app.setClassesElement(new ClassesElement());
        }
        if (app.getReportsElement() == null) {
            app.setReportsElement(new ReportsElement());
        }
        if (app.getStaticContentElement() == null) {
            app.setStaticContentElement(new StaticContentElement());
        }
        return app;
    }

    private static void readChildren(Element parent, AbstractElement parentElement, StringBuilder errors) {
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (!(n instanceof Element)) {
                continue;
            }
            Element e = (Element) n;
            // Any known tag is accepted under any parent, and the map factory decides which
            // children count.
            AbstractElement child = create(e.getTagName(), e.getAttribute("name"));
            // An unknown tag is skipped together with everything inside it.
            if (child == null) {
                if (errors != null) {
                    errors.append("unknown element <").append(e.getTagName()).append(">\n");
                }
                continue;
            }
            // Attributes are copied before the children are read, and the child is attached only
            // once its subtree is complete.
            copyAttributes(e, child);
            readChildren(e, child, errors);
            parentElement.addChild(child);
        }
    }

    /**
     * Returns null for any tag it does not know.
     */
    private static AbstractElement create(String tag, String name) {
        if ("form".equals(tag)) return new FormElement(name);
        if ("dataView".equals(tag)) return new DataViewElement(name);
        if ("container".equals(tag)) return new ContainerElement(name);
        if ("service".equals(tag)) return new ServiceElement(name);
        if ("command".equals(tag)) return new CommandElement(name);
        if ("folder".equals(tag)) return new FolderElement(name);
        if ("catalog".equals(tag)) return new CatalogElement(name);
        if ("report".equals(tag)) return new ReportElement(name);
        if ("resource".equals(tag)) return new ResourceElement(name);
        return null;
    }

    private static void copyAttributes(Element e, AbstractElement element) {
        NamedNodeMap attrs = e.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            Node a = attrs.item(i);
            // The name goes to the element's constructor instead, so it is not stored a second
            // time as an attribute.
            if (!"name".equals(a.getNodeName())) {
                element.setAttribute(a.getNodeName(), a.getNodeValue());
            }
        }
    }
}

// Stand-in for Systinet WASP's org.idoox.wasp.tools.wsdl2java.WSDL2Java: reads the WSDL of a web service
// (through wsdl4j) and writes Java for it: a class per named schema complex type (public fields, or bean
// accessors in types mode 2) and an interface per port type, one method per operation plus its asynchronous
// begin/end pair.
package org.idoox.wasp.tools.wsdl2java;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.wsdl.Definition;
import javax.wsdl.Message;
import javax.wsdl.Operation;
import javax.wsdl.Part;
import javax.wsdl.PortType;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.schema.Schema;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;
import javax.xml.namespace.QName;

import org.idoox.transport.client.Endpoint;
import org.idoox.wasp.tools.CompilerIO;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class WSDL2Java {

    private static final String XSD = "http://www.w3.org/2001/XMLSchema";
    private static final String ASYNC = "org.systinet.wasp.async.AsyncConversation";

    private Endpoint endpoint;
    private CompilerIO compilerIO;
    private String typesPackage = "";
    private String ifacesPackage = "";
    private int verbosity;
    private int typesMode;
    private Map nsToPackage = new HashMap();
    private Definition definition;

    WSDL2Java() {
    }

    public void setEndpoint(Endpoint endpoint) {
        this.endpoint = endpoint;
    }

    public void setCompilerIO(CompilerIO compilerIO) {
        this.compilerIO = compilerIO;
    }

    public void setTypesPackage(String p) {
        typesPackage = p == null ? "" : p;
    }

    public void setIfacesPackage(String p) {
        ifacesPackage = p == null ? "" : p;
    }

    public void setVerbosityLevel(int level) {
        verbosity = level;
    }

    /** 0: types with public fields; 2: JavaBeans with get/set accessors. */
    public void setTypesGeneratingMode(int mode) {
        typesMode = mode;
    }

    public void setNamespace2PackageMapping(HashMap map) {
        nsToPackage = map == null ? new HashMap() : map;
    }

    /** The WSDL read by the last process(). */
    public Definition getDefinition() {
        return definition;
    }

    public void process() throws WSDL2JavaException {
        if (endpoint == null)
            throw new WSDL2JavaException("no endpoint is set");
        try {
            WSDLReader reader = WSDLFactory.newInstance().newWSDLReader();
            reader.setFeature("javax.wsdl.verbose", verbosity > 0);
            URLConnection con = endpoint.getURL().openConnection();
            if (endpoint.getUserinfo() != null)
                con.setRequestProperty("Authorization", "Basic "
                    + java.util.Base64.getEncoder().encodeToString(endpoint.getUserinfo().getBytes("UTF-8")));
            InputStream in = con.getInputStream();
            try {
                definition = reader.readWSDL(endpoint.toString(), new InputSource(in));
            } finally {
                in.close();
            }
        } catch (WSDLException e) {
            throw new WSDL2JavaException("cannot read WSDL " + endpoint + ": " + e.getMessage(), e);
        } catch (IOException e) {
            throw new WSDL2JavaException("cannot read WSDL " + endpoint + ": " + e, e);
        }
        try {
            writeTypes();
            writeInterfaces();
        } catch (IOException e) {
            throw new WSDL2JavaException("cannot write the Java of " + endpoint + ": " + e, e);
        }
    }

    private void writeTypes() throws IOException {
        if (definition.getTypes() == null)
            return;
        for (Iterator i = definition.getTypes().getExtensibilityElements().iterator(); i.hasNext(); ) {
            Object ext = i.next();
            if (!(ext instanceof Schema))
                continue;
            Element schema = ((Schema) ext).getElement();
            String tns = schema.getAttribute("targetNamespace");
            for (Node n = schema.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element && "complexType".equals(localName(n))
                    && ((Element) n).getAttribute("name").length() > 0)
                    writeType(tns, (Element) n);
            }
        }
    }

    private void writeType(String tns, Element complexType) throws IOException {
        String pkg = packageOf(tns, typesPackage);
        String name = javaName(complexType.getAttribute("name"), true);
        List fields = new ArrayList();
        collectElements(complexType, tns, fields);
        PrintWriter w = open(pkg, name);
        w.println("public class " + name + " implements java.io.Serializable {");
        for (Iterator i = fields.iterator(); i.hasNext(); ) {
            String[] f = (String[]) i.next();
            w.println("    " + (typesMode == 2 ? "private " : "public ") + f[1] + " " + f[0] + ";");
        }
        if (typesMode == 2) {
            for (Iterator i = fields.iterator(); i.hasNext(); ) {
                String[] f = (String[]) i.next();
                String cap = Character.toUpperCase(f[0].charAt(0)) + f[0].substring(1);
                w.println();
                w.println("    public " + f[1] + " get" + cap + "() {");
                w.println("        return " + f[0] + ";");
                w.println("    }");
                w.println();
                w.println("    public void set" + cap + "(" + f[1] + " " + f[0] + ") {");
                w.println("        this." + f[0] + " = " + f[0] + ";");
                w.println("    }");
            }
        }
        w.println("}");
        w.close();
    }

    /** The element children of a type's sequence/all/choice: {field name, Java type}. */
    private void collectElements(Element parent, String tns, List fields) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element))
                continue;
            Element e = (Element) n;
            String ln = localName(e);
            if ("element".equals(ln) && e.getAttribute("name").length() > 0) {
                String type = javaType(resolve(e, e.getAttribute("type")));
                String max = e.getAttribute("maxOccurs");
                if (max.length() > 0 && !"1".equals(max))
                    type += "[]";
                fields.add(new String[] {javaName(e.getAttribute("name"), false), type});
            } else if ("sequence".equals(ln) || "all".equals(ln) || "choice".equals(ln)
                       || "complexContent".equals(ln) || "extension".equals(ln)) {
                collectElements(e, tns, fields);
            }
        }
    }

    private void writeInterfaces() throws IOException {
        for (Iterator i = definition.getPortTypes().values().iterator(); i.hasNext(); ) {
            PortType pt = (PortType) i.next();
            String name = javaName(pt.getQName().getLocalPart(), true);
            PrintWriter w = open(ifacesPackage, name);
            w.println("public interface " + name + " {");
            for (Iterator o = pt.getOperations().iterator(); o.hasNext(); ) {
                Operation op = (Operation) o.next();
                String ret = "void";
                if (op.getOutput() != null && op.getOutput().getMessage() != null) {
                    List parts = op.getOutput().getMessage().getOrderedParts(null);
                    if (!parts.isEmpty())
                        ret = javaType(partType((Part) parts.get(0)));
                }
                StringBuffer params = new StringBuffer();
                if (op.getInput() != null && op.getInput().getMessage() != null) {
                    Message m = op.getInput().getMessage();
                    for (Iterator p = m.getOrderedParts(null).iterator(); p.hasNext(); ) {
                        Part part = (Part) p.next();
                        if (params.length() > 0)
                            params.append(", ");
                        params.append(javaType(partType(part))).append(' ').append(javaName(part.getName(), false));
                    }
                }
                String method = javaName(op.getName(), false);
                String cap = Character.toUpperCase(method.charAt(0)) + method.substring(1);
                w.println();
                w.println("    " + ret + " " + method + "(" + params + ");");
                // The asynchronous pair: begin starts the call, end waits for its result.
                w.println();
                w.println("    " + ASYNC + " begin" + cap + "(" + params + ");");
                w.println();
                w.println("    " + ret + " end" + cap + "(" + ASYNC + " conversation);");
            }
            w.println("}");
            w.close();
        }
    }

    private PrintWriter open(String pkg, String name) throws IOException {
        String file = (pkg.length() == 0 ? "" : pkg.replace('.', '/') + "/") + name + ".java";
        PrintWriter w = compilerIO.getWriter(file);
        if (pkg.length() > 0) {
            w.println("package " + pkg + ";");
            w.println();
        }
        return w;
    }

    private static QName partType(Part part) {
        return part.getTypeName() != null ? part.getTypeName() : part.getElementName();
    }

    private String packageOf(String namespace, String fallback) {
        String p = (String) nsToPackage.get(namespace);
        return p != null ? p : fallback;
    }

    /** The Java type of a schema type: the XML Schema built-ins, the generated classes, else Object. */
    private String javaType(QName t) {
        if (t == null)
            return "Object";
        String ln = t.getLocalPart();
        if (XSD.equals(t.getNamespaceURI())) {
            if ("string".equals(ln) || "anyURI".equals(ln) || "QName".equals(ln)) return "String";
            if ("int".equals(ln)) return "int";
            if ("long".equals(ln)) return "long";
            if ("short".equals(ln)) return "short";
            if ("byte".equals(ln)) return "byte";
            if ("boolean".equals(ln)) return "boolean";
            if ("double".equals(ln)) return "double";
            if ("float".equals(ln)) return "float";
            if ("decimal".equals(ln)) return "java.math.BigDecimal";
            if ("integer".equals(ln)) return "java.math.BigInteger";
            if ("dateTime".equals(ln) || "date".equals(ln)) return "java.util.Calendar";
            if ("base64Binary".equals(ln) || "hexBinary".equals(ln)) return "byte[]";
            return "Object";
        }
        String pkg = packageOf(t.getNamespaceURI(), typesPackage);
        return (pkg.length() == 0 ? "" : pkg + ".") + javaName(ln, true);
    }

    /** A prefixed QName in a schema element (type="tns:Foo") with the prefix looked up in scope. */
    private static QName resolve(Element e, String prefixed) {
        if (prefixed.length() == 0)
            return null;
        int c = prefixed.indexOf(':');
        String prefix = c < 0 ? null : prefixed.substring(0, c);
        String ns = e.lookupNamespaceURI(prefix);
        return new QName(ns == null ? "" : ns, prefixed.substring(c + 1));
    }

    private static String localName(Node n) {
        return n.getLocalName() != null ? n.getLocalName() : n.getNodeName().replaceFirst(".*:", "");
    }

    /** A Java identifier for an XML name; a class name starts upper case. */
    private static String javaName(String xml, boolean type) {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < xml.length(); i++) {
            char ch = xml.charAt(i);
            b.append(Character.isJavaIdentifierPart(ch) ? ch : '_');
        }
        if (b.length() == 0 || !Character.isJavaIdentifierStart(b.charAt(0)))
            b.insert(0, '_');
        if (type)
            b.setCharAt(0, Character.toUpperCase(b.charAt(0)));
        return b.toString();
    }
}

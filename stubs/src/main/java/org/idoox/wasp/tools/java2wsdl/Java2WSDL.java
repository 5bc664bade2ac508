// Stand-in for Systinet WASP's org.idoox.wasp.tools.java2wsdl.Java2WSDL: describes Java service classes in
// WSDL (built with wsdl4j): per class a definition named after the class in the namespace
// http://systinet.com/wsdl/<package path>/, a port type with an operation per public method (methods of
// excluded classes left out), request/response messages, and a schema complex type per bean class used.
package org.idoox.wasp.tools.java2wsdl;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.wsdl.Definition;
import javax.wsdl.Input;
import javax.wsdl.Message;
import javax.wsdl.Operation;
import javax.wsdl.Output;
import javax.wsdl.Part;
import javax.wsdl.PortType;
import javax.wsdl.Types;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.schema.Schema;
import javax.wsdl.factory.WSDLFactory;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Java2WSDL {

    private static final String XSD = "http://www.w3.org/2001/XMLSchema";

    private final List excludedClasses = new ArrayList();
    private String classpath;
    private ClassLoader classLoader;

    Java2WSDL() {
    }

    /** Names of classes whose methods are not described (e.g. a common service base class). */
    public List getExcludedClasses() {
        return excludedClasses;
    }

    public void setClasspath(String classpath) {
        this.classpath = classpath;
    }

    public void setClassloader(ClassLoader classLoader) {
        this.classLoader = classLoader;
    }

    public Definition[] generateDefinitions(Class[] classes) throws WSDLException {
        Definition[] result = new Definition[classes.length];
        for (int i = 0; i < classes.length; i++)
            result[i] = generate(classes[i]);
        return result;
    }

    private static String namespaceOf(Class c) {
        String name = c.getName();
        int dot = name.lastIndexOf('.');
        return "http://systinet.com/wsdl/" + (dot < 0 ? "" : name.substring(0, dot).replace('.', '/') + "/");
    }

    private Definition generate(Class c) throws WSDLException {
        Definition def = WSDLFactory.newInstance().newDefinition();
        String tns = namespaceOf(c);
        def.setQName(new QName(tns, c.getName()));
        def.setTargetNamespace(tns);
        def.addNamespace("tns", tns);
        def.addNamespace("xsd", XSD);

        Document doc;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            doc = f.newDocumentBuilder().newDocument();
        } catch (ParserConfigurationException e) {
            throw new WSDLException(WSDLException.CONFIGURATION_ERROR, e.getMessage(), e);
        }
        List schemas = new ArrayList();
        Set described = new HashSet();

        PortType pt = def.createPortType();
        pt.setQName(new QName(tns, simpleName(c)));
        pt.setUndefined(false);
        Method[] methods = c.getMethods();
        for (int m = 0; m < methods.length; m++) {
            Method method = methods[m];
            Class owner = method.getDeclaringClass();
            if (owner == Object.class || excludedClasses.contains(owner.getName())
                || Modifier.isStatic(method.getModifiers()))
                continue;
            Operation op = def.createOperation();
            op.setName(method.getName());
            op.setUndefined(false);
            Message in = def.createMessage();
            in.setQName(new QName(tns, method.getName() + "Request"));
            in.setUndefined(false);
            Class[] params = method.getParameterTypes();
            for (int p = 0; p < params.length; p++) {
                Part part = def.createPart();
                part.setName("p" + p);
                part.setTypeName(typeOf(params[p], def, doc, schemas, described));
                in.addPart(part);
            }
            def.addMessage(in);
            Input input = def.createInput();
            input.setMessage(in);
            op.setInput(input);
            Message out = def.createMessage();
            out.setQName(new QName(tns, method.getName() + "Response"));
            out.setUndefined(false);
            if (method.getReturnType() != void.class) {
                Part part = def.createPart();
                part.setName("response");
                part.setTypeName(typeOf(method.getReturnType(), def, doc, schemas, described));
                out.addPart(part);
            }
            def.addMessage(out);
            Output output = def.createOutput();
            output.setMessage(out);
            op.setOutput(output);
            pt.addOperation(op);
        }
        def.addPortType(pt);

        if (!schemas.isEmpty()) {
            Types types = def.createTypes();
            for (int i = 0; i < schemas.size(); i++) {
                Schema schema = (Schema) def.getExtensionRegistry().createExtension(Types.class, new QName(XSD, "schema"));
                schema.setElement((Element) schemas.get(i));
                types.addExtensibilityElement(schema);
            }
            def.setTypes(types);
        }
        return def;
    }

    private static String simpleName(Class c) {
        String n = c.getName();
        return n.substring(n.lastIndexOf('.') + 1).replace('$', '_');
    }

    /** The schema type of a Java type; a bean class gets a complex type in the schema of its package. */
    private QName typeOf(Class t, Definition def, Document doc, List schemas, Set described) {
        if (t == String.class || t == char.class || t == Character.class) return new QName(XSD, "string");
        if (t == int.class || t == Integer.class) return new QName(XSD, "int");
        if (t == long.class || t == Long.class) return new QName(XSD, "long");
        if (t == short.class || t == Short.class) return new QName(XSD, "short");
        if (t == byte.class || t == Byte.class) return new QName(XSD, "byte");
        if (t == boolean.class || t == Boolean.class) return new QName(XSD, "boolean");
        if (t == double.class || t == Double.class) return new QName(XSD, "double");
        if (t == float.class || t == Float.class) return new QName(XSD, "float");
        if (t == byte[].class) return new QName(XSD, "base64Binary");
        if (t == java.math.BigDecimal.class) return new QName(XSD, "decimal");
        if (t == java.math.BigInteger.class) return new QName(XSD, "integer");
        if (java.util.Calendar.class.isAssignableFrom(t) || java.util.Date.class.isAssignableFrom(t))
            return new QName(XSD, "dateTime");
        if (t.isArray() || t.isInterface() || t == Object.class || t.getName().startsWith("java."))
            return new QName(XSD, "anyType");

        String ns = namespaceOf(t);
        QName name = new QName(ns, simpleName(t));
        if (!described.add(t))
            return name;
        Element schema = null;
        for (int i = 0; i < schemas.size(); i++)
            if (ns.equals(((Element) schemas.get(i)).getAttribute("targetNamespace")))
                schema = (Element) schemas.get(i);
        if (schema == null) {
            schema = doc.createElementNS(XSD, "xsd:schema");
            schema.setAttribute("targetNamespace", ns);
            schema.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:xsd", XSD);
            schemas.add(schema);
        }
        String prefix = def.getPrefix(ns);
        if (prefix == null) {
            prefix = "ns" + def.getNamespaces().size();
            def.addNamespace(prefix, ns);
        }
        schema.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:" + prefix, ns);
        Element ct = doc.createElementNS(XSD, "xsd:complexType");
        ct.setAttribute("name", name.getLocalPart());
        Element seq = doc.createElementNS(XSD, "xsd:sequence");
        ct.appendChild(seq);
        schema.appendChild(ct);
        Field[] fields = t.getFields();
        for (int i = 0; i < fields.length; i++) {
            if (Modifier.isStatic(fields[i].getModifiers()))
                continue;
            QName ft = typeOf(fields[i].getType(), def, doc, schemas, described);
            String fp = XSD.equals(ft.getNamespaceURI()) ? "xsd" : def.getPrefix(ft.getNamespaceURI());
            if (!"xsd".equals(fp))
                schema.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:" + fp, ft.getNamespaceURI());
            Element el = doc.createElementNS(XSD, "xsd:element");
            el.setAttribute("name", fields[i].getName());
            el.setAttribute("type", fp + ":" + ft.getLocalPart());
            seq.appendChild(el);
        }
        return name;
    }
}

// Part of the stand-in for Systinet WASP's client runtime (see Registry): the handler behind a client proxy.
// Each call of a port method is a SOAP 1.1 rpc/literal call over HTTP to the port's soap:address in the WSDL:
// the operation element holds one element per input part, the answer's first element is the return value.
// beginX starts the call X in its own thread; endX waits for it as long as the conversation's timeout allows.
// The server side (com.systinet.transport.servlet.server.Servlet) reads and writes values as write/read do here.
package org.systinet.wasp.webservice;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.invoke.MethodType;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.wsdl.Binding;
import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;
import javax.wsdl.Part;
import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.soap.SOAPAddress;
import javax.wsdl.extensions.soap.SOAPBody;
import javax.wsdl.extensions.soap.SOAPOperation;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;

import org.idoox.wasp.SoapFaultException;
import org.systinet.wasp.async.AsyncConversation;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapClient implements InvocationHandler {

    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    private final Class iface;
    private Binding binding;
    private String location;
    private final String namespace;

    /** Reads the WSDL and picks the SOAP port whose port type the interface was generated from. */
    SoapClient(String wsdlURI, Class iface) throws WSDLException {
        this.iface = iface;
        WSDLReader reader = WSDLFactory.newInstance().newWSDLReader();
        reader.setFeature("javax.wsdl.verbose", false);
        Definition def = reader.readWSDL(wsdlURI);
        namespace = def.getTargetNamespace();
        for (Iterator s = def.getServices().values().iterator(); s.hasNext(); ) {
            for (Iterator p = ((Service) s.next()).getPorts().values().iterator(); p.hasNext(); ) {
                Port port = (Port) p.next();
                Binding b = port.getBinding();
                SOAPAddress address = (SOAPAddress) find(port.getExtensibilityElements(), SOAPAddress.class);
                if (b == null || b.getPortType() == null || address == null)
                    continue;
                if (location == null || b.getPortType().getQName().getLocalPart().equalsIgnoreCase(simpleName(iface))) {
                    binding = b;
                    location = address.getLocationURI();
                }
            }
        }
        if (location == null)
            throw new WSDLException(WSDLException.OTHER_ERROR, "no SOAP port in " + wsdlURI);
    }

    public String toString() {
        return iface.getName() + " at " + location;
    }

    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        String name = method.getName();
        Class[] types = method.getParameterTypes();
        if (method.getDeclaringClass() == Object.class) {
            if (name.equals("equals"))
                return Boolean.valueOf(proxy == args[0]);
            if (name.equals("hashCode"))
                return Integer.valueOf(System.identityHashCode(proxy));
            return toString();
        }
        if (name.startsWith("begin") && method.getReturnType() == AsyncConversation.class) {
            final Method call = syncMethod(name.substring(5), types);
            final Object[] callArgs = args;
            Conversation conversation = new Conversation(new FutureTask(new Callable() {
                public Object call() throws Exception {
                    return SoapClient.this.call(call, callArgs);
                }
            }));
            Thread t = new Thread(conversation.task, "WASP " + call.getName());
            t.setDaemon(true);
            t.start();
            return conversation;
        }
        if (name.startsWith("end") && types.length == 1 && types[0] == AsyncConversation.class)
            return ((Conversation) args[0]).end();
        return call(method, args);
    }

    /** The port method X of a beginX method (X may start upper or lower case). */
    private Method syncMethod(String capitalized, Class[] types) throws NoSuchMethodException {
        Method[] methods = iface.getMethods();
        for (int i = 0; i < methods.length; i++) {
            if (cap(methods[i].getName()).equals(capitalized)
                && java.util.Arrays.equals(methods[i].getParameterTypes(), types))
                return methods[i];
        }
        throw new NoSuchMethodException(iface.getName() + "." + capitalized);
    }

    /** One SOAP call of the operation named as the method; returns the answer as the method's return type. */
    Object call(Method method, Object[] args) throws Exception {
        BindingOperation op = binding.getBindingOperation(method.getName(), null, null);
        if (op == null)
            throw new NoSuchMethodException("no operation " + method.getName() + " in binding " + binding.getQName());
        String ns = namespace;
        SOAPOperation soapOp = (SOAPOperation) find(op.getExtensibilityElements(), SOAPOperation.class);
        if (op.getBindingInput() != null) {
            SOAPBody body = (SOAPBody) find(op.getBindingInput().getExtensibilityElements(), SOAPBody.class);
            if (body != null && body.getNamespaceURI() != null)
                ns = body.getNamespaceURI();
        }
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<soapenv:Envelope xmlns:soapenv=\"")
            .append(ENV).append("\"><soapenv:Body><m:").append(op.getName()).append(" xmlns:m=\"");
        escape(b, ns == null ? "" : ns);
        b.append("\">");
        List parts = op.getOperation().getInput() == null ? new ArrayList()
            : op.getOperation().getInput().getMessage().getOrderedParts(null);
        for (int i = 0; args != null && i < args.length; i++)
            write(b, ((Part) parts.get(i)).getName(), args[i]);
        b.append("</m:").append(op.getName()).append("></soapenv:Body></soapenv:Envelope>");

        HttpURLConnection con = (HttpURLConnection) new URL(location).openConnection();
        con.setDoOutput(true);
        con.setRequestMethod("POST");
        con.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        con.setRequestProperty("SOAPAction", "\"" + (soapOp == null || soapOp.getSoapActionURI() == null
            ? "" : soapOp.getSoapActionURI()) + "\"");
        OutputStream out = con.getOutputStream();
        out.write(b.toString().getBytes("UTF-8"));
        out.close();
        int code = con.getResponseCode();
        InputStream in = code >= 400 ? con.getErrorStream() : con.getInputStream();
        if (in == null)
            throw new IOException("HTTP " + code + " from " + location);
        Element envelope;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            envelope = f.newDocumentBuilder().parse(in).getDocumentElement();
        } finally {
            in.close();
        }
        Element answer = firstElement(firstElement(envelope, "Body"), null);
        if (answer != null && "Fault".equals(answer.getLocalName()) && ENV.equals(answer.getNamespaceURI())) {
            SoapFaultException fault = new SoapFaultException();
            Element faultCode = firstElement(answer, "faultcode");
            Element faultString = firstElement(answer, "faultstring");
            if (faultCode != null) {
                String qname = faultCode.getTextContent().trim();
                int c = qname.indexOf(':');
                String prefix = c < 0 ? null : qname.substring(0, c);
                String uri = faultCode.lookupNamespaceURI(prefix);
                fault.setFaultCode(new QName(uri == null ? "" : uri, qname.substring(c + 1)));
            }
            fault.setFaultString(faultString == null ? null : faultString.getTextContent());
            throw fault;
        }
        if (code >= 400 || answer == null)
            throw new IOException("HTTP " + code + " from " + location + " without an answer");
        Element value = firstElement(answer, null);
        if (method.getReturnType() == Void.TYPE || value == null)
            return null;
        return read(value, method.getReturnType());
    }

    /** An argument or field as element(s) named name: simple values as text, generated types field by field. */
    public static void write(StringBuilder b, String name, Object v) throws Exception {
        if (v == null)
            return;
        if (v.getClass().isArray() && !(v instanceof byte[])) {
            for (int i = 0; i < Array.getLength(v); i++)
                write(b, name, Array.get(v, i));
            return;
        }
        b.append('<').append(name).append('>');
        if (v instanceof byte[]) {
            b.append(Base64.getEncoder().encodeToString((byte[]) v));
        } else if (v instanceof Calendar) {
            GregorianCalendar c = new GregorianCalendar(((Calendar) v).getTimeZone());
            c.setTimeInMillis(((Calendar) v).getTimeInMillis());
            b.append(DatatypeFactory.newInstance().newXMLGregorianCalendar(c).toXMLFormat());
        } else if (v.getClass().getName().startsWith("java.")) {
            escape(b, v.toString());
        } else {
            Field[] fields = v.getClass().getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                if (!Modifier.isStatic(fields[i].getModifiers()))
                    write(b, fields[i].getName(), Modifier.isPublic(fields[i].getModifiers()) ? fields[i].get(v)
                        : v.getClass().getMethod("get" + cap(fields[i].getName())).invoke(v));
            }
        }
        b.append("</").append(name).append('>');
    }

    /** The value of element e as type: simple types from its text, generated types from its child elements. */
    public static Object read(Element e, Class type) throws Exception {
        if ("true".equals(e.getAttributeNS(XSI, "nil")))
            return null;
        String text = e.getTextContent();
        Class box = MethodType.methodType(type).wrap().returnType();
        if (type == String.class || type == Object.class)
            return text;
        if (Number.class.isAssignableFrom(box) || box == Boolean.class)
            return box.getConstructor(new Class[] {String.class}).newInstance(new Object[] {text.trim()});
        if (type == byte[].class)
            return Base64.getMimeDecoder().decode(text.trim());
        if (type == Calendar.class)
            return DatatypeFactory.newInstance().newXMLGregorianCalendar(text.trim()).toGregorianCalendar();
        Object o = type.newInstance();
        Field[] fields = type.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            Field f = fields[i];
            if (Modifier.isStatic(f.getModifiers()))
                continue;
            List items = new ArrayList();
            for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element && f.getName().equals(localName(n)))
                    items.add(n);
            }
            if (items.isEmpty())
                continue;
            Object v;
            if (f.getType().isArray() && f.getType() != byte[].class) {
                v = Array.newInstance(f.getType().getComponentType(), items.size());
                for (int j = 0; j < items.size(); j++)
                    Array.set(v, j, read((Element) items.get(j), f.getType().getComponentType()));
            } else {
                v = read((Element) items.get(0), f.getType());
            }
            if (Modifier.isPublic(f.getModifiers()))
                f.set(o, v);
            else
                type.getMethod("set" + cap(f.getName()), new Class[] {f.getType()}).invoke(o, new Object[] {v});
        }
        return o;
    }

    private static Object find(List extensions, Class type) {
        for (Iterator i = extensions.iterator(); i.hasNext(); ) {
            Object ext = i.next();
            if (type.isInstance(ext))
                return ext;
        }
        return null;
    }

    /** The first child element of parent (named localName unless that is null). */
    public static Element firstElement(Element parent, String localName) {
        for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (localName == null || localName.equals(localName(n))))
                return (Element) n;
        }
        return null;
    }

    public static String localName(Node n) {
        return n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
    }

    private static String simpleName(Class c) {
        return c.getName().substring(c.getName().lastIndexOf('.') + 1);
    }

    private static String cap(String s) {
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    public static void escape(StringBuilder b, String s) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '<') b.append("&lt;");
            else if (c == '>') b.append("&gt;");
            else if (c == '&') b.append("&amp;");
            else if (c == '"') b.append("&quot;");
            else b.append(c);
        }
    }

    /** A call started by a begin method; its end method waits up to the timeout (seconds) for the answer. */
    static class Conversation implements AsyncConversation {

        final FutureTask task;
        private long timeout;

        Conversation(FutureTask task) {
            this.task = task;
        }

        public void setTimeout(long timeout) {
            this.timeout = timeout;
        }

        Object end() throws Throwable {
            try {
                return timeout > 0 ? task.get(timeout, TimeUnit.SECONDS) : task.get();
            } catch (ExecutionException e) {
                throw e.getCause();
            } catch (java.util.concurrent.TimeoutException e) {
                task.cancel(true);
                throw new IllegalStateException("no answer within " + timeout + " seconds");
            }
        }
    }
}

/*
 * Base for engine requests, each holding a request type, an optional authentication token and a
 * map of named parameters. A request leaves either through a front desk (send) or as XML over HTTP
 * (sendViaHttp: toXML, then XMLClient, then parseResponse). It arrives through configureFromXML,
 * which checks the request type before handing the parameters element to the subclass. Subclasses
 * supply paramsToXML, parseParameters and parseReturnValues, and may override createRtnValXML;
 * this class builds the engine_request envelope and reads result_code. The front desk is cached in
 * one static field shared by all requests, while the XML outputters are created lazily per
 * instance and are not serialized.
 */
package com.torrovo.nxj.bpm.engine.requests;

import com.torrovo.nxj.bpm.engine.BPMNamespaces;
import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.BPMResponse;
import com.torrovo.nxj.bpm.engine.Constants;
import com.torrovo.nxj.bpm.engine.FailedRequestException;
import com.torrovo.nxj.bpm.engine.IdToLabelPathMapper;
import com.torrovo.nxj.bpm.engine.LabelPath;
import com.torrovo.nxj.bpm.engine.LabelPathToIdMapper;
import com.torrovo.nxj.bpm.engine.Responses;
import com.torrovo.nxj.bpm.engine.XMLBPMResponse;
import com.torrovo.nxj.bpm.engine.frontDesk.EJBFrontDeskHome;
import com.torrovo.nxj.bpm.engine.frontDesk.EJBFrontDeskWrapper;
import com.torrovo.nxj.bpm.engine.frontDesk.FrontDesk;
import com.torrovo.nxj.bpm.engine.frontDesk.NonEJBFrontDeskWrapper;
import com.torrovo.nxj.bpm.engine.frontDesk.UnavailableFrontDeskWrapper;
import com.torrovo.nxj.bpm.engine.processMediation.Operand;
import com.torrovo.nxj.bpm.engine.processMediation.Policy;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessCount;
import com.torrovo.nxj.bpm.engine.processMediation.Status;
import com.torrovo.nxj.bpm.engine.processMediation.xml.OperandOutputter;
import com.torrovo.nxj.bpm.engine.processMediation.xml.PolicyOutputter;
import com.torrovo.nxj.bpm.engine.processMediation.xml.ProcessCountOutputter;
import com.torrovo.nxj.bpm.engine.processMediation.xml.ProcessOutputter;
import com.torrovo.nxj.bpm.engine.processMediation.xml.StatusOutputter;
import com.torrovo.nxj.bpm.engine.services.ServiceLookupException;
import com.torrovo.nxj.bpm.engine.services.ServiceWrapper;
import com.torrovo.nxj.bpm.i18n.EngineMsg;
import com.torrovo.nxj.bpm.net.XMLClient;
import com.torrovo.nxj.bpm.xml.XMLEncoder;
import com.torrovo.nxj.bpm.xml.XMLObject;

import java.io.IOException;
import java.io.Serializable;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.Element;

public abstract class BPMRequest
implements Serializable {
    /**
     * Set by subclass constructors through setRequestType; toXML writes it as request_type, and
     * configureFromXML rejects incoming XML whose request_type differs from it.
     */
    private String requestType;
    private String authToken;
    /**
     * Named parameter values. Storing null keeps the key, so getParameter then reads it as absent,
     * but the name still appears in getParameterNames and toString.
     */
    private HashMap parameters = new HashMap();
    /**
     * The Class object is looked up by name and cached in requestClass; that field has no
     * initializer of its own, so the value set here is not reset later during static
     * initialisation.
     */
    private static Log log = LogFactory.getLog( BPMRequest.requestClass == null ?
        (requestClass = classForName("com.torrovo.nxj.bpm.engine.requests.BPMRequest")) : BPMRequest.requestClass);
    /**
     * Shared by every request in the JVM; filled on first need by findOrCreateFrontDesk and only
     * replaced there while it is null.
     */
    private static FrontDesk frontDesk = null;


    public BPMRequest() {}

    public String getRequestType() {
        return requestType;
    }

    protected void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    /**
     * Returns null both for a missing entry and for a value of the wrong class, logging an error
     * in the second case; e.g. a String stored under a name read as BPMObjectId gives null and a
     * log entry instead of a ClassCastException in the caller.
     */
    public Object getParameter(String name, Class type) {
        Object object = parameters.get(name);
        if (object == null)
            return (null);
        if (!type.isInstance(object)) {
            log.error(EngineMsg.getMessage(
                        "error_engineRequestParameterMismatch_fmt",
                        new Object [] {name, type.getName(), object.getClass().getName()}));
            return (null);
        }
        return (object);
    }

    /**
    *   return the parameter with the given name. 
    */
    public Object getParameter(String name) {
        // Untyped read with no class check; the caller does its own cast.
        return parameters.get(name);
    }

    /**
    *   Return the set of parameter names. 
    */
    public Set getParameterNames() {
        // The HashMap's own key set is returned, so removing a name from it also removes that
        // parameter from this request.
        return parameters.keySet();
    }

    /**
     * Replaces any earlier value under the same name; subclass setters build on this to keep an id
     * and a label path mutually exclusive.
     */
    protected void setParameter(String name, Object value) {
        parameters.put(name, value);
    }

    /**
    *   Return a string describing the state of this object. The representation is unspecified, and may be changed. 
    */
    public String toString() {
        // the token itself is masked since this text ends up in logs
        String s = "BPMRequest:[type='" + requestType + "'"+
            " authToken='" + (authToken == null ? null : "***") + "'";

        if (parameters.size() > 0) {
            s += " parameters:";
            // Entries come out in HashMap iteration order, and each value is printed through its
            // own toString.
            Iterator i = parameters.keySet().iterator();
            while (i.hasNext()) {
                String key = (String) i.next();
                s += " " + key + "='" + parameters.get(key) + "'";
            }
        }
        s += "]";


        return s;
    }

    ///////////////////////// dispatching to a frontdesk /////////////////////////

    private EJBFrontDeskHome lookupHome()
    throws NamingException {
        // Chooses between two JNDI lookups. By default the home is found under
        // java:comp/env/BPMEJBFrontDesk; when the env entry UsePlanTwo holds exactly "true", a
        // second context is built from ccJndiUrl and jndiFactory and queried for the configured
        // front desk name.
        boolean planTwo = false;
        Context context = new InitialContext();
        String planTwoVal;

        // find out whether or not we deploy plan two
        try {
            // A missing entry makes lookup throw, and the catch turns that into plan one; any
            // value other than the exact string "true" also selects plan one.
            planTwoVal = (String)context.lookup(("java:comp/env/UsePlanTwo"));
            planTwo = "true".equals( planTwoVal );
        }
        catch ( NamingException nex ) {
            // assume that there is no such element, fail quietly.
            planTwo = false;
        }

        Object homeObj;
        if ( !planTwo ) {   //plan one
            homeObj = context.lookup("java:comp/env/BPMEJBFrontDesk");
        } else {
            String ccJndiUrl;
            String frontDeskJndiName;
            String factory;
            String extraProps = null;
            
            //get the parameters we need to do our lookup
            ccJndiUrl = (String) context.lookup("java:comp/env/ccJndiUrl");
            // These two lookups and the next one are not caught, so a missing entry ends the
            // method with a NamingException.
            factory = (String) context.lookup("java:comp/env/jndiFactory");
            frontDeskJndiName = (String) context.lookup("java:comp/env/nxjBPMFrontDeskJndiName");
            try {
                // jndiProperties is optional; any failure to read it is ignored.
                extraProps = (String) context.lookup("java:comp/env/jndiProperties");
            } catch( Exception ex ) {
                //ignore - may not be present
            }
           
            //using the parameters do the lookup
            Hashtable props = new Hashtable();
            props.put("java.naming.factory.initial",factory);
            props.put("java.naming.provider.url",ccJndiUrl);
            // The local context is replaced, so the home lookup below goes to the provider URL
            // read above instead of the local naming service.
            context = new InitialContext(props);
            homeObj = context.lookup(frontDeskJndiName);
        }

        //create the remote EJB object that will
        //delegate this request
        EJBFrontDeskHome home;
        // Remote references must be narrowed rather than cast directly; the target Class is looked
        // up once and cached in ejbFrontDeskHomeClass.
        home = (EJBFrontDeskHome)PortableRemoteObject.narrow(
            homeObj, ejbFrontDeskHomeClass == null ? (ejbFrontDeskHomeClass = classForName("com.torrovo.nxj.bpm.engine.frontDesk.EJBFrontDeskHome")) : ejbFrontDeskHomeClass);

        return home;
    }

    /**
    *   Dispatch the request to the given front desk, or to the default one if none is given.
    */
    public BPMResponse send(FrontDesk frontDesk) {
        // A null argument falls back to the shared front desk. Lookup and remote failures are
        // logged and returned as a 500 BPMResponse holding the exception, so callers get a
        // response object instead of these checked exceptions.
        try {
            if ( frontDesk == null )
                frontDesk = findOrCreateFrontDesk();
            return frontDesk.handleRequest(this);
        } catch (ServiceLookupException sle) {
            log.error(EngineMsg.getMessage("error_EJBFrontDeskHomeCreate_txt"),
                      sle);
            return new BPMResponse(500, sle);
        } catch (RemoteException re) {
            log.error(EngineMsg.getMessage("error_FrontDeskCreate_fmt",
                                           new Object [] {toString()}),
                      re);
            return new BPMResponse(500, re);
        }
    }

    /**
    *   Dispatch the request using the defaults for the system 
    */
    public BPMResponse send() {
        return send(null);
    }


    /**
    *   Send an XML representation of the request directly to the back end servlet using the URL provided. 
    */
    public BPMResponse sendViaHttp(URL xmlServerURL)
    throws IOException {
        // A FailedRequestException from building or parsing the XML becomes the response object it
        // carries; IOException from the transport still reaches the caller.
        try {
            return parseResponse( sendAsXML( xmlServerURL ) );
        }
        catch ( FailedRequestException e ) {
            return e.getResponseObj();
        }
    }

    public XMLObject sendAsXML(URL xmlServerURL)
    throws IOException, FailedRequestException {
        // Serialises this request with toXML, posts the text and wraps the reply text for
        // parseResponse.
        return new XMLObject( sendXMLRequest( toXML().toString(), xmlServerURL ) );
    }

    private static String sendXMLRequest(String request, URL ServerURL)
    throws IOException {
        // The reply is read from the same client after the request has been sent, so the two calls
        // keep this order.
        XMLClient client = new XMLClient( ServerURL );
        client.sendRequest( request );
        return client.getResponse();
    }

    /**
    *   build the XML form of the given response 
    */
    public XMLObject createResponseXML(BPMResponse response) {
        return createResponseXML( response, null );
    }

    public XMLObject createResponseXML(BPMResponse response, IdToLabelPathMapper mapper) {
        // A failed response is written with its code and debug info only; createRtnValXML is not
        // called for it.
        if ( response.failed() ) {
            return new XMLBPMResponse( response.getCodeNumber(), response.getDebugInfo(), null );
        }
        if ( log.isDebugEnabled() )
            log.debug( "response was a success- calling createRtnValXML()");
        try {
            // The base createRtnValXML returns null, and that null is passed on as the
            // return-values part for requests that do not override it.
            return new XMLBPMResponse( response.getCodeNumber(), response.getDebugInfo(),
                                   createRtnValXML( response, mapper ) );
        }
        catch ( FailedRequestException e ) {
            // A failure while building return values replaces the whole reply with one built from
            // that exception.
            return new XMLBPMResponse( e );
        }
    }

    protected Element createRtnValXML( BPMResponse response, IdToLabelPathMapper mapper)
    throws FailedRequestException {
        // Default for requests that send back no return values; subclasses with results override
        // it.
        return null;
    }

    /**
    *   parse response.
    */
    public BPMResponse parseResponse(XMLObject xml)
    throws FailedRequestException {
        // Unreadable XML fails with NOT_ACCEPTABLE and carries the parser's exception.
        Element root = xml.toElement();
        if (root == null)
            throw new FailedRequestException(HttpServletResponse.SC_NOT_ACCEPTABLE,
                                             EngineMsg.getMessage("error_parseXML"),
                                             xml.getJDOMException());
        BPMResponse response;
        // Return values are parsed first so that the subclass creates its own response type; code,
        // message and debug info are then set on it. This element is null when return_values is
        // absent, so parseReturnValues must accept null (AddStatus ignores it).
        Element retVals = root.getChild("return_values");
        response = parseReturnValues(retVals);
        Element rc = root.getChild("result_code");
        if (rc == null)
            throw new FailedRequestException(HttpServletResponse.SC_NOT_ACCEPTABLE,
                                             EngineMsg.getMessage("error_parseXML") +
                                             "no result_code element.");
        Element cn = rc.getChild("code_number");
        if (cn == null)
            throw new FailedRequestException(HttpServletResponse.SC_NOT_ACCEPTABLE,
                                             EngineMsg.getMessage("error_parseXML") +
                                             EngineMsg.getMessage("error_noCodeElement"));
        // An empty code_number gives an empty string, which parseInt rejects below.
        String numString = cn.getTextTrim();
        if (numString == null)
            throw new FailedRequestException(HttpServletResponse.SC_NOT_ACCEPTABLE,
                                             EngineMsg.getMessage("error_parseXML") +
                                             EngineMsg.getMessage("error_noCodeNumber"));
        int codeNumber;
        try {
            // E.g. " 404 " trims to "404" and gives 404; "abc" throws NumberFormatException and
            // becomes a NOT_ACCEPTABLE failure.
            codeNumber = Integer.parseInt(numString);
        } catch (NumberFormatException e) {
            throw new FailedRequestException(HttpServletResponse.SC_NOT_ACCEPTABLE,
                                             EngineMsg.getMessage("error_noParseCode"),
                                             e);
        }
        response.setCodeNumber(codeNumber);
        // The message text comes from the code number, not from the XML.
        response.setMessage(Responses.getMessage(codeNumber));
        Element di = rc.getChild("debug_info");
        // debug_info must be present even though an empty one is accepted.
        if (di == null)
            throw new FailedRequestException(HttpServletResponse.SC_NOT_ACCEPTABLE,
                                             EngineMsg.getMessage("error_parseXML") +
                                             EngineMsg.getMessage("error_noDebug"));
        String debugInfo = di.getTextTrim();
        if (debugInfo == null)
            debugInfo = "";
        response.setDebugInfo(debugInfo);

        return response;
    }

    protected abstract BPMResponse parseReturnValues(Element returnValues)
    throws FailedRequestException;

    /**
    *   build the XML representation of this request.
    */
    public XMLObject toXML()
    throws FailedRequestException {
        // Builds engine_request holding request_type, then authentication_token when the token is
        // neither null nor empty, then parameters with the subclass elements in list order.
        Element request = new Element("engine_request");
        Element requestType = new Element("request_type");
        requestType.addContent( getRequestType() );
        request.addContent( requestType );

        String token = getAuthToken();
        if ( token != null && token.length() != 0 ) {
            Element e = new Element("authentication_token");
            e.addContent( token );
            request.addContent( e );
        }
        Element parameters = new Element("parameters");
        // Subclass failures, such as AddStatus having no process or status set, propagate out of
        // toXML unchanged.
        List params = paramsToXML();
        Iterator i = params.iterator();
        while ( i.hasNext() )
            parameters.addContent((Element) i.next());
        request.addContent( parameters );

        return new XMLObject( request );
    }

    /**
    *   translate the parameters of this command object into a list of XML elements which can be interpreted. 
    */
    protected abstract List paramsToXML()
    throws FailedRequestException;

    public void configureFromXML(XMLObject request)
    throws FailedRequestException {
        // Parsing then proceeds with a null mapper passed to parseParameters.
        configureFromXML(request, null);
    }

    /**
    *   parse the indicated XML object 
    */
    public void configureFromXML(XMLObject request, LabelPathToIdMapper mapper)
    throws FailedRequestException {
        // A null argument is treated as a programming error and throws unchecked; XML that cannot
        // be read instead yields a FailedRequestException with code 407.
        if (request == null)
            throw new IllegalArgumentException(EngineMsg.getMessage("error_null_XMLRequest"));
        Element root = request.toElement();
        if (root == null)
            throw new FailedRequestException(407,
                                             EngineMsg.getMessage("error_parseXML") + request.getJDOMException());
        String rt = root.getChildTextTrim("request_type");
        // A missing request_type gives null, which never equals the expected type, so the request
        // fails with 405 showing both values.
        if (!getRequestType().equals(rt))
            throw new FailedRequestException(405,
                                             "Expected: " + getRequestType() + Constants.LINESEP +
                                             "Got: " + rt);
        // A missing token element sets the token to null, replacing any token set before.
        setAuthToken(root.getChildTextTrim("authentication_token"));
        // The parameters element may be null here; each subclass decides what that means, and
        // AddStatus rejects it.
        parseParameters(root.getChild("parameters"), mapper);
    }

    protected abstract void parseParameters(Element params, LabelPathToIdMapper mapper)
    throws FailedRequestException;


    /**
     * Reads object_reference/id in the BPM common namespace and returns null when either element
     * is missing, which lets callers fall back to a label path.
     */
    protected static BPMObjectId getObjectId(Element parent) {
        Element refEl = parent.getChild("object_reference",
                                        BPMNamespaces.BPM_COMMON);
        if (refEl == null)
            return null;
        Element idEl = refEl.getChild("id", BPMNamespaces.BPM_COMMON);
        if (idEl == null)
            return null;
        String idString = idEl.getTextTrim();
        if (idString == null)
            return null;
        return new BPMObjectId(idString);
    }

    /**
     * Only checks that label_path exists; the whole object_reference element is then handed to
     * LabelPath to read.
     */
    protected static LabelPath getLabelPath(Element parent) {
        Element refEl = parent.getChild("object_reference",
                                        BPMNamespaces.BPM_COMMON);
        if (refEl == null)
            return null;
        Element pathEl = refEl.getChild("label_path",
                                        BPMNamespaces.BPM_COMMON);
        if (pathEl == null)
            return null;
        return new LabelPath(refEl);
    }


    /**
    *   create an element containing the return values in the form DTD requires 
    */
    protected static Element createReturnValuesElem( String[][] returns ) {

        // A null or empty array gives null rather than an empty return_values element.
        if ( null == returns )
            return null;
        int length = returns.length;
        if (length == 0)
            return null;

        Element returnValues = new Element("return_values");

        for (int i = 0; i < length; i++) {

            String[] pair = returns[i];
            // Rows that are null or not exactly two entries long are skipped; e.g.
            // {{"count","3"},{"x"}} yields one child named from the encoded "count" holding the
            // encoded "3".
            if (pair == null)
                continue;
            if (pair.length != 2)
                continue;

            // returns[i][0] is the identifier
            // returns[i][1] is the value
            String key = XMLEncoder.encode( pair[0] );
            String value = XMLEncoder.encode( pair[1] );
            if (key == null)
                key = "";
            if (value == null)
                value = "";

            Element el = new Element( key );
            el.addContent( value );
            returnValues.addContent( el );
        }

        return returnValues;
    }

    /**
    *   make an XML section representing an authentication token. 
    */
    protected String makeAuthTokenXML( String token ) {
        // Returns an empty string for a null or empty token, the same cases in which toXML omits
        // the element.
        if ( token != null && token.length() != 0 )
            return "<authentication_token>"+token+"</authentication_token>";
        else
            return "";
    }



    protected Element makeReferenceElement(BPMObjectId id,
                                                        LabelPath labelPath)
    throws FailedRequestException {
        // an id and a label path must not both be given
        // if both are null then there is no reference
        if ( id != null && labelPath != null )
            throw new FailedRequestException(HttpServletResponse.SC_NOT_FOUND,
                                             EngineMsg.getMessage("msg_idAndPath"));
        Element ref;
        // At most one of id and labelPath is set by now, so exactly one branch builds the
        // reference, or null is returned when neither is set.
        if (id != null) {
            ref = new Element("object_reference", BPMNamespaces.BPM_COMMON);
            Element idEl = new Element("id", BPMNamespaces.BPM_COMMON);
            idEl.addContent(id.getId());
            ref.addContent(idEl);
        } else if (labelPath != null) {
            ref = new Element("object_reference", BPMNamespaces.BPM_COMMON);
            // Unlike the id branch, the child content here comes from LabelPath itself.
            ref.addContent(labelPath.toElement());
        } else
            return null;

        return ref;
    }

    /**
    *   make an XML element from an object. 
    */
    protected Element makeObjectElement( Object obj)
    throws FailedRequestException {
        // The processMediation Process is fully qualified so it is not confused with
        // java.lang.Process; any other type falls through to a NOT_FOUND failure naming its class.
        if ( obj instanceof com.torrovo.nxj.bpm.engine.processMediation.Process )
            return makeProcessElement( (com.torrovo.nxj.bpm.engine.processMediation.Process) obj );
        else if ( obj instanceof Operand )
            return makeOperandElement( (Operand)obj );
        else if ( obj instanceof ProcessCount )
            return makeProcessCountElement( (ProcessCount)obj );
        else if ( obj instanceof Status )
            return makeStatusElement( (Status)obj );
        else if ( obj instanceof Policy )
            return makePolicyElement( (Policy)obj );
        throw new FailedRequestException(HttpServletResponse.SC_NOT_FOUND,
                                         EngineMsg.getMessage("error_unexpected_Object_Type")
                                         + obj.getClass().getName());
    }

    /**
     * Outputters are transient and start null, so after deserialization each is simply recreated
     * on its next use.
     */
    protected transient ProcessOutputter processOutputter;
    protected Element makeProcessElement( com.torrovo.nxj.bpm.engine.processMediation.Process proc ) {
        if ( null == processOutputter )
            processOutputter = new ProcessOutputter(true);
        return processOutputter.outputElement( proc );
    }

    protected transient OperandOutputter operandOutputter;
    protected Element makeOperandElement( Operand op ) {
        if ( null == operandOutputter )
            operandOutputter = new OperandOutputter(true);
        return operandOutputter.outputElement( op );
    }

    protected transient ProcessCountOutputter processCountOutputter;
    protected Element makeProcessCountElement( ProcessCount pc ) {
        if ( null == processCountOutputter )
            processCountOutputter = new ProcessCountOutputter(true);
        return processCountOutputter.outputElement( pc );
    }

    protected transient StatusOutputter statusOutputter;
    protected Element makeStatusElement( Status stat ) {
        if ( null == statusOutputter )
            statusOutputter = new StatusOutputter(true);
        return statusOutputter.outputElement( stat );
    }

    protected transient PolicyOutputter policyOutputter;
    protected Element makePolicyElement( Policy policy ) {
        if ( null == policyOutputter )
            policyOutputter = new PolicyOutputter(true);
        return policyOutputter.outputElement( policy );
    }
  
    /**
     * Deploy type 1 picks the EJB wrapper and any other value the non-EJB one; a lookup failure
     * stores a wrapper holding the exception. Whatever is stored is returned to every later
     * caller.
     */
    protected static FrontDesk findOrCreateFrontDesk()  {
        if (frontDesk == null)  {

            try{
                int deploy = ServiceWrapper.getDeployType();
                if (1 == deploy)
                    frontDesk = new EJBFrontDeskWrapper();
                else
                    frontDesk = new NonEJBFrontDeskWrapper();
            }
            catch(ServiceLookupException sle){
                frontDesk = new UnavailableFrontDeskWrapper( sle );
            }
        }
        return frontDesk;
    }

    /**
     * Turns the checked ClassNotFoundException into an Error, so it can be used inside field
     * initializers and expressions.
     */
    static Class classForName(String className) {
        try{
            return Class.forName (className);
        }
        catch(ClassNotFoundException ex){
            throw new NoClassDefFoundError (ex.getMessage());
        }
    }

    /**
     * Lazily filled caches of Class objects used by the log initializer and by lookupHome.
     */
    static Class requestClass;
    static Class ejbFrontDeskHomeClass;
}

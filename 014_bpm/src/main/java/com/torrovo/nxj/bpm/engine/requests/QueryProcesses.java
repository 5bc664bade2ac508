package com.torrovo.nxj.bpm.engine.requests;

import com.torrovo.nxj.bpm.engine.FailedRequestException;
import com.torrovo.nxj.bpm.engine.LabelPathToIdMapper;
import com.torrovo.nxj.bpm.engine.processMediation.ACE;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessMediationException;
import com.torrovo.nxj.bpm.i18n.EngineMsg;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * Request parameters for BPM query for process Definitions & instances.
 * Also see {@link BPMRequest}.
 * <p>This can query for requests based on type -- definitions vs. instances -- and
 * an Access Control Entry. 
 */
public class QueryProcesses extends QueryRequest
{
    /** Name for the query operation */
    public static final String PROCESSES = "processes";
    
    
    // ------------------- parameter names -------------------

    
    /** Parameter name for the request type */
    public static final String TYPE_PARM_NAME = "type";
    
    /** Parameter name for the ACE profile */
    public static final String ACE_PROFILE_PARM_NAME = "aceProfile";
    
    /** Parameter name for returning definitions */
    public static final String DEFINITION_PARM_NAME = "mustBeDefinition";

    /** Parameter name for must be root */
    public static final String ROOT_PARM_NAME = "mustBeRoot";
    
    /** Parameter name for returning instances */
    public static final String INSTANCE_PARM_NAME = "mustBeInstance";
    
    /** Parameter name for limiting to started instances */
    public static final String STARTED_PARM_NAME = "mustBeStarted";
    
    /** Parameter name for returning references only */
    public static final String REFERENCES_PARM_NAME = "returnRefs";
    
    
    // ---------------------------------------------
    
    
    /** String specifying the request type */
    public static final String REQUEST_TYPE = "process_object_query";
    
    
    // ---------------------------------------------
    

    /**
     * Create a new "Process Query" request object.
     */
    public QueryProcesses()
    {
        // Sets all four filter flags to false. That means no restriction, and a fresh request
        // emits none of the flag elements.
        super();
        
        setRequestType(REQUEST_TYPE);

        setParameter(TYPE_PARM_NAME, PROCESSES);
        
        setMustBeDefinition(false);
        setMustBeInstance(false);
        setMustBeStarted(false);
        setReturnRefs(false);
    }
    

    /**
     * Create a new "Process Query" request object and authenticate it.
     */
    public QueryProcesses(String authToken)
    {
        // Does the same setup as the no-argument constructor. Keep the two in step.
        super();
        
        setRequestType(REQUEST_TYPE);

        setParameter(TYPE_PARM_NAME, PROCESSES);
        
        setMustBeDefinition(false);
        setMustBeInstance(false);
        setMustBeStarted(false);
        setReturnRefs(false);
        
        setAuthToken(authToken);
    }
    


    // -------------------------------------------

    
    /**
     * Set the ACE profile to be used when filtering processes.  By default
     * there is no filtering performed.
     * @param profile the filtering profile.
     */
    public void setACE(ACE profile)
    {
        setParameter(ACE_PROFILE_PARM_NAME, profile);
    }

    /**
     * Return the ACE profile that is being used when filtering processes.
     * If the profile is null, no filtering is being performed.
     * @return the filtering profile.
     */
    public ACE getACE()
    {
        return (ACE) getParameter(ACE_PROFILE_PARM_NAME, aceClass==null? (aceClass = classForName("com.torrovo.nxj.bpm.engine.processMediation.ACE")) : aceClass);
    }

    

    /**
     * Set whether process guides (definitions) should be returned.
     * Normally, if the query is successful and both definitions and 
     *  instances exist for the process named, the instances are returned.
     * <p><b>*** Warning: this parameter can not be used if <code>MustBeInstance</code>
     *  or <code>MustBeStarted</code> is set to true. ***</b>
     */
    public void setMustBeDefinition(boolean mustBeDefinition)
    {
        // Setting definitions-only forces the instance and started flags off. This keeps the rule
        // that definitions cannot be combined with either of them.
        setParameter(DEFINITION_PARM_NAME, new Boolean(mustBeDefinition));
        if (mustBeDefinition)
        {
            setParameter(INSTANCE_PARM_NAME, Boolean.FALSE);
            setParameter(STARTED_PARM_NAME, Boolean.FALSE);
        }
    }

    /**
     * Return whether this request is querying for guides only.
     */
    public boolean getMustBeDefinition()
    {
        Boolean b = (Boolean)getParameter(DEFINITION_PARM_NAME, booleanClass==null? (booleanClass = classForName("java.lang.Boolean")) : booleanClass);
        return b==null? false : b.booleanValue();
    }


    /**
     * Set whether the definition must be at the root level 
     * of the model or not.  Can not be used with subprocess
     * steps.  To be at the root level means to be capable of
     * being instantiated by itself.  Optional.
     */
    public void setMustBeRoot(boolean mustBeRoot)
    {
        setParameter(ROOT_PARM_NAME, new Boolean(mustBeRoot));
    }

    /**
     * Return whether the definition must be a root level
     * definition.
     */
    public boolean getMustBeRoot()
    {
        Boolean b = (Boolean)getParameter(ROOT_PARM_NAME, booleanClass==null? (booleanClass = classForName("java.lang.Boolean")) : booleanClass);
        return b==null? false : b.booleanValue();
    }


    /**
     * Set whether process instances should be returned.
     * If the query is successful and only definitions exist for
     * the process names passed, the definitions are returned. In this case, 
     * the results list will be shorter than the parameter list.
     * <p>If instances do not exist, nothing is returned
     * (not an error, but no entry is made in the output list).  Optional.
     * <p><b>*** Warning: this parameter can not be used if 
     *  <code>MustBeDefinition</code> is set to true. ***</b>
     */
    public void setMustBeInstance(boolean mustBeInstance)
    {
        setParameter(INSTANCE_PARM_NAME, new Boolean(mustBeInstance));
        // The instance and started setters each clear the definition flag. Whichever setter runs
        // last wins. For example, setMustBeDefinition(true) followed by setMustBeInstance(true)
        // leaves only the instance flag set.
        if (mustBeInstance)
            setParameter(DEFINITION_PARM_NAME, Boolean.FALSE);
    }

    /**
     * Return whether this request is querying for instances only.
     */
    public boolean getMustBeInstance()
    {
        Boolean b = (Boolean)getParameter(INSTANCE_PARM_NAME, booleanClass==null? (booleanClass = classForName("java.lang.Boolean")) : booleanClass);
        return b==null? false : b.booleanValue();
    }


    /**
     * Set whether started process instances should be returned.
     * <p><b>*** Warning: this parameter can not be used if 
     *  <code>MustBeDefinition</code> is set to true. ***</b>
     */
    public void setMustBeStarted(boolean mustBeStarted)
    {
        setParameter(STARTED_PARM_NAME, new Boolean(mustBeStarted));
        if (mustBeStarted)
            setParameter(DEFINITION_PARM_NAME, Boolean.FALSE);
    }

    /**
     * Return whether this request is querying for started instances only.
     */
    public boolean getMustBeStarted()
    {
        Boolean b = (Boolean)getParameter(STARTED_PARM_NAME, booleanClass==null? (booleanClass = classForName("java.lang.Boolean")) : booleanClass);
        return b==null? false : b.booleanValue();
    }



    /**
     * Set whether only object references should be returned.
     */
    public void setReturnRefs(boolean returnRefs)
    {
        setParameter(REFERENCES_PARM_NAME, new Boolean(returnRefs));
    }

    /**
     * Get whether only object references should be returned.
     */
    public boolean getReturnRefs()
    {
        Boolean b = (Boolean)getParameter(REFERENCES_PARM_NAME, booleanClass==null? (booleanClass = classForName("java.lang.Boolean")) : booleanClass);
        return b==null? false : b.booleanValue();
    }


    
    // ---------------------------------------------
    
    
    /**
     * Parse a process query.
     * 
     * @param params the parent "parameters" element
     * @param mapper a mapping of label paths to IDs
     * @throws FailedRequestException if parsing fails.
     */
    protected void parseParameters(Element params, LabelPathToIdMapper mapper)
    throws FailedRequestException
    {
        if (params == null)
            throw new FailedRequestException(400, EngineMsg.getMessage("no_parameters"));

        // This adds the marker to the incoming params element itself, which changes the caller's
        // document. It happens before the query is looked up.
        if (!this.getUseLabelPaths())
        	params.addContent(new Element("use_id_references"));

        Element query = params.getChild("query");
        if (query == null)
            throw new FailedRequestException(404, EngineMsg.getMessage("no_query"));

        Element queryDetails = query.getChild(PROCESSES);
        if (queryDetails == null)
            throw new FailedRequestException(404, PROCESSES + EngineMsg.getMessage("no_element"));

        ACE aceProfile = null;
        try
        {
            aceProfile = parseACEProfile(queryDetails);
        }
        catch (ProcessMediationException e)
        {
            // The mediation error is kept as the cause. No separate message is given.
            throw new FailedRequestException(404, null, e);
        }

        // Like the tree query, each flag is set only by the presence of its element. The element
        // names differ from the parameter-name constants.
        boolean mustBeDefinition = queryDetails.getChild("definitions") != null;
	    boolean mustBeRoot       = queryDetails.getChild("must_be_root") != null;
        boolean mustBeInstance   = queryDetails.getChild("instances") != null;
	    boolean mustBeStarted    = queryDetails.getChild("started_instances") != null;
	    boolean returnRefs       = queryDetails.getChild("references_only") != null;
	    
        // Conflicting combinations are rejected before anything is stored, so a bad request leaves
        // this object unchanged. The setters would otherwise silently keep only one of the
        // conflicting flags.
        if (mustBeDefinition && mustBeInstance)
            throw new FailedRequestException(404, EngineMsg.getMessage("invalid_query_process"));
        
        if (mustBeDefinition && mustBeStarted)
            throw new FailedRequestException(404, EngineMsg.getMessage("invalid_query_start"));
        
        setACE(aceProfile);
	    // The definition flag is applied before the instance and started flags. Because the
	    // conflicts were already rejected above, the order does not drop any flag.
	    setMustBeDefinition(mustBeDefinition);
	    setMustBeRoot(mustBeRoot);
	    setMustBeInstance(mustBeInstance);
	    setMustBeStarted(mustBeStarted);
	    setReturnRefs(returnRefs);
    }

    
    /**
     * Parse an Access Control Entry Profile.
     * @param queryDetails the "parameters/query/processes" element
     * @return the profile, or null if there is none
     * @throws ProcessMediationException if the principal type is invalid.
     */
    private ACE parseACEProfile(Element queryDetails)
    throws ProcessMediationException
    {
        Element aceElem = queryDetails.getChild("ace_pattern");
        if (aceElem == null)
            return null;
        
        String pType = aceElem.getChildTextTrim("principal_type");
        // An empty or whitespace-only element is treated as absent. This matters most for
        // principal type, where absent means "user or group" (2).
        if ("".equals(pType)) pType = null;
        
        String principal = aceElem.getChildTextTrim("principal");
        if ("".equals(principal)) principal = null;
        
        String role = aceElem.getChildTextTrim("role");
        if ("".equals(role)) role = null;
        
        // Type names are matched case-insensitively: "USER" maps to 3. Any name other than user,
        // group or title is rejected.
        int pTypeInt;
        
        // ACE principal type codes: 2 user or group, 3 user, 4 title, 5 group
        if (pType == null)
            pTypeInt = 2;
        else if (pType.equalsIgnoreCase("user"))
            pTypeInt = 3;
        else if (pType.equalsIgnoreCase("group"))
            pTypeInt = 5;
        else if (pType.equalsIgnoreCase("title"))
            pTypeInt = 4;
        else
            throw new ProcessMediationException(EngineMsg.getMessage("invalid_ACE_type", new Object[] { pType }) );
        
        return new ACE(pTypeInt, principal, role);
    }

    
    // ---------------------------------------------
    
    
    /**
     * Return a JDOM element that represents the ACE profile.  This
     * does not create the surrounding "parameters/query/processes" elements.
     * 
     * @param ace the ACE entry
     * @return the ACE element
     * @throws FailedRequestException if an invalid ACE type is used
     */
    protected Element aceProfileElement(ACE ace)
    throws FailedRequestException
    {
        if (ace == null)
            return null;
        
        String type = null;
        
        // This is the inverse of the mapping in parseACEProfile. Code 2 writes no principal_type
        // element, and parsing maps a missing type back to 2, so a round trip keeps it.
        switch (ace.getType())
        {
            case 3: // user
                type = "user";
                break;
            case 2: // user or group: leave type null
                break;
            case 5: // group
                type = "group";
                break;
            case 4: // title
                type = "title";
                break;
            default:
                // Unknown codes fail with 404 here, whereas a bad type found while parsing is
                // converted to 404 by parseParameters.
                throw new FailedRequestException(404,
                        EngineMsg.getMessage("invalid_ACE_type", new Object[]{Integer.toString(ace.getType())}));
        }
        
        String name = ace.getName();
        String role = ace.getRole();
        
        Element profile = new Element("ace_pattern");
        
        // Only non-null parts are written. A principal or role of null is left out, and on parsing
        // that reads back as null.
        if (type != null)
        {
            Element e = new Element("principal_type");
            e.addContent(type);
            profile.addContent(e);
        }
        
        if (name != null)
        {
            Element e = new Element("principal");
            e.addContent(name);
            profile.addContent(e);
        }
        
        if (role != null)
        {
            Element e = new Element("role");
            e.addContent(role);
            profile.addContent(e);
        }
        
        return profile;
    }
    
    
    /**
     * Convert the request query parameters into XML, using the default settings
     * for this engine.
     * This converts only the “query” hierarchy into elements,
     * according to the format required by a BPM request for the type of request.
     * 
     * @return a list containing the parameters as XML
     * @throws FailedRequestException if what presently exists for the parameters is
     *  inadequate to produce a BPM request.
     */
	public List paramsToXML() throws FailedRequestException
	{
		List params = new ArrayList();
		
        // The marker name here differs from the one parseParameters adds.
        if (!getUseLabelPaths())
        	params.add(new Element("use_id_object_references"));

		// this part is the query proper
		Element q = new Element("query"); 
		Element procEl = new Element(PROCESSES);
		q.addContent(procEl);
        
        // A null ACE gives no ace_pattern element at all, meaning no filtering.
        Element aceProfile = aceProfileElement(getACE());
        
        if (aceProfile != null)
        	procEl.addContent(aceProfile);

        // Flag elements are written in a fixed order: definitions, must_be_root, instances,
        // started_instances, references_only.
        if (getMustBeDefinition()) procEl.addContent(new Element("definitions"));
        
	    if (getMustBeRoot()) procEl.addContent(new Element("must_be_root"));
        if (getMustBeInstance()) procEl.addContent(new Element("instances"));
	    if (getMustBeStarted()) procEl.addContent(new Element("started_instances"));
	    if (getReturnRefs()) procEl.addContent(new Element("references_only"));

        params.add(q);
		
		return params;
	}
    
    
    // ---------------------------------------------------------------------------------


    private static Class aceClass;
    private static Class booleanClass;
    
    static Class classForName(String className)
    {
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}

package com.torrovo.nxj.bpm.engine.requests;

import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.FailedRequestException;
import com.torrovo.nxj.bpm.engine.LabelPath;
import com.torrovo.nxj.bpm.engine.LabelPathToIdMapper;
import com.torrovo.nxj.bpm.i18n.EngineMsg;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * Request parameters for the query for a process tree.
 * <p>This request queries for the children of a given process, which
 * are themselves returned as a list.
 */
public class QueryProcessTree extends QueryRequest
{
    /** Name for the process tree query */
    public static final String PROCESS_TREE = "process_tree";
    
    
    // ------------------- parameter names -------------------

    
    /** Parameter name for the request type */
    public static final String TYPE_PARM_NAME = "type";
    
    /** Parameter name for the process ID */
    public static final String ID_PARM_NAME = "id";
    
    /** Parameter name for the Label Path */
    public static final String LABEL_PATH_PARM_NAME = "labelPath";
    
    /** Parameter name for not returning instances */
    public static final String DEF_ONLY_PARM_NAME = "getDefinitionTreeOnly";

    /** Parameter name for the tree depth */
    public static final String DEPTH_PARM_NAME = "depth";

    /** Parameter name for including superprocess */
    public static final String GET_SUPERPROCESS_PARM_NAME = "getSuperprocess";

    /** Parameter name for including operands */
    public static final String GET_OPERANDS_PARM_NAME = "getOperands";

    /** Parameter name for including statuses */
    public static final String GET_STATUSES_PARM_NAME = "getStatuses";

    /** Parameter name for including policies */
    public static final String GET_POLICIES_PARM_NAME = "getPolicies";
    
    
    // ---------------------------------------------
    
    
    /** String specifying the request type */
    public static final String REQUEST_TYPE = "process_object_query";
    
    
    // ---------------------------------------------
    

    /**
     * Create a new Process Tree request object.
     */
    public QueryProcessTree()
    {
        // Starts every new tree request with the definition-only flag on, depth 0 and all four
        // include flags off. paramsToXML therefore always has a depth and never emits an include
        // element nobody asked for.
        super();
        
        setRequestType(REQUEST_TYPE);

        setParameter(TYPE_PARM_NAME, PROCESS_TREE);
        setParameter(DEF_ONLY_PARM_NAME, Boolean.TRUE);
        
        setDepth(0);
        setIncludeSuperprocess(false);
        setIncludeOperands(false);
        setIncludeStatuses(false);
        setIncludePolicies(false);
    }
    

    /**
     * Create a new Process Tree request object and authenticate it.
     */
    public QueryProcessTree(String authToken)
    {
        // Does the same setup as the no-argument constructor. Any change to the defaults must be
        // made in both.
        super();
        
        setRequestType(REQUEST_TYPE);

        setParameter(TYPE_PARM_NAME, PROCESS_TREE);
        setParameter(DEF_ONLY_PARM_NAME, Boolean.TRUE);
        
        setDepth(0);
        setIncludeSuperprocess(false);
        setIncludeOperands(false);
        setIncludeStatuses(false);
        setIncludePolicies(false);
        
        setAuthToken(authToken);
    }
    


    // -------------------------------------------

    
    /**
     * Set the process ID of the process.
     */
    public void setId(BPMObjectId id)
    {
        // Clearing the id leaves any label path alone. That lets setLabelPath call setId(null)
        // without wiping out the path it has just stored.
        if (id == null)
            setParameter(ID_PARM_NAME, null);
        else
        {
            setParameter(ID_PARM_NAME, id.toString());
            // A request names its process by id or by label path, never both. Setting a non-null
            // id clears the path.
            setLabelPath(null);
        }
    }

    /**
     * Get the process ID of the process
     * for the process tree.
     */
    public BPMObjectId getId()
    {
        // Wraps the stored string. A cleared id, after setId(null), comes back as null.
        String idString = (String)getParameter(ID_PARM_NAME, stringClass==null? (stringClass = classForName("java.lang.String")) : stringClass);
        return idString == null? null : new BPMObjectId(idString);
    }


    /**
     * Set the Label Path of the process
     * for the process tree.
     */
    public void setLabelPath(LabelPath lp)
    {
        // The path is stored first and setId(null) is called only for a non-null path. Passing
        // null clears the path and leaves the id as it is.
        setParameter(LABEL_PATH_PARM_NAME, lp);
        if (lp == null) return;
        setId(null);
    }

    /**
     * Get the Label Path of the process
     * for the process tree.
     */
    public LabelPath getLabelPath()
    {
        return (LabelPath) getParameter(LABEL_PATH_PARM_NAME, labelPathClass==null? (labelPathClass = classForName("com.torrovo.nxj.bpm.engine.LabelPath")) : labelPathClass);
    }


    /**
     * Set a flag that indicates whether the returned process tree is to consist
     * of definitions only, or whether it may include instances as well.
     */
    public void setDefinitionTreeOnly(boolean definitionTreeOnly)
    {
        setParameter(DEF_ONLY_PARM_NAME, new Boolean(definitionTreeOnly));
    }

    /**
     * Get the flag for limiting the tree to definitions only.
     */
    public boolean getDefinitionTreeOnly()
    {
        Boolean b = (Boolean)getParameter(DEF_ONLY_PARM_NAME, booleanClass==null? (booleanClass = classForName("java.lang.Boolean")) : booleanClass);
        // A missing flag reads as false. Both constructors set it to TRUE, so false shows up only
        // if it was cleared explicitly.
        return b==null? false : b.booleanValue();
    }

    
    /**
     * Set the depth to which a second level of process
     * objects will be returned.  One should usually provide
     * at least 1 to return subprocesses.
     */
    public void setDepth(Integer depth)
    {
        // This overload accepts null, which paramsToXML later sends as depth 0.
        setParameter(DEPTH_PARM_NAME, depth);
    }

    /**
     * Set the depth to which a second level of process
     * objects will be returned.  One should usually provide
     * at least 1 to return subprocesses.
     */
    public void setDepth(int depth)
    {
        setParameter(DEPTH_PARM_NAME, new Integer(depth));
    }
    
    /**
     * Get the depth to which a second level of process
     * objects will be returned.
     */
    public Integer getDepth()
    {
        // Can return null if setDepth(Integer) was given null. Callers must handle that case, as
        // paramsToXML does.
        return (Integer) getParameter(DEPTH_PARM_NAME, integerClass==null? (integerClass = classForName("java.lang.Integer")) : integerClass);
    }


    /**
     * Set a flag which indicates that the Superprocess element should be returned with <b>each</b> process definition returned;
     *  otherwise it is not returned.
     */
    public void setIncludeSuperprocess(boolean getSuperprocess)
    {
        setParameter(GET_SUPERPROCESS_PARM_NAME, new Boolean(getSuperprocess));
    }

    /**
     * Get the flag which indicates that the Superprocess element should be returned with <b>each</b> process definition returned.
     */
    public boolean getIncludeSuperprocess()
    {
        Boolean b = (Boolean)getParameter(GET_SUPERPROCESS_PARM_NAME, booleanClass==null? (booleanClass = classForName("java.lang.Boolean")) : booleanClass);
        return b==null? false : b.booleanValue();
    }


    /**
     * Set a flag to include process operands <b>and</b> the values they contain
     *  at the operation level for each process definition and process instance.
     */
    public void setIncludeOperands(boolean getOperands)
    {
        setParameter(GET_OPERANDS_PARM_NAME, new Boolean(getOperands));
    }

    /**
     * Get the flag to include process operands at the operation level for each process definition and process instance.
     */
    public boolean getIncludeOperands()
    {
        Boolean b = (Boolean)getParameter(GET_OPERANDS_PARM_NAME, booleanClass==null? (booleanClass = classForName("java.lang.Boolean")) : booleanClass);
        return b==null? false : b.booleanValue();
    }


    /**
     * Set a flag to include statuses at the operation level for each process definition and process instance.
     */
    public void setIncludeStatuses(boolean getStatuses)
    {
        setParameter(GET_STATUSES_PARM_NAME, new Boolean(getStatuses));
    }

    /**
     * Get the flag to include statuses at the operation level for each process definition and process instance.
     */
    public boolean getIncludeStatuses()
    {
        Boolean b = (Boolean)getParameter(GET_STATUSES_PARM_NAME, booleanClass==null? (booleanClass = classForName("java.lang.Boolean")) : booleanClass);
        return b==null? false : b.booleanValue();
    }


    /**
     * Set a flag to include the process or instance policy at the operation level for each process definition and process instance.
     */
    public void setIncludePolicies(boolean getPolicies)
    {
        setParameter(GET_POLICIES_PARM_NAME, new Boolean(getPolicies));
    }

    /**
     * Get the flag to include policies at the operation level for each process definition and process instance.
     */
    public boolean getIncludePolicies()
    {
        Boolean b = (Boolean)getParameter(GET_POLICIES_PARM_NAME, booleanClass==null? (booleanClass = classForName("java.lang.Boolean")) : booleanClass);
        return b==null? false : b.booleanValue();
    }


    // -------------------------------------------

    
    /**
     * Parse a BPM query requesting a process tree.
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

        Element query = params.getChild("query");
        if (query == null)
            throw new FailedRequestException(404, EngineMsg.getMessage("no_query"));
        
        Element queryDetails = query.getChild(PROCESS_TREE);
        if (queryDetails == null)
            throw new FailedRequestException(404, PROCESS_TREE + EngineMsg.getMessage("no_element"));

        // A missing depth element keeps the current depth, which is 0 from the constructor.
        // Surrounding whitespace is trimmed before parsing, so " 2 " gives 2.
        String depthString = queryDetails.getChildTextTrim(DEPTH_PARM_NAME);
        if (depthString != null)
        {
        	int depth = 0;
        	try
        	{
        		// Only decimal ints are accepted. "abc" or "99999999999" fails, and the request is
        		// rejected with 404 instead of quietly using 0.
        		depth = Integer.parseInt(depthString);
        	}
        	catch (NumberFormatException e)
        	{
        		throw new FailedRequestException(404, EngineMsg.getMessage("cant_parse_depth", new Object[] {depthString}));
        	}
        	
        	setDepth(depth);
        }

        // we must have either an object reference or a label path...
        BPMObjectId id = getObjectId(queryDetails);
        LabelPath lp = null;
        
        if (id == null)
        {
        	lp = getLabelPath(queryDetails);
       		// With neither an id nor a label path the query has no target, so it is rejected here
       		// instead of failing later in paramsToXML.
       		if (lp == null)
            	throw new FailedRequestException(404, EngineMsg.getMessage("invalid_object_reference_format"));
        }

        // Calls run id first, then path. A null path leaves the id just set, and a non-null path
        // clears the id that was null anyway. Either way only one reference survives.
        setId(id);
        setLabelPath(lp);
        
	    // The definition-only flag and the four include flags are marked by element presence alone.
	    // Any content inside the element is ignored, and an absent element sets the flag to false.
	    boolean definitionTreeOnly = (queryDetails.getChild(DEF_ONLY_PARM_NAME) != null);
	    boolean getSuperprocess = (queryDetails.getChild(GET_SUPERPROCESS_PARM_NAME) != null);
	    boolean getOperands     = (queryDetails.getChild(GET_OPERANDS_PARM_NAME) != null);
	    boolean getStatuses     = (queryDetails.getChild(GET_STATUSES_PARM_NAME) != null);
	    boolean getPolicies     = (queryDetails.getChild(GET_POLICIES_PARM_NAME) != null);

	    setDefinitionTreeOnly(definitionTreeOnly);
	    setIncludeSuperprocess(getSuperprocess);
	    setIncludeOperands(getOperands);
	    setIncludeStatuses(getStatuses);
	    setIncludePolicies(getPolicies);
    }
    
    
    /**
     * Convert the request query parameters into XML.
     * 
     * This converts only the “query” hierarchy into elements,
     * according to the format required by a BPM request for the type of request.
     * 
     * @return a list containing the parameters as XML
     * @throws FailedRequestException if there is insufficient information to create a request.
     */
	public List paramsToXML() throws FailedRequestException
	{
		List params = new ArrayList();
		
		// The marker element is added only when label paths are off. It goes into the list ahead
		// of the query element.
		if (!getUseLabelPaths())
			params.add(new Element("use_id_object_references"));

		// this part is the query proper
		Element q = new Element("query"); 
		Element processTree = new Element(PROCESS_TREE);
		q.addContent(processTree);

		// get the depth
		Integer depthObj = this.getDepth();
		// A null depth is sent as 0, so the depth element is always present in the output.
		int depth = depthObj == null? 0 : depthObj.intValue();

		Element depthEl = new Element(DEPTH_PARM_NAME);
		depthEl.addContent(Integer.toString(depth));
		processTree.addContent(depthEl);

		// This is never null when an id was stored, because getId wraps the stored value. In that
		// case the null check below depends on the label path alone.
		BPMObjectId processId = this.getId();
		LabelPath processLabelPath = this.getLabelPath();

		// we must have either an id or a labelPath.
		if (processId == null && processLabelPath == null)
			throw new FailedRequestException(404, EngineMsg.getMessage("no_process"));
		
		processTree.addContent(makeReferenceElement(processId, processLabelPath));
		
		// The flag elements are emitted only when true and in a fixed order: definition only,
		// superprocess, operands, statuses, policies.
		if (this.getDefinitionTreeOnly())
			processTree.addContent(new Element(DEF_ONLY_PARM_NAME));

		if (this.getIncludeSuperprocess())
			processTree.addContent(new Element(GET_SUPERPROCESS_PARM_NAME));

		if (this.getIncludeOperands())
			processTree.addContent(new Element(GET_OPERANDS_PARM_NAME));

		if (this.getIncludeStatuses())
			processTree.addContent(new Element(GET_STATUSES_PARM_NAME));

		if (this.getIncludePolicies())
			processTree.addContent(new Element(GET_POLICIES_PARM_NAME));

		params.add(q);
		
		return params;
	}
	
    
    // -------------------------------------------
    

    private static Class stringClass;
    private static Class labelPathClass;
    private static Class booleanClass;
    private static Class integerClass;
    
    /**
     * A missing class is rethrown as an Error rather than a checked exception. The only names
     * passed are core or engine classes.
     */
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

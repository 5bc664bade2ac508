/*
 * Builds, sends and answers a worklist query for the BPM engine, keeping every setting as a named
 * parameter through the inherited setParameter and getParameter. On the client side the
 * constructor seeds defaults, the setters change them and paramsToXML writes them as a query
 * element wrapping a worklist_query element. On the engine side parseParameters reads that same
 * element back into the parameters, mostly overwriting a value only when its child element is
 * present. Results go the other way: createRtnValXML writes a process list and three key/value
 * maps under return_values, and parseReturnValues rebuilds them into a WorklistQueryResponse under
 * the same keys.
 */
package com.torrovo.nxj.bpm.engine.requests;

import com.torrovo.nxj.bpm.engine.BPMResponse;
import com.torrovo.nxj.bpm.engine.FailedRequestException;
import com.torrovo.nxj.bpm.engine.IdToLabelPathMapper;
import com.torrovo.nxj.bpm.engine.LabelPathToIdMapper;
import com.torrovo.nxj.bpm.engine.client.query.BPMQueryProperties;
import com.torrovo.nxj.bpm.engine.processMediation.ACE;
import com.torrovo.nxj.bpm.engine.processMediation.xml.ACEBuilder;
import com.torrovo.nxj.bpm.engine.processMediation.xml.ACEConstructionException;
import com.torrovo.nxj.bpm.engine.processMediation.xml.ACEOutputter;
import com.torrovo.nxj.bpm.engine.processMediation.xml.ProcessOutputter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;

/**
 * Main interface to the engine worklist query requests.  By default, the 
 * query does the following:
 *
 * <p>
 * <li> Start at the Query First Item is 0
 * <li> No ACES are retrieved
 * <li> Ordering is Process Start Date
 * <li> Sort Direction is Ascending
 * <li> Maximum Items returned is 10
 * <li> Expand the user is True
 * <li> Include Titles is True
 * <li> Include the Definition ID is True
 * <li> Include the Definition Label is True
 * </p>
 *
 */
public class WorklistQuery extends BPMRequest {

	private static final long serialVersionUID = 1L;

	/**
	 * Logging
	 */
	private static Log log = LogFactory.getLog(WorklistQuery.class); 
	
	/**
	 * Name of the parameter holding the query type.
	 */
	public static final String TYPE_PARM_NAME = "type";
	
	/**
	 * The text identifying this request as a Worklist Query.
	 */
	public static final String WORKLIST_QUERY = "worklist_query";
	
	/**
	 * Passed to setRequestType by the constructor; the worklist variant is told apart by the
	 * separate "type" parameter set next to it.
	 */
	public static final String REQUEST_TYPE = "process_object_query";
	
	/**
	 * Return results limited to 'n' per request.
	 */
	private static String  MAX_ITEM_PARAM     = "maxItems";
		
	/**
	 * Return results beginning from the 'n'th item.
	 */
	private static String  FIRST_ITEM_PARAM   = "firstItem";
		
	/**
	 * A list of Access Control Entries.
	 */
	private static String  ACES_PARAM         = "aces";
	
	/**
	 * The property used to order the query results.
	 */
	private static String  ORDERING_PARAM     = "ordering";
	
	/**
	 * Whether or not to include the process title.  If true, the engine will
	 * format the process titles into a map available for the client.
	 */
	private static String  INCLUDE_TITLES_PARAM = "includeTitles";
	
	/**
	 * Whether or not to include the process definition id.  If true, the process
	 * definition ids are put into a map available to the client.
	 */
	private static String INCLUDE_DEFINITION_IDS= "includeDefIds";
	
	/**
	 * Whether or not to include the process label.  If true, the engine will 
	 * format the process labels into a map available to the client.
	 */
	private static String INCLUDE_DEFINITION_LABELS = "includeDefLabels";
	
	/**
	 * Whether or not to expand the UserPath property to group names if they
	 * exist.
	 */
	private static String EXPAND_USER_PARAM     = "expandUser";
	
	/**
	 * The direction to sort the query.  The value can be 'ascending' or
	 * 'descending'.
	 */
	private static String  SORT_DIRECTION_PARAM   = "sortDirection";
	
	 /**
	  * Name of the parameter holding the application package.
	  */
	private static final String IN_APP_PACKAGE = "inAppPackage";

	/**
	 * Ordering properties
	 */
	public static String ORDER_START_DATE = "OrderByStartDate";
	/**
	 * The constructor default comes from BPMQueryProperties rather than these constants, and
	 * setOrder accepts any string without checking it against them.
	 */
	public static String ORDER_END_DATE   = "OrderByEndDate";
	public static String ORDER_PROCESS_TITLE = "OrderByProcessTitle";	
	public static String ORDER_ID         = "OrderByProcessId";
	public static String ORDER_DEF_LABEL  = "OrderByDefinitionLabel";
	public static String ORDER_ACTIVITY_LABEL = "OrderByActivityLabel";
	
	/**
	 * Directions.
	 */
	public static int SORT_ASCENDING = 1;
	/**
	 * setSortDirection accepts only this value and SORT_ASCENDING; paramsToXML writes this one as
	 * "descending" and any other stored value as "ascending".
	 */
	public static int SORT_DESCENDING = 2;

	/**
	 * The stored array is read by paramsToXML, which takes its length, so a non-null array is
	 * expected there; an empty array means no ACEs are sent.
	 */
	public void setACEs(ACE[] aces) {
		setParameter(ACES_PARAM, aces);
	}
	
	public ACE[] getACEs() {
		return (ACE[]) getParameter(ACES_PARAM, ACE[].class);
	}
	
	/**
	 * Replaces the stored ACEs with the ones listed under the aces child; unlike the other parse
	 * steps a missing aces element is an error (404), while an empty one yields an empty array. A
	 * new ACEBuilder is made per child, and the first child that fails to build aborts the whole
	 * parse with a 404 that wraps the cause.
	 */
	protected void parseAces(Element queryDetails) throws FailedRequestException {
		//Parse Access Control Entries
		Element cElem = queryDetails.getChild("aces");
		if (cElem == null) {
		    throw new FailedRequestException(404, "aces is missing");
		}
		ArrayList aceList = new ArrayList();
		for (Iterator iter = cElem.getChildren().iterator(); iter.hasNext(); ) {
			Element aceElem = (Element) iter.next();
			ACEBuilder builder = new ACEBuilder();
			ACE ace;
			try {
				ace = builder.build(aceElem);
			} catch (ACEConstructionException e) {
				throw new FailedRequestException(404, "invalid ACE", e);
			}
			aceList.add(ace);
		}
		// Passing a correctly sized ACE array to toArray makes the result's runtime type ACE[], so
		// the cast on the next line succeeds.
		ACE[] aceArray = new ACE[aceList.size()];
		aceArray = (ACE[]) aceList.toArray(aceArray);
		this.setACEs(aceArray);
	}
	
	/**
	 * Request type and query type are set before the defaults; the empty ACE array lets
	 * paramsToXML emit an empty aces element, which parseAces on the engine side requires to be
	 * present.
	 */
	public WorklistQuery() {
		super();
		setRequestType(REQUEST_TYPE);
		this.setParameter(TYPE_PARM_NAME, WORKLIST_QUERY);
		
		//Set up defaults
		setParameter(FIRST_ITEM_PARAM, new Integer(0));
		setParameter(ACES_PARAM,       new ACE[0]);
		setParameter(ORDERING_PARAM,   BPMQueryProperties.PROCESS_START_DATE);
		setParameter(SORT_DIRECTION_PARAM, new Integer(SORT_ASCENDING));
		setParameter(MAX_ITEM_PARAM,   new Integer(10));
		setParameter(INCLUDE_TITLES_PARAM, new Boolean(true));
		setParameter(INCLUDE_DEFINITION_IDS, new Boolean(true));
		setParameter(INCLUDE_DEFINITION_LABELS, new Boolean(true));
		setParameter(EXPAND_USER_PARAM, new Boolean(true));
	}
	
	/**
	 * Falls back to 0 when the parameter is absent; with the constructor defaults in place it
	 * returns whatever was last set.
	 */
	public int getFirstItem() {
		//Default first to 0
		Integer firstItem = (Integer) getParameter(FIRST_ITEM_PARAM, Integer.class);
		if (firstItem == null) {
			return 0;
		} else {
			return firstItem.intValue();
		}
	}
	
	public void setInAppPackage(String appPackage) {
        this.setParameter(IN_APP_PACKAGE, appPackage);
    }
    
    public String getInAppPackage() {
        return (String) this.getParameter(IN_APP_PACKAGE, String.class);
    }
	
	/**
	 * No range check: a negative value is stored and sent as-is.
	 */
	public void setFirstItem(int first) {
		this.setParameter(FIRST_ITEM_PARAM, new Integer(first));
	}
	
	/**
	 * Falls back to 10 when the parameter is absent, matching the constructor default.
	 */
	public int getMaxItems() {
		//Default max to 10
		Integer maxItems = (Integer) getParameter(MAX_ITEM_PARAM, Integer.class);
		if (maxItems == null) {
			return 10;
		} else {
			return maxItems.intValue();
		}
	}
	
	public void setMaxItems(int maxItems) {
		Integer tmpInt = new Integer(maxItems);
		this.setParameter(MAX_ITEM_PARAM, tmpInt);
	}
	
	public void setExpandUser(boolean expandToGroups) {
		this.setParameter(EXPAND_USER_PARAM, new Boolean(expandToGroups));
	}
	
	/**
	 * Unlike getFirstItem there is no fallback, so this depends on the constructor having stored a
	 * Boolean; the same holds for getIncludeTitles and getIncludeDefLabels.
	 */
	public boolean getExpandUser() {
		Boolean b = (Boolean) this.getParameter(EXPAND_USER_PARAM, Boolean.class);
		return b.booleanValue();
	}
	
	/**
	 * Only the two direction constants are accepted; for example 3 throws IllegalArgumentException
	 * and leaves the stored direction unchanged.
	 */
	public void setSortDirection(int dir) {
		if (dir != SORT_ASCENDING && dir != SORT_DESCENDING) {
			throw new IllegalArgumentException("Invalid Sort Direction:" + dir);
		}
		this.setParameter(SORT_DIRECTION_PARAM, new Integer(dir));
	}
	
	/**
	 * Falls back to SORT_ASCENDING when the parameter is absent.
	 */
	public int getSortDirection() {
		//Default to ascending
		Integer i = (Integer) this.getParameter(SORT_DIRECTION_PARAM, Integer.class);
		if (i == null) {
			return SORT_ASCENDING;
		} else {
			return i.intValue();
		}
	}
	
	/**
	 * The string is stored unchecked; parseOrder passes the element text straight through here.
	 */
	public void setOrder(String engineQueryProperty) {
		this.setParameter(ORDERING_PARAM, engineQueryProperty);
	}
	
	public String getOrder() {
		return (String) this.getParameter(ORDERING_PARAM, String.class);
	}
	
	public boolean getIncludeTitles() {
		Boolean b = (Boolean) this.getParameter(INCLUDE_TITLES_PARAM, Boolean.class);
		return b.booleanValue();
	}

	public void setIncludeTitles(boolean includeTitles) {
		this.setParameter(INCLUDE_TITLES_PARAM,new Boolean(includeTitles));
	}
	
	public boolean getIncludeDefLabels() {
		Boolean b = (Boolean) this.getParameter(INCLUDE_DEFINITION_LABELS, Boolean.class);
		return b.booleanValue();
	}
	
	public void setIncludeDefIds(boolean includeDefIds) {
		this.setParameter(INCLUDE_DEFINITION_IDS, new Boolean(includeDefIds));
	}

	public void setIncludeDefLabels(boolean includeDefLabels) {
		this.setParameter(INCLUDE_DEFINITION_LABELS, new Boolean(includeDefLabels));
	}
	/**
	 * Returns a one-item list holding the query element; the child names written here are the
	 * names parseParameters looks up, so a request survives the round trip. Numbers are written in
	 * decimal, for example a max of 10 becomes "10".
	 */
	@Override
	protected List paramsToXML() throws FailedRequestException {
		List params = new ArrayList();
		Element q = new Element("query");
		Element worklistQueryElem = new Element(WORKLIST_QUERY);
		q.addContent(worklistQueryElem);
		params.add(q);
		
		Element expandUserElem = new Element("expandUser").setText(Boolean.toString(getExpandUser()));
		worklistQueryElem.addContent(expandUserElem);
		
		Element maxItemsElem = new Element("maxItems").setText(getMaxItems() +"");
		worklistQueryElem.addContent(maxItemsElem);
		
		Element firstItemElem = new Element("firstItem").setText(getFirstItem() +"");
		worklistQueryElem.addContent(firstItemElem);
		
		Element incDefLabelsElem = new Element("includeDefLabels").setText(Boolean.toString(getIncludeDefLabels()));
		worklistQueryElem.addContent(incDefLabelsElem);

		Element incProcessElem = new Element("includeTitles").setText(Boolean.toString(getIncludeTitles()));
		worklistQueryElem.addContent(incProcessElem);

		// Always written, even with no ACEs, because parseAces fails with 404 when the aces
		// element is missing.
		Element acesElem = new Element("aces");
		ACE[] aces = getACEs();
		for (int i = 0; i < aces.length; i++) {
			ACE ace = aces[i];
			ACEOutputter aceOut = new ACEOutputter();
			Element aceElem = aceOut.outputElement(ace);
			acesElem.addContent(aceElem);
		} 
		worklistQueryElem.addContent(acesElem);
		
		// Mapping: 2 becomes "descending", anything else "ascending"; parseSortDirection maps only
		// the exact text "ascending" back to ascending.
		Element sortDirElem = new Element("sortDirection");
		int dir = getSortDirection();
		if (dir == SORT_DESCENDING) {
			sortDirElem.setText("descending");
		} else {
			sortDirElem.setText("ascending");
		}
		worklistQueryElem.addContent(sortDirElem);
		Element orderElem = new Element("ordering");
		orderElem.setText(getOrder());
		worklistQueryElem.addContent(orderElem);
		
		// The guard avoids serializing the whole query when debug logging is off.
		if (log.isDebugEnabled()) {
			XMLOutputter op = new XMLOutputter();
			log.debug("Created request XML: " + op.outputString(q));
		}

		return params;
	}

	/**
	 * Checks the nesting params, query, worklist_query in turn (400 for missing params, 404 for a
	 * missing child) before parsing any field. Fields are then parsed in a fixed order, each
	 * writing its parameter right away, so a failure part-way through leaves the earlier fields
	 * already updated.
	 */
	@Override
	protected void parseParameters(Element params, LabelPathToIdMapper mapper)
			throws FailedRequestException {
		
		if (params == null) {
			throw new FailedRequestException(400, "parameters are missing");
		}
		Element query = params.getChild("query");
		if (query == null) {
			throw new FailedRequestException(404, "query is missing");
		}
		Element queryDetails = query.getChild("worklist_query");
		if (queryDetails == null) {
			throw new FailedRequestException(404, "worklist_query Element is missing");
		}
		if (log.isDebugEnabled()) {
			log.debug("Parsing request:" + new XMLOutputter().outputString(queryDetails));
		}
		
		// NumberFormatException from the integer parse is turned into a 404 naming the field, here
		// "Invalid MaxItems".
		try {
		    //Query Params
		    parseMaxItems(queryDetails);
		} catch (NumberFormatException e) {
		    throw new FailedRequestException(404, "Invalid MaxItems");
		}
		
		try {
		    parseFirstItems(queryDetails);
		} catch (NumberFormatException e) {
		    throw new FailedRequestException(404, "Invalid FirstItem");
		}
		
		// The boolean steps use Boolean.valueOf, which is true only for "true" in any letter case;
		// for example "yes" or "1" sets false.
		parseExpandUser(queryDetails);
		parseIncludeTitles(queryDetails);
		parseIncludeDefLabels(queryDetails);
		parseAces(queryDetails);
		parseOrder(queryDetails);
		parseSortDirection(queryDetails);
		
	}

	protected void parseExpandUser(Element queryDetails) {
		//Parse expand user
		Element expandUserElem = queryDetails.getChild("expandUser");
		if (expandUserElem != null) {
		    this.setExpandUser(Boolean.valueOf(expandUserElem.getText()).booleanValue());
		}
	}

	/**
	 * Integer.parseInt works on the raw element text, so "abc" or text with surrounding whitespace
	 * such as " 5" throws NumberFormatException, which parseParameters turns into "Invalid
	 * FirstItem".
	 */
	protected void parseFirstItems(Element queryDetails)
			throws NumberFormatException {
		//Parse first items
		Element firstItemElem = queryDetails.getChild("firstItem");
		if (firstItemElem != null) {
			this.setFirstItem(Integer.parseInt(firstItemElem.getText()));
		}
	}

	/**
	 * Same rules as parseFirstItems; the caller turns a parse failure into "Invalid MaxItems".
	 */
	protected void parseMaxItems(Element queryDetails)
			throws NumberFormatException {
		//Parse max items
		Element maxItemsElem = queryDetails.getChild("maxItems");
		if (maxItemsElem != null) {
			this.setMaxItems(Integer.parseInt(maxItemsElem.getText()));
		}
	}
	
	/**
	 * Unlike the other steps, a missing element still writes a value: ascending, overwriting any
	 * earlier direction. Only the exact text "ascending" selects ascending; any other text, for
	 * example "Ascending" or "asc", selects descending.
	 */
	protected void parseSortDirection(Element queryDetails) {
		Element sortElem = queryDetails.getChild("sortDirection");
		String dir = "ascending";
		if (sortElem != null) {
			dir = sortElem.getText();
		} 
		if (dir.equals("ascending")) {
			this.setSortDirection(WorklistQuery.SORT_ASCENDING);
		} else {
			this.setSortDirection(WorklistQuery.SORT_DESCENDING);
		}
	}
	
	/**
	 * Leaves the current ordering in place when the element is missing.
	 */
	protected void parseOrder(Element queryDetails) {
		Element orderElem = queryDetails.getChild("ordering");
		if (orderElem != null) {
			this.setOrder(orderElem.getText());
		}
	}
	
	protected void parseIncludeTitles(Element queryDetails) {
		Element e = queryDetails.getChild("includeTitles");
		if (e != null) {
			this.setIncludeTitles(Boolean.valueOf(e.getText()).booleanValue());
		}
	}
	
	protected void parseIncludeDefLabels(Element queryDetails) {
		Element e = queryDetails.getChild("includeDefLabels");
		if (e != null) {
			this.setIncludeDefLabels(Boolean.valueOf(e.getText()).booleanValue());
		}
	}
	
	/**
	 * A null returnValues or a missing process_list gives a response with no values set, so
	 * callers must expect absent keys. Once process_list is present, title_map and label_map are
	 * read without a null check and are expected to be there, while id_map is optional and gives
	 * an empty map when absent. Any entry lacking a key or value aborts with 407; a duplicate key
	 * keeps the later value.
	 */
	@Override
	protected BPMResponse parseReturnValues (Element returnValues) throws FailedRequestException {
		WorklistQueryResponse resp = new WorklistQueryResponse();
		if (returnValues == null) {
		    return resp;
		}
		Element processListElem = returnValues.getChild("process_list");
		Element titleMapElem = returnValues.getChild("title_map");
		Element labelMapElem = returnValues.getChild("label_map");
		Element idMapElem = returnValues.getChild("id_map");
		// One builder is reused for every process element in the list.
		com.torrovo.nxj.bpm.engine.processMediation.xml.ProcessBuilder pBuilder = new com.torrovo.nxj.bpm.engine.processMediation.xml.ProcessBuilder();
		
		//Parse Process List
		if (processListElem == null) {
		    return resp;
		}
		
		Iterator pIter = processListElem.getChildren().iterator();
		List pList = new ArrayList();
		while (pIter.hasNext()) {
		    Element pElem = (Element) pIter.next();
		    try {
                // Any exception from building a process is wrapped in a 407 whose message includes
                // that process's XML.
                pList.add(pBuilder.build(pElem));
            } catch (Exception e) {
                throw new FailedRequestException(407, "Unable to parse process: " + new XMLOutputter().outputString(pElem), e);
            }
		    		    
		}
		resp.setReturnValue(WorklistQueryResponse.PROCESS_LIST, pList);
		
		//Parse Titles Maps
		HashMap titles = new HashMap();
		// Only the key and value children of each entry are read; the entry element's own name is
		// not checked, so the title, id and label names written by createRtnValXML are not
		// required.
		Iterator titleIter = titleMapElem.getChildren().iterator();
		while (titleIter.hasNext()) {
		    Element titleElem = (Element) titleIter.next();
		    String key = titleElem.getChildText("key");
		    String value = titleElem.getChildText("value");
		    if (key == null || value == null) {
		        throw new FailedRequestException(407, "Unable to parse process title.");
		    }
		    titles.put(key, value);
		}
		resp.setReturnValue(WorklistQueryResponse.TITLES_MAP, titles);
		
		//Parse DefLabels
		HashMap defs = new HashMap();
		Iterator dIter = labelMapElem.getChildren().iterator();
		while (dIter.hasNext()) {
		    Element defElem = (Element) dIter.next();
		    String key = defElem.getChildText("key");
		    String value = defElem.getChildText("value");
		    if (key == null || value == null) {
		        throw new FailedRequestException(407, "Unable to parse definition title.");
		    }
		    defs.put(key, value);
		}
		resp.setReturnValue(WorklistQueryResponse.DEF_LABELS_MAP, defs);
		
		//Parse DefIds
		HashMap ids = new HashMap();
		if (idMapElem != null) {
		    Iterator idIter = idMapElem.getChildren().iterator();
		    while (idIter.hasNext()) {
		        Element idElem = (Element) idIter.next();
		        String key = idElem.getChildText("key");
		        String value = idElem.getChildText("value");
		        if (key == null || value == null) {
		            throw new FailedRequestException(407, "Unable to parse definition id.");
		        }
		        ids.put(key, value);
		    }
		}
		// id_map is stored as an empty map when the element is absent, so this key is always set
		// once the process list has been parsed.
		resp.setReturnValue(WorklistQueryResponse.DEF_IDS_MAP, ids);
		return resp;
	}
	
	/**
	 * Writes return_values with process_list, title_map, id_map and label_map in that order, each
	 * map entry holding key and value children in the map's keySet order. All four values must be
	 * present in the response, because each is dereferenced without a null check.
	 */
	@Override
	protected Element createRtnValXML(BPMResponse response, IdToLabelPathMapper mapper) throws FailedRequestException {
		Element values = new Element("return_values");
		
		//Set up process list
		Element processList = new Element("process_list");
		values.addContent(processList);
		List processes = (List) response.getReturnValue(WorklistQueryResponse.PROCESS_LIST, List.class);
		// One outputter is reused for every process in the list.
		ProcessOutputter pOut = new ProcessOutputter(true);
		for (int x = 0; x < processes.size(); x++) {
			com.torrovo.nxj.bpm.engine.processMediation.Process p = (com.torrovo.nxj.bpm.engine.processMediation.Process) processes.get(x);
			Element pElem = pOut.outputElement(p);
			processList.addContent(pElem);
		}
		
		//Set up title map
		Element titleMap = new Element("title_map");
		values.addContent(titleMap);
		Map titles = (Map) response.getReturnValue(WorklistQueryResponse.TITLES_MAP, Map.class);
		Iterator mapIter = titles.keySet().iterator();
		while (mapIter.hasNext()) {
			Element mapItem = new Element("title");
			titleMap.addContent(mapItem);
			// Keys and values are cast to String, so the maps are expected to hold only strings,
			// as parseReturnValues builds them.
			String pid = (String) mapIter.next();
			String title = (String) titles.get(pid);
			Element key = new Element("key").setText(pid);
			mapItem.addContent(key);
			Element value = new Element("value").setText(title);
			mapItem.addContent(value);
		}
		
		//Set up id map
		Map ids = (Map) response.getReturnValue(WorklistQueryResponse.DEF_IDS_MAP, Map.class);
		Element idMapElement = new Element("id_map");
		values.addContent(idMapElement);
		Iterator idIter = ids.keySet().iterator();
		while (idIter.hasNext()) {
			Element idElement = new Element("id");
			idMapElement.addContent(idElement);
			String pid = (String) idIter.next();
			String did = (String) ids.get(pid);
			Element key = new Element("key").setText(pid);
			idElement.addContent(key);
			Element value = new Element("value").setText(did);
			idElement.addContent(value);
		}
		
		//Set up label map
		Map labels = (Map) response.getReturnValue(WorklistQueryResponse.DEF_LABELS_MAP, Map.class);
		Element labelMap = new Element("label_map");
		values.addContent(labelMap);
		Iterator labelIter = labels.keySet().iterator();
		while (labelIter.hasNext()) {
			Element labelItem = new Element("label");
			labelMap.addContent(labelItem);
			String pid = (String) labelIter.next();
			String label = (String) labels.get(pid);
			Element key = new Element("key").setText(pid);
			labelItem.addContent(key);
			Element value = new Element("value").setText(label);
			labelItem.addContent(value);
		}
		
		
		
		// Serializing the return XML for the log happens only when debug logging is enabled.
		if (log.isDebugEnabled()) {
			log.debug("Created return xml: " + new XMLOutputter().outputString(values));
		}
		
		
		return values;
	}
	

}

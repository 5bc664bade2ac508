package com.torrovo.nxj.bpm.engine.requests;

import com.torrovo.nxj.bpm.engine.BPMNamespaces;
import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.BPMResponse;
import com.torrovo.nxj.bpm.engine.FailedRequestException;
import com.torrovo.nxj.bpm.engine.IdToLabelPathMapper;
import com.torrovo.nxj.bpm.engine.IdentifierMappingException;
import com.torrovo.nxj.bpm.engine.LabelPath;
import com.torrovo.nxj.bpm.engine.client.ClientLabelPathToIdMapper;
import com.torrovo.nxj.bpm.engine.client.ClientLabelPathToIdMapperAndCreator;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessMediationException;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessMediationObject;
import com.torrovo.nxj.bpm.engine.processMediation.xml.BPMObjectIdConstructionException;
import com.torrovo.nxj.bpm.engine.processMediation.xml.CombinedOutputter;
import com.torrovo.nxj.bpm.engine.processMediation.xml.OperandBuilder;
import com.torrovo.nxj.bpm.engine.processMediation.xml.PolicyBuilder;
import com.torrovo.nxj.bpm.engine.processMediation.xml.ProcessBuilder;
import com.torrovo.nxj.bpm.engine.processMediation.xml.ProcessMediationObjectConstructionException;
import com.torrovo.nxj.bpm.engine.processMediation.xml.StatusBuilder;
import com.torrovo.nxj.bpm.i18n.EngineMsg;
import com.torrovo.nxj.bpm.util.Assert;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jdom.Element;

/**
 * <p>Superclass for the BPMEngine request types that perform queries.</p>
 * <p>These have a dual return mode. They can return BPMObjectId objects (hard references),
 * or BPMObjects themselves (soft references).</p>
 * <p>To control this behavior, use the useLabelPaths property.</p>
 * <p>If useLabelPaths is true, the builders use a labelpath-to-id mapper while reading
 * returned objects; otherwise no mapper is used.</p>
 */
public abstract class QueryRequest extends BPMRequest {

	// a queryresult can contain objects of any type. Hence we maintain
	// a cache of objects builders so we don't instantiate them more than we need to
	protected ProcessBuilder processBuilder;
	protected OperandBuilder operandBuilder;
	protected StatusBuilder statusBuilder;
	protected PolicyBuilder policyBuilder;
	protected ClientLabelPathToIdMapper lp2idMapper;
	protected boolean useLabelPaths;

	public QueryRequest() {
		try {
			// If the mapper cannot be created, lp2idMapper stays null, and builders then get a
			// null mapper even when useLabelPaths is true.
			lp2idMapper = new ClientLabelPathToIdMapperAndCreator(new HashMap());
		} catch ( ProcessMediationException e) {
			// ignored; the mapper stays null
		}
		// By default builders read returned objects without a labelpath-to-id mapper.
		useLabelPaths = false;
	}

	public void setUseLabelPaths(boolean b) {
		useLabelPaths = b;
	}

	public boolean getUseLabelPaths() {
		return useLabelPaths;
	}

	/**
	 * <p>Converts the response into a return_values block, which will be put into a BPMCommand element
	 * during the marshall() process.</p>
	 * <p>Subclasses should call this method to create the top-level skeleton of the
	 * return_values block and to add the return_values block content into that skeleton,
	 * then add their own specific content.</p>
	 * @param res The response whose result set is converted.
	 * @param mapper Maps ids to labelpaths; may be null.
	 * @return The outermost element created for the return_values block.
	 */
	protected Element createRtnValXML(BPMResponse res, IdToLabelPathMapper mapper)
		throws FailedRequestException
	{
		Element values = new Element("return_values");
		Element objects = new Element("objects");
		values.addContent(objects);

		// The result set is read as a Set, while QueryResponse stores its objects as a List; a
		// response filled through addObject therefore stores a List, which this lookup does not
		// cover.
		Set s = (Set)res.getReturnValue(QueryResponse.RESULTS_PARM,setClass == null ? (setClass = loadClass("java.util.Set")) : setClass);
		int size = 0;
		if ( s != null ) size = s.size();
		// An empty or absent result set still yields return_values containing an empty objects
		// element.
		if ( size <=0 ) return values;

		// Only the first element is tested, so the set is assumed to hold either all ids or all
		// mediation objects; a mixed set fails with a ClassCastException in one of the loops
		// below.
		boolean isIdSet = s.iterator().next() instanceof BPMObjectId;

		if ( ! isIdSet ) { // process mediation objects.
			// The outputter is told whether a mapper is absent, and gets the mapper only when one
			// is supplied.
			CombinedOutputter outputter = new CombinedOutputter(mapper == null);
			if ( mapper != null ) outputter.setMapper(mapper);

			for ( Iterator i = s.iterator(); i.hasNext(); )
				objects.addContent(outputter.outputElement((ProcessMediationObject)i.next()));

		} else if ( mapper != null ) { // ids, need to produce labelpaths

			for ( Iterator i = s.iterator(); i.hasNext(); ) {
				BPMObjectId id = (BPMObjectId)i.next();
				LabelPath lp = null;
				try {
					// A failed mapping and a null labelpath both end in Assert.fail, so lp is
					// expected to be non-null when it reaches lp.toElement below.
					lp = mapper.getLabelPath(id);
				} catch ( IdentifierMappingException e) {
					Assert.fail(EngineMsg.getMessage("map_returned_bad_id", new Object[]{e.toString()}));
				}
				if ( lp == null )
					Assert.fail(EngineMsg.getMessage("query_returned_bad_id", new Object[]{id}));

				Element objRefElem = new Element("object_reference",BPMNamespaces.BPM_COMMON);
				objRefElem.addContent(lp.toElement());
				objects.addContent(objRefElem);
			}

		} else {

			// Without a mapper, ids are written as they are, each wrapped in an object_reference.
			for ( Iterator i = s.iterator(); i.hasNext(); ) {
				BPMObjectId id = (BPMObjectId)i.next();
				Element objRefElem = new Element("object_reference",BPMNamespaces.BPM_COMMON);
				objRefElem.addContent(id.toElement());
				objects.addContent(objRefElem);
			}

		}

		return values;
	} // createRtnValXML


	// Construct a specific type of ProcessMediationObject based on its label.
	// After a call to this method, the object itself will be in the QueryResponse,
	// even though we don't have an object reference.
	protected void addObject(QueryResponse response, Element e)
		throws FailedRequestException
	{
		// Dispatch is on the local element name only; the namespace is not checked here.
		String type = e.getName();
		try {

			if ( type.equals("process") ) {
				addProcess(response,e);
			} else if ( type.equals("operand") ) {
				addOperand(response,e);
			} else if ( type.equals("status") ) {
				addStatus(response,e);
			} else if ( type.equals("policy") ) {
				addPolicy(response,e);
			} else if ( type.equals("object_reference") ) {
				addReference(response,e);
			} else
				throw new FailedRequestException(408,EngineMsg.getMessage("msg_recieved",new Object[]{type}));
		} catch (ProcessMediationObjectConstructionException err) {
			// Construction failures are rethrown with the same 408 code as unknown element types,
			// keeping the cause.
			throw new FailedRequestException(
				408,
				EngineMsg.getMessage("cant_construct",new Object[]{err.getMessage()}),
				err);
		}
	}

	protected void addProcess(QueryResponse response, Element e)
		throws ProcessMediationObjectConstructionException
	{
		if ( processBuilder == null ) processBuilder = new ProcessBuilder();
		// The mapper is set again on every call because the cached builder is shared and
		// useLabelPaths may change between calls.
		processBuilder.setMapper(useLabelPaths ? lp2idMapper : null);
		response.addObject( processBuilder.build(e));
	}

	protected void addOperand(QueryResponse response, Element e)
		throws ProcessMediationObjectConstructionException
	{
		if ( operandBuilder == null ) operandBuilder = new OperandBuilder();
		operandBuilder.setMapper(useLabelPaths ? lp2idMapper : null);
		response.addObject( operandBuilder.build(e));
	}

	protected void addStatus(QueryResponse response, Element e)
		throws ProcessMediationObjectConstructionException
	{
		if ( statusBuilder == null ) statusBuilder = new StatusBuilder();
		statusBuilder.setMapper(useLabelPaths ? lp2idMapper : null);
		response.addObject( statusBuilder.build(e));
	}

	protected void addPolicy(QueryResponse response, Element e)
		throws ProcessMediationObjectConstructionException
	{
		if ( policyBuilder == null ) policyBuilder = new PolicyBuilder();
		policyBuilder.setMapper(useLabelPaths ? lp2idMapper : null);
		response.addObject( policyBuilder.build(e));
	}

	protected void addReference(QueryResponse response, Element e)
		throws ProcessMediationObjectConstructionException
	{
		Element idEl = e.getChild("id",BPMNamespaces.BPM_COMMON);
		// An id child wins over a label_path child when both are present; an id that is blank
		// after trimming is rejected rather than falling back to the labelpath.
		if ( idEl != null ) {
			String idStr = idEl.getTextTrim();
			if ( idStr != null && idStr.length() !=0 )
				response.addObject( new BPMObjectId(idStr));
			else
				throw new ProcessMediationObjectConstructionException(EngineMsg.getMessage("empty_id"));
		} else {
			Element lpEl = e.getChild("label_path",BPMNamespaces.BPM_COMMON);
			if ( lpEl != null )
				response.addObject( getLabelPathFromReference(e));
			else
				throw new ProcessMediationObjectConstructionException(EngineMsg.getMessage("no_id_or_labelpath_in_reference"));
		}
	}

	protected LabelPath getLabelPathFromReference(Element refEl)
		throws BPMObjectIdConstructionException
	{
		Element e,rootIdEl;
		List l;

		if ( refEl == null )
			throw new BPMObjectIdConstructionException(EngineMsg.getMessage("error_null_element"));
		if ( ! refEl.getName().equals("object_reference") )
			throw new BPMObjectIdConstructionException(
				EngineMsg.getMessage("error_expected_got",new Object[]{"bpm_common:object_reference",refEl.getName()}));

		// e is reused: first for the label_path element, then for each label inside it.
		e = refEl.getChild("label_path",BPMNamespaces.BPM_COMMON);
		if ( e == null )
			throw new BPMObjectIdConstructionException(EngineMsg.getMessage("no_bpm_common_label_path"));

		LabelPath labelPath = new LabelPath();

		rootIdEl = e.getChild("root",BPMNamespaces.BPM_COMMON);
		if ( rootIdEl != null ) {
			String rootIdStr = rootIdEl.getTextTrim();
			// A blank root is ignored, leaving the LabelPath's default root unset.
			if ( rootIdStr != null && rootIdStr.length() > 0 )
				labelPath.setDefaultRoot(new BPMObjectId(rootIdStr));
		}

		int size = 0;
		l = e.getChildren("label",BPMNamespaces.BPM_COMMON);
		if ( l != null ) size = l.size();
		if ( size == 0 )
			throw new BPMObjectIdConstructionException(EngineMsg.getMessage("no_bpm_common_label"));

		// Labels are appended in document order, so their order defines the path.
		for ( Iterator i = l.iterator(); i.hasNext(); ) {
			e = (Element) i.next();
			labelPath.append(e.getTextTrim());
		}

		return labelPath;
	} // getLabelPathFromReference

	protected BPMResponse parseReturnValues(Element returnValues)
		throws FailedRequestException
	{
		QueryResponse response = new QueryResponse();
		Element parent;
		List l;

		if ( returnValues == null ) return response;

		// The objects child is looked up without a namespace, and a missing objects element gives
		// an empty successful response.
		parent = returnValues.getChild("objects");
		if ( parent != null ) {
			l = parent.getChildren();
			if ( l != null ) {
				for ( Iterator i = l.iterator(); i.hasNext(); )
					addObject(response,(Element)i.next());
			}
		}

		return response;
	}

	// cached class literal for getReturnValue
	static Class setClass;
	/**
	 * Turns a missing class into an Error so the lazily cached class literal can be built inside
	 * an expression.
	 */
	static Class loadClass(String className) { try {return Class.forName(className);} catch(ClassNotFoundException ex) {throw new NoClassDefFoundError(ex.getMessage());} }

} // QueryRequest

package com.torrovo.nxj.bpm.portal.util;

import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.BPMObjects;
import com.torrovo.nxj.bpm.engine.client.BPMProxy;
import com.torrovo.nxj.bpm.engine.client.BPMProxyException;
import com.torrovo.nxj.bpm.engine.client.QueryCriteria;
import com.torrovo.nxj.bpm.engine.processMediation.ACE;
import com.torrovo.nxj.bpm.engine.processMediation.ACL;
import com.torrovo.nxj.bpm.engine.processMediation.Process;
import com.torrovo.nxj.bpm.portal.content.FieldSetContentBean;
import com.torrovo.nxj.bpm.portal.content.OperandContentBean;
import com.torrovo.nxj.bpm.portal.content.OperandListBean;
import com.torrovo.nxj.bpm.xml.XMLObject;

import java.util.Iterator;
import java.util.Vector;

import org.jdom.Element;

/**
 * Convenience methods for querying things from the BPM Server.
 */ 
public class QueryHelper {


    /**
     * get the AncestorProcesses and Operands for the each of the Process in
     * the hierarchy; this starts from the given process and works its way
     * up through the parents
     */
    public static void getAncestorProcessesAndOperands(BPMObjectId id,
	                                               BPMObjects objects,
				                       BPMProxy serverProxy) throws BPMProxyException
    {
	// Each pass queries one process and moves to its parent; the loop ends when the query returns
	// no process for the id or the process has no parent.
	while (id != null) {
	    Process p;
	    // make some query criteria
	    QueryCriteria criteria = new QueryCriteria();
	    criteria.setProcessId (id);
	    // Depth 0 with includeParent false fetches only this process; the loop walks the parent
	    // chain itself.
	    criteria.setDepth (0);
	    criteria.setIncludeParent (false);
	    criteria.setIncludeOperands (true);
            criteria.setIncludeStatuses (true);
	    // The returned BPMObjects replaces the caller's reference, so later passes look up ids in
	    // the result of the previous query.
	    objects = serverProxy.query(criteria, objects);
	    p = objects.getProcess(id);
	    id = (p == null ? null : p.getParent());
	}
	return;
    }


    /**
     * UTIL takes a Process and gets its attribute for the specsKey which is a 
     * metadata
     */
    public static Vector getOperandSpecsFromMetadata(Process process,
	                                             String specsKey)
    {
	String str_specsList = null;
        String strName = null;
	str_specsList = process.getAttribute(specsKey);
	Vector vList = new Vector();
	// A process without this attribute yields an empty list rather than null.
	if (str_specsList == null) {
	    return vList;
	}

	if(str_specsList != null)
	{
	    XMLObject contents = new XMLObject (str_specsList);
	    Element root = contents.toElement ();
	    /* now that we have the parsed document, we can interpret and
	     * format it for display via a TECA.
	     */	
	    // The root elem should be the list of all operands
	    Iterator itr = root.getChildren ().iterator ();
	    // itr refers to any one of those specifications are either operands or fieldsets

	    while (itr.hasNext ()) {
		// Children named neither specification nor fieldset are skipped.
		Element elem_obj = (Element) itr.next ();
		// elem_obj will always be the elem that contains <specification>/<fieldset> tags
		strName = elem_obj.getName ();
		// depending on the type of the elem_obj will decide what is the tag it is dealing with
		if (strName.equals ("specification")) {
		    OperandContentBean ocb = new OperandContentBean();
		    String operandMessage = "";
		    // Throws NumberFormatException if the order attribute is absent or not an integer.
		    Integer order = Integer.valueOf (elem_obj.getAttributeValue ("order"));
		    ocb.setOrder (order);
		    // get the label path
		    Element label_path = elem_obj.getChild ("label_path");
		    String operandPath = "";
		    String pathTemp = "";
		    // The first label is skipped but still gets a separator, so labels root, a, b give the
		    // path "/a/b"; a single label gives "".
		    Iterator lp = label_path.getChildren ("label").iterator ();
		    int counter = 1;
		    int levelSize = 0;
		    levelSize = label_path.getChildren ("label").size ();
		    while (lp.hasNext ()) {
			pathTemp = "";
			Element elem_label = (Element) lp.next ();
			if (counter != 1)
			    pathTemp = elem_label.getText ();
			if (counter == levelSize)
			    operandPath = operandPath + pathTemp;
			else
			    operandPath = operandPath + pathTemp + "/";
			counter++;
		    }
		    ocb.setOperandLabelPath (operandPath);
		    String displayType = elem_obj.getChildText ("displayType");
		    ocb.setDisplayType (displayType);
		    operandMessage = elem_obj.getChildText ("message");
		    ocb.setMessage (operandMessage);
		    vList.add (ocb);
		} else if (strName.equals ("fieldset")) {
		    FieldSetContentBean fscb = new FieldSetContentBean ();
		    String fieldSetLabel = elem_obj.getAttributeValue ("name");
		    fscb.setFieldSetLabel (fieldSetLabel);
		    Integer order = Integer.valueOf (elem_obj.getAttributeValue ("order"));
		    fscb.setOrder (order);
		    // get each of the specification's label path for the fieldset
		    OperandListBean operandListBean = new OperandListBean ();
		    Iterator itr2 = elem_obj.getChildren ().iterator ();

		    // Every child of a fieldset is read as a specification, so each one needs an order
		    // attribute and a label_path child.
		    while (itr2.hasNext ()) {
			OperandContentBean ocb = new OperandContentBean ();
			Element elem_obj2 = (Element)itr2.next ();
			Integer order2 =
			    Integer.valueOf (elem_obj2.getAttributeValue("order"));
			ocb.setOrder (order2);
			Element label_path = elem_obj2.getChild ("label_path");
			String operandPath = "";
			String pathTemp = "";
			Iterator lp = label_path.getChildren ("label").iterator ();
			int counter = 1;
			int levelSize = 0;
			levelSize = label_path.getChildren ("label").size ();
			while (lp.hasNext ()) {
			    pathTemp = "";
			    Element elem_label = (Element) lp.next ();
			    if (counter != 1)
				pathTemp = elem_label.getText ();
			    if (counter == levelSize)
				operandPath = operandPath + pathTemp;
			    else
				operandPath = operandPath + pathTemp + "/";
			    counter++;
			}
			ocb.setOperandLabelPath (operandPath);
			String displayType = elem_obj2.getChildText ("displayType");
			ocb.setDisplayType (displayType);
			String operandMessage = elem_obj2.getChildText ("message");
			ocb.setMessage (operandMessage);
			operandListBean.addOperand (ocb);
		    }
		    fscb.setOperandListBean (operandListBean);
		    vList.add (fscb);
		}
	    }
	}
	return vList;
    }


    /**
     * return true if user_name matches the user name in 
     * the ACE's
     */
    public static boolean isTransferee(Process process,
		                       String user)
    {
	// The same user matches as either a transferee or an initiative participant.
	ACE aceTransferee = new ACE(ACE.USER_TYPE,
		user, "Transferee Participant");

        ACE aceParticipant = new ACE(ACE.USER_TYPE,
		user, "Initiative Participant");

	// A process with no ACL would fail here with a NullPointerException.
	ACL acl = process.getACL();

	if(acl.hasACE(aceTransferee))
	    return true;

	if(acl.hasACE(aceParticipant))
	    return true;

	return false;
    }


   /**
    * return true if user_name matches the user name in the ACE
    */
    public static boolean isTransferor(Process process,
		                       String user)
    {
	// Only the transferor entry matches; an initiative participant is not a transferor.
	ACE aceTransferor = new ACE(ACE.USER_TYPE,
		user, "Transferor Participant");
	ACL acl = process.getACL();
	if(acl.hasACE(aceTransferor))
	    return true;
	else
	    return false;
    }


   /**
    * return true if user_name matches the user name in the ACE
    */
    public static boolean isDelegatee(Process process,
		                      String user)
    {
	// An initiative participant also counts as a delegatee, as in isTransferee.
	ACE aceDelegatee = new ACE(ACE.USER_TYPE,
		user, "Delegatee Participant");

	ACE aceParticipant = new ACE(ACE.USER_TYPE,
		user, "Initiative Participant");

	ACL acl = process.getACL();

	if(acl.hasACE(aceDelegatee))
	    return true;
	if(acl.hasACE(aceParticipant))
	    return true;

	return false;
    }


   /**
    *  return true if user_name matches the user name in the ACE
    */
    public static boolean isDelegator(Process process,
		                      String user)
    {
	ACE aceDelegator = new ACE(ACE.USER_TYPE,
		user, "Delegator Participant");

	ACL acl = process.getACL();

	if(acl.hasACE(aceDelegator))
	    return true;
	else
	    return false;
    }


}

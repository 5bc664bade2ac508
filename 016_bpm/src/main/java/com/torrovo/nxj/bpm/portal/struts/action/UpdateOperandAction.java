package com.torrovo.nxj.bpm.portal.struts.action;

import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.client.BPMProxyException;
import com.torrovo.nxj.bpm.engine.processMediation.Operand;
import com.torrovo.nxj.bpm.i18n.Localizer;
import com.torrovo.nxj.bpm.portal.Authentication;
import com.torrovo.nxj.bpm.portal.PortalException;
import com.torrovo.nxj.bpm.portal.util.PortalLocale;
import com.torrovo.nxj.bpm.portal.util.ProcessUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 *  This action is called when a page submit or value chooser changes the value of an operand.
 *  Update all operands on the page if something has changed, the form provides the web user
 *  with a single submit button to save multiple page updates.
 */
public class UpdateOperandAction extends AuthorizedAction
{
	
	/**
	 *  Updates an Operand in the database if there are changes to the Operand's
	 *  current value
	 *
	 *@param  mapping                                                              Override of ActionMapping
	 *@param  form                                                                 Override of ActionForm
	 *@param  request                                                              Override of HttpServletRequest (parameters passed in)
	 *@param  response                                                             Override of HttpServletResponse
	 *@return                                                                      ActionForward for Struts to execute
	 *@throws  Exception                                                           Catch all log exception
	 */
	@Override
	public ActionForward execute( ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response )
		throws Exception
	{
		// If the user has lost authentication, then route them back to login
		Authentication auth = getUserAuthentication( request );
		if (auth == null) {
			return mapping.findForward("login");
		}

		// Must use multipart params object because this form may be encoded
		// multipart for file attachment operands
		Map params = getMultiPartParams(request);
		// Make sure we have a process id ...
		String processId = (String) (params.get("processId"));
		if (processId != null && !processId.equals(""))
		{
			// Make the list of updates
			HashSet set = ProcessUtils.setOperandsToUpdate( params, getProxy( auth ) );
			// Starts true so that an operand found among the submitted updates is always saved; it
			// only becomes false when the operand had to be fetched by id instead.
			boolean hasUpdates = true;
			Operand operand = getOperandFromSet(set);
			// No changed operand was submitted, so fall back to the operand named by an
			// "operandId:" request key so that scope and label edits still have a target.
			if (operand==null){
				hasUpdates = false;
				String oid = getOperandIdFromRequestParam(params);
				if(oid!=null){
				 operand = (Operand) (getProxy(auth).get( new BPMObjectId( oid) ));
				}
				
				// Neither the update set nor an "operandId:" key produced an operand, so there is
				// nothing to apply scope or label to.
				if(operand==null){
					//Error encountered while updating an Operand with an ObjectId
					String msg = Localizer.localizeWithParams(PortalLocale.getInstance(), "BPMPortalErrors", "error.noObjectId.fmt", 
					Localizer.localize(PortalLocale.getInstance(), "BPMPortalErrors", "label.operand.txt"));
					request.setAttribute("engine.error", new PortalException(msg));
					return mapping.findForward("error");	
				}
			}

			String scope = (String) params.get("scope");
			String label = (String) params.get("label");

			// The scope parameter is a checkbox-style flag: any value, even an empty one, means
			// true and absence means false.
			boolean scopeUpdates = scope != null;
			if (scopeUpdates != operand.getScope()) {
				operand.setScope(scopeUpdates);
				hasUpdates = true;
			}

			// A missing label parameter leaves the label untouched, while an empty string does
			// replace it.
			if (label != null && !label.equals(operand.getLabel())) {
				operand.setLabel(label);
				hasUpdates = true;
			}

			try
			{
				// Set the list of operands back to the process model
				
				if (hasUpdates) {
					// The operand is added to the set again so that scope or label changes reach
					// the engine in the same setObjects call; because the set is a HashSet, an
					// operand already present is not duplicated.
					set.add(operand);
					getProxy( auth ).setObjects( set );
				}
			}
			// If the setObject request caused the engine to throw an error catch it 
			catch( BPMProxyException e )
			{
				//The call to setObjects may encounter exceptions caused by miss configured processes
				//Catch BPMProxy Exceptions, keep the cause, and direct the user to a localized message screen..
				String msg = Localizer.localizeWithParams(PortalLocale.getInstance(), "BPMPortalErrors", "error.updateObject.fmt", 
					Localizer.localize(PortalLocale.getInstance(), "BPMPortalErrors", "label.operand.txt"), operand.getId());
				request.setAttribute("engine.error", new PortalException(msg, e));	
				return mapping.findForward("error");
			}
			ActionForward next = null;
			String view = (String) params.get("view");
			if (view!=null && view.equals("instance")) 
			{
				next = mapping.findForward("instanceDetail");
			}
			else
			{
				next = mapping.findForward("processDetail");
			}
			// Redirecting rather than forwarding means a browser refresh does not resubmit the
			// update; null is returned because the response is already committed.
			response.sendRedirect( request.getContextPath() + next.getPath() + "?id=" + processId );
		}
		else {
			//Error encountered because operand was submitted without a valid process ID
			String msg = Localizer.localize(PortalLocale.getInstance(), "BPMPortalErrors", "error.noProcessId.txt");
			request.setAttribute("engine.error", new PortalException(msg));
			return mapping.findForward("error");
		}
		return null;
	} 

	//Helper Methods
	//---Methods for retrieving operand
	
	public  Operand getOperandFromSet(HashSet set){
		Iterator itr = set.iterator();
		while(itr.hasNext()){
			Object obj = itr.next();
			if(obj!=null && obj instanceof Operand){
					return (Operand)obj;	
			}
		}
		return null;
	}
	
	/**
	 * Matches any key that contains "operandId:" anywhere, and returns the value of the first
	 * match in the map's iteration order, or null.
	 */
	public String getOperandIdFromRequestParam(  Map params ){
	Set keySet = params.keySet();
	Iterator itr = keySet.iterator();
	while(itr.hasNext()){
		
		String keyTemp = (String)itr.next();
		if(keyTemp!=null && keyTemp.indexOf("operandId:")!=-1){
			return (String)(params.get(keyTemp));
		}
	}
	return null;
	}

}

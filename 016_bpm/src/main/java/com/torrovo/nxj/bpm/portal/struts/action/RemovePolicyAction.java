/*
 * Deletes one policy from the engine by its id and redirects to the process or instance detail
 * page. The process and policy parameters must both be present and non-empty. The policy id and
 * Policy.class go to the proxy's delete, and the process id is used only to build the redirect.
 * Errors become a localized PortalException under engine.error, with a forward to error.
 */
package com.torrovo.nxj.bpm.portal.struts.action;

import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.client.BPMProxyException;
import com.torrovo.nxj.bpm.engine.processMediation.Policy;
import com.torrovo.nxj.bpm.i18n.Localizer;
import com.torrovo.nxj.bpm.portal.Authentication;
import com.torrovo.nxj.bpm.portal.PortalException;
import com.torrovo.nxj.bpm.portal.util.PortalLocale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class RemovePolicyAction extends AuthorizedAction
{
			public ActionForward execute (ActionMapping mapping,
																	ActionForm form,
                                  HttpServletRequest request,
																	HttpServletResponse response)
									throws Exception
			{
				Authentication auth = getUserAuthentication(request);
				if(auth == null)
					return mapping.findForward("login");
				// The missing-process message here uses its own noProcessId text rather than the
				// generic missing-id format.
				String processId = request.getParameter("process");
        if(processId == null || processId.equals(""))
        {
						String msg = 	Localizer.localize(PortalLocale.getInstance(),
						                 		         							 "BPMPortalErrors",
																						 "error.noProcessId.txt");
						request.setAttribute("engine.error", new PortalException(msg));
						return mapping.findForward("error");
        }
				String id = request.getParameter("policy");
        // Empty strings are rejected as well as null, before any engine call is made.
        if(id == null || id.equals(""))
        {
        		String msg = Localizer.localizeWithParams(	PortalLocale.getInstance(),
																												"BPMPortalErrors",
																												"error.noObjectId.fmt",
                          														Localizer.localize(PortalLocale.getInstance(),
																							                       			 "BPMPortalErrors",
																							                       			 "label.policy.txt"));
						request.setAttribute("engine.error", new PortalException(msg));
						return mapping.findForward("error");
        }
				try
				{
					// The delete is made by policy id and Policy type only.
					getProxy(auth).delete(new BPMObjectId(id), Policy.class);
				}
				catch(BPMProxyException e)
				{
					// The message names the policy label and the id that could not be removed.
					String msg = 	Localizer.localizeWithParams(PortalLocale.getInstance(),
                          												 "BPMPortalErrors",
                                                   "error.removeObject.fmt",
	                         														 Localizer.localize(PortalLocale.getInstance(),
          																                         "BPMPortalErrors",
          																                         "label.policy.txt"),
	                         														 id);
					request.setAttribute("engine.error", new PortalException(msg, e));
					return mapping.findForward("error");
				}
				ActionForward next = null;
      	String view = request.getParameter("view");
      	if(view != null && view.equals("instance"))
      		next = mapping.findForward("instanceDetail");
      	else // any view other than "instance"
        	next = mapping.findForward("processDetail");
      	// The id appended is the process parameter validated above, read again from the request;
      	// the redirect makes the browser load the detail page in a fresh request.
      	response.sendRedirect(request.getContextPath() + next.getPath() + "?id=" + request.getParameter("process"));
      	return null;
			}
}

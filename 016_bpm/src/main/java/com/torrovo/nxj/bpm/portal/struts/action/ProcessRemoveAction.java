/*
 * Deletes a process by the id given in the request for the logged-in user, then redirects to the
 * process list. A missing or empty id, or a failed delete, stores a localized PortalException
 * under the "engine.error" request attribute and forwards to "error".
 */
package com.torrovo.nxj.bpm.portal.struts.action;

import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.client.BPMProxyException;
import com.torrovo.nxj.bpm.engine.processMediation.Process;
import com.torrovo.nxj.bpm.i18n.Localizer;
import com.torrovo.nxj.bpm.portal.Authentication;
import com.torrovo.nxj.bpm.portal.PortalException;
import com.torrovo.nxj.bpm.portal.util.PortalLocale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ProcessRemoveAction extends AuthorizedAction
{
			public ActionForward execute (ActionMapping mapping,
												ActionForm form,
												HttpServletRequest request,
												HttpServletResponse response)
								throws Exception
			{
				// Without authentication, the request goes to the login forward.
				Authentication auth = getUserAuthentication(request);
				if(auth == null)
					return mapping.findForward("login");
				String processId = request.getParameter("id");
				if(processId == null || processId.equals(""))
				{
						// The error format is filled with the localized label for a process as its
						// parameter.
						String msg =	Localizer.localizeWithParams(PortalLocale.getInstance(),
												"BPMPortalErrors", "error.noObjectId.fmt",
												Localizer.localize(PortalLocale.getInstance(),
												"BPMPortalErrors",
												"label.process.txt"));
						request.setAttribute("engine.error", new PortalException(msg));
						return mapping.findForward("error");
				}
				try
				{
					// The user's proxy deletes the object with this id, typed as a Process.
					getProxy(auth).delete(new BPMObjectId(processId), Process.class);
				}
				catch(BPMProxyException e)
				{
					String msg = 	Localizer.localizeWithParams(PortalLocale.getInstance(),
												"BPMPortalErrors", "error.removeObject.fmt",
												Localizer.localize(PortalLocale.getInstance(),
												"BPMPortalErrors",
												"label.process.txt"),	processId);
					// The message also names the process id, and the proxy exception is kept as
					// the cause.
					request.setAttribute("engine.error", new PortalException(msg, e));
					return mapping.findForward("error");
				}

			// The redirect forward follows only a successful delete.
			return mapping.findForward("processListRedir");
}
}

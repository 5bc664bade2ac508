/*
 * Removes one access-control entry from a process's ACL and saves the process back through the
 * engine proxy. The process is fetched by the process parameter, and the entry is rebuilt from the
 * role, type and name parameters. It is then removed from the ACL that the process returns, and
 * the changed process is written back with setObjects. Errors become a localized PortalException
 * in the engine.error request attribute, with a forward to error. On success the browser is
 * redirected to the process or instance detail page for the same id.
 */
package com.torrovo.nxj.bpm.portal.struts.action;

import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.client.BPMProxyException;
import com.torrovo.nxj.bpm.engine.processMediation.ACE;
import com.torrovo.nxj.bpm.engine.processMediation.ACL;
import com.torrovo.nxj.bpm.i18n.Localizer;
import com.torrovo.nxj.bpm.portal.Authentication;
import com.torrovo.nxj.bpm.portal.PortalException;
import com.torrovo.nxj.bpm.portal.util.ActionUtil;
import com.torrovo.nxj.bpm.portal.util.PortalLocale;

import java.util.HashSet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class RemoveACEAction extends AuthorizedAction
{
			public ActionForward execute(	ActionMapping mapping,
																	ActionForm form,
																	HttpServletRequest request,
																	HttpServletResponse response)
									throws Exception
			{
				Authentication auth = getUserAuthentication(request);
				if(auth == null)
						return mapping.findForward("login");
				// Both null and empty values are rejected before the engine is contacted.
				String pidString = request.getParameter("process");
				if(pidString == null || pidString.equals(""))
				{
					String msg = 	Localizer.localize(	PortalLocale.getInstance(),
													"BPMPortalErrors",
													"error.noProcessId.txt");
					request.setAttribute("engine.error", new PortalException(msg));
					return mapping.findForward("error");
				}
				com.torrovo.nxj.bpm.engine.processMediation.Process p = null;
				try
				{
					// The proxy's get returns a general object, so it is cast to Process, whose
					// ACL and state are read below.
					p = (com.torrovo.nxj.bpm.engine.processMediation.Process)getProxy(auth).get(new BPMObjectId(pidString));
				}
				catch(BPMProxyException e)
				{
					String msg = 	Localizer.localizeWithParams(PortalLocale.getInstance(),
												"BPMPortalErrors",
												"error.getProcessData.fmt",
												pidString);
					request.setAttribute("engine.error", new PortalException(msg, e));
					return mapping.findForward("error");
				}
					try
					{
						String role = ActionUtil.getParameter(request, "role");
						String typeString = ActionUtil.getParameter(request, "type");
						String name = ActionUtil.getParameter(request, "name");
						// A missing or unknown type throws PortalException here, before the ACL is
						// touched; the second catch turns that into an error forward.
						int typeInt = convertType(typeString);
						// remove returns false when no entry in the ACL matches this one, and that
						// result becomes the noAce error, which names the entry.
						ACE ace =
							new ACE(typeInt, name, role);
						ACL acl = p.getACL();
						if(acl.remove(ace) != true)
							throw new PortalException(Localizer.localizeWithParams(PortalLocale.getInstance(),
						                         			"BPMPortalErrors",
																				"error.noAce.fmt",
																				ace));
						// The change reaches the engine only when the process itself is sent back;
						// setObjects takes a set, which here holds just this process.
						HashSet s = new HashSet();
						s.add(p);
						getProxy(auth).setObjects(s);
					}
					catch(BPMProxyException e)
					{
						String msg = 	Localizer.localizeWithParams(PortalLocale.getInstance(),
												"BPMPortalErrors",
												"error.updateProcessData.fmt",
												pidString);
						request.setAttribute("engine.error", new PortalException(msg, e));

						return mapping.findForward("error");
					}
					catch(PortalException e)
					{
						request.setAttribute("engine.error", e);
						return mapping.findForward("error");
					}
				ActionForward next = null;
				// state 1: process definition, otherwise an instance
				if(p.getState() == 1)
					next = mapping.findForward("processDetail");
				else
					next = mapping.findForward("instanceDetail");
				// The id is read again from the raw process parameter, which was already checked
				// to be non-empty above.
				response.sendRedirect(request.getContextPath() + next.getPath() + "?id=" + request.getParameter("process"));
				return null;
	}

/**
 * Maps the ACE type label, compared ignoring case, to the integer type that ACE takes: User 3,
 * Title 4, Group 5, Application Role 6. For example, "group" gives 5. A null label throws a
 * localized PortalException, and any other label throws one that names the label.
 */
protected int convertType(String s)
		throws PortalException
{
		if(s == null)
							throw new PortalException(Localizer.localize(PortalLocale.getInstance(),
		                         												"BPMPortalErrors",
		                         												"error.noAceType.txt"));
		if(s.equalsIgnoreCase("User"))
				return 3;
		if(s.equalsIgnoreCase("Title"))
				return 4;
		if(s.equalsIgnoreCase("Group"))
				return 5;
		if(s.equalsIgnoreCase("Application Role"))
				return 6;
		else
					throw new PortalException (	Localizer.localizeWithParams(PortalLocale.getInstance(),
		                        			 						"BPMPortalErrors",
		                         											"error.unknownAceType.fmt",
		                         											s));
}
}

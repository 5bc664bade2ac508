/*
 * Serves one process, looked up by the id request parameter, as indented XML written directly to
 * the response. It first requires a logged-in user. It then queries the engine through the
 * inherited query factory and queryBPM, using that user's authentication, and serializes the
 * matching process with ProcessOutputter. If the id is missing, the query fails or no process
 * matches, a localized PortalException is stored under the engine.error request attribute and the
 * request forwards to the error mapping, so no XML is written.
 */
package com.torrovo.nxj.bpm.portal.struts.action;

import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.BPMObjects;
import com.torrovo.nxj.bpm.engine.client.BPMProxyException;
import com.torrovo.nxj.bpm.engine.client.QueryCriteria;
import com.torrovo.nxj.bpm.engine.processMediation.xml.ProcessOutputter;
import com.torrovo.nxj.bpm.i18n.Localizer;
import com.torrovo.nxj.bpm.portal.Authentication;
import com.torrovo.nxj.bpm.portal.PortalException;
import com.torrovo.nxj.bpm.portal.util.PortalLocale;
import com.torrovo.nxj.bpm.xml.XMLObject;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class GetXMLAction extends AuthorizedAction
{
			public ActionForward execute(	ActionMapping mapping,
                                   	ActionForm form,
									   	HttpServletRequest request,
									   	HttpServletResponse response)
                                    	throws Exception
			{
							// A null authentication means no user is logged in, so the request
							// goes to the login page before any parameter is read.
							Authentication auth = getUserAuthentication(request);
							if(auth == null)
								return mapping.findForward("login");
							String processId = request.getParameter("id");
							if(processId == null)
							{
									String msg = 	Localizer.localizeWithParams(
											PortalLocale.getInstance(),
									 		"BPMPortalErrors",
									  		"error.noObjectId.fmt",
									  		Localizer.localize(	PortalLocale.getInstance(),
															  				"BPMPortalErrors",
															  				"label.process.txt"));
									request.setAttribute("engine.error", new PortalException(msg));
									return mapping.findForward("error");
							}
							// The criteria are built from the requested id, and the process is
							// then picked out of the returned objects by that same id.
							QueryCriteria criteria = getQueryFactory().buildBasicCriteria(processId);
							BPMObjects objects = null;
							try
							{
								objects = queryBPM(criteria, auth);
							}
							catch(BPMProxyException e)
							{
								String msg = 	Localizer.localize(PortalLocale.getInstance(),
																	"BPMPortalErrors",
																	"error.getProcessList.txt");
								request.setAttribute("engine.error", new PortalException(msg, e));
								return mapping.findForward("error");
							}
							// A null here means the id matched nothing in the query result; the
							// error message includes both the process label and the id that was
							// asked for.
							com.torrovo.nxj.bpm.engine.processMediation.Process process = objects.getProcess(new BPMObjectId(processId));
							if(process == null)
							{
								String msg = 	Localizer.localizeWithParams(PortalLocale.getInstance(),
																	"BPMPortalErrors",
																	"error.getObject.fmt",
																	Localizer.localize(PortalLocale.getInstance(),
																                    "BPMPortalErrors",
																                    "label.process.txt"),
																	processId);
								request.setAttribute("engine.error", new PortalException(msg));
								return mapping.findForward("error");
							}
							ProcessOutputter outputter = new ProcessOutputter();
							// The outputter's string is wrapped in an XMLObject, and its
							// prettyString supplies the indented text that is sent.
							XMLObject xmlObj = new XMLObject(outputter.outputString(process));
							response.setContentType("text/xml; charset=UTF-8");
							ServletOutputStream out = response.getOutputStream();
							out.print(xmlObj.prettyString());
							out.close();
							// Returning null tells Struts the response has already been written,
							// so no forward is performed.
							return null;
					}
}

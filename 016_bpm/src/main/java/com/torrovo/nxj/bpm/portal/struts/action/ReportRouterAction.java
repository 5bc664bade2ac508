/*
 * Prepares the context for a report page and, once the user is logged in, forwards to reportGraph.
 * The report type, title and page come from request parameters, with defaults when they are
 * absent, and are stored in a ReportContextBean under the reportContextBean request attribute. A
 * generate parameter, when present, is passed on as the reportFile request attribute.
 */
package com.torrovo.nxj.bpm.portal.struts.action;

import com.torrovo.nxj.bpm.portal.Authentication;
import com.torrovo.nxj.bpm.portal.util.ActionUtil;
import com.torrovo.nxj.bpm.reports.content.ReportContextBean;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ReportRouterAction extends AuthorizedAction
{
	private static Log log = LogFactory.getLog(ReportRouterAction.class);
	
	public ActionForward execute(	ActionMapping mapping,
                                	ActionForm form,
									HttpServletRequest request,
									HttpServletResponse response)
                                    throws Exception
     {
     	Authentication auth = getUserAuthentication(request);
     	if(auth == null)
     		return mapping.findForward("login");
		String type = request.getParameter("report");
		String title = ActionUtil.getParameter(request, "title");
		String page = request.getParameter("page");
		try
		{
			// The defaults give the summary report titled System Activity Summary at page "0" when
			// no parameters are sent.
			if (type == null)
			{
				type = "summary";
			}
			if (title == null)
			{
				title = "System Activity Summary";
			}
			if (page == null)
			{
				page = "0";
			}
			String generate = "";
			if(request.getParameter("generate") != null)
			{
				generate = ActionUtil.getParameter(request, "generate");
				request.setAttribute("reportFile", generate);
			}
			
				ReportContextBean rcb = new ReportContextBean();
				rcb.setTitle(title);
				rcb.setType(type);
				rcb.setPage(page);
				request.setAttribute("reportContextBean", rcb);
		}
		catch(Exception e)
		{
			// An exception while building the bean is only logged, and the forward to reportGraph
			// still happens, possibly without the bean attribute.
			log.error("Error in ReportRouterServlet " + e);
		}
		return mapping.findForward("reportGraph");
     }
}

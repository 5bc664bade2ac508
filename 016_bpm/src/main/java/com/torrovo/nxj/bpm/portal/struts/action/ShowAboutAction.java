package com.torrovo.nxj.bpm.portal.struts.action;

import com.torrovo.nxj.bpm.portal.Authentication;
import com.torrovo.nxj.bpm.portal.content.ValueBean;
import com.torrovo.util.VersionInfo;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ShowAboutAction extends AuthorizedAction
{
	public ActionForward execute(ActionMapping mapping,
                               ActionForm form,
                               HttpServletRequest request,
                               HttpServletResponse response)
                               throws Exception
	{
		Authentication auth = getUserAuthentication(request);
		if(auth == null)
			return mapping.findForward("login");
		
		String[] copyrightMessageSet = VersionInfo.getCopyrights(2);
		StringBuffer buffer = new StringBuffer(1024);
		// Each line becomes "&copy;&nbsp;" followed by the text and "<br>", so two entries give
		// two marked lines in the page's HTML.
		for(int idx=0; idx < copyrightMessageSet.length; idx++)
		{
			buffer.append("&copy;&nbsp;");
			buffer.append(copyrightMessageSet[idx]);
			buffer.append("<br>");
		}
		request.setAttribute("nxjCopyrightBean", new ValueBean(buffer.toString()));

		String unifyHome = null;
		try
		{
			// Any exception from creating the context or from the lookup, such as a missing entry,
			// is caught, so the about page still loads.
			Context ctx = new InitialContext();
			unifyHome = (String)ctx.lookup("java:comp/env/UNIFY_HOME");
		}
		catch(Exception e)
		{
			request.setAttribute("nxjVersionBean", new ValueBean("UNIFY_HOME not set"));
			return mapping.findForward("about");
		}
		request.setAttribute("nxjVersionBean", new ValueBean(VersionInfo.getVersion(2, unifyHome)));
		return mapping.findForward("about");
	}
}

package com.torrovo.nxj.bpm.portal.struts.action;

import com.torrovo.nxj.bpm.engine.BPMEvent;
import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.client.BPMProxyException;
import com.torrovo.nxj.bpm.engine.processMediation.Policy;
import com.torrovo.nxj.bpm.engine.processMediation.TimerSpec;
import com.torrovo.nxj.bpm.i18n.Localizer;
import com.torrovo.nxj.bpm.portal.Authentication;
import com.torrovo.nxj.bpm.portal.PortalException;
import com.torrovo.nxj.bpm.portal.util.ActionUtil;
import com.torrovo.nxj.bpm.portal.util.PortalLocale;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * The Update Policy action saves updates made to Policies either in the portal
 * admin screens ..or in run-time.  
 */
public class UpdatePolicyAction
    extends AuthorizedAction {
    /**
     * Updates an Policy if there are any changes to the Policy.
     *
     * @param  mapping Override of ActionMapping
     * @param  form Override of ActionForm
     * @param  request Override of HttpServletRequest (parameters passed in)
     * @param  response Override of HttpServletResponse
     * @return ActionForward for Struts to execute
     * @throws  Exception Catch all log exception
     */
    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse response) throws Exception {

      //Authenticate..
      Authentication auth = getUserAuthentication(request);
      if (auth == null) {
        return mapping.findForward("login");
      }
        // Which process page should we return to?
        String parentId = request.getParameter("parent");
        // A missing parent only gets logged; it does not stop the update.
        if (parentId == null || parentId.equals("")) {
          System.out.println("No root parent given when this policy was edited");
        }
        // Make sure we have a process id ...
        String processId = request.getParameter("process");
        if (processId != null && !processId.equals("")) {
            // Find the policy to update
            String policyIdString = request.getParameter("policy");
            if (policyIdString != null && !policyIdString.equals("")) {
                Policy policy = null;
                com.torrovo.nxj.bpm.engine.processMediation.Process process = null;
                try {
                    policy = (Policy) (getProxy(auth).get(new BPMObjectId(policyIdString)));
                    process = (com.torrovo.nxj.bpm.engine.processMediation.Process) (getProxy(auth).get(new BPMObjectId(processId)));
                }
                // If the get request caused the engine to throw an error
                // catch it
                catch (BPMProxyException e) {
                    //Catch BPMProxy Exceptions, keep the cause, and direct the user to a localized message screen..
                    String msg = Localizer.localizeWithParams(PortalLocale.getInstance(),"BPMPortalErrors", "error.getObject.fmt",
                                                Localizer.localize(PortalLocale.getInstance(),"BPMPortalErrors","label.policy.txt"),
                                                policyIdString);
                    request.setAttribute("engine.error", new PortalException(msg, e));
                    return mapping.findForward("error");
                }

                //Check to see if the timer's scheduled expression
                String eventName = ActionUtil.getParameter
                    (request, "value");
                String scheduledExpression = null;


                // Policies whose event name contains "TimerExpired" also need a timer on the
                // process; eventName is not null-checked here, so a missing "value" parameter
                // depends on ActionUtil.getParameter.
                if (eventName.indexOf("TimerExpired") != -1) {
                		boolean existingTimer = false;
                    scheduledExpression = request.getParameter("scheduledExpression");
           
                    List tList = process.getTimers( );
                    Iterator itr = tList.iterator();
                    while(itr.hasNext()){
                      TimerSpec tsc = (TimerSpec)itr.next();
                      BPMEvent evt = tsc.getEvent();
                      String evt_name = evt.getEventName();
                      // Every timer with the same event name gets the new schedule, not just the
                      // first one; with no scheduledExpression parameter an existing timer keeps
                      // its schedule.
                      if(evt_name.equals(eventName)){
                        existingTimer = true;
                        if(scheduledExpression!=null){
                          tsc.setScheduleExpression(scheduledExpression);
                        }
                    }
                  }
                  
                  // A new timer with no submitted schedule defaults to "+0m".
                  if(existingTimer == false){
                    if(scheduledExpression==null){
                      scheduledExpression = "+0m";
                    }
                    TimerSpec ts = new TimerSpec();
                    ts.setScheduleExpression(scheduledExpression);
                    ts.setEvent(new BPMEvent(eventName, policy.getEventSource()));
                    process.addTimer(ts);
                  }
                  
                }

                //Set the label and event name, and set the policy to be a child of
                //the newly named process.  This Process id was selected by the end user.

                policy.setLabel(ActionUtil.getParameter
                                (request, "label"));
                // The event name is taken from the same "value" parameter used for the timer check
                // above.
                policy.setEventName(ActionUtil.getParameter
                                    (request, "value"));
                policy.setProcess((new BPMObjectId(processId)));
                try {
                	
                	// The policy and its process are saved in one setObjects call so the policy
                	// and any timer change reach the engine together.
                	HashSet s = new HashSet();
                	s.add(policy);
                	s.add(process);
                    getProxy(auth).setObjects(s);
                }
                // If the setObject request caused the engine to throw an error
                // catch it
                catch (BPMProxyException e) {
                    //The call to setObjects may encounter exceptions caused by miss configured processes
                    //Catch BPMProxy Exceptions, keep the cause, and direct the user to a localized message screen..
                   String msg = Localizer.localizeWithParams(PortalLocale.getInstance(),"BPMPortalErrors", "error.updateObject.fmt", 
                                         Localizer.localize(PortalLocale.getInstance(),"BPMPortalErrors","label.policy.txt"), 
                                         policyIdString);
                   request.setAttribute("engine.error", new PortalException(msg, e));
                   return mapping.findForward("error");
                }

                //Issue a redirect to return to the process details page.
                ActionForward next = null;
				// A process state of 1 returns to the process detail page, and any other state
				// goes to the instance detail page.
				if ( process.getState() == 1 )
				{
					next = mapping.findForward( "processDetail" );
				}
                else {
                    next = mapping.findForward("instanceDetail");
                }
				// The id comes from the "process" parameter, which was checked non-empty above.
				response.sendRedirect( request.getContextPath() + next.getPath() + "?id=" + request.getParameter("process") );
            }
            else {
              //Error encountered because policy was submitted without a valid Id
              String msg = Localizer.localizeWithParams(PortalLocale.getInstance(),"BPMPortalErrors", "error.noObjectId.fmt", 
                                        Localizer.localize(PortalLocale.getInstance(),"BPMPortalErrors","label.policy.txt"));
              request.setAttribute("engine.error", new PortalException(msg));
              return mapping.findForward("error");
            }
        }
        else {
        //Error encountered because policy was submitted without a valid process ID
        String msg = Localizer.localize(PortalLocale.getInstance(), "BPMPortalErrors", "error.noProcessId.txt");
        request.setAttribute("engine.error", new PortalException(msg));
        return mapping.findForward("error");
      }
      return null;
    }
}

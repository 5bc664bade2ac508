/*
 * Passes process command requests to one shared in-process ProcessCommandServiceBean or to a
 * per-wrapper local EJB. The choice depends on the deploy type read from ServiceWrapper when the
 * wrapper is constructed. It also answers ServiceWrapper's serialization questions: which requests
 * to serialize, and keying them by the root process identifier.
 */
package com.torrovo.nxj.bpm.engine.services.processCommand;

import com.torrovo.nxj.bpm.engine.event.distribution.DistributionException;
import com.torrovo.nxj.bpm.engine.services.ServiceLookupException;
import com.torrovo.nxj.bpm.engine.services.ServiceRequestObj;
import com.torrovo.nxj.bpm.engine.services.ServiceResponseObj;
import com.torrovo.nxj.bpm.engine.services.ServiceWrapper;

import javax.ejb.CreateException;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

/*
 * Wrapper for ProcessCommand Service; delegates requests either to a
 * local bean instance or to the EJB.
 */

public class ProcessCommandServiceWrapper extends ServiceWrapper {

   /**
    * Shared by all wrappers in deploy type 2 and created lazily once, under the class lock.
    */
   private static ProcessCommandServiceBean nonEjbService;
   /**
    * Looked up once and then reused by later wrappers; only ejbService is created per wrapper.
    */
   private static ProcessCommandServiceHome ejbHome;
   private ProcessCommandService ejbService;
   private int deployType;

   /**
    * Deploy type 2 skips JNDI entirely. Otherwise a failed lookup or create is logged and rethrown
    * as ServiceLookupException, so a wrapper that was built has an ejbService.
    */
   public ProcessCommandServiceWrapper() throws ServiceLookupException {
      deployType = ServiceWrapper.getDeployType();

      if (deployType == 2) {
         // use ProcessCommandService without the EJB interface
         synchronized (ProcessCommandServiceWrapper.class) {
            if (nonEjbService == null) {
               // Built in a local variable, so nonEjbService is set only after ejbCreate has
               // finished.
               ProcessCommandServiceBean bean = new ProcessCommandServiceBean();
               bean.ejbCreate();
               nonEjbService = bean;
            }
         }
         return;
      }

      if (ejbHome == null) {
         try {
            InitialContext initial = new InitialContext();
            Object objRef =
               initial.lookup("java:comp/env/ProcessCommandService");
            ejbHome =
               (ProcessCommandServiceHome) PortableRemoteObject.narrow(objRef,
            		   (processCommandServiceHomeClass == null ? (processCommandServiceHomeClass = loadClass("com.torrovo.nxj.bpm.engine.services.processCommand.ProcessCommandServiceHome")) : processCommandServiceHomeClass));
         } catch (NamingException nex) {
            getLog().error("Error looking up Service", nex);
            throw new ServiceLookupException("Error looking up Service: " +
                                             nex);
         }
      }

      try {
         ejbService = ejbHome.create();
      } catch (CreateException cex) {
         getLog().error("Error looking up Service", cex);
         throw new ServiceLookupException("Error looking up Service: " +
                                          cex);

      }

   }

   /**
    * Call the ProcessCommandService's handleRequest method
    */
   public ServiceResponseObj handleRequest(ServiceRequestObj reqObj) {
      // Branches on the deploy type saved at construction, not on the current global setting.
      if (deployType == 2) {
         // use ProcessCommandService without the EJB interface
         return nonEjbService.handleRequest(reqObj);
      }
      return ejbService.handleRequest(reqObj);
   }

   public String getSerializationValue(ServiceRequestObj request) throws
      DistributionException {
      return getRootProcessIdentifier(request);
   }

   /**
    * Returns false for a null type and for pings; any other type is serialized only if the request
    * carries a process identifier. Example: type "process_command_ping" gives false even when an
    * identifier is present.
    */
   public boolean shouldSerializeRequest(ServiceRequestObj request) {
      String requestType = request.getType();
      if (requestType != null) {
         boolean eligibleForSerialization = true;
         if (requestType.equals("process_command_ping")) {
            eligibleForSerialization = false;
         }
         return eligibleForSerialization && requestContainsProcessIdentifier(
            request);
      } else {
         return false;
      }
   }
   /**
    * Turns the checked ClassNotFoundException into NoClassDefFoundError for the lazy home-class
    * lookup in the constructor.
    */
   static Class loadClass(String className) {
      try {
        return Class.forName(className);
      } catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
      }
    }
    static Class processCommandServiceHomeClass;
}

package com.torrovo.nxj.jaslayer.weblogic;

import com.torrovo.nxj.jaslayer.impl.ServletJASLayerImpl;

import javax.servlet.http.HttpServletRequest;

import weblogic.servlet.security.ServletAuthentication;

/**
 * Represents a servlet-based JAS layer appropriate for use on WebLogic.
 *
 * @see ServletJASLayer
 */
public class WebLogicServletJASLayer extends ServletJASLayerImpl {

   public WebLogicServletJASLayer() {
   }

   /**
    * Implements method as defined in the abstract class.
    */
   public String getJASLayerImplementationID() {
      // Fixed identifier that names this implementation to callers.
      return "WebLogic";
   }

   /**
    * Every session of the requesting client is invalidated, not only the current request's
    * session.
    */
   public void invalidateAllSessions(HttpServletRequest request) {
      ServletAuthentication.invalidateAll(request);
   }
}

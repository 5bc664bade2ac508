package com.torrovo.nxj.controlcenter.servlet;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * When an attribute has a value of this interface type, the emitValue method will be called on it every time
 * the containing widget is emitted.  An instance of this interface can be used to wrap an attribute value
 * whose value is not known until the containing widget is emitted.
 */
public interface ValueEmitter {
  /**
   * Called to emit the value of the attribute.
   * 
   * @param request - The <code>HttpServletRequest</code> object.
   * @param response - The <code>HttpServletResponse</code> object.
   * @param attrName - The attribute name.
   * @throws IOException - Thrown if an I/O error occurs.
   */ 
  public void emitValue(HttpServletRequest request, HttpServletResponse response, String attrName) throws IOException;
}

/*
 * Reset button whose onclick handler calls doReset with the enclosing form's name, read from the
 * request attribute "unify.widget.currentForm". The default label is the localized "reset"
 * message.
 */
package com.torrovo.nxj.controlcenter.servlet;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class ResetButtonWidget extends ButtonWidget
{
    public ResetButtonWidget (HttpServletRequest request)
    {this (ServletMsg.getMessage (request.getLocale (), "reset"));}

    public ResetButtonWidget (String label)
    {super (label, "");}

    public void emitValue (HttpServletRequest request,
                           HttpServletResponse response, String name) throws IOException
    {
        if ("onclick".equals (name)) {
            Object formName =
                request.getAttribute ("unify.widget.currentForm");
            // With form "edit" this prints doReset('edit'); with no attribute it prints
            // doReset(null).
            if (formName == null)
                formName = "null";
            else
                formName = "'" + formName.toString () + "'";
            response.getWriter ().print ("doReset(" + formName + ")");
        } else
            super.emitValue (request, response, name);
    }
}

/*
 * Base servlet that routes GET and POST to overridable handlers and normalizes what they throw.
 * doGet and doPost are final, so subclasses override handleGet or handlePost instead. By default
 * those handlers answer 400 Bad Request.
 */
package com.torrovo.nxj.controlcenter.servlet;

import java.io.IOException;
import java.rmi.RemoteException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class RequestHandler extends HttpServlet
{
    public static final String POST_SUCCESS_MSG_ATTR = "unify.postSuccessMsg";

    RequestHandler () {}

    protected final void doGet (HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException
    {
        // RemoteException is caught before IOException, its superclass, so remote failures are
        // wrapped with the request locale instead of passing through bare. IOException,
        // ServletException and RuntimeException are rethrown unchanged, and any other checked
        // exception is wrapped.
        try {
            handleGet (request, response);
        } catch (RemoteException e) {
            throw new ControlCenterServletException (request.getLocale (), e);
        } catch (IOException e) {
            throw e;
        } catch (ServletException e) {
            throw e;
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new ControlCenterServletException (request.getLocale (), e);
        }
    }

    protected final void doPost (HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException
    {
        try {
            handlePost (request, response);
        } catch (RemoteException e) {
            throw new ControlCenterServletException (request.getLocale (), e);
        } catch (IOException e) {
            throw e;
        } catch (ServletException e) {
            throw e;
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new ControlCenterServletException (request.getLocale (), e);
        }
    }

    protected void handleGet (HttpServletRequest request, HttpServletResponse response)
        throws Exception
    {ControlCenterServlet.sendError (response, response.SC_BAD_REQUEST); }

    protected void handlePost (HttpServletRequest request, HttpServletResponse response)
        throws Exception
    {ControlCenterServlet.sendError (response, response.SC_BAD_REQUEST); }

    /**
     * Stores the widget as a request attribute, so it lasts only for this request; a second call
     * in the same request replaces the first.
     */
    protected void registerPostSuccess (HttpServletRequest request, Widget widget)
    {
        request.setAttribute (POST_SUCCESS_MSG_ATTR, widget);
    }
}

package com.torrovo.nxj.controlcenter.servlet;

import java.util.Locale;

import javax.servlet.ServletException;

/**
 * Carries a failure of the bean or the adapter out of a request handler, so that the servlet can
 * pick the page for it by its root cause.
 */
public class ControlCenterServletException extends ServletException {

    public ControlCenterServletException(Locale locale, Throwable rootCause) {
        // The root cause's message becomes this exception's message, and a null cause gives a null
        // message.
        super(rootCause == null ? null : rootCause.getMessage(), rootCause);
    }
}

/*
 * Renders a message as a "div" whose CSS class is the message type, such as ErrorMessage. When a
 * button is given, emitHtml emits a two-column table instead: the message goes in an 80% cell and
 * the button in a centered 20% cell. isErrorOrWarningWidget searches a widget tree, descending
 * through CompoundWidget children, for a message of error or alert type.
 */
package com.torrovo.nxj.controlcenter.servlet;

import java.io.IOException;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** 
 * Presents messages to GUI user.
 *
 * Optionally shows a button to the right of the message.
 */

public final class MessageWidget
    extends StaticTextWidget
{
    static final long serialVersionUID = 3546485147667318845L;

    private String text;
    private String type;
    private Widget button;


    /**
     * Always throws; every instance needs at least a text and a type.
     */
    protected MessageWidget () { throw new IllegalStateException (); } // PREVENT


    public
    MessageWidget (String textString, String typeString)
        {
        this (textString, typeString, null);
        }

    public
    MessageWidget (String textString, String typeString, Widget buttonWidget)
        {
        super (textString);

        setTag ("div");
        setNewlineMask (2);
        this.type = typeString;
        // A null type adds no class and never counts as an error or warning.
        if (type != null)
            addClass (type);
        button = buttonWidget;
        }

    public void
    emitHtml (HttpServletRequest request, HttpServletResponse response)
      throws IOException
        {
        Widget savedButton = button;
        if (button == null)
            super.emitHtml (request, response);
        else
            {
            button = null; // the nested emit of this widget renders only the message
            HtmlTableWidget table = new HtmlTableWidget();

            // A ButtonWidget gets a new form built with "." only when the
            // "unify.widget.currentForm" request attribute is unset; otherwise the table has no
            // form of its own.
            if (savedButton instanceof ButtonWidget)
                if (request.getAttribute ("unify.widget.currentForm") == null)
                    table.setHtmlFormWidget (new HtmlFormWidget ("."));

            table.setColumnCellEmitters (
                new CellEmitter[] {
                    (CellEmitter) new CellEmitter().addAttribute ("width", "80%"),
                    (CellEmitter) new CellEmitter().addAttribute ("width", "20%")
                      .addAttribute ("align", "center")
                });
            table.addRow (new Widget[] {this, savedButton});
            table.emitHtml (request, response);
            // Restoring the field lets a later emitHtml on the same widget show the button again.
            button = savedButton;
            }
        }

    /**
     * Returns true on the first matching message found depth-first. Null, and any widget that is
     * neither a MessageWidget nor a CompoundWidget, gives false.
     */
    static final boolean
    isErrorOrWarningWidget (Widget w)
        {
        if (w == null)
            return false;

        if (w instanceof MessageWidget)
            return ((MessageWidget)w).isErrorOrWarning();

        if (w instanceof CompoundWidget)
            {
            Iterator iter = ((CompoundWidget)w).iterator();
            while (iter.hasNext())
                    {
                    if (isErrorOrWarningWidget ((Widget) iter.next()))
                        return true;
                    }
            }
        return false;
        }


    final boolean
    isErrorOrWarning()
        {
        // Only the ErrorMessage and AlertMessage types match; WarningMessage, InfoMessage and
        // SuccessMessage do not. Calling equals on the constant makes a null type return false
        // instead of throwing.
        return error.equals (type) || alert.equals (type);
        }


    public static final String alert   = "AlertMessage";
    public static final String error   = "ErrorMessage";
    public static final String info    = "InfoMessage";
    public static final String success = "SuccessMessage";
    public static final String warning = "WarningMessage";
}

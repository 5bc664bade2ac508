package com.torrovo.nxj.controlcenter.servlet;

/**
 * Convenience Widget class to implement password entry field as a text input field.
 */

public final class
PasswordWidget
    extends TextInputWidget
{
    protected
    PasswordWidget () { throw new IllegalStateException(); } // PREVENT


    public
    PasswordWidget (String nameString)
        {
        // Uses a default field width of 15.
        this (nameString, 15);
        }


    public
    PasswordWidget (String nameString, int sizeInt)
        {
        this (nameString, null, sizeInt);
        }


    public
    PasswordWidget (String nameString, String valueString, int sizeInt)
        {
        super (nameString, valueString, sizeInt);
        // The type attribute makes the browser mask typed characters in this text input.
        addAttribute ("type", "password");
        }

}

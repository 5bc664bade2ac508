package com.torrovo.nxj.awebView;

/**
 * A push button; attribute command names the command it runs.
 */
public class ButtonWidget extends InputWidget
{
    public ButtonWidget()
    {
        super("button");
        // Marked as no field, unlike the InputWidget default.
        isField = false;
    }
}

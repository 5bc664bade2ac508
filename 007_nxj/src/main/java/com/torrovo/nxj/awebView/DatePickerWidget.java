package com.torrovo.nxj.awebView;

/**
 * A date field with a calendar button built by the client (NXJDatePicker.js).
 */
public class DatePickerWidget extends InputWidget
{
    public DatePickerWidget()
    {
        // A plain text input; the calendar button comes from client script.
        super("text");
    }
}

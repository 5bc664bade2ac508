package com.torrovo.nxj.bpm.reports.util;

import com.torrovo.nxj.bpm.portal.util.PortalProperties;
import com.torrovo.nxj.bpm.portal.util.ProcessHelper;

import java.text.ParseException;
import java.util.Date;

/**
 * Reads the engine's process dates for the reports.
 */
public final class ReportDateFormatter
{
    private ReportDateFormatter()
    {
    }

    /**
     * The date a process date stands for; an empty one stands for the portal's initial date.
     */
    public static Date getDateDefaultValue(String date) throws ParseException
    {
        if (date == null || date.length() == 0) {
            // The initial date is parsed with the same format, so it must be written in the
            // engine's date format.
            date = new PortalProperties().getInitialDate();
        }
        // Throws ParseException if the text is not in the engine's date format.
        return ProcessHelper.getDateParseFormat().parse(date);
    }
}

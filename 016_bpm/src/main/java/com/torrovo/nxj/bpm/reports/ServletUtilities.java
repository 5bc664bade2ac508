package com.torrovo.nxj.bpm.reports;

import com.jrefinery.chart.JFreeChart;
import com.torrovo.nxj.bpm.portal.util.PortalProperties;
import com.torrovo.nxj.bpm.portal.util.ProcessHelper;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpSession;

/**
 * Helpers of the chart pages: charts written as image files of the portal's temp directory, and
 * the report dates.
 */
public final class ServletUtilities
{
    private ServletUtilities()
    {
    }

    /**
     * Draws the chart as a JPEG in the portal's temp directory; returns the file's name.
     */
    public static String saveChartAsJPEG(JFreeChart chart, int width, int height, HttpSession session)
        throws IOException
    {
        File dir = PortalProperties.getAttachmentTempDir();
        // createTempFile picks a name not yet in the directory, so concurrent charts do not
        // overwrite each other. Only the name is returned, so readers must look in the same
        // directory.
        File file = File.createTempFile("chart", ".jpeg", dir);
        ImageIO.write(chart.createBufferedImage(width, height), "jpeg", file);
        return file.getName();
    }

    /**
     * The text with every occurrence of find replaced.
     */
    public static String searchReplace(String text, String find, String replace)
    {
        StringBuffer result = new StringBuffer();
        int start = 0;
        int at;
        // Matches do not overlap, because the search resumes after the replaced text: "aaa" with
        // "aa" replaced by "b" gives "ba".
        while ((at = text.indexOf(find, start)) >= 0) {
            result.append(text.substring(start, at)).append(replace);
            start = at + find.length();
        }
        return result.append(text.substring(start)).toString();
    }

    /**
     * A date of the report form (MM/dd/yyyy or yyyy-MM-dd) in the engine's date format.
     */
    public static String getFormattedDate(String date) throws ParseException
    {
        // A slash selects the MM/dd/yyyy form; anything else is read as yyyy-MM-dd.
        SimpleDateFormat form = new SimpleDateFormat(date.indexOf('/') >= 0 ? "MM/dd/yyyy" : "yyyy-MM-dd");
        // Not lenient: a month of 13 throws ParseException instead of rolling over into the next
        // year.
        form.setLenient(false);
        // Parsed in the engine's time zone, so the formatted result keeps the same day.
        form.setTimeZone(ProcessHelper.getDateParseFormat().getTimeZone());
        return ProcessHelper.getDateParseFormat().format(form.parse(date));
    }
}

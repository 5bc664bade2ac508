/*
 * Builds a bar chart of process counts for the logged-in user and streams it back as a JPEG image.
 * Request parameters choose the report type, title, date range and bucket interval, with defaults
 * filled in when they are absent. Rows from ReportsDAO fill a category dataset, and JFreeChart
 * renders it. ServletUtilities saves the image to a file tied to the session, and that file is
 * then read from the attachment temp directory and copied to the response.
 */
package com.torrovo.nxj.bpm.portal.struts.action;

import com.jrefinery.chart.ChartFactory;
import com.jrefinery.chart.JFreeChart;
import com.jrefinery.chart.axis.HorizontalCategoryAxis;
import com.jrefinery.chart.axis.NumberAxis;
import com.jrefinery.chart.axis.ValueAxis;
import com.jrefinery.chart.plot.CategoryPlot;
import com.jrefinery.data.DefaultCategoryDataset;
import com.torrovo.nxj.bpm.portal.Authentication;
import com.torrovo.nxj.bpm.portal.PortalException;
import com.torrovo.nxj.bpm.portal.util.PortalProperties;
import com.torrovo.nxj.bpm.reports.ReportsDAO;
import com.torrovo.nxj.bpm.reports.ServletUtilities;
import com.torrovo.nxj.bpm.reports.content.ReportContentBean;

import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class DisplayChartAction extends AuthorizedAction
{
    public ActionForward execute(ActionMapping mapping,
                                 ActionForm form,
									 						   HttpServletRequest request,
									 						   HttpServletResponse response)
                                 throws Exception
    {
					// Users without authentication are sent to the login forward before any
					// parameter is read.
					Authentication auth = getUserAuthentication(request);
					if(auth == null)
						return mapping.findForward("login");
					String tempDateFrom = request.getParameter("dateFrom");
					String tempDateTo = request.getParameter("dateTo");
					String type = request.getParameter("report");
					String title = request.getParameter("title");
					String refreshInterval = request.getParameter("refreshInterval");
					String durationInterval = request.getParameter("durationInterval");
		
		
					String dateFrom = null;
					String dateTo = null; 
		
		try
		{
				// Missing parameters fall back to the summary report, its default title and
				// monthly buckets.
				if (type == null)
				{
						type = "summary";
				}
				if (title == null)
				{
						title = "System Activity Summary";
				}
				if (durationInterval == null)
				{
						durationInterval = "monthly";
				}			
			 try
				{
						if (tempDateFrom !=null)
						{	
								// Dates are trimmed and reformatted before reaching the DAO, and a
								// parse failure becomes a PortalException carrying the cause's
								// text.
								dateFrom = ServletUtilities.getFormattedDate(tempDateFrom.trim());
						}
						if(tempDateTo != null)
						{
								dateTo = ServletUtilities.getFormattedDate(tempDateTo.trim());
						}
				}
				catch(Exception e)
				{
						throw new PortalException("Could not parse date " + e);
				}
			HttpSession session = request.getSession();
		  String filename = "";

			// A report type other than date, summary or aging leaves this dataset empty, so the
			// chart is drawn with no bars.
			final DefaultCategoryDataset dataset = new DefaultCategoryDataset();
		//System Activity By Date, and the summary with its own title
		if(type.equals("date") || type.equals("summary"))
		{
			// Only "date" overrides the title; "summary" keeps the requested or default title.
			if(type.equals("date"))
				title = "System Activity By Date";
		  final String series1 = "Total Process Started";
		  final String series2 = "Total Process Currently Running";
		  final String series3 = "Total Process Completed";
			ArrayList data = new ReportsDAO(type).getSystemActivity(dateFrom, dateTo, durationInterval, auth.getToken());
			for(int i = 0; i < data.size(); i++)
			{
				ReportContentBean rb = new ReportContentBean();
				rb = (ReportContentBean)data.get(i);
				// All three series share the row's date range as their category, so each range
				// shows three side-by-side bars; two rows give six values.
				dataset.addValue(rb.getTotalProcessStarted(), series1, rb.getDateRange());
				dataset.addValue(rb.getTotalProcessCurrentlyRunning(), series2, rb.getDateRange());
				dataset.addValue(rb.getTotalProcessCompleted(), series3, rb.getDateRange());
				} 
		}

		 // Aging forces its own title and plots only the currently running count per date range.
		 if(type.equals("aging"))
		 {
				title = "Process Aging";
			  final String series1 = "Total Process Currently Running";
				ArrayList data = new ReportsDAO(type).getSystemActivity(dateFrom, dateTo, durationInterval, auth.getToken());
				for(int i=0;i<data.size();i++)
				{
						ReportContentBean rb = new ReportContentBean();
				  	rb = (ReportContentBean)data.get(i);				
						dataset.addValue(rb.getTotalProcessCurrentlyRunning(),series1,rb.getDateRange());
				}
			
		 }
		// The flags turn on the legend and tooltips and turn off URL generation.
		JFreeChart chart = ChartFactory.createVerticalBarChart(title, "Date Interval", "No. of Processes", dataset, true, true, false);
		
		
		
		
		chart.setBackgroundPaint(new Color(0xbbbbdd)); 
		CategoryPlot plot = chart.getCategoryPlot();
		plot.setValueLabelsVisible(true);
		HorizontalCategoryAxis domainAxis = (HorizontalCategoryAxis)plot.getDomainAxis();
		// Category labels that would overlap are skipped rather than crowded.
		domainAxis.setSkipCategoryLabelsToFit(true);
		ValueAxis rangeAxis = plot.getRangeAxis();
		// Integer tick units are used because the values are whole process counts.
		rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
		// A 10% upper margin leaves headroom above the tallest bar for the value labels.
		rangeAxis.setUpperMargin(0.10);
		// The chart is rendered at 950 by 515 pixels, and the call returns the saved file's name.
		filename = ServletUtilities.saveChartAsJPEG(chart, 950, 515, session);
    if (filename == null) 
		{
           throw new ServletException("Parameter 'filename' must be supplied");
    }
		new PortalProperties();
		// ".." is stripped from the name before it is joined to the attachment temp directory.
		filename = ServletUtilities.searchReplace(filename, "..", "");
		File f = new File(PortalProperties.getAttachmentTempDir(), filename);
		if (!f.exists()) 
		{
            throw new ServletException("File '" + f.getAbsolutePath() +"' does not exist");
    }	
		response.setContentType("image/pjpeg");
    // The content length is the file size, narrowed to int.
    response.setContentLength((int)f.length());
		if (refreshInterval != null)
		{
			try
			{
				// A padded value such as " 30 " becomes a Refresh header of "30", so the browser
				// reloads the chart every 30 seconds.
				response.setHeader("Refresh", String.valueOf(Integer.parseInt(refreshInterval.trim())));
			}
			catch (NumberFormatException nfe)
			{
				// no refresh for an interval that is not a number of seconds
			}
		}
		InputStream in = null;
		in = new BufferedInputStream(new FileInputStream(f));
		OutputStream out = response.getOutputStream();
    // The stream is wrapped only if it is not already buffered.
    if (!(out instanceof BufferedOutputStream)) 
		{
    	out = new BufferedOutputStream(out);
    }
		// The copy runs in 8 KB chunks until read returns -1.
		byte[] buf = new byte[8192];
    int n = in.read(buf);
		while (n >= 0) 
		{
    	out.write(buf, 0, n);
      n = in.read(buf);
  	}
		in.close();
    // Flushing pushes any buffered bytes to the client before control returns.
    out.flush();
		// Returning null tells Struts that the response is already written and no forward is
		// needed.
		return null;
	}
	catch(Exception e)
	{
		// Every exception from the block, including the ServletExceptions above, is rethrown as a
		// PortalException carrying only its text.
		throw new PortalException("Error in Displaying Chart " + e);
	}
}
}

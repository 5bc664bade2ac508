/*
 * Edits the project's list of background tasks in a five-column table of service, method, time,
 * role and role user, and turns each time entry into a Quartz cron expression plus an iCal
 * recurrence. populate() fills the table from Project.currentProject.backgroundDescriptors. Cells
 * offer combo choices drawn from the project's services, their methods and the security roles.
 * apply() rebuilds the descriptor list from the rows and skips incomplete ones. isPanelValid ends
 * any open cell edit first, so apply reads committed values. A time entry is a ':'-prefixed raw
 * cron, an 'Nm' or 'Nh' interval, or a short-format clock time repeated daily.
 */
package com.torrovo.nxj.ide;

import com.torrovo.nxj.ide.layout.DataSourceDescriptor;

import java.awt.Dimension;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import org.quartz.CronTrigger;

/**
 *Background thread properties panel
 **/

public class BackgroundThreadPanel extends PropertyDialogPanel
{
	/**
	 * Holds one row per background descriptor; it is created once and added as the panel's only
	 * child.
	 */
	private MyAddDeleteTable addDeleteTable = new MyAddDeleteTable();
	private static final int LH_GAP = 20;
	private static final int RH_GAP = 20;
	/**
	 * Shown in the Role column in place of an empty role: populate() maps an empty role to it, and
	 * apply() maps it back to an empty role and role user.
	 */
	private static final String SYSTEM_USER = "<System User>";

	/**
	 * Writes a date-time in iCal basic form, so a time of 9:30 ends in 'T093000' after the date
	 * part.
	 */
	private static final DateFormat iCalFormatter = new SimpleDateFormat("yyyyMMdd'T'HHmmss");

	public BackgroundThreadPanel()
	{
		add(addDeleteTable);
	}

	public void doLayout()
	{
		Dimension size = getSize();
		// The table is inset by LH_GAP at left, top and bottom, but its width subtracts only the
		// left gap, so it reaches the panel's right edge.
		addDeleteTable.setBounds(LH_GAP, LH_GAP, size.width - LH_GAP, size.height - 2 * LH_GAP);
		addDeleteTable.validate();
	}

	public Dimension getPreferredSize()
	{
		Dimension size = addDeleteTable.getPreferredSize();
		// Pads the table's preferred width with both side gaps; the height is the table's own,
		// with no vertical gaps added.
		int w = LH_GAP + size.width + RH_GAP;
		int h = size.height;
		return new Dimension(w, h);
	}

	public boolean isPanelValid(boolean b)
	{
		// If the table will not end the current cell edit, the panel is reported invalid whatever
		// the argument.
		if (!addDeleteTable.stopCellEditing())
			return false;
		return true;
	}

	public void apply()
	{
		addDeleteTable.apply();
	}

	public void populate()
	{
		addDeleteTable.populate();
	}

	/**
	 * Converts a Time cell into an Interval of cron and iCal strings. The text is lower-cased
	 * first, and charAt(0) requires at least one character.
	 */
	public static Project.BackgroundDescriptor.Interval parseTime(String time)
	{
		String itime = time.toLowerCase();

		String cron = null;
		String ical = null;

		if (itime.charAt(0) == ':')
		{
			// a cron of its own has no iCal form; the project file stores it empty
			cron = itime.substring(1);
			ical = "";
		}
		else if (isSimpleInterval(itime))
		{
			// Strips the unit letter, so '15m' gives count '15'.
			String count = itime.substring(0, itime.length() - 1);

			if (itime.endsWith("m"))
			{
				// '15m' yields cron '0 0/15 * * * ?', which fires at second 0 of every 15th minute
				// from minute 0, and FREQ=MINUTELY;INTERVAL=15.
				cron = "0 0/" + count + " * * * ?";
				ical = "RRULE:FREQ=MINUTELY;INTERVAL=" + count;
			}
			else
			{
				// Any other simple interval ends in 'h', so '2h' yields '0 0 0/2 * * ?', the top
				// of every second hour from midnight.
				cron = "0 0 0/" + count + " * * ?";
				ical = "RRULE:FREQ=HOURLY;INTERVAL=" + count;
			}
		}
		else
		{
			try {
				// Anything else is read as a clock time in the default locale's short time format;
				// 9:30 gives hours 9 and mins 30, and so cron '0 30 9 * * ?'.
				DateFormat format = DateFormat.getTimeInstance(DateFormat.SHORT);

				Date date = format.parse(itime);
				Calendar cal = Calendar.getInstance();

				cal.setTime(date);

				int hours = cal.get(Calendar.HOUR_OF_DAY);
				int mins  = cal.get(Calendar.MINUTE);

				cron = "0 " + mins + " " + hours + " * * ?";

				// The parsed Date carries only a time of day, so DTSTART holds the parser's
				// default date plus that time, tagged with the JVM's default time zone ID.
				String t = iCalFormatter.format(cal.getTime());
				String tz = TimeZone.getDefault().getID();

				String d1 = "DTSTART;TZID=" + tz + ":" + t;
				ical = d1 + ";RRULE:FREQ=DAILY";
			}
			catch (ParseException pe) 
			{
				// On a parse failure the stack trace is printed, and cron and ical stay null and
				// are passed on as such.
				pe.printStackTrace();
			}
		}

		try {
			// A throwaway CronTrigger serves only to check the expression; an invalid one shows an
			// error, but the Interval is still built from it.
			CronTrigger trigger = new CronTrigger();
			trigger.setCronExpression(cron);
		}
		catch (ParseException pe) {
			IDE.theFrame.displayError(IDEMsg.getMessage("invalidCronExpression"));
		}
			
		return new Project.BackgroundDescriptor.Interval(cron, ical);
	}

	private static boolean isSimpleInterval(String time)
	{
		// && binds tighter than ||, so this is true for a trailing 'm' that is not part of 'am' or
		// 'pm', or for any trailing 'h': '30m' and '2h' qualify, '9:30 pm' does not.
		return time.endsWith("m") && !time.endsWith("am") && !time.endsWith("pm") || time.endsWith("h");
	}

	static class MyAddDeleteTable extends AddDeleteTable
	{
		private static final int SERVICE_COL = 0;
		private static final int METHOD_COL = 1;
		private static final int TIME_COL= 2;
		private static final int ROLE_COL= 3;
		private static final int ROLE_USER_COL= 4;

		/**
		 * Style codes per model column, indexed by the *_COL constants and read by getStyle.
		 */
		private static final int styles[] = {3, 3, 0, 3, 0};

		private static final String columnNames[] = {
			IDEMsg.getMessage("Service"),
			IDEMsg.getMessage("Method"),
			IDEMsg.getMessage("Time"),
			IDEMsg.getMessage("Role"),
			IDEMsg.getMessage("UserInRole")};
		private static final int columnWidths[] = {100, 100, 100, 100, 100};

		MyAddDeleteTable()
		{
			super(columnNames, columnWidths);
		}
		
		/**
		 * Replaces the project's whole descriptor list with one built from the current rows, so
		 * rows deleted in the table drop out of the project. Each cell is cast to String and
		 * trimmed, so it must hold a non-null String.
		 */
		public void apply()
		{
			TableModel model = table.getTable().getModel();
			ArrayList descriptors = new ArrayList();
			int nRows = model.getRowCount();
			for (int row = 0; row < nRows; row++)
			{
				String service = ((String)model.getValueAt(row, SERVICE_COL)).trim();
				String method = ((String)model.getValueAt(row, METHOD_COL)).trim();
				String time = ((String)model.getValueAt(row, TIME_COL)).trim();
				String role = ((String)model.getValueAt(row, ROLE_COL)).trim();
				String roleUser = ((String)model.getValueAt(row, ROLE_USER_COL)).trim();

				// The descriptor keeps both the raw time text and this parsed form.
				Project.BackgroundDescriptor.Interval interval = parseTime(time);

				if (SYSTEM_USER.equals(role))
				{
					role = "";
					roleUser = "";
				}

				// Rows without a service, method or time are dropped without notice; an empty role
				// is kept and stands for the system user.
				if (service.length() == 0 || method.length() == 0 || time.length() == 0)
					continue;

				Project.BackgroundDescriptor descriptor = new Project.BackgroundDescriptor();

				descriptor.service = service;
				descriptor.method = method;
				descriptor.time = time;
				descriptor.role = role;
				descriptor.roleUser = roleUser;
				descriptor.interval = interval;

				descriptors.add(descriptor);
			}

			Project.currentProject.backgroundDescriptors = descriptors;
		
		}
		/**
		 * Builds the drop-down list for a cell after mapping the view column to the model column,
		 * since columns can be reordered. Any column other than service or method gets the role
		 * list. The result is sorted, so SYSTEM_USER is ordered among the roles rather than kept
		 * first.
		 */
		protected Object[] getComboValues(int row, int column)
		{
			Table t = table.getTable();
			TableModel model = t.getModel();
		
			int modelColumn = t.getModelColumn(column);

			String[] comboValues = new String[0];

			if (modelColumn == SERVICE_COL)
			{
				// Offers only services with at least one public void service method; a service
				// whose class cannot be loaded is logged and left out.
				String[] services = Project.currentProject.getAllDisplayNamesWithFlag(6);
				ArrayList controllableServices = new ArrayList(services.length);

				for (int i = 0; i < services.length; i++)
				{
					try {
						String service = services[i];
						String serviceMethods[] = DataSourceDescriptor.getPublicVoidServiceMethods(service);

						if (serviceMethods.length > 0)
							controllableServices.add(services[i]);
					}
					catch (ClassNotFoundException cfe) { UDebug.log(cfe); }
				}
				comboValues = (String[])controllableServices.toArray(new String[controllableServices.size()]);
			}
			else if (modelColumn == METHOD_COL)
			{
				try
				{
					String service = (String)model.getValueAt(row, SERVICE_COL);
					// A leading '*' is stripped from the service name before the methods are
					// looked up.
					if (service.startsWith("*"))
						service = service.substring(1);

					String[] serviceMethods = DataSourceDescriptor.getPublicVoidServiceMethods(service);
					comboValues = serviceMethods;
				}
				catch (ClassNotFoundException cfe) { UDebug.log(cfe); }
			}
			else // Role column
			{
				try {
					String[] serviceRoles = SecurityManager.getAllRoles();
					comboValues = new String[serviceRoles.length + 1];
					comboValues[0] = SYSTEM_USER;
					System.arraycopy(serviceRoles, 0, comboValues, 1, serviceRoles.length);
				} catch (Exception e) {}
			}
			Arrays.sort(comboValues);
			return comboValues;
		}

		protected int getStyle(int row, int column)
		{
			int modelColumn = table.getTable().getModelColumn(column);

			// Indexed by model column, so the style follows the column when it is moved.
			return styles[modelColumn];
		}

		protected void insertRow()
		{
			Table table = getTable();
			// New rows default to '1H', which parseTime lower-cases to '1h', an hourly schedule.
			table.insertRow(new Object[] {"", "", "1H", "Background-role", "Background-user", null});
		}

		/**
		 * Checks only the Time column. An interval needs an integer before its unit letter, so
		 * '15m' passes and 'xm' fails. Other text must parse as a short clock time. A failure
		 * shows an error and rejects the value.
		 */
		public boolean isCellValid(Object value, int row, int column)
		{
			Table table = getTable();
			int modelColumn = table.getModelColumn(column);
			DefaultTableModel model = (DefaultTableModel) table.getModel();

			if (modelColumn == TIME_COL)
			{
				String time = ((String)value).toLowerCase();
				
				int n = 0;
				
				try {
					if (isSimpleInterval(time))
					{
						time = time.substring(0, time.length() - 1);
						Integer.parseInt(time);
					}
					else
					{
						DateFormat format = DateFormat.getTimeInstance(DateFormat.SHORT);
		
						Date date = format.parse(time);
					}
				}
				catch(Exception e) 
				{
					IDE.theFrame.displayError(IDEMsg.getMessage("invalidTimeCol"));
					return false;
				}
			}

			return true;
		}

		public boolean isCellEditable(int row, int column) { return true; }

		private void populate()
		{
			Table table = this.table.getTable();
			// Builds a fresh model on each call, so repeated calls replace the rows rather than
			// append to them.
			DefaultTableModel model = new DefaultTableModel(columnNames, 0);
			// One array is reused for every row; DefaultTableModel.addRow copies its values into a
			// new row vector, so later writes do not change earlier rows.
			Object[] rowData = new Object[5];

			ArrayList backgroundDescriptors = Project.currentProject.backgroundDescriptors;
			int n = backgroundDescriptors.size();
			for (int i = 0; i < n; i++)
			{
				Project.BackgroundDescriptor descriptor = (Project.BackgroundDescriptor)backgroundDescriptors.get(i);

				rowData[SERVICE_COL] = descriptor.service;
				rowData[METHOD_COL] = descriptor.method;
				rowData[TIME_COL] = descriptor.time;
				rowData[ROLE_COL] = descriptor.role.length() == 0 ? SYSTEM_USER : descriptor.role;
				rowData[ROLE_USER_COL] = descriptor.roleUser;
				model.addRow(rowData);
			}
			table.setModel(model);
		}
	}
}

package nxjsample;

import com.torrovo.nxj.mgr.NXJContainer;
import com.torrovo.nxj.mgr.NXJDataView;
import com.torrovo.nxj.mgr.NXJForm;
import com.torrovo.nxj.mgr.NXJSession;
import com.torrovo.nxj.mgr.datatypes.NXJAmountField;
import com.torrovo.nxj.mgr.datatypes.NXJFileChooserImpl;
import com.torrovo.nxj.mgr.datatypes.NXJStringField;
import com.torrovo.nxj.mgr.datatypes.NXJTextField;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;

/**
 * The sample application's form Orders, as the IDE generates a form: an order (customer, which
 * must be given, and amount) kept in the table ORDERS of the connection "shop", the order lines
 * (table LINES) in the data view lines, shown three at a time, and a file chooser whose upload
 * (at most 1K) goes into the text variable note. The layout is nxjLayout.nxjsample.Orders_nxjLayoutAttr.
 */
public class Orders extends NXJForm {

	public final NXJStringField customer = new NXJStringField(this, "customer", true, true);

	public final NXJAmountField amount = new NXJAmountField(this, "amount", true, true);

	public final Lines lines = new Lines(this);

	public final NXJFileChooserImpl attachment = new NXJFileChooserImpl(this, "attachment", false);

	/** the text of the uploaded attachment */
	public final NXJTextField note = new NXJTextField(this, "note", false, false);

	public Orders(String formName, NXJSession session, NXJForm previousForm) {
		super(formName, session, previousForm, "shop", "ORDERS");
		// Matches CUSTOMER being NOT NULL PRIMARY KEY in the table.
		customer.setRequired(true);
		// Must be the name of the text field note declared above.
		attachment.setStorageVariable("note");
		attachment.setSizeLimit("1K");
	}

	/** The lines of the orders. */
	public static class Lines extends NXJDataView {

		public final NXJStringField item = new NXJStringField(this, "item", true, true);

		Lines(NXJContainer container) {
			super("lines", container, "shop", "LINES");
		}
	}

	/** The sample's database starts empty: its tables and the demo lines are made on first use. */
	public void beforeForm() throws Exception {
		// The connection URL comes from the startup property connection.shop.url.
		String url = containingSession.getStartupProperties().getProperty("connection.shop.url");
		Connection c = DriverManager.getConnection(url);
		try {
			Statement s = c.createStatement();
			try {
				// Any SQLException here is taken to mean the tables already exist. Then nothing
				// more is made, and the finally still closes the connection.
				s.execute("CREATE TABLE ORDERS (CUSTOMER VARCHAR(40) NOT NULL PRIMARY KEY, AMOUNT DECIMAL(10,2))");
			} catch (java.sql.SQLException exists) {
				return;
			}
			// LINES is only created together with ORDERS.
			s.execute("CREATE TABLE LINES (ITEM VARCHAR(40) NOT NULL PRIMARY KEY)");
			PreparedStatement p = c.prepareStatement("INSERT INTO LINES VALUES (?)");
			// Seven items, more than the three shown at a time.
			String[] items = { "bolts", "gears", "nuts", "pins", "rivets", "screws", "washers" };
			for (int i = 0; i < items.length; i++) {
				p.setString(1, items[i]);
				p.executeUpdate();
			}
		} finally {
			c.close();
		}
	}
}

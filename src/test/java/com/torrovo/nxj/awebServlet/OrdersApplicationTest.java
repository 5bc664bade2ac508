package com.torrovo.nxj.awebServlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The browser client's job (J28) on the sample application (nxjsample.Orders with its layout
 * nxjLayout.nxjsample.Orders_nxjLayoutAttr), over HTTP as the browser's client code talks to it.
 */
public class OrdersApplicationTest
{
    @BeforeClass
    public static void startHost() throws Exception
    {
        ClientHost.start();
    }

    /**
     * The entry point opens the form; values entered and submitted are stored and come back as
     * the runtime formats them; a search value that is no amount gets the message "The value is not a valid amount."
     * and the form goes on; a search typed in find mode selects the orders; the order lines
     * are found and their next set paged in; a file is uploaded to the form's file chooser; an
     * empty required field gets the form's own message, and answering it returns to the form.
     */
    @Test
    public void ordersApplication() throws Exception
    {
        String page = ClientHost.get("/Orders.jsp");
        assertTrue(page, page.indexOf("var nxjFormName=\"nxjsample.Orders\"") != -1);
        assertTrue(page, page.indexOf("name=\"customer.\"") != -1);
        // The manager id names the user's running application in every later request.
        String mgr = ClientHost.between(page, "name=\"managerId\" value=\"", "\"");

        // Clearing to add first makes ADD_UPDATE add a new order.
        ClientHost.command(mgr, "CLEAR_TO_ADD", "");
        page = ClientHost.command(mgr, "ADD_UPDATE", "&customer.=ACME&amount.=12.5");
        assertTrue(page, page.indexOf("var nxjPrompt=") == -1);
        // 12.5 comes back as 12.50, in the runtime's amount format.
        assertTrue(page, page.indexOf("{name:\"amount\",dataViewName:\"nxjsample.Orders\",values:[\"12.50\"]") != -1);
        assertTrue(page, page.indexOf("value=\"ACME\"") != -1);
        ClientHost.command(mgr, "CLEAR_TO_FIND", "");
        page = ClientHost.command(mgr, "FIND", "&amount.=abc");
        assertTrue(page, page.indexOf("var nxjPrompt=\"The value is not a valid amount.\"") != -1);
        // Answering the prompt (result=1) returns to the form.
        page = ClientHost.get("/UnifyNXJ.jsp?managerId=" + mgr + "&target=prompt&result=1");
        assertTrue(page, page.indexOf("var nxjFormName=\"nxjsample.Orders\"") != -1);
        ClientHost.command(mgr, "CLEAR_TO_FIND", "");
        // %3E%3D is an encoded ">=", so this search is for amounts of at least 12.5. The other
        // tests add only smaller amounts, so the count stays 1.
        page = ClientHost.command(mgr, "FIND", "&amount.=%3E%3D12.5");
        assertTrue(page, page.indexOf("{name:\"nxjsample.Orders\",currentRow:1,recordCount:1") != -1);

        page = ClientHost.command(mgr, "lines:FIND", "");
        // The seven lines are shown three at a time; NEXT_SET moves the current row from 1 to 4.
        assertTrue(page, page.indexOf("{name:\"lines\",currentRow:1,recordCount:7") != -1);
        assertTrue(page, page.indexOf("values:[\"bolts\",\"gears\",\"nuts\"]") != -1);
        page = ClientHost.command(mgr, "lines:NEXT_SET", "");
        assertTrue(page, page.indexOf("{name:\"lines\",currentRow:4,recordCount:7") != -1);
        assertTrue(page, page.indexOf("values:[\"pins\",\"rivets\",\"screws\"]") != -1);

        page = ClientHost.upload(mgr, "attachment.", "order.txt", "text/plain", "three boxes");
        assertTrue(page, page.indexOf("\tnull);") != -1);
        page = ClientHost.command(mgr, "unify.afterFileUpload", "");
        assertTrue(page, page.indexOf("var nxjFormName=\"nxjsample.Orders\"") != -1);

        ClientHost.command(mgr, "CLEAR_TO_ADD", "");
        // The customer is empty, which triggers the form's required-field message.
        page = ClientHost.command(mgr, "ADD_UPDATE", "&customer.=&amount.=3");
        assertTrue(page, page.indexOf("var nxjPrompt=\"Missing required field: customer\"") != -1);
        page = ClientHost.get("/UnifyNXJ.jsp?managerId=" + mgr + "&target=prompt&result=1");
        assertTrue(page, page.indexOf("var nxjPrompt=") == -1);
        assertTrue(page, page.indexOf("var nxjFormName=\"nxjsample.Orders\"") != -1);
    }

    /** A new user adds an order, posting every input the form shows, and clears the form to find. */
    private static String addOrderThenClearToFind(String customer, String amount) throws Exception
    {
        // Each test adds its own customer, so its search does not depend on the orders of the
        // other tests in the shared host.
        String page = ClientHost.submit(ClientHost.get("/Orders.jsp"), "CLEAR_TO_ADD");
        page = ClientHost.submit(page, "ADD_UPDATE", "customer.", customer, "amount.", amount);
        return ClientHost.submit(page, "CLEAR_TO_FIND");
    }

    /**
     * A form posted as a browser posts it, every input it shows: the client reads the values the
     * runtime holds to find the ones the user changed, and the application goes on, command after command.
     */
    @Test
    public void browserPostsEveryInput() throws Exception
    {
        String page = ClientHost.submit(addOrderThenClearToFind("Baker", "4"), "FIND", "customer.", "Baker");
        assertTrue(page, page.indexOf("var nxjPrompt=") == -1);
        assertTrue(page, page.indexOf("{name:\"amount\",dataViewName:\"nxjsample.Orders\",values:[\"4.00\"]") != -1);
    }

    /** The Save button, pressed as the browser presses it, sends its command, which saves the order. */
    @Test
    public void saveButtonSavesTheOrder() throws Exception
    {
        String page = ClientHost.submit(ClientHost.get("/Orders.jsp"), "CLEAR_TO_ADD");
        // The save command is read from the page's first button instead of being named here.
        String save = ClientHost.between(page, "<input type=\"button\" command=\"", "\"");
        page = ClientHost.submit(page, save, "customer.", "Dunn", "amount.", "8");
        assertTrue(page, page.indexOf("var nxjPrompt=") == -1);
        page = ClientHost.submit(ClientHost.submit(page, "CLEAR_TO_FIND"), "FIND", "customer.", "Dunn");
        assertTrue(page, page.indexOf("{name:\"amount\",dataViewName:\"nxjsample.Orders\",values:[\"8.00\"]") != -1);
    }

    /**
     * Find mode, posted as a browser posts it: a search value that is no amount stops the search
     * and marks the field as refused (flag 0x200); the corrected value runs it and clears the mark.
     */
    @Test
    public void refusedValueStopsTheSearch() throws Exception
    {
        String page = ClientHost.submit(addOrderThenClearToFind("Cole", "6"), "FIND", "customer.", "Cole", "amount.", "abc");
        assertTrue(page, page.indexOf("var nxjPrompt=\"The value is not a valid amount.\"") != -1);
        // The refused value stops the search, so no records are found.
        assertTrue(page, page.indexOf("{name:\"nxjsample.Orders\",currentRow:1,recordCount:0") != -1);
        // 633 is 121 plus the refused flag 0x200 (512).
        assertTrue(page, page.indexOf("{name:\"amount\",dataViewName:\"nxjsample.Orders\",values:[\"\"],flags:633}") != -1);
        String mgr = ClientHost.between(page, "name=\"managerId\" value=\"", "\"");
        page = ClientHost.get("/UnifyNXJ.jsp?managerId=" + mgr + "&target=prompt&result=1");
        page = ClientHost.submit(page, "FIND", "amount.", "6");
        assertTrue(page, page.indexOf("{name:\"nxjsample.Orders\",currentRow:1,recordCount:1") != -1);
        // 121 is the same flags with 0x200 cleared.
        assertTrue(page, page.indexOf("values:[\"6.00\"],flags:121}") != -1);
    }

    /**
     * The servlets the made web.xml maps beside the pages: a script file of the application comes
     * with its MIME type (ImageHandler), a form page without a running application and /NXJTimeout
     * get the client's error pages (ErrorPageHandler), the file uploaded to a field is handed out
     * with its type from the user's running application (TextBinaryHandler), and an asynchronous
     * request goes to the running application, which has no widget of that id (AjaxHandler).
     */
    @Test
    public void webModuleServlets() throws Exception
    {
        assertTrue(ClientHost.get("/adjustMenuHeight.js").indexOf("function adjustHeaderHeight(height)") != -1);
        assertEquals("application/x-javascript", ClientHost.contentType("/adjustMenuHeight.js"));
        String page = ClientHost.get("/Orders.nxj");
        // Without a running application the page error shows the client's error page. The same
        // path gives status 500 in BrowserClientTest.
        assertTrue(page, page.indexOf("The page cannot be shown.</p><p id=\"nxjMessage\">No application is running") != -1);
        page = ClientHost.get("/NXJTimeout");
        assertTrue(page, page.indexOf("Your session has timed out.") != -1);

        page = ClientHost.get("/Orders.jsp");
        String mgr = ClientHost.between(page, "name=\"managerId\" value=\"", "\"");
        ClientHost.upload(mgr, "attachment.", "order.txt", "text/plain", "three boxes");
        // The file is handed out from the application that the manager id names.
        String file = "/TextBinaryHandler/note?managerId=" + mgr + "&filename=order.txt";
        assertEquals(200, ClientHost.status(file));
        assertEquals("text/plain", ClientHost.contentType(file));
        // 404: the application is running but has no widget with the id "none".
        assertEquals(404, ClientHost.status("/nxjAjax?managerId=" + mgr + "&ajaxId=none"));
    }

    /** The traversal info of the layout names the fields of its repeating area by qualified name. */
    @Test
    public void repeatingAreaFieldsByQualifiedName() throws Exception
    {
        FxFile layout = new FxFile("nxjsample.Orders", getClass().getClassLoader());
        assertEquals("lines", layout.getTraversalInfo(null).getRepeatingHash().get("lines:item."));
    }

    /** A file larger than the chooser's size limit is refused before the runtime gets it. */
    @Test
    public void oversizedUploadIsRefused() throws Exception
    {
        String page = ClientHost.get("/Orders.jsp");
        String mgr = ClientHost.between(page, "name=\"managerId\" value=\"", "\"");
        StringBuffer text = new StringBuffer();
        // 300 times 10 is 3000 characters, above the 1024-byte limit.
        for (int i = 0; i < 300; i++)
            text.append("0123456789");
        page = ClientHost.upload(mgr, "attachment.", "big.txt", "text/plain", text.toString());
        assertTrue(page, page.indexOf("is too large for attachment: at most 1024 bytes may be uploaded.") != -1);
    }
}

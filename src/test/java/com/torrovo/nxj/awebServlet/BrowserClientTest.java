package com.torrovo.nxj.awebServlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torrovo.nxj.awebView.ContainerWidget;
import com.torrovo.nxj.awebView.DivPanelWidget;
import com.torrovo.nxj.awebView.RepeatingAreaWidget;
import com.torrovo.nxj.awebView.RepeatingGridWidget;
import com.torrovo.nxj.awebView.TextWidget;
import com.torrovo.nxj.awebView.Widget;
import com.torrovo.nxj.model.FieldOrder;
import com.torrovo.nxj.model.FormTraversalInfo;

import java.util.HashSet;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the browser client's pages rest on: what a request without a running application
 * gets, and the traversal info the client gives the runtime for a form layout.
 */
public class BrowserClientTest
{
    @BeforeClass
    public static void startHost() throws Exception
    {
        ClientHost.start();
    }

    /** A form page asked for without a running application is refused (AccellWebException). */
    @Test
    public void formPageWithoutApplicationIsRefused() throws Exception
    {
        assertEquals(500, ClientHost.status("/Orders.nxj"));
    }

    /**
     * An upload that names no running application gets the upload form back with the client's
     * BadUploadRequestFormat message for the upload manager script.
     */
    @Test
    public void uploadWithoutApplicationReportsBadRequest() throws Exception
    {
        String page = ClientHost.upload("nxj-none", "attachment.", "a.txt", "text/plain", "hello");
        assertTrue(page, page.indexOf("new UploadMgr(") != -1);
        assertTrue(page, page.indexOf("The file upload request is not in the expected format.") != -1);
    }

    /** An upload whose prompt counter is no number is not handed over, and the reply says so. */
    @Test
    public void uploadWithBadPromptCounterReportsBadRequest() throws Exception
    {
        String body = "--nxjtest\r\nContent-Disposition: form-data; name=\"promptCounter\"\r\n\r\nx\r\n--nxjtest--\r\n";
        String page = ClientHost.post("/FileUploadHandler", "multipart/form-data; boundary=nxjtest", body.getBytes("ISO-8859-1"));
        assertTrue(page, page.indexOf("The file upload request is not in the expected format.") != -1);
    }

    /** A container puts its flowed widget first and its positioned ones in row order. */
    @Test
    public void flowedWidgetComesBeforePositionedOnes() throws Exception
    {
        ContainerWidget box = new ContainerWidget();
        box.addComponent(new Widget().addAttribute("id", "low").addAttribute("left", "10").addAttribute("top", "50"), "low");
        box.addComponent(new Widget().addAttribute("id", "flowed"), "flowed");
        box.addComponent(new Widget().addAttribute("id", "high").addAttribute("left", "10").addAttribute("top", "10"), "high");
        String html = box.getRuntimeHTML(null, null);
        assertTrue(html, html.indexOf("\"flowed\"") < html.indexOf("\"high\"") && html.indexOf("\"high\"") < html.indexOf("\"low\""));
    }

    /** A grid sized in percent keeps its width beside a skipped field that has a fieldwidth, and gets its script. */
    @Test
    public void percentGridWidthWithASkippedField() throws Exception
    {
        ContainerWidget area = new RepeatingAreaWidget();
        area.addAttribute("id", "lines").addAttribute("list_columns", "item");
        Widget note = new Widget().addAttribute("name", "note").addAttribute("fieldwidth", "120");
        note.setSkipped(true);
        area.addComponent(new DivPanelWidget().addComponent(note, "note"), "notePanel");
        area.addComponent(new DivPanelWidget().addComponent(new TextWidget().addAttribute("name", "item"), "item"), "itemPanel");
        Widget grid = new RepeatingGridWidget().addStyle("width", "100%");
        area.addComponent(grid, "grid");
        StringBuilder calls = new StringBuilder();
        area.appendInternalJavaScriptCode(null, new StringBuilder(), calls, new HashSet(), new HashSet(), new HashSet(), new HashSet());
        assertTrue(calls.toString(), calls.indexOf("var lines_FXColumns = [") != -1);
        assertEquals("100%", grid.getStyleAsString("width"));
    }

    /**
     * The traversal info of a layout: fields in field_weight order, each pointing at the next and
     * the last back at the first, and the repeating area of the data view lines.
     */
    @Test
    public void traversalInfoFollowsTheLayout() throws Exception
    {
        FxFile fx = new FxFile("nxjsample.Orders", getClass().getClassLoader());
        FormTraversalInfo info = fx.getTraversalInfo(null);
        FieldOrder[] order = info.getFieldTraversalInfo();
        assertEquals(3, order.length);
        assertEquals("customer", order[0].getFieldName());
        assertEquals("amount", order[0].getNextFieldName());
        assertEquals("lines", order[2].getFieldDataViewName());
        assertEquals("item", order[2].getFieldName());
        assertEquals("customer", order[2].getNextFieldName());
        assertEquals(3, info.getOccurrences("lines"));
        assertEquals('f', info.getFormMode("lines"));
        assertEquals("lines", fx.repeatingFields.get("lines:item."));
    }
}

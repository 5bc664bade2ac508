package com.torrovo.nxj.ide.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torrovo.nxj.ide.Browser;
import com.torrovo.nxj.ide.IdeFixture;
import com.torrovo.nxj.ide.Project;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashMap;

import org.junit.Test;

/**
 * J5: a form's page is read into the layout designer's components and written back the same.
 */
public class LayoutRoundTripTest {

    private static final String PAGE =
        "<html>\n<body class=\"FORM\" >\n\n    <form class=\"FORM\" name=\"NXJForm\" form_width=\"700\" form_height=\"600\">\n"
        + "    <div style=\"position: absolute; top: 20px; left: 30px; width: 80px; height: 21px\">\n"
        + "        <label id=\"nameLabel.\" class=\"LABEL\"><nobr>Name</nobr></label>\n"
        + "    </div>\n"
        + "    <div style=\"position: absolute; top: 20px; left: 120px; width: 150px; height: 21px\">\n"
        + "        <input type=\"text\" name=\"customer.\" class=\"TEXTFIELD\" size=\"20\" target_field=\"cname\">\n"
        + "    </div>\n"
        + "    </form>\n</body>\n\n</html>\n";

    @Test
    public void formPageReadsAndWritesBack() throws Exception {
        Project project = IdeFixture.newProject("forms");
        File classes = new File(project.getSourceDir() + "/" + Browser.getSourcePrefix(0));
        classes.mkdirs();
        File jsp = new File(classes, "Order.jsp");
        // The encoding is given, so the page does not depend on the platform's default.
        Writer w = new OutputStreamWriter(new FileOutputStream(jsp), "UTF8");
        w.write(PAGE);
        w.close();
        File fx = new File(classes, "Order.fx");
        Writer w2 = new OutputStreamWriter(new FileOutputStream(fx), "UTF8");
        // The form file starts with no field attributes, so the target_field found after the
        // reread can only have come from the page.
        w2.write("<form>\n </form>");
        w2.close();

        FormInfo info = new FormInfo(fx.getPath());
        info.load();
        // The panel reads the page in its constructor, so Order.jsp and Order.fx must both be on
        // disk before this line.
        LayoutPanel panel = new LayoutPanel(jsp.getPath(), info, null, new HashMap(), null, true, false, 0);

        assertTrue(panel.htmlValid);
        // There is one component per positioned div, in page order, so index 0 is the label and
        // index 1 the text field.
        assertEquals(2, panel.contentPane.getComponentCount());
        Label label = (Label)((DivPanel)panel.contentPane.getComponent(0)).getComponent();
        assertEquals("Name", label.getText());
        SizeableTextField field = (SizeableTextField)((DivPanel)panel.contentPane.getComponent(1)).getComponent();
        assertEquals("cname", panel.getAttributes(field).getAttribute(
            com.torrovo.nxj.compiler.layoutInfo.XAttribute.TARGET_FIELD));

        // getText writes the page again from the components. The checks cover the label text, one
        // position and the field name with its trailing dot kept.
        String text = panel.getText();
        assertTrue(text.indexOf("<nobr>Name</nobr>") != -1);
        assertTrue(text.indexOf("left: 120px") != -1);
        assertTrue(text.indexOf("name=\"customer.\"") != -1);
        // store writes the field attributes into Order.fx, and a fresh FormInfo reading them back
        // shows they reached the file, not only memory.
        info.store();
        FormInfo reread = new FormInfo(fx.getPath());
        reread.load();
        assertEquals("cname", reread.getFieldAttributes("customer.").getAttribute(
            com.torrovo.nxj.compiler.layoutInfo.XAttribute.TARGET_FIELD));
    }
}

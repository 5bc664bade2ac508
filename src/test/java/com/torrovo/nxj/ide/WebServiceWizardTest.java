package com.torrovo.nxj.ide;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

/**
 * J16: a web-service client is made from a WSDL (src/test/resources/.../Quote.wsdl) the way the
 * wizard's Finish makes it: the client types and interface are generated into the project and
 * compiled, and a service wrapper class is added next to them.
 */
public class WebServiceWizardTest {

    @Before
    public void setUp() throws Exception {
        IdeFixture.newProject("quotes");
        IDEPreferences.askIncludeJars = false;
    }


    /**
     * Closes the notice of the wrapper's compile errors should one show (the wrapper compiles
     * against the WASP client runtime the project ships, which this class path may lack).
     */
    private static Thread closeNotices() {
        Thread t = new Thread() {
            public void run() {
                final String close = IDEMsg.getMnemonicMessage("CloseMM").getText();
                for (int i = 0; i < 300 && !isInterrupted(); i++) {
                    Window[] windows = Window.getWindows();
                    for (int w = 0; w < windows.length; w++) {
                        if (windows[w] instanceof MultilineNoticeBox && windows[w].isShowing()) {
                            final AbstractButton b = find((Container) windows[w], close);
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    b.doClick();
                                }
                            });
                        }
                    }
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        t.setDaemon(true);
        t.start();
        return t;
    }

    private static AbstractButton find(Container c, String text) {
        Component[] children = c.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof AbstractButton && text.equals(((AbstractButton) children[i]).getText())) {
                return (AbstractButton) children[i];
            }
            if (children[i] instanceof Container) {
                AbstractButton b = find((Container) children[i], text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    @Test
    public void clientIsGeneratedAndCompiled() throws Exception {
        String wsdl = getClass().getResource("Quote.wsdl").toString();
        Thread notices = closeNotices();

        String wrapper = WebServiceWizard.generate(IDE.theFrame, wsdl, "services", false, "", "", -1,
                WebServiceWizard.CACHE_SESSION, 10, 60);
        notices.interrupt();

        assertNotNull(wrapper);
        Project project = Project.currentProject;
        String prefix = project.getSourceDir() + "/" + Browser.getSourcePrefix(9) + "/services/";
        assertTrue(new File(prefix + "Quote.java").isFile());
        assertTrue(new File(prefix + "QuotePort.java").isFile());
        assertTrue(new File(prefix + "QuotePortService.java").isFile());
        String classes = project.getOutputDir() + "/webnxj/compilation/services/";
        assertTrue(new File(classes + "Quote.class").isFile());
        assertTrue(new File(classes + "QuotePort.class").isFile());
        assertTrue(new File(classes + "QuotePortService.class").isFile());
        assertNotNull(project.getFile(Browser.getSourcePrefix(9) + "/services/QuotePortService.java"));
    }
}

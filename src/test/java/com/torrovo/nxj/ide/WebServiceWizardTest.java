package com.torrovo.nxj.ide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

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

    /**
     * With a call timeout the wrapper calls the service through the begin/end pair; the generated
     * client (JavaBeans types, the wizard's default) reaches a SOAP endpoint on this machine (the
     * WSDL's soap:address) and returns its answer.
     */
    @Test
    public void timeoutWrapperCallsTheService() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/quote", new HttpHandler() {
            public void handle(HttpExchange exchange) throws java.io.IOException {
                InputStream in = exchange.getRequestBody();
                String request = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
                Matcher m = Pattern.compile("<m:getQuote xmlns:m=\"urn:quote\"><symbol>(\\w+)</symbol>").matcher(request);
                String symbol = m.find() ? m.group(1) : "?";
                byte[] answer = ("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                        + "<soapenv:Body><q:getQuoteResponse xmlns:q=\"urn:quote\"><quote><symbol>" + symbol
                        + "</symbol><price>12.5</price></quote></q:getQuoteResponse></soapenv:Body></soapenv:Envelope>")
                        .getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
                exchange.sendResponseHeaders(200, answer.length);
                OutputStream out = exchange.getResponseBody();
                out.write(answer);
                out.close();
            }
        });
        server.start();
        try {
            File wsdl = wsdl("http://localhost:6060/quote", "http://127.0.0.1:" + server.getAddress().getPort() + "/quote");
            Thread notices = closeNotices();
            String wrapper = WebServiceWizard.generate(IDE.theFrame, wsdl.toURI().toString(), "services", true,
                    "", "", 5, WebServiceWizard.CACHE_SESSION, 10, 60);
            notices.interrupt();
            assertNotNull(wrapper);

            File classes = new File(Project.currentProject.getOutputDir() + "/webnxj/compilation");
            assertTrue(new File(classes, "services/QuotePortService.class").isFile());
            URLClassLoader loader = new URLClassLoader(new URL[] {classes.toURI().toURL()}, getClass().getClassLoader());
            Class service = loader.loadClass("services.QuotePortService");
            Object quote = service.getMethod("getQuote", String.class).invoke(service.newInstance(), "ACME");
            assertEquals("ACME", quote.getClass().getMethod("getSymbol").invoke(quote));
            assertEquals(12.5, quote.getClass().getMethod("getPrice").invoke(quote));
        } finally {
            server.stop(0);
        }
    }

    /** The test WSDL with one piece of its text replaced, in a file. */
    private File wsdl(String from, String to) throws Exception {
        String text = new Scanner(getClass().getResourceAsStream("Quote.wsdl"), "UTF-8").useDelimiter("\\A").next();
        File wsdl = File.createTempFile("quote", ".wsdl");
        wsdl.deleteOnExit();
        Files.write(wsdl.toPath(), text.replace(from, to).getBytes(StandardCharsets.UTF_8));
        return wsdl;
    }

    /** A cached service method that returns a primitive (here a double) gets a wrapper that compiles. */
    @Test
    public void cachedPrimitiveResultCompiles() throws Exception {
        File wsdl = wsdl("type=\"tns:Quote\"/></message>", "type=\"xsd:double\"/></message>");
        Thread notices = closeNotices();
        assertNotNull(WebServiceWizard.generate(IDE.theFrame, wsdl.toURI().toString(), "services", false, "", "", -1,
                WebServiceWizard.CACHE_SESSION, 10, 60));
        notices.interrupt();
        assertTrue(new File(Project.currentProject.getOutputDir() + "/webnxj/compilation/services/QuotePortService.class").isFile());
    }

    /** A WSDL the generator fails on (a message part without a name) is reported as such, and no wrapper is made. */
    @Test(timeout = 60000)
    public void generatorFailureIsReported() throws Exception {
        final File wsdl = wsdl("<part name=\"symbol\"", "<part");
        final String[] wrapper = { "" };
        List<Object> shown = PreferencesTest.closingMessages(() -> wrapper[0] = WebServiceWizard.generate(IDE.theFrame,
                wsdl.toURI().toString(), "services", false, "", "", -1, WebServiceWizard.CACHE_SESSION, 10, 60));
        assertNull(wrapper[0]);
        assertEquals(1, shown.size());
        String message = String.valueOf(shown.get(0));
        assertTrue(message, message.startsWith(IDEMsg.getMessage("ErrorGeneratingWebService", new Object[] { "" })));
    }

    /** Finish with "secure server" left unchecked reads the WSDL without sending the user field's name. */
    @Test(timeout = 60000)
    public void finishWithoutSecureServerSendsNoCredentials() throws Exception {
        final List<String> auth = new ArrayList<String>();
        final File wsdl = wsdl("", "");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/quote.wsdl", exchange -> {
            auth.add(exchange.getRequestHeaders().getFirst("Authorization"));
            exchange.sendResponseHeaders(200, wsdl.length());
            Files.copy(wsdl.toPath(), exchange.getResponseBody());
            exchange.close();
        });
        server.start();
        final String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/quote.wsdl";
        try {
            Thread notices = closeNotices();
            PreferencesTest.closingMessages(() -> {
                WebServiceWizard wizard = new WebServiceWizard();
                PreferencesTest.find(wizard, UActionTextField.class).getTextField().setText(url);
                wizard.finishButton.doClick();
            });
            notices.interrupt();
            assertEquals("[null, null]", auth.toString());
        } finally {
            server.stop(0);
        }
    }

    /** Closing the progress window while the WSDL is still being read cancels: no wrapper, and no error. */
    @Test(timeout = 60000)
    public void closingTheProgressWindowCancels() throws Exception {
        final CountDownLatch release = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/slow.wsdl", new HttpHandler() {
            public void handle(HttpExchange exchange) throws java.io.IOException {
                try {
                    release.await();
                } catch (InterruptedException e) {
                }
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            }
        });
        server.start();
        Thread closer = new Thread() {
            public void run() {
                try {
                    final Window w = SourceControlMenuTest.window(WebServiceWizard.ProgressDialog.class);
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
                        }
                    });
                } catch (Exception e) {
                }
            }
        };
        closer.setDaemon(true);
        closer.start();
        try {
            assertNull(WebServiceWizard.generate(IDE.theFrame, "http://127.0.0.1:" + server.getAddress().getPort() + "/slow.wsdl",
                    "services", false, "", "", -1, WebServiceWizard.CACHE_SESSION, 10, 60));
        } finally {
            release.countDown();
            server.stop(0);
        }
    }
}

/*
 * Shows log messages in a lazily created debug window and copies them to a log file. All log
 * overloads turn their argument into a string and pass it to logit, which, unless the static log
 * level is LEVEL_NO_LOGGING, opens the console on first use, appends the message to the text area
 * and writes it to the file when one could be opened. printStackTrace logs the current call stack
 * by throwing and catching an exception and logging it. The window and file writer are static, so
 * every caller shares one console.
 */
package com.torrovo.nxj.ide;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.AttributeSet;

public class UDebug extends JFrame {
    InnerPanel panel;
    private static UDebug theFrame;
    private static PrintWriter theWriter;

    private static final int WIDTH = 600;
    private static final int HEIGHT = 400;

    /**
     * A higher level means more logging; zero turns all logging off.
     */
    public static int LEVEL_USER_ERROR = 2;
    public static int LEVEL_INTERNAL_ERROR = 1;
    public static int LEVEL_NO_LOGGING = 0;

    public static int DEFAULT_ERROR_LEVEL = LEVEL_USER_ERROR;
    private static int logLevel = DEFAULT_ERROR_LEVEL;

    private final static String LOG_FILE = "DesignCenter.txt";

    public UDebug() {
        Container c = getContentPane();
        panel = new InnerPanel();
        c.add(panel);
        setBounds(new Rectangle(0, 0, WIDTH, HEIGHT));
        setTitle("Debug");
    }

    public static void NXJAssert(boolean flag) {
        if (!flag) {
            printStackTrace();
        }
    }

    public static void dumpAttributeSet(String header, AttributeSet sas) {
        log("\n\n\n" + header);
        Enumeration e = sas.getAttributeNames();
        while (e.hasMoreElements()) {
            Object name = e.nextElement();
            Object value = sas.getAttribute(name);
            log("\t" + name.getClass().getName() + ":" + name + " = " + '"' + value + '"');
        }
    }

    public static void initialize(int logLevel) {
        // Sets the level that logit and printStackTrace(int) check; passing LEVEL_NO_LOGGING
        // suppresses all output and keeps the console from opening.
        UDebug.logLevel = logLevel;
    }

    public static void log(Throwable error) {
        log(error, DEFAULT_ERROR_LEVEL);
    }

    public static void log(Throwable error, int logLevel) {
        // The stack trace is written into memory first so it can be logged as one string.
        CharArrayWriter caw = new CharArrayWriter();
        PrintWriter writer = new PrintWriter(caw);
        error.printStackTrace(writer);
        writer.close();

        String str = new String(caw.toCharArray());
        logit(str, logLevel);
    }

    public static void log(Object o) {
        String msg = (o == null) ? "null" : o.toString();
        logit(msg, DEFAULT_ERROR_LEVEL);
    }

    public static void log(Object o, int logLevel) {
        // The object must be non-null here, unlike in log(Object).
        String msg = o.toString();
        logit(msg, logLevel);
    }

    public static void log(String msg) {
        logit(msg, DEFAULT_ERROR_LEVEL);
    }

    public static void log(String msg, int loglevel) {
        logit(msg, loglevel);
    }

    public static void logit(String msg, int loglevel) {
        // Only the static level decides whether the message is shown.
        if (logLevel != LEVEL_NO_LOGGING) {
            openConsole();

            // The text length before the append is kept so the caret can be moved to the new
            // message afterwards.
            int l = theFrame.panel.text.getText().length();
            theFrame.panel.append(msg + "\n");

            if (theWriter != null) {
                theWriter.write(msg + "\n");
                theWriter.flush();
            }

            // Moving the caret to just past the old end makes the text area scroll to the newly
            // appended message.
            theFrame.panel.text.select(l + 1, l + 1);
        }
    }

    public static void openConsole() {
        // The frame and writer are created only once; later calls do nothing.
        if (theFrame == null) {
            theFrame = new UDebug();
            theFrame.validate();
            theFrame.setVisible(true);
            try {
                String workdir = System.getProperty("unify.work");
                // The log file goes into the directory named by the unify.work system property and
                // is truncated each time the console is first opened.
                File f = new File(workdir + "/" + LOG_FILE);
                FileOutputStream stream = new FileOutputStream(f);
                theWriter = new PrintWriter(stream, true);
            } catch (IOException ex) {
                // The console already exists at this point, so this log call does not recurse; the
                // writer stays null and messages only go to the window.
                log(ex);
            }
        }
    }

    public static void printStackTrace() {
        log("Exception to force stack trace");
        try {
            // Throwing and catching here captures the current call stack so log can print it.
            throw new IllegalStateException("");
        } catch (Throwable ex) {
            log(ex);
        }
    }

    public static void printStackTrace(int loglevel) {
        // The trace is written only when the current level is at least the given one; at
        // LEVEL_USER_ERROR, requests at level 1 and level 2 both print.
        if (logLevel >= loglevel) {
            log("Exception to force stack trace");
            try {
                throw new IllegalStateException("");
            } catch (Throwable ex) {
                log(ex);
            }
        }
    }

    class InnerPanel extends JPanel implements ActionListener {
        private JScrollPane scroller;
        private JTextArea text = new JTextArea();
        private JButton clearButton;

        InnerPanel() {
            scroller = new JScrollPane(text);
            clearButton = new JButton("Clear");
            clearButton.addActionListener(this);
            add(scroller);
            add(clearButton);
            // With no layout manager, doLayout below places both children itself.
            setLayout(null);
        }

        public void actionPerformed(ActionEvent ev) {
            text.setText("");
        }

        public void append(String msg) {
            text.append(msg);
        }

        public void doLayout() {
            Dimension d = getSize();
            Dimension cs = clearButton.getPreferredSize();
            // The scroller gets a 10-pixel margin above the button; for a 600 by 400 panel and a
            // button preferring 80 by 26, it is 580 by 354 and the button sits at x 260, y 369.
            scroller.setBounds(10, 10, d.width - 20, d.height - cs.height - 20);
            clearButton.setBounds((d.width - cs.width) / 2, d.height - cs.height - 5, cs.width, cs.height);

            scroller.validate();
        }
    }
}

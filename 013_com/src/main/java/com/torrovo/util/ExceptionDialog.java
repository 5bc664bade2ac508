package com.torrovo.util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import com.torrovo.i18n.MnemonicMessage;

/**
 * A modal error dialog: the message, an OK button and a button that shows or hides the details
 * (a text, or the stack trace of an exception and its causes). Without a display the message and
 * details go to standard error.
 */
public class ExceptionDialog extends JDialog
{
    private final JScrollPane detailPane;
    private final JButton detailsButton;
    private final MnemonicMessage moreMM;
    private final MnemonicMessage hideMM;

    private ExceptionDialog(Component parent, String title, String message, String details)
    {
        // Owned by the parent's frame (the parent itself when it is one); modal, so
        // setVisible(true) blocks until the dialog is disposed.
        super(parent instanceof Frame ? (Frame) parent
              : (Frame) SwingUtilities.getAncestorOfClass(Frame.class, parent), title, true);
        Locale locale = Locale.getDefault();
        moreMM = UtilMsg.getMnemonicMessage(locale, UtilMsg.MORE_DETAILS_MM);
        hideMM = UtilMsg.getMnemonicMessage(locale, UtilMsg.HIDE_DETAILS_MM);

        JTextArea messageArea = new JTextArea(message);
        messageArea.setEditable(false);
        messageArea.setLineWrap(true);
        messageArea.setWrapStyleWord(true);
        messageArea.setOpaque(false);
        messageArea.setColumns(40);

        // Twelve rows by sixty columns sets the pane's preferred size once it is shown.
        JTextArea detailArea = new JTextArea(details, 12, 60);
        detailArea.setEditable(false);
        detailPane = new JScrollPane(detailArea);
        // Hidden until the details button is pressed; pack() then resizes the dialog around it.
        detailPane.setVisible(false);

        MnemonicMessage okMM = UtilMsg.getMnemonicMessage(locale, UtilMsg.OK_MM);
        JButton okButton = new JButton(okMM.getText());
        okButton.setMnemonic(okMM.getMnemonic());
        okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                dispose();
            }
        });
        detailsButton = new JButton(moreMM.getText());
        detailsButton.setMnemonic(moreMM.getMnemonic());
        // With no details to show the button stays disabled, so the pane never opens.
        detailsButton.setEnabled(details != null && details.length() > 0);
        detailsButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                boolean show = !detailPane.isVisible();
                MnemonicMessage mm = show ? hideMM : moreMM;
                detailPane.setVisible(show);
                detailsButton.setText(mm.getText());
                detailsButton.setMnemonic(mm.getMnemonic());
                // Re-pack so the dialog grows or shrinks with the details pane.
                pack();
            }
        });

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(detailsButton);
        JPanel top = new JPanel(new BorderLayout(8, 8));
        top.add(new JLabel(javax.swing.UIManager.getIcon("OptionPane.errorIcon")), BorderLayout.WEST);
        top.add(messageArea, BorderLayout.CENTER);
        top.add(buttons, BorderLayout.SOUTH);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(top, BorderLayout.NORTH);
        getContentPane().add(detailPane, BorderLayout.CENTER);
        // Enter closes the dialog through the OK button.
        getRootPane().setDefaultButton(okButton);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();
        setLocationRelativeTo(parent);
    }

    /**
     * Shows the message, with the details behind the details button, and waits until it is closed.
     */
    public static void displayError(Component parent, String message, String details)
    {
        show(parent, UtilMsg.getMessage(Locale.getDefault(), UtilMsg.ExceptionMessage), message, details);
    }

    /**
     * Shows the message under the title, with the exception's stack trace (and its causes) as the
     * details.
     */
    public static void displayException(Component parent, String title, String message, Throwable t)
    {
        // A null throwable means no details, so the details button is disabled.
        show(parent, title, message, t == null ? null : stackTrace(t));
    }

    private static void show(Component parent, String title, String message, String details)
    {
        // Without a display no dialog can be built, so everything goes to standard error instead.
        if (GraphicsEnvironment.isHeadless())
        {
            System.err.println(title + ": " + message);
            // Details equal to the message are not printed twice.
            if (details != null && !details.equals(message))
            {
                System.err.println(details);
            }
            return;
        }
        new ExceptionDialog(parent, title, message, details).setVisible(true);
    }

    private static String stackTrace(Throwable t)
    {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        // Causes of exceptions that do not chain them themselves (older wrappers) are added too.
        for (Throwable c = t.getCause(); c != null && c != c.getCause(); c = c.getCause())
        {
            // printStackTrace already lists chained causes under "Caused by"; a cause whose text
            // already appears in the trace is skipped, so only causes missing from it are added.
            if (sw.toString().indexOf(c.toString()) < 0)
            {
                pw.println(UtilMsg.getMessage(Locale.getDefault(), UtilMsg.CAUSED_BY, new Object[] {c.toString()}));
                c.printStackTrace(pw);
            }
        }
        pw.flush();
        return sw.toString();
    }
}

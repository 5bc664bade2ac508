package com.torrovo.nxj.mgr;

import com.torrovo.nxj.mgr.datatypes.Nullable;
import com.torrovo.nxj.mgr.datatypes.NullableField;
import com.torrovo.nxj.mgr.datatypes.Register;
import com.torrovo.nxj.mgr.notes.NotesException;
import com.torrovo.nxj.mgr.notes.NotesUIWorkspace;

import java.awt.GraphicsEnvironment;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;

/**
 * The Lotus formula commands (@UserName, @ThisName, @Set, @Prompt, @MailSend) for the
 * applications converted from Lotus Notes, over the current NXJ session and form.
 */
public class LotusMigration
{
    /** @Prompt types, as the PROMPT_ constants of NotesUIWorkspace.Prompt. */
    static final int PROMPT_OK = 1;
    /**
     * The values must stay equal to NotesUIWorkspace's PROMPT_ constants, since callers pass
     * those.
     */
    static final int PROMPT_YESNO = 2;
    static final int PROMPT_OKCANCELLIST = 4;
    static final int PROMPT_OKCANCELCOMBO = 5;
    static final int PROMPT_OKCANCELEDITCOMBO = 6;
    static final int PROMPT_OKCANCELLISTMULT = 7;
    static final int PROMPT_PASSWORD = 10;
    static final int PROMPT_YESNOCANCEL = 11;

    /** @UserName: the name of the user of the session. */
    public static String UserName()
    {
        NXJSession session = NXJSession.us$findSession();
        // Without a session the JVM's user.name stands in.
        return session == null ? System.getProperty("user.name") : session.us$getUserInfo();
    }

    /** @ThisName: the name of the field that has the focus, or null. */
    public static String ThisName()
    {
        // Needs a session with a current form.
        NullableField field = NXJSession.us$findSession().us$getCurrentForm().getCurrentField();
        return field == null ? null : field.getName();
    }

    /** @Set: gives a field or variable of the current form a value (null clears it). */
    public static void Set(String name, String value)
    {
        NXJSession session = NXJSession.us$findSession();
        // An unknown name leaves everything unchanged.
        Nullable target = session.us$getCurrentForm().us$findDescendantNullable(name);
        // The value goes through a register from the session's pool, which gives it the target's
        // type on assign.
        if (target != null)
            target.assign(session.us$getRegisterPool().allocateRegister().load(value));
    }

    /** @MailSend: mails the current document to the addresses of its SendTo item. */
    public static void MailSend() throws Exception
    {
        new NotesUIWorkspace().getCurrentDocument().getDocument().Send(false, (String[])null);
    }

    /** A Notes list held as text ("a;b;c") as an array; no text gives no entries. */
    public static String[] listToArray(String list)
    {
        ArrayList entries = new ArrayList();
        if (list != null) {
            // StringTokenizer skips empty tokens and blank entries are dropped after trim: " a;
            // ;b" gives [a, b].
            for (StringTokenizer tokenizer = new StringTokenizer(list, ";"); tokenizer.hasMoreTokens();) {
                String entry = tokenizer.nextToken().trim();
                if (entry.length() > 0)
                    entries.add(entry);
            }
        }
        return (String[])entries.toArray(new String[entries.size()]);
    }

    /**
     * Sends an HTML mail through the SMTP server of the properties mail.smtp.host (default
     * localhost) and mail.smtp.port (default 25), from mail.from or the user's name.
     */
    public static void mailSendInternal(String[] toList, String[] ccList, String[] bccList,
                                        String subject, String attach, String bodySubject,
                                        String fcr) throws NotesException
    {
        String host = System.getProperty("mail.smtp.host", "localhost");
        // A non-numeric port throws NumberFormatException, not NotesException.
        int port = Integer.parseInt(System.getProperty("mail.smtp.port", "25"));
        // UserName is called even when mail.from is set.
        String from = System.getProperty("mail.from", UserName());
        try {
            Socket socket = new Socket(host, port);
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
                Writer out = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
                // The server's greeting is read before any command is sent.
                smtp(in, out, null);
                smtp(in, out, "HELO " + java.net.InetAddress.getLocalHost().getHostName());
                smtp(in, out, "MAIL FROM:<" + from + ">");
                String[][] lists = { toList, ccList, bccList };
                // Every To, Cc and Bcc address gets an RCPT; Bcc has no header, so those
                // recipients stay hidden.
                for (int list = 0; list < lists.length; list++)
                    for (int idx = 0; lists[list] != null && idx < lists[list].length; idx++)
                        smtp(in, out, "RCPT TO:<" + lists[list][idx].trim() + ">");
                smtp(in, out, "DATA");
                StringBuffer message = new StringBuffer();
                message.append("From: ").append(from).append("\r\n");
                header(message, "To", toList);
                header(message, "Cc", ccList);
                if (subject != null)
                    message.append("Subject: ").append(subject).append("\r\n");
                message.append("MIME-Version: 1.0\r\n");
                message.append("Content-Type: text/html; charset=UTF-8\r\n\r\n");
                BufferedReader body = new BufferedReader(new java.io.StringReader(bodySubject == null ? "" : bodySubject));
                for (String line; (line = body.readLine()) != null;)
                    message.append(line.startsWith(".") ? "." : "").append(line).append("\r\n");
                // The lone "." that ends the data; smtp adds its CRLF, and the last body line
                // already ended in one.
                message.append('.');
                smtp(in, out, message.toString());
                smtp(in, out, "QUIT");
            } finally {
                // Closed on every path, whether or not the mail is sent.
                socket.close();
            }
        } catch (IOException ex) {
            throw new NotesException("The mail cannot be sent: " + ex.getMessage());
        }
    }

    private static void header(StringBuffer message, String name, String[] addresses)
    {
        // No header for a null or empty list.
        if (addresses == null || addresses.length == 0)
            return;
        message.append(name).append(": ");
        for (int idx = 0; idx < addresses.length; idx++)
            message.append(idx > 0 ? ", " : "").append(addresses[idx].trim());
        message.append("\r\n");
    }

    /** Sends a command (none for the greeting) and checks that the server accepts it. */
    private static void smtp(BufferedReader in, Writer out, String command) throws IOException
    {
        if (command != null) {
            out.write(command + "\r\n");
            out.flush();
        }
        String reply;
        do {
            reply = in.readLine();
            if (reply == null)
                throw new IOException("the mail server closed the connection");
        } while (reply.length() > 3 && reply.charAt(3) == '-');
        // 2xx and 3xx are accepted, since DATA is answered with 354.
        if (reply.charAt(0) != '2' && reply.charAt(0) != '3')
            throw new IOException(reply);
    }

    /**
     * @Prompt: asks the user and gives the answer (1/0, and -1 for cancel, for the yes/no types;
     * the text or the chosen entries otherwise). choices are separated by ':'. Without a screen
     * the default value is the answer.
     */
    public static Nullable Prompt(int type, String sort, String title, String prompt,
                                  String defaultValue, String choices, String filename)
    {
        Register answer = new Register("prompt");
        // Without a screen no one can answer, so the default is given whatever the type.
        if (GraphicsEnvironment.isHeadless())
            return answer.load(defaultValue);
        // An empty choices string gives one empty entry, not none; "a:b" gives [a, b].
        String[] entries = choices == null ? new String[0] : choices.split(":");
        switch (type) {
        case PROMPT_OK:
            JOptionPane.showMessageDialog(null, prompt, title, JOptionPane.INFORMATION_MESSAGE);
            // OK always answers 1.
            return answer.load(1);
        case PROMPT_YESNO:
            return answer.load(JOptionPane.showConfirmDialog(null, prompt, title,
                JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION ? 1 : 0);
        case PROMPT_YESNOCANCEL: {
            int result = JOptionPane.showConfirmDialog(null, prompt, title, JOptionPane.YES_NO_CANCEL_OPTION);
            // Cancel and closing the dialog both give -1.
            return answer.load(result == JOptionPane.YES_OPTION ? 1 : result == JOptionPane.NO_OPTION ? 0 : -1);
        }
        case PROMPT_PASSWORD: {
            JPasswordField field = new JPasswordField(20);
            int result = JOptionPane.showConfirmDialog(null, new Object[] { prompt, field }, title,
                JOptionPane.OK_CANCEL_OPTION);
            // Cancel or closing gives null.
            return answer.load(result == JOptionPane.OK_OPTION ? new String(field.getPassword()) : null);
        }
        case PROMPT_OKCANCELLIST:
        case PROMPT_OKCANCELCOMBO:
        case PROMPT_OKCANCELEDITCOMBO: {
            Object result = JOptionPane.showInputDialog(null, prompt, title,
                JOptionPane.QUESTION_MESSAGE, null, entries.length > 0 ? entries : null, defaultValue);
            return answer.load(result == null ? null : result.toString());
        }
        case PROMPT_OKCANCELLISTMULT: {
            JList list = new JList(entries);
            // The default is preselected only when it equals one of the entries.
            list.setSelectedValue(defaultValue, true);
            int result = JOptionPane.showConfirmDialog(null, new Object[] { prompt, new JScrollPane(list) },
                title, JOptionPane.OK_CANCEL_OPTION);
            if (result != JOptionPane.OK_OPTION)
                return answer.load((String)null);
            Object[] selected = list.getSelectedValues();
            StringBuffer text = new StringBuffer();
            for (int idx = 0; idx < selected.length; idx++)
                text.append(idx > 0 ? ";" : "").append(selected[idx]);
            return answer.load(text.toString());
        }
        // Any other type asks for free text.
        default: {
            Object result = JOptionPane.showInputDialog(null, prompt, title,
                JOptionPane.QUESTION_MESSAGE, null, null, defaultValue);
            return answer.load(result == null ? null : result.toString());
        }
        }
    }
}

/*
 * Renders an HTML form around its child widgets and reads back the multipart/form-data bodies such
 * forms post. emitHtml names the form if needed, writes the form tag and a hidden submit-value
 * input, then calls emitBody. emitBody marks the form as current in a request attribute while it
 * emits the hidden and state widgets, the children and a centred button row. On the reading side,
 * the static getFormData and getZipArchive consume the request body one field at a time, in body
 * order. getFormData must run first: it stores the boundary bytes and a 64 KB buffer as request
 * attributes, and later calls reuse them.
 */
package com.torrovo.nxj.controlcenter.servlet;

import com.torrovo.util.Pad;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class HtmlFormWidget extends CompoundWidget implements ValueEmitter {
    private String name;
    private String actionUrl;
    private CompoundWidget hiddenWidgetSet;
    private CompoundWidget buttonSet;
    /**
     * One stateless emitter shared by every form; it puts a non-breaking space before each button
     * except the one at column 0.
     */
    private static final ButtonEmitter buttonEmitter = new ButtonEmitter();

    /**
     * Request attribute that is set while a form body is being emitted; emitBody asserts it is
     * empty, so forms cannot nest.
     */
    public static final String currentFormReqAttr = "unify.widget.currentForm";
    /**
     * Request attribute holding the next number for generated form names, so unnamed forms in one
     * request get distinct names.
     */
    private static final String generatedFormNameCountReqAttr = "unify.widget.genFormNameCount";

    public static final String hiddenSubmitValue = "_submitValue";

    public static final CellEmitter valignToTopCellEmitter = (CellEmitter)(new CellEmitter()).
        addStyle("vertical-align", "top");

    /**
     * Expected start of the request Content-Type; getFormData takes everything after it as the
     * boundary.
     */
    private static final String boundaryLeader = "multipart/form-data; boundary=";
    private static final String contentDispositionLeader = "Content-Disposition: form-data; name=";
    /**
     * These three Content-Type lines are the only ones getZipArchive accepts as an archive upload.
     */
    private static final String contentTypeZipLeader = "Content-Type: application/x-zip-compressed";
    private static final String contentTypeZipNoCompressionLeader = "Content-Type: application/zip";
    private static final String contentTypeOctetStreamLeader = "Content-Type: application/octet-stream";

    /**
     * Always throws, so any subclass must chain to a constructor that supplies an action URL.
     */
    protected HtmlFormWidget() {
        throw new IllegalStateException();
    }

    public HtmlFormWidget(String actionUrl) {
        super();
        if (actionUrl == null) throw new IllegalArgumentException("HtmlFormWidget.init: actionUrl is null");
        super.setTag("form");
        this.actionUrl = actionUrl;
        // The widget itself is the value source for "action", so the URL is passed through
        // encodeURL by emitValue at emit time rather than stored as text.
        addAttribute("action", this);
        addAttribute("method", "post");
        setNewlineMask(3);
    }

    public HtmlFormWidget(String actionUrl, String name) {
        this(actionUrl);
        setName(name);
    }

    public HtmlFormWidget(String actionUrl, String name, Widget[] tableWidgets) {
        this(actionUrl);
        setName(name);
        this.setWidgets(tableWidgets);
    }

    public HtmlFormWidget(String actionUrl, Widget[] tableWidgets) {
        this(actionUrl);
        this.setWidgets(tableWidgets);
    }

    public void emitHtml(HttpServletRequest req, HttpServletResponse resp)
        throws IOException
    {
        // The name is fixed lazily here, so an unnamed form gets a request-unique name when it is
        // first rendered.
        if (name == null) generateName(req);
        emitTag(req, resp);
        resp.getWriter().println("<input type=\"hidden\" name=\"" + hiddenSubmitValue + "\" value=\"\">");

        emitBody(req, resp);

        // Bit 4 of the newline mask requests a newline before the closing tag; the constructor
        // sets the mask to 3, so this stays off unless the mask is changed.
        if ((getNewlineMask() & 4) != 0)
        {
            resp.getWriter().println();
        }
        emitEndTag(req, resp);
    }

    protected void emitBody(HttpServletRequest req, HttpServletResponse resp)
        throws IOException
    {
        Object saveCurrentForm = req.getAttribute(currentFormReqAttr);
        // The previous value is saved so that it can be restored afterwards; the assertion allows
        // only null.
        ControlCenterServlet.NXJAssert(saveCurrentForm == null);    // no nested forms allowed
        req.setAttribute(currentFormReqAttr, name);

        if (hiddenWidgetSet != null) {
            hiddenWidgetSet.emitHtml(req, resp);
        }

        super.emitBody(req, resp);

        if (buttonSet != null && buttonSet.size() != 0) {
            resp.getWriter().println("<br>");
            buttonSet.emitHtml(req, resp);
        }
        req.setAttribute(currentFormReqAttr, saveCurrentForm);
    }

    /**
     * ValueEmitter implementation
     */
    public void emitValue(HttpServletRequest req, HttpServletResponse resp, String name)
        throws IOException
    {
        // Only the "action" attribute is supplied here; any other name writes nothing.
        if ("action".equals(name)) {
            resp.getWriter().print(resp.encodeURL(actionUrl));
        }
    }

    /**
     * The first unnamed form in a request gets "_form0" and stores a count of 1, the next gets
     * "_form1" and stores 2, and so on. It is only called while name is null, so setName does not
     * throw here.
     */
    private final void generateName(HttpServletRequest req) {
        Integer count;
        Object countObj = req.getAttribute(generatedFormNameCountReqAttr);
        if (countObj == null) {
            setName("_form0");
            count = new Integer(1);
        } else {
            setName("_form" + countObj.toString());
            count = new Integer(((Integer)countObj).intValue() + 1);
        }
        req.setAttribute(generatedFormNameCountReqAttr, count);
    }

    /**
     * The button set is created on first use; buttons are emitted after the children, separated
     * from them by a <br>.
     */
    public HtmlFormWidget addButton(Widget addOn)
    {
        CompoundWidget bol = buttonSet;
        if (bol == null) {
            bol = createButtonSet();
            buttonSet = bol;
        }
        bol.add(addOn);
        return this;
    }

    private CompoundWidget createButtonSet() {
        // Also assigns the field itself, so callers may either use the return value or read
        // buttonSet.
        buttonSet = new CompoundWidget();
        buttonSet.setTag("div");
        buttonSet.addStyle("text-align", "center");
        buttonSet.setNewlineMask(2);
        buttonSet.setWidgetEmitter(buttonEmitter);
        return buttonSet;
    }

    /**
     * The hidden set is created lazily and emitted before the children; it holds both plain hidden
     * inputs and state widgets.
     */
    private CompoundWidget getHiddenWidgetSet() {
        CompoundWidget hws = hiddenWidgetSet;
        if (hws == null) {
            hws = new CompoundWidget();
            hws.setNewlineMask(4);
            hiddenWidgetSet = hws;
        }
        return hws;
    }

    public final HtmlFormWidget addHiddenWidget(String inputName, String inputValue) {
        getHiddenWidgetSet().add(new HiddenInputWidget(inputName, inputValue));
        return this;
    }

    public final HtmlFormWidget addStateWidget(StateWidget widget) {
        getHiddenWidgetSet().add(widget);
        return this;
    }

    /**
     * Replaces the spacing emitter for buttons, creating the button set first if needed; addButton
     * then reuses this set.
     */
    public final HtmlFormWidget setButtonEmitter(WidgetEmitter buttonSetEmitter)
    {
        if (buttonSet == null) buttonSet = createButtonSet();
        buttonSet.setWidgetEmitter(buttonSetEmitter);
        return this;
    }

    /**
     * A name can be set only once and must be non-empty; it also becomes the form's name
     * attribute.
     */
    public final HtmlFormWidget setName(String name)
    {
        if (name == null || name.length() == 0) throw new IllegalArgumentException("HtmlFormWidget.setName: name is null or contains the empty string.");

        if (this.name != null) {
            throw new IllegalStateException("HtmlFormWidget.setName: name has already been specified: " + this.name);
        }
        this.name = name; addAttribute("name", name); return this;
    }

    /**
     * Calling this before emitHtml fixes the generated name early and advances the per-request
     * counter.
     */
    public final String getName(HttpServletRequest req) {
        if (name == null) generateName(req);
        return name;
    }

    /**
     * Returns default form for current request, or null.
     */
    public static final HtmlFormWidget getCurrentForm(HttpServletRequest req) {
        return (HtmlFormWidget)req.getAttribute(currentFormReqAttr);
    }

    /**
     * True when a SubmitButtonWidget whose submit value is "submit" appears anywhere among the
     * children or in the button set.
     */
    public final boolean allowSubmitOnEnter() {
        return allowSubmitOnEnterWorker(this) || (
               buttonSet != null && allowSubmitOnEnterWorker(buttonSet));
    }

    /**
     * Depth-first search that descends into nested compound widgets and stops at the first match.
     */
    private final boolean allowSubmitOnEnterWorker(CompoundWidget cw)
    {
        for (Iterator iter = cw.iterator(); iter.hasNext(); ) {
            Widget thw = (Widget)iter.next();
            if (thw instanceof CompoundWidget) {
                if (allowSubmitOnEnterWorker((CompoundWidget)thw)) return true;
            } else if (thw instanceof SubmitButtonWidget) {
                if ("submit".equals(((SubmitButtonWidget)thw).getSubmitValue())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Appends the button set one indentation level below the form's own dump.
     */
    public void toStringWorker(StringBuffer buffer, int level) {
        super.toStringWorker(buffer, level);
        if (buttonSet != null) {
            level++;
            int indent = level * CompoundWidget.INDENT_SIZE;
            buffer.append("\n").append(Pad.spaces(indent));
            buffer.append("button set:");
            buttonSet.toStringWorker(buffer, level);
        }
    }

    private static final class ButtonEmitter implements WidgetEmitter {
        public ButtonEmitter() {}
        public void emitWidget(HttpServletRequest req, HttpServletResponse resp,
                Widget widget, int colIndex, int colCount)
            throws IOException
        {
            if (colIndex != 0) {
                resp.getWriter().print("&nbsp;");
            }
            widget.emitHtml(req, resp);
        }
    }

    /**
     * Carries the uploaded file's name so callers can report which upload was rejected.
     */
    public static final class InvalidZipArchiveException extends Exception {

        private String fileName;

        private InvalidZipArchiveException() {
            throw new UnsupportedOperationException();
        }

        public InvalidZipArchiveException(String msg, String fileName) {
            super(msg);
            this.fileName = fileName;
        }

        public String getFileName() {
            return fileName;
        }
    }

    /**
     * Assumes each line ends in CRLF: the last two bytes are dropped before decoding. The request
     * charset is used, or ISO-8859-1 when none is set.
     */
    private static String readLine(HttpServletRequest req, ServletInputStream stream, byte[] buffer)
        throws IOException
    {
        int readSize = stream.readLine(buffer, 0, buffer.length);
        ControlCenterServlet.NXJAssert(readSize >= 0);
        String charEnc = req.getCharacterEncoding();
        if (charEnc == null) charEnc = "ISO-8859-1";
        return new String(buffer, 0, readSize - 2, charEnc);
    }

    /**
     * Compares only the first boundarySize bytes starting at bufferIndex; the caller must ensure
     * that many bytes exist in readData.
     */
    private static final boolean boundaryCheck(byte[] readData, int bufferIndex,
            byte[] boundaryData, final int boundarySize)
        throws IOException
    {
        for (int i = 0; i < boundarySize; i++) {
            if (readData[bufferIndex++] != boundaryData[i]) return false;
        }
        return true;
    }

    /**
     * Returns the value of the next field in the body, which must be named fieldName and must not
     * be a file. Only one value line is read, and the line after it must start with the boundary.
     */
    public static String getFormData(HttpServletRequest req, String fieldName)
            throws IOException
    {
        ServletInputStream stream = req.getInputStream();
        byte[] buffer;
        byte[] boundaryData = (byte[])req.getAttribute("unify.cc.form.boundary");
        if (boundaryData != null) {
            buffer = (byte[])req.getAttribute("unify.cc.form.buffer");
        } else {
            // On the first call in a request, the buffer and boundary are created and stored so
            // that later field reads continue from the same stream position.
            buffer = new byte[65536];
            String contentType = req.getContentType();
            ControlCenterServlet.NXJAssert(contentType.startsWith(boundaryLeader));
            String boundary = contentType.substring(boundaryLeader.length());
            req.setAttribute("unify.cc.form.buffer", buffer);
            int readSize = stream.readLine(buffer, 0, buffer.length);
            ControlCenterServlet.NXJAssert(readSize >= 0);
            String charEnc = req.getCharacterEncoding();
            if (charEnc == null) charEnc = "ISO-8859-1";
            // The first body line must contain the boundary taken from the Content-Type header.
            ControlCenterServlet.NXJAssert(new String(buffer, 0, readSize, charEnc).lastIndexOf(boundary) >= 0);
            // boundaryData keeps the first delimiter line exactly as read, minus its CRLF, so
            // later checks compare against the same bytes.
            readSize -= 2; // account for \r\n
            boundaryData = new byte[readSize];
            System.arraycopy(buffer, 0, boundaryData, 0, readSize);
            req.setAttribute("unify.cc.form.boundary", boundaryData);
        }

        String line = readLine(req, stream, buffer);
        String testLine = contentDispositionLeader + "\"" + fieldName + "\"";
        // Fields must be requested in the order they appear in the body; asking out of order
        // throws.
        if (!line.startsWith(testLine)) throw new IllegalArgumentException("name argument is not next form field: " + fieldName);
        int pos = testLine.length();
        if (line.substring(pos).startsWith("; filename=")) {
            throw new IllegalStateException("form field is a file: " + fieldName);
        }
        // Skips the blank line that separates the part headers from the value.
        readLine(req, stream, buffer); // skip blank line
        String value = readLine(req, stream, buffer);
        // Reads the line after the value and asserts that it is the next delimiter.
        int readSize = stream.readLine(buffer, 0, buffer.length); // check boundary
        ControlCenterServlet.NXJAssert(readSize > 0 && boundaryCheck(buffer, 0, boundaryData,
            boundaryData.length));
        return value;
    }

    /**
     * Copies the next file field's content to archiveOutput and returns its filename. It needs a
     * boundary already stored by getFormData, which it asserts. The content is consumed even when
     * the Content-Type is not accepted, and the exception is thrown only afterwards.
     */
    public static String getZipArchive(HttpServletRequest req, String fieldName,
            OutputStream archiveOutput)
        throws IOException, InvalidZipArchiveException
    {
        ServletInputStream stream = req.getInputStream();
        byte[] boundaryData = (byte[]) req.getAttribute("unify.cc.form.boundary");
        byte[] buffer = (byte[]) req.getAttribute("unify.cc.form.buffer");
        ControlCenterServlet.NXJAssert(boundaryData != null);

        String line = readLine(req, stream, buffer);
        String testLine = contentDispositionLeader + "\"" + fieldName + "\"";
        if (!line.startsWith(testLine)) throw new IllegalArgumentException("name argument is not next form field: " + fieldName);
        String leftOver = line.substring(testLine.length());
        if (!leftOver.startsWith("; filename=\"")) {
            throw new IllegalStateException("form field is not a file: " + fieldName);
        }
        leftOver = leftOver.substring("; filename=\"".length());
        // The filename is the text between the opening quote and the next double quote.
        String filename = leftOver.substring(0, leftOver.indexOf('"'));
        final boolean isValidArchive;

        line = readLine(req, stream, buffer);
        if (line.startsWith(contentTypeZipLeader) ||
                line.startsWith(contentTypeOctetStreamLeader) ||
                line.startsWith(contentTypeZipNoCompressionLeader)) {
           isValidArchive = true;
        } else {
           isValidArchive = false;
        }
        readLine(req, stream, buffer); // get blank line
        // copy all data until next boundary is found
        final int maxFindBoundarySize = boundaryData.length + 4;
        int bufferIndex = 0;
        int readSize = buffer.length;
// Reads line by line into buffer at bufferIndex. When a line starts with the boundary, everything
// before it except the preceding CRLF is written. For example, with a 40-byte boundary, once free
// space drops to 44 bytes or fewer, all but the last two bytes are flushed.
nextChunk:
        for (;;) {
            int actualRead = stream.readLine(buffer, bufferIndex, readSize);
            ControlCenterServlet.NXJAssert(actualRead >= 0);
            if (boundaryCheck(buffer, bufferIndex, boundaryData, boundaryData.length)) {
                // bufferIndex of 0 or 2 means nothing is pending, because the two held-back bytes
                // belong to the delimiter.
                if (isValidArchive && bufferIndex > 2) archiveOutput.write(buffer, 0, bufferIndex - 2); // account for \r\n
                break nextChunk;
            }
            bufferIndex += actualRead;
            if ((readSize -= actualRead) <= maxFindBoundarySize) {
                if (isValidArchive) {
                    int savePos = bufferIndex - 2;
                    archiveOutput.write(buffer, 0, savePos); // account for \r\n
                    // The last two bytes are kept at the front because they may be the CRLF that
                    // precedes the boundary and must not be written.
                    buffer[0] = buffer[savePos++];
                    buffer[1] = buffer[savePos];
                }
                bufferIndex = 2;
                readSize = buffer.length - 2;
            }
        }

        // The exception message is localized and includes the filename.
        if (isValidArchive) return filename;
        else throw new InvalidZipArchiveException(
                 ServletMsg.getMessage(req.getLocale(), "invalidArchive",
                 new Object[] {filename}), filename);
    }

}

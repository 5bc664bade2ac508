/*
 * Serves a small HTML upload form on GET. On POST it reads a multipart/form-data body line by line
 * with ServletInputStream.readLine, collecting the plain form fields until it reaches the file
 * part. The managerId field locates an AccellManager, whose file chooser model supplies a size
 * limit and allowed MIME types that are checked before any file bytes are read. The file content
 * is then read through a FileUploadState kept on the manager and handed, as a first block plus an
 * end flag, to the manager's runtime. Field order matters: controlName must come before managerId,
 * and isRichText before managerId to skip the chooser checks. Whatever happens, doPost answers
 * with the upload form again or a forward to a rich text JSP, carrying any error message.
 */
package com.torrovo.nxj.awebServlet;

import com.torrovo.nxj.model.CommonFormInputEvent;
import com.torrovo.nxj.model.FileUploadStream;
import com.torrovo.nxj.model.InputEvent;
import com.torrovo.nxj.model.NXJFileChooserModel;
import com.torrovo.util.Trace;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet that serves the file upload form and receives the multipart
 * uploads posted from it.
 */
public class FileUploadHandler
        extends HttpServlet {
    /**
     * Size of the buffer each readLine fills; a header or value line longer than this comes back
     * in pieces, and the remainder is read as a further line.
     */
    private final static int BUFFER_SIZE = 8192;
    /**
     * Bytes taken off the request Content-Length before comparing it with the chooser's size
     * limit, as an allowance for the non-file parts of the body.
     */
    private final static int MAX_SIZE_PAD = 1024;

    /**
     * Similar to Perl's "chomp" function -- removes trailing newline indicators
     * and optionally returns a String indicating their initial presence.
     */
    private String chomp(String s, boolean flagPresence) {
        // Converts with the platform default charset and shortens len instead of building a
        // substring; for example, "abc\r\n" gives len 3 and, with flagPresence true, the result
        // "abc<CR><NL>". Only trace output uses it.
        byte[] bytes = s.getBytes();
        int len = bytes.length;
        boolean sawNL = false;
        boolean sawCR = false;
        if (bytes[len - 1] == '\n') {
            len--;
            sawNL = true;
            // A carriage return is dropped only when it comes just before the newline; a lone
            // trailing "\r" is kept.
            if (bytes[len - 1] == '\r') {
                len--;
                sawCR = true;
            }
        }
        StringBuffer sb = new StringBuffer();
        sb.append(new String(bytes, 0, len));
        if (flagPresence) {
            if (sawCR) {
                sb.append("<CR>");
            }
            if (sawNL) {
                sb.append("<NL>");
            }
        }
        return sb.toString();
    }

    /**
     * Escapes text for use inside an HTML attribute value.
     */
    private static String escapeHtml(String s) {
        if (s == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        // Each of the five characters becomes an entity and all others pass through, so a"b
        // becomes a&quot;b and the text cannot close an attribute quoted with either mark.
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * doPost is called in the case where an upload has been done.  The form
     * fields are parsed and the uploaded file is handed to the runtime; the
     * result is sent back as the upload form or the rich text response.
     */
    protected void doPost(HttpServletRequest req, HttpServletResponse resp)
            throws ServletException {
        // Read once; the level 8 trace calls below are guarded by it, while level 1 and 2 messages
        // go to Trace.trace without this check.
        boolean tracing = Trace.isTraceEnabled((short) 31, 8);

        // Set up with sensible default values:
        String errString = null;                  // Success!
        String[] mimeTypes = null;              // Anything is OK
        // Field width used when the body carries no fieldWidth field; doGet's default is "253"
        // instead.
        String maxnch = "256";
        boolean moreFiles = false;
        int promptCounter = 0;
        String managerId = null;
        String controlName = "";
        String controlBaseName = "";
        String contentType = req.getContentType();
        String characterEncoding = req.getCharacterEncoding();
        String uploadFileName = null;
        // Whole request Content-Length, or -1 when the length is unknown; it feeds the size check
        // and is passed on to uploadFile.
        int maxLength = req.getContentLength();
        AccellManager mgr = null;
        boolean isRichText = false;
        boolean isNameSet = false;
        boolean isNew = false;
        if (tracing) {
            Trace.trace((short) 31, 8, "FileUploadHandler: contentType: \"" + contentType + "\"");
            Trace.trace((short) 31, 8, "FileUploadHandler: characterEncoding: \"" + characterEncoding + "\"");
            Trace.trace((short) 31, 8, "FileUploadHandler: contentLength: " + maxLength);
        }

        // Locate the multipart boundary ...
        String boundaryKey = "boundary=";
        // Everything after "boundary=" is taken as the boundary text, so "multipart/form-data;
        // boundary=XyZ" gives "XyZ"; any later line that contains it is treated as a separator.
        int k = contentType.indexOf(boundaryKey);
        if (k < 0) {
            Trace.trace((short) 31, 1, "FileUploadHandler: can't find initial boundary line");
            errString = AccellManager.getErrorMessage("BadUploadRequestFormat", req.getLocale(), new Object[]{});
        } else {
            String boundary = contentType.substring(k + boundaryKey.length());
            if (tracing) {
                Trace.trace((short) 31, 8, "FileUploadHandler: boundary: \"" + boundary + "\"");
            }

            // Read and handle the upload form items and (uploaded file's contents)
            try {
                ServletInputStream sis = req.getInputStream();
                byte[] bytes = new byte[BUFFER_SIZE];
                int nbytes = 0;
                String cs = null;

                // Set up a character encoding: the request's own encoding if
                // it names one, UTF8 otherwise.
                if (characterEncoding != null && characterEncoding.length() > 0) {
                    cs = characterEncoding;
                } else {
                    cs = "UTF8";
                }

                // readLine returns the bytes up to and including a newline, or -1 at end of
                // stream; each pass handles one part, starting from its header line, until the
                // stream ends or the file part has been handled.
                while ((nbytes = sis.readLine(bytes, 0, bytes.length)) != -1) {
                    // Look for name=<name-xx> on every field name line.
                    String line = new String(bytes, 0, nbytes, cs);
                    if (tracing) {
                        Trace.trace((short) 31, 8, "FileUploadHandler: line: \"" + chomp(line, true) + "\"");
                    }
                    // Boundary lines, and lines without name=", such as headers of parts already
                    // consumed, are passed over.
                    if (line.indexOf(boundary) == -1) {
                        String namePrefix = "name=\"";
                        int i = line.indexOf(namePrefix);
                        if (i == -1) {
                            // Skip lines that carry no field name.
                            continue;
                        }
                        // Takes the text after name=" up to the next quote; for form-data;
                        // name="managerId" this yields managerId.
                        String name = line.substring(i + namePrefix.length());
                        int j = -1;
                        if ((j = name.indexOf('\"')) != -1) {
                            name = name.substring(0, j);
                        }
                        if (name.equals("NXJChooser") || name.equals("RichTextChooser")) {
                            // lines like Content-Disposition: form-data; name="NXJChooser"; filename="syn.gif"
                            if (!isNameSet && (j = line.indexOf("filename=\"")) != -1) {
                                uploadFileName = line.substring(j + "filename=\"".length());
                                if ((j = uploadFileName.indexOf('\"')) != -1) {
                                    uploadFileName = uploadFileName.substring(0, j);
                                }
                                if (tracing) {
                                    Trace.trace((short) 31, 8, "FileUploadHandler: fileName: \"" + uploadFileName + "\"");
                                }
                            }
                        }

                        // Get the next line's raw data:
                        if ((nbytes = sis.readLine(bytes, 0, bytes.length)) == -1) {
                            Trace.trace((short) 31, 1, "FileUploadHandler: Truncated file upload request.");
                            errString = AccellManager.getErrorMessage("BadUploadRequestFormat", req.getLocale(), new Object[]{});
                            throw new Exception(errString);
                        }
                        if (tracing) {
                            line = new String(bytes, 0, nbytes, cs);
                            Trace.trace((short) 31, 8, "FileUploadHandler: line: \"" + chomp(line, true) + "\"");
                        }

                        // For the file choosers the second line is the
                        // Content-Type header, not an empty line separating
                        // the value.
                        if (!name.equals("NXJChooser") && !name.equals("RichTextChooser")) {
                            // The value line of an ordinary field; chooser parts skip this read so
                            // the Content-Type line is what gets examined below.
                            if ((nbytes = sis.readLine(bytes, 0, bytes.length)) == -1) {
                                Trace.trace((short) 31, 1, "FileUploadHandler: Truncated file upload request.");
                                errString = AccellManager.getErrorMessage("BadUploadRequestFormat", req.getLocale(), new Object[]{});
                                throw new Exception(errString);
                            }
                            if (tracing) {
                                line = new String(bytes, 0, nbytes, cs);
                                Trace.trace((short) 31, 8, "FileUploadHandler: line: \"" + chomp(line, true) + "\"");
                            }
                        }

                        // Remove trailing newline, then remove trailing
                        // carriage return (if present).  All this leaves us
                        // with the bare raw data for the named form field:
                        if (nbytes > 0 && bytes[nbytes - 1] == '\n' && --nbytes > 0 && bytes[nbytes - 1] == '\r') {
                            --nbytes;
                        }

                        // Capture the value for our variable:
                        String value = new String(bytes, 0, nbytes, cs).trim();

                        if (name.equals("controlName")) {
                            if (nbytes == 0) {
                                Trace.trace((short) 31, 1, "FileUploadHandler: missing value for \"" + name + "\"");
                                errString = AccellManager.getErrorMessage("BadUploadRequestFormat", req.getLocale(), new Object[]{});
                                throw new Exception(errString);
                            }
                            // Kept for the chooser lookup, the error messages and the upload call;
                            // it must arrive before managerId, otherwise the lookup runs with an
                            // empty name.
                            controlName = value;
                            Trace.trace((short) 31, 8, "FileUploadHandler: controlName: \"" + controlName + "\"");
                            // Derive the basename from controlName; e.g.,
                            // MdiForm1.frmFile has a base name of MdiForm1
                            controlBaseName = controlName;
                            int cn = controlBaseName.indexOf(".");
                            if (cn != -1) {
                                controlBaseName = controlBaseName.substring(0, cn);
                            }
                        } else if (name.equals("managerId")) {
                            if (nbytes == 0) {
                                Trace.trace((short) 31, 1, "FileUploadHandler: missing value for \"" + name + "\"");
                                errString = AccellManager.getErrorMessage("BadUploadRequestFormat", req.getLocale(), new Object[]{});
                                throw new Exception(errString);
                            }
                            managerId = value;
                            // The manager is looked up from the request and this id; every later
                            // step uses it, including the runtime and the upload state.
                            mgr = AccellManager.findManager(req, managerId);
                            if (mgr == null) {
                                // This should never happen ...
                                Trace.trace((short) 31, 1, "FileUploadHandler: No AccellManager associated with the HTTP session.");
                                errString = AccellManager.getErrorMessage("BadUploadRequestFormat", req.getLocale(), new Object[]{});
                                throw new Exception(errString);
                            }
                            // Rich text uploads skip the chooser lookup and the size and type
                            // checks, but only when the isRichText field was parsed before
                            // managerId.
                            if (!isRichText) {
                                // We have the AccellManager:
                                NXJFileChooserModel model = mgr.findFileChooserControl(controlName);
                                if (model == null) {
                                    Trace.trace((short) 31, 1, "FileUploadHandler: unable to find file chooser: " + controlName);
                                    errString = AccellManager.getErrorMessage("BadUploadRequestFormat", req.getLocale(), new Object[]{});
                                    throw new Exception(errString);
                                }

                                // Check for maximum allowed file size
                                int maxSize;
                                if ((maxSize = model.getSizeLimit()) > 0) {
                                    // maxLength includes other parameters
                                    // along with the actual file size.  We
                                    // need to make an educated guess as to
                                    // the byte overhead- we've decided 1K
                                    // should do it.
                                    if (maxLength - MAX_SIZE_PAD > maxSize) {
                                        errString = AccellManager.getErrorMessage("MaxUploadSizeExceeded", req.getLocale(),
                                                new Object[]{Integer.toString(maxLength - MAX_SIZE_PAD),
                                                             controlBaseName,
                                                             Integer.toString(maxSize)});
                                        Trace.trace((short) 31, 2, "FileUploadHandler: " + errString);
                                        throw new Exception(errString);
                                    }
                                }
                                // Held for the type check in the chooser branch; null or empty
                                // there accepts any type.
                                mimeTypes = model.getAllowedMimeTypes();
                            }
                        } else if (name.equals("isRichText")) {
                            // Any value other than exactly "true" gives false; the same holds for
                            // moreFiles and isNew.
                            isRichText = "true".equals(value);
                        } else if (name.equals("moreFiles")) {
                            moreFiles = "true".equals(value);
                        } else if (name.equals("promptCounter")) {
                            // A non-numeric value throws NumberFormatException, which reaches the
                            // outer catch.
                            promptCounter = Integer.parseInt(value);
                        } else if (name.equals("isNew")) {
                            isNew = "true".equals(value);
                        } else if (name.equals("fileNameOverride")) {
                            // Also stops a later chooser header from replacing the name, and is
                            // passed to the rich text response as isUpdate.
                            isNameSet = true;
                            uploadFileName = value;
                        } else if (name.equals("fieldWidth")) {
                            try {
                                // Stored as text; emit_upload_form accepts plain numbers or values
                                // ending in px or %.
                                maxnch = value;
                            } catch (NumberFormatException nfe) {
                            }
                        } else if (name.equals("NXJChooser") || name.equals("RichTextChooser")) {
                            // Allow for Content-Type lines to be present in the form:
                            if (nbytes == 0) {
                                Trace.trace((short) 31, 1, "FileUploadHandler: missing value for \"" + name + "\"");
                                errString = AccellManager.getErrorMessage("BadUploadRequestFormat", req.getLocale(), new Object[]{});
                                throw new Exception(errString);
                            }
                            contentType = value;
                            int ctid = -1;
                            // When the line has no Content-Type: label no type check is made, and
                            // contentType stays the whole line.
                            if ((ctid = contentType.indexOf("Content-Type:")) != -1) {
                                contentType = contentType.substring(ctid + "Content-Type:".length()).trim();
                                if (tracing) {
                                    Trace.trace((short) 31, 8, "FileUploadHander: upload file content-type: \"" + contentType + "\"");
                                }
                                boolean match = false;
                                if (mimeTypes != null && mimeTypes.length != 0) {
                                    for (int m = 0; m < mimeTypes.length; m++) {
                                        String mimeType = mimeTypes[m];
                                        if (contentType.equals(mimeType)) {
                                            match = true;
                                            break;
                                        }
                                        if (mimeType.endsWith("*") && contentType.startsWith(mimeType.substring(0, mimeType.length() - 1))) {
                                            match = true;
                                            break;
                                        }
                                    }
                                } else {
                                    match = true;
                                }
                                if (!match) {
                                    // The generic binary type gets its own message key; every
                                    // other mismatch uses UploadContentTypeMismatch.
                                    if ("application/octet-stream".equals(contentType)) {
                                        errString = AccellManager.getErrorMessage("UploadContentTypeTypo", req.getLocale(),
                                                new Object[]{contentType, controlBaseName});
                                    } else {
                                        errString = AccellManager.getErrorMessage("UploadContentTypeMismatch", req.getLocale(),
                                                new Object[]{contentType, controlBaseName});
                                    }
                                    Trace.trace((short) 31, 2, "FileUploadHandler: " + errString);
                                    throw new Exception(errString);
                                }
                            }

                            // Get the next line's raw data.
                            // This should all be binary and it
                            // should not have any embedded
                            // newlines, but we don't claim to
                            // know that it won't ...
                            if ((nbytes = sis.readLine(bytes, 0, bytes.length)) == -1) {
                                Trace.trace((short) 31, 1, "FileUploadHandler: Truncated file upload request.");
                                errString = AccellManager.getErrorMessage("BadUploadRequestFormat", req.getLocale(), new Object[]{});
                                throw new Exception(errString);
                            }
                            if (tracing) {
                                line = new String(bytes, 0, nbytes, cs);
                                Trace.trace((short) 31, 8, "FileUploadHandler: line: \"" + chomp(line, true) + "\"");
                            }

                            // Start reading the file contents; the manager
                            // keeps the upload state for the reads that follow.
                            mgr.fuState = new FileUploadState(sis, "ISO8859_1", boundary);
                            byte[] buf = new byte[4096];
                            // Reads at most 4096 bytes as the first block.
                            int n = mgr.fuState.read(buf, 0, buf.length);
                            // Example: n of 100 copies into a 100-byte array, -1 gives an empty
                            // array, and a full 4096 keeps buf unchanged.
                            if (n != buf.length) {
                                if (n == -1) {
                                    // No data.
                                    buf = new byte[0];
                                } else {
                                    // Shrink down the array.
                                    byte[] ba = new byte[n];
                                    System.arraycopy(buf, 0, ba, 0, n);
                                    buf = ba;
                                }
                            }

                            // For rich text, strip any Windows path from the file name.
                            if (isRichText) {
                                // For rich text the isNew flag replaces moreFiles in the upload
                                // call.
                                moreFiles = isNew;
                                // Only backslashes are looked for, so "C:\docs\a.txt" becomes
                                // "a.txt" while a name with forward slashes is left whole.
                                int lastSlash = uploadFileName.lastIndexOf('\\');
                                if (lastSlash > -1) {
                                    uploadFileName = uploadFileName.substring(lastSlash + 1, uploadFileName.length());
                                }
                            }

                            // The end flag from the upload state tells the receiver whether more
                            // data is still to come after this block.
                            FileUploadStream fus = new FileUploadStream(buf, mgr.fuState.isStreamEOF());
                            InputEvent ie = mgr.runtime.uploadFile(controlBaseName, fus, contentType, maxLength,
                                    characterEncoding, uploadFileName, moreFiles, promptCounter);
                            // Only the first entry of the event's error list is reported back to
                            // the browser.
                            if (ie instanceof CommonFormInputEvent) {
                                String[] errList = ((CommonFormInputEvent) ie).getErrorList();
                                if (errList != null) {
                                    errString = errList[0];
                                }
                            }

                            // Reading stops after the first file part; any later parts are left
                            // unread on the stream.
                            break;
                        }
                    }
                }
            } catch (Exception exc) {
                // After any failure the response is still sent. If the failing step set no
                // message, for example a bad promptCounter number, a general one is used.
                Trace.trace((short) 31, 1, "Exception.message: " + exc.getMessage());
                if (errString == null) {
                    errString = AccellManager.getErrorMessage("BadUploadRequestFormat", req.getLocale(), new Object[]{});
                }
            }
        }
        // Chosen from isRichText as parsed so far; if parsing failed before that field, the
        // default false sends the upload form.
        if (isRichText) {
            emitRichTextResponse(req, resp, managerId, uploadFileName, errString, isNameSet);
        } else {
            emit_upload_form(req, resp, controlName, maxnch, managerId, errString);
        }
    }

    /**
     * GET'ing this servlet will cause our fileupload form to be sent back to the browser.
     */
    protected void doGet(HttpServletRequest req, HttpServletResponse resp)
            throws ServletException {
        getServletContext();
        req.getRequestURI();
        try {
            String path = req.getPathInfo();
            // A non-empty extra path returns at once without writing any response body.
            if (path != null) {
                if (!"".equals(path)) {
                    return;
                }
            }
            String maxnch = req.getParameter("fieldWidth");
            String managerId = req.getParameter("managerId");
            String controlName = req.getParameter("controlName");
            try {
                // Re-decodes the parameter: text whose UTF-8 bytes were read as Latin-1 characters
                // becomes the intended characters again. When controlName is null the exception is
                // swallowed and it stays null.
                controlName = new String(controlName.getBytes("8859_1"), "UTF8");
            } catch (Exception ex) {
            }
            if (maxnch == null) {
                maxnch = "253";
            }
            emit_upload_form(req, resp, controlName, maxnch, managerId, null);
            return;
        } catch (Exception abc) {
            abc.printStackTrace();
            // Only the message is carried into the ServletException; the stack trace is printed
            // before that.
            throw new ServletException(abc.getMessage());
        }
    }

    /**
     * emit the upload form that the user sees
     */
    private void emit_upload_form(HttpServletRequest req, HttpServletResponse resp, String controlName, String maxnch, String managerId, String errString) {
        try {
            ServletOutputStream strm = resp.getOutputStream();
            // The content type is set after the stream is obtained. Most writes go through println,
            // which emits Latin-1 for non-ASCII text; the control name is written as UTF-8 bytes.
            resp.setContentType("text/html; charset=utf-8");
            // One timestamp is used for both the Date and Last-Modified headers.
            long mdate = System.currentTimeMillis();
            resp.setDateHeader("DATE", mdate);
            resp.setDateHeader("LAST-MODIFIED", mdate);
            // The context path, so the script URL resolves under the application root.
            String requestURI = req.getContextPath();
            strm.println("<HTML><HEAD>");
            strm.println("<TITLE>Upload</TITLE>");
            strm.println("<script language=\"javascript\" src=\"" + requestURI + "/UploadMgr.js\"></script>");
            strm.println("<script language=\"javascript\">");
            // Turned into a quoted JavaScript string literal; when there is no error the word null
            // is written as the UploadMgr argument.
            if (errString != null) {
                errString = "\"" + AccellManager.getEscapedString(AccellManager.convertToUnicodeHexString(errString)) + "\"";
            }
            strm.println("function onLoad() {");
            strm.println("window.uploadMgr=new UploadMgr(");
            strm.println("\t" + errString + ");");
            strm.println("}");
            strm.println("</script>");
            strm.println("</HEAD>");
            strm.println("<BODY onload=\"onLoad();\" style=\"background-color:transparent\">");
            strm.println("<FORM name=\"NXJFileChooser\" method=post " + "action=FileUploadHandler enctype=\"multipart/form-data\" style=\"position:absolute;top:0;left:0\">");
            // The control name is HTML-escaped and written as UTF-8 bytes, so it posts back in the
            // controlName field that doPost reads.
            strm.write(("<INPUT TYPE=HIDDEN NAME=controlName value=\"" + escapeHtml(controlName) + "\">").getBytes("UTF-8"));
            strm.println();
            strm.println("<INPUT TYPE=HIDDEN NAME=fieldWidth value=\"" + escapeHtml(maxnch) + "\">");
            strm.println("<INPUT TYPE=HIDDEN NAME=moreFiles >");
            strm.println("<INPUT TYPE=HIDDEN NAME=promptCounter >");
            // A null manager id is written as an empty value.
            strm.println("<INPUT TYPE=HIDDEN NAME=managerId value=\"" + (managerId == null ? "" : escapeHtml(managerId)) + "\">");
            strm.print("<INPUT TYPE=FILE NAME=\"NXJChooser\" disabled=true ");

            //Sets the width in HTML entity size
            if (maxnch.length() != 0 && !maxnch.equals("0")) {
                String width = null;
                if (maxnch.endsWith("px") || maxnch.endsWith("%")) {
                    width = maxnch;
                } else {
                    width = maxnch + "px";
                }
                strm.print("style=\"width:" + escapeHtml(width) + "\"");
            }
            strm.println(">");
            strm.println("</FORM>" + "</BODY></HTML>");
        } catch (IOException i) {
            i.printStackTrace();
        }
    }

    /**
     * Forwards to UploadChooser.jsp with managerId in the query string, setting errorMessage only
     * when there is an error, plus fileUploadResponse "true", the file name and isUpdate from the
     * override flag. When no dispatcher is returned nothing is written, and any failure during the
     * forward is only printed.
     */
    private void emitRichTextResponse(HttpServletRequest req, HttpServletResponse resp,
            String managerId, String fileName, String errString, boolean isUpdate) {
        try {
            RequestDispatcher dispatcher = req.getRequestDispatcher("/UploadChooser.jsp?managerId=" + managerId);
            if (dispatcher != null) {
                if (errString != null) {
                    req.setAttribute("errorMessage", errString);
                }
                req.setAttribute("fileUploadResponse", "true");
                req.setAttribute("fileName", fileName);
                req.setAttribute("isUpdate", new Boolean(isUpdate));
                dispatcher.forward(req, resp);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}

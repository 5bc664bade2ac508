/*
 * Serves a small HTML upload form on GET, and on POST parses a multipart/form-data body by hand,
 * line by line, until it reaches the file part. Form fields such as controlName, isRichText and
 * managerId are read in the order the client sends them. managerId locates the AccellManager and,
 * for ordinary requests, the file chooser model whose size limit and MIME list check the upload.
 * For the file part, a FileUploadState is stored on the manager, a first chunk of up to 4096 bytes
 * is read, and both are passed to the manager's runtime, which ends parsing. Any error message is
 * then shown either in a re-emitted upload form or in attributes forwarded to UploadChooser.jsp
 * for rich-text requests.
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
 * Keeps no per-request state in fields: doPost holds everything in locals, except the
 * FileUploadState it assigns to the manager's fuState field.
 */
public class FileUploadHandler extends HttpServlet {
    /**
     * Largest number of bytes taken by one readLine call; a header line longer than this arrives
     * in pieces, and the rest is treated as a following line.
     */
    private static final int BUFFER_SIZE = 8192;
    /**
     * Taken off the request's Content-Length before the size-limit check, to allow for the
     * multipart headers and the other fields. With a limit of 10000, a length of 11000 gives 9976
     * and passes, while 11100 gives 10076 and is rejected.
     */
    private static final int MAX_SIZE_PAD = 1024;
    
    /**
     * Used only to build trace output. A CR is removed only when it comes right before the final
     * LF, so a lone trailing CR is kept. With markers on, "abc\r\n" becomes "abc<CR><NL>" and
     * "abc\n" becomes "abc<NL>".
     */
    private String chomp(String in, boolean markers) {
        // Strip a trailing LF or CRLF, optionally marking what was removed
        byte[] c = in.getBytes();
        boolean nl = false;
        boolean cr = false;
        int len = c.length;
        if(len > 0 && c[len-1] == '\n') {
            nl = true;
            len -= 1;
            if(len > 0 && c[len-1] == '\r') {
                cr = true;
                len -= 1;
            }
        }
        StringBuilder b = new StringBuilder();
        b.append(new String(c,0,len));
        if(markers) {
            if(cr) b.append("<CR>");
            if(nl) b.append("<NL>");
        }
        return b.toString();
    }
    
    /**
     * Reads the body one line at a time. Boundary lines and lines without name=" are skipped, and
     * each Content-Disposition line is followed by reading its value. Fields that depend on each
     * other must arrive in order: controlName and isRichText before managerId, and managerId and
     * any fileNameOverride before the chooser part. getContentLength gives -1 when the length is
     * unknown, so the size check then never rejects.
     */
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException {
        // Looked up once. Every level-8 trace is guarded by it, so line2 is decoded only for
        // tracing.
        boolean enabled = Trace.isTraceEnabled((short) 31, 8);
        String     err_msg          = null;
        String[]   exts             = null;
        int        maxSize          = 0;
        // Used when no fieldWidth part is sent; doGet falls back to "253" instead.
        String     fieldWidthString = "256";
        boolean    moreFiles        = false;
        int        promptCounter    = 0;
        String     managerID        = null;
        String     controlName      = "";
        String     controlNameStrip = "";
        String req_content_type = req.getContentType();
        String req_encoding     = req.getCharacterEncoding();
        String init_str = "";
        String tmp_filename     = null;
        int content_len = req.getContentLength();
        AccellManager accellManager = null;
        boolean richTextRequest = false;
        boolean fileNameOverride = false;
        boolean isNew = false;
        //
        if(enabled)Trace.trace((short) 31,8,"FileUploadHandler: contentType: \""+req_content_type+"\"");
        if(enabled)Trace.trace((short) 31,8,"FileUploadHandler: characterEncoding: \""+req_encoding+"\"");
        if(enabled)Trace.trace((short) 31,8,"FileUploadHandler: contentLength: "+content_len);
        // Get the boundary for the data block
        int bIndex = req_content_type.indexOf("boundary=");
        // Without a boundary parameter no body is read; the error message goes straight to the
        // response step at the end.
        if(bIndex < 0) {
            Trace.trace((short) 31, 1, "FileUploadHandler: can't find initial boundary line");
            err_msg = AccellManager.getErrorMessage("BadUploadRequestFormat",req.getLocale(),new Object[0]);
        } else {
            // Takes everything after "boundary=" to the end of the header, so
            // "multipart/form-data; boundary=----X" gives "----X".
            String boundary = req_content_type.substring(bIndex+9);//"boundary=".length()
            if(enabled)Trace.trace((short) 31,8,"FileUploadHandler: boundary: \"" + boundary + "\"");
            try {
                // Get the data stream
                ServletInputStream is = req.getInputStream();
                //
                byte[] buf = new byte[BUFFER_SIZE];
                String line2 = null;
                String mainEncoding = null;
                // Part headers and field values are decoded in the request's declared charset, or
                // UTF-8 when none is given.
                if(req_encoding == null || req_encoding.length() <= 0)
                    mainEncoding = "UTF8";
                else
                    mainEncoding = req_encoding;
                int numBufChars = 0;;
                // Each read returns up to buf.length bytes including the line terminator. At end
                // of stream the loop stops with whatever was collected, and err_msg may still be
                // null.
                while ((numBufChars = is.readLine(buf, 0, buf.length)) != -1) {
                    String line = new String(buf,0,numBufChars,mainEncoding);
                    if(enabled) {
                        Trace.trace((short) 31,8,"FileUploadHandler: line: \""+chomp(line,true)+"\"");
                    }
                    // If we haven't reached something that contains a boundary string
                    // Then we have a "Content-Disposition: form-data; name=..." to read   
                    if(line.indexOf(boundary) == -1) {
                        int nameIdx = line.indexOf("name=\"");
                        if (nameIdx != -1) {//Found
                            // The key is the text between name=" and the next quote, so
                            // name="managerId" gives managerId. Without a closing quote the key
                            // keeps the rest of the line, including its terminator, so it matches
                            // none of the known keys and is skipped.
                            String subLine = line.substring(nameIdx+6);//"name=\"".length()
                            String key;
                            int quotePos = subLine.indexOf('\"');
                            if (quotePos != -1)
                                key = subLine.substring(0,quotePos);
                            else
                                key = subLine;
                            if ((key.equals("NXJChooser") || key.equals("RichTextChooser"))) {
                                int filenameIndex;
                                // The filename comes from the chooser's own header line unless a
                                // fileNameOverride part has already set it.
                                // filename="C:\dir\a.txt" gives C:\dir\a.txt here; the rich-text
                                // path later cuts it to a.txt.
                                if (!fileNameOverride && (filenameIndex = line.indexOf("filename=\"")) != -1) {
                                    tmp_filename = line.substring(filenameIndex+10);//"filename=\"".length()
                                    quotePos = tmp_filename.indexOf('\"');
                                    if (quotePos != -1)
                                        tmp_filename = tmp_filename.substring(0,quotePos);
                                    if(enabled)Trace.trace((short) 31,8,"FileUploadHandler: fileName: \""+tmp_filename+"\"");
                                }
                            }
                            // The line after the Content-Disposition header is the blank separator
                            // for ordinary fields, but the Content-Type header for a chooser part,
                            // so chooser parts use this line as their value.
                            numBufChars = is.readLine(buf, 0, buf.length);
                            if (numBufChars == -1) {//not expected here
                                Trace.trace((short) 31,1
                                        ,"FileUploadHandler: Truncated file upload request.");
                                err_msg = AccellManager.getErrorMessage("BadUploadRequestFormat",req.getLocale(),new Object[0]);
                                throw new Exception(err_msg);
                            } else if(enabled) {
                                line2 = new String(buf,0,numBufChars,mainEncoding);
                                Trace.trace((short) 31,8,"FileUploadHandler: line: \""+chomp(line2,true)+"\"");
                            }
                            //if not dealing with the <input type=file> field,
                            //there should be a second blank line, which we now
                            //get rid of
                            if(!key.equals("NXJChooser") && !key.equals("RichTextChooser")) {
                                // Next line is the variable's data
                                numBufChars = is.readLine(buf, 0, buf.length);
                                if (numBufChars == -1) {//not expected here
                                    Trace.trace((short) 31, 1, "FileUploadHandler: Truncated file upload request.");
                                    err_msg = AccellManager.getErrorMessage("BadUploadRequestFormat",req.getLocale(),new Object[0]);
                                    throw new Exception(err_msg);
                                } else if(enabled){
                                	line2 = new String(buf,0,numBufChars,mainEncoding);
                                    Trace.trace((short) 31,8,"FileUploadHandler: line: \""+chomp(line2,true)+"\"");
                                }
                            }
                            // Strip the trailing line terminator; we don't want it in the value
                            if (numBufChars > 0) {
                                if (buf[numBufChars-1] == '\n') {
                                    if (--numBufChars > 0 && buf[numBufChars-1] == '\r')
                                        --numBufChars;
                                }
                            }
                            line = new String(buf,0,numBufChars,mainEncoding).trim();
                            // Process the key/value pair
                            if (key.equals("controlName")) {
                                // An empty controlName is refused because later lookups and
                                // messages depend on it.
                                if (numBufChars == 0) {//not expected here
                                    Trace.trace((short) 31,1,"FileUploadHandler: missing value for"+" \""+key+"\"");
                                    err_msg = AccellManager.getErrorMessage("BadUploadRequestFormat",req.getLocale(),new Object[0]);
                                    throw new Exception(err_msg);
                                }
                                controlName = line;
                                Trace.trace((short) 31,8,"FileUploadHandler: controlName: \""+controlName+"\"");
                                // Only the text before the first dot is kept for the runtime call
                                // and for messages, so "form1.upload" gives "form1".
                                controlNameStrip = controlName;
                                bIndex = controlNameStrip.indexOf(".");
                                if (bIndex != -1)
                                    controlNameStrip = controlNameStrip.substring(0,bIndex);
                            } else if (key.equals("managerId")) {
                                if (numBufChars == 0) {//not expected here
                                    Trace.trace((short) 31,1,"FileUploadHandler: missing value for"+" \""+key+"\"");
                                    err_msg = AccellManager.getErrorMessage("BadUploadRequestFormat",req.getLocale(),new Object[0]);
                                    throw new Exception(err_msg);
                                }
                                managerID = line;
                                // The manager is resolved from this request and the given id; if
                                // none is found, the upload fails with the general format message.
                                accellManager = AccellManager.findManager(req, managerID);
                                if (accellManager == null) {
                                    Trace.trace((short) 31,1
                                            ,"FileUploadHandler: No AccellManager associated with the HTTP session.");
                                    err_msg = AccellManager.getErrorMessage("BadUploadRequestFormat",req.getLocale(),new Object[0]);
                                    throw new Exception(err_msg);
                                }
                                // This check uses controlName and richTextRequest as they stand
                                // now, so parts sent after managerId have no effect on it.
                                if (!richTextRequest) {
                                    NXJFileChooserModel nxjModel = accellManager.findFileChooserControl(controlName);
                                    if (nxjModel == null) {//not expected here
                                        Trace.trace((short) 31,1
                                                ,"FileUploadHandler: unable to find file chooser: " + controlName);
                                        err_msg = AccellManager.getErrorMessage("BadUploadRequestFormat",req.getLocale(),new Object[0]);
                                        throw new Exception(err_msg);
                                    }
                                    maxSize = com.torrovo.nxj.mgr.datatypes.NXJFileChooserImpl.parseSizeLimit(nxjModel.getSizeLimit());
                                    // A limit of zero or less disables the check. The message
                                    // reports the padded length, the short control name and the
                                    // limit.
                                    if (maxSize > 0 && (content_len - MAX_SIZE_PAD) > maxSize) {
                                        err_msg = AccellManager.getErrorMessage("MaxUploadSizeExceeded",req.getLocale()
                                                ,new Object[] {Integer.toString(content_len - MAX_SIZE_PAD),controlNameStrip,Integer.toString(maxSize)});
                                        Trace.trace((short) 31,2,"FileUploadHandler: "+err_msg);
                                        throw new Exception(err_msg);
                                    }
                                    // the chooser's allowed types are one text: "text/plain, image/*"
                                    String types = nxjModel.getAllowedMimeTypes();
                                    // Splits on commas or semicolons and drops the spaces around
                                    // them, so "text/plain; image/png" gives two entries. A null
                                    // or blank list becomes null, which later accepts any type.
                                    exts = types == null || types.trim().length() == 0 ? null : types.trim().split("\\s*[,;]\\s*");
                                }
                            } else if (key.equals("isRichText")) {
                                // Only the exact lowercase text "true" turns the flag on; anything
                                // else, including "TRUE", leaves it false.
                                richTextRequest = "true".equals(line);
                            } else if (key.equals("moreFiles")) {
                                moreFiles = "true".equals(line);
                            } else if (key.equals("promptCounter")) {
                                // A non-numeric value throws NumberFormatException, which the
                                // outer catch handles by ending the parse with an error message.
                                promptCounter = Integer.parseInt(line);
                            } else if (key.equals("isNew")) {
                                isNew = "true".equals(line);
                            } else if (key.equals("fileNameOverride")) {
                                // Any fileNameOverride part replaces the filename taken from the
                                // chooser's Content-Disposition. It must come before the chooser
                                // part, since parsing stops after the upload.
                                fileNameOverride = true;
                                tmp_filename = line;
                            } else if (key.equals("fieldWidth")) {
                                try {
                                    // Kept as text without any check; emit_upload_form escapes it
                                    // before writing it into the page.
                                    fieldWidthString = line;
                                } catch (NumberFormatException e) {
                                }
                            } else if (key.equals("NXJChooser") || key.equals("RichTextChooser")) {
                                // For the chooser part the value read is the part's Content-Type
                                // header, so empty means that header line was blank.
                                if (numBufChars == 0) {//not expected here
                                    Trace.trace((short) 31,1,"FileUploadHandler: missing value for"+" \""+key+"\"");
                                    err_msg = AccellManager.getErrorMessage("BadUploadRequestFormat",req.getLocale(),new Object[0]);
                                    throw new Exception(err_msg);
                                }
                                String inputStreamContentType = line;
                                int cti = inputStreamContentType.indexOf("Content-Type:");
                                // When the line has no "Content-Type:" label, the type check is
                                // skipped and the whole line is passed to the runtime as the
                                // content type.
                                if (cti != -1) {
                                    inputStreamContentType = inputStreamContentType.substring(cti+"Content-Type:".length()).trim();
                                    if(enabled)Trace.trace((short) 31,8,"FileUploadHander: upload file content-type: \""+inputStreamContentType+"\"");
                                    boolean accept = false;
                                    if (exts == null || exts.length == 0) {
                                        accept = true;
                                    } else {
                                        for (int i = 0; i < exts.length; i++) {
                                            String ext = exts[i];
                                            if (inputStreamContentType.equals(ext)) {
                                                accept = true;
                                                break;
                                            } else if (ext.endsWith("*")) {
                                                if (inputStreamContentType.startsWith(ext.substring(0, ext.length() - 1))) {
                                                    accept = true;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    //
                                    if (!accept) {
                                    	// application/octet-stream gets its own message key; every
                                    	// other rejected type uses the mismatch message. Both
                                    	// messages take the type and the short control name.
                                    	if ("application/octet-stream".equals(inputStreamContentType)) {
                                    		err_msg = AccellManager.getErrorMessage("UploadContentTypeTypo",req.getLocale(),
                                    				new Object[]{inputStreamContentType, controlNameStrip});
                                        } else {
                                        	err_msg = AccellManager.getErrorMessage("UploadContentTypeMismatch",req.getLocale(),
                                                                		new Object[]{inputStreamContentType, controlNameStrip});
                                        }
                                        Trace.trace((short) 31,2,"FileUploadHandler: "+err_msg);
                                        throw new Exception(err_msg);
                                    }
                                }
                                // Skip the blank line that precedes the file data
                                numBufChars = is.readLine(buf, 0, buf.length);
                                if (numBufChars == -1) {
                                    Trace.trace((short) 31,1
                                            ,"FileUploadHandler: Truncated file upload request.");
                                    err_msg = AccellManager.getErrorMessage("BadUploadRequestFormat",req.getLocale(),new Object[0]);
                                    throw new Exception(err_msg);
                                } else if(enabled) {
                                    line2 = new String(buf,0,numBufChars,mainEncoding);
                                    Trace.trace((short) 31,8,"FileUploadHandler: line: \""+chomp(line2,true)+"\"");
                                }
                                //
                                // The file data is read in chunks rather than lines from here on
                                //
                                //Read sizeof firstChunk bytes from the stream
                                accellManager.fuState = new FileUploadState(is, "ISO8859_1", boundary);
                                byte[] firstChunk = new byte[4096];
                                int offset = 0;
                                int chunkSize = accellManager.fuState.read(firstChunk,offset,firstChunk.length);
                                // The chunk is cut to the bytes actually read, so a 1500-byte read
                                // gives a 1500-byte array and end of stream gives an empty one.
                                if(chunkSize != firstChunk.length) {
                                    if(chunkSize == -1) {//not expected here
                                        firstChunk = new byte[0];
                                    } else {
                                        byte[] tmp = new byte[chunkSize];
                                        System.arraycopy(firstChunk,offset,tmp,0,chunkSize);
                                        firstChunk = tmp;
                                    }
                                }
                                //
                                if (richTextRequest) {
                                    // For rich-text uploads, moreFiles is replaced by the isNew
                                    // flag, and the client's path is cut after the last backslash.
                                    moreFiles = isNew;
                                    int ind = tmp_filename.lastIndexOf('\\');
                                    if(ind > -1) 
                                        tmp_filename = tmp_filename.substring(ind+1,tmp_filename.length());
                                }
                                //
                                //form the FileUploadStream and supply the data in it in firstChunk
                                FileUploadStream fileUploadStream = new FileUploadStream(firstChunk,accellManager.fuState.isStreamEOF());
                                //Send it
                                InputEvent inputEvent = accellManager.runtime.uploadFile(controlNameStrip,fileUploadStream,inputStreamContentType
                                        ,content_len,req_encoding,tmp_filename,moreFiles,promptCounter);
                                if (inputEvent instanceof CommonFormInputEvent) {
                                    CommonFormInputEvent common = (CommonFormInputEvent)inputEvent;
                                    String[] errorList = common.getErrorList();
                                    if (errorList != null){
                                        // Only the first reported error is shown.
                                        err_msg = errorList[0];
                                    }
                                }
                                // Parsing ends after the first file part; any parts that follow
                                // are never read here.
                                break;
                            } else {
                                continue;
                            }
                        } else {//nameIdx == -1 --not found
                            continue;
                        }
                    } else {//line.indexOf(boundary) != -1
                        continue;
                    }
                }
            } catch (Exception ex) {
                // Every parse or validation failure ends up here. err_msg was set before each
                // deliberate throw, so the response below still reports it. Unexpected exceptions
                // get a general message.
                Trace.trace((short) 31,1,"Exception.message: "+ex.getMessage());
                if (err_msg == null)
                    err_msg = AccellManager.getErrorMessage("BadUploadRequestFormat",req.getLocale(),new Object[0]);
            }
        }
        // richTextRequest is true only when an isRichText part was parsed before the loop ended or
        // failed.
        if (richTextRequest) {
            emitRichTextResponse(req,resp,managerID,tmp_filename,err_msg,fileNameOverride);
        } else {
            emit_upload_form(req, resp, controlName, fieldWidthString, managerID, err_msg); 
        }
    }
    
    /**
     * A non-empty path info returns without writing a response. Otherwise the form is built from
     * query parameters with no error message.
     */
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException {
        getServletContext();
        req.getRequestURI();
        // Get the requested parameters
        try
        {
            String szPathInfo = req.getPathInfo();
            if(szPathInfo!=null && !"".equals(szPathInfo))
            {
                return;
            } 
            else 
            {
                String fieldWidthString = req.getParameter("fieldWidth");
                String managerID = req.getParameter("managerId");
                String controlName = req.getParameter("controlName");
                try
                {
                    // Rebuilds the name from its ISO-8859-1 bytes as UTF-8, so the two characters
                    // "Ã©" become "é". If controlName is null, the exception is swallowed and null
                    // is kept.
                    controlName = new String(controlName.getBytes("8859_1"),"UTF8");
                }
                catch(Exception e)
                {
                    /* ignore */
                }
                if (fieldWidthString == null)
                {
                	fieldWidthString = "253";
                }
                //
                emit_upload_form(req, resp, controlName, fieldWidthString, managerID, null);
                return;
            }
        }
        catch (Exception e)
        {
            // Only the message is carried into the ServletException; the stack trace goes to
            // standard error.
            e.printStackTrace();
            throw new ServletException(e.getMessage());
        }
    }
    
    /**
     * Writes a page that loads UploadMgr.js, creates an UploadMgr with the message on load, and
     * holds a multipart form posting back to FileUploadHandler. The form's hidden fields are named
     * after the keys doPost parses. IOException is printed and otherwise ignored.
     */
    private void emit_upload_form(HttpServletRequest req, HttpServletResponse resp, String controlName, String fieldWidthString, String managerId, String err_msg) {
        ServletOutputStream os;
        try
        {
            os = resp.getOutputStream();
            resp.setContentType("text/html; charset=utf-8");
            long nowInMillis = System.currentTimeMillis();
            resp.setDateHeader("DATE", nowInMillis);
            resp.setDateHeader("LAST-MODIFIED", nowInMillis);
            String contextPath = req.getContextPath();
            //
            os.println("<HTML><HEAD>");
            os.println("<TITLE>Upload</TITLE>");
            os.println("<script language=\"javascript\" src=\"" + contextPath + "/UploadMgr.js\"></script>");
            os.println("<script language=\"javascript\">");
            // The message is turned into a quoted, escaped JavaScript string literal. When it is
            // null, the concatenation below writes the word null, so UploadMgr receives a
            // JavaScript null.
            if (err_msg != null)
                err_msg = "\"" + AccellManager.getEscapedString(AccellManager.convertToUnicodeHexString(err_msg)) + "\"";
            os.println("function onLoad() {");
            os.println("window.uploadMgr=new UploadMgr(");
            os.println("\t"+err_msg+");");
            os.println("}");
            os.println("</script>");
            os.println("</HEAD>");
            os.println("<BODY onload=\"onLoad();\" style=\"background-color:transparent\">");
            os.println("<FORM name=\"NXJFileChooser\" method=post action=FileUploadHandler enctype=\"multipart/form-data\" style=\"position:absolute;top:0;left:0\">");
            // The control name may hold any character, so it is written as UTF-8 bytes.
            os.write(("<INPUT TYPE=HIDDEN NAME=controlName value=\"" + escapeHtml(controlName) + "\">").getBytes("UTF-8"));
            os.println();
            os.println("<INPUT TYPE=HIDDEN NAME=fieldWidth value=\"" + escapeHtml(fieldWidthString) + "\">");
            os.println("<INPUT TYPE=HIDDEN NAME=moreFiles >");
            os.println("<INPUT TYPE=HIDDEN NAME=promptCounter >");
            // A missing manager id is written as an empty value instead of the text "null".
            os.println("<INPUT TYPE=HIDDEN NAME=managerId value=\"" + (managerId==null?"":escapeHtml(managerId)) + "\">");
            os.print("<INPUT TYPE=FILE NAME=\"NXJChooser\" disabled=true ");
            // An empty or "0" width writes no style. "300" becomes "300px", and "50%" or "300px"
            // are kept as they are.
            if(fieldWidthString.length()!=0 && !fieldWidthString.equals("0"))
            {
                // A bare number is taken as a pixel width
                if(!fieldWidthString.endsWith("px")
                && !fieldWidthString.endsWith("%"))
                {
                    fieldWidthString +="px";
                }
                os.print("style=\"width:"+escapeHtml(fieldWidthString)+"\"");
            }
            os.println(">");
            os.println("</FORM></BODY></HTML>");
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
    }
    
    // Escapes text for use inside a quoted HTML attribute value
    private static String escapeHtml(String text) {
        if (text == null)
            return null;
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
            case '&': out.append("&amp;"); break;
            case '<': out.append("&lt;"); break;
            case '>': out.append("&gt;"); break;
            case '"': out.append("&quot;"); break;
            case '\'': out.append("&#39;"); break;
            default: out.append(c);
            }
        }
        return out.toString();
    }
    
    /**
     * Forwards to UploadChooser.jsp with the manager id in the query string. The request carries
     * fileUploadResponse "true", the file name and isUpdate, and errorMessage only when there is
     * one. If no dispatcher is returned, nothing is written, and exceptions are only printed.
     */
    private void emitRichTextResponse(HttpServletRequest req, HttpServletResponse resp, String managerID
                                    ,String filename,String errMsg,boolean isUpdate) {
        try {
            RequestDispatcher rd = req.getRequestDispatcher("/UploadChooser.jsp?managerId=" + managerID); 
            if (rd != null) {
        	if (errMsg != null) {
        	    req.setAttribute("errorMessage",errMsg);
        	}
        	req.setAttribute("fileUploadResponse","true");
        	req.setAttribute("fileName", filename);
        	req.setAttribute("isUpdate",new Boolean(isUpdate));
        	rd.forward(req,resp);
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
}

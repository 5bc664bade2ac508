package com.torrovo.nxj.bpm.portal.util;

import com.torrovo.nxj.bpm.attachments.Attachment;
import com.torrovo.nxj.bpm.attachments.AttachmentException;
import com.torrovo.nxj.bpm.attachments.AttachmentHandle;
import com.torrovo.nxj.bpm.engine.client.BPMProxy;
import com.torrovo.nxj.bpm.engine.client.BPMProxyException;
import com.torrovo.nxj.bpm.engine.processMediation.Process;
import com.torrovo.nxj.bpm.portal.PortalException;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * What the portal's bean factories share: the root process of a process, the file name of an
 * attachment operand, label paths relative to the root, and the engine's date format.
 */
public class ProcessHelper
{
    /**
     * The root process of p (p itself when it is the root).
     */
    protected Process getRootProcess(Process p, BPMProxy proxy) throws PortalException
    {
        // No root, or a root with p's own id, means p is the root, and no engine call is made.
        if (p.getRootProcess() == null || p.getRootProcess().getId().equals(p.getId())) {
            return p;
        }
        try {
            // The root is fetched from the engine on every call; a failure becomes a
            // PortalException naming p.
            return (Process) proxy.get(p.getRootProcess());
        }
        catch (BPMProxyException e) {
            throw new PortalException("Unable to get the root process of " + p.getId(), e);
        }
    }

    /**
     * The file name of the attachment whose handle an operand holds; null when there is none.
     */
    protected String getAttachmentFilename(String handle) throws PortalException
    {
        // A null or empty handle means no attachment, and the module is not asked.
        if (handle == null || handle.length() == 0) {
            return null;
        }
        try {
            Attachment attachment = AttachmentUtils.getAttachmentModule().getAttachment(new AttachmentHandle(handle));
            return attachment == null ? null : attachment.getFilename();
        }
        catch (AttachmentException e) {
            throw new PortalException("Unable to get attachment " + handle, e);
        }
    }

    /**
     * "/Root/Operand" becomes "/Operand": the path below the root process. Null stays null.
     */
    public static String removeRootLabelFromPath(String path)
    {
        if (path == null) {
            return null;
        }
        int start = path.startsWith("/") ? 1 : 0;
        // Skips one leading slash, then cuts at the next: "/Root/A/B" gives "/A/B"; "/Root", with
        // no second slash, comes back unchanged.
        int slash = path.indexOf('/', start);
        return slash < 0 ? path : path.substring(slash);
    }

    /**
     * The format of the engine's process dates (start and end date): ISO 8601 in GMT.
     */
    public static SimpleDateFormat getDateParseFormat()
    {
        // A new format on each call, since SimpleDateFormat is not thread-safe and must not be
        // shared. "1970-01-01T00:00:00Z" parses as midnight GMT.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        // The quoted 'Z' is a literal, not a zone, so the GMT zone has to be set here.
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format;
    }
}

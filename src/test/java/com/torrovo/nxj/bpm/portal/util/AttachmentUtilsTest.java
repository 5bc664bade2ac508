package com.torrovo.nxj.bpm.portal.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torrovo.nxj.bpm.attachments.Attachment;
import com.torrovo.nxj.bpm.attachments.AttachmentException;
import com.torrovo.nxj.bpm.attachments.AttachmentHandle;
import com.torrovo.nxj.bpm.attachments.AttachmentModule;
import com.torrovo.nxj.bpm.engine.EngineHost;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;

/**
 * J55 attachments: an uploaded file (in the portal's temp directory) is stored by the module
 * Portal.properties names, and read back by its handle.
 */
public class AttachmentUtilsTest {

    @Test
    public void storedAttachmentIsReadBack() throws Exception {
        EngineHost.start();
        AttachmentModule module = AttachmentUtils.getAttachmentModule();
        File temp = AttachmentUtils.getAttachmentTempDir();
        // The upload has to sit in the portal's temp directory, because the attachment names it
        // only by file name and not by path.
        File upload = File.createTempFile("file", ".txt", temp);
        FileOutputStream out = new FileOutputStream(upload);
        out.write("order 4711".getBytes("UTF-8"));
        out.close();

        Attachment attachment = new Attachment();
        attachment.setTitle("order.txt");
        attachment.setFilename(upload.getName());
        attachment.setContentType("text/plain");
        attachment.setSize(upload.length());
        AttachmentHandle handle = module.addAttachment(attachment);
        // Adding moves the upload, so the temp file no longer exists afterwards.
        assertFalse(upload.exists());

        Attachment stored = module.getAttachment(handle);
        assertEquals("order.txt", stored.getTitle());
        // 10 is the byte count of "order 4711" in UTF-8.
        assertEquals(10, stored.getSize());
        // The content is kept under the "files" subdirectory of the attachment directory, by the
        // stored file name, which need not be the upload's.
        File saved = new File(new File(AttachmentUtils.getAttachmentDir(), "files"), stored.getFilename());
        assertEquals("order 4711", new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
        // An unknown handle gives null, not an exception.
        assertNull(module.getAttachment(new AttachmentHandle("no such handle")));

        // a replacement whose upload is gone fails and leaves the stored file in place
        Attachment replacement = new Attachment();
        replacement.setHandle(handle);
        replacement.setFilename("gone.txt");
        try {
            module.replaceAttachment(replacement);
            fail();
        } catch (AttachmentException expected) {
        }
        assertTrue(saved.exists());
    }
}

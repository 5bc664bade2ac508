/*
 * Stores attachments in memory under ids from UniqueId and logs each call to standard error.
 * addAttachment returns a new handle but does not set it on the attachment. replaceAttachment and
 * deleteAttachment look the id up through attachment.getHandle(), so the caller must call
 * setHandle before using them. Both return false instead of throwing when the handle is null or
 * its id is unknown.
 */
package com.torrovo.nxj.bpm.attachments;

import com.torrovo.nxj.bpm.util.UniqueId;

import java.util.HashMap;
import java.util.Map;

public class DebugAttachmentModule extends AttachmentModule
{

    /**
     * Maps id strings to the Attachment objects that were passed in; contents last only as long as
     * this module instance.
     */
    Map attachments = new HashMap();

    @Override
    public AttachmentHandle addAttachment(Attachment attachment) throws AttachmentException
    {
        String id = UniqueId.getId();
        attachments.put(id, attachment);
        System.err.println("Adding attachment: " + attachment);
        return new AttachmentHandle(id);
    }

    @Override
    public Attachment getAttachment(AttachmentHandle handle) throws AttachmentException
    {
        // An unknown id yields null; a null handle throws NullPointerException here.
        Attachment attachment = (Attachment) attachments.get(handle.getString());
        System.err.println("Getting attachment: " + handle);
        System.err.println("-- got " + attachment);
        return attachment;
    }

    @Override
    public boolean replaceAttachment(Attachment attachment) throws AttachmentException
    {
        System.err.println("Replacing attachment: " + attachment);
        AttachmentHandle handle = attachment.getHandle();
        if (handle == null) {
            System.err.println("-- failed: handle was null");
            return false;
        }
        // Replace only overwrites an id that is already present and never inserts a new one.
        if (attachments.get(handle.getString()) == null) {
            System.err.println("-- failed: attachment not found");
            return false;
        }
        attachments.put(handle.getString(), attachment);

        return true;
    }

    @Override
    public boolean deleteAttachment(Attachment attachment) throws AttachmentException
    {

        System.err.println("Deleting attachment: " + attachment);
        AttachmentHandle handle = attachment.getHandle();
        if (handle == null) {
            return false;
        }
        // remove returns the previous value, so one call both deletes the entry and tells whether
        // the id existed.
        if (attachments.remove(handle.getString()) == null) {
            return false;
        }

        return true;
    }

}

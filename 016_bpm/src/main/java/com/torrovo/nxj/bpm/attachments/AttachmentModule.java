package com.torrovo.nxj.bpm.attachments;

/**
 * Stores the files attached to operands. The portal makes the module that Portal.properties names
 * (attachments.module), calls init once, and keeps the handle a stored attachment gets in the
 * operand.
 */
public abstract class AttachmentModule
{
    /**
     * Prepares the module; modules that need no set-up keep this.
     */
    public void init() throws AttachmentException
    {
    }

    /**
     * Stores the attachment; the handle's string is what the operand keeps as its value.
     */
    public abstract AttachmentHandle addAttachment(Attachment attachment) throws AttachmentException;

    /**
     * Callers treat a null result as no attachment.
     */
    public abstract Attachment getAttachment(AttachmentHandle handle) throws AttachmentException;

    public abstract boolean replaceAttachment(Attachment attachment) throws AttachmentException;

    public abstract boolean deleteAttachment(Attachment attachment) throws AttachmentException;
}

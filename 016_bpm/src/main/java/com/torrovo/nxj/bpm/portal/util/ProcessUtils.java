package com.torrovo.nxj.bpm.portal.util;

import com.torrovo.nxj.bpm.attachments.Attachment;
import com.torrovo.nxj.bpm.attachments.AttachmentException;
import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.client.BPMProxyException;
import com.torrovo.nxj.bpm.engine.client.EJBBPMProxy;
import com.torrovo.nxj.bpm.engine.processMediation.Operand;
import com.torrovo.nxj.bpm.portal.PortalException;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * Helpers of the actions that change processes.
 */
public final class ProcessUtils
{
    /** Prefix of the form fields that hold an operand's new value: "operand:" + operand id. */
    public static final String OPERAND_PREFIX = "operand:";

    private ProcessUtils()
    {
    }

    /**
     * The operands whose value a submitted form changes: each "operand:&lt;id&gt;" field names an
     * operand and holds its new value (an uploaded file is stored by the attachment module and
     * the operand gets its handle); operands whose value is unchanged are left out.
     */
    public static HashSet setOperandsToUpdate(Map params, EJBBPMProxy proxy)
        throws BPMProxyException, PortalException, AttachmentException
    {
        // A set, so each operand appears in the result once.
        HashSet set = new HashSet();
        for (Iterator i = params.keySet().iterator(); i.hasNext();) {
            String key = (String) i.next();
            // Only "operand:" fields name operands; every other form field is skipped.
            if (key == null || !key.startsWith(OPERAND_PREFIX)) {
                continue;
            }
            Object field = params.get(key);
            String value;
            if (field instanceof Attachment) {
                // The file is stored before the operand is looked up or compared, so it is stored
                // even when the operand is missing or its value is unchanged.
                value = AttachmentUtils.getAttachmentModule().addAttachment((Attachment) field).getString();
            } else {
                value = (String) field;
            }
            // "operand:42" looks up the operand with id "42".
            Operand operand = (Operand) proxy.get(new BPMObjectId(key.substring(OPERAND_PREFIX.length())));
            if (operand == null) {
                continue;
            }
            String old = operand.getText();
            // Null equals only null; a changed value of null is stored as the empty text.
            if (value == null ? old != null : !value.equals(old)) {
                operand.setText(value == null ? "" : value);
                set.add(operand);
            }
        }
        return set;
    }
}

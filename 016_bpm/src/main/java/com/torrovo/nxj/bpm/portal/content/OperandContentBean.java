package com.torrovo.nxj.bpm.portal.content;

import com.torrovo.nxj.bpm.engine.processMediation.Operand;

/**
 * An operand as a portal form shows it: the operand, its place in the form, how it is displayed,
 * the message beside it, its label path in the process, whether it is the instance title, and the
 * file name of the attachment it refers to.
 */
public class OperandContentBean
{
    private Operand operand;
    private Integer order;
    private String displayType;
    private String message;
    private String operandLabelPath;
    /**
     * Held as text, not as a boolean, so pages compare its string value.
     */
    private String isInstanceTitle;
    /**
     * The file name for display; the operand's value holds the attachment handle, not the name.
     */
    private String attachmentFilename;

    public Operand getOperand()
    {
        return operand;
    }

    public void setOperand(Operand operand)
    {
        this.operand = operand;
    }

    public Integer getOrder()
    {
        return order;
    }

    public void setOrder(Integer order)
    {
        this.order = order;
    }

    public String getDisplayType()
    {
        return displayType;
    }

    public void setDisplayType(String displayType)
    {
        this.displayType = displayType;
    }

    public String getMessage()
    {
        return message;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    public String getOperandLabelPath()
    {
        return operandLabelPath;
    }

    public void setOperandLabelPath(String operandLabelPath)
    {
        this.operandLabelPath = operandLabelPath;
    }

    public String getIsInstanceTitle()
    {
        return isInstanceTitle;
    }

    public void setIsInstanceTitle(String isInstanceTitle)
    {
        this.isInstanceTitle = isInstanceTitle;
    }

    public String getAttachmentFilename()
    {
        return attachmentFilename;
    }

    public void setAttachmentFilename(String attachmentFilename)
    {
        this.attachmentFilename = attachmentFilename;
    }

    /**
     * Null when no operand is set, so a page can show an empty bean without failing.
     */
    public String getLabel()
    {
        return operand == null ? null : operand.getLabel();
    }

    /**
     * Null when no operand is set; otherwise the operand's own value.
     */
    public String getValue()
    {
        return operand == null ? null : operand.getValue();
    }

    /**
     * The editor the designer chose for the operand (its runtime_editor attribute).
     */
    public String getRuntimeEditor()
    {
        // Null without an operand; otherwise what getAttribute gives for runtime_editor.
        return operand == null ? null : operand.getAttribute("runtime_editor");
    }
}

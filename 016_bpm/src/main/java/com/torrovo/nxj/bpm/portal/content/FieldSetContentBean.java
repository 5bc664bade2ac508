package com.torrovo.nxj.bpm.portal.content;

/**
 * A field set of a portal form: a labelled group of operands and its place in the form. A
 * temporary container holds a single operand that belongs to no field set.
 */
public class FieldSetContentBean
{
    private String fieldSetLabel;
    /**
     * True for a container that holds one operand outside any field set.
     */
    private boolean isTempContainer;
    /**
     * Place in the form; under an IntegerComparator that reads it, a null order sorts first.
     */
    private Integer order;
    private OperandListBean operandListBean;

    public String getFieldSetLabel()
    {
        return fieldSetLabel;
    }

    public void setFieldSetLabel(String fieldSetLabel)
    {
        this.fieldSetLabel = fieldSetLabel;
    }

    /**
     * Named getIsTempContainer, so pages read the bean property as isTempContainer.
     */
    public boolean getIsTempContainer()
    {
        return isTempContainer;
    }

    public void setIsTempContainer(boolean isTempContainer)
    {
        this.isTempContainer = isTempContainer;
    }

    public Integer getOrder()
    {
        return order;
    }

    public void setOrder(Integer order)
    {
        this.order = order;
    }

    public OperandListBean getOperandListBean()
    {
        return operandListBean;
    }

    public void setOperandListBean(OperandListBean operandListBean)
    {
        this.operandListBean = operandListBean;
    }
}

/*
 * Checked exception raised when a Change or ConditionalChange can't be applied to its changee.
 */
package com.torrovo.nxj.bpm.mediation;

public class ChangeNotApplicableException extends Exception
{
    public ChangeNotApplicableException()
    {
        super();
    }

    public ChangeNotApplicableException(String detailMessage)
    {
        super(detailMessage);
    }
}

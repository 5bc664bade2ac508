package com.torrovo.nxj.bpm.engine.processMediation.xml;

/**
 * Exception thrown by {@link ConditionBuilder} when an exceptional condition
 * prevents it from completing its construction process.
 */
public class ConditionConstructionException extends ProcessMediationObjectConstructionException {

    /**
     * Constructor; calls super().
     */
    public ConditionConstructionException()
    {
        super();
    }

    /**
     * Constructor; calls super( message ).
     * @param message - the detail message
     */
    public ConditionConstructionException( String message )
    {
        super( message );
    }
}

package com.torrovo.nxj.bpm.engine.processMediation.xml;

/**
 * Exception thrown when an exceptional condition prevents a criterion
 * from being constructed.
 */
public class CriterionConstructionException extends Exception {

    /**
     * Constructor; calls super().
     */
    public CriterionConstructionException()
    {
        super();
    }

    /**
     * Constructor; calls super( message ).
     * @param message - the detail message
     */
    public CriterionConstructionException( String message )
    {
        super( message );
    }
    /**
     * Constructor; calls super( message, cause ).
     * @param message - the detail message
     * @param cause   - the root cause
     */
    public CriterionConstructionException( String message, Throwable cause )
    {
        super( message, cause );
    }
    /**
     * Constructor; calls super( cause ).
     * @param cause - the root cause
     */
    public CriterionConstructionException( Throwable cause )
    {
        super( cause );
    }
}

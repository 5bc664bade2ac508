package com.torrovo.nxj.bpm.engine.services.processObject;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 *  Stub transaction.
 *  Commits and rollbacks are ignored. 
 *
 */
public class StubTransaction extends ProcessObjectTransaction {

    private static Log log = LogFactory.getLog(StubTransaction.class);

    /**
     * Constructor
     *
     * @throws ProcessObjectTransactionException    if setup fails
     */
    public StubTransaction() throws ProcessObjectTransactionException {
    }

    /**
     * Commits the transaction (ignores command)
     */
    public void commit() {
    
    }


    /**
     * Rolls back the transaction (ignores command)
     */
    public void rollback() {
        // Commit does nothing without a trace, but rollback logs a warning, because any change
        // already made stays in place.
        log.warn("Rollback ignored in stub transaction");
    }

}

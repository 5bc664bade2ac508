package com.torrovo.nxj.bpm.engine.services.processObject;

/**
 *  Base class for Process Object Service Transaction
 *
 */
public abstract class ProcessObjectTransaction {

    /**
     * Constructor
     *
     * @throws ProcessObjectTransactionException    if setup fails
     */
    public ProcessObjectTransaction() throws ProcessObjectTransactionException {
    }

    /**
     * Commits the transaction
     *
     * @throws ProcessObjectTransactionException if commit fails
     */
    public abstract void commit() throws ProcessObjectTransactionException;


    /**
     * Rolls back the transaction
     *
     * @throws ProcessObjectTransactionException if rollback fails
     */
    public abstract void rollback() throws ProcessObjectTransactionException;

}

// Stand-in for IBM WebSphere's com.ibm.ejs.container.CreateFailureException: the CreateException a generated
// home bean throws when a bean's creation failed with anything other than CreateException/RemoteException.
package com.ibm.ejs.container;

import javax.ejb.CreateException;

public class CreateFailureException extends CreateException {

    private final Throwable cause;

    public CreateFailureException(Throwable cause) {
        super(String.valueOf(cause));
        this.cause = cause;
    }

    public Throwable getCause() {
        return cause;
    }
}

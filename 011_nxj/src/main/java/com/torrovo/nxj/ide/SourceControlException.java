package com.torrovo.nxj.ide;

import java.util.ArrayList;

/**
 * Exception raised when a source control command fails. It provides information (in
 * the form of one or more error messages) explaining the reason for the
 * failure.
 */
public class SourceControlException extends Exception {

    private String errors[];

    /**
     * Create a new {@code SourceControlException} instance containing a
     * single error message.
     *
     * @param error The error message.
     */
    public SourceControlException(String error) {
        super("");
        // The message passed to the superclass is empty; getMessage is overridden to build the
        // text from errors.
        errors = new String[]{error};
    }

    /**
     * Create a new {@code SourceControlException} instance containing
     * multiple error messages.
     *
     * @param errors The list of error messages
     */
    public SourceControlException(ArrayList errors) {
        super("");
        // Assumes every list element is a String; otherwise toArray throws ArrayStoreException.
        this.errors = (String[]) errors.toArray(new String[errors.size()]);
    }


    /**
     * Copy the error messages from this exception into an ArrayList
     *
     * @param list The list to put error messages in.
     */
    public void copyMessages(ArrayList list) {
        for (int i = 0; i < errors.length; i++) {
            list.add(errors[i]);
        }
    }

    /**
     * Get the error message(s) associated with this exception
     *
     * @return The error message(s) associated with this exception
     */
    @Override
    public String getMessage() {
        // An empty list makes getMessage return "" and isMultiline false.
        if (errors.length == 1) {
            return errors[0];
        } else {
            // Messages are joined with newlines, with no trailing newline.
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < errors.length; i++) {
                sb.append(errors[i]);
                if (i < errors.length - 1) {
                    sb.append("\n");                 //NOI18N
                }
            }
            return sb.toString();
        }
    }

    /**
     * Test if the exception contains multiple messages
     *
     * @return If the exception contains multiple messages
     */
    public boolean isMultiline() {
        return errors.length > 1;
    }

    public static class RetryError extends SourceControlException {

        public RetryError(String error) {
            super(error);
        }
    }

    public static class AuthorizationError extends SourceControlException {

        public AuthorizationError() {
            super("Authorization error"); //NOI18N
        }
    }
}

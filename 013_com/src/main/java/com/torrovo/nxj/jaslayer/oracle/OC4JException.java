package com.torrovo.nxj.jaslayer.oracle;

/**
 *  General failure from oracle.
 */
public class OC4JException extends Exception {
    /**
     * This field is never assigned; the message is kept by the superclass.
     */
    String msg;
    
    OC4JException(String msg) {
        super(msg);
    }
}

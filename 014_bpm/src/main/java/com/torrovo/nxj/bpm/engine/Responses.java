/*
 * Maps the engine's numeric result codes to short, human-readable status texts. Codes are plain
 * int constants and texts are String constants. The static getMessage method links the two with a
 * switch. XMLBPMResponse calls getMessage for each response it builds and writes the text into the
 * user_message element only when the result is not null. Nothing here holds state, so the class
 * can be used from any thread without setup.
 */
package com.torrovo.nxj.bpm.engine;

public class Responses {

    /**
     * The texts below are the fixed user messages for each code; the response's caller-supplied
     * message goes to debug_info instead, so these strings are never changed per request.
     */
    public static final String MESSAGE200                               = "OK";
    public static final String MESSAGE400                               = "Bad Request";
    public static final String MESSAGE404                               = "Bad Parameters";
    public static final String MESSAGE405                               = "Bad Request Type";
    public static final String MESSAGE406                               = "Can Not Deliver Format";
    public static final String MESSAGE407                               = "Could Not Parse Request";
    public static final String MESSAGE408                               = "Bad Response";
    public static final String MESSAGE410                               = "Unauthorized";
    public static final String MESSAGE411                               = "Login Failed";
    public static final String MESSAGE412                               = "Couldn't Authenticate Due to Server Configuration";
    public static final String MESSAGE413                               = "Rejected by ACL";
    public static final String MESSAGE414                               = "Duplicate object";
    public static final String MESSAGE420                               = "Not Found";
    public static final String MESSAGE421                               = "Invalid License";
    public static final String MESSAGE500                               = "Internal Error";
    public static final String MESSAGE501                               = "Not Implemented";
    public static final String MESSAGE502                               = "Service Not Initialized";
    public static final String MESSAGE503                               = "Service Temporarily Unavailable";
    public static final String MESSAGE504                               = "Service Not Found";
    public static final String MESSAGE505                               = "Failed Assertion";
    public static final String MESSAGE506                               = "Version Not Supported";
    public static final String MESSAGE507                               = "Policy Execution Failed";

    /**
     * These must stay compile-time constants, because getMessage uses them as case labels. Java
     * also inlines them into any class that reads them, so changing a value requires recompiling
     * every such class, or it keeps the old number.
     */
    public static final int    CODE200_OK                               = 200;
    public static final int    CODE400_BAD_REQUEST                      = 400;
    /**
     * The numbers are the engine's own scheme, not HTTP meanings: 404 is a parameter problem,
     * while a missing object is 420.
     */
    public static final int    CODE404_BAD_PARAMETERS                   = 404;
    public static final int    CODE405_BAD_REQUEST_TYPE                 = 405;
    public static final int    CODE406_CAN_NOT_DELIVER_FORMAT           = 406;
    public static final int    CODE407_COULD_NOT_PARSE_REQUEST          = 407;
    public static final int    CODE408_BAD_RESPONSE                     = 408;
    public static final int    CODE410_UNAUTHORIZED                     = 410;
    public static final int    CODE411_LOGIN_FAILED                     = 411;
    public static final int    CODE412_LOGIN_FAILED_FROM_SERVER_CONFIG  = 412;
    public static final int    CODE413_REJECTED_BY_ACL                  = 413;
    public static final int    CODE414_DUPLICATE_OBJECT                 = 414;
    public static final int    CODE420_NOT_FOUND                        = 420;
    public static final int    CODE430_INVALID_LICENSE                  = 430;
    public static final int    CODE440_IN_USE                           = 440;
    public static final int    CODE500_INTERNAL_ERROR                   = 500;
    public static final int    CODE501_NOT_IMPLEMENTED                  = 501;
    public static final int    CODE502_SERVICE_NOT_INITIALIZED          = 502;
    public static final int    CODE503_SERVICE_UNAVAILABLE              = 503;
    public static final int    CODE504_SERVICE_NOT_FOUND                = 504;
    public static final int    CODE505_FAILED_ASSERTION                 = 505;
    public static final int    CODE506_VERSION_NOT_SUPPORTED            = 506;
    public static final int    CODE507_POLICY_EXECUTION_FAILED          = 507;

    /**
     * Finds the text by a switch on the exact code. For example, getMessage(407) sets result to
     * MESSAGE407 and returns "Could Not Parse Request". There is no default branch, so a code with
     * no matching case, such as 201 or a negative number, leaves result at null. Two cases with
     * equal values will not compile, so a new code needs a distinct number and its own case here.
     */
    public static String getMessage(int code) {
        String result = null;
        switch (code) {
        case CODE200_OK:
            result = Responses.MESSAGE200;
            break;
        case CODE400_BAD_REQUEST:
            result = Responses.MESSAGE400;
            break;
        case CODE404_BAD_PARAMETERS:
            result = Responses.MESSAGE404;
            break;
        case CODE405_BAD_REQUEST_TYPE:
            result = Responses.MESSAGE405;
            break;
        case CODE406_CAN_NOT_DELIVER_FORMAT:
            result = Responses.MESSAGE406;
            break;
        case CODE407_COULD_NOT_PARSE_REQUEST:
            result = Responses.MESSAGE407;
            break;
        case CODE408_BAD_RESPONSE:
            result = Responses.MESSAGE408;
            break;
        case CODE410_UNAUTHORIZED:
            result = Responses.MESSAGE410;
            break;
        case CODE411_LOGIN_FAILED:
            result = Responses.MESSAGE411;
            break;
        case CODE412_LOGIN_FAILED_FROM_SERVER_CONFIG:
            result = Responses.MESSAGE412;
            break;
        case CODE413_REJECTED_BY_ACL:
            result = Responses.MESSAGE413;
            break;
        case CODE414_DUPLICATE_OBJECT:
            result = Responses.MESSAGE414;
            break;
        case CODE420_NOT_FOUND:
            result = Responses.MESSAGE420;
            break;
        // This case uses the literal 430, the same value as CODE430_INVALID_LICENSE, so
        // getMessage(430) returns MESSAGE421, "Invalid License".
        case 430:
            result = Responses.MESSAGE421;
            break;
        case CODE500_INTERNAL_ERROR:
            result = Responses.MESSAGE500;
            break;
        case CODE501_NOT_IMPLEMENTED:
            result = Responses.MESSAGE501;
            break;
        case CODE502_SERVICE_NOT_INITIALIZED:
            result = Responses.MESSAGE502;
            break;
        case CODE503_SERVICE_UNAVAILABLE:
            result = Responses.MESSAGE503;
            break;
        case CODE504_SERVICE_NOT_FOUND:
            result = Responses.MESSAGE504;
            break;
        case CODE505_FAILED_ASSERTION:
            result = Responses.MESSAGE505;
            break;
        case CODE506_VERSION_NOT_SUPPORTED:
            result = Responses.MESSAGE506;
            break;
        case CODE507_POLICY_EXECUTION_FAILED:
            result = Responses.MESSAGE507;
            break;
        }
        // Can be null, so callers must check before using the text, as the XMLBPMResponse
        // constructor does before setting user_message.
        return result;
    }
}

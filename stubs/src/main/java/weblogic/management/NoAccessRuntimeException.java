// Stand-in for BEA WebLogic's weblogic.management.NoAccessRuntimeException: the caller may not use a management object.
package weblogic.management;

public class NoAccessRuntimeException extends RuntimeException {

    public NoAccessRuntimeException(String message) {
        super(message);
    }
}

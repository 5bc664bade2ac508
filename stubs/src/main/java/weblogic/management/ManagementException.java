// Stand-in for BEA WebLogic's weblogic.management.ManagementException: a management operation failed.
package weblogic.management;

public class ManagementException extends Exception {

    public ManagementException(String message) {
        super(message);
    }
}

// Stand-in for BEA WebLogic's weblogic.management.DistributedManagementException: a change could not be carried to every server of the domain.
package weblogic.management;

public class DistributedManagementException extends ManagementException {

    public DistributedManagementException(String message) {
        super(message);
    }
}

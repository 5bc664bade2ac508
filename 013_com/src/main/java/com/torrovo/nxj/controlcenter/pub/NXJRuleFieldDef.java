package com.torrovo.nxj.controlcenter.pub;

/**
 * A user property that role rules and environment-variable rules may test. Its values are either
 * checked here against the list of allowed values, or (when the list would be too large, e.g.
 * user names) checked by the security provider on the server.
 */
public class NXJRuleFieldDef extends NXJFieldDef {

    private boolean mustDoRemoteValueChecks;

    /**
     * This form lists no allowed values, so any value of the type passes isValidValue locally.
     */
    public NXJRuleFieldDef(String name, String dataType, boolean mustDoRemoteValueChecks) {
        super(name, dataType, null);
        this.mustDoRemoteValueChecks = mustDoRemoteValueChecks;
    }

    /**
     * This form leaves mustDoRemoteValueChecks false.
     */
    public NXJRuleFieldDef(String name, String dataType, String allowedValues) {
        super(name, dataType, allowedValues);
    }

    public boolean mustDoRemoteValueChecks() {
        return mustDoRemoteValueChecks;
    }
}

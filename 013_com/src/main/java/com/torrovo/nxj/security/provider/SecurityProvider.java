package com.torrovo.nxj.security.provider;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A user store the security bean authenticates users against and reads their properties and
 * groups from (a JDBC database, an LDAP directory). User property values the store lacks are
 * given as {@link #NULL_VALUE}.
 */
public interface SecurityProvider {

    /** Stands for a user property that has no value. */
    Object NULL_VALUE = com.torrovo.nxj.security.NullValue.NULL;

    /** The user's data when the password is right, null when the user or password is wrong. */
    AuthData authenticate(String username, String password) throws Exception;

    /** The data of an existing user, without a password check; null when there is no such user. */
    AuthData createAuthData(String username) throws Exception;

    void close();

    /**
     * A property the user has no value for comes back as NULL_VALUE, not null.
     */
    Serializable getUserProperty(AuthData authData, String propertyName) throws Exception;

    /**
     * Maps each requested property name to its value; a missing value is given as NULL_VALUE.
     */
    HashMap getUserProperties(AuthData authData, String[] propertyNames) throws Exception;

    /** All properties of the user (UserName and CanonicalName included). */
    HashMap getDefaultUserProperties(AuthData authData) throws Exception;

    /** The user properties role and variable rules may test. */
    RulePropertyDef[] getRulePropertyDefs() throws Exception;

    /** The values of the ';'-separated list that are not valid for the property, or null when all are. */
    String[] validateRulePropertyValues(String propertyName, String values) throws Exception;

    /**
     * Passes to output each user whose property has this value.
     */
    void queryUsers(UserCollector output, String propertyName, String propertyValue) throws Exception;

    /**
     * Passes to output each user that meets both name/value conditions.
     */
    void queryUsers(UserCollector output, String propertyName1, String propertyValue1,
                    String propertyName2, String propertyValue2) throws Exception;

    /** The users that match any of the rules (QueryRule), within those whose property has the value. */
    void queryUsers(UserCollector output, ArrayList rules, String setRulePropertyName, String setRulePropertyValue)
        throws Exception;

    /** The user names, all of them or those matching a pattern with '*' wildcards. */
    void getUsernames(NameCollector output, String wildcardStringMatch) throws Exception;

    boolean userExists(String username) throws Exception;

    /**
     * These four getters name the properties whose values fill firstName, lastName, email and
     * salutation in UserCollector.add.
     */
    String getFirstNamePropertyName();

    String getLastNamePropertyName();

    String getEmailPropertyName();

    String getSalutationPropertyName();
}

package com.torrovo.nxj.controlcenter.data;

import java.io.Serializable;

/**
 * Settings of one report catalog of an application package: the data connection it reads through
 * and the JDBC settings written into the catalog at deployment (driver, URL, user, password,
 * date/time formats, name quoting and encoding patterns, read-only flag, transaction isolation).
 */
public class CatalogOptions implements Serializable {

    private String name;
    private String connectionName;
    /**
     * String settings start as empty strings, not null. The int settings start at 0.
     */
    private String driverClassName = "";
    private String url = "";
    private String username = "";
    private String pw = "";
    private String dateFormat = "";
    private String timeFormat = "";
    private String timestampFormat = "";
    private int qualifiedNamePattern;
    private int encodingPattern;
    private int readOnly;
    private int transactionIsolation;

    /**
     * Name and connection name are fixed here, and no setters change them.
     */
    public CatalogOptions(String name, String connectionName) {
        this.name = name;
        this.connectionName = connectionName;
    }

    public String getName() { return name; }
    public String getConnectionName() { return connectionName; }
    public String getDriverClassName() { return driverClassName; }
    public void setDriverClassName(String s) { driverClassName = s; }
    public String getUrl() { return url; }
    public void setUrl(String s) { url = s; }
    public String getUsername() { return username; }
    public void setUsername(String s) { username = s; }
    public String getPw() { return pw; }
    public void setPw(String s) { pw = s; }
    public String getDateFormat() { return dateFormat; }
    public void setDateFormat(String s) { dateFormat = s; }
    public String getTimeFormat() { return timeFormat; }
    public void setTimeFormat(String s) { timeFormat = s; }
    public String getTimestampFormat() { return timestampFormat; }
    public void setTimestampFormat(String s) { timestampFormat = s; }
    public int getQualifiedNamePattern() { return qualifiedNamePattern; }
    public void setQualifiedNamePattern(int n) { qualifiedNamePattern = n; }
    public int getEncodingPattern() { return encodingPattern; }
    public void setEncodingPattern(int n) { encodingPattern = n; }
    public int getReadOnly() { return readOnly; }
    public void setReadOnly(int n) { readOnly = n; }
    public int getTransactionIsolation() { return transactionIsolation; }
    public void setTransactionIsolation(int n) { transactionIsolation = n; }
}

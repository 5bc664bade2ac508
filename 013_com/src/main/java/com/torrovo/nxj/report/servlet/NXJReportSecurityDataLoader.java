/*
 * Gives the report server a security data loader that loads nothing.
 */
package com.torrovo.nxj.report.servlet;

import jet.server.userman.SecurityDataLoader;

public final class NXJReportSecurityDataLoader implements SecurityDataLoader {
    public void loadData(String siScriptFile) {
    }
}

package com.torrovo.nxj.mgr.dataConnection.jdbc;

public class JdbcProcedureSignature {
}

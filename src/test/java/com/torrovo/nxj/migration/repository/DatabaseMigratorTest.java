package com.torrovo.nxj.migration.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Test;

/**
 * J24: DatabaseMigrator migrates a repository schema of the old layout, made here in an in-memory Derby database, and
 * logs its errors through the installation's conf/log4j.xml.
 */
public class DatabaseMigratorTest
{
  /**
   * Both tests use this in-memory database.
   */
  private static final String URL = "jdbc:derby:memory:oldrepo";

  @Test
  public void migratesOldRepository() throws Exception
  {
    try (Connection c = DriverManager.getConnection(URL + ";create=true", "APP", "APP");
        Statement s = c.createStatement())
    {
      // The old layout: parent, isRoot and isDefinition; the migration derives definition,
      // rootProcess and isDeleted from them.
      s.execute("CREATE TABLE process (realId BIGINT NOT NULL PRIMARY KEY, parent BIGINT, isRoot SMALLINT,"
          + " isDefinition SMALLINT, label VARCHAR(255), state SMALLINT, bpmObjectId VARCHAR(255))");
      s.execute("INSERT INTO process VALUES (1, NULL, 1, 1, 'Order', 0, 'obj1')");      // definition
      s.execute("INSERT INTO process VALUES (2, NULL, 1, 0, 'Order', 2, NULL)");        // running instance
      s.execute("INSERT INTO process VALUES (3, 2, 0, 0, 'Approve', 2, NULL)");         // its sub process
      // State 3 with a suffixed label; after migration the label is plain Order, definition 1 and
      // isDeleted 1.
      s.execute("INSERT INTO process VALUES (4, NULL, 1, 0, 'Order(rev obj1!#)', 3, NULL)"); // deleted instance
      s.execute("CREATE TABLE policy (realId BIGINT NOT NULL PRIMARY KEY, process BIGINT, label VARCHAR(255), sourceCode CLOB)");
      // A CLOB column, which the migration turns into VARCHAR.
      s.execute("INSERT INTO policy VALUES (10, 1, 'check', 'if (amount > 10) approve();')");
      s.execute("CREATE TABLE operand (realId BIGINT NOT NULL PRIMARY KEY, value VARCHAR(4000))");
      // value becomes indexValue, next to a new largeValue.
      s.execute("INSERT INTO operand VALUES (20, 'forty two')");
      // These two tables get index_value and large_value in place of operand_value.
      for (String t : new String[] { "BPM_OperandUpdated", "BPM_OperandValues" })
      {
        s.execute("CREATE TABLE " + t + " (id BIGINT NOT NULL PRIMARY KEY, operand_value VARCHAR(4000))");
        s.execute("INSERT INTO " + t + " VALUES (1, 'v1')");
      }
      s.execute("CREATE TABLE processAttributes (process BIGINT, name VARCHAR(255), value VARCHAR(4000))");
      // The migration keeps only the file name: "portal/task.jsp" becomes "task.jsp".
      s.execute("INSERT INTO processAttributes VALUES (1, 'Portal: Activity JSP', 'portal/task.jsp')");
      s.execute("CREATE TABLE conditionalChange (realId BIGINT NOT NULL PRIMARY KEY, process BIGINT)");
      // Empty ace tables; statusace gains filterName and filterValue.
      for (String t : new String[] { "ace", "processace", "policyace", "operandace", "statusace" })
        s.execute("CREATE TABLE " + t + " (realId BIGINT NOT NULL PRIMARY KEY, principal VARCHAR(255))");
    }

    DatabaseMigrator.main(new String[] { "-dbVendor", "derby", "-dbURL", URL, "-dbUsername", "APP",
        "-dbPassword", "APP" });

    try (Connection c = DriverManager.getConnection(URL, "APP", "APP"); Statement s = c.createStatement())
    {
      ResultSet rs = s.executeQuery("SELECT realId, label, definition, rootProcess, isDeleted FROM process ORDER BY realId");
      rs.next(); // the definition has no definition of its own
      // getLong gives 0 for NULL, so wasNull tells the missing definition apart; the definition is
      // its own root.
      assertEquals(0L, rs.getLong(3)); assertTrue(rs.wasNull()); assertEquals(1L, rs.getLong(4));
      rs.next();
      // The instance takes definition 1 from its label and is its own root.
      assertEquals(1L, rs.getLong(3)); assertEquals(2L, rs.getLong(4)); assertEquals(0, rs.getInt(5));
      rs.next();
      // The sub process shares its parent's definition and has root 2.
      assertEquals(1L, rs.getLong(3)); assertEquals(2L, rs.getLong(4));
      rs.next();
      assertEquals("Order", rs.getString(2)); assertEquals(1L, rs.getLong(3)); assertEquals(1, rs.getInt(5));
      rs.close();

      rs = s.executeQuery("SELECT sourceCode FROM policy");
      rs.next();
      assertEquals("if (amount > 10) approve();", rs.getString(1));
      assertEquals(java.sql.Types.VARCHAR, rs.getMetaData().getColumnType(1));
      rs.close();

      rs = s.executeQuery("SELECT indexValue, largeValue FROM operand");
      rs.next();
      assertEquals("forty two", rs.getString(1));
      rs.close();

      rs = s.executeQuery("SELECT index_value, large_value FROM BPM_OperandValues");
      rs.next();
      assertEquals("v1", rs.getString(1));
      rs.close();

      rs = s.executeQuery("SELECT value FROM processAttributes");
      rs.next();
      assertEquals("task.jsp", rs.getString(1));
      rs.close();

      s.executeQuery("SELECT filterName, filterValue FROM statusace").close();
      // A table that did not exist before; the select fails if it is missing.
      s.executeQuery("SELECT appPackageName FROM bpmAppPackages").close();
    }
  }

  /** The error of a vendor the migrator does not know reaches the log that the installation's log4j.xml names. */
  @Test
  public void unsupportedVendorIsLogged() throws Exception
  {
    File work = Files.createTempDirectory("migrator").toFile();
    // unify.home names the installation whose conf/log4j.xml is read; unify.work is where
    // log/nxj.log goes.
    System.setProperty("unify.home", "target/unify/home");
    System.setProperty("unify.work", work.getPath());
    // main logs the unknown vendor and returns rather than throwing.
    DatabaseMigrator.main(new String[] { "-dbVendor", "sybase", "-dbURL", URL, "-dbUsername", "APP", "-dbPassword", "APP" });
    String log = new String(Files.readAllBytes(new File(work, "log/nxj.log").toPath()), "UTF-8");
    assertTrue(log, log.contains("Unsupported database vendor: sybase"));
  }
}

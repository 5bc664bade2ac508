package com.torrovo.nxj.migration.repository;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Test;

/**
 * J24: DerbyDataPump copies the rows of a PointBase repository (kept in Derby by the PointBase
 * stand-in driver) into the tables of a new Derby repository.
 */
public class DerbyDataPumpTest
{
  @Test
  public void pumpsPointbaseRowsIntoDerby() throws Exception
  {
    File dir = Files.createTempDirectory("datapump").toFile();
    String target = "jdbc:derby:" + new File(dir, "derby/repository").getPath();
    try (Connection c = DriverManager.getConnection("jdbc:derby:" + new File(dir, "pb/repository").getPath()
        + ";create=true", "PBPUBLIC", "PBPUBLIC"); Statement s = c.createStatement())
    {
      s.execute("CREATE TABLE process (realId BIGINT NOT NULL PRIMARY KEY, label VARCHAR(255), notes CLOB)");
      s.execute("INSERT INTO process VALUES (1, 'Order', 'first notes'), (2, 'Refund', NULL), (3, 'Note', 'Gr\u00fc\u00dfe \u20ac5')");
      s.execute("CREATE TABLE policy (realId BIGINT NOT NULL PRIMARY KEY, process BIGINT)");
      s.execute("INSERT INTO policy VALUES (10, 2), (11, 1)");
      s.execute("CREATE TABLE attachment (realId BIGINT NOT NULL PRIMARY KEY, data BLOB)");
      s.execute("INSERT INTO attachment VALUES (1, CAST(X'0102' AS BLOB)), (2, CAST(X'03' AS BLOB))");
    }
    try (Connection c = DriverManager.getConnection(target + ";create=true", "APP", "APP");
        Statement s = c.createStatement())
    {
      s.execute("CREATE TABLE policy (realId BIGINT NOT NULL PRIMARY KEY, process BIGINT)");
      s.execute("CREATE TABLE process (realId BIGINT NOT NULL PRIMARY KEY, label VARCHAR(255), notes CLOB)");
      s.execute("ALTER TABLE policy ADD CONSTRAINT policy_process FOREIGN KEY (process) REFERENCES process (realId)");
      s.execute("INSERT INTO process VALUES (1, 'Order', 'first notes')"); // already there: skipped
      s.execute("CREATE TABLE bpmAppPackages (name VARCHAR(255))"); // not in the old repository
      s.execute("CREATE TABLE attachment (realId BIGINT NOT NULL PRIMARY KEY, data BLOB)");
    }

    System.setProperty("datapump.source", "jdbc:pointbase:embedded:repository;database.home="
        + new File(dir, "pb").getPath());
    System.setProperty("datapump.target", target);
    new DerbyDataPump().pump();

    try (Connection c = DriverManager.getConnection(target, "APP", "APP"); Statement s = c.createStatement())
    {
      ResultSet rs = s.executeQuery("SELECT realId, label, notes FROM process ORDER BY realId");
      assertTrue(rs.next());
      assertEquals("first notes", rs.getString(3));
      assertTrue(rs.next());
      assertEquals("Refund", rs.getString(2));
      assertEquals(null, rs.getString(3));
      assertTrue(rs.next()); // text beyond ASCII comes over unchanged
      assertEquals("Gr\u00fc\u00dfe \u20ac5", rs.getString(3));
      assertFalse(rs.next());
      rs = s.executeQuery("SELECT COUNT(*) FROM policy");
      rs.next();
      assertEquals(2, rs.getInt(1));
      rs = c.getMetaData().getImportedKeys(null, "APP", "POLICY");
      assertTrue(rs.next()); // the foreign key dropped for the copy is back
      assertEquals("POLICY_PROCESS", rs.getString("FK_NAME"));
      rs = s.executeQuery("SELECT data FROM attachment ORDER BY realId");
      assertTrue(rs.next());
      assertArrayEquals(new byte[] {1, 2}, rs.getBytes(1));
    }
    // the file each BLOB value is passed through is closed once its row is copied
    File[] fds = new File("/proc/self/fd").listFiles();
    for (int i = 0; i < fds.length; i++)
      assertFalse(fds[i].getCanonicalPath().indexOf("lobData_") != -1);
  }

  @Test
  public void missingSourceRepositoryStopsThePump() throws Exception
  {
    File dir = Files.createTempDirectory("datapump").toFile();
    System.setProperty("datapump.source", "jdbc:pointbase:embedded:repository;database.home=" + dir.getPath());
    System.setProperty("datapump.target", "jdbc:derby:" + new File(dir, "derby/repository").getPath());
    try
    {
      new DerbyDataPump().pump();
      fail();
    }
    catch (Exception e)
    {
      assertEquals("Unable to establish connection with source database", e.getMessage());
    }
    assertFalse(new File(dir, "derby").exists()); // the target is not touched
  }
}

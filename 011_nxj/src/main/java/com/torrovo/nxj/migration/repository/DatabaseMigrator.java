/*
 * Command-line entry point that upgrades a legacy repository database in place. It parses the
 * options and maps the vendor name to an adapter class, which it builds by reflection with the URL
 * and credentials. It then loads the JDBC driver, tests a connection and runs the adapter's
 * pre-migration check. Last, it calls the adapter's conversion steps in a fixed order and adds the
 * new tables. A DatabaseAdapterException is logged in main; an IllegalStateException from driver
 * or adapter loading is not caught there and leaves main.
 */
package com.torrovo.nxj.migration.repository;

import com.torrovo.nxj.migration.MigrationMsg;
import com.torrovo.nxj.migration.repository.db.DatabaseAdapter;
import com.torrovo.nxj.migration.repository.db.DatabaseAdapterException;
import com.torrovo.util.NewLogger;

import java.lang.reflect.Constructor;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class DatabaseMigrator
{
  private final static Logger log = Logger.getLogger(DatabaseMigrator.class);

  /**
   * Lower-case vendor name to fully qualified adapter class name; filled once in the static block
   * and only read after that.
   */
  private final static HashMap dbAdapterMap;

  /**
   * Set by run before registerDriver, which asks it for a default driver when none is given.
   */
  private DatabaseAdapter dbAdapter = null;

  private CommandLineParser parser;
  private Options options;

  static
  {
    /* Initialise the database adapter map. */
    HashMap map = new HashMap();
    // Keys are lower case because run lower-cases the user's value, so "Oracle" and "ORACLE" both
    // find the Oracle adapter.
    map.put("mssql", "com.torrovo.nxj.migration.repository.db.MSSQLDatabaseAdapter");
    map.put("pointbase", "com.torrovo.nxj.migration.repository.db.PointbaseDatabaseAdapter");
    map.put("oracle", "com.torrovo.nxj.migration.repository.db.OracleDatabaseAdapter");
    // Derby took PointBase's place as the bundled repository database.
    map.put("derby", "com.torrovo.nxj.migration.repository.db.DerbyDatabaseAdapter");
    dbAdapterMap = map;
  }

  public static void main(String[] args)
  {
    System.out.println(MigrationMsg.getMessage(MigrationMsg.DATABASE_MIGRATOR_TITLE));

    // If logger set-up fails, only a warning is printed and the console appender keeps its own
    // threshold.
    if (NewLogger.init(true) == false)
    {
      System.out.println(MigrationMsg.getMessage(MigrationMsg.WARN_LOGGER_INIT));
    }
    else
    {
      /* We only want info log messages on the console. */
      ConsoleAppender consoleAppender = (ConsoleAppender)Logger.getRootLogger().getAppender("CONSOLE");
      // Limits the console appender to INFO and above, so the debug lines in run reach only other
      // appenders.
      consoleAppender.setThreshold(Level.INFO);
    }

    /* Run the database migrator. */
    DatabaseMigrator dbMigrator = new DatabaseMigrator();
    try
    {
      // A bad command line makes run print usage and return normally, so main ends without logging
      // an error.
      dbMigrator.run(args);
    }
    catch (DatabaseAdapterException dbae)
    {
      log.error(MigrationMsg.getMessage(MigrationMsg.ERROR_MIGRATING_DB), dbae);
    }
  }


  private DatabaseMigrator()
  {
    /* Initialise the command line option parsing infrastructure. */
    this.parser = new GnuParser();
    this.options = createOptions();
  }


  private void run(String[] args)
    throws DatabaseAdapterException
  {
    /* Validate the command line arguments. */
    CommandLine cmd = null;
    try
    {
      // A missing required option or a malformed one throws ParseException here.
      cmd = parser.parse(options, args);
    }
    catch (ParseException pe)
    {
      log.debug(MigrationMsg.getMessage(MigrationMsg.ERROR_PARSING_CMD), pe);
      printUsage(pe.getMessage());
      return;
    }

    final String dbVendor   = cmd.getOptionValue("dbVendor");
    final String dbURL      = cmd.getOptionValue("dbURL");
    final String dbUsername = cmd.getOptionValue("dbUsername");
    final String dbPassword = cmd.getOptionValue("dbPassword");
    final String dbDriver   = cmd.getOptionValue("dbDriver");
    // A presence flag only; it takes no value and is passed to preMigrationCheck.
    final boolean force     = cmd.hasOption("force");
    // dbVendor is non-null here because the option is required; an unknown vendor gives null and
    // is rejected below.
    final String adapterClassName = (String)dbAdapterMap.get(dbVendor.toLowerCase());

    /* Some debugging. */
    if (log.isDebugEnabled() == true)
    {
      // The password is not among the values logged.
      log.debug("dvVendor:    " + dbVendor);
      log.debug("dbURL:       " + dbURL);
      log.debug("dbUsername:  " + dbUsername);
      log.debug("dbDriver:    " + dbDriver);
    }

    /* Validate the database vendor. */
    if (adapterClassName == null)
    {
      throw new DatabaseAdapterException(
        MigrationMsg.getMessage(MigrationMsg.UNSUPPORTED_DB_VENDOR,
                                new Object[] { dbVendor }));
    }

    /* Create the database adapter. */
    this.dbAdapter = getDbAdapterInstance(adapterClassName, dbURL, dbUsername, dbPassword);

    /* Register the JDBC driver. */
    registerDriver(dbDriver);

    /* Test the connection. */
    testConnection(dbAdapter);

    // The order above matters: the adapter must exist before registerDriver can fall back to its
    // default driver, and the driver must be loaded before the connection test.
    log.info(MigrationMsg.getMessage(MigrationMsg.VALIDATING_DB));
    // Runs before any table is changed, with the force flag handed on as given.
    dbAdapter.preMigrationCheck(force);

    log.info(MigrationMsg.getMessage(MigrationMsg.DATABASE_OK));

    /* Migrate the legacy tables. */
    log.info(MigrationMsg.getMessage(MigrationMsg.MIGRATING_BPM_PROC));
    // The process tables are converted first, then policies, operands, the ACE filter columns and
    // finally the new tables, in the order of the progress messages.
    dbAdapter.convertProcessTable();
    dbAdapter.convertConditionalChangeTable();
    dbAdapter.convertProcessAttributesTable();

    log.info(MigrationMsg.getMessage(MigrationMsg.MIGRATING_BPM_POLICIES));
    dbAdapter.convertPolicyTable();

    log.info(MigrationMsg.getMessage(MigrationMsg.MIGRATING_BPM_OPERANDS));
    dbAdapter.convertOperandTable();
    dbAdapter.convertOperandUpdatedTable();
    dbAdapter.convertOperandValuesTable();

    log.info(MigrationMsg.getMessage(MigrationMsg.MIGRATING_BPM_ACES));
    dbAdapter.addACEFilterColumns();

    /* Create the new BPM tables. */
    log.info(MigrationMsg.getMessage(MigrationMsg.ADD_NEW_BPM_TABLES));
    dbAdapter.addNewBPMTables();

    log.info(MigrationMsg.getMessage(MigrationMsg.DATABASE_MIGRATOR_TITLE_FINISHED));
  }


  /**
   * Loads the named driver class, or the adapter's default when -dbDriver was not given. A missing
   * class becomes an IllegalStateException naming the driver.
   */
  private void registerDriver(String dbDriver)
  {
    /* If the JDBC driver is null, then load the default one. */
    if (dbDriver == null)
    {
      dbDriver = dbAdapter.getDefaultDriver();
    }

    /* Try and register the JDBC driver. */
    try
    {
      // Loading the class by name runs its static initialiser, which is how classic JDBC drivers
      // register with DriverManager.
      Class.forName(dbDriver);
    }
    catch (ClassNotFoundException cnfe)
    {
      throw new IllegalStateException(
        MigrationMsg.getMessage(MigrationMsg.UNABLE_TO_LOAD_DRIVER,
                                new Object[] { dbDriver }));
    }

    /* Some debugging. */
    if (log.isDebugEnabled() == true)
    {
      log.debug("Successfully registered jdbc driver: " + dbDriver);
    }
  }


  /**
   * Opens one connection through the adapter and closes it at once. An open failure is logged at
   * error level and a close failure only at debug.
   */
  private void testConnection(DatabaseAdapter dbAdapter)
  {
    Connection connection = null;

    try
    {
      connection = dbAdapter.getConnection();
    }
    catch (SQLException sqle)
    {
      // A connection failure is only logged here; the migration carries on.
      log.error(MigrationMsg.getMessage(MigrationMsg.ERROR_CONNECTING_DB), sqle);
    }

    /* Dispose of the JDBC connection. */
    try
    {
      // Connection stays null when opening failed, so there is then nothing to close.
      if (connection != null)
      {
        connection.close();
      }
    }
    catch (SQLException sqle)
    {
      log.debug(sqle);
    }

    if (log.isDebugEnabled() == true)
    {
      // Logged even after a failed open, since the failure case does not return early.
      log.debug("JDBC Connection OK");
    }
  }




  /**
   * The parse error text is passed as the command-line syntax line of the help output, followed by
   * the option list.
   */
  private void printUsage(String errorMessage)
  {
    HelpFormatter help = new HelpFormatter();
    help.printHelp(errorMessage, options);
  }


  /**
   *
   * @param dbAdapterClassName String
   * @param dbURL String
   * @param dbUsername String
   * @param dbPassword String
   * @return DatabaseAdapter
   */
  private DatabaseAdapter getDbAdapterInstance(String dbAdapterClassName,
                                               String dbURL,
                                               String dbUsername,
                                               String dbPassword)
  {
    DatabaseAdapter dbAdapter = null;

    try
    {
      /* Get the instance of the Database adapter. */
      Class adapterClass = Class.forName(dbAdapterClassName);
      // The adapter class must have a public constructor taking exactly three Strings, in the
      // order URL, username, password.
      Constructor constructor = adapterClass.getConstructor(new Class[] { String.class,
                                                                          String.class,
                                                                          String.class });
      dbAdapter = (DatabaseAdapter)constructor.newInstance(new Object[] { dbURL,
                                                                          dbUsername,
                                                                          dbPassword });
    }
    catch (Exception ex)
    {
      // Any failure, such as a missing class or constructor or a constructor that throws, is
      // reported with only the cause's message.
      throw new IllegalStateException(
        MigrationMsg.getMessage(MigrationMsg.ERROR_INSTANTIATE_ADAPTER,
                                new Object[] { ex.getMessage() }));
    }

    return (dbAdapter);
  }


  /**
   *
   * @return Options
   */
  private Options createOptions()
  {
    /*
     * dbVendor param.
     */
    OptionBuilder.isRequired(true);
    // OptionBuilder holds its settings in static state that create() uses and then resets, so each
    // option's calls must end with create before the next option starts.
    OptionBuilder.hasArg();
    OptionBuilder.withDescription(MigrationMsg.getMessage(MigrationMsg.CMD_OPTION_DB_VEND0R_DESC));
    // Each value-taking option uses a space as its value separator.
    OptionBuilder.withValueSeparator(' ');
    Option dbVendor = OptionBuilder.create("dbVendor");

    /*
     * dbURL param.
     */
    OptionBuilder.isRequired(true);
    OptionBuilder.hasArg();
    OptionBuilder.withDescription(MigrationMsg.getMessage(MigrationMsg.CMD_OPTION_DB_URL_DESC));
    OptionBuilder.withValueSeparator(' ');
    Option dbURL = OptionBuilder.create("dbURL");

    /*
     * dbUsername param.
     */
    OptionBuilder.isRequired(true);
    OptionBuilder.hasArg();
    OptionBuilder.withDescription(MigrationMsg.getMessage(MigrationMsg.CMD_OPTION_DB_USERNAME));
    OptionBuilder.withValueSeparator(' ');
    Option dbUsername = OptionBuilder.create("dbUsername");

    /*
     * dbPassword param.
     */
    OptionBuilder.isRequired(true);
    OptionBuilder.hasArg();
    OptionBuilder.withDescription(MigrationMsg.getMessage(MigrationMsg.CMD_OPTION_DB_PASSWORD));
    OptionBuilder.withValueSeparator(' ');
    Option dbPassword = OptionBuilder.create("dbPassword");

    /*
     * dbDriver param.
     */
    OptionBuilder.isRequired(false);
    OptionBuilder.hasArg();
    OptionBuilder.withDescription(MigrationMsg.getMessage(MigrationMsg.CMD_OPTION_DB_DRIVER));
    OptionBuilder.withValueSeparator(' ');
    // dbDriver is the only option declared optional; when it is absent, registerDriver uses the
    // adapter's default.
    Option dbDriver = OptionBuilder.create("dbDriver");

    /*
     * force param.
     */
    Option force = new Option("force", MigrationMsg.getMessage(MigrationMsg.CMD_OPTION_FORCE));

    // These option names are the keys run reads with getOptionValue and hasOption, so a rename
    // must be made in both places; force is built directly as a no-argument flag.
    Options options = new Options();
    options.addOption(dbVendor);
    options.addOption(dbURL);
    options.addOption(dbUsername);
    options.addOption(dbPassword);
    options.addOption(dbDriver);
    options.addOption(force);

    return (options);
  }

}

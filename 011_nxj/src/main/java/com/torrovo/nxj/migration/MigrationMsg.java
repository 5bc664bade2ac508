/*
 * Supplies the migration tool's user-facing text by looking up keys in a message bundle. The
 * bundle is built lazily, on the first call to any of the three lookup methods, and is then shared
 * by all of them. The string constants are the keys that callers pass in, so code never spells a
 * key out as a literal. Other classes use plain text for console and log output, text with
 * arguments for error messages, and mnemonic messages.
 */
package com.torrovo.nxj.migration;

import com.torrovo.i18n.MessageResourceBundle;
import com.torrovo.i18n.MnemonicMessage;

public final class MigrationMsg
{


    /**
     * Each key's value is exactly its own name, so the constant and the bundle entry must be
     * spelled alike; renaming a constant's value changes which entry is fetched.
     */
    public static final String MIGRATING_BPM_OPERANDS = "MIGRATING_BPM_OPERANDS";
    public static final String MIGRATING_BPM_PROC = "MIGRATING_BPM_PROC";
    public static final String ERROR_MIGRATING_OPERAND_TABLE = "ERROR_MIGRATING_OPERAND_TABLE";
    public static final String ERROR_PARSING_CMD = "ERROR_PARSING_CMD";
    public static final String WARN_LOGGER_INIT = "WARN_LOGGER_INIT";
    public static final String DATABASE_OK = "DATABASE_OK";
    public static final String UNABLE_TO_LOAD_DRIVER = "UNABLE_TO_LOAD_DRIVER";
    public static final String DATABASE_MIGRATOR_TITLE = "DATABASE_MIGRATOR_TITLE";
    public static final String POLICY_SRC_LENGTH_TOO_LONG = "POLICY_SRC_LENGTH_TOO_LONG";
    public static final String ERROR_MIGRATING_POLICY_TABLE = "ERROR_MIGRATING_POLICY_TABLE";
    public static final String CMD_OPTION_DB_VEND0R_DESC = "CMD_OPTION_DB_VEND0R_DESC";
    public static final String UNSUPPORTED_DB_VENDOR = "UNSUPPORTED_DB_VENDOR";
    public static final String COULD_NOT_LOCATE_PROCESS = "COULD_NOT_LOCATE_PROCESS";
    public static final String ERROR_CONNECTING_DB = "ERROR_CONNECTING_DB";
    public static final String ERROR_MIGRATING_DB = "ERROR_MIGRATING_DB";
    public static final String ERROR_MIGRATING_ACE_TABLE = "ERROR_MIGRATING_ACE_TABLE";
    public static final String COMPLETE = "COMPLETE";
    public static final String ERROR_CREATE_NEW_TABLES = "ERROR_CREATE_NEW_TABLES";
    public static final String ADD_NEW_BPM_TABLES = "ADD_NEW_BPM_TABLES";
    public static final String ERROR_MIGRATING_TABLE = "ERROR_MIGRATING_TABLE";
    public static final String ERROR_PRE_MIGRATION = "ERROR_PRE_MIGRATION";
    public static final String CMD_OPTION_FORCE = "CMD_OPTION_FORCE";
    public static final String CMD_OPTION_DB_URL_DESC = "CMD_OPTION_DB_URL_DESC";
    public static final String ERROR_INSTANTIATE_ADAPTER = "ERROR_INSTANTIATE_ADAPTER";
    public static final String DATABASE_MIGRATOR_TITLE_FINISHED = "DATABASE_MIGRATOR_TITLE_FINISHED";
    public static final String ERROR_MIGRATING_PROCESS_TABLE = "ERROR_MIGRATING_PROCESS_TABLE"; 
    public static final String MIGRATING_BPM_ACES = "MIGRATING_BPM_ACES";
    public static final String CMD_OPTION_DB_PASSWORD = "CMD_OPTION_DB_PASSWORD";
    public static final String MIGRATING_BPM_POLICIES = "MIGRATING_BPM_POLICIES";
    public static final String VALIDATING_DB = "VALIDATING_DB";
    public static final String DONE = "DONE";
    public static final String CMD_OPTION_DB_DRIVER = "CMD_OPTION_DB_DRIVER";
    public static final String CMD_OPTION_DB_USERNAME = "CMD_OPTION_DB_USERNAME";
    

    /**
     * Shared by all three accessors and null until the first lookup; whichever accessor runs first
     * creates it, and it is never replaced afterwards.
     */
    private static MessageResourceBundle resourceBundle = null;


    public static String getMessage(String propName)
    {
        // This outer test lets calls skip the lock once the bundle exists; only the first callers
        // pay for synchronisation.
        if (resourceBundle == null)
        {
            synchronized (MigrationMsg.class)
            {
                // Rechecked under the class lock so that two threads which both saw null before
                // locking do not each build a bundle.
                if (resourceBundle == null)
                {
                    // The bundle is found by this base name through this class's own loader, so
                    // the resource must be visible to the loader that loaded the migration
                    // classes.
                    resourceBundle = new MessageResourceBundle(
                        "com.torrovo.nxj.migration.Migration",
                        MigrationMsg.class.getClassLoader());
                }
            }
        }

        return (resourceBundle.getMessage(propName));
    }


    /**
     * Same lazy set-up, but the caller's argument array goes to the bundle with the key; the
     * migrator uses this to put a vendor name, driver class or exception message into an error
     * text.
     */
    public static String getMessage(String propName, Object[] args)
    {
        if (resourceBundle == null)
        {
            synchronized (MigrationMsg.class)
            {
                if (resourceBundle == null)
                {
                    resourceBundle = new MessageResourceBundle(
                        "com.torrovo.nxj.migration.Migration",
                        MigrationMsg.class.getClassLoader());
                }
            }
        }

        return (resourceBundle.getMessage(propName, args));
    }


    /**
     * Wraps the plain looked-up text in a MnemonicMessage; there is no variant that takes
     * arguments.
     */
    public static MnemonicMessage getMnemonicMessage(String propName)
    {
        if (resourceBundle == null)
        {
            synchronized (MigrationMsg.class)
            {
                if (resourceBundle == null)
                {
                    resourceBundle = new MessageResourceBundle(
                        "com.torrovo.nxj.migration.Migration",
                        MigrationMsg.class.getClassLoader());
                }
            }
        }

        return (new MnemonicMessage(resourceBundle.getMessage(propName)));
    }


}

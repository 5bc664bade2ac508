/*
 * Shared constants for label paths (delimiters, type codes and their names), license and access
 * codes, a date pattern, and participant role labels. Classes reach them by implementing the
 * interface or by qualifying the name.
 */
package com.torrovo.nxj.bpm.engine;

public interface Constants {

  public final static String LP_TYPE_DELIMITER = ":";
  /**
   * "//" contains the single "/" delimiter and ".." contains ".", so the longer strings overlap
   * the shorter ones.
   */
  public final static String LP_ROOT_DELIMITER = "//";
  public final static String LP_APP_PACKAGE_DELIMITER = "@";
  public final static String LP_DELIMITER = "/";
  public final static String LP_PARENT_NODE = "..";
  public final static String LP_CURRENT_NODE = ".";

  /**
   * Type codes 1 to 7 pair one-for-one with the _TYPE_NAME strings below, and -1 pairs with
   * INVALID_TYPE.
   */
  public final static int LP_DEFINITION_TYPE = 1;
  public final static int LP_INSTANCE_TYPE = 2;
  public final static int LP_PROCESS_TYPE = 3;
  public final static int LP_OPERAND_TYPE = 4;
  public final static int LP_STATUS_TYPE = 5;
  public final static int LP_POLICY_TYPE = 6;
  public final static int LP_OBJECT_TYPE = 7;
  public final static int LP_INVALID_TYPE = -1;

  public final static String LP_DEFINITION_TYPE_NAME = "def";
  public final static String LP_INSTANCE_TYPE_NAME = "inst";
  public final static String LP_PROCESS_TYPE_NAME = "process";
  public final static String LP_OPERAND_TYPE_NAME = "operand";
  public final static String LP_STATUS_TYPE_NAME = "status";
  public final static String LP_POLICY_TYPE_NAME = "policy";
  public final static String LP_OBJECT_TYPE_NAME = "object";
  public final static String LP_INVALID_TYPE_NAME = "INVALID_TYPE";

  /**
   * Read once when the interface is initialized, so later changes to the line.separator property
   * are not seen.
   */
  public final static String LINESEP = System.getProperty("line.separator");

  // License constants
  public final static int VALID = 1;
  /**
   * License codes 1 to 5 and access modes 6 to 8 share one numbering, so no value in the two
   * groups collides.
   */
  public final static int EXPIRED = 2;
  public final static int EXCEED_USERLIMIT = 3;
  public final static int ILLEGAL_HOST = 4;

  public final static int INVALID = 5;

  /**
   * Uses SimpleDateFormat letters: month before day, a 24-hour clock, and milliseconds after a
   * colon rather than a dot.
   */
  public final static String DATE_PATTERN = "MM/dd/yyyy HH:mm:ss:SSS";
  public final static int READ_ONLY = 6;
  public final static int READ_WRITE = 7;
  public final static int WRITE = 8;

  /** TRUST_OUTSIDE_IDS == When true, the other BPM Server in the same cluster
   * doesn't have to validate the Ids passed that appear to originate from it. */
  public final static boolean TRUST_OUTSIDE_IDS = true;

  /**
   * These labels are compared as plain strings, so case and spacing matter; note the capital B in
   * "Delegatee StandBy" against "Standby Participant".
   */
  public final static String DELEGATEE_PARTICIPANT =
    "Delegatee Participant";
  public final static String DELEGATEE_STANDBY_PARTICIPANT =
    "Delegatee StandBy";
  public final static String DELEGATOR_PARTICIPANT =
    "Delegator Participant";
  public final static String ELIGIBLE_PARTICIPANT =
    "Eligible Participant";
  public final static String INITIATIVE_PARTICIPANT =
    "Initiative Participant";
  public final static String STANDBY_PARTICIPANT =
    "Standby Participant";
  public final static String TRANSFEREE_PARTICIPANT =
    "Transferee Participant";
  public final static String TRANSFEROR_PARTICIPANT =
    "Transferor Participant";
  public final static String PROCESS_INVOKER =
    "Process Invoker";

}

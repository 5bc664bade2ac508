/*
 * Draws a text spinner on the console from its own thread while a database adapter works, and
 * keeps redrawing until that adapter's taskFinished flag becomes true. At that point the bar is
 * overwritten with the localised done message.
 */
package com.torrovo.nxj.migration.repository;

import com.torrovo.nxj.migration.MigrationMsg;
import com.torrovo.nxj.migration.repository.db.GenericDatabaseAdapter;

public class ConsoleProgressBar
   extends Thread {

  private static final int LOWER_BOUND = 0;
  private static final int UPPER_BOUND = 20;
  private static final char FORWARD_CHAR = '>';
  private static final char BACKWARD_CHAR = '<';

  /**
   * Read-only here; the loop only polls its taskFinished field, and the adapter side must set it
   * or the thread never ends.
   */
  private GenericDatabaseAdapter dbAdapter;

  public ConsoleProgressBar(GenericDatabaseAdapter adapter) {
    this.dbAdapter = adapter;
  }

  @Override
  public void run() {
    // Starts at 1 and is moved before the first draw, so the first frame is drawn at 2.
    int barIdx = 1;
    boolean forward = true;
    StringBuilder sb = new StringBuilder(22);

    while (!dbAdapter.taskFinished) {
      /* Determine direction of traverse. */
      if (forward) {
        barIdx++;
      }
      else {
        barIdx--;
      }
      // Flips direction on reaching 20 or 0, so the glyph changes at the ends; at barIdx 20 the
      // frame is already drawn with '<'.
      if (barIdx == LOWER_BOUND || barIdx == UPPER_BOUND) {
        forward = !forward;
      }

      /* Construct the progress bar. */
      sb.append("\r|"); // carriage return
      // Draws cells 1 to 19. Each cell within one of barIdx is marked, giving three glyphs, e.g.
      // barIdx 5 marks cells 4, 5 and 6.
      for (int idx = 1; idx != LOWER_BOUND && idx != UPPER_BOUND; idx++) {
        if (idx > barIdx-2 && idx < barIdx+2) {
          sb.append(forward ? FORWARD_CHAR : BACKWARD_CHAR);
        }
        else {
          sb.append(" ");
        }
      }
      sb.append("|");
      System.out.print(sb.toString());
      // Clears the builder for reuse; a full frame is 22 characters, matching its capacity.
      sb.delete(0,sb.length());

      /* Sleep a little bit. */
      try {
        Thread.currentThread();
        Thread.sleep(100);
      }
      catch (Exception ex) {
        // ignore
      }
    }

    /* Task is finished so draw a finished indicator. */
    System.out.println("\r" + MigrationMsg.getMessage(MigrationMsg.DONE)
                       + "                     ");
  }

}

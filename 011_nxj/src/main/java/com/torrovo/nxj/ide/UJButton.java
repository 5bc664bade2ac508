package com.torrovo.nxj.ide;

import javax.swing.JButton;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.SoftBevelBorder;

/**
 * A button that gets a raised soft bevel border on platforms other than Windows.
 * It does not have any special fields, just a few constructors.
 */
public class UJButton extends JButton
{
  /**
   * Throws NullPointerException at class load if os.name is not set. Any name not starting with
   * "Windows" gets the bevel border.
   */
  private static final boolean isUnix = !System.getProperty("os.name").startsWith("Windows");

  private static Border border;

  static
  {
    // One border instance is shared by every button that uses it.
    border = new SoftBevelBorder(BevelBorder.RAISED);
  }

  /*** constructors ***/

  public UJButton()
  {
    super();

    if (isUnix)
      setBorder(border);
  }

  /**
   * Construct a button with a label.
   * @param text The text to use on the button's label.
   */

  public UJButton(String text)
  {
    super(text);

    if (isUnix)
      setBorder(border);
  }
}

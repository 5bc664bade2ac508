package com.torrovo.nxj.controlcenter.servlet;

/**
 * Represents an HTML 'select' tag with options which are users.
 */
public final class UserChooserWidget
extends ChooserWidget {
  /**
   * Not supported; always throws <code>IllegalStateException</code>.
   */
  protected UserChooserWidget() { throw new IllegalStateException(); }

  /**
   * Constructor for this parent type.
   * 
   * @param param - The name of the parameter.
   */
  public UserChooserWidget(String param) { super(param); }

  /**
   * Constructor for this parent type.
   * 
   * @param param - The name of the parameter.
   * @param size - The number of options to display in the chooser.
   */
  public UserChooserWidget(String param, int size) { super(param, size); }

  /**
   * Constructor for this parent type.
   * 
   * @param param - The name of the parameter.
   * @param value - The default value.
   */
  public UserChooserWidget(String param, String value) { super(param, value); }

  /**
   * Constructor for this parent type.
   * 
   * @param param - The name of the parameter.
   * @param value - The default value.
   * @param size - The number of options to display in the chooser.
   */
  public UserChooserWidget(String param, String value, int size) { super(param, value, size); }
}

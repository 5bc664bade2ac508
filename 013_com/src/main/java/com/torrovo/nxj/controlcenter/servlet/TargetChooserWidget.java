package com.torrovo.nxj.controlcenter.servlet;

/**
 * Represents an HTML 'select' tag with options which are targets.
 */
public final class TargetChooserWidget
extends ChooserWidget {
  /**
   * Not supported; always throws <code>IllegalStateException</code>.
   */
  protected TargetChooserWidget() { throw new IllegalStateException(); }

  /**
   * Constructs a chooser widget which uses the specified parameter name and no
   * default value.
   * 
   * @param param - The name of the parameter.
   */
  public TargetChooserWidget(String param) { super(param); }

  /**
   * Constructs a chooser widget which has the specified parameter name and
   * size and no default value.
   * 
   * @param param - The name of the parameter.
   * @param size - The number of target options to display in the chooser.
   */
  public TargetChooserWidget(String param, int size) { super(param, size); }

  /**
   * Constructs a target chooser widget which has the specified parameter
   * name and uses the specified default value.
   * 
   * @param param - The name of the parameter.
   * @param value - The default value.
   */
  public TargetChooserWidget(String param, String value) { super(param, value); }

  /**
   * Constructs a chooser widget which has the specified parameter name,
   * default value and size.
   * 
   * @param param - The name of the parameter.
   * @param value - The default value.
   * @param size - The number of target options to display in the chooser.
   */
  public TargetChooserWidget(String param, String value, int size) { super(param, value, size); }
}

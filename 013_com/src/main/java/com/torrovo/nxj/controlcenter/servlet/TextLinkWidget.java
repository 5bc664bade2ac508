package com.torrovo.nxj.controlcenter.servlet;

/**
 * A TextLinkWidget is a LinkWidget styled as a text link.
 */
public class TextLinkWidget
extends LinkWidget {
  /**
   * Constructor for derived classes.
   */
  public TextLinkWidget() { init(); }
  
  /**
   * Creates a new link with the specified text and target.
   * 
   * @param text - The link text.
   * @param target - The link target.
   */
  public TextLinkWidget(String text, String target) {
    super(text, target);
    init();
  }
  
  /**
   * Creates a new link with the specified text, target and frame.
   * 
   * @param text - The link text.
   * @param target - The link target.
   * @param frameName - The name of the frame to open the link in (if any).
   */
  public TextLinkWidget(String text, String target, String frameName) {
    super(text, target, frameName);
    init();
  }
  
  /**
   * Common initialization code.
   */
  private void init() {
    // init runs after the superclass constructor in every constructor, so every instance gets the
    // TextLink class.
    addClass("TextLink");
  }
}

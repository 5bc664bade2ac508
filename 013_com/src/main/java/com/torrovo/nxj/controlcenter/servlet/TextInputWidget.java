package com.torrovo.nxj.controlcenter.servlet;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Represents an HTML 'text' input tag.
 */
public class TextInputWidget
extends InputWidget
implements ValueEmitter {
  private int size;

  /**
   * Default size for text input fields.
   */
  public static final int szDefault = 15;

  /**
   * Explicitly sets the size for text input fields intended to hold a relative path in
   * the application's virtual file system (e.g., "part/tekpdu.cacti").
   */
  
  public static final int szAppRelativePath = 30;

  /**
   * Explicitly sets the size for text input fields intended to hold a file name (e.g., "vibv4").
   */
  public static final int szFileName = 45;

  /**
   * Explicitly sets the size for text input fields intended to hold a host name or IP address (e.g., "192.168.201.225").
   */
  public static final int szHostName = 20;

  /**
   * Explicitly sets the size for text input fields intended to hold a small integer.
   */
  public static final int szNumeric = 10;

  /**
   * Explicitly sets the size for text input fields intended to hold a URL.
   */
  public static final int szURL = 30;

  /**
   * Explicitly sets the size for text input fields intended to hold a software option (e.g., "vistaextpc").
   */
  public static final int szOption = 25;

  /**
   * Explicitly sets the size for text input fields intended to hold a software license key.
   */
  public static final int szLicenseKey = 40;

  /**
   * Not supported; always throws <code>IllegalStateException</code>.
   */
  protected TextInputWidget() { throw new IllegalStateException(); }

  /**
   * Constructs a text input field with the specified name
   * and no default value.
   * 
   * @param name - The name for the parameter.
   */
  public TextInputWidget(String name) { this(name, ""); }

  /**
   * Constructs a text input field with the specified name and size and no default value.
   * 
   * @param name - The name for the parameter.
   * @param size - The display size of the field.
   */
  public TextInputWidget(String name, int size) { this(name, "", size); }

  /**
   * Constructs a text input field with the specified name and default value.
   * 
   * @param name - The name for the parameter.
   * @param defaultValue - The default value.
   */
  public TextInputWidget(String name, String defaultValue) { this(name, defaultValue, szDefault); }

  /**
   * Constructs a text input field with the specified name, default value and size.
   * 
   * @param name - The name for the parameter.
   * @param defaultValue - The default value.
   * @param size - The display size of the field.
   */
  public TextInputWidget(String name, String defaultValue, int size) {
    super("text");

    addAttribute("name", name);
    // Null becomes "" so the value attribute is always emitted.
    if (defaultValue == null) defaultValue = "";
    addAttribute("value", defaultValue);

    // Size is deferred to emitValue, like TextAreaWidget's cols, to allow browser adjustment.
    addAttribute("size", this);
    this.size = size;
  }

  /**
   * Emits the value of the 'size' attribute, correcting for browser inconsistencies, if the requested attribute
   * is <code>size</code>.
   * 
   * @param request - The <code>HttpServletRequest</code> object.
   * @param response - The <code>HttpServletResponse</code> object.
   * @param attrName - The attribute name.
   * @throws IOException - Thrown if an I/O error occurs.
   */
  public void emitValue(
    HttpServletRequest request,
    HttpServletResponse response,
    String attrName
  ) throws IOException {
    if ("size".equals(attrName))
      response
        .getWriter()
          .print(Integer.toString(adjustSizeAttr(request, size)));
  }

  /**
   * Returns the width adjusted for the known and specific differences in the way different browsers
   * count the number of pixels.
   * 
   * @param request - The request.
   * @param size - The original size of the text input.
   * @return The adjusted size of the text input.
   */
  static final int adjustSizeAttr(HttpServletRequest request, int size) {
    // Unknown browser types keep factor 1.0, so the size is returned unchanged.
    double factor = 1.0D;
    BrowserInfo bi = BrowserInfo.get(request);
    switch (bi.getType()) {
      case 2:
        // Older versions of this browser type shrink the field on display type 1.
        if (bi.getMajorVersion() < 5) {
          switch (bi.getDisplayType()) {
            case 1:
              // For example, size 20 gives ceil(0.65 * 20) = 13.
              factor = .65D;
              break;
          }
        }
        break;

      case 1:
        // This browser type displays a narrower field; about 15/13.5 == 1.1111.
        factor = 1.1111D;
        break;
    }
    // Rounding is always upward, so a positive size never shrinks to 0.
    return (int) Math.ceil(factor * size);
  }

  /**
   * Disables this widget.
   * 
   * @return This widget.
   */
  public Widget disable() {
    // The attribute is added without a value, so it is emitted as a bare disabled flag.
    addAttribute("disabled");
    addClass("Disabled");
    return this;
  }
}

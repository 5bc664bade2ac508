package com.torrovo.nxj.jasxform;

/**
 * WebLogic extension that lets the stylesheets tell whether the files are
 * generated for the Control Center.
 */
public class WebLogicXalanExtension extends XalanExtension
{
  /**
   * True only when the options are the command-line placeholder options.
   */
  public boolean isCC(XformOptions options)
  {
    return options instanceof JASExtensionProvider.ControlCenterXformOptions;
  }
}

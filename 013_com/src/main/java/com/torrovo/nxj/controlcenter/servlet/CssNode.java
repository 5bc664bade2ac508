package com.torrovo.nxj.controlcenter.servlet;

/**
 * A node to handle css (style sheet) requests.
 */
final class CssNode
  extends StaticContentHandler
{

  CssNode()
  {
    // Style sheets are served with the text/css content type.
    super("/css", "text/css");
  }
}

package com.torrovo.nxj.controlcenter.servlet;

/**
 * A node to handle js (Javascript) requests.
 *
 */
final class JsNode
  extends StaticContentHandler
{

  JsNode()
  {
    // Script files are served with the text/javascript content type.
    super("/js", "text/javascript");
  }


}

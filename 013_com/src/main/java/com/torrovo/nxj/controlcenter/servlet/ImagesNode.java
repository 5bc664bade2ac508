package com.torrovo.nxj.controlcenter.servlet;

/**
 * A node to handle image requests.
 *
 */
final class ImagesNode
  extends StaticContentHandler
{

  /**
   * The content type is null because each image carries its own.
   */
  ImagesNode()
  {
    // There is no content type.  It's defined by the image itself.
    super("/images", null);
  }

}

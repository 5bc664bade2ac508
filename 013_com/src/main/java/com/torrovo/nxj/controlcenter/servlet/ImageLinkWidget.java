/*
 * Makes a link whose body is always an ImageWidget. The setWidget override rejects any other
 * content, so getImageWidget and setSource can cast the link's widget without failing.
 */
package com.torrovo.nxj.controlcenter.servlet;

/**
 * Control Center image link class.
 *
 */
public class ImageLinkWidget extends LinkWidget
{

  public ImageLinkWidget()
  {
    // Starts with an image that has no source and a null URL, so both should be set before the
    // link is emitted.
    super(new ImageWidget(), null);
  }


  public ImageLinkWidget(String href, ImageWidget iw)
  {
    super(iw, href);
  }

  public ImageLinkWidget(String href, String source)
  {
    this(href, new ImageWidget(source));
  }


  public final ImageWidget getImageWidget()
  {
    return (ImageWidget) getWidget();
  }


  public final void setSource(String imgSrc)
  {
    ((ImageWidget) getWidget()).setSource(imgSrc);
  }


  public LinkWidget setWidget(Widget gadget)
  {
    // Keeps the image-only invariant that the casts in this class depend on.
    if (!(gadget instanceof ImageWidget))
    {
      throw new IllegalArgumentException();
    }
    return super.setWidget(gadget);
  }

}

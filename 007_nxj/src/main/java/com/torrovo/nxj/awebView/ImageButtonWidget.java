package com.torrovo.nxj.awebView;

/**
 * A button drawn by an image (attribute src).
 */
public class ImageButtonWidget extends InputWidget
{
    public ImageButtonWidget()
    {
        // In HTML an input of type image acts as a graphical submit button.
        super("image");
        isField = false;
    }
}

// Stand-in for Java Advanced Imaging's javax.media.jai.PlanarImage: an image read into memory.
package javax.media.jai;

import java.awt.image.BufferedImage;

public class PlanarImage {

    private final BufferedImage image;

    PlanarImage(BufferedImage image) {
        this.image = image;
    }

    public BufferedImage getAsBufferedImage() {
        return image;
    }
}

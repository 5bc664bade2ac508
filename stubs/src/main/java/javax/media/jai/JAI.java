// Stand-in for Java Advanced Imaging's javax.media.jai.JAI: the "fileload" operation, read by javax.imageio.
package javax.media.jai;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class JAI {

    /** Runs operation opName on a file path; only "fileload" (read an image file) is known. */
    public static PlanarImage create(String opName, String path) {
        if (!"fileload".equalsIgnoreCase(opName))
            throw new IllegalArgumentException("JAI operation " + opName + " is not known");
        BufferedImage image;
        try {
            // Reads the file now; JAI defers reading until rendering.
            image = ImageIO.read(new File(path));
        } catch (IOException e) {
            throw new IllegalArgumentException("fileload: cannot read " + path + ": " + e.getMessage());
        }
        if (image == null)
            throw new IllegalArgumentException("fileload: no image decoder for " + path);
        return new PlanarImage(image);
    }
}

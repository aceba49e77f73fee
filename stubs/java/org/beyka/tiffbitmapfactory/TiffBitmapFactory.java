/*
 * Stand-in for the TIFF decoding library (org.beyka.tiffbitmapfactory), which the registry does not serve.
 * Only the member the app calls: decodeFile. The JDK's image reader does the decoding.
 */
package org.beyka.tiffbitmapfactory;

import android.graphics.Bitmap;

import org.beyka.tiffbitmapfactory.exceptions.CantOpenFileException;
import org.beyka.tiffbitmapfactory.exceptions.DecodeTiffException;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class TiffBitmapFactory {

    /** Decodes the first image of a TIFF file into an ARGB_8888 bitmap. */
    public static Bitmap decodeFile(File file) {
        if (!file.canRead()) throw new CantOpenFileException(file.getPath());
        BufferedImage image;
        try {
            image = ImageIO.read(file);
        } catch (IOException e) {
            throw new DecodeTiffException(file.getPath() + ": " + e.getMessage());
        }
        if (image == null) throw new DecodeTiffException(file.getPath() + ": not a TIFF image");
        int width = image.getWidth(), height = image.getHeight();
        int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}

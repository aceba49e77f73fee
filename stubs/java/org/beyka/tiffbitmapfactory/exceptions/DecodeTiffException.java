/* Stand-in for the TIFF decoding library's exception of the same name (see TiffBitmapFactory). */
package org.beyka.tiffbitmapfactory.exceptions;

public class DecodeTiffException extends RuntimeException {
    public DecodeTiffException(String message) {
        super(message);
    }
}

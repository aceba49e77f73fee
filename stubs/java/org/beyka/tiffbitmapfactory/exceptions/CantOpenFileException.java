/* Stand-in for the TIFF decoding library's exception of the same name (see TiffBitmapFactory). */
package org.beyka.tiffbitmapfactory.exceptions;

public class CantOpenFileException extends RuntimeException {
    public CantOpenFileException(String message) {
        super(message);
    }
}

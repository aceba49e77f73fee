/* Stand-in for the TIFF decoding library's exception of the same name (see TiffBitmapFactory). */
package org.beyka.tiffbitmapfactory.exceptions;

public class NotEnoughtMemoryException extends RuntimeException {
    public NotEnoughtMemoryException(String message) {
        super(message);
    }
}

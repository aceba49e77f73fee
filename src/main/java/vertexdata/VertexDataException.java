/*
 * Unchecked exception for vertex data errors; the loader's listener throws it when an array starts
 * before the header line.
 */
package vertexdata;

public class VertexDataException extends RuntimeException{

    public VertexDataException() {
    }

    public VertexDataException(String message) {
        super(message);
    }

    public VertexDataException(String message, Throwable cause) {
        super(message, cause);
    }

    public VertexDataException(Throwable cause) {
        super(cause);
    }
}

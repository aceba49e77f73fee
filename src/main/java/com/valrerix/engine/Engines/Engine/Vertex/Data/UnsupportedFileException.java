/*
 * Unchecked exception used to reject input that is not in the expected format; VertexSerializer's
 * reading listener throws it when buffer data comes before the format marker comment.
 */
package com.valrerix.engine.Engines.Engine.Vertex.Data;

public class UnsupportedFileException extends RuntimeException {
    public UnsupportedFileException() {
    }

    public UnsupportedFileException(String message) {
        super(message);
    }

    public UnsupportedFileException(String message, Throwable cause) {
        super(message, cause);
    }

    public UnsupportedFileException(Throwable cause) {
        super(cause);
    }
}

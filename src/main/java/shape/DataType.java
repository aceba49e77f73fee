package shape;

/**
 * Element type of a mesh part's vertex or index data, as read by mesh views.
 */
public enum DataType {
    FLOAT,
    INTEGER,
    SHORT
}

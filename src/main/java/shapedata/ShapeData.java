package shapedata;

/**
 * Per-collider shape data slot; colliders create one each and nothing reads it yet.
 */
public class ShapeData {
}

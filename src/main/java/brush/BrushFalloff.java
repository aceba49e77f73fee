package brush;

/**
 * Brush strength across the brush square: u and v run 0..1 from one edge to the other, and the
 * result scales the brush effect on that cell (0 leaves it untouched).
 */
public interface BrushFalloff {
    float evaluate(float u, float v);
}

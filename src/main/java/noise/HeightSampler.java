package noise;

/**
 * Height source read by normalized coordinates: nx and ny in [0, 1] across the sampled area.
 */
public interface HeightSampler {
    float sampleHeight(float nx, float ny);
}

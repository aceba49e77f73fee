package noise;

/**
 * Smoothing filters over a HeightSampler, in normalized coordinates (0..1 across the sampled
 * area).
 */
public final class NoiseUtils {

    private NoiseUtils() {
    }

    /**
     * Mean of the 3 x 3 samples spaced radius apart around (nx, ny), clamped to [0, 1]: the
     * smoothing brush's target height.
     */
    public static float smoothSample(float nx, float ny, float radius, HeightSampler sampler) {
        float sum = 0f;
        for (int i = -1; i <= 1; i++) {
            for (int j = -1; j <= 1; j++) {
                sum += sampler.sampleHeight(clamp01(nx + i * radius), clamp01(ny + j * radius));
            }
        }
        return sum / 9f;
    }

    /**
     * Gaussian-weighted mean of samples x samples points spread over [-radius, radius] around
     * (nx, ny). sharpness scales the falloff: a point at distance d (in units of radius) weighs
     * exp(-d * d * sharpness / 2). Points outside [0, 1] are clamped to the edge when clampEdges
     * is set and skipped otherwise.
     */
    public static float filteredSample(float nx, float ny, float samples, float sharpness, float radius, boolean clampEdges, HeightSampler sampler) {
        int n = Math.max(1, (int) samples);
        float sum = 0f, weights = 0f;
        for (int i = 0; i < n; i++) {
            float di = n == 1 ? 0f : (i / (n - 1f)) * 2f - 1f;
            for (int j = 0; j < n; j++) {
                float dj = n == 1 ? 0f : (j / (n - 1f)) * 2f - 1f;
                float x = nx + di * radius;
                float y = ny + dj * radius;
                if (x < 0f || x > 1f || y < 0f || y > 1f) {
                    if (!clampEdges) continue;
                    x = clamp01(x);
                    y = clamp01(y);
                }
                float w = (float) Math.exp(-(di * di + dj * dj) * sharpness / 2f);
                sum += sampler.sampleHeight(x, y) * w;
                weights += w;
            }
        }
        return weights > 0f ? sum / weights : sampler.sampleHeight(clamp01(nx), clamp01(ny));
    }

    private static float clamp01(float v) {
        return v < 0f ? 0f : (v > 1f ? 1f : v);
    }
}

/*
 * Turns decoded 16-bit PCM from a MediaDecoder into float samples, keeping only the first channel
 * of multichannel audio. decodeAll collects every chunk in a list and sums their lengths, then
 * copies them in order into one NativeFloatBuffer rewound to position 0. streamDecoded instead
 * wraps each chunk in its own buffer and hands it to an AudioSink. The file and asset overloads
 * only build the decoder and delegate.
 */
package audio;

import android.content.res.AssetFileDescriptor;

import com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer;
import com.valrerix.engine.Engines.Sound.Decoder.MediaDecoder;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class AudioLoader {

    /**
     * Divides a signed 16-bit sample by 32768, so -32768 maps to -1.0 and 32767 to just under 1.0.
     */
    public static final float SAMPLE_SCALE = 1f / 32768f;

    /**
     * streamDecoded calls onStart once with the decoder's sample rate before any data, then
     * onBuffer for each non-empty chunk. It ends with onStop if onBuffer returns stopValue,
     * otherwise with onFinish once the decoder returns null.
     */
    public interface AudioSink {
        void onStart(int sampleRate);

        /**
         * Returning stopValue ends streaming; any other value continues it.
         */
        int onBuffer(NativeFloatBuffer buffer);

        void onSamples(float[] samples, int sample_rate);

        void onStop();

        void onFinish();
    }

    public static LoadedAudio loadAudio(AssetFileDescriptor fd) throws IOException {
        MediaDecoder loader = new MediaDecoder(fd);
        return decodeAll(loader);
    }

    /**
     * Reads until readShortData returns null. A chunk whose conversion throws
     * ArrayIndexOutOfBoundsException is logged and skipped, so it adds nothing to totSamples. The
     * sample rate is read once, before decoding starts.
     */
    public static LoadedAudio decodeAll(MediaDecoder loader) {
        int sampleRate = loader.getSampleRate();

        List<AudioChunk> decoded = new LinkedList<AudioChunk>();
        int totSamples = 0;
        while (true) {
            short[] sampleData = loader.readShortData();
            if (sampleData == null) break;
            try {
                AudioChunk chunk = new AudioChunk(sampleData, loader.getChannelCount());
                decoded.add(chunk);
                // Counts frames, not shorts: 4096 stereo shorts give 2048, which equals
                // chunk.samples.length and so the capacity needed below.
                totSamples += chunk.sampleCount;
            } catch (ArrayIndexOutOfBoundsException ex) {
                ex.printStackTrace();
            }

        }

        // Sized exactly to the summed chunk lengths; if nothing is decoded, the buffer has zero
        // capacity.
        NativeFloatBuffer buff = new NativeFloatBuffer(totSamples);
        buff.position(0);
        for (AudioChunk c : decoded) {
            buff.putAll(c.samples);
        }
        buff.position(0);

        return new LoadedAudio(buff, sampleRate);
    }

    public static LoadedAudio loadAudio(File path) throws IOException {
        MediaDecoder loader = new MediaDecoder(path);
        return decodeAll(loader);
    }

    public static void streamAudio(AssetFileDescriptor fd, AudioSink sink) throws IOException {
        MediaDecoder loader = new MediaDecoder(fd);
        streamDecoded(loader, sink);
    }

    /**
     * An exception from conversion or from onBuffer is logged and the loop moves on to the next
     * chunk. An exception from readShortData leaves the method without calling onStop or onFinish.
     */
    public static void streamDecoded(MediaDecoder decoder, AudioSink sink) {
        sink.onStart(decoder.getSampleRate());

        while (true) {
            short[] sampleData = decoder.readShortData();
            if (sampleData == null) break;
            try {
                AudioChunk chunk = new AudioChunk(sampleData, decoder.getChannelCount());
                // Empty chunks are never passed to the sink.
                if (chunk.samples != null && chunk.samples.length > 0) {

                    NativeFloatBuffer buffer = new NativeFloatBuffer(chunk.samples);
                    buffer.position(0);
                    int result = sink.onBuffer(buffer);
                    if (result == stopValue) {
                        sink.onStop();
                        return;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        sink.onFinish();
    }

    /**
     * Public and mutable, so changing it changes the stop signal for every later streamDecoded
     * call.
     */
    public static int stopValue = 1;

    public static void streamAudio(File path, AudioSink sink) throws IOException {
        MediaDecoder loader = new MediaDecoder(path);
        streamDecoded(loader, sink);
    }

    public static class AudioChunk {
        public float[] samples;
        public int sampleCount;

        /**
         * Interleaved input gives samples.length / numChannels frames, and integer division drops
         * a trailing partial frame: 5 stereo shorts give 2 samples, taken from indices 0 and 2.
         */
        public AudioChunk(short[] samples, int numChannels) {
            if (numChannels == 1) {
                sampleCount = samples.length;
                this.samples = new float[samples.length];
                for (int i = 0; i < samples.length; i++) {
                    // Each short is scaled directly; for example, 16384 becomes 0.5.
                    this.samples[i] = samples[i] * SAMPLE_SCALE;
                }
            } else {
                // keep only the first channel of each frame
                sampleCount = samples.length / numChannels;
                this.samples = new float[sampleCount];
                for (int i = 0; i < samples.length / numChannels; i++) {
                    this.samples[i] = (samples[i * numChannels] * SAMPLE_SCALE);
                }
            }
        }
    }

    /**
     * Pairs the mono float buffer with the decoder's sample rate.
     */
    public static class LoadedAudio {
        public NativeFloatBuffer buffer;
        public int sampleRate;

        public LoadedAudio(NativeFloatBuffer buffer, int sampleRate) {
            this.buffer = buffer;
            this.sampleRate = sampleRate;
        }

        public NativeFloatBuffer getBuffer() {
            return buffer;
        }

        public int getSampleRate() {
            return sampleRate;
        }
    }

    public static int loadCount = 0;


}

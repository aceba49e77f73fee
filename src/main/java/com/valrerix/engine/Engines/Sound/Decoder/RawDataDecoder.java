/*
 * Decodes an audio file or asset into two planar float buffers, one per channel, plus its sample
 * rate. The private decode pulls 16-bit PCM chunks from MediaDecoder until it returns null and
 * splits each chunk into left and right floats. It then sizes native buffers to the total frame
 * count and copies the chunks in order. Each chunk is read as interleaved stereo, with even
 * indices left and odd indices right. The buffers in the returned Outdata are rewound to position
 * 0.
 */
package com.valrerix.engine.Engines.Sound.Decoder;

import android.content.res.AssetFileDescriptor;

import com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class RawDataDecoder {

    /**
     * Maps signed 16-bit samples into [-1, 1): -32768 becomes -1.0 and 32767 becomes about
     * 0.99997.
     */
    private static final float kScaleI16ToFloat = (1.0f / 32768.0f);

    public static Outdata decode(File file) throws IOException {
        return decode(new MediaDecoder(file));
    }

    public static Outdata decode(AssetFileDescriptor afd) throws IOException {
        return decode(new MediaDecoder(afd));
    }

    private static Outdata decode(MediaDecoder decoder) {
        int sampleRate = decoder.getSampleRate();

        // Chunks are held until end of stream because only then is the total length known, which
        // lets each native buffer be allocated once.
        List<ShortData> dataList = new LinkedList<>();
        short[] pcm = null;
        while ((pcm = decoder.readShortData()) != null) {
            ShortData data = new ShortData(pcm);
            dataList.add(data);
        }

        int size = 0;
        for (ShortData data : dataList) {
            // Counts frames, not shorts: chunks of 1024 and 512 shorts give 512 + 256 = 768 frames
            // per channel.
            size += data.count;
        }

        NativeFloatBuffer outdataLeft = new NativeFloatBuffer(size);
        NativeFloatBuffer outdataRight = new NativeFloatBuffer(size);
        outdataLeft.position(0);
        outdataRight.position(0);

        for (ShortData data : dataList) {
            outdataLeft.put(data.leftData);
            outdataRight.put(data.rightData);
        }

        // Each put moved the position to the end, so rewinding lets consumers read from frame 0.
        outdataLeft.position(0);
        outdataRight.position(0);

        return new Outdata(
                outdataLeft,
                outdataRight,
                sampleRate
        );
    }

    private static class ShortData {
        int count;
        float[] leftData;
        float[] rightData;

        public ShortData(short[] pcm) {
            count = pcm.length / 2;
            leftData = new float[count];
            rightData = new float[count];
            int ii = 0;
            for (int i = 0; i < pcm.length; i++) {
                // Convert
                if (i % 2 == 0)
                    leftData[ii] = (pcm[i] * kScaleI16ToFloat);
                else
                    rightData[ii] = (pcm[i] * kScaleI16ToFloat);
                // The index advances only after a right sample, so shorts 2k and 2k+1 fill frame
                // k: {100, -200, 300, -400} gives left {100, 300} and right {-200, -400}, each
                // scaled.
                if (i % 2 != 0)
                    ii++;
            }
        }
    }

    public static class Outdata {
        NativeFloatBuffer left;
        NativeFloatBuffer right;
        int sampleRate;

        /**
         * Deinterleaves a float buffer through absolute get(i), so the source buffer's position is
         * never read or moved.
         */
        public Outdata(NativeFloatBuffer data, int sampleRate) {
            this.sampleRate = sampleRate;
            int interleavedSize = data.capacity();
            int size = interleavedSize / 2;
            this.left = new NativeFloatBuffer(size);
            this.right = new NativeFloatBuffer(size);
            // De-int
            this.left.position(0);
            this.right.position(0);
            for (int i = 0; i < interleavedSize; i++) {
                if (i % 2 == 0) {
                    this.left.put(data.get(i));
                } else {
                    this.right.put(data.get(i));
                }
            }
            this.left.position(0);
            this.right.position(0);
        }

        public Outdata(NativeFloatBuffer left, NativeFloatBuffer right, int sampleRate) {
            this.left = left;
            this.right = right;
            this.sampleRate = sampleRate;
        }

        public NativeFloatBuffer getLeft() {
            return left;
        }

        public NativeFloatBuffer getRight() {
            return right;
        }

        public int getSampleRate() {
            return sampleRate;
        }
    }

}

/*
 * Decodes the first audio track of a file path, a File or an asset descriptor with Android's
 * MediaCodec, one decoded buffer at a time. Each constructor points the extractor at its source,
 * then initDecoder picks the track, starts the codec and fetches its buffer arrays. readShortData
 * pulls one buffer per call through dequeueDecodedBuffer and copies it out as 16-bit samples. The
 * two share outputIndex, the buffer last handed out, which readShortData gives back to the codec.
 * After the end of the stream the codec and extractor are released and later calls return null.
 */
package com.valrerix.engine.Engines.Sound.Decoder;

import android.content.res.AssetFileDescriptor;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

public class MediaDecoder {
    public final MediaExtractor extractor;
    public MediaFormat format;
    public MediaCodec codec;
    public ByteBuffer[] inputBuffers;
    public ByteBuffer[] outputBuffers;
    public boolean inputEnded;
    private boolean outputEnded;
    /**
     * -1 until a first output buffer has been dequeued.
     */
    public int outputIndex = -1;

    public MediaDecoder(File path) throws IOException {
        this(path.getAbsolutePath());
    }

    public MediaDecoder(String path) throws IOException {
        extractor = new MediaExtractor();
        extractor.setDataSource(path);
        initDecoder();
    }

    /**
     * format is the chosen track's format, so these report the source's channel count and sample
     * rate.
     */
    public int getChannelCount() {
        return format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
    }

    public int getSampleRate() {
        return format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
    }

    public MediaDecoder(AssetFileDescriptor fd) throws IOException {
        extractor = new MediaExtractor();

        // A negative declared length means the descriptor's length is unknown, so the whole file
        // is read; otherwise only the asset's span from its start offset.
        if (fd.getDeclaredLength() < 0) {
            extractor.setDataSource(fd.getFileDescriptor());
        } else {
            extractor.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getDeclaredLength());
        }
        initDecoder();
    }

    /**
     * Feeds at most one sample per pass, waiting 10 ms (10000 µs) for each buffer, and loops until
     * an output buffer is ready. The end-of-stream flag stops and releases the codec and extractor
     * and returns null, after any data it carries is handed out, as does every later call.
     */
    public final ByteBuffer dequeueDecodedBuffer(MediaCodec.BufferInfo bufferInfo) {
        if (codec == null) {
            return null;
        }
        if (outputEnded) {
            releaseDecoder();
            return null;
        }

        while (true) {
            if (!inputEnded) {
                int inIndex = codec.dequeueInputBuffer(10000);
                if (inIndex >= 0) {
                    ByteBuffer buffer = inputBuffers[inIndex];
                    int sampleSize = extractor.readSampleData(buffer, 0);
                    if (sampleSize < 0) {
                        codec.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputEnded = true;
                    } else {
                        codec.queueInputBuffer(inIndex, 0, sampleSize, extractor.getSampleTime(), 0);
                        extractor.advance();
                    }
                }
            }

            // Rewinds the buffer handed out on the previous call before asking for the next one.
            if (outputIndex >= 0) {
                outputBuffers[outputIndex].position(0);
            }

            outputIndex = codec.dequeueOutputBuffer(bufferInfo, 10000);
            if (outputIndex >= 0) {
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    // A final buffer with data is returned now and the release waits for the next
                    // call; an empty final buffer releases at once.
                    if (bufferInfo.size > 0) {
                        outputEnded = true;
                        return outputBuffers[outputIndex];
                    }
                    releaseDecoder();
                    return null;
                }
                return outputBuffers[outputIndex];
            } else if (outputIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                outputBuffers = codec.getOutputBuffers();
            }
        }
    }

    public short[] readShortData() {
        try {
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            ByteBuffer b = dequeueDecodedBuffer(bufferInfo);
            if (b == null) {
                return null;
            }

            // Two bytes per sample, e.g. size 4096 and offset 0 give 2048 shorts; an odd trailing
            // byte is dropped.
            int shortsDecoded = (bufferInfo.size - bufferInfo.offset) / 2;
            if (shortsDecoded > 0) {
                short[] shorts = new short[shortsDecoded];
                ByteBuffer buffer = outputBuffers[outputIndex];
                // The samples are read little-endian from the buffer's position, which is restored
                // afterwards.
                b = buffer.order(ByteOrder.LITTLE_ENDIAN);
                ShortBuffer shortBuffer = b.asShortBuffer();
                int p = shortBuffer.position();
                shortBuffer.get(shorts);
                shortBuffer.position(p);

                // The samples are already copied, so the buffer can go back to the codec.
                codec.releaseOutputBuffer(outputIndex, false);

                return shorts;
            } else {
                codec.releaseOutputBuffer(outputIndex, false);
                return new short[]{};
            }
        } catch (Exception e) {
        }
        // Reached when any exception is thrown, with the same null as the end of the stream.
        return null;
    }

    public final void initDecoder() throws IOException {
        int numTracks = extractor.getTrackCount();
        for (int i = 0; i < numTracks; ++i) {
            MediaFormat f = extractor.getTrackFormat(i);
            String mime = f.getString(MediaFormat.KEY_MIME);
            // Only the first track whose MIME type starts with "audio/" is selected and decoded.
            if (mime.startsWith("audio/")) {
                extractor.selectTrack(i);
                codec = MediaCodec.createDecoderByType(mime);
                codec.configure(f, null, null, 0);
                format = f;
                break;
            }
        }

        // No audio track was found: the extractor is released before the exception is thrown.
        if (codec == null) {
            extractor.release();
            throw new IllegalArgumentException("No decoder for file format");
        }

        codec.start();
        // The indexes that the dequeue calls return point into these arrays.
        inputBuffers = codec.getInputBuffers();
        outputBuffers = codec.getOutputBuffers();
        inputEnded = false;
    }

    private void releaseDecoder() {
        codec.stop();
        codec.release();
        codec = null;
        extractor.release();
    }
}

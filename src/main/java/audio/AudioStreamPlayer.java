/*
 * Plays the first track of a media source by feeding an extractor's samples into a MediaCodec
 * decoder and writing each decoded PCM chunk to a streaming AudioTrack. Each constructor sets the
 * extractor source and then calls initAndPlay. That method creates and starts the codec, builds
 * and starts the track, then blocks in the decode loop until the codec signals end of stream.
 * queueInput and drainOutput share the codec, the buffer arrays, bufferInfo and the done flags, so
 * they work only after initAndPlay has set these up.
 */
package audio;

import android.content.res.AssetFileDescriptor;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Decodes track 0 and writes the PCM straight into a streaming AudioTrack. Every constructor runs
 * the whole decode loop, so it returns only once output has ended.
 */
public class AudioStreamPlayer {
    public final MediaExtractor extractor;
    public MediaFormat format;
    public MediaCodec codec;
    /**
     * Indexed by the indices the codec dequeues; outputBuffers is fetched again when the codec
     * reports INFO_OUTPUT_BUFFERS_CHANGED.
     */
    public ByteBuffer[] inputBuffers;
    public ByteBuffer[] outputBuffers;
    /**
     * Set by queueInput and drainOutput, and read by the loops in initAndPlay.
     */
    public boolean inputDone = false;
    public boolean outputDone = false;

    public AudioTrack audioTrack;
    public MediaCodec.BufferInfo bufferInfo;

    public AudioStreamPlayer(File path) throws IOException {
        this(path.getAbsolutePath());
    }

    public AudioStreamPlayer(String path) throws IOException {
        extractor = new MediaExtractor();
        extractor.setDataSource(path);
        initAndPlay();
    }

    public int getChannelCount() {
        // Read from the codec's current output format, so it reflects the decoded stream rather
        // than the container track.
        return codec.getOutputFormat().getInteger(MediaFormat.KEY_CHANNEL_COUNT);
    }

    public int getSampleRate() {
        return codec.getOutputFormat().getInteger(MediaFormat.KEY_SAMPLE_RATE);
    }

    public AudioStreamPlayer(AssetFileDescriptor fd) throws IOException {
        extractor = new MediaExtractor();

        // A negative declared length means the extent is unknown, so the whole descriptor is used.
        // Otherwise only the range starting at the start offset is read, which matters when the
        // asset sits inside a larger file.
        if (fd.getDeclaredLength() < 0) {
            extractor.setDataSource(fd.getFileDescriptor());
        } else {
            extractor.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getDeclaredLength());
        }
        initAndPlay();
    }

    public boolean isInputDone() {
        return inputDone;
    }

    // Returns 1 once the extractor has no more samples, otherwise 0
    public int queueInput() {
        // A timeout of -1 waits with no limit for a free input buffer.
        int inIndex = codec.dequeueInputBuffer(-1);
        if (inIndex >= 0) {
            ByteBuffer buffer = inputBuffers[inIndex];
            int sampleSize = extractor.readSampleData(buffer, 0);
            // A negative size means the extractor has no more samples. An empty buffer flagged end
            // of stream tells the codec to flush its remaining output.
            if (sampleSize < 0) {
                System.out.println("Saw input end of stream!");
                inputDone = true;
                codec.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                return 1;
            } else {
                long presentationTimeUs = extractor.getSampleTime();

                codec.queueInputBuffer(inIndex, 0 /* offset */, sampleSize, presentationTimeUs, inputDone ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);

                // Advancing after queuing makes the next call read the following sample.
                extractor.advance();
            }
        }
        return 0;
    }

    public boolean isOutputDone() {
        return outputDone;
    }

    public short[] drainOutput() {
        // Decode output data from decoder to PCM and write to output.
        int outIndex;
        // Blocks until the codec returns either an output buffer index or a negative status code.
        outIndex = codec.dequeueOutputBuffer(bufferInfo, -1);
        if (outIndex >= 0) {

            ByteBuffer data = outputBuffers[outIndex];

            // bufferInfo.size is the number of valid PCM bytes. Clearing the buffer resets its
            // position and limit before it goes back to the codec.
            int chunkSize = bufferInfo.size;
            byte[] chunk = new byte[chunkSize];
            data.get(chunk);
            data.clear();
            if (chunkSize > 0) {
                System.out.println("LOADED CHUNK OF "+chunkSize);
                audioTrack.write(chunk, 0, chunkSize);
            }
            // Returns the buffer to the codec without rendering; this must come after the bytes
            // have been copied.
            codec.releaseOutputBuffer(outIndex, false);
            // This output-side end-of-stream flag is what the final loop in initAndPlay waits for.
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                outputDone = true;
            }
        } else if (outIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
            outputBuffers = codec.getOutputBuffers();
        } else if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            int sampleRate = codec.getOutputFormat().getInteger(MediaFormat.KEY_SAMPLE_RATE);
            System.out.println("INFO_OUTPUT_FORMAT_CHANGED "+sampleRate);
            // The track was built with the container's rate, so a new output rate is applied as
            // the playback rate.
            audioTrack.setPlaybackRate(sampleRate);
        }
        // Always returns null; the PCM goes to the track, not to the caller.
        return null;
    }

    public final void initAndPlay() {
        String mime;
        int sampleRate;

        // Only track 0 is used: its MIME type picks the decoder, and its rate and channel count
        // configure the AudioTrack.
        format = extractor.getTrackFormat(0);
        mime = format.getString(MediaFormat.KEY_MIME);
        sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);

        try {
            codec = MediaCodec.createDecoderByType(mime);
        } catch (IOException e) {
            throw new IllegalStateException("No decoder for " + mime, e);
        }

        codec.configure(format, null, null, 0);
        codec.start();
        inputBuffers = codec.getInputBuffers();
        outputBuffers = codec.getOutputBuffers();

        // Selecting track 0 makes readSampleData return that track's samples.
        extractor.selectTrack(0);

        // Construct an AudioTrack instance with the desired properties.
        int channelConfig = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT) == 1
                ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
        // Any channel count other than 1 is treated as stereo. The buffer size is the minimum the
        // platform reports for this rate, layout and 16-bit encoding.
        int bufferSize = AudioTrack.getMinBufferSize(
                sampleRate,
                channelConfig,
                AudioFormat.ENCODING_PCM_16BIT);
        audioTrack = new AudioTrack(
                AudioManager.STREAM_MUSIC,
                sampleRate,
                channelConfig,
                AudioFormat.ENCODING_PCM_16BIT,
                bufferSize,
                AudioTrack.MODE_STREAM);
        bufferInfo = new MediaCodec.BufferInfo();

        // Playback starts before any data is written. In stream mode the writes in drainOutput
        // block until there is room, which paces decoding to playback.
        audioTrack.play();

        // Each pass queues one input sample, then takes one output result. The loop stops when
        // input runs out or output ends early.
        while (queueInput() != 1) {
            drainOutput();

            if (inputDone || outputDone) {
                break;
            }
        }

        // After input has ended, keeps draining until the codec reports end of stream on its
        // output.
        while (!outputDone) {
            drainOutput();
        }

        System.out.println("FINISHED LOAD");
    }
}

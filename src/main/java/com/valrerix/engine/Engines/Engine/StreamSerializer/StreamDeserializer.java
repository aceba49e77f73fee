/*
 * Reads the serializer's text format line by line, tracking only whether a buffer is open and
 * whether the listener wanted it, and turns each line into one listener callback. The stream given
 * to beginFile stays open after reading; finish closes it, so callers call beginFile and then
 * finish. A buffer inside a buffer, an end or value outside one, and a file ending mid-buffer are
 * all rejected.
 */
package com.valrerix.engine.Engines.Engine.StreamSerializer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Reads a file written by StreamSerializer and hands its content to a Listener, in file order.
 * Values of a buffer the listener refuses (beginBuffer false) are skipped, and no finishBuffer
 * follows them. A malformed line throws IllegalArgumentException with its line number.
 */
public class StreamDeserializer {

    public enum BufferType {Float, Int}

    public interface Listener {
        void startRead();

        /**
         * line is the 1-based line of the comment.
         */
        void readComment(String comment, int line);

        /**
         * bufferSize counts values; returns whether the buffer's values are wanted.
         */
        boolean beginBuffer(String name, BufferType type, int bufferSize);

        void appendValue(float value);

        void fill(float value, int quantity);

        void appendValue(int value);

        void fill(int value, int quantity);

        void finishBuffer();

        void finishRead();
    }

    private InputStream stream;

    /**
     * The FileInputStream opened here is closed only by finish, even when reading throws.
     */
    public boolean beginFile(File file, Listener listener) throws IOException {
        return beginFile(new FileInputStream(file), listener);
    }

    /**
     * Reads the whole stream; true when it was read to its end.
     */
    public boolean beginFile(InputStream is, Listener listener) throws IOException {
        // Kept so that finish can close it; the reader wrapping it is never closed itself.
        this.stream = is;
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
        listener.startRead();

        // type is non-null exactly while a buffer is open, and wanted holds the listener's answer
        // for that buffer.
        BufferType type = null;
        boolean wanted = false;
        int lineNumber = 0;
        String line;
        while ((line = reader.readLine()) != null) {
            lineNumber++;
            // Lines are trimmed first, so indented entries are accepted; blank lines are skipped
            // but still counted in lineNumber.
            line = line.trim();
            if (line.isEmpty()) continue;

            if (line.startsWith(StreamSerializer.COMMENT)) {
                listener.readComment(line.substring(StreamSerializer.COMMENT.length()).trim(), lineNumber);
                continue;
            }

            // For example, "fill 0.0 12" splits into three parts and "3.5" into one.
            String[] parts = line.split("\\s+");
            try {
                if (parts[0].equals(StreamSerializer.BUFFER)) {
                    if (type != null) throw new IllegalArgumentException("buffer inside a buffer");
                    if (parts.length != 4) throw new IllegalArgumentException("bad buffer header");
                    if (parts[1].equals(StreamSerializer.FLOAT)) type = BufferType.Float;
                    else if (parts[1].equals(StreamSerializer.INT)) type = BufferType.Int;
                    else throw new IllegalArgumentException("unknown buffer type " + parts[1]);
                    // The declared size goes to the listener but is never checked against the
                    // values that follow.
                    wanted = listener.beginBuffer(parts[2], type, Integer.parseInt(parts[3]));
                } else if (parts[0].equals(StreamSerializer.END)) {
                    if (type == null) throw new IllegalArgumentException("end outside a buffer");
                    if (wanted) listener.finishBuffer();
                    type = null;
                    wanted = false;
                } else {
                    if (type == null) throw new IllegalArgumentException("value outside a buffer");
                    // Values of a refused buffer are not parsed, so a malformed value inside one
                    // raises no error.
                    if (!wanted) continue;
                    if (parts[0].equals(StreamSerializer.FILL)) {
                        if (parts.length != 3) throw new IllegalArgumentException("bad fill");
                        // For "fill 7 4" the count is 4 and the value 7 is passed once, leaving
                        // the listener to repeat it.
                        int count = Integer.parseInt(parts[2]);
                        if (type == BufferType.Float) listener.fill(Float.parseFloat(parts[1]), count);
                        else listener.fill(Integer.parseInt(parts[1]), count);
                    } else {
                        if (type == BufferType.Float) listener.appendValue(Float.parseFloat(parts[0]));
                        else listener.appendValue(Integer.parseInt(parts[0]));
                    }
                }
            } catch (NumberFormatException e) {
                // NumberFormatException extends IllegalArgumentException, so it must be caught
                // first here; both paths add the line number.
                throw new IllegalArgumentException("line " + lineNumber + ": " + e.getMessage(), e);
            } catch (IllegalArgumentException e) {
                // A message already starting with "line ", such as one thrown by a listener
                // callback, passes through so the prefix is not doubled.
                if (e.getMessage() != null && e.getMessage().startsWith("line ")) throw e;
                throw new IllegalArgumentException("line " + lineNumber + ": " + e.getMessage(), e);
            }
        }
        // finishRead is not called when the file ends inside a buffer.
        if (type != null) throw new IllegalArgumentException("line " + lineNumber + ": buffer not closed");

        listener.finishRead();
        return true;
    }

    /**
     * Closes the stream that was read.
     */
    public void finish() {
        // Calling finish before beginFile, or calling it twice, does nothing.
        if (stream == null) return;
        try {
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        stream = null;
    }
}

package com.valrerix.engine.Engines.Engine.StreamSerializer;

import com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer;
import com.valrerix.engine.Engines.Native.Base.NativeIntBuffer;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Writes named float and int buffers to a text file, one entry a line, read back by
 * StreamDeserializer:
 * "# text" is a comment; "buffer float|int NAME SIZE" starts a buffer of SIZE values, followed by
 * one value a line or "fill VALUE COUNT" for a run of equal values, and "end" closes it.
 * A null buffer is not written.
 */
public class StreamSerializer {

    static final String COMMENT = "#";
    static final String BUFFER = "buffer";
    static final String FILL = "fill";
    static final String END = "end";
    static final String FLOAT = "float";
    static final String INT = "int";

    /**
     * Runs shorter than this are written value by value.
     */
    private static final int MIN_FILL = 3;

    private Writer writer;

    /**
     * Opens file for writing, replacing its content; false when it can't be opened.
     */
    public boolean beginFile(File file) {
        try {
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            writer = null;
            return false;
        }
    }

    public void appendComment(String comment) {
        line(COMMENT + " " + comment.replace('\n', ' '));
    }

    public void append(String name, NativeFloatBuffer buffer) {
        if (buffer == null) return;
        int size = buffer.capacity();
        line(BUFFER + " " + FLOAT + " " + name + " " + size);
        int i = 0;
        while (i < size) {
            float value = buffer.get(i);
            int run = 1;
            while (i + run < size && Float.compare(buffer.get(i + run), value) == 0) run++;
            writeRun(Float.toString(value), run);
            i += run;
        }
        line(END);
    }

    public void append(String name, NativeIntBuffer buffer) {
        if (buffer == null) return;
        int size = buffer.capacity();
        line(BUFFER + " " + INT + " " + name + " " + size);
        int i = 0;
        while (i < size) {
            int value = buffer.get(i);
            int run = 1;
            while (i + run < size && buffer.get(i + run) == value) run++;
            writeRun(Integer.toString(value), run);
            i += run;
        }
        line(END);
    }

    private void writeRun(String value, int run) {
        if (run >= MIN_FILL) {
            line(FILL + " " + value + " " + run);
        } else {
            for (int r = 0; r < run; r++) line(value);
        }
    }

    private void line(String text) {
        if (writer == null) throw new IllegalStateException("beginFile was not called or failed");
        try {
            writer.write(text);
            writer.write('\n');
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Flushes and closes the file.
     */
    public void finish() {
        if (writer == null) return;
        try {
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        writer = null;
    }
}

/*
 * Saves a Vertex's nine named data buffers to a file with StreamSerializer and loads them back
 * with StreamDeserializer. On load, the listener from getListener receives events from the
 * deserializer. It checks for the marker comment that serializeToFile writes first, creates a
 * native buffer for each known section name, attaches it to a new Vertex and fills it value by
 * value. It also reports overall progress to an optional DeserializeProgress. Any exception during
 * loading, including the format rejection, is printed, and the deserializeFile method returns
 * null.
 */
package com.valrerix.engine.Engines.Engine.Vertex.Data;

import com.valrerix.engine.Activities.Main.Core.Main;
import com.valrerix.engine.Core.Components.ProjectController.ProjectController;
import com.valrerix.engine.Engines.Engine.StreamSerializer.StreamDeserializer;
import com.valrerix.engine.Engines.Engine.StreamSerializer.StreamSerializer;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer;
import com.valrerix.engine.Engines.Native.Base.NativeIntBuffer;
import com.valrerix.engine.Utils.StringFunctions.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

public class VertexSerializer {

    /**
     * Builds the path from the loaded project's location plus the relative name, creates any
     * missing parent folders, then creates an empty file if none exists. A failed createNewFile is
     * only printed, so the returned File may not exist on disk.
     */
    public static File prepareProjectFile(String name) {
        String loc = StringUtils.fixPath(ProjectController.getLoadedProjectLocation(Main.getContext()) + "/" + name);

        String folder = StringUtils.getFileFolder(loc);

        File ffff = new File(folder);
        if(!ffff.exists()) ffff.mkdirs();

        File f = new File(loc);
        if(!f.exists()) {
            try {
                //noinspection ResultOfMethodCallIgnored
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return f;
    }

    /**
     * Returns false only when the serializer cannot begin the file. A null vertex throws
     * NullPointerException before anything is written.
     */
    public static boolean serializeToFile(File file, Vertex vertex){
        Objects.requireNonNull(vertex, "vertex can't be null");

        StreamSerializer serializer = new StreamSerializer();

        if(serializer.beginFile(file)) {
            // This first comment is the marker that the reading listener looks for; without it,
            // loading rejects the file.
            serializer.appendComment("ValreRix vertex data file");
            serializer.appendComment("Version 1.0");

            serializer.append("vertices", vertex.getVertices());
            serializer.append("normals", vertex.getNormals());
            serializer.append("uvs", vertex.getUVs());
            serializer.append("tangents", vertex.getTangents());
            serializer.append("bitangents", vertex.getBiTangents());
            serializer.append("colors", vertex.getColors());
            serializer.append("joints", vertex.getJoints());
            serializer.append("weights", vertex.getWeights());
            // The section names and their types must match the names in beginBuffer: eight float
            // sections and "triangles", the only int section.
            serializer.append("triangles", vertex.getTriangles());

            serializer.finish();
            return true;
        }
        return false;
    }

    /**
     * Returns the filled Vertex only when beginFile returns true; finish is called after all
     * listener events have run.
     */
    public static Vertex deserializeFile(InputStream is, DeserializeProgress listener){
        Vertex vertex = new Vertex();
        StreamDeserializer deserializer = new StreamDeserializer();
        try {
            if (deserializer.beginFile(is, getListener(vertex, listener))) {
                deserializer.finish();
                return vertex;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same flow as the InputStream overload, for a FileInputStream.
     */
    public static Vertex deserializeFile(FileInputStream is, DeserializeProgress listener){
        Vertex vertex = new Vertex();
        StreamDeserializer deserializer = new StreamDeserializer();
        try {
            if (deserializer.beginFile(is, getListener(vertex, listener))) {
                deserializer.finish();
                return vertex;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Vertex deserializeFile(File file, DeserializeProgress listener){
        // A missing file returns null without creating a Vertex or a deserializer.
        if(!file.exists()) return null;

        Vertex vertex = new Vertex();
        StreamDeserializer deserializer = new StreamDeserializer();
        try {
            if (deserializer.beginFile(file, getListener(vertex, listener))) {
                deserializer.finish();
                return vertex;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The returned listener fills the given vertex in place and keeps its own counters, so each
     * load needs a new listener.
     */
    public static StreamDeserializer.Listener getListener(Vertex vertex, DeserializeProgress listener){
        return new StreamDeserializer.Listener() {

            // totalBuffers is the expected section count, loadedBuffers counts finished sections,
            // and currentBufferLoaded counts values written into the current section; these three
            // drive the progress fraction.
            int totalBuffers;
            int loadedBuffers;
            int currentBufferLoaded;

            // Stays false until a comment containing the marker text arrives, and never resets
            // once set.
            boolean isCorrectFormat = false;

            // Only one of these is in use at a time, according to the type of the current section.
            NativeFloatBuffer readingBuffer;
            NativeIntBuffer readingBufferInt;

            @Override
            public void startRead() {
                // Nine matches the number of sections serializeToFile appends.
                totalBuffers = 9;
            }

            @Override
            public void readComment(String comment, int line) {
                // The check uses contains, so extra text around the marker in the same comment is
                // still accepted.
                if(!isCorrectFormat){
                    if(comment.contains("ValreRix vertex data file")) isCorrectFormat = true;
                }
            }

            @Override
            public boolean beginBuffer(String name, StreamDeserializer.BufferType type, int bufferSize) {
                // Any section that arrives before the marker comment rejects the whole file.
                if(!isCorrectFormat) throw new UnsupportedFileException("Corrupted file or is not a Vertex data file!");

                if(type == StreamDeserializer.BufferType.Float){
                    if(name.equalsIgnoreCase("vertices")){

                        // The buffer gets the size declared in the stream and is attached to the
                        // vertex before it is filled. Position 0 makes the following puts write
                        // from the start.
                        readingBuffer = new NativeFloatBuffer(bufferSize);
                        readingBuffer.position(0);
                        vertex.setVertices(readingBuffer);
                        return true;
                    } else if(name.equalsIgnoreCase("normals")){

                        readingBuffer = new NativeFloatBuffer(bufferSize);
                        readingBuffer.position(0);
                        vertex.setNormals(readingBuffer);
                        return true;
                    } else if(name.equalsIgnoreCase("uvs")){

                        readingBuffer = new NativeFloatBuffer(bufferSize);
                        readingBuffer.position(0);
                        vertex.setUVs(readingBuffer);
                        return true;
                    } else if(name.equalsIgnoreCase("tangents")){

                        readingBuffer = new NativeFloatBuffer(bufferSize);
                        readingBuffer.position(0);
                        vertex.setTangents(readingBuffer);
                        return true;
                    } else if(name.equalsIgnoreCase("bitangents")){

                        readingBuffer = new NativeFloatBuffer(bufferSize);
                        readingBuffer.position(0);
                        vertex.setBiTangents(readingBuffer);
                        return true;
                    } else if(name.equalsIgnoreCase("colors")){

                        readingBuffer = new NativeFloatBuffer(bufferSize);
                        readingBuffer.position(0);
                        vertex.setColors(readingBuffer);
                        return true;
                    } else if(name.equalsIgnoreCase("joints")){

                        readingBuffer = new NativeFloatBuffer(bufferSize);
                        readingBuffer.position(0);
                        vertex.setJoints(readingBuffer);
                        return true;
                    } else if(name.equalsIgnoreCase("weights")){

                        readingBuffer = new NativeFloatBuffer(bufferSize);
                        readingBuffer.position(0);
                        vertex.setWeights(readingBuffer);
                        return true;
                    }

                } else if(type == StreamDeserializer.BufferType.Int){
                    // Names are matched case-insensitively, and "triangles" is accepted only with
                    // the Int type.
                    if(name.equalsIgnoreCase("triangles")){
                        readingBufferInt = new NativeIntBuffer(bufferSize);
                        readingBufferInt.position(0);
                        vertex.setTriangles(readingBufferInt);
                        return true;
                    }
                }
                // Any unknown name, or a known name with the wrong type, returns false and
                // attaches nothing to the vertex.
                return false;
            }

            @Override
            public void appendValue(float value) {
                readingBuffer.put(value);

                currentBufferLoaded++;

                if(listener != null) {
                    // Progress is the finished sections plus this section's share. For example,
                    // with 2 of 9 sections done and 50 of 100 values read: 2/9 + 0.5 × 1/9 =
                    // 2.5/9, about 0.278.
                    listener.setProgress((float) loadedBuffers/totalBuffers + ((float) currentBufferLoaded /readingBuffer.capacity() * (1.0f/totalBuffers)));
                }
            }

            @Override
            public void fill(float value, int quantity) {
                readingBuffer.putFill(value, quantity);

                // A run-length fill counts as quantity values, so progress advances by the whole
                // run at once.
                currentBufferLoaded += quantity;

                if(listener != null) {
                    listener.setProgress((float) loadedBuffers/totalBuffers + ((float) currentBufferLoaded /readingBuffer.capacity() * (1.0f/totalBuffers)));
                }
            }

            @Override
            public void appendValue(int value) {
                readingBufferInt.put(value);

                currentBufferLoaded++;

                if(listener != null) {
                    listener.setProgress((float) loadedBuffers/totalBuffers + ((float) currentBufferLoaded /readingBufferInt.capacity() * (1.0f/totalBuffers)));
                }
            }

            @Override
            public void fill(int value, int quantity) {
                readingBufferInt.putFill(value, quantity);

                currentBufferLoaded += quantity;

                if(listener != null) {
                    listener.setProgress((float) loadedBuffers/totalBuffers + ((float) currentBufferLoaded /readingBufferInt.capacity() * (1.0f/totalBuffers)));
                }
            }

            @Override
            public void finishBuffer() {
                // Clearing both references means a value that arrives before the next beginBuffer
                // has no buffer to write into.
                readingBuffer = null;
                readingBufferInt = null;

                // Progress moves to the next whole section, and the counter resets for the next
                // section's values.
                loadedBuffers++;
                currentBufferLoaded = 0;

                if(listener != null){
                    listener.setProgress((float) loadedBuffers/totalBuffers);
                }
            }

            @Override
            public void finishRead() {
                // Reports 1.0 at the end even if fewer than nine sections were read.
                loadedBuffers = totalBuffers;
                if(listener != null){
                    listener.setProgress(1.0f);
                }
            }
        };
    }

    /**
     * Callback that receives the load progress as a fraction of the nine expected sections, ending
     * at 1.0.
     */
    public interface DeserializeProgress{
        void setProgress(float f);
    }

}

/*
 * Loads and saves a chunk's per-instance positions, rotations and scales as a text-headed array
 * file, and re-applies vertex data whose attribute buffers are out of step. Each load method pairs
 * a VertexDataReader with a listener from createChunkReader, requests a chunk rebuild only when
 * the read reports success, closes the reader in a finally block and prints rather than rethrows
 * any exception. The listener gives the chunk a fresh native float buffer at the start of each
 * recognised array and fills it as values arrive. saveChunk writes the header line the listener
 * looks for, then the same three arrays.
 */
package com.valrerix.game.Engines.Engine.ComponentsV2.HPOPV2;

import datafile.VertexDataReader;
import datafile.VertexDataWriter;

import app.assets.CompiledAssets;
import com.valrerix.game.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer;
import com.valrerix.engine.Engines.Native.Base.NativeIntBuffer;
import vertexdata.VertexDataException;
import files.FileUtils;
import context.AppContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class VertexDataFile {

    /**
     * Delegates to applyIfChanged, so the vertex is applied only when its attribute buffers do not
     * all match.
     */
    public static void applyVertex(Vertex v) {
        applyIfChanged(v);
    }

    public interface ProgressListener {
        void setProgress(float progress);
    }

    /**
     * A missing file is skipped without touching the chunk, so no rebuild is requested.
     */
    public static void loadFile(File file, Chunk chunk, ProgressListener progressListener) {
        if (!file.exists()) {
            return;
        }

        VertexDataReader vertexDataReader = new VertexDataReader();

        try {
            try {
                if (vertexDataReader.readFile(file, createChunkReader(chunk, progressListener))) {
                    chunk.requestRebuild();
                }
            } finally {
                vertexDataReader.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadStream(FileInputStream stream, Chunk chunk, ProgressListener progressListener) {
        VertexDataReader vertexDataReader = new VertexDataReader();

        try {
            try {
                if (vertexDataReader.readFileStream(stream, createChunkReader(chunk, progressListener))) {
                    chunk.requestRebuild();
                }
            } finally {
                vertexDataReader.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the reader reports success; a failed read or any caught exception
     * gives false and leaves the chunk without a rebuild request.
     */
    public static boolean readStream(InputStream stream, Chunk chunk, ProgressListener progressListener){
        VertexDataReader reader = new VertexDataReader();

        try {
            try {
                if(reader.readStream(stream, createChunkReader(chunk, progressListener))){
                    chunk.requestRebuild();

                    return true;
                }
            } finally {
                reader.close();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return false;
    }

    // Re-applies the vertex when an attribute buffer is missing or its size no longer matches the vertex buffer.
    public static void applyIfChanged(Vertex v) {
        if (v.getVertices() == null) {
            return;
        }

        // The flag starts true and is cleared only by matching normals, but missing or mismatched
        // UVs or tangents set it again; with matching normals and null UVs it goes false and then
        // true, so apply still runs.
        boolean b = true;
        if (v.getNormals() != null && v.getNormals().size() == v.getVertices().size()) {
            b = false;
        }
        if (v.getUVs() == null || v.getUVs().size() != v.getVertices().size()) {
            b = true;
        }
        if (v.getTangents() == null || v.getTangents().size() != v.getVertices().size()) {
            b = true;
        }

        if (b) {
            v.apply();
        }
    }

    /**
     * The listener relies on callback order: a text line holding the header must come before any
     * array, and each array's values must come between its onArrayStart and onArrayEnd.
     */
    public static VertexDataReader.Listener createChunkReader(Chunk chunk, ProgressListener progressListener){
        return new VertexDataReader.Listener() {
            public boolean headerFound = false;
            public int stageCount;
            public int currentStage;
            public int itemCount;

            public NativeFloatBuffer floatBuffer;
            public NativeIntBuffer intBuffer;

            @Override
            public void onStart() {
                // The three stages match the positions, rotations and scales arrays that saveChunk
                // writes.
                stageCount = 3;
            }

            @Override
            public void onTextLine(String text, int lineNumber) {
                if (!headerFound && text.contains("ValreRix HPOPV2 chunk data file")) {
                    headerFound = true;
                }
            }

            @Override
            public boolean onArrayStart(String name, VertexDataReader.ValueType type, int itemsCount) {
                // This exception escapes the listener and is caught and printed by the load
                // methods, so a file lacking the header loads nothing and triggers no rebuild.
                if (!headerFound) {
                    throw new VertexDataException("Corrupted file or is not a Vertex data file!");
                }
                if (type == VertexDataReader.ValueType.Float){
                    if(name.equalsIgnoreCase("positions")){
                        // The buffer goes to the chunk before any value is read, so the chunk
                        // holds a buffer that the following onFloat and onFloatRepeat calls fill
                        // from position zero.
                        floatBuffer = new NativeFloatBuffer(itemsCount);
                        floatBuffer.setPosition(0);

                        chunk.writePositions(floatBuffer);

                        return true;
                    }

                    if(name.equalsIgnoreCase("rotations")){
                        floatBuffer = new NativeFloatBuffer(itemsCount);
                        floatBuffer.setPosition(0);

                        chunk.writeRotations(floatBuffer);

                        return true;
                    }

                    if(name.equalsIgnoreCase("scales")){
                        floatBuffer = new NativeFloatBuffer(itemsCount);
                        floatBuffer.setPosition(0);

                        chunk.writeScales(floatBuffer);

                        return true;
                    }
                }else if(type == VertexDataReader.ValueType.Int){

                }

                // False is returned for any other array name and for Int arrays.
                return false;
            }

            @Override
            public void onFloatRepeat(float value, int length) {
                floatBuffer.putRepeated(value, length);
                itemCount += length;

                // Progress is the share of finished stages plus this array's filled share of one
                // stage; with stage 1 of 3 and 50 of 100 items, 1/3 + 0.5 × 1/3 = 0.5.
                if(progressListener != null)
                    progressListener.setProgress(((float) currentStage) / stageCount + (((float) itemCount) / floatBuffer.size()) * (1f / stageCount));
            }

            @Override
            public void onArrayEnd() {
                // Dropping the buffers and zeroing the count keeps the next array's progress from
                // building on this one's.
                floatBuffer = null;
                intBuffer = null;
                currentStage++;
                itemCount = 0;

                if(progressListener != null)
                    progressListener.setProgress(((float) currentStage) / stageCount);
            }

            @Override
            public void onFinish() {
                // Progress ends at exactly 1 even when the file held fewer than three arrays.
                currentStage = stageCount;

                if(progressListener != null)
                    progressListener.setProgress(1f);
            }

            @Override
            public void onFloat(float value) {
                floatBuffer.put(value);
                itemCount ++;

                if(progressListener != null)
                    progressListener.setProgress(((float) currentStage) / stageCount + (((float) itemCount) / floatBuffer.size()) * (1f / stageCount));
            }

            @Override
            public void onInt(int value) {
                intBuffer.put(value);
                itemCount ++;

                if(progressListener != null)
                    progressListener.setProgress(((float) currentStage) / stageCount + (((float) itemCount) / intBuffer.size()) * (1f / stageCount));
            }

            @Override
            public void onIntRepeat(int value, int length) {
                intBuffer.putRepeated(value, length);
                itemCount += length;

                if(progressListener != null)
                    progressListener.setProgress(((float) currentStage) / stageCount + (((float) itemCount) / intBuffer.size()) * (1f / stageCount));
            }
        };
    }

    public static File getDataFile(String fileKey) {
        // The key is resolved under the compiled assets path and normalised before the parent
        // directory is derived from it.
        String vertexDataFile = CompiledAssets.compiledPath(AppContext.getContext()) + "/" + fileKey;
        vertexDataFile = FileUtils.normalizePath(vertexDataFile);

        File vdf = new File(FileUtils.getParentPath(vertexDataFile));
        if (!vdf.exists()) {
            // The parent directories are created first so the createNewFile call below has
            // somewhere to create the file.
            vdf.mkdirs();
        }

        File file = new File(vertexDataFile);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                // A creation failure is only printed; the File is still returned and may not
                // exist.
                e.printStackTrace();
            }
        }

        return file;
    }

    public static boolean saveChunk(File file, Chunk chunk){
        if(chunk == null){
            // The chunk is checked up front so a null gives a clear message instead of failing
            // inside the writes.
            throw new NullPointerException("chunk can't be null");
        }

        VertexDataWriter writer = new VertexDataWriter();

        if(writer.open(file)){
            try {
                // This text must hold the exact phrase that onTextLine searches for, or the file
                // cannot be read back.
                writer.writeText("ValreRix HPOPV2 chunk data file");
                writer.writeText("Version 1.0");
                // The array order sets the stage order the reader's progress assumes; the names
                // must match the case-insensitive checks in onArrayStart.
                writer.writeArray("positions", chunk.getPositionBuffer().toArray());
                writer.writeArray("rotations", chunk.getRotationBuffer().toFloatArray());
                writer.writeArray("scales", chunk.getScaleBuffer().toArray());
            } finally {
                writer.close();
            }

            // True is reached only when every write returns; an exception from a write closes the
            // writer and propagates instead.
            return true;
        }

        return false;
    }
}

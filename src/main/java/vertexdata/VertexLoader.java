/*
 * Builds a Vertex from a vertex data file or stream, and can write one back. Each load method
 * creates an empty Vertex and lets VertexFileReader drive a listener from createVertexListener.
 * The listener allocates a native buffer for each named array, attaches it to the vertex, fills it
 * as values arrive and reports progress. On success the loader calls afterLoad, clears the changed
 * flag and re-applies the vertex if derived arrays are missing or mismatched; failures are logged
 * and give null. saveVertex writes the header line the listener checks for, a version line, nine
 * named arrays and a flag line.
 */
package vertexdata;

import app.AppContext;
import app.assets.CompiledAssets;

import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer;
import com.valrerix.engine.Engines.Native.Base.NativeIntBuffer;

import files.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import vertexio.VertexFileReader;
import vertexio.VertexFileWriter;

public class VertexLoader {

    /**
     * Runs after every successful load; it delegates to applyIfChanged.
     */
    public static void updateVertex(Vertex vertex) {
        applyIfChanged(vertex);
    }

    public interface ProgressListener {
        void setProgress(float p);
    }

    /**
     * Returns null if the file is missing, if readFile reports failure, or if reading throws,
     * including a VertexDataException for a missing header. The reader is closed in finally on
     * every path after it is created.
     */
    public static Vertex loadVertexFile(File file, ProgressListener progressListener) {
        if (!file.exists()) {
            return null;
        }

        Vertex vertex = new Vertex();
        // Only this file-based loader sets a name; the stream loaders leave it at Vertex's
        // default.
        vertex.name = file.getName();

        VertexFileReader reader = new VertexFileReader();
        try {
            if (reader.readFile(file, createVertexListener(vertex, progressListener))) {
                // afterLoad runs only after the reader has reported success, when all arrays have
                // been filled.
                vertex.afterLoad();
                vertex.setChanged(false);
                updateVertex(vertex);
                return vertex;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                reader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Same steps as loadVertexFile but without the existence check or the name; on success the
     * reader is closed before afterLoad.
     */
    public static Vertex loadVertexFromFileStream(FileInputStream fileInputStream, ProgressListener progressListener) {
        Vertex vertex = new Vertex();

        VertexFileReader reader = new VertexFileReader();
        try {
            if (reader.readFileStream(fileInputStream, createVertexListener(vertex, progressListener))) {
                reader.close();
                vertex.afterLoad();
                vertex.setChanged(false);
                updateVertex(vertex);
                return vertex;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Accepts any InputStream through readStream and otherwise follows the same success path,
     * returning null on failure or on an exception.
     */
    public static Vertex loadVertexFromInputStream(InputStream inputStream, ProgressListener progressListener) {
        Vertex vertex = new Vertex();

        VertexFileReader reader = new VertexFileReader();
        try {
            if (reader.readStream(inputStream, createVertexListener(vertex, progressListener))) {
                reader.close();
                vertex.afterLoad();
                vertex.setChanged(false);
                updateVertex(vertex);
                return vertex;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // Re-applies the vertex when a per-vertex array is missing or its size differs from the vertices
    public static void applyIfChanged(Vertex vertex) {
        // With no vertex positions, nothing is compared or applied. One mismatch is enough: 300
        // position floats and 300 normal floats with null tangents still triggers apply. UVs,
        // colors, joints and weights are not checked.
        if (vertex.getVertices() != null) {
            boolean shouldApply = false;

            if (vertex.getNormals() == null || vertex.getNormals().capacity() != vertex.getVertices().capacity())
                shouldApply = true;

            if (vertex.getTangents() == null || vertex.getTangents().capacity() != vertex.getVertices().capacity())
                shouldApply = true;

            if (vertex.getBitangents() == null || vertex.getBitangents().capacity() != vertex.getVertices().capacity())
                shouldApply = true;

            if (shouldApply) vertex.apply();
        }
    }

    /**
     * Listener state is held per call, so each load needs its own listener. Value callbacks write
     * into whichever buffer onArrayStart set last.
     */
    public static VertexFileReader.Listener createVertexListener(Vertex vertex, ProgressListener progressListener){
        return new VertexFileReader.Listener() {

            // subProgressValue counts finished arrays out of subProgressMax; totalCountProgress
            // counts values written into the current array.
            private int subProgressMax;
            private int subProgressValue;
            private int totalCountProgress;
            // Becomes true once a text line containing the header string is seen; arrays are
            // rejected until then.
            private boolean hasHeader = false;
            private NativeFloatBuffer floatBuffer;
            private NativeIntBuffer intBuffer;

            @Override
            public void onStart() {
                // one progress step per stored array
                subProgressMax = 9;
            }

            @Override
            public void onText(String str, int length) {
                // Checked first on every text line. Only the exact suffix "1" sets
                // uvPaintPrepared, so "isUVPaintPrepared:1" sets it, and any other value leaves it
                // unchanged rather than resetting it to false.
                if (str.contains("isUVPaintPrepared:")) {
                    String substring = str.substring(str.indexOf("isUVPaintPrepared:") + "isUVPaintPrepared:".length());
                    if (substring.equals("1")) vertex.uvPaintPrepared = true;
                } else if (!hasHeader) {
                    // Uses contains, so extra text around the header string still counts.
                    if (str.contains("ValreRix vertex data file"))
                        hasHeader = true;
                }
            }

            @Override
            public void onFloatRun(float f, int index) {
                // A run writes f repeated index times, and the progress count advances by the same
                // amount.
                floatBuffer.putRepeated(f, index);
                totalCountProgress += index;
                // Progress is finished arrays over 9 plus this array's filled fraction over 9.
                // With 2 arrays done and 150 of 300 floats written, that gives 2/9 + 0.5/9 ≈
                // 0.278.
                if (progressListener != null)
                    progressListener.setProgress(((float) subProgressValue / subProgressMax) + ((float) totalCountProgress / floatBuffer.capacity()) * (1.0f / subProgressMax));
            }

            @Override
            public void onArrayEnd() {
                // Clearing both buffers and the count resets the state for the next array.
                floatBuffer = null;
                intBuffer = null;
                subProgressValue++;
                totalCountProgress = 0;
                if (progressListener != null)
                    progressListener.setProgress((float) subProgressValue / subProgressMax);
            }

            @Override
            public void onComplete() {
                // Forces progress to exactly 1, however many arrays actually arrived.
                subProgressValue = subProgressMax;
                if (progressListener != null)
                    progressListener.setProgress(1f);
            }

            @Override
            public void onFloat(float f) {
                floatBuffer.put(f);
                totalCountProgress++;
                if (progressListener != null)
                    progressListener.setProgress(((float) subProgressValue / subProgressMax) + ((float) totalCountProgress / floatBuffer.capacity()) * (1.0f / subProgressMax));
            }

            @Override
            public void onInt(int value) {
                // Triangle progress uses the int buffer's capacity as the denominator.
                intBuffer.put(value);
                totalCountProgress++;
                if (progressListener != null)
                    progressListener.setProgress(((float) subProgressValue / subProgressMax) + ((float) totalCountProgress / intBuffer.capacity()) * (1.0f / subProgressMax));
            }

            @Override
            public void onIntRun(int triIndex,int triCount) {
                // Int runs write triIndex repeated triCount times and advance the count by
                // triCount.
                intBuffer.putRepeated(triIndex,triCount);
                totalCountProgress+=triCount;
                if (progressListener != null)
                    progressListener.setProgress(((float) subProgressValue / subProgressMax) + ((float) totalCountProgress / intBuffer.capacity()) * (1.0f / subProgressMax));
            }

            @Override
            public boolean onArrayStart(String name, VertexFileReader.DataType dataType, int arrayOffset) {
                // The header must come before any array; otherwise this throws, and the load
                // methods catch it and return null.
                if(!hasHeader)
                    throw new VertexDataException("Corrupted file or is not a Vertex data file!");

                // arrayOffset becomes the element count of the new buffer. Names match
                // case-insensitively, and each match allocates a buffer, rewinds it, attaches it
                // to the vertex before it is filled, and returns true.
                if (dataType == VertexFileReader.DataType.Float) {
                    if (name.equalsIgnoreCase("vertices")) {
                        floatBuffer = new NativeFloatBuffer(arrayOffset);
                        floatBuffer.position(0);
                        vertex.setVertices(floatBuffer);
                        return true;
                    } else if (name.equalsIgnoreCase("normals")) {
                        floatBuffer = new NativeFloatBuffer(arrayOffset);
                        floatBuffer.position(0);
                        vertex.setNormals(floatBuffer);
                        return true;
                    } else if (name.equalsIgnoreCase("uvs")) {
                        floatBuffer = new NativeFloatBuffer(arrayOffset);
                        floatBuffer.position(0);
                        vertex.setUVs(floatBuffer);
                        return true;
                    } else if (name.equalsIgnoreCase("tangents")) {
                        floatBuffer = new NativeFloatBuffer(arrayOffset);
                        floatBuffer.position(0);
                        vertex.setTangents(floatBuffer);
                        return true;
                    } else if (name.equalsIgnoreCase("bitangents")) {
                        floatBuffer = new NativeFloatBuffer(arrayOffset);
                        floatBuffer.position(0);
                        vertex.setBitangents(floatBuffer);
                        return true;
                    } else if (name.equalsIgnoreCase("colors")) {
                        floatBuffer = new NativeFloatBuffer(arrayOffset);
                        floatBuffer.position(0);
                        vertex.setColors(floatBuffer);
                        return true;
                    } else if (name.equalsIgnoreCase("joints")) {
                        floatBuffer = new NativeFloatBuffer(arrayOffset);
                        floatBuffer.position(0);
                        vertex.setJoints(floatBuffer);
                        return true;
                    } else if (name.equalsIgnoreCase("weights")) {
                        floatBuffer = new NativeFloatBuffer(arrayOffset);
                        floatBuffer.position(0);
                        vertex.setWeights(floatBuffer);
                        return true;
                    }
                } else if (dataType == VertexFileReader.DataType.Int) {
                    // Triangles is the only int array accepted.
                    if (name.equalsIgnoreCase("triangles")) {
                        intBuffer = new NativeIntBuffer(arrayOffset);
                        intBuffer.position(0);
                        vertex.setTriangles(intBuffer);
                        return true;
                    }
                }
                // Returns false for an unknown name or for a name paired with the other data type,
                // such as triangles stored as floats; no buffer is set for that array.
                return false;
            }
        };
    }

    @Deprecated
    public static File prepareFile(File file) {
        // Creates missing parent directories, deletes any existing file and creates an empty one.
        // A failed creation is only logged, and the File is returned anyway.
        File parent = file.getParentFile();
        if (parent != null && !parent.exists())
            parent.mkdirs();
        if (file.exists())
            file.delete();
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    @Deprecated
    public static File prepareFileAt(String s) {
        // Prefixes the relative path with a slash, appends it to the compiled-assets directory and
        // normalizes the result, so "meshes/cube" becomes compiledPath + "/meshes/cube". The steps
        // that follow mirror prepareFile.
        String str = "/" + s;
        String vertexDataFile = FileUtils.normalizePath(CompiledAssets.compiledPath(AppContext.get()) + str);

        String path = FileUtils.getParentPath(vertexDataFile);
        File file = new File(path);
        if (!file.exists())
            file.mkdirs();

        File vertexFile = new File(vertexDataFile);
        if (vertexFile.exists())
            vertexFile.delete();
        if (!vertexFile.exists()) {
            try {
                vertexFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return vertexFile;
    }

    @Deprecated
    public static boolean saveVertex(File writeTo, Vertex vertex) {
        // A null vertex throws before anything is opened. If open fails, nothing is written and
        // the method returns false.
        if (vertex == null) throw new NullPointerException("vertex can't be null");

        VertexFileWriter vertexFileWriter = new VertexFileWriter();
        if (vertexFileWriter.open(writeTo)) {
            //Header tag
            String TAG = "ValreRix vertex data file";
            // Must match the string the listener searches for, or reloading the file fails with
            // VertexDataException.
            vertexFileWriter.writeLine(TAG);
            //Save version
            vertexFileWriter.writeLine("Version 1.0");
            //Feed data
            vertexFileWriter.writeFloats("vertices", vertex.getVertices());
            vertexFileWriter.writeFloats("normals", vertex.getNormals());
            vertexFileWriter.writeFloats("uvs", vertex.getUVs());

            vertexFileWriter.writeFloats("tangents", vertex.getTangents());
            vertexFileWriter.writeFloats("bitangents", vertex.getBitangents());
            vertexFileWriter.writeFloats("colors", vertex.getColors());
            vertexFileWriter.writeFloats("joints", vertex.getJoints());
            vertexFileWriter.writeFloats("weights", vertex.getWeights());

            // The array names match the ones onArrayStart accepts, with triangles as the only int
            // array.
            vertexFileWriter.writeInts("triangles", vertex.getTriangles());
            // Written after the arrays; the listener parses this line as text wherever it appears.
            vertexFileWriter.writeLine("isUVPaintPrepared:" + (vertex.uvPaintPrepared ? 1 : 0));
            vertexFileWriter.close();
            return true;
        }
        return false;
    }
}

/*
 * Reads the whole stream into a little-endian buffer, checks the first chunk id, and walks the
 * nested chunk tree by absolute offsets: each chunk is a 2-byte id and a 4-byte length that counts
 * its own 6-byte header. readChunks descends into container chunks, carries the object name down
 * to the mesh chunks inside it, and hands each mesh chunk to readMesh, which gathers the vertex,
 * face and mapping arrays and builds one OBJ. importFile is the entry point, while read returns
 * the meshes without writing anything.
 */
package org.ValreRix.ModelImporter;

import android.content.Context;
import android.widget.Toast;

import com.valrerix.engine.Core.Core;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import de.javagl.obj.Obj;
import de.javagl.obj.Objs;

/**
 * Imports a 3D Studio (.3ds) model of the project: each triangle mesh object with its vertices,
 * faces and mapping coordinates, turned from the format's Z-up to Y-up. The meshes go to the
 * model's ".meta" folder through ModelImportWriter.
 */
public class D3DS {

    /**
     * Unsigned 16-bit chunk ids; ids from the file are masked with 0xFFFF before they are compared
     * with these, and every other id is passed over.
     */
    private static final int MAIN = 0x4D4D, EDITOR = 0x3D3D, OBJECT = 0x4000, TRIMESH = 0x4100,
            VERTICES = 0x4110, FACES = 0x4120, MAPPING = 0x4140;

    /**
     * Imports path and, with addToWorld, places the model in the open world. Returns the
     * prefab's project path, or null (and tells the user) when the file can't be read.
     */
    public static String importFile(String path, Context context, boolean addToWorld) {
        // Stays null when the stream can't be opened, when reading or writing throws, or when
        // write finds no mesh, and each of those cases ends in the toast below.
        String prefab = null;
        try (InputStream in = Core.classExporter.getLoadInputStream(ModelImportWriter.projectPath(path), context)) {
            if (in != null) prefab = ModelImportWriter.write(path, read(in), addToWorld, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (prefab == null) Toast.makeText(context, "Couldn't import " + path, Toast.LENGTH_SHORT).show();
        return prefab;
    }

    /**
     * Copies the stream fully into memory because chunks are reached by absolute offsets; returns
     * an empty list, not null, for input shorter than one chunk header or not starting with the
     * main chunk.
     */
    public static List<ModelImportWriter.Mesh> read(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        ByteBuffer data = ByteBuffer.wrap(bytes.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
        List<ModelImportWriter.Mesh> meshes = new ArrayList<>();
        if (data.remaining() < 6 || (data.getShort(0) & 0xFFFF) != MAIN) return meshes;
        readChunks(data, 0, data.limit(), null, meshes);
        return meshes;
    }

    /**
     * Walks the chunks between start and end, entering the containers that lead to meshes.
     */
    private static void readChunks(ByteBuffer data, int start, int end, String objectName, List<ModelImportWriter.Mesh> meshes) {
        int at = start;
        while (at + 6 <= end) {
            int id = data.getShort(at) & 0xFFFF;
            int length = data.getInt(at + 2);
            // A length under 6 could not cover the header and would never move at forward, and a
            // length running past end would read outside the parent chunk, so either case stops
            // this level instead of looping or throwing.
            if (length < 6 || at + length > end) break;
            int body = at + 6, chunkEnd = at + length;
            switch (id) {
                case MAIN:
                case EDITOR:
                    readChunks(data, body, chunkEnd, objectName, meshes);
                    break;
                case OBJECT: {
                    StringBuilder name = new StringBuilder();
                    int p = body;
                    while (p < chunkEnd && data.get(p) != 0) name.append((char) data.get(p++));
                    // The name is read as single-byte characters up to its zero terminator; p + 1
                    // skips that terminator so the object's sub-chunks start right after it.
                    readChunks(data, p + 1, chunkEnd, name.toString(), meshes);
                    break;
                }
                case TRIMESH: {
                    Obj obj = readMesh(data, body, chunkEnd);
                    // objectName is null for a mesh chunk met outside an object chunk, and
                    // ModelImportWriter.write then names that mesh after the model; meshes without
                    // faces are dropped here.
                    if (obj != null && obj.getNumFaces() > 0) meshes.add(new ModelImportWriter.Mesh(objectName, obj));
                    break;
                }
                default:
                    break;
            }
            // Jumping to chunkEnd skips the whole body of any chunk not matched above, sub-chunks
            // included.
            at = chunkEnd;
        }
    }

    private static Obj readMesh(ByteBuffer data, int start, int end) {
        float[] vertices = null, uvs = null;
        int[] faces = null;
        int at = start;
        while (at + 6 <= end) {
            int id = data.getShort(at) & 0xFFFF;
            int length = data.getInt(at + 2);
            if (length < 6 || at + length > end) break;
            int p = at + 6;
            if (id == VERTICES) {
                // Counts are unsigned 16-bit, so at most 65535 entries; each vertex is three
                // 4-byte floats, e.g. count 2 fills six floats read from p + 2 up to p + 22.
                int count = data.getShort(p) & 0xFFFF;
                vertices = new float[count * 3];
                for (int i = 0; i < count * 3; i++) vertices[i] = data.getFloat(p + 2 + i * 4);
            } else if (id == FACES) {
                int count = data.getShort(p) & 0xFFFF;
                faces = new int[count * 3];
                for (int i = 0; i < count; i++) {
                    // Each face record is 8 bytes wide, and only its first three shorts, the
                    // vertex indices, are read.
                    int f = p + 2 + i * 8;
                    faces[i * 3] = data.getShort(f) & 0xFFFF;
                    faces[i * 3 + 1] = data.getShort(f + 2) & 0xFFFF;
                    faces[i * 3 + 2] = data.getShort(f + 4) & 0xFFFF;
                }
            } else if (id == MAPPING) {
                int count = data.getShort(p) & 0xFFFF;
                uvs = new float[count * 2];
                for (int i = 0; i < count * 2; i++) uvs[i] = data.getFloat(p + 2 + i * 4);
            }
            at += length;
        }
        // A mesh without both a vertex list and a face list yields null, which readChunks drops.
        if (vertices == null || faces == null) return null;

        Obj obj = Objs.create();
        int count = vertices.length / 3;
        for (int i = 0; i < count; i++) {
            // Z-up to Y-up: (x, y, z) becomes (x, z, -y).
            obj.addVertex(vertices[i * 3], vertices[i * 3 + 2], -vertices[i * 3 + 1]);
        }
        // Mapping coordinates are used only when there is exactly one per vertex, so a face can
        // reuse its vertex indices as its texture indices.
        boolean mapped = uvs != null && uvs.length / 2 == count;
        if (mapped) {
            for (int i = 0; i < count; i++) obj.addTexCoord(uvs[i * 2], uvs[i * 2 + 1]);
        }
        for (int i = 0; i + 2 < faces.length; i += 3) {
            // Faces naming a vertex past the list are left out, e.g. with 4 vertices a face (0, 2,
            // 4) is skipped while (0, 1, 3) is kept.
            if (faces[i] >= count || faces[i + 1] >= count || faces[i + 2] >= count) continue;
            if (mapped) obj.addFaceWithTexCoords(faces[i], faces[i + 1], faces[i + 2]);
            else obj.addFace(faces[i], faces[i + 1], faces[i + 2]);
        }
        return obj;
    }
}

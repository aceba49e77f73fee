package org.ValreRix.ModelImporter;

import android.content.Context;
import android.widget.Toast;

import com.valrerix.engine.Core.Core;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.Inflater;

import de.javagl.obj.Obj;
import de.javagl.obj.ObjFaces;
import de.javagl.obj.Objs;

/**
 * Imports a binary FBX model of the project: each Geometry's vertices and polygons (split into
 * triangle fans), with its normals and first UV set when they are given per polygon vertex or per
 * vertex. The meshes go to the model's ".meta" folder through ModelImportWriter. ASCII FBX files
 * are not read.
 */
public class FBX {

    private static final String MAGIC = "Kaydara FBX Binary  ";

    /**
     * Imports path and, with addToWorld, places the model in the open world. Returns the
     * prefab's project path, or null (and tells the user) when the file can't be read.
     */
    public static String importFile(String path, Context context, boolean addToWorld) {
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
     * One node of the file: its name, properties and children.
     */
    public static class Node {
        public String name;
        public final List<Object> properties = new ArrayList<>();
        public final List<Node> children = new ArrayList<>();

        public Node child(String name) {
            for (Node n : children) if (n.name.equals(name)) return n;
            return null;
        }

        Object property(int index) {
            return index < properties.size() ? properties.get(index) : null;
        }
    }

    public static List<ModelImportWriter.Mesh> read(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        ByteBuffer data = ByteBuffer.wrap(bytes.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
        List<ModelImportWriter.Mesh> meshes = new ArrayList<>();
        if (data.limit() < 27 || !new String(bytes.toByteArray(), 0, MAGIC.length(), StandardCharsets.US_ASCII).equals(MAGIC)) return meshes;
        int version = data.getInt(23);
        data.position(27);
        List<Node> top = new ArrayList<>();
        while (data.remaining() > 0) {
            Node node = readNode(data, version);
            if (node == null) break;
            top.add(node);
        }
        for (Node objects : top) {
            if (!objects.name.equals("Objects")) continue;
            for (Node geometry : objects.children) {
                if (!geometry.name.equals("Geometry")) continue;
                Obj obj = toObj(geometry);
                if (obj != null && obj.getNumFaces() > 0) {
                    Object name = geometry.property(1);
                    String meshName = name instanceof String ? ((String) name).split("\u0000")[0] : "Geometry";
                    meshes.add(new ModelImportWriter.Mesh(meshName, obj));
                }
            }
        }
        return meshes;
    }

    private static Node readNode(ByteBuffer data, int version) throws Exception {
        boolean wide = version >= 7500;
        long endOffset = wide ? data.getLong() : data.getInt() & 0xFFFFFFFFL;
        long propertyCount = wide ? data.getLong() : data.getInt() & 0xFFFFFFFFL;
        if (wide) data.getLong();
        else data.getInt();
        int nameLength = data.get() & 0xFF;
        if (endOffset == 0) return null;
        byte[] name = new byte[nameLength];
        data.get(name);
        Node node = new Node();
        node.name = new String(name, StandardCharsets.US_ASCII);
        for (long i = 0; i < propertyCount; i++) node.properties.add(readProperty(data));
        int nullRecord = wide ? 25 : 13;
        while (data.position() < endOffset - nullRecord) {
            Node child = readNode(data, version);
            if (child == null) break;
            node.children.add(child);
        }
        data.position((int) endOffset);
        return node;
    }

    private static Object readProperty(ByteBuffer data) throws Exception {
        char type = (char) data.get();
        switch (type) {
            case 'Y': return (int) data.getShort();
            case 'C': return data.get() != 0;
            case 'I': return data.getInt();
            case 'F': return data.getFloat();
            case 'D': return data.getDouble();
            case 'L': return data.getLong();
            case 'S':
            case 'R': {
                byte[] raw = new byte[data.getInt()];
                data.get(raw);
                return type == 'S' ? new String(raw, StandardCharsets.UTF_8) : raw;
            }
            case 'f': case 'd': case 'l': case 'i': case 'b': {
                int length = data.getInt(), encoding = data.getInt(), compressed = data.getInt();
                byte[] raw = new byte[compressed];
                data.get(raw);
                int size = type == 'd' || type == 'l' ? 8 : type == 'b' ? 1 : 4;
                byte[] plain = raw;
                if (encoding == 1) {
                    Inflater inflater = new Inflater();
                    try {
                        inflater.setInput(raw);
                        plain = new byte[length * size];
                        int done = 0;
                        while (done < plain.length && !inflater.finished()) {
                            int n = inflater.inflate(plain, done, plain.length - done);
                            if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) throw new IllegalStateException("Incomplete FBX array data");
                            done += n;
                        }
                    } finally {
                        inflater.end();
                    }
                }
                ByteBuffer array = ByteBuffer.wrap(plain).order(ByteOrder.LITTLE_ENDIAN);
                if (type == 'd' || type == 'f') {
                    double[] values = new double[length];
                    for (int i = 0; i < length; i++) values[i] = type == 'd' ? array.getDouble() : array.getFloat();
                    return values;
                }
                long[] values = new long[length];
                for (int i = 0; i < length; i++) values[i] = type == 'l' ? array.getLong() : type == 'i' ? array.getInt() : array.get();
                return values;
            }
            default:
                throw new IllegalStateException("Unknown FBX property type " + type);
        }
    }

    private static Obj toObj(Node geometry) {
        double[] vertices = doubles(geometry.child("Vertices"));
        long[] polygonIndex = longs(geometry.child("PolygonVertexIndex"));
        if (vertices == null || polygonIndex == null) return null;

        Obj obj = Objs.create();
        for (int i = 0; i + 2 < vertices.length; i += 3) obj.addVertex((float) vertices[i], (float) vertices[i + 1], (float) vertices[i + 2]);

        Layer normals = layer(geometry.child("LayerElementNormal"), "Normals", "NormalsIndex");
        Layer uvs = layer(geometry.child("LayerElementUV"), "UV", "UVIndex");
        if (normals != null) for (int i = 0; i + 2 < normals.values.length; i += 3) obj.addNormal((float) normals.values[i], (float) normals.values[i + 1], (float) normals.values[i + 2]);
        if (uvs != null) for (int i = 0; i + 1 < uvs.values.length; i += 2) obj.addTexCoord((float) uvs.values[i], (float) uvs.values[i + 1]);

        List<Integer> polygon = new ArrayList<>();
        List<Integer> corners = new ArrayList<>();
        for (int at = 0; at < polygonIndex.length; at++) {
            long index = polygonIndex[at];
            boolean last = index < 0;
            polygon.add((int) (last ? ~index : index));
            corners.add(at);
            if (!last) continue;
            for (int i = 1; i + 1 < polygon.size(); i++) {
                int[] pick = {0, i, i + 1};
                int[] v = new int[3];
                int[] vn = normals != null ? new int[3] : null;
                int[] vt = uvs != null ? new int[3] : null;
                for (int c = 0; c < 3; c++) {
                    v[c] = polygon.get(pick[c]);
                    if (vn != null) vn[c] = normals.index(corners.get(pick[c]), v[c]);
                    if (vt != null) vt[c] = uvs.index(corners.get(pick[c]), v[c]);
                }
                obj.addFace(ObjFaces.create(v, vt, vn));
            }
            polygon.clear();
            corners.clear();
        }
        return obj;
    }

    /**
     * A per polygon vertex or per vertex layer (normals, UVs) and how its values are found.
     */
    private static class Layer {
        double[] values;
        long[] indices;
        boolean byPolygonVertex;

        int index(int polygonVertex, int vertex) {
            int at = byPolygonVertex ? polygonVertex : vertex;
            return indices != null ? (int) indices[at] : at;
        }
    }

    private static Layer layer(Node node, String valuesName, String indexName) {
        if (node == null) return null;
        Layer layer = new Layer();
        layer.values = doubles(node.child(valuesName));
        if (layer.values == null) return null;
        Node mapping = node.child("MappingInformationType");
        String mode = mapping != null && mapping.property(0) instanceof String ? (String) mapping.property(0) : "ByPolygonVertex";
        if (!mode.equals("ByPolygonVertex") && !mode.equals("ByVertice") && !mode.equals("ByVertex")) return null;
        layer.byPolygonVertex = mode.equals("ByPolygonVertex");
        Node reference = node.child("ReferenceInformationType");
        String ref = reference != null && reference.property(0) instanceof String ? (String) reference.property(0) : "Direct";
        if (ref.equals("IndexToDirect") || ref.equals("Index")) layer.indices = longs(node.child(indexName));
        return layer;
    }

    private static double[] doubles(Node node) {
        if (node == null) return null;
        Object value = node.property(0);
        return value instanceof double[] ? (double[]) value : null;
    }

    private static long[] longs(Node node) {
        if (node == null) return null;
        Object value = node.property(0);
        return value instanceof long[] ? (long[]) value : null;
    }
}

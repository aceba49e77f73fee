/*
 * Turns the raw bytes of a .blend file into meshes in two stages that share instance state.
 * importFile opens the project file and hands it to read, which buffers every byte and gives them
 * to a fresh Blend. parse walks the block headers, indexes each block by the memory address
 * recorded in its header, and builds the struct table from the DNA1 block. It then decodes each
 * Mesh block through readMesh, which uses pointed and layer to turn stored pointers back into
 * blocks. No struct lookup happens until the header walk is done.
 */
package org.ValreRix.ModelImporter.Blender;

import android.content.Context;
import android.widget.Toast;

import com.valrerix.engine.Core.Core;

import org.ValreRix.ModelImporter.ModelImportWriter;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.javagl.obj.Obj;
import de.javagl.obj.Objs;

/**
 * Imports the meshes of a Blender (.blend) file of the project. The file's own struct
 * description (SDNA) is read to find each Mesh's vertex positions and faces, both in the layout
 * of Blender 2.8 to 3.4 (MVert, MPoly, MLoop) and in the attribute layout of later versions
 * ("position" and ".corner_vert" layers, face offsets). Faces are split into triangle fans and
 * turned from Blender's Z-up to Y-up; the meshes go to the model's ".meta" folder through
 * ModelImportWriter.
 */
public class Blend {

    /**
     * Imports path and, with addToWorld, places the model in the open world. Returns the
     * prefab's project path, or null (and tells the user) when the file can't be read.
     */
    public static String importFile(String path, Context context, boolean addToWorld) {
        // prefab stays null when the stream is null or anything throws, and that null is what
        // shows the toast.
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
     * One file block: where its data starts, its size, its struct and how many of them it holds.
     */
    static class Block {
        /**
         * The four-character block code with spaces trimmed, such as "ME", "DNA1" or "ENDB".
         */
        String code;
        /**
         * sdna indexes the structs list, which keeps the order of the SDNA struct section.
         */
        int start, length, sdna, count;
    }

    /**
     * One struct of the SDNA: its field names (without "*" and array sizes), types, offsets and
     * sizes.
     */
    static class Struct {
        String type;
        int size;
        /**
         * Keyed by the plain field name; when two fields reduce to the same name, the first one is
         * kept.
         */
        final Map<String, Integer> offsets = new HashMap<>();
        final Map<String, String> types = new HashMap<>();
        final Map<String, Boolean> pointers = new HashMap<>();
    }

    /**
     * Wraps the whole file in the file's byte order; every read uses an absolute index, so the
     * buffer position never matters.
     */
    private ByteBuffer data;
    private int pointerSize;
    private final List<Block> blocks = new ArrayList<>();
    /**
     * Pointer fields saved inside structs hold these header addresses, so this map resolves a
     * pointer to the block that holds the data it points to.
     */
    private final Map<Long, Block> byAddress = new HashMap<>();
    private final List<Struct> structs = new ArrayList<>();
    private final Map<String, Struct> structsByType = new HashMap<>();

    public static List<ModelImportWriter.Mesh> read(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Stops when read returns 0 or -1.
        for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        // A new instance for each file, because parse fills instance fields.
        Blend blend = new Blend();
        return blend.parse(bytes.toByteArray());
    }

    private List<ModelImportWriter.Mesh> parse(byte[] bytes) {
        List<ModelImportWriter.Mesh> meshes = new ArrayList<>();
        // A short file or one without the magic text gives an empty list rather than an error.
        if (bytes.length < 12 || !new String(bytes, 0, 7, StandardCharsets.US_ASCII).equals("BLENDER")) return meshes;
        // Header byte 7 sets the pointer width ('-' gives 8 bytes, anything else 4), and byte 8
        // 'V' selects big-endian.
        pointerSize = bytes[7] == '-' ? 8 : 4;
        data = ByteBuffer.wrap(bytes).order(bytes[8] == 'V' ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);

        // After the 12-byte file header, each block header holds a 4-byte code, a 4-byte length, a
        // pointerSize address, a 4-byte sdna index and a 4-byte count. With 8-byte pointers that
        // is 24 bytes, so the data starts at at + 24.
        int at = 12;
        while (at + 16 + pointerSize <= bytes.length) {
            Block block = new Block();
            block.code = new String(bytes, at, 4, StandardCharsets.US_ASCII).trim();
            block.length = data.getInt(at + 4);
            // 4-byte addresses are masked to unsigned, just as pointed does, so both reads give
            // matching map keys.
            long address = pointerSize == 8 ? data.getLong(at + 8) : data.getInt(at + 8) & 0xFFFFFFFFL;
            block.sdna = data.getInt(at + 8 + pointerSize);
            block.count = data.getInt(at + 12 + pointerSize);
            block.start = at + 16 + pointerSize;
            // Stops at the end marker or at a length that would run past the file, and keeps the
            // blocks found so far.
            if (block.code.equals("ENDB") || block.length < 0 || block.start + block.length > bytes.length) break;
            blocks.add(block);
            byAddress.put(address, block);
            if (block.code.equals("DNA1")) readSdna(block.start);
            at = block.start + block.length;
        }

        Struct mesh = structsByType.get("Mesh");
        if (mesh == null) return meshes;
        for (Block block : blocks) {
            // The bounds check keeps a bad sdna index from throwing, and only blocks whose struct
            // is Mesh itself are decoded.
            if (!block.code.equals("ME") || block.sdna >= structs.size() || structs.get(block.sdna) != mesh) continue;
            Obj obj = readMesh(mesh, block.start);
            if (obj != null && obj.getNumFaces() > 0) {
                Struct id = structsByType.get("ID");
                // The name is read at the Mesh's id field plus ID's name offset, limited to 258
                // bytes, and its leading "ME" type prefix is removed.
                String name = readString(block.start + mesh.offsets.getOrDefault("id", 0) + (id != null ? id.offsets.getOrDefault("name", 0) : 0), 258);
                meshes.add(new ModelImportWriter.Mesh(name.startsWith("ME") ? name.substring(2) : name, obj));
            }
        }
        return meshes;
    }

    private void readSdna(int base) {
        // "SDNA" "NAME" count names... "TYPE" count types... "TLEN" lengths... "STRC" structs...,
        // each section starting 4-aligned from the block's start.
        int at = base + 8;
        int nameCount = data.getInt(at);
        at += 4;
        List<String> names = new ArrayList<>();
        for (int i = 0; i < nameCount; i++) {
            int end = at;
            while (data.get(end) != 0) end++;
            names.add(readString(at, end - at));
            at = end + 1;
        }
        // align rounds the distance from the block start up to a multiple of 4, and + 4 skips the
        // next section tag. If the names end 13 bytes past base, the tag is at base + 16 and the
        // count at base + 20.
        at = base + align(at - base) + 4;
        int typeCount = data.getInt(at);
        at += 4;
        List<String> types = new ArrayList<>();
        for (int i = 0; i < typeCount; i++) {
            int end = at;
            while (data.get(end) != 0) end++;
            types.add(readString(at, end - at));
            at = end + 1;
        }
        at = base + align(at - base) + 4;
        int[] lengths = new int[typeCount];
        // Type lengths are unsigned 16-bit values.
        for (int i = 0; i < typeCount; i++) lengths[i] = data.getShort(at + i * 2) & 0xFFFF;
        at = base + align(at + typeCount * 2 - base) + 4;
        int structCount = data.getInt(at);
        at += 4;
        for (int s = 0; s < structCount; s++) {
            Struct struct = new Struct();
            // Each struct entry has a type index and a field count, followed by one pair of 2-byte
            // indices (type, name) per field.
            int typeIndex = data.getShort(at) & 0xFFFF;
            int fieldCount = data.getShort(at + 2) & 0xFFFF;
            at += 4;
            struct.type = types.get(typeIndex);
            struct.size = lengths[typeIndex];
            // A field's offset is the running sum of the sizes of the fields before it in the
            // struct.
            int offset = 0;
            for (int f = 0; f < fieldCount; f++) {
                int fieldTypeIndex = data.getShort(at) & 0xFFFF;
                String fieldType = types.get(fieldTypeIndex);
                String fieldName = names.get(data.getShort(at + 2) & 0xFFFF);
                at += 4;
                // Pointer and function-pointer fields take pointerSize bytes whatever their type.
                boolean pointer = fieldName.startsWith("*") || fieldName.startsWith("(*");
                int count = 1;
                int bracket = fieldName.indexOf('[');
                while (bracket >= 0) {
                    int close = fieldName.indexOf(']', bracket);
                    // Array sizes multiply, so "mat[4][4]" gives a count of 16.
                    count *= Integer.parseInt(fieldName.substring(bracket + 1, close));
                    bracket = fieldName.indexOf('[', close);
                }
                // "*name", "name[3]" and "(*name)()" are all known by name.
                String plain = fieldName.startsWith("(*") ? fieldName.substring(2, fieldName.indexOf(')')) : fieldName.replace("*", "");
                if (plain.contains("[")) plain = plain.substring(0, plain.indexOf('['));
                if (!struct.offsets.containsKey(plain)) {
                    struct.offsets.put(plain, offset);
                    struct.types.put(plain, fieldType);
                    struct.pointers.put(plain, pointer);
                }
                // "co[3]" of a 4-byte float adds 12 bytes, and "*next" with 8-byte pointers adds
                // 8.
                offset += (pointer ? pointerSize : lengths[fieldTypeIndex]) * count;
            }
            structs.add(struct);
            structsByType.put(struct.type, struct);
        }
    }

    private Obj readMesh(Struct mesh, int start) {
        // Each field is tried under its older name first, then its newer one.
        int vertCount = intField(mesh, start, "totvert", "verts_num");
        int faceCount = intField(mesh, start, "totpoly", "faces_num");
        // intField returns -1 for a missing field, so missing counts also end here with null.
        if (vertCount <= 0 || faceCount <= 0) return null;

        // Positions: MVert.co, or the "position" layer of the vertex data.
        float[] positions = null;
        Block mvert = pointed(mesh, start, "mvert");
        Struct mvertStruct = structsByType.get("MVert");
        if (mvert != null && mvertStruct != null) {
            positions = new float[vertCount * 3];
            int co = mvertStruct.offsets.getOrDefault("co", 0);
            // The loop stops at the block's end, and any vertices past it keep position 0.
            for (int i = 0; i < vertCount && (i + 1) * mvertStruct.size <= mvert.length; i++) {
                for (int c = 0; c < 3; c++) positions[i * 3 + c] = data.getFloat(mvert.start + i * mvertStruct.size + co + c * 4);
            }
        } else {
            Block layer = layer(mesh, start, "vdata", "position");
            if (layer != null) {
                positions = new float[vertCount * 3];
                // The layer is packed floats, three per vertex.
                for (int i = 0; i < vertCount * 3 && (i + 1) * 4 <= layer.length; i++) positions[i] = data.getFloat(layer.start + i * 4);
            }
        }
        if (positions == null) return null;

        // Faces: MPoly (loopstart, totloop) or the offsets array; corners: MLoop.v or ".corner_vert".
        int[] faceStart = new int[faceCount], faceSize = new int[faceCount];
        Block mpoly = pointed(mesh, start, "mpoly");
        Struct mpolyStruct = structsByType.get("MPoly");
        if (mpoly != null && mpolyStruct != null) {
            for (int i = 0; i < faceCount && (i + 1) * mpolyStruct.size <= mpoly.length; i++) {
                int base = mpoly.start + i * mpolyStruct.size;
                faceStart[i] = data.getInt(base + mpolyStruct.offsets.getOrDefault("loopstart", 0));
                faceSize[i] = data.getInt(base + mpolyStruct.offsets.getOrDefault("totloop", 4));
            }
        } else {
            Block offsets = pointed(mesh, start, "poly_offset_indices");
            if (offsets == null) offsets = pointed(mesh, start, "face_offset_indices");
            if (offsets == null) return null;
            // The offsets array has faceCount + 1 entries, and face i spans offsets[i] to
            // offsets[i + 1]. Offsets 0, 4, 7 give a face of 4 corners starting at 0 and a face of
            // 3 starting at 4.
            for (int i = 0; i < faceCount && (i + 2) * 4 <= offsets.length; i++) {
                faceStart[i] = data.getInt(offsets.start + i * 4);
                faceSize[i] = data.getInt(offsets.start + (i + 1) * 4) - faceStart[i];
            }
        }
        int[] cornerVerts;
        Block mloop = pointed(mesh, start, "mloop");
        Struct mloopStruct = structsByType.get("MLoop");
        if (mloop != null && mloopStruct != null) {
            // The corner count comes from the block length rather than from a field of the mesh.
            cornerVerts = new int[mloop.length / mloopStruct.size];
            for (int i = 0; i < cornerVerts.length; i++) cornerVerts[i] = data.getInt(mloop.start + i * mloopStruct.size + mloopStruct.offsets.getOrDefault("v", 0));
        } else {
            Block layer = layer(mesh, start, "ldata", ".corner_vert");
            if (layer == null) return null;
            cornerVerts = new int[layer.length / 4];
            for (int i = 0; i < cornerVerts.length; i++) cornerVerts[i] = data.getInt(layer.start + i * 4);
        }

        Obj obj = Objs.create();
        for (int i = 0; i < vertCount; i++) {
            // Z-up to Y-up: (x, y, z) becomes (x, z, -y).
            obj.addVertex(positions[i * 3], positions[i * 3 + 2], -positions[i * 3 + 1]);
        }
        for (int f = 0; f < faceCount; f++) {
            // A face of n corners becomes n - 2 triangles that share its first corner. A quad with
            // corners 0..3 gives (0,1,2) and (0,2,3), and a face with fewer than 3 corners adds
            // nothing.
            for (int i = 1; i + 1 < faceSize[f]; i++) {
                int a = faceStart[f], b = faceStart[f] + i, c = faceStart[f] + i + 1;
                // Triangles that point past the corner array or past vertCount are skipped.
                if (c >= cornerVerts.length) continue;
                int va = cornerVerts[a], vb = cornerVerts[b], vc = cornerVerts[c];
                if (va < vertCount && vb < vertCount && vc < vertCount) obj.addFace(va, vb, vc);
            }
        }
        return obj;
    }

    /**
     * Returns the first of the names the struct has, or -1 when it has none of them.
     */
    private int intField(Struct struct, int start, String... names) {
        for (String name : names) {
            Integer offset = struct.offsets.get(name);
            if (offset != null) return data.getInt(start + offset);
        }
        return -1;
    }

    /**
     * The block a pointer field of the struct at start points to, or null.
     */
    private Block pointed(Struct struct, int start, String field) {
        Integer offset = struct.offsets.get(field);
        // Only fields recorded as pointers are followed.
        if (offset == null || !Boolean.TRUE.equals(struct.pointers.get(field))) return null;
        // A zero address, or one with no block, gives null.
        long address = pointerSize == 8 ? data.getLong(start + offset) : data.getInt(start + offset) & 0xFFFFFFFFL;
        return address == 0 ? null : byAddress.get(address);
    }

    /**
     * The data block of the layer named layerName in the mesh's CustomData field (vdata, ldata).
     */
    private Block layer(Struct mesh, int start, String customDataField, String layerName) {
        // Walks the CustomDataLayer array that the CustomData field points to and compares each
        // layer's name with layerName; the matching layer's data pointer gives the result.
        Struct customData = structsByType.get("CustomData");
        Struct layer = structsByType.get("CustomDataLayer");
        Integer field = mesh.offsets.get(customDataField);
        if (customData == null || layer == null || field == null) return null;
        int customStart = start + field;
        Block layers = pointed(customData, customStart, "layers");
        // When totlayer is missing, total is -1 and the loop does not run.
        int total = intField(customData, customStart, "totlayer");
        if (layers == null) return null;
        for (int i = 0; i < total && (i + 1) * layer.size <= layers.length; i++) {
            int base = layers.start + i * layer.size;
            // Layer names are read up to 68 bytes.
            String name = readString(base + layer.offsets.getOrDefault("name", 0), 68);
            if (name.equals(layerName)) return pointed(layer, base, "data");
        }
        return null;
    }

    private String readString(int at, int max) {
        int end = at;
        while (end < at + max && end < data.limit() && data.get(end) != 0) end++;
        byte[] raw = new byte[end - at];
        for (int i = 0; i < raw.length; i++) raw[i] = data.get(at + i);
        return new String(raw, StandardCharsets.UTF_8);
    }

    private static int align(int at) {
        // Rounds up to a multiple of 4, so 5 becomes 8 and 8 stays 8.
        return (at + 3) & ~3;
    }
}

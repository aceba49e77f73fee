/*
 * Parses the whole stream into a DOM, reads the document's up axis once, and builds one OBJ for
 * each geometry that has a direct mesh child. readMesh first indexes the mesh's float sources and
 * its vertices element by id, then walks the primitive elements in document order. For each
 * primitive, addOnce appends a source's values to the shared OBJ the first time any primitive uses
 * them and returns the index they start at, so faces shift their local indices by that base. Each
 * primitive is cut into polygons and each polygon into a fan of triangles.
 */
package org.ValreRix.ModelImporter.DAE;

import android.content.Context;
import android.widget.Toast;

import com.valrerix.engine.Core.Core;

import org.ValreRix.ModelImporter.ModelImportWriter;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import de.javagl.obj.Obj;
import de.javagl.obj.ObjFaces;
import de.javagl.obj.Objs;

/**
 * Imports a COLLADA (.dae) model of the project: every geometry's triangles, polylists and
 * polygons (polygons are split into triangle fans) with positions, normals and the first set of
 * texture coordinates. A Z-up file is turned to Y-up. The meshes go to the model's ".meta" folder
 * through ModelImportWriter.
 */
public class DAE {

    /**
     * Imports path and, with addToWorld, places the model in the open world. Returns the
     * prefab's project path, or null (and tells the user) when the file can't be read.
     */
    public static String importFile(String path, Context context, boolean addToWorld) {
        String prefab = null;
        // A null stream leaves prefab null, and any exception from parsing, including a malformed
        // number in the text, is caught here; both end in the toast.
        try (InputStream in = Core.classExporter.getLoadInputStream(ModelImportWriter.projectPath(path), context)) {
            if (in != null) prefab = ModelImportWriter.write(path, read(in), addToWorld, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (prefab == null) Toast.makeText(context, "Couldn't import " + path, Toast.LENGTH_SHORT).show();
        return prefab;
    }

    public static List<ModelImportWriter.Mesh> read(InputStream in) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Namespace handling is off, so tags are matched against their literal names such as
        // "mesh" or "source".
        factory.setNamespaceAware(false);
        Document document = factory.newDocumentBuilder().parse(in);
        Element root = document.getDocumentElement();

        boolean zUp = false;
        NodeList upAxis = root.getElementsByTagName("up_axis");
        // getElementsByTagName searches the whole document and the first up_axis wins; only the
        // exact text Z_UP turns on the axis swap, any other value leaves coordinates as they are.
        if (upAxis.getLength() > 0) zUp = "Z_UP".equals(upAxis.item(0).getTextContent().trim());

        List<ModelImportWriter.Mesh> meshes = new ArrayList<>();
        // Geometries are found at any depth, but each must have its mesh as a direct child.
        NodeList geometries = root.getElementsByTagName("geometry");
        for (int g = 0; g < geometries.getLength(); g++) {
            Element geometry = (Element) geometries.item(g);
            Element mesh = child(geometry, "mesh");
            if (mesh == null) continue;
            Obj obj = readMesh(mesh, zUp);
            if (obj != null && obj.getNumFaces() > 0) {
                String name = geometry.getAttribute("name");
                // The id is the fallback name; if both are empty, ModelImportWriter.write names
                // the mesh after the model.
                if (name.isEmpty()) name = geometry.getAttribute("id");
                meshes.add(new ModelImportWriter.Mesh(name, obj));
            }
        }
        return meshes;
    }

    private static Obj readMesh(Element mesh, boolean zUp) {
        // Sources by id: their float arrays and accessor strides.
        Map<String, float[]> arrays = new HashMap<>();
        // A stride is stored only when the accessor states one; addOnce otherwise assumes 3 values
        // per entry, or 2 for texture coordinates.
        Map<String, Integer> strides = new HashMap<>();
        for (Element source : children(mesh, "source")) {
            Element floatArray = child(source, "float_array");
            if (floatArray == null) continue;
            // A source without a float_array gets no entry, so a primitive input pointing at it is
            // treated as absent.
            arrays.put(source.getAttribute("id"), parseFloats(floatArray.getTextContent()));
            int stride = 1;
            Element technique = child(source, "technique_common");
            Element accessor = technique != null ? child(technique, "accessor") : null;
            if (accessor != null && !accessor.getAttribute("stride").isEmpty()) {
                stride = Integer.parseInt(accessor.getAttribute("stride"));
                strides.put(source.getAttribute("id"), stride);
            }
        }
        // <vertices> maps its id to the position source.
        Map<String, String> vertices = new HashMap<>();
        for (Element v : children(mesh, "vertices")) {
            for (Element input : children(v, "input")) {
                // Only the POSITION input is kept, so a VERTEX input resolves to the source
                // holding the positions.
                if ("POSITION".equals(input.getAttribute("semantic"))) vertices.put(v.getAttribute("id"), ref(input.getAttribute("source")));
            }
        }

        Obj obj = Objs.create();
        // These source ids and bases live outside the primitive loop, so they carry over from one
        // primitive to the next; the per-primitive offsets below decide whether they are used.
        String positionSource = null, normalSource = null, uvSource = null;
        int positionBase = 0, normalBase = 0, uvBase = 0;
        // Maps "kind:source" to the index where that source's values start in obj.
        Map<String, Integer> added = new HashMap<>();

        for (Node node = mesh.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (!(node instanceof Element)) continue;
            Element primitive = (Element) node;
            String tag = primitive.getTagName();
            if (!tag.equals("triangles") && !tag.equals("polylist") && !tag.equals("polygons")) continue;

            // stride is the number of indices per polygon corner, one past the highest offset;
            // e.g. VERTEX at 0, NORMAL at 1 and TEXCOORD at 2 give stride 3, while inputs sharing
            // offset 0 give stride 1.
            int vOffset = -1, nOffset = -1, tOffset = -1, stride = 0;
            for (Element input : children(primitive, "input")) {
                // A missing offset attribute counts as 0.
                int offset = Integer.parseInt(input.getAttribute("offset").isEmpty() ? "0" : input.getAttribute("offset"));
                stride = Math.max(stride, offset + 1);
                String semantic = input.getAttribute("semantic");
                String source = ref(input.getAttribute("source"));
                if ("VERTEX".equals(semantic)) {
                    vOffset = offset;
                    // A reference that names no vertices element is used directly as the position
                    // source.
                    positionSource = vertices.containsKey(source) ? vertices.get(source) : source;
                } else if ("NORMAL".equals(semantic) && nOffset < 0) {
                    nOffset = offset;
                    normalSource = source;
                } else if ("TEXCOORD".equals(semantic) && tOffset < 0) {
                    tOffset = offset;
                    uvSource = source;
                }
            }
            // A primitive without resolvable positions is skipped entirely.
            if (vOffset < 0 || positionSource == null || !arrays.containsKey(positionSource)) continue;
            // Each source's values are added to the OBJ once; faces index them from their base.
            positionBase = addOnce(obj, added, positionSource, arrays, strides, 0, zUp);
            // A referenced normal or texture source with no array sets its base to -1, which turns
            // that attribute off for this primitive only.
            if (nOffset >= 0) normalBase = arrays.containsKey(normalSource) ? addOnce(obj, added, normalSource, arrays, strides, 1, zUp) : -1;
            if (tOffset >= 0) uvBase = arrays.containsKey(uvSource) ? addOnce(obj, added, uvSource, arrays, strides, 2, zUp) : -1;
            boolean normals = nOffset >= 0 && normalBase >= 0;
            boolean uvs = tOffset >= 0 && uvBase >= 0;

            // Each entry holds corners times stride indices for one polygon.
            List<int[]> polygons = new ArrayList<>();
            if (tag.equals("polygons")) {
                // A polygons element gives one polygon per p child, so no vcount is needed.
                for (Element p : children(primitive, "p")) polygons.add(parseInts(p.getTextContent()));
            } else {
                Element p = child(primitive, "p");
                if (p == null) continue;
                int[] indices = parseInts(p.getTextContent());
                int[] counts;
                if (tag.equals("polylist")) {
                    Element vcount = child(primitive, "vcount");
                    // A polylist without vcount produces no polygons.
                    counts = vcount != null ? parseInts(vcount.getTextContent()) : new int[0];
                } else {
                    // Every corner list here is a triangle; e.g. 18 indices with stride 2 give 3
                    // triangles, and leftover indices are ignored.
                    counts = new int[indices.length / (3 * stride)];
                    java.util.Arrays.fill(counts, 3);
                }
                int at = 0;
                for (int count : counts) {
                    int length = count * stride;
                    // Stops once the indices run short of the next polygon's corners.
                    if (at + length > indices.length) break;
                    int[] polygon = new int[length];
                    System.arraycopy(indices, at, polygon, 0, length);
                    polygons.add(polygon);
                    at += length;
                }
            }

            for (int[] polygon : polygons) {
                int corners = polygon.length / stride;
                // Fans from corner 0: a 5-corner polygon becomes (0, 1, 2), (0, 2, 3) and (0, 3,
                // 4); fewer than 3 corners give no triangle.
                for (int i = 1; i + 1 < corners; i++) {
                    int[] corner = {0, i, i + 1};
                    int[] v = new int[3], vt = uvs ? new int[3] : null, vn = normals ? new int[3] : null;
                    for (int c = 0; c < 3; c++) {
                        int base = corner[c] * stride;
                        // The base is added because each source's values sit after those of
                        // earlier sources in the OBJ's shared lists.
                        v[c] = positionBase + polygon[base + vOffset];
                        if (uvs) vt[c] = uvBase + polygon[base + tOffset];
                        if (normals) vn[c] = normalBase + polygon[base + nOffset];
                    }
                    // The texture and normal arrays stay null when the primitive lacks them,
                    // giving a face with positions only.
                    obj.addFace(ObjFaces.create(v, vt, vn));
                }
            }
        }
        // The OBJ may have no faces; read drops it in that case.
        return obj;
    }

    /**
     * Adds the source's values (0 positions, 1 normals, 2 texture coordinates) to obj the first
     * time it is used and returns the index its first value got.
     */
    private static int addOnce(Obj obj, Map<String, Integer> added, String source, Map<String, float[]> arrays, Map<String, Integer> strides, int kind, boolean zUp) {
        // The kind is part of the key, so one source used as both positions and normals gets two
        // separate entries.
        String key = kind + ":" + source;
        Integer base = added.get(key);
        if (base != null) return base;
        float[] values = arrays.get(source);
        int stride = strides.containsKey(source) ? strides.get(source) : (kind == 2 ? 2 : 3);
        // The base is the list's size before adding, i.e. the index the first new value receives.
        if (kind == 0) base = obj.getNumVertices();
        else if (kind == 1) base = obj.getNumNormals();
        else base = obj.getNumTexCoords();
        // Each step needs at least min(stride, 2 or 3) values; e.g. texture coordinates with
        // stride 3 use the first two of each triple and skip the third, and with stride 1 the
        // second coordinate becomes 0.
        for (int i = 0; i + Math.min(stride, kind == 2 ? 2 : 3) <= values.length; i += stride) {
            if (kind == 2) {
                obj.addTexCoord(values[i], stride > 1 ? values[i + 1] : 0f);
            } else {
                float x = values[i], y = values[i + 1], z = values[i + 2];
                // Positions and normals get (x, y, z) turned into (x, z, -y); texture coordinates
                // are never swapped.
                if (zUp) {
                    float t = y;
                    y = z;
                    z = -t;
                }
                if (kind == 0) obj.addVertex(x, y, z);
                else obj.addNormal(x, y, z);
            }
        }
        added.put(key, base);
        return base;
    }

    private static String ref(String source) {
        // Turns a "#id" fragment reference into the bare id; any other text is returned unchanged.
        return source.startsWith("#") ? source.substring(1) : source;
    }

    /**
     * Returns the first direct child with that tag, or null; deeper descendants are not searched.
     */
    private static Element child(Element parent, String tag) {
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && ((Element) node).getTagName().equals(tag)) return (Element) node;
        }
        return null;
    }

    /**
     * Collects direct children with that tag in document order, as an empty list when there are
     * none.
     */
    private static List<Element> children(Element parent, String tag) {
        List<Element> list = new ArrayList<>();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && ((Element) node).getTagName().equals(tag)) list.add((Element) node);
        }
        return list;
    }

    /**
     * Splits on runs of whitespace, returning an empty array for blank text; a value that isn't a
     * number throws NumberFormatException, which reaches importFile's catch.
     */
    private static float[] parseFloats(String text) {
        String trimmed = text.trim();
        if (trimmed.isEmpty()) return new float[0];
        String[] parts = trimmed.split("\\s+");
        float[] values = new float[parts.length];
        for (int i = 0; i < parts.length; i++) values[i] = Float.parseFloat(parts[i]);
        return values;
    }

    /**
     * Works like parseFloats but for integer indices and counts.
     */
    private static int[] parseInts(String text) {
        String trimmed = text.trim();
        if (trimmed.isEmpty()) return new int[0];
        String[] parts = trimmed.split("\\s+");
        int[] values = new int[parts.length];
        for (int i = 0; i < parts.length; i++) values[i] = Integer.parseInt(parts[i]);
        return values;
    }
}

/*
 * Caches meshes loaded from OBJ files so that a live mesh is reused per path. importObj normalizes
 * the path and returns a matching live Vertex if there is one. Otherwise it loads and converts the
 * file, records it in the static objs list and registers it with VertexManager. update drops
 * references that no longer validate. Around a world reload, listeners copy live entries into
 * solidReferences and then rebuild objs from them, and a project swap clears every list. Each list
 * is locked on itself, with solidReferences locked before objs and objs before toDelete.
 */
package com.valrerix.engine.Engines.Engine.ObjController;

import com.valrerix.engine.Core.Components.ProjectController.ProjectController;
import com.valrerix.engine.Core.Components.ProjectController.PublicCallbacks;
import com.valrerix.engine.Engines.Engine.Vertex.Manager.VertexManager;
import com.valrerix.engine.Engines.Engine.Vertex.References.VertexReference;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.Engines.Engine.World.WorldLoadReferenceHandler;
import com.valrerix.engine.Engines.Utils.Models.Obj.ObjImport;
import com.valrerix.engine.Utils.StringFunctions.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ObjController {

    /**
     * Filled by importObj, even when the loaded vertex is null. Entries are removed by update once
     * validate fails.
     */
    private static final List<VertexReference> objs = new ArrayList<>(0);

    /**
     * Scratch list for update, so entries can be removed after the loop over objs instead of
     * during it.
     */
    private static final List<VertexReference> toDelete = new ArrayList<>(0);

    static {
        // Registered when the class is initialized, so these reload and project hooks exist only
        // after ObjController is first used.
        WorldLoadReferenceHandler.addListener(new WorldLoadReferenceHandler.Listener() {

            @Override
            public void beforeDestroy() {
                storeSolidReferences();
            }

            @Override
            public void afterReload() {
                resetSolidReferences();
            }

            @Override
            public void clear() {
                clearSolidReferences();
            }
        });

        ProjectController.addListener(new PublicCallbacks() {
            @Override
            public void onProjectSwap() {
                synchronized (objs) {
                    objs.clear();
                }

                synchronized (toDelete) {
                    toDelete.clear();
                }

                synchronized (solidReferences) {
                    solidReferences.clear();
                }
            }
        });
    }

    /**
     * Path and mesh snapshot that survives a world reload. It is assigned after the static block,
     * so it is still null if a listener fires during that block.
     */
    public final static List<SolidRef> solidReferences = new ArrayList<>();

    public ObjController() {

    }

    /**
     * Discards the previous snapshot, then keeps only entries that pass weakTest, so meshes that
     * are already gone are not carried over.
     */
    public static void storeSolidReferences() {
        synchronized (solidReferences) {
            solidReferences.clear();

            synchronized (objs) {
                for (int i = 0; i < objs.size(); i++) {
                    VertexReference ref = objs.get(i);
                    if (ref.weakTest()) {
                        solidReferences.add(new SolidRef(ref.getFile(), ref.get()));
                    }
                }
            }
        }
    }

    /**
     * Replaces objs entirely, so entries added since the snapshot are lost. The snapshot itself is
     * kept, so repeated calls rebuild the same list.
     */
    public static void resetSolidReferences() {
        synchronized (solidReferences) {
            synchronized (objs) {
                objs.clear();

                for (int i = 0; i < solidReferences.size(); i++) {
                    SolidRef sr = solidReferences.get(i);
                    objs.add(new VertexReference(sr.vertex, sr.path));
                }
            }
        }
    }

    public static void clearSolidReferences() {
        synchronized (solidReferences) {
            solidReferences.clear();
        }
    }

    /**
     * Collects failing references first and removes them with one removeAll. Removing inside the
     * indexed loop would skip the element after each removal.
     */
    public static void update() {
        synchronized (objs) {
            synchronized (toDelete) {
                for (int i = 0; i < objs.size(); i++) {
                    VertexReference ref = objs.get(i);

                    if (!ref.validate()) {
                        toDelete.add(ref);
                    }
                }

                if (!toDelete.isEmpty()) {
                    objs.removeAll(toDelete);
                    toDelete.clear();
                }
            }
        }
    }

    /**
     * Leaves solidReferences alone, so a later resetSolidReferences can still restore the
     * snapshot.
     */
    public static void lostContext() {
        synchronized (objs) {
            synchronized (toDelete) {
                objs.clear();
                toDelete.clear();
            }
        }
    }

    public static Vertex importObj(String path, boolean isEngineFile) {
        if (path == null || path.isEmpty()) {
            throw new InvalidFilePath();
        }

        // The path is checked again after normalization because the cache and both loaders use the
        // normalized form.
        path = StringUtils.fixPath(path);

        if (path.isEmpty()) {
            throw new InvalidFilePath();
        }

        synchronized (objs) {
            if (!objs.isEmpty()) {
                for (int i = 0; i < objs.size(); i++) {
                    VertexReference vr = objs.get(i);
                    // A path match counts only if weakTest passes. Otherwise the file is loaded
                    // again and a second entry for the same path is added.
                    if (vr.compareFile(path) && vr.weakTest()) {
                        return vr.get();
                    }
                }
            }
        }

        Vertex vertex = null;

        // Engine files are tried from the engine first and fall back to the project when
        // conversion yields null. Other files are looked up only in the project.
        if (!isEngineFile) {
            vertex = ObjConverter.toVertex(new ObjImport().loadFromProject(path));
        } else {
            vertex = ObjConverter.toVertex(new ObjImport().loadFromEngine(path));

            if (vertex == null) {
                vertex = ObjConverter.toVertex(new ObjImport().loadFromProject(path));
            }
        }

        // The lock is released while loading, so concurrent calls for one path can each load the
        // file and add an entry.
        synchronized (objs) {
            objs.add(new VertexReference(vertex, path));
        }

        // A null result is still recorded in objs, but only a real mesh is handed to
        // VertexManager.
        if (vertex != null) {
            VertexManager.addVertexDirect(path, vertex);
        }

        return vertex;
    }

    /**
     * Plain holder pairing a normalized path with its mesh for the reload snapshot.
     */
    public static class SolidRef {
        public String path;
        public Vertex vertex;

        public SolidRef(String path, Vertex vertex) {
            this.path = path;
            this.vertex = vertex;
        }
    }
}

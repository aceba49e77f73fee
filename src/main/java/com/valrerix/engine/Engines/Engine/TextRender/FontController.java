/*
 * Caches fonts by path and resolution and drives their loading from update. loadFont hands back a
 * new pending font at once and queues it; update loads each queued font, moves it into the weak
 * reference list, keeps updating what is still pending, and drops references whose font was
 * collected after destroying their GL pointers.
 */
package com.valrerix.engine.Engines.Engine.TextRender;

import com.valrerix.engine.Engines.Utils.ListUtils.ListRemover;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * this class will handle font loading and font references
 */
public class FontController implements Serializable {
    public final static String DEFAULT_FONT = "@@ASSET@@/Engine/Fonts/trim.ttf";
    public final static List<FontReference> references = Collections.synchronizedList(new ArrayList<>());
    public final static List<Font> toAppendFonts = Collections.synchronizedList(new ArrayList<>());
    public final static List<Font> toRemoveAppendFonts = Collections.synchronizedList(new ArrayList<>());
    public final static List<FontReference> toDeleteReferences = new ArrayList<>();

    /**
     * Held strongly, so the default font stays reachable even though references only holds weak
     * ones.
     */
    public final Font default_25;


    public FontController() {
        default_25 = loadDefault(25);
    }

    public void update() {
        ListRemover.removeNulls(references);

        synchronized (toAppendFonts) {
            for (int i = 0; i < toAppendFonts.size(); i++) {
                Font f = toAppendFonts.get(i);
                // The first updateSync of a pending font creates its GLText even when the stream
                // is null, so a queued font moves to references after one pass.
                f.updateSync();

                if (f.getGlText() != null) {
                    references.add(new FontReference(f));
                    // Removal is deferred until after the loop so shifting indices do not skip
                    // fonts mid-iteration.
                    toRemoveAppendFonts.add(f);
                }
            }

            toAppendFonts.removeAll(toRemoveAppendFonts);
            toRemoveAppendFonts.clear();
        }

        synchronized (references) {
            for (int i = 0; i < references.size(); i++) {
                FontReference ref = references.get(i);

                if (ref != null) {
                    if (ref.validate()) {
                        Font f = ref.get();
                        if (f != null) f.updateSync();
                    } else {
                        // Deletion is deferred the same way; the GL pointers are destroyed now,
                        // while the reference still holds them.
                        toDeleteReferences.add(ref);
                        if (ref.pointers != null) {
                            ref.pointers.destroy();
                            ref.pointers = null;
                        }
                    }
                }
            }
        }

        if (!toDeleteReferences.isEmpty()) {
            references.removeAll(toDeleteReferences);
            toDeleteReferences.clear();
        }
    }

    public Font loadDefault(int resolution) {
        return loadFont(DEFAULT_FONT, resolution);
    }

    public Font loadFont(String path, int resolution) {
        if (path != null && !path.isEmpty()) {
            synchronized (references) {
                for (int i = 0; i < references.size(); i++) {
                    FontReference ref = references.get(i);
                    if (ref != null && ref.weakTest()) {
                        Font font = ref.get();
                        // Returns a live font with the same path and resolution, so repeated
                        // requests share one font.
                        if (font != null && font.compare(path, resolution)) return font;
                    }
                }
            }


            // The returned font is not loaded yet; isLoaded stays false until a later update runs
            // its load.
            Font font = new Font(path, resolution);
            font.setPendingLoad(true);
            synchronized (toAppendFonts) {
                toAppendFonts.add(font);
            }
            return font;
        } else {
            return null;
        }
    }

    //LIMPA AS LISTAS QUANDO O CONTEXTO É PERDIDO
    public static void lostContext() {
        synchronized (references) {
            references.clear();
        }

        synchronized (toAppendFonts) {
            toAppendFonts.clear();
        }

        synchronized (toDeleteReferences) {
            toDeleteReferences.clear();
        }
    }
}

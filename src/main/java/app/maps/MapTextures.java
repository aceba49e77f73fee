/*
 * Picks a texture from two optional engine texture slots, giving the second slot priority. When
 * only the first slot is set and a normal map is asked for, a normal map PNG is generated in the
 * compiled assets directory if it does not exist yet, then loaded by name.
 */
package app.maps;

import JAVARuntime.Texture;

import app.assets.CompiledAssets;
import com.valrerix.engine.Core.Core;
import app.io.FileUtils;
import app.textureregistry.DefaultTextures;
import app.texture.NamedResource;
import app.texture.Texture2;
import app.world.Engine;

import java.io.File;

public class MapTextures {
    public static Texture2 resolveTexture(Texture track0, Texture track1, MapType type) {
        Texture2 r0 = track0 != null ? track0.instance : null;
        Texture2 r1 = track1 != null ? track1.instance : null;

        return pickTexture(r0, r1, type);
    }

    /**
     * The output name is the base name of the resource path plus the suffix, e.g. base name stone
     * with suffix _normalmap gives stone_normalmap.png. Rendering is skipped when that file
     * already exists, and null is returned if the file is still absent after rendering.
     */
    public static Texture2 loadOrGenerate(NamedResource resource, String suffix) {
        FileUtils.prepare(resource.getPath(), true);
        String outputName = FileUtils.getBaseName(resource.getPath()) + suffix + ".png";

        File generatedPath = new File(CompiledAssets.compiledPath(Core.getContext()) + "/" + outputName);
        if (!generatedPath.exists()) {
            Engine.normalMaps.renderToFile(resource, outputName, 80.0f);
        }

        if (generatedPath.exists()) {
            return DefaultTextures.load(outputName);
        }

        return null;
    }

    /**
     * A non-null second texture is returned directly. The first texture is only used to derive a
     * generated map, and only when it is a named resource and the type is NM; every other case
     * gives null.
     */
    public static Texture2 pickTexture(Texture2 t0, Texture2 t1, MapType type) {
        if (t1 != null) {
            return t1;
        }

        if (t0 == null) {
            return null;
        }

        if (t0 instanceof NamedResource) {
            NamedResource resource = (NamedResource) t0;
            switch (type) {
                case NM: {
                    return MapTextures.loadOrGenerate(resource, "_normalmap");
                }
            }
        }

        return null;
    }

    /**
     * Unlike resolveTexture, this returns the first slot's instance directly when the second slot
     * is null, with no map generation.
     */
    public static Texture2 selectTexture(Texture track0, Texture track1) {
        if (track1 != null) {
            return track1.instance;
        }

        if (track0 != null) {
            return track0.instance;
        }

        return null;
    }

    public static enum MapType {
        NM, AO;

        public static MapType[] allTypes() {
            return new MapType[]{
                    MapType.NM,
                    MapType.AO
            };
        }
    }
}

package com.valrerix.engine.Engines.Graphics.VOS;

import android.content.res.AssetManager;

import com.google.gson.Gson;
import com.valrerix.engine.Activities.Main.Core.Main;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Renders.ShaderV2.ShaderRequests;
import com.valrerix.engine.Engines.Engine.Renders.ShaderV2.ShaderV2;
import com.valrerix.engine.Engines.Engine.Renders.ShaderV3.ShaderV3;
import com.valrerix.engine.Engines.Graphics.Utils.GPUPlatform;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The engine's own named shaders (full-screen quad, GUI quad and the FSQPos camera effects),
 * read from the assets under Engine/Graphics/Shaders/ as name.vshader and name.fshader.
 */
public class ShaderManager {
    private static final String ROOT = "Engine/Graphics/Shaders/";

    private static final List<ShaderV2> shadersV2 = new ArrayList<>();
    private static final List<ShaderV3> shadersV3 = new ArrayList<>();
    private final Gson gson = new Gson();

    public Gson getGson() {
        return gson;
    }

    /**
     * A new GL context has none of the old programs, so the shaders are read again.
     */
    public void onSurfaceCreated() {
        synchronized (shadersV2) {
            shadersV2.clear();
            register("Engine/FullScreenQuad/FullScreenQuad");
            register("Engine/GUI/guiquad");
            for (String effect : new String[]{"videoplayer", "contrast", "nmgen", "brightness", "saturation", "cbs"}) {
                register("Engine/FSQPos/" + effect);
            }
            for (String effect : new String[]{"blur", "bloom", "chromaticAberration", "radialFlare", "vignette"}) {
                register("Engine/FSQPos/" + effect, "Engine/FSQPos/defaultVertex", "Engine/FSQPos/" + effect);
            }
        }
    }

    private void register(String name) {
        register(name, name, name);
    }

    private void register(String name, String vertexFile, String fragmentFile) {
        shadersV2.add(new ShaderV2(name, readShader(vertexFile + ".vshader"), readShader(fragmentFile + ".fshader"), null, new ShaderRequests()));
    }

    /**
     * The shader of that name, or null.
     */
    public ShaderV2 getShaderV2(String name) {
        synchronized (shadersV2) {
            for (ShaderV2 shader : shadersV2) {
                if (shader.name.equals(name)) return shader;
            }
        }
        return null;
    }

    public ShaderV3 getShaderV3(String name) {
        synchronized (shadersV3) {
            for (ShaderV3 shader : shadersV3) {
                if (shader.getName().equals(name)) return shader;
            }
        }
        return null;
    }

    /**
     * The text of an asset below the shaders folder with the precision and joint-limit tokens
     * filled in; "" when it can't be read.
     */
    public String readShader(String file) {
        AssetManager am = Main.getAssets();
        StringBuilder sb = new StringBuilder();
        try (BufferedReader br = new BufferedReader(new InputStreamReader(am.open(ROOT + file)))) {
            String line;
            while ((line = br.readLine()) != null) sb.append(line).append('\n');
        } catch (IOException e) {
            return "";
        }
        return sb.toString()
                .replace("[highp]", Core.settingsController.engine.HIGH_PRECISION)
                .replace("[mediump]", Core.settingsController.engine.MEDIUM_PRECISION)
                .replace("[lowp]", Core.settingsController.engine.LOW_PRECISION)
                .replace("[MAX_SKINNING_JOINTS]", String.valueOf(GPUPlatform.getMaxJointQuantity()));
    }

    /**
     * The programs died with the context; each shader builds its program again on next use.
     */
    public static void lostContext() {
        synchronized (shadersV2) {
            shadersV2.clear();
        }
    }
}

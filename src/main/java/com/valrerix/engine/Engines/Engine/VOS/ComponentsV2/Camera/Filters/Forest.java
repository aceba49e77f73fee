/*
 * Draws a fixed texture overlay over the camera's rectangle after the scene, the same way Flora
 * does, but with additive blending that brightens the image. The texture comes from the static
 * filterTextureAddress and is tinted by color. The alpha of color, edited in the inspector, sets
 * how strongly it is added. toJAVARuntime returns a cached FilterForest wrapper.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Camera.Filters;

import JAVARuntime.FilterForest;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Camera.Filter;
import com.valrerix.engine.Engines.Engine.VOS.Texture.Texture;
import com.valrerix.engine.Engines.Graphics.FBOS.FrameBuffer;
import com.valrerix.engine.Engines.Graphics.GraphicsEngine;
import com.valrerix.engine.Engines.Graphics.VOS.FSQ;
import com.valrerix.engine.Engines.Graphics.VOS.GLES202;

import java.util.LinkedList;
import java.util.List;

public class Forest extends Filter{

    public FSQ fsq = null;
    public Texture filterTexture;
    /**
     * Static and shared by all Forest instances. It is read only when an instance loads its
     * texture for the first time.
     */
    public static String filterTextureAddress = "@@ASSET@@/Engine/Filters/forest.jpg";

    @Override
    public List<InsEntry> getInspectorEntries(Context context) {
        List<InsEntry> list = new LinkedList<>();

        // Strength is the alpha of color, so changing it also changes the saved color.
        list.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if(variable != null)
                    color.setFAlpha(variable.float_value);
            }

            @Override
            public Variable get() {
                return new Variable("", color.getFAlpha() + "");
            }
        }, "Strength ", InsEntry.Type.FloatSlider, 0, 1, 0));

        return list;
    }

    @Override
    public void posDraw(FrameBuffer efBuffer, GraphicsEngine engine, Camera camera) {
        super.posDraw(efBuffer, engine, camera);

        // Loaded once per instance. The next line reads loadedInOpenGL from the result, so
        // loadTexture must return an object here.
        if(filterTexture == null){
            filterTexture = engine.textureManager.loadTexture(filterTextureAddress);
        }

        // Until the upload is done, the overlay is skipped and the check is repeated on the next
        // frame.
        if(filterTexture.loadedInOpenGL){

            if (fsq == null) {
                fsq = new FSQ();
                fsq.load("Engine/Primitives/Models/fsq.obj", engine.shaderManager);
            }

            try {
                fsq.attributes(engine.shaderManager);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The destination plus source times its alpha. Example: destination 0.7, source 0.6
            // and alpha 0.5 give 0.7 + 0.3 = 1.0, so bright areas saturate at 1.
            GLES202.glBlendFunc(GLES202.GL_SRC_ALPHA, GLES202.GL_ONE);

            // The quad is sized and offset to the camera's scaled rectangle.
            fsq.draw(filterTexture.ID, color, engine.shaderManager, camera.getScaledRectWidth(), camera.getScaledRectHeight(), camera.getScaledRectDeslocX(), camera.getScaledRectDeslocY(), null);

            // Normal blending is set back for the draws that follow.
            efBuffer.setNormalBlend();
        }
    }

    /**
     * Builds the FilterForest wrapper on the first call and returns the same one afterwards. It
     * uses this class's own run field, which hides the one in Filter.
     */
    @Override
    public FilterForest toJAVARuntime() {
        if(run == null) run = new FilterForest(this);
        return run;
    }
    FilterForest run;

    @Override
    public String getTittle() {
        return "Forest";
    }

    @Expose
    public ColorINT color = new ColorINT(147, 255, 255, 255);

    public Forest() {
        super(SERIALIZED_NAME);
    }

    public static final String SERIALIZED_NAME = "Forest";


}

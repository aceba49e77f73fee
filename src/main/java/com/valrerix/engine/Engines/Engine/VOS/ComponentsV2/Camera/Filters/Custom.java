/*
 * Draws a user-chosen texture over the camera's rectangle after the scene. It is tinted by color
 * and blended in one of three modes. The inspector sets textureFile, the overlay strength (the
 * alpha of color) and the blend mode. posDraw compares textureFile with loadedTexture to decide
 * whether to load, reload or drop the texture. Picking a blend tab updates blend and asks the
 * editor to refresh its inspector shortly afterwards.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Camera.Filters;

import android.content.Context;
import android.os.Handler;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.annotations.Expose;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.TabCallbacks;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Core.Core;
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

public class Custom extends Filter {

    /**
     * The declaration order Additive, Normal, Subtractive matches tab indexes 0, 1 and 2 in the
     * inspector.
     */
    public enum Blend{
        Additive,Normal,Subtractive
    }

    public FSQ fsq = null;
    /**
     * The texture currently drawn. It is null when no path is set or the path was cleared.
     */
    public Texture filterTexture;
    public String loadedTexture;

    public Custom() {
        super(SERIALIZED_NAME);
    }

    @Override
    public List<InsEntry> getInspectorEntries(Context context) {
        List<InsEntry> list = new LinkedList<>();

        // Stores the chosen path as a string. get turns a null path into "" for display, but
        // textureFile itself stays null.
        list.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if(variable != null)
                    textureFile = variable.str_value;
            }

            @Override
            public Variable get() {
                return new Variable("", textureFile != null ? textureFile : "");
            }
        }, "Texture", InsEntry.Type.Texture, context));

        // The slider writes the alpha of color, and that alpha is the strength at which the
        // overlay is drawn.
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

        // Additive stays at 0 because none of the checks below match it.
        int blendTab = 0;

        if(blend == Blend.Normal) blendTab = 1;
        if(blend == Blend.Subtractive) blendTab = 2;

        list.add(new InsEntry("Blend", 12));

        list.add(new InsEntry(new String[]{"Additive", "Normal", "Subtractive"}, blendTab, new TabCallbacks() {
            @Override
            public void onTabSelected(TabLayout.Tab tab, int index) {
                // An index outside 0 to 2 leaves blend unchanged.
                switch (index) {
                    case 0:
                        blend = Blend.Additive;
                        break;
                    case 1:
                        blend = Blend.Normal;
                        break;
                    case 2:
                        blend = Blend.Subtractive;
                        break;
                }

                // new Handler() binds to the looper of the calling thread, which here is the
                // thread delivering the tab callback. The refresh runs 50 ms later and is skipped
                // if inspectorToCore is null at that moment.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (Core.editor.inspectorToCore != null)
                            Core.editor.inspectorToCore.refreshObject(0);
                    }
                }, 50);
            }
        }));

        return list;
    }

    @Override
    public void posDraw(FrameBuffer efBuffer, GraphicsEngine engine, Camera camera) {
        super.posDraw(efBuffer, engine, camera);


        // Loads only when a path is set. Clearing textureFile to null or empty drops the
        // loaded texture, so no overlay is drawn. An unchanged path is never reloaded.
        if(this.loadedTexture == null) { //TEXTURE HAS NEVER BEEN LOADED
            if(this.textureFile != null && !this.textureFile.isEmpty()) { //THE FILE ADDRESS IS SET
                filterTexture = engine.textureManager.loadTexture(textureFile);
                this.loadedTexture = this.textureFile; //CONTROL VAR
            }
        }else if(!loadedTexture.equals(this.textureFile)){ //TEXTURE HAS BEEN LOADED, BUT FILE ADDRESS MISSMATCHED

            if(this.textureFile != null && !this.textureFile.isEmpty()) { //THE FILE ADDRESS IS SET
                filterTexture = engine.textureManager.loadTexture(textureFile); //RELOAD WITH THE NEW ADDRESS
                this.loadedTexture = this.textureFile; //CONTROL VAR
            }else{ //THE FILE ADDRESS WAS CLEARED
                filterTexture = null;
                this.loadedTexture = null;
            }
        }
        // Nothing is drawn until the texture exists and has been uploaded to OpenGL. The check
        // runs again each frame, so the overlay appears once the upload completes.
        if(filterTexture != null && filterTexture.loadedInOpenGL){

            if (fsq == null) {
                fsq = new FSQ();
                // Unlike Brightness and Contrast, no shader path is passed here, so the plain quad
                // is used to draw the texture.
                fsq.load("Engine/Primitives/Models/fsq.obj", engine.shaderManager);
            }

            try {
                fsq.attributes(engine.shaderManager);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Additive adds source times its alpha to the destination. Subtractive computes source
            // times destination plus destination times (1 − source alpha). Example: with
            // destination 0.8, source 0.5 and alpha 0.5, additive gives 1.05 (clamped to 1) and
            // subtractive gives 0.4 + 0.4 = 0.8.
            switch(blend){
                case Additive:
                    GLES202.glBlendFunc(GLES202.GL_SRC_ALPHA, GLES202.GL_ONE);
                    break;
                case Normal:
                    efBuffer.setNormalBlend();
                    break;
                case Subtractive:
                    GLES202.glBlendFunc(GLES202.GL_DST_COLOR, GLES202.GL_ONE_MINUS_SRC_ALPHA);
                    break;
            }

            // The quad is sized and offset to the camera's scaled rectangle, so the overlay covers
            // only that camera's viewport.
            fsq.draw(filterTexture.ID, color, engine.shaderManager, camera.getScaledRectWidth(), camera.getScaledRectHeight(), camera.getScaledRectDeslocX(), camera.getScaledRectDeslocY(), null);

            // Normal blending is restored so that later draws are not affected by the mode chosen
            // above.
            efBuffer.setNormalBlend();
        }
    }

    @Override
    public String getTittle() {
        return "Custom";
    }

    /**
     * A null or empty value means no overlay is drawn.
     */
    @Expose
    public String textureFile = null;

    @Expose
    public ColorINT color = new ColorINT(147, 255, 255, 255);

    /**
     * Saved with the filter. Additive is the default, which matches tab 0.
     */
    @Expose
    public Blend blend = Blend.Additive;

    public static final String SERIALIZED_NAME = "Custom";

}

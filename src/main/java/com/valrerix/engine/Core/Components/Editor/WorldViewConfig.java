/*
 * Holds the scene view's editing state as public fields that other code reads and writes directly:
 * the axes' tool, orientation and pivot, the editor mode, the 3D cursor, brushes, and the terrain,
 * skeleton and animation selections. getCameraSettings and getViewSettings wrap some of these
 * fields as inspector entries whose callbacks write straight back into this object, so an
 * inspector edit shows on the next read. getLightSettings hands out per-mode light settings that
 * are built lazily and kept for this object's life. destroy and onSwapProject put the mode and
 * selection fields back to their defaults.
 */
package com.valrerix.engine.Core.Components.Editor;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.fragment.app.FragmentActivity;

import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Core.Core;

import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.HPOP.HPOP;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.Screen;
import com.valrerix.engine.Engines.Engine.Quaternion.Quaternion;
import com.valrerix.engine.Engines.Engine.VOS.Animation.Animation;
import com.valrerix.engine.Engines.Engine.VOS.Animation.Keyframe;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.AnimationPlayer.AnimationPlayer;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Terrain.Terrain;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Engine.VOS.World.Settings.LigthSettings;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import editors.InspectorFactory;

public class WorldViewConfig {

    /**
     * The kind of handle the view's axes apply; destroy and onSwapProject put it back to Position.
     */
    public AxisType axis = AxisType.Position;
    public Orientation orientation = Orientation.Local;
    public Perspective perspective = WorldViewConfig.Perspective.D3;
    /**
     * Current editing mode, which getLightSettings reads to pick its result; Free3D is the default
     * that disableModes, destroy and onSwapProject all return to.
     */
    public Mode mode = WorldViewConfig.Mode.Free3D;
    public boolean projectionOpen = false;
    public boolean allow3dCursor = true;
    public Vector3 brushPosition = new Vector3();

    public TerrainEditType terrainEditType = TerrainEditType.Elevation;
    public boolean smoothBrush = true;

    public Camera camera;

    /**
     * True while the scene view shows the world as edited (editor camera and tools), false while it
     * shows the game as played.
     */
    public boolean renderingWorldEditMode = true;
    /**
     * Where the move/rotate/scale axes sit: on the object's pivot or on the 3D cursor.
     */
    public AxisPivotPoint axisPivotPoint = AxisPivotPoint.Pivot;
    public Vector3 cursorPosition = new Vector3();
    public Quaternion cursorRotation = new Quaternion();

    //Animation editing
    public GameObject AnimationObj;
    /**
     * These animation fields, like the terrain and texture fields below, keep their values through
     * destroy and onSwapProject.
     */
    public Animation Animation;
    public AnimationPlayer animationPlayer;
    public Keyframe keyframe;

    //UI editing
    public GameObject UICanvas;

    //HPOP editing
    public float brushSize = 1f;

    //Terrain editing
    public Terrain selectedTerrain;
    public List<Terrain> selectedTerrains = new ArrayList<>();
    public float terrainBrushSize = 1f;
    public float terrainDeformIntensity = 1f;
    public float terrainTextureSize = 1f;
    public String diffuseTextureFile, normalMapTextureFile, ambientOcclusionTextureFile;
    public com.valrerix.engine.Engines.Engine.VOS.Texture.Texture diffuseTexture, normalMapTexture, ambientOcclusionTexture;

    /**
     * Cached screen density scale; 0 means it has not been computed yet.
     */
    private float DPIIncrement = 0f;

    /**
     * Light settings for the edit modes, built on first use by getLightSettings; the HPOP and
     * terrain modes share HPOPST, and the UI mode uses UIST.
     */
    LigthSettings HPOPST;
    LigthSettings UIST;


    /**
     * Computes the scale once as the screen DPI divided by 160, so a 320 dpi screen gives 2 and a
     * 160 dpi screen gives 1, then returns the cached value. If the computed value is 0, the check
     * stays true and the scale is recomputed on every call.
     */
    public float getDPIIncrement(Context context){
        if (DPIIncrement == 0){
            DPIIncrement = Screen.DPI(context) / 160F * 1F;
        }

        return DPIIncrement;
    }

    public enum Perspective{
        D2,
        D3
    }

    public enum AxisType{
        Disable,
        Position,
        Rotation,
        Scale,
        SPosition,
        SScale,
        UIScale,
        UIAnchor,
        HPOPAdd,
        HPOPRemove,
        TerrainUpper,
        TerrainDown
    }

    public enum TerrainEditType{
        Elevation,
        Smooth,
        TexturePaint
    }

    public enum Mode{
        Free3D,
        Free2D,
        UIEditor,
        SkeletonEditor,
        HPOPEditor,
        TerrainEditor,
        ScriptingModule,
        AnimationEditor
    }

    public enum Orientation{
        Global,
        Local
    }

    public enum AxisPivotPoint{
        Pivot,
        D3Cursor
    }

    public void disableModes(){
        mode = Mode.Free3D;
    }

    public GameObject Skeleton;
    public HPOP selectedHPOP;
    public GameObject selectOnlyChilds;
    public boolean allow_obj_selecting = true;

    /**
     * Resets the mode, axis and selection fields (skeleton, HPOP, object selecting) to their
     * defaults; the camera, cursor, brush, terrain and animation fields keep their values.
     */
    public void destroy(){
        Skeleton = null;
        selectedHPOP = null;
        allow_obj_selecting = true;
        mode = Mode.Free3D;
        axis = AxisType.Position;
    }

    /**
     * Makes the same five resets as destroy, so a newly opened project starts in Free3D with the
     * Position axis and object selecting on.
     */
    public void onSwapProject() {
        Skeleton = null;
        selectedHPOP = null;
        allow_obj_selecting = true;
        mode = Mode.Free3D;
        axis = AxisType.Position;
    }


    /**
     * The view's space: 2D or 3D, the axes' orientation and where they sit.
     */
    public List<InsEntry> getCameraSettings(Context context) {
        // Each enum entry is built with the field's current value and a Setting whose set writes
        // the chosen constant straight back into this object.
        List<InsEntry> entries = new LinkedList<>();
        entries.add(InspectorFactory.createEnum("Perspective", Perspective.class, perspective, new Setting<Perspective>() {
            @Override
            public void set(Perspective value) {
                perspective = value;
            }
        }));
        entries.add(InspectorFactory.createEnum("Orientation", Orientation.class, orientation, new Setting<Orientation>() {
            @Override
            public void set(Orientation value) {
                orientation = value;
            }
        }));
        entries.add(InspectorFactory.createEnum("Pivot point", AxisPivotPoint.class, axisPivotPoint, new Setting<AxisPivotPoint>() {
            @Override
            public void set(AxisPivotPoint value) {
                axisPivotPoint = value;
            }
        }));
        return entries;
    }

    /**
     * What the view lets a touch do: place the 3D cursor, select objects.
     */
    public List<InsEntry> getViewSettings(Context context) {
        List<InsEntry> entries = new LinkedList<>();
        // Booleans travel as Variable objects: get turns the field into the string true or false,
        // and set reads booolean_value but ignores a null variable, so the field keeps its value.
        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if (variable != null) allow3dCursor = variable.booolean_value;
            }

            @Override
            public Variable get() {
                return new Variable("", allow3dCursor ? "true" : "false");
            }
        }, "3D cursor", InsEntry.Type.SLBoolean));
        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if (variable != null) allow_obj_selecting = variable.booolean_value;
            }

            @Override
            public Variable get() {
                return new Variable("", allow_obj_selecting ? "true" : "false");
            }
        }, "Select objects", InsEntry.Type.SLBoolean));
        return entries;
    }

    /**
     * The loaded world's light settings (as the world settings tab shows them); none without a
     * world.
     */
    public List<InsEntry> getWorldSettings(FragmentActivity activity) {
        // Returns a fresh empty list rather than null when no scene is loaded, so callers can
        // iterate the result either way.
        if (Core.worldController.loadedScene == null) return new LinkedList<>();
        return Core.worldController.loadedScene.getLigthSettings().getInspectorEntries(activity);
    }

    /**
     * An enum setting of the view, shown by its constant's name.
     */
    private abstract static class Setting<E extends Enum<E>> implements InspectorFactory.EnumListener<E> {
        /**
         * refresh does nothing, so a change made through these entries triggers no further update
         * from here.
         */
        @Override
        public void refresh() {
        }

        @Override
        public String getLabel(E value) {
            return value.name();
        }
    }

    public LigthSettings getLightSettings(){


        // The HPOP and terrain modes return the same lazily built object, so light edits made in
        // one mode also show in the other.
        if (mode == Mode.HPOPEditor){

            if (HPOPST == null){
                HPOPST = new LigthSettings(new ColorINT(41, 41, 48),
                        new ColorINT(127,134,153),"",false,new ColorINT(),0,0,
                        LigthSettings.FogType.LinearSimple);
            }

            return HPOPST;
        }

        if (mode == Mode.TerrainEditor){

            if (HPOPST == null){
                HPOPST = new LigthSettings(new ColorINT(41, 41, 48),
                        new ColorINT(127,134,153),"",false,new ColorINT(),0,0,
                        LigthSettings.FogType.LinearSimple);
            }

            return HPOPST;
        }

        if (mode == Mode.UIEditor){

            // The UI mode keeps its own settings, which are likewise built once and then reused.
            if (UIST == null){
                UIST = new LigthSettings(new ColorINT(116, 125, 140),new ColorINT(127,134,153),
                    "",false,new ColorINT(),0,0, LigthSettings.FogType.LinearSimple);
            }

            return UIST;
        }

        // Any other mode gives null, so callers must handle a null result.
        return null;
    }

}

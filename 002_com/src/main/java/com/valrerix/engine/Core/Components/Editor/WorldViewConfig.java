package com.valrerix.engine.Core.Components.Editor;

import android.content.Context;
import android.graphics.Bitmap;

import com.valrerix.engine.Engines.Engine.Color.ColorINT;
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
import java.util.List;

public class WorldViewConfig {

    public AxisType axis = AxisType.Position;
    public Orientation orientation = Orientation.Local;
    public Perspective perspective = WorldViewConfig.Perspective.D3;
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
     * Cached DPI-to-160 ratio; if the computed value is 0 it is recomputed on every call.
     */
    private float DPIIncrement = 0f;

    /**
     * Built lazily by getLightSettings and kept for reuse; HPOPST serves two modes, UIST only the
     * UI editor.
     */
    LigthSettings HPOPST;
    LigthSettings UIST;


    public float getDPIIncrement(Context context){
        // 0 means not computed yet, so the first call caches the scale factor; e.g. a DPI of 480
        // gives 3.0.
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

    /**
     * Only mode is reset here; axis and the selected objects stay as they were.
     */
    public void disableModes(){
        mode = Mode.Free3D;
    }

    public GameObject Skeleton;
    public HPOP selectedHPOP;
    public GameObject selectOnlyChilds;
    public boolean allow_obj_selecting = true;

    /**
     * Resets the same fields as onSwapProject; camera, orientation, perspective and
     * selectOnlyChilds keep their values.
     */
    public void destroy(){
        Skeleton = null;
        selectedHPOP = null;
        allow_obj_selecting = true;
        mode = Mode.Free3D;
        axis = AxisType.Position;
    }

    public void onSwapProject() {
        Skeleton = null;
        selectedHPOP = null;
        allow_obj_selecting = true;
        mode = Mode.Free3D;
        axis = AxisType.Position;
    }


    /**
     * Returns the lighting used by the editor-only modes, or null in every other mode.
     */
    public LigthSettings getLightSettings(){


        if (mode == Mode.HPOPEditor){

            if (HPOPST == null){
                HPOPST = new LigthSettings(new ColorINT(41, 41, 48),
                        new ColorINT(127,134,153),"",false,new ColorINT(),0,0,
                        LigthSettings.FogType.LinearSimple);
            }

            return HPOPST;
        }

        // Terrain editing reuses the HPOPEditor settings object, so a change made to it shows in
        // both modes.
        if (mode == Mode.TerrainEditor){

            if (HPOPST == null){
                HPOPST = new LigthSettings(new ColorINT(41, 41, 48),
                        new ColorINT(127,134,153),"",false,new ColorINT(),0,0,
                        LigthSettings.FogType.LinearSimple);
            }

            return HPOPST;
        }

        if (mode == Mode.UIEditor){

            if (UIST == null){
                UIST = new LigthSettings(new ColorINT(116, 125, 140),new ColorINT(127,134,153),
                    "",false,new ColorINT(),0,0, LigthSettings.FogType.LinearSimple);
            }

            return UIST;
        }

        return null;
    }

}

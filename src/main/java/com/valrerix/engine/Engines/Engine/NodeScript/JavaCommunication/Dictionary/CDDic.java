/*
 * Maps full member names to CD entries for every script-visible type, building the map once by
 * reflection over TYPES. For each type it loads the class, invokes its static initInterpreteList,
 * then reads the public static dictionary array and, when present, the constructors list, which it
 * files under InterpreterList.NEW instead of the type's own id. Every public lookup goes through
 * the synchronized dictionary(), so whichever is called first pays for the whole build. The
 * LinkedHashMap keeps TYPES order, so the scans in getChildCDs and getCaller see members in
 * registration order.
 */
package com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Dictionary;

import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CDSearchResult;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * All script-visible members, by full name "interpreter.member", where interpreter is the type's
 * InterpreterList id (e.g. "64.length" is String's length). Each type's class builds its own
 * dictionary in initInterpreteList; its constructors are listed under the New type.
 */
public class CDDic {

    /**
     * InterpreterList id and the class holding that type's dictionary.
     */
    private static final String[][] TYPES = {
            {InterpreterList.VALRERIX, "com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Dictionary.Objects.ValreRix"},
            {InterpreterList.STRING, "com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Dictionary.Objects.MagicString"},
            {InterpreterList.LIST, "com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Dictionary.Objects.MagicList"},
            {InterpreterList.FILE, "com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Dictionary.Objects.MagicFile"},
            {InterpreterList.IOFILE, "com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Dictionary.Objects.JavaIO.IOFile"},
            {InterpreterList.IOFILELOADER, "com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Dictionary.Objects.IOFileLoader"},
            {InterpreterList.SAVEGAME, "com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Dictionary.Objects.SaveGame.SaveGame"},
            {InterpreterList.NODESCRIPT, "com.valrerix.engine.Engines.Engine.NodeScript.NodeScript"},
            {InterpreterList.WORLDCONTROLLER, "com.valrerix.engine.Core.Components.WorldController.WorldController"},
            {InterpreterList.MPLUGIN, "com.valrerix.engine.Core.Components.PluginController.Controllers.MPlugin"},
            {InterpreterList.MIMAGE, "com.valrerix.engine.Core.Components.PluginController.Controllers.Objects.MImage"},
            {InterpreterList.MLAYOUT, "com.valrerix.engine.Core.Components.PluginController.Controllers.Objects.MHLayout"},
            {InterpreterList.LASER, "com.valrerix.engine.Engines.Engine.Laser.Laser"},
            {InterpreterList.LASERHIT, "com.valrerix.engine.Engines.Engine.Laser.LaserHit"},
            {InterpreterList.MATERIAL, "com.valrerix.engine.Engines.Engine.Material.Material"},
            {InterpreterList.LIGHT, "com.valrerix.engine.Engines.Engine.ComponentsV2.Light.Light"},
            {InterpreterList.TIME, "com.valrerix.engine.Engines.Engine.VOS.Time"},
            {InterpreterList.ANIMATION, "com.valrerix.engine.Engines.Engine.VOS.Animation.Animation"},
            {InterpreterList.ANIMATIONPLAYER, "com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.AnimationPlayer.AnimationPlayer"},
            {InterpreterList.WORLDLIGHTSETTINGS, "com.valrerix.engine.Engines.Engine.VOS.World.Settings.LigthSettings"},
            {InterpreterList.VERTEX, "com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Mesh.Primitives.Vertex"},
            {InterpreterList.UIJOYSTICK, "com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.UIJoystick"},
            {InterpreterList.UIRECT, "com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.UIRect"},
            {InterpreterList.UIIMAGE, "com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.UIImage"},
            {InterpreterList.UIEVENTLISTENER, "com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.UIEventListener"},
            {InterpreterList.UIPROGRESSBAR, "com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.UIProgressBar"},
            {InterpreterList.UIANCHOR, "com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.UIAnchor"},
            {InterpreterList.UIASPECTRATIO, "com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.UIAspectRatio"},
            {InterpreterList.UICONTROLLER, "com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.UIController"},
            {InterpreterList.UITEXT, "com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.UIText"},
            {InterpreterList.SKELETONBONE, "com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.SkeletonBone.SkeletonBone"},
            {InterpreterList.VEHICLEPHYSICS, "com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Physics.VehiclePhysics"},
            {InterpreterList.COLLISION, "com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Physics.Utils.Collision"},
            {InterpreterList.STATICBODY, "com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Physics.Staticbody"},
            {InterpreterList.OBJECTPHYSICS, "com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Physics.ObjectPhysics"},
            {InterpreterList.AREATRIGGER, "com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Physics.AreaTrigger"},
            {InterpreterList.FORCEFIELD, "com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Physics.ForceField"},
            {InterpreterList.VECTOR2, "com.valrerix.engine.Engines.Engine.Vector.Vector2"},
            {InterpreterList.VECTOR3, "com.valrerix.engine.Engines.Engine.Vector.Vector3"},
            {InterpreterList.TRANSFORM, "com.valrerix.engine.Engines.Engine.ObjectOriented.Transform.Transform"},
            {InterpreterList.GAMEOBJECT, "com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject"},
            {InterpreterList.COLOR, "com.valrerix.engine.Engines.Engine.Color.ColorINT"},
            {InterpreterList.QUATERNION, "com.valrerix.engine.Engines.Engine.Quaternion.Quaternion"},
    };

    /**
     * Null until the first dictionary() call. It is read and written only inside that synchronized
     * method, so no lookup sees a half-filled map.
     */
    private static Map<String, CD> dictionary;

    /**
     * Builds the dictionary on first use. A type whose class is not in the program is left out.
     */
    private static synchronized Map<String, CD> dictionary() {
        if (dictionary == null) {
            Map<String, CD> map = new LinkedHashMap<>();
            for (String[] type : TYPES) {
                try {
                    Class<?> clazz = Class.forName(type[1]);
                    // getMethod with no parameter types finds only a no-argument public method,
                    // and invoke(null) needs it to be static. If it is absent, the
                    // NoSuchMethodException lands in the second catch and the whole type,
                    // constructors included, is skipped.
                    clazz.getMethod("initInterpreteList").invoke(null);
                    // This must come after the init call, because that call fills the field. A
                    // type with no public dictionary field gives null, which register ignores.
                    register(map, type[0], (CD[]) field(clazz, "dictionary"));
                    Object constructors = field(clazz, "constructors");
                    // Some types fill constructors only through a separate static
                    // getConstructors(). It is called only when init left the field null, and the
                    // field is then read again.
                    if (constructors == null) {
                        try {
                            clazz.getMethod("getConstructors").invoke(null);
                            constructors = field(clazz, "constructors");
                        } catch (NoSuchMethodException e) {
                            // Constructors are built together with the dictionary.
                        }
                    }
                    // Every constructor shares the NEW prefix, so one whose name matches a
                    // constructor from an earlier type replaces that entry's value and keeps its
                    // place in the map.
                    if (constructors != null) {
                        register(map, InterpreterList.NEW, ((List<CD>) constructors).toArray(new CD[0]));
                    }
                } catch (ClassNotFoundException e) {
                    // Type not in the program.
                } catch (ReflectiveOperationException | LinkageError e) {
                    // Only this type is abandoned. Members it already registered stay in the map,
                    // for example its dictionary when only the constructors step failed.
                    e.printStackTrace();
                }
            }
            // The map is published only after every type has been tried. An unchecked exception
            // escaping the loop leaves the field null, and the next call starts the build again.
            dictionary = map;
        }
        return dictionary;
    }

    /**
     * getField also finds inherited public fields, and get(null) reads the field as static. A
     * missing field yields null instead of an exception, so absence and an unset field look the
     * same to callers.
     */
    private static Object field(Class<?> clazz, String name) throws IllegalAccessException {
        try {
            Field field = clazz.getField(name);
            return field.get(null);
        } catch (NoSuchFieldException e) {
            return null;
        }
    }

    /**
     * Keys are the interpreter, a dot, then the CD's name, so interpreter "7" with name "x()"
     * gives "7.x()". Null arrays and null entries are skipped, and an equal key overwrites the
     * earlier value.
     */
    private static void register(Map<String, CD> map, String interpreter, CD[] cds) {
        if (cds == null) return;
        for (CD cd : cds) {
            if (cd != null) map.put(interpreter + "." + cd.name, cd);
        }
    }

    public static CD getCDWithName(String fullName) {
        return dictionary().get(fullName);
    }

    /**
     * Members whose full name starts with parent (a type's interpreter, with or without the dot).
     */
    public static List<CDSearchResult> getChildCDs(String parent) {
        // Adding the dot keeps ids that are prefixes of others apart: parent "6" becomes "6.",
        // which matches "6.x" but not "64.length".
        String prefix = parent.endsWith(".") ? parent : parent + ".";
        List<CDSearchResult> results = new ArrayList<>();
        // Each call scans the whole map. Results follow registration order, and the list is empty
        // when nothing matches.
        for (Map.Entry<String, CD> entry : dictionary().entrySet()) {
            if (entry.getKey().startsWith(prefix)) {
                CD cd = entry.getValue();
                CDSearchResult result = new CDSearchResult(cd.name, entry.getKey(), cd.type);
                // The caller is copied as it is, so the result's caller is null for members that
                // have none.
                result.caller = cd.caller;
                results.add(result);
            }
        }
        return results;
    }

    /**
     * Interpreter id of the type the member gives, or null when there is no such member.
     */
    public static String getCDType(String fullName) {
        CD cd = getCDWithName(fullName);
        if (cd == null) return null;
        // A callable member reports its Caller's returnType instead of cd.type, so a function
        // gives the type it returns. Either type is then mapped to an interpreter id.
        return Variable.getTypeInterpreter(cd.caller != null ? cd.caller.returnType : cd.type);
    }

    public static Caller getCaller(String functionName) {
        for (CD cd : dictionary().values()) {
            // Matches the Caller's own name, such as "exportTextToFile()", across every type
            // regardless of interpreter. The first match in registration order wins, and null
            // means no member has that name.
            if (cd.caller != null && cd.caller.name.equals(functionName)) return cd.caller;
        }
        return null;
    }
}

/*
 * Copies and compares node-script variables whose payload sits in one field picked by their type
 * tag. mergeVariables acts as an assignment. It keeps the target's tag and writes the source's
 * value into the field that tag uses, converting among Float, Int, String and Boolean and sharing
 * the reference for the other tags. equals tests identity for the reference-holding tags and text
 * equality for File. Both methods walk one if-else chain keyed on the pair of tags, and a pair
 * with no branch prints an "NS Error" line to standard output instead of throwing. Neither method
 * keeps state between calls, so they can be called in any order.
 */
package com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables;

import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;

/**
 * Both methods list their tags by hand, so a new Variable.Type needs a branch in each. Without
 * one, merging two variables of that type prints the error message and leaves the target as it
 * was, and comparing them prints it and gives false.
 */
public class VariableUtils {

    /**
     * Writes compat's value into target in place and returns that same target. Float, Int, String
     * and Boolean convert into each other wherever a branch exists. Every other type copies only
     * from the same type. Any pair without a branch leaves target untouched.
     */
    public static Variable mergeVariables(Variable target, Variable compat){

        // A null target has nothing to write into, so null goes straight back.
        if (target == null)return target;

        // A null source clears the target rather than keeping its old value.
        if(compat == null){
            // setNull runs before any tag check, so even a target whose tag has no branch below is
            // cleared by a null source.
            target.setNull();
            // Returning here keeps the chain below from running, so whatever setNull left in
            // target is what the caller sees.
            return target;
        }

        // Each test checks both tags, so a pair matches at most one branch and the order of
        // branches has no effect on the result. No branch changes target.type. Only the field that
        // tag selects is written, and every other field of target keeps its old value.
        if(target.type == Variable.Type.Float && compat.type == Variable.Type.Float){
            // A plain float copy, so NaN and the infinities carry over as they are.
            target.float_value = compat.float_value;
        }else if(target.type == Variable.Type.Float && compat.type == Variable.Type.Int){
            // Ints above 2^24 can lose precision here, for example 16777217 becomes 16777216.0f.
            target.float_value = compat.int_value;
        }else if(target.type == Variable.Type.Float && compat.type == Variable.Type.String){
            // Parsing rests with Mathf.StringToFloat, called with 0f as its second argument, and
            // what it returns for text that does not parse is decided there.
            target.float_value = Mathf.StringToFloat(compat.str_value, 0f);
        }else if(target.type == Variable.Type.Int && compat.type == Variable.Type.Float){
            // The cast truncates toward zero, so 2.9f becomes 2 and -2.9f becomes -2. NaN becomes
            // 0, and values beyond the int range clamp to Integer.MAX_VALUE or Integer.MIN_VALUE.
            target.int_value = (int) compat.float_value;
        }else if(target.type == Variable.Type.Int && compat.type == Variable.Type.Int){
            // Both sides are int, so the value copies exactly with no rounding or overflow.
            target.int_value = compat.int_value;
        }else if(target.type == Variable.Type.Int && compat.type == Variable.Type.String){
            // Same shape as the Float case: Mathf.StringToInt gets the text and 0 as its second
            // argument, and whether text such as "2.5" gives a number is decided there.
            target.int_value = Mathf.StringToInt(compat.str_value, 0);
        }else if(target.type == Variable.Type.String && compat.type == Variable.Type.String){
            // Sharing the string reference is enough, since a Java String cannot change after it
            // is made.
            target.str_value = compat.str_value;
            // A null source string is stored as "" so this branch never leaves a String target
            // holding null.
            if(target.str_value == null)target.str_value = "";
        }else if(target.type == Variable.Type.String && compat.type == Variable.Type.Float){
            // Java float formatting always includes a decimal point or an exponent, so 1f becomes
            // "1.0" and 1e10f becomes "1.0E10".
            target.str_value = ""+compat.float_value;
        }else if(target.type == Variable.Type.String && compat.type == Variable.Type.Int){
            // The decimal form of an int has no point, so 42 becomes "42" and -7 becomes "-7",
            // unlike the Float branch above.
            target.str_value = ""+compat.int_value;
        }else if(target.type == Variable.Type.String && compat.type == Variable.Type.Boolean){
            // String concatenation of a boolean gives the lowercase text "true" or "false".
            target.str_value = ""+compat.booolean_value;
        }else if(target.type == Variable.Type.Boolean && compat.type == Variable.Type.Boolean){
            target.booolean_value = compat.booolean_value;
        }else if(target.type == Variable.Type.Boolean && compat.type == Variable.Type.String){
            // Matching ignores case, so "TRUE" and "True" give true, while "1", "yes" and null
            // give false. This reads back what the Boolean-to-String branch writes.
            target.booolean_value = "true".equalsIgnoreCase(compat.str_value);
        }else if(target.type == Variable.Type.Boolean && compat.type == Variable.Type.Float){
            // Only exactly 1f counts as true, so 2f, 0.5f and -1f all give false.
            target.booolean_value = compat.float_value == 1f;
        }else if(target.type == Variable.Type.Boolean && compat.type == Variable.Type.Int){
            // Only exactly 1 counts as true, so 2 and -1 give false.
            target.booolean_value = compat.int_value == 1;
        }else if(target.type == Variable.Type.Vector2 && compat.type == Variable.Type.Vector2){
            // This and the branches below assign the field, not a copy. If the field holds an
            // object, both variables refer to the same one afterwards, and a change made through
            // one shows through the other.
            target.vector2_value = compat.vector2_value;
        }else if(target.type == Variable.Type.Vector3 && compat.type == Variable.Type.Vector3){
            target.vector3_value = compat.vector3_value;
        }else if(target.type == Variable.Type.Quaternion && compat.type == Variable.Type.Quaternion){
            target.quaternion_value = compat.quaternion_value;
        }else if(target.type == Variable.Type.Transform && compat.type == Variable.Type.Transform){
            target.transform_value = compat.transform_value;
        }else if(target.type == Variable.Type.GameObject && compat.type == Variable.Type.GameObject){
            target.gameObject_value = compat.gameObject_value;
        }else if(target.type == Variable.Type.MeshRenderer && compat.type == Variable.Type.MeshRenderer){
            // The MeshRenderer tag keeps its value in the modelRenderer field, so tag name and
            // field name differ here. equals reads the same field for this tag.
            target.modelRenderer = compat.modelRenderer;
        }else if(target.type == Variable.Type.Collider && compat.type == Variable.Type.Collider){
            target.collider = compat.collider;
        }else if(target.type == Variable.Type.Rigidbody && compat.type == Variable.Type.Rigidbody){
            target.rigidbody = compat.rigidbody;
        }else if(target.type == Variable.Type.StaticBody && compat.type == Variable.Type.StaticBody){
            target.staticbody = compat.staticbody;
        }else if(target.type == Variable.Type.Light && compat.type == Variable.Type.Light){
            target.light = compat.light;
        }else if(target.type == Variable.Type.Camera && compat.type == Variable.Type.Camera){
            target.camera = compat.camera;
        }else if(target.type == Variable.Type.VehiclePhysics && compat.type == Variable.Type.VehiclePhysics){
            target.vehiclePhysics = compat.vehiclePhysics;
        }else if(target.type == Variable.Type.List && compat.type == Variable.Type.List){
            // Only the list object is shared, and its elements are not copied. Adding to or
            // removing from the list through target therefore changes what compat holds too.
            target.list_value = compat.list_value;
        }else if(target.type == Variable.Type.MPlugin && compat.type == Variable.Type.MPlugin){
            target.mPlugin_value = compat.mPlugin_value;
        }else if(target.type == Variable.Type.MImage && compat.type == Variable.Type.MImage){
            target.mimage_value = compat.mimage_value;
        }else if(target.type == Variable.Type.MHLayout && compat.type == Variable.Type.MHLayout){
            target.mhLayout_value = compat.mhLayout_value;
        }else if(target.type == Variable.Type.SoundPlayer && compat.type == Variable.Type.SoundPlayer){
            target.soundPlayer = compat.soundPlayer;
        }else if(target.type == Variable.Type.File && compat.type == Variable.Type.File){
            // File values live in str_value, the same field String uses, but this branch stores a
            // null source as it is.
            target.str_value = compat.str_value;
        }else if(target.type == Variable.Type.Axis && compat.type == Variable.Type.Axis){
            target.axis_value = compat.axis_value;
        }else if(target.type == Variable.Type.Collision && compat.type == Variable.Type.Collision){
            target.collision_value = compat.collision_value;
        }else if(target.type == Variable.Type.Material && compat.type == Variable.Type.Material){
            target.material_value = compat.material_value;
        }else if(target.type == Variable.Type.Animation && compat.type == Variable.Type.Animation){
            target.animation_value = compat.animation_value;
        }else if(target.type == Variable.Type.AsyncLoader && compat.type == Variable.Type.AsyncLoader){
            target.asyncLoader_value = compat.asyncLoader_value;
        }else if(target.type == Variable.Type.AnimationPlayer && compat.type == Variable.Type.AnimationPlayer){
            target.animationPlayer = compat.animationPlayer;
        }else if(target.type == Variable.Type.Laser && compat.type == Variable.Type.Laser){
            target.laser_value = compat.laser_value;
        }else if(target.type == Variable.Type.LaserHit && compat.type == Variable.Type.LaserHit){
            target.laserHit_value = compat.laserHit_value;
        }else if(target.type == Variable.Type.RayDirection && compat.type == Variable.Type.RayDirection){
            target.rayDirection_value = compat.rayDirection_value;
        }else if(target.type == Variable.Type.Ray && compat.type == Variable.Type.Ray){
            target.ray_value = compat.ray_value;
        }else if(target.type == Variable.Type.AreaTrigger && compat.type == Variable.Type.AreaTrigger){
            target.areaTrigger = compat.areaTrigger;
        }else if(target.type == Variable.Type.ForceField && compat.type == Variable.Type.ForceField){
            target.forceField = compat.forceField;
        }else if(target.type == Variable.Type.WorldLightSettings && compat.type == Variable.Type.WorldLightSettings){
            // WorldLightSettings is stored in ligthSettings_value, spelled as it stands, and both
            // methods use that field for this tag.
            target.ligthSettings_value = compat.ligthSettings_value;
        }else if(target.type == Variable.Type.Color && compat.type == Variable.Type.Color){
            target.color_value = compat.color_value;
        }else if(target.type == Variable.Type.UIRect && compat.type == Variable.Type.UIRect){
            target.uiRect = compat.uiRect;
        }else if(target.type == Variable.Type.UIProgressBar && compat.type == Variable.Type.UIProgressBar){
            target.uiProgressBar = compat.uiProgressBar;
        }else if(target.type == Variable.Type.UIAnchor && compat.type == Variable.Type.UIAnchor){
            target.uiAnchor = compat.uiAnchor;
        }else if(target.type == Variable.Type.NodeScript && compat.type == Variable.Type.NodeScript){
            target.nodeScript_value = compat.nodeScript_value;
        }else if(target.type == Variable.Type.UIText && compat.type == Variable.Type.UIText){
            target.uiText = compat.uiText;
        }else if(target.type == Variable.Type.HPOP && compat.type == Variable.Type.HPOP){
            target.hpop = compat.hpop;
        }else if(target.type == Variable.Type.SkeletonBone && compat.type == Variable.Type.SkeletonBone){
            target.skeletonBone = compat.skeletonBone;
        }else if(target.type == Variable.Type.SoundListener && compat.type == Variable.Type.SoundListener){
            target.soundListener = compat.soundListener;
        }else if(target.type == Variable.Type.UIAspectRatio && compat.type == Variable.Type.UIAspectRatio){
            target.uiAspectRatio = compat.uiAspectRatio;
        }else if(target.type == Variable.Type.UIController && compat.type == Variable.Type.UIController){
            target.uiController = compat.uiController;
        }else if(target.type == Variable.Type.UIEventListener && compat.type == Variable.Type.UIEventListener){
            target.uiEventListener = compat.uiEventListener;
        }else if(target.type == Variable.Type.UIImage && compat.type == Variable.Type.UIImage){
            target.uiImage = compat.uiImage;
        }else if(target.type == Variable.Type.UIJoystick && compat.type == Variable.Type.UIJoystick){
            target.uiJoystick = compat.uiJoystick;
        }else if(target.type == Variable.Type.Vertex && compat.type == Variable.Type.Vertex){
            target.vertex = compat.vertex;
        }else if(target.type == Variable.Type.Key && compat.type == Variable.Type.Key){
            target.key_value = compat.key_value;
        }else if(target.type == Variable.Type.IOFile && compat.type == Variable.Type.IOFile){
            // IOFile is a separate tag from File. It copies the ioFile field, while File copies
            // the text in str_value, and neither tag converts into the other.
            target.ioFile = compat.ioFile;
        }else if(target.type == Variable.Type.VehicleWheel && compat.type == Variable.Type.VehicleWheel){
            target.vehicleWheel = compat.vehicleWheel;
        }else{
            // Any pair without a branch lands here, such as a Float target given a Boolean source,
            // a File target given a String, or two different reference tags. Nothing is thrown and
            // target comes back unchanged, so the return value alone cannot tell a caller whether
            // a write happened.
            System.out.println("NS Error: trying to equal incompatible variable types. ( to "+ Variable.getTypeName(target.type)+" from "+Variable.getTypeName(compat.type)+")");
        }

        // The same instance passed in is returned, so callers may chain or ignore the result.
        return target;
    }

    /**
     * True only when both sides have the same listed type and hold the identical reference, or for
     * File, equal text. Two distinct objects with equal contents compare as unequal.
     */
    public static boolean equals(Variable a, Variable b){
        // Either side null gives false, even when both are null.
        if(a == null || b == null) return false;

        // Both tags must match for a branch to run. A Vector2 beside a Vector3, or any other mixed
        // pair, falls through to the message at the end.
        if(a.type == Variable.Type.Vector2 && b.type == Variable.Type.Vector2){
            // == on the field tests identity. Two variables filled from separate vectors with
            // equal components give false. A target just filled from the other by mergeVariables
            // gives true, because that method shares the reference.
            return a.vector2_value == b.vector2_value;
        }else if(a.type == Variable.Type.Vector3 && b.type == Variable.Type.Vector3){
            return a.vector3_value == b.vector3_value;
        }else if(a.type == Variable.Type.Quaternion && b.type == Variable.Type.Quaternion){
            return a.quaternion_value == b.quaternion_value;
        }else if(a.type == Variable.Type.Transform && b.type == Variable.Type.Transform){
            return a.transform_value == b.transform_value;
        }else if(a.type == Variable.Type.GameObject && b.type == Variable.Type.GameObject){
            return a.gameObject_value == b.gameObject_value;
        }else if(a.type == Variable.Type.MeshRenderer && b.type == Variable.Type.MeshRenderer){
            // Reads modelRenderer, the same field mergeVariables writes for the MeshRenderer tag.
            return a.modelRenderer == b.modelRenderer;
        }else if(a.type == Variable.Type.Collider && b.type == Variable.Type.Collider){
            return a.collider == b.collider;
        }else if(a.type == Variable.Type.Rigidbody && b.type == Variable.Type.Rigidbody){
            return a.rigidbody == b.rigidbody;
        }else if(a.type == Variable.Type.StaticBody && b.type == Variable.Type.StaticBody){
            return a.staticbody == b.staticbody;
        }else if(a.type == Variable.Type.Light && b.type == Variable.Type.Light){
            return a.light == b.light;
        }else if(a.type == Variable.Type.Camera && b.type == Variable.Type.Camera){
            return a.camera == b.camera;
        }else if(a.type == Variable.Type.VehiclePhysics && b.type == Variable.Type.VehiclePhysics){
            return a.vehiclePhysics == b.vehiclePhysics;
        }else if(a.type == Variable.Type.List && b.type == Variable.Type.List){
            // Holding the same elements is not enough. The two variables must point at the one
            // list object, as they do after mergeVariables copies a List.
            return a.list_value == b.list_value;
        }else if(a.type == Variable.Type.MPlugin && b.type == Variable.Type.MPlugin){
            return a.mPlugin_value == b.mPlugin_value;
        }else if(a.type == Variable.Type.MImage && b.type == Variable.Type.MImage){
            return a.mimage_value == b.mimage_value;
        }else if(a.type == Variable.Type.MHLayout && b.type == Variable.Type.MHLayout){
            return a.mhLayout_value == b.mhLayout_value;
        }else if(a.type == Variable.Type.SoundPlayer && b.type == Variable.Type.SoundPlayer){
            return a.soundPlayer == b.soundPlayer;
        }else if(a.type == Variable.Type.File && b.type == Variable.Type.File){
            // File is the only pair compared by content with String.equals. Every other branch
            // compares references.
            return a.str_value == null ? b.str_value == null : a.str_value.equals(b.str_value);
        }else if(a.type == Variable.Type.Axis && b.type == Variable.Type.Axis){
            return a.axis_value == b.axis_value;
        }else if(a.type == Variable.Type.Collision && b.type == Variable.Type.Collision){
            return a.collision_value == b.collision_value;
        }else if(a.type == Variable.Type.Material && b.type == Variable.Type.Material){
            return a.material_value == b.material_value;
        }else if(a.type == Variable.Type.Animation && b.type == Variable.Type.Animation){
            return a.animation_value == b.animation_value;
        }else if(a.type == Variable.Type.AsyncLoader && b.type == Variable.Type.AsyncLoader){
            return a.asyncLoader_value == b.asyncLoader_value;
        }else if(a.type == Variable.Type.AnimationPlayer && b.type == Variable.Type.AnimationPlayer){
            return a.animationPlayer == b.animationPlayer;
        }else if(a.type == Variable.Type.Laser && b.type == Variable.Type.Laser){
            return a.laser_value == b.laser_value;
        }else if(a.type == Variable.Type.LaserHit && b.type == Variable.Type.LaserHit){
            return a.laserHit_value == b.laserHit_value;
        }else if(a.type == Variable.Type.RayDirection && b.type == Variable.Type.RayDirection){
            return a.rayDirection_value == b.rayDirection_value;
        }else if(a.type == Variable.Type.Ray && b.type == Variable.Type.Ray){
            return a.ray_value == b.ray_value;
        }else if(a.type == Variable.Type.AreaTrigger && b.type == Variable.Type.AreaTrigger){
            return a.areaTrigger == b.areaTrigger;
        }else if(a.type == Variable.Type.ForceField && b.type == Variable.Type.ForceField){
            return a.forceField == b.forceField;
        }else if(a.type == Variable.Type.WorldLightSettings && b.type == Variable.Type.WorldLightSettings){
            return a.ligthSettings_value == b.ligthSettings_value;
        }else if(a.type == Variable.Type.Color && b.type == Variable.Type.Color){
            return a.color_value == b.color_value;
        }else if(a.type == Variable.Type.UIRect && b.type == Variable.Type.UIRect){
            return a.uiRect == b.uiRect;
        }else if(a.type == Variable.Type.UIProgressBar && b.type == Variable.Type.UIProgressBar){
            return a.uiProgressBar == b.uiProgressBar;
        }else if(a.type == Variable.Type.UIAnchor && b.type == Variable.Type.UIAnchor){
            return a.uiAnchor == b.uiAnchor;
        }else if(a.type == Variable.Type.NodeScript && b.type == Variable.Type.NodeScript){
            return a.nodeScript_value == b.nodeScript_value;
        }else if(a.type == Variable.Type.UIText && b.type == Variable.Type.UIText){
            return a.uiText == b.uiText;
        }else if(a.type == Variable.Type.HPOP && b.type == Variable.Type.HPOP){
            return a.hpop == b.hpop;
        }else if(a.type == Variable.Type.SkeletonBone && b.type == Variable.Type.SkeletonBone){
            return a.skeletonBone == b.skeletonBone;
        }else if(a.type == Variable.Type.SoundListener && b.type == Variable.Type.SoundListener){
            return a.soundListener == b.soundListener;
        }else if(a.type == Variable.Type.UIAspectRatio && b.type == Variable.Type.UIAspectRatio){
            return a.uiAspectRatio == b.uiAspectRatio;
        }else if(a.type == Variable.Type.UIController && b.type == Variable.Type.UIController){
            return a.uiController == b.uiController;
        }else if(a.type == Variable.Type.UIEventListener && b.type == Variable.Type.UIEventListener){
            return a.uiEventListener == b.uiEventListener;
        }else if(a.type == Variable.Type.UIImage && b.type == Variable.Type.UIImage){
            return a.uiImage == b.uiImage;
        }else if(a.type == Variable.Type.UIJoystick && b.type == Variable.Type.UIJoystick){
            return a.uiJoystick == b.uiJoystick;
        }else if(a.type == Variable.Type.Vertex && b.type == Variable.Type.Vertex){
            return a.vertex == b.vertex;
        }else if(a.type == Variable.Type.Key && b.type == Variable.Type.Key){
            return a.key_value == b.key_value;
        }else if(a.type == Variable.Type.IOFile && b.type == Variable.Type.IOFile){
            // Unlike File, IOFile compares the ioFile field by reference rather than the text in
            // str_value.
            return a.ioFile == b.ioFile;
        }else if(a.type == Variable.Type.VehicleWheel && b.type == Variable.Type.VehicleWheel){
            return a.vehicleWheel == b.vehicleWheel;
        }else{
            // Any pair without a branch reaches this line, including mixed tags and any tag not
            // listed above. The message reuses the "to ... from" wording of mergeVariables
            // although nothing is written, and no exception is thrown.
            System.out.println("NS Error: trying to equals incompatible variable types. ( to "+Variable.getTypeName(a.type)+" from "+Variable.getTypeName(b.type)+")");
        }

        // Reached only after the message above, since every matched branch returns directly.
        return false;
    }
}

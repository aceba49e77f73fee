/*
 * Draws a progress bar over its game object from two images: a background at the object's full
 * size and a handle whose width follows value divided by maxValue. Each update first fills in any
 * missing image parts through createObjects, then copies the object's position and scale onto both
 * images. If the object has a UIRect, found and cached by getUiRect, update also copies that rect
 * onto the handle's own rect with a shortened right edge. While the world is rendered in edit
 * mode, update builds gizmos and passes render matrices to each image's editor renderer. The other
 * members expose the same fields to the inspector, to cloning, to build file handling and to the
 * script interpreter, whose tables initInterpreteList fills.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsComponent;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Core.Components.PackageBuilder.BuilderUtils.BuildDictionary;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CDInterface;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.valrerix.engine.Engines.Utils.DependencyRequest;
import com.valrerix.engine.Engines.Utils.FilesDependency;
import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.Utils.SingleImage;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Transform.MatrixPack;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Transform.Transform;
import com.valrerix.engine.Engines.Graphics.GraphicsEngine;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class UIProgressBar extends Component implements Serializable {

    /**
     * Passed to the Component constructor, returned as the title and used in the script error
     * messages below.
     */
    public static final String SERIALIZED_NAME = "UIProgressBar";

    /**
     * Top of the fill range. Every fill formula in update treats 0 as an empty bar, so it never
     * divides by it.
     */
    @Expose
    public float maxValue;

    /**
     * Stored as given, with no clamping. Only the fill ratio in update clamps it into 0..maxValue,
     * so a script can hold 150 out of 100 and read 150 back.
     */
    @Expose
    public float value;

    /**
     * Both are non-null after the first three constructors and after any update, because
     * createObjects fills them in. The fourth constructor stores whatever it is given.
     */
    @Expose
    public SingleImage background, handle;

    /**
     * Cache for the UIRect on the same game object; getUiRect fills it and drops it.
     */
    private transient UIRect uiRect = null;

    /**
     * Script-side wrapper, made on the first toJAVARuntime call and then returned on every later
     * call.
     */
    JAVARuntime.UIProgressBar run;

    /**
     * Default bar with range 0..100, filled to 50.
     */
    public UIProgressBar() {
        super(SERIALIZED_NAME);
        maxValue = 100;
        value = 50;

        createObjects();
        if(handle != null) {
            // Gives the handle its own fixed colour, where createObjects would only give it a
            // default ColorINT.
            handle.color = new ColorINT(255, 255, 0, 0);
        }
    }

    /**
     * Same as the default constructor, with the caller's range and value taken unchecked.
     */
    public UIProgressBar(float maxValue, float value) {
        super(SERIALIZED_NAME);
        this.maxValue = maxValue;
        this.value = value;

        createObjects();
        if(handle != null) {
            handle.color = new ColorINT(255, 255, 0, 0);
        }
    }

    /**
     * Used by clone. createObjects does not create uiImage, so the file names and colours are
     * copied only into images whose uiImage SingleImage already provides. The colour objects are
     * stored by reference, so the new bar shares them with the caller.
     */
    public UIProgressBar(float maxValue, float value, String background, String handle, ColorINT backgroundColor, ColorINT handleColor) {
        super(SERIALIZED_NAME);
        this.maxValue = maxValue;
        this.value = value;

        createObjects();
        if(this.background != null && this.background.uiImage != null) {
            this.background.uiImage.imageFile = background;
            this.background.color = backgroundColor;
        }if(this.handle != null && this.handle.uiImage != null) {
            this.handle.uiImage.imageFile = handle;
            this.handle.color = handleColor;
        }

    }

    /**
     * Takes the two images as they are, without createObjects. Null images or parts stay missing
     * until the first update fills them in.
     */
    public UIProgressBar(SingleImage background, SingleImage handle, float maxValue, float value) {
        super(SERIALIZED_NAME);
        this.background = background;
        this.handle = handle;
        this.maxValue = maxValue;
        this.value = value;
    }

    /**
     * Runs each frame for the owning object. Image updates run outside edit-mode rendering, and
     * renderer hand-off runs inside it.
     */
    @Override
    public void update(GameObject gameObject, Engine engine, Context context, boolean isCopy) {
        super.update(gameObject, engine, context, isCopy);
        // Repairs images loaded without a transform or colour before any of the steps below read
        // them.
        createObjects();

        // true unless the world is being rendered in edit mode
        boolean editMode = Core.editor.worldViewConfig == null || !Core.editor.worldViewConfig.renderingWorldEditMode;

        // An image without a uiImage is skipped entirely, including the position copy.
        if(background != null && background.uiImage != null) {
            // The image component and the SingleImage are stepped only when the world is not being
            // rendered in edit mode.
            if (editMode) {
                background.uiImage.update(gameObject, engine, context, isCopy);
                background.Update(engine);
            }

            // The background takes the game object's position and scale, so it covers the whole
            // bar.
            background.transform.getPosition().set(gameObject.transform.getPosition());
            background.transform.getScale().set(gameObject.transform.getScale());
        }

        if(handle != null && handle.uiImage != null) {

            // The handle's rect is made here on demand. When the object has its own rect, it is
            // rewritten from that rect on every update.
            if(handle.uiRect == null) handle.uiRect = new UIRect();

            // With no UIRect on the object, the handle's rect keeps whatever values it last had.
            if (getUiRect() != null) {
                // Places the handle on the layer just above the bar's rect, so the two never share
                // a layer.
                handle.uiRect.layer = getUiRect().layer + 1;
                handle.uiRect.top = getUiRect().top;
                handle.uiRect.left = getUiRect().left;
                // The handle's right edge covers the clamped share of the rect's width. For
                // example, left 10, right 210, value 50 and maxValue 100 give 10 + 200 * 0.5 =
                // 110. The product is cut toward zero by the int cast. When maxValue is 0 the
                // ratio is taken as 0, so the handle is empty.
                handle.uiRect.right = (int) (getUiRect().left + (getUiRect().right - getUiRect().left) * (maxValue == 0 ? 0 : Mathf.clamp(0, value, maxValue) / maxValue));
                handle.uiRect.bottom = getUiRect().bottom;
            }

            if (editMode) {
                handle.uiImage.update(gameObject, engine, context, isCopy);
                handle.Update(engine);
            }

            // The handle starts at the object's position and is then moved one unit down in z. For
            // example, an object at z 5 gives a handle at z 4.
            handle.transform.getPosition().set(gameObject.transform.getPosition());
            handle.transform.getPosition().z = gameObject.transform.getPosition().z - 1;

            // Width is the object's x scale times the clamped ratio. With scale x 2, value 150 and
            // maxValue 100, the value clamps to 100, the ratio is 1 and the width is 2. With value
            // -10 the ratio is 0 and the handle has no width.
            handle.transform.getScale().x = gameObject.transform.getScale().x * (maxValue == 0 ? 0 : Mathf.clamp(0, value, maxValue) / maxValue);
            handle.transform.getScale().y = gameObject.transform.getScale().y;
            handle.transform.getScale().z =  gameObject.transform.getScale().z;
        }

        // The exact opposite of the editMode flag above, so each update takes either the image
        // steps or this renderer branch.
        if(Core.editor.worldViewConfig != null && Core.editor.worldViewConfig.renderingWorldEditMode) {
            // Gizmos are requested on every edit-mode update, not once.
            createGizmo(engine.graphicsEngine);
            if(background != null && background.uiImage != null && background.uiImage.editorRenderer != null) {
                // Scheduled renderer changes are applied before the renderer is given a matrix.
                background.uiImage.editorRenderer.makeScheduledChanges(engine, context);

                // Render fields are set only for visible objects. Otherwise they keep their
                // previous values.
                if (gameObject.getEditor().isVisible()) {
                    background.uiImage.editorRenderer.gameObject = gameObject;
                    background.uiImage.editorRenderer.allowRender = true;
                    // The background can reuse the object's global matrix because its transform
                    // was just set to match the object.
                    background.uiImage.editorRenderer.renderMatrix = gameObject.transform.getMatrixPack().getGlobalMatrix();
                }
            }

            if(handle != null && handle.uiImage != null && handle.uiImage.editorRenderer != null) {
                handle.uiImage.editorRenderer.makeScheduledChanges(engine, context);

                if (handle != null && handle.uiImage != null && handle.transform != null) {

                    // Stays null for an object without a parent.
                    MatrixPack parent = null;
                    if(gameObject.parent != null) parent = gameObject.parent.transform.getMatrixPack();

                    // The handle gets its own matrix, built from its narrowed scale and shifted z,
                    // so the editor draws the partial fill and not the full object.
                    float[] matrix = handle.transform.calculateMatrixes(parent).getGlobalMatrix();

                    if (gameObject.getEditor().isVisible()) {
                        handle.uiImage.editorRenderer.gameObject = gameObject;
                        handle.uiImage.editorRenderer.allowRender = true;
                        handle.uiImage.editorRenderer.renderMatrix = matrix;
                    }
                }
            }
        }
    }

    /**
     * Fills only missing parts and never replaces existing ones, so calling it on every update is
     * harmless. It does not create uiImage.
     */
    private void createObjects() {
        if(background == null) background = new SingleImage();

        if(background != null) {
            if(background.transform == null) background.transform = new Transform();
            if(background.color == null) background.color = new ColorINT();
        }

        if(handle == null) handle = new SingleImage();

        if(handle != null) {
            if(handle.transform == null) handle.transform = new Transform();
            if(handle.color == null) handle.color = new ColorINT();
        }
    }

    /**
     * An image without a uiImage is skipped. The graphics engine must not be null.
     */
    public void createGizmo(GraphicsEngine graphicsEngine) {
        if(graphicsEngine != null) {
            if(background != null && background.uiImage != null) background.uiImage.createGizmo(graphicsEngine);
            if(handle != null && handle.uiImage != null) handle.uiImage.createGizmo(graphicsEngine);
        }
    }

    /**
     * Looks up the UIRect once and caches it. When the cached rect's object is gone or marked
     * garbage, the cache is cleared and this call returns null; the next call searches again. The
     * search reads the inherited gameObject, so it needs that field set.
     */
    public UIRect getUiRect() {
        if (uiRect == null)
            uiRect = (UIRect) gameObject.getObjectComponents().findComponent(Type.UIRect);
        else if (uiRect.gameObject == null || uiRect.gameObject.isGarbage()) uiRect = null;

        return uiRect;
    }

    /**
     * Returns the background group, the handle group, then the maxValue and value fields. A null
     * context gives an empty list.
     */
    @Override
    public List<InsEntry> getInspectorEntries(Context context) {
        List<InsEntry> entryList = new LinkedList<>();
        if(context == null) return entryList;

        entryList.addAll(getImageEntries(context, background, "Background"));
        entryList.addAll(getImageEntries(context, handle, "Handle"));


        // A null variable leaves maxValue unchanged. The getter returns the number as text, for
        // example 100 becomes "100.0".
        entryList.add(new InsEntry(new InsEntryCallBack() {

            @Override
            public void set(Variable var) {
                if(var != null){
                    maxValue = var.float_value;
                }
            }

            @Override
            public Variable get() {
                return new Variable("", "" + maxValue);
            }
        }, "maxValue", InsEntry.Type.SLFloat));

        // Same pattern as maxValue. The value typed in is stored without clamping.
        entryList.add(new InsEntry(new InsEntryCallBack() {

            @Override
            public void set(Variable var) {
                if(var != null){
                    value = var.float_value;
                }
            }

            @Override
            public Variable get() {
                return new Variable("", "" + value);
            }
        }, "value", InsEntry.Type.SLFloat));

        return entryList;
    }

    /**
     * Builds one group entry holding a texture entry and a colour entry. The callbacks capture
     * this image object, so if the field is later given a new image, these entries still edit the
     * old one.
     */
    private List<InsEntry> getImageEntries(Context context, SingleImage image, String compName) {
        List<InsEntry> entryList = new LinkedList<>();
        InsEntry components = new InsEntry(new InsComponent(compName, true));
        components.insComponent.topbarColor = R.color.inspector_uiprogressbar;

        components.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {

            @Override
            public void set(Variable var) {
                if(var != null){
                    // A file picked for an image without a uiImage is dropped without notice.
                    if(image != null && image.uiImage != null) {
                        image.uiImage.imageFile = var.str_value;
                    }
                }
            }

            @Override
            public Variable get() {
                if(image == null || image.uiImage == null) return new Variable("temp", "");
                return  new Variable("temp", "" + image.uiImage.imageFile);
            }
        }, " Image", InsEntry.Type.Texture, context));

        components.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {

            @Override
            public void set(Variable var) {
                if(var != null){
                    // Copies the int colour into the existing ColorINT instead of swapping the
                    // object, so anything sharing that ColorINT sees the change too.
                    if(image != null)
                        image.color.intColor = var.color_value.intColor;
                }
            }

            @Override
            public Variable get() {
                // Without an image or colour, an empty variable is returned in place of null.
                if(image == null || image.color == null) return new Variable("", "");
                return new Variable("temp", image.color);
            }
        }, " Color", InsEntry.Type.Color, context));

        entryList.add(components);

        return entryList;
    }

    /**
     * If either image lacks a uiImage, the copy falls back to range and value only, with default
     * images and the fixed handle colour. Otherwise the file names are copied and the same
     * ColorINT objects are passed on, so the clone shares them with this bar.
     */
    @Override
    public Component clone(Engine engine, Context context) {
        if(background == null || background.uiImage == null || handle == null || handle.uiImage == null)
            return new UIProgressBar(maxValue, value);
        else
            return new UIProgressBar(maxValue, value, background.uiImage.imageFile, handle.uiImage.imageFile, background.color, handle.color);
    }

    @Override
    public int getInspectorColor(Context context) {
        return R.color.inspector_uiprogressbar;
    }

    @Override
    public String getTittle() {
        return SERIALIZED_NAME;
    }

    @Override
    public Type getType() {
        return Type.UIProgressBar;
    }

    /**
     * Hands the dictionary to each image that has a uiImage. Images without one are skipped.
     */
    @Override
    public void reloadFilesPaths(BuildDictionary dictionary) {
        if(background != null && background.uiImage != null)
            background.uiImage.reloadFilesPaths(dictionary);
        if(handle != null && handle.uiImage != null)
            handle.uiImage.reloadFilesPaths(dictionary);
    }

    /**
     * Collects the files that both images report into one new FilesDependency. With no uiImage on
     * either image it comes back empty.
     */
    @Override
    public FilesDependency getDependencyFiles(DependencyRequest request) {
        FilesDependency dependency = new FilesDependency();

        if(background != null && background.uiImage != null)
            dependency.files.addAll(background.uiImage.getDependencyFiles(request).files);
        if(handle != null && handle.uiImage != null)
            dependency.files.addAll(handle.uiImage.getDependencyFiles(request).files);

        return dependency;
    }

    /**
     * Later calls return the same wrapper, so script changes go through one object bound to this
     * component.
     */
    @Override
    public JAVARuntime.UIProgressBar toJAVARuntime() {
        if(run == null) run = new JAVARuntime.UIProgressBar(this);
        return run;
    }

    /**
     * Table of the properties scripts can read and write. It stays null until initInterpreteList
     * runs.
     */
    public static CD[] dictionary;
    /**
     * Table of script constructors, filled by getConstructors.
     */
    public static List<CD> constructors;

    /**
     * Registers seven properties in order: enabled, value, maxValue, both image files and both
     * colours. Then it registers the constructors. On bad input each setter logs to Core.console
     * and changes nothing, and each getter logs and returns null.
     */
    public static void initInterpreteList() {
        List<CD> cds = new ArrayList<>();

        cds.add(new CD("enabled", Variable.Type.Boolean, new CDInterface() {
            @Override
            public Variable get(ObjectScripts scripts, Variable data) {
                // Only this getter checks that data is non-null before reading its type. The other
                // getters read data.type directly.
                if(data != null && data.type == Variable.Type.UIProgressBar && data.uiProgressBar != null){
                    return new Variable("_nv", data.uiProgressBar.enabled);
                }else {
                    Core.console.LogError("Trying to get enable on a null " + SERIALIZED_NAME);
                    return null;
                }
            }

            @Override
            public void set(ObjectScripts scripts, Variable data, Variable value) {
                if(data != null && data.type == Variable.Type.UIProgressBar && data.uiProgressBar != null){
                    if(value == null || value.type != Variable.Type.Boolean) {
                        Core.console.LogError("Trying to set enable on a null " + SERIALIZED_NAME + " with a null variable or a variable that are not Boolean");
                    }else {

                        // A Boolean variable holding null is stored as false.
                        if(value.booolean_value == null) value.booolean_value = false;

                        data.uiProgressBar.enabled = value.booolean_value;
                    }
                }else {
                    Core.console.LogError("Trying to set enable on a null " + SERIALIZED_NAME);
                }
            }
        }));

        cds.add(new CD("value", Variable.Type.Float, new CDInterface() {
            @Override
            public Variable get(ObjectScripts scripts, Variable data) {
                if(data.type == Variable.Type.UIProgressBar) {
                    if (data.uiProgressBar != null) {
                        return new Variable("_nv", data.uiProgressBar.value);
                    } else {
                        Core.console.LogError("Trying to call value on a null UIProgressBar");
                        return null;
                    }
                }else {
                    Core.console.LogError("INVALID VARIABLE TYPE " + data.type + " Expected " + Variable.Type.UIProgressBar);
                    return null;
                }
            }

            @Override
            public void set(ObjectScripts scripts, Variable data, Variable value) {
                // Accepts Float or Int. An Int is widened, so 3 is stored as 3.0. The value is not
                // clamped here either.
                if(data != null && value != null) {
                    if (data.uiProgressBar != null) {

                        if (value.type == Variable.Type.Float) {
                            data.uiProgressBar.value = value.float_value;
                        }else if(value.type == Variable.Type.Int){
                            data.uiProgressBar.value = value.int_value;
                        } else {
                            Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( int/float ) Provided type ( " + value.type + " )");
                        }

                    } else {
                        Core.console.LogError("Trying to call value on a null UIProgressBar");
                    }
                }else {
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                }
            }
        }));

        // Same rules as value. A maxValue of 0 is accepted and shows as an empty handle.
        cds.add(new CD("maxValue", Variable.Type.Float, new CDInterface() {
            @Override
            public Variable get(ObjectScripts scripts, Variable data) {
                if(data.type == Variable.Type.UIProgressBar) {
                    if (data.uiProgressBar != null) {
                        return new Variable("_nv", data.uiProgressBar.maxValue);
                    } else {
                        Core.console.LogError("Trying to call maxValue on a null UIProgressBar");
                        return null;
                    }
                }else {
                    Core.console.LogError("INVALID VARIABLE TYPE " + data.type + " Expected " + Variable.Type.UIProgressBar);
                    return null;
                }
            }

            @Override
            public void set(ObjectScripts scripts, Variable data, Variable value) {
                if(data != null && value != null) {
                    if (data.uiProgressBar != null) {

                        if (value.type == Variable.Type.Float) {
                            data.uiProgressBar.maxValue = value.float_value;
                        }else if(value.type == Variable.Type.Int){
                            data.uiProgressBar.maxValue = value.int_value;
                        } else {
                            Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( int/float ) Provided type ( " + value.type + " )");
                        }

                    } else {
                        Core.console.LogError("Trying to call maxValue on a null UIProgressBar");
                    }
                }else {
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                }
            }
        }));

        cds.add(new CD("backgroundImageFile", Variable.Type.File, new CDInterface() {
            @Override
            public Variable get(ObjectScripts scripts, Variable data) {
                if(data.type == Variable.Type.UIProgressBar) {
                    if (data.uiProgressBar != null) {
                        // Checks uiImage but reads background directly, relying on it having been
                        // filled in.
                        if (data.uiProgressBar.background.uiImage == null) {
                            Core.console.LogError("Trying to call backgroundImageFile on a UIProgressBar without an image");
                            return null;
                        }
                        return new Variable("_nv", data.uiProgressBar.background.uiImage.imageFile);
                    } else {
                        Core.console.LogError("Trying to call backgroundImageFile on a null UIProgressBar");
                        return null;
                    }
                }else {
                    Core.console.LogError("INVALID VARIABLE TYPE " + data.type + " Expected " + Variable.Type.UIProgressBar);
                    return null;
                }
            }

            @Override
            public void set(ObjectScripts scripts, Variable data, Variable value) {
                if(data != null && value != null) {
                    if(value.type == Variable.Type.File) {
                        if (data.uiProgressBar != null) {
                            if(data.uiProgressBar.background.uiImage == null) Core.console.LogError("Trying to call backgroundImageFile on a UIProgressBar without an image");
                            else if(value.str_value == null) data.uiProgressBar.background.uiImage.imageFile = "";
                            else data.uiProgressBar.background.uiImage.imageFile = value.str_value;
                        } else {
                            Core.console.LogError("Trying to call backgroundImageFile on a null UIProgressBar");
                        }
                    }else {
                        Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( " + Variable.Type.File + " ) Provided type ( " + value.type + " )");
                    }
                }else {
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                }
            }
        }));


        cds.add(new CD("backgroundColor", Variable.Type.Color, new CDInterface() {
            @Override
            public Variable get(ObjectScripts scripts, Variable data) {
                if(data.type == Variable.Type.UIProgressBar) {
                    if (data.uiProgressBar != null) {
                        // Returns a variable built on the background's own ColorINT object.
                        return new Variable("_nv", data.uiProgressBar.background.color);
                    } else {
                        Core.console.LogError("Trying to call backgroundColor on a null UIProgressBar");
                        return null;
                    }
                }else {
                    Core.console.LogError("INVALID VARIABLE TYPE " + data.type + " Expected " + Variable.Type.UIProgressBar);
                    return null;
                }
            }

            @Override
            public void set(ObjectScripts scripts, Variable data, Variable value) {
                if(data != null && value != null) {
                    if (data.uiProgressBar != null) {
                        if (value.type == Variable.Type.Color) {
                            // Replaces the colour object by reference, unlike the inspector, which
                            // copies the int into the existing object.
                            data.uiProgressBar.background.color = value.color_value;
                        } else {
                            Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( color ) Provided type ( " + value.type + " )");
                        }
                    } else {
                        Core.console.LogError("Trying to call backgroundColor on a null UIProgressBar");
                    }
                }else {
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                }
            }
        }));

        // Mirrors backgroundImageFile, but for the handle's uiImage.
        cds.add(new CD("handleImageFile", Variable.Type.File, new CDInterface() {
            @Override
            public Variable get(ObjectScripts scripts, Variable data) {
                if(data.type == Variable.Type.UIProgressBar) {
                    if (data.uiProgressBar != null) {
                        if (data.uiProgressBar.handle.uiImage == null) {
                            Core.console.LogError("Trying to call handleImageFile on a UIProgressBar without an image");
                            return null;
                        }
                        return new Variable("_nv", data.uiProgressBar.handle.uiImage.imageFile);
                    } else {
                        Core.console.LogError("Trying to call backgroundImageFile on a null UIProgressBar");
                        return null;
                    }
                }else {
                    Core.console.LogError("INVALID VARIABLE TYPE " + data.type + " Expected " + Variable.Type.UIProgressBar);
                    return null;
                }
            }

            @Override
            public void set(ObjectScripts scripts, Variable data, Variable value) {
                if(data != null && value != null) {
                    if(value.type == Variable.Type.File) {
                        if (data.uiProgressBar != null) {
                            if(data.uiProgressBar.handle.uiImage == null) Core.console.LogError("Trying to call handleImageFile on a UIProgressBar without an image");
                            else if(value.str_value == null) data.uiProgressBar.handle.uiImage.imageFile = "";
                            else data.uiProgressBar.handle.uiImage.imageFile = value.str_value;
                        } else {
                            Core.console.LogError("Trying to call backgroundImageFile on a null UIProgressBar");
                        }
                    }else {
                        Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( " + Variable.Type.File + " ) Provided type ( " + value.type + " )");
                    }
                }else {
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                }
            }
        }));


        // Mirrors backgroundColor, but for the handle, with the same reference replacement in the
        // setter.
        cds.add(new CD("handleColor", Variable.Type.Color, new CDInterface() {
            @Override
            public Variable get(ObjectScripts scripts, Variable data) {
                if(data.type == Variable.Type.UIProgressBar) {
                    if (data.uiProgressBar != null) {
                        return new Variable("_nv", data.uiProgressBar.handle.color);
                    } else {
                        Core.console.LogError("Trying to call handleColor on a null UIProgressBar");
                        return null;
                    }
                }else {
                    Core.console.LogError("INVALID VARIABLE TYPE " + data.type + " Expected " + Variable.Type.UIProgressBar);
                    return null;
                }
            }

            @Override
            public void set(ObjectScripts scripts, Variable data, Variable value) {
                if(data != null && value != null) {
                    if (data.uiProgressBar != null) {
                        if (value.type == Variable.Type.Color) {
                            data.uiProgressBar.handle.color = value.color_value;
                        } else {
                            Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( color ) Provided type ( " + value.type + " )");
                        }
                    } else {
                        Core.console.LogError("Trying to call handleColor on a null UIProgressBar");
                    }
                }else {
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                }
            }
        }));

        // Copies the list into a fixed array, so later changes to cds do not reach the table.
        dictionary = cds.toArray(new CD[cds.size()]);

        getConstructors();
    }

    /**
     * Registers a single zero-argument script constructor.
     */
    public static void getConstructors() {
        List<CD> cds = new ArrayList<>();

        cds.add(new CD(new Caller("UIProgressBar()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                // Answers only when the parent variable has type New; otherwise it returns null.
                // The bar it makes starts empty, at 0 of 100, unlike the default Java
                // constructor's 50.
                if(pl.getParent() != null && pl.getParent().type == Variable.Type.New) {
                    return new Variable("", new UIProgressBar(100, 0));
                }else {
                    return null;
                }
            }
        }, 0, Variable.Type.UIProgressBar)));

        // The list is stored as is, not copied into an array as the dictionary is.
        constructors = cds;
    }
}

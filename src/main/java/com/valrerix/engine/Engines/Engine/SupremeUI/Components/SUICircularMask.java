/*
 * Keeps a circular mask's settings and an image path, and on each update turns them into one
 * reused SUIMaskElement sized by the sibling SUIRect. The path is loaded through TextureManager,
 * and a path that failed is remembered so it is not retried every frame. The inspector, the
 * setters and build packaging change only the stored fields and path; nothing reaches the shape
 * until the next onUpdate copies it in. The static block registers the type with ComponentRegistry
 * when the class loads, and getRuntimeComponent builds its script-side wrapper on first use.
 */
package com.valrerix.engine.Engines.Engine.SupremeUI.Components;

import JAVARuntime.Component;

import android.content.Context;

import com.valrerix.engine.Activities.Editor.Extensions.LanguageSystem.Lang;
import com.valrerix.engine.Core.Components.PackageBuilder.BuilderUtils.BuildDicFile;
import com.valrerix.engine.Core.Components.PackageBuilder.BuilderUtils.BuildDictionary;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.R;

import java.util.LinkedList;
import java.util.List;

import com.valrerix.engine.Engines.Engine.SupremeUI.ComponentExtras.GameComponent;

import com.valrerix.engine.Engines.Engine.SupremeUI.Element.SUIMaskElement;

import com.valrerix.engine.Engines.Engine.SupremeUI.Hierarchy.SUIMaskHierarchy;

import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;

import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.SimpleComponentRequired;

import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.ComponentRequired;

import registry.ComponentDescriptor;

import registry.ComponentRegistry;

import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;

import com.google.gson.annotations.Expose;

import com.valrerix.engine.Engines.Utils.DependencyRequest;

import com.valrerix.engine.Engines.Utils.FilesDependency;

import com.valrerix.engine.Engines.Engine.Texture.TextureInstance;

import com.valrerix.engine.Engines.Engine.Texture.FileTexture;

import com.valrerix.engine.Engines.Engine.Texture.Manager.TextureManager;

import com.valrerix.engine.Engines.Engine.Texture.Utils.Exceptions.TextureException;

import logging.ErrorReporter;

import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;

import objects.GameObjectUtils;

/**
 * Each update takes its area from rectComponent and passes the image texture and the rotation,
 * length and smooth values into shape, clamped against a 360 range.
 */
public class SUICircularMask extends GameComponent {
    public static final String NAME = "SUICircularMask";
    public final static Class TYPE = SUICircularMask.class;

    @Expose
    public float rotation = 0f;
    /**
     * Default opening of 45, stored raw; onUpdate clamps it against the 360 range only when
     * copying it into shape.
     */
    @Expose
    public float length = 45f;
    @Expose
    public float smooth = 0f;
    @Expose
    public String imageFile;

    /**
     * Not serialized; onUpdate rebuilds it from imageFile.
     */
    public TextureInstance imageTexture;
    /**
     * Created once and refilled in place by every onUpdate; shapeHandle below wraps this same
     * instance, so getShape and getShapeHandle always refer to the same element.
     */
    public final SUIMaskElement shape = new SUIMaskElement().initCircular();
    public final SUIMaskHierarchy shapeHandle = new SUIMaskHierarchy(shape);
    /**
     * Runtime wrapper, built lazily by getRuntimeComponent and replaceable through setComponent.
     */
    public Component component;
    public boolean initialized = false;
    /**
     * Holds the last path that failed to load. While it equals imageFile, no new load is tried. A
     * successful load clears it.
     */
    public String failedImageFile;

    /**
     * Declares the sibling SUIRect that onUpdate reads as rectComponent; getComponentRequired
     * returns this same instance every time.
     */
    public final ComponentRequired typeInfo = new SimpleComponentRequired(SUIRect.class, NAME, "SUIRect");

    static {
        // Runs once when the class is loaded; the title is fetched from Lang on every call, so it
        // follows the current language.
        ComponentRegistry.register(new ComponentDescriptor() {
            @Override
            public Class getComponentClass() {
                return TYPE;
            }

            @Override
            public String getComponentName() {
                return NAME;
            }

            @Override
            public String getTitle() {
                return Lang.get(Lang.T.SUI_CIRCULAR_MASK);
            }

            @Override
            public String getCategory() {
                return "SUI";
            }
        });
    }

    public SUICircularMask() {
        super(NAME);
    }

    public SUICircularMask(String imageFile) {
        super(NAME);
        this.imageFile = imageFile;
    }

    /**
     * Used by clone; only the path and the three floats are set, so the texture is loaded later by
     * onUpdate.
     */
    public SUICircularMask(String imageFile, float rotation, float length, float smooth) {
        super(NAME);
        this.imageFile = imageFile;
        this.rotation = rotation;
        this.length = length;
        this.smooth = smooth;
    }

    @Override
    public void addBuildData(BuildDictionary dictionary) {
        // A path the dictionary does not know is left as it is. When it is found, imageFile is
        // rewritten to the packaged path, and a held FileTexture with the old path then no longer
        // matches, so the next onUpdate reloads from the new one.
        final BuildDicFile file = dictionary.findFile(imageFile);

        if(file != null) {
            dictionary.log("SUIMask: REPLACING " + imageFile + " TO " + file.getPath());
            this.imageFile = file.getPath();
        }
    }

    @Override
    public ComponentRequired getComponentRequired() {
        return typeInfo;
    }

    @Override
    public int getIcon() {
        return R.drawable.sui_mask;
    }

    @Override
    public void setComponent(Component component) {
        this.component = component;
    }

    @Override
    public List<InsEntry> getInspectorEntries(Context context) {
        List<InsEntry> list = new LinkedList<>();

        // Without a Context no entries are built, and the empty list is returned.
        if(context == null) return list;

        // get() concatenates with an empty string, so a null path is shown as the text "null".
        // set() ignores a null Variable and otherwise stores str_value; the new path is loaded on
        // the next onUpdate.
        list.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public Variable get() {
                return new Variable("temp", imageFile + "");
            }

            @Override
            public void set(Variable object) {
                if(object != null) {
                    imageFile = object.str_value;
                }
            }
        }, Lang.get(Lang.T.IMAGE), InsEntry.Type.Texture, context));

        // None of the three float entries clamp; a value such as rotation 500 is stored as given
        // and clamped only when onUpdate writes it into shape.
        list.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public Variable get() {
                return new Variable("", rotation + "");
            }

            @Override
            public void set(Variable object) {
                if(object != null) {
                    rotation = object.float_value;
                }
            }
        }, Lang.get(Lang.T.ROTATION), InsEntry.Type.SLFloat));

        list.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public Variable get() {
                return new Variable("", length + "");
            }

            @Override
            public void set(Variable object) {
                if(object != null) {
                    length = object.float_value;
                }
            }
        }, Lang.get(Lang.T.LENGTH), InsEntry.Type.SLFloat));

        list.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public Variable get() {
                return new Variable("", smooth + "");
            }

            @Override
            public void set(Variable object) {
                if(object != null) {
                    smooth = object.float_value;
                }
            }
        }, Lang.get(Lang.T.SMOOTH), InsEntry.Type.SLFloat));

        return list;
    }

    @Override
    public Component getRuntimeComponent() {
        // Created on first request and then reused, so every caller gets the same wrapper until
        // setComponent replaces it.
        if(component == null) {
            component = new JAVARuntime.SUICircularMask(this);
        }

        return component;
    }

    @Override
    public String getTypeName() {
        return NAME;
    }

    @Override
    public com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component.Type getComponentType() {
        return com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component.Type.SUICircularMask;
    }

    @Override
    public int getLayer() {
        return 2;
    }


    public SUIMaskElement getShape() {
        return shape;
    }

    public SUIMaskHierarchy getShapeHandle() {
        return shapeHandle;
    }

    public TextureInstance getImageTexture() {
        // Null when no path is set or the last load failed.
        return imageTexture;
    }

    /**
     * For file-backed sources, imageFile is kept in step so onUpdate sees matching paths and does
     * not reload. Other sources leave imageFile unchanged, and onUpdate keeps them only while
     * imageFile is non-empty.
     */
    public void setImageTexture(TextureInstance imageTexture) {
        this.imageTexture = imageTexture;

        if(imageTexture instanceof FileTexture) {
            imageFile = ((FileTexture) imageTexture).getFile();
        }
    }

    public float getLength() {
        return length;
    }

    public float getRotation() {
        return rotation;
    }

    public float getSmooth() {
        return smooth;
    }

    /**
     * Stores the raw value, so getLength returns what was set, such as 400, even though the shape
     * receives the clamped length.
     */
    public void setLength(float length) {
        this.length = length;
    }

    @Override
    public com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component clone() {
        // The texture, failedImageFile, initialized and the runtime wrapper are not carried over,
        // so the copy loads its own texture on its first update and may retry a path that failed
        // here.
        return new SUICircularMask(imageFile, rotation, length, smooth);
    }

    @Override
    public void onUpdate(GameObject gameObject, boolean isRenderThread) {
        super.onUpdate(gameObject, isRenderThread);

        // A null or empty path drops any texture, including one set through setImageTexture, on
        // every frame.
        if(imageFile == null || imageFile.isEmpty()) {
            this.imageTexture = null;
        } else {
            if(imageTexture instanceof FileTexture) {
                // A file texture is reloaded only when its path no longer matches imageFile.
                if(!((FileTexture) imageTexture).getFile().equals(imageFile)) {
                    try {
                        // A path that already failed to load is not retried
                        if(this.failedImageFile == null || !this.failedImageFile.equals(this.imageFile)) {
                            this.imageTexture = TextureManager.loadTexture(imageFile);
                            this.failedImageFile = null;
                        }
                    } catch(TextureException e) {
                        e.printStackTrace();
                        imageTexture = null;

                        // For example, if path "a" throws on one frame, imageTexture becomes null;
                        // on later frames the else-if branch sees failedImageFile equal to "a" and
                        // neither loads nor reports again. Setting imageFile to another path
                        // allows one new attempt.
                        this.failedImageFile = this.imageFile;

                        // The report names the GameObject, so it is sent only when a rect exists
                        // and its GameObject is valid; otherwise only the stack trace is printed.
                        if(this.rectComponent != null) if(GameObjectUtils.isValid(this.rectComponent.gameObject)) {
                            ErrorReporter.report("Failed to load texture (" + imageFile + ") at " + this.rectComponent.gameObject.getName() + " cause " + e.getMessage());
                        }
                    }
                }
            } else if(imageTexture == null) {
                // Reached with no texture held. A non-file texture that is not null matches
                // neither branch and is kept as it is; the failure check and handling match the
                // file branch above.
                try {
                    if(this.failedImageFile == null || !this.failedImageFile.equals(this.imageFile)) {
                        this.imageTexture = TextureManager.loadTexture(imageFile);
                        this.failedImageFile = null;
                    }
                } catch (TextureException e) {
                    e.printStackTrace();
                    imageTexture = null;

                    this.failedImageFile = this.imageFile;

                    if(this.rectComponent != null) if(GameObjectUtils.isValid(this.rectComponent.gameObject)) {
                        ErrorReporter.report("Failed to load texture (" + imageFile + ") at " + this.rectComponent.gameObject.getName() + " cause " + e.getMessage());
                    }
                }
            }
        }

        // Runs every frame after the texture decision, so the shape follows rect moves and resizes
        // and receives null when no path is set or loading failed.
        shape.set(rectComponent);
        shape.texture = imageTexture;
        shape.updateWithoutBorder();

        // Rotation and length may overshoot by smooth on both sides and use the unclamped smooth.
        // For example, smooth 30 and length 400 give a length of 390, and rotation -50 gives -30.
        shape.circular.rotation = Mathf.clamp(-smooth, rotation, smooth + 360f);
        shape.circular.length = Mathf.clamp(-smooth, length, smooth + 360f);
        // Smooth itself is held to 0..360.
        shape.circular.smooth = Mathf.clamp(0.0f, smooth, 360f);

        // Stays false until the first complete update has filled the shape.
        this.initialized = true;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setSmooth(float smooth) {
        this.smooth = smooth;
    }

    @Override
    public FilesDependency getDependencyFiles(DependencyRequest propertyContext) {
        // The mask image is the only file dependency, added whether or not a path is set.
        final FilesDependency dependencies = new FilesDependency();

        dependencies.files.add(imageFile);

        return dependencies;
    }

    @Override
    public String getDisplayName() {
        return Lang.get(Lang.T.SUI_CIRCULAR_MASK);
    }
}

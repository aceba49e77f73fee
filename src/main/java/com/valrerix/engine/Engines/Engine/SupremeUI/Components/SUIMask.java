/*
 * Turns an image file path into a mask for the SUI system. Each update loads the texture through
 * TextureManager when the path has changed, then copies the component's rect and the texture into
 * maskData. maskData is the same SUIMaskElement instance that maskRenderer was built with. The
 * component requires SUIRect, lists the image as a file dependency, and during packaging rewrites
 * imageFile to the path the build dictionary gives.
 */
package com.valrerix.engine.Engines.Engine.SupremeUI.Components;

import android.content.Context;

import com.valrerix.engine.Activities.Editor.Extensions.LanguageSystem.Lang;
import com.valrerix.engine.Core.Components.PackageBuilder.BuilderUtils.BuildDicFile;
import com.valrerix.engine.Core.Components.PackageBuilder.BuilderUtils.BuildDictionary;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.R;

import java.util.LinkedList;
import java.util.List;

import com.valrerix.engine.Engines.Engine.SupremeUI.ComponentExtras.GameComponent;

import com.valrerix.engine.Engines.Engine.Texture.FileTexture;
import com.valrerix.engine.Engines.Engine.Texture.TextureInstance;

import com.valrerix.engine.Engines.Engine.SupremeUI.Hierarchy.SUIMaskHierarchy;
import com.valrerix.engine.Engines.Engine.SupremeUI.Element.SUIMaskElement;
import com.valrerix.engine.Engines.Engine.Texture.Manager.TextureManager;

import com.valrerix.engine.Engines.Utils.FilesDependency;
import com.valrerix.engine.Engines.Utils.DependencyRequest;

import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;

import com.google.gson.annotations.Expose;

import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.SimpleComponentRequired;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.ComponentRequired;

import registry.ComponentDescriptor;
import registry.ComponentRegistry;

public class SUIMask extends GameComponent {
    public static final String TAG = "SUIMask";
    public static final Class SELF_CLASS = SUIMask.class;

    static{
        ComponentRegistry.register(new ComponentDescriptor() {
            @Override
            public Class getComponentClass() {
                return SELF_CLASS;
            }

            @Override
            public String getName() {
                return TAG;
            }

            @Override
            public String getDisplayName() {
                return Lang.get(Lang.T.SUI_MASK);
            }

            @Override
            public String getCategory() {
                return "SUI";
            }
        });
    }

    /**
     * Both fields are final, so maskRenderer keeps referring to the element instance that onUpdate
     * refreshes.
     */
    public final SUIMaskElement maskData = new SUIMaskElement();
    public final SUIMaskHierarchy maskRenderer = new SUIMaskHierarchy(maskData);
    /**
     * May hold a texture that was not loaded from a file, when set through setImageSource;
     * onUpdate keeps such a texture while imageFile is non-empty.
     */
    public TextureInstance imageSource;
    /**
     * Turns true after the first update and is never reset here.
     */
    public boolean ready = false;

    @Expose
    public String imageFile;

    public SUIMask(){
        super(TAG);
    }

    public SUIMask(String imageFile){
        this();
        this.imageFile = imageFile;
    }

    public SUIMaskElement getMaskData() {
        return maskData;
    }

    @Override
    public com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component clone() {
        return new SUIMask(imageFile);
    }

    @Override
    public void onUpdate(GameObject cgo, boolean algo) {
        super.onUpdate(cgo, algo);
        if(imageFile != null && !imageFile.isEmpty()){
            // Reloads only when no texture is held, or when the held FileTexture points to another
            // file. With imageFile b.png and a FileTexture of a.png, TextureManager loads b.png,
            // while a FileTexture of b.png is kept. The null check comes first, so a null img is
            // never dereferenced.
            if(imageSource == null || imageSource instanceof FileTexture){
                final FileTexture img = (FileTexture) imageSource;
                if(imageSource == null || !img.getFile().equals(imageFile)){
                    imageSource = TextureManager.loadTexture(imageFile);
                }
            }
        }else{
            // A null or empty path clears the texture, including one set directly through
            // setImageSource.
            imageSource = null;
        }

        // Runs on every update, with or without an image, so the mask follows the current rect;
        // updateWithoutBorder is called only after both values are set.
        maskData.set(rect);
        maskData.texture = imageSource;
        maskData.updateWithoutBorder();

        ready = true;
    }

    @Override
    public FilesDependency getDependencyFiles(DependencyRequest pc) {
        final FilesDependency cs = new FilesDependency();

        // imageFile is the only dependency listed and is added as it is.
        cs.files.add(imageFile);

        return cs;
    }

    @Override
    public void addBuildData(BuildDictionary dic) {
        // Without a dictionary entry the path stays unchanged. Otherwise the new path is logged
        // and stored, and the next update loads it, since the held FileTexture's file no longer
        // matches.
        final BuildDicFile dicFile = dic.getFile(imageFile);
        if(dicFile != null){
            dic.log("SUIMask: REPLACING " + imageFile + " TO " + dicFile.getPath());
            imageFile = dicFile.getPath();
        }
    }

    public final ComponentRequired descriptor = new SimpleComponentRequired(SUIRect.class, TAG, "SUIRect");

    @Override
    public ComponentRequired getComponentRequired() {
        return descriptor;
    }

    @Override
    public com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component.Type getType() {
        return com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component.Type.SUIMask;
    }

    @Override
    public int getPriority() {
        return 2;
    }

    @Override
    public String getDisplayName() {
        return Lang.get(Lang.T.SUI_MASK);
    }

    @Override
    public int getIconResource() {
        return R.drawable.sui_mask;
    }

    public JAVARuntime.Component component;

    @Override
    public JAVARuntime.Component getRuntimeComponent() {
        if(component == null){
            component = new JAVARuntime.SUIMask(this);
        }

        return component;
    }

    @Override
    public void setRuntimeComponent(JAVARuntime.Component component) {
        this.component = component;
    }

    @Override
    public String getTypeName() {
        return TAG;
    }

    @Override
    public List<InsEntry> getInspectorEntries(Context context) {
        // No inspector entries are offered, so imageFile cannot be edited here.
        final List<InsEntry> objects = new LinkedList<>();

        return objects;
    }

    public SUIMaskHierarchy getMaskRenderer() {
        return maskRenderer;
    }

    public TextureInstance getImageSource() {
        return imageSource;
    }

    /**
     * Copying the file from a FileTexture keeps the next onUpdate from reloading the same file;
     * any other texture leaves imageFile as it was.
     */
    public void setImageSource(TextureInstance imageSource) {
        this.imageSource = imageSource;

        if(imageSource instanceof FileTexture) imageFile = ((FileTexture) imageSource).getFile();
    }
}

/*
 * Implements a touchable UI button that draws one of two image entries, a normal one and a pressed
 * one, over the SUIRect it requires. Each onUpdate that has the inherited rect feeds touches into
 * the event entry and refreshes both images against the current theme. It then enables only the
 * image that matches the touch state and marks the button ready for capture; without a rect it
 * releases the event entry instead. The same update turns the continuous touched state into down
 * and up flags that each stay true for a single update, and isDown, isUp and isPressed expose
 * them. Inspector sections, build data and file dependencies come from the two images and the
 * event entry.
 */
package com.valrerix.engine.Engines.Engine.SupremeUI.Components;

import JAVARuntime.Component;

import android.content.Context;

import com.valrerix.engine.Activities.Editor.Extensions.LanguageSystem.Lang;
import com.valrerix.engine.Core.Components.PackageBuilder.BuilderUtils.BuildDictionary;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.InspectorEditor;
import com.valrerix.engine.Engines.Engine.SupremeUI.ComponentExtras.SUIEventEntry;
import com.valrerix.engine.Engines.Engine.SupremeUI.ComponentExtras.SUIImageEntry;
import com.valrerix.engine.R;

import com.valrerix.engine.Engines.Engine.Engine;

import java.util.LinkedList;
import java.util.List;

import com.valrerix.engine.Engines.Engine.SupremeUI.ComponentExtras.EventCallback;
import com.valrerix.engine.Engines.Engine.SupremeUI.ComponentExtras.GameComponent;

import com.valrerix.engine.Engines.Engine.Texture.FileTexture;

import com.valrerix.engine.Engines.Engine.SupremeUI.ComponentExtras.SUIImageEntryListener;
import com.valrerix.engine.Engines.Engine.SupremeUI.Element.SUIElement;
import com.valrerix.engine.Engines.Engine.SupremeUI.Implementations.RenderableSUI;

import com.valrerix.engine.Engines.Utils.FilesDependency;
import com.valrerix.engine.Engines.Utils.DependencyRequest;

import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsComponent;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;

import com.google.gson.annotations.Expose;

import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.SimpleComponentRequired;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.ComponentRequired;

public class SUIButton extends GameComponent implements RenderableSUI {
    public static final String TYPE_NAME = "SUIButton";
    public static final Class TYPE_CLASS = SUIButton.class;

    static {
        // Registers the component once, when the class is first loaded; the display name goes
        // through Lang on each call, so it follows the current language.
        registry.ComponentRegistry.register(new registry.ComponentDescriptor() {
            @Override
            public Class getComponentClass() { return TYPE_CLASS; }
            @Override
            public String getName() { return TYPE_NAME; }
            @Override
            public String getDisplayName() { return Lang.d(Lang.T.SUI_BUTTON); }
            @Override
            public String getCategory() { return "SUI"; }
        });
    }

    /**
     * Script-side wrapper for this button, created lazily by getRuntimeComponent or replaced
     * through setRuntimeComponent.
     */
    public Component runtimeComponent;

    /**
     * Passed to the inspector section for the normal image; like the other two editors it is
     * exposed for serialization.
     */
    @Expose
    public InspectorEditor onNormalEditor = new InspectorEditor();
    @Expose
    public InspectorEditor onPressedEditor = new InspectorEditor();
    @Expose
    public InspectorEditor eventEditor = new InspectorEditor();

    /**
     * Set true by each onUpdate that finds a rect and cleared by setCaptured; allowCapture reports
     * it.
     */
    public boolean ready = false;

    /**
     * The theme is read on every call, so a theme change is picked up without binding
     * again.
     */
    public final SUIImageEntryListener pressedStyle = new SUIImageEntryListener() {
        @Override
        public FileTexture getDefaultThemeImage() {
            return Engine.supremeUI.getTheme().getButtonPressed();
        }
    };
    /**
     * Gives onNormalImage.update the theme's normal button image, also read from the theme on each
     * call.
     */
    public final SUIImageEntryListener normalStyle = new SUIImageEntryListener() {
        @Override
        public FileTexture getDefaultThemeImage() {
            return Engine.supremeUI.getTheme().getButtonNormal();
        }
    };

    /**
     * down and up are one-update pulses; downLatched and upLatched record that a pulse was already
     * raised for the current press or release.
     */
    public boolean down = false;
    public boolean downLatched = false;
    public boolean up = false;
    public boolean upLatched = false;

    /**
     * Declares that this component needs an SUIRect on the same object; getComponentRequired
     * returns it.
     */
    public final ComponentRequired rectDescriptor = new SimpleComponentRequired(SUIRect.class, TYPE_NAME, "SUIRect");
    @Expose
    public final SUIImageEntry onNormalImage;
    @Expose
    public final SUIImageEntry onPressedImage;

    @Expose
    public final SUIEventEntry eventEntry;

    /**
     * Both images get a border of 8, and the pressed one is tinted to 0.8 grey so a press shows
     * without a custom texture.
     */
    public SUIButton(){
        super(TYPE_NAME);
        this.onNormalImage = new SUIImageEntry();
            this.onNormalImage.border = 8;
        this.onPressedImage = new SUIImageEntry();
            this.onPressedImage.color.set(0.8f, 0.8f, 0.8f);
            this.onPressedImage.border = 8;
        this.eventEntry = new SUIEventEntry();
    }

    /**
     * The given image is stored as is, not copied, and the pressed image takes its border so both
     * states line up.
     */
    public SUIButton(SUIImageEntry Image){
        super(TYPE_NAME);
        this.onNormalImage = Image;
        this.onPressedImage = new SUIImageEntry();
            this.onPressedImage.color.set(0.8f, 0.8f, 0.8f);
            this.onPressedImage.border = this.onNormalImage.border;
        this.eventEntry = new SUIEventEntry();
    }

    /**
     * All three entries are stored as given; clone calls this constructor with fresh copies.
     */
    public SUIButton(SUIImageEntry onNormalImage, SUIImageEntry onPressedImage, SUIEventEntry eventEntry){
        super(TYPE_NAME);
        this.onNormalImage = onNormalImage;
        this.onPressedImage = onPressedImage;
        this.eventEntry = eventEntry;
    }

    @Override
    public void setRuntimeComponent(Component runtimeComponent) {
        this.runtimeComponent = runtimeComponent;
    }

    @Override
    public List<InsEntry> getInspectorEntries(Context context) {
        List<InsEntry> itens = new LinkedList<>();

        if(context == null){
            return itens;
        }

        InsEntry InspectorUp = new InsEntry(new InsComponent(Lang.d(Lang.T.ON_NORMAL), true, onNormalEditor));
        InspectorUp.insComponent.topbarColor = R.color.interface_panel;
        InspectorUp.insComponent.entries.addAll(onNormalImage.getInspectorItems(context, new EventCallback() {
            @Override
            public void onChanged() {
                SUIButton.this.notifyChanged();
            }
        }));
        itens.add(InspectorUp);

        InsEntry InspectorDown = new InsEntry(new InsComponent(Lang.d(Lang.T.ON_PRESSED), true, onPressedEditor));
        InspectorDown.insComponent.topbarColor = R.color.interface_panel;
        InspectorDown.insComponent.entries.addAll(onPressedImage.getInspectorItems(context, new EventCallback() {
            @Override
            public void onChanged() {
                SUIButton.this.notifyChanged();
            }
        }));
        itens.add(InspectorDown);

        InsEntry InspectorEvent = new InsEntry(new InsComponent(Lang.d(Lang.T.EVENT), true, eventEditor));
        InspectorEvent.insComponent.topbarColor = R.color.interface_panel;
        InspectorEvent.insComponent.entries.addAll(eventEntry.getInspectorItems(context, new EventCallback() {
            @Override
            public void onChanged() {
                SUIButton.this.notifyChanged();
            }
        }));
        itens.add(InspectorEvent);

        return itens;
    }

    @Override
    public int getIconResource() {
        return R.drawable.sui_button;
    }

    public SUIEventEntry getEventEntry() {
        return eventEntry;
    }

    public SUIImageEntry getOnNormalImage() {
        return onNormalImage;
    }

    public SUIImageEntry getOnPressedImage() {
        return onPressedImage;
    }

    @Override
    public SUIElement getElement(int face){
        SUIImageEntry image = eventEntry.isTouched() ? onPressedImage : onNormalImage;
        return image.getRenderer();
    }

    @Override
    public int getPriority() {
        return 4;
    }

    @Override
    public boolean allowCapture() {
        return ready;
    }

    @Override
    public void clearObjectReferences() {
        super.clearObjectReferences();
        eventEntry.clearReferences();
    }

    @Override
    public Component getRuntimeComponent() {
        if (runtimeComponent == null) {
            runtimeComponent = new JAVARuntime.SUIButton(this);
        }
        return runtimeComponent;
    }

    @Override
    public void setCaptured() {
        this.ready = false;
    }

    @Override
    public com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component.Type getComponentType() {
        return com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component.Type.SUIButton;
    }

    @Override
    public int elementCount() {
        return 1;
    }

    @Override
    public String getComponentName() {
        return TYPE_NAME;
    }

    @Override
    public void onRemovedFromObject(GameObject gameObject, boolean runningGame) {
        super.onRemovedFromObject(gameObject, runningGame);

        eventEntry.release();

        if (down) {
            down = false;
            downLatched = false;
        }
        if (up) {
            up = false;
            upLatched = false;
        }
    }

    public boolean isDown() {
        return down;
    }

    /**
     * True on every update while a touch is held, unlike isDown and isUp.
     */
    public boolean isPressed() {
        return eventEntry.isTouched();
    }

    public boolean isUp() {
        return up;
    }

    @Override
    public String getDisplayName() {
        return Lang.d(Lang.T.SUI_BUTTON);
    }

    @Override
    public com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component clone(){
        return new SUIButton(onNormalImage.clone(), onPressedImage.clone(), eventEntry.clone());
    }

    @Override
    public void onUpdate(GameObject object, boolean runninggame){
        super.onUpdate(object,runninggame);

        // Pulses raised in the previous update are cleared first, so each one is seen for only one
        // update.
        if (down) {
            down = false;
        }
        if (up) {
            up = false;
        }

        if(rect != null){
            // Touches are processed before the images are updated, so the enabled image matches
            // this update's touch state.
            eventEntry.updateTouch(rect, null);
            onNormalImage.update(rect, normalStyle);
            onNormalImage.setEnabled(!eventEntry.isTouched());
            onPressedImage.update(rect, pressedStyle);
            onPressedImage.setEnabled(eventEntry.isTouched());
            ready = true;
            // down/up are raised once per press and release; the latches keep them from repeating
            if (eventEntry.isTouched()) {
                // The first touched update sets down and downLatched; later touched updates find
                // downLatched set and raise nothing more.
                if (!down && !downLatched) {
                    down = true;
                    downLatched = true;
                    upLatched = false;
                }
            } else {
                // On the first untouched update after a press, up is raised once, and clearing
                // downLatched lets the next touch raise down again. Example: touched, touched,
                // released, released gives down on update 1 and up on update 3 only.
                if (downLatched && !upLatched) {
                    up = true;
                    upLatched = true;
                }
                downLatched = false;
            }
        }else{
            // Without a rect there is no area for updateTouch, so any held touch is let go.
            eventEntry.release();
        }
    }

    @Override
    public void addBuildData(BuildDictionary dictionary) {
        onNormalImage.addBuildData(dictionary);
        onPressedImage.addBuildData(dictionary);
    }

    @Override
    public ComponentRequired getComponentRequired() {
        return rectDescriptor;
    }

    @Override
    public FilesDependency getDependencyFiles(DependencyRequest ctx) {
        FilesDependency data = new FilesDependency();
        data.files.addAll(onNormalImage.getDependencyFiles(ctx).files);
        data.files.addAll(onPressedImage.getDependencyFiles(ctx).files);
        return data;
    }
}

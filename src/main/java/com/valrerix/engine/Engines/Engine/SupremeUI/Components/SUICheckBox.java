/*
 * Implements a UI check box over a required SUIRect, holding a checked flag and an image entry for
 * each state. Each onUpdate that has the inherited rect passes touches to the event entry together
 * with toggleListener. That listener flips checked when a touch ends while still inside the
 * entry's bounds. While a touch is held, the opposite state's image is drawn as a preview, both in
 * getElement and in which image onUpdate enables. checked is serialized with the images and the
 * event entry, and it can also be edited as a boolean in the inspector.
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
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.R;

import com.valrerix.engine.Engines.Input.VOS.Touch;

import com.valrerix.engine.Engines.Engine.Engine;

import java.util.LinkedList;
import java.util.List;

import com.valrerix.engine.Engines.Engine.SupremeUI.ComponentExtras.EventCallback;
import com.valrerix.engine.Engines.Engine.SupremeUI.ComponentExtras.GameComponent;
import com.valrerix.engine.Engines.Engine.SupremeUI.ComponentExtras.SUIImageEntryListener;
import com.valrerix.engine.Engines.Engine.SupremeUI.ComponentExtras.SUIEventEntryListener;
import com.valrerix.engine.Engines.Engine.SupremeUI.ComponentExtras.SUIEventEntryReverseListener;

import com.valrerix.engine.Engines.Engine.Texture.FileTexture;

import com.valrerix.engine.Engines.Engine.SupremeUI.Element.SUIElement;
import com.valrerix.engine.Engines.Engine.SupremeUI.Implementations.RenderableSUI;

import com.valrerix.engine.Engines.Utils.FilesDependency;
import com.valrerix.engine.Engines.Utils.DependencyRequest;

import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsComponent;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;

import com.google.gson.annotations.Expose;

import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;

import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.SimpleComponentRequired;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.ComponentRequired;

public class SUICheckBox extends GameComponent implements RenderableSUI {
    public static final String TYPE_NAME = "SUICheckBox";
    public static final Class TYPE_CLASS = SUICheckBox.class;

    static {
        // Registration runs once at class load, under the "SUI" category, the same as the
        // button's.
        registry.ComponentRegistry.register(new registry.ComponentDescriptor() {
            @Override
            public Class getComponentClass() { return TYPE_CLASS; }
            @Override
            public String getName() { return TYPE_NAME; }
            @Override
            public String getDisplayName() { return Lang.d(Lang.T.SUI_CHECK_BOX); }
            @Override
            public String getCategory() { return "SUI"; }
        });
    }

    /**
     * Script-side wrapper, created lazily by getRuntimeComponent or replaced through
     * setRuntimeComponent.
     */
    public Component runtimeComponent;

    @Expose
    public InspectorEditor onUncheckEditor = new InspectorEditor();
    @Expose
    public InspectorEditor onCheckEditor = new InspectorEditor();
    @Expose
    public InspectorEditor eventEditor = new InspectorEditor();

    /**
     * True after an onUpdate that found a rect; setCaptured clears it.
     */
    public boolean ready = false;

    /**
     * The theme is read on every call, so theme changes apply without binding again.
     */
    public final SUIImageEntryListener checkedStyle = new SUIImageEntryListener() {
        @Override
        public FileTexture getDefaultThemeImage() {
            return Engine.supremeUI.getTheme().getCheckBoxOn();
        }
    };
    /**
     * Supplies the theme's unchecked image to onUncheckedImage.update, read fresh on each call.
     */
    public final SUIImageEntryListener uncheckedStyle = new SUIImageEntryListener() {
        @Override
        public FileTexture getDefaultThemeImage() {
            return Engine.supremeUI.getTheme().getCheckBoxOff();
        }
    };

    /**
     * Passed to updateTouch on each update; entering does nothing, so checked changes only when a
     * touch exits.
     */
    public final SUIEventEntryListener toggleListener = new SUIEventEntryListener() {
        @Override
        public void onTouchEnter(Touch pointerSource, int i, SUIEventEntryReverseListener pointerTest) {

        }

        @Override
        public void onTouchExit(Touch pointerSource, int i, SUIEventEntryReverseListener pointerTest) {
            // Flips only if the exiting pointer is still inside eventEntry.bounds, so dragging off
            // before lifting leaves checked unchanged. Example: checked false, a release inside
            // gives true, and a second release inside gives false.
            if (pointerTest.isTouchInside(eventEntry.bounds, pointerSource)) {
                checked ^= true;
            }
        }
    };

    /**
     * Saved with the component; toggleListener, setChecked and the inspector entry all change it.
     */
    @Expose
    public boolean checked = false;

    public final ComponentRequired rectDescriptor = new SimpleComponentRequired(SUIRect.class, TYPE_NAME, "SUIRect");
    @Expose
    public final SUIImageEntry onCheckedImage;
    @Expose
    public final SUIImageEntry onUncheckedImage;

    @Expose
    public final SUIEventEntry eventEntry;

    /**
     * Unlike the button, the default images keep SUIImageEntry's own border and color.
     */
    public SUICheckBox(){
        super(TYPE_NAME);
        this.onCheckedImage = new SUIImageEntry();
        this.onUncheckedImage = new SUIImageEntry();
        this.eventEntry = new SUIEventEntry();
    }

    /**
     * Parameters come unchecked first, then checked, the reverse of the field declarations; clone
     * passes them in this order.
     */
    public SUICheckBox(SUIImageEntry onUncheckedImage , SUIImageEntry onCheckedImage, SUIEventEntry eventEntry){
        super(TYPE_NAME);
        this.onUncheckedImage = onUncheckedImage;
        this.onCheckedImage = onCheckedImage;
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

        InsEntry InspectorUp = new InsEntry(new InsComponent(Lang.d(Lang.T.ON_UNCHECKED), true, onUncheckEditor));
        InspectorUp.insComponent.topbarColor = R.color.interface_panel;
        InspectorUp.insComponent.entries.addAll(onUncheckedImage.getInspectorItems(context, new EventCallback() {
            @Override
            public void onChanged() {
                SUICheckBox.this.notifyChanged();
            }
        }));
        itens.add(InspectorUp);

        InsEntry InspectorDown = new InsEntry(new InsComponent(Lang.d(Lang.T.ON_CHECKED), true, onCheckEditor));
        InspectorDown.insComponent.topbarColor = R.color.interface_panel;
        InspectorDown.insComponent.entries.addAll(onCheckedImage.getInspectorItems(context, new EventCallback() {
            @Override
            public void onChanged() {
                SUICheckBox.this.notifyChanged();
            }
        }));
        itens.add(InspectorDown);

        InsEntry InspectorEvent = new InsEntry(new InsComponent(Lang.d(Lang.T.EVENT), true, eventEditor));
        InspectorEvent.insComponent.topbarColor = R.color.interface_panel;
        InspectorEvent.insComponent.entries.addAll(eventEntry.getInspectorItems(context, new EventCallback() {
            @Override
            public void onChanged() {
                SUICheckBox.this.notifyChanged();
            }
        }));
        itens.add(InspectorEvent);

        // The getter wraps checked as the text "true" or "false"; the setter reads booolean_value
        // and ignores null.
        itens.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public Variable get() {
                return new Variable("", "" + checked);
            }

            @Override
            public void set(Variable v) {
                if (v != null) {
                    checked = v.booolean_value;
                }
            }
        }, Lang.d(Lang.T.CHECKED), InsEntry.Type.SLBoolean));

        return itens;
    }

    @Override
    public int getIconResource() {
        return R.drawable.sui_checkbox;
    }

    public SUIEventEntry getEventEntry() {
        return eventEntry;
    }

    public SUIImageEntry getOnCheckedImage() {
        return onCheckedImage;
    }

    public SUIImageEntry getOnUncheckedImage() {
        return onUncheckedImage;
    }

    /**
     * getElement reflects the new value at once; which image is enabled follows on the next
     * onUpdate.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public SUIElement getElement(int face){
        // while pressed, the opposite state is shown
        boolean active = eventEntry.isTouched() ? !checked : checked;
        // Example: with checked true and a touch held, active is false, so the unchecked image is
        // drawn until release.
        SUIImageEntry image = active ? onCheckedImage : onUncheckedImage;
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
        // Created on the first request and reused afterwards unless replaced.
        if (runtimeComponent == null) {
            runtimeComponent = new JAVARuntime.SUICheckBox(this);
        }
        return runtimeComponent;
    }

    @Override
    public void setCaptured() {
        this.ready = false;
    }

    @Override
    public com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component.Type getComponentType() {
        return com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component.Type.SUICheckBox;
    }

    @Override
    public int elementCount() {
        return 1;
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    public String getComponentName() {
        return TYPE_NAME;
    }

    @Override
    public String getDisplayName() {
        return Lang.d(Lang.T.SUI_CHECK_BOX);
    }

    @Override
    public com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component clone(){
        return new SUICheckBox(onUncheckedImage.clone(), onCheckedImage.clone(), eventEntry.clone());
    }

    @Override
    public void onUpdate(GameObject gameObject, boolean runninggame){
        super.onUpdate(gameObject, runninggame);

        if(rect != null){
            // Touches are processed first, so a toggle and the isTouched value used below both
            // reflect this update.
            eventEntry.updateTouch(rect, toggleListener);
            onUncheckedImage.update(rect, uncheckedStyle);
            // Only the image that getElement returns is enabled: the one matching checked, or the
            // opposite one while pressed.
            onUncheckedImage.setEnabled(checked == eventEntry.isTouched());
            onCheckedImage.update(rect, checkedStyle);
            // Example: checked false while touched makes checked != touched true, so the checked
            // image is enabled and the unchecked one is not.
            onCheckedImage.setEnabled(checked != eventEntry.isTouched());
            ready = true;
        }else{
            // With no rect, any held touch is released.
            eventEntry.release();
        }
    }

    @Override
    public void addBuildData(BuildDictionary dictionary) {
        onUncheckedImage.addBuildData(dictionary);
        onCheckedImage.addBuildData(dictionary);
    }

    @Override
    public ComponentRequired getComponentRequired() {
        return rectDescriptor;
    }

    @Override
    public FilesDependency getDependencyFiles(DependencyRequest ctx) {
        FilesDependency data = new FilesDependency();
        data.files.addAll(onUncheckedImage.getDependencyFiles(ctx).files);
        data.files.addAll(onCheckedImage.getDependencyFiles(ctx).files);
        return data;
    }
}

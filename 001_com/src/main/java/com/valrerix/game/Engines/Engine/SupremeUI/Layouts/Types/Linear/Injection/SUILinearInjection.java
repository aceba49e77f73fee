package com.valrerix.game.Engines.Engine.SupremeUI.Layouts.Types.Linear.Injection;

import scene.ui.WeakNamedRef;
import scene.ui.UnitUtils;
import scene.ui.SizeSpec;

import com.valrerix.game.Engines.Engine.ObjectOriented.GameObject.InspectorEditor;
import com.valrerix.game.Engines.Engine.SupremeUI.Layouts.RectInjection.SUILayoutInjection;

import serialization.SerializedField;

/**
 * Layout parameters for a linear child: size, margins and padding, each with its own unit type,
 * plus weight.
 */
public class SUILinearInjection extends SUILayoutInjection {

    public static final String NAME = "SUILinearInjection";

    @SerializedField
    public int width = 100;

    @SerializedField
    public UnitUtils.UnitType widthUnitType = UnitUtils.UnitType.DIP;

    @SerializedField
    public int height = 100;

    @SerializedField
    public UnitUtils.UnitType heightUnitType = UnitUtils.UnitType.DIP;

    @SerializedField
    public InspectorEditor sizeEditor = new InspectorEditor();

    @SerializedField
    public float widthPercentage = 1;

    @SerializedField
    public float heightPercentage = 1;

    @SerializedField
    public int leftMargin = 0;

    @SerializedField
    public UnitUtils.UnitType leftMarginUnitType = UnitUtils.UnitType.DIP;

    @SerializedField
    public int topMargin = 0;

    @SerializedField
    public UnitUtils.UnitType topMarginUnitType = UnitUtils.UnitType.DIP;

    @SerializedField
    public int rightMargin = 0;

    @SerializedField
    public UnitUtils.UnitType rightMarginUnitType = UnitUtils.UnitType.DIP;

    @SerializedField
    public int bottomMargin = 0;

    @SerializedField
    public UnitUtils.UnitType bottomMarginUnitType = UnitUtils.UnitType.DIP;

    @SerializedField
    public InspectorEditor marginEditor = new InspectorEditor();

    @SerializedField
    public int leftPadding = 0;

    @SerializedField
    public UnitUtils.UnitType leftPaddingUnitType = UnitUtils.UnitType.DIP;

    @SerializedField
    public int topPadding = 0;

    @SerializedField
    public UnitUtils.UnitType topPaddingUnitType = UnitUtils.UnitType.DIP;

    @SerializedField
    public int rightPadding = 0;

    @SerializedField
    public UnitUtils.UnitType rightPaddingUnitType = UnitUtils.UnitType.DIP;

    @SerializedField
    public int bottomPadding = 0;

    @SerializedField
    public UnitUtils.UnitType bottomPaddingUnitType = UnitUtils.UnitType.DIP;

    @SerializedField
    public boolean applyPaddingSelf = false;

    @SerializedField
    public InspectorEditor paddingEditor = new InspectorEditor();

    /**
     * The default weight is 1. It is copied by clone() only through the constructor, together with
     * linearEditor.
     */
    @SerializedField
    public float weight = 1;

    @SerializedField
    public InspectorEditor linearEditor = new InspectorEditor();

    @Override
    public boolean isApplyPaddingSelf() {
        return applyPaddingSelf;
    }

    @Override
    public SUILayoutInjection clone() {
        // The arguments must follow the constructor's positional order, with weight and
        // linearEditor last. Editors go through clone() and are not passed as they are.
        SUILinearInjection suiLinearInjection = new SUILinearInjection(
                width, widthUnitType, height, heightUnitType, sizeEditor.clone(),

                leftMargin, leftMarginUnitType, topMargin, topMarginUnitType, rightMargin, rightMarginUnitType,
                bottomMargin, bottomMarginUnitType, marginEditor.clone(),

                leftPadding, leftPaddingUnitType, topPadding, topPaddingUnitType, rightPadding,
                rightPaddingUnitType, bottomPadding, bottomPaddingUnitType, applyPaddingSelf,
                paddingEditor.clone(),

                weight, linearEditor.clone()
        );

        // The percentages are not constructor parameters. Without these two lines a clone would
        // fall back to the default of 1.
        suiLinearInjection.widthPercentage = widthPercentage;
        suiLinearInjection.heightPercentage = heightPercentage;
        return suiLinearInjection;
    }

    /**
     * Many parameters share the same types, so swapping two ints or two units still compiles. Keep
     * this order matched with clone().
     */
    public SUILinearInjection(int width, UnitUtils.UnitType widthUnitType, int height,
                              UnitUtils.UnitType heightUnitType, InspectorEditor sizeEditor, int leftMargin, UnitUtils.UnitType leftMarginUnitType,
                              int topMargin, UnitUtils.UnitType topMarginUnitType, int rightMargin, UnitUtils.UnitType rightMarginUnitType,
                              int bottomMargin, UnitUtils.UnitType bottomMarginUnitType, InspectorEditor marginEditor,
                              int leftPadding, UnitUtils.UnitType leftPaddingUnitType, int topPadding, UnitUtils.UnitType topPaddingUnitType,
                              int rightPadding, UnitUtils.UnitType rightPaddingUnitType, int bottomPadding, UnitUtils.UnitType bottomPaddingUnitType,
                              boolean applyPaddingSelf, InspectorEditor paddingEditor, float weight, InspectorEditor linearEditor
    ) {
        // Both constructors pass NAME, so every instance is identified by the same string.
        super(NAME);
        this.width = width;
        this.widthUnitType = widthUnitType;
        this.height = height;
        this.heightUnitType = heightUnitType;
        this.sizeEditor = sizeEditor;
        this.leftMargin = leftMargin;
        this.leftMarginUnitType = leftMarginUnitType;
        this.topMargin = topMargin;
        this.topMarginUnitType = topMarginUnitType;
        this.rightMargin = rightMargin;
        this.rightMarginUnitType = rightMarginUnitType;
        this.bottomMargin = bottomMargin;
        this.bottomMarginUnitType = bottomMarginUnitType;
        this.marginEditor = marginEditor;
        this.leftPadding = leftPadding;
        this.leftPaddingUnitType = leftPaddingUnitType;
        this.topPadding = topPadding;
        this.topPaddingUnitType = topPaddingUnitType;
        this.rightPadding = rightPadding;
        this.rightPaddingUnitType = rightPaddingUnitType;
        this.bottomPadding = bottomPadding;
        this.bottomPaddingUnitType = bottomPaddingUnitType;
        this.applyPaddingSelf = applyPaddingSelf;
        this.paddingEditor = paddingEditor;
        this.weight = weight;
        this.linearEditor = linearEditor;
    }

    /**
     * Keeps the field defaults: 100 by 100 DIP, zero margins and padding in DIP, percentages and
     * weight of 1, and padding not applied to self.
     */
    public SUILinearInjection() {
        super(NAME);
    }

    @Override
    public SizeSpec writeBottomPadding(SizeSpec sizeSpec) {
        // A null spec is replaced by a new one. Callers must use the returned spec, because it may
        // not be the object they passed in.
        if (sizeSpec == null)
            sizeSpec = new SizeSpec();
        sizeSpec.setSizeAndUnit(bottomPadding, bottomPaddingUnitType);
        return sizeSpec;
    }

    @Override
    public Class getInjectedClass() {
        return SUILinearInjection.class;
    }


    @Override
    public SizeSpec writeLeftPadding(SizeSpec sizeSpec) {
        if (sizeSpec == null)
            sizeSpec = new SizeSpec();
        sizeSpec.setSizeAndUnit(leftPadding, leftPaddingUnitType);
        return sizeSpec;
    }

    @Override
    public SizeSpec writeRightPadding(SizeSpec sizeSpec) {
        if (sizeSpec == null)
            sizeSpec = new SizeSpec();
        sizeSpec.setSizeAndUnit(rightPadding, rightPaddingUnitType);
        return sizeSpec;
    }

    @Override
    public SizeSpec writeTopPadding(SizeSpec sizeSpec) {
        if (sizeSpec == null)
            sizeSpec = new SizeSpec();
        sizeSpec.setSizeAndUnit(topPadding, topPaddingUnitType);
        return sizeSpec;
    }

    /**
     * Follows the same null rule as the padding writers: pass a spec to reuse it, or null to get a
     * new one.
     */
    public SizeSpec getBottomMargin(SizeSpec sizeSpec) {
        if (sizeSpec == null)
            sizeSpec = new SizeSpec();
        sizeSpec.setSizeAndUnit(bottomMargin, bottomMarginUnitType);
        return sizeSpec;
    }

    /**
     * Unlike the margin getters, this one does not replace a null spec, so the caller must pass
     * one.
     */
    public SizeSpec getHeight(SizeSpec sizeSpec) {

        // A named "height" override on the rect takes precedence over the stored height
        WeakNamedRef x = getRect().getSizeOverrides().find("height");
        if (x != null) {
            // The override's userData must be an Integer. Any other type throws
            // ClassCastException, and null fails on unboxing. The override's unit replaces
            // heightUnitType.
            sizeSpec.setSizeAndUnit((Integer) x.userData, x.unit);
            return sizeSpec;
        }

        sizeSpec.setSizeAndUnit(height, heightUnitType);
        return sizeSpec;
    }

    public float getHeightPercentage() {
        return heightPercentage;
    }

    public SizeSpec getLeftMargin(SizeSpec sizeSpec) {
        if (sizeSpec == null)
            sizeSpec = new SizeSpec();
        sizeSpec.setSizeAndUnit(leftMargin, leftMarginUnitType);
        return sizeSpec;
    }

    public SizeSpec getRightMargin(SizeSpec sizeSpec) {
        if (sizeSpec == null)
            sizeSpec = new SizeSpec();
        sizeSpec.setSizeAndUnit(rightMargin, rightMarginUnitType);
        return sizeSpec;
    }

    public SizeSpec getTopMargin(SizeSpec sizeSpec) {
        if (sizeSpec == null)
            sizeSpec = new SizeSpec();
        sizeSpec.setSizeAndUnit(topMargin, topMarginUnitType);
        return sizeSpec;
    }

    public SizeSpec getWidth(SizeSpec sizeSpec) {
        // A named "width" override on the rect takes precedence over the stored width
        WeakNamedRef x = getRect().getSizeOverrides().find("width");
        if (x != null) {
            // The override's userData must be an Integer, and its unit replaces widthUnitType. A
            // null spec is not handled here either.
            sizeSpec.setSizeAndUnit((Integer) x.userData, x.unit);
            return sizeSpec;
        }

        sizeSpec.setSizeAndUnit(width, widthUnitType);
        return sizeSpec;
    }

    public float getWidthPercentage() {
        return widthPercentage;
    }
}

package com.valrerix.game.Engines.Engine.SupremeUI.Layouts.Types.Constraint.Injection;

import JAVARuntime.SHorizontalConstraintTarget;
import JAVARuntime.SVerticalConstraintTarget;

import serialization.SerializedField;

import scene.ui.SizeSpec;
import scene.ui.UnitUtils;
import scene.ui.WeakNamedRef;

import com.valrerix.game.Engines.Engine.ObjectOriented.GameObject.InspectorEditor;
import com.valrerix.game.Engines.Engine.SupremeUI.Layouts.RectInjection.SUILayoutInjection;
import com.valrerix.game.Engines.Engine.SupremeUI.Layouts.Types.Constraint.Objects.HorizontalSUIAnchorObject;
import com.valrerix.game.Engines.Engine.SupremeUI.Layouts.Types.Constraint.Objects.VerticalSUIAnchorObject;

/**
 * Constraint layout data: size, margins, padding and four anchors. Each length is paired with its
 * own unit type.
 */
public class SUIConstraintInjection extends SUILayoutInjection{
    /**
     * Must equal the name deserialize checks for. Both constructors store it as the serialized
     * type.
     */
    public static final String TYPE_NAME = "SUIConstraintInjection";

    public enum HorizontalAnchorMode {
        Unfixed,
        ToLeftOf,
        ToRightOf;

        HorizontalAnchorMode () {

        }

        /**
         * Builds a new array on each call, in declaration order, so callers may modify it.
         */
        public static HorizontalAnchorMode[] valuesArray(){
            return new HorizontalAnchorMode[]{
                    HorizontalAnchorMode.Unfixed,
                    HorizontalAnchorMode.ToLeftOf,
                    HorizontalAnchorMode.ToRightOf
            };
        }
    }

    public enum VerticalAnchorMode {
        Unfixed,
        ToTopOf,
        ToBottomOf;

        VerticalAnchorMode () {

        }

        public static VerticalAnchorMode[] valuesArray(){
            return new VerticalAnchorMode[]{
                    VerticalAnchorMode.Unfixed,
                    VerticalAnchorMode.ToTopOf,
                    VerticalAnchorMode.ToBottomOf
            };
        }
    }

    /**
     * Both default to 1.0. Neither constructor sets the percentages, so clone copies them
     * separately.
     */
    @SerializedField
    public float widthPercentage = 1.0F;
    @SerializedField
    public float heightPercentage = 1.0F;

    @SerializedField public HorizontalSUIAnchorObject leftAnchor;
    @SerializedField public int width = 100;
    @SerializedField public UnitUtils.UnitType widthUnitType = UnitUtils.UnitType.DIP;
    @SerializedField public int height = 100;
    @SerializedField public UnitUtils.UnitType heightUnitType = UnitUtils.UnitType.DIP;
    @SerializedField public InspectorEditor sizeEditor = new InspectorEditor();
    @SerializedField public VerticalSUIAnchorObject topAnchor;
    @SerializedField public int leftMargin = 0;
    @SerializedField public UnitUtils.UnitType leftMarginUnitType = UnitUtils.UnitType.DIP;
    @SerializedField public int topMargin = 0;
    @SerializedField public UnitUtils.UnitType topMarginUnitType = UnitUtils.UnitType.DIP;
    @SerializedField public HorizontalSUIAnchorObject rightAnchor;
    @SerializedField public int rightMargin = 0;
    @SerializedField public UnitUtils.UnitType rightMarginUnitType = UnitUtils.UnitType.DIP;
    @SerializedField public int bottomMargin = 0;
    @SerializedField public UnitUtils.UnitType bottomMarginUnitType = UnitUtils.UnitType.DIP;
    @SerializedField public VerticalSUIAnchorObject bottomAnchor;
    @SerializedField public InspectorEditor anchorEditor = new InspectorEditor();
    @SerializedField public InspectorEditor marginEditor  = new InspectorEditor();
    @SerializedField public int leftPadding = 0;
    @SerializedField public UnitUtils.UnitType leftPaddingUnitType = UnitUtils.UnitType.DIP;
    @SerializedField public int topPadding = 0;
    @SerializedField public UnitUtils.UnitType topPaddingUnitType = UnitUtils.UnitType.DIP;
    @SerializedField public int rightPadding = 0;
    @SerializedField public UnitUtils.UnitType rightPaddingUnitType = UnitUtils.UnitType.DIP;
    @SerializedField public int bottomPadding = 0;
    @SerializedField public UnitUtils.UnitType bottomPaddingUnitType = UnitUtils.UnitType.DIP;
    @SerializedField public boolean applyPaddingSelf = false;
    @SerializedField public InspectorEditor paddingEditor = new InspectorEditor();

    /**
     * Creates all four anchors, because resetAnchors and clone dereference them without null
     * checks.
     */
    public SUIConstraintInjection() {
        super(TYPE_NAME);
        leftAnchor = new HorizontalSUIAnchorObject();
        topAnchor = new VerticalSUIAnchorObject();
        rightAnchor = new HorizontalSUIAnchorObject();
        bottomAnchor = new VerticalSUIAnchorObject();
    }
    
    /**
     * Maps by constant name, so both enums must keep the same names, or valueOf throws
     * IllegalArgumentException.
     */
    public static HorizontalAnchorMode toHorizontalAnchor(SHorizontalConstraintTarget sHorizontalConstraintTarget) {
        return HorizontalAnchorMode.valueOf(sHorizontalConstraintTarget.toString());
    }

    public static VerticalAnchorMode toVerticalAnchor(SVerticalConstraintTarget sVerticalConstraintTarget) {
        return VerticalAnchorMode.valueOf(sVerticalConstraintTarget.toString());
    }

    /**
     * Inverse of toHorizontalAnchor, with the same name-matching rule; the vertical pair works the
     * same way.
     */
    public static SHorizontalConstraintTarget fromHorizontalAnchor(HorizontalAnchorMode horizontalAnchor) {
        return SHorizontalConstraintTarget.valueOf(horizontalAnchor.toString());
    }

    public static SVerticalConstraintTarget fromVerticalAnchor(VerticalAnchorMode verticalAnchor) {
        return SVerticalConstraintTarget.valueOf(verticalAnchor.toString());
    }

    /**
     * Stores the given editors and anchors as passed, without copying. Null anchors or editors
     * make a later clone or resetAnchors throw.
     */
    public SUIConstraintInjection(int width, UnitUtils.UnitType widthUnitType, int height, UnitUtils.UnitType heightUnitType, InspectorEditor sizeEditor, int leftMargin, UnitUtils.UnitType leftMarginUnitType, int topMargin, UnitUtils.UnitType topMarginUnitType, int rightMargin, UnitUtils.UnitType rightMarginUnitType, int bottomMargin, UnitUtils.UnitType bottomMarginUnitType, InspectorEditor marginEditor, int leftPadding, UnitUtils.UnitType leftPaddingUnitType, int topPadding, UnitUtils.UnitType topPaddingUnitType, int rightPadding, UnitUtils.UnitType rightPaddingUnitType, int bottomPadding, UnitUtils.UnitType bottomPaddingUnitType, boolean applyPaddingSelf, InspectorEditor paddingEditor, HorizontalSUIAnchorObject leftAnchor, VerticalSUIAnchorObject topAnchor, HorizontalSUIAnchorObject rightAnchor, VerticalSUIAnchorObject bottomAnchor, InspectorEditor anchorEditor) {
        super(TYPE_NAME);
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
        this.leftAnchor = leftAnchor;
        this.topAnchor = topAnchor;
        this.rightAnchor = rightAnchor;
        this.bottomAnchor = bottomAnchor;
        this.anchorEditor = anchorEditor;
    }

    /**
     * Writes into the given spec and returns it, or into a new one when spec is null. The other
     * margin and padding writers follow the same rule.
     */
    public SizeSpec writeRightMargin(SizeSpec sizeSpec) {
        if(sizeSpec == null) sizeSpec = new SizeSpec();
        sizeSpec.setSizeAndUnit(rightMargin, rightMarginUnitType);
        return sizeSpec;
    }

    public SizeSpec writeTopMargin(SizeSpec sizeSpec) {
        if(sizeSpec == null) sizeSpec = new SizeSpec();
        sizeSpec.setSizeAndUnit(topMargin, topMarginUnitType);
        return sizeSpec;
    }

    /**
     * Unlike the margin writers, spec must be non-null and a rect must already be set. A "width"
     * constraint's userData must be an Integer, or the cast throws ClassCastException.
     */
    public SizeSpec writeWidth(SizeSpec spec) {
        // A "width" constraint on the rect takes precedence over the stored width
        final WeakNamedRef weakNamedRef = getRect().getConstraints().get("width");

        if(weakNamedRef != null) {
            spec.setSizeAndUnit((Integer) weakNamedRef.userData, weakNamedRef.unit);
            return spec;
        }

        spec.setSizeAndUnit(this.width, this.widthUnitType);
        return spec;
    }

    public float getWidthPercentage() {
        return widthPercentage;
    }

    @Override
    public boolean isApplyPaddingSelf() {
        return applyPaddingSelf;
    }

    @Override
    public SUILayoutInjection clone() {
        // Editors and anchors are cloned rather than shared, so edits to the copy leave this
        // instance alone. Controller, rect and cached fields are not carried over; set the rect
        // before calling writeWidth or writeHeight on the copy.
        final SUIConstraintInjection injection = new SUIConstraintInjection(width, widthUnitType, height, heightUnitType, sizeEditor.clone(), leftMargin, leftMarginUnitType, topMargin, topMarginUnitType, rightMargin, rightMarginUnitType, bottomMargin, bottomMarginUnitType, marginEditor.clone(), leftPadding, leftPaddingUnitType, topPadding, topPaddingUnitType, rightPadding, rightPaddingUnitType, bottomPadding, bottomPaddingUnitType, applyPaddingSelf, paddingEditor.clone(), leftAnchor.clone(), topAnchor.clone(), rightAnchor.clone(), bottomAnchor.clone(), anchorEditor.clone());
        // The full constructor takes no percentages; without these two lines the copy would revert
        // to 1.0.
        injection.widthPercentage = widthPercentage;
        injection.heightPercentage = heightPercentage;
        return injection;
    }

    @Override
    public SizeSpec writeBottomPadding(SizeSpec sizeSpec) {
        if(sizeSpec == null) sizeSpec = new SizeSpec();
        sizeSpec.setSizeAndUnit(bottomPadding, bottomPaddingUnitType);
        return sizeSpec;
    }

    @Override
    public Class getInjectedClass() {
        return SUIConstraintInjection.class;
    }

    @Override
    public SizeSpec writeLeftPadding(SizeSpec sizeSpec) {
        if(sizeSpec == null) sizeSpec = new SizeSpec();
        sizeSpec.setSizeAndUnit(leftPadding, leftPaddingUnitType);
        return sizeSpec;
    }

    @Override
    public SizeSpec writeRightPadding(SizeSpec sizeSpec) {
        if(sizeSpec == null) sizeSpec = new SizeSpec();
        sizeSpec.setSizeAndUnit(rightPadding, rightPaddingUnitType);
        return sizeSpec;
    }

    @Override
    public SizeSpec writeTopPadding(SizeSpec sizeSpec) {
        if(sizeSpec == null) sizeSpec = new SizeSpec();
        sizeSpec.setSizeAndUnit(topPadding, topPaddingUnitType);
        return sizeSpec;
    }

    @Override
    public void resetAnchors() {
        // The base version does nothing, so only the four anchor resets take effect.
        super.resetAnchors();
        leftAnchor.reset();
        topAnchor.reset();
        rightAnchor.reset();
        bottomAnchor.reset();
    }

    public SizeSpec writeBottomMargin(SizeSpec sizeSpec) {
        if(sizeSpec == null) sizeSpec = new SizeSpec();
        sizeSpec.setSizeAndUnit(bottomMargin, bottomMarginUnitType);
        return sizeSpec;
    }

    /**
     * Same preconditions as writeWidth: a non-null spec, a set rect, and Integer userData on any
     * "height" constraint.
     */
    public SizeSpec writeHeight(SizeSpec spec) {
        // A "height" constraint on the rect takes precedence over the stored height
        final WeakNamedRef weakNamedRef = getRect().getConstraints().get("height");

        if(weakNamedRef != null) {
            spec.setSizeAndUnit((Integer) weakNamedRef.userData, weakNamedRef.unit);
            return spec;
        }
        spec.setSizeAndUnit(this.height, this.heightUnitType);
        return spec;
    }

    public float getHeightPercentage() {
        return heightPercentage;
    }

    public SizeSpec writeLeftMargin(SizeSpec sizeSpec) {
        if(sizeSpec == null) sizeSpec = new SizeSpec();
        sizeSpec.setSizeAndUnit(leftMargin, leftMarginUnitType);
        return sizeSpec;
    }
}

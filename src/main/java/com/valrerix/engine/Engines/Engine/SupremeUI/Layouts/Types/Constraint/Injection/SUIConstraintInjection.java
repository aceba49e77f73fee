/*
 * Stores the settings of a constraint layout: size, margins, paddings and four edge anchors, with
 * each length paired with a unit type. It hands them to layout code through the SUILayoutInjection
 * overrides and the getters. Fields marked @Expose are the ones Gson serializes, so they make up
 * the saved state. Each length getter writes a value and its unit into a UnitOutput and returns
 * it, which lets callers reuse one output object across calls. Static helpers convert between the
 * nested target enums and the JAVARuntime S*ConstraintTarget types by matching constant names.
 */
package com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.Types.Constraint.Injection;

import JAVARuntime.SHorizontalConstraintTarget;
import JAVARuntime.SVerticalConstraintTarget;

import com.google.gson.annotations.Expose;

import com.valrerix.engine.Engines.Engine.SupremeUI.Utils.UnitOutput;
import com.valrerix.engine.Engines.Engine.SupremeUI.Utils.SUIUnit;

import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.InspectorEditor;
import com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.RectInjection.SUILayoutInjection;
import com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.Types.Constraint.Objects.HorizontalSUIAnchorObject;
import com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.Types.Constraint.Objects.VerticalSUIAnchorObject;

public class SUIConstraintInjection extends SUILayoutInjection{
    /**
     * Both constructors pass this to the superclass to identify the injection type.
     */
    public static final String TYPE_NAME = "SUIConstraintInjection";

    /**
     * The conversion helpers match these constants by name against SHorizontalConstraintTarget, so
     * renaming or adding one here needs the same name on that side, or valueOf throws.
     */
    public enum HorizontalConstraintTarget {
        Unfixed,
        ToLeftOf,
        ToRightOf;

        HorizontalConstraintTarget () {

        }

        /**
         * Builds a new array on each call in declaration order, so a caller may modify the result
         * without affecting later calls.
         */
        public static HorizontalConstraintTarget[] valuesArray(){
            return new HorizontalConstraintTarget[]{
                    HorizontalConstraintTarget.Unfixed,
                    HorizontalConstraintTarget.ToLeftOf,
                    HorizontalConstraintTarget.ToRightOf
            };
        }
    }

    /**
     * Follows the same name-matching rule as HorizontalConstraintTarget, paired with
     * SVerticalConstraintTarget.
     */
    public enum VerticalConstraintTarget {
        Unfixed,
        ToTopOf,
        ToBottomOf;

        VerticalConstraintTarget () {

        }

        public static VerticalConstraintTarget[] valuesArray(){
            return new VerticalConstraintTarget[]{
                    VerticalConstraintTarget.Unfixed,
                    VerticalConstraintTarget.ToTopOf,
                    VerticalConstraintTarget.ToBottomOf
            };
        }
    }

    /**
     * Defaults to 1.0F; the long constructor does not take these two values, so clone copies them
     * separately.
     */
    @Expose
    public float widthPercentage = 1.0F;
    @Expose
    public float heightPercentage = 1.0F;

    @Expose public HorizontalSUIAnchorObject leftAnchor;
    /**
     * A new instance defaults to 100 by 100 DIP with zero margins and paddings; each int is read
     * together with the UnitType field declared after it.
     */
    @Expose public int width = 100;
    @Expose public SUIUnit.UnitType widthUnitType = SUIUnit.UnitType.DIP;
    @Expose public int height = 100;
    @Expose public SUIUnit.UnitType heightUnitType = SUIUnit.UnitType.DIP;
    /**
     * Field initializers give every editor a fresh instance, but the long constructor replaces
     * them with whatever it is passed, including null.
     */
    @Expose public InspectorEditor sizeEditor = new InspectorEditor();
    @Expose public VerticalSUIAnchorObject topAnchor;
    @Expose public int leftMargin = 0;
    @Expose public SUIUnit.UnitType leftMarginUnitType = SUIUnit.UnitType.DIP;
    @Expose public int topMargin = 0;
    @Expose public SUIUnit.UnitType topMarginUnitType = SUIUnit.UnitType.DIP;
    @Expose public HorizontalSUIAnchorObject rightAnchor;
    @Expose public int rightMargin = 0;
    @Expose public SUIUnit.UnitType rightMarginUnitType = SUIUnit.UnitType.DIP;
    @Expose public int bottomMargin = 0;
    @Expose public SUIUnit.UnitType bottomMarginUnitType = SUIUnit.UnitType.DIP;
    @Expose public VerticalSUIAnchorObject bottomAnchor;
    @Expose public InspectorEditor anchorEditor = new InspectorEditor();
    @Expose public InspectorEditor marginEditor  = new InspectorEditor();
    @Expose public int leftPadding = 0;
    @Expose public SUIUnit.UnitType leftPaddingUnitType = SUIUnit.UnitType.DIP;
    @Expose public int topPadding = 0;
    @Expose public SUIUnit.UnitType topPaddingUnitType = SUIUnit.UnitType.DIP;
    @Expose public int rightPadding = 0;
    @Expose public SUIUnit.UnitType rightPaddingUnitType = SUIUnit.UnitType.DIP;
    @Expose public int bottomPadding = 0;
    @Expose public SUIUnit.UnitType bottomPaddingUnitType = SUIUnit.UnitType.DIP;
    /**
     * Returned by applyPaddingToMyself; false by default.
     */
    @Expose public boolean applyPaddingSelf = false;
    @Expose public InspectorEditor paddingEditor = new InspectorEditor();

    /**
     * The field declarations leave the four anchors null, so this constructor creates them;
     * resetAnchors and clone dereference all four and would fail on a null anchor.
     */
    public SUIConstraintInjection() {
        super(TYPE_NAME);
        leftAnchor = new HorizontalSUIAnchorObject();
        topAnchor = new VerticalSUIAnchorObject();
        rightAnchor = new HorizontalSUIAnchorObject();
        bottomAnchor = new VerticalSUIAnchorObject();
    }
    
    /**
     * Maps by constant name: an argument whose toString() yields "ToLeftOf" returns
     * HorizontalConstraintTarget.ToLeftOf. A name with no matching constant throws
     * IllegalArgumentException, and a null argument throws NullPointerException from the toString
     * call.
     */
    public static HorizontalConstraintTarget toHorizontalAnchor(SHorizontalConstraintTarget sHorizontalConstraintTarget) {
        return HorizontalConstraintTarget.valueOf(sHorizontalConstraintTarget.toString());
    }

    public static VerticalConstraintTarget toVerticalAnchor(SVerticalConstraintTarget sVerticalConstraintTarget) {
        return VerticalConstraintTarget.valueOf(sVerticalConstraintTarget.toString());
    }

    /**
     * Works in the reverse direction of toHorizontalAnchor with the same name rule, so a round
     * trip returns the starting constant whenever both enums share its name.
     */
    public static SHorizontalConstraintTarget fromHorizontalAnchor(HorizontalConstraintTarget horizontalAnchor) {
        return SHorizontalConstraintTarget.valueOf(horizontalAnchor.toString());
    }

    public static SVerticalConstraintTarget fromVerticalAnchor(VerticalConstraintTarget verticalAnchor) {
        return SVerticalConstraintTarget.valueOf(verticalAnchor.toString());
    }

    /**
     * Stores every argument as given, with no copying or null checks, so the instance shares its
     * editors and anchors with whoever passed them in.
     */
    public SUIConstraintInjection(int width, SUIUnit.UnitType widthUnitType, int height, SUIUnit.UnitType heightUnitType, InspectorEditor sizeEditor, int leftMargin, SUIUnit.UnitType leftMarginUnitType, int topMargin, SUIUnit.UnitType topMarginUnitType, int rightMargin, SUIUnit.UnitType rightMarginUnitType, int bottomMargin, SUIUnit.UnitType bottomMarginUnitType, InspectorEditor marginEditor, int leftPadding, SUIUnit.UnitType leftPaddingUnitType, int topPadding, SUIUnit.UnitType topPaddingUnitType, int rightPadding, SUIUnit.UnitType rightPaddingUnitType, int bottomPadding, SUIUnit.UnitType bottomPaddingUnitType, boolean applyPaddingSelf, InspectorEditor paddingEditor, HorizontalSUIAnchorObject leftAnchor, VerticalSUIAnchorObject topAnchor, HorizontalSUIAnchorObject rightAnchor, VerticalSUIAnchorObject bottomAnchor, InspectorEditor anchorEditor) {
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
     * Reuses sizeSpec when one is given, allocates one only when it is null, then overwrites its
     * value and unit. For example, with rightMargin 8 in DIP, getRightMargin(null) returns a new
     * output holding 8 DIP, while getRightMargin(out) sets out to 8 DIP and returns out itself.
     */
    public UnitOutput getRightMargin(UnitOutput sizeSpec) {
        if(sizeSpec == null) sizeSpec = new UnitOutput();
        sizeSpec.set(rightMargin, rightMarginUnitType);
        return sizeSpec;
    }

    public UnitOutput getTopMargin(UnitOutput sizeSpec) {
        if(sizeSpec == null) sizeSpec = new UnitOutput();
        sizeSpec.set(topMargin, topMarginUnitType);
        return sizeSpec;
    }

    /**
     * Unlike the margin writers, spec must be non-null.
     */
    public UnitOutput getWidth(UnitOutput spec) {
        spec.set(this.width, this.widthUnitType);
        return spec;
    }

    /**
     * Returns the raw stored float with no unit attached, unlike getWidth.
     */
    public float getWidthPercentage() {
        return widthPercentage;
    }

    @Override
    public boolean applyPaddingToMyself() {
        return applyPaddingSelf;
    }

    @Override
    public SUILayoutInjection clone() {
        // Editors and anchors are cloned rather than shared, so edits to the copy leave this
        // instance alone. Controller, rect and cached fields are not carried over.
        final SUIConstraintInjection injection = new SUIConstraintInjection(width, widthUnitType, height, heightUnitType, sizeEditor.clone(), leftMargin, leftMarginUnitType, topMargin, topMarginUnitType, rightMargin, rightMarginUnitType, bottomMargin, bottomMarginUnitType, marginEditor.clone(), leftPadding, leftPaddingUnitType, topPadding, topPaddingUnitType, rightPadding, rightPaddingUnitType, bottomPadding, bottomPaddingUnitType, applyPaddingSelf, paddingEditor.clone(), leftAnchor.clone(), topAnchor.clone(), rightAnchor.clone(), bottomAnchor.clone(), anchorEditor.clone());
        // Without these two lines the copy would keep the 1.0F field defaults instead of this
        // instance's percentages.
        injection.widthPercentage = widthPercentage;
        injection.heightPercentage = heightPercentage;
        return injection;
    }

    @Override
    public UnitOutput getBottomPadding(UnitOutput sizeSpec) {
        // Each padding override has the same null-or-reuse contract as the margin getters, reading
        // its own value and unit pair.
        if(sizeSpec == null) sizeSpec = new UnitOutput();
        sizeSpec.set(bottomPadding, bottomPaddingUnitType);
        return sizeSpec;
    }

    /**
     * Returns this exact class literal rather than getClass(), so a subclass that does not
     * override it still reports SUIConstraintInjection.
     */
    @Override
    public Class getInjectedClass() {
        return SUIConstraintInjection.class;
    }

    @Override
    public UnitOutput getLeftPadding(UnitOutput sizeSpec) {
        if(sizeSpec == null) sizeSpec = new UnitOutput();
        sizeSpec.set(leftPadding, leftPaddingUnitType);
        return sizeSpec;
    }

    @Override
    public UnitOutput getRightPadding(UnitOutput sizeSpec) {
        if(sizeSpec == null) sizeSpec = new UnitOutput();
        sizeSpec.set(rightPadding, rightPaddingUnitType);
        return sizeSpec;
    }

    @Override
    public UnitOutput getTopPadding(UnitOutput sizeSpec) {
        if(sizeSpec == null) sizeSpec = new UnitOutput();
        sizeSpec.set(topPadding, topPaddingUnitType);
        return sizeSpec;
    }

    @Override
    public void resetAnchors() {
        // The superclass reset runs first; each anchor is then reset without reassigning its
        // field, so the fields keep pointing at the same anchor objects.
        super.resetAnchors();
        leftAnchor.reset();
        topAnchor.reset();
        rightAnchor.reset();
        bottomAnchor.reset();
    }

    public UnitOutput getBottomMargin(UnitOutput sizeSpec) {
        if(sizeSpec == null) sizeSpec = new UnitOutput();
        sizeSpec.set(bottomMargin, bottomMarginUnitType);
        return sizeSpec;
    }

    /**
     * Same precondition as getWidth: a non-null spec.
     */
    public UnitOutput getHeight(UnitOutput spec) {
        spec.set(this.height, this.heightUnitType);
        return spec;
    }

    public float getHeightPercentage() {
        return heightPercentage;
    }

    /**
     * Follows the same null-or-reuse contract as getRightMargin, reading leftMargin and
     * leftMarginUnitType.
     */
    public UnitOutput getLeftMargin(UnitOutput sizeSpec) {
        if(sizeSpec == null) sizeSpec = new UnitOutput();
        sizeSpec.set(leftMargin, leftMarginUnitType);
        return sizeSpec;
    }
}

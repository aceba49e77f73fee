/*
 * Stores the per-element settings of the linear layout type: size, four margins and four paddings,
 * each an int paired with its own unit type, plus width and height percentages, a self-padding
 * flag and a float weight. Every field is exposed to Gson, and InspectorEditor instances sit
 * beside the size, margin, padding and linear groups. Layout code reads the values through getters
 * that write a value and unit pair into a UnitOutput holder. clone() rebuilds everything through
 * the long constructor, including the weight and its editor, and then copies the percentages,
 * which that constructor does not take.
 */
package com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.Types.Linear.Injection;

import com.valrerix.engine.Engines.Engine.SupremeUI.Utils.SUIUnit;
import com.valrerix.engine.Engines.Engine.SupremeUI.Utils.UnitOutput;

import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.InspectorEditor;
import com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.RectInjection.SUILayoutInjection;

import com.google.gson.annotations.Expose;

public class SUILinearInjection extends SUILayoutInjection {

    /**
     * Passed to the base constructor by both constructors, so every instance carries this fixed
     * name.
     */
    public static final String NAME = "SUILinearInjection";

    @Expose
    public int width = 100;

    @Expose
    public SUIUnit.UnitType widthUnitType = SUIUnit.UnitType.DIP;

    @Expose
    public int height = 100;

    @Expose
    public SUIUnit.UnitType heightUnitType = SUIUnit.UnitType.DIP;

    @Expose
    public InspectorEditor sizeEditor = new InspectorEditor();

    /**
     * Percentages default to 1 and are set by no constructor, so an instance built by the long
     * constructor keeps 1 until clone() or a caller assigns them.
     */
    @Expose
    public float widthPercentage = 1;

    @Expose
    public float heightPercentage = 1;

    @Expose
    public int leftMargin = 0;

    @Expose
    public SUIUnit.UnitType leftMarginUnitType = SUIUnit.UnitType.DIP;

    @Expose
    public int topMargin = 0;

    @Expose
    public SUIUnit.UnitType topMarginUnitType = SUIUnit.UnitType.DIP;

    @Expose
    public int rightMargin = 0;

    @Expose
    public SUIUnit.UnitType rightMarginUnitType = SUIUnit.UnitType.DIP;

    @Expose
    public int bottomMargin = 0;

    @Expose
    public SUIUnit.UnitType bottomMarginUnitType = SUIUnit.UnitType.DIP;

    @Expose
    public InspectorEditor marginEditor = new InspectorEditor();

    @Expose
    public int leftPadding = 0;

    @Expose
    public SUIUnit.UnitType leftPaddingUnitType = SUIUnit.UnitType.DIP;

    @Expose
    public int topPadding = 0;

    @Expose
    public SUIUnit.UnitType topPaddingUnitType = SUIUnit.UnitType.DIP;

    @Expose
    public int rightPadding = 0;

    @Expose
    public SUIUnit.UnitType rightPaddingUnitType = SUIUnit.UnitType.DIP;

    @Expose
    public int bottomPadding = 0;

    @Expose
    public SUIUnit.UnitType bottomPaddingUnitType = SUIUnit.UnitType.DIP;

    /**
     * Returned as is by applyPaddingToMyself(), so the base class's decision on self-padding
     * follows this stored flag.
     */
    @Expose
    public boolean applyPaddingSelf = false;

    @Expose
    public InspectorEditor paddingEditor = new InspectorEditor();

    /**
     * Defaults to 1 and is taken as the second-to-last argument of the long constructor, so
     * clone() keeps it along with the other settings.
     */
    @Expose
    public float weight = 1;

    @Expose
    public InspectorEditor linearEditor = new InspectorEditor();

    @Override
    public boolean applyPaddingToMyself() {
        return applyPaddingSelf;
    }

    @Override
    public SUILayoutInjection clone() {
        SUILinearInjection suiLinearInjection = new SUILinearInjection(
                width, widthUnitType, height, heightUnitType, sizeEditor.clone(),

                leftMargin, leftMarginUnitType, topMargin, topMarginUnitType, rightMargin, rightMarginUnitType,
                bottomMargin, bottomMarginUnitType, marginEditor.clone(),

                leftPadding, leftPaddingUnitType, topPadding, topPaddingUnitType, rightPadding,
                rightPaddingUnitType, bottomPadding, bottomPaddingUnitType, applyPaddingSelf,
                paddingEditor.clone(),

                weight, linearEditor.clone()
        );

        // Required after construction because the constructor has no percentage parameters;
        // without these lines a copy would drop back to the default of 1.
        suiLinearInjection.widthPercentage = widthPercentage;
        suiLinearInjection.heightPercentage = heightPercentage;
        return suiLinearInjection;
    }

    /**
     * Field initializers run before this body, so the default InspectorEditors are created and
     * then replaced by the ones passed in.
     */
    public SUILinearInjection(int width, SUIUnit.UnitType widthUnitType, int height,
                              SUIUnit.UnitType heightUnitType, InspectorEditor sizeEditor, int leftMargin, SUIUnit.UnitType leftMarginUnitType,
                              int topMargin, SUIUnit.UnitType topMarginUnitType, int rightMargin, SUIUnit.UnitType rightMarginUnitType,
                              int bottomMargin, SUIUnit.UnitType bottomMarginUnitType, InspectorEditor marginEditor,
                              int leftPadding, SUIUnit.UnitType leftPaddingUnitType, int topPadding, SUIUnit.UnitType topPaddingUnitType,
                              int rightPadding, SUIUnit.UnitType rightPaddingUnitType, int bottomPadding, SUIUnit.UnitType bottomPaddingUnitType,
                              boolean applyPaddingSelf, InspectorEditor paddingEditor, float weight, InspectorEditor linearEditor
    ) {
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
     * Leaves every field at its initializer: 100 by 100 in DIP, zero margins and paddings in DIP,
     * percentages and weight of 1 and no self-padding.
     */
    public SUILinearInjection() {
        super(NAME);
    }

    @Override
    public UnitOutput getBottomPadding(UnitOutput sizeSpec) {
        if (sizeSpec == null)
            sizeSpec = new UnitOutput();
        sizeSpec.set(bottomPadding, bottomPaddingUnitType);
        return sizeSpec;
    }

    @Override
    public Class getInjectedClass() {
        return SUILinearInjection.class;
    }


    @Override
    public UnitOutput getLeftPadding(UnitOutput sizeSpec) {
        if (sizeSpec == null)
            sizeSpec = new UnitOutput();
        sizeSpec.set(leftPadding, leftPaddingUnitType);
        return sizeSpec;
    }

    @Override
    public UnitOutput getRightPadding(UnitOutput sizeSpec) {
        if (sizeSpec == null)
            sizeSpec = new UnitOutput();
        sizeSpec.set(rightPadding, rightPaddingUnitType);
        return sizeSpec;
    }

    @Override
    public UnitOutput getTopPadding(UnitOutput sizeSpec) {
        if (sizeSpec == null)
            sizeSpec = new UnitOutput();
        sizeSpec.set(topPadding, topPaddingUnitType);
        return sizeSpec;
    }

    public UnitOutput getBottomMargin(UnitOutput sizeSpec) {
        if (sizeSpec == null)
            sizeSpec = new UnitOutput();
        sizeSpec.set(bottomMargin, bottomMarginUnitType);
        return sizeSpec;
    }

    /**
     * Has no null fallback, unlike the margin and padding getters, so callers must pass an
     * existing UnitOutput, which receives height and heightUnitType.
     */
    public UnitOutput getHeight(UnitOutput sizeSpec) {

        sizeSpec.set(height, heightUnitType);
        return sizeSpec;
    }

    public float getHeightPercentage() {
        return heightPercentage;
    }

    public UnitOutput getLeftMargin(UnitOutput sizeSpec) {
        if (sizeSpec == null)
            sizeSpec = new UnitOutput();
        sizeSpec.set(leftMargin, leftMarginUnitType);
        return sizeSpec;
    }

    public UnitOutput getRightMargin(UnitOutput sizeSpec) {
        if (sizeSpec == null)
            sizeSpec = new UnitOutput();
        sizeSpec.set(rightMargin, rightMarginUnitType);
        return sizeSpec;
    }

    public UnitOutput getTopMargin(UnitOutput sizeSpec) {
        if (sizeSpec == null)
            sizeSpec = new UnitOutput();
        sizeSpec.set(topMargin, topMarginUnitType);
        return sizeSpec;
    }

    /**
     * Like getHeight, this writes into the given holder without a null fallback, so the argument
     * must not be null.
     */
    public UnitOutput getWidth(UnitOutput sizeSpec) {
        sizeSpec.set(width, widthUnitType);
        return sizeSpec;
    }

    /**
     * Returns the stored float directly, which is 1 unless clone() or a caller has changed it.
     */
    public float getWidthPercentage() {
        return widthPercentage;
    }
}

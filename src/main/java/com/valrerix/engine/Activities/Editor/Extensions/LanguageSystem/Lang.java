/*
 * Maps interface keys to display texts: each T constant carries its English text, and get and d
 * both read that same field, so callers asking for the shown text and callers asking for the fixed
 * default currently get identical strings. A new key is added as a constant with its text in T.
 */
package com.valrerix.engine.Activities.Editor.Extensions.LanguageSystem;

/**
 * Interface texts by key. get gives the text to show; d gives the default (English) text, used for
 * names that must not change with the language.
 */
public class Lang {

    /**
     * Returns the constant's stored text as is; a null key throws NullPointerException when its
     * text field is read.
     */
    public static String get(T key) {
        return key.text;
    }

    /**
     * Same lookup as get; both read the constant's text field, so they return the same string for
     * every key.
     */
    public static String d(T key) {
        return key.text;
    }

    /**
     * Texts are not unique (IMAGE and SUI_IMAGE both give "Image"), so a text can't be used to
     * find its key back.
     */
    public enum T {
        AXIS_NAME("Axis Name"),
        BOTH("Both"),
        CHECKED("Checked"),
        CONTINUE("Continue"),
        ENABLE("Enable"),
        EVENT("Event"),
        GLOBAL_AXIS("Global Axis"),
        HORIZONTAL("Horizontal"),
        IMAGE("Image"),
        INVERT("Invert"),
        INVERT_X("Invert X"),
        INVERT_Y("Invert Y"),
        KEY_NAME("Key Name"),
        LAYER("Layer"),
        LAYERS("Layers"),
        LENGTH("Length"),
        LERP("Lerp"),
        LINK_URL("Link URL"),
        MASK_MAX_LENGTH("Mask Max Length"),
        MAX_ANGLE("Max Angle"),
        MAX_VALUE("Max Value"),
        MODE("Mode"),
        ON_CHECKED("On Checked"),
        ON_NORMAL("On Normal"),
        ON_PRESSED("On Pressed"),
        ON_UNCHECKED("On Unchecked"),
        ORIENTATION("Orientation"),
        ROTATION("Rotation"),
        SCROLL("Scroll"),
        SCROLL_X("Scroll X"),
        SCROLL_Y("Scroll Y"),
        SET_MASK("Set Mask"),
        SET_TEXT("Set Text"),
        SMOOTH("Smooth"),
        SPHERICAL("Spherical"),
        STORE_DASHBOARD("Dashboard"),
        STORE_NEW_PRODUCT("New product"),
        STORE_PROMOTIONS("Promotions"),
        STORE_USER_NOT_LOGGED("You are not logged in"),
        SUI_BUTTON("Button"),
        SUI_CHECK_BOX("Check Box"),
        SUI_CIRCULAR_MASK("Circular Mask"),
        SUI_CIRCULAR_PROGRESS_BAR("Circular Progress Bar"),
        SUI_DRIVING_WHEEL("Driving Wheel"),
        SUI_IMAGE("Image"),
        SUI_KEY_EVENT_LISTENER("Key Event Listener"),
        SUI_LINEAR_LAYOUT("Linear Layout"),
        SUI_MASK("Mask"),
        SUI_OPEN_LINK("Open Link"),
        SUI_PROGRESS_BAR("Progress Bar"),
        SUI_SCROLL_VIEW("Scroll View"),
        SUI_SLIDE_AREA("Slide Area"),
        SUI_TEXT("Text"),
        USER_TERMS_CONSENT_PRIVACY_POLICY_TEXT("Privacy policy"),
        USER_TERMS_CONSENT_TERMS_AND_CONDITIONS_TEXT("Terms and conditions"),
        USER_TERMS_CONSENT_TEXT("To continue, please read and accept the terms and conditions and the privacy policy."),
        USER_TERMS_CONSENT_TITLE("Terms of use"),
        VALUE("Value"),
        VERTICAL("Vertical");

        /**
         * Set once by the constructor and never changed.
         */
        private final String text;

        T(String text) {
            this.text = text;
        }
    }
}

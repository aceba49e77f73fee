/*
 * Describes one option's icon, given either as a path string or as a resource id and tagged by
 * iconType. It also holds the listener for the option's events and a listener that is told when
 * the icon changes. Each constructor sets one icon form and its tag, and the other form keeps its
 * field default.
 */
package com.valrerix.engine.Activities.Editor.Interface.Panel.Options;

import android.view.View;

public class RightOption {
    private String icon;
    private int iconResource;
    private IconType iconType;
    public RightOptionListener rightOptionListener;
    public ChangeIconListener changeIconListener;

    public View inflatedView;

    public RightOption(String icon, RightOptionListener rightOptionListener){
        this.icon = icon;
        this.iconType = IconType.Path;
        this.rightOptionListener = rightOptionListener;
    }

    public RightOption(int iconResource, RightOptionListener rightOptionListener){
        this.iconResource = iconResource;
        this.iconType = IconType.Resource;
        this.rightOptionListener = rightOptionListener;
    }

    public String getIcon() {
        return icon;
    }

    public int getIconResource() {
        return iconResource;
    }

    public IconType getIconType() {
        return iconType;
    }

    public RightOptionListener getListener() {
        return rightOptionListener;
    }

    /**
     * Only a resource icon can be set after construction. The stored path is left as it was, but
     * getIconType now reports Resource. changeIconListener is told to refresh only when one has
     * been assigned.
     */
    public void setIcon(int iconResource) {
        this.iconResource = iconResource;
        this.iconType = IconType.Resource;
        if (changeIconListener != null){
            changeIconListener.refreshIcon();
        }
    }

    /**
     * Replacing the listener does not notify changeIconListener.
     */
    public void setListener(RightOptionListener rightOptionListener) {
        this.rightOptionListener = rightOptionListener;
    }

    public enum IconType {
        Resource, Path
    }
}

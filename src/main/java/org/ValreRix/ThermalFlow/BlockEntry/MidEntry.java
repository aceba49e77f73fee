package org.ValreRix.ThermalFlow.BlockEntry;

import org.ValreRix.ThermalFlow.BlockView.Icon.TFIconRender;
import org.ValreRix.ThermalFlow.EditorListener;
import org.ValreRix.ThermalFlow.Rect.MidEntryRect;
import org.ValreRix.ThermalFlow.Theme.ThemeElement;

/**
 * One row inside a block, placed by the block in rect. It may show a square icon (the row's
 * height) at its left or right end; subclasses draw their text over it.
 */
public class MidEntry {
    protected final MidEntryRect rect = new MidEntryRect();
    private final TFIconRender iconRender = new TFIconRender();
    private ThemeElement icon = null;
    private boolean showIcon = true;
    private boolean showIconAtRight = false;

    public void start(EditorListener el) {
        iconRender.start(el, el.getTheme().circleGreen.getMaterial());
    }

    /**
     * The icon follows the rect each pass; an icon chosen after start shows from here on.
     */
    public void parallelUpdate(EditorListener el) {
        if (icon != null) iconRender.setMaterial(icon.getMaterial());
        iconRender.setVisibility(showIcon);
        float x = showIconAtRight ? rect.x + rect.w - rect.h : rect.x;
        iconRender.parallelUpdate(x, rect.y, rect.layer, rect.h, rect.h, 2);
    }

    public void destroy(EditorListener el) {
        iconRender.destroy(el);
    }

    public void setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
    }

    public void setShowIconAtRight(boolean showIconAtRight) {
        this.showIconAtRight = showIconAtRight;
    }

    public void setIcon(ThemeElement icon) {
        this.icon = icon;
    }

    public MidEntryRect getRect() {
        return rect;
    }

    /**
     * Size: the row is as wide as measureWidth; MatchParent: as wide as its block.
     */
    public UnitType getWidthUnit() {
        return UnitType.MatchParent;
    }

    /**
     * The icon's width when shown.
     */
    public float measureWidth() {
        return showIcon ? rect.h : 0;
    }

    public float measureHeight() {
        return rect.h;
    }

    public enum UnitType {
        Size, MatchParent
    }
}

/*
 * Output entry of a flow block for a short value, shown as a title that reads the name plus "
 * (Short)", right-aligned inside the base entry's rect. start must come before parallelUpdate,
 * which repositions and refreshes the title on every pass. destroy releases the base entry before
 * the title.
 */
package org.ValreRix.ThermalFlow.BlockEntry;

import com.valrerix.engine.Engines.Native.OHString.OHString;

import org.ValreRix.ThermalFlow.BlockView.Text.TFVerticalCenteredTextRender;
import org.ValreRix.ThermalFlow.EditorListener;

public class OutShortEntry extends MidEntry {

    private OHString text = new OHString("name");
    private final TFVerticalCenteredTextRender tittle = new TFVerticalCenteredTextRender();

    public OutShortEntry() {
    }

    public OutShortEntry(OHString text) {
        this.text = text;
    }

    @Override
    public void start(EditorListener el) {
        super.start(el);
        // The icon is hidden but still set up: right side, theme's blue circle.
        super.setShowIcon(false);
        super.setShowIconAtRight(true);
        super.setIcon(el.getTheme().circleBlue);
        tittle.start(el);
        tittle.setResolution(12);
        tittle.setFontScale(2.8f);
    }

    @Override
    public void parallelUpdate(EditorListener el) {
        super.parallelUpdate(el);

        // X is the rect's right edge minus 5 minus the title width, so longer names grow leftward.
        tittle.setX(rect.x + rect.w - 5 - tittle.measureSizeX());
        tittle.setY(rect.y);
        tittle.setW(rect.w);
        tittle.setH(rect.h);
        tittle.setLayer(rect.layer);
        tittle.setText(text + " (Short)");
        tittle.parallelUpdate(el);
    }

    public OHString getText() {
        return text;
    }

    public void setText(OHString text) {
        this.text = text;
    }

    @Override
    public void destroy(EditorListener el) {
        super.destroy(el);
        tittle.destroy(el);
    }

    @Override
    public UnitType getWidthUnit() {
        return UnitType.Size;
    }

    @Override
    public float measureWidth() {
        return tittle.measureSizeX() + super.measureWidth();
    }

    @Override
    public float measureHeight() {
        // Height is fixed at 10 and does not follow the title's font scale of 2.8.
        return 10f;
    }
}

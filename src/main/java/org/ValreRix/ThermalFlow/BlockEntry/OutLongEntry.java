/*
 * Output entry of a flow block for a long value, shown as a right-aligned title that reads the
 * name plus " (Long)". Once start has set up the base entry and the title, each parallelUpdate
 * lays the title out in the base entry's rect, and destroy tears both down.
 */
package org.ValreRix.ThermalFlow.BlockEntry;

import com.valrerix.engine.Engines.Native.OHString.OHString;

import org.ValreRix.ThermalFlow.BlockView.Text.TFVerticalCenteredTextRender;
import org.ValreRix.ThermalFlow.EditorListener;

public class OutLongEntry extends MidEntry {

    private OHString text = new OHString("name");
    private final TFVerticalCenteredTextRender tittle = new TFVerticalCenteredTextRender();

    public OutLongEntry() {
    }

    public OutLongEntry(OHString text) {
        this.text = text;
    }

    @Override
    public void start(EditorListener el) {
        super.start(el);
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

        // The title's right edge sits 5 units left of the rect's right edge, whatever the text
        // width.
        tittle.setX(rect.x + rect.w - 5 - tittle.measureSizeX());
        tittle.setY(rect.y);
        tittle.setW(rect.w);
        tittle.setH(rect.h);
        tittle.setLayer(rect.layer);
        tittle.setText(text + " (Long)");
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
        // Width is the title width plus the base entry's width, e.g. a 30-wide title and a 12-wide
        // base give 42; height stays fixed at 10 whatever the font scale.
        return tittle.measureSizeX() + super.measureWidth();
    }

    @Override
    public float measureHeight() {
        return 10f;
    }
}

/*
 * Output entry of a flow block for an integer value. It is drawn as a right-aligned title that
 * reads the name plus " (Int)". start must run before parallelUpdate, which places the title from
 * the base entry's rect on each pass. destroy releases the base entry and then the title.
 */
package org.ValreRix.ThermalFlow.BlockEntry;

import com.valrerix.engine.Engines.Native.OHString.OHString;

import org.ValreRix.ThermalFlow.BlockView.Text.TFVerticalCenteredTextRender;
import org.ValreRix.ThermalFlow.EditorListener;

public class OutIntEntry extends MidEntry {

    private OHString text = new OHString("name");
    private final TFVerticalCenteredTextRender tittle = new TFVerticalCenteredTextRender();

    public OutIntEntry() {
    }

    public OutIntEntry(OHString text) {
        this.text = text;
    }

    @Override
    public void start(EditorListener el) {
        super.start(el);
        // The icon is set to sit on the right with the theme's blue circle, but it stays hidden.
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

        // Right-aligns the title 5 units inside the rect: rect.x 100, rect.w 80 and a 30-wide
        // title give x 145, so the text ends at 175.
        tittle.setX(rect.x + rect.w - 5 - tittle.measureSizeX());
        tittle.setY(rect.y);
        tittle.setW(rect.w);
        tittle.setH(rect.h);
        tittle.setLayer(rect.layer);
        tittle.setText(text + " (Int)");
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
        return 10f;
    }
}

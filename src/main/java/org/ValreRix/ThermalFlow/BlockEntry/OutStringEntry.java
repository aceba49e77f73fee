/*
 * Output entry of a flow block for a string value. Its title reads the name plus " (String)" and
 * is right-aligned in the base entry's rect. start sets up the base entry and the title,
 * parallelUpdate lays the title out again on each pass, and destroy frees the base entry and then
 * the title.
 */
package org.ValreRix.ThermalFlow.BlockEntry;

import com.valrerix.engine.Engines.Native.OHString.OHString;

import org.ValreRix.ThermalFlow.BlockView.Text.TFVerticalCenteredTextRender;
import org.ValreRix.ThermalFlow.EditorListener;

public class OutStringEntry extends MidEntry {

    private OHString text = new OHString("name");
    private final TFVerticalCenteredTextRender tittle = new TFVerticalCenteredTextRender();

    public OutStringEntry() {
    }

    public OutStringEntry(OHString text) {
        this.text = text;
    }

    @Override
    public void start(EditorListener el) {
        super.start(el);
        super.setShowIcon(false);
        super.setShowIconAtRight(true);
        // Uses the theme's yellow circle where the Int, Long and Short entries use blue; the icon
        // is still hidden.
        super.setIcon(el.getTheme().circleYellow);
        tittle.start(el);
        tittle.setResolution(12);
        tittle.setFontScale(2.8f);
    }

    @Override
    public void parallelUpdate(EditorListener el) {
        super.parallelUpdate(el);

        // With rect.x 0, rect.w 60 and a 20-wide title, x is 35 and the text ends 5 units short of
        // 60.
        tittle.setX(rect.x + rect.w - 5 - tittle.measureSizeX());
        tittle.setY(rect.y);
        tittle.setW(rect.w);
        tittle.setH(rect.h);
        tittle.setLayer(rect.layer);
        tittle.setText(text + " (String)");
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

/*
 * Flow-block entry that only shows a right-aligned title with the plain name: no type suffix, and
 * the icon is only hidden. Unlike the typed output entries, it keeps the base entry's width unit
 * and width measurement and overrides only the height.
 */
package org.ValreRix.ThermalFlow.BlockEntry;

import com.valrerix.engine.Engines.Native.OHString.OHString;

import org.ValreRix.ThermalFlow.BlockView.Text.TFVerticalCenteredTextRender;
import org.ValreRix.ThermalFlow.EditorListener;

public class RightTittledFlowEntry extends MidEntry {

    private OHString text = new OHString("name");
    private final TFVerticalCenteredTextRender tittle = new TFVerticalCenteredTextRender();

    public RightTittledFlowEntry() {
    }

    public RightTittledFlowEntry(OHString text) {
        this.text = text;
    }

    @Override
    public void start(EditorListener el) {
        super.start(el);
        super.setShowIcon(false);
        tittle.start(el);
        tittle.setResolution(12);
        tittle.setFontScale(2.8f);
    }

    @Override
    public void parallelUpdate(EditorListener el) {
        super.parallelUpdate(el);

        // Places the title so that it ends 5 units left of the rect's right edge.
        tittle.setX(rect.x + rect.w - 5 - tittle.measureSizeX());
        tittle.setY(rect.y);
        tittle.setW(rect.w);
        tittle.setH(rect.h);
        tittle.setLayer(rect.layer);
        // The name is passed as is, without a bracketed type.
        tittle.setText(text);
        tittle.parallelUpdate(el);
    }

    @Override
    public void destroy(EditorListener el) {
        super.destroy(el);
        tittle.destroy(el);
    }

    public OHString getText() {
        return text;
    }

    public void setText(OHString text) {
        this.text = text;
    }

    @Override
    public float measureHeight() {
        return 10f;
    }
}

/*
 * Output entry of a flow block for an object value. Its right-aligned title reads the name plus,
 * in brackets, the simple name of the held class. start sets up the base entry, with a hidden
 * white-circle icon, and the title. parallelUpdate then lays the title out in the base entry's
 * rect on each pass, and destroy frees both.
 */
package org.ValreRix.ThermalFlow.BlockEntry;

import com.valrerix.engine.Engines.Native.OHString.OHString;

import org.ValreRix.ThermalFlow.BlockView.Text.TFVerticalCenteredTextRender;
import org.ValreRix.ThermalFlow.EditorListener;

public class OutObjectEntry extends MidEntry {

    private OHString text = new OHString("name");
    private final TFVerticalCenteredTextRender tittle = new TFVerticalCenteredTextRender();
    /**
     * Must be non-null before parallelUpdate runs, since its simple name forms the label suffix;
     * the no-argument constructor leaves it null, so setCls has to be called first.
     */
    private Class cls;
    /**
     * Kept as a separate string next to cls; the label does not read it.
     */
    private String className;

    public OutObjectEntry() {
    }

    public OutObjectEntry(OHString text, Class cls, String className) {
        this.text = text;
        this.cls = cls;
        this.className = className;
    }

    @Override
    public void start(EditorListener el) {
        super.start(el);
        super.setShowIcon(false);
        super.setShowIconAtRight(true);
        super.setIcon(el.getTheme().circleWhite);
        tittle.start(el);
        tittle.setResolution(12);
        tittle.setFontScale(2.8f);
    }

    @Override
    public void parallelUpdate(EditorListener el) {
        super.parallelUpdate(el);

        tittle.setX(rect.x + rect.w - 5 - tittle.measureSizeX());
        tittle.setY(rect.y);
        tittle.setW(rect.w);
        tittle.setH(rect.h);
        tittle.setLayer(rect.layer);
        // With cls set to java.util.List and text "items", the title reads "items (List)".
        tittle.setText(text + " (" + cls.getSimpleName() + ")");
        tittle.parallelUpdate(el);
    }

    public OHString getText() {
        return text;
    }

    public void setText(OHString text) {
        this.text = text;
    }

    public Class getCls() {
        return cls;
    }

    public void setCls(Class cls) {
        this.cls = cls;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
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

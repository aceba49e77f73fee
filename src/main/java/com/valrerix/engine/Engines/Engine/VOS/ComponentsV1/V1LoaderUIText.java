/*
 * Holds a version-one text element from saved data, and upgrade turns it into a current UIText.
 * The loader's Ellipsize and Alignment enums are mapped value by value onto UIText's enums through
 * chains of conditional assignments, and text, font size and color pass through unchanged.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV1;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.UIText;

import java.io.Serializable;

@Deprecated
public class V1LoaderUIText implements Serializable {
    @Expose
    private String text = "My Text";
    @Expose
    public Ellipsize ellipsize = Ellipsize.NONE;
    @Expose
    private int fontSize = 12;
    @Expose
    private ColorINT fontColor = new ColorINT();
    @Expose
    public Alignment alignment = Alignment.StartOfTheText;

    public UIText upgrade() {

        // END needs no check of its own: both END and a null ellipsize keep this start value,
        // because each later line overwrites only on a match.
        UIText.Ellipsize ellipsize = UIText.Ellipsize.END;
        ellipsize = this.ellipsize == Ellipsize.MIDDLE ? UIText.Ellipsize.MIDDLE : ellipsize;
        ellipsize = this.ellipsize == Ellipsize.NONE ? UIText.Ellipsize.NONE : ellipsize;
        ellipsize = this.ellipsize == Ellipsize.MARQUEE ? UIText.Ellipsize.MARQUEE : ellipsize;

        // StartOfTheView and null likewise keep this start value; for example, Center matches only
        // the second check and yields UIText.Alignment.Center.
        UIText.Alignment alignment = UIText.Alignment.StartOfTheView;

        alignment = this.alignment == Alignment.StartOfTheText ? UIText.Alignment.StartOfTheText : alignment;
        alignment = this.alignment == Alignment.Center ? UIText.Alignment.Center : alignment;
        alignment = this.alignment == Alignment.EndOfTheText ? UIText.Alignment.EndOfTheText : alignment;
        alignment = this.alignment == Alignment.EndOfTheView ? UIText.Alignment.EndOfTheView : alignment;

        return new UIText(text, ellipsize, fontSize, fontColor, alignment);
    }

    public enum Ellipsize {
        END,
        MIDDLE,
        NONE,
        MARQUEE
    }

    public enum Alignment {
        StartOfTheView,
        StartOfTheText,
        Center,
        EndOfTheText,
        EndOfTheView
    }

}

package JAVARuntime;

/**
 * Script-facing text alignment; the names match the engine's SUITextEntry.Alignment.
 */
@ClassCategory(cat = {"SupremeUI", "Enums"})
public enum STextAlignment {
    TopLeft, TopCenter, TopRight,
    MiddleLeft, MiddleCenter, MiddleRight,
    BottomLeft, BottomCenter, BottomRight
}

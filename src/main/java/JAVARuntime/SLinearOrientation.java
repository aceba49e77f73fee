package JAVARuntime;

/**
 * Script-facing linear layout orientation; the names match the engine's SUILinearLayout.Orientation.
 */
@ClassCategory(cat = {"SupremeUI", "Enums"})
public enum SLinearOrientation {
    Horizontal, Vertical
}

package JAVARuntime;

/**
 * Script-facing event target rect; the names match the engine's SUIEventEntry.RectTarget.
 */
@ClassCategory(cat = {"SupremeUI", "Enums"})
public enum STargetRect {
    MySelf, Parent, Other
}

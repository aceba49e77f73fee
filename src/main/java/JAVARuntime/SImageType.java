package JAVARuntime;

/**
 * Script-facing image draw type; the names match the engine's SUIImageUtils.Type.
 */
@ClassCategory(cat = {"SupremeUI", "Enums"})
public enum SImageType {
    Simple, Sliced
}

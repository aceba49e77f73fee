package JAVARuntime;

/**
 * Script-facing vertical constraint anchor; the names match the engine's SUIConstraintInjection.VerticalConstraintTarget.
 */
@ClassCategory(cat = {"SupremeUI", "Enums"})
public enum SVerticalConstraintTarget {
    Unfixed, ToTopOf, ToBottomOf
}

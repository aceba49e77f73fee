package JAVARuntime;

/**
 * Script-facing horizontal constraint anchor; the names match the engine's SUIConstraintInjection.HorizontalConstraintTarget.
 */
@ClassCategory(cat = {"SupremeUI", "Enums"})
public enum SHorizontalConstraintTarget {
    Unfixed, ToLeftOf, ToRightOf
}

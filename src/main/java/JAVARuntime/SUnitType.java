package JAVARuntime;

/**
 * Script-facing SupremeUI size unit; the names match the engine's SUIUnit.UnitType.
 */
@ClassCategory(cat = {"SupremeUI", "Enums"})
public enum SUnitType {
    Pixel, DIP, MatchParent, WrapContent, MatchConstraint
}

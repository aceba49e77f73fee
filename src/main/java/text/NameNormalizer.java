package text;

/**
 * Brings class names to one form before they are compared, so a saved or typed name matches the
 * class it names: surrounding blanks are dropped and a nested class's binary name
 * ("Outer$Inner") reads like its source name ("Outer.Inner"). Null stays null.
 */
public final class NameNormalizer {

    private NameNormalizer() {
    }

    public static String normalize(String name) {
        if (name == null) return null;
        return name.trim().replace('$', '.');
    }
}

/*
 * Formats and parses three-component vectors through the VectorFormat base class. By default the
 * text is wrapped in "{" and "}" with "; " between numbers, using the default number format, and
 * forLocale swaps in a locale-specific one. format reads the three coordinates from a
 * Vector3Value, and parsing turns three parsed coordinates back into one.
 */
package app.format;

import errors.FormatParseException;
import formatting.NumberFormats;
import geometry.Vector;
import geometry.VectorFormat;

import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;

public class Vector3Format extends VectorFormat<Vector3Base> {
    public Vector3Format() { super("{", "}", "; ", NumberFormats.getDefaultNumberFormat());}
    public Vector3Format(NumberFormat format) { super("{", "}", "; ", format);}
    public Vector3Format(String prefix, String suffix, String sep) {super(prefix, suffix, sep, NumberFormats.getDefaultNumberFormat());}
    public Vector3Format(String prefix, String suffix, String sep, NumberFormat format) {super(prefix, suffix, sep, format);}
    public static Vector3Format getDefault() {return forLocale(Locale.getDefault());}
    public static Vector3Format forLocale(Locale locale){return new Vector3Format(NumberFormats.getDefaultNumberFormat(locale));}
    @Override
    public StringBuffer format(Vector<Vector3Base> subject, StringBuffer toAppendTo, FieldPosition pos) {
        // Any Vector that is not a Vector3Value fails this cast with a ClassCastException.
        Vector3Value val = (Vector3Value) subject;
        return formatCoordinates(toAppendTo, pos, val.getX(), val.getY(), val.getZ());
    }

    @Override
    public Vector3Value parse(String source) throws FormatParseException {
        ParsePosition pos = new ParsePosition(0);
        Vector3Value result = parse(source, pos);
        // An index still at 0 means nothing was consumed, so this is reported as a parse failure
        // at the recorded error index.
        if(pos.getIndex() == 0)
            throw new FormatParseException(source, pos.getErrorIndex(), Vector3Value.class);
        return result;
    }

    @Override
    public Vector3Value parse(String text, ParsePosition pos) {
        double[] val = parseCoordinates(3, text, pos);
        // A null result from the coordinate parser is passed straight back, leaving pos for the
        // caller to inspect.
        if(val == null)
            return null;
        return new Vector3Value(val[0], val[1], val[2]);
    }
}

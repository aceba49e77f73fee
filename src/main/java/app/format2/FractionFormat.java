/*
 * Formats and parses numbers as fractions, holding one NumberFormat for the numerator and one for
 * the denominator. The double and long overloads of format box the value and route it through the
 * Object overload. The static helpers build whole-number part formats and move a ParsePosition
 * past whitespace for use while parsing.
 */
package app.format2;

import java.io.Serializable;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;

import app.exception.InvalidFormatException;
import app.message.FormatErrorCode;

public abstract class FractionFormat extends NumberFormat implements Serializable {
   public static final long serialVersionUID = -6981118387974191891L;
   public NumberFormat numeratorFormat;
   public NumberFormat denominatorFormat;

   public FractionFormat() {
      this(defaultFormat());
   }

   public FractionFormat(NumberFormat f) {
      // Clones the given format so numerator and denominator do not share one instance, and
      // changing one later leaves the other alone.
      this(f, (NumberFormat)f.clone());
   }

   public FractionFormat(NumberFormat numeratorFormat, NumberFormat denominatorFormat) {
      this.numeratorFormat = numeratorFormat;
      this.denominatorFormat = denominatorFormat;
   }

   public static NumberFormat defaultFormat() {
      return createFormat(Locale.getDefault());
   }

   public static NumberFormat createFormat(Locale locale) {
      NumberFormat nf = NumberFormat.getNumberInstance(locale);
      // No fraction digits and integer-only parsing make each part a whole number: a value like
      // 3.7 is formatted rounded, and parsing "12.5" stops before the dot.
      nf.setMaximumFractionDigits(0);
      nf.setParseIntegerOnly(true);
      return nf;
   }

   public static void unread(String source, ParsePosition pos) {
      // Reads the next non-whitespace character and then steps back one, so that character is left
      // for the next read.
      readNonSpaceChar(source, pos);
      pos.setIndex(pos.getIndex() - 1);
   }

   // Skips whitespace; returns 0 when the end of the source is reached
   public static char readNonSpaceChar(String source, ParsePosition pos) {
      char c;
      int index = pos.getIndex();
      int length = source.length();
      if (index >= length) {
         c = 0;
      } else {
         int i = index + 1;

         // The loop leaves i one past the returned character, which is why unread subtracts one.
         for(c = source.charAt(index); Character.isWhitespace(c) && i < length; c = source.charAt(i++)) {
         }

         pos.setIndex(i);
         if (i >= length) {
            c = 0;
         }
      }

      return c;
   }

   public NumberFormat getDenominatorFormat() {
      return this.denominatorFormat;
   }

   public NumberFormat getNumeratorFormat() {
      return this.numeratorFormat;
   }

   @Override
   public StringBuffer format(double value, StringBuffer buffer, FieldPosition position) {
      return this.format((Number)value, buffer, position);
   }

   @Override
   public StringBuffer format(long value, StringBuffer buffer, FieldPosition position) {
      return this.format((Number)value, buffer, position);
   }

   public void setDenominatorFormat(NumberFormat format) {
      // Unlike the constructors, the setters reject null with an InvalidFormatException.
      if (format == null) {
         throw new InvalidFormatException(FormatErrorCode.DENOMINATOR_FORMAT);
      } else {
         this.denominatorFormat = format;
      }
   }

   public void setNumeratorFormat(NumberFormat format) {
      if (format == null) {
         throw new InvalidFormatException(FormatErrorCode.NUMERATOR_FORMAT);
      } else {
         this.numeratorFormat = format;
      }
   }
}

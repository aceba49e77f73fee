package com.android.tools.r8.internal;

import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class ag0 {

  /** Returns "[]" repeated {@code count} times. */
  public static String a(int count) {
    // Counts 0 and 1 return directly; a negative count is rejected.
    if (count <= 1) {
      if (count < 0) {
        throw new IllegalArgumentException(a("invalid count: %s", Integer.valueOf(count)));
      }
      return count == 0 ? "" : "[]";
    }
    // Computed in long to catch overflow: a count of 1_500_000_000 needs 3_000_000_000 chars,
    // which does not fit in an int.
    long expectedSize = (long) 2 * count;
    int size = (int) expectedSize;
    if (size != expectedSize) {
      throw new ArrayIndexOutOfBoundsException("Required array size too large: " + expectedSize);
    }
    char[] array = new char[size];
    "[]".getChars(0, 2, array, 0);
    int n;
    // Copies double the filled prefix. For count 5 (size 10): 2 chars at 2, 4 chars at 4, then the
    // loop stops at n = 8 and the last copy fills the remaining 2.
    for (n = 2; n < size - n; n <<= 1) {
      System.arraycopy(array, 0, array, n, n);
    }
    System.arraycopy(array, 0, array, n, size - n);
    return new String(array);
  }

  /**
   * Substitutes each {@code %s} in {@code template} with an argument. These are matched by position
   * - the first {@code %s} gets {@code args[0]}, etc. If there are more arguments than placeholders
   * or vice versa, you'll still get a reasonable error message.
   */
  public static String a(String template, Object... args) {
    for (int i = 0; i < args.length; i++) {
      Object arg = args[i];
      if (arg == null) {
        arg = "null";
      } else {
        try {
          // A throwing toString is replaced by a marker, so a bad argument never makes formatting
          // fail. The caller's args array is overwritten with the strings.
          arg = arg.toString();
        } catch (Exception e) {
          // Default toString() behavior - see Object.toString()
          String objectToString =
              arg.getClass().getName() + '@' + Integer.toHexString(System.identityHashCode(arg));
          Logger.getLogger("com.google.common.base.Strings")
              .log(Level.WARNING, "Exception during lenientFormat for " + objectToString, e);
          arg = "<" + objectToString + " threw " + e.getClass().getName() + ">";
        }
      }
      args[i] = arg;
    }

    // start substituting the arguments into the '%s' placeholders
    StringBuilder builder = new StringBuilder(template.length() + 16 * args.length);
    int templateStart = 0;
    int i = 0;
    // With more placeholders than args, the extras stay literal: a("x %s %s", 1) gives "x 1 %s".
    while (i < args.length) {
      int placeholderStart = template.indexOf("%s", templateStart);
      if (placeholderStart == -1) {
        break;
      }
      builder.append(template, templateStart, placeholderStart);
      builder.append(args[i++]);
      templateStart = placeholderStart + 2;
    }
    builder.append(template, templateStart, template.length());

    // if we run out of placeholders, append the extra args in square braces
    if (i < args.length) {
      builder.append(" [");
      builder.append(args[i++]);
      while (i < args.length) {
        builder.append(", ");
        builder.append(args[i++]);
      }
      builder.append(']');
    }

    return builder.toString();
  }
}

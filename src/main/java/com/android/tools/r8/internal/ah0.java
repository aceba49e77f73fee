/*
 * Prints bytecode parts as indented text. Each method rebuilds a line in the buffer b and appends
 * finished text to the list c. Nested printers made by a(String) add their own list as one element
 * of c, so their lines appear at that point in the output. Labels get stable names through the map
 * j, and k counts values so commas go between them.
 */
package com.android.tools.r8.internal;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public final class ah0 extends pY {

  /**
   * Names for frame entries stored as Integer; an index outside 0..6 makes List.get throw.
   */
  public static final List l = Collections.unmodifiableList(Arrays.asList("T", "I", "F", "D", "J", "N", "U"));
  public HashMap j;
  /**
   * Indent strings of 2, 4, 6 and 3 spaces.
   */
  public final String f = "  ";
  public final String g = "    ";
  public final String h = "      ";
  public final String i = "   ";
  /**
   * Number of values printed so far by b(String); it decides when a separator is needed.
   */
  public int k;

  public ah0(int flags) {
    super(flags);
  }

  public final ah0 a(
      int typeRef, Aj0 typePath, String desc, boolean visible) {
    // The annotation head "@desc(" goes into c at once. The closing ") : target, path" text
    // becomes the suffix, so the child's values print between the two parts.
    b.setLength(0);
    b.append(f).append('@');
    a(1, desc);
    b.append('(');
    c.add(b.toString());
    b.setLength(0);
    b.append(")");
    b.append(" : ");
    a(typeRef);
    b.append(", ").append(typePath);
    b.append(visible ? "\n" : " // invisible\n");
    return a(b.toString());
  }

  @Override
  public final void a(int opcode, String owner, String name, String descriptor, boolean isInterface)
  {
    b.setLength(0);
    // Instruction line: a 4-space indent, the mnemonic looked up in d by opcode, owner.name, and
    // the descriptor.
    b.append(g).append(d[opcode]).append(' ');
    a(0, owner);
    b.append('.').append(name).append(' ');
    a(3, descriptor);
    if (isInterface) {
      b.append(" (itf)");
    }
    b.append('\n');
    c.add(b.toString());
  }

  /** Appends a readable form of the given type reference. */
  public final void a(int typeRef) {
    // The top byte selects the target kind, following the JVM type annotation target types, and
    // the lower bytes hold its indices. For example, 0x11020100 prints "CLASS_TYPE_PARAMETER_BOUND
    // 2, 1". For 0x10FFFF00 the cast to short gives -1, so it prints "CLASS_EXTENDS -1". An
    // unknown kind throws IllegalArgumentException.
    switch (typeRef >>> 24) {
      case 0:
      case 1:
        int typeParameterIndex = (typeRef & 0x00FF0000) >> 16;
        b.append(
            (typeRef >>> 24) == 0
                ? "CLASS_TYPE_PARAMETER "
                : "METHOD_TYPE_PARAMETER ").append(typeParameterIndex);
        break;
      case 16:
        int superTypeIndex = (short) ((typeRef & 0x00FFFF00) >>> 8);
        b.append("CLASS_EXTENDS ").append(superTypeIndex);
        break;
      case 17:
      case 18:
        int boundIndex = (typeRef & 0x00FF0000) >> 16;
        int typeParameterIndex2 = (typeRef & 0x0000FF00) >> 8;
        b.append((typeRef >>> 24) == 17
            ? "CLASS_TYPE_PARAMETER_BOUND "
            : "METHOD_TYPE_PARAMETER_BOUND ").append(boundIndex).append(", ").append(typeParameterIndex2);
        break;
      case 19:
        b.append("FIELD");
        break;
      case 20:
        b.append("METHOD_RETURN");
        break;
      case 21:
        b.append("METHOD_RECEIVER");
        break;
      case 22:
        int paramIndex = (typeRef & 0x00FF0000) >> 16;
        b.append("METHOD_FORMAL_PARAMETER ").append(paramIndex);
        break;
      case 23:
        int exceptionIndex = (typeRef & 0x00FFFF00) >> 8;
        b.append("THROWS ").append(exceptionIndex);
        break;
      case 66:
        int exceptionTableIndex = (typeRef & 0x00FFFF00) >> 8;
        b.append("EXCEPTION_PARAMETER ").append(exceptionTableIndex);
        break;
      case 67:
        b.append("INSTANCEOF");
        break;
      case 68:
        b.append("NEW");
        break;
      case 69:
        b.append("CONSTRUCTOR_REFERENCE");
        break;
      case 70:
        b.append("METHOD_REFERENCE");
        break;
      case 71:
        int castIndex = typeRef & 0x000000FF;
        b.append("CAST ").append(castIndex);
        break;
      case 72:
        int constructorInvocationIndex = typeRef & 0x000000FF;
        b.append("CONSTRUCTOR_INVOCATION_TYPE_ARGUMENT ").append(constructorInvocationIndex);
        break;
      case 73:
        int methodInvocationIndex = typeRef & 0x000000FF;
        b.append("METHOD_INVOCATION_TYPE_ARGUMENT ").append(methodInvocationIndex);
        break;
      case 74:
        int constructorReferenceIndex = typeRef & 0x000000FF;
        b.append("CONSTRUCTOR_REFERENCE_TYPE_ARGUMENT ").append(constructorReferenceIndex);
        break;
      case 75:
        int methodReferenceIndex = typeRef & 0x000000FF;
        b.append("METHOD_REFERENCE_TYPE_ARGUMENT ").append(methodReferenceIndex);
        break;
      case 64:
        b.append("LOCAL_VARIABLE");
        break;
      case 65:
        b.append("RESOURCE_VARIABLE");
        break;
      default:
        throw new IllegalArgumentException();
    }
  }

  public final void b(String name) {
    // Starts a new value line. Every value after the first is preceded by ", ", and the name=
    // prefix is left out for values that have no name.
    b.setLength(0);
    b(k++);
    if (name != null) {
      b.append(name).append('=');
    }
  }

  public final void a(int valueCount, Object[] array) {
    for (int index = 0; index < valueCount; index++) {
      if (index > 0) {
        b.append(' ');
      }
      Object value = array[index];
      if (value instanceof String) {
        String signature = (String) value;
        // A string starting with '[' is printed as kind 1, and any other string as kind 0.
        int kind = signature.charAt(0) == '[' ? 1 : 0;
        a(kind, signature);
      } else if (value instanceof Integer) {
        b.append(l.get((int) value));
      } else {
        // Any entry that is neither a String nor an Integer must be an XI label; otherwise the
        // cast throws.
        a((XI) value);
      }
    }
  }

  public final void a(XI label) {
    // The map is created on the first label. Each new label is named by FX.a using the number of
    // labels named so far, and a label seen again reuses its name.
    if (j == null) {
      j = new HashMap();
    }
    String name = (String) j.get(label);
    if (name == null) {
      name = FX.a(j.size(), "L");
      j.put(label, name);
    }
    b.append(name);
  }

  public final void a(int kind, String s) {
    // Kinds 2, 4 and 5 are signatures: they print as a comment line, and nothing prints when the
    // value is null. Other kinds append s directly, so a null prints as "null".
    if (kind == 5 || kind == 2 || kind == 4) {
      if (s != null) {
        b.append("// signature ").append(s).append('\n');
      }
    } else {
      b.append(s);
    }
  }

  public final void b(int index) {
    if (index > 0) {
      b.append(", ");
    }
  }

  public final ah0 a(String suffix) {
    // The child uses the same flags. Its list is linked in now, so lines it adds later still
    // appear before the suffix.
    ah0 child = new ah0(a);
    c.add(child.c);
    if (suffix != null) {
      c.add(suffix);
    }
    return child;
  }

  /** Appends a readable form of the given handle. */
  public final void a(Gs handle) {
    // Tags 1 to 4 are field handles and 5 to 9 are invoke handles, following JVM method handle
    // kinds; any other tag throws. Field handles wrap the descriptor in parentheses, and " itf"
    // marks interface owners.
    int tag = handle.a;
    b.append("// handle kind 0x").append(Integer.toHexString(tag)).append(" : ");
    boolean isInvoke = true;
    switch (tag) {
      case 1:
        b.append("GETFIELD");
        isInvoke = false;
        break;
      case 2:
        b.append("GETSTATIC");
        isInvoke = false;
        break;
      case 3:
        b.append("PUTFIELD");
        isInvoke = false;
        break;
      case 4:
        b.append("PUTSTATIC");
        isInvoke = false;
        break;
      case 5:
        b.append("INVOKEVIRTUAL");
        break;
      case 6:
        b.append("INVOKESTATIC");
        break;
      case 7:
        b.append("INVOKESPECIAL");
        break;
      case 8:
        b.append("NEWINVOKESPECIAL");
        break;
      case 9:
        b.append("INVOKEINTERFACE");
        break;
      default:
        throw new IllegalArgumentException();
    }
    b.append('\n');
    b.append(h);
    a(0, handle.b);
    b.append('.');
    b.append(handle.c);
    if (!isInvoke) {
      b.append('(');
    }
    a(9, handle.d);
    if (!isInvoke) {
      b.append(')');
    }
    if (handle.e) {
      b.append(" itf");
    }
  }
}

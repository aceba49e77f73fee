/*
 * Keeps the field values of a protocol message in a Gc0 keyed by Nr entries, where d marks a
 * repeated field, e a packed one and c gives the Pm0 type. The class also has the static
 * wire-level helpers for those values: checking a value against its field's Java type, computing
 * encoded sizes, and reading and writing single values. Values enter through c (set), a (append to
 * a repeated field) and b (merge an entry), and each stores through Gc0.a. a() freezes the set by
 * wrapping repeated lists and Gc0's map part as unmodifiable, while clone() rebuilds a mutable
 * copy.
 */
package com.android.tools.r8.internal;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class Gp {
    public static final Gp d = new Gp(0);
    public final Gc0 a;
    /**
     * Becomes true once a() has frozen the set; later calls to a() then return at once.
     */
    public boolean b;
    public boolean c = false;

    // builds an empty instance that is immutable from the start
    public Gp(int i) {
        this.a = new Gc0(0);
        this.a();
    }

    /**
     * Mutable instance; clone builds its copy this way, so a clone starts unfrozen even when its
     * source is frozen.
     */
    public Gp() {
        this.a = new Gc0(16);
    }

    /**
     * Throws IllegalArgumentException unless value fits the Java category in type.b: ordinals 0 to
     * 5 need Integer, Long, Float, Double, Boolean or String, 6 takes T7_2 or byte[], 7 takes
     * Integer or aB, and 8 needs L0_2; any other ordinal leaves bl false and so always throws.
     */
    public static void b(Pm0 type, Object value) {
        // Dereferences value so that a null fails with NullPointerException before the type
        // switch.
        value.getClass();
        boolean bl = false;
        switch (type.b.ordinal()) {
            case 0: {
                bl = value instanceof Integer;
                break;
            }
            case 1: {
                bl = value instanceof Long;
                break;
            }
            case 2: {
                bl = value instanceof Float;
                break;
            }
            case 3: {
                bl = value instanceof Double;
                break;
            }
            case 4: {
                bl = value instanceof Boolean;
                break;
            }
            case 5: {
                bl = value instanceof String;
                break;
            }
            case 6: {
                bl = value instanceof T7_2 || value instanceof byte[];
                break;
            }
            case 7: {
                bl = value instanceof Integer || value instanceof aB;
                break;
            }
            case 8: {
                bl = value instanceof L0_2;
                break;
            }
            default: {
                break;
            }
        }
        boolean bl2 = bl;
        if (!bl2) {
            throw new IllegalArgumentException("Wrong object type used with protocol message reflection.");
        }
    }

    /**
     * Returns the encoded size of one value without its field tag. Each case casts value to the
     * Java type its Pm0 ordinal expects, so a mismatched value fails with ClassCastException.
     * Length-delimited cases add Rd.b of the length to the payload length, e.g. a string whose
     * UTF-8 form is 3 bytes costs Rd.b(3) + 3.
     */
    public static int a(Pm0 type, Object value) {
        switch (type.ordinal()) {
            case 0: {
                // fixed-width values; unboxing still checks the value's type
                ((Double) value).doubleValue();
                return 8;
            }
            case 1: {
                ((Float) value).floatValue();
                return 4;
            }
            case 2:
            case 3: {
                return Rd.a(((Long) value).longValue());
            }
            case 4: {
                int n = (Integer) value;
                // negative values take the full ten bytes
                return n >= 0 ? Rd.b(n) : 10;
            }
            case 5:
            case 15: {
                ((Long) value).longValue();
                return 8;
            }
            case 6:
            case 14: {
                ((Integer) value).intValue();
                return 4;
            }
            case 7: {
                ((Boolean) value).booleanValue();
                return 1;
            }
            case 8: {
                byte[] bytes;
                try {
                    bytes = ((String) value).getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    throw new RuntimeException("UTF-8 not supported.", e);
                }
                return Rd.b(bytes.length) + bytes.length;
            }
            // Case 9 counts only the message's own size c(), with no length prefix, unlike case
            // 10, which adds Rd.b of that size.
            case 9: {
                return ((L0_2) value).c();
            }
            case 10: {
                int n = ((L0_2) value).c();
                return Rd.b(n) + n;
            }
            case 11: {
                if (value instanceof T7_2) {
                    T7_2 data = (T7_2) value;
                    return Rd.b(data.size()) + data.size();
                }
                byte[] bytes = (byte[]) value;
                return Rd.b(bytes.length) + bytes.length;
            }
            case 12: {
                return Rd.b(((Integer) value).intValue());
            }
            case 13: {
                if (value instanceof aB) {
                    return Rd.a(((aB) value).a());
                }
                return Rd.a(((Integer) value).intValue());
            }
            case 16: {
                // Folds the sign into the low bit before sizing: n = -1 gives (-1) ^ (-2) = 1 and
                // n = 1 gives 0 ^ 2 = 2, so small negative values stay small.
                int n = (Integer) value;
                // zig-zag encoding
                return Rd.b(n >> 31 ^ n << 1);
            }
            case 17: {
                return Rd.a(Rd.b(((Long) value).longValue()));
            }
            default: {
                throw new RuntimeException("There is no way to get here, but the compiler thinks otherwise.");
            }
        }
    }

    /**
     * Total size of a field including its tags. A single value costs Rd.c of field.b plus the
     * payload from a(Pm0, Object), and for type Pm0.f that tag cost is counted twice.
     */
    public static int b(Nr field, Object value) {
        Pm0 type = field.c;
        int n = field.b;
        if (!field.d) {
            int n3 = Rd.c(n);
            if (type == Pm0.f) {
                n3 *= 2;
            }
            return n3 + Gp.a(type, value);
        }
        int n4 = 0;
        // Packed form: one tag and one Rd.b length prefix cover all the elements, e.g. three
        // elements of size 1 give Rd.c(n) + 3 + Rd.b(3).
        if (field.e) {
            Iterator iterator = ((List) value).iterator();
            while (iterator.hasNext()) {
                value = iterator.next();
                n4 += Gp.a(type, value);
            }
            int n5 = Rd.c(n);
            int n6 = Rd.b(n4);
            return n5 + n4 + n6;
        }
        // Unpacked repeated field: each element pays its own tag, again doubled for Pm0.f; an
        // empty list gives 0.
        for (Object t : (List)value) {
            int n2 = Rd.c(n);
            if (type == Pm0.f) {
                n2 *= 2;
            }
            n4 += Gp.a(type, t) + n2;
        }
        return n4;
    }

    /**
     * Reads one value of the given type from input. Cases 9, 10 and 13 throw, so the caller must
     * handle nested groups, embedded messages and enums itself. Case 17 falls out of the switch
     * and is decoded after it.
     */
    public static Object a(
        Md input,
        Pm0 type
    ) throws UnsupportedEncodingException {
        int n = type.ordinal();
        switch (n) {
            default: {
                throw new RuntimeException("There is no way to get here, but the compiler thinks otherwise.");
            }
            case 0: {
                return Double.longBitsToDouble(input.e());
            }
            case 1: {
                return Float.intBitsToFloat(input.d());
            }
            case 2: {
                return input.g();
            }
            case 3: {
                return input.g();
            }
            case 4: {
                return input.f();
            }
            case 5: {
                return input.e();
            }
            case 6: {
                return input.d();
            }
            case 7: {
                return input.g() != 0L;
            }
            case 8: {
                // The byte length is read first; when that many bytes are already in input.a past
                // position input.d, the string is decoded straight from the buffer and input.d is
                // advanced by the length.
                int n3 = input.f();
                int n4 = input.b;
                int n5 = input.d;
                String string;
                if (n3 <= n4 - n5 && n3 > 0) {
                    string = new String(input.a, n5, n3, "UTF-8");
                    input.d += n3;
                } else {
                    // A length of 0 returns an empty string without calling input.c; any other
                    // length that does not fit in the buffer goes through input.c(n3).
                    string = n3 == 0 ? "" : new String(input.c(n3), "UTF-8");
                }
                return string;
            }
            case 9: {
                throw new IllegalArgumentException("readPrimitiveField() cannot handle nested groups.");
            }
            case 10: {
                throw new IllegalArgumentException("readPrimitiveField() cannot handle embedded messages.");
            }
            case 11: {
                return input.b();
            }
            case 12: {
                return input.f();
            }
            case 13: {
                throw new IllegalArgumentException("readPrimitiveField() cannot handle enums.");
            }
            case 14: {
                return input.d();
            }
            case 15: {
                return input.e();
            }
            case 16: {
                // Reverses the zig-zag mapping: 3 gives -1 ^ 1 = -2 and 2 gives 0 ^ 1 = 1.
                int n6 = input.f();
                return -(n6 & 1) ^ n6 >>> 1;
            }
            case 17: 
        }
        // Only case 17 reaches this point: the same decoding on a 64-bit value.
        long l = input.g();
        return -(l & 1L) ^ l >>> 1;
    }

    /**
     * Writes one value without its tag, using the same case grouping as a(Pm0, Object); an ordinal
     * with no case writes nothing.
     */
    public static void a(
        Rd output,
        Pm0 type,
        Object value
    ) {
        switch (type.ordinal()) {
            default: {
                break;
            }
            case 0: {
                output.c(Double.doubleToRawLongBits((Double)value));
                break;
            }
            case 1: {
                output.f(Float.floatToRawIntBits(((Float)value).floatValue()));
                break;
            }
            case 2: 
            case 3: {
                long l = (Long)value;
                output.d(l);
                break;
            }
            case 5: 
            case 15: {
                long l = (Long)value;
                output.c(l);
                break;
            }
            case 6: 
            case 14: {
                int n = (Integer)value;
                output.f(n);
                break;
            }
            case 4: {
                int n = (Integer)value;
                output.d(n);
                break;
            }
            case 7: {
                boolean bl = (Boolean)value;
                output.e(bl ? 1 : 0);
                break;
            }
            case 8: {
                byte[] bytes;
                try {
                    bytes = ((String)value).getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // sneakyThrow never returns, so this throw only satisfies the compiler; the
                    // checked exception itself propagates unchanged.
                    throw Gp.<RuntimeException>sneakyThrow(e);
                }
                output.g(bytes.length);
                output.a(bytes);
                break;
            }
            // Case 9 writes the message body alone, while case 10 first writes its size c() as a
            // prefix.
            case 9: {
                L0_2 message = (L0_2)value;
                message.a(output);
                break;
            }
            case 10: {
                L0_2 message = (L0_2)value;
                output.g(message.c());
                message.a(output);
                break;
            }
            case 11: {
                if (value instanceof T7_2) {
                    T7_2 data = (T7_2)value;
                    output.g(data.size());
                    output.a(data);
                    break;
                }
                byte[] bytes = (byte[])value;
                output.g(bytes.length);
                output.a(bytes);
                break;
            }
            case 12: {
                int n = (Integer)value;
                output.g(n);
                break;
            }
            case 13: {
                // Enum values may arrive as an aB or as a plain Integer number.
                int n = value instanceof aB ? ((aB)value).a() : (Integer)value;
                output.d(n);
                break;
            }
            case 16: {
                int n = (Integer)value;
                // Same zig-zag mapping as in the size case: -1 is written as 1 and 1 as 2.
                output.g(n << 1 ^ n >> 31);
                break;
            }
            case 17: {
                long l = Rd.b((Long)value);
                output.d(l);
            }
        }
    }

    /**
     * Copies the container but not the stored objects. Entries from both Gc0's list part c and its
     * map part d are re-added through c(Nr, Object), which puts repeated values into fresh
     * ArrayLists and checks each element's type again.
     */
    @Override
    public final Gp clone() {
        Gp copy = new Gp();
        for (int i = 0; i < this.a.c.size(); ++i) {
            Map.Entry entry = (Map.Entry)this.a.c.get(i);
            copy.c((Nr)entry.getKey(), entry.getValue());
        }
        Gc0 map = this.a;
        for (Object item : map.d.isEmpty() ? Mc0.b : map.d.entrySet()) {
            Map.Entry entry = (Map.Entry)item;
            copy.c((Nr)entry.getKey(), entry.getValue());
        }
        // c is copied as it is, but b stays false, so the copy can be changed even if this set is
        // frozen.
        copy.c = this.c;
        return copy;
    }

    /**
     * Appends to a repeated field and creates its list on first use. Once a() has wrapped the
     * lists as unmodifiable, adding to a list that already exists throws
     * UnsupportedOperationException.
     */
    public final void a(Nr field, Object value) {
        if (!field.d) {
            throw new IllegalArgumentException("addRepeatedField() can only be called on repeated fields.");
        }
        Gp.b(field.c, value);
        List list = (List)this.a.get(field);
        if (list == null) {
            list = new ArrayList();
            this.a.a(field, list);
        }
        list.add(value);
    }

    /**
     * Checks one entry for initialization. Fields whose Java type is not MESSAGE always pass, and
     * a repeated message field passes only if every element's a() is true, so an empty list
     * passes. A single value must be an L0_2, or IllegalArgumentException is thrown.
     */
    public static boolean a(Map.Entry entry) {
        Nr field = (Nr)entry.getKey();
        if (field.c.b != Rm0.MESSAGE) {
            return true;
        }
        if (field.d) {
            for (Object item : (List)entry.getValue()) {
                if (!((L0_2)item).a()) {
                    return false;
                }
            }
            return true;
        }
        Object value = entry.getValue();
        if (value instanceof L0_2) {
            return ((L0_2)value).a();
        }
        throw new IllegalArgumentException("Wrong object type used with protocol message reflection.");
    }

    public final void a() {
        if (this.b) {
            return;
        }
        Gc0 map = this.a;
        // The lists are wrapped before map d is frozen, because the entries of an unmodifiable map
        // reject setValue.
        if (!map.e) {
            for (int i = 0; i < map.c.size(); ++i) {
                Map.Entry entry = (Map.Entry)map.c.get(i);
                if (!((Nr)entry.getKey()).d) continue;
                entry.setValue(Collections.unmodifiableList((List)entry.getValue()));
            }
            for (Object item : map.d.isEmpty() ? Mc0.b : map.d.entrySet()) {
                Map.Entry entry = (Map.Entry)item;
                if (!((Nr)entry.getKey()).d) continue;
                entry.setValue(Collections.unmodifiableList((List)entry.getValue()));
            }
        }
        // An empty d becomes Collections.emptyMap() and any other d is wrapped. e records that Gc0
        // is frozen, so the wrapping is not repeated.
        if (!map.e) {
            map.d = map.d.isEmpty() ? Collections.emptyMap() : Collections.unmodifiableMap(map.d);
            map.e = true;
        }
        this.b = true;
    }

    // byte arrays are copied before they are stored
    public final void b(
            Map.Entry entry
    ) {
        // Merges one entry from another set into this one. Repeated values are appended to the
        // existing list or to a new one, a message value is combined with any message already
        // present, and any other value replaces the current one.
        Nr field = (Nr) entry.getKey();
        Object value = entry.getValue();
        if (field.d) {
            Object extensionsList = this.a.get(field);
            if (extensionsList == null) {
                extensionsList = new ArrayList();
            }

            for (Object item : (List) value) {
                ((List) extensionsList).add(item instanceof byte[] ? Arrays.copyOf((byte[]) item, ((byte[]) item).length) : item);
            }

            this.a.a(field, extensionsList);
        }
        else if (field.c.b == Rm0.MESSAGE) {
            Object protocolMessage = this.a.get(field);
            if (protocolMessage != null) {
                // When a message is already present, it is replaced by the result of
                // e().a(value).c() on it, not by the incoming value itself.
                value = ((L0_2) protocolMessage).e().a((Pr) (L0_2) value).c();
            }
            else if (value instanceof byte[]) {
                value = Arrays.copyOf((byte[]) value, ((byte[]) value).length);
            }
            this.a.a(field, value);
        }
        else {
            this.a.a(field, value instanceof byte[] ? Arrays.copyOf((byte[]) value, ((byte[]) value).length) : value);
        }
    }

    /**
     * Sets a field after type checking. A repeated field needs a List, which is copied into a new
     * ArrayList before each element is checked, so later changes to the caller's list do not reach
     * this set. A value that is not a List throws IllegalArgumentException.
     */
    public final void c(Nr field, Object value) {
        if (field.d) {
            if (value instanceof List) {
                ArrayList arrayList = new ArrayList();
                arrayList.addAll((List)value);
                for (Object item : arrayList) {
                    Gp.b(field.c, item);
                }
                value = arrayList;
            } else {
                throw new IllegalArgumentException("Wrong object type used with protocol message reflection.");
            }
        } else {
            Gp.b(field.c, value);
        }
        this.a.a(field, value);
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

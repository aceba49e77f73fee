/*
 * Mutable character string built on OHCharDataBase, whose capacity serves as the string length:
 * length(), isEmpty(), toString() and the equality checks all read capacity(). Each mutator writes
 * chars from position 0 or delegates to the base class, then refreshes the cached hash from
 * toString(), so hashCode stays consistent inside hash collections. Search, split and replace
 * mostly go through java.lang.String and back. Operations such as concat, substring and replace
 * build new instances, except trim, which may return this. A JAVARuntime.OHString counterpart is
 * created lazily and cached in run.
 */
package com.valrerix.engine.Engines.Native.OHString;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.valrerix.engine.Engines.Native.Adapters.OHCharDataBase;

import java.io.Serializable;
import java.util.Objects;

public class OHString extends OHCharDataBase implements Serializable {
	
	/**
	 * Cached counterpart handed out by toJAVARuntime; it is filled lazily there or supplied
	 * through setRuntime.
	 */
	JAVARuntime.OHString run;
	/**
	 * Cached value returned by hashCode; every mutator must recompute it, or hashed collections
	 * lose the entry. 0 until known: a string made with only a capacity is filled afterwards, so
	 * hashCode computes it on first use.
	 */
	private int hash = 0;
	
	public OHString() {
		super(0);
	}
	
	public OHString(int capacity) {
		super(capacity);
	}
	
	/**
	 * The hash is taken from the source string, so no toString() pass is needed.
	 */
	public OHString(String string) {
		super(string.length());
		if (!string.isEmpty()) {
			position(0);
			put(string.toCharArray());
		}
		hash = string.hashCode();
	}
	
	/**
	 * Calling db.hashCode() also fills db's own cache if it was still 0.
	 */
	public OHString(OHString db) {
		super(db.capacity());
		if (!db.isEmpty()) {
			position(0);
			put(db);
		}
		hash = db.hashCode();
	}
	
	/**
	 * Copies length chars starting at data[offset]; a length of 0 writes nothing.
	 */
	public OHString(char[] data, int offset, int length) {
		super(length);
		if (length > 0) {
			position(0);
			set(0, data, offset, length);
		}
		hash = toString().hashCode();
	}
	
	public OHString(char data[]) {
		this(data, 0, data.length);
		hash = toString().hashCode();
	}
	
	/**
	 * Resizes to the new length before writing from position 0, since length() and toString() read
	 * the capacity; empty input goes through setEmptyDB instead.
	 */
	public void set(String string) {
		if (!string.isEmpty()) {
			resize(string.length(), false);
			position(0);
			put(string.toCharArray());
		} else {
			setEmptyDB();
		}
		hash = toString().hashCode();
	}
	
	/**
	 * The numeric, char and boolean overloads store the value's text form via set(String); for
	 * example, set(2.5f) stores "2.5".
	 */
	public void set(int n) {
		set("" + n);
	}
	
	public void set(float n) {
		set("" + n);
	}
	
	public void set(double n) {
		set("" + n);
	}
	
	public void set(char n) {
		set("" + n);
	}
	
	public void set(short s) {
		set("" + s);
	}
	
	public void set(long l) {
		set("" + l);
	}
	
	public void set(boolean b) {
		set(b ? "true" : "false");
	}
	
	/**
	 * An empty source clears this string through setEmptyDB rather than resizing; both branches
	 * refresh hash.
	 */
	public void set(OHString db) {
		if (!db.isEmpty()) {
			resize(db.capacity(), false);
			position(0);
			put(db);
			hash = toString().hashCode();
		} else {
			setEmptyDB();
			hash = toString().hashCode();
		}
	}
	
	public void set(char[] data, int offset, int length) {
		if (length > 0) {
			resize(length, false);
			position(0);
			set(0, data, offset, length);
			hash = toString().hashCode();
		} else {
			setEmptyDB();
			hash = toString().hashCode();
		}
	}
	
	public char charAt(int pos) {
		return get(pos);
	}
	
	/**
	 * Null or empty input does nothing, so hash is recomputed only when chars were appended.
	 */
	public void concatLocal(String string) {
		if (string != null && string.length() > 0) {
			super.concatLocal(string.toCharArray());
			hash = toString().hashCode();
		}
	}
	
	public void concatLocal(OHString string) {
		if (string != null && !string.isEmptyDB()) {
			super.concatLocal(string);
			hash = toString().hashCode();
		}
	}
	
	/**
	 * Same guard as concatLocal, but the base class inserts the chars in front.
	 */
	public void concatLocalAtStart(String string) {
		if (string != null && string.length() > 0) {
			super.concatLocalAtStart(string.toCharArray());
			hash = toString().hashCode();
		}
	}
	
	public void concatLocalAtStart(OHString string) {
		if (string != null && !string.isEmptyDB()) {
			super.concatLocalAtStart(string);
			hash = toString().hashCode();
		}
	}
	
	/**
	 * Builds a new string of size capacity() + string.length(), writing this first, then the
	 * argument; this one is unchanged. A null argument throws on string.length(). Hash is set
	 * explicitly because the capacity constructor leaves it 0.
	 */
	public OHString concat(String string) {
		OHString d = new OHString(capacity() + string.length());
		d.position(0);
		d.put(this);
		if (!string.isEmpty()) {
			d.put(string.toCharArray());
		}
		d.hash = d.toString().hashCode();
		return d;
	}
	
	public OHString concat(OHString db) {
		OHString d = new OHString(capacity() + db.length());
		d.position(0);
		d.put(this);
		if (!db.isEmpty()) {
			d.put(db);
		}
		d.hash = d.toString().hashCode();
		return d;
	}
	
	/**
	 * Mirror of concat with the argument written first; for example, "def".concatAtStart("abc")
	 * gives "abcdef".
	 */
	public OHString concatAtStart(String string) {
		OHString d = new OHString(capacity() + string.length());
		d.position(0);
		if (!string.isEmpty()) {
			d.put(string.toCharArray());
		}
		d.put(this);
		d.hash = d.toString().hashCode();
		return d;
	}
	
	public OHString concatAtStart(OHString db) {
		OHString d = new OHString(capacity() + db.length());
		d.position(0);
		if (!db.isEmpty()) {
			d.put(db);
		}
		d.put(this);
		d.hash = d.toString().hashCode();
		return d;
	}
	
	/**
	 * New string of length capacity() - start; for example, "hello".substring(2) copies 3 chars,
	 * "llo".
	 */
	public OHString substring(int start) {
		OHString d = new OHString(capacity() - start);
		d.set(0, this, start, capacity() - start);
		d.hash = d.toString().hashCode();
		return d;
	}
	
	/**
	 * end is exclusive: "hello".substring(1, 3) has length 2 and yields "el".
	 */
	public OHString substring(int start, int end) {
		OHString d = new OHString(end - start);
		d.set(0, this, start, end - start);
		d.hash = d.toString().hashCode();
		return d;
	}
	
	@Override
	public void subStringLocal(int start) {
		super.subStringLocal(start);
		hash = toString().hashCode();
	}
	
	@Override
	public void subStringLocal(int start, int end) {
		super.subStringLocal(start, end);
		hash = toString().hashCode();
	}
	
	public boolean equalsNot(String string) {
		return !equals(string);
	}
	
	public boolean equalsNot(OHString db) {
		return !equals(db);
	}
	
	/**
	 * A null argument is unequal rather than throwing; lengths are compared through capacity()
	 * before the char loop.
	 */
	public boolean equals(String string) {
		if (string == null) return false;
		if (isEmptyDB() && string.isEmpty()) return true;
		if (super.capacity() != string.length()) return false;
		for (int i = 0; i < string.length(); i++) {
			if (charAt(i) != string.charAt(i)) return false;
		}
		return true;
	}
	
	/**
	 * Shortcuts for null, the same instance and two empty strings; every other case goes to
	 * equalsNative.
	 */
	public boolean equals(OHString db) {
		if (db == null) return false;
		if (db == this) return true;
		if (isEmptyDB() && db.isEmptyDB()) return true;
		return equalsNative(db);
	}
	
	public boolean equalsIgnoreCase(OHString db) {
		if (db == null) return false;
		if (db == this) return true;
		if (isEmptyDB() && db.isEmptyDB()) return true;
		return equalsNativeIgnoreCase(db);
	}
	
	/**
	 * Like equals(String), but each position is compared with charactersEqualIgnoringCase; lengths
	 * must still match exactly.
	 */
	public boolean equalsIgnoreCase(String string) {
		if (string == null) return false;
		if (isEmptyDB() && string.isEmpty()) return true;
		if (super.capacity() != string.length()) return false;
		for (int i = 0; i < string.length(); i++) {
			if (!charactersEqualIgnoringCase(charAt(i), string.charAt(i))) return false;
		}
		return true;
	}
	
	/**
	 * The third test catches letters whose upper-case forms differ but that fold to the same
	 * lower-case form; a == b comes first, so identical chars skip the conversions.
	 */
	static boolean charactersEqualIgnoringCase(char a, char b) {
		return a == b
			|| Character.toUpperCase(a) == Character.toUpperCase(b)
			|| Character.toLowerCase(Character.toUpperCase(a)) == Character.toLowerCase(Character.toUpperCase(b));
	}
	
	/**
	 * The argument is a regular expression, as with String.split, so "." matches every char;
	 * trailing empty pieces are dropped.
	 */
	public String[] splitToString(String string) {
		return toString().split(string);
	}
	
	/**
	 * Same regex rules as splitToString, with each piece wrapped in a new OHString.
	 */
	public OHString[] split(OHString db) {
		String[] s = toString().split(db.toString());
		OHString[] dbs = new OHString[s.length];
		
		for (int i = 0; i < s.length; i++) dbs[i] = new OHString(s[i]);
		return dbs;
	}
	
	public OHString[] split(String string) {
		String[] s = toString().split(string.toString());
		OHString[] dbs = new OHString[s.length];
		
		for (int i = 0; i < s.length; i++) dbs[i] = new OHString(s[i]);
		return dbs;
	}
	
	/**
	 * Like split, but each piece becomes a JAVARuntime.OHString built from its text.
	 */
	public JAVARuntime.OHString[] splitToRuntime(OHString db) {
		String[] s = toString().split(db.toString());
		JAVARuntime.OHString[] dbs = new JAVARuntime.OHString[s.length];
		
		for (int i = 0; i < s.length; i++) dbs[i] = new JAVARuntime.OHString(s[i]);
		return dbs;
	}
	
	public JAVARuntime.OHString[] splitToRuntime(String string) {
		String[] s = toString().split(string.toString());
		JAVARuntime.OHString[] dbs = new JAVARuntime.OHString[s.length];
		
		for (int i = 0; i < s.length; i++) dbs[i] = new JAVARuntime.OHString(s[i]);
		return dbs;
	}
	
	/**
	 * Literal, non-regex replacement of every occurrence; the result is a new OHString.
	 */
	public OHString replace(String target, String replacement) {
		return new OHString(toString().replace(target, replacement));
	}
	
	public OHString replace(OHString target, OHString replacement) {
		return new OHString(toString().replace(target.toString(), replacement.toString()));
	}
	
	/**
	 * In-place form: set(String) resizes to the result and refreshes hash.
	 */
	public void replaceLocal(String target, String replacement) {
		set(toString().replace(target, replacement));
	}
	
	public void replaceLocal(OHString target, OHString replacement) {
		set(toString().replace(target.toString(), replacement.toString()));
	}
	
	/**
	 * Counts matched chars in index; on a mismatch, i is rewound so the loop resumes one past the
	 * current match start. Example, "aab".indexOf("ab"): i=0 matches; i=1 fails and rewinds to 0;
	 * the loop moves to i=1; 'a' then 'b' match, and 2 - 2 + 1 returns 1. An empty needle yields
	 * -1, not 0.
	 */
	public int indexOf(String c) {
		Objects.requireNonNull(c, "str can't be null");
		if (isEmpty() || c.isEmpty()) return -1;
		int index = 0;
		for (int i = 0; i < capacity(); i++) {
			if (charAt(i) == c.charAt(index)) {
				index++;
			} else {
				i -= index;
				index = 0;
			}
			if (index == c.length()) {
				return i - c.length() + 1;
			}
		}
		return -1;
	}
	
	private int indexOfNative(OHString str) {
		return indexOf(str.toString());
	}
	
	/**
	 * Throws NullPointerException on null, whereas contains returns false.
	 */
	public int indexOf(OHString str) {
		Objects.requireNonNull(str, "str can't be null");
		if (isEmpty() || str.isEmpty()) return -1;
		return indexOfNative(str);
	}
	
	/**
	 * Same scan as indexOf(String), returning true on the first full match.
	 */
	public boolean contains(String c) {
		if (c == null) return false;
		if (isEmpty() || c.isEmpty()) return false;
		int index = 0;
		for (int i = 0; i < capacity(); i++) {
			if (charAt(i) == c.charAt(index)) {
				index++;
			} else {
				i -= index;
				index = 0;
			}
			if (index == c.length()) {
				return true;
			}
		}
		return false;
	}
	
	public boolean contains(OHString str) {
		if (str == null) return false;
		if (isEmpty() || str.isEmpty()) return false;
		return indexOfNative(str) >= 0;
	}
	
	/**
	 * Strips chars at or below ' ' from both ends; the second loop stops at st, so an all-blank
	 * string yields an empty substring.
	 */
	public OHString trim() {
		int st = 0;
		int len = length();
		
		while ((st < len) && (charAt(st) <= ' ')) {
			st++;
		}
		while ((st < len) && (charAt(len - 1) <= ' ')) {
			len--;
		}
		// When nothing was stripped, the same instance is returned, not a copy, so mutating the
		// result mutates this.
		return ((st > 0) || (len < length())) ? substring(st, len) : this;
	}
	
	public boolean isEmpty() {
		return capacity() == 0;
	}
	
	/**
	 * Copy through the copy constructor; the cached run counterpart is not carried over.
	 */
	@Override
	public OHString clone() {
		return new OHString(this);
	}
	
	public static OHString clone(OHString str) {
		if (str != null) return str.clone();
		return null;
	}
	
	public int length() {
		return capacity();
	}
	
	/**
	 * Writes the text as a JSON string primitive; null maps to null.
	 */
	public static JsonElement serialize(OHString string) {
		if (string == null) return null;
		
		return new JsonPrimitive(string.toString());
	}
	
	/**
	 * A primitive's text is taken as is, so the number 5 becomes "5"; an array or object is kept
	 * as its JSON source text.
	 */
	public static OHString deserialize(JsonElement jsonElement) {
		if (jsonElement == null) return null;
		
		if (jsonElement.isJsonPrimitive()) {
			JsonPrimitive primitive = jsonElement.getAsJsonPrimitive();
			String value = primitive.getAsString();
			return value == null ? null : new OHString(value);
		} else {
			return new OHString(jsonElement.toString());
		}
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Reads the first capacity() chars; every hash refresh and String-based operation goes
		// through here.
		for (int i = 0; i < capacity(); i++) sb.append(get(i));
		return sb.toString();
	}
	
	public static String toString(OHString db) {
		if (db == null) return null;
		return db.toString();
	}
	
	@Override
	public int hashCode() {
		// 0 marks an unknown hash; a string whose real hash is 0, such as the empty one, is
		// recomputed on each call.
		if (hash == 0) hash = toString().hashCode();
		return hash;
	}
	
	public void setRuntime(JAVARuntime.OHString run) {
		this.run = run;
	}
	
	/**
	 * Creates the counterpart once and returns it afterwards, unless setRuntime replaced it.
	 */
	public JAVARuntime.OHString toJAVARuntime() {
		if (run == null) run = new JAVARuntime.OHString(this);
		return run;
	}
}

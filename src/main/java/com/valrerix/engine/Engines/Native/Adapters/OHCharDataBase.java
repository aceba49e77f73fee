/*
 * Keeps text as a char array sized exactly to its content, plus a write cursor. put and set copy
 * into the current array and never grow it, so writing past its end throws an
 * IndexOutOfBoundsException. resize, concatLocal and subStringLocal replace the array with a new
 * one. resize and subStringLocal also pull the cursor back so it does not exceed the new length.
 */
package com.valrerix.engine.Engines.Native.Adapters;

import com.valrerix.engine.Engines.Native.OHString.CharUtils;

import java.util.Arrays;

/**
 * A resizable char array with a write position. The capacity is the length of the text: put
 * writes at the position and advances it, set writes at an index. An empty data base holds no
 * chars.
 */
public class OHCharDataBase {

    private char[] data;
    private int position;

    public OHCharDataBase(int capacity) {
        // A negative capacity becomes an empty array instead of throwing
        // NegativeArraySizeException.
        data = new char[Math.max(0, capacity)];
    }

    public int capacity() {
        return data.length;
    }

    public int position() {
        return position;
    }

    public void position(int position) {
        this.position = position;
    }

    public char get(int index) {
        return data[index];
    }

    public void set(int index, char c) {
        data[index] = c;
    }

    public void set(int index, char[] src, int offset, int length) {
        System.arraycopy(src, offset, data, index, length);
    }

    public void set(int index, OHCharDataBase src, int offset, int length) {
        System.arraycopy(src.data, offset, data, index, length);
    }

    public void put(char c) {
        // Post-increment writes at the old cursor and then moves it: from position 3, put('a')
        // fills slot 3 and leaves the cursor at 4.
        data[position++] = c;
    }

    public void put(char[] src) {
        System.arraycopy(src, 0, data, position, src.length);
        position += src.length;
    }

    public void put(OHCharDataBase src) {
        // Copies the source's whole array, whatever the source's own cursor is.
        System.arraycopy(src.data, 0, data, position, src.data.length);
        position += src.data.length;
    }

    /**
     * Changes the capacity; with keep the leading chars that still fit are kept, otherwise the
     * content is cleared.
     */
    public void resize(int capacity, boolean keep) {
        // With keep, Arrays.copyOf pads with zero chars when growing, so "ab" resized to 4 keeps
        // "ab" followed by two zero chars.
        data = keep ? Arrays.copyOf(data, capacity) : new char[capacity];
        // Clamps the cursor, so after resize(3, ...) a cursor at 5 becomes 3.
        if (position > capacity) position = capacity;
    }

    public void setEmptyDB() {
        data = new char[0];
        position = 0;
    }

    public boolean isEmptyDB() {
        return data.length == 0;
    }

    public void concatLocal(char[] chars) {
        int old = data.length;
        // Grows the array by copying, then appends; the cursor is not moved.
        data = Arrays.copyOf(data, old + chars.length);
        System.arraycopy(chars, 0, data, old, chars.length);
    }

    public void concatLocal(OHCharDataBase db) {
        concatLocal(db.data);
    }

    public void concatLocalAtStart(char[] chars) {
        char[] n = new char[chars.length + data.length];
        System.arraycopy(chars, 0, n, 0, chars.length);
        // Existing chars shift right by chars.length but the cursor stays where it was, so it now
        // points chars.length slots earlier in the old text.
        System.arraycopy(data, 0, n, chars.length, data.length);
        data = n;
    }

    public void concatLocalAtStart(OHCharDataBase db) {
        concatLocalAtStart(db.data);
    }

    public void subStringLocal(int start) {
        subStringLocal(start, data.length);
    }

    public void subStringLocal(int start, int end) {
        // end is exclusive: "hello" with start 1 and end 3 keeps "el".
        data = Arrays.copyOfRange(data, start, end);
        if (position > data.length) position = data.length;
    }

    public boolean equalsNative(OHCharDataBase db) {
        return Arrays.equals(data, db.data);
    }

    public boolean equalsNativeIgnoreCase(OHCharDataBase db) {
        // Texts of different lengths cannot match, and the check keeps the loop inside db.data.
        if (db.data.length != data.length) return false;
        for (int i = 0; i < data.length; i++) {
            if (!CharUtils.charactersEqualIgnoringCase(data[i], db.data[i])) return false;
        }
        return true;
    }
}

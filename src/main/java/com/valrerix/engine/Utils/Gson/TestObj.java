/*
 * Plain data holder with a name, two strings and a string array, serializable by Java and Gson,
 * with a multi-line text form for printing.
 */
package com.valrerix.engine.Utils.Gson;

import java.io.Serializable;

public class TestObj implements Serializable {

    private String name;
    public String end, brand;
    public String[] lista;

    public TestObj(String name, String end, String brand, String[] lista) {
        this.name = name;
        this.end = end;
        this.brand = brand;

        this.lista = lista;
    }

    @Override
    public String toString() {
        return "obj\n" +
                "name: " + name + "\n" +
                "end: " + end + "\n" +
                "brand: " + brand + "\n" +
                "lista[ \n" + arrayString(".....") + "\n" +
                "]";
    }

    /**
     * Joins the array entries one per line, each prefixed by last; lista must be non-null when
     * toString runs.
     */
    private String arrayString(String last) {
        String s = "";

        for (String t : lista) {
            s += last + t + "\n";
        }

        return s;
    }
}

/*
 * Holds source text and splits it on demand into a cached array of lines for reads and in-place
 * replacement by index. setCode drops the cache, and replaceLine rebuilds the text from the array.
 */
package com.valrerix.engine.Core.Components.JCompiler.PreCompiller;

public class JavaCode {

    private String code;
    private String[] array;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
        array = null;
    }

    public String getLineAt(int line) {
        genArray();

        return array[line];
    }

    public void replaceLine(int line, String code) {
        genArray();
        // If the replacement runs past the last line, the write throws
        // ArrayIndexOutOfBoundsException.
        String[] codeArray = code.split("\n");

        // Each line of the replacement overwrites one existing line, starting at the given index
        for (int i = 0; i < codeArray.length; i++) array[line + i] = codeArray[i];

        StringBuilder builder = new StringBuilder();
        // A newline is appended after every line, so the rebuilt text always ends with one.
        for (int i = 0; i < array.length; i++)
            builder.append(array[i]).append("\n");

        this.code = builder.toString();
    }

    private void genArray() {
        // split drops trailing empty strings, so blank lines at the end are not in the array.
        if (array == null) array = code.split("\n");

    }

    @Override
    public JavaCode clone() {
        JavaCode javaCode = new JavaCode();
        javaCode.setCode(this.code);

        return javaCode;
    }

    @Override
    public String toString() {

        return getCode();
    }
}

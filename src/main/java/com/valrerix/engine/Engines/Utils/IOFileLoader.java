/*
 * Reads and writes whole text files with the platform default charset. exportTextToFile replaces a
 * file's content with a string and writes null as empty. loadTextFromFile rebuilds the text line
 * by line. The PFile overload passes the stored path and Main's context to
 * Core.classExporter.loadJson.
 */
package com.valrerix.engine.Engines.Utils;

import android.content.Context;

import com.valrerix.engine.Activities.Main.Core.Main;
import com.valrerix.engine.Core.Core;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class IOFileLoader {

    public static void exportTextToFile(String s, File file) throws IOException {
        if (s == null) {
            s = "";
        }

        // createNewFile returns false if the file exists; FileOutputStream then truncates it, so
        // old content is fully replaced.
        file.createNewFile();

        FileOutputStream fileOutputStream = new FileOutputStream(file);
        try {
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);
            outputStreamWriter.write(s);
            outputStreamWriter.flush();
            outputStreamWriter.close();
        } finally {
            // Closing the raw stream in finally releases the file even if the writer throws.
            fileOutputStream.close();
        }
    }

    public static String loadTextFromFile(File file) throws IOException {
        if (!file.exists()) {
            // Fails early with a FileNotFoundException that has no message.
            throw new FileNotFoundException();
        }

        StringBuffer stringBuffer = new StringBuffer("");
        FileInputStream fileInputStream = new FileInputStream(file);
        try {
            InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String text;

            // readLine strips line ends and each line gets "\n" back. So non-empty text always
            // ends in a newline, and "a\r\nb" comes back as "a\nb\n".
            text = bufferedReader.readLine();
            while (text != null) {
                stringBuffer.append(text);
                stringBuffer.append("\n");
                text = bufferedReader.readLine();
            }

            bufferedReader.close();
            inputStreamReader.close();
        } finally {
            fileInputStream.close();
        }

        return stringBuffer.toString();
    }

    public static String loadTextFromFile(PFile pFile) {
        Context context = Main.getContext();
        // Passes the stored path as is, not PFile.getAbsolutePath.
        return Core.classExporter.loadJson(pFile.getFilePath(), context);
    }
}

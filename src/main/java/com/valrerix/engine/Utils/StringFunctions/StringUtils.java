/*
 * Static string helpers for paths, file names, padding and tag substitution. Path helpers treat
 * "/" as the only separator and work on plain strings without touching the file system.
 */
package com.valrerix.engine.Utils.StringFunctions;

import android.content.Context;
import android.text.format.Formatter;

import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    public static String removeSpecialCarathers(String text) {
        // Each character outside ASCII letters and digits becomes a space, so length is kept:
        // "a-b_c" gives "a b c". Null passes through.
        if (text != null) return text.replaceAll("[^a-zA-Z0-9]", " ");
        else return text;
    }

    /**
     * Strips a fixed set of punctuation. The final step uses replace, not replaceAll, because "."
     * as a regex would match every character.
     */
    public static String projectFileRemoveSpecial(String str) {
        return str.replaceAll("-", "")
                .replaceAll("-", "")
                .replaceAll("_", "")
                .replaceAll("/", "")
                .replaceAll(">", "")
                .replaceAll("<", "")
                .replaceAll(":", "")
                .replaceAll(";", "")
                .replaceAll("!", "")
                .replaceAll("@", "")
                .replaceAll("#", "")
                .replaceAll("%", "")
                .replaceAll("&", "")
                .replaceAll("=", "")
                .replaceAll("§", "")
                .replaceAll(",", "")
                .replace(".", "");
    }

    public static String randomUUID() {
        // UUID text has 36 characters with four dashes; removing them leaves 32 hex digits.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Longest run of whole leading folders shared by all paths, with a trailing "/". For "a/b/c"
     * and "a/b/d", the parts a and b match and c does not, giving "a/b/". One path gives its
     * folder plus "/", and no paths give "". A leading "/" splits into an empty first part, so
     * shared absolute paths start with "/".
     */
    public static String commonPath(List<String> paths) {
        String commonPath = "";
        if (paths.size() > 1) {
            String[][] folders = new String[paths.size()][];
            for (int i = 0; i < paths.size(); i++) {
                folders[i] = paths.get(i).split("/"); //split on file separator
            }
            boolean stringsMatch = true;; //false if a miss-match found
            for (int j = 0; j < folders[0].length; j++) {
                String thisFolder = folders[0][j]; //grab the next folder name in the first path

                for (int i = 1; i < folders.length && stringsMatch == true; i++) {
                    //loop throw the remaining paths and compare folder at 'file name'
                    if (folders[i].length <= j) { //if path is shorter, no match
                        stringsMatch = false;
                        break;
                    }
                    //otherwise if folder names don't match, fail
                    stringsMatch = stringsMatch && folders[i][j].equals(thisFolder);
                }
                if (stringsMatch) { //if all fold names matched
                    commonPath += thisFolder + "/";
                } else {
                    break;
                }
            }
        } else if (paths.size() == 1) {
            commonPath += getFileFolder(paths.get(0)) + "/";
        }
        return commonPath; //return empty string if there's no match
    }

    /**
     * Text after the last "/", so "a/b/c.txt" gives "c.txt"; a path without "/" and a null path
     * are returned as they are.
     */
    public static String getFileName(String path) {
        if (path != null) {
            String name = path;
            if (name.contains("/")) {
                try {
                    name = name.substring(name.lastIndexOf("/") + 1);
                } catch (Exception e) {
                }
            }
            return name;
        } else return path;
    }

    public static String getFileName(String path, boolean ignoreExtension) {
        String name = getFileName(path);
        if (ignoreExtension) {
            if (name.contains(".")) name = name.substring(0, name.lastIndexOf("."));
        }
        return name;
    }

    public static String getFileFolder(String path) {
        try {
            String name = path;
            if (name.contains("/")) {
                name = name.substring(0, name.lastIndexOf("/"));
            }
            return name;
        } catch (Exception e) {
            e.printStackTrace();
            return path;
        }
    }

    /**
     * Suffix from the last dot, dot included: "c.txt" gives ".txt". Text with no dot is returned
     * whole, and a null path is caught and returned as null.
     */
    public static String getExtensionName(String path) {
        try {
            String sufffix = path;
            if (sufffix.contains(".")) {
                sufffix = sufffix.substring(sufffix.lastIndexOf("."));
            }
            return sufffix;
        } catch (Exception e) {
            e.printStackTrace();
            return path;
        }
    }

    public static String removeExtension(String name) {
        String res = name;
        if (res.contains(".")) {
            res = res.substring(0, res.lastIndexOf("."));
        }
        return res;
    }

    /**
     * Last non-empty "/"-separated part: split drops trailing empty parts, so "a/b/" gives "b".
     * For "/" split yields no parts, and the input is returned.
     */
    public static String getLastFolder(String path) {
        String name = path;

        if (name != null) {
            if (name.contains("/")) {
                String[] args = name.split("/");
                if (args.length > 0) name = args[args.length - 1];
            }
        }

        return name;
    }

    public static String formatBytesSize(Context context, long sizeBytes) {
        // Formatter needs a Context for locale and units; a null context gives "".
        if (context != null) return Formatter.formatShortFileSize(context, sizeBytes);
        else return "";
    }

    /**
     * Null or empty input makes substring throw; the exception is swallowed and the input returned
     * unchanged.
     */
    public static String capFirstLetter(String text) {
        String result = text;
        try {
            result = result.substring(0, 1).toUpperCase() + result.substring(1);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Null counts as empty, so equals(null, "") is true.
     */
    public static boolean equals(String s1, String s2) {
        if (s1 == null) s1 = "";
        if (s2 == null) s2 = "";

        return s1.equals(s2);
    }

    /**
     * Applies each Tags in order, so later tags see the text produced by earlier ones. Left and
     * right are compiled as regex as given, so special characters in them must be escaped. The
     * lazy group with DOTALL takes the shortest span and crosses newlines: with "<<" and ">>", the
     * text "<<a>> x <<b>>" yields two matches, "a" and "b".
     */
    public static String replaceTagsFromText(String text, Tags... tagss) {
        for (Tags tags : tagss) {
            StringBuffer sb = new StringBuffer();
            Matcher matcher = Pattern
                    .compile(tags.getLeft() + "(.*?)" + tags.getRight(),
                            Pattern.DOTALL)
                    .matcher(text);
            while (matcher.find()) {
                String varName = matcher.group(1);
                String res = tags.getReplaceInterface().replaceText(varName);

                // quoteReplacement keeps "$" and "\" in res literal for appendReplacement.
                matcher.appendReplacement(sb, Matcher.quoteReplacement(res));
            }
            // appendTail copies the text after the last match; the result then feeds the next tag
            // pair.
            matcher.appendTail(sb);
            text = sb.toString();
        }
        return text;
    }

    public static String replaceTagsFromText(String text, List<Tags> tagssList) {
        for (Tags tags : tagssList) {
            StringBuffer sb = new StringBuffer();
            Matcher matcher = Pattern
                    .compile(tags.getLeft() + "(.*?)" + tags.getRight(),
                            Pattern.DOTALL)
                    .matcher(text);
            while (matcher.find()) {
                String varName = matcher.group(1);
                String res = tags.getReplaceInterface().replaceText(varName);

                matcher.appendReplacement(sb, Matcher.quoteReplacement(res));
            }
            matcher.appendTail(sb);
            text = sb.toString();
        }
        return text;
    }

    /**
     * One non-overlapping pass of replace, so "a//b" gives "a/b" but "a///b" gives "a//b"; fixPath
     * collapses runs of any length.
     */
    public static String validateFolderPath(String text){

        if(text.contains("//")){
            text = text.replace("//", "/");
        }

        return text;

    }

    /**
     * Collapses repeated "/" (from joining folder and file parts), e.g. "a//b///c" gives "a/b/c".
     */
    public static String fixPath(String path) {
        if (path == null) return null;
        return path.replaceAll("/{2,}", "/");
    }

    /**
     * The number with zeros in front up to the given length, e.g. (7, 3) gives "007"; longer
     * numbers are kept whole.
     */
    public static String addPaddingZerosToNumber(int number, int length) {
        StringBuilder text = new StringBuilder(String.valueOf(number));
        while (text.length() < length) text.insert(0, '0');
        return text.toString();
    }

    /**
     * The text with filler appended until it is at least length long, e.g. ("ab", " ", 5) gives
     * "ab   "; longer text is kept whole.
     */
    public static String setMinimalLength(String text, String filler, int length) {
        StringBuilder sb = new StringBuilder(text != null ? text : "");
        // A null or empty filler could never reach length, so the text is returned as it is.
        if (filler == null || filler.isEmpty()) return sb.toString();
        while (sb.length() < length) sb.append(filler);
        // With a filler longer than one character the result can pass length: ("a", "xy", 4) gives
        // "axyxy".
        return sb.toString();
    }

    /**
     * Like setMinimalLength, with the filler added alternately after and before the text so it
     * stays centred, e.g. ("a", " ", 4) gives " a  ".
     */
    public static String setMinimalLengthCentered(String text, String filler, int length) {
        StringBuilder sb = new StringBuilder(text != null ? text : "");
        if (filler == null || filler.isEmpty()) return sb.toString();
        // after starts true, so with an odd number of fill steps the extra filler sits on the
        // right.
        boolean after = true;
        while (sb.length() < length) {
            if (after) sb.append(filler);
            else sb.insert(0, filler);
            after = !after;
        }
        return sb.toString();
    }
}

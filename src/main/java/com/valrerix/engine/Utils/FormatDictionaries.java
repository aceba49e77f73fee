package com.valrerix.engine.Utils;

import android.content.Context;
import android.widget.ImageView;

import com.valrerix.engine.R;
import com.valrerix.engine.Utils.ProjectFile.PFile;

import java.io.File;
import java.util.Locale;

/**
 * The file extensions the editor knows. A format is a list of extensions separated by "|", e.g.
 * ".png|.jpg"; formatMatch takes an extension, a file name or a whole path.
 */
public class FormatDictionaries {
    public static final String BACKUP = ".backup";
    public static final String WORLD = ".world";
    public static final String OBJECT = ".go";
    public static final String MATERIAL = ".mat";
    public static final String JAVA = ".java";
    public static final String MAGICSCRIPT = ".ms";
    public static final String NODESCRIPT = ".ns";
    public static final String SCRIPT = ".ms|.ns|.java";
    public static final String VERTEX = ".vertex";
    public static final String VERTEX_GLSL = ".vshader";
    public static final String FRAGMENT_GLSL = ".fshader";
    public static final String GEOMETRY_GLSL = ".gshader";
    public static final String TERRAINDATA = ".tdata";
    /**
     * The data file of an STerrain (storage.TerrainData), apart from the older terrain's.
     */
    public static final String STERRAINDATA = ".sterrain";
    public static final String HPOP = ".hpop";
    public static final String PLUGIN = ".mspc";
    public static final String THERMALFLOW = ".tflow";
    public static final String SKELETONDATA = ".skd";
    public static final String TIF = ".tif|.tiff";
    public static final String TGA = ".tga";
    public static final String TEXTURE = ".png|.jpg|.jpeg|.bmp|.webp|.gif|.tif|.tiff|.tga";
    public static final String MODEL = ".obj|.dae|.fbx|.blend|.3ds";

    /**
     * True when the extension of name (or name itself, when it is an extension) is one of the
     * format's extensions, given with or without their dot (the file picker's formats, such as
     * "png", come without); an empty format, as a script's File variable gives, takes any file.
     */
    public static boolean formatMatch(String name, String format) {
        if (name == null || format == null) return false;
        if (format.isEmpty()) return true;
        String n = name.toLowerCase(Locale.ROOT);
        int dot = n.lastIndexOf('.');
        if (dot < 0) return false;
        String extension = n.substring(dot);
        for (String f : format.split("\\|")) {
            if (f.equalsIgnoreCase(extension) || ("." + f).equalsIgnoreCase(extension)) return true;
        }
        return false;
    }

    public static boolean match(PFile file, String format) {
        return file != null && !file.isDirectory() && formatMatch(file.getPath(), format);
    }

    /**
     * The format's extensions for a title, e.g. ".png|.jpg" gives "png, jpg".
     */
    public static String getFormatTittle(String format) {
        if (format == null) return "";
        return format.replace(".", "").replace("|", ", ");
    }

    public static void setIcon(ImageView image, String path, Context context) {
        if (image == null) return;
        if (path != null && new File(path).isDirectory()) image.setImageResource(R.drawable.folder_v5_primary);
        else if (formatMatch(path, JAVA)) image.setImageResource(R.drawable.java_logo);
        else if (formatMatch(path, TEXTURE)) image.setImageResource(R.drawable.sui_image);
        else if (formatMatch(path, OBJECT) || formatMatch(path, MODEL)) image.setImageResource(R.drawable.new_object);
        else if (formatMatch(path, WORLD)) image.setImageResource(R.drawable.worldwide);
        else image.setImageResource(R.drawable.unknow_file);
    }
}

package com.valrerix.engine.Utils.ProjectFile;

import android.content.Context;
import android.widget.ImageView;

import com.valrerix.engine.Utils.FormatDictionaries;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * A node of a project's file tree: a path, the name shown, its type (from the extension), its
 * children and how it shows in a tree.
 */
public class PFile {

    public enum Type {
        Directory, Project, File, Texture, Java, MagicScript, NodeScript, Material, World, Object,
        Obj, Dae, Fbx, Blend, D3DS, HPOP, Vertex, Plugin
    }

    public String path;
    public String name;
    public Type type = Type.File;
    public ArrayList<Alert> alerts = new ArrayList<>();
    private List<PFile> files = new LinkedList<>();
    private PFileSettings settings = new PFileSettings(0, false);
    private Object extra;

    public PFile(String path) {
        this(path, new File(path).getName());
    }

    public PFile(String path, String name) {
        this.path = path;
        this.name = name;
        this.type = typeOf(path);
    }

    public PFile(String path, String name, PFileSettings settings) {
        this(path, name);
        if (settings != null) this.settings = settings;
    }

    public PFile(String path, String name, List<PFile> files, PFileSettings settings, boolean directory) {
        this(path, name, settings);
        if (files != null) this.files = files;
        if (directory) this.type = Type.Directory;
    }

    public PFile(String path, String name, List<PFile> files, PFileSettings settings, Type type) {
        this(path, name, settings);
        if (files != null) this.files = files;
        this.type = type;
    }

    /**
     * The type that a file extension stands for; a path without a known extension is a plain
     * File.
     */
    public static Type typeOf(String path) {
        if (path == null) return Type.File;
        if (new File(path).isDirectory()) return Type.Directory;
        if (FormatDictionaries.formatMatch(path, FormatDictionaries.TEXTURE)) return Type.Texture;
        if (FormatDictionaries.formatMatch(path, FormatDictionaries.JAVA)) return Type.Java;
        if (FormatDictionaries.formatMatch(path, FormatDictionaries.MAGICSCRIPT)) return Type.MagicScript;
        if (FormatDictionaries.formatMatch(path, FormatDictionaries.NODESCRIPT)) return Type.NodeScript;
        if (FormatDictionaries.formatMatch(path, FormatDictionaries.MATERIAL)) return Type.Material;
        if (FormatDictionaries.formatMatch(path, FormatDictionaries.WORLD)) return Type.World;
        if (FormatDictionaries.formatMatch(path, FormatDictionaries.OBJECT)) return Type.Object;
        if (FormatDictionaries.formatMatch(path, FormatDictionaries.HPOP)) return Type.HPOP;
        if (FormatDictionaries.formatMatch(path, FormatDictionaries.VERTEX)) return Type.Vertex;
        if (FormatDictionaries.formatMatch(path, FormatDictionaries.PLUGIN)) return Type.Plugin;
        if (FormatDictionaries.formatMatch(path, ".obj")) return Type.Obj;
        if (FormatDictionaries.formatMatch(path, ".dae")) return Type.Dae;
        if (FormatDictionaries.formatMatch(path, ".fbx")) return Type.Fbx;
        if (FormatDictionaries.formatMatch(path, ".blend")) return Type.Blend;
        if (FormatDictionaries.formatMatch(path, ".3ds")) return Type.D3DS;
        return Type.File;
    }

    public static void setIcon(ImageView icon, PFile file, Context context) {
        if (file == null) return;
        FormatDictionaries.setIcon(icon, file.path, context);
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getAbsolutePath() {
        return new File(path).getAbsolutePath();
    }

    public File toFile() {
        return new File(path);
    }

    public Type getType() {
        return type;
    }

    public boolean isDirectory() {
        return type == Type.Directory || type == Type.Project;
    }

    public List<PFile> getFiles() {
        return files;
    }

    public void setFiles(List<PFile> files) {
        this.files = files == null ? new LinkedList<>() : files;
    }

    public PFileSettings getSettings() {
        return settings;
    }

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    @Override
    public String toString() {
        return path;
    }
}

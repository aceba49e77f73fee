/*
 * Groups FrameEntry items under one integer frameTime, both fields carrying @Expose. Entries are
 * found by object UID with a linear scan, and insertFrameEntryByGUID adds an entry only when that
 * lookup fails.
 */
package com.valrerix.engine.Engines.Engine.VOS.Animation;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Keyframe implements Serializable {
    @Expose
    public List<FrameEntry> entryList = new ArrayList<>();
    @Expose
    public int frameTime;

    public Keyframe(int frameTime) {
        this.frameTime = frameTime;
    }

    /**
     * Stores the given list itself, not a copy, so later changes by the caller show up here.
     */
    public Keyframe(List<FrameEntry> entryList, int frameTime) {
        this.entryList = entryList;
        this.frameTime = frameTime;
    }

    public FrameEntry getFrameEntryByGUID(String guid) {
        // Null elements are skipped, the first entry whose objectUID equals guid wins, and no
        // match returns null.
        for (FrameEntry e : entryList) {
            if (e != null) {
                if (e.objectUID.equals(guid)) {
                    return e;
                }
            }
        }
        return null;
    }

    public FrameEntry insertFrameEntryByGUID(String guid) {
        FrameEntry e = getFrameEntryByGUID(guid);
        if (e == null) {
            e = new FrameEntry(guid);
            entryList.add(e);
        }
        return e;
    }

    /**
     * Prints the frame time, then one line per entry; a null entry prints as null.
     */
    public void logDump() {
        System.out.println("KEYFRAME (" + frameTime + ")");
        for (FrameEntry e : entryList) {
            System.out.println(String.valueOf(e));
        }
    }
}

/*
 * Refers to a tag by its guid, the serialized field, and keeps the matching Tag object as a cache
 * looked up in the engine's tag system. getTag fetches the Tag again when the cache is empty or
 * holds a tag whose guid no longer matches, and isTag and matchesName go through it. setTag and
 * the two resolve methods set the guid and the cached tag together.
 */
package com.valrerix.game.Engines.Engine.ComponentUtils;

import app.world.Engine;

import com.valrerix.game.Engines.Engine.TagSystem.Tag;

import identity.Guid;

import java.io.Serializable;

import serialization.SerializedField;

public class TagReference implements Serializable {
    @SerializedField
    public Guid guid = null;

    public Tag tag = null;

    public TagReference() {
    }

    public TagReference(Guid guid) {
        this.guid = guid;
    }

    @Override
    public TagReference clone(){
        // Only the guid is copied; the clone finds its Tag on its first getTag call.
        return new TagReference(Guid.copy(guid));
    }

    public boolean isTag(Tag tag) {
        Tag my = getTag();

        if (my == null)
            return false;

        // Compares by object identity, not by guid.
        if (my == tag)
            return true;

        return false;
    }

    public boolean matchesName(String name) {
        Tag my = getTag();

        if (my != null)
            return my.getName().matches(name);

        return false;
    }

    public Tag getTag() {
        if (guid == null || guid.isEmpty()) {
            tag = null;
            return tag;
        }

        // The cache is refreshed when setGuid has changed the guid; if the tag system finds
        // nothing, null is cached and the next call looks it up again.
        if (tag == null || !tag.getGuid().matches(guid))
            tag = Engine.getInstance().getTagSystem().getTagByGuid(guid);

        return tag;
    }

    public Guid getGuid() {
        return guid;
    }

    public void setTag(Tag tag) {
        this.tag = tag;
        this.guid = tag == null ? null : tag.getGuid().clone();
    }

    public void setGuid(Guid guid) {
        this.guid = guid;
    }

    public void setGuidFromString(String string){
        this.guid = new Guid(string);
    }

    public void resolveTagByGuid(Guid fullOrPartialGuid) {
        // Takes a full or partial guid. On a miss both fields are cleared, so the reference
        // becomes empty.
        Tag foundTag = Engine.getInstance().getTagSystem().findTagByGuid(fullOrPartialGuid);
        if (foundTag != null) {
            this.guid = foundTag.getGuid();
            this.tag = foundTag;
        } else {
            this.tag = null;
            this.guid = null;
        }
    }

    public void resolveTagByName(String name) {
        Tag foundTag = Engine.getInstance().getTagSystem().findTagByName(name);
        if (foundTag != null) {
            this.guid = foundTag.getGuid();
            this.tag = foundTag;
        } else {
            this.tag = null;
            this.guid = null;
        }
    }
}

/*
 * Pairs a left and right regex fragment with the callback that replaces text found between them;
 * replaceTagsFromText reads all three through the getters. The setters let one instance be reused
 * with other tags.
 */
package com.valrerix.engine.Utils.StringFunctions;

public class Tags {
    private String leftTag;
    private String rightTag;
    private ReplaceInterface replaceInterface;

    public Tags(String leftTag, String rightTag, ReplaceInterface replaceInterface) {
        this.leftTag = leftTag;
        this.rightTag = rightTag;
        this.replaceInterface = replaceInterface;
    }

    public String getLeft() {
        return leftTag;
    }

    public void setLeftTag(String leftTag) {
        this.leftTag = leftTag;
    }

    public String getRight() {
        return rightTag;
    }

    public void setRightTag(String rightTag) {
        this.rightTag = rightTag;
    }

    public ReplaceInterface getReplaceInterface() {
        return replaceInterface;
    }

    public void setReplaceInterface(ReplaceInterface replaceInterface) {
        this.replaceInterface = replaceInterface;
    }
}

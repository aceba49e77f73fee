/*
 * Node of a category tree shown with checkboxes: each node keeps an id, name, parent id and order
 * index, links to its parent and child nodes, and the CheckBox that displays it. setChecked also
 * ticks the parent's CheckBox when the node is checked, while setCheckedQuick changes only the
 * flag.
 */
package com.valrerix.engine.Activities.Social.MarketPlace.StoreCore.Objects;

import android.widget.CheckBox;

import java.util.LinkedList;
import java.util.List;

public class StoreCategorie {
    private String id;
    private String name;
    /**
     * The parent is held twice, as this id string and as the parentClass link, and nothing here
     * keeps the two in step.
     */
    private String parent;
    /**
     * Held as a string; no ordering is applied in this class.
     */
    private String orderIndex;
    private boolean checked;
    /**
     * Starts as an empty list, and setChildrens can replace it with any list, null included.
     */
    private List<StoreCategorie> childrens = new LinkedList<>();
    private StoreCategorie parentClass;
    private CheckBox checkButton;

    public StoreCategorie(String id, String name, String parent, String orderIndex) {
        this.id = id;
        this.name = name;
        this.parent = parent;
        this.orderIndex = orderIndex;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public String getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(String orderIndex) {
        this.orderIndex = orderIndex;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Checking ticks the parent's CheckBox, and CheckBox.setChecked runs that box's change
     * listener when its state changes, which can trigger further code; unchecking leaves the
     * parent alone.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;

        if (checked) {
            if (parentClass != null) {
                if (parentClass.getCheckButton() != null) {
                    parentClass.getCheckButton().setChecked(checked);
                }
            }
        }
    }

    /**
     * Changes only the flag and touches no CheckBox.
     */
    public void setCheckedQuick(boolean checked) {
        this.checked = checked;
    }

    public List<StoreCategorie> getChildrens() {
        return childrens;
    }

    public void setChildrens(List<StoreCategorie> childrens) {
        this.childrens = childrens;
    }

    public StoreCategorie getParentClass() {
        return parentClass;
    }

    public void setParentClass(StoreCategorie parentClass) {
        this.parentClass = parentClass;
    }

    public CheckBox getCheckButton() {
        return checkButton;
    }

    public void setCheckButton(CheckBox checkButton) {
        this.checkButton = checkButton;
    }

    @Override
    public String toString() {
        // Example: id 3, name Tools and parent 1 give "3 Tools 1"; null parts print as null.
        return id + " " + name + " " + parent;
    }
}

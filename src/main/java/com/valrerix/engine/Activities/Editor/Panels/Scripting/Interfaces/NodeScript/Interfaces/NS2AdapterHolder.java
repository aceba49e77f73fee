/*
 * Describes one RecyclerView list item: each holder reports a type code, colour, title, parent,
 * index and depth, makes and binds its own ViewHolder, and may be fixed to another holder.
 */
package com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.Interfaces;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;

public interface NS2AdapterHolder {

    /**
     * Negative codes mark non-content items and positive ones run 1 to 14; values must stay
     * distinct, since typeName returns whichever matching field reflection lists first.
     */
    int TYPE_NONE = -1;

    int TYPE_CREATE_GIZMO = -2;
    int TYPE_CREATE_SENTENCE = -3;

    int TYPE_ATTRIBUTE = 1;
    int TYPE_METHOD = 2;
    int TYPE_SENTENCE = 3;

    int TYPE_ENCLOSING_METHOD = 4;
    int TYPE_CLASS = 5;
    int TYPE_OPERATOR = 6;
    int TYPE_IF_BLOCK = 7;
    int TYPE_ENCLOSING_ON_TRUE_IF_BLOCK = 8;
    int TYPE_ENCLOSING_ON_FALSE_IF_BLOCK = 9;
    int TYPE_STARTING_ON_TRUE_IF_BLOCK = 10;
    int TYPE_STARTING_ON_FALSE_IF_BLOCK = 11;
    int TYPE_ENCLOSING_BLOCK_SENTENCE = 12;
    int TYPE_ATTRIBUTES_METHOD = 13;
    int TYPE_ENCLOSING_ATTRIBUTES_METHOD = 14;

    /**
     * Checks each public int field of the interface; these are static, so getInt(null) reads them.
     * For example, typeName(7) yields "TYPE_IF_BLOCK", and an unmatched code yields the fallback
     * text.
     */
    static String typeName(int type){
        for(Field field : NS2AdapterHolder.class.getFields()){
            if(field.getType() == Integer.TYPE){
                try {
                    if(field.getInt(null) == type){
                        return field.getName();
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return "Unknow type";
    }

    int getIndexInParent();
    int getColor();
    int getType();
    String getTittle();
    NS2AdapterHolder getParent();
    void bind(RecyclerView.ViewHolder holder, LayoutInflater inflater, Context context);
    RecyclerView.ViewHolder newHolder(Context context, ViewGroup parent);

    int getDepth();
    void setDepth(int value);

    int getParentType();
    NS2AdapterHolder fixedTo();
    void setFixedTo(NS2AdapterHolder holder);

    boolean countHasJavaLine();

}

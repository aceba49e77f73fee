package org.ValreRix.NodeScriptV2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.Holders.MethodHolder;
import com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.Interfaces.NS2AdapterHolder;
import com.valrerix.engine.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A NodeScript V2 class, the top element (TYPE_CLASS) of the node editor list. It is kept as JSON;
 * the editor-only fields (depth, fixedTo) are transient.
 */
public class NodeScriptV2 implements NS2AdapterHolder {
    public String name = "";
    public List<Sentence> methods = new ArrayList<>();

    private transient int depth;
    private transient NS2AdapterHolder fixedTo;

    @Override
    public int getIndexInParent() {
        return 0;
    }

    @Override
    public int getColor() {
        return R.color.nse2_method_dark;
    }

    @Override
    public int getType() {
        return TYPE_CLASS;
    }

    @Override
    public String getTittle() {
        return name;
    }

    /**
     * The class is the root: it has no parent and no parent type.
     */
    @Override
    public NS2AdapterHolder getParent() {
        return null;
    }

    @Override
    public int getParentType() {
        return TYPE_NONE;
    }

    @Override
    public void bind(RecyclerView.ViewHolder holder, LayoutInflater inflater, Context context) {
        // The adapter sets the indentation; only the title is bound here.
        ((MethodHolder) holder).tittle.setText("class " + getTittle());
    }

    @Override
    public RecyclerView.ViewHolder newHolder(Context context, ViewGroup parent) {
        return new MethodHolder(LayoutInflater.from(context), context, parent);
    }

    @Override
    public int getDepth() {
        return depth;
    }

    @Override
    public void setDepth(int value) {
        this.depth = value;
    }

    @Override
    public NS2AdapterHolder fixedTo() {
        return fixedTo;
    }

    @Override
    public void setFixedTo(NS2AdapterHolder holder) {
        this.fixedTo = holder;
    }

    @Override
    public boolean countHasJavaLine() {
        return true;
    }
}

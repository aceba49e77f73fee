/*
 * Wraps each editor row in a frame inflated from nse_space_content, holding a strip of indent
 * stripes, a line-counter text and a content area into which the entry's own layout is inflated.
 * Adapter calls setSpace, the counter setters and the click setter on every bind. getRoot returns
 * the inner content view, so entries work with their own layout rather than the frame.
 */
package com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.BaseHolders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrerix.engine.R;

public class ScopeHolder extends ViewHolder {

    private View holderView;

    private Context context;

    private LinearLayout[] spaces;
    private LinearLayout spacesLayout;
    private TextView lineCounter;

    /**
     * The constructor calls getRoot before holderView is set, so at that point it still returns
     * the frame and can find the frame's children. The entry layout is inflated against parent for
     * its params but is not attached, then is added under contentLayout.
     */
    public ScopeHolder(LayoutInflater layoutInflater, int resource, Context context, ViewGroup parent) {
        super(layoutInflater.inflate(R.layout.nse_space_content, parent, false ));
        this.context = context;

        View root = getRoot();

        this.spacesLayout = root.findViewById(R.id.space);
        this.lineCounter = root.findViewById(R.id.lineCounter);

        LinearLayout contentLayout = root.findViewById(R.id.contentLayout);
        holderView = layoutInflater.inflate(resource, parent, false );
        contentLayout.addView(holderView);
    }

    /**
     * The stripes are rebuilt on every call because a recycled holder may come back at another
     * depth; a depth of 0 gives an empty array.
     */
    public LinearLayout[] setSpace(int depth, LayoutInflater layoutInflater){

        spaces = new LinearLayout[depth];

        spacesLayout.removeAllViews();

        for(int i = 0; i < depth; i++){

            LinearLayout space = new LinearLayout(context);
            spacesLayout.addView(space);
            // The params exist only after addView, which gives the child LinearLayout params from
            // its parent. Width is one tab dimension, and height -1 is MATCH_PARENT.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) space.getLayoutParams();
            layoutParams.width = (int) context.getResources().getDimension(R.dimen.nse2_tab);
            layoutParams.height = -1;

            spaces[i] = space;

        }

        return spaces;
    }

    public void setLineCounterText(String text){
        lineCounter.setText(text);
    }

    /**
     * color is a resource id and is resolved through the context.
     */
    public void setLineColor(int color){

        lineCounter.setTextColor(context.getResources().getColor(color));
    }

    public void setLineClickListener(View.OnClickListener l){
        lineCounter.setOnClickListener(l);
    }

    /**
     * Once the constructor has set holderView, this returns the inner content view instead of the
     * frame itemView.
     */
    @Override
    public View getRoot() {

        if(holderView != null)
            return holderView;

        return super.getRoot();
    }
}

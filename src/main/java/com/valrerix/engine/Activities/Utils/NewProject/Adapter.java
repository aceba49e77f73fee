/*
 * Turns a list of ProjectTemplate items into grid cells, each showing the template title and a
 * thumbnail taken from the server's package image, and passes the template of a tapped cell to an
 * AdapterToFragment listener. The list is held by reference, not copied, so addPosts appends to
 * the caller's own list and the caller sees the new items; setList replaces the reference.
 */
package com.valrerix.engine.Activities.Utils.NewProject;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class Adapter extends ArrayAdapter
{
    private Context context;
    /**
     * Replaced by the list given to the constructor or to setList.
     */
    private List<ProjectTemplate> itens = new ArrayList<>();
    private int layout;
    private AdapterToFragment listener;


    public Adapter(Context context, int layout, List<ProjectTemplate> resource, AdapterToFragment listener)
    {
        super(context, layout, resource);
        this.context = context;
        this.itens = resource;
        this.listener = listener;
        this.layout = layout;
    }

    @Override
    public int getCount()
    {
        return itens.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        View view = null;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(layout, null);

        if (view == null)
        {
            return view;
        }

        // A position past the end of the list gets the blank inflated cell instead of an
        // exception.
        if (itens.size() <= position) return view;
        final ProjectTemplate projectTemplate;
        projectTemplate = itens.get(position);

        ((TextView) view.findViewById(R.id.tittle)).setText(projectTemplate.getTittle());
        ImageView popupImage = view.findViewById(R.id.thumb);

        RequestOptions requestOptions = new RequestOptions();
        requestOptions = requestOptions.centerCrop();
        requestOptions = requestOptions.error(R.drawable.package_failedload);

        // The thumbnail address is built from the pack id with the THUMB kind; the image is
        // center-cropped, shows package_failedload when loading fails, and is cached on disk.
        ImageUtils.setFromFile(popupImage, Core.settingsController.serverPreferences.getPackageImage(projectTemplate.getPackID(), "THUMB"), context, requestOptions, DiskCacheStrategy.ALL);

        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // destroy() clears the listener, so taps made after it do nothing.
                if (listener != null)
                {
                    listener.open(projectTemplate);
                }
            }
        });

        return view;
    }

    public void addPosts(List<ProjectTemplate> newPosts)
    {
        // Appends to the shared list, then refreshes the grid.
        this.itens.addAll(newPosts);
        notifyDataSetChanged();
    }

    public List<ProjectTemplate> getItens()
    {
        return itens;
    }

    /**
     * Drops the listener and context references once the owner is done with the adapter.
     */
    public void destroy()
    {
        this.listener = null;
        this.context = null;
    }

    public void setList(List<ProjectTemplate> list)
    {
        this.itens = list;
        notifyDataSetChanged();
    }
}

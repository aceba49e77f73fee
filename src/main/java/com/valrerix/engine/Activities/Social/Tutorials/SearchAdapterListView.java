/*
 * Shows Video entries as list rows, each with title, username, a thumbnail loaded through
 * ImageUtils and an avatar set by CommunityCore. Tapping a row hands its Video to
 * AdapterToFragment.openVideo. addPosts, setList and clear change the backing list and call
 * notifyDataSetChanged so the ListView redraws. After destroy drops the callback, taps on rows do
 * nothing.
 */
package com.valrerix.engine.Activities.Social.Tutorials;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.valrerix.engine.Activities.Social.Community.Core.CommunityCore;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows come from itens. ArrayAdapter keeps the list passed to the constructor, but getCount counts
 * itens, so setList changes both what getView reads and what getCount reports.
 */
public class SearchAdapterListView extends ArrayAdapter {
    private Context context = null;
    private AdapterToFragment adapterToFragment = null;
    /**
     * Holds the caller's list object itself, not a copy, so addPosts and clear also change the
     * list the caller passed in.
     */
    private List<Video> itens = new ArrayList<>();
    private int layout = 0;
    public SearchAdapterListView(Context context, int layout, List<Video> itens, AdapterToFragment adapterToFragment) {
        super(context, layout, itens);
        this.context = context;
        this.itens = itens;
        this.adapterToFragment = adapterToFragment;
        this.layout = layout;
    }

    @Override
    public int getCount() {
        return itens.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each call inflates a fresh row from layout with no parent, so every row gets its own
        // views and its own click listener.
        convertView = layoutInflater.inflate(layout, null);

        if (convertView == null) return convertView;
        // Guards against a position past itens. The blank row is returned.
        if(itens.size() <= position) return convertView;

        Video video = itens.get(position);
        TextView tittle = convertView.findViewById(R.id.tittle);
        tittle.setText(video.getTittle());
        TextView content = convertView.findViewById(R.id.username);
        content.setText(video.getUsername());

        ImageView thumb = convertView.findViewById(R.id.video_thumb);

        // centerCrop fills the thumbnail view, and the package_failedload drawable appears if the
        // image can't be loaded.
        RequestOptions requestOptions = new RequestOptions().centerCrop().error(R.drawable.package_failedload);
        ImageUtils.setFromFile(thumb,video.getThumbURL(),context,requestOptions,DiskCacheStrategy.ALL);

        ImageView avatar = convertView.findViewById(R.id.thumb);
        TextView avatarText = convertView.findViewById(R.id.thumbText);
        CommunityCore.setAvatar(avatarText,avatar, video.getUsername(),context);


        // The listener captures this row's Video, so a tap opens the video that was bound here
        // even if itens changes later.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(adapterToFragment != null)
                    adapterToFragment.openVideo(video);

            }
        });

        return convertView;
    }

    /**
     * Appends to the end of itens and refreshes. For example, with 10 rows and 5 new videos,
     * getCount then returns 15.
     */
    public void addPosts(List<Video> videos){

        int oldSize = itens.size();
        int addedSize  = videos.size();

        itens.addAll(videos);
        notifyDataSetChanged();

    }

    public List<Video> getItens() {
        return itens;
    }

    public void destroy() {
        adapterToFragment = null;
        context = null;
    }

    /**
     * Swaps the reference rather than copying, so getItens returns l and later changes to l show
     * up on the next redraw.
     */
    public void setList(List<Video> l) {
        this.itens = l;
        notifyDataSetChanged();
    }

    /**
     * Empties itens in place, including the caller's list, so getCount reports 0 after the
     * refresh.
     */
    @Override
    public void clear() {
        itens.clear();
        notifyDataSetChanged();
    }
}

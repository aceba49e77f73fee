/*
 * Shows a list of FeedComent items in a RecyclerView, one community_comment row per comment, and
 * lets the user open the author's profile or toggle a like. onCreateViewHolder builds PostHolder
 * rows and workPost fills them, attaching new click listeners on every bind. A like click first
 * passes the login check, then like sends a request whose JSON reply adjusts the comment's local
 * count and redraws its count text. The comment list is shared with the caller: addComents grows
 * it, removeAll empties it and destroy releases it.
 */
package com.valrerix.engine.Activities.Social.Community.Core.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrerix.engine.Activities.Social.Community.Core.CommunityCore;
import com.valrerix.engine.Activities.Social.Community.Core.FeedComent;
import com.valrerix.engine.Activities.Utils.UserProfile.UserProfile;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.Post.PostAsync;
import com.valrerix.engine.Utils.Post.PostUtils;
import com.valrerix.engine.Utils.Post.objects.Json;

import org.json.JSONObject;
import com.valrerix.engine.Utils.Post.objects.PostInterface;
import com.valrerix.engine.Utils.Post.objects.PostParameters;

import java.util.HashMap;
import java.util.List;

public class CommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater mInflater;
    /**
     * The constructor stores the caller's list reference without copying it, so addComents,
     * removeAll and destroy also change the caller's list.
     */
    private List<FeedComent> coments;
    private Context context;
    private FragmentManager fragmentManager;
    private Activity activity;

    public CommentsAdapter(Context context, Activity activity, FragmentManager fragmentManager, List<FeedComent> coments) {
        this.context = context;
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.mInflater = LayoutInflater.from(context);
        this.coments = coments;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView attaches the row itself, while the parent
        // still provides the layout parameters.
        return new PostHolder(LayoutInflater.from(context).inflate(R.layout.community_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates PostHolder and
        // getItemViewType reports the single type 0.
        workPost((PostHolder) holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    private void workPost(final PostHolder holder, int position) {
        final FeedComent comment = coments.get(position);

        holder.username.setText(comment.getSentByUsername());
        holder.username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserProfile.show(comment.getUserid(), activity);
            }
        });
        holder.datetime.setText(comment.getCreatedAt());
        holder.text.setText(comment.getText());
        holder.likes.setText(comment.getLikesQuantity());

        CommunityCore.setAvatar(holder.thumbText, holder.avatar, comment.getSentByUsername(), context);

        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserProfile.show(comment.getUserid(), activity);
            }
        });

        // One listener instance serves both author areas of the row, openUser1 and openUser2.
        View.OnClickListener openUserListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserProfile.show(comment.getUserid(), activity);
            }
        };

        View.OnClickListener likeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When requestLogin returns false, no like request is sent.
                if (Core.settingsController.userController.requestLogin(context)) {
                    like(comment, holder.likes);
                }
            }
        };

        View.OnClickListener menuListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //TODO: Implement
                Toast.makeText(context, "Coming soon possible.", Toast.LENGTH_SHORT).show();
            }
        };

        holder.openUser1.setOnClickListener(openUserListener);
        holder.openUser2.setOnClickListener(openUserListener);

        holder.openLikes.setOnClickListener(likeListener);

        // The menu appears only on the logged-in user's own comments. Both other branches hide it
        // and remove its listener, because recycled rows would otherwise keep the menu from a
        // comment shown earlier.
        if (Core.settingsController.userController.isLogged()) {
            if (comment.getUserid().equals(Core.settingsController.userController.getUserID())) {
                holder.menu.setVisibility(View.VISIBLE);
                holder.menu.setOnClickListener(menuListener);
            } else {
                holder.menu.setVisibility(View.GONE);
                holder.menu.setOnClickListener(null);
            }
        } else {
            holder.menu.setVisibility(View.GONE);
            holder.menu.setOnClickListener(null);
        }
    }

    /**
     * Posts the comment id and the user's token to likeComment.php on the server package chosen by
     * the comment's category. The reply's action field decides the local change: "liked" adds one,
     * "unliked" removes one, and any other value leaves the count unchanged, although the text is
     * still refreshed.
     */
    private void like(final FeedComent feedComent, final TextView likesViewer) {
        PostAsync postAsync = new PostAsync(new PostInterface() {
            @Override
            public void processFinish(String outData) {
                JSONObject object = Json.stringToObject(outData);
                String value = Json.getValueFromObject(object, "action");
                if ("liked".equals(value)) {
                    feedComent.like();
                } else if ("unliked".equals(value)) {
                    feedComent.unLike();
                }
                likesViewer.setText(feedComent.getLikesQuantity());
            }

            @Override
            public void processError(String outData) {
                // The generic toast is shown whatever checkError returns.
                int val = PostUtils.checkError(outData, context, null);
                if (val != 1) {
                    JSONObject object = Json.stringToObject(outData);
                    String value = Json.getValueFromObject(object, "error_code");
                }
                Toast.makeText(context, "Error while processing request.", Toast.LENGTH_SHORT).show();
            }
        });

        // Double-brace initialisation creates an anonymous HashMap subclass. The token entries are
        // merged after commentid, so a token key with the same name would replace it.
        HashMap<String, String> map = new HashMap<String, String>() {{
            put("commentid", feedComent.getId());
        }};
        map.putAll(Core.settingsController.userController.getPostToken(context));
        // The URL comes from the server package mapped from the comment's category plus the script
        // name, so comments in different categories reach different endpoints.
        postAsync.execute(new PostParameters(Core.settingsController.serverPreferences.getUrl(CommunityCore.getServerPackageFromCategory(feedComent.getCategory()), "likeComment.php"), map, context));
    }

    /**
     * Inserts at the end and reports only the new range. For example, with 10 existing comments
     * and 5 added, positions 10 to 14 are notified. An empty list notifies a zero-size range.
     */
    public void addComents(List<FeedComent> another) {
        int start = coments.size();
        int addedSize = another.size();
        coments.addAll(another);
        notifyItemRangeInserted(start, addedSize);
    }

    /**
     * Clears the shared list and redraws every row, because no specific range is reported.
     */
    public void removeAll() {
        coments.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return coments.size();
    }

    /**
     * After this call the list is null, so getItemCount, addComents and binding would all fail.
     * Call it only once the adapter is no longer in use.
     */
    public void destroy() {
        if (coments != null) {
            coments.clear();
            coments = null;
        }
    }

    /**
     * Looks up each row's views once when the row is inflated, so binding does not repeat
     * findViewById.
     */
    public class PostHolder extends RecyclerView.ViewHolder {

        TextView username;
        TextView datetime;
        TextView text;
        TextView thumbText;
        TextView likes;
        ImageView avatar;
        ImageView likesIcon;
        View openUser1;
        View openUser2;
        View menu;
        View openLikes;

        PostHolder(View postView) {
            super(postView);
            username = postView.findViewById(R.id.username);
            datetime = postView.findViewById(R.id.datetime);
            text = postView.findViewById(R.id.text);
            thumbText = postView.findViewById(R.id.thumbText);
            likes = postView.findViewById(R.id.likes);
            avatar = postView.findViewById(R.id.thumb);
            likesIcon = postView.findViewById(R.id.likesIcon);

            openUser1 = postView.findViewById(R.id.openuser);
            openUser2 = postView.findViewById(R.id.openuser1);

            menu = postView.findViewById(R.id.menu);
            openLikes = postView.findViewById(R.id.openlikes);
        }
    }


}

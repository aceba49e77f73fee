/*
 * Shows a list of FeedPost objects as rows of three kinds: full posts, a "publish" prompt, and a
 * "sending publication" placeholder, chosen from each post's own type. Binding a post row links
 * the post and its holder in both directions (post.tempHolder and holder.tempFeedPost). Like
 * responses, lostFocus and returnFocus use that link to reach the row that currently shows a post,
 * and recycling clears the holder's side of it. Taps go out through the AdapterToFragment listener
 * or UserProfile.show, while likes are sent to the server by like(). The constructor keeps the
 * caller's list itself, so addPosts, removeAll and destroy change that same list.
 */
package com.valrerix.engine.Activities.Social.Community.Core.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.valrerix.engine.Activities.Social.Community.Activities.CommunityPostViewerActivity;
import com.valrerix.engine.Activities.Social.Community.Activities.MediaListener;
import com.valrerix.engine.Activities.Social.Community.Core.CommunityCore;
import com.valrerix.engine.Activities.Social.Community.Core.FeedMedia;
import com.valrerix.engine.Activities.Social.Community.Core.FeedPost;
import com.valrerix.engine.Activities.Utils.UserProfile.UserProfile;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.MultiLingualString.MLString;
import com.valrerix.engine.Utils.PopupMenu.Listener;
import com.valrerix.engine.Utils.PopupMenu.PopupMenu;
import com.valrerix.engine.Utils.Post.PostAsync;
import com.valrerix.engine.Utils.Post.PostUtils;
import com.valrerix.engine.Utils.Post.objects.Json;

import org.json.JSONObject;
import com.valrerix.engine.Utils.Post.objects.PostInterface;
import com.valrerix.engine.Utils.Post.objects.PostParameters;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.HashMap;
import java.util.List;

public class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Screen kind; for Official, workPost skips the comment count and hides the comment button.
     */
    private Type type;
    private Context context;
    private android.app.Activity activity;
    private LayoutInflater mInflater;
    /**
     * The caller's list, kept by reference rather than copied, so changes made here are visible to
     * the caller.
     */
    private List<FeedPost> posts;
    /**
     * May be null; every call on it is guarded.
     */
    private AdapterToFragment listener;
    private FragmentManager fragmentManager;

    public FeedAdapter(Type type, Context context, Activity activity, List<FeedPost> posts, FragmentManager fragmentManager, AdapterToFragment listener) {
        this.type = type;
        this.context = context;
        this.activity = activity;
        this.mInflater = LayoutInflater.from(context);
        this.posts = posts;
        this.listener = listener;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public int getItemViewType(int position) {
        FeedPost post = posts.get(position);
        if (post.getType() == FeedPost.Type.Post) return 0;
        if (post.getType() == FeedPost.Type.Publish) return 1;
        if (post.getType() == FeedPost.Type.Upload) return 2;
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches each row itself; the parent is
        // passed only so the layout params are resolved.
        switch (viewType) {
            case 0: {
                View view = LayoutInflater.from(context).inflate(R.layout.community_feed_post, parent, false);
                return new PostHolder(view);
            }
            case 1: {
                View view = LayoutInflater.from(context).inflate(R.layout.community_publish, parent, false);
                return new PublishHolder(view);
            }
            case 2: {
                View view = LayoutInflater.from(context).inflate(R.layout.community_upload, parent, false);
                return new UploadHolder(view);
            }
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Switches on the holder's own view type rather than the post at this position, so each
        // cast matches the holder class that onCreateViewHolder built for that type.
        switch (holder.getItemViewType()) {
            case 0:
                workPost((PostHolder) holder, position);
                break;
            case 1:
                workPublish((PublishHolder) holder, position);
                break;
            case 2:
                workUpload((UploadHolder) holder, position);
                break;
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // Empties the media views and drops the holder's reference to its post; post.tempHolder
        // may still point here, which is why like() and returnFocus compare tempFeedPost before
        // touching the row.
        if (holder instanceof PostHolder) {
            PostHolder h = (PostHolder) holder;
            CommunityPostViewerActivity.clearMediaContent(h.mediaListContent);
            h.tempFeedPost = null;
        }
        super.onViewRecycled(holder);
    }

    private void workPost(PostHolder holder, int position) {
        FeedPost post = posts.get(position);
        // Holders are reused, so post.tempHolder can become stale; holder.tempFeedPost is the side
        // that is checked to confirm the link is current.
        post.tempHolder = holder;
        holder.tempFeedPost = post;
        holder.username.setText(post.getSentByUsername());

        // Partner status is the literal string "yes", and any other value gets the normal text
        // colour; equals is called on the returned value, so it must not be null.
        if (post.getPartenerUser().equals("yes"))
            holder.username.setTextColor(context.getResources().getColor(R.color.interface_primary));
        else
            holder.username.setTextColor(context.getResources().getColor(R.color.interface_text_color));

        holder.username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserProfile.show(post.getUserid(), activity);
            }
        });
        holder.datetime.setText(post.getCreatedAt());
        CommunityPostViewerActivity.prepareText(post.getText(), context, holder.text, false);
        CommunityCore.setAvatar(holder.thumbText, holder.avatar, post.getSentByUsername(), context);
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserProfile.show(post.getUserid(), activity);
            }
        });
        holder.likes.setText(post.getLikesQuantity());
        // Official rows leave the comment count untouched because their comment button is hidden
        // further down.
        if (type != Type.Official)
            holder.comments.setText(post.getComentsQuantity());

        // These listeners are rebuilt on every bind and capture this post, so a reused holder's
        // taps always act on the post it shows now.
        View.OnClickListener openUser = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserProfile.show(post.getUserid(), activity);
            }
        };

        View.OnClickListener openPost = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.openPost(post);
            }
        };

        View.OnClickListener like = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The like request is sent only when requestLogin returns true.
                if (!Core.settingsController.userController.requestLogin(context))
                    return;
                like(post, holder.likes);
            }
        };

        // Tapping the comment count opens the same post view as tapping the post body.
        View.OnClickListener comments = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.openPost(post);
            }
        };

        // The popup offers a single "Report" entry, and its tag is compared to find the selection.
        View.OnClickListener menu = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu p = new PopupMenu(context, view);
                p.show(new String[]{"Report"}, new Listener() {
                    @Override
                    public void onItemSelected(MenuItem item, String tag) {
                        if (tag.equals("Report")) {

                        }
                    }
                });
            }
        };

        holder.openUser1.setOnClickListener(openUser);
        holder.openUser2.setOnClickListener(openUser);
        holder.openPost1.setOnClickListener(openPost);
        holder.mediaContent.setOnClickListener(openPost);
        holder.openLikes.setOnClickListener(like);
        holder.openComments.setOnClickListener(comments);

        if (type == Type.Official) {
            holder.openComments.setVisibility(View.GONE);
        }
        // The view counter appears only for posts in the Feed category; the number is turned into
        // text by concatenation.
        if (post.getCategory() == FeedPost.Category.Feed) {
            holder.openViews.setVisibility(View.VISIBLE);
            holder.views.setText(post.getViewQuantity() + "");
        } else
            holder.openViews.setVisibility(View.GONE);

        holder.menu.setVisibility(View.VISIBLE);
        holder.menu.setOnClickListener(menu);


        //Prepare media
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.mediaContent.getLayoutParams();
        int width = (int) Mathf.matchAspectRatio(16, 9, layoutParams.height);
        CommunityPostViewerActivity.createImageList(holder.mediaContent, holder.mediaListContent, post, width, layoutParams.height, context, new MediaListener() {
            @Override
            public void openMedia(FeedMedia feedMedia) {
                if (listener != null)
                    listener.openMedia(feedMedia);
            }
        });
    }

    /**
     * Sends the post id plus the user's post token to like.php on the server package for the
     * post's category. The response's "action" field, not this code, decides whether the count
     * goes up or down.
     */
    private void like(FeedPost feedPost, TextView likesViewer) {
        PostAsync async = new PostAsync(new PostInterface() {
            @Override
            public void processFinish(String str) {
                JSONObject obj = Json.stringToObject(str);
                String action = Json.getValueFromObject(obj, "action");

                // The server's "action" value decides the direction. Any other value leaves the
                // count as it was, but the text is still refreshed while the row shows this post.
                if ("liked".equals(action))
                    feedPost.like();
                else if ("unliked".equals(action))
                    feedPost.unLike();

                // Refreshes the text only while the post's holder still shows this post and still
                // owns this TextView; if the row was recycled meanwhile, the new count is stored
                // on the post and appears when it is bound again.
                if (feedPost.tempHolder instanceof PostHolder
                        && ((PostHolder) feedPost.tempHolder).tempFeedPost == feedPost
                        && ((PostHolder) feedPost.tempHolder).likes == likesViewer)
                    likesViewer.setText(feedPost.getLikesQuantity());
            }

            @Override
            public void processError(String str) {
                if (PostUtils.checkError(str, context, null) != 1) {
                    JSONObject obj = Json.stringToObject(str);
                    Json.getValueFromObject(obj, "error_code");
                }
                // Shown after every error, whatever checkError returned.
                Toast.makeText(context, "Error while processing request.", Toast.LENGTH_SHORT).show();

            }
        });

        // Double-brace initialisation creates an anonymous HashMap subclass. The token entries are
        // added afterwards, so a token key named "postid" would replace the post id.
        HashMap<String, String> parameters = new HashMap<String, String>() {{
            put("postid", feedPost.getId());
        }};
        parameters.putAll(Core.settingsController.userController.getPostToken(context));
        // The server package comes from the post's category, so posts of different categories are
        // sent to different endpoints.
        async.execute(new PostParameters(Core.settingsController.serverPreferences.getUrl(CommunityCore.getServerPackageFromCategory(feedPost.getCategory()), "like.php"), parameters, context));
    }

    /**
     * Position is unused; the prompt text reflects the login state at bind time and is refreshed
     * only when the row is rebound.
     */
    private void workPublish(PublishHolder holder, int position) {
        holder.toucharea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.openPublish();
            }
        });

        // MLString is built from an English and a Portuguese text, and its toString gives the text
        // shown.
        if (Core.settingsController.userController.isLogged())
            holder.text.setText(new MLString("Publish something...", "Publique algo...").toString());
        else
            holder.text.setText(new MLString("Sing in to publish", "Faça login para publicar").toString());
    }

    private void workUpload(UploadHolder holder, int position) {
        // An empty listener makes the placeholder clickable, so its taps are consumed without any
        // action.
        holder.toucharea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        holder.text.setText(new MLString("Sending publication", "Enviando publicação").toString());
    }

    /**
     * Appends to the shared list and notifies only the new range. For example, 10 existing posts
     * plus 5 new ones are reported as inserted at index 10 with count 5, and an empty list reports
     * a count of 0.
     */
    public void addPosts(List<FeedPost> newPosts) {
        int startIndex = posts.size();
        int count = newPosts.size();

        posts.addAll(newPosts);

        notifyItemRangeInserted(startIndex, count);
    }

    /**
     * The whole data set changes at once, so a full refresh is signalled instead of a range.
     */
    public void removeAll() {
        this.posts.clear();
        notifyDataSetChanged();
    }

    /**
     * Empties the media of every holder that any post still points to. It does not check
     * tempFeedPost, so holders reached through stale links are cleared as well; returnFocus
     * rebuilds the media afterwards.
     */
    public void lostFocus() {
        for (int i = 0; i < posts.size(); i++) {
            FeedPost post = posts.get(i);

            if (post != null) {
                if (post.tempHolder instanceof PostHolder) {
                    PostHolder holder = (PostHolder) post.tempHolder;
                    CommunityPostViewerActivity.clearMediaContent(holder.mediaListContent);
                }
            }
        }
    }

    /**
     * Rebuilds media only for holders whose current post matches, skipping stale links left behind
     * by recycling, and uses the same sizing as workPost.
     */
    public void returnFocus() {
        for (int i = 0; i < posts.size(); i++) {
            FeedPost post = posts.get(i);

            if (post != null) {
                if (post.tempHolder instanceof PostHolder) {
                    PostHolder holder = (PostHolder) post.tempHolder;
                    // A recycled holder may now show a different post or none; rebuilding it here
                    // would put this post's media into the wrong row.
                    if (holder.tempFeedPost != post)
                        continue;

                    //Prepare media
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.mediaContent.getLayoutParams();
                    int width = (int) Mathf.matchAspectRatio(16, 9, layoutParams.height);
                    CommunityPostViewerActivity.createImageList(holder.mediaContent, holder.mediaListContent, post, width, layoutParams.height, context, new MediaListener() {
                        @Override
                        public void openMedia(FeedMedia feedMedia) {
                            if (listener != null)
                                listener.openMedia(feedMedia);
                        }
                    });

                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }

    /**
     * Clears the caller's list too, since it is the same object, then drops the reference.
     */
    public void destroy() {
        if (posts != null) {
            posts.clear();
            posts = null;
        }
    }

    /**
     * Uses the same view ids as PublishHolder, so both layouts must define openPublish, text and
     * thumb.
     */
    public class UploadHolder extends RecyclerView.ViewHolder {
        View toucharea;
        TextView text;
        ImageView avatar;

        UploadHolder(View itemView) {
            super(itemView);
            toucharea = itemView.findViewById(R.id.openPublish);
            text = itemView.findViewById(R.id.text);
            avatar = itemView.findViewById(R.id.thumb);

        }
    }

    public class PublishHolder extends RecyclerView.ViewHolder {
        View toucharea;
        TextView text;
        ImageView avatar;

        PublishHolder(View itemView) {
            super(itemView);
            toucharea = itemView.findViewById(R.id.openPublish);
            text = itemView.findViewById(R.id.text);
            avatar = itemView.findViewById(R.id.thumb);

        }
    }

    /**
     * mediaContent (openpost2) is the tappable media area whose layout height sets the media size;
     * mediaListContent is the container that createImageList fills and clearMediaContent empties.
     */
    public class PostHolder extends RecyclerView.ViewHolder {
        TextView username, datetime, text, thumbText, likes, comments, views;
        ImageView avatar, likesIcon;
        View openUser1, openUser2, menu, openPost1, openComments, mediaContent, openLikes, openViews;
        ViewPager mediaPager;
        SmartTabLayout mediaTabs;
        /**
         * The post this holder currently shows; set in workPost, null after recycling, and
         * compared by identity in like() and returnFocus.
         */
        public FeedPost tempFeedPost;
        LinearLayout mediaListContent;

        PostHolder(View itemView) {
            super(itemView);
            username = itemView.findViewById(R.id.username);
            datetime = itemView.findViewById(R.id.datetime);
            text = itemView.findViewById(R.id.text);
            thumbText = itemView.findViewById(R.id.thumbText);
            likes = itemView.findViewById(R.id.likes);
            comments = itemView.findViewById(R.id.comments);
            views = itemView.findViewById(R.id.views);
            avatar = itemView.findViewById(R.id.thumb);
            likesIcon = itemView.findViewById(R.id.likesIcon);
            openUser1 = itemView.findViewById(R.id.openuser);
            openUser2 = itemView.findViewById(R.id.openuser1);
            menu = itemView.findViewById(R.id.menu);
            openPost1 = itemView.findViewById(R.id.openpost);
            mediaContent = itemView.findViewById(R.id.openpost2);
            openLikes = itemView.findViewById(R.id.openlikes);
            openViews = itemView.findViewById(R.id.openViews);
            openComments = itemView.findViewById(R.id.opencomments);
            mediaPager = itemView.findViewById(R.id.imagesPager);
            mediaTabs = itemView.findViewById(R.id.imagestab);
            mediaListContent = itemView.findViewById(R.id.mediaContent);
        }
    }

    /**
     * Chooses per-screen behaviour; only Official changes anything here, by hiding the comments.
     */
    public enum Type {
        Feed, Official, AskHelp, BugReport
    }
}

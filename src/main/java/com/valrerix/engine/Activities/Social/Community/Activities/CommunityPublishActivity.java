/*
 * Checks the typed text and requires login, then queues a PostUpload. Its filtered text goes, with
 * the app version and the user's post token, to the publish route of the category that matches the
 * open page. The upload leaves the shared queue on success and on error alike. A success refreshes
 * the feeds and closes the screen, while an error keeps the screen open with a message.
 */
package com.valrerix.engine.Activities.Social.Community.Activities;

import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.valrerix.engine.Activities.Social.Community.CommunityFragment;
import com.valrerix.engine.Activities.Social.Community.Core.CommunityCore;
import com.valrerix.engine.Activities.Social.Community.Core.FeedPost;
import com.valrerix.engine.Activities.Social.Community.Core.PostUpload;
import com.valrerix.engine.Activities.UtilsClasses.PopupDialog.PopupDialog;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.Post.PostAsync;
import com.valrerix.engine.Utils.Post.PostUtils;
import com.valrerix.engine.Utils.Post.objects.Json;
import com.valrerix.engine.Utils.Post.objects.PostInterface;
import com.valrerix.engine.Utils.Post.objects.PostParameters;

import java.util.HashMap;

/**
 * Writes a post to the community page that is open (CommunityFragment.currentPage). While it
 * uploads it waits in CommunityCore.getPostUploads(); once sent, the feeds refresh.
 */
public class CommunityPublishActivity extends AppCompatActivity {

    /**
     * Created in onCreate and reused for the empty-text error, the progress message and the server
     * result, so publish relies on onCreate having run.
     */
    private PopupDialog popupDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_publish);
        popupDialog = new PopupDialog(this, null);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        findViewById(R.id.publishButton).setOnClickListener(v -> publish(((EditText) findViewById(R.id.text)).getText().toString()));
    }

    private void publish(String text) {
        // Whitespace-only text counts as empty: "   " shows the error, and nothing is queued or
        // sent.
        if (text.trim().isEmpty()) {
            popupDialog.showError("Ops!", "Write something first", "Got it");
            return;
        }
        // When requestLogin returns false, publishing stops here, before any upload is queued or
        // any request is sent.
        if (!Core.settingsController.userController.requestLogin(this)) return;

        // One category value picks both the upload type and the server route, so the two always
        // agree.
        FeedPost.Category category = category();
        PostUpload upload = new PostUpload(text, null, type(category));
        // Queued before the request starts so other screens can see the pending post; both
        // callbacks remove it again.
        CommunityCore.getPostUploads().add(upload);
        new PostAsync(new PostInterface() {
            @Override
            public void processFinish(String result) {
                // The reply is parsed as JSON and its "id" value is stored on the upload as the id
                // of the new post.
                upload.setUploadedToID(Json.getValueFromObject(Json.stringToObject(result), "id"));
                CommunityCore.getPostUploads().remove(upload);
                // refreshs is null when no feed has set it, and then the refresh is skipped.
                if (CommunityCore.refreshs != null) CommunityCore.refreshs.refreshAll();
                popupDialog.dimiss();
                finish();
            }

            @Override
            public void processError(String error) {
                CommunityCore.getPostUploads().remove(upload);
                // When checkError returns 1 nothing more is shown here; any other result shows the
                // server's "error_message" text.
                if (PostUtils.checkError(error, CommunityPublishActivity.this, popupDialog) != 1) {
                    popupDialog.showError("Sorry", Json.getValueFromObject(Json.stringToObject(error), "error_message"), "Got it");
                }
            }
        }).execute(new PostParameters(Core.settingsController.serverPreferences.getUrl(CommunityCore.getServerPackageFromCategory(category), "publish.php"),
                params(upload.getTextFiltered()), this));
        // Shown once the request has started; processFinish dismisses it before closing the
        // screen.
        popupDialog.showProgress("Going on!", "Publishing");
    }

    /**
     * putAll runs last, so a post-token key named "text" or "app_version" would replace the value
     * put before it.
     */
    private HashMap<String, String> params(String text) {
        HashMap<String, String> map = new HashMap<>();
        map.put("text", text);
        map.put("app_version", Core.settingsController.getAppVersion(this));
        map.putAll(Core.settingsController.userController.getPostToken(this));
        return map;
    }

    private static FeedPost.Category category() {
        // With no open page, the post goes to the general feed.
        if (CommunityFragment.currentPage == null) return FeedPost.Category.Feed;
        // Pages not listed here also publish to the general feed.
        switch (CommunityFragment.currentPage) {
            case OfficialFeed:
                return FeedPost.Category.Official;
            case AskHelp:
                return FeedPost.Category.AskHelp;
            case BugReport:
                return FeedPost.Category.BugReport;
            default:
                return FeedPost.Category.Feed;
        }
    }

    private static PostUpload.Type type(FeedPost.Category category) {
        // Each category maps to one upload type, and Feed is the default for any other value.
        switch (category) {
            case Official:
                return PostUpload.Type.Official;
            case AskHelp:
                return PostUpload.Type.Akshelp;
            case BugReport:
                return PostUpload.Type.Bugreport;
            default:
                return PostUpload.Type.Feed;
        }
    }
}

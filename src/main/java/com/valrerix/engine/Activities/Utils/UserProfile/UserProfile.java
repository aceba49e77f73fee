/*
 * Opens a blurred popup for a user's profile and posts a request for that profile. When the
 * response arrives, it parses it into the static info, sorts its usages and builds the popup's
 * views through onCreate. The fragments read that static info while they are built, so it must be
 * assigned before onCreate runs. The popup sets the app's current page to OutOfApp and restores
 * the earlier page when dismissed. The close listener passed to onCreate is how the views dismiss
 * the popup, both from the close button and after logoff.
 */
package com.valrerix.engine.Activities.Utils.UserProfile;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.valrerix.engine.Activities.Main.Core.Main;
import com.valrerix.engine.Activities.Social.Community.Core.CommunityCore;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.MultiLingualString.MLString;
import com.valrerix.engine.Utils.Post.PostAsync;
import com.valrerix.engine.Utils.Post.objects.Json;
import com.valrerix.engine.Utils.Post.objects.PostInterface;
import com.valrerix.engine.Utils.Post.objects.PostParameters;
import com.kyleduo.blurpopupwindow.library.BlurPopupWindow;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserProfile {

    public UserProfile() {
    }

    private LayoutInflater layoutInflater;
    private TabLayout pagesTab = null;
    private LinkedList<Fragment> fragments = new LinkedList<>();

    /**
     * Shared by all instances and fragments; replaced with a new Info on each response and set to
     * null on an error response.
     */
    public static Info info;

    /**
     * Throws NullPointerException for a null activity or a null or empty userID before anything
     * opens. The popup is shown at once and filled only when the response arrives.
     */
    public static void show(String userID, Activity activity) {
        if (activity == null)
            throw new NullPointerException("activity cant be null");
        if (userID == null || userID.isEmpty())
            throw new NullPointerException("userID cant be null or empty");

        BlurPopupWindow popupWindow = startPopup(activity);
        PostAsync postAsync = new PostAsync(new PostInterface() {
            @Override
            public void processFinish(String response) {
                System.out.println("UserTicker: " + response);
                JSONObject jsonObject = Json.stringToObject(response);

                // A fresh Info per response, so usages from an earlier profile don't mix in.
                info = new Info();

                info.userName = Json.getValueFromObject(jsonObject, "name");
                info.premium = Json.getValueFromObject(jsonObject, "premium");
                info.permissions = Json.getValueFromObject(jsonObject, "adm");
                info.userID = userID;

                JSONObject levels = Json.getObjectFromOther(jsonObject, "levels");

                info.levels.level = Json.getValueFromObject(levels, "level");
                info.levels.xp = Json.getValueFromObject(levels, "xp");
                info.levels.requiredXP = Json.getValueFromObject(levels, "requiredXP");

                JSONArray usages = Json.getArray(jsonObject, "usages");
                // One entry per array item; an exception while reading an item is printed, and
                // only that item is skipped.
                for (int i = 0; i < usages.length(); i++) {
                    JSONObject usage = Json.getObjectFromArray(usages, i);

                    try {
                        info.usages.add(new Usage(
                                Json.getValueFromObject(usage, "screen"),
                                Json.getValueFromObject(usage, "tittle"),
                                Json.getValueFromObject(usage, "seconds")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Ranking in getMostUsedUsageOffseted walks from the end, so the list must be
                // sorted before the fragments are built.
                info.shortUsages();

                // A new instance each time, so its fragment list starts empty; close dismisses the
                // popup opened above.
                new UserProfile().onCreate(popupWindow.getContentView(), activity, new OnCreateListener() {
                    @Override
                    public void close() {
                        popupWindow.dismiss();
                    }
                });
            }

            @Override
            public void processError(String error) {
                System.out.println("ERROR: " + error);
                // Only info is cleared on error; onCreate does not run in this path.
                info = null;
            }
        });

        // Request fields are the profile's user ID and the device's language code, such as "en".
        HashMap<String, String> inputDatas = new HashMap<String, String>() {{
            put("user_id", userID);
            put("lang", Locale.getDefault().getLanguage());
        }};

        // Token entries are merged last, so any key they share with the fields above replaces that
        // field.
        inputDatas.putAll(Core.settingsController.userController.getPostToken(activity));

        postAsync.execute(new PostParameters(
                Core.settingsController.serverPreferences.getUrl("backend/view/users/configs/", "getProfile.php"),
                inputDatas, activity));
    }

    /**
     * Saves the current page before switching to OutOfApp, and the dismiss listener puts the saved
     * page back, so every dismissal restores it.
     */
    public static BlurPopupWindow startPopup(Activity activity) {

        Main.CurrentPage currentPage = Main.getCurrentPage();
        Main.changeCurrentPage(Main.CurrentPage.OutOfApp);

        BlurPopupWindow blurPopupWindow = new BlurPopupWindow.Builder<>(activity)
                .setContentView(R.layout.activity_user_profile)
                .setGravity(Gravity.CENTER)
                .setScaleRatio(0.2f)
                .setBlurRadius(10)
                .setTintColor(new ColorINT(20, 39, 116, 106).intColor)
                .build();

        blurPopupWindow.show();
        blurPopupWindow.setOnDismissListener(new BlurPopupWindow.OnDismissListener() {
            @Override
            public void onDismiss(BlurPopupWindow blurPopupWindow) {
                Main.changeCurrentPage(currentPage);
            }
        });

        return blurPopupWindow;

    }

    /**
     * Fills the popup content from the static info, which must already be set, then wires the
     * tabs, fragments and logoff row. The order matters: pagesTab is assigned before
     * createFragments adds tabs to it.
     */
    public void onCreate(View content, Activity activity, OnCreateListener onCreateListener) {
        layoutInflater = activity.getLayoutInflater();

        String levelst = new MLString("Level", "Nivel").toString();

        CommunityCore.setAvatar(content.findViewById(R.id.thumbText), content.findViewById(R.id.thumb), info.userName, activity);
        ((TextView)content.findViewById(R.id.username)).setText(info.userName);

        // The trophy shows only for a non-null, non-empty premium value.
        content.findViewById(R.id.plustrophy).setVisibility(info.premium == null || info.premium.isEmpty() ? View.GONE : View.VISIBLE);

        content.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCreateListener.close();
            }
        });

        ProgressBar levelup = content.findViewById(R.id.leveluppb);
        levelup.getProgressDrawable().setColorFilter(Color.GREEN, PorterDuff.Mode.SRC_IN);
        // Percent of XP toward the next level, truncated: xp 150 and requiredXP 200 give 0.75
        // times 100, so 75.
        levelup.setProgress((int)((Mathf.stringToInt(info.levels.xp) / (float)Mathf.stringToInt(info.levels.requiredXP)) * 100f));

        ((TextView)content.findViewById(R.id.level)).setText(levelst + " " + info.levels.level);

        pagesTab = content.findViewById(R.id.tablayout);
        // Shows the fragment at the selected tab's index and hides the rest, so the fragment list
        // and the tab order must match.
        pagesTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                for (int i = 0; i < fragments.size(); i++) {
                    if (i == tab.getPosition())
                        fragments.get(i).show();
                    else
                        fragments.get(i).hide();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        createFragments(content.findViewById(R.id.fragmentsView));
        showUserContents(content, activity, onCreateListener);
    }

    /**
     * Clears old tabs, then adds one tab per fragment in list order, and finally selects the first
     * tab, ignoring any exception or error from that.
     */
    private void createFragments(LinearLayout fragmentsHolder) {
        fragments.add(new HoursOfUseFragment(fragmentsHolder, layoutInflater));

        pagesTab.removeAllTabs();
        for (Fragment fragment : fragments)
            pagesTab.addTab(pagesTab.newTab().setText(fragment.getName()));
        try {
            pagesTab.getTabAt(0).select();
        }catch (Exception e) {

        }catch (Error e) {

        }
    }

    /**
     * The logoff row is shown and wired only when someone is logged in and this profile's userID
     * equals theirs.
     */
    private void showUserContents(View content, Activity activity, OnCreateListener onCreateListener) {
        View logoff = content.findViewById(R.id.logoffLayout);

        boolean showLogoff = Core.settingsController.userController.isLogged();
        showLogoff = showLogoff && info.userID.equals(Core.settingsController.userController.getUserID());

        if (showLogoff) {
            logoff.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logs off, closes this popup, then reopens the same profile so it is rebuilt
                    // after logoff.
                    Core.settingsController.userController.logoff();
                    onCreateListener.close();
                    UserProfile.show(info.userID, activity);
                }
            });
        }
        logoff.setVisibility(showLogoff ? View.VISIBLE : View.GONE);
    }


}

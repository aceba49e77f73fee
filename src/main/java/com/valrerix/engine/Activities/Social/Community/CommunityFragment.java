package com.valrerix.engine.Activities.Social.Community;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.valrerix.engine.Activities.Main.Activities.EditorActivity;
import com.valrerix.engine.Activities.Social.Community.Core.CommunityCore;
import com.valrerix.engine.Activities.Social.Community.Fragments.AskHelpFragment;
import com.valrerix.engine.Activities.Social.Community.Fragments.BugReportFragment;
import com.valrerix.engine.Activities.Social.Community.Fragments.FeedFragment;
import com.valrerix.engine.Activities.Social.Community.Fragments.OfficialFeedFragment;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.R;

import java.util.EnumMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Community tab: a button that opens the join invite in an external app, and the four feeds
 * (official, feed, ask for help, bug reports), one shown at a time and picked by its tab.
 */
public class CommunityFragment extends Fragment {

    /**
     * The feed shown, shared by every instance; the feeds read it to know whether they are shown.
     */
    public static CurrentPage currentPage;
    public static List<OnPageChangeListener> onPageChangeListenerList = new LinkedList<>();

    public enum CurrentPage {
        OfficialFeed,
        Feed,
        AskHelp,
        BugReport
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_community_v2, container, false);

        View joinButton = rootView.findViewById(R.id.join);
        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Core.eventListeners.openUrlExternal("https://discord.gg/exampleinvite",getActivity());
            }
        });

        bindFeedTab(rootView, R.id.feed_official, CurrentPage.OfficialFeed);
        bindFeedTab(rootView, R.id.feed_feed, CurrentPage.Feed);
        bindFeedTab(rootView, R.id.feed_askhelp, CurrentPage.AskHelp);
        bindFeedTab(rootView, R.id.feed_bugreport, CurrentPage.BugReport);

        return rootView;
    }

    private final Map<CurrentPage, Fragment> feeds = new EnumMap<>(CurrentPage.class);

    private void bindFeedTab(View rootView, int id, CurrentPage page) {
        rootView.findViewById(id).setOnClickListener(v -> changePage(page));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CurrentPage page = currentPage != null ? currentPage : CurrentPage.Feed;
        currentPage = null;
        changePage(page);
    }

    private static Fragment newFeed(CurrentPage page) {
        switch (page) {
            case OfficialFeed:
                return new OfficialFeedFragment();
            case AskHelp:
                return new AskHelpFragment();
            case BugReport:
                return new BugReportFragment();
            default:
                return new FeedFragment();
        }
    }

    /**
     * Shows the feed (made on its first visit) and tells the feeds' page listeners, which load
     * the feed shown and empty the others.
     */
    public void changePage(CurrentPage page) {
        if (page == currentPage) return;
        currentPage = page;
        EditorActivity.showPage(getChildFragmentManager(), R.id.feed_container, feeds, page, CommunityFragment::newFeed);
        for (OnPageChangeListener listener : new LinkedList<>(onPageChangeListenerList)) {
            listener.onChangePage(page);
        }
    }

    /**
     * The feeds load when the community page shows.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        CommunityCore.notifyVisible(isVisibleToUser);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

}

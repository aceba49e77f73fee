package com.valrerix.engine.Activities.Social.Community;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.valrerix.engine.Core.Core;
import com.valrerix.engine.R;

import java.util.LinkedList;
import java.util.List;

/**
 * Community tab with a button that opens the join invite in an external app.
 */
public class CommunityFragment extends Fragment {

    /**
     * Shared by every instance and never changed in this class.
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

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

}

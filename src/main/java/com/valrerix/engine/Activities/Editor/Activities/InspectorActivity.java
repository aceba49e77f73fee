/*
 * Shows the editor's inspector as its own screen: a pager with a single tab holding
 * InspectorFragment, with the resize toggle removed. It installs itself as the editor's
 * inspectorToCore callback. The next refreshObject call closes the screen whatever index it
 * receives, handing control back to whichever screen opened it.
 */
package com.valrerix.engine.Activities.Editor.Activities;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.InspectorFragment;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.InspectorToCore;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

public class InspectorActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inspector);
        if (getSupportActionBar()!=null){
            getSupportActionBar().hide();
        }

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        workRigth();

        // Replaces any callback already stored in Core.editor.inspectorToCore; the index argument
        // is ignored.
        Core.editor.inspectorToCore = new InspectorToCore() {
            @Override
            public void refreshObject(int lastSelectIndex) {
                finish();
            }
        };

    }

    private void workRigth() {
        final ToggleButton rigthButton = findViewById(R.id.resizeRigth);
        // GONE rather than INVISIBLE, so the hidden toggle also takes no layout space.
        rigthButton.setVisibility(View.GONE);

        FragmentPagerItems pages = FragmentPagerItems.with(this)
                .create();

        pages.add(FragmentPagerItem.of(getResources().getString(R.string.activity_editor_inspector), InspectorFragment.class));
        FragmentPagerItemAdapter rigthAdapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), pages);

        ViewPager rigthVP = findViewById(R.id.rigtht_vp);
        rigthVP.setAdapter(rigthAdapter);
        // A limit this high keeps every page's fragment alive instead of destroying it when it
        // leaves the screen.
        rigthVP.setOffscreenPageLimit(999);

        SmartTabLayout rigthTab = findViewById(R.id.rigth_tab);
        // Binding the tab strip to the pager after the adapter is set lets it build one tab for
        // each page.
        rigthTab.setViewPager(rigthVP);

    }
}

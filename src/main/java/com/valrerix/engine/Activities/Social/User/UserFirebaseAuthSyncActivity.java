/*
 * Sets up a social screen on the activity_user_firebaseauth_sync layout. The screen does not
 * restart on rotation and shows no exit popup. Its view setup points the base class's title and
 * back button at views inside this layout, titles it "Continue" or "Continuar" by language, and
 * hides the top bar before looking up the name, send and read-more text views.
 */
package com.valrerix.engine.Activities.Social.User;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valrerix.engine.Activities.UtilsClasses.SocialActivity;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.MultiLingualString.MLString;

public class UserFirebaseAuthSyncActivity extends SocialActivity {

    private TextView username;
    private TextView send;
    private TextView readmore;

    public UserFirebaseAuthSyncActivity() {
        super(R.layout.activity_user_firebaseauth_sync, "");
        this.restartWhenChangeOrientation = false;
        this.allowExitPopup = false;
    }

    @Override
    public void createView(View view, Bundle savedInstanceState) {
        super.createView(view, savedInstanceState);
        super.overrideTopbarTittleTextView((TextView) view.findViewById(R.id.tittleTopbar2));
        super.overrideTopbarBackbutton(view.findViewById(R.id.backTopbar2));
        super.setTittle(new MLString("Continue", "Continuar").toString());
        super.setTopbarVisibility(false);

        username = view.findViewById(R.id.username);
        send = view.findViewById(R.id.send);
        readmore = view.findViewById(R.id.leiamais);
    }

    private static final int RC_SIGN_IN = 48877;

}

/*
 * Asks the user whether to go ahead with an old project. Confirm calls the stored
 * RequestUpdateListener and closes; cancel, back or a missing project just close.
 */
package com.valrerix.engine.Activities.Home.Fragments.Projects.Viewers;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.valrerix.engine.R;

public class RequestUpdateDialog extends Activity {

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_request_update);
        // Touching outside does not close it, so only the buttons or back end the dialog.
        setFinishOnTouchOutside(false);

        context = this;

        if (RequestUpdateCore.selectedProject == null) {
            // finish() does not return from onCreate, so the buttons below are still wired.
            closeDialog();
        }

        Button cancel = findViewById(R.id.cancel);
        Button confirm = findViewById(R.id.confirm);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the project makes a later reopen of this activity close at once until
                // requestUpdate sets it again.
                RequestUpdateCore.selectedProject = null;
                closeDialog();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RequestUpdateCore.listener != null) {
                    RequestUpdateCore.listener.onConfirm();
                }

                closeDialog();
            }
        });

    }

    @Override
    public void onBackPressed() {
        closeDialog();
    }

    private void closeDialog() {
        super.finish();
    }
}

/*
 * Login screen that validates the username and password fields and posts them to the backend login
 * script. On success it stores the returned token, username and user id in the shared user
 * controller and closes. The button handlers run tryLogin, then doLogin, whose callbacks either
 * finish the activity or show an error in the single PopupDialog created in onCreate. onResume
 * closes the screen whenever the user controller already reports a login; this also covers coming
 * back here after Register has signed the user in. The back arrow, the back key, a successful
 * login and onResume all close through exit, so the same slide animation applies.
 */
package com.valrerix.engine.Activities.Social.User;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.valrerix.engine.Activities.UtilsClasses.PopupDialog.Listener;
import com.valrerix.engine.Activities.UtilsClasses.PopupDialog.PopupDialog;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.Post.PostAsync;
import com.valrerix.engine.Utils.Post.PostUtils;
import com.valrerix.engine.Utils.Post.objects.Json;
import com.valrerix.engine.Utils.Post.objects.PostInterface;
import com.valrerix.engine.Utils.Post.objects.PostParameters;

import java.util.HashMap;

import org.json.JSONObject;

public class Login extends AppCompatActivity {

    /**
     * Shared dialog for progress and errors; it is created at the end of onCreate, before any
     * click can reach the handlers that use it.
     */
    public PopupDialog popupDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Kept as a final local so the click listeners can pass an Activity context to the request
        // code.
        final Context context = this;

        ImageView backButton = findViewById(R.id.back);
        // Each view is null-checked, so a layout without that id leaves the action unwired instead
        // of crashing.
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exit();
                }
            });
        }

        ConstraintLayout registerButton = findViewById(R.id.registerButton);
        if (registerButton != null) {
            registerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToRegister();
                }
            });
        }

        ConstraintLayout enterButton = findViewById(R.id.loginButton);
        if (enterButton != null) {
            enterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tryLogin(context);
                }
            });
        }

        // Both dialog callbacks are empty because the dialog only displays messages here.
        popupDialog = new PopupDialog(this, new Listener() {
            @Override
            public void onOk() {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void tryLogin(Context context) {
        TextInputEditText username = findViewById(R.id.username);
        TextInputEditText password = findViewById(R.id.password);

        // A missing field or a null Editable gets the same message as empty text, so doLogin only
        // ever receives two non-empty strings.
        if (username == null || password == null || username.getText() == null || password.getText() == null)
            popupDialog.showError("Ops!", "Username or password couldn't be empty", "Got it");
        else {
            if (username.getText().toString().isEmpty() || password.getText().toString().isEmpty())
                popupDialog.showError("Ops!", "Username or password couldn't be empty", "Got it");
            else {
                doLogin(username.getText().toString(), password.getText().toString(), context);
            }
        }
    }

    private void doLogin(String username, String password, Context context) {
        PostAsync postAsync = new PostAsync(new PostInterface() {
            @Override
            public void processFinish(String result) {

                //Tratando o resultado
                JSONObject jsonObject = Json.stringToObject(result);
                // Token, username and user id are stored before setLogged(true, context), the one
                // call here that also takes the context.
                String token = Json.getValueFromObject(jsonObject, "token");
                String username = Json.getValueFromObject(jsonObject, "username");
                String userid = Json.getValueFromObject(jsonObject, "userid");

                Core.settingsController.userController.setToken(token);
                Core.settingsController.userController.setUsername(username);
                Core.settingsController.userController.setUserID(userid);
                Core.settingsController.userController.setLogged(true, context);

                // Closes the progress dialog opened at the end of doLogin before leaving.
                popupDialog.dimiss();
                exit();
            }

            @Override
            public void processError(String result) {
                // checkError handles the result first; only when it does not return 1 is the body
                // parsed for error_code and error_message. For example, error_code 0x0005 shows
                // "Invalid credentials", while any other code goes into the title next to the
                // server's own message.
                if (PostUtils.checkError(result, Login.this, popupDialog) != 1) {
                    JSONObject jsonObject = Json.stringToObject(result);

                    String error_code = Json.getValueFromObject(jsonObject, "error_code");
                    String error_message = Json.getValueFromObject(jsonObject, "error_message");

                    if (error_code.equals("0x0005")) {
                        popupDialog.showError("Ops!", "Invalid credentials", "Got it");
                    } else {
                        popupDialog.showError("Sorry " + error_code, error_message, "Got it");
                    }
                }
            }
        });

        // The credentials are sent as form fields named username and password, built in an
        // anonymous HashMap subclass.
        HashMap<String, String> pars = new HashMap<String, String>() {{
            put("username", username);
            put("password", password);
        }};

        PostParameters postParameters = new PostParameters(Core.settingsController.serverPreferences.getUrl("backend/view/users/",
                "Login.php"), pars, context);
        postAsync.execute(postParameters);

        // The progress dialog is shown after the request is handed to PostAsync; processFinish
        // dismisses it on success.
        popupDialog.showProgress("Going on!", "Trying to sing in");
    }

    private void exit() {
        // overridePendingTransition has to follow finish directly for the slide animation to apply
        // to this exit.
        this.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    private void goToRegister() {
        // Register opens on top of this screen; once it logs the user in and closes, onResume here
        // sees the login and closes this screen too.
        startActivity(new Intent(Login.this, Register.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This also runs when the screen is first shown, so opening it while already logged in
        // closes it at once.
        if (Core.settingsController.userController.isLogged()) {
            exit();
        }
    }
}

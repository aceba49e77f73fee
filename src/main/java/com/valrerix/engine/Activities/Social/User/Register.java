/*
 * Registration screen that requires the terms checkbox and validates the username and both
 * password fields. It then posts the new account to the backend register script. A successful
 * registration at once calls doLogin with the same typed credentials. doLogin posts them to the
 * login script, stores the returned token, username and user id in the shared user controller, and
 * closes the screen. Each request shows a progress dialog and reports failures through the single
 * PopupDialog, which maps known error codes to fixed messages. When this screen was opened from
 * Login, that screen's onResume then sees the stored login and closes as well.
 */
package com.valrerix.engine.Activities.Social.User;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.valrerix.engine.Activities.UtilsClasses.PopupDialog.Listener;
import com.valrerix.engine.Activities.UtilsClasses.PopupDialog.PopupDialog;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Utils.Device;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.Post.PostAsync;
import com.valrerix.engine.Utils.Post.PostUtils;
import com.valrerix.engine.Utils.Post.objects.Json;
import com.valrerix.engine.Utils.Post.objects.PostInterface;
import com.valrerix.engine.Utils.Post.objects.PostParameters;

import java.util.HashMap;

import org.json.JSONObject;

public class Register extends AppCompatActivity {

    /**
     * Created at the end of onCreate and shared by validation messages, request progress and error
     * display.
     */
    public PopupDialog popupDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        final Context context = this;

        // Read when the button is clicked, so the checkbox state at that moment decides whether
        // registration goes ahead.
        CheckBox aggre = findViewById(R.id.aggre);

        TextView readText = findViewById(R.id.read);
        // Tapping the read text opens the policy page through Device.openURL.
        readText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Device.openURL("https://engine.example/privacypolicy.html", Register.this);
            }
        });

        ImageView backButton = findViewById(R.id.back);
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exit();
                }
            });
        }

        ConstraintLayout enterButton = findViewById(R.id.loginButton);
        if (enterButton != null) {
            enterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An unchecked box stops here with the checkbox error string; tryRegister runs
                    // only when the box is checked.
                    if (aggre.isChecked())
                        tryRegister(context);
                    else
                        popupDialog.showError("Ops!", getResources().getString(R.string.activity_register_checkboxerror), getResources().getString(R.string.activity_editor_doit));
                }
            });
        }

        popupDialog = new PopupDialog(this, new Listener() {
            @Override
            public void onOk() {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void tryRegister(Context context) {
        TextInputEditText username = findViewById(R.id.username);
        TextInputEditText password = findViewById(R.id.password);
        TextInputEditText password2 = findViewById(R.id.cpassword);

        // Missing views or null Editables get the same message as empty text.
        if (username == null || password == null || password2 == null || username.getText() == null || password.getText() == null || password2.getText() == null)
            popupDialog.showError("Ops!", "Username or password couldn't be empty", "Got it");
        else {
            if (username.getText().toString().isEmpty() || password.getText().toString().isEmpty() || password2.getText().toString().isEmpty())
                popupDialog.showError("Ops!", "Username or password couldn't be empty", "Got it");
            else {
                // Passwords are compared only after all three fields are non-empty; for example
                // "abc" and "abd" show "Password doesn't match" and no request is sent.
                if (password2.getText().toString().equals(password.getText().toString()))
                    doRegister(username.getText().toString(), password.getText().toString(), context);
                else
                    popupDialog.showError("Ops!", "Password doesn't match", "Got it");
            }
        }
    }

    /**
     * Sends only username and password; the confirmation field stays on the device.
     */
    private void doRegister(String username, String password, Context context) {
        PostAsync postAsync = new PostAsync(new PostInterface() {
            @Override
            public void processFinish(String result) {

                //Tratando o resultado
                Json.stringToObject(result);

                // The login reuses the typed username and password captured by this callback, not
                // anything from the registration response.
                doLogin(username, password, context);
            }

            @Override
            public void processError(String result) {
                // The raw error body is written to standard output before it is handled.
                System.out.println("ERROR: " + result);

                // When checkError does not return 1, error_code picks the message: 0x0005 to
                // 0x0008 each have a fixed text, and any other code shows the server's
                // error_message under a title of "Sorry" plus the code.
                if (PostUtils.checkError(result, Register.this, popupDialog) != 1) {
                    JSONObject jsonObject = Json.stringToObject(result);

                    String error_code = Json.getValueFromObject(jsonObject, "error_code");
                    String error_message = Json.getValueFromObject(jsonObject, "error_message");

                    if (error_code.equals("0x0005")) {
                        popupDialog.showError("Ops!", "Invalid credentials", "Got it");
                    } else if (error_code.equals("0x0006")) {
                        popupDialog.showError("Ops!", "Username too big", "Got it");
                    } else if (error_code.equals("0x0007")) {
                        popupDialog.showError("Ops!", "Password too big", "Got it");
                    } else if (error_code.equals("0x0008")) {
                        popupDialog.showError("Ops!", "Username already taken", "Got it");
                    } else {
                        popupDialog.showError("Sorry " + error_code, error_message, "Got it");
                    }
                }
            }
        });

        HashMap<String, String> pars = new HashMap<String, String>() {{
            put("username", username);
            put("password", password);
        }};

        PostParameters postParameters = new PostParameters(Core.settingsController.serverPreferences.getUrl("backend/view/users/",
                "RegisterUser.php"), pars, context);
        postAsync.execute(postParameters);

        // Progress is shown after the request is queued; on success doLogin shows its own progress
        // message next.
        popupDialog.showProgress("Going on!", "Trying to register new user");
    }

    /**
     * Sends the same request and handles success the same way as Login.doLogin, so a new account
     * ends up stored in the user controller exactly as after a normal login.
     */
    private void doLogin(String username, String password, Context context) {
        PostAsync postAsync = new PostAsync(new PostInterface() {
            @Override
            public void processFinish(String result) {

                //Tratando o resultado
                JSONObject jsonObject = Json.stringToObject(result);
                String token = Json.getValueFromObject(jsonObject, "token");
                String username = Json.getValueFromObject(jsonObject, "username");
                String userid = Json.getValueFromObject(jsonObject, "userid");

                Core.settingsController.userController.setToken(token);
                Core.settingsController.userController.setUsername(username);
                Core.settingsController.userController.setUserID(userid);
                Core.settingsController.userController.setLogged(true, context);

                // Dismisses the progress dialog before exit finishes the activity.
                popupDialog.dimiss();
                exit();
            }

            @Override
            public void processError(String result) {
                System.out.println("ERROR: " + result);

                if (PostUtils.checkError(result, Register.this, popupDialog) != 1) {
                    JSONObject jsonObject = Json.stringToObject(result);

                    String error_code = Json.getValueFromObject(jsonObject, "error_code");

                    // Only 0x0005 gets its own text here; every other code shows one fixed generic
                    // message, and error_message is never read.
                    if (error_code.equals("0x0005")) {
                        popupDialog.showError("Ops!", "Invalid credentials", "Got it");
                    } else {
                        popupDialog.showError("Sorry", "Our server returned unknown error", "Got it");
                    }
                }
            }
        });

        HashMap<String, String> pars = new HashMap<String, String>() {{
            put("username", username);
            put("password", password);
        }};

        PostParameters postParameters = new PostParameters(Core.settingsController.serverPreferences.getUrl("backend/view/users/",
                "Login.php"), pars, context);
        postAsync.execute(postParameters);

        popupDialog.showProgress("Going on!", "Trying to sing in");
    }

    private void exit() {
        // overridePendingTransition has to follow finish directly for the slide animation to
        // apply.
        this.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    private void goToLogin() {
        // Calls the superclass back handling directly, skipping the override below that goes
        // through exit.
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        exit();
    }
}

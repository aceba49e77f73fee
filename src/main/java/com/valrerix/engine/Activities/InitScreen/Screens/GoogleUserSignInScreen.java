/*
 * An init screen that asks the user to accept the privacy policy and the terms, then starts a
 * Google sign-in when Continue is tapped. Whether it appears depends on a small settings record
 * stored as the auth fb.config JSON and cached in a static field shared by all instances. prepare
 * loads that record, shouldShow reads only the cache, and saveConfigs writes the cache back with
 * the same Expose-only Gson settings.
 */
package com.valrerix.engine.Activities.InitScreen.Screens;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.valrerix.engine.Activities.Editor.Extensions.LanguageSystem.Lang;
import com.valrerix.engine.Activities.InitScreen.Screen;
import com.valrerix.engine.R;

import com.valrerix.engine.Core.Core;

import login.GoogleLogin;

import com.google.gson.annotations.Expose;

import com.valrerix.engine.Core.Components.Application.Application;

@Deprecated
public class GoogleUserSignInScreen extends Screen {

    /**
     * shouldShow compares the stored version against this constant, so a record saved with any
     * other value shows the screen again even when logged is true.
     */
    public static final int CONFIG_VERSION = 1;

    /**
     * Once this is set, loadConfigs and getConfigs return it without reading the file again.
     */
    public static Configs cachedConfigs;

    public static Configs getConfigs() {

        if (cachedConfigs != null)
            return cachedConfigs;

        return loadConfigs(Core.getContext());
    }

    public static Configs loadConfigs(Context context){

        if(cachedConfigs != null)
            return cachedConfigs;

        // Only fields marked @Expose are read, and all three Configs fields carry that mark.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

        try{

            cachedConfigs = gson.fromJson(Core.classExporter.loadSettingJson("auth", "fb.config", context), Configs.class);

        }catch(Exception e){

            // A missing or malformed file is logged here and left to the default below, instead of
            // propagating the error.
            e.printStackTrace();

        }

        // Gson returns null for empty input, so this fallback also covers an empty file. The
        // defaults are version 0, day -1 and logged false, which makes shouldShow return true.
        if(cachedConfigs == null)
            cachedConfigs = new Configs();

        return cachedConfigs;
    }

    public void saveConfigs(){

        // Serializes the cached record with the same Expose-only settings used for loading, so the
        // fields that are read are the ones written back.
        Core.classExporter.exportSettingJson("auth", "fb.config", new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(cachedConfigs), getContext());

    }

    @Override
    public View createView(LinearLayout linearLayout, final Activity activity, LayoutInflater layoutInflater) {
        View v = layoutInflater.inflate(R.layout.user_sign_in_screen, null);

        TextView tittle = v.findViewById(R.id.tittle);
        TextView text = v.findViewById(R.id.text);
        tittle.setText(Lang.get(Lang.T.USER_TERMS_CONSENT_TITLE));
        text.setText(Lang.get(Lang.T.USER_TERMS_CONSENT_TEXT));

        TextView link1 = v.findViewById(R.id.readPrivacyPolicy);
        link1.setText(Lang.get(Lang.T.USER_TERMS_CONSENT_PRIVACY_POLICY_TEXT));

        // The span covers the whole text, from 0 to its length, so the entire localized label is
        // underlined like a link.
        SpannableString s = new SpannableString(link1.getText());
        s.setSpan(new android.text.style.UnderlineSpan(), 0, s.length(), 0);
        link1.setText(s);

        link1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Application.openLink("https://studio.example/privacy-policy.html", activity);
            }
        });

        TextView link2 = v.findViewById(R.id.readTerms);
        link2.setText(Lang.get(Lang.T.USER_TERMS_CONSENT_TERMS_AND_CONDITIONS_TEXT));

        SpannableString s2 = new SpannableString(link2.getText());
        s2.setSpan(new android.text.style.UnderlineSpan(), 0, s2.length(), 0);
        link2.setText(s2);

        link2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Application.openLink("https://studio.example/terms-and-conditions.html", activity);
            }
        });

        Button continueButton = v.findViewById(R.id.continueButton);
        continueButton.setText(Lang.get(Lang.T.CONTINUE));
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleLogin.signIn(activity, new GoogleLogin.Listener() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFailed() {


                    }
                });
            }
        });

        return v;
    }

    @Override
    public boolean shouldShow(Activity activity) {

        // Reads the cache directly without loading it, so if nothing has filled the cache yet, the
        // screen is shown.
        Configs configs = cachedConfigs;
        if(configs == null)
            return true;

        if(!configs.logged)
            return true;

        // For example, logged true with version 1 hides the screen, while logged true with version
        // 0 shows it.
        return configs.version != CONFIG_VERSION;
    }

    @Override
    public void prepare(Activity activity) {
        loadConfigs(activity);
    }

    /**
     * The persisted sign-in record. Its field initializers supply the defaults used when the file
     * gives nothing.
     */
    public static class Configs{
        @Expose
        public int version;
        @Expose
        public int day = -1;
        @Expose
        public boolean logged = false;
    }

}

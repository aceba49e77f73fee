/*
 * Shows a titleless consent dialog that closes when the user touches outside it. The terms link
 * opens the provider's terms page through Device.openURL. Accepting serialises a
 * FacebookTerms(true) object to JSON and writes it as facebook/terms.config under the settings
 * directory, then calls logFacebookEvents() and finishes the activity.
 */
package com.valrerix.engine.Activities.Utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.valrerix.engine.Activities.Home.FacebookTerms;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Utils.Device;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.MultiLingualString.MLString;

public class FacebookConsent extends Activity {


    private Context context;

    public FacebookConsent() {
    }

    public static String fileName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_facebookconsent);
        setFinishOnTouchOutside(true);

        // Stored so the click listeners can pass this activity as the Context.
        context = this;

        TextView readTerms = findViewById(R.id.textView19);
        readTerms.setText(new MLString("Open terms and conditions", "Ler os termos e condições").toString());
        readTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Device.openURL("https://www.facebook.com/terms.php", context);
            }
        });

        final Button accept = findViewById(R.id.button18);
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FacebookTerms terms = new FacebookTerms(true);
                try {
                    // A failed write is only logged; the dialog still closes as if consent was
                    // saved.
                    Core.classExporter.exportJsonToRoot(Core.settingsController.editor.getSettingsDirectory(context) + "/facebook/terms.config", Core.classExporter.getBuilder().toJson(terms));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                logFacebookEvents();
                finish();
            }
        });
    }

    public void logFacebookEvents() {
    }

}

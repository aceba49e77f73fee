/*
 * Builds the hours-of-use tab from the static UserProfile.info, which must be set before
 * construction. It reads the online and offline total entries and draws each as a percent of their
 * combined seconds on a circular bar. It also prints each total in hours or minutes. Up to three
 * rows list the most used screens, and rows with no entry are hidden. When no row is filled, the
 * first row shows a no-data message instead.
 */
package com.valrerix.engine.Activities.Utils.UserProfile;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrerix.engine.R;
import com.valrerix.engine.Utils.MultiLingualString.MLString;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.util.Locale;

public class HoursOfUseFragment extends Fragment {

    public HoursOfUseFragment(LinearLayout base, LayoutInflater layoutInflater) {
        super(new MLString("Hours of use", "Horas de uso").toString(), base, layoutInflater, R.layout.fragment_user_profile_hoursofuse);

        String hourst = new MLString("Hours", "Horas").toString();
        String minutest = new MLString("Minutes", "Minutos").toString();

        CircularProgressBar onlineUsagePB = getView().findViewById(R.id.onlineusagecb);
        CircularProgressBar offlineUsagePB = getView().findViewById(R.id.offlineusagecb);

        // Either total may be absent; findUsageToScreen then returns null, and the guards below
        // keep zero seconds and zero hours.
        Usage onlineusage = UserProfile.info.findUsageToScreen(Usage.Online_Total);
        Usage offlienusage = UserProfile.info.findUsageToScreen(Usage.Offline_Total);

        float onlineUsageH = 0;
        float offlineUsageH = 0;
        int onlineUsageS = 0;
        int offlineUsageS = 0;

        if (onlineusage != null) {
            onlineUsageS = onlineusage.getSecondsInt();
            onlineUsageH = onlineusage.toHours();
        }
        if (offlienusage != null) {
            offlineUsageS = offlienusage.getSecondsInt();
            offlineUsageH = offlienusage.toHours();
        }

        // The extra second keeps the divisor above zero when both totals are missing. Example:
        // online 3600 and offline 1800 give 5401, so the online bar shows about 66.7 and the
        // offline bar about 33.3.
        int secondsTotal = offlineUsageS + onlineUsageS + 1;

        onlineUsagePB.setProgressMax(100);
        onlineUsagePB.setProgress(((float)onlineUsageS / (float)secondsTotal) * 100f);

        offlineUsagePB.setProgressMax(100);
        offlineUsagePB.setProgress(((float)offlineUsageS / (float)secondsTotal) * 100f);

        TextView onlineText = getView().findViewById(R.id.onlineusagetv);
        TextView offlineText = getView().findViewById(R.id.offlineusagetv);

        // Ten hours or more prints whole truncated hours, so 12.7 gives "12 H". From one to ten
        // prints one decimal with a US locale so the separator is a dot, so 5400 seconds give "1.5
        // H". Below one hour prints truncated minutes, so 0.5 gives "30 M".
        if (onlineUsageH >= 10) {
            String minutes = ((int)onlineUsageH) + " H";
            onlineText.setText(minutes);
        }else {
            if (onlineUsageH >= 1) {
                String minutes = String.format(Locale.US, "%.1f", onlineUsageH) + " H";
                onlineText.setText(minutes);
            } else {
                String minutes = ((int)(onlineUsageH * 60)) + " M";
                onlineText.setText(minutes);
            }
        }


        // Same three ranges as the online text above, applied to the offline total.
        if (offlineUsageH >= 10) {
            String minutes = ((int)offlineUsageH) + " H";
            offlineText.setText(minutes);
        }else {
            if (offlineUsageH >= 1) {
                String minutes = String.format(Locale.US, "%.1f", offlineUsageH) + " H";
                offlineText.setText(minutes);
            } else {
                String minutes = ((int)(offlineUsageH * 60)) + " M";
                offlineText.setText(minutes);
            }
        }

        TextView mostUsage1 = getView().findViewById(R.id.most1);
        TextView mostUsage2 = getView().findViewById(R.id.most2);
        TextView mostUsage3 = getView().findViewById(R.id.most3);

        // Counts the rows that got text, so the fallback below knows whether any row was filled.
        int numberOfusages = 0;

        // Offsets 0, 1 and 2 give the most, second and third most used screens, with the totals
        // excluded. When fewer exist the lookup returns null, the toHours call throws, and the
        // catch hides the row.
        try {
            Usage most1 = UserProfile.info.getMostUsedUsageOffseted(0);
            if (most1.toHours() >= 1) {
                // Rows use the localized word for hours or minutes rather than the short H or M of
                // the totals.
                String minutes = String.format(Locale.US, "%.1f", most1.toHours()) + " " + hourst;
                mostUsage1.setText(most1.tittle + " - " + minutes);
            } else {
                String minutes = ((int)(most1.toHours() * 60)) + " " + minutest;
                mostUsage1.setText(most1.tittle + " - " + minutes);
            }

            mostUsage1.setVisibility(View.VISIBLE);

            numberOfusages++;
        } catch (Exception e) {
            e.printStackTrace();

            mostUsage1.setVisibility(View.GONE);
        }

        try {
            Usage most2 = UserProfile.info.getMostUsedUsageOffseted(1);
            if (most2.toHours() >= 1) {
                String minutes = String.format(Locale.US, "%.1f", most2.toHours()) + " " + hourst;
                mostUsage2.setText(most2.tittle + " - " + minutes);
            } else {
                String minutes = ((int)(most2.toHours() * 60)) + " " + minutest;
                mostUsage2.setText(most2.tittle + " - " + minutes);
            }

            mostUsage2.setVisibility(View.VISIBLE);

            numberOfusages++;
        } catch (Exception e) {
            e.printStackTrace();

            mostUsage2.setVisibility(View.GONE);
        }

        try {
            Usage most3 = UserProfile.info.getMostUsedUsageOffseted(2);
            if (most3.toHours() >= 1) {
                String minutes = String.format(Locale.US, "%.1f", most3.toHours()) + " " + hourst;
                mostUsage3.setText(most3.tittle + " - " + minutes);
            } else {
                String minutes = ((int)(most3.toHours() * 60)) + " " + minutest;
                mostUsage3.setText(most3.tittle + " - " + minutes);
            }

            mostUsage3.setVisibility(View.VISIBLE);

            numberOfusages++;
        } catch (Exception e) {
            e.printStackTrace();

            mostUsage3.setVisibility(View.GONE);
        }

        // With no rows filled all three are hidden, so the first one is reused to show the no-data
        // text.
        if (numberOfusages <= 0) {
            mostUsage1.setText(new MLString("No data yet", "Sem dados ainda").toString());
            mostUsage1.setVisibility(View.VISIBLE);
        }
    }
}

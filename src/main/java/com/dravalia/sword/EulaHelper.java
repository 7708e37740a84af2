/*
 * Shows the EULA until it is accepted. showEula checks an accepted flag in the private "eula"
 * preferences, and if the flag is not set it builds a cancelable dialog: the accept button stores
 * the flag through EulaAcceptListener, while refusing or cancelling finishes the activity through
 * decline. The dialog text is read from an asset and rendered as HTML. The asset path reaches
 * readEulaText through a static field, so showEula must set it before the text is read.
 */
package com.dravalia.sword;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;

final class EulaHelper {
    /**
     * Shared by every call; each showEula call overwrites it.
     */
    private static String assetPath;

    // Called when the user declines the eula.
    static void decline(final Activity activity) {
        com.flurry.android.e.b("EULA: Decline");
        activity.finish();
    }

    private static void closeQuietly(final Closeable closeable) {
        if(closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }

    /**
     * Returns true if the EULA was already accepted. false means the dialog was just shown, and
     * since show does not block, acceptance is still pending.
     */
    static boolean showEula(final Activity activity, final String assetPath) {

        EulaHelper.assetPath = assetPath;

        final SharedPreferences hasSeenEula =
                activity.getSharedPreferences("eula", Context.MODE_PRIVATE);

        // A return of true means the user has accepted the eula.
        if(hasSeenEula.getBoolean("eula.accepted", false) == false) {

            final View layout =
                    View.inflate(activity, R.layout.dialog_eula, null);

            final AlertDialog.Builder builder =
                    new AlertDialog.Builder(activity);
            builder.setTitle(R.string.eula_title);
            // Being cancelable lets the back key dismiss the dialog, which runs EulaCancelListener
            // and so declines.
            builder.setCancelable(true);
            builder.setPositiveButton(R.string.eula_accept,
                    new EulaAcceptListener(hasSeenEula, activity));
            builder.setNegativeButton(R.string.eula_refuse,
                    new EulaRefuseListener(activity));
            builder.setOnCancelListener(new EulaCancelListener(activity));
            builder.setView(layout);

            final TextView eulaText = (TextView) layout.findViewById(R.id.txt_eula);
            eulaText.setText(Html.fromHtml(readEulaText(activity).toString()),
                    TextView.BufferType.SPANNABLE);
            builder.create().show();
            return(false);
        }

        return(true);
    }

    /**
     * Any IOException, whether from opening or from reading the asset, yields an empty string, so
     * the dialog then shows no text.
     */
    private static CharSequence readEulaText(final Activity activity) {

        BufferedReader in = null;

        try{

            final StringBuilder buffer = new StringBuilder();
            String line;
            in = new BufferedReader(new InputStreamReader(
                    activity.getAssets().open(assetPath)));
            final String lineSeparator = "\n";

            while ((line = in.readLine()) != null) {
                buffer.append(line).append(lineSeparator);
            }

            return buffer;

        }catch(IOException e){

            // If the Eula can't be read, return a blank string.
            return("");

        }finally{

            closeQuietly(in);
        }
    }
}

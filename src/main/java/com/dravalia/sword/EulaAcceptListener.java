/*
 * Records acceptance of the EULA when the dialog's positive button is clicked, in the preferences
 * and under the key that EulaHelper.showEula checks, so later calls skip the dialog.
 */
package com.dravalia.sword;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;

final class EulaAcceptListener implements DialogInterface.OnClickListener {

    private final SharedPreferences preferences;
    private final Activity activity;

    EulaAcceptListener(final SharedPreferences preferences,
            final Activity activity) {
        this.preferences = preferences;
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int i) {
        com.flurry.android.e.b("EULA: Accept");
        // commit writes synchronously, so the flag is stored before the dialog closes.
        preferences.edit().putBoolean("eula.accepted", true).commit();

        if(activity instanceof EulaHost) {
            // EulaHost declares no callback.
        }
    }
}

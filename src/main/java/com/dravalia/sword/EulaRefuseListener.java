package com.dravalia.sword;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * This listener is called if the user refuses the eula.
 */
final class EulaRefuseListener implements DialogInterface.OnClickListener {

    private final Activity activity;

    EulaRefuseListener(final Activity activity) {
        this.activity = activity;
    }

    /**
     * Refusing finishes the activity that showed the dialog.
     */
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int i) {
        EulaHelper.decline(activity);
    }
}

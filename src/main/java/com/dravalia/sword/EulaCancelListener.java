package com.dravalia.sword;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * If the eula dialog is cancelled, treat it as declined and close the activity.
 */
final class EulaCancelListener implements DialogInterface.OnCancelListener {

    private final Activity activity;

    EulaCancelListener(final Activity activity) {
        this.activity = activity;
    }

    /**
     * Same outcome as refusing: the activity that showed the dialog is finished.
     */
    @Override
    public final void onCancel(final DialogInterface dialogInterface) {
        EulaHelper.decline(activity);
    }
}

package one.widebox.superar.activity;

import android.view.View;

import one.widebox.superar.internal.AppManager;

/**
 * Click listener that closes the current activity through AppManager, whatever view was tapped.
 */
class FinishActivityClickListener implements View.OnClickListener {
    final ProtectedActivity owner;
    FinishActivityClickListener(ProtectedActivity outerInstance) {
        this.owner = outerInstance;
    }

    @Override
    public void onClick(View view) {
        AppManager.getAppManager().finishActivity();
    }
}

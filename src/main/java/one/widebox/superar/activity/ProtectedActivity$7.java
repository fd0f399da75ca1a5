package one.widebox.superar.activity;

import android.view.View;

/**
 * Shows the right label again after HideRightRunnable made it invisible.
 */
class ShowRightRunnable implements Runnable {
    final ProtectedActivity owner;
    ShowRightRunnable(ProtectedActivity outerInstance) {
        this.owner = outerInstance;
    }

    @Override
    public void run() {
        owner.tvRight.setVisibility(View.VISIBLE);
    }
}

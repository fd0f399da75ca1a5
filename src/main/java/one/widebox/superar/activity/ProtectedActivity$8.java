package one.widebox.superar.activity;

import android.view.View;

/**
 * Hides the right label with INVISIBLE, so it keeps its space.
 */
class HideRightRunnable implements Runnable {
    final ProtectedActivity owner;
    HideRightRunnable(ProtectedActivity outerInstance) {
        this.owner = outerInstance;
    }

    @Override
    public void run() {
        owner.tvRight.setVisibility(View.INVISIBLE);
    }
}

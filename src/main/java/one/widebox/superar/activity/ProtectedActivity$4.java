package one.widebox.superar.activity;

import android.view.View;

/**
 * Hides the language image with INVISIBLE, so it keeps its space.
 */
class HideLanguageRunnable implements Runnable {
    final ProtectedActivity owner;
    HideLanguageRunnable(ProtectedActivity outerInstance) {
        this.owner = outerInstance;
    }

    @Override
    public void run() {
        owner.ivLanguage.setVisibility(View.INVISIBLE);
    }
}

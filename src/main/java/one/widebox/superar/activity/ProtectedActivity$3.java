package one.widebox.superar.activity;

import android.view.View;

/**
 * Shows the language image. ivLanguage must already be found by initToolbar.
 */
class ShowLanguageRunnable implements Runnable {
    final ProtectedActivity owner;
    ShowLanguageRunnable(ProtectedActivity outerInstance) {
        this.owner = outerInstance;
    }

    @Override
    public void run() {
        owner.ivLanguage.setVisibility(View.VISIBLE);
    }
}

package one.widebox.superar.activity;

/**
 * Language image stays on screen but ignores taps until re-enabled.
 */
class DisableLanguageClickRunnable implements Runnable {
    final ProtectedActivity owner;
    DisableLanguageClickRunnable(ProtectedActivity outerInstance) {
        this.owner = outerInstance;
    }

    @Override
    public void run() {
        owner.ivLanguage.setClickable(false);
    }
}

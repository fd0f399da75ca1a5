package one.widebox.superar.activity;

/**
 * Lets the language image take taps again after they were disabled.
 */
class EnableLanguageClickRunnable implements Runnable {
    final ProtectedActivity owner;
    EnableLanguageClickRunnable(ProtectedActivity outerInstance) {
        this.owner = outerInstance;
    }

    @Override
    public void run() {
        owner.ivLanguage.setClickable(true);
    }
}

package one.widebox.superar.activity;

/**
 * Lets the right label take taps again after DisableRightClickRunnable.
 */
class EnableRightClickRunnable implements Runnable {
    final ProtectedActivity owner;
    EnableRightClickRunnable(ProtectedActivity outerInstance) {
        this.owner = outerInstance;
    }

    @Override
    public void run() {
        owner.tvRight.setClickable(true);
    }
}

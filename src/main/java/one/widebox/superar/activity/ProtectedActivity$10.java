package one.widebox.superar.activity;

/**
 * Makes the right label ignore taps. A later setOnClickListener makes it clickable again.
 */
class DisableRightClickRunnable implements Runnable {
    final ProtectedActivity owner;
    DisableRightClickRunnable(ProtectedActivity outerInstance) {
        this.owner = outerInstance;
    }

    @Override
    public void run() {
        owner.tvRight.setClickable(false);
    }
}

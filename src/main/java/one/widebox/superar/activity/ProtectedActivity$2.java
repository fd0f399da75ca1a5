package one.widebox.superar.activity;

/**
 * Sets the right label's text color. The color is an int, not a resource id.
 */
class SetRightTextColorRunnable implements Runnable {
    final ProtectedActivity owner;
    final int color;
    SetRightTextColorRunnable(ProtectedActivity outerInstance, int color) {
        this.owner = outerInstance;
        this.color = color;
    }

    @Override
    public void run() {
        owner.tvRight.setTextColor(color);
    }
}

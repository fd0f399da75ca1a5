/*
 * Detects when the soft keyboard shows or hides by checking the activity window's visible frame
 * height on every global layout pass. Each pass compares the new height with the one stored by the
 * previous pass in a per-call instance. A drop or rise of more than 200 pixels is reported, with
 * the size of the change as the keyboard height.
 */
package one.widebox.superar.components;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/**
 * Tells when the soft keyboard shows or hides, from the changes of the window's visible height.
 */
public class SoftKeyBoardListener {
    /**
     * Height changes smaller than this are not the keyboard.
     */
    private static final int MIN_KEYBOARD_HEIGHT = 200;
    /**
     * Stays 0 until the first layout pass stores a height; that first pass only records it.
     */
    private int visibleHeight;

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }

    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        SoftKeyBoardListener keyBoardListener = new SoftKeyBoardListener();
        View rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect rect = new Rect();
            rootView.getWindowVisibleDisplayFrame(rect);
            int height = rect.height();
            int last = keyBoardListener.visibleHeight;
            keyBoardListener.visibleHeight = height;
            // Example: a height of 1800 followed by 1000 reports keyBoardShow(800), and 1000
            // followed by 1800 reports keyBoardHide(800). A change of 150 reports nothing but
            // still becomes the new baseline.
            if (last == 0 || last == height) {
                return;
            }
            if (last - height > MIN_KEYBOARD_HEIGHT) {
                listener.keyBoardShow(last - height);
            } else if (height - last > MIN_KEYBOARD_HEIGHT) {
                listener.keyBoardHide(height - last);
            }
        });
    }
}

/*
 * Both paths go through the InputMethodManager system service: showing needs the field focused
 * first, hiding needs only a window token.
 */
package one.widebox.superar.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Shows and hides the soft keyboard.
 */
public class KeyboardUtil {

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With nothing focused, the decor view still supplies the window's token, so hiding still
        // works.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        inputMethodManager(activity).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void openKeyBoard(EditText editText, Context context) {
        // showSoftInput only acts on the view holding focus, so focus is requested first.
        editText.requestFocus();
        inputMethodManager(context).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * For a search box that is kept unfocusable until it is tapped.
     */
    public static void setFocusableAndShowKeyboard(Activity activity, EditText editText) {
        // Both flags are set before openKeyBoard because requestFocus fails on an unfocusable
        // view.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        openKeyBoard(editText, activity);
    }

    private static InputMethodManager inputMethodManager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}

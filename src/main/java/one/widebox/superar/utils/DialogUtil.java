/*
 * Builds the app's AlertDialogs: simpleDialog returns an unshown dialog, settingDialogStyle
 * recolours the buttons of one already shown, and showFragmentDialog wraps a dialog in a
 * CommonDialogFragment shown through a FragmentManager. In the fragment variant both buttons feed
 * one result listener.
 */
package one.widebox.superar.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import one.widebox.superar.R;
import one.widebox.superar.components.CommonDialogFragment;
import one.widebox.superar.components.MyDialogResultListener;

/**
 * The app's confirm dialogs.
 */
public class DialogUtil {

    /**
     * Builds, without showing, a non-cancelable dialog; a null view or listener is left out.
     */
    public static AlertDialog simpleDialog(Context context, String title, String message, View view,
                                           String positiveText, String negativeText,
                                           DialogInterface.OnClickListener positiveListener,
                                           DialogInterface.OnClickListener negativeListener) {
        // setCancelable(false) keeps the back key and outside taps from dismissing it, so only the
        // buttons close it.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener);
        // The view is set only when given, so a null view keeps the plain message layout.
        if (view != null) {
            builder.setView(view);
        }
        return builder.create();
    }

    /**
     * Colours a shown dialog's buttons with the theme colour.
     */
    public static void settingDialogStyle(AlertDialog dialog, Context context) {
        // getButton returns null until the dialog has been shown, so this must be called after
        // show().
        int color = context.getResources().getColor(R.color.color_Theme_color);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(color);
    }

    /**
     * Shows a confirm dialog as a fragment; the listener gets the button pressed
     * (DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE). The cancel button is there only with
     * showCancel.
     */
    public static CommonDialogFragment showFragmentDialog(String title, FragmentManager fragmentManager, String message,
                                                          MyDialogResultListener<Integer> resultListener,
                                                          boolean cancelable, boolean showCancel,
                                                          CommonDialogFragment.OnDialogCancelListener cancelListener) {
        // One listener serves both buttons and forwards which; with a null result listener a press
        // only dismisses the dialog.
        DialogInterface.OnClickListener listener = (dialog, which) -> {
            if (resultListener != null) {
                resultListener.onDataResult(which);
            }
        };
        // This builder runs with the fragment's context when the fragment asks for its dialog, so
        // title, message, listener and showCancel are captured here.
        CommonDialogFragment fragment = CommonDialogFragment.newInstance(context -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(R.string.general_confirm, listener);
            if (showCancel) {
                builder.setNegativeButton(R.string.general_cancel, listener);
            }
            return builder.create();
        }, cancelable, cancelListener);
        // The title doubles as the fragment's tag.
        fragment.show(fragmentManager, title);
        return fragment;
    }
}

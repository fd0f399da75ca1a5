/*
 * Wraps a dialog built by a caller-supplied factory in a DialogFragment, so the fragment manager
 * shows it and a cancel reaches an optional listener. newInstance stores the factory, the
 * cancelable flag and the listener; onCreateDialog calls the factory with the hosting activity;
 * onStart then adjusts the window, and onCancel forwards to the listener.
 */
package one.widebox.superar.components;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

public class CommonDialogFragment extends DialogFragment {
    public interface OnDialogCancelListener {
        void onCancel();
    }

    public interface OnCallDialog {
        Dialog getDialog(Context context);
    }

    /**
     * Held only in fields, not in the fragment's arguments, so they are null when the fragment is
     * created any other way.
     */
    private OnDialogCancelListener mCancelListener;
    private OnCallDialog mOnCallDialog;

    public static CommonDialogFragment newInstance(OnCallDialog onCallDialog, boolean cancelable) {
        return newInstance(onCallDialog, cancelable, null);
    }

    public static CommonDialogFragment newInstance(OnCallDialog onCallDialog, boolean cancelable, OnDialogCancelListener onDialogCancelListener) {
        CommonDialogFragment fragment = new CommonDialogFragment();
        fragment.setCancelable(cancelable);
        fragment.mCancelListener = onDialogCancelListener;
        fragment.mOnCallDialog = onCallDialog;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without a factory the base DialogFragment dialog is used.
        if (mOnCallDialog == null) {
            return super.onCreateDialog(savedInstanceState);
        }
        return mOnCallDialog.getDialog(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dlg = getDialog();
        if (dlg != null) {
            // On API 19 and below, progress and date picker dialogs get a toast window type and a
            // transparent background.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                if (dlg instanceof ProgressDialog || dlg instanceof DatePickerDialog) {
                    getDialog().getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
                    getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
            }
            final Window window = getDialog().getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            // Half dimming behind the dialog applies to every dialog type.
            wlp.dimAmount = 0.5f;
            window.setAttributes(wlp);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mCancelListener != null) {
            mCancelListener.onCancel();
        }
    }
}

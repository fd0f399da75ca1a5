/*
 * Routes a dialog button message to the click listener carried in its obj field, handing it the
 * dialog kept only through a weak reference so this handler does not keep the dialog alive.
 */
package one.widebox.superar.components;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class ButtonHandler extends Handler {
    private WeakReference<DialogInterface> mDialog;

    public ButtonHandler(DialogInterface dialog) {
        mDialog = new WeakReference<DialogInterface>(dialog);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {

            // Only these three button ids reach the listener; msg.obj must be a
            // DialogInterface.OnClickListener, and the dialog passed may be null once collected.
            case DialogInterface.BUTTON_POSITIVE:
            case DialogInterface.BUTTON_NEGATIVE:
            case DialogInterface.BUTTON_NEUTRAL:
                ((DialogInterface.OnClickListener) msg.obj).onClick(mDialog.get(), msg.what);
                break;
        }
    }
}

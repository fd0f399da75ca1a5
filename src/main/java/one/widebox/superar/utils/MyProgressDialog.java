/*
 * Builds a dialog in code whose content is a horizontal row holding a spinning progress bar and a
 * loading label, with padding around and between them.
 */
package one.widebox.superar.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import one.widebox.superar.R;

/**
 * The waiting dialog shown while a request runs; it cannot be cancelled by the user.
 */
public class MyProgressDialog extends Dialog {

    public MyProgressDialog(Context context) {
        super(context);
        // Back presses and touches outside do not dismiss it, so the code that shows it must also
        // dismiss it.
        setCancelable(false);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(40, 40, 40, 40);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(R.string.general_loading);
        text.setPadding(30, 0, 0, 0);
        layout.addView(text);
        setContentView(layout);
    }
}

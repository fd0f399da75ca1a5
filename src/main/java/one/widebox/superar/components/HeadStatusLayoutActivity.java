/*
 * Inflates the head status layout into itself on construction, so it can be created from a context
 * alone.
 */
package one.widebox.superar.components;

import android.content.Context;
import android.widget.LinearLayout;

import one.widebox.superar.R;

public class HeadStatusLayoutActivity extends LinearLayout {
    public HeadStatusLayoutActivity(Context context) {

        super(context);

        inflate(context, R.layout.activity_head_status_layout, this);
    }
}

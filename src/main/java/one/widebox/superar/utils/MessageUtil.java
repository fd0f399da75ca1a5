package one.widebox.superar.utils;

import android.content.Context;

import one.widebox.superar.R;

/**
 * Text for a result code that the request handler has no message of its own for.
 */
public class MessageUtil {

    public static String get(Context context, Integer code) {
        return context.getString(R.string.general_unknown_error, code);
    }
}

/*
 * Hides the status and navigation bars and lays the content out behind them; with the sticky
 * immersive flag, a swipe shows the bars only briefly before they hide again.
 */
package one.widebox.superar.utils;

import android.view.View;

/**
 * Keeps the screen in sticky immersive full screen.
 */
public class SystemUIUtil {

    public static void setStickFullScreen(View decorView) {
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}

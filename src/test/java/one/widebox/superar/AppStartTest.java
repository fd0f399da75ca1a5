/*
 * Finds the launcher activity by querying the package manager with a MAIN/LAUNCHER intent limited
 * to the app's package, starts it with that intent, and checks that the login form is visible. It
 * walks the window's view tree to list each visible text, showing the hint in brackets for empty
 * fields, and prints the list. It then draws the decor view into a bitmap and saves it as a PNG.
 * NATIVE graphics mode makes that drawing produce real pixels.
 */
package one.widebox.superar;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import one.widebox.superar.activity.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Starts the app as the launcher does, prints what the screen shows and saves a picture of it to
 * target/app-start.png (the README's start command runs this test).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AppTest {

    @Test
    public void launcherShowsTheLoginForm() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        // Exactly one launcher entry must exist; its class name is loaded by reflection and must
        // be LoginActivity.
        assertEquals(1, launchers.size());
        Class<? extends Activity> launcher = Class.forName(launchers.get(0).activityInfo.name).asSubclass(Activity.class);
        assertEquals(LoginActivity.class, launcher);

        // Starting with the launch intent itself rather than an empty Intent mirrors a tap on the
        // launcher icon.
        Activity activity = start(launcher, launch);
        View screen = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(screen, texts);
        System.out.println("Screen of " + launcher.getSimpleName() + ": " + texts);
        assertTrue(texts.toString(), texts.contains("登 入"));
        assertTrue(activity.findViewById(R.id.loginIdEdit).isShown());
        assertTrue(activity.findViewById(R.id.passwordEdit).isShown());
        assertTrue(activity.findViewById(R.id.login).isShown());

        // The bitmap takes the decor view's laid-out width and height; ARGB_8888 keeps full colour
        // and alpha.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // folder does not exist.
        File file = new File("target/app-start.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + file.getAbsolutePath());
    }

    /**
     * A view that is not VISIBLE returns before its children are visited, so nothing inside a
     * hidden group is listed. An empty field with hint X adds "[X]", and one with no hint adds
     * "[null]".
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            texts.add(textView.getText().length() > 0 ? textView.getText().toString() : "[" + textView.getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}

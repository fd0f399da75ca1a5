package one.widebox.superar;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import one.widebox.superar.activity.LoginActivity;
import one.widebox.superar.activity.MainActivity;
import one.widebox.superar.internal.AppManager;
import one.widebox.superar.webservice.WebServiceClient;
import stubserver.InventoryServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the stand-in server on 127.0.0.1, started afresh from its
 * seed for each test. Screens the app starts are followed as a user would reach them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected InventoryServer server;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() {
        server = InventoryServer.start(0, Paths.get("stubs/server/seed.json"));
        System.setProperty(WebServiceClient.SERVER_PROPERTY, server.baseUrl());
    }

    @After
    public void stopApp() {
        AppManager.getAppManager().AppExit(null);
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        server.stop();
        System.clearProperty(WebServiceClient.SERVER_PROPERTY);
    }

    protected <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /**
     * Waits for the screen that `from` starts next and opens it.
     */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Activity from, Class<T> expected) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(expected.getName()));
        return start(expected, intent);
    }

    /**
     * Runs the main looper until the condition holds; server answers arrive on OkHttp's threads.
     */
    protected void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected LoginActivity startLogin() {
        return start(LoginActivity.class, new Intent());
    }

    /**
     * Logs in as the seed's user chen and opens the main screen.
     */
    protected MainActivity login() {
        LoginActivity login = startLogin();
        type(login, R.id.loginIdEdit, "chen");
        type(login, R.id.passwordEdit, "chen123");
        login.findViewById(R.id.login).performClick();
        return next(login, MainActivity.class);
    }
}

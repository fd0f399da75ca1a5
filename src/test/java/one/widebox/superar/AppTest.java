package one.widebox.superar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import one.widebox.superar.activity.LoginActivity;
import one.widebox.superar.activity.MainActivity;
import one.widebox.superar.components.camera.CameraManager;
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
        // The scan screens' beep: Robolectric's media player plays any data source for 150 ms.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(150, 0));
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
        waitFor(() -> {
            Intent started = shadowOf(from).peekNextStartedActivity();
            // The system's permission prompt is no screen of the app.
            if (started != null && started.getComponent() == null) {
                shadowOf(from).getNextStartedActivity();
                return false;
            }
            return started != null;
        });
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

    /**
     * The texts of each row a list shows, a row's texts joined by spaces.
     */
    protected static List<String> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(texts(list.getChildAt(i)).trim());
        }
        return rows;
    }

    protected static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }

    /**
     * Taps the first row of the list that shows the text.
     */
    protected static void tapRow(RecyclerView list, String text) {
        List<String> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(text)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError(text + " not in " + rows);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Shows an EAN-13 barcode to the scan screen's camera (Robolectric's shadow camera): one preview
     * frame holding the code drawn by zxing, upright as the user holds the phone and inside the
     * viewfinder. Waits 3 s first, as the screens ask for frames again 3 s after each scan.
     */
    protected void scan(Activity activity, String barcode) throws WriterException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        SurfaceView surfaceView = activity.findViewById(R.id.scanner_view);
        ((SurfaceHolder.Callback) activity).surfaceCreated(surfaceView.getHolder());
        Camera camera = CameraManager.get().getCamera();
        Camera.Size size = camera.getParameters().getPreviewSize();
        int width = size.width;
        int height = size.height;
        // The screens turn each landscape frame a quarter turn into portrait: `height` wide.
        Rect viewfinder = CameraManager.get().getFramingRectInPreview(height, width);
        BitMatrix code = new MultiFormatWriter().encode(barcode, BarcodeFormat.EAN_13, viewfinder.width(), viewfinder.height() / 2);
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, 0, width * height, (byte) 255);
        int left = viewfinder.left + (viewfinder.width() - code.getWidth()) / 2;
        int top = viewfinder.top + (viewfinder.height() - code.getHeight()) / 2;
        for (int row = 0; row < code.getHeight(); row++) {
            for (int column = 0; column < code.getWidth(); column++) {
                if (code.get(column, row)) {
                    // Portrait pixel (x, y) is landscape pixel (y, height - 1 - x).
                    frame[(top + row) + (height - 1 - left - column) * width] = 0;
                }
            }
        }
        ShadowCamera shadowCamera = Shadow.extract(camera);
        shadowCamera.invokePreviewCallback(frame);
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

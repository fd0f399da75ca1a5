package one.widebox.superar.components;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions. When all are held the result's passPermission runs at once;
 * otherwise the system asks the user, and the answer reaches the activity's
 * onRequestPermissionsResult with request code 100.
 */
public class PermissionsUtil {
    private static final int PERMISSION_REQUEST_CODE = 100;
    private static PermissionsUtil instance;

    public interface IPermissionsResult {
        void passPermission();

        void forbidPermission();
    }

    public static synchronized PermissionsUtil getInstance() {
        if (instance == null) {
            instance = new PermissionsUtil();
        }
        return instance;
    }

    /**
     * The result may be null when the caller only wants the permissions asked for.
     */
    public void checkPermissions(Activity activity, String[] permissions, IPermissionsResult result) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            if (result != null) {
                result.passPermission();
            }
        } else {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), PERMISSION_REQUEST_CODE);
        }
    }
}

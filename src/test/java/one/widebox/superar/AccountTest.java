/*
 * Drives the login screen, the main screen and logout through the user interface against the
 * server that AppTest starts, checking toasts, the stored user row and which activity is current.
 * Each test starts from a fresh server, and AppTest's login() is the shortcut through the form.
 * Lost network is simulated by clearing the shadow ConnectivityManager's active network. Server
 * failure is simulated by pointing the client at an extra path or by stopping the server.
 */
package one.widebox.superar;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import one.widebox.superar.activity.LoginActivity;
import one.widebox.superar.activity.MainActivity;
import one.widebox.superar.db.DaoManager;
import one.widebox.superar.internal.AppManager;
import one.widebox.superar.webservice.WebServiceClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Logging in, the main screen's toolbar and Back, logging out.
 */
public class AccountTest extends AppTest {

    @Test
    public void logInStoresTheUserClearsTheFormAndOpensTheMainScreen() {
        LoginActivity login = startLogin();
        // The spaces around the id make the test pass only if the login screen trims the id before
        // sending it.
        type(login, R.id.loginIdEdit, " chen ");
        type(login, R.id.passwordEdit, "chen123");
        login.findViewById(R.id.login).performClick();
        // waitForToast runs the main looper until the server's answer, which arrives on OkHttp's
        // threads, shows the toast.
        waitForToast("登入成功");
        // A successful login empties both fields, so coming back to this screen shows a blank
        // form.
        assertEquals("", ((EditText) login.findViewById(R.id.loginIdEdit)).getText().toString());
        assertEquals("", ((EditText) login.findViewById(R.id.passwordEdit)).getText().toString());
        // The login answer must have written the user with id 1 to the local database.
        assertEquals("陳小明", DaoManager.getUserHelper().findUser(1).getName());
        // next fails unless the intent the login screen started names MainActivity.
        next(login, MainActivity.class);
    }

    @Test
    public void logInErrors() {
        LoginActivity login = startLogin();
        type(login, R.id.passwordEdit, "chen123");
        // With only the password typed, the check fails before any request is sent, so the toast
        // is already the latest one without waiting.
        login.findViewById(R.id.login).performClick();
        assertEquals("編號不能為空", ShadowToast.getTextOfLatestToast());

        type(login, R.id.loginIdEdit, "chen");
        type(login, R.id.passwordEdit, "");
        login.findViewById(R.id.login).performClick();
        assertEquals("密碼不能為空", ShadowToast.getTextOfLatestToast());

        type(login, R.id.passwordEdit, "chen456");
        login.findViewById(R.id.login).performClick();
        // A wrong password goes to the server, so the test waits for the toast that its answer
        // triggers.
        waitForToast("密碼錯誤");

        // The added /wrong path makes this request fail, and the toast the app shows for a failed
        // request is awaited.
        System.setProperty(WebServiceClient.SERVER_PROPERTY, server.baseUrl() + "/wrong");
        type(login, R.id.passwordEdit, "chen123");
        login.findViewById(R.id.login).performClick();
        waitForToast("連接伺服器失敗");
        // A login sent with an empty field would have shown the server's answer too.
        assertEquals(4, ShadowToast.shownToastCount());
        // findUser returns an object with a null id rather than null when nothing is stored, so
        // none of the four attempts saved a user.
        assertNull(DaoManager.getUserHelper().findUser(1).getId());
    }

    @Test
    public void mainScreenShowsVersionAndUserAndBackTwiceExits() {
        // The main screen is reached through the form as the seed's user chen.
        MainActivity main = login();
        // tvLeft shows the version label and tvRight the logged-in user's name.
        assertEquals("版本：1.11", ((TextView) main.findViewById(R.id.tvLeft)).getText().toString());
        assertEquals("陳小明", ((TextView) main.findViewById(R.id.tvRight)).getText().toString());

        // The first Back press only shows a prompt toast and keeps the activity open.
        pressBack(main);
        assertEquals("再按一次退出程式", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // After 2 s the first press is forgotten.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        // Once more than 2 s have passed, this press counts as a first press again, so only the
        // press right after it, with no time passing, finishes the screen.
        pressBack(main);
        assertFalse(main.isFinishing());
        pressBack(main);
        assertTrue(main.isFinishing());
        // Exiting also removes the activity from AppManager, which leaves no current activity.
        assertNull(AppManager.getAppManager().currentActivity());
    }

    @Test
    public void logOutFromTheUserMenu() {
        MainActivity main = login();
        // openLogoutConfirm checks the menu entry and the confirm text; the positive button then
        // sends the logout.
        Dialog confirm = openLogoutConfirm(main);
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The main screen finishes only after the server answers, so the test polls for it.
        waitFor(main::isFinishing);
        // The login screen takes its place, and the stored user with id 1 is gone.
        assertTrue(AppManager.getAppManager().currentActivity() instanceof LoginActivity);
        assertNull(DaoManager.getUserHelper().findUser(1).getId());
        // Deleting the user again, as a second logout does, changes nothing.
        DaoManager.getUserHelper().deleteById(1L);
    }

    @Test
    public void logOutOfflineOrUnansweredKeepsTheUser() {
        MainActivity main = login();
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current NetworkInfo is kept so it can be restored later; setting null makes
        // RxNetUtil.isAvailable return false.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Dialog confirm = openLogoutConfirm(main);
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Offline, the app shows the network toast and does not close the screen or delete the
        // user.
        waitForToast("網絡連接異常，請檢查網絡");
        assertFalse(main.isFinishing());
        assertEquals("陳小明", DaoManager.getUserHelper().findUser(1).getName());
        // Nothing was sent: the token still works.
        main.onListProductPost(null);
        waitForToast("更新成功");

        // With the network back but the server stopped, the logout request fails instead, and the
        // user is again kept.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        server.stop();
        confirm = openLogoutConfirm(main);
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("連接伺服器失敗");
        assertFalse(main.isFinishing());
        assertEquals("陳小明", DaoManager.getUserHelper().findUser(1).getName());
    }

    /**
     * Taps the user's name to open the popup menu, checks that its first item is the logout entry,
     * taps it, and returns the confirm dialog that ShadowDialog records as the latest one.
     */
    private Dialog openLogoutConfirm(MainActivity main) {
        main.findViewById(R.id.tvRight).performClick();
        // Robolectric records the latest popup window on the application's shadow.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        TextView logout = (TextView) ((ViewGroup) menu.getContentView()).getChildAt(0);
        assertEquals("登出", logout.getText().toString());
        logout.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertEquals("確定要登出嗎？", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        return confirm;
    }

    /**
     * Only ACTION_DOWN is sent; the assertions that call this rely on the main screen reacting to
     * the key-down alone.
     */
    private static void pressBack(MainActivity main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }
}

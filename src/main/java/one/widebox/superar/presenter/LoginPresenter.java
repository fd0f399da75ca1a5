package one.widebox.superar.presenter;

import android.os.Handler;

/**
 * Logs a user in; the result reaches the handler as the request's result code.
 */
public interface LoginPresenter {
    void doLogin(String loginId, String password, Handler handler);
}

/*
 * Implements the login presenter by delegating straight to WebServiceClient.loginPost, which
 * reports back through the caller's handler.
 */
package one.widebox.superar.presenter;

import android.os.Handler;

import one.widebox.superar.view.LoginView;
import one.widebox.superar.webservice.WebServiceClient;

/**
 * Sends the login to the server through WebServiceClient.
 */
public class LoginPresenterImpl implements LoginPresenter {
    private final LoginView loginView;

    public LoginPresenterImpl(LoginView loginView) {
        this.loginView = loginView;
    }

    @Override
    public void doLogin(String loginId, String password, Handler handler) {
        // The handler is passed through unchanged, so the result code reaches whoever called
        // doLogin.
        WebServiceClient.loginPost(loginId, password, handler);
    }
}

/*
 * Two callbacks, each passing a Boolean flag and an int message code.
 */
package one.widebox.superar.view;

public interface LoginView {
    void onLoginFailed(Boolean isFailed, int msg);

    void onLoginResult(Boolean isFailed, int msg);
}

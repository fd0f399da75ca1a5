/*
 * Shows the login form, checks that both fields are filled, and passes the credentials to a
 * LoginPresenterImpl along with the handler inherited from ProtectedActivity. When the base class
 * reports success through onSuccessFromRequest, the fields are cleared and MainActivity is
 * started. The activity registers itself with AppManager, which the back-key handler uses to exit
 * the app. Camera permission is requested at startup with no result callback.
 */
package one.widebox.superar.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import one.widebox.superar.R;
import one.widebox.superar.components.PermissionsUtil;
import one.widebox.superar.internal.AppManager;
import one.widebox.superar.presenter.LoginPresenter;
import one.widebox.superar.presenter.LoginPresenterImpl;
import one.widebox.superar.utils.KeyboardUtil;
import one.widebox.superar.utils.StringHelper;
import one.widebox.superar.utils.SystemUIUtil;
import one.widebox.superar.view.LoginView;

public class LoginActivity extends ProtectedActivity implements LoginView {
    private AppCompatButton login;
    private EditText loginIdEdit;
    private EditText passwordEdit;
    private LoginPresenter loginPresenter;
    /**
     * Set by the first back press and cleared by a delayed task 2000 ms later; a second press
     * while it is still true exits.
     */
    private boolean isExit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Registering with AppManager lets it find this screen later, as MainActivity does when it
        // looks for a LoginActivity on logout.
        AppManager.getAppManager().addActivity(this);
        initToolbar();

        SystemUIUtil.setStickFullScreen(getWindow().getDecorView());

        initView();

        // 請求使⽤相關權限
        String[] permissions = new String[]{Manifest.permission.CAMERA};
        PermissionsUtil.getInstance().checkPermissions(this, permissions, null);

    }

    private void initView() {
        loginPresenter = new LoginPresenterImpl(this);

        LinearLayout layout = findViewById(R.id.rootView);

        loginIdEdit = findViewById(R.id.loginIdEdit);
        passwordEdit = findViewById(R.id.passwordEdit);
        login = findViewById(R.id.login);

        login.setOnClickListener(view -> {
            // The id is trimmed but the password is kept exactly as typed, so spaces around the
            // password are sent to the presenter.
            String loginId = StringHelper.trim(loginIdEdit.getText().toString());
            String password = passwordEdit.getText().toString();
            if (StringHelper.isBlank(loginId)) {
                Toast.makeText(this, "編號不能為空", Toast.LENGTH_SHORT).show();
            } else if (StringHelper.isBlank(password)) {
                Toast.makeText(this, "密碼不能為空", Toast.LENGTH_SHORT).show();
            } else {
                //啟動動畫
                showProgressDialog();
                //開始登入
                loginPresenter.doLogin(loginId, password, handler);
            }
        });

        // Tapping the root layout outside the fields hides the soft keyboard.
        layout.setOnClickListener((view)->{
            KeyboardUtil.hideKeyboard(this);
        });
    }

    /**
     * ⽅法描述：（覆寫）按下返回 兩秒內再按一次返回 退出程式。
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Example: a back press at 0 ms shows the toast and sets isExit. Another press at 1500 ms
        // exits through AppManager, while one at 2500 ms only shows the toast again. Returning
        // true consumes the key, so the activity is not simply finished.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isExit) {
                AppManager.getAppManager().AppExit(this);
            } else {
                Toast.makeText(this, this.getResources().getString(R.string.again_to_exit), Toast.LENGTH_SHORT).show();
                isExit = true;
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        isExit = false;
                    }
                }, 2000);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLoginResult(Boolean result, int code) {

    }

    @Override
    public void onLoginFailed(Boolean result, int code) {
    }

    @Override
    protected void onSuccessFromRequest(Object data) {
        dismissProgressDialog();
        Toast.makeText(this, this.getResources().getString(R.string.login_success), Toast.LENGTH_SHORT).show();
        // Both fields are emptied, so coming back to this screen shows a blank form.
        passwordEdit.setText("");
        loginIdEdit.setText("");

        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        this.startActivity(intent);
    }

    @Override
    protected void onAdditionalFromRequest(Object data) {
        super.onAdditionalFromRequest(data);
    }

    private void initToolbar(){
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.color_Theme_color));
        initToolbar("登 入");
    }
}

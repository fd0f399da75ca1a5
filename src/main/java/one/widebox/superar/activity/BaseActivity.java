/*
 * Base screen class that wraps each subclass layout in a shared root, turns web request results
 * into callbacks or messages, and manages a progress dialog and return to login. onCreate installs
 * activity_base, and the overridden setContentView then inserts a hidden status header and the
 * subclass layout into its root_linear_layout. Request code posts a Message to the public handler:
 * what 0 goes to onSuccessFromRequest, 4 to onAdditionalFromRequest, 5003 to a confirm dialog that
 * logs out, and other codes to a toast. Lifecycle callbacks set myStateEnable and release the
 * progress dialog, which showProgressDialog recreates when needed.
 */
package one.widebox.superar.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import one.widebox.superar.R;
import one.widebox.superar.components.HeadStatusLayoutActivity;
import one.widebox.superar.components.MyDialogResultListener;
import one.widebox.superar.internal.AppManager;
import one.widebox.superar.utils.DialogUtil;
import one.widebox.superar.utils.KeyboardUtil;
import one.widebox.superar.utils.LogUtil;
import one.widebox.superar.utils.MessageUtil;
import one.widebox.superar.utils.MyProgressDialog;
import one.widebox.superar.utils.SystemUIUtil;
import one.widebox.superar.webservice.WebServiceClient;

/**
 * Subclasses must implement onSuccessFromRequest and may override onAdditionalFromRequest; both
 * receive msg.obj as posted.
 */
public abstract class BaseActivity
        extends AppCompatActivity {
    public Context mContext;
    private MyProgressDialog myProgressDialog;
    /**
     * True from onStart or onResume until onSaveInstanceState or onDestroy, and read through
     * isStateEnable.
     */
    private Boolean myStateEnable = false;
    private final static int PERMISSION_REQUEST_CODE = 100;
    private HeadStatusLayoutActivity statusLayoutActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls the superclass directly because this class's override looks up root_linear_layout,
        // which exists only after activity_base is set here.
        super.setContentView(R.layout.activity_base);
        mContext = this;
        myProgressDialog = new MyProgressDialog(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Needs super.onCreate to have run first, or the lookup finds no root. Each call appends
        // one more header and one more content view rather than replacing the earlier ones.
        LinearLayout linearLayout = this.findViewById(R.id.root_linear_layout);
        statusLayoutActivity = new HeadStatusLayoutActivity(this);
        statusLayoutActivity.setVisibility(View.GONE);
        linearLayout.addView(statusLayoutActivity, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Inflating with a null parent drops the layout params declared on the layout's root, so
        // the MATCH_PARENT params on the next line decide its size.
        View view = LayoutInflater.from(this).inflate(layoutResID, null);
        linearLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    // Maps request result codes to callbacks or user messages
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogUtil.d("updateStockOut-requestCode3=" + msg.what);
            // The dialog is closed for every code, success included, before the switch picks a
            // branch.
            dismissProgressDialog();
            switch (msg.what) {
                case 0:
                    onSuccessFromRequest(msg.obj);
                    break;
                case 4:
                    onAdditionalFromRequest(msg.obj);
                    break;
                case 400:
                    showToast(R.string.app_400);
                    break;
                case 401:
                    showToast(R.string.app_401);
                    break;
                case 403:
                    showToast(R.string.app_403);
                    break;
                case 404:
                    showToast(R.string.app_404);
                    break;
                case 5001:
                    showToast(R.string.app_5001);
                    break;
                case 5003:
                    showConfirmDialogAndBackToLogin(getString(R.string.general_confirm), getString(R.string.app_5003));
                    break;
                case 6001:
                    showToast(R.string.app_6001);
                    break;
                case 9001:
                    showToast(R.string.app_9001);
                    break;
                case 4002:
                    showToast(R.string.app_4002);
                    break;
                case 9002:
                    showToast(R.string.app_9002);
                    break;
                default:
                    // Any code without its own case, such as 500, is turned into text by
                    // MessageUtil using this Activity as context.
                    showToastLengthShortByCode(msg.what);
                    break;
            }
        }
    };

    protected abstract void onSuccessFromRequest(Object obj);

    /**
     * Default does nothing, so a message with what 4 is ignored unless a subclass overrides this.
     */
    protected void onAdditionalFromRequest(Object obj) {
    }

    @Override
    protected void onStart() {
        myStateEnable = true;
        // Reapplied on each start, because the window can leave full screen while the Activity is
        // hidden.
        SystemUIUtil.setStickFullScreen(getWindow().getDecorView());
        super.onStart();
    }

    @Override
    protected void onResume() {
        myStateEnable = true;
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        myStateEnable = false;
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        // The dialog reference is cleared here, and showProgressDialog creates a new one if the
        // Activity is shown again.
        dismissProgressDialog();
        myProgressDialog = null;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        myStateEnable = false;
        dismissProgressDialog();
        myProgressDialog = null;
        KeyboardUtil.hideKeyboard(this);
        super.onDestroy();
    }

    /**
     * The dialog is created lazily because onStop, onDestroy and the back key set it to null.
     */
    public void showProgressDialog() {
        if (myProgressDialog == null)
            myProgressDialog = new MyProgressDialog(this);
        myProgressDialog.show();
    }

    public void dismissProgressDialog() {
        if (myProgressDialog != null)
            myProgressDialog.dismiss();
    }

    private void showToastLengthShortByCode(Integer code) {
        Toast.makeText(this, MessageUtil.get(this, code), Toast.LENGTH_SHORT).show();
    }

    public void showToast(Integer id) {
        Toast.makeText(this, getString(id), Toast.LENGTH_SHORT).show();
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled by finishing through AppManager, and super is not called for this key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismissProgressDialog();
            myProgressDialog = null;
            AppManager.getAppManager().finishActivity();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    protected void showConfirmDialogAndBackToLogin(String title, String msg) {
        // The listener ignores the response value, so any result from the dialog leads to
        // backToLogin.
        DialogUtil.showFragmentDialog(title, getSupportFragmentManager(), msg, new MyDialogResultListener<Integer>() {
            @Override
            public void onDataResult(Integer response) {
                backToLogin();
            }
        }, false, false, null);
    }

    private void backToLogin() {
        // Logout is posted first, then an existing LoginActivity is brought back through
        // AppManager, or a new one is started if none exists.
        WebServiceClient.logoutPost();
        if (AppManager.getAppManager().isActivityExist(LoginActivity.class))
            AppManager.getAppManager().backToLoginActivity(LoginActivity.class);
        else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }
    }

    public boolean isStateEnable() {
        return myStateEnable;
    }

///////////////////////////////////////////////////////////////////////////
// Permission
///////////////////////////////////////////////////////////////////////////

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passing the result to super first keeps the framework's own delivery of the result.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE && grantResults.length > 0) {
            List<String> deniedPermissions = new ArrayList<>();
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(permissions[i]);
                }
            }
        }
    }

}

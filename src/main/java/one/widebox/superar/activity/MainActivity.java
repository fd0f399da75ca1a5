/*
 * Acts as the menu after login: buttons open the inventory, purchase-order, sale-order and product
 * screens or refresh the product list, and an event-bus message drives logout. Two string fields
 * carry state from a request to its callback. openActivityName names the screen to open once
 * camera permission is granted. webServiceName names the web call in flight, so
 * onSuccessFromRequest can tell a logout reply from a product refresh. The activity is subscribed
 * to EventBus from onCreate until onDestroy, and it re-applies sticky full-screen mode after
 * dialogs, events and replies.
 */
package one.widebox.superar.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import one.widebox.superar.R;
import one.widebox.superar.components.PermissionsUtil;
import one.widebox.superar.db.DaoManager;
import one.widebox.superar.dtos.BaseEvent;
import one.widebox.superar.entities.User;
import one.widebox.superar.internal.AppManager;
import one.widebox.superar.internal.MyApplication;
import one.widebox.superar.utils.DialogUtil;
import one.widebox.superar.utils.EventBusUtil;
import one.widebox.superar.utils.KeyboardUtil;
import one.widebox.superar.utils.LogUtil;
import one.widebox.superar.utils.PreferencesUtil;
import one.widebox.superar.utils.RxNetUtil;
import one.widebox.superar.utils.SystemUIUtil;
import one.widebox.superar.webservice.WebServiceClient;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends ProtectedActivity {
    private boolean isExit;
    /**
     * Assigned just before each WebServiceClient call; onSuccessFromRequest switches on it, so it
     * must be set before the request goes out.
     */
    private String webServiceName;
    /**
     * Read by openActivity after a permission check. Only the inventory button goes through that
     * check; the purchase and sale buttons start their screens directly.
     */
    private String openActivityName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        AppManager.getAppManager().addActivity(this);

        SystemUIUtil.setStickFullScreen(getWindow().getDecorView());

        EventBusUtil.register(this);

        initToolbar();
    }

    @Override
    protected void onStart() {
        super.onStart();

        SystemUIUtil.setStickFullScreen(getWindow().getDecorView());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBusUtil.unregister(this);

        KeyboardUtil.hideKeyboard(this);
    }

    private void initToolbar(){
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.color_Theme_color));
        // The stored login id, 0 when none was saved, is looked up in the local database so the
        // user's name appears in the toolbar.
        long loginId = PreferencesUtil.getLong(MyApplication.getContext(), "preferences_loginId", 0L);
        User user = DaoManager.getUserHelper().findUser(loginId);

        initToolbar("", true,"版本：1.11", null, user.getName(), AppManager.getAppManager().currentActivity());
    }

    public void onOpenInventoryActivity(View view) {
        openActivityName = "InventoryActivity";
        String[] permissions = new String[]{Manifest.permission.CAMERA};
        // openActivityName has to be set before this call, because both passPermission and
        // onRequestPermissionsResult open the screen it names.
        PermissionsUtil.getInstance().checkPermissions(this, permissions, permissionsResult);
    }

    public void onOpenPurchaseActivity(View view) {
        openActivityName = "PurchaseOrderActivity";
        startActivity(new Intent(this, PurchaseOrderActivity.class));
    }

    public void onOpenSaleOrderActivity(View view) {
        openActivityName = "SaleOrderActivity";
        startActivity(new Intent(this, SaleOrderActivity.class));
    }

    public void onListProductPost(View view) {
        webServiceName = "listProduct";
        showProgressDialog();
        WebServiceClient.listProductPost(handler);
    }

    // 請求使⽤相關權限 結果回調
    PermissionsUtil.IPermissionsResult permissionsResult = new PermissionsUtil.IPermissionsResult() {
        @Override
        public void passPermission() {

            openActivity();
        }

        @Override
        public void forbidPermission() {
        }
    };

    /**
     * A name that matches no case falls to default and nothing is started.
     */
    private void openActivity() {
        switch (openActivityName) {
            case "InventoryActivity":
                startActivity(new Intent(this, InventoryActivity.class));
                break;
            case "PurchaseOrderActivity":
                startActivity(new Intent(this, PurchaseOrderActivity.class));
                break;
            case "SaleOrderActivity":
                startActivity(new Intent(this, SaleOrderActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Walks the parallel permissions and grantResults arrays and opens the pending screen when
        // the camera entry is granted; a denied camera entry opens nothing.
        for (int i = 0; i < grantResults.length; i++) {
            if (Manifest.permission.CAMERA.equals(permissions[i]) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                openActivity();

            }
        }
    }

    public void onOpenManagementActivity(View view) {
        startActivity(new Intent(this, ProductActivity.class));
    }

    /**
     * Runs on the main thread because it builds a dialog and changes window flags. Event types
     * other than the two checked below are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(BaseEvent event) {

        if(event!=null && "Main_Hide".equals(event.type)){
            SystemUIUtil.setStickFullScreen(getWindow().getDecorView());
        }

        if (event != null && "Main_Logout".equals(event.type)) {
            AlertDialog alertDialog = DialogUtil.simpleDialog(
                    mContext,
                    getString(R.string.title_label), getString(R.string.main_confirm_logout),
                    null
                    , getString(R.string.general_yes)
                    , getString(R.string.general_no2)
                    , (dialog, which) -> {
                        // Without a network connection, Yes only shows a toast and no logout
                        // request is sent.
                        if(!RxNetUtil.isAvailable(mContext)){
                            showToast(R.string.general_network_errors);
                            return;
                        }

                        // Set first so that onSuccessFromRequest routes the reply to
                        // outAndBackToLoginActivity.
                        webServiceName = "logoutPost";
                        WebServiceClient.logoutPost(handler);

                        SystemUIUtil.setStickFullScreen(getWindow().getDecorView());
                    }
                    , (dialog, which) -> SystemUIUtil.setStickFullScreen(getWindow().getDecorView()));
            alertDialog.show();
            DialogUtil.settingDialogStyle(alertDialog, mContext);
        }
    }


    /**
     * If a LoginActivity is still registered with AppManager, the app returns to it instead of
     * starting a second copy; otherwise a new one is started.
     */
    private void outAndBackToLoginActivity(){
        dismissProgressDialog();

        if(AppManager.getAppManager().isActivityExist(LoginActivity.class)){
            AppManager.getAppManager().backToLoginActivity(LoginActivity.class);
        }else{
            Intent intent = new Intent();
            intent.setClass(mContext, LoginActivity.class);
            startActivity(intent);
        }
    }

    /**
     * ⽅法描述：（覆寫）按下返回 兩秒內再按一次返回 退出程式。
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same rule as on the login screen: a second back press within 2000 ms of the first exits
        // the app through AppManager.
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
    protected void onSuccessFromRequest(Object data) {
        LogUtil.d4k("mainLog-" + webServiceName);

        // A logoutPost reply leads back to the login screen and a listProduct reply shows an
        // update toast; any other name is only logged.
        switch (webServiceName){
            case "logoutPost":
                outAndBackToLoginActivity();
                break;
            case "listProduct":
                showToast(R.string.general_update_success);
                break;
        }

        SystemUIUtil.setStickFullScreen(getWindow().getDecorView());
    }

    @Override
    protected void onAdditionalFromRequest(Object data) {
    }
}

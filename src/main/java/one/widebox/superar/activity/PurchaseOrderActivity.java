/*
 * Lists purchase orders with a search box. onCreate builds the toolbar and list, then, if the
 * network is up, shows a progress dialog and sends listPurchaseOrderPost with the shared handler;
 * onSuccessFromRequest then reloads every order from DaoManager. Offline, it shows a toast and
 * loads from DaoManager at once. Each edit of the search text reruns a like-query and refills
 * mList in place, and tapping a row opens StockInActivity with the order id.
 */
package one.widebox.superar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import one.widebox.superar.R;
import one.widebox.superar.adapters.PurchaseAdapter;
import one.widebox.superar.components.SoftKeyBoardListener;
import one.widebox.superar.db.DaoManager;
import one.widebox.superar.entities.PurchaseOrder;
import one.widebox.superar.internal.AppManager;
import one.widebox.superar.utils.KeyboardUtil;
import one.widebox.superar.utils.RxNetUtil;
import one.widebox.superar.utils.SystemUIUtil;
import one.widebox.superar.webservice.WebServiceClient;

/**
 * 进货
 */

public class PurchaseOrderActivity extends ProtectedActivity {
    /**
     * The adapter holds this same list, so every refresh clears and refills it in place, then
     * notifies the adapter.
     */
    private List<PurchaseOrder> mList;
    private EditText searchWine;
    private PurchaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_order);
        AppManager.getAppManager().addActivity(this);
        initToolbar();
        // Must run before any data load, because initData and the search watcher use the adapter
        // created here.
        initView();
        // Online branch: the list stays empty until the request reports success through
        // onSuccessFromRequest.
        if (RxNetUtil.isAvailable(mContext)) {
            showProgressDialog();
            WebServiceClient.listPurchaseOrderPost(handler);
        } else {
            // Offline: show the locally stored orders
            showToast(R.string.general_network_errors);
            initData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SystemUIUtil.setStickFullScreen(getWindow().getDecorView());
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.color_Theme_color));
        // The back action hides the keyboard before finishActivity, so it is not left open over
        // the next screen.
        initToolbar("進貨單列表", view -> {
            KeyboardUtil.hideKeyboard(PurchaseOrderActivity.this);
            AppManager.getAppManager().finishActivity();
        });
    }

    private void initView() {
        mList = new ArrayList<>();
        searchWine = findViewById(R.id.search_wine);
        // Not focusable until tapped, so the keyboard does not open on entry. Losing focus makes
        // it unfocusable again.
        searchWine.setFocusable(false);
        searchWine.setOnClickListener(view -> {
            KeyboardUtil.openKeyBoard(searchWine, PurchaseOrderActivity.this);
            KeyboardUtil.setFocusableAndShowKeyboard(PurchaseOrderActivity.this, searchWine);
            // Puts the cursor at the end of any text already there.
            int length = searchWine.getText().length();
            searchWine.setSelection(length);

        });
        searchWine.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Returning false leaves the editor action to the default handling.
                return false;
            }
        });
        searchWine.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    searchWine.setFocusable(false);
                }
            }
        });
        searchWine.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The text goes to listPurchaseOrderLike as typed, including an empty string after
                // clearing.
                String name = editable.toString();
                List<PurchaseOrder> list = DaoManager.getPurchaseOrderHelper().listPurchaseOrderLike(name);
                mList.clear();
                mList.addAll(list);
                adapter.notifyDataSetChanged();
            }
        });

        RecyclerView mRecyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        adapter = new PurchaseAdapter(this, mList);
        adapter.setOnItemClickListener(new PurchaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Long purchaseOrderId) {
                // intent to stock in activity
                Intent intent = new Intent(PurchaseOrderActivity.this, StockInActivity.class);
                // The Long id goes under the key "purchaseOrderId".
                intent.putExtra("purchaseOrderId", purchaseOrderId);
                startActivity(intent);
            }
        });
        mRecyclerView.setAdapter(adapter);

        // Reapplies sticky full-screen whenever the keyboard shows or hides, as onResume does.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                SystemUIUtil.setStickFullScreen(PurchaseOrderActivity.this.getWindow().getDecorView());
            }

            @Override
            public void keyBoardHide(int height) {
                SystemUIUtil.setStickFullScreen(PurchaseOrderActivity.this.getWindow().getDecorView());
            }

        });

    }

    @Override
    protected void onSuccessFromRequest(Object o) {
        initData();
    }

    private void initData() {
        mList.clear();
        List<PurchaseOrder> list = DaoManager.getPurchaseOrderHelper().listAllPurchaseOrder();
        mList.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onAdditionalFromRequest(Object o) {

    }

}

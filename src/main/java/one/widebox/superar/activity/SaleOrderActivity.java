/*
 * Lists sale orders the same way the purchase list does. onCreate sets up toolbar and list, then,
 * if online, shows a progress dialog and calls listSaleOrderPost with the handler; a successful
 * reply reloads every sale order from DaoManager. Offline, it shows a toast and reads DaoManager
 * directly. Search edits rerun listSaleOrderLike and refill mList in place, and a tapped row opens
 * StockOutActivity carrying "saleOrderId".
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
import one.widebox.superar.adapters.SaleOrderAdapter;
import one.widebox.superar.components.SoftKeyBoardListener;
import one.widebox.superar.db.DaoManager;
import one.widebox.superar.entities.SaleOrder;
import one.widebox.superar.internal.AppManager;
import one.widebox.superar.utils.KeyboardUtil;
import one.widebox.superar.utils.LogUtil;
import one.widebox.superar.utils.RxNetUtil;
import one.widebox.superar.utils.SystemUIUtil;
import one.widebox.superar.webservice.WebServiceClient;

/**
 * 出貨
 */
public class SaleOrderActivity extends ProtectedActivity{
    /**
     * The adapter shares this list instance, so refreshes clear and refill it rather than replace
     * it.
     */
    private List<SaleOrder> mList;
    private EditText searchWine;
    private SaleOrderAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_order);
        AppManager.getAppManager().addActivity(this);
        initToolbar();
        // The adapter is made in initView, so this must come before the request and initData.
        initView();
        // When online, rows appear only after onSuccessFromRequest; until then the list is empty.
        if (RxNetUtil.isAvailable(mContext)) {
            showProgressDialog();
            LogUtil.d("traceLog5-1");
            WebServiceClient.listSaleOrderPost(handler);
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
        // Back hides the keyboard first, then calls AppManager's finishActivity.
        initToolbar("銷售單列表", view -> {
            KeyboardUtil.hideKeyboard(SaleOrderActivity.this);
            AppManager.getAppManager().finishActivity();
        });
    }

    private void initView() {
        mList = new ArrayList<>();
        searchWine = findViewById(R.id.search_wine);
        // Kept unfocusable until tapped; the focus listener below sets it back when focus leaves.
        searchWine.setFocusable(false);
        searchWine.setOnClickListener(view -> {
            KeyboardUtil.openKeyBoard(searchWine, SaleOrderActivity.this);
            KeyboardUtil.setFocusableAndShowKeyboard(SaleOrderActivity.this, searchWine);
            // Moves the cursor after the current text.
            int length = searchWine.getText().length();
            searchWine.setSelection(length);

        });
        searchWine.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // false lets the default editor action go ahead.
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
                // Each edit requeries with the whole current text; clearing the box passes "".
                String name = editable.toString(); // 包含原始字符串
                List<SaleOrder> list = DaoManager.getSaleOrderHelper().listSaleOrderLike(name);
                mList.clear();
                mList.addAll(list);
                adapter.notifyDataSetChanged();
            }
        });

        RecyclerView mRecyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        adapter = new SaleOrderAdapter(this, mList);
        adapter.setOnItemClickListener(new SaleOrderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Long saleOrderId) {
                // 传递id
                Intent intent = new Intent(SaleOrderActivity.this, StockOutActivity.class);
                // The Long id is passed under "saleOrderId".
                intent.putExtra("saleOrderId", saleOrderId);
                startActivity(intent);
            }
        });
        mRecyclerView.setAdapter(adapter);
        // Keyboard show and hide both reapply sticky full-screen, as onResume does.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                SystemUIUtil.setStickFullScreen(SaleOrderActivity.this.getWindow().getDecorView());
            }

            @Override
            public void keyBoardHide(int height) {
                SystemUIUtil.setStickFullScreen(SaleOrderActivity.this.getWindow().getDecorView());
            }

        });
    }

    private void initData() {
        // Cleared before refilling, so repeated loads do not append duplicates.
        mList.clear();
        List<SaleOrder> list = DaoManager.getSaleOrderHelper().listAllSaleOrder();
        mList.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onSuccessFromRequest(Object o) {
        initData();
    }

    @Override
    protected void onAdditionalFromRequest(Object o) {

    }
}

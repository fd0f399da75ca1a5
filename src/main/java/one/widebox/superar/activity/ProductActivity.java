/*
 * Lists products from the local database and filters them by name as the user types. onCreate
 * shows a progress dialog and asks the web service for the product list, using the inherited
 * handler. When the base class reports the reply, the rows are read back from the local DAO
 * instead of from the reply object. The adapter is built on the same list instance that the
 * callbacks and the search watcher change, so each change appears after notifyDataSetChanged.
 */
package one.widebox.superar.activity;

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
import one.widebox.superar.adapters.ProductAdapter;
import one.widebox.superar.components.SoftKeyBoardListener;
import one.widebox.superar.db.DaoManager;
import one.widebox.superar.entities.Product;
import one.widebox.superar.internal.AppManager;
import one.widebox.superar.utils.KeyboardUtil;
import one.widebox.superar.utils.SystemUIUtil;
import one.widebox.superar.webservice.WebServiceClient;

public class ProductActivity extends ProtectedActivity {
    private EditText searchWine; // 搜尋條件
    private ProductAdapter adapter;
    /**
     * Shared with ProductAdapter. It is changed in place and never replaced, which keeps the
     * adapter showing the current rows.
     */
    private List<Product> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);
        AppManager.getAppManager().addActivity(this);
        initToolbar();
        initView();
        showProgressDialog();
        WebServiceClient.listProductPost(handler);
    }

    @Override
    protected void onResume() {
        super.onResume();

        SystemUIUtil.setStickFullScreen(getWindow().getDecorView());
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.color_Theme_color));
        // The toolbar's back action hides the keyboard before AppManager finishes the current
        // activity.
        initToolbar("商品管理", v -> {
            KeyboardUtil.hideKeyboard(this);

            AppManager.getAppManager().finishActivity();
        });
    }

    private void initView() {
        list = new ArrayList<>();

        searchWine = findViewById(R.id.search_wine);
        // The search box starts non-focusable so the keyboard does not open on entry. A click
        // makes it focusable, shows the keyboard and moves the cursor to the end. Losing focus
        // makes it non-focusable again.
        searchWine.setFocusable(false);
        searchWine.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                KeyboardUtil.openKeyBoard(searchWine, ProductActivity.this);
                KeyboardUtil.setFocusableAndShowKeyboard(ProductActivity.this, searchWine);
                int length = searchWine.getText().length();
                searchWine.setSelection(length);
            }
        });

        searchWine.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false leaves the editor action unconsumed, so the default handling
                // applies.
                return false;
            }
        });

        searchWine.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {// 如果沒有获取焦点
                    searchWine.setFocusable(false);
                }
            }
        });

        searchWine.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit runs a fresh name query on the local database and replaces the list
                // contents. Clearing the box therefore shows whatever the query returns for an
                // empty name.
                String name = s.toString();
                List<Product> productList = DaoManager.getProductHelper().listProductByName(name);

                ProductActivity.this.list.clear();
                ProductActivity.this.list.addAll(productList);
                ProductActivity.this.adapter.notifyDataSetChanged();
            }
        });


        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new ProductAdapter(this, list);
        adapter.setOnItemClickListener(new ProductAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Product product = ProductActivity.this.list.get(position);
            }
        });
        recyclerView.setAdapter(adapter);

        // Full-screen mode is reapplied each time the soft keyboard appears or disappears.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                SystemUIUtil.setStickFullScreen(getWindow().getDecorView());
            }

            @Override
            public void keyBoardHide(int height) {
                SystemUIUtil.setStickFullScreen(getWindow().getDecorView());
            }
        });

    }

    @Override
    protected void onSuccessFromRequest(Object data) {
        // The rows shown come from the local database, not from the data argument.
        List<Product> productList = DaoManager.getProductHelper().listAllProduct();

        ProductActivity.this.list.addAll(productList);
        ProductActivity.this.adapter.notifyDataSetChanged();
    }

    @Override
    protected void onAdditionalFromRequest(Object data) {
        List<Product> productList = DaoManager.getProductHelper().listAllProduct();

        ProductActivity.this.list.addAll(productList);
        ProductActivity.this.adapter.notifyDataSetChanged();
    }
}

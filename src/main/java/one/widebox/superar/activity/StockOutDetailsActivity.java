/*
 * Shows the details of one stock-out entry, built once in onCreate from three intent extras. A
 * name and a model form the heading, and a serializable list of StockOutDialogDto rows is listed
 * vertically by a StockOutDetailsAdapter. The activity registers itself with AppManager on
 * creation, and the toolbar's back action also leaves through AppManager after hiding the
 * keyboard.
 */
package one.widebox.superar.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import one.widebox.superar.R;
import one.widebox.superar.adapters.StockOutDetailsAdapter;
import one.widebox.superar.dtos.StockOutDialogDto;
import one.widebox.superar.internal.AppManager;
import one.widebox.superar.utils.KeyboardUtil;
import one.widebox.superar.utils.SystemUIUtil;

public class StockOutDetailsActivity extends ProtectedActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_out_details);
        AppManager.getAppManager().addActivity(this);
        initToolbar();
        //全屏显示
        SystemUIUtil.setStickFullScreen(getWindow().getDecorView());
        // A missing extra is read as null, and the string join below then prints it as the text
        // null.
        String name=getIntent().getStringExtra("name");
        String model=getIntent().getStringExtra("model");
        // The extra must be an ArrayList, or this cast throws ClassCastException.
        ArrayList<StockOutDialogDto> stockOutDialogDtos= (ArrayList<StockOutDialogDto>) getIntent().getSerializableExtra
                ("StockOutDialogDto");
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        TextView nameText=findViewById(R.id.name_text);
        nameText.setText(name+"（"+model+"）");
        StockOutDetailsAdapter stockOutDetailsAdapter = new StockOutDetailsAdapter(this, stockOutDialogDtos);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(stockOutDetailsAdapter);
    }
    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.color_Theme_color));
        // Passes the fixed combination-list-details heading and a back handler to the inherited
        // initToolbar; the handler hides the keyboard before AppManager.finishActivity() is
        // called.
        initToolbar("組合列表詳情", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil.hideKeyboard(StockOutDetailsActivity.this);
                AppManager.getAppManager().finishActivity();
            }
        });
    }
    @Override
    protected void onSuccessFromRequest(Object obj) {

    }


}

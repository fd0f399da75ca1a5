package one.widebox.superar;

import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import one.widebox.superar.activity.MainActivity;
import one.widebox.superar.activity.SaleOrderActivity;
import one.widebox.superar.activity.StockOutActivity;

import static org.junit.Assert.assertEquals;

public class ScanTest extends AppTest {

    @Test
    public void aBarcodeInTheCameraReachesTheScreen() throws Exception {
        MainActivity main = login();
        main.onOpenSaleOrderActivity(null);
        SaleOrderActivity orders = next(main, SaleOrderActivity.class);
        RecyclerView orderList = orders.findViewById(R.id.recyclerView);
        waitFor(() -> rows(orderList).size() == 2);
        tapRow(orderList, "SO-2024-001");
        StockOutActivity stockOut = next(orders, StockOutActivity.class);
        RecyclerView items = stockOut.findViewById(R.id.recyclerView);
        waitFor(() -> rows(items).size() == 2);

        scan(stockOut, "4712345000015");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("有機綠茶", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.name_text)).getText().toString());
    }
}

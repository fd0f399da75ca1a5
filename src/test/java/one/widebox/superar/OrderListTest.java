/*
 * Opens the purchase and sale order screens from the main screen, waits for the two seeded orders
 * of each kind, and checks searching and tapping. search types into the screen's search field and
 * reads the rows back, which works because the list filters as the text changes. assertOnly
 * demands exactly one matching row. The offline test first loads both lists online so the orders
 * are stored, then clears the active network and reopens both screens. It expects the stored rows
 * together with the network toast.
 */
package one.widebox.superar;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import one.widebox.superar.activity.MainActivity;
import one.widebox.superar.activity.PurchaseOrderActivity;
import one.widebox.superar.activity.SaleOrderActivity;
import one.widebox.superar.activity.StockInActivity;
import one.widebox.superar.activity.StockOutActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The purchase and sale order lists: fetched from the server, searched, stored for offline use,
 * and a tap opens the order's stock-in or stock-out screen.
 */
public class OrderListTest extends AppTest {

    @Test
    public void purchaseOrdersListedSearchedAndOpened() {
        MainActivity main = login();
        main.onOpenPurchaseActivity(null);
        // next waits for the intent the main screen started and then opens that screen itself.
        PurchaseOrderActivity orders = next(main, PurchaseOrderActivity.class);
        RecyclerView list = orders.findViewById(R.id.recyclerView);
        // The list fills only after the server answers, so the row count is polled.
        waitFor(() -> rows(list).size() == 2);
        // Each row is its views' texts joined by spaces, so contains can check the order number
        // and the row's other texts; the row list is the failure message.
        assertTrue(rows(list).toString(), rows(list).get(0).contains("PO-2024-001"));
        assertTrue(rows(list).get(0).contains("台灣茶業股份有限公司"));
        assertTrue(rows(list).get(0).contains("春季進貨"));

        // A lower-case query finds the upper-case order number, so the search ignores case; the
        // next two queries match other texts in a row.
        assertOnly(search(orders, "po-2024-002"), "PO-2024-002");
        assertOnly(search(orders, "茶業"), "PO-2024-001");
        assertOnly(search(orders, "補貨"), "PO-2024-002");

        // Clearing the search brings both rows back before one of them is tapped.
        search(orders, "");
        tapRow(list, "PO-2024-002");
        StockInActivity stockIn = next(orders, StockInActivity.class);
        // The tapped order's id arrives as the purchaseOrderId extra; the default of 0 would show
        // that the extra is missing.
        assertEquals(302L, stockIn.getIntent().getLongExtra("purchaseOrderId", 0));
    }

    @Test
    public void saleOrdersListedSearchedAndOpened() {
        MainActivity main = login();
        main.onOpenSaleOrderActivity(null);
        SaleOrderActivity orders = next(main, SaleOrderActivity.class);
        RecyclerView list = orders.findViewById(R.id.recyclerView);
        waitFor(() -> rows(list).size() == 2);
        // Here the second row is checked, so the sale list puts SO-2024-002 after SO-2024-001.
        assertTrue(rows(list).toString(), rows(list).get(1).contains("SO-2024-002"));
        assertTrue(rows(list).get(1).contains("陽光超市"));
        assertTrue(rows(list).get(1).contains("急件"));

        // As with purchases, a lower-case order number still matches.
        assertOnly(search(orders, "so-2024-001"), "SO-2024-001");
        assertOnly(search(orders, "陽光"), "SO-2024-002");
        assertOnly(search(orders, "週三"), "SO-2024-001");

        search(orders, "");
        tapRow(list, "SO-2024-002");
        StockOutActivity stockOut = next(orders, StockOutActivity.class);
        // The sale screen passes the order's id as the saleOrderId extra.
        assertEquals(502L, stockOut.getIntent().getLongExtra("saleOrderId", 0));
    }

    @Test
    public void offlineListsShowTheStoredOrders() {
        MainActivity main = login();
        main.onOpenPurchaseActivity(null);
        RecyclerView purchases = next(main, PurchaseOrderActivity.class).findViewById(R.id.recyclerView);
        waitFor(() -> rows(purchases).size() == 2);
        main.onOpenSaleOrderActivity(null);
        RecyclerView sales = next(main, SaleOrderActivity.class).findViewById(R.id.recyclerView);
        waitFor(() -> rows(sales).size() == 2);

        // With no active network, the screens opened next cannot reach the server and must show
        // what the first visits stored.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The reset makes the check below see only the toast from the screen about to open.
        ShadowToast.reset();
        main.onOpenPurchaseActivity(null);
        PurchaseOrderActivity offlinePurchases = next(main, PurchaseOrderActivity.class);
        // Offline, the toast is shown while the screen starts, so there is no wait.
        assertEquals("網絡連接異常，請檢查網絡", ShadowToast.getTextOfLatestToast());
        // rows measures and lays out the list itself, so the stored rows can be read at once.
        List<String> purchaseRows = rows(offlinePurchases.findViewById(R.id.recyclerView));
        assertEquals(2, purchaseRows.size());
        assertTrue(purchaseRows.get(1).contains("PO-2024-002"));

        ShadowToast.reset();
        main.onOpenSaleOrderActivity(null);
        SaleOrderActivity offlineSales = next(main, SaleOrderActivity.class);
        assertEquals("網絡連接異常，請檢查網絡", ShadowToast.getTextOfLatestToast());
        List<String> saleRows = rows(offlineSales.findViewById(R.id.recyclerView));
        assertEquals(2, saleRows.size());
        assertTrue(saleRows.get(1).contains("SO-2024-002"));
    }

    /**
     * Typing replaces the whole search text; an empty text shows every row again.
     */
    private List<String> search(Activity orders, String text) {
        type(orders, R.id.search_wine, text);
        return rows(orders.findViewById(R.id.recyclerView));
    }

    /**
     * The row list is used as the failure message for both checks.
     */
    private static void assertOnly(List<String> rows, String orderNo) {
        assertEquals(rows.toString(), 1, rows.size());
        assertTrue(rows.toString(), rows.get(0).contains(orderNo));
    }
}

/*
 * Drives the stock-in screen end to end: log in, open the purchase order list, pick PO-2024-001,
 * scan a barcode, type counts into the dialog that lists that barcode's order rows, then submit.
 * The first test follows a successful send through to the stock on the main screen. The second
 * checks the refusals for nothing counted and for a barcode missing from the order, and that a
 * failed send leaves the screen open. openOrder fills the main and orders fields, which the tests
 * read afterwards to see which screens closed.
 */
package one.widebox.superar;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import one.widebox.superar.activity.MainActivity;
import one.widebox.superar.activity.PurchaseOrderActivity;
import one.widebox.superar.activity.StockInActivity;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Stock in (StockInActivity) of purchase order PO-2024-001: count the received goods by scanning,
 * then send them.
 */
public class StockInTest extends ScanScreenTest {
    /**
     * Set by openOrder and kept so the tests can check, after a send, which of the screens
     * finished.
     */
    private MainActivity main;
    private PurchaseOrderActivity orders;

    /**
     * Logs in and opens PO-2024-001 from the purchase orders, with its items listed.
     */
    private StockInActivity openOrder() {
        main = login();
        main.onOpenPurchaseActivity(null);
        orders = next(main, PurchaseOrderActivity.class);
        RecyclerView orderList = orders.findViewById(R.id.recyclerView);
        waitFor(() -> rows(orderList).size() == 2);
        tapRow(orderList, "PO-2024-001");
        StockInActivity stockIn = next(orders, StockInActivity.class);
        RecyclerView items = stockIn.findViewById(R.id.recyclerView);
        // Three rows: the regular and the gift row of the green tea share one barcode, and the
        // oolong has its own.
        waitFor(() -> rows(items).size() == 3);
        return stockIn;
    }

    @Test
    public void theCountedGoodsJoinTheStock() throws Exception {
        StockInActivity stockIn = openOrder();
        RecyclerView items = stockIn.findViewById(R.id.recyclerView);
        assertEquals("商品：有機綠茶100g 罐裝（2024） 進貨數量：20 (罐) 點貨數量：0 (罐) 條碼：4712345000015", rows(items).get(0));
        assertEquals("商品：有機綠茶100g 罐裝（贈品） 進貨數量：2 (罐) 點貨數量：0 (罐) 條碼：4712345000015", rows(items).get(1));
        assertEquals("商品：高山烏龍茶150g 真空包 進貨數量：10 (包) 點貨數量：0 (包) 條碼：4712345000022", rows(items).get(2));

        // One scan of the shared barcode opens a single dialog holding both green tea rows, hence
        // the two rows asserted below.
        scan(stockIn, "4712345000015");
        AlertDialog dialog = dialogShowing("有機綠茶");
        RecyclerView rows = dialog.findViewById(R.id.recycler_view);
        assertEquals(2, rows(rows).size());
        count(dialog, "規格:100g 罐裝 （罐）（2024）\n數量:20(罐)", "20");
        count(dialog, "規格:(贈品)100g 罐裝 （罐）\n數量:2(罐)", "2");
        press(dialog, BUTTON_POSITIVE);
        assertTrue(rows(items).get(0).contains("點貨數量：20 (罐)"));
        assertTrue(rows(items).get(1).contains("點貨數量：2 (罐)"));
        assertTrue(rows(items).get(2).contains("點貨數量：0 (包)"));

        stockIn.findViewById(R.id.btn_createStock).performClick();
        // The confirmation shows the sum of the counts across both rows of the product, 20 + 2 =
        // 22.
        press(dialogShowing("總數量：22"), BUTTON_POSITIVE);
        waitForToast("提交成功");
        assertTrue(stockIn.isFinishing());
        // A successful send closes both the stock-in screen and the order list and leaves the main
        // screen open.
        assertTrue(orders.isFinishing());
        assertFalse(main.isFinishing());
        assertStock(main, "有機綠茶 4712345000015 142(罐)");
    }

    @Test
    public void nothingCountedABarcodeNotOnTheOrderAndAFailedAnswer() throws Exception {
        StockInActivity stockIn = openOrder();

        stockIn.findViewById(R.id.btn_createStock).performClick();
        waitForToast("請點貨後再提交");

        scan(stockIn, "4712345000039");
        waitForToast("進貨單無該商品。");

        scan(stockIn, "4712345000022");
        AlertDialog dialog = dialogShowing("高山烏龍茶");
        count(dialog, "150g 真空包", "10");
        press(dialog, BUTTON_POSITIVE);
        // The count is already entered when the server stops, so only the send fails and the
        // screen must stay open.
        server.stop();
        stockIn.findViewById(R.id.btn_createStock).performClick();
        press(dialogShowing("總數量：10"), BUTTON_POSITIVE);
        waitForToast("提交失敗");
        assertFalse(stockIn.isFinishing());
    }
}

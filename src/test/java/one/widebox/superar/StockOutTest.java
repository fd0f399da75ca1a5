/*
 * Drives the stock-out screen for SO-2024-001 in the same steps as stock in: open the order from
 * the sale order list, scan, count in the dialog, then submit. The green tea is counted here in
 * gift boxes, the sale item's unit, while the main screen's stock is shown in cans. The second
 * test checks that a count above the shipped quantity is refused while the dialog stays open. The
 * third opens the details screen of a sale item and its sub-items.
 */
package one.widebox.superar;

import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import one.widebox.superar.activity.MainActivity;
import one.widebox.superar.activity.SaleOrderActivity;
import one.widebox.superar.activity.StockOutActivity;
import one.widebox.superar.activity.StockOutDetailsActivity;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Stock out (StockOutActivity) of sale order SO-2024-001: count the shipped goods by scanning,
 * then send them; and the details of a sale item.
 */
public class StockOutTest extends ScanScreenTest {
    /**
     * Set by openOrder and kept so the tests can check, after a send, which screens finished.
     */
    private MainActivity main;
    private SaleOrderActivity orders;

    /**
     * Logs in and opens SO-2024-001 from the sale orders, with its items listed.
     */
    private StockOutActivity openOrder() {
        main = login();
        main.onOpenSaleOrderActivity(null);
        orders = next(main, SaleOrderActivity.class);
        RecyclerView orderList = orders.findViewById(R.id.recyclerView);
        waitFor(() -> rows(orderList).size() == 2);
        tapRow(orderList, "SO-2024-001");
        StockOutActivity stockOut = next(orders, StockOutActivity.class);
        RecyclerView items = stockOut.findViewById(R.id.recyclerView);
        // Two sale items: the gift-box green tea and the oolong packs.
        waitFor(() -> rows(items).size() == 2);
        return stockOut;
    }

    @Test
    public void theCountedGoodsLeaveTheStock() throws Exception {
        StockOutActivity stockOut = openOrder();
        RecyclerView items = stockOut.findViewById(R.id.recyclerView);
        assertTrue(row(items, "有機綠茶（六罐禮盒）").contains("出貨數量：2（盒） 點貨數量：0（盒）"));
        assertTrue(row(items, "高山烏龍茶（150g 真空包）").contains("出貨數量：5（包） 點貨數量：0（包）"));

        scan(stockOut, "4712345000015");
        AlertDialog dialog = dialogShowing("有機綠茶");
        count(dialog, "規格:六罐禮盒", "2");
        press(dialog, BUTTON_POSITIVE);
        // An accepted count closes the dialog, unlike the over-count case in the next test.
        assertFalse(dialog.isShowing());
        assertTrue(row(items, "有機綠茶").contains("點貨數量：2（盒）"));

        stockOut.findViewById(R.id.btn_createStock).performClick();
        // The total is the single count of 2 boxes.
        press(dialogShowing("總數量：2"), BUTTON_POSITIVE);
        waitForToast("提交成功");
        // As in stock in, a successful send closes the stock-out screen and the order list and
        // leaves the main screen open.
        assertTrue(stockOut.isFinishing());
        assertTrue(orders.isFinishing());
        assertFalse(main.isFinishing());
        assertStock(main, "有機綠茶 4712345000015 118(罐)");
    }

    @Test
    public void nothingCountedABarcodeNotOnTheOrderAndTooManyCounted() throws Exception {
        StockOutActivity stockOut = openOrder();

        stockOut.findViewById(R.id.btn_createStock).performClick();
        waitForToast("請點貨後再提交");

        scan(stockOut, "4712345000046");
        waitForToast("出貨單無該商品。");

        scan(stockOut, "4712345000022");
        AlertDialog dialog = dialogShowing("高山烏龍茶");
        // 6 packs exceeds the 5 shipped, so the positive button is refused with a toast and the
        // dialog stays open.
        count(dialog, "規格:150g 真空包", "6");
        press(dialog, BUTTON_POSITIVE);
        waitForToast("點貨數量不能超出出貨數量");
        assertTrue(dialog.isShowing());
        press(dialog, BUTTON_NEGATIVE);
        // Cancelling after the refusal leaves the row at zero: the refused count was not kept.
        assertTrue(row(stockOut.findViewById(R.id.recyclerView), "高山烏龍茶").contains("點貨數量：0（包）"));
    }

    @Test
    public void aSaleItemShowsItsSubItems() {
        StockOutActivity stockOut = openOrder();
        tapRow(stockOut.findViewById(R.id.recyclerView), "有機綠茶");
        StockOutDetailsActivity details = next(stockOut, StockOutDetailsActivity.class);
        assertEquals("有機綠茶（六罐禮盒）", ((TextView) details.findViewById(R.id.name_text)).getText().toString());
        RecyclerView subItems = details.findViewById(R.id.recycler_view);
        assertEquals(2, rows(subItems).size());
        // Two sub-items of 1 box each, from different years, add up to the 2 boxes shipped for
        // this item.
        assertTrue(row(subItems, "規格:六罐禮盒(2024)").contains("數量:1  (盒)"));
        assertTrue(row(subItems, "規格:六罐禮盒(2023)").contains("數量:1  (盒)"));
    }
}

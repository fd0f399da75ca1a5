package one.widebox.superar.adapters;

import android.content.Context;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import one.widebox.superar.dtos.StockOutDialogDto;
import one.widebox.superar.dtos.StocktakingRequestDto;

import static org.junit.Assert.assertEquals;

/**
 * The count fields of the stock-in and stock-out dialogs and of the stock-out details. A list
 * reuses a row's view for another item as it scrolls, so one row view is bound to one item after
 * another here: each field must show and keep its own item's count.
 */
@RunWith(RobolectricTestRunner.class)
public class CountFieldsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final FrameLayout parent = new FrameLayout(context);

    @Test
    public void stockInRowsKeepTheirOwnCounts() {
        // The regular and the gift row of one purchase item.
        List<StocktakingRequestDto> rows = Arrays.asList(stockInRow(false), stockInRow(true));
        DialogStockInAdapter adapter = new DialogStockInAdapter(context, rows);
        DialogStockInAdapter.MyViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, 0);
        holder.quantityText.setText("5");
        adapter.onBindViewHolder(holder, 1);
        assertEquals("", holder.quantityText.getText().toString());
        holder.quantityText.setText("2");
        assertEquals(Arrays.asList(5, 2), Arrays.asList(rows.get(0).getExaminationQuantity(), rows.get(1).getExaminationQuantity()));

        // A cleared field, or a number too long to be a count, leaves its row uncounted.
        holder.quantityText.setText("");
        assertEquals(Collections.singletonList(rows.get(0)), adapter.getStocktakingRequestDtos());
        holder.quantityText.setText("12345678901");
        assertEquals(Collections.singletonList(rows.get(0)), adapter.getStocktakingRequestDtos());
        adapter.onBindViewHolder(holder, 0);
        assertEquals("5", holder.quantityText.getText().toString());
    }

    @Test
    public void stockOutRowsKeepTheirOwnCounts() {
        // The second sale item was counted 4 when the product was scanned before.
        List<StockOutDialogDto> rows = Arrays.asList(stockOutRow(501L, 0), stockOutRow(502L, 4));
        DialogStockOutAdapter adapter = new DialogStockOutAdapter(context, rows);
        DialogStockOutAdapter.MyViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, 0);
        holder.quantityText.setText("3");
        adapter.onBindViewHolder(holder, 1);
        assertEquals("4", holder.quantityText.getText().toString());
        holder.quantityText.setText("12345678901");
        assertEquals(Arrays.asList(3, 0), Arrays.asList(rows.get(0).getExaminationQty(), rows.get(1).getExaminationQty()));
    }

    @Test
    public void stockOutDetailsKeepTheCountTyped() {
        List<StockOutDialogDto> rows = Arrays.asList(stockOutRow(601L, null), stockOutRow(602L, null));
        StockOutDetailsAdapter adapter = new StockOutDetailsAdapter(context, rows);
        StockOutDetailsAdapter.MyViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, 0);
        holder.quantityText.setText("3");
        adapter.onBindViewHolder(holder, 1);
        assertEquals("0", holder.quantityText.getText().toString());
        adapter.onBindViewHolder(holder, 0);
        assertEquals("3", holder.quantityText.getText().toString());
        assertEquals(Integer.valueOf(3), rows.get(0).getExaminationQty());
    }

    private static StocktakingRequestDto stockInRow(boolean gift) {
        StocktakingRequestDto row = new StocktakingRequestDto();
        row.setId(301L);
        row.setModel("100g 罐裝");
        row.setUnit("罐");
        row.setQuantity(10);
        row.setGift(gift);
        return row;
    }

    private static StockOutDialogDto stockOutRow(Long saleItemId, Integer counted) {
        StockOutDialogDto row = new StockOutDialogDto();
        row.setId(saleItemId);
        row.setSaleItemId(saleItemId);
        row.setQty(6);
        row.setExaminationQty(counted);
        row.setPurchaseItemProductSpecification("100g 罐裝");
        row.setUnit("罐");
        return row;
    }
}

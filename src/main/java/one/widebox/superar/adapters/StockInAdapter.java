/*
 * Lists purchase-item lines for stock-in as RecyclerView rows, each showing the product, the
 * ordered quantity, the checked quantity and the barcode. Each bind fetches the line's product
 * specification through DaoManager to get the model text and the unit, so rendering depends on
 * that lookup succeeding. Rows have no click handling.
 */
package one.widebox.superar.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import one.widebox.superar.R;
import one.widebox.superar.db.DaoManager;
import one.widebox.superar.dtos.PurchaseItemDto;
import one.widebox.superar.entities.ProductSpecification;

public class StockInAdapter extends RecyclerView.Adapter<StockInAdapter.MyViewHolder> {

    private LayoutInflater layoutInflater;

    /**
     * The caller's list of purchase-item DTOs, read by position; null means zero rows.
     */
    private List<PurchaseItemDto> list;

    public StockInAdapter(Context context, List<PurchaseItemDto> list) {
        layoutInflater = LayoutInflater.from(context);
        this.list = list;

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(layoutInflater.inflate(R.layout.stock_in_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, @SuppressLint("RecyclerView") int position) {
        final PurchaseItemDto model = list.get(position);
        // The specification is looked up by id on every bind; both its model and its unit are used
        // below, so it must exist for each line.
        final ProductSpecification productSpecification = DaoManager.getProductSpecificationHelper().findProductSpecificationById(model.getProductSpecificationId());

        // The model follows the name with no separator, then the year and the gift mark are added
        // in full-width brackets; name "Tea", model "A1", year 2020, gift true gives
        // "商品：TeaA1（2020）（贈品）".
        String product = "商品：" + model.getProductName() + productSpecification.getModel();
        // A line without a year just omits the bracketed year.
        if(model.getYear() != null){
            product += "（" + model.getYear() + "）";
        }
        if(model.getGift()){
            product += "（贈品）";
        }
        holder.nameText.setText(product);
        // Both quantities take the specification's unit rather than a unit on the line; quantity
        // 10 with unit "box" gives "進貨數量：10 (box)".
        holder.quantityText.setText("進貨數量：" + model.getQuantity() + " (" + productSpecification.getUnit() + ")");
        holder.examinationQuantityText.setText("點貨數量：" + model.getExaminationQuantity() + " (" + productSpecification.getUnit() + ")");
        holder.barcodeText.setText("條碼：" +  model.getProductBarcode());

    }

    @Override
    public int getItemCount() {
        // A null list yields no rows instead of an exception.
        if(list == null){
            return 0;
        }

        return list.size();
    }
    /**
     * Finds the row root and the four text views once per inflated row.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemRoot;
        TextView quantityText;
        TextView nameText;
        TextView barcodeText;
        TextView examinationQuantityText;
        public MyViewHolder(View view) {
            super(view);
            itemRoot = view.findViewById(R.id.item_root);
            quantityText = view.findViewById(R.id.quantity_text);
            nameText = view.findViewById(R.id.name_text);
            barcodeText = view.findViewById(R.id.barcode_text);
            examinationQuantityText = view.findViewById(R.id.examination_quantity_text);
        }
    }

}

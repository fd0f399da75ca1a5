/*
 * Lists sale-item lines for stock-out as RecyclerView rows, showing the product with its model,
 * the shipment quantity, the checked quantity and the barcode. The model and unit come from the
 * product specification that each bind fetches through DaoManager. Tapping a row reports its
 * position and product barcode to a listener typed as DialogStockOutAdapter.OnItemClickListener,
 * which setOnItemClickListener stores.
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
import one.widebox.superar.dtos.SaleItemDto;
import one.widebox.superar.entities.ProductSpecification;

public class StockOutAdapter extends RecyclerView.Adapter<StockOutAdapter.MyViewHolder> {

    private LayoutInflater layoutInflater;

    private List<SaleItemDto> list;

    /**
     * Typed with DialogStockOutAdapter's interface, so callers must supply an implementation of
     * that interface rather than the one nested here.
     */
    private DialogStockOutAdapter.OnItemClickListener onItemClickListener;

    public StockOutAdapter(Context context, List<SaleItemDto> list) {
        layoutInflater = LayoutInflater.from(context);
        this.list = list;

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(layoutInflater.inflate(R.layout.stock_out_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        final SaleItemDto model = list.get(position);
        // Fetched by specification id on every bind and used for both the model and the unit, so
        // it must exist for each line.
        final ProductSpecification productSpecification = DaoManager.getProductSpecificationHelper().findProductSpecificationById(model.getProductSpecificationId());
        // The model is wrapped in full-width brackets; name "Tea" with model "A1" gives
        // "商品：Tea（A1）".
        holder.nameText.setText("商品：" + model.getProductName() + "（"+ productSpecification.getModel()+ "）");
        // Quantity 5 with unit "box" renders as "出貨數量：5（box）"; the checked quantity below uses the
        // same unit.
        holder.quantityText.setText("出貨數量：" + model.getQuantity() + "（" + productSpecification.getUnit() + "）");
        holder.examinationQuantityText.setText("點貨數量：" + model.getExaminationQuantity() + "（" + productSpecification.getUnit() + "）");
        holder.barcodeText.setText("條碼：" +  model.getProductBarcode());
        // Replaced on each bind so a recycled row reports the current line, not the one it showed
        // before.
        holder.itemRoot.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // The listener is read at tap time, so it must be set before the first tap; it
                // receives the captured position and the line's barcode.
                onItemClickListener.onItemClick(position, model.getProductBarcode());
            }

        });
    }

    @Override
    public int getItemCount() {
        // A null list means zero rows.
        if(list == null){
            return 0;
        }

        return list.size();
    }
    /**
     * Caches the row root and text views once per inflated row.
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

    public void setOnItemClickListener(DialogStockOutAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Declares the (position, barcode) callback shape used at tap time; the field and setter above
     * use DialogStockOutAdapter's interface instead.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, String productBarcode);
    }
}

/*
 * Shows a read-only list of DisplayDto stock items, each row giving the product name, stored
 * quantity, counted quantity and barcode. Long-pressing a row reports the row's position to a
 * LongClickListener that the caller sets through setLongClickListener. With no listener set, the
 * long press is ignored.
 */
package one.widebox.superar.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import one.widebox.superar.R;
import one.widebox.superar.db.DaoManager;
import one.widebox.superar.dtos.DisplayDto;
import one.widebox.superar.entities.ProductSpecification;

public class InventoryAdapter extends RecyclerView.Adapter<InventoryAdapter.MyViewHolder> {
    private LayoutInflater layoutInflater;
    private List<DisplayDto> list;

    public InventoryAdapter(Context context, List<DisplayDto> list) {
        this.layoutInflater = LayoutInflater.from(context);
        this.list = list;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows come from inventory_adapter and are inflated unattached, for RecyclerView to add.
        return new MyViewHolder(layoutInflater.inflate(R.layout.inventory_adapter, parent, false));
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        DisplayDto displayDto = list.get(position);
        ProductSpecification productSpecification = DaoManager.getProductSpecificationHelper().findProductSpecificationById(displayDto.getProductSpecificationId());
        holder.nameText.setText("商品：" + displayDto.getProductName());
        // 倉存 labels the warehouse stock and 盤點 the stocktaking count; a null value prints as null.
        holder.quantityText.setText("倉存數量：" + displayDto.getQuantity());
        holder.examinationQuantityText.setText("盤點數量：" + displayDto.getExaminationQuantity());
        holder.barcodeText.setText("條碼：" + displayDto.getProductBarcode());


        holder.itemRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Reports the position this row was bound at; returning false leaves the long press
        // unconsumed, so the view's normal click handling still runs on release.
        holder.itemRoot.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(longClickListener!=null){
                    longClickListener.onLongClick(position);
                }
                return false;
            }
        });

    }

    /**
     * Stays null until setLongClickListener is called, and the long-press handler checks for that.
     */
    private LongClickListener longClickListener;

    public void setLongClickListener(LongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    /**
     * Receives the adapter position of the long-pressed row.
     */
    public interface LongClickListener{
        void onLongClick(int position);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Looks up the row's five views once per row view.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemRoot;
        TextView nameText;
        TextView quantityText;
        TextView barcodeText;
        TextView examinationQuantityText;

        MyViewHolder(View view) {
            super(view);
            itemRoot = view.findViewById(R.id.item_root);
            quantityText = view.findViewById(R.id.quantity_text);
            nameText = view.findViewById(R.id.name_text);
            barcodeText = view.findViewById(R.id.barcode_text);
            examinationQuantityText = view.findViewById(R.id.examination_quantity_text);

        }
    }

}

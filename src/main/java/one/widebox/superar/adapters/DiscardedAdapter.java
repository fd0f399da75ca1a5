/*
 * Shows a read-only list of DiscardedDto items, one row per item giving its name, quantity and
 * barcode under fixed labels for product, quantity and barcode.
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
import one.widebox.superar.dtos.DiscardedDto;

public class DiscardedAdapter extends RecyclerView.Adapter<DiscardedAdapter.MyViewHolder> {
    private LayoutInflater layoutInflater;
    private List<DiscardedDto> list;

    /**
     * Keeps the caller's list; a null list gives zero rows through getItemCount.
     */
    public DiscardedAdapter(Context context, List<DiscardedDto> list) {
        this.layoutInflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row is inflated from discarded_adapter without being attached to the parent,
        // because RecyclerView attaches rows itself.
        return new MyViewHolder(layoutInflater.inflate(R.layout.discarded_adapter, parent, false));
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Values are joined to their labels as text, so a null name, quantity or barcode shows as
        // null.
        DiscardedDto discarded = list.get(position);
        holder.nameText.setText("商品：" + discarded.getName());
        holder.quantityText.setText("數量：" + discarded.getQuantity());
        holder.barcodeText.setText("條碼：" + discarded.getBarcode());


        holder.itemRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    /**
     * The quantity is written into the view with id examination_quantity_text.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemRoot;
        TextView nameText;
        TextView barcodeText;
        TextView quantityText;

        MyViewHolder(View view) {
            super(view);
            itemRoot = view.findViewById(R.id.item_root);
            nameText = view.findViewById(R.id.name_text);
            barcodeText = view.findViewById(R.id.barcode_text);
            quantityText = view.findViewById(R.id.examination_quantity_text);
        }
    }

}

/*
 * Lists purchase orders as RecyclerView rows, one purchase_adapter row each, showing order number,
 * remark and supplier after fixed labels. Tapping a row hands that order's id, not its position,
 * to the listener stored by setOnItemClickListener. The list is the caller's own and is read by
 * position at bind time.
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
import one.widebox.superar.entities.PurchaseOrder;
import one.widebox.superar.utils.StringHelper;

public class PurchaseAdapter extends RecyclerView.Adapter<PurchaseAdapter.MyViewHolder> {

    private LayoutInflater layoutInflater;

    private List<PurchaseOrder> list;

    private OnItemClickListener onItemClickListener;

    public PurchaseAdapter(Context context, List<PurchaseOrder> list) {
        layoutInflater = LayoutInflater.from(context);
        this.list = list;

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(layoutInflater.inflate(R.layout.purchase_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, @SuppressLint("RecyclerView") int position) {
        final PurchaseOrder model = list.get(position);
        holder.noText.setText("進貨單號：" + model.getNo());
        // A remark that StringHelper.isBlank accepts shows as the bare label; a remark "fragile"
        // shows as "備註：fragile".
        holder.remarkText.setText("備註：" + (StringHelper.isBlank(model.getRemark()) ? "" : model.getRemark()));
        // The supplier is appended as is; Java string concatenation renders a null supplier as
        // "null".
        holder.supplierText.setText("供貨商：" +  model.getSupplier());

        // The listener field is read when the row is tapped, not when it is bound, so it may be
        // set after binding but must be set before the first tap.
        holder.itemRoot.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // model is captured at this bind, so the id reported is that of the order the row
                // showed when last bound.
                onItemClickListener.onItemClick(model.getId());
            }

        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        if(list == null){
            return 0;
        }

        return list.size();
    }
    /**
     * Looks up the row views once per inflation so each bind only updates text.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemRoot;
        TextView noText;
        TextView remarkText;
        TextView supplierText;
        public MyViewHolder(View view) {
            super(view);
            itemRoot = view.findViewById(R.id.item_root);
            remarkText = view.findViewById(R.id.quantity_text);
            noText = view.findViewById(R.id.name_text);
            supplierText = view.findViewById(R.id.barcode_text);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Receives the tapped order's id as the boxed Long that getId returns.
     */
    public interface OnItemClickListener {
        void onItemClick(Long id);
    }
}

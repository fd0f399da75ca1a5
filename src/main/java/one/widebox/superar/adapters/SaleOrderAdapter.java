/*
 * Lists sale orders as RecyclerView rows, one sale_order_adapter row each, showing order number,
 * customer and remark after fixed labels. A tap passes the order's id to the listener stored
 * through setOnItemClickListener, so the caller identifies the order by id rather than by list
 * position. The list belongs to the caller and is read by position whenever a row is bound.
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
import one.widebox.superar.entities.SaleOrder;
import one.widebox.superar.utils.StringHelper;

public class SaleOrderAdapter extends RecyclerView.Adapter<SaleOrderAdapter.MyViewHolder> {

    private LayoutInflater layoutInflater;

    private List<SaleOrder> list;

    private OnItemClickListener onItemClickListener;

    public SaleOrderAdapter(Context context, List<SaleOrder> list) {
        layoutInflater = LayoutInflater.from(context);
        this.list = list;

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(layoutInflater.inflate(R.layout.sale_order_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, @SuppressLint("RecyclerView") int position) {
        final SaleOrder model = list.get(position);
        holder.noText.setText("進貨單號：" + model.getNo());
        // The customer is appended without a blank check; Java string concatenation prints a null
        // customer as "null".
        holder.customerText.setText("客戶：" +  model.getCustomer());
        // A remark that StringHelper.isBlank accepts is replaced by an empty string, leaving only
        // the label.
        holder.remarkText.setText("備註：" + (StringHelper.isBlank(model.getRemark()) ? "" : model.getRemark()));

        // A fresh listener per bind keeps a recycled row from reporting the previous order's id.
        holder.itemRoot.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // The listener is read at tap time, so setOnItemClickListener must have been
                // called before any row is tapped.
                onItemClickListener.onItemClick(model.getId());
            }

        });
    }

    @Override
    public int getItemCount() {
        // Returns zero for a null list, so a list that has not been set yet shows no rows.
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
        TextView noText;
        TextView remarkText;
        TextView customerText;
        public MyViewHolder(View view) {
            super(view);
            itemRoot = view.findViewById(R.id.item_root);
            remarkText = view.findViewById(R.id.quantity_text);
            noText = view.findViewById(R.id.name_text);
            customerText = view.findViewById(R.id.barcode_text);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Callback that receives the id of the tapped sale order.
     */
    public interface OnItemClickListener {
        void onItemClick(Long id);
    }
}

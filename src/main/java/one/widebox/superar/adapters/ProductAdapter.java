/*
 * Shows products as RecyclerView rows, one inflated product_adapter row per list entry, and each
 * row holds a name text, a barcode text and a quantity-with-unit text. The adapter keeps the
 * caller's list as given and reads it by position on every bind. A click listener can be stored
 * through setOnItemClickListener.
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
import one.widebox.superar.entities.Product;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.MyViewHolder> {

    private LayoutInflater layoutInflater;

    /**
     * The caller's own list, which may be null; getItemCount then reports zero rows so nothing is
     * bound.
     */
    private List<Product> list;

    private OnItemClickListener onItemClickListener;

    public ProductAdapter(Context context, List<Product> list) {
        layoutInflater = LayoutInflater.from(context);
        this.list = list;

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself; the parent is still
        // passed so the row's layout params are resolved against it.
        return new MyViewHolder(layoutInflater.inflate(R.layout.product_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, @SuppressLint("RecyclerView") int position) {
        final Product model = list.get(position);
        holder.nameText.setText(model.getName());
        holder.barcodeText.setText(model.getBarcode());
        // A null quantity shows as "0" rather than "null"; quantity 12 with unit "box" becomes
        // "12(box)".
        String quantity = model.getQuantity() == null ? "0" : model.getQuantity().toString();
        holder.countText.setText(quantity + "(" + model.getUnit()+ ")");
        // A new listener is set on every bind, so a recycled row drops the handler it had for its
        // previous item.
        holder.itemRoot.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
            }

        });
    }

    @Override
    public int getItemCount() {
        // Guards the null list so RecyclerView sees an empty adapter instead of an exception.
        if(list == null){
            return 0;
        }
        return list.size();
    }
    /**
     * Finds the row's views once per inflated row, so binding only sets text and listeners.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemRoot;
        TextView nameText;
        TextView barcodeText;
        TextView countText;
        public MyViewHolder(View view) {
            super(view);
            itemRoot = view.findViewById(R.id.item_root);
            barcodeText = view.findViewById(R.id.quantity_text);
            nameText = view.findViewById(R.id.name_text);
            countText = view.findViewById(R.id.barcode_text);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}

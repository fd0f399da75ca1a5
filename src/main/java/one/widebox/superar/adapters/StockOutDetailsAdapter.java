package one.widebox.superar.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.apache.commons.lang.math.NumberUtils;

import one.widebox.superar.R;
import one.widebox.superar.dtos.StockOutDialogDto;

/**
 * An editable list of stock-out lines. Counts typed into each row are written back into the same
 * DTOs that getStockOutDialogDtos returns.
 */
public class StockOutDetailsAdapter extends RecyclerView.Adapter<StockOutDetailsAdapter.MyViewHolder>  {

    private LayoutInflater layoutInflater;

    private List<StockOutDialogDto> list;

    private OnItemClickListener onItemClickListener;

    private Context mContext;

    public StockOutDetailsAdapter(Context context, List<StockOutDialogDto> list) {
        layoutInflater = LayoutInflater.from(context);
        this.list = list;
        mContext = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(layoutInflater.inflate(R.layout.stock_out_details_adapter, parent, false));
        // One watcher per row view: it reads the holder's tag when the text changes, so it saves
        // into whichever item the holder is bound to at that moment.
        holder.quantityText.addTextChangedListener(new QuantityWatcher(holder));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, @SuppressLint("RecyclerView") int position) {
        final StockOutDialogDto model = list.get(position);
        String product = "規格:" +  model.getPurchaseItemProductSpecification();
        if(model.getPurchaseItemYear() != null){
            product += "(" +  model.getPurchaseItemYear()  +  ")";
        }
        // The line count and unit go on a second line under the specification and optional year.
        holder.nameText.setText(product + "\n" + "數量:" + model.getQty() + "  (" + model.getUnit() + ")");
        // A null counted quantity starts the field at 0.
        Integer examinationQty = model.getExaminationQty() == null ? 0 : model.getExaminationQty();
        // a recycled holder still carries the previous item's id; clear it so setText saves nothing
        holder.quantityText.setTag(null);
        holder.quantityText.setText(String.valueOf(examinationQty));

        // The tag is set only after setText, so the initial value is not saved back; only later
        // edits are.
        holder.quantityText.setTag(model.getId());
        holder.itemRoot.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
            }

        });

    }

    /**
     * Stores the count as the counted quantity of every item whose id matches, so duplicate ids
     * all receive it. An id with no match changes nothing.
     */
    private void save(Long id, Integer count){
        for(int i  = 0; i < list.size(); i++){
            if(id.equals(list.get(i).getId())){
                list.get(i).setExaminationQty(count);
            }
        }
    }

    @Override
    public int getItemCount() {
        if(list == null){
            return 0;
        }
        return list.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemRoot;
        TextView nameText;
        TextView quantityText;
        public MyViewHolder(View view) {
            super(view);
            itemRoot = view.findViewById(R.id.item_root);
            nameText = view.findViewById(R.id.name_text);
            quantityText = view.findViewById(R.id.quantity_text);
        }
    }

    /**
     * Returns the held list itself, including all saved edits.
     */
    public List<StockOutDialogDto> getStockOutDialogDtos() {
        return list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    class QuantityWatcher implements TextWatcher {
        private MyViewHolder mHolder;
        public QuantityWatcher(MyViewHolder holder){
            mHolder = holder;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            String quantity = editable.toString();
            // The tag holds the bound item's Long id, or null while a bind is in progress.
            Long id = (Long) mHolder.quantityText.getTag();
            // Blank text, or anything that is not a whole number in int range, such as "1.5" or
            // "2147483648", saves 0.
            if(id != null){
                save(id, NumberUtils.toInt(quantity));
            }
        }
    }
    public interface OnItemClickListener {
        void onItemClick(int position, String id);
    }
}

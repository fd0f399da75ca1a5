/*
 * Binds a list of StocktakingRequestDto items to rows with a model-and-unit description and an
 * editable quantity field that writes back into the items. onBindViewHolder looks up each item's
 * ProductSpecification, tags the quantity field with that specification's id and attaches a
 * QuantityWatcher. Each edit then goes through save, which sets quantity on every item whose
 * productSpecificationId equals the tag. getStocktakingDisplay collects the items whose quantity
 * is set and nonzero, so the list passed in acts as the shared store of entered counts.
 */
package one.widebox.superar.adapters;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.math.NumberUtils;

import one.widebox.superar.R;
import one.widebox.superar.db.DaoManager;
import one.widebox.superar.dtos.StocktakingRequestDto;
import one.widebox.superar.entities.ProductSpecification;
import one.widebox.superar.utils.KeyboardUtil;

public class InventoryDialogAdapter extends RecyclerView.Adapter<InventoryDialogAdapter.MyViewHolder> {
    private LayoutInflater layoutInflater;
    private List<StocktakingRequestDto> list;
    private OnItemClickListener onItemClickListener;
    private Context mContext;

    /**
     * Keeps the caller's list itself, so quantities saved by edits show in it.
     */
    public InventoryDialogAdapter(Context context, Long shopId, List<StocktakingRequestDto> list) {
        this.layoutInflater = LayoutInflater.from(context);
        this.list = list;
        this.mContext = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(layoutInflater.inflate(R.layout.dialog_stock_base_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Keeps this holder out of the recycle pool, so scrolling does not hand its row view, with
        // the watcher added below, to a different item.
        holder.setIsRecyclable(false);
        StocktakingRequestDto stocktakingRequestDto = list.get(position);

        // The specification is looked up so that its id can tag the quantity field below.
        ProductSpecification productSpecification = DaoManager.getProductSpecificationHelper().findProductSpecificationById(stocktakingRequestDto.getProductSpecificationId());
        holder.nameText.setText(stocktakingRequestDto.getModel() + " （" + stocktakingRequestDto.getUnit() + "）");
        // A null or 0 quantity shows a blank field; e.g. 4 shows 4.
        if (stocktakingRequestDto.getQuantity()==null||stocktakingRequestDto.getQuantity()==0){
            holder.quantityText.setText("");
        }else {
            holder.quantityText.setText(String.valueOf(stocktakingRequestDto.getQuantity()));
        }
        // On a fresh row view the text is set above before this watcher is attached, so showing
        // the stored quantity triggers no save.
        holder.quantityText.addTextChangedListener(new QuantityWatcher(holder));
        // Clicking forces numeric input and opens the keyboard.
        holder.quantityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.quantityText.setInputType(InputType.TYPE_CLASS_NUMBER);
                KeyboardUtil.openKeyBoard(holder.quantityText, mContext);
            }
        });
        // save matches this id against each item's productSpecificationId, so the tag must be the
        // specification id and not the item's own id.
        holder.quantityText.setTag(productSpecification.getId());
        holder.itemRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }


    class QuantityWatcher implements TextWatcher {

        private MyViewHolder mHolder;

        public QuantityWatcher(MyViewHolder holder) {
            this.mHolder = holder;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            Long id = (Long) mHolder.quantityText.getTag();
            // Blank text, or text that is no count such as a number beyond int range, saves 0, so
            // the row is left out of getStocktakingDisplay().
            if (id != null) {
                // E.g. typing 2 then 5 saves 2 and then 25.
                save(id, NumberUtils.toInt(text));
            }

        }
    }

    /**
     * Sets quantity, the same field that bind reads back, on every item with this specification
     * id, so items sharing one specification share one count.
     */
    private void save(Long specificationId, Integer value) {
        for (int i = 0; i < list.size(); i++) {
            StocktakingRequestDto stocktakingRequestDto = list.get(i);
            if (specificationId.equals(stocktakingRequestDto.getProductSpecificationId())) {
                list.get(i).setQuantity(value);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return list == null ? 0 : list.size();
    }

    /**
     * Returns a new list holding the same item objects, skipping null items and those whose
     * quantity is null or 0; e.g. quantities 0, 6 and null yield only the 6.
     */
    public List<StocktakingRequestDto> getStocktakingDisplay() {
        List<StocktakingRequestDto> stocktakingRequestDtos = new ArrayList<>();
        for (StocktakingRequestDto stocktakingRequestDto : list) {
            if(stocktakingRequestDto!=null && stocktakingRequestDto.getQuantity()!=null &&stocktakingRequestDto.getQuantity()!=0){
                stocktakingRequestDtos.add(stocktakingRequestDto);
            }
        }
        return stocktakingRequestDtos;
    }

    /**
     * Looks up the three views once per row view.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemRoot;
        TextView nameText;
        EditText quantityText;

        MyViewHolder(View view) {
            super(view);
            itemRoot = view.findViewById(R.id.item_root);
            nameText = view.findViewById(R.id.name_text);
            quantityText = view.findViewById(R.id.quantity_text);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, String name);
    }
}

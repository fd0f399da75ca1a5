/*
 * Binds a list of StockOutDialogDto items to rows that each show the item's specification and
 * quantity beside an editable check count. A QuantityWatcher attached once per row view turns
 * every edit into a call to save. save finds items by the id that onBindViewHolder stores in the
 * count field's tag and writes examinationQty into them. The shared list therefore carries the
 * counts, and getStockOutDialogDtos hands that same list back unfiltered.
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

import java.util.List;

import org.apache.commons.lang.math.NumberUtils;

import one.widebox.superar.R;
import one.widebox.superar.dtos.StockOutDialogDto;
import one.widebox.superar.utils.KeyboardUtil;

public class DialogStockOutAdapter extends RecyclerView.Adapter<DialogStockOutAdapter.MyViewHolder> {
    private LayoutInflater layoutInflater;
    private List<StockOutDialogDto> list;
    private OnItemClickListener onItemClickListener;
    private Context mContext;

    /**
     * Keeps the caller's list itself rather than a copy, so saved counts land in it.
     */
    public DialogStockOutAdapter(Context context, List<StockOutDialogDto> list) {
        this.layoutInflater = LayoutInflater.from(context);
        this.list = list;
        this.mContext = context;
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(layoutInflater.inflate(R.layout.dialog_stock_base_adapter, parent, false));
        // One watcher per row view: it reads the tag of the item bound at the moment of each edit.
        holder.quantityText.addTextChangedListener(new QuantityWatcher(holder));
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        StockOutDialogDto stockOutDialogDto = list.get(position);
        String text = "規格:"+stockOutDialogDto.getPurchaseItemProductSpecification();

        // The year, when set, is appended in ASCII parentheses; the second line then shows
        // quantity and unit, e.g. 數量:5(box).
        if (stockOutDialogDto.getPurchaseItemYear() != null) {
            text = text + "(" + stockOutDialogDto.getPurchaseItemYear() + ")";
        }
        String left = text + "\n數量:" + stockOutDialogDto.getQty()+"("+stockOutDialogDto.getUnit()+")";
        holder.nameText.setText(left);
        // A reused row view shows this item's own count, blank when none; no tag while it is set,
        // so setting it saves nothing.
        holder.quantityText.setTag(null);
        Integer examinationQty = stockOutDialogDto.getExaminationQty();
        holder.quantityText.setText(examinationQty == null || examinationQty == 0 ? "" : String.valueOf(examinationQty));
        // Clicking the count switches it to numeric input and opens the keyboard; each bind
        // replaces the previous listener.
        holder.quantityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                holder.quantityText.setInputType(InputType.TYPE_CLASS_NUMBER);
                KeyboardUtil.openKeyBoard(holder.quantityText, mContext);
            }
        });
        // Edits made from now on are saved to every item carrying this id.
        holder.quantityText.setTag(stockOutDialogDto.getId());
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
            // Blank text, or text that is no count such as a number beyond int range, saves 0.
            if (id != null) {
                // E.g. typing 7 saves 7; each keystroke saves the text as it stands.
                save(id, NumberUtils.toInt(text));
            }

        }
    }

    /**
     * Matches on id alone, so every item sharing the edited row's id gets the same count; id is
     * not null here because the watcher checks it.
     */
    private void save(Long id, Integer value) {
        for (int i = 0; i < list.size(); i++) {
            StockOutDialogDto stockOutDialogDto = list.get(i);
            if (id.equals(stockOutDialogDto.getId())) {
                list.get(i).setExaminationQty(value);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return list == null ? 0 : list.size();
    }


    /**
     * Returns the backing list itself, including items whose examinationQty is null or 0, so any
     * filtering is left to the caller.
     */
    public List<StockOutDialogDto> getStockOutDialogDtos() {
        return list;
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

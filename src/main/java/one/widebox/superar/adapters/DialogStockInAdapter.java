/*
 * Binds a list of StocktakingRequestDto items to rows that each show a read-only description and
 * an editable count. Each row view gets one QuantityWatcher when it is created. onBindViewHolder
 * points the row at its item by storing the item's id in the count field's tag and its gift flag
 * in the description's tag. Every edit then goes through save, which writes examinationQuantity
 * into the matching items of the shared list, and getStocktakingRequestDtos later collects the
 * items whose count is set and nonzero.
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
import one.widebox.superar.dtos.StocktakingRequestDto;
import one.widebox.superar.utils.KeyboardUtil;
import one.widebox.superar.utils.LogUtil;

public class DialogStockInAdapter extends RecyclerView.Adapter<DialogStockInAdapter.MyViewHolder> {
    private LayoutInflater layoutInflater;
    private List<StocktakingRequestDto> list;
    private OnItemClickListener onItemClickListener;
    private Context mContext;

    /**
     * Keeps the caller's list itself, so counts saved by edits are visible to whoever holds that
     * list.
     */
    public DialogStockInAdapter(Context context, List<StocktakingRequestDto> list) {
        this.layoutInflater = LayoutInflater.from(context);
        this.list = list;
        this.mContext = context;
    }
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(layoutInflater.inflate(R.layout.dialog_stock_base_adapter, parent, false));
        // One watcher per row view: it reads the tags of the item bound at the moment of each edit.
        holder.quantityText.addTextChangedListener(new QuantityWatcher(holder));
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        StocktakingRequestDto stocktakingRequestDto = list.get(position);
        String text = "";
        // Gift items are marked with 贈品 in parentheses before the model; otherwise both branches
        // build the same spec text.
        if (stocktakingRequestDto.getGift()) {
            text = "規格:"+"(贈品)"+stocktakingRequestDto.getModel() + " （" + stocktakingRequestDto.getUnit() + "）";
        } else {
            text = "規格:"+stocktakingRequestDto.getModel() + " （" + stocktakingRequestDto.getUnit() + "）";
        }
        // The year is appended in full-width parentheses only when it is set.
        if (stocktakingRequestDto.getYear()!=null){
           text= text+"（"+stocktakingRequestDto.getYear() + "）";
        }
        // The second line holds the item's quantity with its unit, e.g. quantity 5 and unit box
        // give 數量:5(box).
        String left = text + "\n數量:" + stocktakingRequestDto.getQuantity()+"("+stocktakingRequestDto.getUnit()+")";
        holder.nameText.setText(left);
        // A reused row view shows this item's own count, blank when none; no tag while it is set,
        // so setting it saves nothing.
        holder.quantityText.setTag(null);
        Integer examinationQuantity = stocktakingRequestDto.getExaminationQuantity();
        holder.quantityText.setText(examinationQuantity == null || examinationQuantity == 0 ? "" : String.valueOf(examinationQuantity));
        // Clicking the count forces numeric input and opens the keyboard; each bind replaces the
        // listener left by the row's previous item.
        holder.quantityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                holder.quantityText.setInputType(InputType.TYPE_CLASS_NUMBER);
                KeyboardUtil.openKeyBoard(holder.quantityText, mContext);
            }
        });
        // From here on, edits in this row are saved to the items with this id and with the gift
        // flag tagged on the next line.
        holder.quantityText.setTag(stocktakingRequestDto.getId());
        holder.nameText.setTag(stocktakingRequestDto.getGift());
    }


    /**
     * Writes the count into every item whose id and gift flag both equal the edited row's, so a
     * gift row and a plain row sharing an id keep separate counts; id is not null here because the
     * watcher checks it first.
     */
    private void save(Long id, Boolean gift, Integer value) {
        for (int i = 0; i < list.size(); i++) {
            StocktakingRequestDto stocktakingRequestDto = list.get(i);
            if (id.equals(stocktakingRequestDto.getId())&&stocktakingRequestDto.getGift().equals(gift)){
                LogUtil.d("idLog-1-"+id+","+value);
                LogUtil.d("idLog-2-"+stocktakingRequestDto.toString());
                list.get(i).setExaminationQuantity(value);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return list == null ? 0 : list.size();
    }


    /**
     * Returns a new list holding the same item objects, but only those whose examinationQuantity
     * is set and nonzero; e.g. counts 3, null and 0 yield just the first item.
     */
    public List<StocktakingRequestDto> getStocktakingRequestDtos() {
       List<StocktakingRequestDto> stocktakingRequestDtoArrayList=new ArrayList<>();
       for (StocktakingRequestDto stocktakingRequestDto:list){
           if (stocktakingRequestDto.getExaminationQuantity()!=null&&stocktakingRequestDto.getExaminationQuantity()!=0){
               stocktakingRequestDtoArrayList.add(stocktakingRequestDto);
           }
       }
        return stocktakingRequestDtoArrayList;
    }


    /**
     * Looks up the three views once per row view, so each bind reuses them.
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
            Boolean gift = (Boolean) mHolder.nameText.getTag();
            LogUtil.d("idLog-0-"+text);
            // Blank text, or text that is no count such as a number beyond int range, saves 0, so
            // the row is left out of getStocktakingRequestDtos().
            if(id!=null){
                // E.g. typing 1 then 2 saves 1 and then 12, since every keystroke ends in a save.
                save(id, gift,NumberUtils.toInt(text));
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, String name);
    }
}

/*
 * Builds rows of a label and a numeric input for entering quantities, appends each row to a
 * container the caller passes in, and returns the row. Both row builders take the same steps: a
 * TextView in the shared font size, an EditText from addEditView tagged with an item id, layout
 * weights and margins on both, and then the row added to the container. They differ only in the
 * label text and in which id goes into the tag.
 */
package one.widebox.superar.utils;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import one.widebox.superar.R;

public class ViewUtil {
    /**
     * Font size in dip for every label and input built here, so changing it resizes all of them.
     */
    private static Integer unifiedFontSize = 16;
    private static Integer unifiedTitleFontSize = 18;
    private static boolean unifiedEnabled = false;

    /**
     * 获取子视图数量
     */
    public static int getChildCount(LinearLayout layout) {
        return layout.getChildCount();
    }

    /**
     * 添加输入框
     */
    public static EditText addEditView(Context context) {
        // Returns a single-line, centered EditText that accepts numbers only, in the shared font
        // size. It has no parent yet, so the caller must add it to a layout and set its layout
        // params.
        EditText editText = new EditText(context);
        editText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        editText.setTextColor(context.getResources().getColor(R.color.black));
        editText.setBackground(context.getResources().getDrawable(R.drawable.edt_enabled_bg));
        editText.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
        editText.setLines(1);
        // This replaces the edt_enabled_bg drawable set a few lines above, so edt_bg is the
        // background that shows.
        editText.setBackgroundResource(R.drawable.edt_bg);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unifiedFontSize);
        // setWidth and setPadding take pixels, not dip.
        editText.setWidth(110);
        editText.setPadding(0, 10, 0, 10);
        return editText;
    }

    /**
     * Builds one stock-in or stock-out row, with the label first and then the input, and appends
     * it to linearLayoutLeft. For productSpecification "Rice" and sellUnit "bag", the label reads
     * "Rice（bag）："; a null sellUnit prints as "null".
     */
    public static LinearLayout stockInAndStockOutAddTextView(LinearLayout linearLayoutLeft, Context context, String productSpecification, String sellUnit, Long purchaseItemId) {
        //入库品名规格——数量——入库单位
        LinearLayout linearLayout = new LinearLayout(context);
        //输入框左侧——品名规格——
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unifiedFontSize);
        textView.setText(productSpecification + "（"+sellUnit+"）" + "：");
        textView.setTextColor(context.getResources().getColor(R.color.black));
        linearLayout.addView(textView);
        //中间输入框——————
        EditText editText = addEditView(context);
        // The purchase item id rides on the input as its tag, so code that reads the entered
        // quantity can get the id back with getTag().
        editText.setTag(purchaseItemId);
        linearLayout.addView(editText);
        //输入框边距
        editText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2));
        ((LinearLayout.LayoutParams) editText.getLayoutParams()).setMargins(10, 0, 10, 0);
        //标签右对齐
        textView.setGravity(Gravity.RIGHT);
        // The label takes weight 1 against the input's weight 2, both MATCH_PARENT wide inside the
        // row.
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        // The row must be added before its margins are set. addView gives the row its
        // LinearLayout.LayoutParams, and until then getLayoutParams() returns null, so the cast
        // and setMargins below would throw.
        linearLayoutLeft.addView(linearLayout);
        //间隔
        ((LinearLayout.LayoutParams) linearLayout.getLayoutParams()).setMargins(20, 12, 80, 0);
        return linearLayout;
    }

    /**
     * Same row as stockInAndStockOutAddTextView, except that the label shows productSpecification
     * alone and the tag holds itemId.
     */
    public static LinearLayout discardedAddTextView(LinearLayout linearLayoutLeft, Context context, String productSpecification, Long itemId) {
        //品名规格——数量
        LinearLayout linearLayout = new LinearLayout(context);
        //输入框左侧——品名规格——
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unifiedFontSize);
        textView.setText(productSpecification);
        textView.setTextColor(context.getResources().getColor(R.color.black));
        linearLayout.addView(textView);
        //中间输入框——————
        EditText editText = addEditView(context);
        editText.setTag(itemId);
        linearLayout.addView(editText);
        //输入框边距
        editText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2));
        ((LinearLayout.LayoutParams) editText.getLayoutParams()).setMargins(10, 0, 10, 0);
        //标签右对齐
        textView.setGravity(Gravity.RIGHT);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        // Same order rule as above: the margins can only be set once the row has been added to
        // linearLayoutLeft.
        linearLayoutLeft.addView(linearLayout);
        //间隔
        ((LinearLayout.LayoutParams) linearLayout.getLayoutParams()).setMargins(20, 12, 80, 0);
        return linearLayout;
    }

}

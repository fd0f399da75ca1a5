/*
 * Abstract base for activities that share one toolbar layout: every initToolbar overload passes
 * its arguments, with nulls for the rest, to the nine-argument version, which looks up the toolbar
 * views by id, keeps them in fields and shows or hides the back image, left text, title, right
 * text, menu image and language image by which arguments are set. The later helpers post changes
 * to tvRight, so initToolbar must run first or tvRight is still null. The nested static classes
 * each hold the owning activity and apply one view change. UserNameColorTextWatcher compares
 * edited text with a user name to switch the right label's clickability and colour.
 */
package one.widebox.superar.activity;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import one.widebox.superar.R;
import one.widebox.superar.components.DynamicOnClickListener;
import one.widebox.superar.internal.AppManager;
import one.widebox.superar.utils.StringHelper;

public abstract class ProtectedActivity extends BaseActivity {
    /**
     * These view fields are set only by the nine-argument initToolbar and stay null before it runs
     * or when the layout lacks the id.
     */
    Toolbar toolbar;
    ImageView ivBack;
    ImageView menuImage;
    ImageView ivLanguage;
    TextView tvLeft;
    TextView tvTitle;
    TextView tvRight;
    LinearLayout leftRegion;
    LinearLayout rightRegion;

    protected void initToolbar(String title) {
        // showBack is false here, so the back image keeps the visibility the layout gives it, but
        // it still gets the default listener that calls AppManager's finishActivity.
        initToolbar(title, false, null, null, null, null, null, null, null);
    }

    protected void initToolbar(String title, View.OnClickListener onClickListener) {
        // Shows the default back image and sends its taps to the given listener instead of the
        // default finishActivity call.
        initToolbar(title, true, null, onClickListener, null, null, null, null, null);
    }

    /**
     * Right text with its own listener; the listener is attached only if tvRight is found.
     */
    protected void initToolbar(String title, Boolean showBack, View.OnClickListener onClickListener, String rightText, View.OnClickListener rightTextClickListener) {
        initToolbar(title, showBack, null, onClickListener, rightText, null, null, rightTextClickListener, null);
    }

    /**
     * Passing an activity makes the right label show the menu image and use a
     * DynamicOnClickListener, but only when rightText is non-null.
     */
    protected void initToolbar(String title, Boolean showBack, String leftText, View.OnClickListener onClickListener, String rightText, Activity activity) {
        initToolbar(title, showBack, leftText, onClickListener, rightText, null, null, null, activity);
    }

    /**
     * A language image takes the right slot, so tvRight is hidden, yet rightTextClickListener is
     * still attached to it.
     */
    protected void initToolbar(String title, Boolean showBack, View.OnClickListener onClickListener, Integer languageImage, View.OnClickListener rightTextClickListener) {
        initToolbar(title, showBack, null, onClickListener, null, null, languageImage, rightTextClickListener, null);
    }

    protected void initToolbar(String title, Boolean showBack, View.OnClickListener onClickListener, Integer languageImage, Activity activity) {
        initToolbar(title, showBack, null, onClickListener, null, null, languageImage, null, activity);
    }

    /**
     * showBack is unboxed in the checks below, so callers must pass a non-null value; backImage
     * null means the default back drawable.
     */
    protected void initToolbar(String title, Boolean showBack, String leftText, View.OnClickListener onClickListener, String rightText, Integer backImage, Integer languageImage, View.OnClickListener rightTextClickListener, Activity activity) {
        toolbar = findViewById(R.id.toolbar_head);
        ivBack = findViewById(R.id.backImage);
        tvTitle = findViewById(R.id.tvTitle);
        tvLeft = findViewById(R.id.tvLeft);
        tvRight = findViewById(R.id.tvRight);
        menuImage = findViewById(R.id.menuImage);
        ivLanguage = findViewById(R.id.languageImage);
        leftRegion = findViewById(R.id.leftRegion);
        rightRegion = findViewById(R.id.rightRegion);

        // The back image is shown only when showBack is true and leftText is blank; leftText
        // "Done" with showBack true skips this and takes the next branch instead.
        if (ivBack != null && showBack && StringHelper.isBlank(leftText)) {
            ivBack.setVisibility(View.VISIBLE);
            if (backImage == null) {
                ivBack.setImageResource(R.drawable.back);
            } else {
                ivBack.setImageResource(backImage);
            }
        }
        // A left text replaces the back image
        if (StringHelper.isNotBlank(leftText) && showBack) {
            ivBack.setVisibility(View.GONE);
            tvLeft.setVisibility(View.VISIBLE);
            tvLeft.setText(leftText);
        }

        // This runs whatever showBack is, so a back image the layout shows still closes through
        // finishActivity when no listener is given.
        if (onClickListener == null) {
            ivBack.setOnClickListener(view -> AppManager.getAppManager().finishActivity());
        } else {
            ivBack.setOnClickListener(onClickListener);
        }

        if (tvTitle != null) {
            tvTitle.setText(title);
        }
        // An empty rightText still shows the label, because only null skips it.
        if (tvRight != null && rightText != null) {
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setText(rightText);
            if (activity != null) {
                // The menu image appears only with both rightText and an activity.
                menuImage.setVisibility(View.VISIBLE);
                tvRight.setOnClickListener(new DynamicOnClickListener(tvRight, activity));
            }
        }
        // Checked after the right text, so rightText "Save" plus a language image leaves only the
        // language image visible.
        if (ivLanguage != null && languageImage != null) {
            ivLanguage.setVisibility(View.VISIBLE);
            tvRight.setVisibility(View.GONE);
            ivLanguage.setImageResource(languageImage);
        }

        // Set last, so when both an activity and this listener are given, it replaces the
        // DynamicOnClickListener set above.
        if (rightTextClickListener != null) {
            if (tvRight != null) {
                tvRight.setOnClickListener(rightTextClickListener);
            }
        }
    }

    /**
     * post puts the change on the view's message queue, so callers off the UI thread can use it.
     * The argument is a resolved colour int, not a resource id.
     */
    public void setTextColor(int red) {
        tvRight.post(() -> tvRight.setTextColor(red));
    }

    /**
     * Posted to tvRight like setTextColor: the right label takes taps again.
     */
    public void updateTextOnClickTrue() {
        tvRight.post(new EnableRightClickRunnable(this));
    }

    /**
     * Posted to tvRight: the right label ignores taps.
     */
    public void updateTextOnClickFalse() {
        tvRight.post(new DisableRightClickRunnable(this));
    }

    /**
     * Keeps its owner, but onClick only calls AppManager's finishActivity.
     */
    static class FinishActivityClickListener implements View.OnClickListener {
        final ProtectedActivity owner;
        FinishActivityClickListener(ProtectedActivity outerInstance) {
            this.owner = outerInstance;
        }

        @Override
        public void onClick(View view) {
            AppManager.getAppManager().finishActivity();
        }
    }

    /**
     * Same change as setTextColor, as a named runnable to pass to post.
     */
    static class SetRightTextColorRunnable implements Runnable {
        final ProtectedActivity owner;
        final int color;
        SetRightTextColorRunnable(ProtectedActivity outerInstance, int color) {
            this.owner = outerInstance;
            this.color = color;
        }

        @Override
        public void run() {
            owner.tvRight.setTextColor(color);
        }
    }

    static class ShowLanguageRunnable implements Runnable {
        final ProtectedActivity owner;
        ShowLanguageRunnable(ProtectedActivity outerInstance) {
            this.owner = outerInstance;
        }

        @Override
        public void run() {
            owner.ivLanguage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * INVISIBLE keeps the image's layout space, unlike the GONE used in initToolbar.
     */
    static class HideLanguageRunnable implements Runnable {
        final ProtectedActivity owner;
        HideLanguageRunnable(ProtectedActivity outerInstance) {
            this.owner = outerInstance;
        }

        @Override
        public void run() {
            owner.ivLanguage.setVisibility(View.INVISIBLE);
        }
    }

    static class EnableLanguageClickRunnable implements Runnable {
        final ProtectedActivity owner;
        EnableLanguageClickRunnable(ProtectedActivity outerInstance) {
            this.owner = outerInstance;
        }

        @Override
        public void run() {
            owner.ivLanguage.setClickable(true);
        }
    }

    static class DisableLanguageClickRunnable implements Runnable {
        final ProtectedActivity owner;
        DisableLanguageClickRunnable(ProtectedActivity outerInstance) {
            this.owner = outerInstance;
        }

        @Override
        public void run() {
            owner.ivLanguage.setClickable(false);
        }
    }

    static class ShowRightRunnable implements Runnable {
        final ProtectedActivity owner;
        ShowRightRunnable(ProtectedActivity outerInstance) {
            this.owner = outerInstance;
        }

        @Override
        public void run() {
            owner.tvRight.setVisibility(View.VISIBLE);
        }
    }

    /**
     * INVISIBLE keeps tvRight's space, so the toolbar layout does not shift.
     */
    static class HideRightRunnable implements Runnable {
        final ProtectedActivity owner;
        HideRightRunnable(ProtectedActivity outerInstance) {
            this.owner = outerInstance;
        }

        @Override
        public void run() {
            owner.tvRight.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Posted by updateTextOnClickTrue; DisableRightClickRunnable is its opposite.
     */
    static class EnableRightClickRunnable implements Runnable {
        final ProtectedActivity owner;
        EnableRightClickRunnable(ProtectedActivity outerInstance) {
            this.owner = outerInstance;
        }

        @Override
        public void run() {
            owner.tvRight.setClickable(true);
        }
    }

    static class DisableRightClickRunnable implements Runnable {
        final ProtectedActivity owner;
        DisableRightClickRunnable(ProtectedActivity outerInstance) {
            this.owner = outerInstance;
        }

        @Override
        public void run() {
            owner.tvRight.setClickable(false);
        }
    }

    /**
     * changeColor and currentColor are colour resource ids, resolved through
     * getResources().getColor on each change.
     */
    static class UserNameColorTextWatcher implements TextWatcher {
        final ProtectedActivity owner;
        final String userName;
        final int changeColor;
        final int currentColor;
        UserNameColorTextWatcher(ProtectedActivity outerInstance, String userName, int changeColor, int currentColor) {
            this.owner = outerInstance;
            this.userName = userName;
            this.changeColor = changeColor;
            this.currentColor = currentColor;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String newString = s.toString();
            // With userName "amy", typing "amyb" enables the right label in changeColor; going
            // back to "amy" or clearing to "" disables it and restores currentColor.
            if (!newString.equals(userName) && newString.length() != 0) {
                owner.updateTextOnClickTrue(); // 更新RightClick
                owner.setTextColor(owner.getResources().getColor(changeColor)); // 更新Color
            } else {
                owner.updateTextOnClickFalse(); // 更新RightClick
                owner.setTextColor(owner.getResources().getColor(currentColor)); // 更新Color
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }
}

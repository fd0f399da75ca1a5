package one.widebox.superar.activity;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import one.widebox.superar.R;
import one.widebox.superar.components.DynamicOnClickListener;
import one.widebox.superar.internal.AppManager;
import one.widebox.superar.utils.StringHelper;

/**
 * Base for screens with the shared toolbar. The view fields stay null until initToolbar runs, and
 * the posted runnables below read them.
 */
public abstract class ProtectedActivity extends BaseActivity {
    Toolbar toolbar;
    ImageView ivBack;
    ImageView menuImage;
    ImageView ivLanguage;
    TextView tvLeft;
    TextView tvTitle;
    TextView tvRight;
    LinearLayout leftRegion;
    LinearLayout rightRegion;

    /**
     * Title only. The back image keeps its layout visibility, and tapping it finishes the current
     * activity.
     */
    protected void initToolbar(String title) {
        initToolbar(title, false, null, null, null, null, null, null, null);
    }

    /**
     * Shows the back image and runs the given listener on tap instead of finishing.
     */
    protected void initToolbar(String title, View.OnClickListener onClickListener) {
        initToolbar(title, true, null, onClickListener, null, null, null, null, null);
    }

    protected void initToolbar(String title, Boolean showBack, View.OnClickListener onClickListener, String rightText, View.OnClickListener rightTextClickListener) {
        initToolbar(title, showBack, null, onClickListener, rightText, null, null, rightTextClickListener, null);
    }

    protected void initToolbar(String title, Boolean showBack, String leftText, View.OnClickListener onClickListener, String rightText, Activity activity) {
        initToolbar(title, showBack, leftText, onClickListener, rightText, null, null, null, activity);
    }

    protected void initToolbar(String title, Boolean showBack, View.OnClickListener onClickListener, Integer languageImage, View.OnClickListener rightTextClickListener) {
        initToolbar(title, showBack, null, onClickListener, null, null, languageImage, rightTextClickListener, null);
    }

    protected void initToolbar(String title, Boolean showBack, View.OnClickListener onClickListener, Integer languageImage, Activity activity) {
        initToolbar(title, showBack, null, onClickListener, null, null, languageImage, null, activity);
    }

    /**
     * Every overload ends here, with null for unused arguments. showBack is unboxed when it is
     * checked, so it must not be null.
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

        // A null backImage falls back to the default back drawable.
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

        // Without a listener, back finishes the current activity through AppManager.
        if (onClickListener == null) {
            ivBack.setOnClickListener(view -> AppManager.getAppManager().finishActivity());
        } else {
            ivBack.setOnClickListener(onClickListener);
        }

        if (tvTitle != null) {
            tvTitle.setText(title);
        }
        // rightText shows the right label. With an activity, the menu image and a
        // DynamicOnClickListener are added too.
        if (tvRight != null && rightText != null) {
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setText(rightText);
            if (activity != null) {
                menuImage.setVisibility(View.VISIBLE);
                tvRight.setOnClickListener(new DynamicOnClickListener(tvRight, activity));
            }
        }
        // A language image takes the right slot and hides the right label, even when rightText was
        // given.
        if (ivLanguage != null && languageImage != null) {
            ivLanguage.setVisibility(View.VISIBLE);
            tvRight.setVisibility(View.GONE);
            ivLanguage.setImageResource(languageImage);
        }

        // Runs last, so an explicit right listener replaces the DynamicOnClickListener set above.
        if (rightTextClickListener != null) {
            if (tvRight != null) {
                tvRight.setOnClickListener(rightTextClickListener);
            }
        }
    }

    /**
     * Posted to tvRight, so the color applies on the UI thread after pending view work. Takes a
     * color int.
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
}

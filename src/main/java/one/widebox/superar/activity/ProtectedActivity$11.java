package one.widebox.superar.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Toggles the right label as the text changes. The text counts as changed only when it is
 * non-empty and differs from userName.
 */
class UserNameColorTextWatcher implements TextWatcher {
    final ProtectedActivity owner;
    final String userName;
    final int changeColor;
    final int currentColor;
    /**
     * changeColor and currentColor are color resource ids, resolved with getColor, not color ints.
     */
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
        // Empty text, or text equal to userName, counts as unchanged and restores currentColor.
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

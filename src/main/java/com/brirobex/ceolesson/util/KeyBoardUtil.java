package com.brirobex.ceolesson.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/** Shows and hides the soft keyboard. */
public class KeyBoardUtil {

    /** Focuses the field and shows the keyboard for it. */
    public static void openKeyboard(Context context, EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** Hides the keyboard that the field has. */
    public static void closeKeyboard(Context context, EditText editText) {
        hide(context, editText);
    }

    public static void closeKeyboard(EditText editText) {
        hide(editText.getContext(), editText);
    }

    /** Hides the keyboard of the screen's focused view, if any. */
    public static void closeKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        hide(activity, focus != null ? focus : activity.getWindow().getDecorView());
    }

    private static void hide(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}

/*
 * Turns teen mode on or off behind a numeric password of up to six digits. The single button opens
 * a password dialog whose purpose depends on the current State. When the mode is off, a first
 * dialog takes the new password and reopens itself with that value as first; the second dialog
 * saves it and turns the mode on only if both entries match. When the mode is on, the entry must
 * equal the stored password to turn it off. refresh keeps the button's label in step with the mode
 * after each change.
 */
package com.dordario.mypage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.dordario.Data.State;
import com.dordario.Tool.MyDialog;
import com.dordario.infra.ui.BaseActivity;
import com.dordario.voice.R;
import com.perfectgames.mysdk.Util;

import java.util.Timer;
import java.util.TimerTask;

public class TeenModeActivity extends BaseActivity {
    private Button btnTeenMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        btnTeenMode = findViewById(R.id.btn_teen_mode);
        // Passing null starts the flow at its first step: the unlock check when the mode is on, or
        // setting a password when it is off.
        btnTeenMode.setOnClickListener(v -> this.showPasswordDialog(null));

        refresh();
    }

    private void refresh() {
        String text = State.getInstance().isTeenMode() ? "关闭青少年模式" : "开启青少年模式";
        btnTeenMode.setText(text);
    }

    private void showPasswordDialog(String first) {
        boolean on = State.getInstance().isTeenMode();
        MyDialog dialog = new MyDialog(this);
        dialog.setTitleText("输入密码");
        // The mode is read once when the dialog is built, so the hint and the confirm action both
        // follow the state at that moment.
        dialog.setHint(on ? "请输入解锁密码" : first == null ? "请设置解锁密码，并牢记" : "请再次输入密码");
        dialog.setBackOnClickListener(dialog::dismiss);
        dialog.setOnCreate(() -> {
            EditText editText = dialog.findViewById(R.id.dialog_editText);
            editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            // The keyboard is requested 500 ms after the dialog is created, from a Timer thread that
            // ends after it.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, 0);
                    timer.cancel();
                }
            }, 500);
        });
        dialog.setDetermineOnClickListener(() -> {
            String password = dialog.getEdit();
            if (!on) {
                // The first entry is not checked here; it is only carried into the second dialog
                // for comparison.
                if (first == null) {/*设置密码*/
                    dialog.dismiss();
                    showPasswordDialog(password);
                } else {
                    if (first.equals(password)) {/*再次确认密码*/
                        SharedPreferences sp = State.getInstance().configPreferences;
                        // The password is stored under teenModePassword before the mode is
                        // switched on, and that is the value the unlock branch reads.
                        sp.edit().putString("teenModePassword", password).apply();
                        State.getInstance().setTeenMode(true);
                        this.refresh();
                        dialog.dismiss();
                    } else {
                        // A mismatch closes the dialog without saving, so setting a password
                        // starts over from the first step.
                        dialog.dismiss();
                        Util.showRedToast("两次密码输入不一致");
                    }
                }
            } else {/*解锁*/
                String str = State.getInstance().configPreferences.getString("teenModePassword", "");
                if (str.equals(password)) {
                    State.getInstance().setTeenMode(false);
                    this.refresh();
                    dialog.dismiss();
                } else {
                    Util.showRedToast("密码错误");
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_teen_mode;
    }
}

/*
 * Shows the rule layout in a dialog that ignores outside touches and passes its single button's
 * tap to a callback set through setOnClickListener.
 */
package com.dordario.Tool;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dordario.voice.R;

public class RuleDialog extends Dialog {
    private Button btn;
    private onClickListener onClickListener;
    public RuleDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rule);
        setCanceledOnTouchOutside(false);
        btn=findViewById(R.id.rule_btn);
        // The field is read at tap time, so the callback can be set before or after show(). The
        // button does not dismiss the dialog itself.
        btn.setOnClickListener(v -> onClickListener.onClick());
    }
    public void setOnClickListener(onClickListener onClickListener1){
        onClickListener=onClickListener1;
    }
    public interface onClickListener {
        void onClick();
    }
}

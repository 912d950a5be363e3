/*
 * Shows a red-pack reward dialog with a coin count. Set the coin with setCoin before show(), since
 * onCreate writes it to the text view once. The check button logs a click event, opens
 * WelfareActivity and closes the dialog, while the close button only dismisses.
 */
package com.dordario.Tool;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dordario.Data.State;
import com.dordario.MyApplication;
import com.dordario.moreActivity.WelfareActivity;
import com.dordario.voice.R;

public class RedPackDialog extends Dialog {
    private TextView tv_coin;
    private int coin;
    private Context context;

    public RedPackDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.redpack_dialog);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCanceledOnTouchOutside(false);

        tv_coin = findViewById(R.id.tv_coin);
        setCoinText();
        findViewById(R.id.btn_check).setOnClickListener(v -> {
            MyApplication.mSdk.onEvent(context, "click_fuli", "red_pack");
            context.startActivity(new Intent(context, WelfareActivity.class));
            dismiss();
        });
        findViewById(R.id.btn_close).setOnClickListener(v -> dismiss());
        // The repack_info view is hidden when cash is not enabled in State.
        if (!State.getInstance().cashEnable)
            findViewById(R.id.repack_info).setVisibility(View.GONE);
    }

    private RedPackDialog setCoinText(){
        // The empty-string prefix turns the int into text; passing the int alone would be read as
        // a string resource id.
        tv_coin.setText("" + coin);
        return this;
    }
    public RedPackDialog setCoin(int coin){
        this.coin = coin;
        return this;
    }
}

/*
 * Shows a fixed-width notice after a submission that cannot be cancelled, explaining the review
 * and offering a VIP upgrade. The constructor builds and shows the dialog with the voice text
 * already set. setType can then switch the text for moment submissions. Only the two buttons close
 * it.
 */
package com.dordario.Tool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dordario.MyApplication;
import com.dordario.moreActivity.VIPActivity;
import com.dordario.voice.R;
import com.perfectgames.mysdk.Util;

public class SubmitMsgDialog {
    AlertDialog mDialog;
    Activity mActivity;
    /**
     * The review notice for voice submissions, shown by default.
     */
    String str_voice = "预计1-2个工作日完成审核，可在“我的”->“我的作品”中查看审核结果，审核通过可获得金币、荣誉和经验奖励。";
    String str_moment = "审核通过后其他人才能看见，可在“我的”->“我的作品”中查看审核结果，审核通过可获得金币、荣誉和经验奖励。";
    public static final String VOICE = "voice";
    public static final String MOMENT = "moment";
    String type = VOICE;
    TextView tv_info;
    SubmitMsgDialog mSubmitMsgDialog = this;

    public SubmitMsgDialog(Activity activity) {
        mActivity = activity;
        View view = View.inflate(mActivity, R.layout.submit_msg_dialog, null);
        tv_info = view.findViewById(R.id.tv_info);
        tv_info.setText(str_voice);
        // Records the submit_vip event, opens the VIP screen, then dismisses. The lambda reads
        // mDialog at click time, after construction.
        view.findViewById(R.id.btn_vip).setOnClickListener(v -> {
            MyApplication.mSdk.onEvent(activity, "submit_vip");
            mActivity.startActivity(new Intent(mActivity, VIPActivity.class));
            mDialog.dismiss();
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> mDialog.dismiss());
        mDialog = new AlertDialog.Builder(mActivity).create();
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setView(view);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mDialog.show();
        WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
        // The width is forced to the pixel value Util.dpToPx gives for 300, after show().
        params.width = Util.dpToPx(300);
        mDialog.getWindow().setAttributes(params);
    }

    public AlertDialog getDialog() {
        return mDialog;
    }

    public SubmitMsgDialog setType(String type) {
        this.type = type;
        // Only MOMENT changes the text. Any other value is stored in type but leaves the voice
        // text in place, and a null argument throws on equals.
        if (type.equals(MOMENT)) {
            tv_info.setText(str_moment);
        }
        return this;
    }
}

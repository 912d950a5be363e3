/*
 * Shows a bottom popup of actions on one voice package: delete, edit, sort its voices, and add
 * voices. The constructor inflates popup_window and binds its views through ButterKnife. It then
 * dims the host activity's window to 0.6 alpha, and the dismiss listener restores it to 1. Each
 * action dismisses the popup first. Delete asks for confirmation in a MyDialog, saves the package
 * with its del flag set, and reports success to the listener. The other actions start activities
 * with startActivityForResult, using the codes 101 to 103, and pass the package's objectId.
 */
package com.dordario.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.leancloud.LCObject;

import com.dordario.Data.PackageData;
import com.dordario.Data.State;
import com.dordario.Tool.MyDialog;
import com.dordario.leancloud.LCObserver;
import com.dordario.mypage.PacketWindowListener;
import com.dordario.publish.EditVoiceActivity;
import com.dordario.publish.OriginalActivity;
import com.dordario.publish.PackageEditActivity;
import com.dordario.voice.R;
import com.perfectgames.mysdk.Util;

public class PacketWindow extends PopupWindow{

    @BindView(R.id.cancel)
    TextView btnCancel;
    @BindView(R.id.delete)
    LinearLayout btnDelete;
    @BindView(R.id.update)
    LinearLayout btnUpdate;
    @BindView(R.id.add)
    LinearLayout btnAdd;
    @BindView(R.id.sort)
    LinearLayout btnSort;
    @BindView(R.id.apply)
    LinearLayout btnApply;

    private Activity context;
    PackageData packageData;

    /**
     * Must be set through setPacketWindowListener before a delete succeeds, because onNext calls
     * it directly.
     */
    PacketWindowListener listener = null;

    /**
     * Passed to startActivityForResult so the host activity can tell which screen a result came
     * from.
     */
    final static int REQUEST_UPDATE = 101;
    final static int REQUEST_SORT = 102;
    final static int REQUEST_ADD = 103;

    PacketWindow(Activity context, PackageData packageData){
        // The last argument makes the popup focusable. Width fills the parent, and height wraps
        // the layout.
        super(View.inflate(context, R.layout.popup_window, null),
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true);

        this.context = context;
        this.packageData = packageData;

        // Must run before the btn fields are used below, since they are null until bound.
        ButterKnife.bind(this, getContentView());

        //initView
        this.setBackgroundDrawable(new ColorDrawable(0));
        this.setAnimationStyle(R.style.popwin_anim_style);//动画
        // Dims the host window while the popup is open. The dismiss listener restores full
        // opacity.
        backgroundAlpha(0.6f);

        this.setOnDismissListener(() -> backgroundAlpha(1f));

        // Sort is shown only for an approved package or one waiting for review. Add is hidden
        // while the package is in review. For example, a package that is in review but neither
        // approved nor waiting shows neither button.
        boolean isPass = packageData.isApproved() || packageData.isWaitingForReview();
        boolean isNotReview = !packageData.isInReview();

        btnSort.setVisibility(isPass ? View.VISIBLE : View.GONE);
        btnAdd.setVisibility(isNotReview ? View.VISIBLE : View.GONE);
        // Apply is always hidden and never gets a click listener.
        btnApply.setVisibility(View.GONE);

        //add Event
        btnDelete.setOnClickListener(view -> onDeleteClick(view));
        btnUpdate.setOnClickListener(view -> onUpdateClick(view));
        btnSort.setOnClickListener(view -> onSortClick(view));
        btnAdd.setOnClickListener(view -> onAddClick(view));
        btnCancel.setOnClickListener(view -> this.dismiss());
    }

    public void setPacketWindowListener(PacketWindowListener listener){
        this.listener = listener;
    }

    public void show(View view){
        this.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    private void onDeleteClick(View view){
        this.dismiss();
        MyDialog myDialog = new MyDialog(context);

        myDialog.setTitleText("删除确认")
                .setContentText("确定要删除此语音包吗？删除后将不可恢复。")
                .setDetermineText("删除")
                .setBackOnClickListener(() -> myDialog.dismiss())
                .setDetermineOnClickListener(() -> {
                    myDialog.dismiss();

                    //更新云服务
                    packageData.setDel(true).save(new LCObserver<LCObject>(){

                        @Override
                        public void onNext(LCObject lcObject) {
                            Util.showGreenToast("删除成功");
                            listener.onDelete(true);
                        }

                        @Override
                        public void onError(Throwable e) {
                            packageData.setDel(false);
                            Util.showGreenToast("删除失败");
                        }

                    });
                }).show();
    }

    private void onUpdateClick(View view){
        this.dismiss();
        //跳转修改语音包
        Intent intent = new Intent(context, PackageEditActivity.class);
        intent.putExtra("id", packageData.getObjectId());
        context.startActivityForResult(intent, REQUEST_UPDATE);
    }

    private void onSortClick(View view){
        this.dismiss();
        //跳转编辑语音排序
        Intent intent = new Intent(context, EditVoiceActivity.class);
        intent.putExtra("id", packageData.getObjectId());
        context.startActivityForResult(intent, REQUEST_SORT);
    }

    private void onAddClick(View view){
        this.dismiss();
        //跳转添加新的语音
        Intent intent = new Intent(context, OriginalActivity.class);
        // Only the isAdd flag travels in the intent.
        intent.putExtra("isAdd", true);            //追加

        // The package goes to the State singleton under its objectId, because the intent does not
        // carry it.
        State.getInstance().setPackageData(packageData.getObjectId(), packageData);

        context.startActivityForResult(intent, REQUEST_ADD);
    }

    /**
     * Changes the alpha of the host activity's whole window, not the popup: 0.6 dims it and 1
     * restores it.
     */
    private void backgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = alpha;
        context.getWindow().setAttributes(lp);
    }
}

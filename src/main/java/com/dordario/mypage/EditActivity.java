/*
 * Loads the current user's avatar, nickname and introduction into the form. On save it validates
 * the nickname, uploads a newly picked avatar if there is one, then writes the temp fields and the
 * in-review status to the server. The local user data is updated only after the server accepts. A
 * loading dialog covers the whole chain and is dismissed on every success or failure path.
 */
package com.dordario.mypage;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.donkingliang.imageselector.utils.ImageSelector;
import com.dordario.Data.State;
import com.dordario.Data.UserData;
import com.dordario.Tool.GetURLImg;
import com.dordario.infra.ui.BaseActivity;
import com.dordario.voice.R;
import com.perfectgames.mysdk.ParseCloud;
import com.perfectgames.mysdk.Util;
import com.perfectgames.ui.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Edits the current user's avatar, nickname and introduction. Nothing changes at once: the edit
 * goes to review in the user's temp fields, and MySettingFragment shows the review state.
 */
public class EditActivity extends BaseActivity {
    /**
     * Matches the picker's result in onActivityResult.
     */
    private static final int REQUEST_CODE = 0x01;
    private UserData userData;
    private ImageView userImg;
    private EditText nickname, introduce;
    /**
     * The newly picked avatar; null keeps the current one.
     */
    private String imgPath;
    private LoadingDialog loadingDialog;

    @Override
    protected int getLayout() {
        return R.layout.activity_edit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userData = State.getInstance().currUserData;
        loadingDialog = new LoadingDialog(this);
        userImg = findViewById(R.id.edit_userImg);
        nickname = findViewById(R.id.edit_nickname);
        introduce = findViewById(R.id.edit_introduce);
        // Shows the saved avatar until a new one is picked.
        GetURLImg.setBitmap(userData.getUserImg(), userImg);
        nickname.setText(userData.getNickName());
        introduce.setText(userData.getIntroduce());

        findViewById(R.id.edit_back).setOnClickListener(v -> finish());
        // Single image with camera and crop. The chosen path comes back through onActivityResult.
        userImg.setOnClickListener(v -> ImageSelector.builder().useCamera(true).setCrop(true).setSingle(true).canPreview(true).start(this, REQUEST_CODE));
        findViewById(R.id.edit_save).setOnClickListener(v -> onSave());
    }

    private void onSave() {
        // A blank or spaces-only nickname stops here, before any network call.
        if (nickname.getText().toString().trim().isEmpty()) {
            Util.showYellowToast("昵称不能为空");
            return;
        }
        loadingDialog.show();
        loadingDialog.setText("提交中...");
        // With no new pick, the existing avatar URL is resubmitted. Otherwise the file is uploaded
        // first and its returned URL is submitted.
        if (imgPath == null) {
            submit(userData.getUserImg());
        } else {
            ParseCloud.uploadFile(new File(imgPath), new ParseCloud.UploadCallback() {
                @Override
                public void onSuccess(String fileId, String fileUrl) {
                    submit(fileUrl);
                }

                @Override
                public void onFailure(String error) {
                    // On upload failure nothing is submitted, and the dialog is closed.
                    Util.showRedToast("头像上传失败");
                    loadingDialog.dismiss();
                }
            });
        }
    }

    private void submit(String img) {
        // The text is read at submit time, after any upload, so edits made during the upload are
        // what get sent.
        String name = nickname.getText().toString().trim();
        String intro = introduce.getText().toString().trim();
        Map<String, Object> fields = new HashMap<>();
        fields.put("tempNickname", name);
        fields.put("tempUserImg", img);
        fields.put("tempIntroduce", intro);
        fields.put("status", UserData.INREVIEW);
        ParseCloud.smartUpdate("_User", userData.getObjectId(), fields, o -> {
            // The local copy changes only after the server accepts, so the "my" page can show the
            // in-review state without a reload.
            userData.setTempNickName(name).setTempUserImg(img).setTempIntroduce(intro).setStatus(UserData.INREVIEW);
            loadingDialog.dismiss();
            Util.showGreenToast("提交成功，请等待审核");
            finish();
        }, error -> {
            loadingDialog.dismiss();
            Util.showRedToast("提交失败:" + error);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores cancelled picks and results without data.
        if (requestCode == REQUEST_CODE && resultCode != RESULT_CANCELED && data != null) {
            ArrayList<String> images = data.getStringArrayListExtra("select_result");
            if (images != null && !images.isEmpty()) {
                // Only the first path is taken, since the picker is single-select.
                imgPath = images.get(0);
                // Preview only; the file is uploaded when the user saves.
                Glide.with(this).load(imgPath).into(userImg);
            }
        }
    }
}

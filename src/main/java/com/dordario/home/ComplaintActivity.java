/*
 * Lets the user report a voice package, a moment or a user. The launching intent's "title" extra
 * decides which id is read and how the header reads. The submit button checks the written detail
 * and a shared per-action publish limit, then sends the checked reason labels and the note to the
 * "submitComplaint" cloud function. initViews must run before initIntentData because the latter
 * writes into txTitle. Whichever of the three id fields is non-null is attached to the request.
 */
package com.dordario.home;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dordario.Tool.PublishLimit;
import com.dordario.infra.ui.BaseActivity;
import com.dordario.voice.R;
import com.perfectgames.mysdk.ParseCloud;
import com.perfectgames.mysdk.Util;
import com.perfectgames.ui.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ComplaintActivity extends BaseActivity {

    private String packageId;
    private String momentId;
    private String userId;

    private LoadingDialog loadingDialog;
    private TextView txTitle;
    private EditText contentInput;
    /**
     * Filled in the order of the id array in initViews, and that order is the order of reasons in
     * the request.
     */
    private final List<CheckBox> checkBoxes = new ArrayList<>();

    @Override
    protected int getLayout() {
        return R.layout.activity_complaint;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
        initIntentData();
    }

    private void initViews() {
        loadingDialog = new LoadingDialog(this);
        txTitle = findViewById(R.id.tx_title);
        contentInput = findViewById(R.id.complaint_context);

        findViewById(R.id.complaint_back).setOnClickListener(v -> finish());

        int[] checkBoxIds = {
                R.id.laji, R.id.bushi, R.id.youhai, R.id.weifa,
                R.id.yinhui, R.id.renshen, R.id.chaoxi, R.id.weigui
        };
        for (int id : checkBoxIds) {
            checkBoxes.add(findViewById(id));
        }

        findViewById(R.id.complaint_submit).setOnClickListener(v -> handleSubmitClick());
    }

    private void initIntentData() {
        // Any value other than the three handled ones leaves every id null and the header
        // untouched, so the request then carries no target.
        String type = getIntent().getStringExtra("title");
        if ("package".equals(type)) {
            packageId = getIntent().getStringExtra("packageId");
            String packageName = getIntent().getStringExtra("packageName");
            txTitle.setText("您正在举报语音包：" + packageName);
        } else if ("moment".equals(type)) {
            momentId = getIntent().getStringExtra("momentId");
            txTitle.setText("您正在举报动态：");
        } else if ("user".equals(type)) {
            userId = getIntent().getStringExtra("userId");
            String username = getIntent().getStringExtra("username");
            txTitle.setText("您正在举报用户：" + username);
        }
    }

    private void handleSubmitClick() {
        // The length is of the raw, untrimmed text: three characters are rejected and four pass,
        // even though the note sent later is trimmed.
        if (contentInput.getText().length() <= 3) {
            Util.showRedToast("请详述具体违规内容，方便审核人员判断");
            return;
        }

        // When the limit blocks further complaints, the user still sees thanks and the screen
        // closes, but nothing is sent and the reason checkboxes are never checked.
        if (PublishLimit.getInstance().checkEnable(PublishLimit.STR_COMPLAINT)) {
            complaintCommit();
        } else {
            Util.showGreenToast("感谢您的举报！");
            finish();
        }
    }

    private void complaintCommit() {
        List<String> selectedList = new ArrayList<>();
        for (CheckBox checkBox : checkBoxes) {
            if (checkBox.isChecked()) {
                // The visible label text, not the view id, is what the server receives.
                selectedList.add(checkBox.getText().toString());
            }
        }

        if (selectedList.isEmpty()) {
            Util.showRedToast("请至少选择一项举报原因");
            return;
        }

        loadingDialog.show();
        loadingDialog.setText("保存中...");

        JSONObject json = new JSONObject();
        ParseCloud.safePut(json, "note", contentInput.getText().toString().trim());
        ParseCloud.safePut(json, "content", new JSONArray(selectedList));
        ParseCloud.safePut(json, "apkName", "dordario.voice");

        if (packageId != null) ParseCloud.safePut(json, "package", packageId);
        if (momentId != null) ParseCloud.safePut(json, "moment", momentId);
        if (userId != null) ParseCloud.safePut(json, "user", userId);

        // The count is raised only on success; on failure the screen stays open so the user can
        // submit again.
        ParseCloud.requestFuc("submitComplaint", json.toString(), response -> {
            loadingDialog.dismiss();
            Util.showGreenToast("感谢，已收到您的举报，我们将尽快处理！");
            PublishLimit.getInstance().increaseCount(PublishLimit.STR_COMPLAINT);
            finish();
        }, error -> {
            loadingDialog.dismiss();
            Util.showRedToast("举报失败: " + error);
        });
    }
}

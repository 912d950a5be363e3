/*
 * Lists the current user's voice packages from the "getPackages" cloud function and appends a set
 * of recorded voices to the package the user taps. The voices come from the static passedItemInfos
 * if another screen set it before launch, and otherwise from the voice files stored by VofManager.
 * After a confirm dialog the files upload one at a time in list order. index is the shared cursor,
 * uploadedUrls collects each file's URL at the same position, and retry_count counts the retries
 * left for the current file. A single "savePackageData" request then pairs every voice with its
 * URL, returns the package id as the activity result and finishes. A package created in
 * PackageEditActivity is inserted at the top of the list.
 */
package com.dordario.publish;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.dordario.Data.PackageData;
import com.dordario.Data.State;
import com.dordario.Tool.MyDialog;
import com.dordario.Tool.MyLog;
import com.dordario.infra.storage.KVStorage;
import com.dordario.infra.ui.BaseActivity;
import com.dordario.infra.ui.DividerItemDecoration;
import com.dordario.mypage.PackageWorksAdapt;
import com.dordario.ui.CommonLoadMoreView;
import com.dordario.vof.VofInfo;
import com.dordario.vof.VofItemInfo;
import com.dordario.vof.VofManager;
import com.dordario.voice.R;
import com.perfectgames.mysdk.ParseCloud;
import com.perfectgames.mysdk.Util;
import com.perfectgames.ui.LoadingDialog;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 增加语音包
 */
public class AddPackageActivity extends BaseActivity {
    private SwipeRecyclerView recyclerView;
    PackageWorksAdapt adapt;
    private TextView textView;

    /**
     * Backing list shared with adapt, so the position given to the click listener indexes straight
     * into it; newly created packages go in at index 0.
     */
    private List<PackageData> packageDataList = new ArrayList<>();

    /**
     * Matched in onActivityResult to recognise the result coming back from PackageEditActivity.
     */
    private final int request_code = 120;

    /**
     * Voices to upload, in upload order. This is null when nothing was handed off and no voice
     * files are stored, and index addresses into it during an upload.
     */
    private List<VofItemInfo> itemInfos;
    private LoadingDialog loadingDialog;
    /**
     * Static hand-off for the next instance, read once in onCreate.
     */
    static List<VofItemInfo> passedItemInfos;

    @Override
    protected int getLayout() {
        return R.layout.activity_add_package;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A handed-off list takes precedence; getVoiceData returns null instead of an empty list.
        itemInfos = passedItemInfos != null ? passedItemInfos : getVoiceData();
        // Cleared right after reading, so a later launch falls back to stored files instead of
        // reusing this list.
        passedItemInfos = null;
        loadingDialog = new LoadingDialog(this);

        textView = findViewById(R.id.add_text);
        findViewById(R.id.add_back).setOnClickListener(v -> finish());

        Button newPackage = findViewById(R.id.add_new);
        newPackage.setOnClickListener(v -> {
            Intent intent = new Intent(this, PackageEditActivity.class);
            startActivityForResult(intent, request_code);
        });

        SwipeRefreshLayout swipeRefreshLayout = findViewById(R.id.add_swipe);
        // Pull-to-refresh only hides the spinner; the list content changes only through getPackage
        // and onActivityResult.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            //刷新去掉进度条
            swipeRefreshLayout.setRefreshing(false);
        });
        //初始状态下不出现进度条
        swipeRefreshLayout.setRefreshing(false);
        //下拉刷新界面颜色
        swipeRefreshLayout.setColorSchemeResources(R.color.main_color);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.white);

        recyclerView = findViewById(R.id.add_recycler);
        // 设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        //设置为垂直布局
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        //设置RecyclerView 布局
        recyclerView.setLayoutManager(layoutManager);
        //加载更多
        CommonLoadMoreView footView = new CommonLoadMoreView(this);
        // The footer shows load-more state; getPackage reports to it whether the query returned
        // data.
        footView.use(recyclerView);


        adapt = new PackageWorksAdapt(packageDataList);
        recyclerView.setAdapter(adapt);
        adapt.setOnItemClickListener((view, position) -> {
            // Packages under review take no uploads, checked before the voice count.
            if(packageDataList.get(position).isInReview()){
                Util.showYellowToast("当前语音包正在审核");
                return;
            }
            // Without a handed-off list or stored voice files there is nothing to upload.
            if (itemInfos == null || itemInfos.isEmpty()) {
                Util.showYellowToast("需要至少1条语音才能上传哟");
                return;
            }

            MyDialog myDialog = new MyDialog(this);
            myDialog.setTitleText("上传确认");
            myDialog.setContentText("你确定要上传语音吗？");
            myDialog.setBackOnClickListener(() -> {
                myDialog.dismiss();
                Util.showYellowToast("上传取消");
            });
            myDialog.setDetermineOnClickListener(() -> {
                loadingDialog.show();
                loadingDialog.setText("正在上传...");


                index = 0;
                // The package is read at confirm time by the tapped position, so the list must not
                // have shifted while the dialog was open.
                PackageData packageData = packageDataList.get(position);
                startUploadProcess(packageData);
                myDialog.dismiss();
            });
            myDialog.show();

        });
        // Packages are fetched once per activity creation.
        getPackage();
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, R.drawable.item_divider));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful PackageEditActivity result carrying an id is used. The package is
        // looked up in State's shared store by that id, so the editor must have stored it there
        // first.
        if(requestCode == request_code && resultCode == RESULT_OK && data != null) {
            String packageId = data.getStringExtra("id");
            PackageData packageData = State.getInstance().getPackageData(packageId);
            // Inserting at the top shifts every existing item's position by one, hence the full
            // data-set refresh.
            packageDataList.add(0, packageData);
            adapt.notifyDataSetChanged();
        }
    }

    private void getPackage(){
        JSONObject jsonObject = new JSONObject();
        // Asks for packages of every status belonging to the current user; currUserData must
        // already be set.
        ParseCloud.safePut(jsonObject, "status", PackageData.ALL);
        ParseCloud.safePut(jsonObject, "userId", State.getInstance().currUserData.getObjectId());
        ParseCloud.requestFuc("getPackages", jsonObject.toString(), (result) -> {
            // The result is taken to be a JSON array; each element is wrapped in a PackageData and
            // appended after any existing items.
            JSONArray jsonArray = (JSONArray)result;
            for (int i = 0; i < jsonArray.length();i++) {
                packageDataList.add(new PackageData(jsonArray.optJSONObject(i)));
            }
            adapt.notifyDataSetChanged();
            // Reports to the footer whether the array was empty, with false for more data, so no
            // further page is requested.
            recyclerView.loadMoreFinish(jsonArray.length() == 0, false);
        }, error -> {
            Util.showRedToast("数据查询失败");
            recyclerView.loadMoreError(0, "查询数据失败");
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A dialog left showing when the activity is destroyed would leak its window.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    // 用于维护上传队列的状态
    int index = 0;
    /**
     * Retries left for the current file, reset to 3 after every successful file, so each file gets
     * its own three retries.
     */
    int retry_count = 3;
    /**
     * The URL of the i-th voice sits at position i, because files upload strictly in order and
     * only successes are added.
     */
    private List<String> uploadedUrls = new ArrayList<>();
    private void startUploadProcess(PackageData packageData) {
        // Resets all shared upload state, so a new attempt after a failure starts again from the
        // first file with an empty URL list.
        index = 0;
        retry_count = 3;
        uploadedUrls.clear();
        uploadFilesOneByOne(packageData);
    }

    /**
     * Each success starts the next file from inside the callback, and a failure retries the same
     * index. With three voices, index goes 0→1→2→3, and reaching size 3 triggers the database
     * save.
     */
    private void uploadFilesOneByOne(PackageData packageData) {
        ParseCloud.uploadFile(new File(itemInfos.get(index).path), new ParseCloud.UploadCallback() {
            @Override
            public void onSuccess(String fileName, String url) {
                AddPackageActivity.this.retry_count = 3;
                uploadedUrls.add(url);
                index++;
                // The text is set on the UI thread because the callback's thread is not
                // guaranteed. index has already been incremented, so after the second of five
                // files it reads "2/5".
                runOnUiThread(() -> {loadingDialog.setText("正在上传文件:" + index + "/" + itemInfos.size());});
                if (index == itemInfos.size()) {
                    saveAllDataToDatabase(packageData);
                } else {
                    uploadFilesOneByOne(packageData);
                }
            }

            @Override
            public void onFailure(String error) {
                // Post-decrement: starting from 3 the checks see 3, 2 and 1 and retry, and the
                // fourth failure sees 0, gives up and leaves the count at -1.
                if(retry_count-- > 0){
                    MyLog.log("文件上传失败，准备重试. index: " + index + ", 剩余次数: " + retry_count);
                    // 延迟1.5秒后重试
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        uploadFilesOneByOne(packageData);
                    }, 1500);
                } else {
                    uploadFail("文件上传中断: " + error);
                }
            }
        });
    }

    private void saveAllDataToDatabase(PackageData packageData) {
        List<Map<String, Object>> voiceInfoList = new ArrayList<>();
        // Built in itemInfos order, so uploadedUrls.get(i) matches voice i; both lists have the
        // same size once every file has uploaded.
        for (int i = 0; i < itemInfos.size(); i++) {
            Map<String, Object> voiceInfo = new HashMap<>();
            VofItemInfo originalVoice = itemInfos.get(i);
            voiceInfo.put("name", originalVoice.name);
            // The duration is cast to int, dropping any fraction.
            voiceInfo.put("time", (int) originalVoice.duration);
            voiceInfo.put("url", uploadedUrls.get(i));
            voiceInfoList.add(voiceInfo);
        }

        // 封装上传到服务器的数据对象
        Map<String, Object> uploadData = new HashMap<>();
        uploadData.put("packageId", packageData.getObjectId());
        uploadData.put("packageName", packageData.getPackageName());
        uploadData.put("voices", voiceInfoList);
        uploadData.put("status", 1);
        uploadData.put("isAppendMode", true);
        // Gson turns the map, including the nested list of voice maps, into the JSON request body.
        ParseCloud.requestFuc("savePackageData", new Gson().toJson(uploadData), userResult -> {
            Util.showGreenToast("上传成功，接着去提交审核吧");
            // The stored list of original voices is removed only after the server save succeeds, so
            // a failed upload leaves it in place for another try; the voice changes stay.
            KVStorage.remove("originalInfo");
            Intent resultIntent = new Intent();
            resultIntent.putExtra("id", packageData.getObjectId());
            // The package is stored back in State under its id, so the caller can look it up by
            // the id in the result intent.
            State.getInstance().setPackageData(packageData.getObjectId(), packageData);
            setResult(RESULT_OK, resultIntent);

            finish();
        }, error -> {
            uploadFail(error);
        });
    }

    /**
     * Upload state is not reset here; the next confirmed tap restarts through startUploadProcess.
     */
    private void uploadFail(String message) {
        MyLog.log(message);
        runOnUiThread(() -> {loadingDialog.dismiss();});
        Util.showRedToast("上传失败:" + message);
    }

    /**
     * Returns null both when VofManager has no list and when the list is empty, and otherwise
     * converts each stored file to an item.
     */
    private List<VofItemInfo> getVoiceData(){
        List<VofInfo> list = VofManager.getInstance().getVoiceFileList();
        if((list == null ? 0 : list.size()) == 0) {
            return null;
        }
        return VofItemInfo.generateVofItemInfos(list);
    }
}

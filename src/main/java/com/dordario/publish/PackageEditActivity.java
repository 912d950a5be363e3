/*
 * Creates a new voice package or edits a cached one; an "id" extra in the intent selects edit
 * mode. The user picks a cover through an image selector and tags through a separate screen, both
 * returned in onActivityResult. In edit mode the user can also reorder, rename, delete and play
 * the package's voices. Saving checks the inputs, uploads a newly picked cover if there is one,
 * and sends the package to the savePackageData cloud function. It then copies the saved values
 * into packageData and closes with RESULT_OK.
 */
package com.dordario.publish;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.donkingliang.imageselector.utils.ImageSelector;
import com.google.gson.Gson;
import com.dordario.Data.PackageData;
import com.dordario.Data.State;
import com.dordario.Data.VoiceInfo;
import com.dordario.Tool.GetURLImg;
import com.dordario.infra.ui.BaseActivity;
import com.dordario.moreActivity.ChooseTagsActivity;
import com.dordario.vof.VofItemInfo;
import com.dordario.voice.R;
import com.perfectgames.mysdk.ParseCloud;
import com.perfectgames.mysdk.Util;
import com.perfectgames.ui.LoadingDialog;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PackageEditActivity extends BaseActivity {

    /**
     * In edit mode this comes from the State cache; otherwise it is a new, empty object. It is
     * updated only after a successful save.
     */
    private PackageData packageData;
    /**
     * The file paths from the image selector stay null until a picture is chosen, and only the
     * first entry is used.
     */
    private List<String> images;

    /**
     * These two codes tell the cover result apart from the tag result in onActivityResult.
     */
    private static final int REQUEST_CODE = 17, SELECT_TAG_REQUEST_CODE = 18;
    private ImageView packageImg;
    private EditText name;
    private EditText introduce;
    private SwipeRefreshLayout swipe;
    private LoadingDialog loadingDialog;
    /**
     * When true, a successful save leaves the cached package's status unchanged.
     */
    private boolean isAudit;
    private boolean isEdit; //是否是编辑模式
    /**
     * This list is replaced as a whole by the tag screen's result. Only as many tags as there are
     * tag views, three, are shown.
     */
    private List<String> tags = new ArrayList<>();
    private TextView choose;
    private List<TextView> tagsView = new ArrayList<>();

    private SwipeRecyclerView recyclerView;
    /**
     * This is the list that the adapter shows, the user reorders and the save sends, in this
     * order.
     */
    private List<VofItemInfo> itemInfos = new ArrayList<>();
    private OriginalListAdapt adapt;
    /**
     * This holds the voices as they were loaded. saveData uses it to tell kept voices, matched by
     * URL, from new ones.
     */
    private List<VoiceInfo> originalVoices = new ArrayList<>();

    @Override
    protected int getLayout() {
        return R.layout.activity_package_edit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadingDialog = new LoadingDialog(this);

        String id = getIntent().getStringExtra("id");
        // Edit mode depends only on whether an id was passed.
        isEdit = id != null;
        isAudit = getIntent().getBooleanExtra("isAudit", false);

        //如果是编辑模式，从本地缓存中取，否则新建
        if (isEdit) {
            packageData = State.getInstance().getPackageData(id);

        } else {
            packageData = new PackageData();
        }

        name = findViewById(R.id.package_name);
        introduce = findViewById(R.id.package_introduce);
        choose = findViewById(R.id.package_choose);
        tagsView.add(findViewById(R.id.package_tag1));
        tagsView.add(findViewById(R.id.package_tag2));
        tagsView.add(findViewById(R.id.package_tag3));
        LinearLayout chooseTags = findViewById(R.id.package_tags);
        chooseTags.setOnClickListener(v -> startActivityForResult(new Intent(this, ChooseTagsActivity.class), SELECT_TAG_REQUEST_CODE));

        findViewById(R.id.edit_back).setOnClickListener(v -> finish());
        findViewById(R.id.package_save).setOnClickListener(view -> {
            // A cover is required only for a new package. The trimmed name must be 1 to 18
            // characters, so "  abc  " counts as 3, and at least one tag is needed.
            if (!isEdit && (images == null || images.get(0) == null)) {
                Util.showYellowToast("请设置封面");
            } else if (name.getText().toString().trim().length() == 0) {
                Util.showYellowToast("语音包名称不能为空");
            } else if (name.getText().toString().trim().length() > 18) {
                Util.showYellowToast("语音包名称过长");
            } else if (tags.size() == 0)
                Util.showYellowToast("请至少选择一个标签");
            else {
                try {
                    onSave();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Util.showRedToast("保存失败");
                    loadingDialog.dismiss();
                }
            }
        });

        packageImg = findViewById(R.id.package_img);
        LinearLayout selectImg = findViewById(R.id.edit_head);
        selectImg.setOnClickListener(v -> ImageSelector.builder().useCamera(true).setCrop(true).setSingle(true).canPreview(true).start(this, REQUEST_CODE));

        swipe = findViewById(R.id.package_swipe);
        swipe.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        // Pulling to refresh only stops the spinner right away; nothing is reloaded.
        swipe.setOnRefreshListener(() -> swipe.setRefreshing(false));
        swipe.setRefreshing(false);

        recyclerView = findViewById(R.id.package_recycler);
        recyclerView.setVisibility(isEdit ? View.VISIBLE : View.GONE);

        if (isEdit) {
            init();
        }
    }

    /**
     * Fills the form from the cached package and builds one list row per loaded voice. Each row's
     * path is the voice URL and its duration is the voice time; the other fields are zero. The
     * adapter is made last and shares itemInfos.
     */
    private void init() {
        GetURLImg.setBitmap(packageData.getPackageThumbUrl(), packageImg);
        name.setText(packageData.getPackageName());
        tags.addAll(packageData.getTags());
        if (tags.size() > 0)
            choose.setVisibility(View.GONE);
        for (int i = 0; i < tagsView.size(); i++) {
            if (i < tags.size()) {
                tagsView.get(i).setText(tags.get(i));
                tagsView.get(i).setVisibility(View.VISIBLE);
            } else
                tagsView.get(i).setVisibility(View.GONE);
        }
        introduce.setText(packageData.getPackageIntroduce());
        if (packageData.getVoiceInfo() != null)
            originalVoices.addAll(packageData.getVoiceInfo());

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);

        for (VoiceInfo i : originalVoices)
            itemInfos.add(new VofItemInfo(i.getVoiceName(), i.getVoiceUrl(), 0, 0L, 0L, i.getVoiceTime()));

        // Moves are handled by swapping neighbours: each move event swaps just the two positions
        // it reports.
        recyclerView.setLongPressDragEnabled(true); //开启拖动
        recyclerView.setOnItemMoveListener(new OnItemMoveListener() {
            @Override
            public boolean onItemMove(@NonNull RecyclerView.ViewHolder srcHolder, @NonNull RecyclerView.ViewHolder targetHolder) {
                int fromPosition = srcHolder.getAdapterPosition();
                int toPosition = targetHolder.getAdapterPosition();
                Collections.swap(itemInfos, fromPosition, toPosition);
                adapt.notifyItemMoved(fromPosition, toPosition);
                // Both rows are rebound so that their shown numbers and the positions captured by
                // their click listeners match their new places.
                adapt.notifyItemChanged(fromPosition);
                adapt.notifyItemChanged(toPosition);
                return true;
            }

            @Override
            public void onItemDismiss(@NonNull RecyclerView.ViewHolder viewHolder) {
            }
        });
        // Sort mode is off, so delete and rename stay visible in edit mode.
        adapt = new OriginalListAdapt(this, itemInfos, false);
        adapt.setOnItemClickListener((view, position) -> playVoice(itemInfos.get(position).path));
        recyclerView.setAdapter(adapt);
    }

    /**
     * Without a newly picked cover, the save goes ahead with a null URL, so no cover key is sent.
     * Otherwise the upload runs first, and its URL and thumb are passed on to saveData only on
     * success.
     */
    private void onSave() throws FileNotFoundException {
        loadingDialog.show();
        loadingDialog.setText("保存中...");

        if (images == null || images.get(0) == null) //为空则不用上传封面
            saveData(null, null);
        else {
            ParseCloud.uploadFile(new File(images.get(0)), new ParseCloud.UploadCallback() {
                @Override
                public void onSuccess(String hasUpLoadUrl, String thumb) {
                    saveData(hasUpLoadUrl, thumb);
                }

                @Override
                public void onFailure(String msg) {
                    Util.showRedToast("保存失败");
                    loadingDialog.dismiss();
                }
            });
        }
    }

    private void saveData(String url, String thumb) {
        // This builds a list parallel to itemInfos: each entry is the objectId of the loaded voice
        // with the same URL, or "" for a new voice. For example, loaded voice A (url u1, id x) and
        // items [u2, u1] give ["", "x"].
        List<String> original = new ArrayList<>();

        for (VofItemInfo i : itemInfos) {
            boolean isPre = false;
            for (VoiceInfo v : originalVoices) {
                if (v.getVoiceUrl().equals(i.path)) {
                    original.add(v.getObjectId());
                    isPre = true;
                    break;
                }
            }
            if (!isPre)
                original.add("");
        }

        List<HashMap<String, Object>> voices = new ArrayList<>();
        List<VoiceInfo> voiceInfos = new ArrayList<>();
        for (int i = 0; i < itemInfos.size(); i++) {
            HashMap<String, Object> hashMap = new HashMap<>();
            String id = original.get(i);
            hashMap.put("name", itemInfos.get(i).name);
            // A new voice sends its URL and time; a kept voice sends only its id. Both send the
            // name, so renames reach the server.
            if (id == null || id.isEmpty()) {//原始为空的话就是新的音频
                hashMap.put("url", itemInfos.get(i).path);
                hashMap.put("time", itemInfos.get(i).duration);
            } else {
                hashMap.put("id", id);
            }
            // A kept voice keeps its id in the cache, so a later save sends it as kept again.
            VoiceInfo voiceInfo = new VoiceInfo(new JSONObject(Collections.singletonMap("objectId", id)));
            voiceInfo.setVoiceName(itemInfos.get(i).name);
            voiceInfo.setVoiceUrl(itemInfos.get(i).path);
            // The duration is narrowed to int for the cached VoiceInfo.
            voiceInfo.setVoiceTime((int) itemInfos.get(i).duration);
            voiceInfos.add(voiceInfo);
            voices.add(hashMap);
        }


        Map<String, Object> data = new HashMap<>();
        data.put("packageId", packageData.getObjectId());
        data.put("packageName", name.getText().toString().trim());
        data.put("introduce", introduce.getText().toString().trim());
        // With no voices left, the "voices" key is left out of the request.
        if (voices.size() > 0)
            data.put("voices", voices);
        data.put("tags", tags);
        if (url != null)
            data.put("cover", url);

        // Every save sends status 1.
        data.put("status", 1);

        ParseCloud.requestFuc("savePackageData", new Gson().toJson(data), object -> {
            Util.showGreenToast("上传成功，接着去提交审核吧");
            JSONObject json = (JSONObject) object;
            // The cached package is only brought in line with the saved values after the server
            // accepts them.
            packageData.getTags().clear();
            packageData.getTags().addAll(tags);
            packageData.getVoiceInfo().clear();
            packageData.getVoiceInfo().addAll(voiceInfos);
            packageData.setPackageName(name.getText().toString().trim());
            packageData.setPackageIntroduce(introduce.getText().toString().trim());
            if (!isEdit) //第一次保存为原创包
                packageData.setOriginal(true);
            // Unless the package is under audit, its local status becomes 0 when no voices remain
            // and 1 otherwise.
            if (!isAudit) packageData.setStatus(voices.size() == 0 ? 0 : 1);
            if (thumb != null) packageData.setPackageImgUrl(thumb);
            if (isEdit) {
                Util.showGreenToast("修改成功，请重新提交审核");
                setResult(RESULT_OK);
                finish();
            } else {
                Util.showGreenToast("保存成功");
                // A new package takes its id from the response. It is then cached under that id
                // and returned to the caller in the result intent.
                packageData.setObjectId(json.optString("id"));
                State.getInstance().setPackageData(packageData.getObjectId(), packageData);
                Intent intent = new Intent();
                intent.putExtra("id", packageData.getObjectId());
                setResult(RESULT_OK, intent);
                finish();
            }
        }, error -> {
            // On failure the dialog is hidden and the form stays open, so the user can try again.
            Util.showRedToast("保存失败:" + error);
            loadingDialog.dismiss();
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results and results with no data leave the cover and tags as they were.
        if (resultCode != RESULT_CANCELED && data != null) {
            if (requestCode == REQUEST_CODE) {
                images = data.getStringArrayListExtra("select_result");
                if (images != null && images.get(0) != null)
                    Glide.with(this).load(images.get(0)).into(packageImg);
            } else if (requestCode == SELECT_TAG_REQUEST_CODE) {
                // The tag views are not updated here; onResume, which runs after this call,
                // redraws them.
                tags = data.getStringArrayListExtra("tags");
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // This redraws the tag views from the current tags, so a new tag list from the picker
        // shows up on return.
        if (tags.size() > 0)
            choose.setVisibility(View.GONE);
        for (int i = 0; i < tagsView.size(); i++) {
            if (i < tags.size()) {
                tagsView.get(i).setText(tags.get(i));
                tagsView.get(i).setVisibility(View.VISIBLE);
            } else
                tagsView.get(i).setVisibility(View.GONE);
        }
    }

    /**
     * At most one player exists at a time; playVoice replaces it, and onDestroy releases it.
     */
    private MediaPlayer mediaPlayer;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void playVoice(String path) {
        // The old player is stopped if it is still playing and released before a new one is made.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Preparation runs in the background, and playback starts only in the prepared callback.
        // If setDataSource fails, the error is only logged and nothing plays.
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mediaPlayer.setOnPreparedListener(mediaPlayer -> this.mediaPlayer.start());
    }
}

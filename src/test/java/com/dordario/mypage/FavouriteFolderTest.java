package com.dordario.mypage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordario.Data.PackageData;
import com.dordario.Data.State;
import com.dordario.home.PacketActivity;
import com.dordario.pof.PofItemInfo;
import com.dordario.pof.PofManager;
import com.dordario.voice.R;
import com.perfectgames.mysdk.ParseCloud;
import com.perfectgames.mysdk.SDK;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FavouriteFolderTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Object call(String function, String params) {
        Object[] out = new Object[1];
        ParseCloud.requestFuc(function, params, res -> out[0] = res, err -> { throw new AssertionError(err); });
        idle();
        return out[0];
    }

    @Test
    public void voiceOfAPackageGoesIntoANewFolderAndIsDeletedThere() throws Exception {
        idle();
        JSONObject login = (JSONObject) call("loginByAuthData", "{\"authType\":\"qq\",\"openid\":\"fav1\"}");
        SDK.getInstance().setSessionToken(login.getString("sessionToken"));
        State.getInstance().startLogin();
        idle();

        // The package screen, as the home list opens it.
        PackageData pkg = new PackageData(((JSONArray) call("getPackages", "{}")).getJSONObject(0));
        State.getInstance().setPackageData(pkg.getObjectId(), pkg);
        PacketActivity packet = Robolectric.buildActivity(PacketActivity.class,
                new Intent().putExtra("id", pkg.getObjectId())).setup().get();
        idle();
        RecyclerView voices = packet.findViewById(R.id.recycler_view);
        String voiceName = ((TextView) voices.findViewById(R.id.tv_title)).getText().toString();

        // Collect sheet: new folder, pick it, collect.
        voices.findViewById(R.id.iv_collect).performClick();
        idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.log_add).performClick();
        idle();
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.dialog_editText)).setText("开黑");
        name.findViewById(R.id.dialog_determine).performClick();
        idle();
        RecyclerView folders = sheet.findViewById(R.id.log_recycler);
        folders.getChildAt(0).performClick();
        sheet.findViewById(R.id.log_btn).performClick();
        idle();

        List<PofItemInfo> stored = PofItemInfo.generateVofItemInfos(PofManager.getInstance().getPackageFileList());
        assertEquals(1, stored.size());
        assertEquals("开黑", stored.get(0).name);
        assertEquals(voiceName, stored.get(0).packageInfoList.get(0).optString("voiceName"));

        // 我的收藏 → the folder → manage → select the voice → delete.
        MyCollectActivity collect = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        idle();
        RecyclerView list = collect.findViewById(R.id.c_recycler);
        assertEquals("共1条", ((TextView) list.findViewById(R.id.c_num)).getText().toString());
        list.getChildAt(0).performClick();
        Intent open = shadowOf(collect).getNextStartedActivity();
        ManageActivity manage = Robolectric.buildActivity(ManageActivity.class, open).setup().get();
        idle();
        manage.findViewById(R.id.manage_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.manageVoice).performClick();
        idle();
        RecyclerView rows = manage.findViewById(R.id.manage_recycler);
        assertEquals(voiceName, ((TextView) rows.findViewById(R.id.manage_item_name)).getText().toString());
        rows.getChildAt(0).performClick();
        manage.findViewById(R.id.deleteNum).performClick();
        idle();

        assertTrue(PofItemInfo.generateVofItemInfos(PofManager.getInstance().getPackageFileList()).get(0).packageInfoList.isEmpty());
        assertTrue(State.getInstance().getPackageInfoList().get(0).packageInfoList.isEmpty());
    }
}

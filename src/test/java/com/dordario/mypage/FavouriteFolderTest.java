/*
 * Walks a voice through the collect flow into a newly named folder and back out through the manage
 * screen. The package opened is the first one the backend lists, registered in State under its
 * objectId so the package screen can find it from the id extra. After collecting, the folders are
 * rebuilt from PofManager's stored list to check the folder name and the voice. After deleting,
 * both that stored copy and State's in-memory folder list must be empty, so the delete has to
 * update both.
 */
package com.dordario.mypage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordario.Data.PackageData;
import com.dordario.Data.State;
import com.dordario.Users;
import com.dordario.home.PacketActivity;
import com.dordario.pof.PofItemInfo;
import com.dordario.pof.PofManager;
import com.dordario.voice.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FavouriteFolderTest {

    @Test
    public void voiceOfAPackageGoesIntoANewFolderAndIsDeletedThere() throws Exception {
        Users.fresh();
        Users.login("收藏者");

        // The package screen, as the home list opens it.
        PackageData pkg = new PackageData(((JSONArray) Users.call("getPackages", new JSONObject())).getJSONObject(0));
        State.getInstance().setPackageData(pkg.getObjectId(), pkg);
        PacketActivity packet = Users.start(PacketActivity.class, new Intent().putExtra("id", pkg.getObjectId()));
        RecyclerView voices = packet.findViewById(R.id.recycler_view);
        // findViewById on the list returns the first matching view, so this is the first voice
        // row's title; that row's collect button is tapped next.
        String voiceName = ((TextView) voices.findViewById(R.id.tv_title)).getText().toString();

        // Collect sheet: new folder, pick it, collect.
        voices.findViewById(R.id.iv_collect).performClick();
        Users.idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The add button opens a naming dialog over the sheet; the sheet stays open and is used
        // again after the folder is named.
        sheet.findViewById(R.id.log_add).performClick();
        Users.idle();
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.dialog_editText)).setText("开黑");
        name.findViewById(R.id.dialog_determine).performClick();
        Users.idle();
        RecyclerView folders = sheet.findViewById(R.id.log_recycler);
        // The new folder is the only one, so it is the first child; it is selected before the
        // collect button is pressed.
        folders.getChildAt(0).performClick();
        sheet.findViewById(R.id.log_btn).performClick();
        Users.idle();

        List<PofItemInfo> stored = PofItemInfo.generatePofItemInfos(PofManager.getInstance().getPackageFileList());
        // There is exactly one folder, named as typed, and it holds the collected voice.
        assertEquals(1, stored.size());
        assertEquals("开黑", stored.get(0).name);
        assertEquals(voiceName, stored.get(0).packageInfoList.get(0).optString("voiceName"));

        // 我的收藏 → the folder → manage → select the voice → delete.
        MyCollectActivity collect = Users.start(MyCollectActivity.class, null);
        RecyclerView list = collect.findViewById(R.id.c_recycler);
        // The count label shows one entry in the new folder.
        assertEquals("共1条", ((TextView) list.findViewById(R.id.c_num)).getText().toString());
        list.getChildAt(0).performClick();
        ManageActivity manage = Users.startNext(collect, ManageActivity.class);
        // The manage button opens a choice dialog, and its voice option switches the list to voice
        // rows.
        manage.findViewById(R.id.manage_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.manageVoice).performClick();
        Users.idle();
        RecyclerView rows = manage.findViewById(R.id.manage_recycler);
        assertEquals(voiceName, ((TextView) rows.findViewById(R.id.manage_item_name)).getText().toString());
        // Tapping the row selects it, and deleteNum then removes the selected rows.
        rows.getChildAt(0).performClick();
        manage.findViewById(R.id.deleteNum).performClick();
        Users.idle();

        assertTrue(PofItemInfo.generatePofItemInfos(PofManager.getInstance().getPackageFileList()).get(0).packageInfoList.isEmpty());
        assertTrue(State.getInstance().getPackageInfoList().get(0).packageInfoList.isEmpty());
    }
}

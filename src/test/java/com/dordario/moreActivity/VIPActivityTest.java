package com.dordario.moreActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordario.Data.State;
import com.dordario.TestUser;
import com.dordario.mypage.TeenModeActivity;
import com.dordario.voice.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VIPActivityTest {

    @Before
    public void setUp() {
        TestUser.signIn("vip");
    }

    private static VIPActivity payMonthly() {
        VIPActivity vip = Robolectric.buildActivity(VIPActivity.class).setup().get();
        vip.findViewById(R.id.privacy_selected).performClick();
        vip.findViewById(R.id.wxpay).performClick();
        TestUser.idle();
        return vip;
    }

    private static JSONArray orders(VIPActivity vip) throws Exception {
        File store = new File(vip.getFilesDir(), "cloud/store.json");
        return new JSONObject(new String(Files.readAllBytes(store.toPath()), "UTF-8")).getJSONObject("tables").optJSONArray("Order");
    }

    @Test
    public void orderStaysUnpaidSoVipStaysOff() throws Exception {
        VIPActivity vip = payMonthly();
        assertEquals(6, ((RecyclerView) vip.findViewById(R.id.recycler)).getAdapter().getItemCount());
        JSONObject order = orders(vip).getJSONObject(0);
        assertEquals(1000, order.getInt("fee"));
        assertEquals("NOTPAY", order.getString("status"));

        vip.findViewById(R.id.tv_refresh).performClick();
        TestUser.idle();
        assertEquals("未查询到相关数据，若有疑问，请咨询客服QQ", ShadowToast.getTextOfLatestToast());
        assertEquals("未开通VIP", ((TextView) vip.findViewById(R.id.vip_status)).getText().toString());
        assertFalse(State.getInstance().isCurrentVIPUser());
    }

    @Test
    public void teenModeRefusesPayment() throws Exception {
        TeenModeActivity teen = Robolectric.buildActivity(TeenModeActivity.class).setup().get();
        teen.findViewById(R.id.btn_teen_mode).performClick();
        // The password, then again to confirm it.
        for (int i = 0; i < 2; i++) {
            TestUser.idle();
            ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_editText)).setText("1234");
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_determine).performClick();
        }
        assertEquals("关闭青少年模式", ((TextView) teen.findViewById(R.id.btn_teen_mode)).getText().toString());

        VIPActivity vip = payMonthly();
        assertEquals("青少年模式下禁止支付", ShadowToast.getTextOfLatestToast());
        assertEquals(null, orders(vip));
    }
}

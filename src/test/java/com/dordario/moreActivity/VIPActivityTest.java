/*
 * Exercises the VIP purchase path against the test backend. payMonthly ticks the privacy box, taps
 * the WeChat pay option and waits, which leaves an Order row behind. The tests then check three
 * things. A refresh grants VIP only once the stored order reads SUCCESS, and only once per order.
 * Teen mode stops payment before any order is written. An unpaid Order keeps its fields through a
 * Parcel round trip. Each test starts from a fresh store with a signed-in user, so the Order row
 * read at index 0 is the one payMonthly made.
 */
package com.dordario.moreActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordario.Data.Order;
import com.dordario.Data.State;
import com.dordario.Users;
import com.dordario.mypage.TeenModeActivity;
import com.dordario.voice.R;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VIPActivityTest {

    @Before
    public void setUp() {
        Users.fresh();
        Users.login("会员");
    }

    private static VIPActivity payMonthly() {
        VIPActivity vip = Users.start(VIPActivity.class, null);
        // The privacy box is ticked before the pay button is tapped.
        vip.findViewById(R.id.privacy_selected).performClick();
        vip.findViewById(R.id.wxpay).performClick();
        // Lets the order request finish so the Order row exists before the caller reads it.
        Users.idle();
        return vip;
    }

    @Test
    public void orderStaysUnpaidUntilPaidThenRestoreGivesAMonthOfVip() throws Exception {
        VIPActivity vip = payMonthly();
        // The plan list is expected to hold six entries.
        assertEquals(6, ((RecyclerView) vip.findViewById(R.id.recycler)).getAdapter().getItemCount());
        JSONObject order = Users.rows("Order").get(0);
        // The monthly order is written with a fee of 1000 and stays NOTPAY until the test changes
        // it.
        assertEquals(1000, order.getInt("fee"));
        assertEquals("NOTPAY", order.getString("status"));

        // While the order is unpaid, a refresh finds nothing to apply, so the status label and
        // State stay non-VIP.
        vip.findViewById(R.id.tv_refresh).performClick();
        Users.idle();
        assertEquals("未查询到相关数据，若有疑问，请咨询客服QQ", ShadowToast.getTextOfLatestToast());
        assertEquals("未开通VIP", ((TextView) vip.findViewById(R.id.vip_status)).getText().toString());
        assertFalse(State.getInstance().isCurrentVIPUser());

        // Paid only here, by the test.
        order.put("status", "SUCCESS");
        vip.findViewById(R.id.tv_refresh).performClick();
        Users.idle();
        assertEquals("VIP充值成功", ShadowToast.getTextOfLatestToast());
        // The expected end is today plus one calendar month, as yyyy-MM-dd in the default locale,
        // framed by single spaces in the label.
        Calendar month = Calendar.getInstance();
        month.add(Calendar.MONTH, 1);
        String until = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(month.getTime());
        assertEquals(" VIP会员至 " + until + " ", ((TextView) vip.findViewById(R.id.vip_status)).getText().toString());
        assertTrue(State.getInstance().isCurrentVIPUser());

        // A used order is not applied again.
        vip.findViewById(R.id.tv_refresh).performClick();
        Users.idle();
        assertEquals("未查询到相关数据，若有疑问，请咨询客服QQ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void teenModeRefusesPayment() throws Exception {
        TeenModeActivity teen = Users.start(TeenModeActivity.class, null);
        teen.findViewById(R.id.btn_teen_mode).performClick();
        // The password, then again to confirm it.
        for (int i = 0; i < 2; i++) {
            // Idling first lets the password dialog appear before its field is read.
            Users.idle();
            ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_editText)).setText("1234");
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_determine).performClick();
        }
        // The button switching to its close label shows that teen mode is now on.
        assertEquals("关闭青少年模式", ((TextView) teen.findViewById(R.id.btn_teen_mode)).getText().toString());

        VIPActivity vip = payMonthly();
        // The refusal arrives as a toast, and the check below confirms no Order row was written.
        assertEquals("青少年模式下禁止支付", ShadowToast.getTextOfLatestToast());
        assertTrue(Users.rows("Order").isEmpty());
    }

    @Test
    public void anUnpaidOrderKeepsItsFieldsThroughAParcel() {
        payMonthly();
        Order order = new Order(Users.rows("Order").get(0));
        // Writing advances the parcel's position, so it is rewound to 0 before the Order is read
        // back.
        Parcel parcel = Parcel.obtain();
        order.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Order back = Order.CREATOR.createFromParcel(parcel);
        // Each field is compared with the original, so a field written and read in a different
        // order fails here.
        assertEquals(order.getTradeId(), back.getTradeId());
        assertEquals(1000, back.getFee());
        assertEquals("NOTPAY", back.getStatus());
        assertEquals(order.getPrepayId(), back.getPrepayId());
        assertEquals(order.getSign(), back.getSign());
    }
}

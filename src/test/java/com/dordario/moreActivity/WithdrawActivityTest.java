/*
 * Follows one withdrawal from a signed-in user's coin balance to the history screen. The backend
 * refuses the payout, a second sign-in shows the balance untouched, and the history lists the
 * refused request. text reads a TextView from any root view, so it serves both the activity and a
 * list row.
 */
package com.dordario.moreActivity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordario.Data.State;
import com.dordario.Users;
import com.dordario.voice.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WithdrawActivityTest {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Before
    public void setUp() {
        Users.fresh();
    }

    @Test
    public void refusedPayoutKeepsTheCoinsAndShowsInTheHistory() {
        Users.login("withdraw");
        // Sets the balance to 23456 coins, then idles so the update settles before the screen
        // reads it.
        State.getInstance().updateCoinAndExp(23456, 0, false);
        Users.idle();
        WithdrawActivity withdraw = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        assertEquals("23456", text(withdraw.getWindow().getDecorView(), R.id.my_coins));
        // The screen shows about 2.35 for 23456 coins, while the history row below reads 2.34, so
        // the two amounts are not derived the same way.
        assertEquals("约2.35元", text(withdraw.getWindow().getDecorView(), R.id.total_amount));

        withdraw.findViewById(R.id.btn_withdraw).performClick();
        Users.idle();
        assertEquals("提现失败:提现服务暂未开通", ShadowToast.getTextOfLatestToast());
        // Signing in again reloads the user from the backend, so the coin check sees the stored
        // balance, not a local value.
        State.getInstance().startLogin();
        Users.idle();
        assertEquals(23456, State.getInstance().currUserData.getCoin());

        withdraw.findViewById(R.id.withdraw_history).performClick();
        WithDrawHistoryActivity history = Users.startNext(withdraw, WithDrawHistoryActivity.class);
        RecyclerView list = history.findViewById(R.id.recycler);
        // The list is measured and laid out by hand so that a view holder exists for position 0.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("2.34元", text(row, R.id.amount));
        assertEquals("审核不通过", text(row, R.id.status));
    }
}

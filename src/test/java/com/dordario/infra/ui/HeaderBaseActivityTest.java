package com.dordario.infra.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.dordario.voice.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HeaderBaseActivityTest {

    public static class Screen extends HeaderBaseActivity {
        int handled;

        @Override
        protected int getLayout() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        public boolean handleMessage(Message msg) {
            handled = msg.what;
            return true;
        }
    }

    @Test
    public void headerShowsOnceSetUpAndItsLeftViewFinishes() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        View header = (View) screen.findViewById(R.id.tv_header_left).getParent();
        assertEquals(View.GONE, header.getVisibility());

        screen.getHeadUiController().setCenterContent("我的录音");
        assertEquals(View.VISIBLE, header.getVisibility());

        screen.findViewById(R.id.tv_header_left).performClick();
        // ButterKnife takes the next click only once the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void handlerMessagesReachTheScreen() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        screen.handler.sendEmptyMessageDelayed(5, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(5, screen.handled);
    }
}

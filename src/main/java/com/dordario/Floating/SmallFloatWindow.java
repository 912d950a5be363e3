/*
 * A draggable floating icon whose window position lives in the LayoutParams object that
 * MyWindowManager passes in through setParams. Each move adds the finger's raw-coordinate change
 * to those params, keeps the icon inside MyWindowManager's screen size minus the status bar, and
 * pushes the change through updateViewLayout. A touch that ends where it began counts as a tap: it
 * opens the big window on the side the icon sits on and removes the icon. setParams must be called
 * before any touch arrives, because every move and every release reads mParams.
 */
package com.dordario.Floating;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.dordario.Tool.MyUtil;
import com.dordario.voice.R;

public class SmallFloatWindow extends LinearLayout {

    //窗口控制
    private WindowManager windowManager;

    //窗口布局样式
    private WindowManager.LayoutParams mParams;

    //记录当前手指位置在屏幕的坐标值
    private float xInScreen;

    /**
     * Holds the pointer position of the last handled event, so each move is measured from the
     * previous one.
     */
    private float yInScreen;

    /**
     * Pointer position at ACTION_DOWN, used on release to tell a tap from a drag.
     */
    private float xDownInScreen;

    private float yDownInScreen;

    //记录小悬浮窗的宽高
    public int viewWidth;
    public int viewHeight;

    public SmallFloatWindow(Context context) {
        super(context);

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        LayoutInflater.from(context).inflate(R.layout.float_small, this);

        View view = findViewById(R.id.small_icon);

        // Read from the icon's layout size; a fixed size is needed, because MATCH_PARENT or
        // WRAP_CONTENT would give negative values here.
        viewWidth = view.getLayoutParams().width;
        viewHeight = view.getLayoutParams().height;

    }

    //触摸的处理逻辑
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                xDownInScreen = event.getRawX();
                yDownInScreen = event.getRawY();
                xInScreen = event.getRawX();
                yInScreen = event.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                //记录当前的坐标
                float xInScreen = event.getRawX();
                float yInScreen = event.getRawY();

                //悬浮窗的坐标控制
                mParams.x += xInScreen - this.xInScreen;
                mParams.y += yInScreen - this.yInScreen;

                //控制界限
                if (mParams.x < 0) {
                    mParams.x = 0;
                }

                if (mParams.x + viewWidth > MyWindowManager.screenWidth) {
                    mParams.x = MyWindowManager.screenWidth - viewWidth;
                }
                if (mParams.y <= 0) {
                    mParams.y = 0;
                }
                if (mParams.y + viewHeight > MyWindowManager.screenHeight - MyUtil.getStatusBarHeight(getContext())) {
                    mParams.y = MyWindowManager.screenHeight - MyUtil.getStatusBarHeight(getContext()) - viewHeight;
                }

                windowManager.updateViewLayout(this, mParams);
                // Stored only after the layout update, so the next move's delta starts from this
                // event.
                this.xInScreen = event.getRawX();
                this.yInScreen = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // Only true when no move changed the stored position since the press.
                if (xDownInScreen == this.xInScreen && yDownInScreen == this.yInScreen) {
                    // The icon counts as left when its x is below half the screen width.
                    openBigWindow(mParams.x < MyWindowManager.screenWidth / 2);
                }
                break;
        }
        // Consuming every event is what lets this view receive the MOVE and UP events that follow
        // a DOWN.
        return true;
    }

    //设置窗口的布局样式
    public void setParams(WindowManager.LayoutParams mParams) {
        this.mParams = mParams;
    }

    //大的层的打开方式
    private void openBigWindow(boolean isLeft) {
        System.out.println("打开大悬浮窗");
        // The big window is created first because it takes its position from the icon's params,
        // which removeSmallWindow leaves in place.
        MyWindowManager.createBigWindow(this.getContext(), isLeft);
        MyWindowManager.removeSmallWindow();
    }

}

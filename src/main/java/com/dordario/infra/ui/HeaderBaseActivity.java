package com.dordario.infra.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dordario.voice.R;

/**
 * A screen with a title bar (left icon, title, right icon) above its layout. The bar stays hidden
 * until the screen sets it up through getHeadUiController, so a layout with a title bar of its
 * own (PacketActivity's) shows only that one. The left view finishes the screen by default.
 */
public abstract class HeaderBaseActivity extends BaseActivity {
    private View header;
    private HeadUiController headUiController;

    /**
     * Puts layout_header above the content, unless the layout already includes it.
     */
    @Override
    public void setContentView(int layoutResID) {
        View content = getLayoutInflater().inflate(layoutResID, null);
        View left = content.findViewById(R.id.tv_header_left);
        if (left != null) {
            header = (View) left.getParent();
            super.setContentView(content);
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        header = getLayoutInflater().inflate(R.layout.layout_header, root, false);
        header.setVisibility(View.GONE);
        root.addView(header);
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        super.setContentView(root);
    }

    /**
     * Shows the title bar and returns its controller.
     */
    public HeadUiController getHeadUiController() {
        if (headUiController == null) {
            headUiController = new HeadUiController();
        }
        header.setVisibility(View.VISIBLE);
        return headUiController;
    }

    protected void onHeaderLeftClick() {
        finish();
    }

    protected void onHeaderRightClick() {
    }

    public class HeadUiController {
        private final TextView left = header.findViewById(R.id.tv_header_left);
        private final TextView center = header.findViewById(R.id.tv_header_center);
        private final TextView right = header.findViewById(R.id.tv_header_right);

        public void setBackground(int colorRes) {
            header.setBackgroundColor(ContextCompat.getColor(HeaderBaseActivity.this, colorRes));
        }

        public void setLeftContent(int drawableRes) {
            left.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
        }

        public void setRightContent(int drawableRes) {
            right.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
        }

        public void setCenterContent(String title) {
            center.setText(title);
        }

        public void setTitleClickable(boolean clickable) {
            center.setClickable(clickable);
        }
    }
}

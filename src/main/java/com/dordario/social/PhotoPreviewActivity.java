/*
 * Shows moment images full screen through the GPreviewActivity pager, with a banner slot and a
 * save button that downloads the image on the current page. The image list comes from the intent
 * extra "imagePaths". Page changes keep currentIndex in step, and the save click uses that index
 * to pick the URL. The save button stays unclickable until DownloadSaveImg reports completion.
 */
package com.dordario.social;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.donkingliang.imageselector.preview.GPreviewActivity;
import com.donkingliang.imageselector.view.PhotoViewPager;
import com.dordario.Data.MomentImageInfo;
import com.dordario.MyApplication;
import com.dordario.Tool.DownloadSaveImg;
import com.dordario.voice.R;

import java.util.List;

public class PhotoPreviewActivity extends GPreviewActivity {
    TextView tv_save;
    private PhotoViewPager photoViewPager;
    private List<MomentImageInfo> list;
    private int currentIndex;

    @Override
    public int setContentLayout() {
        return R.layout.activity_photo_preview;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Lays the content out under the status bar; on Lollipop and later the bar is drawn
        // transparent over it.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        MyApplication.get().loadMomentBanner(this, findViewById(R.id.moment_banner_view));
        list = getIntent().getParcelableArrayListExtra("imagePaths");
        photoViewPager = findViewById(R.id.viewPager);
        // currentIndex starts from the pager's current item and after that changes only in
        // onPageSelected.
        currentIndex = photoViewPager.getCurrentItem();
        photoViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tv_save = findViewById(R.id.tx_save);
        tv_save.setOnClickListener((v) -> {
            // Clicks are blocked while a download runs, and the finish listener set next turns
            // them back on.
            tv_save.setClickable(false);
            DownloadSaveImg.setOnFinishListener(new DownloadSaveImg.onFinishListener() {
                @Override
                public void onFinish() {
                    tv_save.setClickable(true);
                }
            });
            // list.get throws if currentIndex is outside the extra's list, so the pager's pages
            // have to line up with the imagePaths entries.
            DownloadSaveImg.downloadImg(this, list.get(currentIndex).getUrl());
        });

    }

}

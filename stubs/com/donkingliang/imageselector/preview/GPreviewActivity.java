// Stand-in for the image picker and viewer library: the viewer screen, one page per image.
package com.donkingliang.imageselector.preview;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.donkingliang.imageselector.entry.IThumbViewInfo;
import com.donkingliang.imageselector.loader.IZoomMediaLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The layout of setContentLayout() holds the pager under the id "viewPager". The pager is filled
 * and on the start page when onCreate returns.
 */
public abstract class GPreviewActivity extends AppCompatActivity {

    public abstract int setContentLayout();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setContentLayout());
        ArrayList<IThumbViewInfo> extra = getIntent().getParcelableArrayListExtra(GPreviewBuilder.IMAGE_PATHS);
        List<IThumbViewInfo> images = extra == null ? new ArrayList<>() : extra;
        ViewPager pager = findViewById(getResources().getIdentifier("viewPager", "id", getPackageName()));
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(),
                FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public int getCount() {
                return images.size();
            }

            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Each page shows only getUrl as a still image in a plain ImageView, so an item's
                // video URL is ignored and the page cannot be pinched to zoom, unlike the
                // library's viewer, which zooms its images and can play video items.
                return PhotoFragment.newInstance(images.get(position).getUrl());
            }
        });
        pager.setCurrentItem(getIntent().getIntExtra(GPreviewBuilder.POSITION, 0), false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        IZoomMediaLoader loader = ZoomMediaLoader.getInstance().getLoader();
        if (loader != null) {
            loader.clearMemory(this);
        }
    }

    /** One image, with a spinner until the loader reports it shown. */
    public static class PhotoFragment extends Fragment {
        private static final String KEY_URL = "url";

        static PhotoFragment newInstance(String url) {
            PhotoFragment fragment = new PhotoFragment();
            Bundle args = new Bundle();
            args.putString(KEY_URL, url);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            FrameLayout page = new FrameLayout(inflater.getContext());
            page.setBackgroundColor(Color.BLACK);
            ImageView image = new ImageView(inflater.getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ProgressBar progress = new ProgressBar(inflater.getContext());
            page.addView(image, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            page.addView(progress, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            String url = requireArguments().getString(KEY_URL);
            IZoomMediaLoader loader = ZoomMediaLoader.getInstance().getLoader();
            if (loader != null && url != null) {
                if (url.toLowerCase(Locale.ROOT).endsWith(".gif")) {
                    loader.displayGifImage(this, url, image, () -> progress.setVisibility(View.GONE));
                } else {
                    loader.displayImage(this, url, image, () -> progress.setVisibility(View.GONE));
                }
            }
            return page;
        }

        @Override
        public void onStop() {
            super.onStop();
            IZoomMediaLoader loader = ZoomMediaLoader.getInstance().getLoader();
            if (loader != null) {
                loader.onStop(this);
            }
        }
    }
}

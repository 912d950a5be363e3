/*
 * The layout comes from getLayout, and BaseActivity.onCreate sets it before this onCreate looks up
 * the four views, so the lookups need super.onCreate to run first.
 */
package com.dordario.home;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordario.Data.PackageData;
import com.dordario.Tool.GetURLImg;
import com.dordario.infra.ui.BaseActivity;
import com.dordario.voice.R;

/**
 * The introduction of the package passed in the "package" extra: its cover, name and text.
 */
public class IntroduceActivity extends BaseActivity {

    @Override
    protected int getLayout() {
        return R.layout.activity_introduce;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra must hold a PackageData; without it packageData is null and the next line
        // throws.
        PackageData packageData = getIntent().getParcelableExtra("package");
        GetURLImg.setRoundImage(packageData.getPackageThumbUrl(), (ImageView) findViewById(R.id.introduce_img));
        ((TextView) findViewById(R.id.introduce_name)).setText(packageData.getPackageName());
        ((TextView) findViewById(R.id.introduce_text)).setText(packageData.getPackageIntroduce());
        // Back only finishes the screen.
        findViewById(R.id.introduce_back).setOnClickListener(v -> finish());
    }
}

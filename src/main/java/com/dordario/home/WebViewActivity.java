/*
 * Shows a web page whose URL and first title come from the launching intent, with a load progress
 * bar, a back button and a JavaScript bridge. The chrome client feeds page titles and load
 * progress into the header views, while the web client shows the bar when a page starts and hides
 * it when it finishes. Scripts on the page reach JSInterface under the name Android to open a
 * group-join link in another app. Back presses walk the page history before closing, and the web
 * view is torn down on destroy.
 */
package com.dordario.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dordario.infra.ui.BaseActivity;
import com.dordario.voice.R;

public class WebViewActivity extends BaseActivity {

    private WebView webView;
    private ProgressBar progressBar;
    private TextView textView;
    
    @Override
    protected int getLayout() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressBar = findViewById(R.id.web_progressBar);
        textView = findViewById(R.id.web_text);
        // Null if the launcher passed no title; the page's own title replaces it later in
        // onReceivedTitle.
        String title = getIntent().getStringExtra("title");
        textView.setText(title);
        webView = findViewById(R.id.web_view);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Page scripts call these methods as Android.joinQQGroup(key, url); only members marked
        // @JavascriptInterface are reachable from the page.
        webView.addJavascriptInterface(new JSInterface(), "Android");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                textView.setText(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress runs from 0 to 100.
                progressBar.setProgress(newProgress);
            }
        });
        webView.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);

            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
        ImageButton backButton = findViewById(R.id.web_back);
        backButton.setOnClickListener(view -> finish());
    }

    public class JSInterface{
        @JavascriptInterface
        public void joinQQGroup(String key,String url) {
            //调起qq，加入群聊
            Intent intent = new Intent();
            //跳转到qq群
            intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"+key));
            // Throws when no installed app handles the custom scheme; the catch then falls back to
            // url.
            try{
                startActivity(intent);
            } catch (Exception e) {
                //跳转失败（如未安装qq），则用系统方式打开备用链接
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                // Only web links are passed on; any other scheme in the fallback is dropped
                // without notice.
                if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
                    return;
                }
                Intent intent2 = new Intent(Intent.ACTION_VIEW,uri );
                intent2.addCategory(Intent.CATEGORY_BROWSABLE);
                startActivity(intent2);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Walks back through pages visited in this view before leaving the activity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // true clears the disk cache as well as memory; the view is destroyed before the
        // activity's own teardown runs.
        webView.clearCache(true);
        webView.destroy();
        super.onDestroy();
    }
}

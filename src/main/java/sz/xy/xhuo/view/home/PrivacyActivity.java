/*
 * Shows one of two web documents in a WebView and picks which one from the "cmd" intent extra. The
 * value "user" selects the user service page and its title. Any other value, including a missing
 * extra, selects the privacy page. The flag set in onCreate decides both the title and the URL
 * that toload opens.
 */
package sz.xy.xhuo.view.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import sz.xy.xhuo.R;
import sz.xy.xhuo.view.BaseActivity;

public class PrivacyActivity extends BaseActivity {

    private TextView mTitleTV = null;
    private WebView mWebView = null;
    /**
     * Set in onCreate before toload reads it to choose the URL.
     */
    private boolean mbUserProtocol = false;
    private String PRIV = "https://docs.example/docs/privacy.html";
    private String USER = "https://docs.example/docs/userService.html";


    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy);
        mTitleTV = findViewById(R.id.titletv);

        Intent i = getIntent();
        String cmd = i.getStringExtra("cmd");
        // initView must come before toload because it assigns mWebView, which toload configures.
        initView();
        // Comparing with the constant as receiver keeps a null cmd (no extra) from throwing; a
        // null cmd falls to the privacy branch.
        if("user".equals(cmd))
        {
            mbUserProtocol = true;
            mTitleTV.setText(R.string.privacy_user);
        }
        else
        {
            mbUserProtocol = false;
            mTitleTV.setText(R.string.privacy_yinsi);
        }
        toload();
    }

    private void toload(){
        WebSettings settings = mWebView.getSettings();
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);// 设置显示缩放按钮
        // For example, cmd "user" loads USER, and cmd "priv" or no extra loads PRIV.
        mWebView.loadUrl(mbUserProtocol ? USER : PRIV);
    }

    @Override
    protected void initView() {
        super.initView();
        mWebView = findViewById(R.id.content);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}

/*
 * Shows two feed pages in two AdvancedWebViews, switched by two tab labels. The first view loads
 * PAGE_URL, taken from a "url" extra or a default feed. The second view loads CLOSURES_PAGE_URL
 * when its tab is tapped. Only the first view loads at start. In both views, any link the page
 * tries to follow opens LoginActivity with that URL instead of loading in place. This activity's
 * own AdvancedWebView.Listener callbacks are empty. The WebViewClients only hide the progress bar
 * and log.
 */
package com.bravitix.washingtondctransitapp.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravitix.washingtondctransitapp.R;
import com.bravitix.washingtondctransitapp.controller.common.AdvancedWebView;
import com.bravitix.washingtondctransitapp.controller.utils.Utils;

public class WebViewActivity extends AppCompatActivity implements AdvancedWebView.Listener {

    /**
     * mWebView shows the service alerts page and mWebView_2 shows the closures page. Each tab
     * hides the other view instead of sharing one view.
     */
    AdvancedWebView mWebView,mWebView_2;
    /**
     * These URLs are static. A "url" extra replaces only PAGE_URL; the closure tab always
     * loads the closures feed.
     */
    public static String PAGE_URL,CLOSURES_PAGE_URL;
    TextView tv_title,service_alert,closure_alert;
    String Title;
    ProgressBar progress;
    RelativeLayout rl_back;
    /**
     * The signup panel shows only when no "url" extra was given, that is, on the default alerts
     * feed.
     */
    LinearLayout signup;
    String tag = "WebViewActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        mWebView = (AdvancedWebView) findViewById(R.id.webview);
        mWebView_2 = (AdvancedWebView) findViewById(R.id.webview_2);

        progress = (ProgressBar) findViewById(R.id.progress);
        signup = (LinearLayout) findViewById(R.id.signup);
        rl_back=(RelativeLayout)findViewById(R.id.rl_back);

        tv_title=(TextView)findViewById(R.id.tv_title);
        service_alert=(TextView)findViewById(R.id.service_alert);
        closure_alert=(TextView)findViewById(R.id.closure_alert);
        // Here the selected label gets the accent color and the other gets red, the reverse of the
        // maps screen. Each tap reloads the page from the start.
        service_alert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.e(tag+"55","");
                mWebView_2.setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);
                service_alert.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                closure_alert.setBackgroundColor(getResources().getColor(R.color.red));
                mWebView.loadUrl(PAGE_URL);
            }
        });


        closure_alert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.e(tag+"62","");
                service_alert.setBackgroundColor(getResources().getColor(R.color.red));
                closure_alert.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                mWebView_2.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.GONE);
                mWebView_2.loadUrl(CLOSURES_PAGE_URL);
            }
        });





        // This is assigned on every onCreate, before the extra is checked, so the closures URL
        // never depends on the intent.
        CLOSURES_PAGE_URL="http://www.ttc.ca/RSS/subway_closures.rss";
        if(getIntent().getStringExtra("url")!=null){
            signup.setVisibility(View.GONE);
            Utils.e(tag+"49",""+getIntent().getStringExtra("url"));
            PAGE_URL=getIntent().getStringExtra("url");
        }else{
            signup.setVisibility(View.VISIBLE);
            PAGE_URL="http://www.ttc.ca/RSS/Service_Alerts/index.rss";
        }





        // Both views get the same listener and the same settings. Only their X-Requested-With
        // header values differ.
        mWebView.setListener(this, this);
        mWebView.setGeolocationEnabled(false);
        mWebView.setMixedContentAllowed(true);
        mWebView.setCookiesEnabled(true);
        mWebView.setThirdPartyCookiesEnabled(true);


        mWebView_2.setListener(this, this);
        mWebView_2.setGeolocationEnabled(false);
        mWebView_2.setMixedContentAllowed(true);
        mWebView_2.setCookiesEnabled(true);
        mWebView_2.setThirdPartyCookiesEnabled(true);

        mWebView_2.addHttpHeader("X-Requested-With", "okay");


        // Both clients hide the one shared progress bar. Nothing in this class shows it again, so
        // it stays hidden after the first page finishes in either view.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progress.setVisibility(View.GONE);
                Utils.e(tag+"79",""+url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Utils.e(tag+"94",""+url);

                // Returning true stops the WebView from navigating itself. This activity stays
                // beneath LoginActivity, still on the feed page.
                Intent loginIntent = new Intent(WebViewActivity.this, LoginActivity.class);
                loginIntent.putExtra("url",url);
                startActivity(loginIntent);
                return true;
            }
        });
        mWebView_2.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progress.setVisibility(View.GONE);
                Utils.e(tag+"79",""+url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Utils.e(tag+"109",""+url);

                Intent loginIntent = new Intent(WebViewActivity.this, LoginActivity.class);
                loginIntent.putExtra("url",url);
                startActivity(loginIntent);
                return true;
            }
        });


        mWebView.addHttpHeader("X-Requested-With", "");

        // Only the first view loads now; the closures view stays blank until its tab is tapped.
        mWebView.loadUrl(PAGE_URL);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });



    }
    /**
     * The activity closes only when mWebView.onBackPressed() returns true. Only the first view is
     * asked, even while the closures view is showing.
     */
    @Override
    public void onBackPressed() {
        if (mWebView.onBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * These listener callbacks are required by AdvancedWebView.Listener, and each of them here is
     * empty. Page handling is done by the WebViewClients set in onCreate.
     */
    @Override
    public void onPageStarted(String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(String url) {

    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {

    }

    @Override
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {

    }

    @Override
    public void onExternalPageRequest(String url) {

    }
}

/*
 * Opens the address from the "url" extra in a WebView with JavaScript, plugins and file access
 * turned on, and hands this activity to PaymentWebViewClient before the first load. progressBar
 * and urlView are package-visible, so that client can reach them. The reload button plays a scale
 * animation and reloads the page.
 */
package com.prilavel.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prilavel.cache.AppState;
import com.prilavel.kimia.R;

/**
 * Shows the payment page given in the "url" extra in a WebView and publishes itself in
 * AppState.paymentView until it is destroyed.
 */
public class WebViewPayment extends BaseActivity implements View.OnClickListener {
    private WebView webView;
    private TextView titleView;
    /**
     * Package-visible, like urlView and statusText, so classes in this package that hold the
     * activity can update them.
     */
    ProgressBar progressBar;
    TextView urlView;
    private Animation reloadAnimation;
    private String url = "";
    private View announcementView;
    private LayoutInflater layoutInflater;

    String statusText = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        announcementView = layoutInflater.inflate(R.layout.showtext_announcement, null);
        setContentView(R.layout.webview);
        // Published before loading starts, so the screen can be reached through AppState while the
        // page is open.
        AppState.paymentView = this;
        Bundle bundle = getIntent().getExtras();
        url = bundle.getString("url");
        webView = (WebView) findViewById(R.id.webview);
        // urlView shows "..." until something else updates it.
        statusText = "...";
        System.out.println(" urlPayment :" + url);
        titleView = (TextView) findViewById(R.id.etTitleWebView);
        titleView.setTypeface(AppState.fontNormal);
        titleView.setText(getString(R.string.online_payment));
        // titleView is reused for the note view; the header keeps the text set just above.
        titleView = (TextView) findViewById(R.id.note_tv);
        titleView.setTypeface(AppState.fontText);
        urlView = (TextView) findViewById(R.id.url_tv);
        urlView.setTypeface(AppState.fontText);
        urlView.setText(statusText);
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        LinearLayout btnReload = (LinearLayout) findViewById(R.id.reloadBtn);
        btnReload.setOnClickListener(this);
        // The animation is loaded once and is restarted on each reload click.
        reloadAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_in);
        btnReload.setAnimation(reloadAnimation);
        // The client is installed before loadUrl, so it sees the very first load.
        webView.setWebViewClient(new PaymentWebViewClient(this));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setAllowFileAccess(true);
        webView.loadUrl(url);
        webView.requestFocus(View.FOCUS_DOWN);
    }

    @Override
    protected void onDestroy() {
        // A closed or recreated screen is no longer the one to finish.
        if (AppState.paymentView == this)
            AppState.paymentView = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only delegates to the default handling: back leaves the screen rather than stepping back
        // through the WebView's history.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reloadBtn:
                // Restarts the animation as feedback, then reloads the current page, not the
                // original url.
                v.startAnimation(reloadAnimation);
                webView.reload();
                break;
        }

    }
}

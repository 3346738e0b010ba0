/*
 * Drives the payment web view. Each navigation sets a status string, which is shown in the URL
 * view once the page finishes, and a progress bar is shown while loading. Non-web schemes are
 * handed to an external viewer, and any load that hits an SSL error is cancelled.
 */
package com.prilavel.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Message;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class PaymentWebViewClient extends WebViewClient {
  final WebViewPayment activity;

  public PaymentWebViewClient(WebViewPayment act) {
    this.activity = act;
  }

  public final void onPageStarted(WebView view, String url, Bitmap paramBitmap) {
    super.onPageStarted(view, url, paramBitmap);

    if (url.contains("shaparak")) {
      activity.statusText = url;
    } else {
      activity.statusText = "...";
    }

    activity.progressBar.setVisibility(View.VISIBLE);
  }

  public final boolean shouldOverrideUrlLoading(WebView view, String url) {
    boolean overriden = false;
    System.out.println(" url : " + url);
    if (url.contains("shaparak")) {
      activity.statusText = url;
    } else {
      activity.statusText = "...";
    }

    // A URL counts as web if it contains either scheme anywhere. So "tel:123" goes to ACTION_VIEW,
    // and returning true keeps the web view from loading it.
    boolean isWebUrl = url.contains("http://") || url.contains("https://");

    if (!isWebUrl) {
      Intent browserIntent = new Intent(Intent.ACTION_VIEW);
      browserIntent.setData(Uri.parse(url));
      activity.startActivity(browserIntent);
      overriden = true;
    } else {
      // Web URLs without "pec24" are loaded explicitly; both web paths return false.
      boolean isPec24 = url.contains("pec24");
      if (!isPec24) {
        view.loadUrl(url);
      }
    }

    return overriden;
  }

  public final void onPageFinished(WebView view, String url) {
    super.onPageFinished(view, url);

    // The status set during navigation is applied through runOnUiThread.
    Runnable statusUpdater = new PaymentStatusRunnable(this);
    activity.runOnUiThread(statusUpdater);

    activity.progressBar.setVisibility(View.GONE);
  }

  public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
    handler.cancel();
  }

  public final void onFormResubmission(WebView view, Message dontResend, Message resend) {
    System.out.println("------------------------ ");
    // Form resubmission is always confirmed by sending the resend message.
    resend.sendToTarget();
  }
}

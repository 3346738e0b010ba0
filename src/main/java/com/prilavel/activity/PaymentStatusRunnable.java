/*
 * Copies the web client's activity status text into the activity's URL view.
 */
package com.prilavel.activity;

final class PaymentStatusRunnable implements Runnable {
  final PaymentWebViewClient client;

  PaymentStatusRunnable(PaymentWebViewClient client) {
    this.client = client;
  }

  public final void run() {
    client.activity.urlView.setText(client.activity.statusText);
  }
}

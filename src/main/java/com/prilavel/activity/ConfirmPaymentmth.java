/*
 * Handles a data URI opened after payment. It shows a wait layout, takes the first two query
 * values and registers the device with PurchaseManager, then refreshes AppState.flagL and closes
 * the stored payment screen and itself.
 */
package com.prilavel.activity;

import android.os.Bundle;

import com.prilavel.cache.AppState;
import com.prilavel.kimia.R;
import com.prilavel.payment.PurchaseManager;

public class ConfirmPaymentmth extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.plzwait);

        String tmpVar = getIntent().getData().toString();

        // The query keeps its leading '?', which the split on '=' drops: for ...?a=R1&b=P2 the
        // parts are "?a=R1" and "b=P2", giving refCode R1 and postDataBazar P2.
        String query = tmpVar.substring(tmpVar.indexOf("?"), tmpVar.length());
        if (tmpVar.contains("&")) {
            String[] allVar = query.split("&");
            String refCode = allVar[0].split("=")[1];
            String postDataBazar = allVar[1].split("=")[1];

            PurchaseManager purchaseManager = new PurchaseManager(this);
            purchaseManager.registerDevice(refCode, postDataBazar, true, "");

            AppState.flagL = AppState.app.tabMenu.needsActivation();

            System.out.println(" Constants.isTrial :" + AppState.flagL);

        }

        if (AppState.paymentView != null) {
            AppState.paymentView.finish();
        }
        AppState.paymentView = null;
        finish();

    }
}

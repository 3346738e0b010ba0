/*
 * Turns server reply text into PaymentMessage objects and carries out the action that each reply
 * code calls for. PaymentDialog's response handlers use the static parseMessage. handleMessage
 * dispatches by code to device registration, the payment dialog, GetUserInfo screens or a content
 * reset. registerDevice stores the register id and equation in a local table, updates preferences
 * and then runs RegistrationLoader. openPaymentDialog posts to the main looper so the dialog is
 * built on the UI thread.
 */
package com.prilavel.payment;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.prilavel.activity.GetUserInfo;
import com.prilavel.cache.AppState;
import com.prilavel.database.RegisterDao;
import com.prilavel.f.menu.RegistrationLoader;

public final class PurchaseManager {
    public Context context;

    public PurchaseManager(Context context2) {
        this.context = context2;
    }

    // Parses a "$$"-prefixed server reply; returns null for any other text.
    public static PaymentMessage parseMessage(String str) {
        PaymentMessage paymentMessage;
        if (str.startsWith("$$")) {
            paymentMessage = new PaymentMessage();
            // Each '$' becomes '#', and the text is split on "##". For example,
            // "$$Hi$$100$$R7$$E3" gives ["", "Hi", "100", "R7", "E3"]: message at index 1, code at
            // index 2, extra fields from index 3. Too few parts or a non-numeric code throws.
            String[] split = str.replace('$', '#').split("##");
            paymentMessage.message = split[1];
            paymentMessage.code = Integer.parseInt(split[2]);
            switch (paymentMessage.code) {
                case 100:
                    paymentMessage.registerId = split[3];
                    paymentMessage.equation = split[4];
                    break;
                // 102 has no break, so it falls into 103 and also reads sku from index 4.
                case 102:
                    paymentMessage.uri = split[3];
                case 103:
                    paymentMessage.sku = split[4];
                    break;
                case 104:
                    paymentMessage.registerId = split[3];
                    paymentMessage.equation = split[4];
                    break;
                case 105:
                    paymentMessage.sku = split[4];
                    break;
                case 107:
                    paymentMessage.sku = split[4];
                    break;
                case 108:
                    paymentMessage.sku = split[4];
                    break;
            }
        } else {
            paymentMessage = null;
        }
        return paymentMessage;
    }

    /**
     * Only codes 100 to 104 act, and every other code, 105 included, returns with no effect. str
     * is forwarded to registerDevice as its last argument.
     */
    public final void handleMessage(PaymentMessage paymentMessage, Context context2, String str) {
        switch (paymentMessage.code) {
            case 100:
                // true here, while PaymentDialog.handlePaymentResponse calls registerDevice with
                // false.
                registerDevice(paymentMessage.registerId, paymentMessage.equation, true, str);
                AppState.flagL = AppState.app.tabMenu.needsActivation();
                return;
            case 101:
                openPaymentDialog(context2);
                return;
            // Opens GetUserInfo in STATUS_URI, carrying the sku and uri from a parsed 102 reply.
            case 102:
                String str3 = paymentMessage.uri;
                String str4 = paymentMessage.sku;
                Intent intent = new Intent(context2, GetUserInfo.class);
                intent.putExtra("status", GetUserInfo.STATUS_URI);
                intent.putExtra("sku", str4);
                intent.putExtra("uri", str3);
                context2.startActivity(intent);
                return;
            case 103:
                String str5 = paymentMessage.sku;
                Intent intent2 = new Intent(context2, GetUserInfo.class);
                intent2.putExtra("status", GetUserInfo.STATUS_BAZAAR);
                intent2.putExtra("sku", str5);
                context2.startActivity(intent2);
                return;
            case 104:
                // Code 104 ignores the registerId and equation that parseMessage filled and only
                // resets the content manager.
                AppState.app.contentManager.reset();
                return;
            default:
                return;
        }
    }

    public final void openPaymentDialog(Context context2) {
        // Posting lets callers on a worker thread, such as a RequestThread handler, open the
        // dialog on the UI thread.
        new Handler(Looper.getMainLooper()).post(new DialogTask(this, context2));
    }

    public final void registerDevice(String str, String str2, boolean z, String str3) {
        RegistrationLoader registrationLoader = new RegistrationLoader(this.context);
        String deviceId2 = AppState.app.utils.getDeviceId2(this.context);
        RegisterDao registerDao = new RegisterDao();
        // The table is created first so that the insert below has a table to write to.
        registerDao.createRegisterTable();
        ContentValues contentValues = new ContentValues();
        contentValues.put("imei", deviceId2);
        contentValues.put("Register_Id", str);
        contentValues.put("Equation", str2);
        registerDao.database.insert("registe_tbl", null, contentValues);
        // The flag and str3 go to preferences, and RegistrationLoader.load runs last, after both
        // the row and the preferences are saved.
        AppState.app.appPreferences.setMasrafEnabled(z);
        AppState.app.appPreferences.setProId(str3);
        registrationLoader.load();
    }
}

/*
 * Shows a fullscreen selection dialog with three choices and carries out the one the user taps.
 * Two choices close the dialog and open GetUserInfo in a given status. The done_payment choice
 * posts device details to the server on a RequestThread, which calls handleResponse on that worker
 * thread. The response handlers parse the reply with PurchaseManager.parseMessage, may register
 * the device, record a state code and post a MessageDialog to the main thread through
 * ShowMessageTask. When that message is acknowledged, onDialogResult reads the recorded state to
 * decide whether to close the selection dialog or open GetUserInfo.
 */
package com.prilavel.payment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavel.activity.GetUserInfo;
import com.prilavel.billing.Purchase;
import com.prilavel.cache.AppState;
import com.prilavel.cache.AppUtils;
import com.prilavel.cache.NoInternetDialog;
import com.prilavel.database.RegisterDao;
import com.prilavel.kimia.R;
import com.prilavel.network.DialogCallback;
import com.prilavel.network.MessageDialog;
import com.prilavel.network.WaitDialog;

public final class PaymentDialog implements View.OnClickListener, DialogCallback {
    /**
     * Current selection dialog, or null after BackKeyListener has closed it; showDialog replaces
     * any earlier one.
     */
    public Dialog dialog = null;
    /**
     * Latest message dialog; ShowMessageTask assigns it on the main thread.
     */
    MessageDialog messageDialog;
    /**
     * Used by handlePaymentResponse for registration; handleResponse creates a separate
     * PurchaseManager for each reply.
     */
    PurchaseManager purchaseManager;
    private Context context;
    private PostRequest request;
    private WaitDialog requestProgress;
    /**
     * A code-100 reply in handlePaymentResponse passes pendingResult to this notifier only when
     * both are non-null.
     */
    private PaymentNotifier notifier;
    private Purchase pendingResult;
    /**
     * Records which message was last shown, and onDialogResult reads it after acknowledgement. 1
     * closes the selection dialog, 5 closes it and opens GetUserInfo in STATUS_MTH, and 3 and 4
     * lead to no action.
     */
    private int state;
    /**
     * onClick sets this when it starts a request, and cancelRequest clears it.
     * handlePaymentResponse acts only while it is true and clears it first, so a second reply is
     * dropped.
     */
    private boolean waiting = false;

    public PaymentDialog(Context context2) {
        this.context = context2;
        this.purchaseManager = new PurchaseManager(context2);
    }

    public final void showDialog() {
        // Dismissing the old dialog first keeps a replaced dialog from staying on screen with no
        // reference left to close it.
        if (this.dialog != null) {
            this.dialog.dismiss();
            this.dialog = null;
        }
        // The translucent fullscreen theme with no title bar lets select_pay cover the whole
        // screen over the dimmed activity.
        this.dialog = new Dialog(this.context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.dialog.setContentView(R.layout.select_pay);
        ((TextView) this.dialog.findViewById(R.id.willing_to_pay_tv)).setTypeface(AppState.fontNormal);
        ((TextView) this.dialog.findViewById(R.id.done_payment_tv)).setTypeface(AppState.fontNormal);
        ((TextView) this.dialog.findViewById(R.id.have_serial_tv)).setTypeface(AppState.fontNormal);
        ((RelativeLayout) this.dialog.findViewById(R.id.willing_to_pay)).setOnClickListener(this);
        ((RelativeLayout) this.dialog.findViewById(R.id.done_payment)).setOnClickListener(this);
        ((RelativeLayout) this.dialog.findViewById(R.id.have_serial)).setOnClickListener(this);
        Window window = this.dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // 0.7 darkens what lies behind the dialog by 70%, and it takes effect only together with
        // FLAG_DIM_BEHIND, added below.
        attributes.dimAmount = 0.7f;
        Window window2 = this.dialog.getWindow();
        if (window2 != null) {
            window2.setAttributes(attributes);
            window2.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        this.dialog.setCancelable(true);
        ((LinearLayout) this.dialog.findViewById(R.id.have_serial_ll)).setVisibility(View.VISIBLE);
        this.dialog.show();
        // Once this listener is attached, Back both dismisses the dialog and sets this.dialog to
        // null, which onDialogResult checks before dismissing.
        this.dialog.setOnKeyListener(new BackKeyListener(this));
    }

    /**
     * Dismisses the progress dialog and clears waiting. When no progress dialog exists it changes
     * nothing, and waiting keeps its value.
     */
    private void cancelRequest() {
        if (this.requestProgress != null) {
            this.requestProgress.dismiss();
            this.requestProgress = null;
            this.waiting = false;
        }
    }

    /**
     * RequestThread calls this on its own thread for request state 3. i is
     * PostRequest.responseCode: 200 after a readable body, 503 after a failure. A non-200 code or
     * a null body only removes the progress dialog.
     */
    public final void handleResponse(int i, byte[] bArr, String str) {
        if (bArr == null || i != 200) {
            cancelRequest();
            return;
        }
        try {
            // The body is decoded as UTF-8, and an empty reply only removes the progress dialog.
            String str2 = new String(bArr, "UTF-8");
            if (str2.length() > 0) {
                PurchaseManager purchaseManager2 = new PurchaseManager(this.context);
                // parseMessage returns null for text that does not start with "$$", which the else
                // branch handles. Malformed "$$" text throws and ends in the catch.
                PaymentMessage parseMessage = PurchaseManager.parseMessage(str2);
                if (parseMessage != null) {
                    String str3 = "";
                    // Code 100 registers the device, and 102 opens GetUserInfo when there is no
                    // message to show. 105 and any other code only show their message. A message
                    // equal to "%%", in any letter case, suppresses the message dialog.
                    switch (parseMessage.code) {
                        case 100:
                            // With code 100, handleMessage calls registerDevice with its flag set
                            // to true and then recomputes AppState.flagL.
                            purchaseManager2.handleMessage(parseMessage, this.context, str3);
                            if (!parseMessage.message.equalsIgnoreCase("%%")) {
                                this.state = 1;
                                showMessage(parseMessage.message);
                            }
                            cancelRequest();
                            break;
                        case 102:
                            cancelRequest();
                            if (!parseMessage.message.equalsIgnoreCase("%%")) {
                                this.state = 5;
                                showMessage(parseMessage.message);
                            } else {
                                // With no message to acknowledge, GetUserInfo opens at once in
                                // STATUS_MTH; otherwise state 5 defers the same step to
                                // onDialogResult.
                                Intent intent = new Intent(this.context, GetUserInfo.class);
                                intent.putExtra("status", GetUserInfo.STATUS_MTH);
                                this.context.startActivity(intent);
                            }
                            break;
                        case 105:
                            if (!parseMessage.message.equalsIgnoreCase("%%")) {
                                this.state = 3;
                                showMessage(parseMessage.message);
                                cancelRequest();
                            }
                            cancelRequest();
                            break;
                        default:
                            cancelRequest();
                            if (!parseMessage.message.equalsIgnoreCase("%%")) {
                                this.state = 3;
                                showMessage(parseMessage.message);
                            }
                            break;
                    }
                } else {
                    // Text that is not a "$$" reply shows the generic ERROR string with state 4
                    // and then calls AppState.app.utils.init.
                    cancelRequest();
                    this.state = 4;
                    showMessage(this.context.getString(R.string.ERROR));
                    str.trim();
                    AppState.app.utils.init(this.context);
                }
            } else {
                cancelRequest();
            }
        } catch (Exception e) {
            e.printStackTrace();
            cancelRequest();
        }
    }

    /**
     * Posts to the main looper because its callers run on the RequestThread and views must be
     * created on the UI thread. ShowMessageTask then stores the new dialog in messageDialog.
     */
    private void showMessage(String str) {
        if (this.messageDialog != null) {
            this.messageDialog = null;
        }
        new Handler(Looper.getMainLooper()).post(new ShowMessageTask(this, this.context, str));
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        // Without a network connection no choice is acted on, and a NoInternetDialog is shown
        // instead.
        if (!AppState.app.utils.isNetworkConnected(this.context)) {
            NoInternetDialog noInternetDialog = new NoInternetDialog();
            noInternetDialog.init(this.context, 2);
            noInternetDialog.show();
        } else {
            Intent intent = null;
            switch (id) {
                case R.id.done_payment:
                    this.request = new PostRequest();
                    Context context2 = this.context;
                    // Any earlier progress dialog is dismissed before the new one replaces it.
                    if (this.requestProgress != null) {
                        cancelRequest();
                    }
                    this.requestProgress = new WaitDialog(context2);
                    this.requestProgress.show();
                    this.waiting = true;
                    String deviceId2 = AppState.app.utils.getDeviceId2(this.context);
                    String sb = new StringBuilder(String.valueOf(AppUtils.getVersionCode(this.context))).toString();
                    // r is sent as "0" when AppState.flagL is true and as "1" otherwise.
                    String sb2 = new StringBuilder(String.valueOf(AppState.flagL ? "0" : "1")).toString();
                    String androidId = AppUtils.getAndroidId(this.context);
                    String macAddress2 = AppUtils.getMacAddress2(this.context);
                    String sb3 = new StringBuilder(String.valueOf(AppUtils.getDeviceInfo())).toString();
                    String serial = AppUtils.getSerial();
                    RegisterDao registerDao = new RegisterDao();
                    PostRequest postRequest2 = this.request;
                    postRequest2.callback = this;
                    // Twenty entries form ten name/value pairs, and sendPost joins them in this
                    // order as i=...&vc=...&...&dr=....
                    String[] strArr = new String[20];
                    String str = "i";
                    strArr[0] = str;
                    strArr[1] = deviceId2;
                    strArr[2] = "vc";
                    strArr[3] = sb;
                    strArr[4] = "vt";
                    strArr[5] = "1";
                    strArr[6] = "r";
                    strArr[7] = sb2;
                    strArr[8] = "a";
                    strArr[9] = androidId;
                    strArr[10] = "w";
                    strArr[11] = macAddress2;
                    strArr[12] = "m";
                    strArr[13] = sb3;
                    strArr[14] = "b";
                    strArr[15] = "1";
                    strArr[16] = "sd";
                    strArr[17] = serial;
                    strArr[18] = "dr";
                    strArr[19] = registerDao.getImei();
                    // State 3 makes RequestThread pass the reply to handleResponse. The callback
                    // and the state are both set before the thread starts, because run reads them.
                    this.request.state = (byte) 3;
                    postRequest2.worker = new RequestThread(postRequest2, strArr, "https://www.app-server.example/KAdmin/1/register/confirmregister.php?");
                    this.request.worker.start();
                    break;
                case R.id.have_serial:
                    this.dialog.dismiss();
                    intent = new Intent(this.context, GetUserInfo.class);
                    intent.putExtra("status", GetUserInfo.STATUS_SERIAL);
                    break;
                case R.id.willing_to_pay:
                    this.dialog.dismiss();
                    intent = new Intent(this.context, GetUserInfo.class);
                    intent.putExtra("status", GetUserInfo.STATUS_MTH);
                    break;
            }
            // intent stays null after done_payment, so only have_serial (STATUS_SERIAL) and
            // willing_to_pay (STATUS_MTH) start an activity.
            if (intent != null) {
                this.context.startActivity(intent);
            }
        }
    }

    /**
     * The MessageDialog created by ShowMessageTask calls this through DialogCallback. It acts only
     * on result 1 with state 1 or 5; other results, and states 3 and 4, do nothing.
     */
    @Override
    public final void onDialogResult(int i) {
        Intent intent = null;
        switch (i) {
            case 1:
                switch (this.state) {
                    case 1:
                        // Back may have closed and cleared the dialog while the request ran.
                        if (this.dialog != null)
                            this.dialog.dismiss();
                        return;
                    // State 5 comes from a code-102 reply that had a message. Once the message is
                    // acknowledged, the user goes to GetUserInfo in STATUS_MTH.
                    case 5:
                        if (this.dialog != null)
                            this.dialog.dismiss();
                        intent = new Intent(this.context, GetUserInfo.class);
                        intent.putExtra("status", GetUserInfo.STATUS_MTH);
                        break;
                }
                if (intent != null) {
                    this.context.startActivity(intent);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * RequestThread calls this for request state 8. It runs only while waiting is true and clears
     * it first, so at most one reply is handled for each time waiting is set.
     */
    public final void handlePaymentResponse(int i, byte[] bArr, String str) {
        if (this.waiting) {
            this.waiting = false;
            cancelRequest();
            if (bArr == null || i != 200) {
                cancelRequest();
                return;
            }
            try {
                String str2 = new String(bArr, "UTF-8");
                if (str2.length() > 0) {
                    PaymentMessage parseMessage = PurchaseManager.parseMessage(str2);
                    if (parseMessage != null) {
                        switch (parseMessage.code) {
                            case 100:
                                // Unlike handleResponse, this path registers with false and
                                // AppState.paymentSource, then recomputes AppState.flagL from
                                // tabMenu.
                                this.purchaseManager.registerDevice(parseMessage.registerId, parseMessage.equation, false, AppState.paymentSource);
                                AppState.flagL = AppState.app.tabMenu.needsActivation();
                                // PaymentNotifier consumes the pending purchase on the main
                                // thread.
                                if (this.notifier != null && this.pendingResult != null) {
                                    this.notifier.notify(this.pendingResult);
                                }
                                if (!parseMessage.message.equalsIgnoreCase("%%")) {
                                    this.state = 1;
                                    showMessage(parseMessage.message);
                                    break;
                                }
                                break;
                            // Code 105 only shows its message, and codes other than 100 and 105
                            // are ignored here.
                            case 105:
                                if (!parseMessage.message.equalsIgnoreCase("%%")) {
                                    this.state = 3;
                                    showMessage(parseMessage.message);
                                    break;
                                }
                                break;
                        }
                    } else {
                        // Text that is not a "$$" reply shows the generic ERROR message with state
                        // 4.
                        this.state = 4;
                        showMessage(this.context.getString(R.string.ERROR));
                        str.trim();
                        AppState.app.utils.init(this.context);
                    }
                } else {
                    // An empty reply shows nothing and only calls utils.init.
                    str.trim();
                    AppState.app.utils.init(this.context);
                }
            } catch (Exception e) {
                e.printStackTrace();
                cancelRequest();
            }
        }
    }
}

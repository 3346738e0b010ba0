/*
 * Collects a phone number, an optional email and, in one mode, a serial code, and uses them in a
 * registration, web payment or in-app purchase flow chosen by the "status" byte in the launching
 * intent's extras. A button click validates the fields and then does one of three things: it posts
 * device details to a server on a RequestThread, opens WebViewPayment, or starts an in-app
 * purchase. Server replies go to the handle*Response methods. These parse the reply into the
 * shared `response` field, set `nextAction` and show a message dialog, and onDialogResult later
 * acts on `nextAction` when the user confirms. The `requestPending` flag, which showLoading raises
 * and the first handler clears, makes each reply count only once. A finished purchase goes through
 * submitPurchase to a second server call, and onDestroy releases the billing connection held by
 * iabHelper.
 */
package com.prilavel.activity;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.Html;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavel.billing.IabHelper;
import com.prilavel.billing.IabResult;
import com.prilavel.billing.ConsumeListener;
import com.prilavel.billing.InventoryListener;
import com.prilavel.billing.Purchase;
import com.prilavel.billing.PurchaseListener;
import com.prilavel.cache.AppState;
import com.prilavel.network.DialogCallback;
import com.prilavel.network.MessageDialog;
import com.prilavel.network.WaitDialog;
import com.prilavel.kimia.R;
import com.prilavel.payment.PaymentMessage;
import com.prilavel.payment.PaymentNotifier;
import com.prilavel.payment.PostRequest;
import com.prilavel.payment.PurchaseManager;
import com.prilavel.payment.PurchaseRecord;
import com.prilavel.payment.RequestThread;

/**
 * The activity is its own click listener for the activate button and its own DialogCallback, so
 * message dialogs report back through onDialogResult.
 */
public class GetUserInfo extends BaseActivity implements View.OnClickListener, DialogCallback {
    /**
     * Mode codes compared with the "status" extra; they are public static and not final, so code
     * elsewhere could reassign them.
     */
    public static byte STATUS_MTH = 1;
    public static byte STATUS_BAZAAR = 2;
    public static byte STATUS_URI = 3;
    public static byte STATUS_SERIAL = 4;
    public static byte STATUS_FREE = 5;
    public static byte STATUS_ERROR = 7;
    /**
     * Values stored in nextAction; onDialogResult matches them as the literals 1, 2, 4 and 5.
     * Inside this class the private RESULT_OK hides Activity.RESULT_OK (-1), so comparisons here
     * use 1.
     */
    private final byte RESULT_OK = 1;
    private final byte RESULT_SHOW_TEL = 2;
    final byte RESULT_ERROR = 3;
    private final byte RESULT_PAYMENT = 5;
    private final byte RESULT_DONE = 4;
    /**
     * Used both as the serial field's input length cap and as its minimum length, so a serial must
     * be exactly 10 characters to pass onClick.
     */
    private int serialLength = 10;
    IabHelper iabHelper;
    private byte status = 0;
    private EditText nameEdit; // name field
    private EditText telEdit;  // telephone number field
    private EditText emailEdit; // email field
    private EditText serialEdit;  // serial code field
    private View rootView;
    private PostRequest request;
    /**
     * Raised only by showLoading and cleared by whichever handle*Response method runs first; a
     * reply that arrives while it is false is ignored entirely.
     */
    private boolean requestPending = false;
    /**
     * Minimum phone length: a value needs at least 11 characters and the prefix "09", so a
     * 10-character value starting "09" is rejected.
     */
    private int telLength = 11;
    /**
     * Filled from extras only in the STATUS_BAZAAR and STATUS_URI modes; in other modes they keep
     * these empty defaults.
     */
    private String sku = "";
    private String uri = "";
    private WaitDialog loadingDialog;
    private PurchaseRecord purchaseRecord;
    /**
     * Last parsed server reply; onDialogResult reads its sku and uri when the user confirms a
     * deferred purchase or payment.
     */
    private PaymentMessage response;
    /**
     * each message will have an action byte code.
     * next action shows what to do when user
     * clicks the default button of the message dialog.
     */
    byte nextAction; // next action in sequence
    /**
     * These flags only toggle the label TextViews; the edit fields stay visible. telVisible also
     * turns on the phone check in onClick, and emailVisible would make the email required.
     */
    boolean nameVisible = false;
    boolean telVisible = false;
    boolean emailVisible = false;

    PurchaseManager parser;

    /**
     * The listener objects are built during instance initialization, before onCreate runs, and
     * each one is given this activity.
     */
    InventoryListener purchaseFinishedListener = new InventoryQueryListener(this);

    ConsumeListener consumeListener = new SetupFinishedListener(this);

    /**
     * submitPurchase does nothing while this is null.
     */
    Purchase purchase;

    PurchaseListener purchaseListener = new PurchaseFinishedListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The launching intent must carry extras; when the "status" key is absent the mode falls
        // back to STATUS_MTH.
        Bundle bundle = getIntent().getExtras();
        serialLength = 10;
        status = bundle.getByte("status", STATUS_MTH);
        // STATUS_URI needs both sku and uri, while STATUS_BAZAAR needs only sku. A missing key
        // leaves the field null, not empty.
        if (status == STATUS_BAZAAR || status == STATUS_URI) {
            sku = bundle.getString("sku");
        }
        if (status == STATUS_URI) {
            uri = bundle.getString("uri");
        }
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the root's own layout parameters are not applied until
        // setContentView attaches it.
        rootView = inflater.inflate(R.layout.get_user_info, null);
        //--------------------Title
        AppState.app.utils
                .setTitle(rootView, getResources().getString(R.string.user_info));
        //------------------comment_tv
        String s = "";
        TextView comment_tv = rootView
                .findViewById(R.id.comment_tv);
        // Text left empty for any mode without a branch here, such as STATUS_FREE, so the comment
        // view shows nothing.
        if (status == STATUS_BAZAAR) {
            s = getResources().getString(
                    R.string.comment_For_GetInfo_bazaar);
        }

        if (status == STATUS_MTH || status == STATUS_URI) {
            s = getResources().getString(R.string.comment_For_GetInfo_MTH);
        }
        if (status == STATUS_SERIAL) {
            s = getResources().getString(
                    R.string.comment_For_GetInfo_Serial);
        }
        AppState.app.utils.applyFont(comment_tv);
        comment_tv.setText(Html.fromHtml(s));
        comment_tv
                .setTypeface(AppState.fontText);

        //-------------name_ev
        nameEdit = rootView.findViewById(R.id.name_ev);
        nameEdit
                .setTypeface(AppState.fontText);
        //-------------tel_ev
        telEdit = rootView.findViewById(R.id.tel_ev);
        telEdit.setTypeface(AppState.fontText);
        //------------------------email_tv
        TextView emailTvEdit = rootView.findViewById(R.id.email_tv);
        emailTvEdit.setTypeface(AppState.fontText);
        //-------------email_ev
        emailEdit = rootView.findViewById(R.id.email_ev);
        emailEdit.setTypeface(AppState.fontText);
        //-------------serial_ev
        if (status == STATUS_SERIAL) {
            //serial
            serialEdit = rootView.findViewById(R.id.serial_ev);
            InputFilter[] inputFilter = {new InputFilter.LengthFilter(serialLength)};
            serialEdit.setFilters(inputFilter);
            serialEdit.setTypeface(AppState.fontText);
            //-------------serial_tv
            TextView serialTv = rootView
                    .findViewById(R.id.serial_tv);
            serialTv
                    .setTypeface(AppState.fontText);
        } else {
            RelativeLayout serial_rl = rootView
                    .findViewById(R.id.serial_rl);
            // GONE removes the serial row from the layout, while the labels below use INVISIBLE
            // and keep their space.
            serial_rl.setVisibility(View.GONE);
        }

        //name_tv	,tel_tv	,email_tv
        //STATUS_BAZAAR
        if (status == STATUS_BAZAAR) {
            nameVisible = false;
            telVisible = false;
            emailVisible = false;
        }
        //STATUS_URI
        if (status == STATUS_URI) {
            nameVisible = false;
            telVisible = true;
            emailVisible = false;
        }

        //STATUS_MTH
        if (status == STATUS_MTH) {
            nameVisible = false;
            emailVisible = false;
            telVisible = true;
        }
        //STATUS_SERIAL
        if (status == STATUS_SERIAL) {
            nameVisible = false;
            telVisible = true;
            emailVisible = false;
        }
        //Name
        TextView nameTV = rootView//name_tv
                .findViewById(R.id.name_tv);
        nameTV.setTypeface(AppState.fontText);

        // INVISIBLE rather than GONE keeps each row's height, so hiding a label does not shift the
        // fields under it.
        if (nameVisible) {
            nameTV.setVisibility(View.VISIBLE);
        } else {
            nameTV.setVisibility(View.INVISIBLE);
        }
        //tel
        TextView telTV = rootView//tel_tv
                .findViewById(R.id.tel_tv);
        telTV.setTypeface(AppState.fontText);
        if (telVisible) {
            telTV.setVisibility(View.VISIBLE);
        } else {
            telTV.setVisibility(View.INVISIBLE);
        }
        //email
        TextView emailTV = rootView//email_tv
                .findViewById(R.id.email_tv);
        // This is the same view as emailTvEdit found earlier, so its typeface is already set.
        if (emailVisible) {
            emailTV.setVisibility(View.VISIBLE);
        } else {
            emailTV.setVisibility(View.INVISIBLE);
        }
        Button activateButton = rootView
                .findViewById(R.id.active);
        activateButton.setTypeface(AppState.fontText);
        activateButton.setOnClickListener(this);

        // Both helpers are created after the views are wired, but before any click can reach
        // startPurchase or launchPurchaseFlow.
        parser = new PurchaseManager(this);
        iabHelper = new IabHelper(this);
        setContentView(rootView);
    }

    @Override
    public void onClick(View v) {


        nameEdit.getText().toString();
        String tel = telEdit.getText().toString();
        String email = emailEdit.getText().toString();

        // Checks run in the order phone, serial, email, and each is guarded by isOk, so only the
        // first failure shows a dialog. RESULT_ERROR has no case in onDialogResult, so confirming
        // that dialog just leaves the user on this screen.
        boolean isOk = true;

        // only the first failed check is reported
        if (telVisible) {
            // For example, a phone value "0812345678901" fails the prefix test even though its
            // length of 13 passes.
            if (tel.length() < telLength || !tel.startsWith("09")) {
                isOk = false;
                nextAction = RESULT_ERROR;
                showMessage(getString(R.string.error_tel_str));
            }
        }

        if (isOk && status == STATUS_SERIAL) {
            String strSerial = serialEdit.getText().toString();

            // The input filter caps the field at serialLength, so passing this test means the
            // serial is exactly that long.
            if (strSerial.length() < serialLength) {
                isOk = false;
                nextAction = RESULT_ERROR;
                showMessage(getString(R.string.error_serial_str));
            }
        }
        // emailVisible is false in every branch of onCreate, so in practice the else branch
        // applies. There email is optional, but a non-empty value must contain "@", so "a@" passes
        // and "ab" fails.
        if (isOk && emailVisible) {
            if (email.length() == 0) {
                isOk = false;
                nextAction = RESULT_ERROR;
                showMessage(getString(R.string.error_email_str));
            } else if (email.length() > 0 && !email.contains("@")) {
                isOk = false;
                nextAction = RESULT_ERROR;
                showMessage(getString(R.string.error_email_str));
            }
        } else if (isOk && email.length() > 0) {//optional email
            if (!email.contains("@")) {
                isOk = false;
                nextAction = RESULT_ERROR;
                showMessage(getString(R.string.error_email_str));
            }
        }

        //---------------------------Show Waiting
        if (isOk) {
            // Both server-backed modes call showLoading first. That raises requestPending, which
            // the reply handler needs before it will act on the worker thread's result.
            if (status == STATUS_MTH) {//name , tel
                request = new PostRequest();
                showLoading(this);
                String deviceId = AppState.app.utils.getDeviceId2(this);
                // The integer version code is turned into its decimal string, for example 42
                // becomes "42".
                String deviceVersion = new StringBuilder(String.valueOf(AppState.app.utils.getVersionCode(this))).toString();
                String title = nameEdit.getText().toString();
                String mobile = telEdit.getText().toString();
                String bazaarEmail = emailEdit.getText().toString();

                String androidId = AppState.app.utils.getAndroidId(this);
                String mac = AppState.app.utils.getMacAddress2(this);
                // r is sent as "1" unless AppState.flagL is set, in which case it is "0".
                // handlePurchaseResponse recomputes flagL after a successful purchase.
                String r = "1";
                if (AppState.flagL) {
                    r = "0";
                }

                String m = "" + AppState.app.utils.getDeviceInfo();
                String sd = AppState.app.utils.getSerial();

                request.callback = this;
                // Parameters are listed as alternating short keys and values, and this order is
                // kept in every request built in this class.
                String[] params = {"i", deviceId, "vc", deviceVersion, "n", title,
                        "p", mobile, "e", bazaarEmail, "vt", "1",
                        "a", androidId, "w", mac, "r", r, "m", m, "sd", sd};
                // Within this class, state is 5 for this request, 7 for the serial request and 6
                // for purchase confirmation.
                request.state = 5;
                request.worker = new RequestThread(request, params,
                        "https://www.app-server.example/KAdmin/1/register/confirmregister.php?");
                request.worker.start();

            } else if (status == STATUS_SERIAL) {// Serial  name , tel

                // Same as the STATUS_MTH request, plus the serial under the "se" key and state 7.
                request = new PostRequest();

                showLoading(this);

                String deviceId = AppState.app.utils.getDeviceId2(this);
                String deviceVersion = new StringBuilder(String.valueOf(AppState.app.utils.getVersionCode(this))).toString();
                String title = nameEdit.getText().toString();
                String mobile = telEdit.getText().toString();
                String bazaarEmail = emailEdit.getText().toString();
                String serial = serialEdit.getText().toString();


                String androidId = AppState.app.utils.getAndroidId(this);
                String mac = AppState.app.utils.getMacAddress2(this);
                String m = "" + AppState.app.utils.getDeviceInfo();
                String r = "1";
                if (AppState.flagL) {
                    r = "0";
                }
                String sd = AppState.app.utils.getSerial();

                request.callback = this;
                String[] params = {"i", deviceId, "vc", deviceVersion, "n", title,
                        "p", mobile, "e", bazaarEmail, "se", serial, "vt", "1",
                        "a", androidId, "w", mac, "r", r, "m", m, "sd", sd};
                request.state = 7;
                request.worker = new RequestThread(request, params,
                        "https://www.app-server.example/KAdmin/1/register/confirmregister.php?");
                request.worker.start();

            } else if (status == STATUS_URI) {
                if ((uri != null) && uri.length() > 0) {
                    Intent intent = new Intent(this, WebViewPayment.class);
                    intent.putExtra("url", uri);
                    startActivity(intent);
                }
                finish();
            } else if (status == STATUS_BAZAAR) {
                if (sku.length() > 0) {
                    startPurchase(sku);
                }
            }
        }

    }

    /**
     * The sku goes into the static PaymentNotifier.prefix because launchPurchaseFlow reads it from
     * there, not from a parameter. handlePurchaseResponse also passes prefix to registerDevice, so
     * it must still hold this sku when the purchase reply arrives. The work is posted to the UI
     * thread, so this can be called from worker-thread reply handlers.
     */
    private void startPurchase(String sku) {
        showLoading(this);
        PaymentNotifier.prefix = sku;
        AppState.registerCode = sku;//save purchase flag
        runOnUiThread(new QueryInventoryRunnable(this));
    }

    static void doNothing() {
    }

    /*
     * when the user presses the default button (OK in most cases)
     * of the message dialog this action takes place.
     */
    @Override
    public final void onDialogResult(int returnCode) {
        // Only a return code of 1 does anything. nextAction 1 or 4 closes the activity, 2 restarts
        // the purchase with the reply's sku, and 5 opens the reply's uri and closes. The values 3
        // (RESULT_ERROR) and 7 (STATUS_ERROR) match no case and leave the screen open.
        switch (returnCode) {
            case RESULT_OK:
                switch (nextAction) {
                    case 1:
                    case 4:
                        finish();
                        break;
                    case 2: // start the purchase
                        if (response != null)
                            startPurchase(response.sku);
                        break;
                    case 5: // open the payment url
                        if (response != null) {
                            Intent intent1 = new Intent(this, WebViewPayment.class);
                            intent1.putExtra("url", response.uri);
                            startActivity(intent1);
                            finish();
                        }
                        break;
                }
                break;
            default:
                break;
        }
    }

    /*
     * create the message dialog and show it.
     */
    void showMessage(String message) {
        // Display is posted with runOnUiThread, so reply handlers running off the main thread can
        // call this directly.
        if (dialog != null) {
            dialog = null;
        }
        runOnUiThread(new UserInfoMessageRunnable(this, this, message));
    }

    MessageDialog dialog;

    /*
     * when http request completes this method will be called.
     * code, response, error
     */
    public final void handleRegisterResponse(int code, byte[] response,
                                             String error) {
        // A reply that is null or not HTTP 200 only dismisses the wait dialog and shows no
        // message.
        if (requestPending) {
            requestPending = false;
            if ((response != null) && code == 200) {
                try {
                    // Decoding as UTF-8 can throw a checked encoding exception, which the catch
                    // below handles along with any parse or handling failure.
                    String message = new String(response, "UTF-8"); // convert the response to a string message
                    if (message.length() > 0) { // if the response has a message
                        this.response = PurchaseManager.parseMessage(message); // parse the message
                        if (this.response != null) { // if the message was a
                            // valid payment message
                            // perform actions
                            switch (this.response.code) {
                                // A code 100 reply is applied through parser.handleMessage and its
                                // text is shown with RESULT_DONE, so confirming closes the
                                // activity. A message equal to "%%" (ignoring case) shows no
                                // dialog.
                                case 100: // ok message. handle and display the message
                                    parser.handleMessage(this.response, this,
                                            "");
                                    if (!this.response.message
                                            .equalsIgnoreCase("%%")) {
                                        nextAction = RESULT_DONE;
                                        showMessage(this.response.message);
                                    }
                                    hideLoading();
                                    break;
                                // Code 102: a "%%" message opens the payment page at once and
                                // finishes. Any other text is shown first with RESULT_PAYMENT, and
                                // the page opens only if the user confirms.
                                case 102: // connect to the bank
                                    if (this.response.message
                                            .equalsIgnoreCase("%%")) {// launch
                                        Intent intent = new Intent(this,
                                                WebViewPayment.class);
                                        intent.putExtra("url",
                                                this.response.uri);
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        nextAction = RESULT_PAYMENT;
                                        showMessage(this.response.message);
                                    }
                                    hideLoading();
                                    break;
                                // Code 103: a "%%" message starts the purchase immediately, while
                                // other text waits for confirmation through RESULT_SHOW_TEL, which
                                // is case 2 in onDialogResult.
                                case 103: // start the in-app purchase
                                    if (this.response.message
                                            .equalsIgnoreCase("%%")) {
                                        startPurchase(this.response.sku);
                                    } else {
                                        nextAction = RESULT_SHOW_TEL;
                                        showMessage(this.response.message);
                                    }
                                    hideLoading();
                                    break;
                                // Any other code shows the server text with RESULT_ERROR, so
                                // confirming keeps the user on this screen.
                                default:
                                    if (!this.response.message
                                            .equalsIgnoreCase("%%")) {
                                        hideLoading();
                                        nextAction = RESULT_ERROR;
                                        showMessage(this.response.message);
                                    }
                                    break;
                            }
                        } else {
                            hideLoading();
                            nextAction = STATUS_ERROR;
                            showMessage(getString(R.string.ERROR));
                            error.trim();
                            AppState.app.utils.init(this);
                        }
                    } else {
                        hideLoading();
                        error.trim();
                        AppState.app.utils.init(this);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    hideLoading();
                }
            } else {
                hideLoading();
            }
        }
    }

    // after a purchase is completed.
    public final void submitPurchase() {
        // Unlike the register requests, this does not call showLoading. handlePurchaseResponse
        // therefore acts only if requestPending is still true from the showLoading in
        // startPurchase.
        if (purchase != null) {
            request = new PostRequest();
            String deviceId = AppState.app.utils.getDeviceId2(this);
            String deviceVersion = new StringBuilder(String.valueOf(AppState.app.utils.getVersionCode(this))).toString();
            PurchaseRecord record = new PurchaseRecord();
            if (purchase == null) {
                record = null;
            } else {
                record.orderId = purchase.orderId;
                record.productId = purchase.sku;
                record.signature = purchase.signature;
                // Purchase time becomes its decimal string, for example 12345 becomes "12345", and
                // the purchase state is sent the same way.
                record.purchaseTime = Long.toString(purchase.purchaseTime);
                record.purchaseToken = purchase.token;
                record.purchaseState = purchase.purchaseState;
            }
            purchaseRecord = record;
            if (purchaseRecord != null) {

                String androidId = AppState.app.utils.getAndroidId(this);
                String mac = AppState.app.utils.getMacAddress2(this);
                String r = "1";
                if (AppState.flagL) {
                    r = "0";
                }
                String m = "" + AppState.app.utils.getDeviceInfo();
                String sd = AppState.app.utils.getSerial();

                request.callback = this;
                String[] params = {"i", deviceId, "vc", deviceVersion, "vt", "1",
                        "orderId", purchaseRecord.orderId, "productId",
                        purchaseRecord.productId, "purchaseState",
                        new StringBuilder(
                                String.valueOf(purchaseRecord.purchaseState))
                                .toString(), "purchaseTime",
                        purchaseRecord.purchaseTime, "purchaseToken",
                        purchaseRecord.purchaseToken, "signature",
                        purchaseRecord.signature, "a", androidId, "w", mac, "r", r, "m", m, "sd", sd};
                // Sent to the payment confirmation endpoint with state 6, with the same device
                // fields as registration but without the name, phone or email.
                request.state = 6;
                request.worker = new RequestThread(request, params,
                        "https://www.app-server.example/KAdmin/1/payment/confirmpayment.php?");
                request.worker.start();
            }
        }
    }

    /**
     * Same flow as handleRegisterResponse, except that code 100 sets RESULT_OK rather than
     * RESULT_DONE (both close on confirm) and dismisses the wait dialog before handleMessage runs.
     */
    public final void handleLoginResponse(int code, byte[] response,
                                          String error) {
        if (requestPending) {
            requestPending = false;
            if ((response != null) && code == 200) {
                try {
                    String message = new String(response, "UTF-8");
                    if (message.length() > 0) {
                        this.response = PurchaseManager.parseMessage(message);
                        if (this.response != null) {
                            switch (this.response.code) {
                                case 100: // validated. handle and show message
                                    hideLoading();
                                    parser.handleMessage(this.response, this,
                                            "");
                                    if (!this.response.message
                                            .equalsIgnoreCase("%%")) {
                                        nextAction = RESULT_OK;
                                        showMessage(this.response.message);
                                    }
                                    break;
                                case 102: // start webview
                                    if (this.response.message
                                            .equalsIgnoreCase("%%")) {// launch
                                        Intent intent = new Intent(this,
                                                WebViewPayment.class);
                                        intent.putExtra("url",
                                                this.response.uri);
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        nextAction = RESULT_PAYMENT;
                                        showMessage(this.response.message);
                                    }
                                    hideLoading();
                                    break;
                                case 103: // start purchase
                                    if (this.response.message
                                            .equalsIgnoreCase("%%")) {
                                        startPurchase(this.response.sku);
                                    } else {
                                        nextAction = RESULT_SHOW_TEL;
                                        showMessage(this.response.message);
                                    }
                                    hideLoading();
                                    break;
                                default:
                                    if (!this.response.message
                                            .equalsIgnoreCase("%%")) {
                                        hideLoading();
                                        nextAction = RESULT_ERROR;
                                        showMessage(this.response.message);
                                    }
                                    break;
                            }
                        } else {
                            // Here the error message is queued before the wait dialog is
                            // dismissed, the reverse of the order in handleRegisterResponse.
                            nextAction = STATUS_ERROR;
                            showMessage(getString(R.string.ERROR));
                            hideLoading();
                            error.trim();
                            AppState.app.utils.init(this);
                        }
                    } else {
                        hideLoading();
                        error.trim();
                        AppState.app.utils.init(this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    hideLoading();
                }
            } else {
                hideLoading();
            }
        }
    }

    // after submitting the purchase data, we will get a response on the
    // result of the operation.
    public final void handlePurchaseResponse(int code, byte[] response,
                                             String error) {
        if (requestPending) {
            requestPending = false;
            // The wait dialog is dismissed before parsing, so every branch below runs without it.
            hideLoading();
            if ((response != null) && code == 200) {
                try {
                    String message = new String(response, "UTF-8"); // make string message
                    if (message.length() > 0) {
                        this.response = PurchaseManager.parseMessage(message);
                        if (this.response != null) {
                            switch (this.response.code) {
                                // On success the device is registered under the sku saved in
                                // PaymentNotifier.prefix, then flagL is recomputed, which changes
                                // the "r" value of later requests. Consumption is posted to the UI
                                // thread before any message appears.
                                case 100: // success. register the device
                                    parser.registerDevice(
                                            this.response.registerId,
                                            this.response.equation, false,
                                            PaymentNotifier.prefix);
                                    AppState.flagL = AppState.app.tabMenu
                                            .needsActivation();
                                    runOnUiThread(new ConsumeRunnable(this));
                                    if (this.response.message
                                            .equalsIgnoreCase("%%")) {
                                        // keep. done
                                    } else {
                                        // Confirming this message closes the activity, since
                                        // RESULT_OK maps to case 1 in onDialogResult.
                                        nextAction = RESULT_OK;
                                        showMessage(this.response.message);
                                    }
                                    break;
                                // Code 105 shows the server text with RESULT_ERROR; any other code
                                // is ignored silently.
                                case 105: // error
                                    if (this.response.message
                                            .equalsIgnoreCase("%%")) {
                                        // keep. done
                                    } else {
                                        nextAction = RESULT_ERROR;
                                        showMessage(this.response.message);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            nextAction = STATUS_ERROR;
                            showMessage(getString(R.string.ERROR));
                            error.trim();
                            AppState.app.utils.init(this);
                        }
                    } else {
                        error.trim();
                        AppState.app.utils.init(this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    hideLoading();
                }
            } else {
                hideLoading();
            }
        }
    } // handlePurchaseResponse

    // starts the in-app purchase of the current sku
    static void launchPurchaseFlow(GetUserInfo info) {
        IabHelper helper = info.iabHelper;
        String sku = PaymentNotifier.prefix;
        PurchaseListener listener = info.purchaseListener;
        // Both helper checks run before any bundle is requested, so a helper that is not set up is
        // stopped here.
        helper.checkSetupDone("launchPurchaseFlow");
        helper.flagStartAsync("launchPurchaseFlow");
        if ("inapp".equals("subs") && !helper.subscriptionsSupported) {
            IabResult result = new IabResult(-1009, "Subscriptions are not available.");
            if (listener != null) {
                listener.onPurchaseFinished(result, null);
            }
        } else {
            try {
                helper.logDebug("Constructing buy intent for " + sku + ", item type: inapp");
                helper.context.getPackageName();
                // A non-zero response code in the returned bundle is reported to the listener as a
                // failed IabResult with a null purchase, and no purchase screen is launched.
                Bundle buyIntentBundle = helper.service.b();
                int responseCode = helper.getResponseCodeFromBundle(buyIntentBundle);
                if (responseCode != 0) {
                    helper.logError("Unable to buy item, Error response: " + IabHelper.getResponseDesc(responseCode));
                    IabResult result = new IabResult(responseCode, "Unable to buy item");
                    if (listener != null) {
                        listener.onPurchaseFinished(result, null);
                    }
                } else {
                    // The helper records request code 10008, the listener and the item type. The
                    // same code is passed to startIntentSenderForResult, and onActivityResult
                    // offers every result to iabHelper.handleActivityResult first.
                    PendingIntent pendingIntent = (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT");
                    helper.logDebug("Launching buy intent for " + sku + ". Request code: 10008");
                    helper.requestCode = 10008;
                    helper.purchaseListener = listener;
                    helper.purchasingItemType = "inapp";
                    // An empty fill-in Intent and zero flag mask, values and extra flags launch
                    // the pending intent unchanged; the Integer arguments unbox to int.
                    info.startIntentSenderForResult(pendingIntent.getIntentSender(), 10008, new Intent(),
                            Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));
                }
            } catch (IntentSender.SendIntentException e) {
                helper.logError("SendIntentException while launching purchase flow for sku " + sku);
                e.printStackTrace();
                IabResult result = new IabResult(-1004, "Failed to send intent.");
                if (listener != null) {
                    listener.onPurchaseFinished(result, null);
                }
            } catch (RemoteException e) {
                helper.logError("RemoteException while launching purchase flow for sku " + sku);
                e.printStackTrace();
                IabResult result = new IabResult(-1001, "Remote exception while starting purchase flow");
                if (listener != null) {
                    listener.onPurchaseFinished(result, null);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on each resume, because the window flag is set per window and this runs
        // whenever the activity returns to the foreground.
        AppState.app.utils
                .setKeepScreenOn(getWindow());
    }

    /**
     * Called when the current Configuration of the device has changed. This
     * will only happen if the activity specifies a config change that it will
     * handle itself. This method is called when the specific change takes place
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Any wait dialog already showing is dismissed first, so only one is tracked. Setting
     * requestPending here means that any path that shows loading arms the reply handlers.
     */
    private void showLoading(Context context) {
        if (loadingDialog != null)
            hideLoading();
        loadingDialog = new WaitDialog(context);
        loadingDialog.show();
        requestPending = true;
    }

    /**
     * Can be called more than once without effect, and it leaves requestPending unchanged.
     */
    final void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results the helper recognizes are consumed by it; all others fall through to the default
        // Activity handling.
        if (iabHelper.handleActivityResult(requestCode, resultCode, data)) {
            Log.d("Kimia", "onActivityResult handled by IABUtil.");
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tears down the helper directly: it marks setup as not done and unbinds only when both
        // the connection and the context exist, then drops the service and listener. iabHelper is
        // null afterwards, so onActivityResult and launchPurchaseFlow must not run after destroy.
        if (iabHelper != null) {
            // release the billing service connection
            IabHelper helper = iabHelper;
            helper.logDebug("Disposing.");
            helper.setupDone = false;
            if (helper.serviceConnection != null) {
                helper.logDebug("Unbinding from service.");
                if (helper.context != null) {
                    helper.context.unbindService(helper.serviceConnection);
                }
                helper.serviceConnection = null;
                helper.service = null;
                helper.purchaseListener = null;
            }
        }
        iabHelper = null;
    }
}

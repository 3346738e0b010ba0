/*
 * Lists text content of one type from the intent's idtype and lets each row be deleted or
 * downloaded. A row button labelled delete asks for confirmation; otherwise network and activation
 * are checked, then device details are posted to a download-link service behind a WaitDialog.
 * onResponse turns the reply into a purchase message or a link record, then shows a prompt or
 * queues the download and starts the download service. downloadFlag remembers which prompt is open
 * so onDialogResult knows what OK means, and whileWait with isResumed drops replies that arrive
 * after Back or while isResumed is false.
 */
package com.prilavel.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.Toast;

import com.prilavel.cache.AppState;
import com.prilavel.cache.AppUtils;
import com.prilavel.cache.NoInternetDialog;
import com.prilavel.database.DownloadQueueDao;
import com.prilavel.download2.PostRequest;
import com.prilavel.download2.ResultDelivery;
import com.prilavel.download2.TranslationInfo;
import com.prilavel.dialog.InputDialog;
import com.prilavel.kimia.R;
import com.prilavel.network.DialogCallback;
import com.prilavel.network.MessageDialog;
import com.prilavel.network.WaitDialog;
import com.prilavel.payment.PaymentMessage;
import com.prilavel.payment.PurchaseManager;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;

public class DlTextActivity extends BaseActivity implements View.OnClickListener,DialogCallback{

    private View contentView;
    private ListView listView;

    private InputDialog progressDialog;
    /**
     * Shown while a link request is in flight; dismissProgress nulls it, so a later call finds
     * nothing to close.
     */
    private WaitDialog waitDialog;
    private PostRequest request;
    private PurchaseManager purchaseManager;
    private PaymentMessage postData;
    MessageDialog messageDialog;


    /**
     * Host, path and extension come from the '~~'-separated third field of a link reply, and
     * fileSize comes from the fourth; startDownLoad queues them, possibly after a later OK press.
     */
    private String httpHost;
    private String downloadServicePath;
    private String fileExtension;
    private int fileSize ;
    private DlTextAdapter adapter;

    int contentType = 2;
    private int contentId;
    private int selectedPosition = 0;


    TranslationInfo[] items;

    /**
     * Holds one of the DOWNLOAD_MODE_* codes, or 203 from setSwitchTabMode, naming the prompt
     * whose answer onDialogResult will act on. showMessage reads it to choose the buttons, so it
     * is set before each showMessage call.
     */
    int downloadFlag;
    /**
     * Set when a link request is sent and cleared by the first reply or by Back, so at most one
     * reply is acted on per request.
     */
    private boolean whileWait = false;

    /**
     * The next positive press then switches the parent tab host to tab 0, as long as no other
     * prompt has reset the flag first.
     */
    void setSwitchTabMode() {
        downloadFlag = 203;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        contentView = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dl_text_ac, null);
        setContentView(contentView);
        Bundle extras = getIntent().getExtras();

        // Type 2 is used when idtype is absent; the same value drives the list, getInstallState,
        // the request, the queued file name and the delete folder.
        contentType = extras.getInt("idtype", 2);
        contentId = extras.getInt("idcontent", -1);
        listView = (ListView)findViewById(R.id.listID);

        items = AppState.app.contentManager.getItems(contentType);

        adapter = new DlTextAdapter(this);
        listView.setAdapter(adapter);
        // Linear search for the row whose id equals idcontent, so the list opens scrolled to it.
        if(contentId != -1){
        	int temp = 0;
        	for(temp = 0 ; temp<items.length ; temp++){
        		if(items[temp].id == contentId) break;
        	}
        	// fall back to the first row when the content is not listed
        	if(temp >= items.length) temp = 0;
            listView.setSelection(temp);
        }
        // onClick reads this flag: while it is true, a download tap shows the activation warning
        // instead of requesting a link.
        AppState.flagL = AppState.app.tabMenu.needsActivation();

    }

    /**
     * @return the install state the content store reports for the item at the given position
     */
    int getInstallState(int position)
    {
        return AppState.app.contentManager.getStatus(items[position], contentType);
    }

    private void dismissProgress()
    {
        if (waitDialog != null)
        {
            waitDialog.dismiss();
            waitDialog = null;
        }
    }

    @Override
    public void onClick(View v)
    {
    	int id = v.getId();
        switch (id) {

            case R.id.btn_q:
            {
                Button button = (Button) v;
                String label = button.getText().toString();
                // The button's label, not stored state, picks the action; only the delete string,
                // compared ignoring case, leads to the delete prompt.
                if (label.equalsIgnoreCase(getString(R.string.delete_str)))
                {
                    // The tag holds the row position as text; contentId is kept for the delete
                    // branch of onDialogResult.
                    selectedPosition = Integer.valueOf(v.getTag().toString());
                    contentId = items[selectedPosition].id;

                    downloadFlag = DOWNLOAD_MODE_DELETE;
                    String msg = getString(R.string.deleteTextFile);
                    showMessage(msg);

                }
                else {
                    // Without a network connection only the no-internet dialog appears;
                    // downloadFlag and whileWait are left untouched.
                    if (!AppUtils.isNetworkConnected(this)) {

                        if( progressDialog != null )
                            progressDialog.dismiss();
                        NoInternetDialog myAlert = new NoInternetDialog();
                        myAlert.init(this, 1);
                        myAlert.show();
                    }
                    else {
                        if (AppState.flagL) {
                            String msg = getString(R.string.ShowMessageTextActivated);
                            // Warning mode gets OK and Cancel; OK opens the payment dialog.
                            downloadFlag = DOWNLOAD_MODE_WARNING;
                            showMessage(msg);
                        }
                        else {
                            contentId = -1;
                            selectedPosition = Integer.valueOf(v.getTag().toString());

                            int downloadFileSize = items[selectedPosition].partsReady;

                            contentId = items[selectedPosition].id;

                            String device = AppState.app.utils.getDeviceId2(this);
                            String androidId = AppUtils.getAndroidId(this);
                            String wifi = AppUtils.getMacAddress2(this);
                            String model = AppUtils.getDeviceInfo();
                            String serial = AppUtils.getSerial();
                            int versionCode = AppUtils.getVersionCode(this);

                            if( waitDialog != null)
                                dismissProgress();

                            waitDialog = new WaitDialog(this);
                            waitDialog.show();

                            whileWait = true;

                            request = new PostRequest();
                            // This branch runs only when AppState.flagL is false, so r is sent as
                            // 1.
                            String trialParam = AppState.flagL ? "0" : "1";
                            request.target = this;
                            request.responseType = 2;
                            // The array alternates parameter names and values, e.g. "ic" followed
                            // by the content id as text.
                            new ResultDelivery(request, new String[]{"i", device, "a", androidId, "w", wifi, "m", model,
                                    "vc", versionCode + "", "tc", contentType + "", "ic", contentId + "", "r", trialParam, "vt", "1", "sd", serial},
                                    "https://downloads.example/KAdmin/1/down/getDownloadLink.php?").start();
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * this method is to get result that comes from server
     *
     * @param responseCode     the http status code
     * @param jsonVal          the response body
     * @param sentUrl          the URL the request was sent to
     */
    public final void onResponse(int responseCode, byte[] jsonVal, String sentUrl) {
        dismissProgress();
        // Replies are used only while a request is awaited and isResumed is true; Back clears
        // whileWait, so a reply arriving after it does nothing more.
        if(whileWait && isResumed) {
            whileWait = false;
            String message;
            // A null or empty body, like a non-200 status, ends in an error prompt and an
            // AppState.app.utils.init call.
            if (jsonVal != null && jsonVal.length > 0) {
                if (responseCode == HttpURLConnection.HTTP_OK) {

                    String responseResult = null;
                    try {
                        responseResult = new String(jsonVal, "UTF-8");
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                        return;
                    }
                    // A body under two characters returns with no prompt after re-running
                    // utils.init, and this check also keeps substring(0, 2) below in range.
                    if (responseResult.length() < 2) {
                        sentUrl.trim();
                        AppState.app.utils.init(this);
                        return;
                    }

                    purchaseManager = new PurchaseManager(this);
                    // A non-null result is treated as a purchase message; null falls through to
                    // the link-record parsing.
                    postData = PurchaseManager.parseMessage(responseResult);

                    if (postData != null) {
                        // The message text %% means nothing to show, so the message is handled at
                        // once; any other text is shown first and handled only on OK.
                        if (postData.message.equalsIgnoreCase("%%")) {
                            purchaseManager.handleMessage(postData, this, "");
                        }
                        else {
                            downloadFlag = DOWNLOAD_MODE_PERMISSION;
                            showMessage (postData.message);
                        }
                    }
                    else {
                        String mySub = responseResult.substring(0, 2);
                        // Link records are split on ##: "##%%##h~~p~~e##1234" gives fields "",
                        // "%%", "h~~p~~e" and "1234", so the message is %%, host h, path p,
                        // extension e and fileSize 1234, and the download is queued without a
                        // prompt.
                        if (responseResult.length() > 2 && mySub.equalsIgnoreCase("##")) {
                            String[] fields = responseResult.split("##");
                            message = fields[1];
                            // The link fields are overwritten only when a link is present.
                            if (fields[2].equalsIgnoreCase("%%") == false) {
                                String[] serverValues = fields[2].split("~~");
                                httpHost = serverValues[0];
                                downloadServicePath = serverValues[1];
                                fileExtension = serverValues[2];
                                fileSize = Integer.parseInt(fields[3]);
                            }
                            else contentId = -1; // no link: nothing to queue

                            // Message text other than %% is shown with OK only; pressing OK then
                            // queues the download with the stored link.
                            if (!message.equals("%%")) {
                                downloadFlag = DOWNLOAD_MODE_MESSAGE;
                                showMessage (message);
                            } else {
                                /*start downloading*/
                                if (contentId != -1) {
                                    startDownLoad();
                                }
                            }
                        }
                    }
                }
                else {
                    // A body with a non-200 status is reported as a generic error.
                    message = getString(R.string.ERROR);
                    downloadFlag = DOWNLOAD_MODE_ERROR;
                    showMessage (message);
                    sentUrl.trim();
                    AppState.app.utils.init(this);
                }
            }
            else {
                message = getString(R.string.ERROR);
                downloadFlag = DOWNLOAD_MODE_ERROR;
                showMessage (message);
                sentUrl.trim();
                AppState.app.utils.init(this);
            }
        }
    }

    private void startDownLoad() {
        if (contentId != -1) {
            // The queue entry's name joins a leading 1, the content id and the type: contentId 7
            // of type 2 gives "1_7_2".
            DownloadQueueDao dbDownloadQueueTable = new DownloadQueueDao();
            dbDownloadQueueTable.openDatabase();
            dbDownloadQueueTable.enqueueDownload(httpHost, downloadServicePath, "1_" + contentId + "_" + contentType, fileSize, fileExtension);

            // The download service is started from the UI thread after the entry is written.
            runOnUiThread(new DownloadServiceStarter(this, this));
        }
    }

    /**
     * Shows the given message on the UI thread; warning and delete prompts use style 3.
     */
    private void showMessage(String message)
    {
        int messageState=MessageDialog.OK_BUTTON;
        switch (downloadFlag)
        {
            case DOWNLOAD_MODE_WARNING:
            case DOWNLOAD_MODE_DELETE:
                messageState = MessageDialog.OK_CANCEL_BUTTON;
                break;
        }
        runOnUiThread(new DownloadMessageRunnable(this,this, message, messageState));
    }

    @Override
    public final void onDialogResult(int buttonMode)
    {
        // Only the positive button is handled; any other result leaves downloadFlag unchanged and
        // does nothing.
        switch (buttonMode)
        {
            case MessageDialog.BUTTON_POSITIVE_PRESS:
            {
                switch (downloadFlag)
                {
                    case DOWNLOAD_MODE_PERMISSION:
                    {
                        if (postData != null && purchaseManager != null) {
                            purchaseManager.handleMessage(postData, this, "");
                        }
                        break;
                    }
                    case DOWNLOAD_MODE_MESSAGE:
                    {
                        startDownLoad();
                        break;
                    }
                    case DOWNLOAD_MODE_WARNING:
                    {
                        // The activation warning's OK opens the payment dialog instead of
                        // downloading.
                        new PurchaseManager(this).openPaymentDialog(this);

                        break;

                    }
                    case DOWNLOAD_MODE_DELETE:
                    {
                        // Content id 102 is refused with a toast, and nothing is deleted.
                        if( contentId == 102 ){
                            Toast.makeText(this, getString(R.string.NotDeleteContent), Toast.LENGTH_LONG).show();
                            return ;
                        }

                        // The folder is basePath/Tarjomeh/<name>/ for type 2 and
                        // basePath/Tafsir/<name>/ for type 3, with the name looked up by content
                        // id.
                        String path = "";
                        switch (contentType)
                        {
                            case 2:

                                path = AppState.basePath+ "/Tarjomeh/";
                                String tempPath = AppState.app.contentManager.getName(contentId, 2);
                                path += tempPath+"/";

                                break;
                            case 3:

                                path = AppState.basePath+ "/Tafsir/";
                                tempPath = AppState.app.contentManager.getName(contentId, 3);
                                path += tempPath+"/";

                                break;
                        }

                        File file = new File(path);
                        // Only direct children are removed; File.delete returns false on a
                        // directory that still holds entries, and that false result leads to the
                        // error toast.
                        if (file.isDirectory())
                        {
                            String[] children = file.list();
                            for (int i = 0; i < children.length; i++)
                            {
                                new File(file, children[i]).delete();
                            }
                        }
                        boolean deleted = file.delete();
                        adapter.notifyDataSetChanged();

                        if (deleted)
                        {
                            Toast.makeText(this, getString(R.string.DeleteContentSucceed), Toast.LENGTH_LONG).show();
                        }
                        else
                        {
                            Toast.makeText(this, getString(R.string.DeleteContentError), Toast.LENGTH_LONG).show();
                        }

                        break;
                    }
                    case DOWNLOAD_MODE_ERROR:
                    {
                        break;
                    }
                    case 203:
                    {
                        // Reached only after setSwitchTabMode; the cast needs this activity to sit
                        // inside a ManageDownloadActivity tab.
                        ManageDownloadActivity parent = (ManageDownloadActivity) getParent();
                        TabHost tabHost = parent.getTabHost();
                        tabHost.setCurrentTab(0);
                        break;
                    }
                    
                }
            }
        }
    }


    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Clearing whileWait makes any reply that still arrives skip all handling. The
                // request is cancelled only while its wait dialog is showing, and Back then
                // proceeds as usual.
                whileWait = false;
                if (waitDialog != null) {
                    if( waitDialog.isShowing()) {
                        if( request != null) {
                            request.cancel();
                            waitDialog.dismiss();
                            request = null;
                        }
                    }
                }
                return super.onKeyDown(keyCode, event);

            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    public void onResume() {
        super.onResume();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Together with BaseActivity's own handlers, isResumed becomes true at start, again at
        // resume, false at pause and false at stop.
        this.isResumed = true;
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        this.isResumed = false;
    }

      /*
     * Download Mode
     */

    private static final int DOWNLOAD_MODE_MESSAGE = 201;
    private static final int DOWNLOAD_MODE_PERMISSION = 202;
    private static final int DOWNLOAD_MODE_ERROR = 500;
    private static final int DOWNLOAD_MODE_DELETE = 205;
    private static final int DOWNLOAD_MODE_WARNING = 204;

}

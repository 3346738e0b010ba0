/*
 * Shows the download queue stored through DownloadQueueDao and controls DownloadService from it.
 * Every reload (on resume, after each button or dialog action, and through the service callbacks)
 * reads the whole queue. The progress area shows only the head item: its title, any error, its
 * progress on disk and either Pause or Resume. Buttons write a status or delete rows in the
 * database, reload the queue, and then start or stop the service. The service is bound through the
 * application context in onCreate and unbound in onDestroy.
 */
package com.prilavel.activity;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prilavel.cache.AppState;
import com.prilavel.cache.AppUtils;
import com.prilavel.database.DownloadItem;
import com.prilavel.database.DownloadQueueDao;
import com.prilavel.dialog.InputDialogListener;
import com.prilavel.kimia.R;
import com.prilavel.network.DialogCallback;
import com.prilavel.network.MessageDialog;

import java.io.File;

public class QueueDownloadActivity extends BaseActivity implements View.OnClickListener, DownloadCallback, DialogCallback,
        InputDialogListener {

    /**
     * Set by the service connection callback once connected and null until then, so every use
     * checks it first.
     */
    DownloadService downloadService;
    boolean serviceBound;
    /**
     * serviceBound is set once bindService succeeds, so onDestroy unbinds even before the service
     * connects; the connection callback sets downloadService (and serviceBound again).
     */
    private ServiceConnection serviceConnection = new DownloadServiceConnection(this);
    private DownloadRowAdapter rowAdapter;
    private LinearLayout barLayout;
    ProgressBar progressBar;
    TextView tvProgress;
    private ListView listView;
    private DownloadQueueDao dbManager;
    private LayoutInflater inflater;
    private View rootView;
    private MessageDialog messageDialog;
    private Button btnResume;
    private Button btnPause;
    /**
     * Row index parsed from the tapped delete icon's tag; -1 until a row is chosen.
     */
    private int selectedIndex = -1;
    /**
     * Which pending action the shared confirm dialog is for: 1 deletes a row, 2 switches the
     * download path after error code 18, and 3 only shows the data path. onDialogResult reads it
     * when the dialog returns, so it must be set before showConfirmDialog.
     */
    private int dialogueCode;
    private Button btnEmptyQueue;
    private Button btnShowDataPath;
    /**
     * Snapshot of the database queue replaced by refreshQueue; index 0 is the item the progress
     * area describes. It starts as an empty array, not null.
     */
    DownloadItem[] queueItems = new DownloadItem[0];

    /**
     * Lets the connection helper class set the flag that onDestroy checks before unbinding.
     */
    static void markServiceBound(QueueDownloadActivity activity) {
        activity.serviceBound = true;
    }

    /**
     * Gives helper classes in this package access to buildTitle.
     */
    static String getItemTitle(QueueDownloadActivity activity, String key) {
        return activity.buildTitle(key);
    }

    /**
     * Splits a key of three underscore-separated integers into {fehrestIndex, number, category};
     * for example "12_3_1" gives {12, 3, 1}. The preset 1s are always overwritten. Fewer than
     * three parts throws ArrayIndexOutOfBoundsException, and a non-numeric part throws
     * NumberFormatException.
     */
    private static int[] parseQueueKey(String key) {
        int[] result = {1, 1, 1};
        String[] parts = key.split("_");
        result[0] = Integer.parseInt(parts[0]);
        result[1] = Integer.parseInt(parts[1]);
        result[2] = Integer.parseInt(parts[2]);
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.download_queue, null);
        setContentView(rootView);

        AppState.flagL = AppState.app.tabMenu.needsActivation();

        dbManager = new DownloadQueueDao();
        // Opened once here; every button handler and refreshQueue use this same DAO.
        dbManager.openDatabase();

        listView = rootView.findViewById(R.id.items_list);
        rowAdapter = new DownloadRowAdapter(this, this);

        barLayout = (LinearLayout) rootView.findViewById(R.id.llProgressBar);
        progressBar = (ProgressBar) rootView.findViewById(R.id.prDownload);
        tvProgress = (TextView) rootView.findViewById(R.id.tvDownloadDarsad);
        tvProgress.setTypeface(AppState.fontText);

        btnResume = (Button) rootView.findViewById(R.id.btnResume);
        btnPause = (Button) rootView.findViewById(R.id.btnPuse);
        btnEmptyQueue = (Button) rootView.findViewById(R.id.btnEmptyQueue);
        btnShowDataPath = (Button) rootView.findViewById(R.id.btnShowDataPath);

        btnResume.setTypeface(AppState.fontText);
        btnResume.setOnClickListener(this);

        btnPause.setTypeface(AppState.fontText);
        btnPause.setOnClickListener(this);

        btnEmptyQueue.setTypeface(AppState.fontText);
        btnEmptyQueue.setOnClickListener(this);

        btnShowDataPath.setTypeface(AppState.fontText);
        btnShowDataPath.setOnClickListener(this);

        listView.setAdapter(rowAdapter);

        Intent intentService = new Intent(this, DownloadService.class);
        // Bound with the application context, so onDestroy must unbind with that same context.
        serviceBound = this.getApplicationContext().bindService(intentService, serviceConnection,
                BIND_AUTO_CREATE | BIND_ADJUST_WITH_ACTIVITY);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Pause stops the active transfer if connected and writes status 5 for the head item,
            // which refreshQueue shows with Resume. It then stops the service. It reads
            // queueItems[0], so it needs a non-empty queue.
            case R.id.btnPuse:
                if (downloadService != null)
                    downloadService.stopDownload();

                dbManager.updateStatus(queueItems[0].id, 5);
                refreshQueue();

                Intent intent = new Intent(this, DownloadService.class);
                stopService(intent);
                break;
            // Deleting every row makes refreshQueue switch to the empty state, which already stops
            // the service; the stopService that follows does the same.
            case R.id.btnEmptyQueue:
                if (downloadService != null)
                    downloadService.stopDownload();

                dbManager.deleteAll();
                refreshQueue();

                intent = new Intent(this, DownloadService.class);
                stopService(intent);
                break;
            // Only displays the base data path: code 3 gives a single OK button and left gravity,
            // and onDialogResult takes no action for it.
            case R.id.btnShowDataPath:
                dialogueCode = 3;

                String dataPath = AppState.basePath;
                showConfirmDialog(dataPath);
                break;
            case R.id.btnResume:
                resumeDownload();
                break;
            // The deletion itself waits for the dialog's positive button in onDialogResult.
            case R.id.ivDelete:
                dialogueCode = 1;
                selectedIndex = Integer.parseInt(view.getTag() + "");

                showConfirmDialog(getString(R.string.deleteItemDownload));
        }
    }

    /**
     * Reloads the queue and redraws the head-item area. An empty queue stops the service;
     * otherwise the head item's title, any error, progress and the Pause or Resume button are
     * shown. The custom-path info line and the list adapter are refreshed in both cases.
     */
    final void refreshQueue() {
        queueItems = dbManager.getAllDownloads();

        if (queueItems.length == 0) {
            setEmptyState(true);

            Intent intent = new Intent(this, DownloadService.class);
            stopService(intent);
        } else {
            setEmptyState(false);

            barLayout.setVisibility(View.VISIBLE);

            TextView tvName = (TextView) rootView.findViewById(R.id.tvDownloadName);
            tvName.setTypeface(AppState.fontText);

            String text = buildTitle(queueItems[0].fileNames).trim();

            // Status 3 appends a red line built from the two stored error codes.
            if (queueItems[0].status == 3) {

                int[] errorCodes = new int[]{queueItems[0].errorCode1, queueItems[0].errorCode2};
                text += "<br>";
                text += "<font color=red>" + DownloadService.getErrorMessage(errorCodes, this) + "</font>";
                // Error code 18, with no custom download path and a base path other than
                // Kimiya_Data on external storage, offers switching to that folder. dialogueCode
                // is set in every such case, but the dialog appears only while the activity is
                // resumed.
                if (errorCodes[0] == 18) {
                    String dPath = AppState.app.appPreferences.getDownloadPath();
                    String kPath = AppUtils.getExternalStoragePath() + "/" + "Kimiya_Data";
                    if (dPath.length() == 0 && kPath.compareToIgnoreCase(AppState.basePath) != 0) {
                        String message = getString(R.string.ChangePathOfDownload);

                        dialogueCode = 2;
                        if (isResumed) {
                            showConfirmDialog(message);
                        }
                    }
                }
            }
            // Html.fromHtml renders the <br> and <font> tags added above.
            tvName.setText(Html.fromHtml(text.trim()));

            if (AppState.app.appPreferences.getDownloadPath().length() == 0) {
                AppState.app.appPreferences.getDataPath();
            }

            int[] query = parseQueueKey(queueItems[0].fileNames);

            int fehrestIndex = query[0];
            int number = query[1];
            int category = query[2];

            String name = AppState.app.contentManager.getName(number, category);
            String dPath = AppState.app.appPreferences.getDownloadPath();
            if (dPath.length() == 0) {
                dPath = AppState.app.appPreferences.getDataPath();
            }

            // Rebuilds the head item's folder from its category: 2 and 3 use fixed folders, 1 a
            // per-name Sound folder, and any other value a guya subfolder under Tarjomeh.
            if (category == 2) {
                dPath = dPath + "/Tarjomeh/";
            } else if (category == 3) {
                dPath = dPath + "/Tafsir/";
            } else if (category == 1) {
                dPath = dPath + "/Sound/" + name + "/";
            } else {
                dPath = dPath + "/Tarjomeh/" + name + "/guya/";
            }
            // Creates the folder if it is absent; the result of mkdirs is ignored.
            new File(dPath).mkdirs();

            // The file base name is the content name for categories 2 and 3, and the fehrestIndex
            // number otherwise.
            String faNum = "";
            if (category == 3) {
                faNum += AppState.app.contentManager.getName(number, category);
            } else if (category == 2) {
                faNum += AppState.app.contentManager.getName(number, category);
            } else {
                faNum += fehrestIndex;
            }
            dPath = dPath + faNum;
            // Progress comes from the size of the .tmp file on disk, not from the service; a
            // missing file counts as 0 bytes.
            File destinationFile = new File(dPath + ".tmp");
            long destinationFileSize = destinationFile.exists()
                    ? destinationFile.length()
                    : 0;
            // The long product is formed before dividing, so small fractions are not lost; for
            // example 2,500,000 of 10,000,000 bytes gives 25.
            int percentage = (int) (destinationFileSize * 100 / queueItems[0].fileLength);

            progressBar.setProgress(percentage);

            text = percentage + "% - " + DownloadService.formatSize(queueItems[0].fileLength);
            tvProgress.setText(text);

            // Status 3 or 5 shows Resume, and any other status shows Pause.
            if (queueItems[0].status == 3 || queueItems[0].status == 5) {
                setPauseResumeVisible(true);
            } else {
                setPauseResumeVisible(false);
            }
        }

        // Visible only when a custom download path is set.
        TextView tvInfo = (TextView) rootView.findViewById(R.id.tvDownloadInDefaultPath);

        if (AppState.app.appPreferences.getDownloadPath().length() == 0) {
            tvInfo.setVisibility(View.GONE);
        } else {
            tvInfo.setVisibility(View.VISIBLE);
            tvInfo.setTypeface(AppState.fontText);
        }

        rowAdapter.notifyDataSetChanged();
    }

    /**
     * With empty true the empty text is shown and the progress bar and Empty Queue button are hidden.
     * With empty false the text is hidden and the button is shown.
     */
    private void setEmptyState(boolean empty) {
        TextView tvEmpty = (TextView) rootView.findViewById(R.id.tvDownloadEmpty);

        if (empty) {
            tvEmpty.setVisibility(View.VISIBLE);
            tvEmpty.setTypeface(AppState.fontText);

            barLayout.setVisibility(View.GONE);
            btnEmptyQueue.setVisibility(View.GONE);
        } else {
            tvEmpty.setVisibility(View.GONE);
            btnEmptyQueue.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The title is a category prefix (the Tafsir string for 3, the Tarjome string for 2, otherwise
     * the fehrest name for fehrestIndex) followed by the content title for number and category.
     */
    private String buildTitle(String key) {
        int[] query = parseQueueKey(key);
        int fehrestIndex = query[0];
        int number = query[1];
        int category = query[2];

        String title;

        if (category == 3) {
            title = String.valueOf(getString(R.string.TafsirDownload)) + " ";
        } else if (category == 2) {
            title = String.valueOf(getString(R.string.TarjomeDownload)) + " ";
        } else {
            title = String.valueOf(AppUtils.getFehrestName(this, fehrestIndex)) + " ";
        }

        title += AppState.app.contentManager.getTitle(number, category);
        return title;
    }

    /**
     * Builds a fresh MessageDialog on each call, with this activity as its callback. Codes 1 to 3
     * get a single OK button; any other code gets OK and Cancel.
     */
    private void showConfirmDialog(String message) {
        int btn;
        if (messageDialog != null) messageDialog = null;

        switch (dialogueCode) {
            case 1:
                btn = MessageDialog.OK_BUTTON;
                break;
            case 2:
                btn = MessageDialog.OK_BUTTON;
                break;
            case 3:
                btn = MessageDialog.OK_BUTTON;
                break;
            default:
                btn = MessageDialog.OK_CANCEL_BUTTON;
        }

        messageDialog = null;
        messageDialog = new MessageDialog();
        messageDialog.setup(this, message, MessageDialog.INFO_TITLE, btn, this);
        if (dialogueCode == 3)
            messageDialog.gravity = Gravity.LEFT;
        messageDialog.show();
    }

    /**
     * Writes status 2 for the head item, redraws, and then starts the service; it needs a
     * non-empty queue.
     */
    private void resumeDownload() {
        dbManager.updateStatus(queueItems[0].id, 2);
        refreshQueue();

        Intent intent = new Intent(this, DownloadService.class);
        startService(intent);
    }

    /**
     * true shows Resume and false shows Pause, so exactly one of the two is visible.
     */
    private void setPauseResumeVisible(boolean visible) {
        if (visible) {
            btnPause.setVisibility(View.GONE);
            btnResume.setVisibility(View.VISIBLE);
        } else {
            btnResume.setVisibility(View.GONE);
            btnPause.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each service callback hands its work to runOnUiThread, so the views are touched only on the
     * UI thread.
     */
    @Override
    public final void onSuccess() {
        runOnUiThread(new QueueDownloadRunnable(this));
    }

    @Override
    public final void notifyProgress(int percent, String progressStr) {
        runOnUiThread(new ProgressUpdateRunnable(this, percent, progressStr));
    }

    @Override
    public final void onError() {
        runOnUiThread(new NoOpRunnable(this));
    }

    /**
     * Clears the service's progress listener if connected, then unbinds with the application
     * context used in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (serviceBound) {
            if (downloadService != null) {
                downloadService.setProgressListener(null);
            }
            this.getApplicationContext().unbindService(serviceConnection);
            serviceBound = false;
        }

        // On exit the service is stopped unless the head item has status 4.
        if (queueItems != null && queueItems.length > 0 && queueItems[0].status == 4) {
        } else {
            Intent intent = new Intent(this, DownloadService.class);
            stopService(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        refreshQueue();
    }

    @Override
    public final void onDialogResult(int buttonType) {
        // Only the positive button carries out the pending action.
        if (buttonType != MessageDialog.BUTTON_POSITIVE_PRESS) return;

        // Deleting the head row (index 0) first stops its transfer. The index is clamped to the
        // last row in case the queue shrank after the dialog opened. The service is then started
        // again.
        switch (dialogueCode) {
            case 1:
                if (selectedIndex == 0 && downloadService != null) {
                    downloadService.stopDownload();
                }

                if (selectedIndex >= queueItems.length) {
                    selectedIndex = queueItems.length - 1;
                }
                dbManager.deleteById(queueItems[selectedIndex].id);
                refreshQueue();

                Intent intent = new Intent(this, DownloadService.class);
                startService(intent);
                break;
            // Points the download path at Kimiya_Data on external storage and then resumes the
            // head item.
            case 2:
                String kPath = AppUtils.getExternalStoragePath() + "/" + "Kimiya_Data";
                AppState.app.appPreferences.setDownloadPath(kPath);
                resumeDownload();
        }
    }

    /**
     * The dialog's other two callbacks have no effect here.
     */
    @Override
    public final void onConfirm() {
    }

    @Override
    public final void onCancel() {
    }
}

/*
 * Lets the user pick numbered items of one downloadable content, chosen in a spinner from the type
 * 1 (sound) and type 4 lists, then requests download links for them and queues the returned parts.
 * The selectedSures array is the shared state: refreshSelection fills it from the content's
 * downloaded flags, while the select-all row and the "sure" extra set entries to 1, and
 * getSelectedSures turns those 1 entries into the numbers sent. The download button posts device
 * and selection parameters, onDownloadResponse parses the reply and either shows a message or
 * calls prepareDownload, which makes folders and enqueues each part. Each dialog records a
 * pendingAction first, and onDialogResult acts on it only when OK is pressed.
 */
package com.prilavel.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.prilavel.cache.AppState;
import com.prilavel.cache.AppUtils;
import com.prilavel.cache.MthIndexReader;
import com.prilavel.cache.NoInternetDialog;
import com.prilavel.database.DownloadQueueDao;
import com.prilavel.dialog.ChildItem;
import com.prilavel.dialog.GroupItem;
import com.prilavel.download2.ContentManager;
import com.prilavel.download2.PostRequest;
import com.prilavel.download2.ResultDelivery;
import com.prilavel.download2.TranslationInfo;
import com.prilavel.kimia.R;
import com.prilavel.network.DialogCallback;
import com.prilavel.network.MessageDialog;
import com.prilavel.network.WaitDialog;
import com.prilavel.payment.PaymentMessage;
import com.prilavel.payment.PurchaseManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class SelectSureActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, DialogCallback
{

	//dialog result
	private static final int 
		DECISION_OK		= 1;

	//pending dialog actions
	private static final int
		DOWNLOAD_LINK_MESSAGE	= 201,
		PURCHASE_LINK_MESSAGE	= 202,
		MANAGE_DOWNLOAD_MESSAGE	= 203,
		PURCHASE_MESSAGE		= 204,
		DELETE_SURE_MESSAGE		= 205,
		LINK_404_MESSAGE		= 500;

	private CheckBox selectAllCheckBox;
	private RelativeLayout selectAllLayout;
	private Spinner suraSpinner;
	private ExpandableListView suraList;

	private SelectSureExpandableAdapter adapter;
	private List groups;

	/**
	 * One slot per item, 800 in all, where slot i stands for item i + 1; 0 means not chosen, 1
	 * means chosen for download, 3 means already downloaded. Only slots holding 1 are sent.
	 */
	int[] selectedSures;
	int selectedIndex;
	private int initialSure;
	private View rootView;

	private WaitDialog progressDialog;
	/**
	 * Sound items first, then type 4 items, so a spinner position indexes this array directly
	 * through selectedIndex.
	 */
	TranslationInfo[] contents;
	LayoutInflater inflater;

	private PostRequest request;
	private PurchaseManager linkHandler;
	private boolean downloadPending = false;
	/**
	 * True between onStart and onStop; onDownloadResponse drops replies that arrive while the
	 * activity is stopped.
	 */
	boolean started;

	//download response
	private String[] parts;
	/**
	 * Parallel to parts: partSizes[i] is the size queued with parts[i], so both must have the same
	 * length.
	 */
	private int[] partSizes;
	private String downloadHost, downloadToken, fileExtension;
	private PaymentMessage message;
	
	//info dialog
	int pendingAction;
	MessageDialog dialogHelper;
	/**
	 * 1-based item number waiting for delete confirmation; slot pendingSure - 1 is cleared once
	 * the file is deleted.
	 */
	int pendingSure;
	
	/**
	 * Makes a following OK in onDialogResult open the download manager screen.
	 */
	void setManageDownloadAction()
	{
		pendingAction = MANAGE_DOWNLOAD_MESSAGE;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		inflater =(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.dl_select_sure, null);
		this.setContentView(rootView);

		Bundle bundle = this.getIntent().getExtras();
		// initialSure is a 1-based item number, or -1 when no item was passed in.
		initialSure = bundle.getInt("sure",-1);
		int spinnerSelected = bundle.getInt("idContent",0);

		AppUtils.setTitle(rootView, this.getString(R.string.manage_download_str));

		selectedSures = new int[800];
		
		TranslationInfo soundsList[] = AppState.app.contentManager.getItems(1);
		TranslationInfo transList[] = AppState.app.contentManager.getItems(4);
		
		TranslationInfo[] infoTemp = new TranslationInfo[soundsList.length + transList.length];
		System.arraycopy(soundsList, 0, infoTemp, 0, soundsList.length);
		System.arraycopy(transList, 0, infoTemp, soundsList.length, transList.length);
		
		contents = infoTemp;
		
		// If no entry matches idContent, the spinner starts at position 0.
		int selected = 0;
		for (int i = 0; i < contents.length; i++)
		{
			if (contents[i].id == spinnerSelected)
			{
				selected = i;
				break;
			}
		}
		selectedIndex = selected;
	
		suraSpinner = (Spinner) findViewById(R.id.spin);
		selectAllLayout = (RelativeLayout) findViewById(R.id.rl_all);
		selectAllCheckBox = (CheckBox) findViewById(R.id.ch_all);
		TextView selectAllTextView = (TextView) findViewById(R.id.tv_all);
		selectAllTextView.setTypeface(AppState.fontText);

		Button downloadButton = (Button) findViewById(R.id.btn_D);
		downloadButton.setText(R.string.download_str);
		downloadButton.setTypeface(AppState.fontText);
		downloadButton.setOnClickListener(this);

		//content spinner
		SelectSureSpinnerAdapter spinnerAdapter = new SelectSureSpinnerAdapter(this);
		suraSpinner.setAdapter(spinnerAdapter);

		selectAllLayout.setOnClickListener(this);
		suraSpinner.setOnItemSelectedListener(this);

		//set spin
		suraSpinner.setSelection(selectedIndex);
		// Runs before the list adapter exists, and only reads the spinner and rewrites
		// selectedSures, so the order is safe here.
		refreshSelection();

		//////expand list
		String headers[] = getResources().getStringArray(R.array.FehrestTabSubject);
		GroupItem item;
		ChildItem child;

		groups = new ArrayList();

		for (int i = 0; i < 3; i++)
		{
			item = new GroupItem();
			item.title = headers[i];
			groups.add(item);

			// Group i holds items subjectStarts[i] up to, but not including, subjectStarts[i + 1];
			// for example starts {1, 10, 30, 50} give group 0 items 1 to 9.
			for (int j = AppState.subjectStarts[i]; j < AppState.subjectStarts[i + 1]; j++)
			{
				child = new ChildItem(item);
				child.title = AppUtils.getFehrestName(this, j);
				child.pageNumber = j;
				item.children.add(child);
			}
		}

		suraList = (ExpandableListView) findViewById(R.id.expand_list);
		adapter = new SelectSureExpandableAdapter(this, this, suraList, groups);

		suraList.setAdapter(adapter);
		suraList.setOnChildClickListener(new SelectSureChildClickListener(this));

		for (int i = 0; i < 3; i++)
		{
			suraList.expandGroup(i);
		}

		if (initialSure >= 0)
		{
			suraList.setSelection(initialSure);
		}

		// Marked after refreshSelection so the passed-in item starts chosen even when it is
		// already downloaded (its slot holds 3 until this overwrite).
		if (initialSure != -1)
		{
			//sel sure
			selectedSures[initialSure - 1] = 1;
		}

		AppState.flagL = AppState.app.tabMenu.needsActivation();
	}

	private void refreshSelection()
	{
		selectedIndex = suraSpinner.getSelectedItemPosition();
		// getFlags must return at least 800 entries, because the loop below reads every index up
		// to 799.
		boolean[] downloaded = AppState.app.contentManager.getFlags(contents[selectedIndex].id, contents[selectedIndex].index);
		
		for (int i = 0; i < 800; i++)
		{
			if (downloaded[i])
			{
				selectedSures[i] = 3;
			}
			else
			{
				selectedSures[i] = 0;
			}
		}
	}

	private void toggleSelectAll()
	{
		// Checking sets every slot to 1, also overwriting the 3 of downloaded items, so they are
		// requested again; unchecking clears all slots to 0.
		selectAllCheckBox.setChecked(!selectAllCheckBox.isChecked());

		if (selectAllCheckBox.isChecked())
		{
			for (int i = 0; i < 800; i++)
			{
				selectedSures[i] = 1;
			}
		}
		else
		{
			for (int i = 0; i < 800; i++)
			{
				selectedSures[i] = 0;
			}
		}

		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.rl_all:
				
				toggleSelectAll();
				break;
				
			case R.id.btn_D:

				// buildSureList relies on this check, since it strips two characters and needs at
				// least one selected item.
				if (getSelectedSures().length > 0)
				{
					if (AppUtils.isNetworkConnected(this))
					{
						//check valid
						if (AppState.flagL)
						{
							boolean valid = true;
							String[] selectedSures1 = getSelectedSures();
							// When flagL is set, every selected number must equal one of
							// ContentManager.versionCodes (ignoring case); a single miss shows the
							// purchase message and sends nothing.
							for (int i = 0; i < selectedSures1.length && valid; i++)
							{
								boolean exist = false;
								for (int j = 0; j < ContentManager.versionCodes.length && !exist; j++)
								{
									if (ContentManager.versionCodes[j].equalsIgnoreCase(selectedSures1[i]))
									{
										
										exist = true;
									}
								}
								
								if (!exist)
									valid = false;
							}

							if (!valid)
							{
								String mStr = getString(R.string.ShowMessageActivated);
								pendingAction = PURCHASE_MESSAGE;
								showMessage(mStr);
								break;
							}
						}

						String deviceId = AppState.app.utils.getDeviceId2(this);

						int versionCode = AppUtils.getVersionCode(this);

						if (progressDialog != null)
							dismissProgress();

						progressDialog = new WaitDialog(this);
						progressDialog.show();
						//attempt download
						downloadPending = true;

						// Sent as the "r" value: "0" when flagL is set, otherwise "1".
						String restriction = AppState.flagL ? "0" : "1";

						request = new PostRequest();
						
						String androidId = AppUtils.getAndroidId(this);

						String macAddress = AppUtils.getMacAddress2(this);

						String deviceInfo = AppUtils.getDeviceInfo();

						String serial = AppUtils.getSerial();

						request = new PostRequest();
						
						String sureList = buildSureList();
						request.target = this;

						//request parameters as name/value pairs
						String[] params = new String[22];
						params[0] = "i";
						params[1] = deviceId;
						params[2] = "a";
						params[3] = androidId;
						params[4] = "w";
						params[5] = macAddress;
						params[6] = "m";
						params[7] = deviceInfo;
						params[8] = "vc";
						params[9] = versionCode + "";
						params[10] = "tc";
						params[11] = contents[selectedIndex].index + "";
						params[12] = "ic";
						params[13] = contents[selectedIndex].id + "";
						params[14] = "mi";
						params[15] = sureList;
						params[16] = "r";
						params[17] = restriction;
						params[18] = "vt";
						params[19] = "1";
						params[20] = "sd";
						params[21] = serial;

						request.responseType = 4;
						new ResultDelivery(request, params, "https://www.content.example/KAdmin/1/down/getDownloadLink.php?").start();
					}
					else
					{
						NoInternetDialog noInternetDialog = new NoInternetDialog();
						noInternetDialog.init(this, 1);
						noInternetDialog.show();
					}
				}
				else
				{
					Toast.makeText(SelectSureActivity.this, getString(R.string.NoItemSelectForDownload), Toast.LENGTH_LONG).show();
				}
				
				break;
		}
	}

	private void dismissProgress()
	{
		if (progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	public final void onDownloadResponse(int code, byte[] data, String sentUrl)
	{
		// The wait dialog is closed for every reply, even one that is then ignored.
		dismissProgress();

		if (downloadPending && this.started)
		{
			downloadPending = false;

			if (data != null && data.length > 0)
			{
				if (code == HttpURLConnection.HTTP_OK)
				{
					String info = null;
					try
					{
						info = new String(data, "UTF-8");
					}
					catch (UnsupportedEncodingException e)
					{
						e.printStackTrace();
						return;
					}
					
					// A reply of zero or one character re-initialises the shared utils and shows
					// nothing.
					if (info.length() < 2)
					{
						sentUrl.trim();
						AppState.app.utils.init(this);
					}
					else
					{
						
						linkHandler = new PurchaseManager(this);
						
						message = linkHandler.parseMessage(info);

						if (message != null)
						{
							// A message text of "%%" is handled at once with no dialog; any other
							// text is shown and handled only after OK.
							if (message.message.equalsIgnoreCase("%%"))
							{
								linkHandler.handleMessage(message, this, "");
							}
							else
							{
								pendingAction = PURCHASE_LINK_MESSAGE;
								showMessage(message.message);
							}
						}
						else
						{
							String prefix = info.substring(0, 2);
							
							// Replies not starting with "##" show nothing. A reply such as
							// "##%%##h~~t~~e##a~~b##10~~20" splits on "##" into "", "%%",
							// "h~~t~~e", "a~~b", "10~~20", giving host h, token t, extension e,
							// parts a and b with sizes 10 and 20.
							if (info.length() > 2 && prefix.equalsIgnoreCase("##"))
							{
								String[] split = info.split("##");
								String history = split[1];
								
								// "%%" in the link field means no link, so only LINK_404_MESSAGE
								// is recorded.
								if (!split[2].equalsIgnoreCase("%%"))
								{
									String[] download = split[2].split("~~");
									parts = split[3].trim().split("~~");
									partSizes = parseIntList(split[4].trim());
									
									downloadHost = download[0];
									downloadToken = download[1];
									fileExtension = download[2];
									pendingAction = DOWNLOAD_LINK_MESSAGE;
								}
								else
									pendingAction = LINK_404_MESSAGE;

								// When a history message is shown, a download link found above
								// waits until the user confirms the dialog; without a link nothing
								// is queued.
								if (!history.equals("%%"))
								{
									showMessage(history);
								}
								else if (pendingAction == DOWNLOAD_LINK_MESSAGE && contents[selectedIndex].id != -1)
								{
									prepareDownload();
								}
							}
						}
					}
				}
				else
				{
					// Non-200 replies and empty bodies both end in the error message with
					// LINK_404_MESSAGE, which OK does not act on.
					pendingAction = LINK_404_MESSAGE;
					showMessage(getString(R.string.ERROR));
					sentUrl.trim();
					AppState.app.utils.init(this);
					sentUrl.trim();
					AppState.app.utils.init(this);
				}
			}
			else
			{
				pendingAction = LINK_404_MESSAGE;
				showMessage(getString(R.string.ERROR));
				sentUrl.trim();
				AppState.app.utils.init(this);
				sentUrl.trim();
				AppState.app.utils.init(this);
			}
		}
	}
	
	/**
	 * Joins the selected numbers with "~~" and cuts the last separator: slots 0 and 2 holding 1
	 * give "1~~3~~", then "1~~3".
	 */
	private String buildSureList()
	{
		String[] selected = getSelectedSures();
		String finalSure = "";
		
		for (int i = 0; i < selected.length; i++)
		{
			finalSure += selected[i] + "~~";
		}
		
		finalSure = finalSure.substring(0, finalSure.length() - 2);
		System.out.println("final sure :" + finalSure);
		return finalSure;
	}
	
	/**
	 * Splits on "~~" and parses each piece, so "120~~340" gives {120, 340}; a non-numeric piece
	 * throws NumberFormatException.
	 */
	private static int[] parseIntList(String input)
	{
		String[] split = input.split("~~");
		int[] temp = new int[split.length];
		
		for (int i = 0; i < split.length; i++)
		{
			temp[i] = Integer.parseInt(split[i]);
		}
		
		return temp;
	}
	
	/**
	 * Counts the 1 slots first to size the array, then fills it with 1-based numbers in ascending
	 * order.
	 */
	private String[] getSelectedSures()
	{
		int count = 0;
		
		for (int i = 0; i < selectedSures.length; i++)
		{
			if (selectedSures[i] == 1)
				count++;
		}
		
		String[] selectedSureString = new String[count];
		int j = 0;
		
		for (int i = 0; i < selectedSures.length; i++)
		{
			if (selectedSures[i] == 1)
			{
				selectedSureString[j] = "" + (i + 1);
				j++;
			}
		}
		
		return selectedSureString;
	}

	private void prepareDownload()
	{
		if (contents[selectedIndex].id != -1)
		{
			//make directories, get info
			int id = contents[selectedIndex].id;
			int index = contents[selectedIndex].index;
			String folderName = AppState.app.contentManager.getName(id, index);
			
			String basePath = AppState.app.appPreferences.getDownloadPath();
			// An empty stored path falls back to AppState.basePath.
			basePath = (basePath.length() == 0) ? AppState.basePath : basePath;
			
			// Index 1 (sound) goes under /Sound/<name>/; any other index goes under
			// /Tarjomeh/<name>/guya/.
			boolean sound = index == 1;
			
			if (sound)
			{
				basePath += "/Sound/" + folderName + "/";
				new File(basePath).mkdirs();
			}
			else
			{
				basePath += "/Tarjomeh/" + folderName + "/guya/";
				new File(basePath).mkdirs();
			}

			File info = new File(basePath + "info");
			
			// The bundled info file is copied only when the folder lacks one; any failure while
			// copying is ignored and queuing still goes ahead.
			if (!info.exists())
			{
				try
				{
					String assetPath = "mth.da/mth.info/" + folderName + "/" + "info";
					InputStream inputStream = getAssets().open(assetPath);
					OutputStream outputStream = new FileOutputStream(info);
					byte[] buf = new byte[1024];
					int len;
					
					while ((len = inputStream.read(buf)) != -1)
					{
						outputStream.write(buf, 0, len);
					}
					
					outputStream.flush();
					outputStream.close();
					
					inputStream.close();
				}
				catch (Exception e)
				{
				}
			}
			
			//queue the parts for download
			DownloadQueueDao downloadQueueDao = new DownloadQueueDao();
			downloadQueueDao.openDatabase();
			
			for (int i = 0; i < parts.length; i++)
			{
				// Each queued name is the part followed by "_" + content id + "_" + content index,
				// so part a of id 5, index 1 becomes "a_5_1".
				downloadQueueDao.enqueueDownload(downloadHost, downloadToken, parts[i] + "_" + contents[selectedIndex].id + "_" + contents[selectedIndex].index, partSizes[i], fileExtension);
			}
			
			runOnUiThread(new AddToQueueRunnable(this, this));
		}
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id)
	{
		// A new content has its own downloaded flags, so select-all is cleared and the slots are
		// rebuilt before the passed-in item is marked again.
		if (selectAllCheckBox.isChecked())
			selectAllCheckBox.setChecked(false);
		
		refreshSelection();
		
		if (initialSure != -1)
			selectedSures[initialSure - 1] = 1;
		
		this.adapter.notifyDataSetChanged();
		
		suraList.invalidate();
	}

	@Override
	public void onNothingSelected(AdapterView parent)
	{
	}

	@Override
	public final void onDialogResult(int buttonType)
	{
		// Cancel and other buttons do nothing; pendingAction stays as it was.
		if (buttonType == DECISION_OK)
		{
			switch (this.pendingAction)
			{
				case DOWNLOAD_LINK_MESSAGE:
					prepareDownload();
					break;

				case PURCHASE_LINK_MESSAGE:
					if (message != null && linkHandler != null)
						linkHandler.handleMessage(message, this, "");
				// PURCHASE_LINK_MESSAGE has no break, so after handling the message it also opens
				// ManageDownloadActivity.
				case MANAGE_DOWNLOAD_MESSAGE:
				{
					Intent intent = new Intent(this, ManageDownloadActivity.class);
					intent.putExtra("dl_type", 0);
					startActivity(intent);
				}
				break;
				case PURCHASE_MESSAGE:
					new PurchaseManager(this).openPaymentDialog(this);
					break;
					
				case DELETE_SURE_MESSAGE:
					// The file path is the content's sound or translation folder, then the item
					// number and ".MTH".
					String cp = contents[selectedIndex].index == 1 ? MthIndexReader.soundPath(contents[selectedIndex].id) : MthIndexReader.tarjomehPath(contents[selectedIndex].id);
					cp += pendingSure + ".MTH";
					File f = new File(cp);
					
					//delete
					if (f.exists())
					{
						boolean del = f.delete();

						if (del)
						{
							Toast.makeText(this, getString(R.string.DeleteContentSucceed), Toast.LENGTH_LONG).show();
							// The slot is cleared only when the delete succeeds; a missing file
							// changes nothing but still refreshes the list.
							selectedSures[pendingSure - 1] = 0;
						}
						else
						{
							Toast.makeText(this, getString(R.string.DeleteContentError), Toast.LENGTH_LONG).show();
						}
					}
					
					//modify ui
					this.adapter.notifyDataSetChanged();
					break;
			}
		}
	}
	
	final	void showMessage(String mes)
	{
		// Most actions get an OK-only dialog; the three cases below ask OK or Cancel.
		int msgType = MessageDialog.OK_BUTTON;
		
		switch (pendingAction)
		{
			case MANAGE_DOWNLOAD_MESSAGE:
			case PURCHASE_MESSAGE:
			case DELETE_SURE_MESSAGE:
			
				//these actions use dialog type 3
				msgType = MessageDialog.OK_CANCEL_BUTTON;
				break;		
		}
		
		// Posted through runOnUiThread so the dialog can be requested from any thread.
		runOnUiThread(new DownloadDialogRunnable(this, this, mes, msgType));
	}
	
	@Override
	public void onConfigurationChanged(Configuration config)
	{
		super.onConfigurationChanged(config);
	}
	
	@Override
	public void onBackPressed()
	{
		// Cleared first so a reply that still arrives is ignored by onDownloadResponse.
		downloadPending = false;
		
		if (progressDialog != null && progressDialog.isShowing() && request != null)
		{
			request.cancel();
			
			progressDialog.dismiss();
			request = null;
		}
		
		super.onBackPressed();
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		started = false;
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		started = true;
	}

	/**
	 * Records the item and the action before showing the OK/Cancel dialog, so OK deletes this
	 * item's file.
	 */
	void confirmDeleteSure(int sure)
	{
		pendingSure = sure;
		pendingAction = DELETE_SURE_MESSAGE;
		showMessage(getString(R.string.deleteSoundFile));
	}

}

/*
 * Shows a block of text in the configured font and size, with a share button that sends that same
 * text. The intent extra "type" chooses the content, and only type 1 is handled: the text comes
 * from the text reader for the page in the "page" extra, and the title from the "title" extra. Any
 * other type leaves both the text and the title empty.
 */
package com.prilavel.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prilavel.cache.AppState;
import com.prilavel.cache.AppUtils;
import com.prilavel.kimia.R;

public class ShowTextActivity extends BaseActivity implements View.OnClickListener
{
	private int contentType;
	private Bundle extras;
	private int page;
	private String text = "";
	private String title = "";
	private TextView textView;
	private LayoutInflater inflater;
	private View rootView;
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		extras = getIntent().getExtras();
		contentType = extras.getInt("type");
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.showtext, null);
		switch (contentType)
		{
		case 1:
			text = "";
			page = -1;
			// The -1 set just above is always overwritten: a missing extra gives 1, so the
			// empty-text branch runs only when the intent itself passes -1.
			page = extras.getInt("page", 1);
			title = extras.getString("title");
			if (title == null)
				title = "";
			
			AppUtils.setTitle(rootView, title);
			
			if (page == -1)
				text = "";
			else
				text = AppState.app.textReader.readText(page, "mth.da/mth.he/mth.an");
			
			break;
		}
		// The font is loaded from the assets fonts folder using the file name held in AppState.
		Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/" + AppState.fontFileName);
		textView = (TextView) rootView.findViewById(R.id.showText);
		textView.setTypeface(typeFace);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppState.fontSize);
		rootView.findViewById(R.id.ivShare).setOnClickListener(this);
		
		setContentView(rootView);
		
		textView.setText(text);
		
	}
	
	protected void onResume()
	{
		AppUtils.setKeepScreenOn(getWindow());
		super.onResume();
	}
	
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.ivShare:
			// Shares the text field, which is empty for any type other than 1.
			AppUtils.shareText(this, text);
			break;
		}
	}
}

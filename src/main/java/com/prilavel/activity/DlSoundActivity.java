/*
 * Lists downloadable sound content in one ListView by joining the content store's type-1 and
 * type-4 items into a single array, so a row position indexes items directly. getInstallState and
 * getDownloadedCount answer per-row questions from that array. The row button's tag carries its
 * position, which onClick maps to a content id and passes to SelectSureActivity. The list is
 * refreshed on every resume.
 */
package com.prilavel.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.prilavel.cache.AppState;
import com.prilavel.download2.TranslationInfo;
import com.prilavel.kimia.R;

/**
 * the activity that provide downloading of sounds
 */
public class DlSoundActivity extends BaseActivity implements View.OnClickListener
{
    private LayoutInflater inflater;
    private View contentView;

    private ListView listView;
    private DlSoundAdapter adapter;

    private int sureId;
    private int contentId;

    TranslationInfo[] items;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.dl_text_ac, null);
        setContentView(contentView);
        Bundle extras = getIntent().getExtras();
        // -1 marks no id; with no extras both stay -1, so no row is preselected and
        // SelectSureActivity receives sure -1.
        sureId = -1;
        contentId = -1;
        if(extras != null) {
            contentId = extras.getInt("idcontent", -1);
            sureId = extras.getInt("fehrestSureh", -1);
        }

        listView = (ListView)findViewById(R.id.listID);

        TranslationInfo[] itemsSura = AppState.app.contentManager.getItems(1);
        TranslationInfo[] itemsGuya = AppState.app.contentManager.getItems(4);
        // Type-1 items fill the front and type-4 items follow: with 3 and 2 items, rows 0-2 are
        // type 1 and rows 3-4 are type 4.
        TranslationInfo[] tempItems = new TranslationInfo[itemsSura.length + itemsGuya.length];
        System.arraycopy(itemsSura, 0, tempItems, 0, itemsSura.length);
        System.arraycopy(itemsGuya, 0, tempItems, itemsSura.length, itemsGuya.length);
        
        items =tempItems;

        adapter = new DlSoundAdapter(this);
        listView.setAdapter(adapter);
        if(contentId != -1){
        	int temp = 0;
        	for(temp = 0 ; temp<items.length ; temp++){
        		if(items[temp].id == contentId) break;
        	}
        	// fall back to the first row when the content is not listed
        	if(temp >= items.length) temp = 0;
            listView.setSelection(temp);
        }
        AppState.flagL = AppState.app.tabMenu.needsActivation();

    }

    int getInstallState(int position) {
        // Uses the item's own index field rather than one fixed type, which lets rows of both
        // joined types resolve.
        return AppState.app.contentManager.getStatus(items[position], items[position].index);
    }

    int getDownloadedCount(int position) {
        return AppState.app.contentManager.countDownloaded(items[position].id, items[position].index);
    }

    @Override
    public void onClick(View v) {
    	int id = v.getId();
        switch (id) {

            case R.id.btn_q:
            {
                contentId = -1;
                // The button tag holds the row position as text.
                int position = Integer.valueOf(v.getTag().toString());
                contentId = items[position].id;
                Intent mi = new Intent(this, SelectSureActivity.class);
                mi.putExtra("idContent", contentId);
                mi.putExtra("sure", sureId);
                startActivity(mi);

                break;
            }

        }
    }

    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
    }

    public void onResume() {

        super.onResume();
        // Redraws rows so install states that changed while away show up.
        adapter.notifyDataSetChanged();
    }
}

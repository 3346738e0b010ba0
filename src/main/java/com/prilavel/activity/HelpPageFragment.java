/*
 * Fragment for one help page. newInstance stores the page index in the arguments bundle, onCreate
 * reads it back (0 when there are no arguments), and onCreateView builds the page's view through a
 * HelpDialog.
 */
package com.prilavel.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prilavel.help.HelpDialog;

public final class HelpPageFragment extends Fragment {

    private int pageIndex;
    private HelpDialog pageView;

    /**
     * The empty constructor lets the framework recreate the fragment; the page index travels in
     * the arguments instead.
     */
    public HelpPageFragment() {
    }

    public static HelpPageFragment newInstance(int i) {
        HelpPageFragment helppagefragment = new HelpPageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("page", i);
        helppagefragment.setArguments(bundle);
        return helppagefragment;
    }

    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        pageIndex = getArguments() != null ? getArguments().getInt("page") : 0;
    }

    public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
        // GraphicHelpActivity.activeContext is static and must be set before the pager creates
        // pages.
        pageView = new HelpDialog(GraphicHelpActivity.activeContext);
        return pageView.getLayoutView(pageIndex);
    }
}

/*
 * Shows a list of downloadable package bundles plus two HTML tips. setUpViews binds the views and
 * starts ParseDataLoader, which calls DatasApi.getGappsDownloadInfo in doInBackground and passes
 * the list to updateUI from onPostExecute. updateUI builds one row per entry and stores each
 * GappsDownloadInfo as the tag of its download button, which onClick reads back to open the
 * download URL through AppUtil.openAvailableApp.
 */
package com.lordarix.ggkj;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordarix.api.DatasApi;
import com.lordarix.entity.GappsDownloadInfo;
import com.lordarix.ggkj.utils.AppUtil;
import com.lordarix.ggkj.utils.AsyncTask;
import com.lordarix.ggkj.widget.NavigationBar;

import java.util.List;

public class MoreInstallerActivity extends Activity implements
        View.OnClickListener {
    private NavigationBar mNavigationBar;
    private ViewGroup mGappsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_more_install);
        setUpViews();
    }

    private void setUpViews() {
        mNavigationBar = (NavigationBar) findViewById(R.id.navigationbar);
        mNavigationBar.setReturnBtnOnClickListener(this);
        mNavigationBar.setTitle(R.string.more_install_solution);
        TextView cardBrushTip = (TextView) findViewById(R.id.card_brush_intro);
        cardBrushTip.setText(Html.fromHtml(getString(R.string.card_brush_intro)));
        TextView manualInstallTip = (TextView) findViewById(R.id.manual_install_intro);
        manualInstallTip.setText(Html.fromHtml(getString(R.string.manual_install_intro)));
        mGappsList = (ViewGroup) findViewById(R.id.gapps_pkg_list);
        // The list container is filled later by updateUI; until then it shows only its layout
        // content.
        new ParseDataLoader().execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.download_btn:
                Object tag = v.getTag();
                // The instanceof check also skips a button whose tag is null.
                if (tag instanceof GappsDownloadInfo) {
                    GappsDownloadInfo info = (GappsDownloadInfo) tag;
                    AppUtil.openAvailableApp(MoreInstallerActivity.this, info.getGappsDownLoadUrl());
                }
                break;
            case R.id.navigationbar_title:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * Skipped once the activity is finishing, since the loader can complete after the user has
     * left.
     */
    private void updateUI(List<GappsDownloadInfo> result) {
        if (isFinishing()) {
            return;
        }

        // A null or empty result leaves whatever the container already shows instead of clearing
        // it.
        if (result==null || result.size()<=0) {
            return;
        }

        mGappsList.removeAllViews();
        int size = result.size();
        for (int i=0; i < size; i++) {
            GappsDownloadInfo info = result.get(i);
            View item = getLayoutInflater().inflate(R.layout.gapps_list_item, null);
            TextView appName = (TextView) item.findViewById(R.id.app_name);
            appName.setText(info.getGappsTitle());
            View download = item.findViewById(R.id.download_btn);
            download.setOnClickListener(this);
            download.setTag(info);
            mGappsList.addView(item);
            // Separators go only between rows: three entries give rows at 0, 1 and 2 with lines
            // after 0 and 1, five children in all, each line full width and 1 px high.
            if (i < size-1) {
                View line = new View(this);
                line.setBackgroundColor(getResources().getColor(R.color.horizon_line));
                mGappsList.addView(line, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
        }
    }

    /**
     * As an inner class it holds the activity, and its result is always delivered through
     * updateUI.
     */
    private class ParseDataLoader extends AsyncTask<Void, Void, List<GappsDownloadInfo>> {
        @Override
        protected List<GappsDownloadInfo> doInBackground(Void... params) {
            return DatasApi.getGappsDownloadInfo(getApplicationContext());
        }

        @Override
        protected void onPostExecute(List<GappsDownloadInfo> result) {
            super.onPostExecute(result);
            updateUI(result);
        }
    }
}

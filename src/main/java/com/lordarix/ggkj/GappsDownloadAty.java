/*
 * Lists downloadable packages fetched in the background. initialView attaches an adapter to an
 * empty list first, then starts GetDatas, whose onPostExecute appends the fetched entries to that
 * same list on the UI thread and notifies the adapter. The adapter and the loader therefore share
 * one list instance, and any change must keep them sharing it. A tap on the navigation bar's
 * handled view goes back.
 */
package com.lordarix.ggkj;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lordarix.api.DatasApi;
import com.lordarix.entity.GappsDownloadInfo;
import com.lordarix.ggkj.adapter.GappsDownloadAdapter;
import com.lordarix.ggkj.utils.AsyncTask;
import com.lordarix.ggkj.widget.NavigationBar;

import java.util.ArrayList;
import java.util.List;

public class GappsDownloadAty extends Activity implements View.OnClickListener {
    private NavigationBar backBar = null;
    private ListView dataList = null;
    private List<GappsDownloadInfo> downloadList = null;
    private GappsDownloadAdapter downloadAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gapps_download_layout);
        initialView();
    }

    private void initialView() {
        backBar = (NavigationBar) findViewById(R.id.navigationbar);
        backBar.setTitle(getResources().getString(R.string.gapps_download_label));
        backBar.setReturnBtnOnClickListener(this);
        dataList = (ListView) findViewById(R.id.gapps_download_list);
        if (downloadList == null) {
            downloadList = new ArrayList<GappsDownloadInfo>();
        } else {
            downloadList.clear();
        }
        // The adapter is bound to downloadList itself, so later additions appear after
        // notifyDataSetChanged.
        downloadAdapter = new GappsDownloadAdapter(this, downloadList);
        dataList.setAdapter(downloadAdapter);
        new GetDatas().execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.navigationbar_title:
            onBackPressed();
            break;
        default:
            break;
        }
    }

    private class GetDatas extends AsyncTask<Void, Void, List<GappsDownloadInfo>> {
        List<GappsDownloadInfo> tmpDatasList = null;

        @Override
        protected List<GappsDownloadInfo> doInBackground(Void... params) {
            // Runs off the UI thread; the result is only returned here and is added to the shared
            // list in onPostExecute.
            tmpDatasList = DatasApi.getGappsDownloadInfo(getApplicationContext());
            return tmpDatasList;
        }

        @Override
        protected void onPostExecute(List<GappsDownloadInfo> result) {
            super.onPostExecute(result);
            // A null result leaves the list empty and the screen blank, with no error shown.
            if(result != null){
                downloadList.addAll(result);
                downloadAdapter.notifyDataSetChanged();
            }
        }
    }
}

/*
 * Shows a list of apps that can each be launched if installed or downloaded if not, and keeps that
 * choice current as packages come and go. onCreate builds the list, then LoadTask fetches the app
 * entries in the background, maps each to a NecessaryApps row with its install state, and hands
 * the rows to AppsAdapter on completion. onStart registers AppStatusReceiver for package added and
 * removed broadcasts; it finds the matching row on a worker thread and then, on the UI thread,
 * rechecks installation and redraws. The adapter's row list is the state that the loader fills and
 * that the receiver later reads.
 */
package com.lordarix.ggkj;

import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrevik.libcore.AsyncTask;
import com.dorrevik.libcore.bitmap.ImageFetcher;
import com.dorrevik.libcore.bitmap.decorator.RoundCornerDecorator;
import com.lordarix.api.DatasApi;
import com.lordarix.entity.GoogleApps;
import com.lordarix.entity.NecessaryApps;
import com.lordarix.ggkj.utils.AppUtil;
import com.lordarix.ggkj.utils.ImageUtil;
import com.lordarix.ggkj.widget.NavigationBar;

import java.util.ArrayList;
import java.util.List;

public class AssistantActivity extends ListActivity {

    private Context mContext;

    private AppsAdapter mAdapter;

    private AppStatusReceiver mReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.assistant_layout);
        // setUpViews must run first because it creates mAdapter; LoadTask captures the adapter
        // when constructed, so starting it earlier would hand it null and fail in onPostExecute.
        setUpViews();

        // doInBackground ignores its Boolean parameters, so the task is started with none.
        new LoadTask(mContext, mAdapter).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void setUpViews() {
        NavigationBar actionBar = (NavigationBar) findViewById(R.id.navigationbar);
        actionBar.setReturnBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mAdapter = new AppsAdapter(mContext);
        setListAdapter(mAdapter);
        actionBar.setTitle(R.string.assistant_function);
        TextView cardBrushTip = (TextView) findViewById(R.id.connect_google_intro);
        // The intro string resource is parsed as HTML, so markup in it is rendered as styled text.
        cardBrushTip.setText(Html.fromHtml(getString(R.string.connect_google_intro)));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // register only once; the receiver is unregistered in onDestroy
        if (mReceiver == null) {
            mReceiver = new AppStatusReceiver();
            // Listens for both removals and additions; the package data scheme is needed because
            // these broadcasts carry a package: URI, and a filter without a scheme would not match
            // them.
            IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addDataScheme("package");
            registerReceiver(mReceiver, filter);
        }
    }

    /**监听应用的安装和卸载的广播*/
    private class AppStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The data string has the form package:<name>; dropping the eight-character prefix
            // below turns package:com.example.app into com.example.app.
            final String dataStr = intent.getDataString();
            // strip the "package:" prefix
            final String packageName = dataStr.substring(8, dataStr.length());
            // The row scan runs on a worker thread; the matched row is updated through
            // notifyUIOnOtherThread, which moves the flag change and the redraw onto the UI
            // thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if(mAdapter!=null && mContext!=null) {
                        final List<NecessaryApps> datas = mAdapter.getDatas();
                        if(datas!=null) {
                            for(final NecessaryApps app:datas) {
                                // Stops at the first row whose package matches; if no row matches,
                                // nothing is refreshed.
                                if(app.getPackageName().equals(packageName)) {
                                    notifyUIOnOtherThread(app);
                                    break;
                                }
                            }
                        }
                    }
                }
            }).start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because the receiver is created only in onStart; the one registered there is
        // released here.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }

    /**
     * Rechecks installation instead of relying on which broadcast arrived, so one path serves both
     * added and removed events; the flag change and notifyDataSetChanged run together on the
     * thread that draws the list.
     */
    private void notifyUIOnOtherThread(final NecessaryApps app) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdapter != null) {
                    app.setInstalled(AppUtil.isAppInstalled(app.getPackageName(), mContext));
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /** Also the rows of RecommendedListActivity. */
    static class AppsAdapter extends BaseAdapter {
        private final Context mContext;

        private final ImageFetcher mImageFetcher;

        /**
         * Stays null until LoadTask delivers a non-empty list; getCount reports zero rows until
         * then.
         */
        private List<NecessaryApps> datas;

        AppsAdapter(Context context) {
            mContext = context;
            mImageFetcher = ImageUtil.getImageFetcher(context);
        }

        /**
         * Ignores null or empty input, so a failed or empty load leaves the current rows in place
         * instead of clearing them.
         */
        public void setDatas(List<NecessaryApps> datas) {
            if (datas != null && !datas.isEmpty()) {
                this.datas = datas;
                notifyDataSetChanged();
            }
        }

        public List<NecessaryApps> getDatas() {
            return datas;
        }

        @Override
        public int getCount() {
            return datas == null ? 0 : datas.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HolderView holderView = null;
            // A row is inflated and wired only when no recycled view is supplied; its click
            // listener is attached once and reads the current app from the button tag, which is
            // why the tag is reset on every bind below.
            if (convertView == null) {
                holderView = new HolderView();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_recommended_list, null);
                holderView.icon = (ImageView) convertView.findViewById(R.id.app_icon);
                holderView.appName = (TextView) convertView.findViewById(R.id.app_name);
                holderView.appIntro = (TextView) convertView.findViewById(R.id.app_intro);
                holderView.appSize = (TextView) convertView.findViewById(R.id.app_size);
                holderView.downloadButton = (TextView) convertView.findViewById(R.id.download_button);
                holderView.downloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v instanceof TextView && v.getId() == R.id.download_button) {
                            NecessaryApps app = (NecessaryApps) v.getTag();
                            // Installed apps are launched by package name; otherwise the title and
                            // download URL are passed to the download helper.
                            if (app.isInstalled()) {
                                AppUtil.startApp(mContext, app.getPackageName());
                            } else {
                                AppUtil.downloadAppInDigua(mContext, app.getAppTitle(), app.getAppDownloadUrl());
                            }
                        }
                    }
                });
                convertView.setTag(holderView);
            } else {
                holderView = (HolderView) convertView.getTag();
            }
            NecessaryApps data = datas.get(position);
            holderView.appName.setText(data.getAppTitle());
            String size = data.getAppsize();
            // Visibility is set in both branches because a recycled row may still carry the other
            // state from an earlier item.
            if (TextUtils.isEmpty(size)) {
                holderView.appIntro.setText(data.getAppSubhead());
                holderView.appSize.setVisibility(View.GONE);
            } else {
                holderView.appIntro.setText(data.getAppSubhead());
                holderView.appSize.setVisibility(View.VISIBLE);
                holderView.appSize.setText(size);
            }
            // Rebinding the tag on every call makes a recycled button act on this row's app rather
            // than the one it showed before.
            holderView.downloadButton.setTag(data);
            if (data.isInstalled()) {
                holderView.downloadButton.setText(R.string.launch);
            } else {
                holderView.downloadButton.setText(R.string.download);
            }
            mImageFetcher.loadImage(data.getAppIcon(), holderView.icon, 0, 0, R.drawable.ic_launcher,
                    RoundCornerDecorator.getInstance(), true);
            return convertView;
        }
    }

    /**
     * Cached child views of one row, stored as the row view's tag so findViewById runs only when
     * the row is first inflated.
     */
    static class HolderView {
        ImageView icon;

        TextView appName;

        TextView appIntro;

        TextView downloadButton;

        TextView appSize;
    }

    /**
     * Holds the context and adapter passed in; fetches the entries in the background and gives the
     * mapped rows to the adapter when done.
     */
    static class LoadTask extends AsyncTask<Boolean, Integer, List<NecessaryApps>> {
        private final Context mContext;

        private final AppsAdapter mAdapter;

        LoadTask(Context context, AppsAdapter adapter) {
            mContext = context;
            mAdapter = adapter;
        }

        @Override
        protected List<NecessaryApps> doInBackground(Boolean... arg0) {
            List<NecessaryApps> result = null;
            // Install state is checked here, off the UI thread, so the first draw already shows
            // launch or download; a null or empty fetch yields null, which setDatas ignores.
            List<GoogleApps> datas = DatasApi.getGoogleApps(mContext);
            if (datas != null && !datas.isEmpty()) {
                result = new ArrayList<NecessaryApps>();
                for (GoogleApps googleApp : datas) {
                    NecessaryApps app = new NecessaryApps();
                    app.setAppIcon(googleApp.getAppIcon());
                    app.setAppTitle(googleApp.getAppTitle());
                    app.setAppSubhead(googleApp.getAppSize());
                    app.setAppDownloadUrl(googleApp.getAppDownloadUrl());
                    String pkgName = googleApp.getPackageName();
                    app.setPackageName(pkgName);
                    app.setInstalled(AppUtil.isAppInstalled(pkgName, mContext));
                    result.add(app);
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(List<NecessaryApps> result) {
            super.onPostExecute(result);
            // Runs on the UI thread, so the adapter's list is replaced and redrawn there.
            mAdapter.setDatas(result);
        }
    }
}

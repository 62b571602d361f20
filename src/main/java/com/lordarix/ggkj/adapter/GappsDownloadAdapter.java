/*
 * Shows GappsDownloadInfo entries as rows of title, size and a download button. A click hands the
 * entry's download url to AppUtil.openAvailableApp, using the context given at construction. Rows
 * are recycled through a DownloadHolder tag, and a null list counts as empty.
 */
package com.lordarix.ggkj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lordarix.entity.GappsDownloadInfo;
import com.lordarix.ggkj.R;
import com.lordarix.ggkj.utils.AppUtil;

import java.util.List;

public class GappsDownloadAdapter extends BaseAdapter {

	private Context mContext = null;
	private List<GappsDownloadInfo> downloadList = null;
	private LayoutInflater mInflater = null;

	public GappsDownloadAdapter(Context context, List<GappsDownloadInfo> datas) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		downloadList = datas;
	}

	@Override
	public int getCount() {
		return downloadList == null ? 0 : downloadList.size();
	}

	@Override
	public Object getItem(int position) {
		return downloadList == null ? null : downloadList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return downloadList == null ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Fetched before the view is reused, so the click listener below captures this position's
		// entry.
		final GappsDownloadInfo info = downloadList.get(position);
		DownloadHolder holderView = null;
		if (null == convertView) {
			holderView = new DownloadHolder();
			convertView = mInflater.inflate(R.layout.downlaod_item, null);
			holderView.labelView = (TextView) convertView.findViewById(R.id.label);
			holderView.sizeView = (TextView) convertView.findViewById(R.id.size);
			holderView.downloadView = convertView.findViewById(R.id.download_btn);
			convertView.setTag(holderView);
		} else {
			holderView = (DownloadHolder) convertView.getTag();
		}
		holderView.labelView.setText(info.getGappsTitle());
		holderView.sizeView.setText(info.getGappsSize());
		// A new listener on each bind replaces the one a recycled row carried, so the button never
		// opens the previous entry's url.
		holderView.downloadView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppUtil.openAvailableApp(mContext, info.getGappsDownLoadUrl());
			}
		});
		return convertView;
	}

	/**
	 * Caches the three child views, so a recycled row skips findViewById.
	 */
	private class DownloadHolder {
		TextView labelView;
		TextView sizeView;
		View downloadView;
	}

}

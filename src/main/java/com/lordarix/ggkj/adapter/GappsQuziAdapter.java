/*
 * Binds a list of GappsQuiz records to list rows, each showing the quiz title and one button.
 * getView reuses recycled rows through a holder kept in the view's tag, and sets the button label
 * from getIsMore. A click calls sendActivtiyIntent with the row's position. That method opens
 * GappsDownloadAty when getIsMore is "1", or GappsQuizAty with the title and reply as extras when
 * it is "0".
 */
package com.lordarix.ggkj.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lordarix.entity.GappsQuiz;
import com.lordarix.ggkj.GappsDownloadAty;
import com.lordarix.ggkj.GappsQuizAty;
import com.lordarix.ggkj.R;

import java.util.List;

public class GappsQuziAdapter extends BaseAdapter {

	/**
	 * These are the extras keys under which sendActivtiyIntent stores the quiz title and reply in
	 * its Bundle.
	 */
	private static final String TITLE = "TITLE";
	private static final String CONTENT = "CONTENT";

	private Context mContext = null;
	private List<GappsQuiz> gappsQuziList = null;
	private LayoutInflater mInflater = null;

	public GappsQuziAdapter(Context context, List<GappsQuiz> datas) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		gappsQuziList = datas;
	}

	@Override
	public int getCount() {
		// A null list gives an empty adapter, and getItem and getItemId then return null and 0.
		return gappsQuziList == null ? 0 : gappsQuziList.size();
	}

	@Override
	public Object getItem(int position) {
		return gappsQuziList == null ? null : gappsQuziList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return gappsQuziList == null ? 0 : position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		GappsQuizHoder holderView = null;
		// Only a fresh row is inflated and has its views looked up; a recycled row brings its
		// holder back through getTag.
		if (null == convertView) {
			holderView = new GappsQuizHoder();
			convertView = mInflater.inflate(R.layout.gapps_quiz_item, null);
			holderView.jumpView = (Button) convertView
					.findViewById(R.id.quiz_jump_btn);
			holderView.quizView = (TextView) convertView
					.findViewById(R.id.quiz_title);
			convertView.setTag(holderView);
		} else {
			holderView = (GappsQuizHoder) convertView.getTag();
		}
		holderView.quizView.setText(gappsQuziList.get(position).getQuizTitle());
		// Any value other than "1", null included, gets the second label.
		if ("1".equals(gappsQuziList.get(position).getIsMore())) {
			holderView.jumpView.setText(mContext.getResources().getString(
					R.string.gapps_quiz_btn_label));
		} else {
			holderView.jumpView.setText(mContext.getResources().getString(
					R.string.gapps_quiz_btn_label_f));
		}
		// The listener is set again on every bind, so a recycled button opens the item at its
		// current position, not the one the row was first created for.
		holderView.jumpView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendActivtiyIntent(position);
			}
		});
		return convertView;
	}

	private void sendActivtiyIntent(int pos) {
		Intent intent = null;
		if ("1".equals(gappsQuziList.get(pos).getIsMore())) {
			intent = new Intent(mContext, GappsDownloadAty.class);
		} else if ("0".equals(gappsQuziList.get(pos)
				.getIsMore())) {
			intent = new Intent(mContext, GappsQuizAty.class);
			Bundle bd = new Bundle();
			bd.putString(TITLE, gappsQuziList.get(pos).getQuizTitle());
			bd.putString(CONTENT, gappsQuziList.get(pos).getQuizReplay());
			intent.putExtras(bd);
		}
		mContext.startActivity(intent);
	}

	private class GappsQuizHoder {
		TextView quizView;
		Button jumpView;
	}

}

/*
 * Feeds a list of CustomQuiz entries to a list view, one row per entry, showing only its title.
 * The list is kept by reference, not copied, and a null list counts as empty.
 */
package com.lordarix.ggkj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lordarix.entity.CustomQuiz;
import com.lordarix.ggkj.R;

import java.util.List;

public class CustomQuizAdpter extends BaseAdapter {

	private List<CustomQuiz> customQuizList = null;
	private LayoutInflater mInflater = null;

	public CustomQuizAdpter(Context context, List<CustomQuiz> datas) {
		mInflater = LayoutInflater.from(context);
		customQuizList = datas;
	}

	@Override
	public int getCount() {
		return customQuizList == null ? 0 : customQuizList.size();
	}

	@Override
	public Object getItem(int position) {
		return customQuizList == null ? null : customQuizList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return customQuizList == null ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView quizView = null;
		// Only a fresh row is inflated and searched; its title view is kept as the row's tag, so a
		// recycled row reuses it.
		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.custom_quiz_item, null);
			quizView = (TextView) convertView.findViewById(R.id.quiz_title);
			convertView.setTag(quizView);
		} else {
			quizView = (TextView) convertView.getTag();
		}
		// Reads the list without a null check; with a null list the count is zero, so this is not
		// reached.
		quizView.setText(customQuizList.get(position).getQuizTitle());
		return convertView;
	}

}

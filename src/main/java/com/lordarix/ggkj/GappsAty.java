/*
 * Shows a list of ten question-and-answer entries built from string resources. onCreate wires the
 * navigation bar's return button to onClick, gives the adapter the shared items list and then
 * starts GappsLoadTask. The task builds the entries in doInBackground, and onPostExecute appends
 * them to that same list, so the adapter sees them without being rebuilt.
 */
package com.lordarix.ggkj;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.dorrevik.libcore.AsyncTask;
import com.lordarix.entity.GappsQuiz;
import com.lordarix.ggkj.adapter.GappsQuziAdapter;
import com.lordarix.ggkj.widget.NavigationBar;

import java.util.ArrayList;
import java.util.List;

public class GappsAty extends Activity implements View.OnClickListener {

	private NavigationBar navigationBar = null;

	private ListView listView = null;

	GappsQuziAdapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.gapps_layout);
		this.navigationBar = (NavigationBar) this.findViewById(R.id.navigationbar);
		this.listView = (ListView) this.findViewById(R.id.gapps_quiz_list);
		this.navigationBar.setReturnBtnOnClickListener(this);

		// The existing list is emptied rather than replaced, so the adapter and the task keep
		// working on one list.
		if (items == null) {
			items = new ArrayList<>();
		} else {
			items.clear();
		}

		// The adapter is built only after items exists, because it holds this list and
		// onPostExecute later fills it in place.
		adapter = new GappsQuziAdapter(this, items);
		listView.setAdapter(adapter);
		new GappsLoadTask().execute();

	}

	List<GappsQuiz> items = null;

	// the ten Q&A string pairs, in order; the first asks where the Gapps packages are
	private static final int[][] QUIZ_STRINGS = {
			{ R.string.first_info, R.string.first_reply }, { R.string.second_info, R.string.second_reply },
			{ R.string.third_info, R.string.third_reply }, { R.string.fourth_info, R.string.fourth_reply },
			{ R.string.fifth_info, R.string.fifth_reply }, { R.string.sixth_info, R.string.sixth_reply },
			{ R.string.seven_info, R.string.seven_reply }, { R.string.eight_info, R.string.eight_reply },
			{ R.string.nine_info, R.string.nine_reply }, { R.string.ten_info, R.string.ten_reply } };

	private class GappsLoadTask extends AsyncTask<Void, Void, List<GappsQuiz>> {
		@Override
		protected List<GappsQuiz> doInBackground(Void... params) {
			List<GappsQuiz> quizs = new ArrayList<GappsQuiz>();
			// Each row of QUIZ_STRINGS gives one entry, with the title from column 0 and the reply
			// from column 1.
			for (int i = 0; i < QUIZ_STRINGS.length; i++) {
				GappsQuiz quiz = new GappsQuiz();
				quiz.setQuizTitle(getString(QUIZ_STRINGS[i][0]));
				quiz.setQuizReplay(getString(QUIZ_STRINGS[i][1]));
				// "1": its button opens the Gapps downloads instead of the answer
				quiz.setIsMore(i == 0 ? "1" : "0");
				quizs.add(quiz);
			}
			return quizs;
		}

		@Override
		protected void onPostExecute(List<GappsQuiz> result) {
			// Appending to the adapter's list, then notifying it, lets the ListView redraw with
			// all ten entries.
			items.addAll(result);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) { 
		// Only the navigation bar title id triggers back navigation, and any other view id is
		// ignored.
		switch (v.getId()) { 
	
			case R.id.navigationbar_title: 
				this.onBackPressed();
			break; 
	
			default: 
			break; 
		} 
	}

}

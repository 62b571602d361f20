package com.lordarix.ggkj;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lordarix.ggkj.widget.NavigationBar;

import java.util.ArrayList;
import java.util.List;

public class GappsAty extends Activity implements View.OnClickListener {

	private NavigationBar navigationBar = null;

	private ListView listView = null;

	com.lordarix.ggkj.adapter.QuizListAdapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.gapps_layout);
		this.navigationBar = (NavigationBar) this.findViewById(R.id.navigationbar);
		this.listView = (ListView) this.findViewById(R.id.gapps_quiz_list);
		this.navigationBar.setOnNavigationClickListener(this);

		// The list object is kept and emptied rather than replaced when it already exists, so the
		// adapter built below always wraps the same instance that gets filled later.
		if (items == null) {
			items = new ArrayList<>();
		} else {
			items.clear();
		}

		adapter = new com.lordarix.ggkj.adapter.QuizListAdapter(this, items);
		listView.setAdapter(adapter);
		// Loading starts only after the adapter is attached, so rows can appear as soon as the
		// task delivers them.
		new GappsLoadTask(this, (byte) 0).execute(new Void[0]);

	}

	List items = null;

	@Override
	public void onClick(View v) { 
		switch (v.getId()) { 
	
			// Tapping the navigation bar title acts as the back button; other views are ignored.
			case R.id.navigationbar_title: 
				this.onBackPressed();
			break; 
	
			default: 
			break; 
		} 
	}

}

/*
 * Shows a list of question-and-answer items loaded in the background and opens the tapped one in
 * GappsQuizAty. initialView creates a single list that the adapter and the loader share: the
 * adapter receives it empty, and GetDatas appends the fetched items on the UI thread and then
 * notifies the adapter. A tap passes the item's title and reply as extras under keys that
 * GappsQuizAty reads back.
 */
package com.lordarix.ggkj;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorrevik.libcore.AsyncTask;
import com.lordarix.api.DatasApi;
import com.lordarix.entity.CustomQuiz;
import com.lordarix.ggkj.adapter.CustomQuizAdpter;
import com.lordarix.ggkj.widget.NavigationBar;

import java.util.ArrayList;
import java.util.List;

public class CustomQuizAty extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * These key strings must match the ones GappsQuizAty uses to read the extras.
     */
    private static final String TITLE = "TITLE";
    private static final String CONTENT = "CONTENT";
    private NavigationBar backBar = null ;
    private ListView quizListView = null;
    private List<CustomQuiz> datas = null;
    private CustomQuizAdpter customQuizAdapter = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_quiz_aty_layout);
        initialView() ;
    }
    
    private void initialView(){
        backBar = (NavigationBar)findViewById(R.id.navigationbar);
        backBar.setTitle("Q&A");
        backBar.setReturnBtnOnClickListener(this);
        quizListView = (ListView)findViewById(R.id.custom_quiz_list);
        if(datas == null){
            datas = new ArrayList<CustomQuiz>();
        }else{
            datas.clear();
        }
        // The adapter keeps this same list, so GetDatas fills it later by adding to it rather than
        // supplying a new one.
        customQuizAdapter = new CustomQuizAdpter(this, datas);
        quizListView.setAdapter(customQuizAdapter);
        quizListView.setOnItemClickListener(this);
        // Loading starts after the adapter is attached, so the result has a bound list to land in.
        new GetDatas().execute();
    }
    
    private class GetDatas extends AsyncTask<Void, Void, List<CustomQuiz>>{
        private List<CustomQuiz> tmpList = null ;
        @Override
        protected List<CustomQuiz> doInBackground(Void... params) {
            tmpList = DatasApi.getCunstomQuizs(getApplicationContext());
            return tmpList;
        }

        @Override
        protected void onPostExecute(List<CustomQuiz> result) {
            super.onPostExecute(result);
            // A null fetch leaves the list empty with no message.
            if(result != null){
                datas.addAll(result);
                customQuizAdapter.notifyDataSetChanged();
            }
        }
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(datas != null){
            Intent i = new Intent(this, GappsQuizAty.class);
            Bundle bd = new Bundle();
            // position is used directly as an index into datas.
            bd.putString(TITLE, datas.get(position).getQuizTitle());
            bd.putString(CONTENT, datas.get(position).getQuizReply());
            i.putExtras(bd);
            startActivity(i);
        }
    }

}

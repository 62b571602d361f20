/*
 * Shows one question and its answer, taken from the launching intent's extras under TITLE and
 * CONTENT as CustomQuizAty puts them there.
 */
package com.lordarix.ggkj;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lordarix.ggkj.widget.NavigationBar;

public class GappsQuizAty extends Activity implements View.OnClickListener {
    private static final String TITLE = "TITLE";
    private static final String CONTENT = "CONTENT";
    private NavigationBar backBar = null ;
    private TextView content = null ;
    private Intent intent = null ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gapps_quiz_layout);
        // The intent is saved before initialView, which reads its extras.
        intent = getIntent();
        initialView() ;
    }
    private void initialView(){
        backBar = (NavigationBar)findViewById(R.id.navigationbar);
        // Expects extras to be present; an intent without them gives a null bundle, and the
        // getString calls below would then fail.
        Bundle bd = intent.getExtras();
        backBar.setTitle(bd.getString(TITLE));
        content = (TextView)findViewById(R.id.quiz_content);
        content.setText(bd.getString(CONTENT));
        backBar.setReturnBtnOnClickListener(this);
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

}

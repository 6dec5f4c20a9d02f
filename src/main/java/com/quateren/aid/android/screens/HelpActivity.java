/*
 * Shows the help layout under an action bar and opens TermsAndConditions when the terms view is
 * tapped. addHeader gives the bar two HomeAction instances, one with the title and one as the home
 * action, and each of them just finishes this activity. Exceptions from the header setup or from
 * starting the terms screen are caught and ignored, so the help text still appears.
 */
package com.quateren.aid.android.screens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quateren.aid.android.R;
import com.markupartist.android.widget.ActionBar;

public class HelpActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		// Must run after setContentView, because addHeader finds the action bar in the inflated
		// layout.
		addHeader(getResources().getString(R.string.HELP));
		findViewById(R.id.terms_condition).setOnClickListener(new View.OnClickListener(){
		 public void onClick(View v){
				try{
					Intent tc_intent = new Intent(HelpActivity.this, TermsAndConditions.class);
					startActivity(tc_intent);
				}catch (Exception e) {	}
			}
		});
	}
	
	public void addHeader(String s) {
		try {
			ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
			actionBar.setTitle(s, new HomeAction(R.drawable.ic_title_home_default));
			actionBar.setHomeAction(new HomeAction(R.drawable.ic_title_home_default));
		} catch (Exception e) {}
	}
	  
    public class HomeAction implements ActionBar.Action {

        private final int drawable;

        public HomeAction(int drawable) {
            this.drawable = drawable;
        }

        public int getDrawable() {
            return drawable;
        }

        public void performAction(View view) {
        	HelpActivity.this.finish();
        }

    }
    		
}

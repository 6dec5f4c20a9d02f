/*
 * Action-bar button that shows the icon passed in and, when tapped, starts HelpActivity from the
 * Context supplied at construction.
 */
package com.quateren.aid.android.actions;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.quateren.aid.android.screens.HelpActivity;
import com.markupartist.android.widget.ActionBar;

public class HelpAction implements ActionBar.Action {

	private final int drawable;
	/**
	 * Held for the action's lifetime; performAction uses it both to build the intent and to launch
	 * it.
	 */
	Context context;
	
	public HelpAction(int drawable, Context c) {
		this.drawable = drawable;
		context = c;
	}

	 public int getDrawable() {
         return drawable;
     }

     public void performAction(View view) {
         Intent intent = new Intent(context, HelpActivity.class);
         context.startActivity(intent);
     }
}

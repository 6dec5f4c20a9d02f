package com.quateren.aid.android.screens;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quateren.aid.android.R;
import com.quateren.aid.android.actions.HelpAction;
import com.markupartist.android.widget.ActionBar;

import java.net.URL;

/*
 * The dialog box that lets the users enter the URL.
 * 
 */
public class ProvisionActivity extends Activity {
	
	public static final int REQUEST_CODE = 233;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		doProvision();
	}

	/**
	 * Called from onCreate; it reloads the layout and empties the URL field each time it runs.
	 */
	public void doProvision() {
		
		setContentView(R.layout.provision);
		addHeader(getResources().getString(R.string.ADDACCOUNT));
		((EditText) findViewById(R.id.serverUrl)).setText("");
		((Button) findViewById(R.id.prov)).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						try {
							// Concatenating with "" turns the field's Editable into a String; an
							// empty field gives "", which the URL parse below rejects.
							String url = "" + ((EditText) findViewById(R.id.serverUrl)).getText();

							Log.i("Flow-- ", "initUrl: " + url);

							
							// first do some basic validation of the URL to ensure its correctness:
							try {
								// Only whether it parses matters: text without a scheme, such as
								// "example.com", throws and leads to the alert and an early
								// return, while any known scheme, not just http or https, gets
								// through.
								new URL(url);
							}
							catch (Exception e) {
								ProvisionActivity.this.doAlert(getString(R.string.ERR_NETWORK_INVALID_URL));
								return;
							}
							
							// does this URL start with http:// ??? If so, prompt an alert:
							if (url.toLowerCase().startsWith("http://")) {
								AlertDialog.Builder ad = new AlertDialog.Builder(ProvisionActivity.this);
								ad.setMessage(getResources().getString(R.string.HTTPWARNING))
									.setCancelable(false)
									.setPositiveButton(
												getResources().getString(R.string.OK), 
												new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int id) {
														//return the server URL back to the calling activity
														dialog.dismiss();

														Intent intent = new Intent();
														// url is read from inside this anonymous listener,
														// so it has to stay effectively final.
														intent.putExtra("serverUrl", url);
														ProvisionActivity.this
																.setResult(RESULT_OK,
																		intent);

														ProvisionActivity.this
																.finish();
													}
												})
									.setNegativeButton(
												getResources().getString(R.string.CANCEL),
												new DialogInterface.OnClickListener() {
													// Cancel only closes the dialog, leaving the
													// activity open with the entered text so the user
													// can edit it.
													public void onClick(DialogInterface dialog, int id) {
													}
												});
								AlertDialog alert = ad.create();
								alert.show();
							}
							else {

								// create the intent to be returned
								Intent intent = new Intent();
								intent.putExtra("serverUrl", url);
								ProvisionActivity.this.setResult(RESULT_OK, intent);
	
								ProvisionActivity.this.finish();
							}
						} catch (Exception e2) {
							// Any other failure is only logged, with no result set and the
							// activity left open; here this is the click listener, so the log tag
							// is the listener's class name and not ProvisionActivity.
							Log.e(this.getClass().toString(), "Error in provisoning "+e2); 
						}
					}
				});

		((Button) findViewById(R.id.prov_cancel)).setVisibility(View.GONE);
	}
	
    /**
     * Same header as HelpActivity plus a help icon; if the action bar is missing or any call
     * throws, the header is left partly built and no error shows.
     */
    public void addHeader(String s){
    	try{
    		ActionBar ab = (ActionBar)findViewById(R.id.actionbar);
    		ab.setTitle(s, new HomeAction(
   				 R.drawable.ic_title_home_default));
    		ab.setHomeAction(new HomeAction(
      				 R.drawable.ic_title_home_default)); 
    		ab.addAction(new HelpAction(R.drawable.help_icon, this));
    	}catch (Exception e) {
    		}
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
		            
		        	ProvisionActivity.this.finish();
		        }

		    }
	  
	/**
	 * Item id 0 is the only entry and matches the case in onOptionsItemSelected; clearing first
	 * stops repeated calls from adding duplicates.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
	    menu.clear();
	    menu.add(0, 0, 0, R.string.HELP).setIcon(android.R.drawable.ic_menu_help);
	    return super.onCreateOptionsMenu(menu);
	   }


  public boolean onOptionsItemSelected(MenuItem menuitem) {
  switch(menuitem.getItemId())
  {
	  case 0:
		  Intent i = new Intent(this,  HelpActivity.class);
		  startActivity(i);
		  break;
	}
	  // Returns true for every item, including ids other than 0, so all of them count as handled.
	  return true;
	}

  	/**
  	 * Shows msg with a single OK button whose listener does nothing; the tap closes the dialog,
  	 * and the caller has already returned by then.
  	 */
  	protected void doAlert(String msg) {
	//Create alert box to notify user of an error
		AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.setButton(getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				return;
			}
		});
		alert.setMessage(msg);
		alert.show();    
  	}  
}

/*
 * Drives the app's screens on one ActivityBase. Each do* method swaps the activity's content view
 * for a layout, fills it, and wires its buttons to the Worker. The Worker shows the busy state and
 * runs each submission against the Flow on a new thread. showUseScreen and showManageScreen switch
 * modes by passing a parameter Hashtable to Flow.process. Shared state: the spinner dialog used by
 * doBusy and dismiss, the accounts array that doManageAccounts stores and doShowDetails indexes,
 * and the activity's isManage flag set by addHeader.
 */
package com.quateren.aid.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quateren.aid.android.actions.HelpAction;
import com.quateren.aid.android.screens.HelpActivity;
import com.quateren.aid.android.screens.ProvisionActivity;
import com.quateren.aid.flow.Buttons;
import com.quateren.aid.flow.Flow;
import com.quateren.aid.flow.Str;
import com.quateren.aid.flow.model.ArAnswerListType;
import com.quateren.aid.flow.model.ArAnswerType;
import com.quateren.aid.flow.model.ArQuestionListType;
import com.quateren.aid.flow.model.ArQuestionType;
import com.quateren.aid.lib.AIDException;
import com.quateren.aid.lib.Account;
import com.quateren.aid.lib.Err;
import com.markupartist.android.widget.ActionBar;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Hashtable;
import java.util.regex.Pattern;

import unnamed.Task;

/** Implements the classic UI for the flow. It works on the activity passed to its
 * constructor and uses it to access the services of that activity whenever it needs.
 * 
 * User submissions are handed to the worker, which runs them against the flow.
 *
 */
public class UI {

	/**
	 * Spinner created in the constructor. doBusy shows or hides it, dismiss closes it, and its
	 * back key asks for confirmation instead of cancelling.
	 */
	private ProgressDialog progressDialog;
	private ActivityBase activity;
	private LayoutInflater inflater;
	/**
	 * Last array passed to doManageAccounts. doShowDetails indexes it, so it is null until the
	 * manage screen has been built once.
	 */
	private Account[] accounts;
	/**
	 * Turns an AIDException or an error code into the text shown to the user.
	 */
	private ErrorStr errorStrings;
	/**
	 * Account list of the manage screen, registered for the activity's context menu.
	 */
	private ListView accountList;
	
	

	/**
	 * Action bar button that opens ProvisionActivity for a result, so the outcome comes back to
	 * the activity under ProvisionActivity.REQUEST_CODE.
	 */
	public class AddAction implements ActionBar.Action {

        private final int drawableRes;

        public AddAction(int drawable) {
            this.drawableRes = drawable;
        }

        @Override
        public int getDrawable() {
            return this.drawableRes;
        }

        @Override
        public void performAction(View view) {
        	// let us switch to provisioning screen
    		Intent aIntent =  new Intent(UI.this.activity, ProvisionActivity.class);
    		UI.this.activity.startActivityForResult(aIntent, ProvisionActivity.REQUEST_CODE);
        }

    }
	
	/**
	 * Action bar button that returns to the manage screen through showManageScreen, which also
	 * sets the dashboard launch mode.
	 */
	public class HomeAction implements ActionBar.Action {

        private final int drawableRes;

        public HomeAction(int drawable) {
            this.drawableRes = drawable;
        }

        @Override
        public int getDrawable() {
            return this.drawableRes;
        }

       

		@Override
		public void performAction(View view) {
			UI.this.showManageScreen();
			
		}


    }
	
	
	
	/** Constructor **/
	protected UI(ActivityBase activityBase) {
		this.activity = activityBase;
		this.inflater = activity.getLayoutInflater();
		
		 // The back key opens a confirmation. OK closes both the confirmation and the spinner,
		 // while Cancel closes only the confirmation, so the spinner and its running work stay on
		 // screen.
		 progressDialog = new ProgressDialog(this.activity) {
			@Override
			public void onBackPressed() {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setMessage(activity.getResources().getString(R.string.CANCEL));
				builder.setCancelable(false);
				
				DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						progressDialog.dismiss();
					}
				};
				
				DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				};
				
				builder.setPositiveButton(R.string.OK, okListener);
				builder.setNegativeButton(R.string.CANCEL, cancelListener);
				
				AlertDialog cancelDialog = builder.create();
				cancelDialog.show();
			}
		};
		// Setting the owner lets doBusy check through getOwnerActivity whether the activity is
		// finishing before it shows the dialog.
		this.progressDialog.setOwnerActivity(this.activity);
		this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);	
		// Not cancelable, so a touch outside does nothing; only the back key override above can
		// close the spinner.
		this.progressDialog.setCancelable(false);
		this.progressDialog.setTitle(getString(R.string.WAIT_MSG_DEFAULT));

		errorStrings = new ErrorStr(activity);		
	}
	
	/**
	 * Asks for confirmation, then hands the list index unchanged to the flow. Cancel only closes
	 * the dialog and deletes nothing.
	 */
	protected void doDelete(final int index) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(R.string.DELETE_LABEL);
		builder.setCancelable(false);
		
		DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int id) {
				getWorker().submitChoiceToDelete(index);
			}
		};
		
		DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		};
		
		builder.setPositiveButton(R.string.OK, okListener);
		builder.setNegativeButton(R.string.CANCEL, cancelListener);
		
		AlertDialog cancelDialog = builder.create();
		cancelDialog.show();
	}

	/**
	 * With a URL, opens it in a browser and finishes this activity. With null, returns to the
	 * manage screen. The spinner is dismissed first in both cases so it does not remain over the
	 * next screen.
	 */
	protected void doExit(String url) {
		dismiss();
	
		if (url != null) {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startIntent(browserIntent);
			this.activity.finish();
		} else { 
			showManageScreen();
		}
	}	
	
	
	/**
	 * Builds a log report of device info plus the logcat lines containing "Flow -", shows it in
	 * the logview layout, and wires Send to share it through a chooser. An exception anywhere is
	 * only logged; if it happens before setLayout, the current screen stays.
	 */
	protected void doLogs() {
		try {
			
			Log.i(activity.getLocalClassName(), "doLogs() called.");
                        
                        // -d makes logcat dump the current buffer and exit, so the readLine loop
                        // below reaches end of stream instead of blocking.
                        Process process = Runtime.getRuntime().exec("logcat -b default -d");
			BufferedReader bufferedReader = new BufferedReader(
				new InputStreamReader(process.getInputStream()));
			
                        final StringBuilder logBuffer = new StringBuilder();
                        
                        logBuffer.append("Device Info: \n\n");
                        logBuffer.append(getDeviceInfo());
                        logBuffer.append("\n\n");
                        logBuffer.append("Logcat details: \n\n"); 
                        String line;
			// Plain substring match: a line passes when find() locates "Flow -" anywhere in it,
			// and every other line is skipped.
			Pattern pattern = Pattern.compile("Flow -", 0 );
			while( (line = bufferedReader.readLine ()) != null) {
				if(pattern != null && !pattern.matcher(line).find())
                                            continue;
                                logBuffer.append(line);
                                logBuffer.append('\n');
			}
			bufferedReader.close();
			process.destroy();

			setLayout(R.layout.logview);
			final TextView msg = (TextView) findView(R.id.msg);
			msg.setText(logBuffer.toString());

			final Button sendButton = (Button) findView(R.id.send);
			// Shares the same text shown on screen. The chooser lets the user pick any app that
			// accepts ACTION_SEND.
			sendButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(android.content.Intent.ACTION_SEND);
					intent.setType("text/html");
					intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "CA Auth ID logs");
					intent.putExtra(Intent.EXTRA_TEXT, logBuffer.toString());
					Intent chooser = Intent.createChooser(intent, "Email Log");
					startIntent(chooser);

				}
			});
		} catch (Exception e) {
			Log.e("QuaterenID PKI ", "Error in generating log "+e);
		}
	}

        /**
         * Reports the IMEI, the phone number, the SDK level and the connection type. Mobile is
         * checked before WiFi, so a device with both active is reported as mobile. If the active
         * network is neither mobile nor WiFi, no connection line is added.
         */
        private String getDeviceInfo(){
            StringBuilder deviceDetails = new StringBuilder();
            
            TelephonyManager telephonyManager = (TelephonyManager) this.activity.getSystemService(Context.TELEPHONY_SERVICE);
            deviceDetails.append("IMEI: "+ telephonyManager.getDeviceId()+" \n");
            deviceDetails.append("Phone Number: "+ telephonyManager.getLine1Number()+" \n");

            deviceDetails.append("SDK version : "+Build.VERSION.SDK_INT+" \n");
            
            ConnectivityManager connectionManager = (ConnectivityManager)this.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info= connectionManager.getActiveNetworkInfo();
            if(info==null || !info.isConnected()){
                deviceDetails.append("Device NOT Connected to internet\n");
            }else{
                    // A device without a mobile radio, or without WiFi, has no info of that type.
                    NetworkInfo mobileInfo = connectionManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    NetworkInfo wifiInfo = connectionManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    // A missing NetworkInfo becomes a null state, which equals neither CONNECTED
                    // nor CONNECTING, so that type falls through.
                    State mobileState = mobileInfo == null ? null : mobileInfo.getState();
                    State wifiState = wifiInfo == null ? null : wifiInfo.getState();
                    if((mobileState==State.CONNECTED)||(mobileState ==State.CONNECTING)){
                        deviceDetails.append("Connected over mobile n/w\n");
                    }else if(wifiState==State.CONNECTED || wifiState==State.CONNECTING){
                        deviceDetails.append("Connected over WIFI\n");
                    }
                }
            
            return deviceDetails.toString();
        }
	
	/** Show all given accounts in a list **/
	protected void doManageAccounts(final Account[] accounts) {
		// accounts must be non-null. An empty array hides the list and shows the no-accounts text;
		// otherwise tapping a row opens that account in use mode on the worker thread.
		setLayout(R.layout.manage);
		// Passing false marks the activity as the manage screen and adds the add and help actions
		// instead of home.
		addHeader(activity.getResources().getString(R.string.ACCOUNTS),false);
		this.accounts = accounts;
		final TextView msgText = (TextView)findView(R.id.msg);
		
		if (accounts.length == 0) {
			msgText.setText(R.string.MANAGE_NO_ACCOUNTS_TEXT);
			View v = findView(R.id.accounts);
			v.setVisibility(View.GONE);
		} else {
		
			msgText.setVisibility(View.GONE);
			accountList = (ListView) findView(R.id.accounts);
			// The long-press menu itself belongs to the activity, which can then call doDelete or
			// doShowDetails with the row index.
			this.activity.registerForContextMenu(accountList);
			final ListAdapter adapter = new AccountListAdapter(activity, accounts);
			accountList.setAdapter(adapter);
			accountList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View v,
						int index, long id) {
					
					Log.i(getClass().toString(), "List item at " + index + " selected");
					
					// Errors from reading the adapter item or scheduling the task are only logged
					// here. Errors inside the task are reported as toasts.
					try {
						final Account item = (Account)adapter.getItem(index);
						
						/*
						 * Show progress dialog
						 */
						getWorker().doWork(new Task() {
							@Override
							public void execute() {
								
								// Constructing a java.net.URL only checks the string. One it
								// cannot parse, for example a value with no scheme, is caught
								// below and reported before the flow is touched.
								try {
									Log.i(getClass().toString(), 
											"provisioningURL------- " +item.provisioningURL);
									// validates the provisioning URL
									new URL(item.provisioningURL);
								}
								catch (Exception e) {
									Log.e(getClass().toString(), "error retriving path from prov url " + e);
									activity.getFlowListener().doToast(activity.getResources().
											getString(R.string.ERR_USE_ACCOUNT)+"\n"+
											activity.getResources().getString(R.string.ERR_NETWORK_INVALID_URL));
									
									return;
								}						
								final String contactURL = item.provisioningURL;
								Log.i(getClass().toString(), 
										"contac url of the selected account: " + contactURL);
								
								try {
									// Use mode with the account's URL and id. Unlike showUseScreen
									// there is no force entry. Flow errors become a toast:
									// AIDException gets its own text, anything else the E_UNKNOWN
									// text.
									final Hashtable ht = new Hashtable();
									ht.put(Str.P_MODE, "use");
									ht.put(Str.P_INITIAL_URL, contactURL);
									ht.put("id", item.getId());
									activity.getFlow().process(ht);
								} catch (Exception flowEx) {
									Log.e(getClass().toString(),
											"Error in Swithing to USE Mode " + flowEx);
									activity.getFlowListener().doToast(activity.getResources().getString(
											R.string.ERR_USE_ACCOUNT)
											+"\n"+(flowEx instanceof AIDException ? errorStrings.getError((AIDException)flowEx) : errorStrings.getError(Err.E_UNKNOWN)));	
								}
							}
						});
					} catch (Exception ex) {
						Log.e(getClass().toString(), "error using account @ "+index + ": reason " + ex);
					}
				}//end -- onItemClick()
			});
		
			// Forces a redraw of the list after its adapter and listener are set.
			accountList.invalidate();
		
		}	
	}
	
	
	
	/**
	 * Plain start with no result expected, unlike the provision screen.
	 */
	public void doShowHelpScreen() {
		Intent aIntent =  new Intent(activity, HelpActivity.class);
		activity.startActivity(aIntent);
	}
	
	/**
	 * Same path as the action bar add button: the result returns under
	 * ProvisionActivity.REQUEST_CODE.
	 */
	public void doShowProvisionScreen() {
		Intent aIntent =  new Intent(activity, ProvisionActivity.class);
		activity.startActivityForResult(aIntent, ProvisionActivity.REQUEST_CODE);
	}

    /**
     * Runs showUseScreen through the Worker, so the busy state is shown and Flow.process runs off
     * the UI thread.
     */
    public void doProvision(final String serverUrl) {
		getWorker().doWork(new Task() {
			@Override
			public void execute() {
				showUseScreen(serverUrl);
			}
		});
	}
	
	/**
	 * aButtons must be non-null because its OK label is read directly. The single button sends an
	 * OK to the flow.
	 */
	public void doMessage(String aMessage, 
			                 Buttons aButtons) {
		setLayout(R.layout.message);
		addHeader(activity.getResources().getString(R.string.AID_NAME), true);
		final TextView msg = (TextView)findView(R.id.msg);
		final Button okButton = (Button) findView(R.id.ok);
		msg.setText(aMessage);
		okButton.setText(aButtons.getOk());
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getWorker().submitOk();
			}
		});			
		
	}
	
	
	/**
	 * Null arguments get defaults: OK/Cancel/forgot-PIN buttons, the enter-PIN message and the PIN
	 * label. The label is hidden and used as the field hint instead. Empty input raises an alert
	 * rather than a submission.
	 */
	protected void doPwd(byte[] logo, String aMessage, String aLabel,
			Buttons buttons, final String userDisplayName) {
		if (buttons == null) {
			buttons = new Buttons(getString(R.string.OK), getString(R.string.CANCEL),
					getString(R.string.TXT_FYP));
		}
		if (aMessage == null) {
			aMessage = getString(R.string.MSG_ENTER_PIN);
		}
		if (aLabel == null) {
			aLabel = getString(R.string.PIN);
		}		
		setLayout(R.layout.pin);
		addHeader(activity.getResources().getString(R.string.AID_NAME), true);
		final ImageView logoView = (ImageView) findView(R.id.logo);
		final TextView msg = (TextView)findView(R.id.msg);
		final TextView label = (TextView)findView(R.id.ques);
		final TextView userDisplayNameTextView = (TextView) findView(R.id.userDName);
		final EditText ans = (EditText) findView(R.id.ans);
		final Button okButton = (Button) findView(R.id.ok);
		final Button fypButton = (Button) findView(R.id.fyp);

		setLogo(logoView, logo);

		// A name of only spaces trims to length 0 and is hidden like a null one.
		if ((userDisplayName == null) || (userDisplayName.trim()
				.length() == 0)) {
			userDisplayNameTextView.setVisibility(View.GONE);
		} else {
			userDisplayNameTextView.setText(userDisplayName);
		}
		
		msg.setText(aMessage);
		label.setText(aLabel);
		label.setVisibility(View.GONE);
		ans.setHint(aLabel);
		ans.setText("");
		okButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String answer = ans.getText().toString();
				// Only an empty field is refused. A single space has length 1 and is submitted.
				if (answer.length() == 0) {
					doAlert(R.string.ERR_INVALID_INPUT);
				} else {
					getWorker().submitPwd(answer);
				}
			}
		});
		
		okButton.setText(buttons.getOk());
		if (buttons.getFyp() != null) {
			fypButton.setText(buttons.getFyp());
			fypButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					getWorker().submitFYP();
				}
			});
		} else {
			// INVISIBLE rather than GONE keeps the button's space, so the other buttons stay where
			// the layout puts them.
			fypButton.setVisibility(View.INVISIBLE);
		}
		setCancelButton(R.id.cancel, buttons);
	}

	
	
	/**
	 * Adds one qna row per question and masks each answer unless its unmask value is exactly
	 * "true". buttons gets no default here and must be non-null. OK submits every answer in
	 * question order, or nothing at all.
	 */
	protected void doQuestions(byte[] logo,
            String aMessage, final ArQuestionListType questionList,
            final Buttons buttons) {
		if (aMessage == null) {
		aMessage = getString(R.string.TXT_QUERY_MSG);
		}
		setLayout(R.layout.query);
		addHeader(this.activity.getResources().getString(R.string.AID_NAME), true);
		final TextView msg =  (TextView) findView(R.id.msg);
		final ImageView logoView = (ImageView) findView(R.id.logo);
		final LinearLayout form = (LinearLayout) findView(R.id.form);
		final Button okButton = (Button) findView(R.id.ok);
		
		setLogo(logoView, logo);
		msg.setText(aMessage == null ? "" : aMessage);
		
		// Slot i holds the field for question i. The OK handler relies on this to pair each answer
		// with its question ID.
		final EditText ansFields[] = new EditText[questionList.size()];
		for (int i = 0; i < questionList.size(); i++) {
			final View inflated = this.inflater.inflate(R.layout.qna, null);
			final TextView label  = (TextView) inflated.findViewById(R.id.ques);
			final EditText ans = (EditText ) inflated.findViewById(R.id.ans);
			final ArQuestionType question = questionList.get(i);
			
		
			String unMaskVal = question.getQuestionIDType().getUnmask();
			
			// Case-sensitive: "TRUE" or any other value leaves the answer masked.
			if (!unMaskVal.equals("true")){
			ans.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);	
				ans.setTransformationMethod(
				PasswordTransformationMethod.getInstance());
			}

			
			label.setText(question.getQuestionText());
			ans.setText("");
			ansFields[i] = ans;
			form.addView(inflated);
			
        }

		okButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final ArAnswerListType answerList = new ArAnswerListType();
				// Constant-first equals, so a null okAction just leaves the forgot-PIN flag unset.
				if ("fyp".equals(buttons.getOkAction())) {
					answerList.isFYPInitiated = true;
				}
				for (int i = 0; i < questionList.size(); i++) {
					final String questionID = questionList.get(i).getQuestionIDType().getContent();
					final String answerText = ansFields[i].getText().toString();
					// Example: with three questions and the second blank, the first answer is
					// built, then the alert shows and the method returns. answerList is dropped
					// and nothing reaches the flow.
					if (answerText.length() == 0) {
						doAlert(R.string.ERR_INVALID_INPUT);
						return;
					}
					final ArAnswerType answer = new ArAnswerType();
					answer.setQuestionID(questionID);
					answer.setAnswerText(answerText);
					answerList.add(answer);
				}
				getWorker().submitAnswers(answerList);
			}
		});
		
		okButton.setText(buttons.getOk());
		setCancelButton(R.id.cancel, buttons);
	}
	

	
	/**
	 * One radio button per name in array order. A null buttons gets OK and Cancel labels with no
	 * forgot-PIN label.
	 */
	protected void doSelectAccount(final String[] accounts,
			Buttons buttons) {
		if (buttons == null) {
			buttons = new Buttons(getString(R.string.OK), getString(R.string.CANCEL),
					null);
		}
		setLayout(R.layout.select);
		addHeader(activity.getResources().getString(R.string.TXT_SELECT_ID), true);
		
		final RadioGroup group = (RadioGroup) findView(R.id.accounts);
		final Button okButton = (Button) findView(R.id.ok);
		// Cleared first so child positions start at 0 and line up with the accounts array.
		group.removeAllViews();
		for (int i = 0; i < accounts.length; i++) {
			RadioButton rb = new RadioButton(this.activity);
			rb.setText(accounts[i]);
			group.addView(rb);
		}
		
		okButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int selected = group.getCheckedRadioButtonId();
				
				// getCheckedRadioButtonId returns -1 when no button is checked.
				if (selected == -1) {
					doAlert(R.string.ERR_INVALID_INPUT);
				} else {
					final View radioButton =  group.findViewById(selected);
					// Converts the generated view id to a position. Example: the third button
					// checked gives choice 2, the index of accounts[2].
					final int choice = group.indexOfChild(radioButton);					
					getWorker().submitChoice(choice);
				}	
			}
		});
		
		okButton.setText(buttons.getOk());
		setCancelButton(R.id.cancel, buttons);
	}
	
	
	/**
	 * selected indexes the array stored by the last doManageAccounts call, so that screen must
	 * have been built first and the index must be in range.
	 */
	protected void doShowDetails(int selected) {
		setLayout(R.layout.detail);
		addHeader(activity.getResources().getString(R.string.INFO_SCREEN_TITLE), true);
		
		final TextView name = (TextView) findView(R.id.name);
		final TextView namespace = (TextView) findView(R.id.namespace);
		final TextView cd      = (TextView) findView(R.id.cd);
		final TextView lastUse = (TextView) findView(R.id.lu);
		final TextView noUses  = (TextView) findView(R.id.noUses);
		
		Account account = accounts[selected];
		name.setText(nullToEmpty(nullToEmpty(account.accountId)));
		namespace.setText(nullToEmpty(nullToEmpty(account.ns)));
		// timeToString gives "NA" for a time of 0 or less.
		cd.setText(nullToEmpty(timeToString(account.creationTime)));
		lastUse.setText(nullToEmpty(timeToString(account.lastUsed)));
		noUses.setText(nullToEmpty("" + account.uses));
	}
	
	
	/** Dismiss the progress dialog **/
	protected void dismiss() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}		
	}
	
	/**
	 * The empty listener is enough because pressing an AlertDialog button closes the dialog by
	 * itself.
	 */
	protected  void doAlert(int alertStringId) {
		final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
		alertDialog.setButton(getString(R.string.OK),
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				return;
			}
		});
		alertDialog.setMessage(getString(alertStringId));
		alertDialog.show();  
	}
	
	/**
	 * Shows or hides only while the owner activity exists and is not finishing; otherwise the
	 * dialog is dismissed. hide keeps the dialog for reuse, while dismiss closes it.
	 */
	protected void doBusy(boolean busy) {
		Activity progressDialogActivity = progressDialog.getOwnerActivity();

		if (progressDialogActivity != null && !progressDialogActivity.isFinishing()) {
			if (busy) {
				this.progressDialog.show();
			}
			if (!busy) {
				this.progressDialog.hide();
			}
		} else {
			progressDialog.dismiss();
		}

			
	}

	/**
	 * The exception's code selects the message. OK calls doExit(null), which returns to the manage
	 * screen.
	 */
	protected void doError(AIDException ex) {
		setLayout(R.layout.message);
		addHeader(activity.getResources().getString(R.string.ERROR), true);
		int code = ex.getCode();
		String errorString = this.errorStrings.getError(code);
		final TextView msg =  (TextView) findView(R.id.msg); 
		final Button okButton = (Button) findView(R.id.ok);		 
		msg.setText(errorString);
		okButton.setText(getString(R.string.OK));
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doExit(null);				
			}
		});
	}

	/**
	 * Same screen as the AIDException version, but the message is a string resource.
	 */
	protected void doError(int resourceID) {
		setLayout(R.layout.message);
		addHeader(activity.getResources().getString(R.string.ERROR), true);
		String errorString = getString(resourceID);
		final Button okButton = (Button) findView(R.id.ok);		 
		final TextView msg =  (TextView) findView(R.id.msg); 
		msg.setText(errorString);
		okButton.setText(getString(R.string.OK));
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doExit(null);				
			}
		});
	}
	
	

	/** Check if a string that has to be set is null, and set an empty string instead **/
	private static String nullToEmpty(final String aString) {
		return (aString == null) ? "" : aString;
	}

	/**
	 * Null data shows the bundled icon. Bytes that BitmapFactory cannot decode yield a null
	 * bitmap, which leaves the view empty.
	 */
	private void setLogo(final ImageView view, byte[] logoData) {
		if (logoData != null) {
			Bitmap logo = BitmapFactory.decodeByteArray(logoData, 0, logoData.length);					
			view.setImageBitmap(logo);
		} else {
 				view.setImageResource(R.drawable.icon_logo);
		}
	}

	/**
	 * A layout without this button is skipped, and a null cancel label hides it. Otherwise, in
	 * dashboard launch mode Cancel returns to the manage screen, and in any other mode it sends a
	 * cancel to the flow.
	 */
	private void setCancelButton(int id, Buttons buttons) {
		final Button cancelButton = (Button) findView(id);
		if (cancelButton != null) {
			String cancelText = buttons.getCancel();
			if (cancelText == null) {
				cancelButton.setVisibility(View.INVISIBLE);
			} else {
				cancelButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// showManageScreen sets DASHBOARD_LAUNCH, so a flow started from the
						// account list ends back at that list when cancelled.
						if (activity.getFlow().getLaunchMode() == Flow.DASHBOARD_LAUNCH) {
							 showManageScreen();
						} else {
							getWorker().submitCancel();
						}
					}
				});
				cancelButton.setText(cancelText);
			}
		}
	}


	private View findView(int idRes) {
		return this.activity.findViewById(idRes);
	}

	private void setLayout(int layRes) {
		this.activity.setContentView(layRes);
	}

	private String getString(int aIdRes) {
		return (String) this.activity.getText(aIdRes);
	}

	private void startIntent(Intent intent) {
		this.activity.startActivity(intent);
	}

	/**
	 * The Worker belongs to the activity, so every screen submits through the same instance.
	 */
	private Worker getWorker() {
		return this.activity.getWorker();
	}
	
	
	/** !!! Switch to use screen. Uses the contact URL given to select appropriate account **/
	public void showUseScreen(final String contactURL) {		
		// Forced use mode for the given contact URL. A failure shows the exception message as a
		// toast, so a null message appears as the text "null".
		try {
			final Hashtable<String,String> ht = new Hashtable<String, String>();
			ht.put(Str.P_MODE, "use");			
			ht.put("force", "true");			
			ht.put(Str.P_INITIAL_URL, contactURL);
			this.activity.getFlow().process(ht);
		} catch (Exception ex) {
			Log.e(getClass().toString(), "Error in Swithing to USE Mode " + ex);
			activity.getFlowListener().doToast(""+ex.getMessage());
		}
	}

	/** !!! Switch to manage screen **/
	public void showManageScreen() {
		
		// The launch mode is set before process so screens built during this flow see dashboard
		// mode in setCancelButton.
		try {
			final Hashtable<String,String> ht = new Hashtable<String, String>();
			ht.put(Str.P_MODE, "manage");			
			this.activity.getFlow().setLaunchMode(Flow.DASHBOARD_LAUNCH);
			this.activity.getFlow().process(ht);
		} catch (Exception ex) {
			Log.e(getClass().toString(), "Error in Swithing to MANAGE Screen " + ex);
			activity.getFlowListener().doToast(""+ex.getMessage());
		}
	}	



	/**
	 * OK closes the prompt, dismisses the spinner and finishes the activity. Cancel only closes
	 * the prompt.
	 */
	protected void promptAndExit() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage("Do you want to Exit");
		builder.setCancelable(false);
		
		DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
				dismiss();
				activity.finish();
			}
		};
		
		DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		};
		
		builder.setPositiveButton(R.string.OK, okListener);
		builder.setNegativeButton(R.string.CANCEL, cancelListener);
		
		AlertDialog cancelDialog = builder.create();
		cancelDialog.show();
		
	}


	/**
	 * showHome is stored inverted in the activity's isManage. True gives the home action; false
	 * adds the add and help actions. Returns false when the current layout has no action bar.
	 */
	public boolean addHeader(String title, boolean showHome) {

		// findView returns null when the layout has no action bar, so setTitle throws. That is
		// caught below and gives false.
		try {
			ActionBar actionBar;
			actionBar = (ActionBar) findView(R.id.actionbar);
			actionBar.setTitle(title, new HomeAction(R.drawable.ic_title_home_default));
			// Written before the branch, so the flag matches the action set even on screens that
			// add no actions.
			this.activity.isManage = !showHome;
			if(showHome){
				actionBar.setHomeAction(new HomeAction(R.drawable.ic_title_home_default));
			}
			else{
				actionBar.addAction(new UI.AddAction(R.drawable.plus_icon));
				actionBar.addAction(new HelpAction(R.drawable.help_icon, this.activity));
			}
			// Uses the action bar's window token to close any soft keyboard left open by the
			// previous screen.
			this.dismissKeyboard(actionBar);
			return true;
		} catch (Exception ex) {
				Log.w(getClass().toString()
					+"", "Error handing header listeners. " +
						"In all probability, a call to addHeader() has been made from an activity"
						+ " that does not have the ActionBar component added to its view. ");				
			return false;
		}

}
	
	/**
	 * Any failure, such as a view not attached to a window, is ignored so the screen build goes
	 * on.
	 */
	public void dismissKeyboard(View view) {
        try {
            InputMethodManager imm = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) { }
    }	

	
	/**
	 * Formats epoch milliseconds with a medium date and short time in the default locale. Example:
	 * 0 or any negative value returns "NA" without formatting.
	 */
	public static String timeToString(long time) {
		if(time <= 0){
			return "NA";
		}
	    java.text.DateFormat dfm = java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.MEDIUM, 
	                java.text.DateFormat.SHORT);
	    return dfm.format(time);
	}
}

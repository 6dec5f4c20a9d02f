/*
 * Receives callbacks from the flow and replays each as a call on the activity's UI. Each call is
 * posted through a Handler created in the constructor, so it runs on the thread that built this
 * listener, the thread running onCreate. Every posted call first clears the busy state and then
 * shows what was requested. doAddAccount is the one callback that calls UI directly, on whatever
 * thread invokes it.
 */
package com.quateren.aid.android;

import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.quateren.aid.flow.Buttons;
import com.quateren.aid.flow.FlowListener;
import com.quateren.aid.flow.model.ArQuestionListType;
import com.quateren.aid.lib.AIDException;
import com.quateren.aid.lib.Account;

public class FlowListenerImpl implements FlowListener {
	private Handler handler;
	private ActivityBase activity;

	

	public FlowListenerImpl(ActivityBase activity) {
		this.activity = activity;
		// The no-argument Handler binds to the looper of the constructing thread, which is the
		// thread every invoke posts to.
		handler = new Handler();
	}

	public void doExit(final String url) {		
		invoke(new Runnable() {
			public void run() {
				getUi().doExit(url);
			}
		});
	}
	
	public void doLogs() {
		Log.d("FlowListenerImpl", "call doLogs()");
		invoke(new Runnable() {
			public void run() {
				getUi().doLogs();
			}
		});
	}
	
	public void doManageAccounts(final Account[] accounts) {
		invoke(new Runnable() {
			public void run() {
				getUi().doManageAccounts(accounts);
			}
		});
	}
	
	public void doMessage(final String message, final Buttons buttons) {
		invoke(new Runnable() {
			public void run() {
				getUi().doMessage(message, buttons);
			}
		});
	}	

	public void doPwd(final byte[] image, final String message,
			final String label, final Buttons buttons,
			final String userDisplayName) {
		invoke(new Runnable() {
			public void run() {
				getUi().doPwd(image, message, label, buttons, userDisplayName);
			}
		});
	}

	public void doQuestions(final byte[] image, final String message, final ArQuestionListType qtnList,
			final Buttons buttons) {
		invoke(new Runnable() {
			public void run() {
				getUi().doQuestions(image, message, qtnList, buttons);
			}

		});
	}
	
	public void doSelectAccount(final String[] accounts, final Buttons buttons) {
		invoke(new Runnable() {
			public void run() {
				getUi().doSelectAccount(accounts, buttons);
			}
		});
	}
	
	public void doAddAccount() {
		// Not posted, so busy is not cleared and the call runs on the caller's thread, for example
		// from init.
		getUi().doShowProvisionScreen();
		
	}
	
	public void doError(final AIDException ex) {
		invoke(new Runnable() {
			public void run() {
				getUi().doError(ex);
			}
		});
	}

	public void doError(final int code) {
		invoke(new Runnable() {
			public void run() {
				getUi().doError(code);
			}
		});
	}

	public void doBusy() {
		invoke(new Runnable() {
			public void run() {
				// Because invoke first calls doBusy(false), the net effect of this callback is
				// that busy ends up on.
				getUi().doBusy(true);
			}
		});
	}

	public void doToast(final String text) {
		invoke(new Runnable() {
			public void run() {
					// Dismisses the current UI before showing the toast.
					getUi().dismiss();
				Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
			}
		});
	}

	private UI getUi() {
		return activity.getUI();
	}

	protected void invoke(final Runnable runnable) {
		Runnable r = new Runnable() {
			public void run() {
				// Clearing busy before each runnable lets the next screen replace the busy
				// indicator, and a runnable may set it again.
				getUi().doBusy(false);
				runnable.run();
			}
		};
		handler.post(r);
	}
}

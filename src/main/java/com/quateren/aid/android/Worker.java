package com.quateren.aid.android;

import com.quateren.aid.flow.Flow;
import com.quateren.aid.flow.model.ArAnswerListType;
import com.quateren.aid.lib.AIDException;
import com.quateren.base.log.Log;

import unnamed.Task;

/**
 * Worker is created to do a variety
 * of tasks, all off which may ask the Flow to
 * progress. It needs the Flow context
 * for which it needs an activity reference. 
 *
 */
public class Worker  {
	
	
	private ActivityBase activity;
	
	/** Constructor, where, it creates the worker for activity, i.e. tries retrieving 
	 * the Flow context from a pointer to the activity.
	 */
	protected Worker(final ActivityBase activity) {		
		this.activity = activity;
	}
	
	private Flow getFlow() {
		return activity.getFlow();
	}
	
	/* methods for submitting data 
	 * to the flow
	 */	
	protected void submitCancel() {
		// Each submit method wraps a single flow call in doWork, so the flow runs off the caller's
		// thread with the busy state shown.
		doWork(new Task() {
			@Override
			public void execute() {				
				getFlow().submitCancel();
			}
		});
	}
	
	protected void submitOk() {
		doWork(new Task() {
			@Override
			public void execute() {				
				getFlow().submitOk();
			}
		});
	}	
	
	protected void submitFYP() {
		doWork(new Task() {
			@Override
			public void execute() throws AIDException {
				getFlow().submitFyp();
			}
		});
	}

	protected void submitAnswers(final ArAnswerListType answers) {
		doWork(new Task() {
			@Override
			public void execute() throws AIDException {
				getFlow().submitAnswers(answers);
			}
		});
	}

	protected void submitChoiceToDelete(final int choice) {
		doWork(new Task() {
			@Override
			public void execute() {				
				getFlow().submitChoiceToDelete(choice);
			}
		});
	}
	
	protected void submitChoice(final int choice) {
		doWork(new Task() {
			@Override
			public void execute() throws AIDException {
				getFlow().submitChoice(choice);
			}
		});
	}
	
	protected void submitPwd(final String pwd) {
		doWork(new Task() {
			@Override
			public void execute() throws AIDException {
				getFlow().submitPwd(pwd);
			}
		});
	}
	
	/**
	 * Shows the busy state and runs the task on a new thread,
	 * reporting any failure as an error screen.
	 * @param task
	 */
	protected void doWork(final Task task) {
		// The busy state is shown on the caller's thread before the task starts. Each call starts
		// a new thread. Every Throwable is logged; an AIDException shows its own error screen and
		// anything else shows the generic ERR_DATABASE screen.
		activity.getFlowListener().doBusy();
		final Runnable runnable = new Runnable() {
			public void run() {
				try
				{				
					task.execute();
				}
				catch (Throwable ex)
				{				
					Log.log(ex);
					if (ex instanceof AIDException)
					{
						activity.getFlowListener().doError((AIDException)ex);
					}
					else
					{
						activity.getFlowListener().doError(R.string.ERR_DATABASE);
					}
				}
			}
		};
		
		final Thread thread = new Thread(runnable);
		thread.start();
	}
}

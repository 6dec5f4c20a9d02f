/*
 * Hosts the app's screen and drives the flow behind it. onCreate builds the UI, the listener and
 * the worker, then starts init as a task on the worker; each new intent starts it again. init
 * turns the intent URI into parameters, replaces the AID library instance and wires a fresh Flow
 * to it, the listener and an HTTP client with a 60-second connect and read timeout, then processes
 * the parameters. The flow answers through FlowListenerImpl, which draws through UI, while menus,
 * the back key and sub-screen results send user actions to UI. The public isManage flag is only
 * read here and picks the menu and back-key behaviour.
 */
package com.quateren.aid.android;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.quateren.aid.android.screens.ProvisionActivity;
import com.quateren.aid.flow.Flow;
import com.quateren.aid.flow.Str;
import com.quateren.aid.lib.AID;
import com.quateren.aid.lib.AIDException;
import com.quateren.aid.lib.Account;
import com.quateren.base.net.URLDecoder;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.StringTokenizer;

import unnamed.Task;

public class ActivityBase extends ActivityAbstract{

	private FlowListenerImpl flowListener;
	private Worker worker;
	/**
	 * Stays null until the first init has run, which is why onRestart and handleNoAccountCase
	 * check it before use.
	 */
	private Flow flow;
	private AID aid;

	
	private UI ui;
	public boolean isManage = false;
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// Runs before any flow exists, so Globals.version is already set when the HTTP client
		// builds its app-id header.
		loadVersion();

		// These three must exist before initInBackground: the task goes through worker, and init
		// wires flowListener into the flow.
		ui = new UI(ActivityBase.this);
		flowListener = new FlowListenerImpl(ActivityBase.this);
		worker = new Worker(ActivityBase.this);
		initInBackground();
	}
	
	
	
	@Override
	public void onNewIntent(Intent intent)
	{
		Log.i(this.getClass().toString(), "**** IN ON NEW INTENT *****");
		super.onNewIntent(intent);
		try {
			// setIntent makes getIntent return this intent, which parseParameters reads during
			// init; without it the old URI would be parsed again.
			setIntent(intent);
			initInBackground();
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}		
	}
	
	/// MENU
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		
		// The menu is rebuilt on every prepare because its items depend on isManage, which can
		// change between openings.
		menu.clear();
		if (isManage) {
			// Item ids 0, 1 and 2 are the ones onOptionsItemSelected switches on.
			menu.add(0, 1, 0, R.string.ADD).setIcon(android.R.drawable.ic_menu_add);
			menu.add(0, 2, 0, R.string.HELP).setIcon(android.R.drawable.ic_menu_help);	
		}
		else
		{
			menu.add(0, 0, 0, R.string.ACCOUNTS).setIcon(android.R.drawable.ic_menu_agenda);
		}
			
			
	return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
			case 0: // accounts screen
				ui.showManageScreen();
				break;
			case 1: // add button
				ui.doShowProvisionScreen();
				break;
			case 2: // help
				ui.doShowHelpScreen();
				break;
		}
		// Returns true for every item, including ids it does not handle.
		return true;
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
			super.onCreateContextMenu(menu, v, menuInfo);
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.manage, menu);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		switch (item.getItemId()) {
		case R.id.menu_details:
			ui.doShowDetails(info.position);
			break;
		case R.id.menu_delete:
			ui.doDelete(info.position);
			break;
		}
		return true;
	}
	
	//////// ONDESTROY
	
	@Override
	public void onDestroy() {
		
		// aid is null if init never got as far as constructing it.
		if (aid != null) {
			aid.close();
		}
		super.onDestroy();
	}
	
	////// CONFIG CHANGE
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	protected FlowListenerImpl getFlowListener() {
		return flowListener;
	}

	protected Flow getFlow() {
		return flow;
	}
	
	
	protected Worker getWorker() {
		return worker;
	}
	
	protected UI getUI() {
		return ui;
	}
	
	private void initInBackground() {
		// Any AIDException or UnsupportedEncodingException from init propagates out of execute to
		// the worker.
		Task task = new Task() {
			@Override
			public void execute() throws AIDException,
					UnsupportedEncodingException {
				init();
			}
		};
		worker.doWork(task);
	}
	
	private void init() throws AIDException, UnsupportedEncodingException {
		Log.i(getLocalClassName(), "init");
		Hashtable ht = parseParameters();
		// A new intent runs init again: the AID it replaces is closed first.
		if (aid != null) {
			aid.close();
		}
		aid = new AID(this);
			        
		flow = new Flow();
		flow.setLibrary(aid);
		flow.setFlowListener(flowListener);
		flow.setHttpClient(new HttpClientImpl(60000));

		// All setters run first, so the flow is fully configured before it receives the parsed
		// parameters.
		flow.process(ht);
		
		// Runs after process, so it sees the flow's mode as it stands once processing is done.
		handleNoAccountCase(ht);		
		
		Log.i(getLocalClassName(), "init done successfully");
		
	}
	
	@Override
	public void onRestart() {
		super.onRestart();
		if (flow != null)
		{
			// When the activity comes back in manage mode the account screen is redrawn, and any
			// exception from that is discarded.
			if (flow.getMode() == Str.M_MANAGE)
			{
				try {
					ui.showManageScreen();					
				}catch (Exception e) {}
			}
		}
	}

	/**
	 * Parse parameters from URI.
	 * 
	 * @return flow parameters as a hashtable
	 */
	private Hashtable parseParameters() throws UnsupportedEncodingException {
		Log.i(getLocalClassName(), "parse parameters");
		Hashtable ht = new Hashtable();
		Uri uri = getIntent().getData();
		// With no data URI the table comes back empty.
		if (uri != null) {
			String mode = uri.getAuthority();
			ht.put("mode", mode);
			String query = uri.getEncodedQuery();
			Log.i(getLocalClassName(), "query: " + query);
			if (query != null) {
				// Only the first '=' splits a pair, and a later key overwrites an earlier one,
				// including "mode". For authority "m" and query "a=b=c&f", the table holds mode=m,
				// a="b=c" and f="".
				StringTokenizer st = new StringTokenizer(query, "&");
				while (st.hasMoreTokens()) {
					String name_value_pair = st.nextToken();
					// A bare name, such as a flag, is kept with an empty value.
					if (name_value_pair.indexOf('=') == -1) {
						name_value_pair += "=";
					}
					int delimiter_position = name_value_pair.indexOf('=');
					String key = URLDecoder.decodeUTF8(name_value_pair
							.substring(0, delimiter_position));
					String value = URLDecoder.decodeUTF8(name_value_pair
							.substring(delimiter_position + 1));
					Log.i(getLocalClassName(), "key:" + key);
					Log.i(getLocalClassName(), "val:" + value);
					ht.put(key, value);
				}
			}
		}
		return ht;
	}
	
	
	// /ACCOUNT LIST

	/**
	 * In manage mode, switches to the provision screen when no accounts exist.
	 * @param ht
	 */
	private void handleNoAccountCase(Hashtable ht) {
		Log.i(this.getClass().toString(),"handleNoAccountCase");
		if (flow != null && aid != null && flowListener != null && flow.getMode() == Str.M_MANAGE)
		{
			Log.i(this.getClass().toString(),"handleNoAccountCase: Manage mode");
				Account[] accountsArray = null;
				try {
					 accountsArray = aid.getAllAccounts();
				}catch(Exception ex)
				{
				}
				// If getAllAccounts throws, the array stays null and nothing happens; only an
				// array with zero entries opens provisioning.
				if (accountsArray != null && accountsArray.length == 0)
				{
					Log.i(this.getClass().toString(),"handleNoAccountCase: no accounts.. Switching to Provision screen");
					flowListener.doAddAccount();
				}
					
		}
	}
	// //// LOAD VERSION
	private void loadVersion() {
		PackageInfo pInfo = null;
		try {
			pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// If the package is not found, Globals.version keeps its previous value, which starts
			// as "0.0".
			return;
		}
		if (pInfo.versionName != null) {
			Globals.version = pInfo.versionName;
		}
	}
	
	// //// BACK KEY HANDLE
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Outside manage mode, back returns to the account screen and consumes the key; in
			// manage mode the UI is dismissed and the key goes to the platform's default handling.
			if (!isManage) {
				ui.showManageScreen();
			} else {
				ui.dismiss();
				ret = super.onKeyDown(keyCode, event);
			}
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case ProvisionActivity.REQUEST_CODE: // server URL sub-screen
			// The server URL comes back as the "serverUrl" extra; a result other than RESULT_OK is
			// ignored.
			if (resultCode == RESULT_OK) {
				String serverUrl = data.getStringExtra("serverUrl");
				ui.doProvision(serverUrl);
			}
			break;

			
		default:
			// Handle other intents using the Default features.
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}
}

/*
 * Adapts a fixed array of accounts to an AdapterView: the count and items come straight from the
 * array, and each item's id is its position. Rows are inflated only when the list has none to
 * recycle.
 */
package com.quateren.aid.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quateren.aid.lib.Account;

/**
 * Lists the accounts of the manage screen, one R.layout.acc row each showing the account's name.
 */
public class AccountListAdapter extends BaseAdapter {

	private final Context context;
	private final Account[] accounts;

	public AccountListAdapter(Context context, Account[] accounts) {
		this.context = context;
		this.accounts = accounts;
	}

	@Override
	public int getCount() {
		return accounts.length;
	}

	@Override
	public Object getItem(int position) {
		return accounts[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A non-null convertView is an earlier row of this list, so only its name text is
		// rewritten. Inflating with attachToRoot false leaves adding the row to the list.
		View row = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.acc, parent, false);
		((TextView) row.findViewById(R.id.name)).setText(accounts[position].name);
		return row;
	}
}

/*
 * Click handler that closes the account check screen it was built with by finishing that activity.
 */
package com.qihoo.itag.ui.login;

import android.view.View;

final class AccountCheckCloseListener implements View.OnClickListener {final AccountCheckActivity activity;
	AccountCheckCloseListener(AccountCheckActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		this.activity.finish();
	}
}

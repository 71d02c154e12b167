/*
 * Receives broadcasts and ignores them, because onReceive has an empty body.
 */
package com.braletor.tvlaunchek.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}

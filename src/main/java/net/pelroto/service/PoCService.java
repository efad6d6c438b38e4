/*
 * Maps an integer work type onto one static worker call, whose returned Bundle becomes the reply.
 * Every path produces some Bundle, including an unknown type or a thrown exception. A caller that
 * supplies a receiver therefore gets exactly one reply per intent.
 */
package net.pelroto.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import net.pelroto.pocRequestmanager.PoCRequestManager;
import net.pelroto.work.GetYuyueListWorker;
import net.pelroto.work.ResetSmsWorker;
import net.pelroto.work.SearchZhanListWorker;
import net.pelroto.work.SetRecentZhanWorker;
import net.pelroto.work.SetYuyueWorker;
import net.pelroto.work.UserLoginWorker;
import net.pelroto.work.ZhanListWorker;

/**
 * Runs the worker of the work type in extra "net.pelroto.workerType" on the service's background
 * thread, one intent at a time, and sends the worker's bundle to the ResultReceiver in extra
 * "net.pelroto.receiver" with the work type as result code. A work type without a worker, or a
 * worker that fails, sends an empty bundle, so the listener sees work type 0 in it.
 */
public class PoCService extends IntentService {

	private static final String TAG = "PoCService";

	public PoCService() {
		super("PoCService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// IntentService can hand over a null intent when the service is restarted with nothing
		// redelivered, and then there is nothing to run or answer.
		if (intent == null) {
			return;
		}
		ResultReceiver receiver = intent.getParcelableExtra("net.pelroto.receiver");
		// A missing extra reads as 0.
		int workerType = intent.getIntExtra("net.pelroto.workerType", 0);
		Bundle result;
		try {
			switch (workerType) {
			case PoCRequestManager.CHARGING_WORE_TYPE_ZHANLIST:
				result = ZhanListWorker.start();
				break;
			case PoCRequestManager.CHARGING_WORE_TYPE_GET_YUYUELIST:
				result = GetYuyueListWorker.start();
				break;
			case PoCRequestManager.CHARGING_WORE_TYPE_SET_YUYUE:
				result = SetYuyueWorker.start();
				break;
			case PoCRequestManager.CHARGING_WORE_TYPE_SET_RECENTZHAN:
				result = SetRecentZhanWorker.start();
				break;
			case PoCRequestManager.CHARGING_WORE_TYPE_GET_ZHAN_SEARCH:
				result = SearchZhanListWorker.start();
				break;
			case PoCRequestManager.CHARGING_WORE_TYPE_USER_LOGIN:
				result = UserLoginWorker.start();
				break;
			case PoCRequestManager.CHARGING_WORE_TYPE_RESET_SMS:
				result = ResetSmsWorker.start();
				break;
			default:
				Log.e(TAG, "no worker for work type " + workerType);
				result = new Bundle();
				break;
			}
		} catch (Exception e) {
			// Catching Exception covers the checked network, status and JSON exceptions the
			// workers declare, so none of them escapes to IntentService.
			Log.e(TAG, "work type " + workerType + " failed", e);
			result = new Bundle();
		}
		// Without a receiver the work still runs, but its result is dropped.
		if (receiver != null) {
			// The work type doubles as the result code, so the listener can tell replies apart
			// even when the bundle is empty.
			receiver.send(workerType, result);
		}
	}
}

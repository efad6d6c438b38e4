/*
 * Starts PoCService for numbered work types and passes its results back to a single listener. A
 * caller gets the shared instance through from, registers a listener, then calls netServiceMethod
 * with one of the type constants. The intent carries that type and an EvalReceiver. When the
 * service reports back, EvalReceiver calls handleResult, which hands the result code and bundle to
 * whichever listener the static weak reference still holds. Only one listener is held at a time,
 * so registering another replaces the first.
 */
package net.pelroto.pocRequestmanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import java.lang.ref.WeakReference;
import java.util.EventListener;

import net.pelroto.resultful.requestmanager.RequestManager;
import net.pelroto.service.PoCService;

public class PoCRequestManager extends RequestManager {
	
	/**
	 * Created on the first call to from and kept afterwards; its context is the one passed on that
	 * first call.
	 */
	private static PoCRequestManager sInstance;
	/**
	 * Weak, so a listener that nothing else references can be collected, after which results are
	 * dropped without notice.
	 */
	private static WeakReference<OnRequestFinishedListener> mListener;
	
	/**
	 * Created on the thread that constructs the manager, so that thread needs a Looper, and
	 * receiver results are posted back to it.
	 */
	private Handler mHandler = new Handler();
	private EvalReceiver mEvalReceiver = new EvalReceiver(mHandler);
	/**
	 * Work type codes sent to PoCService under the workerType extra, numbered 1 to 18 in the order
	 * declared below.
	 */
	public static final int CHARGING_WORE_TYPE_GET_FEEDBACK = 1;
	public static final int CHARGING_WORE_TYPE_ZHANLIST = 2;
	public static final int CHARGING_WORE_TYPE_GET_YUYUELIST = 3;
	public static final int CHARGING_WORE_TYPE_ADD_ZHAN = 4;
	public static final int CHARGING_WORE_TYPE_SET_YUYUE = 5;
	public static final int CHARGING_WORE_TYPE_GET_ZHUANGINFO = 6;
	public static final int CHARGING_WORE_TYPE_GET_ZHANINFO = 7;
	public static final int CHARGING_WORE_TYPE_GET_RECENTZHAN = 8;
	public static final int CHARGING_WORE_TYPE_GET_ZHUANGLIST = 9;
	public static final int CHARGING_WORE_TYPE_SET_RECENTZHAN = 10;
	public static final int CHARGING_WORE_TYPE_GET_LOGIN = 11;
	public static final int CHARGING_WORE_TYPE_GET_LOGIN_CHECK = 12;
	public static final int CHARGING_WORE_TYPE_GET_ZHAN_SEARCH = 13;
	public static final int CHARGING_WORE_TYPE_USER_LOGIN = 14;
	public static final int CHARGING_WORE_TYPE_RESET_ONE = 15;
	public static final int CHARGING_WORE_TYPE_RESET_SMS = 16;
	public static final int CHARGING_WORE_TYPE_CLAIM_ZHANLIST = 17;
	public static final int CHARGING_WORE_TYPE_HOT_ZHANLIST = 18;

	private Context mContext;

	public interface OnRequestFinishedListener extends EventListener {
		public void onRequestFinished(int workerType, Bundle resultData);
	}

	/**
	 * Builds the instance only when none exists, so later calls ignore their context argument.
	 */
	public static PoCRequestManager from(Context context) {
		if (sInstance == null) {
			sInstance = new PoCRequestManager(context);
		}
		return sInstance;
	}

	private PoCRequestManager(Context context) {
		mContext = context;
		// Starts with an empty reference rather than null, so the synchronized blocks below have
		// an object to lock on.
		mListener = new WeakReference<OnRequestFinishedListener>(null);
	}

	/**
	 * Keeps only the latest listener: if the held one equals the argument nothing changes,
	 * otherwise the argument replaces it, including when the old one was already collected.
	 */
	public void addOnRequestFinishedListener(OnRequestFinishedListener listener) {
		if (mListener == null) {
			mListener = new WeakReference<OnRequestFinishedListener>(listener);
		}
		synchronized (mListener) {
			if (mListener.get() != null) {
				if (!mListener.get().equals(listener))
					mListener = new WeakReference<OnRequestFinishedListener>(
							listener);
				else
					return;
			} else {
				mListener = new WeakReference<OnRequestFinishedListener>(
						listener);
			}
		}
	}

	/**
	 * Clears the reference only when the held listener equals the argument; a different or already
	 * collected listener leaves it as it is.
	 */
	public void removeOnRequestFinishedListener(OnRequestFinishedListener listener) {
		synchronized (mListener) {
			if (mListener.get() != null
					&& mListener.get().equals(listener)) {
				mListener.clear();
			}
		}
	}

	/**
	 * The result code is passed unchanged as the listener's workerType, so a listener tells
	 * replies apart by that code.
	 */
	protected synchronized void handleResult(int resultCode, Bundle resultData) {
		if (mListener != null && mListener.get() != null)
			mListener.get().onRequestFinished(resultCode, resultData);
	}

	// Forwards results sent back by PoCService to the registered listener.
	private class EvalReceiver extends ResultReceiver {
		EvalReceiver(Handler h) {
			super(h);
		}

		@Override
		public void onReceiveResult(int resultCode, Bundle resultData) {
			handleResult(resultCode, resultData);
		}
	}

	/**
	 * Example: netServiceMethod(CHARGING_WORE_TYPE_ZHANLIST) builds an intent with the receiver
	 * and workerType 2 and starts PoCService. Each case puts its own value, so the switch only
	 * filters, and a number outside 1 to 18 matches no case.
	 */
	public void netServiceMethod(int workType) {
		Intent chargingService = new Intent(mContext, PoCService.class);
		// The receiver travels inside the intent so the service can send its result back to this
		// manager.
		chargingService.putExtra("net.pelroto.receiver", mEvalReceiver);
		switch (workType) {
		case CHARGING_WORE_TYPE_GET_FEEDBACK:
			chargingService.putExtra("net.pelroto.workerType",
					CHARGING_WORE_TYPE_GET_FEEDBACK);
			break;
		case CHARGING_WORE_TYPE_ZHANLIST:
			chargingService.putExtra("net.pelroto.workerType",
					CHARGING_WORE_TYPE_ZHANLIST);
			break;
		case CHARGING_WORE_TYPE_GET_YUYUELIST:
			chargingService.putExtra("net.pelroto.workerType",
					CHARGING_WORE_TYPE_GET_YUYUELIST);
			break;
		case CHARGING_WORE_TYPE_ADD_ZHAN:
			chargingService.putExtra("net.pelroto.workerType",
					CHARGING_WORE_TYPE_ADD_ZHAN);
			break;
		case CHARGING_WORE_TYPE_SET_YUYUE:
			chargingService.putExtra("net.pelroto.workerType",
					CHARGING_WORE_TYPE_SET_YUYUE);
			break;
		case CHARGING_WORE_TYPE_GET_ZHUANGINFO:
			chargingService.putExtra("net.pelroto.workerType",
					CHARGING_WORE_TYPE_GET_ZHUANGINFO);
			break;
		case CHARGING_WORE_TYPE_GET_ZHANINFO:
			chargingService.putExtra("net.pelroto.workerType",
					CHARGING_WORE_TYPE_GET_ZHANINFO);
			break;
		case CHARGING_WORE_TYPE_GET_RECENTZHAN:
			chargingService.putExtra("net.pelroto.workerType",
					CHARGING_WORE_TYPE_GET_RECENTZHAN);
			break;
		case CHARGING_WORE_TYPE_GET_ZHUANGLIST:
			chargingService.putExtra("net.pelroto.workerType",
					CHARGING_WORE_TYPE_GET_ZHUANGLIST);
			break;
		case CHARGING_WORE_TYPE_SET_RECENTZHAN:
			chargingService.putExtra("net.pelroto.workerType",
					CHARGING_WORE_TYPE_SET_RECENTZHAN);
			break;
		case CHARGING_WORE_TYPE_GET_LOGIN:
			chargingService.putExtra("net.pelroto.workerType",
					CHARGING_WORE_TYPE_GET_LOGIN);
			break;
		case CHARGING_WORE_TYPE_GET_LOGIN_CHECK:
			chargingService.putExtra("net.pelroto.workerType",
					CHARGING_WORE_TYPE_GET_LOGIN_CHECK);
			break;
		case CHARGING_WORE_TYPE_GET_ZHAN_SEARCH:
			chargingService.putExtra("net.pelroto.workerType",
					CHARGING_WORE_TYPE_GET_ZHAN_SEARCH);
			break;
		case CHARGING_WORE_TYPE_USER_LOGIN:
			chargingService.putExtra("net.pelroto.workerType",
					CHARGING_WORE_TYPE_USER_LOGIN);
			break;
		case CHARGING_WORE_TYPE_RESET_ONE:
			chargingService.putExtra("net.pelroto.workerType",
					CHARGING_WORE_TYPE_RESET_ONE);
			break;
		case CHARGING_WORE_TYPE_RESET_SMS:
			chargingService.putExtra("net.pelroto.workerType",
					CHARGING_WORE_TYPE_RESET_SMS);
			break;
		case CHARGING_WORE_TYPE_CLAIM_ZHANLIST:
			chargingService.putExtra("net.pelroto.workerType",
					CHARGING_WORE_TYPE_CLAIM_ZHANLIST);
			break;
		case CHARGING_WORE_TYPE_HOT_ZHANLIST:
			chargingService.putExtra("net.pelroto.workerType",
					CHARGING_WORE_TYPE_HOT_ZHANLIST);
			break;	
		}
		// Runs whether or not a case matched, so an unknown type still starts the service with the
		// receiver extra alone.
		mContext.startService(chargingService);
	}
}

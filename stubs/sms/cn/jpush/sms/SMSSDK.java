// Stand-in for the SMS verification SDK (cn.jpush.sms), a sign-in service that is not rebuilt:
// it makes a code, "sends" it to the log (tag SMSSDK) where the person running the app reads it,
// and compares what is typed with it. Callbacks come on the main thread.
package cn.jpush.sms;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.jpush.sms.listener.SmscheckListener;
import cn.jpush.sms.listener.SmscodeListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class SMSSDK {
	private static final SMSSDK INSTANCE = new SMSSDK();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Random random = new Random();
	private long intervalTime = 60000;

	public static SMSSDK getInstance() {
		return INSTANCE;
	}

	public void initSdk(Context context) {
	}

	public void setIntervalTime(long intervalTime) {
		this.intervalTime = intervalTime;
	}

	public long getIntervalTime() {
		return intervalTime;
	}

	public void getSmsCodeAsyn(final String phone, String templateId, final SmscodeListener listener) {
		final String code = String.format("%04d", random.nextInt(10000));
		synchronized (codes) {
			codes.put(phone, code);
		}
		Log.i("SMSSDK", "code for " + phone + ": " + code);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.getCodeSuccess(UUID.randomUUID().toString());
			}
		});
	}

	public void checkSmsCodeAsyn(String phone, final String code, final SmscheckListener listener) {
		final String sent;
		synchronized (codes) {
			sent = codes.get(phone);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (sent != null && sent.equals(code)) {
					listener.checkCodeSuccess(code);
				} else {
					listener.checkCodeFail(3003, "invalid code");
				}
			}
		});
	}
}

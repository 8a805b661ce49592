package app.webmenu;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Toast;

import app.browser.ClickHandler;
import app.task.ActionClickListener;
import app.webview2.StringDecoder;
import app.webview2.WebHost;

import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.Executors;

public abstract class WebUtils {

	public static final String[] menuLabels;
	public static final String[] shareLabels;
	public static HashMap settings;

	static {
		marker();
		String[] shares = new String[5];
		String firstShare = StringDecoder.decodeBase64(WebUtils.decodeText("xavun4jEk8Wrx5TEk3g1ckhuTVNOeDVqSG5NU0RMbXB3WjhlWXg1ekVnOE82eGF2RWpRPT3Fq8eUxJPHlsWrxJU="));
		marker();
		Parcel.obtain();
		String lastShare = StringDecoder.decodeBase64(WebUtils.decodeText("ZseaxIHFq8eUxJNZMlhFajhlWXg1ekVneTV3Ym1mSG1NZWN4SVBIbHNXcnhJOD3Fq8eUxJPun4jDvMSD"));
		marker();
		shares[0] = StringDecoder.decodeBase64(WebUtils.decodeText("YcO6xIPFq8eUxJN4NVJteEpISG1NZWN4SU11WW0xd3g1akhuTVNEdzd6RHZNU1LFq8eUxJNlZcSF"));
		marker();
		Runtime.getRuntime();
		shares[1] = StringDecoder.decodeBase64(WebUtils.decodeText("7p+IZsSFxavHlMSTeGF0bHhKUEhtTWVjeElNdVoybG14NWpIbk1TRHg1ekZxOFNUxavHlMSTZWLEhw=="));
		marker();
		shares[2] = StringDecoder.decodeBase64(WebUtils.decodeText("YsO5xIfFq8eUxJNaTWVjeEpYSG1NZWN4SU11YW5CbFo4ZVl4NXpFZzJGbHhJRT3Fq8eUxJNjZcSJ"));
		shares[3] = firstShare;
		shares[4] = lastShare;
		shareLabels = shares;
		marker();
		Looper.getMainLooper();
		String[] menu = new String[18];
		menu[0] = StringDecoder.decodeBase64(WebUtils.decodeText("x5RkxInFq8eUxJN4NVppeElQSG1NZWN4SU11YlhBeng1akhuTVNEeDVwa3hJTT3Fq8eUxJNhZMSL"));
		marker();
		menu[1] = StringDecoder.decodeBase64(WebUtils.decodeText("7p+Ix5zEi8Wrx5TEk3g1YkZxOFNGeDVqSG5NU0RMak5uY01lWXg1ekVnMmJIbE1TRsWrx5TEk8O5YsSN"));
		marker();
		menu[2] = StringDecoder.decodeBase64(WebUtils.decodeText("x5TDusSNxavHlMSTN3ArSVljU0h4NWpIbk1TRExtRjJhY2VZeDV6RWcrNmZpTWVjeEljPcWrx5TEk8eUx5bEjw=="));
		marker();
		VelocityTracker.obtain();
		menu[3] = StringDecoder.decodeBase64(WebUtils.decodeText("w7xixI/Fq8eUxJN4NXJIbk1TSng1akhuTVNETG0wemRjZVl4NXpFZzJiRHZNU0rFq8eUxJPHnO6fiMSR"));
		marker();
		Parcel.obtain();
		menu[4] = StringDecoder.decodeBase64(WebUtils.decodeText("w7rHlMSRxavHlMSTWnNlWXhJdkhtTWVjeElNdWJUUmh4NWpIbk1TRHg1VEhtc1NMxavHlMSTxavHnMST"));
		marker();
		menu[5] = StringDecoder.decodeBase64(WebUtils.decodeText("ZWHEk8Wrx5TEk3g1Wmx4STNIbU1lY3hJTXViVFJpeDVqSG5NU0R4NWpIbXNTTsWrx5TEk2TDusSV"));
		marker();
		menu[6] = StringDecoder.decodeBase64(WebUtils.decodeText("x5zDvMSBxavHlMSTeDVwa3hJL0htTWVjeElNdWJUUnd4NWpIbk1TRFljTzZ4STg9xavHlMSTx5xjxIM="));
		marker();
		menu[7] = StringDecoder.decodeBase64(WebUtils.decodeText("x5ZjxIPFq8eUxJNac2VXeEpISG1NZWN4SU11YlRSMXg1akhuTVNEWWNlY3hKRT3Fq8eUxJNkZsSF"));
		marker();
		Collections.emptyList();
		menu[8] = StringDecoder.decodeBase64(WebUtils.decodeText("ZMeaxIXFq8eUxJN3N25Edk1TVHg1akhuTVNETG0wMGRzZVl4NXpFZzhPNXhhdkVrdz09xavHlMSTY8eYxIc="));
		marker();
		Locale.getDefault();
		menu[9] = StringDecoder.decodeBase64(WebUtils.decodeText("x5hkxIfFq8eUxJN4YXRreEpYSG1NZWN4SU11Ylc5Mng1akhuTVNEdzduSGxzU0LFq8eUxJNhw7nEiQ=="));
		marker();
		menu[10] = StringDecoder.decodeBase64(WebUtils.decodeText("YmLEicWrx5TEk3g1ckhtTVNEeDVqSG5NU0RMbTF3TXNlWXg1ekVnOGVVeGF2RWd3PT3Fq8eUxJPHlseYxIs="));
		marker();
		menu[11] = StringDecoder.decodeBase64(WebUtils.decodeText("Y8O6xIvFq8eUxJM3cCtJeGF2RWhjZVl4NXpFZ3k1dGNEUEhtTWVjeElOaHg1ekVoUT09xavHlMSTxavun4jEjQ=="));
		marker();
		menu[12] = StringDecoder.decodeBase64(WebUtils.decodeText("7p+Iw7nEjcWrx5TEk1lXWEVoOGVZeDV6RWd5NXRjR1BIbU1lY3hJTmt3N3JFaHc9PcWrx5TEk8WrYsSP"));
		marker();
		menu[13] = StringDecoder.decodeBase64(WebUtils.decodeText("w7lkxI/Fq8eUxJNZOGVZeEluSG1NZWN4SU11YlhCbHg1akhuTVNEWVdQRWlRPT3Fq8eUxJNj7p+IxJE="));
		marker();
		menu[14] = StringDecoder.decodeBase64(WebUtils.decodeText("x5zDucSRxavHlMSTWW1YRWk4ZVl4NXpFZ3k1dGNHVm54NWpIbk1TRFpNV3J4SXM9xavHlMSTx5plxJM="));
		marker();
		Collections.emptySet();
		menu[15] = StringDecoder.decodeBase64(WebUtils.decodeText("w7xkxJPFq8eUxJN3N3pIbXNTTng1akhuTVNETG0xd1o4ZVl4NXpFZzhXcng1ekVqUT09xavHlMSTx5plxJU="));
		marker();
		SystemClock.elapsedRealtime();
		menu[16] = StringDecoder.decodeBase64(WebUtils.decodeText("x5TDvMSBxavHlMSTWTJURWo4ZVl4NXpFZ3k1dGNHYzB4NWpIbk1TRHc3cGt4STg9xavHlMSTw7nDvMSD"));
		marker();
		VelocityTracker.obtain();
		menu[17] = StringDecoder.decodeBase64(WebUtils.decodeText("YceUxIPFq8eUxJN3N25Ibk1TUng1akhuTVNETG5KdGRtTEhtTWVjeElQSGxzZWN4SkU9xavHlMSTx5phxIU="));
		menuLabels = menu;
		marker();
	}

	public static int counter;

	public static void bindPanel(Context ctx, String url) {
		WebHost host = (WebHost) ctx;
		host.bottomBar.setVisibility(View.VISIBLE);
		host.shareButton.setOnClickListener(new ActionClickListener(host, url, 2));
		host.shareButton.performClick();
		host.homeButton.setOnClickListener(new ClickHandler(host, 1));
		host.refreshButton.setOnClickListener(new ClickHandler(host, 2));
		marker();
	}

	public WebUtils() {
	}

	// Stores a value once per key; "name=\"value\"]" style values keep only the cleaned part after '='.
	public static void putSetting(String key, String value) {
		if (settings == null) {
			settings = new HashMap<>();
		}
		if (settings.containsKey(key)) {
			marker();
			return;
		}
		if (value != null) {
			marker();
			if (value.contains("=")) {
				String[] parts = value.split("=");
				if (parts != null && parts.length >= 2) {
					String part = parts[1];
					marker();
					VelocityTracker.obtain();
					marker();
					String unquoted = part.replace("\"", "");
					marker();
					Thread.currentThread();
					value = unquoted.replace("]", "");
					settings.put(key, value);
				}
			} else {
				settings.put(key, value);
			}
		} else {
			settings.put(key, value);
		}
		marker();
	}

	public static void showMessage(Context ctx, String message) {
		class ToastTask implements Runnable {
			private final Context context;
			private final String message;

			ToastTask(Context context, String message) {
				this.context = context;
				this.message = message;
			}

			@Override
			public void run() {
				Toast.makeText(context, message, Toast.LENGTH_LONG).show();
			}
		}
		if (ctx instanceof Activity) {
			Activity act = (Activity) ctx;
			act.runOnUiThread(new ToastTask(ctx, message));
		} else {
			Toast.makeText(ctx, message, Toast.LENGTH_LONG).show();
		}
		marker();
	}

	// Base64 payload whose text sits after a separator marker; escaped quotes and newlines are unfolded.
	public static String decodeText(String text) {
		String result;
		try {
			byte[] data = Base64.decode(text, Base64.DEFAULT);
			Parcel.obtain();
			String decoded = new String(data);
			marker();
			String[] parts = decoded.split("ūǔē");
			Calendar.getInstance();
			result = parts[1];
		} catch (Exception e) {
			marker();
			return text;
		}
		marker();
		marker();
		result = result.replace("\\'", "'");
		Executors.defaultThreadFactory();
		marker();
		Thread.currentThread();
		marker();
		result = result.replace("\\n", "\n");
		Resources.getSystem();
		marker();
		ViewConfiguration.getPressedStateDuration();
		marker();
		result = result.replace("\\r", "");
		marker();
		return result;
	}

	public static String marker() {
		return "qek5w1xc2qdl3zhwxl8tnvzyz_2x3zw82_22e1";
	}
}

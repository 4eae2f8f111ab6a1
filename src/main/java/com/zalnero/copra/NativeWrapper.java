/*
 * Static bridge between native game code and Android. Native code calls cppCallJava with a key and
 * a string parameter and always gets back a string, which is empty when nothing answers or a call
 * fails. Each key is offered first to every registered feature in registration order, then matched
 * against built-in device, package, clipboard, screen and dialog queries. The activity and the
 * feature list are static state set once by onCreate. Lifecycle methods pass each event to every
 * feature and contain any one feature's exception.
 */
package com.zalnero.copra;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zalnero.game.war.ruin.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeWrapper {

    /**
     * Gates logDebug; while false, the cppCallJava trace lines are not written.
     */
    private static boolean debugEnabled = false;
    /**
     * The order of this list sets dispatch priority for call and onActivityResult: the earliest
     * feature to answer wins.
     */
    private static ArrayList<CopraFeature> features = new ArrayList<CopraFeature>();

    /**
     * Set once by init; the helpers below dereference it, so they work only after onCreate.
     */
    static CopraActivity activity = null;

	/**
	 * Filled lazily by initClipboardManager through a task run on the UI thread.
	 */
	static ClipboardManager clipboardManager = null;

    /**
     * Returns false when the URI cannot be opened, for example when no app handles the view
     * intent, since startActivity then throws and the exception is caught here.
     */
    public static boolean OpenBrowser(String url) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(i);
            return true;
        } catch (Exception e) {
            Log.i("cocos2d-x copra java NativeWrapper", "open browser failed. " + e.toString());
        }
        return false;
    }

	/**
	 * Maps a key name to an Android key code. Only "back" is known; any other name gives -1, which
	 * GetKeyCode returns as the string "-1".
	 */
	static int keyCodeFor(String name) {
		if (name.equals("back")) {
			return KeyEvent.KEYCODE_BACK;
		}
		return -1;
	}

	/**
	 * Returns null for unknown keys, which cppCallJava turns into an empty string. Checked
	 * exceptions from package lookups or JSON parsing propagate to cppCallJava, which logs them.
	 */
	private static String handleCall(String key, String param) throws PackageManager.NameNotFoundException, JSONException {

        // Because features are asked first, a feature can override any built-in key below.
        for (CopraFeature feature: features) {
            String ret = feature.call(key, param);
            if (null != ret) {
                return ret;
            }
        }

		// Answers "1" or "0" from the first feature whose name equals param; an unknown name
		// yields "0".
		if (key.equals("IsFeatureSupported")) {
            for (CopraFeature feature: features) {
                if (feature.getFeatureName().equals(param)) {
                    return feature.isSupported() ? "1" : "0";
                }
            }
            Log.i("cocos2d-x copra java NativeWrapper", "unknown feature: " + param);
            return "0";

		} else if (key.equals("IsFeatureEnabled")) {
            for (CopraFeature feature: features) {
                if (feature.getFeatureName().equals(param)) {
                    return feature.isEnabled() ? "1" : "0";
                }
            }
            Log.i("cocos2d-x copra java NativeWrapper", "unknown feature: " + param);
            return "0";

		} else if ("GetSystemInfo".equals(key)) {
			return getSystemInfo(param);

		} else if ("GetPackageInfo".equals(key)) {
			return getPackageInfo(param);

		} else if ("GetMetaData".equals(key)) {
			return getMetaData(param);

		} else if ("GetChannel".equals(key)) {
			// Channel, region and package values come from string resources bundled with the app.
			return activity.getString(R.string.channel);

		} else if ("GetRegion".equals(key)) {
			return activity.getString(R.string.region);

		} else if ("GetPackage".equals(key)) {
			return activity.getString(R.string.fd_package);

		} else if ("GetPackageName".equals(key)) {
			return activity.getPackageName();

		} else if ("GetExternalStorageDirectory".equals(key)) {
			// Any failure while reading the external storage path gives an empty string instead of
			// an exception.
			String path = "";
			try {
				path = Environment.getExternalStorageDirectory().getPath();
			} catch (Exception e) {
				path = "";
			}
            return path;
		} else if ("GetIMEI".equals(key)) {
			return getIMEI();
		}
		else if ("GetAndroidID".equals(key)) {
			return getAndroidID();
		}
		else if ("GetMACAddress".equals(key)) {
			return getMACAddress();
		}
		else if ("GetCountry".equals(key)) {
			return activity.getResources().getConfiguration().locale.getCountry();
		}
		else if ("IsConnected".equals(key)) {
			return isNetworkConnected() ? "1" : "0";
		}
		else if ("GetAndroidInternalFilesDir".equals(key)) {
			return activity.getFilesDir().getAbsolutePath();
		}
		else if ("GetCurrentLanguage".equals(key)) {
			return getCurrentLanguage();
		}
		else if ("SetClipboardText".equals(key)) {
			return setClipboardText(param) ? "1" : "0";
		}
		else if ("GetClipboardText".equals(key)) {
			return getClipboardText();
		}
		else if ("isFullScreen".equals(key)) {
			return activity.isFullScreen() ? "1" : "0";
		}
		else if ("setFullScreen".equals(key)) {
			// Only the exact string "1" turns the flag on; any other value, including null, turns
			// it off.
			activity.setFullScreen("1".equals(param));
			return "";
		}
		else if ("isKeepScreenOn".equals(key)) {
			return activity.isKeepScreenOn() ? "1" : "0";
		}
		else if ("setKeepScreenOn".equals(key)) {
			activity.setKeepScreenOn("1".equals(param));
			return "";
		} else if ("GetInstallReferrer".equals(key)) {
			// Gives an empty string when no referrer is saved under this key in the private
			// "copra" preferences.
			SharedPreferences prefs = activity.getSharedPreferences("copra", Context.MODE_PRIVATE);
			return prefs.getString("copra_install_referrer", "");
		}
		else if ("GetAppSignatures".equals(key)) {
			// The result is a JSON array of hex strings, one for each signing certificate.
			JSONArray ja = new JSONArray();
			for (String sig : getAppSignatures()) {
				ja.put(sig);
			}
			return ja.toString();
		}
		else if ("CheckDebuggable".equals(key)) {
			return (isDebuggable()) ? "1" : "0";
		}
        else if ("OpenBrowser".equals(key)) {
        	return (OpenBrowser(param)) ? "1" : "0";
        }
        else if ("CreateUUID".equals(key)) {
        	return UUID.randomUUID().toString();
        }
		else if ("SendMail".equals(key)) {
			// The mail and dialog keys return an empty string at once; user choices are reported
			// later through javaCallCpp.
			sendMail(param);
			return "";
		}
		else if ("Alert".equals(key)) {
			showAlert(param);
			return "";
		}
		else if ("Input".equals(key)) {
			showInput(param);
			return "";
		}
		else if ("Prompt".equals(key)) {
			showPrompt(param);
			return "";
		}
		else if ("GetKeyCode".equals(key)) {
			return "" + keyCodeFor(param);
		} else {
			Log.e("cocos2d-x copra java NativeWrapper", "unknown cppCallJava method: " + key);
		}
		return null;
	}

	/**
	 * Throws on a null activity. Only the first activity is kept: later calls neither replace it
	 * nor register the features again. setVolumeControlStream makes the hardware volume keys
	 * adjust music volume.
	 */
	private static void init(CopraActivity activity) {
		if (null == activity) {
			throw new NullPointerException();
		}

		if (null == NativeWrapper.activity) {
			NativeWrapper.activity = activity;
			NativeWrapper.activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
			registerFeatures();
		}
	}

	/**
	 * True only when an active network exists and reports itself connected.
	 */
	static boolean isNetworkConnected() {
		ConnectivityManager connectivityManager = (ConnectivityManager) activity.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		return (networkInfo != null && networkInfo.isConnected());
	}

	/**
	 * Reads a manifest meta-data entry and returns its toString form. Returns an empty string when
	 * the key is absent or the package lookup fails.
	 */
	static String getMetaData(String key) {
		try {
			PackageManager pm = activity.getPackageManager();
			ApplicationInfo ai = pm.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
			if (null != ai) {
				Object o = ai.metaData.get(key);
				return (null != o) ? o.toString() : "";
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Features are attached only after all of them are constructed; attach hands each one the
	 * activity and runs its onInit.
	 */
	private static void registerFeatures() {
        features.add(new com.zalnero.copra.platform.GooglePlayPlatform());
        features.add(new com.zalnero.copra.platform.GamesServicePlatform());
        features.add(new com.zalnero.copra.platform.FacebookPlatform());
        features.add(new com.zalnero.copra.platform.AppsFlyerPlatform());
		features.add(new com.zalnero.copra.platform.HelpShiftFeature());
		features.add(new com.zalnero.copra.platform.XingeFeature());
		features.add(new com.zalnero.copra.platform.WeixinFeature());
		features.add(new com.zalnero.copra.platform.AlipayPlatform());
        features.add(new com.zalnero.copra.platform.PaypalFeature());
        for (CopraFeature feature: features) {
            feature.attach(activity);
        }
	}

	static void showKeyboard(View o) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(o, 0);
	}

	/**
	 * All four JSON keys are required, so a missing one throws JSONException before any intent is
	 * built. The chooser dialog is titled with alert_title.
	 */
	static boolean sendMail(String json) throws JSONException {
		JSONObject jo = new JSONObject(json);
		String address = jo.getString("address");
		String subject = jo.getString("subject");
		String message = jo.getString("message");
        String alertTitle = jo.getString("alert_title");
		String[] addresses = { address };
		Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("plain/text");
		intent.putExtra(android.content.Intent.EXTRA_EMAIL, addresses);
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(android.content.Intent.EXTRA_TEXT, message);
		activity.startActivity(Intent.createChooser(intent, alertTitle));
		return true;
	}

	/**
	 * Implemented in native code; key names the native handler and json is its payload.
	 */
	public static native void javaCallCpp(String key, String json);

	/**
	 * Entry point for native code. It never returns null and never throws: exceptions are logged,
	 * and both exceptions and unhandled keys give an empty string. Example: key "GetKeyCode" with
	 * param "back" returns the back key code as a decimal string.
	 */
	public static String cppCallJava(String key, String param) {
        logDebug("cppCallJava: " + key + "(" + param + ")");
		String result = null;
		try {
			result = handleCall(key, param);
		} catch (Exception e) {
			Log.e("cocos2d-x copra java NativeWrapper", "cppCallJava: " + key, e);
		}
		if (null == result) {
			result = "";
		}
        logDebug("return: " + result);
		return result;
	}

    /**
     * Overload that serializes the object with JsonUtils before passing it on.
     */
    public static void javaCallCpp(String method, JSONObject jo) {
        NativeWrapper.javaCallCpp(method, JsonUtils.toJsonString(jo));
    }

	static void hideKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/**
	 * Dialogs must be built on the UI thread, so each helper posts a Runnable that parses the JSON
	 * there. Parse errors are logged by that Runnable, not returned to the caller.
	 */
	static void showAlert(String json) {
		activity.runOnUiThread(new SingleButtonAlert(json));
	}

	static void showPrompt(String json) {
		activity.runOnUiThread(new ThreeButtonAlert(json));
	}

	static void showInput(String json) {
		activity.runOnUiThread(new InputDialogTask(json));
	}

	public static String getAndroidID() {
		return Settings.System.getString(activity.getContentResolver(), "android_id");
	}

	/**
	 * The raw bytes of each signature are turned into a hex string by JsonUtils.toHex.
	 */
	public static List<String> getAppSignatures() throws PackageManager.NameNotFoundException {
		PackageInfo pi = activity.getPackageManager().getPackageInfo(activity.getPackageName(),
				PackageManager.GET_SIGNATURES);
		List<String> list = new ArrayList<String>();

		for (Signature sig : pi.signatures) {
			list.add(JsonUtils.toHex(sig.toByteArray()));
		}
		return list;
	}

	public static String getClipboardText() {
		initClipboardManager();
		if (null == clipboardManager) {
			return "";
		}
		CharSequence cs = clipboardManager.getText();
		return null == cs ? "" : cs.toString();
	}

	/**
	 * Uses the JVM default locale, such as "en_US", whereas GetCountry reads the country from the
	 * resource configuration.
	 */
	public static String getCurrentLanguage() {
		return Locale.getDefault().toString();
	}

	public static String getIMEI() {
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	public static String getMACAddress() {
		WifiManager wifiManager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		return wifiManager.getConnectionInfo().getMacAddress();
	}

	/**
	 * Only versionName and versionCode are answered; any other key, or a failed lookup, gives an
	 * empty string. The versionCode branch looks up the package info a second time.
	 */
	public static String getPackageInfo(String key) {
		try {
			PackageManager pm = activity.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(activity.getPackageName(), 0);
			if ("versionName".equals(key)) {
				return pi.versionName;
			} else if ("versionCode".equals(key)) {
				return String.valueOf(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Both SDK keys return the integer API level as a decimal string, such as "19". An unknown key
	 * logs a warning and falls through to an empty string.
	 */
	public static String getSystemInfo(String key) {
		try {

			if ("Build.DEVICE".equals(key)) {
				return android.os.Build.DEVICE;
			} else if ("Build.ID".equals(key)) {
				return android.os.Build.ID;
			} else if ("Build.DISPLAY".equals(key)) {
				return android.os.Build.DISPLAY;
			} else if ("Build.PRODUCT".equals(key)) {
				return android.os.Build.PRODUCT;
			} else if ("Build.BOARD".equals(key)) {
				return android.os.Build.BOARD;
			} else if ("Build.BRAND".equals(key)) {
				return android.os.Build.BRAND;
			} else if ("Build.MODEL".equals(key)) {
				return android.os.Build.MODEL;
			} else if ("Build.VERSION.SDK".equals(key)) {
                return "" + Build.VERSION.SDK_INT;
            } else if ("Build.VERSION.SDK_INT".equals(key)) {
				return "" + Build.VERSION.SDK_INT;
			} else if ("Build.VERSION.RELEASE".equals(key)) {
				return android.os.Build.VERSION.RELEASE;
			} else if ("Build.BOOTLOADER".equals(key)) {
				return android.os.Build.BOOTLOADER;
			} else if ("Build.CPU_ABI".equals(key)) {
				return android.os.Build.CPU_ABI;
            } else if ("Build.CPU_ABI2".equals(key)) {
                return android.os.Build.CPU_ABI2;
            } else if ("Build.SERIAL".equals(key)) {
				return "not implement yet";
			} else if ("Build.FINGERPRINT".equals(key)) {
				return android.os.Build.FINGERPRINT;
			} else if ("Build.HARDWARE".equals(key)) {
				return android.os.Build.HARDWARE;
			} else if ("Build.TAGS".equals(key)) {
				return android.os.Build.TAGS;
			} else if ("Build.TYPE".equals(key)) {
				return android.os.Build.TYPE;
			} else {
				Log.w("unsupported key:", key);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * True once init has stored an activity.
	 */
	public static boolean hasInitialized() {
		return null != activity;
	}

	/**
	 * Posts creation of the manager to the UI thread, then blocks the caller, waking every 50 ms,
	 * until clipboardManager is set. An interrupt is logged and the wait continues.
	 */
	public static void initClipboardManager() {
		if (null == clipboardManager) {
			activity.runOnUiThread(new ClipboardInitTask());
			synchronized (NativeWrapper.class) {
				while (null == clipboardManager) {
					try {
						NativeWrapper.class.wait(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Reads the debuggable flag from the installed application info.
	 */
	public static boolean isDebuggable() {
		return (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	public static void logDebug(String s) {
		if (debugEnabled) {
			Log.d("cocos2d-x copra java NativeWrapper", s);
		}
	}

    /**
     * Stops at the first feature that consumes the result; the activity then skips its own
     * handling.
     */
    static public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        for (CopraFeature f: features) {
            if (f.onActivityResult(requestCode, resultCode, data)) {
                return true;
            }
        }
        return false;
    }

    /**
     * init runs first, so the features exist and are attached before their onCreate. An exception
     * in one feature is logged and the remaining features still run.
     */
    static public void onCreate(CopraActivity activity) {
        init(activity);
        for (CopraFeature f: features) {
            try {
                f.onCreate();
            } catch (Exception e) {
                Log.e("cocos2d-x copra java NativeWrapper", f.getClass().getName() + ".onCreate()", e);
            }
        }
    }
    /**
     * Like the other lifecycle methods below, this calls each feature in registration order and
     * catches and logs its exception, so later features still run.
     */
    static public void onDestroy() {
        for (CopraFeature f: features) {
            try {
                f.onDestroy();
            } catch (Exception e) {
                Log.e("cocos2d-x copra java NativeWrapper", f.getClass().getName() + ".onDestroy()", e);
            }
        }
    }
    static public void onNewIntent(Intent i) {
        for (CopraFeature f: features) {
            try {
                f.onNewIntent(i);
            } catch (Exception e) {
                Log.e("cocos2d-x copra java NativeWrapper", f.getClass().getName() + ".onNewIntent()", e);
            }
        }
    }
    static public void onPause() {
        for (CopraFeature f: features) {
            try {
                f.onPause();
            } catch (Exception e) {
                Log.e("cocos2d-x copra java NativeWrapper", f.getClass().getName() + ".onPause()", e);
            }
        }
    }
    static public void onRestart() {
        for (CopraFeature f: features) {
            try {
                f.onRestart();
            } catch (Exception e) {
                Log.e("cocos2d-x copra java NativeWrapper", f.getClass().getName() + ".onRestart()", e);
            }
        }
    }
    static public void onResume() {
        for (CopraFeature f: features) {
            try {
                f.onResume();
            } catch (Exception e) {
                Log.e("cocos2d-x copra java NativeWrapper", f.getClass().getName() + ".onResume()", e);
            }
        }
    }
    static public void onStart() {
        for (CopraFeature f: features) {
            try {
                f.onStart();
            } catch (Exception e) {
                Log.e("cocos2d-x copra java NativeWrapper", f.getClass().getName() + ".onStart()", e);
            }
        }
    }
    static public void onStop() {
        for (CopraFeature f: features) {
            try {
                f.onStop();
            } catch (Exception e) {
                Log.e("cocos2d-x copra java NativeWrapper", f.getClass().getName() + ".onStop()", e);
            }
        }
    }

	/**
	 * Uses the legacy text ClipboardManager and returns false only if no manager is available.
	 */
	public static boolean setClipboardText(String text) {
		initClipboardManager();
		if (null == clipboardManager) {
			return false;
		}

		clipboardManager.setText(text);
		return true;
	}

}

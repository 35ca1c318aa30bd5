/*
 * Keeps the WiFi and hotspot state in fields. Here setWifiEnabled always succeeds, whereas the
 * real WifiManager returns false and changes nothing for apps targeting Android 10 or later.
 */
package hotspot;

import android.content.Context;
import android.net.wifi.IWifiManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for the phone's WiFi and hotspot hardware, for tests only: a WifiManager that keeps
 * WiFi on or off, the hotspot state (WifiManager's WIFI_AP_STATE_* values) and its configuration.
 * Tests hand it to the host as the WiFi service; the app finds it through getSystemService.
 */
public class HotspotWifiManager extends WifiManager {

	private boolean mWifiEnabled;
	private int mApState = WIFI_AP_STATE_DISABLED;
	private WifiConfiguration mApConfiguration;

	public HotspotWifiManager(Context context, boolean wifiEnabled)
	{
		// The system service behind WifiManager answers nothing here: each call this app makes is
		// overridden below.
		super(context, ReflectionHelpers.createNullProxy(IWifiManager.class), Looper.getMainLooper());
		mWifiEnabled = wifiEnabled;
	}

	@Override
	public boolean isWifiEnabled()
	{
		return mWifiEnabled;
	}

	@Override
	public boolean setWifiEnabled(boolean enabled)
	{
		mWifiEnabled = enabled;
		return true;
	}

	@Override
	public int getWifiApState()
	{
		return mApState;
	}

	@Override
	public WifiConfiguration getWifiApConfiguration()
	{
		return mApConfiguration;
	}

	/** The hidden hotspot switch of older phones, which WiFiApManager looks up by reflection. */
	public boolean setWifiApEnabled(WifiConfiguration config, boolean enabled)
	{
		mApConfiguration = config;
		mApState = enabled ? WIFI_AP_STATE_ENABLED : WIFI_AP_STATE_DISABLED;
		return true;
	}
}

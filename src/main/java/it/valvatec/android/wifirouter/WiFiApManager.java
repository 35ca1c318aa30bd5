/*
 * Wraps the hotspot methods of WifiManager, reached by name through reflection, to switch the
 * access point and read its state. setWifiApEnabled switches Wi-Fi off before enabling, reuses the
 * stored hotspot configuration or builds one, and returns false on any reflection failure.
 * getWifiApState falls back to the failed code in the same way, and isWifiApEnabled counts both
 * enabling and enabled codes, in either numbering, as on.
 */
package it.valvatec.android.wifirouter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.lang.reflect.Method;
import java.util.UUID;

public class WiFiApManager {

	/**
	 * Two numberings exist for the same states, 2/3 and 12/13; isWifiApEnabled accepts both, and
	 * FAILED doubles as the fallback value.
	 */
	public static final int WIFI_AP_STATE_ENABLING = 2;
	public static final int WIFI_AP_STATE_ENABLED = 3;
	public static final int WIFI_AP_STATE_FAILED = 4;
	public static final int WIFI_AP_STATE_ENABLING_NEW = 12;
	public static final int WIFI_AP_STATE_ENABLED_NEW = 13;
		
	private Context mContext;
    private final WifiManager mWifiManager;

    public WiFiApManager(Context context) 
    {
    	mContext = context;
        mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
    }

    public boolean setWifiApEnabled(boolean enabled) 
    {
    	try
        {
        	ConnectivityManager connManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
	        Method getMobileDataEnabledMethod = ConnectivityManager.class.getMethod("getMobileDataEnabled");
	        getMobileDataEnabledMethod.invoke(connManager);
        }
    	catch (Exception ex)
        {
    		ex.printStackTrace();
        }
    	
        boolean result = false;

        try 
        {
            if (enabled) 
            {
                // Only when enabling: Wi-Fi is switched off first, and it is left as it is when
                // disabling.
                mWifiManager.setWifiEnabled(false);
            }

            Method method = mWifiManager.getClass().getMethod("getWifiApConfiguration");
            WifiConfiguration config = (WifiConfiguration) method.invoke(mWifiManager);

            // With no stored configuration, a new one with the SSID and a random WPA2 password is
            // used, so the hotspot is never open.
            if (config == null)
            {
            	config = new WifiConfiguration();
            	config.SSID = "Sgs2AP";
            	config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA2_PSK);
            	config.preSharedKey = UUID.randomUUID().toString();
            }
            
            method = mWifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
            // A null result would fail on unboxing and, like a missing method, end in the catch
            // with false.
            result = (Boolean) method.invoke(mWifiManager, config, enabled);
            
        } catch (Exception exception) {    	
        	result=false;
        }

        return result;
    }

    public int getWifiApState() 
    {
        // Any reflection failure leaves 4, so isWifiApEnabled reports the hotspot as off.
        int state = WIFI_AP_STATE_FAILED;

        try
        {
            Method method = mWifiManager.getClass().getMethod("getWifiApState");
            state = (Integer) method.invoke(mWifiManager);
        } 
        catch (Exception ignored) 
        {
        }

        return state;
    }

    public boolean isWifiApEnabled()
    {
        int status = getWifiApState();
        // Example: 12 (enabling) gives true, while 4 (failed) or any other unlisted code gives
        // false.
        return (status == WIFI_AP_STATE_ENABLED
        		|| status == WIFI_AP_STATE_ENABLING
        		|| status == WIFI_AP_STATE_ENABLING_NEW
        		|| status == WIFI_AP_STATE_ENABLED_NEW);
    }
}

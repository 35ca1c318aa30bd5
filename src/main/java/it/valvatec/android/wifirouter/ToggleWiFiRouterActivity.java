/*
 * Flips the hotspot each time it is started. It reads the Wi-Fi, hotspot and mobile-data states,
 * optionally switches mobile data, then asks WiFiApManager for the opposite hotspot state. Static
 * fields on WiFiRouterEnablerWidgetProvider remember the states from before the hotspot went on,
 * so turning it off can put them back. Any reflection failure in the data step shows a
 * not-supported toast, and the hotspot is still toggled. On success a toggle broadcast tells the
 * widget provider to redraw.
 */
package it.valvatec.android.wifirouter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.widget.Toast;

import java.lang.reflect.Method;

public class ToggleWiFiRouterActivity extends Activity {
	/**
	 * Called when this activity is started.
	 */
    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // finish only schedules the close, so the rest of onCreate still runs with the activity
      // hidden.
      this.setVisible(false);
      this.finish();
      
      synchronized(this) 
      {
        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        // Read before toggling, because enabling the hotspot switches Wi-Fi off.
        boolean isWifiOn = wifiManager.isWifiEnabled();

        WiFiApManager wapm = new WiFiApManager(this);
        boolean isRouterEnabled = wapm.isWifiApEnabled();

        try
        {
        	ConnectivityManager connManager = 
        			(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	        Method getMobileDataEnabledMethod = 
	        		ConnectivityManager.class.getMethod("getMobileDataEnabled");

	        boolean is3gOn = (Boolean)getMobileDataEnabledMethod.invoke(connManager);
	        
			SharedPreferences toggleSettings = getSharedPreferences(SettingsActivity.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
			boolean autoEnable3G = toggleSettings.getBoolean(SettingsActivity.SHARED_PREF_AUTO_ENABLE_3G, false);

	        if (autoEnable3G)
	        {
	        	// Example with auto mode on and data off: enabling stores false in was3gEnabled
	        	// and turns data on; the next run disables the hotspot, sees false and turns data
	        	// off again. If data was already on, it is left alone both ways.
	        	if (isRouterEnabled)
	        	{
	        		if (WiFiRouterEnablerWidgetProvider.was3gEnabled == false)
	        		{
	        			change3G(false);
	        			Toast.makeText(this, R.string.msg_auto_disabling_data_conn, Toast.LENGTH_SHORT).show();
	        		}
	        	}
	        	else 
	        	{
	        		WiFiRouterEnablerWidgetProvider.was3gEnabled = is3gOn;

	        		if (is3gOn == false)
	        		{
	        			change3G(true);
	        			Toast.makeText(this, R.string.msg_auto_enabling_data_conn, Toast.LENGTH_SHORT).show();
	        		}
	        	}
	        }
	        else if (is3gOn == false)
			{
	        	// Without auto mode it only warns that data is off; the hotspot is still toggled
	        	// below.
	        	Toast.makeText(this, R.string.msg_no_data_conn, Toast.LENGTH_SHORT).show();
			}
        }
        catch (Exception ex)
        {
        	ex.printStackTrace();
        	Toast.makeText(this, R.string.msg_auto_dataon_not_supported, Toast.LENGTH_LONG).show();
        }
        
        // On false, Wi-Fi is not restored and no toast or broadcast is sent.
        boolean result = wapm.setWifiApEnabled(!isRouterEnabled);

        if (result)
        {
			//Restore or remember the previous WiFi state
			if (isRouterEnabled)
			{
	        	wifiManager.setWifiEnabled(WiFiRouterEnablerWidgetProvider.wasWiFiEnabled);
	        	Toast.makeText(this, R.string.turning_router_off, Toast.LENGTH_SHORT).show();
			} 	
			else 
			{
				WiFiRouterEnablerWidgetProvider.wasWiFiEnabled = isWifiOn;
				Toast.makeText(this, R.string.turning_router_on, Toast.LENGTH_SHORT).show();
			}
		
			// Update the widgets via a broadcast to the widget provider
			Intent widgetUpdateIntent = new Intent(this, WiFiRouterEnablerWidgetProvider.class);
			widgetUpdateIntent.setAction(WiFiRouterEnablerWidgetProvider.ACTION_TOGGLE_WIFI_ROUTER);
			this.sendBroadcast(widgetUpdateIntent);
        }
	  }
    }
    
    /**
     * Failures are thrown on, so the caller shows the not-supported toast instead of its own.
     */
    private void change3G(boolean enable)
	{
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		
		try 
		{
			@SuppressWarnings("unchecked")
			Method setMobileDataEnabledMethod = ConnectivityManager.class.getMethod("setMobileDataEnabled", 
					new Class[]{boolean.class});
			setMobileDataEnabledMethod.invoke(connManager, new Object[]{enable});
		} 
		catch (Exception e) 
		{
			// Method.invoke throws checked exceptions; wrapping them in an unchecked one lets them
			// reach the caller's catch.
			throw new IllegalStateException(e);
		}
	}
}

/*
 * Shows one checkbox and keeps its state as a boolean in a private preferences file, which
 * ToggleWiFiRouterActivity reads to decide whether mobile data follows the hotspot. On creation a
 * missing key is first stored as false and then loaded into the box, and each later tick or untick
 * is committed straight back.
 */
package it.valvatec.android.wifirouter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

public class SettingsActivity extends Activity {

	/**
	 * Public so that ToggleWiFiRouterActivity opens the same file and reads the same key.
	 */
	public static final String SHARED_PREFS_NAME = "WiFiRouterEnablerWidgetPreferences";
	public static final String SHARED_PREF_AUTO_ENABLE_3G = "PREF_AUTO_ENABLE_3G";
	
	private CheckBox mAutoEnable3gCheckBox;

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);

    	setContentView(R.layout.main);

        SharedPreferences toggleSettings = getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);

        // Seeding false makes the key exist from the first launch; the read below would give false
        // either way.
        if (!toggleSettings.contains(SHARED_PREF_AUTO_ENABLE_3G))
        {
            SharedPreferences.Editor settingsEditor = 
            		getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit();
            settingsEditor.putBoolean(SHARED_PREF_AUTO_ENABLE_3G, false);
            settingsEditor.commit();
        }
        
        boolean is3gAuto = toggleSettings.getBoolean(SHARED_PREF_AUTO_ENABLE_3G, false);
        
        mAutoEnable3gCheckBox = this.findViewById(R.id.setting_opt_auto_enable_3g);
        mAutoEnable3gCheckBox.setChecked(is3gAuto);
        // The listener is attached after setChecked, so loading the saved value does not write it
        // back.
        mAutoEnable3gCheckBox.setOnCheckedChangeListener(checkListener);
    }
    
    private CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener()
    {
    	@Override
    	public void onCheckedChanged( CompoundButton buttonView, boolean isChecked)
    	{
    		 SharedPreferences.Editor settingsEditor = 
    				 getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit();
    		 settingsEditor.putBoolean(SHARED_PREF_AUTO_ENABLE_3G, mAutoEnable3gCheckBox.isChecked());
    		 settingsEditor.commit();
    	}
    };
}

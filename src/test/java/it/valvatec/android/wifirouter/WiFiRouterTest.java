/*
 * Runs the app under Robolectric against a fake hotspot. setUp puts HotspotWifiManager in place as
 * the WiFi service and makes mobile data read as off. Each test then launches
 * ToggleWiFiRouterActivity through toggle() and checks the hotspot state, the provider's static
 * flags, the toasts shown and the widget image drawn through ShadowAppWidgetManager. Tests set any
 * static flag they check before toggling, so that the assertion shows a change made by the toggle.
 */
package it.valvatec.android.wifirouter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.ImageView;

import hotspot.HotspotWifiManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WiFiRouterTest {

	private Application app;
	/**
	 * Fetched before the swap below, so it is Robolectric's own WifiManager;
	 * failedHotspotCallChangesNothing relies on the hotspot call through it failing.
	 */
	private WifiManager hostWifi;
	private HotspotWifiManager hotspot;
	private SharedPreferences settings;
	private ShadowAppWidgetManager widgets;

	@Before
	public void setUp()
	{
		app = RuntimeEnvironment.getApplication();
		hostWifi = app.getSystemService(WifiManager.class);
		// Starts with WiFi on, so turning the router on has WiFi to switch off.
		hotspot = new HotspotWifiManager(app, true);
		// This replaces the service only in the application's base context; toggle() sets it again
		// on each activity's own base context.
		setService(app, Context.WIFI_SERVICE, hotspot);
		settings = app.getSharedPreferences(SettingsActivity.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		widgets = shadowOf(AppWidgetManager.getInstance(app));
		// Mobile data is off: the default data subscription's TelephonyManager reports it so.
		TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
		// Registers this manager under the default data subscription id, so a lookup by that id
		// gets the same shadowed manager and sees the data state set next.
		shadowOf(telephony).setTelephonyManagerForSubscriptionId(SubscriptionManager.getDefaultDataSubscriptionId(), telephony);
		shadowOf(telephony).setDataEnabled(false);
	}

	@Test
	public void settingsScreenStoresTheOption()
	{
		CheckBox box = openSettings();
		// The default passed is true, so a false result proves that opening the screen stored
		// false rather than leaving the key unset.
		assertFalse(settings.getBoolean(SettingsActivity.SHARED_PREF_AUTO_ENABLE_3G, true));
		assertFalse(box.isChecked());

		box.performClick();
		assertTrue(settings.getBoolean(SettingsActivity.SHARED_PREF_AUTO_ENABLE_3G, false));
		// A freshly built screen shows the box checked, so the activity reads the value back from
		// the preferences.
		assertTrue(openSettings().isChecked());
	}

	@Test
	public void routerOnSwitchesWiFiOffAndRedrawsTheWidget()
	{
		int widgetId = widgets.createWidget(WiFiRouterEnablerWidgetProvider.class, R.layout.widget);
		assertEquals(R.drawable.router_wifi_off, widgetImage(widgetId));
		// Set to false so that the check at the end proves the toggle recorded that WiFi had been
		// on.
		WiFiRouterEnablerWidgetProvider.wasWiFiEnabled = false;

		toggle(hotspot);

		assertEquals(WifiManager.WIFI_AP_STATE_ENABLED, hotspot.getWifiApState());
		// No configuration was stored: the hotspot is still not open.
		WifiConfiguration config = hotspot.getWifiApConfiguration();
		// WPA2 passphrases need at least 8 characters, hence the length check.
		assertTrue(config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA2_PSK));
		assertTrue(config.preSharedKey.length() >= 8);
		assertFalse(hotspot.isWifiEnabled());
		assertTrue(WiFiRouterEnablerWidgetProvider.wasWiFiEnabled);
		assertEquals(app.getString(R.string.turning_router_on), ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.router_wifi_on, widgetImage(widgetId));
	}

	@Test
	public void routerOffRestoresWiFiAndRedrawsTheWidget()
	{
		// Turns the router on directly, with no configuration; wasWiFiEnabled is true, so turning
		// it off should switch WiFi back on.
		hotspot.setWifiApEnabled(null, true);
		hotspot.setWifiEnabled(false);
		WiFiRouterEnablerWidgetProvider.wasWiFiEnabled = true;
		int widgetId = widgets.createWidget(WiFiRouterEnablerWidgetProvider.class, R.layout.widget);
		assertEquals(R.drawable.router_wifi_on, widgetImage(widgetId));

		toggle(hotspot);

		assertEquals(WifiManager.WIFI_AP_STATE_DISABLED, hotspot.getWifiApState());
		assertTrue(hotspot.isWifiEnabled());
		assertEquals(app.getString(R.string.turning_router_off), ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.router_wifi_off, widgetImage(widgetId));
	}

	@Test
	public void mobileDataFollowsTheRouterWhenTheSettingIsOn()
	{
		// commit() writes synchronously, so the value is stored before the activity reads it.
		settings.edit().putBoolean(SettingsActivity.SHARED_PREF_AUTO_ENABLE_3G, true).commit();
		// Set to true so that the false check below shows the toggle overwrote it with the current
		// data state, which setUp made off.
		WiFiRouterEnablerWidgetProvider.was3gEnabled = true;

		toggle(hotspot);
		assertFalse(WiFiRouterEnablerWidgetProvider.was3gEnabled);
		// Android 15 has no mobile data switch: the toggle says so and still turns the router on.
		assertTrue(ShadowToast.showedToast(app.getString(R.string.msg_auto_dataon_not_supported)));
		assertFalse(ShadowToast.showedToast(app.getString(R.string.msg_auto_enabling_data_conn)));
		assertEquals(WifiManager.WIFI_AP_STATE_ENABLED, hotspot.getWifiApState());
	}

	@Test
	public void warnsWhenDataIsOffOrItsStateCannotBeRead()
	{
		// Data is off from setUp, so the toggle warns that there is no data connection.
		toggle(hotspot);
		assertTrue(ShadowToast.showedToast(app.getString(R.string.msg_no_data_conn)));

		ActivityController<ToggleWiFiRouterActivity> controller = Robolectric.buildActivity(ToggleWiFiRouterActivity.class);
		setService(controller.get(), Context.WIFI_SERVICE, hotspot);
		// With no connectivity service, the data state cannot be read; the assertions show the
		// activity reports this as unsupported and the hotspot ends disabled.
		setService(controller.get(), Context.CONNECTIVITY_SERVICE, null);
		controller.create();
		assertTrue(ShadowToast.showedToast(app.getString(R.string.msg_auto_dataon_not_supported)));
		assertEquals(WifiManager.WIFI_AP_STATE_DISABLED, hotspot.getWifiApState());
	}

	@Test
	public void widgetTapStartsTheToggleActivity()
	{
		int widgetId = widgets.createWidget(WiFiRouterEnablerWidgetProvider.class, R.layout.widget);

		// Clicking the rendered layout fires the PendingIntent set in onUpdate, and Robolectric
		// records the started activity on the application.
		widgets.getViewFor(widgetId).findViewById(R.id.widget_layout).performClick();

		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(ToggleWiFiRouterActivity.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void failedHotspotCallChangesNothing()
	{
		WiFiRouterEnablerWidgetProvider.wasWiFiEnabled = false;

		toggle(hostWifi);

		assertFalse(WiFiRouterEnablerWidgetProvider.wasWiFiEnabled);
		assertFalse(ShadowToast.showedToast(app.getString(R.string.turning_router_on)));
		// No broadcast at all was sent, so after a failed call the widget is not asked to redraw.
		assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
	}

	private CheckBox openSettings()
	{
		// setup() runs create, start and resume, so the checkbox already reflects the stored
		// value.
		return Robolectric.buildActivity(SettingsActivity.class).setup().get().findViewById(R.id.setting_opt_auto_enable_3g);
	}

	/** Starts ToggleWiFiRouterActivity as the widget's tap does, on the given WiFi service. */
	private void toggle(WifiManager wifiManager)
	{
		ActivityController<ToggleWiFiRouterActivity> controller = Robolectric.buildActivity(ToggleWiFiRouterActivity.class);
		setService(controller.get(), Context.WIFI_SERVICE, wifiManager);
		controller.create();
		// Runs the work posted to the main thread, such as toasts and broadcasts, before the test
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private int widgetImage(int widgetId)
	{
		ImageView image = widgets.getViewFor(widgetId).findViewById(R.id.widget_button);
		// Gives the resource id passed to setImageViewResource, so it can be compared with the
		// R.drawable constants.
		return shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	private static void setService(ContextWrapper context, String name, Object service)
	{
		// This works only while the base context is Robolectric's ContextImpl, which is what the
		// extracted shadow expects.
		ShadowContextImpl base = Shadow.extract(context.getBaseContext());
		base.setSystemService(name, service);
	}
}

/*
 * Draws the hotspot widget and keeps it current. Each update asks WiFiApManager whether the access
 * point is on, shows the matching image, and makes a tap anywhere on the layout start
 * ToggleWiFiRouterActivity. A broadcast with ACTION_TOGGLE_WIFI_ROUTER redraws every placed
 * instance, and all other broadcasts take AppWidgetProvider's normal route. The two static flags
 * are set from outside this class, as the tests show for the toggle activity.
 */
package it.valvatec.android.wifirouter;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

/**
 * Home-screen widget: shows the hotspot's state and starts ToggleWiFiRouterActivity on a tap.
 * Also holds the WiFi and mobile data states recorded when the router was turned on.
 */
public class WiFiRouterEnablerWidgetProvider extends AppWidgetProvider {

	public static final String ACTION_TOGGLE_WIFI_ROUTER = "it.valvatec.android.connectionmodewidget.TOGGLE_WIFI_ROUTER";

	/**
	 * These are static, so they last only as long as the process and start out false.
	 */
	public static boolean wasWiFiEnabled;
	public static boolean was3gEnabled;

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{
		boolean isRouterEnabled = new WiFiApManager(context).isWifiApEnabled();

		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
		views.setImageViewResource(R.id.widget_button,
				isRouterEnabled ? R.drawable.router_wifi_on : R.drawable.router_wifi_off);

		Intent toggleIntent = new Intent(context, ToggleWiFiRouterActivity.class);
		views.setOnClickPendingIntent(R.id.widget_layout,
				PendingIntent.getActivity(context, 0, toggleIntent, PendingIntent.FLAG_IMMUTABLE));

		// One RemoteViews goes to every id, so all instances look the same.
		appWidgetManager.updateAppWidget(appWidgetIds, views);
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (ACTION_TOGGLE_WIFI_ROUTER.equals(intent.getAction()))
		{
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, getClass()));
			onUpdate(context, appWidgetManager, appWidgetIds);
		}
		else
		{
			super.onReceive(context, intent);
		}
	}
}

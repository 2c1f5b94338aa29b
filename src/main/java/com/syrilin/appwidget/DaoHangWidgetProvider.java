package com.syrilin.appwidget;

import android.appwidget.AppWidgetProvider;

/**
 * 桌面Widget
 */

public class DaoHangWidgetProvider extends AppWidgetProvider {
}

/*
 * Holds the names of the method channels and of the routes and method names exchanged with the
 * Flutter side. The GPD channel name is not final, so code can reassign it at run time.
 */
package com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils;

public class FlutterRoutes {
    public static String GPD_METHOD_FLUTTER_CHANNEL_NAME = "com.talvorix.technology.channel_gpd";
    public static final String MAIN_METHOD_CHANNEL_NAME = "com.talvorix.technology.channel_main";
    public static final String BACK_FROM_ROUTE = "on_back_pressed";
    public static final String GO_TO_PAGE_ROUTE = "go_to_page";
    public static final String CONFIGS_TO_ROUTE = "configs";
    public static final String UPDATE_APPOINTMENT_FROM_ROUTE  ="update_appointment";
    public static final String GPD_ACCOUNTING_ROUTE  ="/gpd_accounting";
    public static final String GPD_PLANNING_ROUTE  ="/gpd_planning";
}

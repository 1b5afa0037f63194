/*
 * Holds process-wide settings as public static fields with their defaults, plus store and donation
 * link strings. Nothing here saves them, and any class can read or reassign them at run time.
 */
package com.elravia.coolify.flat;

public final class AppConfig {
    public static boolean isFahrenheit = false;
    public static boolean adsDisabled = false;
    public static boolean isNotification = true;
    public static boolean isNotificationTemp = false;
    public static boolean isImmersiveMode = false;
    public static boolean isLogs = true;
    public static boolean darkThemeEnabled = false;
    public static boolean isSupportPic = false;
    public static boolean isNoService = false;
    public static boolean autoStartEnabled = true;
    /**
     * When uiStyle is 0, ChartRevealListener slides tempMainLayout in from above. Any other value
     * slides it in from below.
     */
    public static int uiStyle = 0;
    public static String marketUrl = "market://details?id=com.elravia.coolify.flat";
    public static String playStoreUrl = "https://play.google.com/store/apps/details?id=com.elravia.coolify.flat";
    public static String donationUrl = "https://www.paypal.com/cgi-bin/webscr?cmd=_donations&business=donate%40appvendor%2eexample&lc=US&item_name=Donation%20AppVendor%20To%20Develop%20Useful%20Apps&no_note=0&currency_code=USD&bn=PP%2dDonationsBF%3abtn_donateCC_LG%2egif%3aNonHostedGuest";
}

/*
 * Holds shared settings: a preferences name and socket timeout as mutable statics, plus relative
 * server endpoint paths as instance fields.
 */
package com.caldanix.satotapharmacy.Utils;

public class ConstantStaffs
{
    //Shared Preference Name
    public static String MY_PREFS_NAME = "drughouseprefs";
    public String loginUrl = "AppLogin/appLoginCheck/";
    public String itemSuggUrl = "AppLogin/getItemSuggestion/";
    public String submitOrder= "AppLogin/insertOrder/";
    public String sellByUserId = "AppLogin/getSellByUserId/";

    // Socket Time Out
    public static int MY_SOCKET_TIMEOUT_MS = 15000;

    public String makeBaseUrl(String IP, String PROJECT_NAME)
    {
        return "http://" + IP + "/" + PROJECT_NAME + "/index.php/";
    }
}

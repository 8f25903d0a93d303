package com.valnetor.signature.maker.Utils;

/**
 * App-wide settings. The ad unit ids and the publisher id are Google's public test values.
 */
public class Constant {

    public static String roboto_font_path = "fonts/Roboto-Regular.ttf";

    public static String Interstitial_add_key = "ca-app-pub-3940256099942544/1033173712";
    public static String Native_add_key = "ca-app-pub-3940256099942544/2247696110";
    public static String admob_pub_id = "pub-3940256099942544";

    // The app's published privacy policy URL goes here.
    public static String privacy_policy_url = "https://www.example.com/signature-maker/privacy-policy.html";

    public static String remove_ads_sku = "remove_ads";
}

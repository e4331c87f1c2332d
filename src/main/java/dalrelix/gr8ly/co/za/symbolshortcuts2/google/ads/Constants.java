/*
 * Holds shared string constants: four subscription product identifiers for terms of different
 * lengths, a page address and a key value, all referenced by name elsewhere.
 */
package dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads;

public class Constants {
    public static final String SKU_GR8LY_MONTHLY = "symbolshortcut2monthsubscription";
    public static final String SKU_GR8LY_THREEMONTH = "symbolshortcut2threemonthsubscription";
    public static final String SKU_GR8LY_SIXMONTH = "symbolshortcut2sixmonthsubscription";
    public static final String SKU_GR8LY_YEARLY = "symbolshortcut2annualsubscription";
    public static final String URL_FACEBOOK = "https://facebook.example/sample.page";

    public static final String base64EncodedPublicKey = "";
}

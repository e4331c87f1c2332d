/*
 * Declares an empty class with no declared members.
 */
package dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.methods;

public class Gr8lyProperties {
}

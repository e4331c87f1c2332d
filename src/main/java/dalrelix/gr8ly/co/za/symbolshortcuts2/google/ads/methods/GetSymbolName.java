/*
 * Lists the selectable symbol categories in a fixed order, each with a colour key, a short label,
 * a lookup name and a menu indicator. Entries marked menuItem form runs of neighbouring categories
 * that share a colour, and a menuItemLast entry closes each run; every other entry is alone. The
 * static lookup scans values() in declaration order and matches on the stored name, not the
 * constant's identifier.
 */
package dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.methods;

public enum GetSymbolName {
    /**
     * The first three entries all stand alone and each carries its own label, unlike the runs
     * further down that repeat one label.
     */
    favorites ("a_light_red", "ƒ+F", "favorites","alone"),
    all_symbols ("a_light_red", "Ă+A", "all_symbols","alone"),
    basic_symbols("a_light_red", "$+S", "basic_symbols","alone"),
    /**
     * Six latin entries form one run sharing a_light_blue and the same label; the run ends at
     * latin_extended_additional.
     */
    latin_basic ("a_light_blue", "\u013d+?", "latin_basic","menuItem"),
    latin_1_supplement ("a_light_blue", "\u013d+?", "latin_1_supplement","menuItem"),
    latin_extended_a ("a_light_blue", "\u013d+?", "latin_extended_a","menuItem"),
    latin_extended_b ("a_light_blue", "\u013d+?", "latin_extended_b","menuItem"),
    latin_extended_c ("a_light_blue", "\u013d+?", "latin_extended_c","menuItem"),
    latin_extended_additional ("a_light_blue", "\u013d+?", "latin_extended_additional","menuItemLast"),
    ipa_extensions ("a_light_orange", "Ȉ+?", "ipa_extensions","alone"),
    spacing_modifier_letters ("a_light_purple", "ʂ+?", "spacing_modifier_letters","alone"),
    /**
     * Here the stored name drops the _basic suffix. So getEnum("combining_diacritical_marks")
     * finds this constant, while getEnum("combining_diacritical_marks_basic") returns null. The
     * cyrillic, arabic, georgian, ethiopic, syllabics, khmer and phonetic runs do the same, but
     * latin_basic keeps its suffix.
     */
    combining_diacritical_marks_basic ("a_light_yellow", "\u033d+?","combining_diacritical_marks","menuItem"),
    combining_diacritical_marks_supplement ("a_light_yellow", "\u033d+?","combining_diacritical_marks_supplement","menuItem"),
    combining_diacritical_marks_for_symbols ("a_light_yellow", "\u033d+?","combining_diacritical_marks_for_symbols","menuItemLast"),
    /**
     * A two-entry run in a_light_green, closed by greek_extended.
     */
    greek_and_coptic ("a_light_green", "Ψ+?", "greek_and_coptic","menuItem"),
    greek_extended ("a_light_green", "Ψ+?", "greek_extended","menuItemLast"),
    cyrillic_basic ("a_light_pink", "Ж+?", "cyrillic","menuItem"),
    cyrillic_supplement ("a_light_pink", "Ж+?", "cyrillic_supplement","menuItem"),
    cyrillic_extended_a ("a_light_pink", "Ж+?", "cyrillic_extended_a","menuItem"),
    cyrillic_extended_b ("a_light_pink", "Ж+?", "cyrillic_extended_b","menuItemLast"),
    armenian ("a_light_white", "\u054b+?", "armenian","alone"),
    hebrew ("a_dark_red", "փ+?", "hebrew","alone"),
    arabic_basic ("a_dark_blue", "\u063a+?", "arabic","menuItem"),
    arabic_supplement ("a_dark_blue", "\u063a+?", "arabic_supplement","menuItemLast"),
    syriac ("a_dark_orange", "ܛ+?", "syriac","alone"),
    thaana ("a_dark_purple", "\u0783+?", "thaana","alone"),
    nko ("a_dark_yellow", "߆+?", "nko","alone"),
    samaritan ("a_dark_green", "ࠅ+?", "samaritan","alone"),
    devanagari ("a_dark_pink", "क+?", "devanagari","alone"),
    bengali ("a_dark_black", "ৡ+?", "bengali","alone"),
    /**
     * The constant and its stored name are both spelled gujarti, so lookups must use that
     * spelling.
     */
    gujarti ("a_light_pink_2", "ઔ+?", "gujarti","alone"),
    gurmukhi ("a_light_blue_2", "ਇ+?", "gurmukhi","alone"),
    kannada ("a_light_orange_2", "ಈ+?", "kannada","alone"),
    malayalam ("a_light_purple_2", "൫+?", "malayalam","alone"),
    oriya ("a_light_yellow_2", "ଆ+?", "oriya","alone"),
    tamil ("a_light_green_2", "ௐ+?", "tamil","alone"),
    telugu ("a_light_grey_2", "ఠ+?", "telugu","alone"),
    sinhala ("a_dark_red2", "ආ+?", "sinhala","alone"),
    thai ("a_dark_blue2", "ฏ+?", "thai","alone"),
    lao ("a_dark_orange2", "\u0e9f+?", "lao","alone"),
    /**
     * Colours start over here: tibetan reuses a_light_red, the colour of the first three entries.
     */
    tibetan ("a_light_red", "\u0f06+?", "tibetan","alone"),
    myanmar ("a_light_blue", "\u101a+?", "myanmar","alone"),
    georgian_basic ("a_light_orange", "ჯ+?", "georgian","menuItem"),
    georgian_supplement ("a_light_orange", "ჯ+?", "georgian_supplement","menuItemLast"),
    hangul_jamo ("a_light_purple", "ᄊ+?", "hangul_jamo","alone"),
    ethiopic_basic ("a_light_yellow", "\u1228+?", "ethiopic","menuItem"),
    ethiopic_supplement ("a_light_yellow", "\u1228+?", "ethiopic_supplement","menuItem"),
    ethiopic_extended ("a_light_yellow", "\u1228+?", "ethiopic_extended","menuItemLast"),
    cherokee ("a_light_green", "Ꮗ+?", "cherokee","alone"),
    unified_canadian_aboriginal_syllabics_basic ("a_light_pink", "ᐉ+?", "unified_canadian_aboriginal_syllabics","menuItem"),
    unified_canadian_aboriginal_syllabics_extended ("a_light_pink", "ᐉ+?", "unified_canadian_aboriginal_syllabics_extended","menuItemLast"),
    ogham ("a_light_white", "ᚅ+?", "ogham","alone"),
    runic ("a_dark_red", "ᛥ+?", "runic","alone"),
    tagalog ("a_dark_blue", "ᜆ+?", "tagalog","alone"),
    hanunoo ("a_dark_orange", "ᝧ+?", "hanunoo","alone"),
    buhid ("a_dark_purple", "ᝒ+?", "buhid","alone"),
    tagbanwa ("a_dark_yellow", "ᝦ+?", "tagbanwa","alone"),
    khmer_basic ("a_dark_green", "ឤ+?", "khmer","menuItem"),
    khmer_symbols ("a_dark_green", "ឤ+?", "khmer_symbols","menuItemLast"),
    mongolian ("a_dark_pink", "ᠦ+?", "mongolian","alone"),
    limbu ("a_dark_black", "ᤖ+?", "limbu","alone"),
    tai_le ("a_light_pink_2", "ᥥ+?", "tai_le","alone"),
    new_tai_lue ("a_light_blue_2", "ᦄ+?", "new_tai_lue","alone"),
    buginese ("a_light_orange_2", "ᨆ+?", "buginese","alone"),
    tai_tham ("a_light_purple_2", "ᩖ+?", "tai_tham","alone"),
    balinese ("a_light_yellow_2", "ᬗ+?", "balinese","alone"),
    sundanese ("a_light_green_2", "ᮆ+?", "sundanese","alone"),
    lepcha ("a_light_grey_2", "\u1c06+?", "lepcha","alone"),
    ol_chiki ("a_dark_red2", "ᱦ+?", "ol_chiki","alone"),
    vedic_extensions("a_dark_blue2", "᳗+?", "vedic_extensions","alone"),
    phonetic_extensions_basic ("a_dark_orange2", "ᵠ+?", "phonetic_extensions","menuItem"),
    phonetic_extensions_supplement ("a_dark_orange2", "ᵠ+?", "phonetic_extensions_supplement","menuItemLast"),
    general_punctuation ("a_light_red", "†+?", "general_punctuation","alone"),
    superscripts_and_subscripts ("a_light_blue", "ⁿ+?", "superscripts_and_subscripts","alone"),
    currency_symbols ("a_light_orange", "₴+?", "currency_symbols","alone"),
    letterlike_symbols ("a_light_purple", "™+?", "letterlike_symbols","alone"),
    number_forms ("a_light_yellow", "⅝+?", "number_forms","alone"),
    /**
     * The longest run: six a_light_green entries from arrows through
     * supplemental_mathematical_operators, where mathematical_operators has a label of its own.
     */
    arrows ("a_light_green", "↭+?", "arrows","menuItem"),
    supplemental_arrows_a ("a_light_green", "↭+?", "supplemental_arrows_a","menuItem"),
    supplemental_arrows_b ("a_light_green", "↭+?", "supplemental_arrows_b","menuItem"),
    supplemental_punctuation ("a_light_green", "↭+?", "supplemental_punctuation","menuItem"),
    mathematical_operators ("a_light_green", "∭+?", "mathematical_operators","menuItem"),
    supplemental_mathematical_operators ("a_light_green", "↭+?", "supplemental_mathematical_operators","menuItemLast"),
    /**
     * Five a_light_pink entries make the final run, closed by miscellaneous_symbols_and_arrows;
     * every entry after it stands alone.
     */
    miscellaneous_technical ("a_light_pink", "⚽+?", "miscellaneous_technical","menuItem"),
    miscellaneous_symbols ("a_light_pink", "⚽+?", "miscellaneous_symbols","menuItem"),
    miscellaneous_mathematical_symbols_a ("a_light_pink", "⚽+?", "miscellaneous_mathematical_symbols_a","menuItem"),
    miscellaneous_mathematical_symbols_b ("a_light_pink", "⚽+?", "miscellaneous_mathematical_symbols_b","menuItem"),
    miscellaneous_symbols_and_arrows ("a_light_pink", "⚽+?", "miscellaneous_symbols_and_arrows","menuItemLast"),
    control_pictures ("a_light_green", "\u2422+?", "control_pictures","alone"),
    optical_character_recognition ("a_dark_red", "\u2446+?", "optical_character_recognition","alone"),
    enclosed_alphanumerics ("a_dark_blue", "\u2466+?", "enclosed_alphanumerics","alone"),
    box_drawing ("a_dark_orange", "┅+?", "box_drawing","alone"),
    block_elements ("a_dark_purple", "▒+?", "block_elements","alone"),
    geometric_shapes ("a_dark_yellow", "►+?", "geometric_shapes","alone"),
    dingbats ("a_dark_green", "✌+?", "dingbats","alone"),
    braille_patterns ("a_dark_pink", "ৡ+?", "braille_patterns","alone"),
    glagolitic ("a_dark_black", "", "glagolitic","alone"),
    coptic ("a_light_pink_2", "", "coptic","alone"),
    tifinagh ("a_light_blue_2", "", "tifinagh","alone")
    ;

    /**
     * The constructor sets all four fields once, and only the getters below read them.
     */
    private String color;
    private String symbol;
    /**
     * This is the key getEnum compares against, and it can differ from the constant's identifier.
     */
    private String name;
    /**
     * Takes one of three values across the list: alone, menuItem or menuItemLast.
     */
    private String menuIndicator;

    /**
     * Enum constructors run once per constant when the class initialises; the last argument is
     * stored as menuIndicator.
     */
    GetSymbolName(String color, String symbol, String name, String menuItem) {
        this.color = color;
        this.symbol = symbol;
        this.name = name;
        this.menuIndicator = menuItem;
    }

    public String getColor(){
        return this.color;
    }

    public String getSymbol(){
        return this.symbol;
    }

    public String getName(){
        return this.name;
    }

    public String getMenuIndicator(){
        return this.menuIndicator;
    }

    /**
     * values() builds a fresh array on each call; with the entries above the result is 99.
     */
    public static int size(){
       return values().length;
    }

    /**
     * Returns the first constant whose stored name equals value, or null when none does. Null
     * input also gives null, since equals on a non-null name returns false. Example: "arabic"
     * yields arabic_basic, while "arabic_basic" yields null.
     */
    public static GetSymbolName getEnum(String value){
        for (GetSymbolName v : values()) {
            if (v.getName().equals(value)) {
                return v;
            }
        }
        return null;
    }


}

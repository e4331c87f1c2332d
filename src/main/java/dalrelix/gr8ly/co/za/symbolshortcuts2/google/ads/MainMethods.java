/*
 * Turns one stored symbol entry into the text it displays. Both getSymbol overloads take the first
 * tab-separated field of an entry and decode it according to the tab it belongs to. Multi-part
 * emoji fields are hex code points joined by "/". Other tabs hold one hex code point. The basic
 * tab holds the literal character. The first overload reads the entry from an adapter position;
 * the second takes the entry string directly.
 */
package dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads;

import android.graphics.Paint;
import android.widget.ArrayAdapter;

import java.util.StringTokenizer;

public class MainMethods {
    /**
     * Shared default Paint used only for width measurement; it is static, so every caller measures
     * with the same text settings.
     */
    static Paint mPaint = new Paint();

    /**
     * Treats a string as drawable when its measured width exceeds 7; a glyph the font cannot draw
     * is expected to measure narrower than that.
     */
    private static boolean emojiRenderable(String emoji) {
        float textWidth = mPaint.measureText(emoji);
        return textWidth > 7f;
    }

    /**
     * Throws NoSuchElementException if the item holds no text before a tab, and
     * NumberFormatException if a hex field is malformed.
     */
    public static String getSymbol(ArrayAdapter<String> symbolsAdapter, int position, String tab) {
        StringTokenizer tokenizer = new StringTokenizer(symbolsAdapter.getItem(position), "\t");
        String nameStr = tokenizer.nextElement().toString();
        char[] chars = new char[0];
        String emojiSymbol = "";
        if (tab.equals("messenger_emoji")) {
            System.out.println("char at: " + position);
            StringTokenizer emojitokenizer = new StringTokenizer(nameStr, "/");
            while (emojitokenizer.hasMoreElements()) {
                String chunk = emojitokenizer.nextElement().toString();
                // Four hex digits fit one UTF-16 char; any other length, e.g. "1F600", goes
                // through a code point, which yields a two-char surrogate pair.
                if (chunk.length() == 4) {
                    chars = new char[]{
                            (char) Integer.parseInt(chunk, 16)
                    };
                } else {
                    chars = new String(new int[]{
                            Integer.parseInt(chunk, 16)
                    }, 0, 1).toCharArray();

                }
                // Chunks are appended in order, so a field "X/Y" yields X's characters followed by
                // Y's.
                emojiSymbol += String.valueOf(chars);
            }
        } else if (!tab.equals("basic_symbols")) {
            if (nameStr.length() == 4) {
                chars = new char[]{
                        (char) Integer.parseInt(nameStr, 16)
                };
            } else {
                chars = new String(new int[]{
                        Integer.parseInt(nameStr, 16)
                }, 0, 1).toCharArray();
            }

        } else {
            // Basic symbols are stored as the character itself, so only its first char is kept; a
            // surrogate pair would lose its second half.
            chars = new char[]{
                    nameStr.charAt(0)
            };
        }
        return !tab.equals("messenger_emoji") ? String.valueOf(chars) : emojiSymbol;
    }

    /**
     * Same decoding as the adapter overload, except the caller supplies the entry text directly.
     */
    public static String getSymbol(String nameStr, String tab) {
        StringTokenizer tokenizer = new StringTokenizer(nameStr, "\t");
        nameStr = tokenizer.nextElement().toString();
        char[] chars = new char[0];
        String emojiSymbol = "";
        if (tab.equals("messenger_emoji")) {
            StringTokenizer emojitokenizer = new StringTokenizer(nameStr, "/");
            while (emojitokenizer.hasMoreElements()) {
                String chunk = emojitokenizer.nextElement().toString();
                if (chunk.length() == 4) {
                    chars = new char[]{
                            (char) Integer.parseInt(chunk, 16)
                    };
                } else {
                    chars = new String(new int[]{
                            Integer.parseInt(chunk, 16)
                    }, 0, 1).toCharArray();

                }
                emojiSymbol += String.valueOf(chars);
            }
        } else if (!tab.equals("basic_symbols")) {
            if (nameStr.length() == 4) {
                chars = new char[]{
                        (char) Integer.parseInt(nameStr, 16)
                };
            } else {
                chars = new String(new int[]{
                        Integer.parseInt(nameStr, 16)
                }, 0, 1).toCharArray();
            }

        } else {
            chars = new char[]{
                    nameStr.charAt(0)
            };
        }
        return !tab.equals("messenger_emoji") ? String.valueOf(chars) : emojiSymbol;
    }
}

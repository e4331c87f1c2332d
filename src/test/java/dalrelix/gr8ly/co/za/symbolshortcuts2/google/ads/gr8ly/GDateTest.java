/*
 * Checks that a GDate built from year, full month name and day, or with the year or day left null,
 * formats back to those parts. Text not in the expected form, such as slashed dates or an unknown
 * month name, throws IllegalArgumentException.
 */
package dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.gr8ly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class GDateTest {

    @Test
    public void partsGivenOrLeftOutParseToTheirDate() {
        String march = new GDate("2020-03-12").getCustomDate("MMMM");
        assertEquals("2020-03-12", new GDate("2020", march, "12").getDate());
        assertEquals("03-12", new GDate(null, march, "12").getCustomDate("MM-dd"));
        assertEquals("2020-03", new GDate("2020", march, null).getCustomDate("yyyy-MM"));
    }

    @Test
    public void textThatIsNoDateIsRefused() {
        assertThrows(IllegalArgumentException.class, () -> new GDate("12/03/2020"));
        assertThrows(IllegalArgumentException.class, () -> new GDate("2020", "Marchy", "12"));
    }
}

/*
 * Holds one moment both as a Date and as a Calendar set to the same instant, and converts it to
 * and from text with SimpleDateFormat patterns. A constructor sets the start value: the current
 * time, a yyyy-MM-dd string, or separate day, month-name and year parts. The getters format
 * currentDate with a fixed or caller-given pattern. The add and set methods change the Calendar
 * and then copy its time back into currentDate, which keeps the two in step. Parse failures are
 * rethrown as IllegalArgumentException wrapping the ParseException.
 */
package dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.gr8ly;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class GDate {
    /**
     * Every formatter reads currentDate and every arithmetic method changes calendar, so any new
     * mutator must update both or the getters will report a stale value.
     */
    private Date currentDate;
    private final Calendar calendar;
    private SimpleDateFormat dateFormat;

    public GDate(){
        currentDate = new Date();
        calendar = Calendar.getInstance();
        calendar.setTime(currentDate);
    }

    public GDate(String date){
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            currentDate = dateFormat.parse(date);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
        calendar = Calendar.getInstance();
        calendar.setTime(currentDate);
    }

    /**
     * Each null part is left out of both the text and the pattern, so they stay aligned. For
     * example, day "05", month "March" and year null give the text "05 March", parsed with "dd
     * MMMM". The month must be a full month name in the default locale, and a missing year takes
     * SimpleDateFormat's default of 1970.
     */
    public GDate(String year, String month, String day) {
        String dd = "";
        String mm = "";
        String yy = "";

        if(year == null){
            year = "";
        }else{
            yy = "yyyy";
        }

        if(month == null){
            month = "";
        }else{
            mm = "MMMM";
        }

        if(day == null){
            day = "";
        }else{
            dd = "dd";
        }

        String dateToParse = day+" "+month+" "+year;
        String dateFormatString = dd+" "+mm+" "+yy;

        // With a middle part missing, both strings keep a matching double space; day "05", month
        // null and year "2020" give "05  2020" against "dd  yyyy". Trimming only removes the
        // spaces left at the ends.
        dateFormat = new SimpleDateFormat(dateFormatString.trim());
        try {
            currentDate = dateFormat.parse(dateToParse.trim());
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
        calendar = Calendar.getInstance();
        calendar.setTime(currentDate);
    }

    public String getCustomDate(String format){
        dateFormat = new SimpleDateFormat(format);
        return dateFormat.format(currentDate);
    }

    /**
     * The parse happens before any assignment, so on failure currentDate and calendar keep their
     * old value.
     */
    public void setCustomDate(String date, String format) {
        dateFormat = new SimpleDateFormat(format);
        try {
            currentDate = dateFormat.parse(date);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
        calendar.setTime(currentDate);
    }

    public String getDate(){
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(currentDate);
    }

    public String getYear(){
        dateFormat = new SimpleDateFormat("yyyy");
        return dateFormat.format(currentDate);
    }

    public String getMonth(){
        // "MM" gives 01 to 12, unlike Calendar.MONTH, which counts from 0.
        dateFormat = new SimpleDateFormat("MM");
        return dateFormat.format(currentDate);
    }

    public String getDayNumberOfMonth(){
        dateFormat = new SimpleDateFormat("dd");
        return dateFormat.format(currentDate);
    }

    /**
     * "EEEE" yields the full weekday name in the default locale, such as "Monday", not a day
     * number.
     */
    public String getDayOfMonth(){
        dateFormat = new SimpleDateFormat("EEEE");
        return dateFormat.format(currentDate);
    }

    /**
     * Reads the length of the month held in calendar, for example 29 for a February in a leap year
     * and 28 otherwise.
     */
    public int getTotalDayCountOfMonth(){
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public String getTime(){
        dateFormat = new SimpleDateFormat("HH:mm");
        return dateFormat.format(currentDate);
    }

    /**
     * Calendar.add pins the day to the new month's length, so adding one month to the 31st lands
     * on the 30th when the next month has 30 days.
     */
    public void addMonths(int months) {
        calendar.add(Calendar.MONTH, months);
        currentDate = calendar.getTime();
    }

    public void addYears(int years) {
        calendar.add(Calendar.YEAR, years);
        currentDate = calendar.getTime();
    }

    public void addDays(int days) {
        calendar.add(Calendar.DAY_OF_MONTH, days);
        currentDate = calendar.getTime();
    }

    /**
     * The default Calendar is lenient, so day 0 becomes the last day of the previous month and 32
     * rolls into the next month.
     */
    public void setDay(int day) {
        calendar.set(Calendar.DAY_OF_MONTH, day);
        currentDate = calendar.getTime();
    }

    /**
     * Expects Calendar.SUNDAY through Calendar.SATURDAY (1 to 7); the date moves within the
     * current week as the locale's first day of week defines it.
     */
    public void setWeekDay(int weekDay) {
        calendar.set(Calendar.DAY_OF_WEEK, weekDay);
        currentDate = calendar.getTime();
    }

    public void minusDay() {
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        currentDate = calendar.getTime();
    }

    /**
     * Returns milliseconds since the epoch, not a count of days.
     */
    public long getDays() {
        return currentDate.getTime();
    }
}

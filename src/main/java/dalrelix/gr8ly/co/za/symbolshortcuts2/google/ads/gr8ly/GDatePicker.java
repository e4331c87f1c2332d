/*
 * Turns an EditText into a date field. The constructor stops the field from taking focus and
 * routes its clicks here. A click hides the soft keyboard and opens a DatePickerDialog set to
 * today. onDateSet writes the chosen date back as yyyy-MM-dd, and the dialog's neutral "Clear"
 * button empties the field.
 */
package dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.gr8ly;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;

import java.util.Calendar;
import java.util.TimeZone;

public class GDatePicker implements View.OnClickListener,
        DatePickerDialog.OnDateSetListener{

    private int day, month, year;
    EditText editText;
    private Context context;

    public GDatePicker(Context context, EditText editText){
        this.editText = editText;
        // Without focus the field cannot be typed into, so a tap only reaches onClick and the
        // picker.
        this.editText.setFocusable(false);
        this.editText.setOnClickListener(this);

        this.context = context;
    }

    @Override
    public  void onDateSet(DatePicker datepicker, int year, int month, int day){
        this.year = year;
        this.month = month;
        this.day = day;
        updateDisplay();
    }

    @Override
    public void onClick(View view){
        showDatePicker(view);
    }

    private void updateDisplay(){

        // The pre-increment turns the 0-based month into 1 to 12 and also changes the field. This
        // is harmless only because onDateSet overwrites month before each call. Month 2 becomes
        // "03"; day 7 becomes "07".
        String monthDay = String.valueOf(++month);
        if(monthDay.length() == 1){
            monthDay = "0"+monthDay;
        }


        String dayOfMonth = String.valueOf(day);
        if(dayOfMonth.length() == 1){
            dayOfMonth = "0"+dayOfMonth;
        }

        editText.setText( new StringBuilder().append(year)
                .append("-").append(monthDay).append("-")
                .append(dayOfMonth).append(""));

    }

    private void showDatePicker(View view){
        ((InputMethodManager)context
                .getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(view.getWindowToken(), 0);

        // The dialog always opens at today in the default time zone, not at the date already shown
        // in the field.
        Calendar c = Calendar.getInstance(TimeZone.getDefault());
        DatePickerDialog dateDialog = new DatePickerDialog(
                context, this,
                c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DATE)
        );
        dateDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Clear", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                editText.setText("");
            }
        });
        dateDialog.show();
    }

}

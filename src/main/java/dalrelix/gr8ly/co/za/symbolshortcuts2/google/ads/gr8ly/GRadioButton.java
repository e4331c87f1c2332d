/*
 * A radio button that carries a JSONObject given at construction. When clicked, it passes that
 * object to its GRadioGroup through setDataObject, so the group receives the data of whichever
 * button was clicked last. getDataObject returns the same object reference.
 */
package dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.gr8ly;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatRadioButton;

import org.json.JSONObject;

public class GRadioButton extends AppCompatRadioButton
        implements View.OnClickListener {

    private final GRadioGroup radioGroup;
    private final JSONObject jsObject;

    public GRadioButton(Context context, GRadioGroup radioGroup, JSONObject jsObject, String strButton){
        super(context);
        this.radioGroup = radioGroup;
        this.jsObject = jsObject;
        this.setText(strButton);
        this.setOnClickListener(this);
    }

    public JSONObject getDataObject(){
        return jsObject;
    }

    @Override
    public void onClick(View view) {
        radioGroup.setDataObject(jsObject);
    }

}

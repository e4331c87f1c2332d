package dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.gr8ly;

import android.content.Context;
import android.widget.RadioGroup;

import org.json.JSONObject;

/**
 * A RadioGroup that keeps the data of the GRadioButton last clicked in it.
 */
public class GRadioGroup extends RadioGroup {

    private JSONObject dataObject;

    public GRadioGroup(Context context) {
        super(context);
    }

    public void setDataObject(JSONObject dataObject) {
        this.dataObject = dataObject;
    }
}

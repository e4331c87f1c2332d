/*
 * Shows the help screen: on creation it inflates the help layout and sets a fixed title in place
 * of the default one.
 */
package dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.R;

public class Help extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help);
        setTitle("Custom Keyboard - Help");
    }
}

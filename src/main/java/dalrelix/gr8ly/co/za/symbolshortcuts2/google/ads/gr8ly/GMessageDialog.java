/*
 * showMessageDialog ignores its title, button and message arguments, sets response to 1 and
 * returns itself for chaining.
 */
package dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.gr8ly;

public class GMessageDialog {

    int response;

    public GMessageDialog showMessageDialog(String title, String pButton, String message){
        response = 1;
        return this;
    }

    public int getResponse(){
        return response;
    }
}

/*
 * Sends POST requests over HTTPS to a server script and reads the first line of the reply. The two
 * instance methods first ask the Context's ConnectivityManager for an active network, then send
 * through a TLSSocketFactory. They return the reply as a JSONObject or a raw string, or null when
 * offline or after a caught error. The static insert, update and delete methods build a "command"
 * form field and return true only when the reply line equals a fixed success text. Every request
 * method uses two try blocks: one builds and writes the request, the next reads the response and
 * disconnects in finally.
 */
package dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.gr8ly;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.StrictMode;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

import dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.SymbolShortcuts2;

public class GHTTPConnect {

    /**
     * Used for system services and dialog building; the Cancel button in offlineDialog casts it to
     * SymbolShortcuts2, so it must be that activity for that path.
     */
    private final Context context;

    public GHTTPConnect(Context context) {
        this.context = context;
    }

    /**
     * phpFileParameters must be JSON object text. It is parsed, serialized again and URL-encoded
     * as the value of the form field "command". If it is not valid JSON, the JSONException is
     * thrown before any connection exists, so the read block gets no stream and the method returns
     * null. debugMode is not read here.
     */
    public JSONObject getPHPData(String phpFileParameters, String phpFilePath, boolean debugMode) {
        JSONObject jsonObject = null;

        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        // With no connected network the method skips all work and returns null without showing
        // anything.
        if (networkInfo != null && networkInfo.isConnected()) {
            HttpsURLConnection connection = null;
            try {
                TLSSocketFactory tlsSocketFactory = new TLSSocketFactory();
                URL phpFile = new URL(phpFilePath);
                // For example, {"query":"select"} is sent as
                // command=%7B%22query%22%3A%22select%22%7D.
                String parameters = "command=" + URLEncoder.encode(new JSONObject(phpFileParameters).toString(), "UTF-8");

                connection = (HttpsURLConnection) phpFile.openConnection();
                connection.setSSLSocketFactory(tlsSocketFactory);
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("User-Agent", "Applet");
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // URLEncoder output is plain ASCII, so the character count equals the byte count
                // written below.
                connection.setRequestProperty("Content-Length", "" + parameters.length());

                // The StrictMode policy for the calling thread is relaxed before the write,
                // because writing is where the connection is actually made and sent.
                if (Build.VERSION.SDK_INT > 9) {
                    StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                    StrictMode.setThreadPolicy(threadPolicy);
                }

                // Only the body is written here; the read block's getInputStream call completes
                // the exchange.
                connection.getOutputStream().write(parameters.getBytes());

            } catch (IOException e) {
                // A timeout is recognised by the exception's text, which picks a shorter "Retry"
                // message instead of the full exception string.
                if (e.toString().contains("Connection timed out:")) {
                    new GMessageDialog().showMessageDialog("Error", "Retry", "Connection timed out");
                } else {
                    new GMessageDialog().showMessageDialog("Error", "Error", e.toString());
                }
                Logger.getLogger(GHTTPConnect.class.getName()).log(Level.SEVERE, null, e);

            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            } catch (NoSuchAlgorithmException noSuchAlgorithmException) {
                noSuchAlgorithmException.printStackTrace();
            } catch (KeyManagementException keyManagementException) {
                keyManagementException.printStackTrace();
            }
            // This block runs even after a failure above. A null connection yields null, and an
            // opened connection whose send failed usually throws from getInputStream, which is
            // caught here.
            try {
                InputStream inputStream = (connection == null ? null : connection.getInputStream());
                // Only the first line is read, so the server must send its JSON on one line.
                String pageText = inputStream == null ? null : new BufferedReader(new InputStreamReader(inputStream)).readLine();
                System.out.println("dbString: ------------------>" + pageText);
                if (pageText != null) {
                    // Any reply not starting with "{", such as a server error text, is printed and
                    // leaves the result null.
                    if (pageText.startsWith("{")) {
                        try {
                            jsonObject = new JSONObject(pageText);
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }

                    } else {
                        System.out.println("Error message : " + pageText);
                    }
                }
            } catch (IOException ex) {
                Logger.getLogger(GHTTPConnect.class.getName()).log(Level.SEVERE, null, ex);

            } finally {
                // Runs on every path once a connection was opened, including read failures.
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        return jsonObject;
    }

    /**
     * Unlike getPHPData, the parameters are written as-is, with no JSON check or URL-encoding. The
     * caller must pass an already form-encoded body. Returns the reply's first line, or null if
     * offline, if nothing was read or if an exception was caught.
     */
    public String getPHPValue(String phpFileParameters, String phpFilePath, boolean debugMode) {
        String answer = null;

        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnected()) {
            HttpsURLConnection connection = null;
            try {
                TLSSocketFactory tlsSocketFactory = new TLSSocketFactory();

                URL phpFile = new URL(phpFilePath);
                connection = (HttpsURLConnection) phpFile.openConnection();
                connection.setSSLSocketFactory(tlsSocketFactory);
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("User-Agent", "Applet");
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // Counts the bytes that the write below sends, so the header matches the body even
                // for non-ASCII text.
                connection.setRequestProperty("Content-Length", "" + phpFileParameters.getBytes().length);

                if (Build.VERSION.SDK_INT > 9) {
                    StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                    StrictMode.setThreadPolicy(threadPolicy);
                }

                connection.getOutputStream().write(phpFileParameters.getBytes());

            } catch (IOException e) {
                if (e.toString().contains("Connection timed out:")) {
                    new GMessageDialog().showMessageDialog("Error", "Retry", "Connection timed out");
                } else {
                    new GMessageDialog().showMessageDialog("Error", "Error", e.toString());
                }

                Logger.getLogger(GHTTPConnect.class.getName()).log(Level.SEVERE, null, e);
            } catch (NoSuchAlgorithmException noSuchAlgorithmException) {
                noSuchAlgorithmException.printStackTrace();
            } catch (KeyManagementException keyManagementException) {
                keyManagementException.printStackTrace();
            }
            try {
                InputStream inputStream = (connection == null ? null : connection.getInputStream());
                String dbString = inputStream == null ? null : new BufferedReader(new InputStreamReader(inputStream)).readLine();

                // debugMode only controls this console print of the reply.
                if (debugMode) {
                    System.out.println("Value from server: " + dbString);
                }

                // An empty first line gives an empty string, while an empty reply stays null.
                if (dbString != null) {
                    answer = dbString;
                }
            } catch (IOException ex) {
                Logger.getLogger(GHTTPConnect.class.getName()).log(Level.SEVERE, null, ex);

            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        return answer;
    }

    /**
     * Builds a non-cancelable "Internet Down" prompt from the custom label and layouts. "Offline
     * Mode" only closes the dialog; "Cancel" finishes the activity and ends the process.
     */
    private void offlineDialog() {
        AlertDialog.Builder offlineModeDialog = new AlertDialog.Builder(context);
        offlineModeDialog.setTitle("Internet Down");
        offlineModeDialog.setCancelable(false);
        GLinearLayoutVertical verticalLayout = new GLinearLayoutVertical(context, 0, 0, 0, 0);
        GLabel label = new GLabel(context, "There are no internet connection found, do you wan't to go in offline mode? You will have to login for the notification to work when this device have internet access again.", 5, 0, 10, 0);
        GLinearLayoutHorizontal layoutHorizontal = new GLinearLayoutHorizontal(context, 5, 0, 10, 0);
        layoutHorizontal.addView(label);
        verticalLayout.addView(layoutHorizontal);
        offlineModeDialog.setView(verticalLayout);

        // A listener must be given for the button to exist; its real click handling is attached
        // after show().
        offlineModeDialog.setPositiveButton("Offline Mode", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        offlineModeDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ((SymbolShortcuts2) context).finish();
                // finish() alone would leave the process running, so System.exit follows to stop
                // it entirely.
                System.exit(0);
            }
        });
        final AlertDialog alertDialog = offlineModeDialog.create();
        alertDialog.show();

        // getButton only returns the button after show(), so this must stay below
        // alertDialog.show(). Replacing the View listener puts dismissal under this code's
        // control.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Static, so it makes no network check and uses the default socket factory rather than
     * TLSSocketFactory. phpFileParameters is taken as raw text and URL-encoded as "command". The
     * initial true is always overwritten in the read block, so the result is true only for the
     * exact success reply.
     */
    public static boolean insertData(String phpFileParameters, String phpFilePath) {
        boolean insertDataToDB = true;
        HttpsURLConnection connection = null;
        try {
            URL phpFile = new URL(phpFilePath);
            String parameters = "command=" + URLEncoder.encode(phpFileParameters, "UTF-8");
            connection = (HttpsURLConnection) phpFile.openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("User-Agent", "Applet");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("Content-Length", "" + parameters.length());

            connection.getOutputStream().write(parameters.getBytes());
        } catch (IOException e) {
            if (e.toString().contains("Connection timed out:")) {
                new GMessageDialog().showMessageDialog("Error", "Retry", "Connection timed out");
            } else {
                new GMessageDialog().showMessageDialog("Error", "Error", e.toString());
            }

            Logger.getLogger(GHTTPConnect.class.getName()).log(Level.SEVERE, null, e);
        }
        try {
            InputStream inputStream = (connection == null ? null : connection.getInputStream());
            String dbString = inputStream == null ? null : new BufferedReader(new InputStreamReader(inputStream)).readLine();
            // The match is exact, including the leading U+FEFF character and the letter case. A
            // missing reply (null) gives false, because equals(null) is false.
            String successReply = "\ufeffInsert/Update successful";
            // only the server's success reply counts as done
            insertDataToDB = successReply.equals(dbString);
        } catch (IOException ex) {
            insertDataToDB = false;
            Logger.getLogger(GHTTPConnect.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return insertDataToDB;
    }

    public static boolean updateData(String operation, String in, String val, String upVal, String filePath) {
        boolean updateDataToDB = true;
        HttpsURLConnection connection = null;
        try {
            URL phpFile = new URL(filePath);
            // JSONObject.quote escapes and wraps each value, so an operation a"b is sent as
            // "a\"b". The body is {"query":"update","operation":…,"in":…,"val":…,"upval":…}, where
            // the key is lowercase "upval" for upVal.
            String parameters = "command=" + URLEncoder.encode("{\"query\":\"update\",\"operation\":" + JSONObject.quote(operation)
                    + ",\"in\":" + JSONObject.quote(in) + ",\"val\":" + JSONObject.quote(val)
                    + ",\"upval\":" + JSONObject.quote(upVal) + "}", "UTF-8");

            connection = (HttpsURLConnection) phpFile.openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("User-Agent", "Applet");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("Content-Length", "" + parameters.length());

            connection.getOutputStream().write(parameters.getBytes());
        } catch (IOException e) {
            if (e.toString().contains("Connection timed out:")) {
                new GMessageDialog().showMessageDialog("Error", "Retry", "Connection timed out");
            } else {
                new GMessageDialog().showMessageDialog("Error", "Error", e.toString());
            }

            Logger.getLogger(GHTTPConnect.class.getName()).log(Level.SEVERE, null, e);
        }
        try {
            InputStream inputStream = (connection == null ? null : connection.getInputStream());
            // Each step checks for null, so an unopened connection yields false instead of an
            // exception.
            BufferedReader bufferedReader = inputStream == null ? null : new BufferedReader(new InputStreamReader(inputStream));
            String dbString = bufferedReader == null ? null : bufferedReader.readLine();
            String successReply = "\ufeffInsert/Update successful";
            // only the server's success reply counts as done
            updateDataToDB = successReply.equals(dbString);
        } catch (IOException ex) {
            updateDataToDB = false;
            Logger.getLogger(GHTTPConnect.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return updateDataToDB;
    }

    /**
     * Works like updateData with query "delete" and only "operation" and "in". It expects the
     * reply text "Deletion successful". A send failure here is passed to GMessageDialog but not
     * logged.
     */
    public static boolean deleteData(String operation, String in, String filePath) {
        boolean deleteDataDB = true;
        HttpsURLConnection connection = null;
        try {
            URL phpFile = new URL(filePath);
            String parameters = "command=" + URLEncoder.encode("{\"query\":\"delete\",\"operation\":" + JSONObject.quote(operation)
                    + ",\"in\":" + JSONObject.quote(in) + "}", "UTF-8");

            connection = (HttpsURLConnection) phpFile.openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("User-Agent", "Applet");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("Content-Length", "" + parameters.length());

            connection.getOutputStream().write(parameters.getBytes());
        } catch (IOException e) {
            if (e.toString().contains("Connection timed out:")) {
                new GMessageDialog().showMessageDialog("Error", "Retry", "Connection timed out");
            } else {
                new GMessageDialog().showMessageDialog("Error", "Error", e.toString());
            }

        }
        try {
            InputStream inputStream = (connection == null ? null : connection.getInputStream());
            BufferedReader bufferedReader = inputStream == null ? null : new BufferedReader(new InputStreamReader(inputStream));
            String dbString = bufferedReader == null ? null : bufferedReader.readLine();
            // As with insert and update, only this exact line, with its leading U+FEFF, counts as
            // success.
            String successReply = "\ufeffDeletion successful";
            // only the server's success reply counts as done
            deleteDataDB = successReply.equals(dbString);
        } catch (IOException ex) {
            deleteDataDB = false;
            Logger.getLogger(GHTTPConnect.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return deleteDataDB;
    }
}

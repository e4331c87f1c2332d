/*
 * Shows the bundled symbol data files from res/raw as a grid of tiles, with a navigation drawer
 * that holds one item per data file plus the stored layouts that AppMethods.addMenus adds. Picking
 * a drawer item or submitting a search sets event, and sometimes fileName, then calls
 * AppMethods.createGrid, which reads these public fields. The loaders here read a file on a
 * background thread and append each accepted line to symbolsList and its file name to symbols at
 * the same index, notifying the adapter on the UI thread. The chosen layout and any open sub key
 * parent are kept in applicationProperties and written to application.properties in the files dir,
 * so a restart reopens them. onCreate must run before anything else because it creates the lists,
 * properties, databases and helpers that the other classes use.
 */
package dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.navigation.NavigationView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.activities.Help;
import dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.activities.Settings;
import dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.adapters.ImageAdapterAllSym;
import dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.db.DatabaseHandler;
import dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.gr8ly.GDatabaseHandler;
import dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.methods.AppDialogs;
import dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.methods.AppMethods;
import dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.methods.DrawBitmap;
import dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.methods.GetSymbolName;
import dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.methods.ViewIdGenerator;

/**
 * The symbol browser: a drawer of keyboard layouts and symbol categories over a grid of symbol
 * tiles. AppMethods builds the grids and AppDialogs the dialogs; both work on the fields below.
 */
public class SymbolShortcuts2 extends AppCompatActivity implements
        NavigationView.OnNavigationItemSelectedListener {
    /**
     * Static, so other classes reach them without the activity; onCreate replaces them on each
     * launch. The tests read a tile's symbol as the text before the first tab of an ArrayOfName
     * entry, as in "€\t...".
     */
    public static ArrayList<String> ArrayOfName;
    public static ArrayList<String> ArrayOfHistoryName;
    public static HashMap<String, Integer> colorMap;
    public static int dragPosition;
    /**
     * Opened on "contactsManager", which the tests read as the store of the default keyboard
     * layout; dbHistory is opened on "history".
     */
    public static DatabaseHandler db;
    public static DatabaseHandler dbHistory;

    /**
     * Keys used in this class: keyboard.layout.name (the active layout, "Default" for the built-in
     * one), keyboard.layout.add.name (the last category opened) and keyboard.layout.sub.parentID
     * (empty unless a sub key grid is open).
     */
    public Properties applicationProperties;
    public GDatabaseHandler layoutsTable;
    public GDatabaseHandler symbolsTable;
    public GDatabaseHandler subSymbolsTable;

    /**
     * event names the kind of grid createGrid builds: "keyboard_layout", "sub_keyboard_layout",
     * "all_symbols", "history", "messenger_emoji" or a data file name; fileName is the file that
     * createSymbolsProgressTask reads.
     */
    public String sym, code, name, uni, htm, utf8, utf16, fileName, event, symbolsName;
    /**
     * The data lines shown in the grid, and the data file of each line at the same index.
     */
    public ArrayList<String> symbolsList;
    public ArrayList<String> symbols;

    public GridView gridview;
    public View rootViewSym;
    public View favInfoLayout;
    public View linearLayoutAddSymbols;
    public View linearLayoutLayouts;
    public View linearLayoutSubLayouts;

    /**
     * Holds only the single-file loader from createSymbolsProgressTask;
     * createAllSymbolProgressTask returns its task instead of storing it here.
     */
    public AsyncTask task;
    /**
     * loadSymbols reads only while this is true, so clearing it stops every loader before its next
     * line.
     */
    public boolean running;
    public boolean textEditor;
    /**
     * Nothing in this app sells the subscription, so it stays false and the ad stand-in shows.
     */
    public boolean mSubscribedToGr8ly;
    public GradientDrawable drawableIcon = new GradientDrawable();

    public AppMethods appMethods;
    public AppDialogs appDialogs;
    public Menu menu;
    /**
     * Maps a data file name to the menu id made for it, so onNavigationItemSelected can map a
     * tapped id back to the name.
     */
    public HashMap<String, Integer> layoutID;
    /**
     * One reflected field per file in res/raw; its field name is the resource name passed to
     * getIdentifier in loadSymbols.
     */
    public Field[] rawFileNames;
    public ImageAdapterAllSym allImageAdapter;
    /**
     * Draws the symbols that AppMethods.isCharacterMissingInFont compares on its 100x100 bitmap.
     */
    public Paint paint;

    private DrawerLayout drawer;
    private ActionBarDrawerToggle toggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        toggle = new ActionBarDrawerToggle(this, drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        menu = navigationView.getMenu();

        ArrayOfName = new ArrayList<>();
        ArrayOfHistoryName = new ArrayList<>();
        symbolsList = new ArrayList<>();
        symbols = new ArrayList<>();
        layoutID = new HashMap<>();
        paint = new Paint();
        // Text size 50 suits the 100x100 bitmap that the font check draws on.
        paint.setTextSize(50);

        // As in Settings: the saved copy in the files dir wins over the bundled asset.
        applicationProperties = new Properties();
        // If neither copy can be read the properties stay empty and every getProperty call falls
        // back to its default.
        try {
            File file = new File(getFilesDir() + "/application.properties");
            InputStream inputStream = file.isFile() ? new FileInputStream(file) : getAssets().open("application.properties");
            applicationProperties.load(inputStream);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        appMethods = new AppMethods(this);
        appDialogs = new AppDialogs(this);
        AppMethods.createLocalDataBases(this, "MainActivity");

        db = new DatabaseHandler(this, "contactsManager");
        dbHistory = new DatabaseHandler(this, "history");
        dbHistory.getAllContacts("history");
        dbHistory.close();

        // rawFileNames has to be set before getRawFiles and addMenus run, and addMenus runs before
        // the loop, so its items come ahead of the data file items in the drawer.
        rawFileNames = R.raw.class.getFields();
        appMethods.getRawFiles();
        appMethods.addMenus();
        for (Field rawFile : rawFileNames) {
            String rawName = rawFile.getName();
            // messenger_emoji gets no drawer item from this loop, though
            // createAllSymbolProgressTask still reads it while walking rawFileNames.
            if (rawName.equals("messenger_emoji"))
                continue;
            layoutID.put(rawName, ViewIdGenerator.generateViewId());
            // Underscores become spaces and the first letter is title-cased, so "currency_symbols"
            // shows as "Currency symbols".
            StringBuilder title = new StringBuilder(rawName.replace("_", " "));
            title.setCharAt(0, Character.toTitleCase(title.charAt(0)));
            MenuItem item = menu.add(R.id.main_symbol_group, layoutID.get(rawName), 0, title);
            // Only names that GetSymbolName knows get an icon, drawn from that entry's symbol;
            // others show text only.
            if (GetSymbolName.getEnum(rawName) != null)
                item.setIcon(new DrawBitmap().drawableHighRes(getResources(), GetSymbolName.getEnum(rawName).getSymbol()));
        }

        rootViewSym = findViewById(R.id.rootViewSym);
        gridview = (GridView) findViewById(R.id.gridview1);
        favInfoLayout = findViewById(R.id.favInfoLayout);
        linearLayoutAddSymbols = findViewById(R.id.linearLayoutAddSymbols);
        linearLayoutLayouts = findViewById(R.id.linearLayoutLayouts);
        linearLayoutSubLayouts = findViewById(R.id.linearLayoutSubLayouts);
        findViewById(R.id.addLayout).setOnClickListener(v -> appDialogs.showAddLayoutDialog());
        findViewById(R.id.layoutInformation).setOnClickListener(v -> appDialogs.showLayoutInformationDialog());

        // A sub key grid that was open when the app closed opens again.
        if (!applicationProperties.getProperty("keyboard.layout.sub.parentID", "").equals("")) {
            appDialogs.subKeyGrid(null, true);
        } else {
            event = "keyboard_layout";
            appMethods.createGrid(null);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        String picked = null;
        // Scans every entry, and the last entry whose id matches wins; ids are compared as unboxed
        // ints.
        for (Map.Entry<String, Integer> entry : layoutID.entrySet()) {
            if (entry.getValue() == item.getItemId())
                picked = entry.getKey();
        }
        // An id with no name, such as one not added through layoutID, is left unhandled so the
        // item is not selected.
        if (picked == null)
            return false;

        // The built-in layout or any stored layout in main_layout_group: the choice is written to
        // the file at once, so the next launch opens that layout.
        if (picked.equals("keyboard_layout") || item.getGroupId() == R.id.main_layout_group) {
            // addMenus keys a stored layout by its row's JSON text, so its name is the title.
            applicationProperties.setProperty("keyboard.layout.name", picked.equals("keyboard_layout") ? "Default" : item.getTitle().toString());
            try {
                // false overwrites the file rather than appending a second copy of the properties.
                FileOutputStream propertyFile = new FileOutputStream(new File(getFilesDir() + "/application.properties"), false);
                applicationProperties.store(propertyFile, null);
                propertyFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            event = "keyboard_layout";
        } else if (picked.equals("messenger_emoji") || picked.equals("all_symbols") || picked.equals("history")) {
            event = picked;
            if (picked.equals("messenger_emoji"))
                fileName = picked;
        } else {
            // Any other data file is a category; its name is recorded in memory only, for
            // createSymbolsProgressTask to read when a sub key grid is open.
            event = picked;
            fileName = picked;
            applicationProperties.setProperty("keyboard.layout.add.name", picked);
        }
        // null means no search filter, so the whole file or store is shown.
        appMethods.createGrid(null);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu optionsMenu) {
        getMenuInflater().inflate(R.menu.main, optionsMenu);
        SearchView searchView = (SearchView) optionsMenu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // A submitted query always searches every data file, whatever grid was open,
                // passing the query to createGrid as the filter.
                event = "all_symbols";
                appMethods.createGrid(query);
                // Returning false leaves SearchView to run its default submit handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle consumes the home button, so the drawer opens before any menu id is
        // checked.
        if (toggle.onOptionsItemSelected(item))
            return true;

        int id = item.getItemId();
        if (id == R.id.action_text_editor) {
            // isChecked gives the state before this tap, so inverting it toggles the text editor
            // on and off.
            textEditor = !item.isChecked();
            item.setChecked(textEditor);
            findViewById(R.id.textEditor).setVisibility(textEditor ? View.VISIBLE : View.GONE);
        } else if (id == R.id.action_enable_keyboard) {
            appMethods.openLanguageSettings();
        } else if (id == R.id.action_clear_keyboard_layout) {
            appDialogs.showClearDialog("keyboard_layout");
        } else if (id == R.id.action_clear_history) {
            appDialogs.showClearDialog("history");
        } else if (id == R.id.action_reset_qwerty) {
            appDialogs.showResetQWERTYKeyboardDialog();
        } else if (id == R.id.action_settings) {
            startActivity(new Intent(this, Settings.class));
        } else if (id == R.id.action_help) {
            startActivity(new Intent(this, Help.class));
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * @param search text that a line must contain, ignoring case, or null for every line.
     * @return the task that loads every data file into the grid; createGrid starts it.
     */
    public AsyncTask createAllSymbolProgressTask(final String search) {
        return new AsyncTask<Object, Void, Void>() {
            @Override
            protected Void doInBackground(Object... params) {
                // Files are read one after another in field order; each loadSymbols call checks
                // running and cancellation, so stopping skips the remaining files too.
                for (Field rawFile : rawFileNames) {
                    loadSymbols(this, rawFile.getName(), search, allImageAdapter);
                }
                return null;
            }
        };
    }

    /**
     * Starts the task that loads the data file of the open category into the grid.
     */
    public void createSymbolsProgressTask() {
        // In a sub key grid the file comes from the category saved in keyboard.layout.add.name,
        // not from fileName.
        final String file = event.equals("sub_keyboard_layout") ? applicationProperties.getProperty("keyboard.layout.add.name") : fileName;
        // The adapter is captured now, so lines keep going to it even if the grid gets a new
        // adapter later.
        final BaseAdapter adapter = (BaseAdapter) gridview.getAdapter();
        task = new AsyncTask<Object, Void, Void>() {
            @Override
            protected Void doInBackground(Object... params) {
                loadSymbols(this, file, null, adapter);
                return null;
            }
        };
        task.execute();
    }

    /**
     * Adds each line of a data file that holds the search text and whose symbol the font can draw
     * to the grid, on the UI thread, until the task is stopped.
     */
    private void loadSymbols(AsyncTask loader, String file, String search, BaseAdapter adapter) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    getResources().openRawResource(getResources().getIdentifier(file, "raw", getPackageName())), "UTF-8"));
            String line;
            // running and cancellation are checked before every read, so a stop takes effect
            // within one line.
            while (running && !loader.isCancelled() && (line = reader.readLine()) != null) {
                // Both sides are lower-cased, so a search for "Euro" matches a line that holds
                // "EURO SIGN".
                if ((search != null && !line.toLowerCase().contains(search.toLowerCase()))
                        || appMethods.isCharacterMissingInFont(MainMethods.getSymbol(line, file)))
                    continue;
                // The lambda needs an effectively final copy, because line changes on each pass.
                final String symbolLine = line;
                runOnUiThread(() -> {
                    // The post can run after the task was cancelled, so cancellation is checked
                    // again on the UI thread; both lists grow together to keep their indexes
                    // aligned.
                    if (!loader.isCancelled()) {
                        symbolsList.add(symbolLine);
                        symbols.add(file);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads the data files and their colours and rebuilds the grid.
     */
    public void createProgressTask() {
        // Reloads the field list first so files found since launch are included before the grid is
        // rebuilt.
        rawFileNames = R.raw.class.getFields();
        appMethods.getRawFiles();
        appMethods.createGrid(null);
    }

    public void showInterstitial() {
        new InterstitialAd(this).show();
    }
}

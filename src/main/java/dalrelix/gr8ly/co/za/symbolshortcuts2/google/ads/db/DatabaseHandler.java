/*
 * Stores name and phone_number pairs in one SQLite table keyed by an integer id, with insert,
 * lookup, listing, update, delete and count over it. Each method gets the database from the
 * helper, runs one statement and reads rows back by column position, so the id, name, phone_number
 * order fixed in onCreate must hold. The typed listing also copies each row's name and number into
 * lists held statically by other classes, chosen by its type argument. The JSON listing exports
 * every row without touching those lists.
 */
package dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.SymbolShortcuts2;
import dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.keyboard.Gr8lyKeyboard;

public class DatabaseHandler extends SQLiteOpenHelper {

    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static String  DATABASE_NAME = "contactsManager";

    // Contacts table name
    private final String TABLE_CONTACTS = "contacts";

    // Contacts Table Columns names
    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";
    private static final String KEY_PH_NO = "phone_number";

    public DatabaseHandler(Context context, String database_name) {
        super(context, database_name, null, DATABASE_VERSION);
        // Every constructor call overwrites this static name, so it holds the name given to the
        // most recently built handler and is shared by all instances; the helper itself opens the
        // name passed to super.
        DATABASE_NAME = database_name;
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is INTEGER PRIMARY KEY, so SQLite fills it from the rowid when an insert leaves it
        // out, as addContact does.
        String CREATE_CONTACTS_TABLE = "CREATE TABLE " + TABLE_CONTACTS + "("
                + KEY_ID + " INTEGER PRIMARY KEY,"
                + KEY_NAME + " TEXT," + KEY_PH_NO + " TEXT" + ")";
        db.execSQL(CREATE_CONTACTS_TABLE);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACTS);

        // Create tables again
        onCreate(db);
    }

    /**
     * All CRUD(Create, Read, Update, Delete) Operations
     */

    // Adding new contact
    public void addContact(Contact contact) {
        SQLiteDatabase db = this.getWritableDatabase();

        // No id is put, so SQLite picks it, normally one above the largest present, e.g. 4 after
        // rows 1 to 3.
        ContentValues values = new ContentValues();
        values.put(KEY_NAME, contact.getName()); // Contact Name
        values.put(KEY_PH_NO, contact.getPhoneNumber()); // Contact Phone

        // Inserting Row
        db.insert(TABLE_CONTACTS, null, values);
        db.close(); // Closing database connection
    }

    // Adding new contact
    void addContactWithID(Contact contact) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // The caller's id is used as it is; an id already in the table makes the insert fail,
        // which insert reports by returning -1 rather than throwing.
        values.put(KEY_ID, contact.getID());
        values.put(KEY_NAME, contact.getName()); // Contact Name
        values.put(KEY_PH_NO, contact.getPhoneNumber()); // Contact Phone

        // Inserting Row
        db.insert(TABLE_CONTACTS, null, values);
        db.close(); // Closing database connection
    }

    // Getting single contact
    public Contact getContact(int id) {
        Contact contact = null;
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_CONTACTS, new String[] { KEY_ID,
                        KEY_NAME, KEY_PH_NO }, KEY_ID + "=?",
                new String[] { String.valueOf(id) }, null, null, null, null);

        // A missing id leaves the cursor empty, so the method returns null and callers must check
        // for it; the integer id is read as text and parsed back.
        if (cursor != null && cursor.getCount() != 0) {
            cursor.moveToFirst();
            contact = new Contact(Integer.parseInt(cursor.getString(0)),
                    cursor.getString(1), cursor.getString(2));
        }
        cursor.close();
        // return contact
        return contact;
    }

    // Getting All Contacts
    public List<Contact> getAllContacts(String type) {
        List<Contact> contactList = new ArrayList<Contact>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_CONTACTS;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Contact contact = new Contact();
                contact.setID(Integer.parseInt(cursor.getString(0)));
                contact.setName(cursor.getString(1));
                contact.setPhoneNumber(cursor.getString(2));
                // Name and number are joined with no separator, e.g. "a" and "b" give "ab"; a NULL
                // column adds the text "null".
                String entry = "" + cursor.getString(1) + cursor.getString(2);

                // A null type sends the entry to Gr8lyKeyboard.ArrayofName, "keyboard_layout" and
                // "history" pick one of the two SymbolShortcuts2 lists, and any other type copies
                // nothing. A target list that is null is skipped, and entries are appended, so
                // calling twice adds each entry twice.
                if(null != type){
                    if(null != SymbolShortcuts2.ArrayOfName && type.equals("keyboard_layout")){
                        SymbolShortcuts2.ArrayOfName.add(entry);
                    }else if (null != SymbolShortcuts2.ArrayOfHistoryName && type.equals("history")){
                        SymbolShortcuts2.ArrayOfHistoryName.add(entry);
                    }
                }else{
                    if(null != Gr8lyKeyboard.ArrayofName)
                        Gr8lyKeyboard.ArrayofName.add(entry);
                }



                // Adding contact to list
                contactList.add(contact);
            } while (cursor.moveToNext());
        }

        // return contact list
        cursor.close();
        db.close();
        return contactList;
    }

    // Getting All Contacts
    public JSONArray getAllContacts() throws JSONException {
        JSONArray contactList = new JSONArray();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_CONTACTS;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            // Each row becomes an object with the column names as keys and id parsed to an int,
            // e.g. {"id":1,"name":"a","phone_number":"b"}.
            do {
                JSONObject contact = new JSONObject();
                contact.put("id", Integer.parseInt(cursor.getString(0)));
                contact.put("name", cursor.getString(1));
                contact.put("phone_number",cursor.getString(2));

                // Adding contact to list
                contactList.put(contact);
            } while (cursor.moveToNext());
        }

        // return contact list
        cursor.close();
        return contactList;
    }


    // Updating single contact
    public int updateContact(Contact contact) {
        SQLiteDatabase db = this.getWritableDatabase();

        // Rows are matched on the contact's id and get its name and phone_number; the result is
        // the number of rows changed, 0 when no row has that id.
        ContentValues values = new ContentValues();
        values.put(KEY_NAME, contact.getName());
        values.put(KEY_PH_NO, contact.getPhoneNumber());

        // updating row
        return db.update(TABLE_CONTACTS, values, KEY_ID + " = ?",
                new String[] { String.valueOf(contact.getID()) });
    }

    // Updating single contact
    public int updateContactID(Contact contact) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // Only the id is written, on every row whose name equals the contact's name, so here the
        // name is the lookup key and the id is the value changed.
        values.put(KEY_ID, contact.getID());

        // updating row
        int id = db.update(TABLE_CONTACTS, values, KEY_NAME + " = ?",
                new String[]{String.valueOf(contact.getName())});
        db.close();
        return id;
    }

    // Deleting single contact
    public void deleteContact(Contact contact) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every row with the contact's name, not only the one with its id.
        db.delete(TABLE_CONTACTS, KEY_NAME + " = ?",
                new String[] { String.valueOf(contact.getName()) });
    }

    // Deleting single contact
    public void deleteGroup(Contact contact) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every row whose phone_number equals the contact's, whatever its name or id.
        db.delete(TABLE_CONTACTS, KEY_PH_NO + " = ?",
                new String[] { String.valueOf(contact.getPhoneNumber()) });
    }

    // Getting contacts Count
    public int getContactsCount() {
        // Counts by fetching every row and reading the cursor's size; an empty table gives 0.
        String countQuery = "SELECT  * FROM " + TABLE_CONTACTS;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();

        // return count
        return count;
    }
    public void removeAll() {
        // If whereClause is null, it will delete all rows.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_CONTACTS, null, null);
    }
}

/*
 * Wraps one SQLite table whose name and columns come from the caller, storing every value as text
 * and exchanging rows as JSON. The constructor only records the table name and params; onCreate
 * builds the table from params when the helper creates the database file. Rows go in from a
 * JSONObject or JSONArray and come out as objects of column name to string. Updates and deletes
 * match one named column against a value. Column names are written into the SQL text, while values
 * are bound as arguments.
 */
package dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.gr8ly;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GDatabaseHandler extends SQLiteOpenHelper {

    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 1;
    private String tableName;
    /**
     * Needs an "ID" entry naming the key column and entries from "Item1" upward naming the others;
     * its size sets how many columns onCreate reads.
     */
    private final JSONObject params;


    public GDatabaseHandler(Context context, String database_name, String tableName, JSONObject params) {
        super(context, database_name, null, DATABASE_VERSION);
        this.tableName = tableName;
        this.params = params;
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase database) {
        String createTable = null;
        int index;
        try {
            // With params {"ID":"ID","Item1":"Name","Item2":"Phone"} the loop runs three times:
            // index 0 writes "CREATE TABLE t(ID PRIMARY KEY", then indexes 1 and 2 add ", Name
            // TEXT" and ", Phone TEXT". "Item0" is never read, and a missing "ItemN" throws, so
            // execSQL is skipped and no table is made.
            for (index = 0; params.length() > index; index++) {
                if(null != createTable) {
                    createTable = createTable + ", " + params.get("Item" + index) + " TEXT";
                }else{
                    createTable = "CREATE TABLE " + tableName + "("  + params.get("ID") + " PRIMARY KEY";
                }
            }
            createTable = createTable + ")";
            database.execSQL(createTable);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + tableName);

        // Create tables again
        onCreate(db);
    }

    /**
     * All CRUD(Create, Read, Update, Delete) Operations
     */

    // Adding new row
    public void addData(JSONObject data) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            Iterator<String> keys = data.keys();
            while(keys.hasNext()) {
                String key = keys.next();
                // Each value is stored as its toString text, so 5 becomes "5"; keys must be column
                // names, otherwise insert fails and returns -1.
                values.put(key, null != data.get(key) ? data.get(key).toString() : null);
            }
            // Inserting Row
            db.insert(tableName, null, values);
            db.close(); // Closing database connection
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public void addData(JSONArray jsonArray) {
        try {

            // Each element is inserted as its own row on its own connection, opened and closed per
            // element; a JSON null element leaves values empty, so its insert carries no columns.
            for(int f = 0; jsonArray.length() > f; f++){
                ContentValues values = new ContentValues();
                SQLiteDatabase db = this.getWritableDatabase();
                if(!jsonArray.get(f).equals(null)){
                    JSONObject jsonObject = jsonArray.getJSONObject(f);
                    Iterator<String> keys = jsonObject.keys();
                    while(keys.hasNext()) {
                        String key = keys.next();
                        values.put(key, jsonArray.getJSONObject(f).get(key).toString());
                    }
                }

                db.insert(tableName, null, values);
                db.close(); // Closing database connection
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Adding new row with the given ID
    public void addDataWithID(JSONObject data, String ID) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            // ID is put first, so a data key named "ID" replaces the given value.
            values.put("ID", ID);
            Iterator<String> keys = data.keys();
            while(keys.hasNext()) {
                String key = keys.next();
                values.put(key, data.get(key).toString());
            }

            // Inserting Row
            db.insert(tableName, null, values);
            db.close(); // Closing database connection
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Getting matching row; later matches overwrite earlier ones
    public JSONObject getData(String key, String value) {
        JSONObject jsonObject = new JSONObject();
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            // key must be a column name, since it is written into the SQL text, while value is
            // passed as a bound argument; with no match the result is an empty object.
            Cursor cursor = db.rawQuery("SELECT * FROM "+tableName+" WHERE "+key+" = ?",
                    new String[] { value });

            if (cursor.moveToFirst()) {
                do {
                    int f = 0;
                    while(cursor.getColumnCount() > f){
                        jsonObject.put(cursor.getColumnName(f), cursor.getString(f));
                        f++;
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    // Getting all matching rows
    public JSONArray getData(String key, String value, String numericalColumn) {
        JSONArray jsonArray = new JSONArray();
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String dataQuery = "SELECT * FROM "+tableName+" WHERE "+key+" = ?";
            if(null != numericalColumn){
                // The cast sorts numeric text by value: "2", "10", "9" come back as 2, 9, 10
                // instead of the text order 10, 2, 9.
                dataQuery = dataQuery + " ORDER BY CAST("+numericalColumn+" AS INTEGER)";
            }
            Cursor cursor = db.rawQuery(dataQuery, new String[] { value });

            if (cursor.moveToFirst()) {
                do {
                    // Each row gets its own object with every column read as a string; a NULL
                    // column adds no key, because put with a null value removes it.
                    JSONObject jsonObject = new JSONObject();
                    int f = 0;
                    while(cursor.getColumnCount() > f){

                        jsonObject.put(cursor.getColumnName(f), cursor.getString(f));
                        f++;
                    }
                    jsonArray.put(jsonObject);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    // Getting all rows
    public JSONArray getAllItem(String numericalColumn) {
        JSONArray contactList = new JSONArray();
        try {
            // Select All Query
            String selectQuery = "SELECT  * FROM " + tableName;
            if(null != numericalColumn)
                selectQuery = selectQuery + "  ORDER BY CAST("+numericalColumn+" AS INTEGER)";

            // Same row-to-object mapping as the filtered query, over the whole table; an empty
            // table gives an empty array.
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);

            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    JSONObject jsonObject = new JSONObject();
                    int f = 0;
                    while(cursor.getColumnCount() > f){
                        jsonObject.put(cursor.getColumnName(f), cursor.getString(f));
                        f++;
                    }
                    contactList.put(jsonObject);
                } while (cursor.moveToNext());
            }
            cursor.close();

            db.close();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return contactList;
    }
    // Updating rows matching the key's value
    public int updateData(JSONObject jsonObject, String key) {
        SQLiteDatabase database = this.getWritableDatabase();
        // The key column's value in the same object selects the rows: {"ID":"5","Name":"x"} with
        // key "ID" sets Name to "x" where ID is "5" and returns how many rows changed. An object
        // without the key throws, and 0 is returned.
        int rowsUpdated = 0;
        ContentValues values = new ContentValues();
        try {
            Iterator<String> data = jsonObject.keys();
            while(data.hasNext()) {
                String keyHolder = data.next();
                if(keyHolder != key)
                    values.put(keyHolder, jsonObject.get(keyHolder).toString());
            }

            // updating row
            rowsUpdated = database.update(tableName, values, key + " = ?",
                    new String[] { String.valueOf(jsonObject.get(key)) });
            database.close();
        } catch (JSONException e) {
            e.printStackTrace();
            System.out.println(e.getStackTrace());
        }
        return rowsUpdated;
    }

    // Updating rows for each object; returns the count of the last update
    public int updateData(JSONArray jsonArray, String key) {
        int rowsUpdated = 0;
        try {
            // Each object is its own UPDATE on its own connection, so earlier updates stay applied
            // if a later element throws. A non-object element raises ClassCastException, which
            // this catch does not handle.
            for(int f = 0; jsonArray.length() > f; f++){
                ContentValues values = new ContentValues();
                SQLiteDatabase database = this.getWritableDatabase();
                JSONObject jsonObject = (JSONObject) jsonArray.get(f);
                Iterator<String> data = jsonObject.keys();
                while(data.hasNext()) {
                    String keyHolder = data.next();
                    if(keyHolder != key)
                        values.put(keyHolder, jsonObject.get(keyHolder).toString());
                }

                // updating row
                rowsUpdated = database.update(tableName, values, key + " = ?",
                        new String[] { String.valueOf(jsonObject.get(key)) });
                database.close();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rowsUpdated;
    }

    // Updating the ID of matching rows
    public int updateDataID(String key, String value, String ID) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // Every row whose key column equals value gets this ID, so several matches all receive the
        // same ID.
        values.put("ID", ID);

        // updating row
        int id = db.update(tableName, values, key + " = ?",
                new String[]{value});
        db.close();
        return id;
    }

    // Updating one column of the row with the given ID
    public int updateData(String key, String value, String ID) {
        SQLiteDatabase db = this.getWritableDatabase();

        // Returns the number of rows changed, 0 when no row has that ID.
        ContentValues values = new ContentValues();
        values.put(key, value);

        // updating row
        int id = db.update(tableName, values, "ID = ?" ,
                new String[]{ID});
        db.close();
        return id;
    }

    // Deleting matching rows
    public void deleteContact(String key, String value) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every matching row, not only the first.
        db.delete(tableName, key + " = ?",
                new String[] { value });
    }

    // Deleting matching rows
    public void deleteGroup(String key, String value) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(tableName, key + " = ?",
                new String[] { value });
        db.close();
    }

    // Getting row count
    public int getCount() {
        // Counts by fetching every row and reading the cursor's size.
        String countQuery = "SELECT  * FROM " + tableName;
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
        db.delete(tableName, null, null);
    }

    public int getLastInsertedID(){
        SQLiteDatabase db = this.getWritableDatabase();
        // Reads column 0 of the final row this unordered SELECT returns and parses it as an int;
        // column 0 is the ID column from onCreate. An empty table gives 0, and non-numeric text
        // throws NumberFormatException.
        Cursor cursor = db.rawQuery("SELECT * FROM " + tableName, new String[]{});
        cursor.moveToLast();
        int id = 0;
        if(cursor.getCount() != 0){
            id = Integer.valueOf(cursor.getString(0));
        }
        cursor.close();
        return id;
    }
}

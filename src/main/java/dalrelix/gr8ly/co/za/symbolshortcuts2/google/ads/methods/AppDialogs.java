/*
 * Builds the AlertDialogs of a symbol picker activity: a detail dialog for a tapped catalog
 * symbol, a dialog for a key already stored in the keyboard layout or history, a grid of sub keys,
 * remove and clear confirmations, and a dialog that creates a named layout. All state lives on the
 * SymbolShortcuts2 activity, including the current symbol fields, the ArrayOfName and
 * ArrayOfHistoryName lists, the database handlers and the applicationProperties. A symbol is
 * passed around as a tab-joined string whose last part is its category file name. The properties
 * keyboard.layout.name and keyboard.layout.sub.parentID decide whether writes and deletes go to
 * the default database, a named layout's symbolsTable or the subSymbolsTable. Methods that act on
 * "the current symbol" read the activity fields that the last dialog filled, so one of the dialog
 * methods must run first.
 */
package dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.methods;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.SpannedString;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.R;
import dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.SymbolShortcuts2;
import dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.adapters.ImageAdapterFav;
import dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.db.Contact;
import dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.db.DatabaseHandler;
import dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.gr8ly.GAndroid;
import dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.gr8ly.GButton;
import dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.gr8ly.GLabel;
import dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.gr8ly.GLinearLayoutHorizontal;
import dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.gr8ly.GTextField;

/**
 * The context passed in must be the SymbolShortcuts2 activity itself, because the constructor
 * casts it and every method reaches its data through that cast.
 */
public class AppDialogs {

	private final Context context;
	/**
	 * Same object as context, kept with its concrete type so the activity's public fields and
	 * helpers can be used directly.
	 */
	private final SymbolShortcuts2 activity;
	/**
	 * Tab-joined data of the key whose sub keys are being shown, without the trailing file name.
	 * showKeyboardLayoutDialog and getSubSymbolDetail set it, and getSubKeyGridJSON reads it to
	 * find the parent row.
	 */
	String parentSymbol;
	/**
	 * One-element array that holds the sub key count found by the last getSubKeyGridJSON call;
	 * showKeyboardLayoutDialog reads element 0 for its label.
	 */
	int[] subKeyCount = new int[1];

	public AppDialogs(Context context) {
		this.context = context;
		this.activity = (SymbolShortcuts2) this.context;
	}

	// Code to show Data dialog
	public void showAddDialog(AdapterView<?> parent,
			int position, StringTokenizer tokenizer) {

		// Splits a catalog grid entry into the activity's symbol fields, derives the display
		// encodings, shows them in a dialog, and records the symbol in history. The dialog is
		// built on the grid's own context, and the symbols list at the same position gives the
		// category of the tapped item.
		AlertDialog.Builder builder = new AlertDialog.Builder(parent.getContext());

		// A basic_symbols entry tokenizes as symbol, Alt code and name. Each nextElement call
		// throws if the entry has fewer tokens than this branch reads.
		if (activity.symbols.get(position).equals("basic_symbols")) {
			activity.sym = tokenizer.nextElement().toString();
			activity.code = tokenizer.nextElement().toString();
			activity.name = tokenizer.nextElement().toString();
			activity.fileName = activity.symbols.get(position);

			// In the all_symbols view items from every category are mixed, so only that view adds
			// a Category line to the message.
			if (!activity.event.equals("all_symbols")) {
				builder.setMessage("MS Software code: Alt " + activity.code);			
			} else {
				// Turns the category file name into a label, for example "basic_symbols" becomes
				// "Basic_symbols" after setCharAt and then "Basic symbols" after the replace. The
				// name must not be empty, or charAt(0) throws.
				StringBuilder sb = new StringBuilder(activity.fileName);
				sb.setCharAt(0, Character.toTitleCase(sb.charAt(0)));
				builder.setMessage("Category: " + sb.toString().replace("_", " ") + "\nMS Software code: Alt "
						+ activity.code);
			}

		} else {

			// Other categories start with one hex code point, or for messenger_emoji several
			// joined by "/". The prefix is added first, and hex keeps the bare digits for parsing.
			activity.uni = "U+" + tokenizer.nextElement().toString();
			String hex = activity.uni.replace("U+", "");
			// Starts empty and is filled by whichever branch below parses the code point.
			char[] chars = {};
			activity.sym = "";

			// Code to get Messenger Emoji symbol
			if (activity.symbols.get(position).equals("messenger_emoji")) {

				// Each "/" separated part is one code point, and each part's characters are
				// appended to sym, so a multi-code-point sequence becomes a single symbol string.
				StringTokenizer stringTok = new StringTokenizer(hex, "/");
				while (stringTok.hasMoreElements()) {

					hex = stringTok.nextElement().toString();

					// Four hex digits fit in one char. Longer values go through the String(int[],
					// offset, count) constructor, which writes a code point above FFFF as a
					// surrogate pair, so five hex digits such as 1F600 give two chars.
					if (hex.length() == 4) {
						chars = new char[] { (char) Integer.parseInt(hex, 16) };
					} else {
						int codePoint = Integer.parseInt(hex, 16);
						chars = new String(new int[] { codePoint }, 0, 1)
								.toCharArray();
					}
					// chars holds only the current part, so appending here is what keeps the
					// earlier parts of the sequence.
					activity.sym += String.valueOf(chars);
				}

			} else {
				// A length of 6 means "U+" followed by four hex digits, as in "U+263A", which fits
				// in one char. Longer codes take the surrogate-pair route.
				if (activity.uni.length() == 6)
					chars = new char[] { (char) Integer.parseInt(
							activity.uni.replace("U+", ""), 16) };
				else {
					int codePoint = Integer.parseInt(activity.uni.replace("U+",
							""), 16);
					chars = new String(new int[] { codePoint }, 0, 1)
							.toCharArray();
				}
			}

			// Shows a multi-part code as separate Unicode values, for example "U+AAAA/BBBB"
			// becomes "U+AAAA U+BBBB". This runs after all parsing, which needs the "/"
			// separators.
			activity.uni = activity.uni.replace("/", " U+");
			// For messenger_emoji, sym was already built in the loop, and chars would hold only
			// the last part, so it is not overwritten there.
			if (!activity.symbols.get(position).equals("messenger_emoji"))
				activity.sym = String.valueOf(chars);

			// The token after the code point or points is the display name.
			activity.name = tokenizer.nextElement().toString();

			SpannedString htmlText = new SpannedString(activity.sym);
			// Html.toHtml wraps the text in a paragraph tag with a dir attribute and writes
			// non-ASCII characters as numeric entities. The regex drops every "<x" and "x>" pair,
			// which leaves ` dir="ltr` behind, so the dir replacements must run after it. For
			// example, <p dir="ltr">&#9786;</p> ends up as &#9786;.
			activity.htm = Html.toHtml(htmlText)
					.replaceAll(".>|<.", "").replace("dir=\"rtl", "").replace("dir=\"ltr", "")
					.replaceAll(" ", "");

			try {
				// URLEncoder percent-encodes every byte outside its safe characters, and the
				// replace turns "%" into spaces. The result is a space-led list of hex bytes,
				// while ASCII letters and digits stay as they are.
				activity.utf8 = URLEncoder.encode(activity.sym, "utf-8").replace("%",
						" ");
				// The same conversion with Java's UTF-16 encoder, which writes a byte-order mark
				// before the encoded units, so those bytes appear at the start of the list.
				activity.utf16 = URLEncoder.encode(activity.sym, "utf-16")
						.replace("%", " ");
			} catch (UnsupportedEncodingException e1) {
				// UTF-8 and UTF-16 are charsets every Java platform must support. If this still
				// ran, utf8 and utf16 would keep the values from the previous symbol.
				e1.printStackTrace();
			}

			activity.fileName = activity.symbols.get(position);
			// Outside the all_symbols view the category is implied by the open list, so the
			// Category line is left out.
			if (!activity.event.equals("all_symbols")) {
				builder.setMessage("MS Office Code: "
								+ activity.uni.replace("U+", "") + " Alt x"
								+ "\nHTML Use: " + activity.htm + "Unicode: "
								+ activity.uni + "\nUTF-8: " + activity.utf8
								+ "\nUTF-16: " + activity.utf16);
			} else {
				StringBuilder sb = new StringBuilder(activity.fileName);
				sb.setCharAt(0, Character.toTitleCase(sb.charAt(0)));
				builder.setMessage("Category: " + sb.toString().replace("_", " ") + "\nMS Office Code: "
								+ activity.uni.replace("U+", "") + " Alt x"
								+ "\nHTML Use: " + activity.htm + "Unicode: "
								+ activity.uni + "\nUTF-8: " + activity.utf8
								+ "\nUTF-16: " + activity.utf16);
			}
		}

		builder.setTitle(activity.name);
		// Unboxing the map value throws NullPointerException if the category has no color entry,
		// so every category shown here needs one.
		int color = activity.colorMap.get(activity.fileName);
		// Three equal stops give a flat single-color gradient, which AppMethods turns into a
		// bitmap for the symbol to be drawn on.
		int[] colors = { color, color, color };
		activity.drawableIcon = new GradientDrawable(
				GradientDrawable.Orientation.BL_TR, colors);
		DrawBitmap bmp = new DrawBitmap();
		builder.setIcon(bmp.writeOnDrawable(context.getResources(), activity.appMethods.drawableToBitmap(activity.drawableIcon),
				activity.sym, activity.symbolsName, 40));

		// The Done button only cancels the dialog, so nothing else happens on that path.
		AlertDialog.Builder alert = builder.setPositiveButton(
				R.string.button_done, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				});

		alert.setNeutralButton(R.string.button_copy,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						// Below API 11 only the older text ClipboardManager exists, so it sets
						// plain text. Newer versions put the symbol in a ClipData on the content
						// clipboard.
						if (Build.VERSION.SDK_INT < 11) {
							ClipboardManager clipboardManager = (ClipboardManager) context
									.getSystemService(context.CLIPBOARD_SERVICE);
							clipboardManager.setText(activity.sym);
						} else {
							android.content.ClipboardManager clipboardManager = (android.content.ClipboardManager) context
									.getSystemService(context.CLIPBOARD_SERVICE);
							ClipData clip = ClipData
									.newPlainText("Quillex 2131755247",
											activity.sym);
							clipboardManager.setPrimaryClip(clip);
						}
						Toast.makeText(context, R.string.copied_to_clipboard,
								Toast.LENGTH_SHORT).show();
					}
				});

		// Adds the symbol that this dialog loaded into the activity fields. showDialogFavorites
		// reads those fields, so they must not change before the click.
		alert.setNegativeButton(R.string.add_to_keyboard,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
						
						// Code to add the symbol to the keyboard layout
						activity.appDialogs.showDialogFavorites();
					}
				});

		//Adding a favorite to history
		addFavorite();
		// addFavorite runs before the dialog is shown, so opening a symbol records it in history
		// whatever button is pressed later.
		builder.show();
	}

	private void setDragPosition(int position){
		activity.dragPosition = position;
	}
	
	// Code to show keyboard layout dialog
	public void showKeyboardLayoutDialog(AdapterView<?> parent,
			int position, StringTokenizer tokenizer, String dbName) {

		// Opens a key that is already stored. Its entry carries all fields plus the category file
		// name, which is a different layout from the catalog entries that showAddDialog reads.
		// dbSymbol becomes the key data without the file name, the form used for parentSymbol.
		String dbSymbol;

		AlertDialog.Builder builder = new AlertDialog.Builder(parent.getContext());

		String fileName;
		// Keyboard and sub key views read from ArrayOfName, and any other dbName, such as history,
		// reads from ArrayOfHistoryName. The position must be valid for the list chosen.
		if (dbName.equals("keyboard_layout") || dbName.equals("sub_keyboard_layout"))
			fileName = activity.ArrayOfName.get(position);
		else
			fileName = activity.ArrayOfHistoryName.get(position);

		// Stored entries end with the category file name, so endsWith selects the format. Basic
		// entries have four tokens: symbol, code, name and file name.
		if (fileName.endsWith("basic_symbols")) {
			activity.sym = tokenizer.nextElement().toString();
			activity.code = tokenizer.nextElement().toString();
			activity.name = tokenizer.nextElement().toString();
			activity.fileName = tokenizer.nextElement().toString();
			dbSymbol = activity.sym + "\t" + activity.code + "\t" + activity.name;

			builder.setTitle(activity.name);
			StringBuilder sb = new StringBuilder(activity.fileName);
			sb.setCharAt(0, Character.toTitleCase(sb.charAt(0)));
			builder.setMessage("Category: " + sb.toString().replace("_", " ") + "\nMS Software code: Alt "
					+ activity.code);
		} else {
			// Other entries have seven tokens in a fixed order. StringTokenizer skips empty
			// fields, so an empty value would shift every later token into the wrong field.
			activity.sym = tokenizer.nextElement().toString();
			activity.uni = tokenizer.nextElement().toString();
			activity.htm = tokenizer.nextElement().toString();
			activity.utf8 = tokenizer.nextElement().toString();
			activity.utf16 = tokenizer.nextElement().toString();
			activity.name = tokenizer.nextElement().toString();
			activity.fileName = tokenizer.nextElement().toString();
			dbSymbol = activity.sym + "\t" + activity.uni + "\t"
					+ activity.htm + "\t" + activity.utf8 + "\t"
					+ activity.utf16 + "\t" + activity.name;

			StringBuilder sb = new StringBuilder(activity.fileName);
			sb.setCharAt(0, Character.toTitleCase(sb.charAt(0)));

			builder.setTitle(activity.name);
			builder.setMessage("Category: " + sb.toString().replace("_", " ") + "\nMS Office Code: "
					+ activity.uni.replace("U+", "") + " Alt x\nHTML Use: "+ activity.htm + "Unicode: " + activity.uni + 
					"\nUTF-8: " + activity.utf8 + "\nUTF-16: " + activity.utf16);
			// This listener does nothing and is replaced by the Done button set further down,
			// because a builder keeps only one positive button.
			builder.setPositiveButton(R.string.button_done, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

				}
			});
		}

		// The icon color is looked up by the category stored with the key rather than by list
		// position.
		int color = activity.colorMap.get(activity.fileName);
		int[] colors = { color, color, color };
		activity.drawableIcon = new GradientDrawable(
				GradientDrawable.Orientation.BL_TR, colors);
		DrawBitmap bmp = new DrawBitmap();
		builder.setIcon(bmp.writeOnDrawable(context.getResources(), activity.appMethods.drawableToBitmap(activity.drawableIcon),
				activity.sym, activity.fileName, 40));

		// The Add more button and the sub key label are always created and the button always gets
		// a listener, but they only appear in the dialog when the keyboard layout view is open.
		GButton btn = new GButton(context,
				context.getResources().getString(R.string.add_more), false);
		GLabel lblSubKey = new GLabel(context, "", 0,
				0, GAndroid.pxToDp(context.getResources(), 5), 0);

		if (activity.event.equals("keyboard_layout")) {
			GLinearLayoutHorizontal linearLayout = new GLinearLayoutHorizontal(context, GAndroid.pxToDp(context.getResources(), 10), 
					GAndroid.pxToDp(context.getResources(), 10), GAndroid.pxToDp(context.getResources(), 10), GAndroid.pxToDp(context.getResources(), 10));
			linearLayout.addView(lblSubKey);
			linearLayout.addView(btn);
			builder.setView(linearLayout);
		} 

		AlertDialog.Builder alert = builder.setPositiveButton(
				R.string.button_done, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				});

		// Removal is handled by a separate confirmation dialog. It is given the same dbName, so it
		// knows which list and store to change.
		alert.setNegativeButton(R.string.button_remove,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
						activity.appDialogs.showDialogRemove(dbName);
					}
				});

		// From the history view the neutral button adds the key to the keyboard instead of copying
		// it.
		if (!activity.event.equals("history")) {
			alert.setNeutralButton(R.string.button_copy,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {

							if (Build.VERSION.SDK_INT < 11) {
								ClipboardManager clipboardManager = (ClipboardManager) context
										.getSystemService(context.CLIPBOARD_SERVICE);
								clipboardManager.setText(activity.sym);
							} else {
								android.content.ClipboardManager clipboardManager = (android.content.ClipboardManager) context
										.getSystemService(context.CLIPBOARD_SERVICE);
								ClipData clip = ClipData
										.newPlainText("Quillex 2131755247",
												activity.sym);
								clipboardManager.setPrimaryClip(clip);
							}
							Toast.makeText(context,
									R.string.copied_to_clipboard,
									Toast.LENGTH_SHORT).show();
						}
					});
		} else {
			alert.setNeutralButton(R.string.add_to_keyboard,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.cancel();
							activity.appDialogs.showDialogFavorites();
						}
					});
		}

		// create() is needed instead of show() on the builder, because the button listener below
		// needs the dialog instance so it can cancel it.
		final AlertDialog alertDialog = builder.create();
		alertDialog.show();

		// Must be set before getSubKeyGridJSON, which finds the parent key by comparing against
		// parentSymbol.
		this.parentSymbol = dbSymbol;
		// With firstLoad false, subKeyGrid uses the parentSymbol and activity fields set by this
		// dialog instead of restoring them from the properties.
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				subKeyGrid(alertDialog, false);
			}
		});

		// The count-only call fills subKeyCount without touching ArrayOfName or the properties
		// file. The grid is rebuilt only when Add more is pressed.
		getSubKeyGridJSON(true);

		// The label shows the count, for example three sub keys give the sub_keys text, a space
		// and "3".
		lblSubKey.setText(context.getResources()
				.getString(R.string.sub_keys)
				+ " "
				+ subKeyCount[0]);
		lblSubKey.setTextColor(Color.WHITE);
		lblSubKey.setTextSize(20);

		alertDialog.show();
	}

	public void subKeyGrid(AlertDialog alertDialog, boolean firstLoad) {

		// On a first load the parent key is restored from the stored properties, which sets
		// parentSymbol and the activity symbol fields before the grid is built.
		if (firstLoad) {
			try {
				// A JSONException is only printed, and the grid is then built from whatever symbol
				// fields and parentSymbol already hold.
				getSubSymbolDetail();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Setting the event to sub_keyboard_layout makes later taps pass that name to
		// showKeyboardLayoutDialog, so removal works on the sub key list.
		activity.event = "sub_keyboard_layout";
		activity.linearLayoutAddSymbols.setVisibility(View.GONE);
		activity.linearLayoutLayouts.setVisibility(View.GONE);
		activity.linearLayoutSubLayouts.setVisibility(View.VISIBLE);
		
		TextView label = (TextView) activity.findViewById(R.id.layoutSubText);
		label.setText(R.string.sub_keys_for);
		label.setTextColor(Color.WHITE);
		label.setTextSize(20);

		TextView fileIcon = (TextView) activity.findViewById(R.id.layoutSubTextIcon);
		DrawBitmap drawBitmap = new DrawBitmap();
		// The header icon reuses the drawable of the dialog that led here, with the parent's
		// symbol drawn on it.
		fileIcon.setBackgroundDrawable(drawBitmap.writeOnDrawable(context.getResources(),
				activity.appMethods.drawableToBitmap(activity.drawableIcon), activity.sym, activity.fileName, 40));

		// The list is cleared first, because getSubKeyGridJSON(false) appends the sub keys to it
		// and also stores the parent and layout IDs in the properties.
		activity.ArrayOfName.clear();

		getSubKeyGridJSON(false);

		// The adapter wraps ArrayOfName itself, so later changes to that list are what the grid
		// shows.
		ArrayAdapter<String> favAdapter = new ArrayAdapter<String>(
				context,
				android.R.layout.simple_list_item_1,
				activity.ArrayOfName);

		// The old long-click listener is removed before the adapter is swapped. The new one only
		// shows a toast and returns true, so the long press ends there.
		activity.gridview.setOnItemLongClickListener(null);

		activity.gridview.setAdapter(new ImageAdapterFav(context,
				favAdapter, "sub_keyboard_layout"));

		activity.gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				Toast.makeText(context, R.string.comming_soon,
					Toast.LENGTH_LONG).show();
				return true;
			}
		});


		// The editor box is looked up once and captured by the click listener below.
		final EditText textEditorBox = (EditText) activity.findViewById(R.id.textEditor);

		activity.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {

				// Grid items are the stored tab-joined strings, and the first token is the symbol
				// itself.
				String fileName = activity.ArrayOfName.get(position);

				StringTokenizer tokenizer = new StringTokenizer(fileName,
						"\t");

				// In text editor mode a tap types the symbol instead of opening its dialog.
				if (activity.textEditor) {
					activity.sym = tokenizer.nextElement().toString();

					// Code to insert the symbol at the text editor cursor position
					int start = Math.max(textEditorBox.getSelectionStart(), 0);
					int end = Math.max(textEditorBox.getSelectionEnd(), 0);
					// getSelectionStart and getSelectionEnd return -1 with no selection, which the
					// Math.max calls clamp to 0. Math.min and Math.max order a backward selection,
					// so start 5 and end 2 replace characters 2 to 5 with the symbol.
					textEditorBox.getText().replace(Math.min(start, end), Math.max(start, end),
							activity.sym, 0, activity.sym.length());

				} else {
					// The event is sub_keyboard_layout at this point, so the key dialog reads
					// ArrayOfName and offers removal from the sub key table.
					activity.appDialogs.showKeyboardLayoutDialog(parent, position, tokenizer, activity.event);
				}
			}
		});

		// The information panel is made visible when there are no sub keys; nothing here hides it
		// again.
		if (favAdapter.isEmpty()) {
			activity.favInfoLayout.setVisibility(View.VISIBLE);
		}

		// alertDialog is null when the grid is opened without a key dialog on screen.
		if (alertDialog != null)
			alertDialog.cancel();
	}

	// Sub Key JSON
	public JSONArray getSubKeyGridJSON(boolean dbLoadCall) {

		// Collects the sub keys of the current parent. In a custom layout the parent is identified
		// by its symbolsTable row ID. In the default layout it is the full key string,
		// parentSymbol plus a tab plus fileName, and the layout ID stays "".
		JSONArray jsonArray = new JSONArray();

		// Stays "" if no parent row matches, and "" is then stored in the properties as the parent
		// ID.
		String dbParentID = "";
		String dbLayoutID = "";

		// A custom layout is active when the layout name property exists and is not "Default";
		// otherwise the default layout path below runs.
		if (activity.applicationProperties.containsKey("keyboard.layout.name") && !activity.applicationProperties.getProperty("keyboard.layout.name").equals("Default")) {
			try {
				String selectedName = activity.applicationProperties.getProperty("keyboard.layout.name");

				// The layout's ID is found by its name, and the ID ties the symbol rows and sub
				// key rows to the layout.
				dbLayoutID = activity.layoutsTable.getData("Name", selectedName).getString("ID");

				JSONArray layoutSymbols = activity.symbolsTable.getData("Layout_ID", dbLayoutID, "Sequence");

				// Both the symbol data and the file name must match. The loop does not stop at a
				// match, so with duplicate rows the last one wins.
				for (int i = 0; i < layoutSymbols.length(); i++) {
					if (layoutSymbols.getJSONObject(i).getString("Symbol_Data").equals(parentSymbol) && layoutSymbols.getJSONObject(i).getString("Filename").equals(activity.fileName))
						dbParentID = layoutSymbols.getJSONObject(i).getString("ID");
				}

				// Sub key rows of a custom layout store the layout ID in Table_Name. Only those
				// whose Parent_ID is the found parent are kept.
				JSONArray subTable = activity.subSymbolsTable.getData("Table_Name", dbLayoutID, "Sequence");

				for (int j = 0; j < subTable.length(); j++) {
					if (subTable.getJSONObject(j).getString("Parent_ID").equals(dbParentID))
						jsonArray.put(subTable.getJSONObject(j));
				}

				// Counted on both kinds of call, before the list is optionally filled.
				subKeyCount[0] = jsonArray.length();
				System.out.println(jsonArray);

				// Only the grid-building call fills ArrayOfName. The count-only call from
				// showKeyboardLayoutDialog leaves the visible list unchanged.
				if (!dbLoadCall) {
					for (int i = 0; i < jsonArray.length(); i++) {
						activity.ArrayOfName.add(jsonArray.getJSONObject(i).getString("Symbol_Data"));
					}
				}

				// All three tables are closed after reading. This is skipped if a JSONException is
				// thrown above.
				activity.layoutsTable.close();
				activity.symbolsTable.close();
				activity.subSymbolsTable.close();

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {			
			try {
				// In the default layout the parent ID is the full stored key string, for example
				// symbol, code and name joined by tabs followed by a tab and "basic_symbols".
				dbParentID = parentSymbol + "\t" + activity.fileName;		

				// Here the rows are looked up by Parent_ID directly, without filtering on
				// Table_Name as the custom path does.
				jsonArray = activity.subSymbolsTable.getData("Parent_ID", dbParentID, "Sequence");

				if (!dbLoadCall) {
					for (int j = 0; j < jsonArray.length(); j++) {
						activity.ArrayOfName.add(jsonArray.getJSONObject(j).getString("Symbol_Data"));
					}
				}

				subKeyCount[0] = jsonArray.length();

			} catch (JSONException e) {
				e.printStackTrace();
			}
			// An empty layout ID marks the default layout. getSubSymbolDetail tests this to decide
			// how to read the parent back.
			dbLayoutID = "";
		}

		// Only when the grid is really opened are the parent and layout IDs saved. A non-empty
		// parent ID then makes showDialogFavorites and showDialogRemove work on the sub key table.
		if (!dbLoadCall) {
			try {
				// The stream is opened without append, so store rewrites the whole properties file
				// with every current property.
				File file = new File(activity.getFilesDir() + "/application.properties");
				FileOutputStream propertyFile = new FileOutputStream(file, false);

				activity.applicationProperties.setProperty("keyboard.layout.sub.parentID", dbParentID);
				activity.applicationProperties.setProperty("keyboard.layout.sub.layoutID", dbLayoutID);

				activity.applicationProperties.store(propertyFile, null);
				propertyFile.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return jsonArray;
	}

	// Method to get sub symbol detail
	public void getSubSymbolDetail() throws JSONException {

		String dbSymbol;
		// Holds either a symbolsTable row ID (custom layout) or the full tab-joined key string
		// (default layout), as saved by getSubKeyGridJSON.
		String dbParentID = activity.applicationProperties.getProperty("keyboard.layout.sub.parentID");

		// In a custom layout the parent is stored by ID, so look up its symbol data
		if (!"".equals(activity.applicationProperties.getProperty("keyboard.layout.sub.layoutID"))) {
			// Converts the row ID into the same form the default layout stores, namely the symbol
			// data, a tab and the file name. This lets one tokenizing path handle both cases.
			dbParentID = activity.symbolsTable.getData("ID", dbParentID).getString("Symbol_Data") + "\t"
					+ activity.symbolsTable.getData("ID", dbParentID).getString("Filename");
		}

		StringTokenizer tokenizer = new StringTokenizer(dbParentID, "\t");
		// Uses the same token order as showKeyboardLayoutDialog. dbSymbol leaves out the file name
		// so it matches the parentSymbol form.
		if (dbParentID.endsWith("basic_symbols")) {
			activity.sym = tokenizer.nextElement().toString();
			activity.code = tokenizer.nextElement().toString();
			activity.name = tokenizer.nextElement().toString();
			activity.fileName = tokenizer.nextElement().toString();
			dbSymbol = activity.sym + "\t" + activity.code + "\t" + activity.name;

		} else {
			activity.sym = tokenizer.nextElement().toString();
			activity.uni = tokenizer.nextElement().toString();
			activity.htm = tokenizer.nextElement().toString();
			activity.utf8 = tokenizer.nextElement().toString();
			activity.utf16 = tokenizer.nextElement().toString();
			activity.name = tokenizer.nextElement().toString();
			activity.fileName = tokenizer.nextElement().toString();
			dbSymbol = activity.sym + "\t" + activity.uni + "\t" + activity.htm + "\t" + activity.utf8 + "\t"
					+ activity.utf16 + "\t" + activity.name;
		}

		// The result matches the parentSymbol form written by showKeyboardLayoutDialog, so
		// getSubKeyGridJSON can find the same parent again.
		parentSymbol = dbSymbol;
	}

	// Code add symbols to database
	public Intent showDialogFavorites() throws Resources.NotFoundException {


		// An interstitial ad is shown on every add unless the user is subscribed.
		if (!activity.mSubscribedToGr8ly) {
			activity.showInterstitial();
		}

		// The current symbol fields are written to one of three stores, chosen in this order: the
		// sub key table if a parent is selected, the named layout if one is active, and the
		// default database otherwise. The in-memory list is updated too, and an empty list skips
		// the duplicate check.
		if (activity.ArrayOfName.isEmpty()) {
			// Here fileName holds the bare category name, so equals is enough, unlike the endsWith
			// tests on full stored strings.
			if (activity.fileName.equals("basic_symbols")) {
				activity.ArrayOfName.add(activity.sym + "\t" + activity.code
						+ "\t" + activity.name + "\t"
						+ activity.fileName);

				// A non-empty saved parent ID means the sub key grid was opened last, so the
				// symbol becomes a sub key of that parent.
				if (activity.applicationProperties.containsKey("keyboard.layout.sub.parentID") && !activity.applicationProperties.getProperty("keyboard.layout.sub.parentID").equals("")){
					addSubKey(activity.sym + "\t" + activity.code + "\t" + activity.name + "\t" + activity.fileName);
				} else if (activity.applicationProperties.containsKey("keyboard.layout.name") && !activity.applicationProperties.getProperty("keyboard.layout.name").equals("Default")) {
					// A named layout keeps the symbol data and the file name in separate columns,
					// so they are passed separately.
					addNewLayoutKey(activity.sym + "\t" + activity.code + "\t" + activity.name, activity.fileName);
				} else {
					// In the default database the file name part, with its tab in front, is the
					// Contact's second value.
					activity.db.addContact(new Contact(activity.sym + "\t"
							+ activity.code + "\t" + activity.name, "\t"
							+ activity.fileName));
					activity.db.close();
				}
			} else {
				activity.ArrayOfName.add(activity.sym + "\t" + activity.uni
						+ "\t" + activity.htm + "\t" + activity.utf8 + "\t"
						+ activity.utf16 + "\t" + activity.name + "\t"
						+ activity.fileName);

				if (activity.applicationProperties.containsKey("keyboard.layout.sub.parentID") && !activity.applicationProperties.getProperty("keyboard.layout.sub.parentID").equals("")){
					addSubKey(activity.sym + "\t" + activity.uni + "\t" + activity.htm + "\t" + activity.utf8
							+ "\t" + activity.utf16 + "\t" + activity.name + "\t"
							+ activity.fileName);								
				} else if (activity.applicationProperties.containsKey("keyboard.layout.name") && !activity.applicationProperties.getProperty("keyboard.layout.name").equals("Default")) {
					addNewLayoutKey(activity.sym + "\t" + activity.uni + "\t" + activity.htm + "\t" + activity.utf8 + "\t" + activity.utf16 + "\t" + activity.name, activity.fileName);
				} else {				
					activity.db.addContact(new Contact(activity.sym + "\t"
							+ activity.uni + "\t" + activity.htm + "\t"
							+ activity.utf8 + "\t" + activity.utf16 + "\t"
							+ activity.name, "\t" + activity.fileName));
					activity.db.close();
				}
			}
		} else {
			// Duplicates are found only by comparing full strings with the in-memory ArrayOfName,
			// not by querying a store. The loop keeps scanning after a match.
			boolean doesNotExists;

			if (activity.fileName.equals("basic_symbols")) {
				doesNotExists = true;

				for (int b = 0; b < activity.ArrayOfName.size(); b++) {
					if (activity.ArrayOfName.get(b).equals(
							activity.sym + "\t" + activity.code + "\t"
									+ activity.name + "\t"
									+ activity.fileName)) {
						doesNotExists = false;
					}
				}

				if (doesNotExists) {
					activity.ArrayOfName.add(activity.sym + "\t"
							+ activity.code + "\t" + activity.name + "\t"
							+ activity.fileName);

					if (activity.applicationProperties.containsKey("keyboard.layout.sub.parentID") && !activity.applicationProperties.getProperty("keyboard.layout.sub.parentID").equals("")){
						addSubKey(activity.sym + "\t" + activity.code + "\t" + activity.name + "\t" + activity.fileName);
					} else if (activity.applicationProperties.containsKey("keyboard.layout.name") && !activity.applicationProperties.getProperty("keyboard.layout.name").equals("Default")) {
						addNewLayoutKey(activity.sym + "\t" + activity.code + "\t" + activity.name, activity.fileName);
					} else {									
						activity.db.addContact(new Contact(activity.sym + "\t" + activity.code + "\t"
								+ activity.name, "\t" + activity.fileName));

						activity.db.close();
					}
				}
			} else {
				doesNotExists = true;

				for (int c = 0; c < activity.ArrayOfName.size(); c++) {
					if (activity.ArrayOfName.get(c).equals(
							activity.sym + "\t" + activity.uni + "\t"
									+ activity.htm + "\t" + activity.utf8 + "\t"
									+ activity.utf16 + "\t" + activity.name
									+ "\t" + activity.fileName)) {
						doesNotExists = false;
					}
				}

				if (doesNotExists) {
					activity.ArrayOfName.add(activity.sym + "\t"
							+ activity.uni + "\t" + activity.htm + "\t"
							+ activity.utf8 + "\t" + activity.utf16 + "\t"
							+ activity.name + "\t" + activity.fileName);


					if (activity.applicationProperties.containsKey("keyboard.layout.sub.parentID") && !activity.applicationProperties.getProperty("keyboard.layout.sub.parentID").equals("")) {
						addSubKey(activity.sym + "\t" + activity.uni + "\t" + activity.htm + "\t" + activity.utf8 + "\t" + activity.utf16 + "\t" + activity.name + "\t" + activity.fileName);
						
					} else if (activity.applicationProperties.containsKey("keyboard.layout.name") && !activity.applicationProperties.getProperty("keyboard.layout.name").equals("Default")) {
						addNewLayoutKey(activity.sym + "\t" + activity.uni + "\t" + activity.htm + "\t" + activity.utf8 + "\t" + activity.utf16 + "\t" + activity.name, activity.fileName);
					} else {
						activity.db.addContact(new Contact(activity.sym + "\t" + activity.uni + "\t" + activity.htm + "\t"
								+ activity.utf8 + "\t" + activity.utf16 + "\t" + activity.name, "\t" + activity.fileName));

						activity.db.close();
					}
				}
			}
		}
		// Always returns null; callers get no Intent from this method.
		return null;
	}	

	//Add key to new layout
	public void addNewLayoutKey(String symbol, String fileName) {
		try {
			JSONObject jsonObject = new JSONObject();
			// The new ID is one above the last inserted ID of symbolsTable.
			int id = activity.symbolsTable.getLastInsertedID() + 1;
			int sequence;
			String layoutIDKey = "";

			layoutIDKey = activity.layoutsTable.getData("Name", activity.applicationProperties.getProperty("keyboard.layout.name"))
							.getString("ID");

			JSONArray layoutCount = activity.symbolsTable.getData("Layout_ID", layoutIDKey, "Sequence");
			// Appends the key after the layout's existing rows, for example a layout with 3 keys
			// gives the new row Sequence 4.
			sequence = layoutCount.length() + 1;

			jsonObject.put("ID", id);
			jsonObject.put("Sequence", sequence);
			// Looks up the same layout ID again by name, so it equals layoutIDKey above.
			jsonObject.put("Layout_ID",
					activity.layoutsTable.getData("Name", activity.applicationProperties.getProperty("keyboard.layout.name")).getString("ID"));
			jsonObject.put("Symbol_Data", symbol);
			jsonObject.put("Filename", fileName);
			activity.symbolsTable.addData(jsonObject);

			activity.db.close();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	//Add sub key to the selected parent key
	public void addSubKey(String symbol) {
		String dbParentID;
		String dbLayoutID;
		int id;
		int sequence;
		try {
			JSONObject jsonObject = new JSONObject();
			// Sub key IDs continue from the last inserted sub key ID. Sequence counts only
			// siblings under the same parent, so two existing sub keys give 3.
			id = activity.subSymbolsTable.getLastInsertedID() + 1;
			dbParentID = activity.applicationProperties.getProperty("keyboard.layout.sub.parentID");
			dbLayoutID = activity.applicationProperties.getProperty("keyboard.layout.sub.layoutID");

			JSONArray layoutCount = activity.subSymbolsTable.getData("Parent_ID", dbParentID, "Sequence");
			sequence = layoutCount.length() + 1;

			jsonObject.put("ID", id);
			jsonObject.put("Sequence", sequence);
			jsonObject.put("Parent_ID", dbParentID);		
			jsonObject.put("Symbol_Data", symbol);
			// Table_Name stores the layout ID, or "" for the default layout, which is what
			// getSubKeyGridJSON filters on in a custom layout.
			jsonObject.put("Table_Name", dbLayoutID);
			activity.subSymbolsTable.addData(jsonObject);

			activity.db.close();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public Intent showDialogRemove(final String dbName) throws Resources.NotFoundException {
		/* Code to show dialog to delete symbols from the database */
		AlertDialog.Builder alert;
		// Has three buttons: the neutral one removes only the current key, the positive one
		// removes the key's whole category, and the negative one cancels. All of them act on the
		// activity's current symbol fields.
		final AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle(R.string.remove_symbol_from_keyboard)
				.setMessage(R.string.remove_this_info);

		DrawBitmap bmp = new DrawBitmap();
		builder.setIcon(bmp.writeOnDrawable(context.getResources(), activity.appMethods.drawableToBitmap(activity.drawableIcon),
				activity.sym, activity.fileName, 40));

		alert = builder.setNeutralButton(R.string.remove_this,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {

						// The list is emptied here and refilled below only when orderIndex reports
						// a change.
						if (dbName.equals("keyboard_layout") || dbName.equals("sub_keyboard_layout")) {
							activity.ArrayOfName.clear();
						} else {
							activity.ArrayOfHistoryName.clear();
						}

						// dbParentID is reused across branches, and the reload step below fills it
						// again from the properties.
						String dbParentID = "";
						String dbLayoutID = "";

						if (activity.fileName.endsWith("basic_symbols")) {
							if (dbName.equals("keyboard_layout") || dbName.equals("sub_keyboard_layout")) {
								// In sub key mode dbSymbol first holds the full key string. If a
								// sub row with that data exists, dbSymbol is replaced by the row's
								// ID, and that value is passed to deleteContact.
								if (activity.applicationProperties.containsKey("keyboard.layout.sub.parentID") && !activity.applicationProperties.getProperty("keyboard.layout.sub.parentID").equals("")) {
									String dbSymbol = activity.sym + "\t" + activity.code + "\t"
											+ activity.name + "\t"
											+ activity.fileName;
									dbParentID = activity.applicationProperties.getProperty("keyboard.layout.sub.parentID");
									JSONArray subData = activity.subSymbolsTable.getData("Parent_ID", dbParentID, "Sequence");
									for (int i = 0; i < subData.length(); i++) {
										try {
											if (subData.getJSONObject(i).getString("Symbol_Data").equals(dbSymbol))
												dbSymbol = subData.getJSONObject(i).getString("ID");
										} catch (JSONException e) {
											e.printStackTrace();
										}							
									}
									activity.subSymbolsTable.deleteContact("ID", dbSymbol);

								} else if (activity.applicationProperties.containsKey("keyboard.layout.name") && !activity.applicationProperties.getProperty("keyboard.layout.name").equals("Default")) {
									try {
										String layoutIDKey;
										// In a named layout, every symbol row whose data matches
										// is deleted. For basic symbols only the data is compared,
										// not the file name.
										layoutIDKey = activity.layoutsTable.getData("Name", activity.applicationProperties.getProperty("keyboard.layout.name"))
														.getString("ID");

										JSONArray layoutData = activity.symbolsTable.getData("Layout_ID", layoutIDKey, "Sequence");

										for (int i = 0; i < layoutData.length(); i++) {
											try {
												String layoutSymbol = layoutData.getJSONObject(i).getString("Symbol_Data");
										
												if (layoutSymbol.equals(activity.sym + "\t" + activity.code + "\t" + activity.name)) {
													dbParentID = layoutData.getJSONObject(i).getString("ID");
													activity.symbolsTable.deleteContact("ID", dbParentID);
												}
											} catch (JSONException e) {
												e.printStackTrace();								
											}
										}

										// Sub keys are then deleted when their Parent_ID equals
										// dbParentID, which holds the ID of the last row matched
										// above, or "" if none matched.
										JSONArray subData = activity.subSymbolsTable.getData("Table_Name", layoutIDKey, "Sequence");

										for (int j = 0; j < subData.length(); j++) {
											try {
												if (subData.getJSONObject(j).getString("Parent_ID").equals(dbParentID))
													activity.subSymbolsTable.deleteContact("ID", subData.getJSONObject(j).getString("ID"));
											} catch (JSONException e) {
												e.printStackTrace();
											}					
										}

									} catch (JSONException e) {								
										e.printStackTrace();
									}							
								} else {
									// Code to delete sub symbols
									JSONArray subData = activity.subSymbolsTable.getData("Table_Name", "", "Sequence");
									// In the default layout sub rows point at the full key string,
									// so they are matched on that string before the key itself is
									// removed from the default database.
									for (int k = 0; k < subData.length(); k++) {
										try {
											if (subData.getJSONObject(k).getString("Parent_ID").equals(activity.sym + "\t" + activity.code + "\t" + activity.name + "\t" + activity.fileName))
												activity.subSymbolsTable.deleteContact("ID", subData.getJSONObject(k).getString("ID"));
										} catch (JSONException e) {
											e.printStackTrace();
										}					
									}
									activity.db.deleteContact(new Contact(activity.sym + "\t" + activity.code + "\t" + activity.name, "\t" + activity.fileName));
								}
							} else {
								// History has no sub keys, so only the history entry is deleted.
								activity.dbHistory.deleteContact(new Contact(activity.sym + "\t"
										+ activity.code + "\t" + activity.name, "\t" + activity.fileName));
							}
						} else {
							// Same steps as the basic branch, but with the seven-field format of
							// the other categories.
							if (dbName.equals("keyboard_layout") || dbName.equals("sub_keyboard_layout")) {
								if (activity.applicationProperties.containsKey("keyboard.layout.sub.parentID") && !activity.applicationProperties.getProperty("keyboard.layout.sub.parentID").equals("")) {
									String dbSymbol = activity.sym + "\t" + activity.uni + "\t"
											+ activity.htm + "\t" + activity.utf8 + "\t"
											+ activity.utf16 + "\t" + activity.name + "\t"
											+ activity.fileName;
									dbParentID = activity.applicationProperties.getProperty("keyboard.layout.sub.parentID");
									JSONArray subData = activity.subSymbolsTable.getData("Parent_ID", dbParentID, "Sequence");
									for (int i = 0; i < subData.length(); i++) {
										try {
											if (subData.getJSONObject(i).getString("Symbol_Data").equals(dbSymbol))
												dbSymbol = subData.getJSONObject(i).getString("ID");
										} catch (JSONException e) {
											e.printStackTrace();
										}							
									}
									activity.subSymbolsTable.deleteContact("ID", dbSymbol);

								} else if (activity.applicationProperties.containsKey("keyboard.layout.name") && !activity.applicationProperties.getProperty("keyboard.layout.name").equals("Default")) {
									try {
										String layoutIDKey;
										layoutIDKey = activity.layoutsTable.getData("Name", activity.applicationProperties.getProperty("keyboard.layout.name"))
														.getString("ID");
										JSONArray layoutData = activity.symbolsTable.getData("Layout_ID", layoutIDKey, "Sequence");
										for (int i = 0; i < layoutData.length(); i++) {
											String layoutSymbol = layoutData.getJSONObject(i).getString("Symbol_Data");
											// Here both the data and the file name must match. Sub
											// keys are deleted separately for each matched row,
											// using that row's ID as the parent.
											if (layoutSymbol.equals(activity.sym + "\t" + activity.uni + "\t" + activity.htm + "\t" + activity.utf8 + "\t" + activity.utf16 + "\t" + activity.name)
													&& layoutData.getJSONObject(i).getString("Filename").equals(activity.fileName)) {
												activity.symbolsTable.deleteContact("ID", layoutData.getJSONObject(i).getString("ID"));

												// Code to delete the sub symbols of the removed key
												JSONArray subData = activity.subSymbolsTable.getData("Table_Name", layoutIDKey, "Sequence");

												for (int j = 0; j < subData.length(); j++) {
													try {
														// The parent ID compared here comes from the matched
														// layout row, so only that key's sub keys are
														// removed.
														if (subData.getJSONObject(j).getString("Parent_ID").equals(layoutData.getJSONObject(i).getString("ID")))
															activity.subSymbolsTable.deleteContact("ID", subData.getJSONObject(j).getString("ID"));
													} catch (JSONException e) {
														e.printStackTrace();
													}					
												}
											}
										}
										activity.symbolsTable.close();
									} catch (JSONException e) {
										e.printStackTrace();
									}
								} else {
									// Default layout rows have an empty Table_Name, and their
									// Parent_ID is the full key string including the file name.
									JSONArray subData = activity.subSymbolsTable.getData("Table_Name", "", "Sequence");
									for (int k = 0; k < subData.length(); k++) {
										try {
											if (subData.getJSONObject(k).getString("Parent_ID").equals(activity.sym + "\t" + activity.uni + "\t" + activity.htm + "\t"
													+ activity.utf8 + "\t" + activity.utf16 + "\t" + activity.name + "\t"
													+ activity.fileName))
												activity.subSymbolsTable.deleteContact("ID", subData.getJSONObject(k).getString("ID"));
										} catch (JSONException e) {
											e.printStackTrace();
										}					
									}										
									activity.db.deleteContact(new Contact(activity.sym + "\t" + activity.uni + "\t" + activity.htm + "\t"
											+ activity.utf8 + "\t" + activity.utf16 + "\t"
											+ activity.name, "\t" + activity.fileName));
								}
							} else {
								activity.dbHistory.deleteContact(new Contact(activity.sym + "\t"
										+ activity.uni + "\t" + activity.htm + "\t"
										+ activity.utf8 + "\t" + activity.utf16 + "\t"
										+ activity.name, "\t" + activity.fileName));
							}
						}
						
						// Only keyboard_layout picks a handler by mode. Every other dbName,
						// sub_keyboard_layout included, closes dbHistory here.
						if (dbName.equals("keyboard_layout")) {
							if (activity.applicationProperties.containsKey("keyboard.layout.sub.parentID") && !activity.applicationProperties.getProperty("keyboard.layout.sub.parentID").equals("")) {
								activity.subSymbolsTable.close();
							} else if (activity.applicationProperties.containsKey("keyboard.layout.name") && !activity.applicationProperties.getProperty("keyboard.layout.name").equals("Default")) {
								activity.symbolsTable.close();
							} else {
								activity.db.close();
							}
						} else {
							activity.dbHistory.close();
						}

						// The list reload, adapter reset and toast below run only when
						// appMethods.orderIndex returns true for this dbName.
						boolean orderChanged = activity.appMethods.orderIndex(dbName);

						if (orderChanged) {

							if (dbName.equals("keyboard_layout") || dbName.equals("sub_keyboard_layout")) {
								if (activity.applicationProperties.containsKey("keyboard.layout.sub.parentID") && !activity.applicationProperties.getProperty("keyboard.layout.sub.parentID").equals("")) {
									dbParentID = activity.applicationProperties.getProperty("keyboard.layout.sub.parentID");
									dbLayoutID = activity.applicationProperties.getProperty("keyboard.layout.sub.layoutID");

									// The sub key list is rebuilt from rows of the saved parent
									// whose Table_Name equals the saved layout ID, matching what
									// getSubKeyGridJSON shows.
									JSONArray layoutValues = activity.subSymbolsTable.getData("Parent_ID", dbParentID, "Sequence");

									for (int i = 0; i < layoutValues.length(); i++) {
										try {
											if (layoutValues.getJSONObject(i).getString("Table_Name").equals(dbLayoutID))
												activity.ArrayOfName.add(layoutValues.getJSONObject(i).getString("Symbol_Data"));
										} catch (JSONException e) {
											e.printStackTrace();					
										}
									}
									activity.subSymbolsTable.close();
								} else if (activity.applicationProperties.containsKey("keyboard.layout.name") && !activity.applicationProperties.getProperty("keyboard.layout.name").equals("Default")) {
									try {
										String layoutIDKey = activity.layoutsTable.getData("Name", activity.applicationProperties.getProperty("keyboard.layout.name"))
														.getString("ID");

										JSONArray layoutValues = activity.symbolsTable.getData("Layout_ID", layoutIDKey, "Sequence");
										for (int i = 0; i < layoutValues.length(); i++) {							
											// Named-layout entries are rebuilt as the data, a tab
											// and the file name, the same form the default
											// layout's entries use.
											activity.ArrayOfName.add(layoutValues.getJSONObject(i).getString("Symbol_Data")
													+ "\t" + layoutValues.getJSONObject(i).getString("Filename"));
										}
										activity.symbolsTable.close();
									} catch (JSONException e) {
										e.printStackTrace();					
									}
								} else {
									// The default layout is read back through getAllContacts with
									// the keyboard_layout name.
									activity.db.getAllContacts("keyboard_layout");
									activity.db.close();
								}
							} else {
								activity.dbHistory.getAllContacts("history");
								activity.dbHistory.close();
							}

							// A new adapter is set on the grid so it shows the reloaded list for
							// this dbName.
							activity.gridview = (GridView) activity
									.findViewById(R.id.gridview1);

							ArrayAdapter<String> favAdapter;
							if (dbName.equals("keyboard_layout") || dbName.equals("sub_keyboard_layout")) {
								favAdapter = new ArrayAdapter<String>(
										context,
										android.R.layout.simple_list_item_1,
										activity.ArrayOfName);
							} else {
								favAdapter = new ArrayAdapter<String>(
										context,
										android.R.layout.simple_list_item_1,
										activity.ArrayOfHistoryName);
							}
							activity.gridview.setAdapter(new ImageAdapterFav(
									context, favAdapter, dbName));


							Toast.makeText(
									context,
									"2131755247 \""
											+ activity.name
											+ "\" 2131755196",
									Toast.LENGTH_LONG).show();
						}
					}
				});
		// Removes every stored key of the current symbol's category. In sub key mode this button
		// is hidden once the dialog is shown.
		alert.setPositiveButton(R.string.remove_group,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Only keyboard_layout uses ArrayOfName here, and every other dbName
						// clears the history list.
						if (dbName.equals("keyboard_layout")) {
							activity.ArrayOfName.clear();
						} else
							activity.ArrayOfHistoryName.clear();

						if (activity.fileName.endsWith("basic_symbols")) {
							if (dbName.equals("keyboard_layout")) {
								// With a named layout active, the category is removed only from
								// that layout's rows.
								if (activity.applicationProperties.containsKey("keyboard.layout.name") && !activity.applicationProperties.getProperty("keyboard.layout.name").equals("Default")) {
									deleteLayoutGroup();
								} else {
									// The Contact is built the same way as on insert, so
									// deleteGroup receives the key data and the tab-led file name.
									activity.db.deleteGroup(new Contact(activity.sym + "\t"
											+ activity.code + "\t" + activity.name, "\t"
											+ activity.fileName));
								}
							} else {
								activity.dbHistory.deleteGroup(new Contact(
										activity.sym + "\t" + activity.code + "\t"
												+ activity.name, "\t" + activity.fileName));
							}
						} else {
							if (dbName.equals("keyboard_layout")) {
								if (activity.applicationProperties.containsKey("keyboard.layout.name") && !activity.applicationProperties.getProperty("keyboard.layout.name").equals("Default")) {
									deleteLayoutGroup();
								} else {
									activity.db.deleteGroup(new Contact(activity.sym + "\t"
											+ activity.uni + "\t" + activity.htm + "\t"
											+ activity.utf8 + "\t" + activity.utf16 + "\t"
											+ activity.name, "\t" + activity.fileName));
								}
							} else {
								activity.dbHistory.deleteGroup(new Contact(activity.sym + "\t"
										+ activity.uni + "\t" + activity.htm + "\t"
										+ activity.utf8 + "\t" + activity.utf16 + "\t"
										+ activity.name, "\t" + activity.fileName));
							}
						}

						// The default database handler is closed on every path, whichever store
						// was changed.
						activity.db.close();

						// As with single removal, the list is reloaded and the grid reset only
						// when orderIndex returns true.
						boolean orderChanged = activity.appMethods.orderIndex(dbName);

						if (orderChanged) {
							if (dbName.equals("keyboard_layout")) {
								if (activity.applicationProperties.containsKey("keyboard.layout.name") && !activity.applicationProperties.getProperty("keyboard.layout.name").equals("Default")) {
									try {
										String layoutIDKey;
										layoutIDKey = activity.layoutsTable.getData("Name", activity.applicationProperties.getProperty("keyboard.layout.name"))
												.getString("ID");
										JSONArray layoutValues = activity.symbolsTable.getData("Layout_ID", layoutIDKey, "Sequence");

										for (int i = 0; i < layoutValues.length(); i++) {							
											// Entries are rebuilt as the data, a tab and the file
											// name so they match the format the key dialogs
											// tokenize.
											activity.ArrayOfName.add(layoutValues.getJSONObject(i).getString("Symbol_Data") + "\t" + layoutValues.getJSONObject(i).getString("Filename"));
										}
										activity.symbolsTable.close();
									} catch (JSONException e) {
										e.printStackTrace();
									}									
								} else {
									activity.db.getAllContacts("keyboard_layout");
									activity.db.close();
								}
							} else {
								activity.dbHistory.getAllContacts("history");
								activity.dbHistory.close();
							}
							
							activity.gridview = (GridView) activity.findViewById(R.id.gridview1);
							ArrayAdapter<String> favAdapter;
							if (dbName.equals("keyboard_layout")) {
								favAdapter = new ArrayAdapter<String>(
										context, android.R.layout.simple_list_item_1,
										activity.ArrayOfName);

							} else {
								favAdapter = new ArrayAdapter<String>(
										context, android.R.layout.simple_list_item_1,
										activity.ArrayOfHistoryName);
							}

							activity.gridview.setAdapter(new ImageAdapterFav(
									context, favAdapter, dbName));

							Toast.makeText(
									context,
									"2131755248 \""
											+ activity.fileName.replace("_", " ")
											+ "\" 2131755196",
									Toast.LENGTH_LONG).show();
						}
					}
				});
		// Cancel has an empty listener; the button's default click still closes the dialog.
		alert.setNegativeButton(R.string.button_cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				});
		// The dialog is shown before getButton, because its buttons exist only after it has been
		// shown.
		AlertDialog alertDialog = alert.create();
		alertDialog.show();

		// A sub key list is not grouped by category, so the remove-group button is hidden there.
		if (dbName.equals("sub_keyboard_layout")) {
			alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.GONE);
		}
		return null;
	}

	/* Deletes the active named layout's keys of the chosen file; other layouts keep theirs */
	private void deleteLayoutGroup() {
		try {
			JSONArray layoutData = activity.symbolsTable.getData("Layout_ID", activity.layoutsTable.getData("Name",
					activity.applicationProperties.getProperty("keyboard.layout.name")).getString("ID"), "Sequence");
			for (int i = 0; i < layoutData.length(); i++) {
				// Rows are matched only on Filename within the active layout's rows; rows of other
				// layouts are not read.
				if (layoutData.getJSONObject(i).getString("Filename").equals(activity.fileName))
					activity.symbolsTable.deleteContact("ID", layoutData.getJSONObject(i).getString("ID"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The title and message are resource IDs chosen by the caller. Confirming empties the store
	 * named by dbName and its in-memory list, but leaves the grid's adapter as it is.
	 */
	public Intent showSettingsClearDialog(final String dbName, int title,
			int message) throws Resources.NotFoundException {
		/* Code to show dialog to delete symbols from the database */

		new AlertDialog.Builder(context)
				.setTitle(context.getResources().getString(title))
				.setMessage(context.getResources().getString(message))
				.setIcon(
						context.getResources().getDrawable(
								android.R.drawable.ic_dialog_alert))
				.setPositiveButton(
						context.getResources().getString(R.string.yes),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int whichButton) {
								// keyboard_layout always uses the "contactsManager" database,
								// while any other dbName is opened as a database of that name and
								// held as dbHistory.
								if (dbName.equals("keyboard_layout")) {
									activity.ArrayOfName.clear();
									// A new handler replaces the activity's db, so later code uses
									// this instance.
									activity.db = new DatabaseHandler(
											activity.getBaseContext(),
											"contactsManager");
									activity.db.removeAll();
									activity.db.close();
									// After removeAll, the now empty store is read back with
									// getAllContacts.
									activity.db.getAllContacts(dbName);

									activity.db.close();
								} else {
									activity.ArrayOfHistoryName.clear();
									activity.dbHistory = new DatabaseHandler(
											activity.getBaseContext(), dbName);
									activity.dbHistory.removeAll();
									activity.dbHistory.close();
									activity.dbHistory.getAllContacts(dbName);
									activity.dbHistory.close();
								}
								Toast.makeText(context,
										R.string.cleared,
										Toast.LENGTH_LONG).show();

							}
						})
				.setNegativeButton(
						context.getResources().getString(R.string.no),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						}).show();
		return null;
	}

	// Code to clear favorites keyboard
	public Intent showClearDialog(final String dbName)
			throws Resources.NotFoundException {

		// Only "history" selects the history title and message, and any other dbName gets the
		// favorites texts. Confirming also rebuilds the grid from the emptied list.
		new AlertDialog.Builder(context)
				.setTitle(
						context.getResources().getString(
								dbName.equals("history") ? R.string.action_clear_his : R.string.action_clear_fav))
				.setMessage(context.getResources().getString(dbName.equals("history") ? R.string.his_clear : R.string.fav_clear))
				.setIcon(
						context.getResources().getDrawable(
								android.R.drawable.ic_dialog_alert))
				.setPositiveButton(
						context.getResources().getString(R.string.yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

								ArrayAdapter<String> favAdapter;
								// Emptying works as in showSettingsClearDialog, but the new
								// adapter is then built on the activity's base context.
								if (dbName.equals("keyboard_layout")) {
									activity.ArrayOfName.clear();

									activity.db = new DatabaseHandler(
											activity.getBaseContext(),
											"contactsManager");
									activity.db.removeAll();
									activity.db.close();
									activity.db.getAllContacts(dbName);

									activity.db.close();

									activity.gridview = (GridView) activity
											.findViewById(R.id.gridview1);

									favAdapter = new ArrayAdapter<String>(
											activity.getBaseContext(),
											android.R.layout.simple_list_item_1,
											activity.ArrayOfName);
								} else {
									activity.ArrayOfHistoryName.clear();
									activity.dbHistory = new DatabaseHandler(
											activity.getBaseContext(), dbName);
									activity.dbHistory.removeAll();
									activity.dbHistory.close();
									activity.dbHistory.getAllContacts(dbName);
									activity.dbHistory.close();

									activity.gridview = (GridView) activity
											.findViewById(R.id.gridview1);
									favAdapter = new ArrayAdapter<String>(
											activity.getBaseContext(),
											android.R.layout.simple_list_item_1,
											activity.ArrayOfHistoryName);
								}

								// Any exception while setting the adapter is ignored, so the toast
								// below is still shown.
								try {
									activity.gridview.setAdapter(new ImageAdapterFav(
											activity.getBaseContext(), favAdapter, dbName));
								} catch (Exception e) {}

								Toast.makeText(
										context,
										context.getResources().getString(
												R.string.keyboard_layout_cleared),
										Toast.LENGTH_LONG).show();
							}
						})
				.setNegativeButton(
						context.getResources().getString(R.string.no),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						}).show();
		return null;
	}

	/**
	 * Confirming calls createProgressTask on the activity to reload the symbols; cancelling closes
	 * the dialog.
	 */
	private void showResetDialog() {
		/* Code to show reset symbols dialog */

		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setTitle(R.string.load_quick);
		builder.setMessage(R.string.do_you_want_to_reload);
		builder.setIcon(R.mipmap.ic_launcher);
		builder.setPositiveButton(R.string.reset_symbols, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					
						activity.createProgressTask();
					}
				});
		builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				});
		builder.show();
	}

	public void showResetQWERTYKeyboardDialog() {
		/* Code to show reset QWERTY keyboard dialog */

		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setTitle(R.string.load_quick);
		builder.setMessage(R.string.do_you_want_to_reload);
		builder.setIcon(R.mipmap.ic_launcher);
		builder.setPositiveButton(R.string.reset_keyboard,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Empties the default database first, so generateKeyboardLayout starts
						// from an empty layout.
						activity.ArrayOfName.clear();
						activity.db = new DatabaseHandler(activity.getBaseContext(), "contactsManager");
						activity.db.removeAll();
						activity.db.close();
						activity.db.getAllContacts("keyboard_layout");
						activity.db.close();					

						// The layout is rebuilt from the QWERTY data that AppMethods supplies.
						activity.appMethods.generateKeyboardLayout(AppMethods.generateKeyboardQwertyLayout());
					}
				});
		builder.setNegativeButton(R.string.button_cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				});
		builder.show();
	}

	// Method to add symbols to history
	public void addFavorite() {

		// A null fileName means no symbol has been loaded yet, and then nothing is recorded.
		if (activity.fileName != null) {
			// The same pattern as showDialogFavorites, but it always writes to dbHistory and
			// ArrayOfHistoryName. The duplicate check is skipped when the list is empty.
			if (activity.ArrayOfHistoryName.isEmpty()) {

				if (activity.fileName.equals("basic_symbols")) {
					activity.ArrayOfHistoryName.add(activity.sym + "\t"
							+ activity.code + "\t" + activity.name + "\t"
							+ activity.fileName);

					// The history Contact has the same layout as the default keyboard's: the key
					// data, and the file name with a tab in front.
					activity.dbHistory.addContact(new Contact(activity.sym
							+ "\t" + activity.code + "\t"
							+ activity.name, "\t" + activity.fileName));

					activity.dbHistory.close();

				} else {
					activity.ArrayOfHistoryName.add(activity.sym + "\t"
							+ activity.uni + "\t" + activity.htm + "\t"
							+ activity.utf8 + "\t" + activity.utf16 + "\t"
							+ activity.name + "\t" + activity.fileName);

					activity.dbHistory.addContact(new Contact(activity.sym
							+ "\t" + activity.uni + "\t" + activity.htm + "\t"
							+ activity.utf8 + "\t" + activity.utf16 + "\t"
							+ activity.name, "\t" + activity.fileName));

					activity.dbHistory.close();

				}
			} else {
				boolean doesNotExists;

				if (activity.fileName.equals("basic_symbols")) {
					doesNotExists = true;

					// Duplicates are found by comparing full strings with the in-memory history
					// list only. A repeated symbol is neither added to the list nor written again.
					for (int b = 0; b < activity.ArrayOfHistoryName.size(); b++) {
						if (activity.ArrayOfHistoryName.get(b).equals(
								activity.sym + "\t" + activity.code + "\t"
										+ activity.name + "\t"
										+ activity.fileName)) {
							doesNotExists = false;
						}
					}

					if (doesNotExists) {
						activity.ArrayOfHistoryName.add(activity.sym + "\t"
								+ activity.code + "\t" + activity.name + "\t"
								+ activity.fileName);

						activity.dbHistory.addContact(new Contact(
								activity.sym + "\t" + activity.code + "\t"
										+ activity.name, "\t"
										+ activity.fileName));
						activity.dbHistory.close();
					}
				} else {
					doesNotExists = true;

					for (int c = 0; c < activity.ArrayOfHistoryName.size(); c++) {
						if (activity.ArrayOfHistoryName.get(c)
								.equals(activity.sym
										+ "\t"
										+ activity.uni
										+ "\t"
										+ activity.htm
										+ "\t"
										+ activity.utf8
										+ "\t"
										+ activity.utf16
										+ "\t"
										+ activity.name
										+ "\t"
										+ activity.fileName)) {
							doesNotExists = false;
						}
					}

					if (doesNotExists) {
						activity.ArrayOfHistoryName.add(activity.sym + "\t"
								+ activity.uni + "\t" + activity.htm + "\t"
								+ activity.utf8 + "\t" + activity.utf16 + "\t"
								+ activity.name + "\t" + activity.fileName);

						activity.dbHistory.addContact(new Contact(
								activity.sym + "\t" + activity.uni + "\t"
										+ activity.htm + "\t" + activity.utf8
										+ "\t" + activity.utf16 + "\t"
										+ activity.name, "\t"
										+ activity.fileName));

						activity.dbHistory.close();
					}
				}
			}
		}
	}

	//Dialog for new layout name
	public void showAddLayoutDialog() {
		// Asks for a name, saves a new layout row, makes it the active layout and restarts the
		// activity. The dialog stays open while the name is rejected.
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(R.string.add_layout_title);
		dialog.setIcon(R.mipmap.ic_launcher);
		
		GLabel txtLabel = new GLabel(context, context.getResources().getString(R.string.name), 0,
				0, GAndroid.pxToDp(context.getResources(), 5), 0);
		txtLabel.setTextSize(20);

		// A single-line text field sized to 40 through GAndroid.pxToDp and placed next to the
		// label.
		final GTextField input = new GTextField(context, Color.TRANSPARENT, 0, true, 5, 5, 5, 5);
		input.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		input.getLayoutParams().height = GAndroid.pxToDp(context.getResources(), 40);

		GLinearLayoutHorizontal linearLayout = new GLinearLayoutHorizontal(context, GAndroid.pxToDp(context.getResources(), 5),
				GAndroid.pxToDp(context.getResources(), 5), GAndroid.pxToDp(context.getResources(), 5), GAndroid.pxToDp(context.getResources(), 5));
		linearLayout.addView(txtLabel);
		linearLayout.addView(input);
		
		dialog.setView(linearLayout);
		// This listener is only a placeholder. After the dialog is shown it is replaced by the
		// validating listener, so the default dismiss-on-click never runs.
		dialog.setPositiveButton(R.string.button_save, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				});
		dialog.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				});
		
		final AlertDialog alertDialog = dialog.create();
		alertDialog.show();
		
		// Replacing the button's own click listener after show() keeps the dialog open, so the
		// user can fix a rejected name.
		alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener()  {
			@Override
			public void onClick(View v) {

				try {
					JSONObject jsonObject = new JSONObject();
					// A name is accepted only if it is non-empty, not already a row in
					// layoutsTable, and not equal to the default layout's display name.
					if (input.getText() != null && !input.getText().toString().equals("")) {
						if (activity.layoutsTable.getData("Name", String.valueOf(input.getText())).length() == 0 
							&& !String.valueOf(input.getText()).equals(activity.getResources().getString(R.string.keyboard_layout))) {
							// The new ID is one above the last inserted layout ID.
							jsonObject.put("ID", activity.layoutsTable.getLastInsertedID() + 1);
							jsonObject.put("Name", input.getText());
							// The sequence is the current row count plus 2, for example 3 existing
							// layouts give Sequence 5.
							jsonObject.put("Sequence", activity.layoutsTable.getAllItem("Sequence").length() + 2);
							activity.layoutsTable.addData(jsonObject);

							File file = new File(activity.getFilesDir()	+ "/application.properties");
							FileOutputStream propertyFile = new FileOutputStream(file, false);
							// The new name becomes the active layout, and the whole properties
							// file is rewritten with it.
							activity.applicationProperties.setProperty("keyboard.layout.name", String.valueOf(input.getText()));
							activity.applicationProperties.store(propertyFile, null);
							propertyFile.close();

							// The activity is finished and started again with its own intent, so
							// it reloads under the new layout.
							Intent intent = activity.getIntent();
							activity.finish();
							activity.startActivity(intent);
							alertDialog.dismiss();

						} else {
							Toast.makeText(context, context.getResources().getString(R.string.name_the_same),
								Toast.LENGTH_LONG).show();
						}				
					} else {
						Toast.makeText(context, context.getResources().getString(R.string.name_empty),
								Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		});
	}

	//Dialog showing more information about keyboard layouts
	public void showLayoutInformationDialog() {
		// Shows the layout information text with a single OK button.
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(R.string.layout_information_title);
		dialog.setIcon(R.mipmap.ic_launcher);
		dialog.setMessage(R.string.layout_information);
		dialog.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});
		final AlertDialog alertDialog = dialog.create();
		alertDialog.show();
		// The OK button is given its own listener after show(), and that listener dismisses the
		// dialog.
		alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener()  {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
	}
}

package com.renrelio;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import org.robolectric.Robolectric;

/** The phone's address book under Robolectric: the contacts provider's phone numbers, kept in SQLite. */
public class AddressBook extends ContentProvider {
	private SQLiteDatabase db;
	/** The last cursor that query gave, to see that its reader closed it. */
	static Cursor last;

	/** Registers the provider and fills it with (name, number) pairs. */
	public static void fill(String... nameNumber) {
		AddressBook book = Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
		for (int i = 0; i < nameNumber.length; i += 2) {
			ContentValues row = new ContentValues();
			row.put(Phone.DISPLAY_NAME, nameNumber[i]);
			row.put(Phone.NUMBER, nameNumber[i + 1]);
			book.insert(Phone.CONTENT_URI, row);
		}
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY, " + Phone.DISPLAY_NAME + " TEXT, " + Phone.NUMBER + " TEXT)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return last = db.query("phones", projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return Uri.withAppendedPath(uri, String.valueOf(db.insert("phones", null, values)));
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}

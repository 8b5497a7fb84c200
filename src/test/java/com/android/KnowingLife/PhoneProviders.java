/*
 * Stands in for the device's call log and contacts under Robolectric: one in-memory SQLite
 * database serves both authorities. install registers the provider twice, once per authority. The
 * static shared field makes the second instance reuse the database the first one created. query,
 * insert, delete and update map each URI to a table or view through table(). call and contact
 * write rows straight into the database, so tests can seed data without going through a resolver.
 */
package com.android.KnowingLife;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import org.robolectric.Robolectric;

/**
 * The device's own call log and contacts, which Robolectric doesn't have: one in-memory SQLite
 * database behind the "call_log" and "com.android.contacts" authorities, with the columns the app
 * reads and writes (a raw contact is its own aggregate contact).
 */
public class PhoneProviders extends ContentProvider {
	/**
	 * Static so the two instances, one per authority, see the same rows; install resets it.
	 */
	private static SQLiteDatabase shared;
	private SQLiteDatabase db;

	/** Registers the providers for this test; returns them for direct rows. */
	public static PhoneProviders install() {
		// Cleared so each install gets a new empty database rather than the rows of an earlier
		// test.
		shared = null;
		Robolectric.setupContentProvider(PhoneProviders.class, CallLog.AUTHORITY);
		// Either instance would do for seeding, because both share one db.
		return Robolectric.setupContentProvider(PhoneProviders.class, ContactsContract.AUTHORITY);
	}

	@Override
	public boolean onCreate() {
		// The second instance registered takes the database the first one created.
		if (shared != null) {
			db = shared;
			return true;
		}
		// A null path makes SQLiteDatabase.create return an in-memory database.
		db = shared = SQLiteDatabase.create(null);
		db.execSQL("create table calls (_id integer primary key, number text, date integer, duration integer, type integer, name text)");
		db.execSQL("create table raw_contacts (_id integer primary key, contact_id integer, account_type text, account_name text)");
		db.execSQL("create table data (_id integer primary key, raw_contact_id integer, mimetype text, data1 text, data2 text, data3 text)");
		// The contacts view takes its display name from the raw contact's structured-name data
		// row; data15 is always null and is there only so readers asking for that column get one.
		db.execSQL("create view contacts as select contact_id _id, (select data1 from data where raw_contact_id = r._id and mimetype = '"
				+ StructuredName.CONTENT_ITEM_TYPE + "') display_name, null data15 from raw_contacts r");
		// phones and emails are identical views filtered by mimetype; a raw contact's _id equals
		// its contact_id, so raw_contact_id serves as contact_id.
		for (String[] kind : new String[][] { { "phones", Phone.CONTENT_ITEM_TYPE }, { "emails", Email.CONTENT_ITEM_TYPE } })
			db.execSQL("create view " + kind[0] + " as select d._id, raw_contact_id contact_id, c.display_name, data1, data2, data3 from data d"
					+ " join contacts c on c._id = d.raw_contact_id where mimetype = '" + kind[1] + "'");
		return true;
	}

	private static String table(Uri uri) {
		String path = uri.getPath();
		if (path.startsWith("/data/"))
			return uri.getLastPathSegment();
		return uri.getPathSegments().get(0);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		// Strips the LOCALIZED collation from the sort order before it is passed to this plain
		// SQLite database.
		String order = sortOrder == null ? null : sortOrder.replace("COLLATE LOCALIZED", "");
		return db.query(table(uri), projection, selection, args, null, null, order);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// "_id" is the null-column hack, so an empty ContentValues still inserts a row.
		long id = db.insert(table(uri), "_id", values);
		// A new raw contact becomes its own aggregate: contact_id is set to its own _id.
		if (table(uri).equals("raw_contacts"))
			db.execSQL("update raw_contacts set contact_id = _id where _id = " + id);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		int n = db.delete(table(uri), selection, args);
		// Runs after every delete, whichever table was named, so data rows of removed raw contacts
		// are removed too; phones and emails then drop them.
		db.execSQL("delete from data where raw_contact_id not in (select _id from raw_contacts)");
		return n;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return db.update(table(uri), values, selection, args);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	/** A call as the phone logs it. */
	public void call(String number, long date, int seconds, int type, String name) {
		// The CallLog column names match the calls table's columns: number, date, duration, type
		// and name.
		ContentValues v = new ContentValues();
		v.put(CallLog.Calls.NUMBER, number);
		v.put(CallLog.Calls.DATE, date);
		v.put(CallLog.Calls.DURATION, seconds);
		v.put(CallLog.Calls.TYPE, type);
		v.put(CallLog.Calls.CACHED_NAME, name);
		db.insert("calls", null, v);
	}

	/** A contact with one mobile number and any home e-mails. */
	public void contact(String name, String number, String... emails) {
		ContentValues v = new ContentValues();
		// Empty values with account_type as the null-column hack give a raw contact with no
		// account.
		long id = db.insert("raw_contacts", "account_type", v);
		db.execSQL("update raw_contacts set contact_id = _id where _id = " + id);
		// This name row is what the contacts view, and through it phones and emails, shows as
		// display_name.
		db.execSQL("insert into data (raw_contact_id, mimetype, data1) values (?, ?, ?)",
				new Object[] { id, StructuredName.CONTENT_ITEM_TYPE, name });
		// TYPE_MOBILE goes into data2; the number goes into data1 unchanged, spaces included.
		db.execSQL("insert into data (raw_contact_id, mimetype, data1, data2) values (?, ?, ?, ?)",
				new Object[] { id, Phone.CONTENT_ITEM_TYPE, number, Phone.TYPE_MOBILE });
		for (String email : emails)
			db.execSQL("insert into data (raw_contact_id, mimetype, data1, data2) values (?, ?, ?, ?)",
					new Object[] { id, Email.CONTENT_ITEM_TYPE, email, Email.TYPE_HOME });
	}
}

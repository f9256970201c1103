/*
 * Stand-in for the phone's contacts provider (authority com.android.contacts), which is part of
 * the device and not rebuilt here. It keeps phone rows in memory: a row is inserted with a display
 * name and a number (data1) on Data.CONTENT_URI, listed by a query on Phone.CONTENT_URI, and its
 * number is rewritten by an update on Data.CONTENT_URI selected by "_id = ?", as the app's
 * applyBatch sends it.
 */
package com.android.providers.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;

import java.util.LinkedHashMap;
import java.util.Map;

public class ContactsStandIn extends ContentProvider {

	private static final int PHONES = 1;
	private static final int DATA = 2;
	private static final String SELECT_BY_ID = Data._ID + " = ?";

	private final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
	private final Map<Long, ContentValues> rows = new LinkedHashMap<Long, ContentValues>();
	private long nextId = 1;

	@Override
	public boolean onCreate() {
		matcher.addURI(Phone.CONTENT_URI.getAuthority(), Phone.CONTENT_URI.getPath().substring(1), PHONES);
		matcher.addURI(Data.CONTENT_URI.getAuthority(), Data.CONTENT_URI.getPath().substring(1), DATA);
		return true;
	}

	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		expect(uri, PHONES);
		MatrixCursor cursor = new MatrixCursor(projection);
		for (Map.Entry<Long, ContentValues> row : rows.entrySet()) {
			Object[] values = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				values[i] = Phone._ID.equals(projection[i]) ? row.getKey() : row.getValue().get(projection[i]);
			}
			cursor.addRow(values);
		}
		return cursor;
	}

	@Override
	public synchronized Uri insert(Uri uri, ContentValues values) {
		expect(uri, DATA);
		ContentValues row = new ContentValues();
		row.put(Data.DISPLAY_NAME, values.getAsString(Data.DISPLAY_NAME));
		row.put(Data.DATA1, values.getAsString(Data.DATA1));
		rows.put(nextId, row);
		return ContentUris.withAppendedId(uri, nextId++);
	}

	@Override
	public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		expect(uri, DATA);
		if (!SELECT_BY_ID.equals(selection)) {
			throw new IllegalArgumentException("Only updates selected by " + SELECT_BY_ID + " are supported: " + selection);
		}
		ContentValues row = rows.get(Long.valueOf(selectionArgs[0]));
		if (row == null) {
			return 0;
		}
		row.put(Data.DATA1, values.getAsString(Data.DATA1));
		return 1;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("delete");
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	private void expect(Uri uri, int match) {
		if (matcher.match(uri) != match) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}
}

/*
 * Exposes the contacts content URI and the standard row-ID column name as shared constants.
 */
package com.syrilin.download.ui;

import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.ContactsContract;

public interface BuildingsContract {
	public static final Uri CONTENT_URI = ContactsContract.Contacts.CONTENT_URI;

	public static final String NAME = BaseColumns._ID;
}

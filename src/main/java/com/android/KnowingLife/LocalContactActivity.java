/*
 * Lists the phone's contacts that have a number, read once at creation and sorted by name, and
 * narrows them as the user types. allContacts holds every loaded contact and shownContacts the
 * current matches. The inner adapter and the click handler both read shownContacts, so a list
 * position always refers to that list. Back presses go to the hosting tab activity.
 */
package com.android.KnowingLife;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.KnowingLife.entity.Contact;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife_CYKX.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The first tab of SiteContactsMainActivity: the phone's own contacts, filtered by the search text
 * on name or number. Tapping a contact dials it; the backup button opens PhoneSynActivity.
 */
public class LocalContactActivity extends BaseActivity {
	/**
	 * Filled once by loadContacts and not changed afterwards.
	 */
	private List<Contact> allContacts = new ArrayList<Contact>();
	/**
	 * Rebuilt by filter on every search change; the adapter's count and rows come from it.
	 */
	private List<Contact> shownContacts = new ArrayList<Contact>();
	private ContactAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_contact_page);
		EditText etSearch = (EditText) findViewById(R.id.et_search);
		ListView listView = (ListView) findViewById(R.id.listView);
		adapter = new ContactAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes shownContacts, which matches the rows on screen because filter
				// notifies the adapter after each refill.
				Globals.DialPhone(LocalContactActivity.this, shownContacts.get(position).getNumber());
			}
		});
		etSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				filter(s.toString());
			}
		});
		findViewById(R.id.btn_secure_backup).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Backing up needs a login; otherwise the login screen opens instead.
				startActivity(new Intent(LocalContactActivity.this, Globals.isLogin(LocalContactActivity.this)
						? PhoneSynActivity.class : LoginRegActivity.class));
			}
		});
		// Contacts must be loaded before the first filter, which with an empty key copies every
		// contact into shownContacts.
		loadContacts();
		filter("");
	}

	/**
	 * 读取手机通讯录中有号码的联系人，按名字排序
	 */
	private void loadContacts() {
		Cursor c = getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone.DISPLAY_NAME, Phone.NUMBER }, null, null,
				Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
		if (c == null)
			return;
		try {
			while (c.moveToNext()) {
				String number = c.getString(1);
				if (number == null)
					continue;
				String name = c.getString(0);
				// A row without a name uses its number as the name, so filter can call getName
				// without a null check.
				allContacts.add(new Contact(name == null ? number : name, number));
			}
		} finally {
			c.close();
		}
	}

	/**
	 * 按名字或号码过滤，空白显示全部
	 */
	private void filter(String key) {
		// The key is trimmed and lower-cased; names are compared lower-cased and numbers with
		// spaces and dashes removed, so the key "1380" matches the number "138-0000".
		key = key.trim().toLowerCase();
		shownContacts.clear();
		for (Contact contact : allContacts) {
			if (key.length() == 0 || contact.getName().toLowerCase().contains(key)
					|| contact.getNumber().replace(" ", "").replace("-", "").contains(key)) {
				shownContacts.add(contact);
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is handed to the parent activity that hosts this tab.
			return getParent().onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	private class ContactAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public ContactAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return shownContacts.size();
		}

		@Override
		public Object getItem(int position) {
			return shownContacts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = inflater.inflate(R.layout.contact_home_list_item, parent, false);
			Contact contact = shownContacts.get(position);
			((TextView) convertView.findViewById(R.id.name)).setText(contact.getName());
			((TextView) convertView.findViewById(R.id.number)).setText(contact.getNumber());
			return convertView;
		}
	}
}

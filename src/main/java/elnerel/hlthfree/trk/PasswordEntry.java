/*
 * Serves one password screen in four modes chosen by the "mode" extra: ENTRY creates a password,
 * CHANGE replaces it, DELETE removes it, and any other value checks it for unlock. onCreate reads
 * the stored password once and hides the fields the chosen mode does not use. The save button then
 * validates the visible fields against that stored value and writes through DBAdapter. The literal
 * "NON" stands for "no password set": CHANGE becomes ENTRY when it is found, and DELETE writes it
 * back. The unlock mode reports success by setting MainActivity.PasswordFlag to "Y".
 */
package elnerel.hlthfree.trk;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import elnerel.hlthfree.trk.helper.changeLanguage;

public class PasswordEntry extends Activity {
	DBAdapter db;
	/**
	 * Password holds the stored value read once in onCreate. Every later comparison uses this
	 * copy, not a fresh database read.
	 */
	String Password, mode;
	int rowID;
	String NewPassword, OldPassword, ConfirmPassword;
	EditText passwordoldField, passwordnewField,
			passwordconfirmField;
	View background_view;
	View bar_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		changeLanguage.change(getBaseContext(), DBAdapter.AppsLang);
		setContentView(R.layout.passwordentry);

		TextView passwordtitleField = findViewById(R.id.passwordEntryHeader);
		TextView passwordoldLabel = findViewById(R.id.passwordoldLabel);
		passwordoldField = findViewById(R.id.passwordoldField);
		TextView passwordnewLabel = findViewById(R.id.passwordnewLabel);
		passwordnewField = findViewById(R.id.passwordnewField);
		TextView passwordconfirmLabel = findViewById(R.id.passwordconfirmLabel);
		passwordconfirmField = findViewById(R.id.passwordconfirmField);

		// The adapter is opened only briefly around each access, here and again in the save
		// handler.
		db = new DBAdapter(this);
		db.open();
		Password = db.getPassword();
		db.close();

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			mode = extras.getString("mode");
			// With no password stored there is nothing to change, so the screen is relabelled and
			// switched to ENTRY, and the old-password row is hidden.
			if (mode.equals("CHANGE")) {
				if (Password.equals("NON")) {
					passwordtitleField.setText(R.string.password_entry);
					passwordoldLabel.setVisibility(View.GONE);
					passwordoldField.setVisibility(View.GONE);
					mode = "ENTRY";
				} else {
					passwordtitleField.setText(R.string.password_change);
				}
			} else if (mode.equals("DELETE")) {
				passwordtitleField.setText(R.string.password_delete);
				passwordoldLabel.setVisibility(View.GONE);
				passwordoldField.setVisibility(View.GONE);
				passwordnewLabel.setVisibility(View.GONE);
				passwordnewField.setVisibility(View.GONE);
				passwordconfirmLabel.setText(R.string.password_entry);
			} else {
				passwordtitleField.setText(R.string.password);
				passwordoldLabel.setVisibility(View.GONE);
				passwordoldField.setVisibility(View.GONE);
				passwordnewLabel.setVisibility(View.GONE);
				passwordnewField.setVisibility(View.GONE);
				passwordconfirmLabel.setText(R.string.password_entry);
			}
		}
		Button passwordSave = findViewById(R.id.passEntrySave);
		passwordSave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// ENTRY reads the new and confirm fields. Both must be non-empty and equal before
				// anything is saved.
				if (mode.equals("ENTRY")) {
					NewPassword = passwordnewField.getText().toString();
					ConfirmPassword = passwordconfirmField.getText().toString();
					// The empty-input error appears only when both fields are empty. For example,
					// new "abc" with an empty confirm fails the next check and shows the mismatch
					// message instead.
					if (NewPassword.length() == 0 && ConfirmPassword.length() == 0) {
						Toast.makeText(getApplicationContext(),
								R.string.password_enter_error, Toast.LENGTH_SHORT)
								.show();
					} else if (!NewPassword.equals(ConfirmPassword)) {
						Toast.makeText(getApplicationContext(),
								R.string.password_not_match, Toast.LENGTH_SHORT)
								.show();
					} else {
						db.open();
						String columnName = "password";
						String newTextValue = passwordnewField.getText()
								.toString();
						// Only the column name, the new value and the final 1 are filled in. All
						// other arguments to updateTable are empty strings.
						db.updateTable("users", columnName, "", "", "", "", "", "", "",
								newTextValue, "", "", "", "", "", "", "", 1);
						db.close();
						Toast.makeText(getApplicationContext(),
								R.string.password_created_confirm,
								Toast.LENGTH_SHORT).show();
						finish();
					}
				} else if (mode.equals("CHANGE")) {
					OldPassword = passwordoldField.getText().toString();
					NewPassword = passwordnewField.getText().toString();
					ConfirmPassword = passwordconfirmField.getText().toString();
					if (NewPassword.length() == 0
							&& ConfirmPassword.length() == 0) {
						Toast.makeText(getApplicationContext(),
								R.string.password_new_error,
								Toast.LENGTH_SHORT).show();
					} else if (!OldPassword.equals(Password)) {
						// The old password must equal the stored copy exactly before the new and
						// confirm fields are compared.
						Toast.makeText(getApplicationContext(),
								R.string.password_wrong,
								Toast.LENGTH_SHORT).show();
					} else if (!NewPassword.equals(ConfirmPassword)) {
						Toast.makeText(getApplicationContext(),
								R.string.password_not_match,
								Toast.LENGTH_SHORT).show();
					} else {
						db.open();
						String columnName = "password";
						String newTextValue = passwordnewField.getText()
								.toString();
						db.updateTable("users", columnName, "", "", "", "", "", "", "",
								newTextValue, "", "", "", "", "", "", "", 1);
						db.close();
						Toast.makeText(getApplicationContext(),
								R.string.password_changed_confirm,
								Toast.LENGTH_SHORT).show();
						finish();
					}
				} else if (mode.equals("DELETE")) {
					ConfirmPassword = passwordconfirmField.getText().toString();
					// Deleting requires the current password typed into the confirm field.
					if (!ConfirmPassword.equals(Password)) {
						Toast.makeText(getApplicationContext(),
								R.string.password_wrong_new,
								Toast.LENGTH_SHORT).show();
					} else {
						db.open();
						String columnName = "password";
						// Writing "NON" marks the password as unset, the same value onCreate tests
						// for.
						String newTextValue = "NON";
						db.updateTable("users", columnName, "", "", "", "", "", "", "",
								newTextValue, "", "", "", "", "", "", "", 1);
						db.close();
						Toast.makeText(getApplicationContext(),
								R.string.password_deleted_confirm,
								Toast.LENGTH_SHORT).show();
						finish();
					}
				} else {
					// Any mode other than the three above is an unlock check against the stored
					// password.
					ConfirmPassword = passwordconfirmField.getText().toString();
					if (!ConfirmPassword.equals(Password)) {
						Toast.makeText(getApplicationContext(),
								R.string.password_wrong_new,
								Toast.LENGTH_SHORT).show();
					} else {
						// The result goes back through a static flag on MainActivity, not through
						// setResult, and the screen closes.
						MainActivity.PasswordFlag = "Y";
						finish();
					}
				}
			}
		});
	}

	public void onRestart() {
		super.onRestart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Colors are reapplied on each resume from MainActivity's static fields, so they follow
		// the shared theme values.
		background_view = findViewById(R.id.password_background_view);
		background_view.setBackgroundColor(MainActivity.background_color);

		bar_view = findViewById(R.id.passwordEntryframe);
		bar_view.setBackgroundColor(MainActivity.bar_color);
	}

	public void onDestroy() {
		super.onDestroy();
		this.finish();
	}
}

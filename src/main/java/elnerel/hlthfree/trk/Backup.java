/*
 * Backs up and restores the database by copying whole files. The backup button copies the database
 * file at currentDBPath, under the data directory, into the HealthApps folder under a new
 * timestamped name. listBackups then shows the copies found there, newest first, and a tapped
 * entry is copied back over the database once the dialog is confirmed. backupArray is shared by
 * listBackups and the list's adapter, so the adapter has to be created before the first listing.
 * copyFile does the copying in both directions.
 */
package elnerel.hlthfree.trk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import elnerel.hlthfree.trk.helper.changeLanguage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * Backup and restore: copies the database file into the HealthApps folder, lists the copies
 * found there and copies a chosen one back over the database.
 */
public class Backup extends AppCompatActivity {
	static final String BACKUP_PREFIX = "HLTH_", BACKUP_SUFFIX = ".hbak";
	/**
	 * Resolved against Environment.getDataDirectory() on both the backup and the restore path, so
	 * the same file is both the copy's source and the restore's target.
	 */
	String currentDBPath = "//data//elnerel.hlthfree.trk//databases//HLTHFRE1";
	ArrayList<String> backupArray = new ArrayList<String>();
	ArrayAdapter<String> backupAdapter;
	AlertDialog.Builder alertDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Runs before setContentView so that the layout and title are inflated with the app's
		// language rather than the device's.
		changeLanguage.change(getBaseContext(), DBAdapter.AppsLang);
		setContentView(R.layout.backup);
		setTitle(R.string.pref_backup_restore);

		ListView backupList = findViewById(R.id.backupList);
		backupAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, backupArray);
		backupList.setAdapter(backupAdapter);
		// listBackups ends with backupAdapter.notifyDataSetChanged, so it must come after the
		// adapter is created on the line above.
		listBackups();
		backupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CreateRestoreDialog(backupArray.get(position));
			}
		});

		Button backupButton = findViewById(R.id.backupButton);
		backupButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					copyFile(new File(Environment.getDataDirectory(), currentDBPath),
							new File(getBackupDirectory(), createBackFileName()));
					Toast.makeText(getApplicationContext(), R.string.backup_done, Toast.LENGTH_SHORT).show();
				} catch (IOException e) {
					Toast.makeText(getApplicationContext(), R.string.backup_failed, Toast.LENGTH_SHORT).show();
				}
				// Refreshes the list whether the copy succeeded or failed; a failed copy can still
				// leave a partly written file that matches the name pattern.
				listBackups();
			}
		});
	}

	/** Prefix, date and time, then a 5-character ending: HLTH_20261217_131500.hbak */
	public static String createBackFileName() {
		// Locale.US keeps the digits plain ASCII whatever language the app uses. The fixed-width
		// pattern makes the names sort by time when they are compared as strings.
		return BACKUP_PREFIX + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + BACKUP_SUFFIX;
	}

	File getBackupDirectory() {
		return UserEntry.getFinalDirectory(getBaseContext(), "/HealthApps");
	}

	/** Newest copy first. */
	void listBackups() {
		backupArray.clear();
		// The result is null when the folder can't be listed, and then the list simply stays
		// empty.
		String[] names = getBackupDirectory().list();
		if (names != null) {
			// Sorting ascending and then inserting each match at index 0 reverses the order. Files
			// older then newer become [older], then [newer, older], so the newest copy ends up
			// first.
			Arrays.sort(names);
			for (String name : names) {
				// Only names with both the prefix and the suffix are shown; any other file in the
				// shared folder is skipped.
				if (name.startsWith(BACKUP_PREFIX) && name.endsWith(BACKUP_SUFFIX)) {
					backupArray.add(0, name);
				}
			}
		}
		backupAdapter.notifyDataSetChanged();
	}

	public void CreateRestoreDialog(final String backupName) {
		// A new builder is made for each tap, so the dialog's title and its restore target are
		// always the entry that was tapped.
		alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle(backupName);
		alertDialog.setMessage(R.string.restore_confirm);
		alertDialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				try {
					copyFile(new File(getBackupDirectory(), backupName),
							new File(Environment.getDataDirectory(), currentDBPath));
					Toast.makeText(getApplicationContext(), R.string.restore_done, Toast.LENGTH_SHORT).show();
				} catch (IOException e) {
					Toast.makeText(getApplicationContext(), R.string.restore_failed, Toast.LENGTH_SHORT).show();
				}
			}
		});
		// A null listener just dismisses the dialog, leaving the database untouched.
		alertDialog.setNegativeButton(R.string.no, null);
		alertDialog.show();
	}

	static void copyFile(File source, File destination) throws IOException {
		FileChannel src = new FileInputStream(source).getChannel();
		FileChannel dst = new FileOutputStream(destination).getChannel();
		try {
			// Writes into the destination from position 0, for as many bytes as the source
			// reports. Opening the output stream has already truncated the destination, so a
			// restore replaces the database's whole contents.
			dst.transferFrom(src, 0, src.size());
		} finally {
			src.close();
			dst.close();
		}
	}
}

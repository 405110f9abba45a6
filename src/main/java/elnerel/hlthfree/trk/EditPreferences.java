/*
 * Shows the settings screen from the preferences XML and attaches a click handler to each keyed
 * entry. Some handlers act directly, such as resetting colors or launching backup, language, email
 * or share intents, while several only show a toast. Clearing data passes through ClearFirstDialog
 * and then ClearSecondDialog before DeleteAllTransactions runs. Each time the screen resumes, the
 * stored password is read from DBAdapter to pick the password entry's title and summary.
 */
package elnerel.hlthfree.trk;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.Toast;

import elnerel.hlthfree.trk.helper.changeLanguage;

import java.io.File;

public class EditPreferences extends PreferenceActivity {
	/**
	 * Password holds the value read from DBAdapter; onResume treats the text "NON" as no password
	 * set.
	 */
	String Password, RemindTime, RemindDue;
	SharedPreferences newSpref;
	AlertDialog.Builder alertDialog;
	DBAdapter db;
	/**
	 * Kept as a field because onResume updates its title and summary.
	 */
	Preference passwordEntryButton;

	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// Called before the preferences are inflated, so the language it sets is in place when
		// their texts are read.
		changeLanguage.change(getBaseContext(), DBAdapter.AppsLang);		
		addPreferencesFromResource(R.xml.preferences);
		db = new DBAdapter(this);
		db.open();
		// Also read in onResume, which runs after onCreate and overwrites this value.
		Password = db.getPassword();
		db.close();
		
		/* Reset the background color and bar color to the default value */
		Preference resetColor = findPreference("button_clear_color");
		resetColor.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
				SharedPreferences.Editor editor = prefs.edit(); 
				// Both colors return to their resource defaults, and commit writes them
				// synchronously before the toast.
				editor.putInt("apps_back_color", getResources().getColor(R.color.background));
				editor.putInt("apps_main_color", getResources().getColor(R.color.barColor));
				editor.commit();

				// The static fields are updated too, because screens such as ChartView read them
				// in onResume rather than rereading the preferences.
				MainActivity.background_color = getResources().getColor(R.color.background);
				MainActivity.bar_color = getResources().getColor(R.color.barColor);

				Toast.makeText(getBaseContext(), R.string.reset_color, Toast.LENGTH_SHORT).show();
				return true;
			}
		});

		/* Backup and Restore */
		Preference backupRestorButton = findPreference("button_backup_restore");
		backupRestorButton.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				// Started by an action string, so the target activity must declare that action in
				// an intent filter.
				startActivity(new Intent("elnerel.hlthfree.Backup"));
				return true;
			}
		});
		
		/************* Backup by Email *************/
		Preference backupByEmailButton = findPreference("button_backup_email");
		backupByEmailButton.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				// Only shows a message; no backup is sent from this entry.
				Toast.makeText(getApplicationContext(), R.string.free_backup_mail, Toast.LENGTH_SHORT).show();
				return true;
			}
		});
		
		/************* Clear All Data *************/
		Preference clearData = findPreference("button_clear_data");
		clearData.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				
				// Deletion needs two confirmations, starting with this dialog.
				ClearFirstDialog();
				return true;
			}
		});		
		
		/************* Password Set *************/
		passwordEntryButton = findPreference("button_password");
		passwordEntryButton.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				Toast.makeText(getApplicationContext(), R.string.free_password_set, Toast.LENGTH_SHORT).show();
				return true;
			}
		});
		
		/************* Password Delete *************/
		Preference passwordDeleteButton = findPreference("button_password_clear");
		passwordDeleteButton.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				Toast.makeText(getApplicationContext(), R.string.free_password_remove, Toast.LENGTH_SHORT).show();
				return true;
			}
		});
		
		/************* Language Change *************/
		Preference langChangeButton = findPreference("button_lang_change");
		langChangeButton.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				Intent i = new Intent("elnerel.hlthfree.LangEntry");
				Bundle b = new Bundle();
				b.putString("mode","CHANGE");
				i.putExtras(b);
				// Passes mode CHANGE to the language screen; new Intent(i) copies the action and
				// extras built above.
				startActivity(new Intent(i));
				return true;
			}
		});

		Preference contactButton = findPreference("button3");
		contactButton.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				sendEmail();
				return true;
			}
		});
			
		/*-----Other Developer Apps-----*/
		Preference button_apps = findPreference("button_apps");
		button_apps.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				
				developerApps();
				
				return true;
			}
		});
		
		/*-----Share Apps-----*/
		Preference button_share = findPreference("button_share");
		button_share.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				
				shareApps();
				
				return true;
			}
		});
		
	}
	
	/*---- Method to Send Email ----*/ 
	public void sendEmail(){
		Intent email = new Intent(Intent.ACTION_SEND);
	    email.putExtra(Intent.EXTRA_EMAIL, new String[]{  
	            "support@contact.example"});  
	    // The message/rfc822 type narrows the chooser to apps that handle email, with the
	    // recipient prefilled.
	    email.setType("message/rfc822");
	    
	    startActivity(Intent.createChooser(email, "Choose an Email client :"));
	}
	
	/*-- Method to open Developer Google Play List Apps --*/
	public void developerApps(){
		try {
		    // Tries the store app's market scheme first; if no activity handles it,
		    // ActivityNotFoundException opens the web search page instead.
		    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Sample Publisher")));
		} catch (ActivityNotFoundException anfe) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=pub:Sample Publisher")));
		}
	}
	
	/**** Method to do Share the Apps ******/
	private Intent shareApps()
	{
		Intent share = new Intent(android.content.Intent.ACTION_SEND);
		share.setType("text/plain");
		// Lets the chooser be cleared when the task is reset from the launcher. The intent is
		// returned after starting, and the click handler ignores the result.
		share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		
		share.putExtra(Intent.EXTRA_SUBJECT, "Track Your Health Application");
		share.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=elnerel.hlthfree.trk");

		startActivity(Intent.createChooser(share, "Share"));
		return share;
	}
		
	/**
	 * Copies the database file to a temp directory and offers it through ACTION_SEND. This happens
	 * only if external storage is writable and the file exists. A failure shows backup_failed.
	 */
	public void sendbackupByEmail() {
		try {
			File sd = Environment.getExternalStorageDirectory();
			File data = Environment.getDataDirectory();

			if (sd.canWrite()) {
				// Resolved against Environment.getDataDirectory() below to locate the app's
				// database file.
				String currentDBPath = "//data//elnerel.hlthfree.trk//databases//HLTHFRE1";
				String backupDBfileName = Backup.createBackFileName();
				File backupDir = UserEntry.getFinalDirectory(getBaseContext(),"//HealthApps//Temp");
				// Creates the temp folder and any missing parents before the copy.
				backupDir.mkdirs();
				File currentDB = new File(data, currentDBPath);
				File backupDB = new File(backupDir, backupDBfileName);

				if (currentDB.exists()) {
					Backup.copyFile(currentDB, backupDB);
				
					Uri fileUri = Uri.fromFile(backupDB);
					Intent sendIntent = new Intent(Intent.ACTION_SEND);
					// The subject appends the backup file name without its first five and last
					// five characters.
					sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.backup_email_subject) +" "+ backupDBfileName.substring(5,backupDBfileName.length()-5));
					sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.backup_email_message));
					sendIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
					sendIntent.setType("text/html");
					startActivity(sendIntent);
				}
			}
		} catch (Exception e) {
			// Catches any exception from the copy or the intent launch; when storage is not
			// writable or the database is missing, nothing happens and no message shows.
			Toast.makeText(getApplicationContext(), R.string.backup_failed, Toast.LENGTH_SHORT).show();
		}
	}
	
	public void ClearFirstDialog(){
	
		// A new builder each time: Yes opens the second dialog and No shows a cancel toast.
		alertDialog= new AlertDialog.Builder(this);

		alertDialog.setTitle(R.string.clear_data_first);
		alertDialog.setPositiveButton(R.string.yes,new DialogInterface.OnClickListener() {
		 
			public void onClick(DialogInterface dialog, int which) {
				ClearSecondDialog();
			}
		});
		
		alertDialog.setNegativeButton(R.string.no,new DialogInterface.OnClickListener() {
		              
			public void onClick(DialogInterface dialog, int which) {
				Toast.makeText(getApplicationContext(), R.string.delete_Cancel, Toast.LENGTH_SHORT).show();
			}
		});

		alertDialog.show();
	}

	
	public void ClearSecondDialog(){
		/*** Confirm the deletion of the data ***/
		alertDialog= new AlertDialog.Builder(this);

		alertDialog.setTitle(R.string.clear_data_second);
		// Only Yes on this second dialog runs the deletion.
		alertDialog.setPositiveButton(R.string.yes,new DialogInterface.OnClickListener() {
		              
			public void onClick(DialogInterface dialog, int which) {
				DeleteAllTransactions();
				
			}
		});
		
		alertDialog.setNegativeButton(R.string.no,new DialogInterface.OnClickListener() {
		              
			public void onClick(DialogInterface dialog, int which) {
				Toast.makeText(getApplicationContext(), R.string.delete_Cancel, Toast.LENGTH_SHORT).show();
			}
		});

		alertDialog.show();
	}
	
	
	public void DeleteAllTransactions(){
		
		// A fresh adapter is opened for the deletions and closed before the confirmation toast.
		db = new DBAdapter(this);
		db.open();
		
		/***	This will delete All user Transactions	***/
		db.deleteByID("delete_all_glucose_user", 0, "", 0);
		db.deleteByID("delete_all_pressure_user", 0, "", 0);
		db.deleteByID("delete_all_temperature_user", 0, "", 0);
		db.deleteByID("delete_all_weight_user", 0, "", 0);
		db.deleteByID("delete_all_husers", 0, "", 0);
		db.close();
		Toast.makeText(getBaseContext(), R.string.all_trx_deleted, Toast.LENGTH_SHORT).show();
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reread on every resume, so the entry reflects the stored password whenever the user
		// returns to this screen.
		db = new DBAdapter(this);
		db.open();
		Password = db.getPassword();
		db.close();
		
		// Any value other than "NON" shows the change-password texts; "NON" shows the set-password
		// texts.
		if (!Password.equals("NON")) {
			passwordEntryButton.setSummary(R.string.pref_change_passwords);
			passwordEntryButton.setTitle(R.string.pref_change_passwordt);
		} else {
			passwordEntryButton.setSummary(R.string.pref_set_passwords);
			passwordEntryButton.setTitle(R.string.pref_set_passwordt);
		}
		
	}

}

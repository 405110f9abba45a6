/*
 * Robolectric tests of the settings screen, reached as main screen, then dashboard, then grid
 * position 7 through settings(). press() fires a preference's click listener directly and then
 * idles, so toasts and dialogs can be checked right after. The tests cover the colour reset,
 * two-step data clearing, the password title, the intents for mail, apps and sharing, the notices
 * of the free edition, and a backup restored over a database whose readings were deleted.
 */
package elnerel.hlthfree.trk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsBackupTest extends AppTestBase {

	@Test
	public void resetColoursIsShownOnResume() {
		MainActivity main = startWithLanguage();
		// commit() writes at once, so the MainActivity started next already reads red as its
		// background.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("apps_back_color", Color.RED).commit();
		main = startApp();
		assertEquals(Color.RED, background(main));
		EditPreferences settings = settings(main);
		press(settings, "button_clear_color");
		assertEquals(text(R.string.reset_color), lastToast());
		// The reset stores the app's own background colour in the same key, which a fresh start
		// then shows.
		int expected = app.getResources().getColor(R.color.background);
		assertEquals(expected, PreferenceManager.getDefaultSharedPreferences(app).getInt("apps_back_color", 0));
		assertEquals(expected, background(startApp()));
	}

	@Test
	public void clearAllDataAsksTwiceThenKeepsOnlyMainProfiles() {
		MainActivity main = startWithLanguage();
		storeGlucose("110", R.id.glu_fasting);
		// A second profile, Bob, is added so the final spinner count shows that clearing removed
		// him and kept only "Me".
		UserEntry entry = (UserEntry) open(new Intent("elnerel.hlthfree.UserEntry").putExtra("mode", "INSERT"));
		type(entry, R.id.userNameField, "Bob");
		type(entry, R.id.ageField, "20");
		type(entry, R.id.heightField, "180");
		save(entry);
		EditPreferences settings = settings(main);
		press(settings, "button_clear_data");
		assertEquals(text(R.string.clear_data_first), shadowOf(lastDialog()).getTitle());
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(text(R.string.clear_data_second), shadowOf(lastDialog()).getTitle());
		// Declining the second question cancels everything, so the glucose reading must survive.
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(text(R.string.delete_Cancel), lastToast());
		assertNotEquals("NO", anyReading());
		press(settings, "button_clear_data");
		answer(AlertDialog.BUTTON_POSITIVE);
		// Two positive answers in a row confirm both questions and clear the readings.
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(text(R.string.all_trx_deleted), lastToast());
		assertEquals("NO", anyReading());
		assertEquals(1, ((android.widget.Spinner) startApp().findViewById(R.id.userSpin)).getCount());
	}

	@Test
	public void otherSettingsStartIntentsOrShowFreeEditionNotices() {
		EditPreferences settings = settings(startWithLanguage());
		// button3 sends a chooser that wraps an ACTION_SEND, and the check looks inside the
		// chooser for it.
		press(settings, "button3");
		Intent mail = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
		assertEquals(Intent.ACTION_SEND, ((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		press(settings, "button_apps");
		assertEquals(Intent.ACTION_VIEW, shadowOf(settings).getNextStartedActivity().getAction());
		press(settings, "button_share");
		Intent share = shadowOf(settings).getNextStartedActivity();
		assertEquals("text/plain", ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
		// In this edition these three keys only show a notice toast and start nothing.
		String[][] notices = {{"button_backup_email", text(R.string.free_backup_mail)},
				{"button_password", text(R.string.free_password_set)},
				{"button_password_clear", text(R.string.free_password_remove)}};
		for (String[] notice : notices) {
			press(settings, notice[0]);
			assertEquals(notice[1], lastToast());
		}
	}

	@Test
	public void passwordButtonFollowsStoredPassword() {
		MainActivity main = startWithLanguage();
		EditPreferences settings = settings(main);
		// With no stored password the button offers to set one.
		assertEquals(text(R.string.pref_set_passwordt), settings.findPreference("button_password").getTitle());
		Activity entry = open(new Intent("elnerel.hlthfree.PasswordEntry").putExtra("mode", "ENTRY"));
		type(entry, R.id.passwordnewField, "pw");
		type(entry, R.id.passwordconfirmField, "pw");
		click(entry, R.id.passEntrySave);
		// settings() is called again so a new EditPreferences reads the password that was just
		// stored.
		settings = settings(main);
		assertEquals(text(R.string.pref_change_passwordt), settings.findPreference("button_password").getTitle());
		assertEquals(text(R.string.pref_change_passwords), settings.findPreference("button_password").getSummary());
	}

	@Test
	public void backupIsRestoredOverTheDatabase() {
		MainActivity main = startWithLanguage();
		storeGlucose("110", R.id.glu_fasting);
		EditPreferences settings = settings(main);
		press(settings, "button_backup_restore");
		Backup backup = (Backup) open(settings);
		click(backup, R.id.backupButton);
		assertEquals(text(R.string.backup_done), lastToast());
		ListView copies = backup.findViewById(R.id.backupList);
		assertEquals(1, copies.getCount());
		// The backup file name is "HLTH_", eight digits, "_", six digits, then ".hbak".
		assertTrue(((String) copies.getItemAtPosition(0)).matches("HLTH_\\d{8}_\\d{6}\\.hbak"));

		// The glucose readings are deleted straight through DBAdapter, leaving the backup file as
		// the only copy of the reading.
		DBAdapter db = new DBAdapter(app).open();
		db.deleteByID("delete_all_glucose_user", 0, "", 0);
		db.close();
		assertEquals("NO", anyReading());

		// Choosing the first backup asks for confirmation; once confirmed, the reading of 110 is
		// back.
		choose(backup, R.id.backupList, 0);
		assertEquals(text(R.string.restore_confirm), shadowOf(lastDialog()).getMessage());
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(text(R.string.restore_done), lastToast());
		assertEquals("110", anyReading());
	}

	/**
	 * Each call goes through the main screen and the dashboard again, so every call gives a new
	 * settings activity.
	 */
	EditPreferences settings(MainActivity main) {
		click(main, R.id.maingo);
		MainTracker tracker = (MainTracker) open(main);
		((GridView) tracker.findViewById(R.id.grid)).performItemClick(null, 7, 7);
		return (EditPreferences) open(tracker);
	}

	/**
	 * Calls the listener rather than clicking, so a preference with no listener set would throw
	 * here. idle() then gives queued work a chance to run before the caller's checks.
	 */
	static void press(EditPreferences settings, String key) {
		Preference button = settings.findPreference(key);
		button.getOnPreferenceClickListener().onPreferenceClick(button);
		idle();
	}

	/**
	 * Works only while the main layout's background is a ColorDrawable; any other drawable fails
	 * the cast.
	 */
	static int background(MainActivity main) {
		return ((ColorDrawable) main.findViewById(R.id.main_realtive).getBackground()).getColor();
	}
}

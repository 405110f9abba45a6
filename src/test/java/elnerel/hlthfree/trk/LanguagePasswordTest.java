/*
 * Tests choosing and changing the language and the password screen's four modes. The language is
 * chosen through LangEntry's spinner, and each test checks both the static DBAdapter.AppsLang and
 * the value the database reports. Password screens are opened directly by action with a mode
 * extra, and the stored value is read back through DBAdapter.
 */
package elnerel.hlthfree.trk;

import android.app.Activity;
import android.content.Intent;
import android.preference.Preference;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LanguagePasswordTest extends AppTestBase {

	@Test
	public void entryEnablesChosenLanguageAndRelaunches() {
		LangEntry lang = (LangEntry) open(startApp());
		// Position 1 of the language spinner is the one the test expects to turn into "fr".
		pick(lang, 1);
		click(lang, R.id.langEntrygo);
		assertEquals("fr", DBAdapter.AppsLang);
		assertTrue(lang.isFinishing());
		MainActivity main = (MainActivity) open(lang);
		// The default profile's name now appears in French, so the language took effect on the
		// relaunched screen.
		assertEquals("Moi", ((Spinner) main.findViewById(R.id.userSpin)).getItemAtPosition(0));
	}

	@Test
	public void changeFromSettingsSwitchesLanguageWhenNoReadingExists() {
		LangEntry lang = openLanguageChange(startWithLanguage());
		// The spinner opens on the current language, English at position 0.
		assertEquals(0, ((Spinner) lang.findViewById(R.id.langSpinner)).getSelectedItemPosition());
		pick(lang, 1);
		click(lang, R.id.langEntrygo);
		assertEquals(text(R.string.lang_change_message), lastToast());
		assertEquals("fr", DBAdapter.AppsLang);
		assertEquals("fr", enabledLanguage());
		// After a change is accepted, the app restarts from its main launch intent.
		assertEquals(Intent.ACTION_MAIN, shadowOf(lang).getNextStartedActivity().getAction());
	}

	@Test
	public void changeIsRefusedOnceAReadingExists() {
		MainActivity main = startWithLanguage();
		// Once any reading exists the change is refused with two messages, and both AppsLang and
		// the stored language stay "en".
		storeGlucose("110", R.id.glu_fasting);
		LangEntry lang = openLanguageChange(main);
		pick(lang, 1);
		click(lang, R.id.langEntrygo);
		assertTrue(ShadowToast.showedToast(text(R.string.lang_change_error)));
		assertTrue(ShadowToast.showedToast(text(R.string.lang_change_error_en)));
		assertEquals("en", DBAdapter.AppsLang);
		assertEquals("en", enabledLanguage());
		assertTrue(lang.isFinishing());
	}

	@Test
	public void storedPasswordIsCheckedAtStart() {
		startWithLanguage();
		setPassword("s3cret");
		MainActivity main = startApp();
		Intent check = shadowOf(main).getNextStartedActivity();
		assertEquals("CHECK", check.getStringExtra("mode"));
		// Only after the right password does PasswordFlag turn "Y" and the screen close; a wrong
		// one keeps it open with the flag still "N".
		PasswordEntry entry = (PasswordEntry) open(check);
		type(entry, R.id.passwordconfirmField, "wrong");
		click(entry, R.id.passEntrySave);
		assertEquals(text(R.string.password_wrong_new), lastToast());
		assertEquals("N", MainActivity.PasswordFlag);
		assertFalse(entry.isFinishing());
		type(entry, R.id.passwordconfirmField, "s3cret");
		click(entry, R.id.passEntrySave);
		assertEquals("Y", MainActivity.PasswordFlag);
		assertTrue(entry.isFinishing());
	}

	@Test
	public void entryModeChecksTheConfirmation() {
		startWithLanguage();
		PasswordEntry entry = passwordScreen("ENTRY");
		click(entry, R.id.passEntrySave);
		assertEquals(text(R.string.password_enter_error), lastToast());
		type(entry, R.id.passwordnewField, "abc");
		type(entry, R.id.passwordconfirmField, "abd");
		click(entry, R.id.passEntrySave);
		assertEquals(text(R.string.password_not_match), lastToast());
		// The database reports "NON" while no password is stored, so a mismatch leaves nothing
		// saved.
		assertEquals("NON", password());
	}

	@Test
	public void changeModeNeedsTheOldPassword() {
		startWithLanguage();
		setPassword("old");
		PasswordEntry entry = passwordScreen("CHANGE");
		type(entry, R.id.passwordoldField, "bad");
		type(entry, R.id.passwordnewField, "new");
		type(entry, R.id.passwordconfirmField, "new");
		click(entry, R.id.passEntrySave);
		assertEquals(text(R.string.password_wrong), lastToast());
		type(entry, R.id.passwordoldField, "old");
		click(entry, R.id.passEntrySave);
		assertEquals(text(R.string.password_changed_confirm), lastToast());
		assertEquals("new", password());
	}

	@Test
	public void deleteModeRemovesThePassword() {
		startWithLanguage();
		setPassword("old");
		PasswordEntry entry = passwordScreen("DELETE");
		type(entry, R.id.passwordconfirmField, "old");
		click(entry, R.id.passEntrySave);
		assertEquals(text(R.string.password_deleted_confirm), lastToast());
		assertEquals("NON", password());
		// With no password stored, starting the app opens no password check.
		assertNull(shadowOf(startApp()).getNextStartedActivity());
	}

	/** Settings' language button, reached from the dashboard's settings entry. */
	LangEntry openLanguageChange(MainActivity main) {
		click(main, R.id.maingo);
		MainTracker tracker = (MainTracker) open(main);
		android.widget.GridView grid = tracker.findViewById(R.id.grid);
		// Tile 7 of the dashboard grid opens the settings screen.
		grid.performItemClick(null, 7, 7);
		EditPreferences settings = (EditPreferences) open(tracker);
		Preference button = settings.findPreference("button_lang_change");
		// The preference's listener is called directly because a headless test can't tap a
		// preference row.
		button.getOnPreferenceClickListener().onPreferenceClick(button);
		return (LangEntry) open(settings);
	}

	static void pick(Activity activity, int position) {
		((Spinner) activity.findViewById(R.id.langSpinner)).setSelection(position);
		idle();
	}

	PasswordEntry passwordScreen(String mode) {
		return (PasswordEntry) open(new Intent("elnerel.hlthfree.PasswordEntry").putExtra("mode", mode));
	}

	void setPassword(String value) {
		PasswordEntry entry = passwordScreen("ENTRY");
		type(entry, R.id.passwordnewField, value);
		type(entry, R.id.passwordconfirmField, value);
		click(entry, R.id.passEntrySave);
		assertEquals(text(R.string.password_created_confirm), lastToast());
	}

	String password() {
		DBAdapter db = new DBAdapter(app).open();
		String value = db.getPassword();
		db.close();
		return value;
	}

	String enabledLanguage() {
		DBAdapter db = new DBAdapter(app).open();
		String value = db.getLang();
		db.close();
		return value;
	}
}

/*
 * Base class for the Robolectric UI tests. Before each test it links the app's data folder to the
 * path the app expects under the data directory and resets the static language and password flags.
 * The helpers walk the app as a user would: they resolve each started intent to its activity
 * through the package manager, and they drain the main looper after each click or choice so that
 * posted work has finished before any assertion runs.
 */
package elnerel.hlthfree.trk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the phone's part: the data folder under ANDROID_DATA points at the app's own one, and
 * screens are opened from the intents that the app starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	Application app;

	@Before
	public void linkDataFolder() throws Exception {
		app = RuntimeEnvironment.getApplication();
		linkDataFolder(app);
		// These are statics, so their values would carry over from an earlier test in the same JVM
		// unless they are reset here.
		DBAdapter.AppsLang = "en";
		MainActivity.PasswordFlag = "N";
	}

	static void linkDataFolder(Application app) throws Exception {
		// Builds data/<package> under the data directory, the same shape as the database path
		// Backup uses.
		File link = new File(Environment.getDataDirectory(), "data/" + app.getPackageName());
		link.getParentFile().mkdirs();
		// Removes the link left by an earlier test; otherwise createSymbolicLink would fail
		// because the path already exists.
		Files.deleteIfExists(link.toPath());
		Files.createSymbolicLink(link.toPath(), Paths.get(app.getApplicationInfo().dataDir));
	}

	/** Starts the app from its launcher intent. */
	MainActivity startApp() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
	}

	/** First start, English chosen in LangEntry, then the relaunched MainActivity. */
	MainActivity startWithLanguage() {
		// A first start opens LangEntry; pressing go with the default selection picks English and
		// relaunches MainActivity.
		LangEntry lang = (LangEntry) open(startApp());
		click(lang, R.id.langEntrygo);
		return (MainActivity) open(lang);
	}

	/** Opens the next screen that the activity started, as the system resolves its intent. */
	Activity open(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started", intent);
		return open(intent);
	}

	@SuppressWarnings("unchecked")
	Activity open(Intent intent) {
		// Maps action-only intents, such as elnerel.hlthfree.BloodGlucose, to a class through the
		// manifest's filters; a null result means nothing matched.
		ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
		assertNotNull("no activity for " + intent, info);
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
			// setup() runs the activity through create, start and resume with a copy of the
			// intent, as a real launch would.
			return Robolectric.buildActivity(type, new Intent(intent)).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Hands the finished child's result back to the parent that started it. */
	void returnResult(Activity parent, Intent started, Activity child) {
		// Delivers the child's result code and data to the parent's onActivityResult, so a test
		// can check how the parent refreshes.
		shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** Stores a glucose reading of today through the editor, as the app saves it. */
	void storeGlucose(String amount, int typeButton) {
		// The reading is stored for profile 1, the profile that exists from first start.
		Activity glucose = open(new Intent("elnerel.hlthfree.BloodGlucose").putExtra("mode", "INSERT").putExtra("userLangId", 1));
		click(glucose, typeButton);
		type(glucose, R.id.glucoseAmountField, amount);
		type(glucose, R.id.hba1cField, "6");
		save(glucose);
	}

	String anyReading() {
		DBAdapter db = new DBAdapter(app).open();
		String value = db.checkAnyTrx();
		db.close();
		return value;
	}

	static void choose(Activity activity, int list, int position) {
		shadowOf((ListView) activity.findViewById(list)).performItemClick(position);
		idle();
	}

	static void pickDate(Activity activity, int field, int year, int month, int day) {
		click(activity, field);
		DatePickerDialog dialog = (DatePickerDialog) ((DialogFragment) ((AppCompatActivity) activity)
				.getSupportFragmentManager().findFragmentByTag("datePicker")).getDialog();
		dialog.updateDate(year, month, day);
		// Pressing OK fires the listener passed to setCallBack, which writes the chosen date into
		// the field.
		dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	static void pickTime(Activity activity, int field, int hour, int minute) {
		click(activity, field);
		TimePickerDialog dialog = (TimePickerDialog) ((DialogFragment) ((AppCompatActivity) activity)
				.getSupportFragmentManager().findFragmentByTag("timePicker")).getDialog();
		dialog.updateTime(hour, minute);
		dialog.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static void save(Activity activity) {
		// Saving goes through the menu handler, the same path as the toolbar's save action.
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
		idle();
	}

	static void idle() {
		// Runs every task queued on the main thread, such as spinner selections and dialog
		// callbacks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static AlertDialog lastDialog() {
		// Each dialog helper acts on the most recently shown dialog only.
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	static void answer(int button) {
		lastDialog().getButton(button).performClick();
		idle();
	}

	String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	String text(int id) {
		return app.getString(id);
	}

	static String shown(View view) {
		// Works for any TextView subclass, EditText included.
		return ((android.widget.TextView) view).getText().toString();
	}
}

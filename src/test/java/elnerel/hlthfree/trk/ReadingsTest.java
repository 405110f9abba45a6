/*
 * Robolectric tests that drive the dashboard (MainTracker), the four reading editors and the day
 * overview (TrackerSummary) the way a user would. Every test starts through dashboard():
 * startWithLanguage() gives the profile "Me", tapping maingo starts the dashboard, and open()
 * builds the activity that was started. The tests rely on fixed grid positions: 0 to 3 are the
 * glucose, pressure, temperature and weight editors, 6 is the overview, 7 is settings and 8 is the
 * store link. Readings saved in one test's editors are what its later overview assertions count,
 * so the order of steps inside each test matters.
 */
package elnerel.hlthfree.trk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.CollapsingToolbarLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReadingsTest extends AppTestBase {
	/**
	 * Index i is both the grid position and the action suffix the dashboard starts, so the order
	 * must match the grid. touchedEditorAsksBeforeLeaving also uses the first four entries as
	 * editor names. Positions 7 and 8 are not listed because they start something other than an
	 * "elnerel.hlthfree." action.
	 */
	static final String[] SCREENS = {"BloodGlucose", "BloodPressure", "Temperature", "Weight", "ChartSearch",
			"ReportSearch", "TrackerSummary"};

	@Test
	public void dashboardGreetsProfileAndOpensEachEntry() {
		MainTracker tracker = dashboard();
		// The toolbar title is the welcome text, then " , ", then the profile name. It is "Me"
		// because of what startWithLanguage() leaves selected.
		assertEquals(text(R.string.welcome) + " , Me",
				((CollapsingToolbarLayout) tracker.findViewById(R.id.collapsing_toolbar_android_layout)).getTitle());
		GridView grid = tracker.findViewById(R.id.grid);
		// Nine cells: the seven SCREENS plus settings at 7 and the store link at 8.
		assertEquals(9, grid.getCount());
		View first = grid.getAdapter().getView(0, null, grid);
		assertEquals(text(R.string.blood_glucose), shown(first.findViewById(R.id.android_gridview_text)));
		// getNextStartedActivity removes the intent it returns, so each click is checked against
		// its own intent and not one left over from an earlier pass.
		for (int i = 0; i < SCREENS.length; i++) {
			grid.performItemClick(null, i, i);
			Intent started = shadowOf(tracker).getNextStartedActivity();
			assertEquals("elnerel.hlthfree." + SCREENS[i], started.getAction());
			assertEquals(1, started.getIntExtra("userLangId", 0));
			assertEquals("Me", started.getStringExtra("userName"));
			Activity screen = open(started);
			// Up needs the parent that the manifest names.
			assertTrue(screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
		}
		// The dashboard itself must also handle Up, not only the screens it opens.
		assertTrue(tracker.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
		// Position 7 starts EditPreferences under its class rather than an action from SCREENS, so
		// it is checked by type.
		grid.performItemClick(null, 7, 7);
		assertTrue(open(tracker) instanceof EditPreferences);
		grid.performItemClick(null, 8, 8);
		// Position 8 starts a VIEW intent for the store page, so it is only inspected, never
		// opened.
		Intent store = shadowOf(tracker).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(Uri.parse("http://play.google.com/store/apps/details?id=elnerel.hlth.trk"), store.getData());
	}

	@Test
	public void readingOfEachKindIsSavedAndListedInOverview() {
		MainTracker tracker = dashboard();
		GridView grid = tracker.findViewById(R.id.grid);
		// A single Calendar is read, so the date picked below and the stored date checked later
		// come from the same day.
		Calendar today = Calendar.getInstance();

		Activity glucose = openEntry(tracker, 0);
		// The picker takes Calendar's zero-based month, so no +1 is needed here, unlike the
		// stored-date check further down.
		pickDate(glucose, R.id.glucoseDateField, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
		pickTime(glucose, R.id.glucoseTimeField, 0, 5);
		// The time field shows the hour without padding ("0:05"), whereas the overview row pads it
		// (" 00:05").
		assertEquals("0:05", shown(glucose.findViewById(R.id.glucoseTimeField)));
		click(glucose, R.id.glu_eating);
		type(glucose, R.id.glucoseAmountField, "110");
		type(glucose, R.id.hba1cField, "5.5");
		save(glucose);
		assertEquals(text(R.string.saverecord), lastToast());
		assertTrue(glucose.isFinishing());

		Activity pressure = openEntry(tracker, 1);
		// Pressure, temperature and weight get no date pick, so they keep the editor's starting
		// date. The count of four rows below needs that date to be today, the same day as the
		// glucose reading.
		pickTime(pressure, R.id.pressureTimeField, 0, 1);
		type(pressure, R.id.pressureSysField, "120");
		type(pressure, R.id.pressureDiaField, "80");
		type(pressure, R.id.pressurePulseField, "70");
		save(pressure);
		Activity temperature = openEntry(tracker, 2);
		pickTime(temperature, R.id.temperatureTimeField, 0, 2);
		type(temperature, R.id.temperatureDegreeField, "36.6");
		save(temperature);
		Activity weight = openEntry(tracker, 3);
		pickTime(weight, R.id.weightTimeField, 0, 3);
		type(weight, R.id.weightkgField, "72");
		save(weight);

		// Position 6 opens the overview for the current day.
		grid.performItemClick(null, 6, 6);
		TrackerSummary summary = (TrackerSummary) open(tracker);
		ListView list = summary.findViewById(R.id.trackersummarylist);
		// Rows come out latest time first: glucose 0:05 at 0, weight 0:03 at 1, temperature 0:02
		// at 2 and pressure 0:01 at 3. The edit table below depends on that order.
		assertEquals(4, list.getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(text(R.string.blood_glucose), shown(row.findViewById(R.id.measurevbtn)));
		// For glucose, attribute 1 is the type chosen with glu_eating and attribute 2 is the
		// amount.
		assertEquals(text(R.string.type) + " : eating", shown(row.findViewById(R.id.measureAttribute1)));
		assertEquals(text(R.string.glucose) + " : 110", shown(row.findViewById(R.id.measureAttribute2)));
		assertTrue(shown(row.findViewById(R.id.measureTime)).endsWith(" 00:05"));
		// The stored date is yyyy-MM-dd with the month moved to one-based, so Calendar month 2
		// appears as "03".
		assertEquals(String.format("%d-%02d-%02d", today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1,
				today.get(Calendar.DAY_OF_MONTH)), summary.measureArray.get(0).gethDate());
		// For weight, attribute 1 holds the kilograms.
		assertEquals(text(R.string.weight) + " : 72", shown(list.getAdapter().getView(1, null, list).findViewById(R.id.measureAttribute1)));

		// Each kind's editor opens in UPDATE mode with its stored value and saves the change.
		Object[][] edits = {{1, R.id.weightkgField, "72", "73"}, {2, R.id.temperatureDegreeField, "36.6", "37"},
				{3, R.id.pressureSysField, "120", "125"}};
		// Each entry is {row position, field id, stored text, new text}. Position 1 is weight, 2
		// is temperature and 3 is pressure, following the time order above.
		for (Object[] edit : edits) {
			int position = (Integer) edit[0];
			list.performItemClick(null, position, position);
			// The first item of the row's dialog opens the editor.
			shadowOf(lastDialog()).clickOnItem(0);
			// peek leaves the intent queued, so open(summary) can still build the editor from it
			// and returnResult can later answer that same intent.
			Intent started = shadowOf(summary).peekNextStartedActivity();
			Activity editor = open(summary);
			assertEquals(edit[2], shown(editor.findViewById((Integer) edit[1])));
			// A lone "." fails that editor's check, so save keeps the screen open before the valid
			// value is typed.
			type(editor, (Integer) edit[1], ".");
			save(editor);
			assertFalse(editor.isFinishing());
			type(editor, (Integer) edit[1], (String) edit[3]);
			save(editor);
			// Handing the editor's result back makes the overview reload. Because the time is not
			// edited, the row keeps its position and attribute 1 now holds the new text;
			// temperature "37" is kept as typed, not as "37.0".
			returnResult(summary, started, editor);
			assertEquals(edit[3], summary.measureArray.get(position).getAttribute1());
		}
	}

	@Test
	public void editorChecksKeepTheScreenOpen() {
		dashboard();
		// Each case is {editor, fields to fill, values, expected toast}. Fields not listed keep
		// the editor's starting content. The cases mark the edges: glucose 0 counts as empty and
		// 201 as out of range; temperature fails at both 19.9 and 50.1; weight fails at 601, fat
		// at 101, and abdomen, waist and hip at 501. Glucose is checked before HbA1c, so {"100",
		// ""} reaches the HbA1c message.
		Object[][] cases = {
				{"BloodGlucose", new int[] {R.id.glucoseAmountField, R.id.hba1cField}, new String[] {"0", "5"}, R.string.null_glucosevalue},
				{"BloodGlucose", new int[] {R.id.glucoseAmountField, R.id.hba1cField}, new String[] {"100", ""}, R.string.null_hba1cvalue},
				{"BloodGlucose", new int[] {R.id.glucoseAmountField, R.id.hba1cField}, new String[] {"201", "5"}, R.string.valid_glucose},
				{"BloodGlucose", new int[] {R.id.glucoseAmountField, R.id.hba1cField}, new String[] {"100", "201"}, R.string.valid_Hba1c},
				{"BloodPressure", new int[] {R.id.pressureSysField, R.id.pressureDiaField}, new String[] {"", "80"}, R.string.null_Sytonlicvalue},
				{"BloodPressure", new int[] {R.id.pressureSysField, R.id.pressureDiaField}, new String[] {"120", "0"}, R.string.null_Diastolicvalue},
				{"BloodPressure", new int[] {R.id.pressureSysField, R.id.pressureDiaField}, new String[] {"201", "80"}, R.string.valid_sytonlic},
				{"BloodPressure", new int[] {R.id.pressureSysField, R.id.pressureDiaField}, new String[] {"120", "201"}, R.string.valid_diastolic},
				{"BloodPressure", new int[] {R.id.pressureSysField, R.id.pressureDiaField, R.id.pressurePulseField}, new String[] {"120", "80", "201"}, R.string.valid_pulse},
				{"Temperature", new int[] {R.id.temperatureDegreeField}, new String[] {""}, R.string.null_degreevalue},
				{"Temperature", new int[] {R.id.temperatureDegreeField}, new String[] {"19.9"}, R.string.valid_temperature},
				{"Temperature", new int[] {R.id.temperatureDegreeField}, new String[] {"50.1"}, R.string.valid_temperature},
				{"Weight", new int[] {R.id.weightkgField}, new String[] {"0"}, R.string.null_weightvalue},
				{"Weight", new int[] {R.id.weightkgField}, new String[] {"601"}, R.string.valid_weight},
				{"Weight", new int[] {R.id.weightkgField, R.id.weightfatField}, new String[] {"70", "101"}, R.string.valid_fat},
				{"Weight", new int[] {R.id.weightkgField, R.id.weightabdomenField}, new String[] {"70", "501"}, R.string.valid_abdomen},
				{"Weight", new int[] {R.id.weightkgField, R.id.weightWaistField}, new String[] {"70", "501"}, R.string.valid_waist},
				{"Weight", new int[] {R.id.weightkgField, R.id.weighthipField}, new String[] {"70", "501"}, R.string.valid_hip},
				// A lone decimal point is no number: each editor refuses it with its range message.
				{"BloodGlucose", new int[] {R.id.glucoseAmountField, R.id.hba1cField}, new String[] {".", "5"}, R.string.valid_glucose},
				{"BloodPressure", new int[] {R.id.pressureSysField, R.id.pressureDiaField}, new String[] {".", "80"}, R.string.valid_sytonlic},
				{"Temperature", new int[] {R.id.temperatureDegreeField}, new String[] {"."}, R.string.valid_temperature},
				{"Weight", new int[] {R.id.weightkgField}, new String[] {"."}, R.string.valid_weight}};
		for (Object[] c : cases) {
			// Each case opens a fresh editor straight from its action in INSERT mode, without
			// going through the dashboard.
			Activity editor = open(new Intent("elnerel.hlthfree." + c[0]).putExtra("mode", "INSERT").putExtra("userLangId", 1));
			int[] fields = (int[]) c[1];
			String[] values = (String[]) c[2];
			for (int i = 0; i < fields.length; i++) type(editor, fields[i], values[i]);
			save(editor);
			// The failure message names the editor and the last value, so a failing case can be
			// told apart from the others.
			assertEquals(c[0] + " " + values[values.length - 1], text((Integer) c[3]), lastToast());
			assertFalse(editor.isFinishing());
		}
		// No case stored anything: anyReading gives "NO", as it does after all readings are
		// cleared in SettingsBackupTest.
		assertEquals("NO", anyReading());
	}

	@Test
	public void touchedEditorAsksBeforeLeaving() {
		dashboard();
		int[] fields = {R.id.glucoseAmountField, R.id.pressureSysField, R.id.temperatureDegreeField, R.id.weightkgField};
		for (int i = 0; i < fields.length; i++) {
			Activity editor = open(new Intent("elnerel.hlthfree." + SCREENS[i]).putExtra("mode", "INSERT"));
			// A single ACTION_DOWN at (1, 1) is enough touch to mark the editor as changed, even
			// though nothing is typed.
			editor.findViewById(fields[i]).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
			editor.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
			assertEquals(text(R.string.unsaved_changes_dialog_msg), shadowOf(lastDialog()).getMessage());
			// The negative button keeps the editor open, which is why Back can raise the same
			// question again.
			answer(AlertDialog.BUTTON_NEGATIVE);
			editor.onBackPressed();
			assertEquals(text(R.string.unsaved_changes_dialog_msg), shadowOf(lastDialog()).getMessage());
			assertFalse(editor.isFinishing());
			// Only the positive answer lets the editor finish, and this holds for each of the four
			// editors.
			answer(AlertDialog.BUTTON_POSITIVE);
			assertTrue(editor.isFinishing());
		}
	}

	@Test
	public void overviewMovesByDayEditsAndDeletes() {
		MainTracker tracker = dashboard();
		// The reading is dated yesterday so that the overview, which opens on today, starts empty.
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		Activity glucose = openEntry(tracker, 0);
		pickDate(glucose, R.id.glucoseDateField, yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
		type(glucose, R.id.glucoseAmountField, "95");
		type(glucose, R.id.hba1cField, "5");
		save(glucose);

		((GridView) tracker.findViewById(R.id.grid)).performItemClick(null, 6, 6);
		TrackerSummary summary = (TrackerSummary) open(tracker);
		ListView list = summary.findViewById(R.id.trackersummarylist);
		assertEquals(0, list.getCount());
		// Despite its id, premonth steps back one day. The label then begins with yesterday's day
		// number and a space.
		click(summary, R.id.trackersummary_premonth);
		assertEquals(1, list.getCount());
		assertTrue(shown(summary.findViewById(R.id.trackersummary_curmonth)).startsWith(yesterday.get(Calendar.DAY_OF_MONTH) + " "));
		// nextmonth steps forward one day, back to the empty today; the following premonth returns
		// to the reading.
		click(summary, R.id.trackersummary_nextmonth);
		assertEquals(0, list.getCount());
		click(summary, R.id.trackersummary_premonth);

		list.performItemClick(null, 0, 0);
		shadowOf(lastDialog()).clickOnItem(0);
		Intent started = shadowOf(summary).peekNextStartedActivity();
		// Opening an editor from the overview passes mode UPDATE, which makes the save below
		// report updaterecord rather than saverecord.
		assertEquals("UPDATE", started.getStringExtra("mode"));
		BloodGlucose editor = (BloodGlucose) open(summary);
		assertEquals("95", shown(editor.findViewById(R.id.glucoseAmountField)));
		type(editor, R.id.glucoseAmountField, ".");
		save(editor);
		assertEquals(text(R.string.valid_glucose), lastToast());
		// After the refused save, the date field still holds the stored day as d/M/yyyy without
		// zero padding.
		assertEquals(yesterday.get(Calendar.DAY_OF_MONTH) + "/" + (yesterday.get(Calendar.MONTH) + 1) + "/" + yesterday.get(Calendar.YEAR),
				shown(editor.findViewById(R.id.glucoseDateField)));
		type(editor, R.id.glucoseAmountField, "99");
		save(editor);
		assertEquals(text(R.string.updaterecord), lastToast());
		returnResult(summary, started, editor);
		assertEquals(1, list.getCount());
		// For glucose, attribute 2 is the amount, so "99" confirms that the update replaced the
		// reading instead of adding a second row, with the count still 1.
		assertEquals("99", summary.measureArray.get(0).getAttribute2());

		list.performItemClick(null, 0, 0);
		// The second dialog item deletes the reading. idle() lets the confirmation dialog appear
		// before it is answered.
		shadowOf(lastDialog()).clickOnItem(1);
		idle();
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(text(R.string.record_delete), lastToast());
		assertEquals(0, list.getCount());
	}

	/**
	 * The shared way in: a language-ready start, the go button, then the dashboard activity that
	 * the button started.
	 */
	MainTracker dashboard() {
		MainActivity main = startWithLanguage();
		click(main, R.id.maingo);
		return (MainTracker) open(main);
	}

	/**
	 * Taps a grid cell and returns the activity it started. Only positions that start an activity
	 * can be opened this way, so 8 cannot.
	 */
	Activity openEntry(MainTracker tracker, int position) {
		((GridView) tracker.findViewById(R.id.grid)).performItemClick(null, position, position);
		return open(tracker);
	}

}

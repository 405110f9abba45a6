/*
 * Checks the chart and report screens on a dashboard holding two glucose readings of today:
 * fasting 100 and eating 150. Each test reaches the search screen through a dashboard grid tile,
 * picks entries from the lists, presses Go, and then either opens the started screen or checks the
 * toast that refused it. rows reads the chart data from whichever of the three chart classes
 * opened.
 */
package elnerel.hlthfree.trk;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.Calendar;

import elnerel.hlthfree.trk.objects.ChartListObject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChartsReportsTest extends AppTestBase {

	@Test
	public void eachChartStyleShowsTheRangesFastingReadings() {
		MainTracker tracker = dashboardWithGlucose();
		// The index doubles as the chart type spinner's position: 0 is a line chart, 1 a bar chart
		// and 2 a pie chart.
		String[] views = {"ChartView", "ChartBarView", "ChartPieView"};
		for (int style = 0; style < views.length; style++) {
			ChartSearch search = goDailyFasting(tracker, style);
			ListView items = search.findViewById(R.id.chartItemlist);
			assertEquals(4, ((ListView) search.findViewById(R.id.chartGrouplist)).getCount());
			assertEquals(4, items.getCount());
			assertEquals("Daily Fasting Glucose Chart", items.getItemAtPosition(0));
			// Peeking leaves the intent queued, so open(search) on the next lines can still take
			// it.
			Intent started = shadowOf(search).peekNextStartedActivity();
			assertEquals("elnerel.hlthfree." + views[style], started.getAction());
			assertEquals("fasting", started.getStringExtra("chartParameter3"));
			Activity chart = open(search);
			ArrayList<ChartListObject> rows = rows(chart);
			// Only the fasting reading of 100 matches; the eating reading of 150 is left out.
			assertEquals(1, rows.size());
			assertEquals("100", rows.get(0).getAmount());
			// The bar chart screen's list isn't checked; the line and pie screens each show one
			// row for the one reading.
			if (style != 1) {
				assertEquals(1, ((ListView) chart.findViewById(style == 0 ? R.id.chartlist : R.id.chartpielist)).getCount());
			}
			assertTrue(lastToast() == null || !lastToast().equals(text(R.string.chart_no_data)));
			// The home button is handled; the loop then goes on to open the next style from the
			// same dashboard.
			assertTrue(chart.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
		}
	}

	@Test
	public void barAndPieKeepEveryRowPastTheEightColours() {
		MainTracker tracker = dashboardWithGlucose();
		// n from 2 to 9 stores eight more fasting readings, 102 to 109, so with the first 100
		// there are nine fasting rows.
		for (int n = 2; n <= 9; n++) {
			storeGlucose(String.valueOf(100 + n), R.id.glu_fasting);
		}
		Activity chart = null;
		// The loop opens the bar chart and then the pie chart, so chart holds the pie screen
		// afterwards.
		for (int style = 1; style <= 2; style++) {
			chart = open(goDailyFasting(tracker, style));
			assertEquals(9, rows(chart).size());
		}
		// The pie's list keeps each row in its slice's colour, however often a row is drawn.
		int[] colours = app.getResources().getIntArray(R.array.color_array);
		ListView list = chart.findViewById(R.id.chartpielist);
		for (int p = 0; p < 9; p++) {
			View row = list.getAdapter().getView(p, null, list);
			// Rows past the palette's end wrap around. With eight colours, row 8 gets 8 % 8 = 0,
			// the first row's colour.
			assertEquals(colours[p % colours.length], ((TextView) row.findViewById(R.id.chartrowName)).getCurrentTextColor());
		}
	}

	@Test
	public void chartWithoutReadingsSaysNoData() {
		ChartSearch search = chartSearch(dashboardWithGlucose());
		// Group 3's first chart covers none of the stored readings, so the chart opens empty.
		choose(search, R.id.chartGrouplist, 3);
		choose(search, R.id.chartItemlist, 0);
		click(search, R.id.chartGo);
		ChartView chart = (ChartView) open(search);
		assertEquals(0, chart.chartArray.size());
		assertEquals(text(R.string.chart_no_data), lastToast());
	}

	@Test
	public void chartSearchChecks() {
		ChartSearch search = chartSearch(dashboardWithGlucose());
		click(search, R.id.chartGo);
		assertEquals(text(R.string.chart_not_selected), lastToast());
		choose(search, R.id.chartGrouplist, 0);
		// Item 1 of the first group is refused with the free_chart_type message, and no screen
		// starts.
		choose(search, R.id.chartItemlist, 1);
		click(search, R.id.chartGo);
		assertEquals(text(R.string.free_chart_type), lastToast());
		choose(search, R.id.chartItemlist, 0);
		Calendar next = Calendar.getInstance();
		next.add(Calendar.YEAR, 1);
		// A start date of the first of January next year lies after the end date, so Go is
		// refused.
		pickDate(search, R.id.chartDatefromField, next.get(Calendar.YEAR), 0, 1);
		click(search, R.id.chartGo);
		assertEquals(text(R.string.startdate_greated_enddate), lastToast());
		// None of the refused Go presses started a screen.
		assertNull(shadowOf(search).getNextStartedActivity());
	}

	@Test
	public void glucoseReportListsTheRangesReadings() {
		MainTracker tracker = dashboardWithGlucose();
		ReportSearch search = reportSearch(tracker);
		choose(search, R.id.Reportlist, 0);
		click(search, R.id.reportGo);
		ReportView report = (ReportView) open(search);
		ListView list = report.findViewById(R.id.reportviewlist);
		// Both glucose readings of today appear as rows.
		assertEquals(2, list.getCount());
		assertTrue(shown(report.findViewById(R.id.FileNameField)).startsWith("Blood Glucose_"));
		click(report, R.id.reportcsv);
		// CSV export and mail each answer with their own message instead of running.
		assertEquals(text(R.string.free_export_cv), lastToast());
		click(report, R.id.fileByEmail);
		assertEquals(text(R.string.free_send_mail), lastToast());
		assertTrue(report.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
	}

	@Test
	public void reportSearchChecks() {
		ReportSearch search = reportSearch(dashboardWithGlucose());
		click(search, R.id.reportGo);
		assertEquals(text(R.string.report_not_selected), lastToast());
		choose(search, R.id.Reportlist, 1);
		click(search, R.id.reportGo);
		assertEquals(text(R.string.free_report_type), lastToast());
		choose(search, R.id.Reportlist, 0);
		Calendar next = Calendar.getInstance();
		next.add(Calendar.YEAR, 1);
		pickDate(search, R.id.reportDatefromField, next.get(Calendar.YEAR), 0, 1);
		click(search, R.id.reportGo);
		assertEquals(text(R.string.startdate_greated_enddate), lastToast());
		assertNull(shadowOf(search).getNextStartedActivity());
	}

	/** Dashboard after a fasting reading of 100 and an eating reading of 150 are stored today. */
	MainTracker dashboardWithGlucose() {
		MainActivity main = startWithLanguage();
		click(main, R.id.maingo);
		MainTracker tracker = (MainTracker) open(main);
		storeGlucose("100", R.id.glu_fasting);
		storeGlucose("150", R.id.glu_eating);
		return tracker;
	}

	ChartSearch chartSearch(MainTracker tracker) {
		((GridView) tracker.findViewById(R.id.grid)).performItemClick(null, 4, 4);
		return (ChartSearch) open(tracker);
	}

	/** Chart search after the daily fasting glucose chart is chosen in the given style and Go is pressed. */
	ChartSearch goDailyFasting(MainTracker tracker, int style) {
		ChartSearch search = chartSearch(tracker);
		choose(search, R.id.chartGrouplist, 0);
		choose(search, R.id.chartItemlist, 0);
		((Spinner) search.findViewById(R.id.chartTypeSpinner)).setSelection(style);
		idle();
		click(search, R.id.chartGo);
		return search;
	}

	static ArrayList<ChartListObject> rows(Activity chart) {
		// Each chart class keeps its own chartArray field, so the field is read through the
		// matching cast.
		return chart instanceof ChartView ? ((ChartView) chart).chartArray
				: chart instanceof ChartBarView ? ((ChartBarView) chart).chartArray : ((ChartPieView) chart).chartArray;
	}

	ReportSearch reportSearch(MainTracker tracker) {
		((GridView) tracker.findViewById(R.id.grid)).performItemClick(null, 5, 5);
		return (ReportSearch) open(tracker);
	}
}

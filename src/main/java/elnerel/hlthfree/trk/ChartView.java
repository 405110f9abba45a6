/*
 * Shows one user's amounts over a date range as a line graph and a matching list, with the kind of
 * chart chosen by the chartType extra. onCreate reads the extras and lets one loader fill the
 * shared chartArray and maximumValue from DBAdapter queries. It then hands the same list to
 * ChartListAdapter and to loadChartView. The loaders must run first, because both the adapter and
 * the graph read chartArray and maximumValue as the loaders leave them. onResume repaints the
 * background and bars from MainActivity's static colors, and the home button navigates up to the
 * parent activity.
 */
package elnerel.hlthfree.trk;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.echo.holographlibrary.Line;
import com.echo.holographlibrary.LineGraph;
import com.echo.holographlibrary.LinePoint;

import elnerel.hlthfree.trk.helper.ChartListAdapter;
import elnerel.hlthfree.trk.helper.changeLanguage;
import elnerel.hlthfree.trk.objects.ChartListObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ChartView extends AppCompatActivity {
	
	ChartListAdapter chartAdapter;
	Intent upIntent;
	View background_view;
	
	/**
	 * Extras from the calling activity, whose meaning depends on chartType. For the Dimension
	 * types chartParameter1..3 are transaction names. For the TrxSum types they are table, label
	 * column and amount column. For TrxDaily chartParameter1 is the amount column and the other
	 * two are extra filters.
	 */
	String chartParameter1, chartParameter2, chartParameter3,
					chartType, dateFrom, dateTo, titleString, userName, source;
	
	int userLangId;
	/**
	 * Working values shared by the loaders and loadChartView: maximumValue is the largest amount
	 * loaded and scales the Y axis, and totalValue is the sum used for percentages in
	 * loadChartByDimensionFromDB.
	 */
	double firstValue, secondValue, thirdValue, maximumValue, totalValue;
	
	//Other objects
	ChartListObject chartData;
	String	ListDescription;
	
	/**
	 * Rows of the list and points of the graph, kept in the same order; each loader clears it
	 * before filling it.
	 */
	ArrayList<ChartListObject> chartArray = new ArrayList<ChartListObject>();
	
	Date dat;
	DBAdapter db;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// Called before setContentView and getString, so the language it sets is in place when
		// layout and strings are read.
		changeLanguage.change(getBaseContext(), DBAdapter.AppsLang);
		setContentView(R.layout.chart_lineview);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		titleString = getString(R.string.charts);
        
        //Receive data from the previous activity
        Bundle extras = getIntent().getExtras();
		if (extras != null) {
			chartParameter1 = extras.getString("chartParameter1");
			chartParameter2 = extras.getString("chartParameter2");
			chartParameter3 = extras.getString("chartParameter3");
			chartType = extras.getString("chartType");
			dateFrom = extras.getString("dateFrom");
			dateTo = extras.getString("dateTo");
			userName = extras.getString("userName");
			userLangId = extras.getInt("userLangId");
			source = extras.getString("source");
		}

		ListView ChartList = findViewById(R.id.chartlist);
		db = new DBAdapter(this);
		setTitle(titleString + "    (" + userName  + ") ");

		// Any other chartType loads nothing, which leaves chartArray empty and maximumValue 0, so
		// loadChartView draws no points and shows the no-data toast.
		if (chartType.equals("Dimension2")) {
			loadChart2DimensionFromDB(chartParameter1, chartParameter2, dateFrom, dateTo);
		} else if (chartType.equals("Dimension3")) {
			loadChart3DimensionFromDB(chartParameter1, chartParameter2, chartParameter3, dateFrom, dateTo);
		} else if (chartType.equals("TrxSumByDimension") || chartType.equals("TrxSumByMonth")){
			loadChartByDimensionFromDB(chartParameter1, chartParameter2, chartParameter3, dateFrom, dateTo);
		} else if (chartType.equals("TrxDaily")){
			// TrxDaily reads the measurev table as named, labels rows with date and time
			// concatenated, and uses chartParameter1 as the amount column.
			loadChartByDimensionFromDB("measurev", "hdate||htime", chartParameter1, dateFrom, dateTo);
		}
		
		chartAdapter = new ChartListAdapter(this, chartArray);
		chartAdapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
        ChartList.setAdapter(chartAdapter);

        //Load LineChart View
        loadChartView(chartArray, maximumValue);
	}
	
	@Override
	public void onRestart() {
		super.onRestart();	    
	}
	
	@Override
	public void onResume() {
		super.onResume();
		/* Apply the main menu design properties */
		
		background_view = findViewById(R.id.chartline_background_view);
		// Applied in onResume rather than onCreate, so colors that the preferences screen writes
		// into these static fields show when the user returns.
		background_view.setBackgroundColor(MainActivity.background_color);

		/*-- The color of the title bar --*/
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(MainActivity.bar_color));
		
		/** Change the color of the navigation bar and status bar to the main menu bar color **/
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Navigation bar Color
			getWindow().setNavigationBarColor(MainActivity.bar_color);
			
			// Status Bar Color
			getWindow().setStatusBarColor(MainActivity.bar_color);
		}
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		this.finish();
	}
	
	/**
	 * Each TrxSumDateRange query is expected to return one summed row. The first query's row then
	 * lands at index 0 and the second's at index 1, which the lines below read. A null sum is
	 * stored as "0".
	 */
	private void loadChart2DimensionFromDB(String firstTransaction, String secondTransaction, String trxDateFrom, String trxDateTo){

		db.open();
		chartArray.clear();
		
		Cursor c = db.getChartData(firstTransaction, "TrxSumDateRange", null, "amount", trxDateFrom, trxDateTo );
		if (c.moveToFirst()) {
			do {
				ListDescription = getLineDescriptionbylang(firstTransaction);
				chartArray.add(new ChartListObject(ListDescription,
						(c.getString(0) != null) ? c.getString(0) : "0", ""));
			} while (c.moveToNext());
		}
		c.close();
		
		c = db.getChartData(secondTransaction, "TrxSumDateRange", null, "amount", trxDateFrom, trxDateTo );
		if (c.moveToFirst()) {
			do {
				ListDescription = getLineDescriptionbylang(secondTransaction);
				chartArray.add(new ChartListObject(ListDescription,
						(c.getString(0) != null) ? c.getString(0) : "0", ""));
			} while (c.moveToNext());
		}

		c.close();
		
		firstValue = Double.valueOf (chartArray.get(0).getAmount());
		secondValue = Double.valueOf (chartArray.get(1).getAmount());

		// For sums 30 and 10 the maximum is 30 and the percentages are 75.00 and 25.00; when both
		// are 0 the division is skipped and no percentage is set here.
		maximumValue = (firstValue >= secondValue)? firstValue : secondValue;
		/* Calculate Percentage of each value */
			if (firstValue + secondValue != 0) {
				chartArray.get(0).setPercentage(String.format("%.2f", ((firstValue / (firstValue + secondValue)) *100)));
				chartArray.get(1).setPercentage(String.format("%.2f", ((secondValue / (firstValue + secondValue)) *100)));
			}
		db.close();
	}
	
	/**
	 * Follows the two-series loader with a third query, so indices 0, 1 and 2 hold the three sums
	 * in call order.
	 */
	private void loadChart3DimensionFromDB(String firstTransaction, String secondTransaction, String thirdTransaction, String trxDateFrom, String trxDateTo){
		
		db.open();
		chartArray.clear();
		
		Cursor c = db.getChartData(firstTransaction, "TrxSumDateRange", null, "amount", trxDateFrom, trxDateTo );
		if (c.moveToFirst()) {
			do {
				ListDescription = getLineDescriptionbylang(firstTransaction);
				chartArray.add(new ChartListObject(ListDescription,
						(c.getString(0) != null) ? c.getString(0) : "0", ""));
			} while (c.moveToNext());
		}
		c.close();
		
		c = db.getChartData(secondTransaction, "TrxSumDateRange", null, "amount", trxDateFrom, trxDateTo );
		if (c.moveToFirst()) {
			do {
				ListDescription = getLineDescriptionbylang(secondTransaction);
				chartArray.add(new ChartListObject(ListDescription,
						(c.getString(0) != null) ? c.getString(0) : "0", ""));
			} while (c.moveToNext());
		}
		
		c.close();
		
		c = db.getChartData(thirdTransaction, "TrxSumDateRange", null, "amount", trxDateFrom, trxDateTo );
		if (c.moveToFirst()) {
			do {
				ListDescription = getLineDescriptionbylang(thirdTransaction);
				chartArray.add(new ChartListObject(ListDescription,
						(c.getString(0) != null) ? c.getString(0) : "0", ""));
			} while (c.moveToNext());
		}
		c.close();
		
		firstValue = Double.valueOf (chartArray.get(0).getAmount());
		secondValue = Double.valueOf (chartArray.get(1).getAmount());
		thirdValue = Double.valueOf (chartArray.get(2).getAmount());
		
		// The maximum is taken in two steps. For 5, 20 and 15 it is 20, and with a total of 40 the
		// percentages are 12.50, 50.00 and 37.50.
		maximumValue = (firstValue >= secondValue)? firstValue : secondValue;
		maximumValue = (maximumValue >= thirdValue)? maximumValue : thirdValue;
		/* Calculate Percentage of each value */
			if (firstValue + secondValue + thirdValue != 0) {
				chartArray.get(0).setPercentage(String.format("%.2f", ((firstValue / (firstValue + secondValue + thirdValue)) * 100)));
				chartArray.get(1).setPercentage(String.format("%.2f", ((secondValue / (firstValue + secondValue + thirdValue)) * 100)));
				chartArray.get(2).setPercentage(String.format("%.2f", ((thirdValue / (firstValue + secondValue + thirdValue)) * 100)));
			}
		db.close();
	}
	
	/**
	 * Builds one row per group the query returns, with the label in column 0, the amount in column
	 * 1 and a percentage of totalValue. The total is fetched first except for TrxDaily, where
	 * totalValue keeps its initial 0 and every row's percentage is "0".
	 */
	private void loadChartByDimensionFromDB(String TableName, String NameColumn, String amountColumn, String trxDateFrom, String trxDateTo){
		
		db.open();
		chartArray.clear();

		Cursor c;
		if (!chartType.equals("TrxDaily")){
			// The accounts table is queried by its own name and without a date range; other tables
			// get a "v" suffix and the date range.
			if (TableName.equals("accounts")) {
				c = db.getChartData(TableName, "accountBalanceTotal", null, amountColumn, null, null);
			} else {
				c = db.getChartData(TableName + "v", "TrxSumDateRange", null, amountColumn, trxDateFrom, trxDateTo);
			}
			if (c.moveToFirst()) {
				do {
					// If the total query returns several rows, the last one wins.
					totalValue = Double.valueOf((c.getString(0) != null) ? c.getString(0) : "0");
				} while (c.moveToNext());
			}
			c.close();
		}
		
		// The running maximum starts at zero, so amounts at or below zero never raise it.
		maximumValue = 0;
		if (TableName.equals("accounts")) {
			c = db.getChartData(TableName, "accountBalance", NameColumn, amountColumn, "", "");
		} else{
			if (chartType.equals("TrxSumByMonth")) {
				c = db.getChartData(TableName + "v", "TrxSumByMonth", NameColumn, amountColumn, trxDateFrom, trxDateTo);
			} else { 
				if (chartType.equals("TrxDaily")) {
					c = db.getHChartData(TableName, "TrxDaily", NameColumn, amountColumn, trxDateFrom, trxDateTo, chartParameter2, chartParameter3);
				} else {
					c = db.getChartData(TableName + "v", "TrxSumByDimension", NameColumn, amountColumn, trxDateFrom, trxDateTo);
				}
			}
		}
			if (c.moveToFirst()) {
			do {
				firstValue = Double.valueOf((c.getString(1) != null) ? c.getString(1) : "0");
				if (chartType.equals("TrxDaily")) {
					// TrxDaily labels come from the concatenated date and time. getDate formats
					// the leading date part and characters 10 to 14 are appended, so the value
					// must be at least 15 characters long.
					ListDescription = getDate(c.getString(0)) +" "+ c.getString(0).substring(10,15);
				} else {
					ListDescription = c.getString(0);
				}
				// A zero total would divide by zero, so the percentage becomes "0" instead; an
				// amount of 25 with a total of 200 gives "12.50".
				if (totalValue == 0) {
					chartArray.add(new ChartListObject(ListDescription,
							(c.getString(1) != null) ? c.getString(1) : "0", "0"));
				} else {
					chartArray.add(new ChartListObject(ListDescription,
							(c.getString(1) != null) ? c.getString(1) : "0",
							String.format("%.2f", ((firstValue / totalValue) * 100))));
				}
				maximumValue = (maximumValue >= firstValue) ? maximumValue : firstValue;
			} while (c.moveToNext());
		}
		c.close();
		db.close();
	}
	
	/**
	 * Maps each row to a point on a 0–100 grid, spreading X evenly by index and scaling Y against
	 * maxValue. With 5 rows total is 4, giving X values 0, 25, 50, 75 and 100, and a single row
	 * sits at X 0. An amount of 40 with maxValue 80 plots at Y 50.
	 */
	private void loadChartView(ArrayList<ChartListObject> value, Double maxValue){
		
		int[] colorArray = getResources().getIntArray(R.array.color_array);
		
		Line l = new Line();
		int i = 0, c=0;
		int total = value.size()-1;  
		for (ChartListObject chartRow : value) {
			LinePoint p = new LinePoint();
			if (total == 0) {
				p.setX(0);
			} else {
				p.setX(i * 100 / total);
			}
			p.setY(Double.parseDouble(chartRow.getAmount()) * 100 / maxValue);
			// When c runs past the color array, the exception resets it to 0 so colors repeat;
			// with three colors the points get indices 0, 1, 2, 0, 1, 2.
			try {
				p.setColor(colorArray[c]);  
			} catch (ArrayIndexOutOfBoundsException e) {
				c=0;
				p.setColor(colorArray[c]);
			}
			l.addPoint(p);
			i++;
			c++;
		}
		
		LineGraph li = findViewById(R.id.graph);
		li.addLine(l);
		// Both axes span 0–100 to match the scaled coordinates above.
		li.setRangeY(0, 100);
		li.setRangeX(0, 100);
		li.setLineToFill(0);
		
		/*** Message for there is no data available ***/
		if (maxValue == 0)
		{
			Toast.makeText(getApplicationContext(), R.string.chart_no_data, Toast.LENGTH_SHORT).show();
		}
			
	}
	
	/**
	 * Reads year, month and day from fixed positions (0–3, 5–6, 8–9) and returns the day, the full
	 * month name and the year. The month name comes from the MMMM pattern in the default locale.
	 * If the month and year fail to parse, the exception is swallowed and the calendar keeps the
	 * current time, so the current month's name is used.
	 */
	public String getDate(String value){
		String year = value.substring(0,4);
		String month = value.substring(5,7);
		String day = value.substring(8,10);
		String dt = month+"/"+year;
		
		SimpleDateFormat sdf = new SimpleDateFormat("MM/yyyy");
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(sdf.parse(dt));
		} catch(Exception e){
			
		}
		String monthFull;
		// The resolved date is also kept in the dat field.
		dat = c.getTime();
		sdf.applyPattern("MMMM");
		monthFull = sdf.format(dat);
		
		return day+" "+monthFull + " " + year;
	}
	
	/**
	 * Maps the month digits at positions 5–6 to an English month name followed by the year; any
	 * other month text yields "00".
	 */
	public String getDatenotused(String value){
		
		String year = value.substring(0,4);
		String month = value.substring(5,7);
		String result;
		if (month.equals("01")) {
			result = "January " + year;
		} else if (month.equals("02")) {
			result = "February " + year;
		} else if (month.equals("03")) {
			result = "March " + year;
		} else if (month.equals("04")) {
			result = "April " + year;
		} else if (month.equals("05")) {
			result = "May " + year;
		} else if (month.equals("06")) {
			result = "June " + year;
		} else if (month.equals("07")) {
			result = "July " + year;
		} else if (month.equals("08")) {
			result = "August " + year;
		} else if (month.equals("09")) {
			result = "September " + year;
		} else if (month.equals("10")) {
			result = "October " + year;
		} else if (month.equals("11")) {
			result = "November " + year;
		} else if (month.equals("12")) {
			result = "December " + year;
		} else {
			result = "00";
		}
		
		return result;
	}
	
	/*Translate data to the user language */
	public String getLineDescriptionbylang(String lineDesc){
			
		return null;
	}
	
	/** Called when a menu item is selected. */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean eventConsumed = false;
		// Handle item selection
		switch (item.getItemId()) {
			
			/*-- This code is added for the navigation to the upper menu --*/
			case android.R.id.home:
				// app icon in action bar clicked; go to upper activity
				upIntent = NavUtils.getParentActivityIntent(this);
				// CLEAR_TOP with SINGLE_TOP brings an existing parent instance forward instead of
				// stacking a new one.
				upIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// True when this activity runs in another task; a fresh back stack holding the
				// parent chain is then built, otherwise navigation goes up within the current
				// task.
				if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
					TaskStackBuilder.create(this).addNextIntentWithParentStack(upIntent).startActivities();
				} else {
					NavUtils.navigateUpTo(this, upIntent);
				}
					eventConsumed = true;
					break;
				default:
				// Other items go to the default handling.
				eventConsumed = super.onOptionsItemSelected(item);
		}
						
		return eventConsumed;
	}
	
}

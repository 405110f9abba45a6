/*
 * Shows a pie chart and a matching list of amounts for one chart type passed in through the
 * launching intent's extras. onCreate reads the extras and picks one of three loaders by
 * chartType. Each loader opens the database, clears and refills the shared chartArray with
 * description, amount and percentage rows, and sets maximumValue. The same list then backs the
 * list adapter and is turned into pie slices by loadChartPieView, which warns when maximumValue is
 * zero. onResume recolours the background and bars from MainActivity's static colours, and the Up
 * button returns to the parent activity.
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

import com.echo.holographlibrary.PieGraph;
import com.echo.holographlibrary.PieSlice;

import elnerel.hlthfree.trk.helper.ChartListAdapter;
import elnerel.hlthfree.trk.helper.changeLanguage;
import elnerel.hlthfree.trk.objects.ChartListObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ChartPieView extends AppCompatActivity{

	DBAdapter db;
	/**
	 * Rows shared by the list adapter and the pie, so list entries and slices line up by index;
	 * each loader clears it before refilling.
	 */
	ArrayList<ChartListObject> chartArray = new ArrayList<ChartListObject>();
	String titleString;
	ChartListObject chartData;
	ChartListAdapter chartAdapter;
	String chartParameter1;
	String chartParameter2;
	String chartParameter3;
	String chartType;
	String dateFrom;
	String dateTo;
	String ListDescription;
	int userLangId;
	String userName;
	String source;
	double firstValue;
	double secondValue;
	double thirdValue;
	/**
	 * Largest amount loaded by the last loader; loadChartPieView treats zero as no data.
	 */
	double maximumValue;
	/**
	 * Percentage denominator for loadChartByDimensionFromDB; TrxDaily never assigns it, so in that
	 * mode it keeps its default of zero and every row gets percentage "0".
	 */
	double totalValue;
	Date dat;
	View background_view;	
	Intent upIntent;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		changeLanguage.change(getBaseContext(), DBAdapter.AppsLang);
		setContentView(R.layout.chart_pieview);

		// Show the Up button in the action bar.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		titleString = getString(R.string.charts);

		// set the Above Parameters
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

		ListView ChartList = findViewById(R.id.chartpielist);

		db = new DBAdapter(this);

		// set the title of the activity
		setTitle(titleString + "    (" + userName + ") ");

		// chartType decides which loader fills chartArray; an unrecognised type leaves the list
		// empty and maximumValue at 0, so the pie is blank and the no-data toast shows.
		if (chartType.equals("Dimension2")) {
			loadChart2DimensionFromDB(chartParameter1, chartParameter2, dateFrom, dateTo);
		} else if (chartType.equals("Dimension3")) {
			loadChart3DimensionFromDB(chartParameter1, chartParameter2, chartParameter3, 
				dateFrom, dateTo);
		}else if (chartType.equals("TrxSumByDimension") || chartType.equals("TrxSumByMonth")) {
			loadChartByDimensionFromDB(chartParameter1, chartParameter2, chartParameter3, 
				dateFrom, dateTo);
		} else if (chartType.equals("TrxDaily")) {
			// TrxDaily reuses the dimension loader with a fixed view and a name column that joins
			// date and time, passing chartParameter1 as the amount column; chartParameter2 and
			// chartParameter3 are read inside the loader for getHChartData.
			loadChartByDimensionFromDB("measurev", "hdate||htime", chartParameter1, 
				dateFrom, dateTo);
		}

		chartAdapter = new ChartListAdapter(this, chartArray);
		chartAdapter
		.setDropDownViewResource(android.R.layout.simple_spinner_item);
		ChartList.setAdapter(chartAdapter);

		// Must run after a loader has set maximumValue, since its zero check decides whether the
		// toast appears.
		loadChartPieView(chartArray,maximumValue);
	}

	public void onRestart(){
		super.onRestart();
	}

	public void onResume(){
		super.onResume();

		// Done on every resume rather than once, so colour changes made to MainActivity's static
		// fields while this screen was hidden show on return.
		background_view = findViewById(R.id.chartpie_background_view);
		background_view.setBackgroundColor(MainActivity.background_color);

		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(MainActivity.bar_color));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			getWindow().setNavigationBarColor(MainActivity.bar_color);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setStatusBarColor(MainActivity.bar_color);
		}
	}

	public void onDestroy() {
		super.onDestroy();
		finish();
	}


	/**
	 * Appends one row per cursor row for each of two transaction sums over the date range, with a
	 * null sum stored as "0". The code after the loops reads indexes 0 and 1, so it expects each
	 * query to yield at least one row. Example: sums 30 and 10 give maximumValue 30 and
	 * percentages 75.00 and 25.00.
	 */
	private void loadChart2DimensionFromDB(String firstTransaction, String secondTransaction, String trxDateFrom, String trxDateTo){

		db.open();
		chartArray.clear();

		//Get records from the database using the passed criteria
		Cursor c = db.getChartData(firstTransaction, "TrxSumDateRange", null, "amount", trxDateFrom, trxDateTo);

		// parsing data to chartOBjeect 
		if (c.moveToFirst())
		{
			do {
				ListDescription = getLineDescriptionbylang(firstTransaction);
				chartArray.add(new ChartListObject(ListDescription, 
					c.getString(0) != null?c.getString(0):"0",""));
			} while (c.moveToNext());
		}
		c.close();	

		c  = db.getChartData(secondTransaction, "TrxSumDateRange", null, "amount", trxDateFrom, trxDateTo);
		if (c.moveToFirst())
		{
			do {
				ListDescription = getLineDescriptionbylang(secondTransaction);
				chartArray.add(new ChartListObject(ListDescription, 
					c.getString(0) != null?c.getString(0):"0",""));
			} while (c.moveToNext());
		}
		c.close();

		firstValue = Double.valueOf(chartArray.get(0).getAmount());
		secondValue = Double.valueOf(chartArray.get(1).getAmount());

		maximumValue =  firstValue >= secondValue ? firstValue : secondValue;

		// Skipping a zero total avoids 0/0 percentages; the rows then keep the empty percentage
		// given at construction.
		if((firstValue+secondValue) != 0) {
			chartArray.get(0).setPercentage(String.format("%.2f",firstValue/(firstValue+secondValue)*100));
			chartArray.get(1).setPercentage(String.format("%.2f",secondValue/(firstValue+secondValue)*100));
		}
		db.close();
	}


	/**
	 * Works like the two-transaction loader with a third query; the maximum is reduced pairwise.
	 * Example: 5, 20 and 15 give maximumValue 20 and percentages 12.50, 50.00 and 37.50.
	 */
	private void loadChart3DimensionFromDB(String firstTransaction, String secondTransaction, String thirdTransaction,
		String trxDateFrom, String trxDateTo){

		db.open();
		chartArray.clear();

		//Get records from the database using the passed criteria
		Cursor c = db.getChartData(firstTransaction, "TrxSumDateRange", null, "amount", trxDateFrom, trxDateTo);

		// parsing data to chartOBjeect 
		if (c.moveToFirst())
		{
			do {
				ListDescription = getLineDescriptionbylang(firstTransaction);
				chartArray.add(new ChartListObject(ListDescription, 
					c.getString(0) != null?c.getString(0):"0",""));
			} while (c.moveToNext());
		}
		c.close();	


		c  = db.getChartData(secondTransaction, "TrxSumDateRange", null, "amount", trxDateFrom, trxDateTo);
		if (c.moveToFirst())
		{
			do {
				ListDescription = getLineDescriptionbylang(secondTransaction);
				chartArray.add(new ChartListObject(ListDescription, 
					c.getString(0) != null?c.getString(0):"0",""));
			} while (c.moveToNext());
		}
		c.close();

		c  = db.getChartData(thirdTransaction, "TrxSumDateRange", null, "amount", trxDateFrom, trxDateTo);
		if (c.moveToFirst())
		{
			do {
				ListDescription = getLineDescriptionbylang(thirdTransaction);
				chartArray.add(new ChartListObject(ListDescription, 
					c.getString(0) != null?c.getString(0):"0",""));
			} while (c.moveToNext());
		}
		c.close();

		firstValue = Double.valueOf(chartArray.get(0).getAmount());
		secondValue = Double.valueOf(chartArray.get(1).getAmount());
		thirdValue = Double.valueOf(chartArray.get(2).getAmount());

		maximumValue =  firstValue >= secondValue ? firstValue : secondValue;	
		maximumValue =  maximumValue >= thirdValue ? maximumValue : thirdValue;

		if((firstValue+secondValue+thirdValue) != 0) {
			chartArray.get(0).setPercentage(String.format("%.2f",firstValue/(firstValue+secondValue+thirdValue)*100));
			chartArray.get(1).setPercentage(String.format("%.2f",secondValue/(firstValue+secondValue+thirdValue)*100));
			chartArray.get(2).setPercentage(String.format("%.2f",thirdValue/(firstValue+secondValue+thirdValue)*100));
		}						
		db.close();
	}


	/**
	 * Outside TrxDaily, a first query yields the grand total. The accounts table uses an overall
	 * balance query that ignores dates, and other tables get "v" appended and are summed over the
	 * range. If that cursor has several rows, the last one's value is kept.
	 */
	private void loadChartByDimensionFromDB(	String TableName, String NameColumn, String amountColumn,
		String trxDateFrom, String trxDateTo) {
		db.open();
		chartArray.clear();

		if (!chartType.equals("TrxDaily")) {
			//Get records from the database using the passed criteria
			Cursor c;
			if (TableName.equals("accounts")) {
				c = db.getChartData(TableName, "accountBalanceTotal", null, amountColumn, null, null);
			}
			else {
				c = db.getChartData(TableName + "v", "TrxSumDateRange", null, amountColumn, trxDateFrom, trxDateTo);
			}
			if(c.moveToFirst()){
				do {
					//Value range loader
					totalValue = Double.valueOf(c.getString(0) != null?c.getString(0):"0");
				} while (c.moveToNext());
			}
			c.close();
		}
		// Restarting at zero makes it end as the largest group amount; with no rows it stays 0 and
		// triggers the no-data toast.
		maximumValue = 0;
		//Get records from the database using the passed criteria
		Cursor c;
		// The accounts balance query passes empty date bounds, TrxDaily goes through getHChartData
		// with the two extra parameters, and the rest use the "v" view grouped by month or by
		// dimension.
		if (TableName.equals("accounts")) {
			c = db.getChartData(TableName, "accountBalance", NameColumn, amountColumn, "", "");
		}else if (chartType.equals("TrxSumByMonth")) {
			c = db.getChartData(TableName + "v", "TrxSumByMonth", NameColumn, amountColumn, trxDateFrom, trxDateTo);
		}else if (chartType.equals("TrxDaily")) {
			c = db.getHChartData(TableName,"TrxDaily",NameColumn, amountColumn, trxDateFrom,trxDateTo,
				chartParameter2, chartParameter3);
		}else {
			c = db.getChartData(TableName + "v", "TrxSumByDimension", NameColumn, amountColumn, trxDateFrom, trxDateTo);
		}
		// parsing data to chartOBjeect 
		if(c.moveToFirst()){
			do {
				//maximum value range loader
				firstValue  = Double.valueOf(c.getString(1) != null?c.getString(1):"0");
				if (chartType.equals("TrxDaily")) {
					// The label is the date rebuilt by getDate plus the five characters after the
					// ten-character date part of the joined date and time.
					ListDescription = getDate(c.getString(0)) + " " + c.getString(0).substring(10, 15);
				}else{
					ListDescription =  c.getString(0);
				}
				if (totalValue == 0){
					chartArray.add(new ChartListObject(ListDescription, 
						c.getString(1) != null?c.getString(1):"0",
						"0"));
				}else{
					// Share of the grand total, e.g. 25 out of 200 gives 12.50.
					chartArray.add(new ChartListObject(ListDescription, 
						c.getString(1) != null?c.getString(1):"0",
						String.format("%.2f",firstValue/totalValue*100)));
				}
				// Tracks the running maximum, so with only negative or zero amounts it stays 0.
				maximumValue =  maximumValue >= firstValue ? maximumValue : firstValue;
			} while (c.moveToNext());
		}
		c.close();

		db.close();
	}

	/**
	 * Adds one slice per row in list order, sized by the row's amount string parsed as a float.
	 * Slices are therefore proportional to the amounts, and each slice matches the list entry at
	 * the same index.
	 */
	private void loadChartPieView(ArrayList<ChartListObject> value, Double maxValue) {

		int i = 0;
		int[] colorArray = getResources().getIntArray(R.array.color_array);

		PieGraph pg = findViewById(R.id.piegraph);
		for(ChartListObject chartRow  : value ) {
			PieSlice slice = new PieSlice();
			// Colours are taken from color_array in row order and wrap around past its end.
			slice.setColor(colorArray[i % colorArray.length]);
			slice.setValue(Float.valueOf(chartRow.getAmount()));
			pg.addSlice(slice);
			i++;
		}  
		pg.setPadding(1);
		pg.setInnerCircleRatio(0);

		// The pie is still built from whatever rows exist; the toast only explains a zero maximum
		// to the user.
		if(maxValue==0){
			Toast.makeText(getApplicationContext(),R.string.chart_no_data, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Takes a value starting with a yyyy-MM-dd date and returns the day, full month name and year.
	 * It parses month and year with MM/yyyy, then re-formats that date with MMMM, which gives the
	 * month name in the default locale. The day text is copied unchanged, so a leading zero stays,
	 * and the parsed date is also left in the dat field.
	 */
	public String getDate(String value){

		String year = value.substring(0, 4);
		String month = value.substring(5, 7);
		String day =   value.substring(8, 10);

		String dt = month +"/"+ year;
		SimpleDateFormat sdf = new SimpleDateFormat("MM/yyyy");

		Calendar c = Calendar.getInstance();

		try {
			c.setTime(sdf.parse(dt));
		} catch (Exception e) {
		}

		dat = c.getTime();
		sdf.applyPattern("MMMM");
		String monthFull = sdf.format(dat);

		return day + " "+ monthFull + " "+ year ;
	}

	public String getLineDescriptionbylang(String lineDesc) {
		return null;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
			 upIntent = NavUtils.getParentActivityIntent(this);
			 // CLEAR_TOP with SINGLE_TOP brings an existing parent instance forward instead of
			 // stacking a new copy on top of this screen.
			 upIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

			if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
				// Rebuild the back stack up to the parent activity
				TaskStackBuilder.create(this)
				.addNextIntentWithParentStack(upIntent)
				.startActivities();
			} else {
				// Navigate up to the existing parent activity
				NavUtils.navigateUpTo(this, upIntent);
			}				
				return true;
			// Other menu items fall through to the default handling.
			default:
				return super.onOptionsItemSelected(item);
		}
	}	    
}

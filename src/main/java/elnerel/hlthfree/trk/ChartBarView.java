/*
 * Shows a bar chart of amounts summed from the database, using parameters passed in the launching
 * intent. onCreate reads those extras and picks one of three loaders by chartType. Each loader
 * clears and fills the shared chartArray with name, amount and percentage rows and sets
 * maximumValue. loadChartBarView then turns those rows into bars. The loaders also share the
 * fields firstValue, totalValue and ListDescription as scratch state, so only one loader should
 * run before each draw. onResume applies colours from static fields of MainActivity, and the up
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
import android.widget.Toast;

import com.echo.holographlibrary.Bar;
import com.echo.holographlibrary.BarGraph;

import elnerel.hlthfree.trk.helper.changeLanguage;
import elnerel.hlthfree.trk.objects.ChartListObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ChartBarView extends AppCompatActivity {
	/**
	 * Rows passed from whichever loader ran to loadChartBarView; every loader clears it before
	 * adding rows.
	 */
	ArrayList<ChartListObject> chartArray = new ArrayList<ChartListObject>();
    ChartListObject chartData;
    DBAdapter db;

	String titleString;
    String chartParameter1;
    String chartParameter2;
    String chartParameter3;
    String chartType;
    String ListDescription;
    String userName;
    String source;

    Date dat;
    /**
     * Scratch values shared by the loaders; maximumValue also decides whether the no-data toast
     * appears.
     */
    double firstValue , secondValue , thirdValue , totalValue , maximumValue;
	int userLangId;

    View background_view;

    Intent upIntent;

    String dateFrom;
    String dateTo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        changeLanguage.change(this.getBaseContext(), DBAdapter.AppsLang);
        setContentView(R.layout.chart_barview);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        /*********************************************************
        * Getting the parameters being send from the caller class
        **********************************************************/
        titleString = this.getString(R.string.charts);

        Bundle extras = getIntent().getExtras();

        // Without extras every parameter field stays null and userLangId stays 0.
        if (extras != null)
        {
        	chartParameter1  = extras.getString("chartParameter1");
        	chartParameter2  = extras.getString("chartParameter2");
        	chartParameter3  = extras.getString("chartParameter3");
			chartType        = extras.getString("chartType");
            dateFrom         = extras.getString("dateFrom");
            dateTo           = extras.getString("dateTo");
			userName         = extras.getString("userName");
			userLangId       = extras.getInt("userLangId");
            source           = extras.getString("source");
        }

		setTitle(titleString + "    (" + userName + ") ");

       /********************************
        * Creating the database adapter
        *********************************/
        db = new DBAdapter(this);
        /********************************/

        if(chartType.equals("Dimension2")) {
            loadChart2DimensionFromDB(chartParameter1, chartParameter2, dateFrom, dateTo);
        } else if (chartType.equals("Dimension3")) {
            loadChart3DimensionFromDB(chartParameter1, chartParameter2, chartParameter3, dateFrom, dateTo);
        } else if (chartType.equals("TrxSumByDimension") || (chartType.equals("TrxSumByMonth"))) {
			loadChartByDimensionFromDB(chartParameter1, chartParameter2, chartParameter3, dateFrom, dateTo);
		} else if (chartType.equals("TrxDaily")) {
            // TrxDaily fixes the table and the label column (the SQL concatenation of hdate and
            // htime), and passes chartParameter1 as the amount column; chartParameter2 and
            // chartParameter3 are read from the fields inside the loader.
            loadChartByDimensionFromDB("measurev", "hdate||htime", chartParameter1, dateFrom, dateTo);
        }

		// Must run after the loader, which fills chartArray and maximumValue.
		loadChartBarView (chartArray,  maximumValue);
	}

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Looked up on every resume so the current colours are reapplied whenever the activity
        // returns to the foreground.
        background_view = findViewById(R.id.chartbar_background_view);
        background_view.setBackgroundColor(MainActivity.background_color);

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(MainActivity.bar_color));
        // Setting the navigation and status bar colours needs API 21 (Lollipop) or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(MainActivity.bar_color);
            getWindow().setStatusBarColor(MainActivity.bar_color);
        }}

    @Override
    public void onDestroy() {
        super.onDestroy();
        finish();
    }

    /**
     * Each query should yield one summed row; the indexes 0 and 1 below assume the first and
     * second queries each added at least one row, in that order.
     */
    private void loadChart2DimensionFromDB(String firstTransaction, String secondTransaction, String trxDateFrom, String trxDateTo) {

        db.open();

        chartArray.clear();
        Cursor c = db.getChartData (firstTransaction, "TrxSumDateRange",null, "amount", trxDateFrom, trxDateTo);

        if (c.moveToFirst()) {
            do {
                ListDescription = getLineDescriptionbylang(firstTransaction);
                // A null sum is stored as "0" so the later Double.valueOf and Float.valueOf calls
                // can parse it; the percentage starts as "".
                chartArray.add(new ChartListObject( ListDescription,
                        c.getString(0)!= null ? c.getString(0):"0" , ""));
            } while (c.moveToNext());
        }
        c.close();

        c = db.getChartData (secondTransaction, "TrxSumDateRange",null, "amount", trxDateFrom, trxDateTo);

        if (c.moveToFirst()) {
            do {
                ListDescription = getLineDescriptionbylang(secondTransaction);
                chartArray.add(new ChartListObject( ListDescription,
                        c.getString(0)!= null ? c.getString(0):"0" , ""));
            } while (c.moveToNext());
        }
        c.close();

        firstValue  = Double.valueOf (chartArray.get(0).getAmount());
        secondValue = Double.valueOf (chartArray.get(1).getAmount());
        // For example, sums of 30 and 10 give a maximum of 30 and percentages "75.00" and "25.00".
        maximumValue= firstValue >= secondValue ?  firstValue : secondValue;

        // When both sums are zero, the division is skipped and the percentages stay "".
        if ((firstValue+secondValue) != 0.0 ) {
            chartArray.get(0).setPercentage(String.format("%.2f",(firstValue / (firstValue+secondValue) * 100)));
            chartArray.get(1).setPercentage(String.format("%.2f",(secondValue/ (firstValue+secondValue) * 100)));
        }
        db.close();
    }

    /**
     * Same steps as the two-way version with a third sum; sums of 20, 30 and 50 give "20.00",
     * "30.00" and "50.00" and a maximum of 50.
     */
    private void loadChart3DimensionFromDB(String firstTransaction, String secondTransaction, String thirdTransaction, String trxDateFrom, String trxDateTo) {

        db.open();

        chartArray.clear();
        Cursor c = db.getChartData (firstTransaction, "TrxSumDateRange",null, "amount", trxDateFrom, trxDateTo);

        if (c.moveToFirst()) {
            do {
                ListDescription = getLineDescriptionbylang(firstTransaction);
                chartArray.add(new ChartListObject( ListDescription,
                        c.getString(0)!= null ? c.getString(0):"0" , ""));
            } while (c.moveToNext());
        }
        c.close();

        c = db.getChartData (secondTransaction, "TrxSumDateRange",null, "amount", trxDateFrom, trxDateTo);

        if (c.moveToFirst()) {
            do {
                ListDescription = getLineDescriptionbylang(secondTransaction);
                chartArray.add(new ChartListObject( ListDescription,
                        c.getString(0)!= null ? c.getString(0):"0" , ""));
            } while (c.moveToNext());
        }
        c.close();

        c = db.getChartData (thirdTransaction, "TrxSumDateRange",null, "amount", trxDateFrom, trxDateTo);

        if (c.moveToFirst()) {
            do {
                ListDescription = getLineDescriptionbylang(thirdTransaction);
                chartArray.add(new ChartListObject( ListDescription,
                        c.getString(0)!= null ? c.getString(0):"0" , ""));
            } while (c.moveToNext());
        }
        c.close();

        firstValue  = Double.valueOf (chartArray.get(0).getAmount());
        secondValue = Double.valueOf (chartArray.get(1).getAmount());
        thirdValue  = Double.valueOf (chartArray.get(2).getAmount());
        maximumValue= firstValue >= secondValue ?  firstValue : secondValue;
        maximumValue= maximumValue >= thirdValue ?  maximumValue : thirdValue;

        if ((firstValue+secondValue+thirdValue) != 0.0 ) {
            chartArray.get(0).setPercentage(String.format("%.2f",(firstValue / (firstValue+secondValue+thirdValue) * 100)));
            chartArray.get(1).setPercentage(String.format("%.2f",(secondValue/ (firstValue+secondValue+thirdValue) * 100)));
            chartArray.get(2).setPercentage(String.format("%.2f",(thirdValue / (firstValue+secondValue+thirdValue) * 100)));
        }
        db.close();
    }

    /**
     * Works in two passes: first a grand total for the percentages, then one row per group, with
     * the amount in column 1 and the label in column 0.
     */
    private void loadChartByDimensionFromDB(String TableName, String NameColumn, String amountColumn
                                             , String trxDateFrom, String trxDateTo) {
        db.open();

        chartArray.clear();
        Cursor c;

        // TrxDaily skips the total query, so its percentages use totalValue as it already stands.
        if (!chartType.equals("TrxDaily")) {
            // The accounts table is queried by its own name with no date range; other tables get
            // "v" appended, as in "expense" becoming "expensev".
            if (TableName.equals("accounts")) {
                c = db.getChartData(TableName, "accountBalanceTotal", null, amountColumn, null, null);
            } else {
                c = db.getChartData(TableName + "v", "TrxSumDateRange", null, amountColumn, trxDateFrom, trxDateTo);
            }

            if (c.moveToFirst()) {
                do {
                    // If the cursor had several rows, the last row's value would be the total.
                    totalValue = Double.valueOf(c.getString(0) != null ? c.getString(0) : "0");
                } while (c.moveToNext());
            }
            c.close();
        }

        // Reset so the running maximum starts from zero for this load.
        maximumValue = 0.0;

        if (TableName.equals("accounts")) {
            c = db.getChartData(TableName, "accountBalance", NameColumn, amountColumn, "", "");
        } else if (chartType.equals("TrxSumByMonth")) {
			c = db.getChartData(TableName + "v", "TrxSumByMonth", NameColumn, amountColumn, trxDateFrom, trxDateTo);
        } else if (chartType.equals("TrxDaily")) {
            c = db.getHChartData(TableName, "TrxDaily", NameColumn, amountColumn, trxDateFrom, trxDateTo, chartParameter2, chartParameter3);
        } else {
            c = db.getChartData(TableName + "v", "TrxSumByDimension", NameColumn, amountColumn, trxDateFrom, trxDateTo);
        }

		if (c.moveToFirst()) {
            do {
                firstValue = Double.valueOf (c.getString(1)!= null ? c.getString(1):"0");

                if (chartType.equals("TrxDaily")) {
                    // The label column holds a "yyyy-MM-dd" date directly followed by an
                    // "HH:mm..." time, so characters 10 to 14 are the hour and minute; each value
                    // must be at least 15 characters long, or substring throws.
                    ListDescription =  getDate(c.getString(0))+" "+c.getString(0).substring(10, 15);
                } else {
                    ListDescription = c.getString(0);
                }

                // A zero total would divide by zero, so the percentage is "0" instead.
                if (totalValue == 0.0) {
                    chartArray.add(new ChartListObject(ListDescription,
                                                       c.getString(1)!= null ? c.getString(1):"0", "0" ) );
                } else {
                    // For example, a group of 25 in a total of 200 gives "12.50"; String.format
                    // uses the default locale, so the decimal separator can vary.
                    chartArray.add(new ChartListObject(ListDescription,
                                                       c.getString(1)!= null ? c.getString(1):"0", String.format("%.2f",(firstValue / totalValue * 100)) ));
                }
                // Running maximum; since it starts at 0, all-negative amounts leave it at 0.
                maximumValue= maximumValue >= firstValue ?  maximumValue : firstValue;
        	} while (c.moveToNext());
        }
        c.close();

        db.close();
    }

	/**
	 * Bar colours are taken from color_array in row order, wrapping around past the end of the
	 * array.
	 */
	private void loadChartBarView (ArrayList<ChartListObject> value, Double maxValue) {

        int[] colorArray;
        colorArray = this.getResources().getIntArray(R.array.color_array);

        Bar d;
        int i=0;

		final BarGraph g = findViewById(R.id.bargraph);
		ArrayList<Bar> points = new ArrayList<Bar>();

		for(ChartListObject chartRow: value){

			d = new Bar();
			d.setColor(colorArray[i % colorArray.length]);
			d.setName(chartRow.getName());
			// The amount text is parsed again as a float; text that is not a number would throw
			// NumberFormatException.
			d.setValue(Float.valueOf(chartRow.getAmount()));
			points.add(d);
			i++;
		}

        g.setBars(points);

        // A zero maximum covers an empty list as well as all-zero amounts.
        if (maxValue == 0.0 )
           Toast.makeText(getApplicationContext(), R.string.chart_no_data, Toast.LENGTH_SHORT).show();

 	}

    /**
     * Rebuilds a "yyyy-MM-dd..." string as day, full month name and year, keeping the two-digit
     * day as text. Only month and year are parsed, through an "MM/yyyy" string, to get the month
     * name in the default locale. The result is also stored in the dat field.
     */
    public String getDate(String v) {

        // Full date   2017-03-28 19:46:06
        String year  = v.substring(0,4);
        String month = v.substring(5,7);
        String day   = v.substring(8,10);

        String dt = month + "/" + year;

        SimpleDateFormat sdf = new SimpleDateFormat("MM/yyyy");
        Calendar c = Calendar.getInstance();

        try
        {
            // A parse failure is swallowed, leaving the calendar at the current time, so the
            // current month's name would be used.
            c.setTime(sdf.parse(dt));
        }
        catch (Exception e) {}

        dat = c.getTime();
        // "MMMM" formats the full month name rather than its number.
        sdf.applyPattern("MMMM");

        String monthFull = sdf.format(dat);

        return day+" "+monthFull+" "+year;    // 28 March 2017
    }

    public String getLineDescriptionbylang(String lineDesc) {
        return null;
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
							case android.R.id.home:
                                // The parent comes from the manifest's parent declaration;
                                // CLEAR_TOP with SINGLE_TOP reuses an existing parent instance
                                // instead of stacking a new one.
                                upIntent = NavUtils.getParentActivityIntent(this);
                                upIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                // True when this activity runs in another app's task; a fresh back
                                // stack is then built so back navigation stays inside this app.
                                if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                                    TaskStackBuilder.create(this).addNextIntentWithParentStack(upIntent).startActivities();
                                } else {
                                    NavUtils.navigateUpTo(this, upIntent);
                                }
								return true;

							default:
								return super.onOptionsItemSelected(item);
						}
	}

}

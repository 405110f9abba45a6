/*
 * Shows the health measurements recorded for one day and lets the user step a day back or forward,
 * edit an entry or delete it. The shown day lives in the day, month and year fields. changeDate
 * shifts those fields, and every button handler leaves them back on the shown day before
 * loadMeasure queries the "measurev" table for it. loadMeasure refills measureArray in place, and
 * the adapter wraps that same list, so a notifyDataSetChanged call redraws it. Tapping a row
 * copies it into measureObject, which the two dialogs then read to open the matching edit screen
 * or to delete the row.
 */
package elnerel.hlthfree.trk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import elnerel.hlthfree.trk.helper.MeasureAdapter;
import elnerel.hlthfree.trk.helper.changeLanguage;
import elnerel.hlthfree.trk.objects.MeasureObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class TrackerSummary extends AppCompatActivity {

	Bundle extras;
	/**
	 * Day, 1-based month and year of the day on screen. changeDate moves them to neighbouring days
	 * while the labels are built, but each handler returns them to the shown day before it ends.
	 */
	private int day;
	private int month;
	private int year;
	private int updateDay;
	private int updateMonth;
	private int updateYear;
	private String userName;
	String titleString, total, stringValue;
	AlertDialog.Builder alertDialog;
	MeasureObject measureObject, measureData;
	ArrayList<MeasureObject> measureArray = new ArrayList<MeasureObject>();
	MeasureAdapter measureAdapter;
	TextView overviewtitleField, totalView;
	CharSequence[] actions;
	boolean[] itemsChecked;
	DBAdapter db;
	Intent intent;
	Button NextButton, PreButton;
	TextView CurrentMonth;
	String monthThree;
	/**
	 * Full month name from the most recent changeDate call, in the default locale. It only matches
	 * the shown day when read right after changeDate has landed on that day.
	 */
	public static String monthFull;
	Date date;
	String type, trxType, trxName;
	Intent upIntent;
	int userLangId;
	View background_view, bar_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		//Check user preference language before change
		changeLanguage.change(this.getBaseContext(), DBAdapter.AppsLang);

		setContentView(R.layout.tracker_summary);

		//enable Up Navigation
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		itemsChecked = new boolean[2];

		// This local Bundle hides the extras field, which is used only for outgoing bundles.
		// Without extras, userName stays null, so the title shows "null", and userLangId stays 0.
		Bundle extras = getIntent().getExtras(); 
		if(extras !=null) {
			userName= extras.getString("userName");
			userLangId = extras.getInt("userLangId");
		}
		titleString = getString(R.string.overview);
		setTitle(titleString + "    (" + userName+ ") ");
		CurrentMonth = findViewById(R.id.trackersummary_curmonth);
		PreButton = findViewById(R.id.trackersummary_premonth);
		NextButton = findViewById(R.id.trackersummary_nextmonth);
		final ListView trackerList = findViewById(R.id.trackersummarylist);
		actions = getResources().getStringArray(R.array.measure_actions);
        db = new DBAdapter(this);
		// Starts from the device's current date. changeDate(0) moves nothing; it only fills
		// monthFull for the centre label.
		getCurrentDate();
		changeDate(0);
		CurrentMonth.setText(String.valueOf(day)+" " + monthFull + " " +String.valueOf(year));
		// Steps to yesterday for the previous button's number, then +2 to tomorrow for the next
		// button, then -1 back to today so the query below uses today. On the 1st of a month, the
		// previous button shows the last day of the month before.
		changeDate(-1);
		PreButton.setText(String.valueOf(day));
		changeDate(2);
		NextButton.setText(String.valueOf(day));
		changeDate(-1);

		// Runs before the adapter exists. That works because the adapter is built later around
		// this same list.
		loadMeasure("measurev", day, month, year);

		// The old shown day becomes the next button's label. Two steps back give the new shown day
		// and then the new previous label, and one step forward returns the fields to the new
		// shown day. Example: shown 10 with buttons 9 and 11 becomes shown 9 with buttons 8 and
		// 10.
		PreButton.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View v) {
				NextButton.setText(String.valueOf(day));
				changeDate(-1);
				CurrentMonth.setText(String.valueOf(day)+" " + monthFull + " " +String.valueOf(year));
				changeDate(-1);
				PreButton.setText(String.valueOf(day));
				changeDate(1);
				loadMeasure("measurev", day, month, year);
				measureAdapter.notifyDataSetChanged();
            }
        });
		
		// Mirror of the previous-day handler. Shown 10 with buttons 9 and 11 becomes shown 11 with
		// buttons 10 and 12, and the fields end on 11.
		NextButton.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View v) {
				PreButton.setText(String.valueOf(day));
				changeDate(1);
				CurrentMonth.setText(String.valueOf(day)+" " + monthFull + " " +String.valueOf(year));
				changeDate(1);
				NextButton.setText(String.valueOf(day));
				changeDate(-1);
				loadMeasure("measurev", day, month, year);
				measureAdapter.notifyDataSetChanged();

            }
        });
		
		// The adapter holds measureArray itself, so the in-place refills from loadMeasure appear
		// once notifyDataSetChanged is called. Clicks are only handled after onCreate returns, so
		// measureAdapter is set by then.
		measureAdapter = new MeasureAdapter(TrackerSummary.this, measureArray);
		measureAdapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
		View emptyView = findViewById( R.id.empty_view_transaction );
		trackerList.setEmptyView(emptyView);
		trackerList.setAdapter(measureAdapter);
		trackerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Copies the tapped row into a new object so the dialogs keep referring to this
				// entry even after measureArray is refilled.
				measureObject = new MeasureObject(measureArray.get(position).getMeasureId(), measureArray.get(position).getMeasureName(), measureArray.get(position).gethDate(), measureArray.get(position).gethTime(), measureArray.get(position).getAttribute1(), measureArray.get(position).getAttribute2(), measureArray.get(position).getAttribute3(), measureArray.get(position).getAttribute4(), measureArray.get(position).getAttribute5(), measureArray.get(position).getMeasureNote(), measureArray.get(position).get_id());
				CreateListDialog("measure");
			}

		});
	}
		
	@Override
	public void onRestart() {
	    super.onRestart();

	}
	
	@Override
	public void onResume() {
		  super.onResume();
		  
			//Apply user preference theme colors
			background_view = findViewById(R.id.trackersummary_background_view);
			// Colours come from static fields on MainActivity. They are reapplied on each resume
			// so a theme change made elsewhere shows on return. Status and navigation bar colours
			// need API 21 or higher.
			background_view.setBackgroundColor(MainActivity.background_color);
			getSupportActionBar().setBackgroundDrawable(new ColorDrawable(MainActivity.bar_color));
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				getWindow().setNavigationBarColor(MainActivity.bar_color);
				getWindow().setStatusBarColor(MainActivity.bar_color);
			}				
	}	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		finish();

	}
	
	
	/**
	 * Passes the table name, the column names and the day as a "yyyy-MM-dd" string to getAllTable,
	 * along with userLangId. Month and day are zero-padded, so day 5 of month 3 becomes "-03-05"
	 * after the year.
	 */
	private void loadMeasure(String strTableName, int day, int month, int year) {
		Cursor cursor = null;
		db.open();
		cursor = db.getAllTable(strTableName, "measure_id","measure_name", "hdate", "htime", "attribute1", "attribute2", "attribute3", "attribute4", "attribute5", "note", "lang", "_id", "", "", String.valueOf(year) + "-" + (month < 10 ? "0" + month : month)+ "-" + (day < 10 ? "0" + day : day), userLangId );
		// Clears before refilling so earlier rows never linger. With no matching rows the list
		// stays empty and the empty view appears.
		measureArray.clear();
		if (cursor.moveToFirst()) {
			do {
				// Values are read by position, so the indices must follow the column order passed
				// above: positions 0 to 9 as strings and position 10 as an int.
				measureArray.add(new MeasureObject(cursor.getString(0),cursor.getString(1),cursor.getString(2),cursor.getString(3),cursor.getString(4),cursor.getString(5),cursor.getString(6),cursor.getString(7),cursor.getString(8),cursor.getString(9),cursor.getInt(10)));

			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode is not checked. Any OK result with extras reloads the date the edit screen
		// sent back. The day, month and year fields and the three labels are left as they were.
		if (resultCode == Activity.RESULT_OK) {
			Bundle extras = data.getExtras();
		    if(extras !=null) {
		    	updateDay = extras.getInt("updateDay");
		    	updateMonth = extras.getInt("updateMonth");
		    	updateYear = extras.getInt("updateYear");
				loadMeasure("measurev", updateDay, updateMonth, updateYear);
				measureAdapter.notifyDataSetChanged();

			}
		}
	}

	public void getCurrentDate(){
    	Calendar calendar = Calendar.getInstance();
    	// Calendar.MONTH counts from 0, while the rest of this class uses months 1 to 12.
    	month = calendar.get(Calendar.MONTH)+1; 
    	year = calendar.get(Calendar.YEAR);
    	day = calendar.get(Calendar.DAY_OF_MONTH);
    }
	
	/**
	 * Formats the fields as "d/M/yyyy" text, parses that text back, and adds the offset with
	 * Calendar so months and years roll over. Example: day 31, month 12 plus 1 gives day 1, month
	 * 1 of the next year. If parsing fails, the exception is swallowed and the offset is applied
	 * to the current time instead.
	 */
	public void changeDate(int days){
		String dt = String.valueOf(day)+"/"+String.valueOf(month)+"/"+String.valueOf(year);
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		Calendar c = Calendar.getInstance();
		try{c.setTime(sdf.parse(dt));}catch(Exception e){}
		c.add(Calendar.DAY_OF_MONTH,days);
		date = c.getTime();
		sdf.applyPattern("dd");
		day = Integer.parseInt(sdf.format(date));
		sdf.applyPattern("MM");
		month = Integer.parseInt(sdf.format(date));
		sdf.applyPattern("yyyy");
		year = Integer.parseInt(sdf.format(date));
		sdf.applyPattern("MMMM");
		monthFull = sdf.format(date);
	}
	
 /**
  * The items come from the measure_actions array. Index 0 opens the entry's own screen in UPDATE
  * mode, and index 1 opens the delete confirmation.
  */
 public void CreateListDialog(String type) {
	    alertDialog = new AlertDialog.Builder( this );

	    alertDialog.setItems( actions, new DialogInterface.OnClickListener() {
	        @Override
			public void onClick(DialogInterface dialog, int which) {
	            // Each branch starts an implicit action for its measure type and sends the entry's
	            // fields plus the shown day as updateDay, updateMonth and updateYear, which
	            // onActivityResult gets back. Temperature sends only Attribute1, Weight sends all
	            // five attributes, and the others send three. Any other name starts nothing.
	            if ( which == 0 ) {
					if (measureObject.getMeasureName().equals("Blood Glucose")) {
						intent = new Intent("elnerel.hlthfree.BloodGlucose");
						extras = new Bundle();
						extras.putString("mode", "UPDATE");
						extras.putString("source", "TrackerSummary");
						extras.putString("userName", userName);
						extras.putInt("userLangId",userLangId);
						extras.putString("MeasureName",measureObject.getMeasureName());
						extras.putString("hDate",measureObject.gethDate());
						extras.putString("hTime",measureObject.gethTime());
						extras.putString("Attribute1",measureObject.getAttribute1());
						extras.putString("Attribute2",measureObject.getAttribute2());
						extras.putString("Attribute3",measureObject.getAttribute3());
						extras.putString("MeasureNote",measureObject.getMeasureNote());
						extras.putInt("_id", measureObject.get_id());
						extras.putInt("updateDay", day);
						extras.putInt("updateMonth", month);
						extras.putInt("updateYear", year);
						intent.putExtras(extras);
						startActivityForResult(intent, 1);
					} else if(measureObject.getMeasureName().equals("Blood Pressure")) {
						intent = new Intent("elnerel.hlthfree.BloodPressure");
						extras = new Bundle();
						extras.putString("mode", "UPDATE");
						extras.putString("source", "TrackerSummary");
						extras.putString("userName", userName);
						extras.putInt("userLangId",userLangId);
						extras.putString("MeasureName",measureObject.getMeasureName());
						extras.putString("hDate",measureObject.gethDate());
						extras.putString("hTime",measureObject.gethTime());
						extras.putString("Attribute1",measureObject.getAttribute1());
						extras.putString("Attribute2",measureObject.getAttribute2());
						extras.putString("Attribute3",measureObject.getAttribute3());
						extras.putString("MeasureNote",measureObject.getMeasureNote());
						extras.putInt("_id", measureObject.get_id());
						extras.putInt("updateDay", day);
						extras.putInt("updateMonth", month);
						extras.putInt("updateYear", year);
						intent.putExtras(extras);
						startActivityForResult(intent, 1);
					} else if(measureObject.getMeasureName().equals("Temperature")) {
						intent = new Intent("elnerel.hlthfree.Temperature");
						extras = new Bundle();
						extras.putString("mode", "UPDATE");
						extras.putString("source", "TrackerSummary");
						extras.putString("userName", userName);
						extras.putInt("userLangId",userLangId);
						extras.putString("MeasureName",measureObject.getMeasureName());
						extras.putString("hDate",measureObject.gethDate());
						extras.putString("hTime",measureObject.gethTime());
						extras.putString("Attribute1",measureObject.getAttribute1());
						extras.putString("MeasureNote",measureObject.getMeasureNote());
						extras.putInt("_id", measureObject.get_id());
						extras.putInt("updateDay", day);
						extras.putInt("updateMonth", month);
						extras.putInt("updateYear", year);
						intent.putExtras(extras);
						startActivityForResult(intent, 1);
					}else if(measureObject.getMeasureName().equals("Weight")) {
						intent = new Intent("elnerel.hlthfree.Weight");
						extras = new Bundle();
						extras.putString("mode", "UPDATE");
						extras.putString("source", "TrackerSummary");
						extras.putString("userName", userName);
						extras.putInt("userLangId",userLangId);
						extras.putString("MeasureName",measureObject.getMeasureName());
						extras.putString("hDate",measureObject.gethDate());
						extras.putString("hTime",measureObject.gethTime());
						extras.putString("Attribute1",measureObject.getAttribute1());
						extras.putString("Attribute2",measureObject.getAttribute2());
						extras.putString("Attribute3",measureObject.getAttribute3());
						extras.putString("Attribute4",measureObject.getAttribute4());
						extras.putString("Attribute5",measureObject.getAttribute5());
						extras.putString("MeasureNote",measureObject.getMeasureNote());
						extras.putInt("_id", measureObject.get_id());
						extras.putInt("updateDay", day);
						extras.putInt("updateMonth", month);
						extras.putInt("updateYear", year);
						intent.putExtras(extras);
						startActivityForResult(intent, 1);
					}
	            } else if ( which == 1 ) {
					// Maps the displayed measure name to the table name that deleteByID receives.
					// An unmatched name leaves trxType with whatever value it held before.
					if (measureObject.getMeasureName().equals("Blood Glucose")) {
						trxType = "glucose";
					} else if(measureObject.getMeasureName().equals("Blood Pressure")) {
						trxType = "pressure";
					}else if(measureObject.getMeasureName().equals("Temperature")) {
						trxType = "temperature";
					}else if(measureObject.getMeasureName().equals("Weight")) {
						trxType = "weight";
					}
					CreateDeleteDialog(trxType);
	            }
	        }
	    } );
	    alertDialog.show();

	}

	   /**
	    * Reads the trxType field rather than its parameter. Yes deletes the row with
	    * measureObject's id and then reloads the shown day, and No only shows a toast.
	    */
	   public void CreateDeleteDialog(String type) {
		    alertDialog = new AlertDialog.Builder( this );

		    alertDialog.setIcon( R.drawable.delete );
		    alertDialog.setTitle(R.string.record_delete_dialog);
		    alertDialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
		        @Override
				public void onClick(DialogInterface dialog, int whichButton) {
		            db.open();
					db.deleteByID(trxType, measureObject.get_id(), "", 0);
					db.close();
		            loadMeasure("measurev", day, month, year);
		            measureAdapter.notifyDataSetChanged();
		    		Toast.makeText(getApplicationContext(), R.string.record_delete , Toast.LENGTH_SHORT).show();


		        }
		    });

		    alertDialog.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
		        @Override
				public void onClick(DialogInterface dialog, int whichButton) {
		    		Toast.makeText(getApplicationContext(), R.string.delete_Cancel , Toast.LENGTH_SHORT).show();
		        }
		    });
		    alertDialog.show();
		   }

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			switch(item.getItemId()){
				case android.R.id.home:
					// If the parent activity is not in this task, the whole parent stack is
					// rebuilt. Otherwise the existing parent is brought back with CLEAR_TOP and
					// SINGLE_TOP so it is reused rather than created again.
					upIntent = NavUtils.getParentActivityIntent(this);
					upIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					if (NavUtils.shouldUpRecreateTask(this, upIntent)){
						TaskStackBuilder.create(this)
								.addNextIntentWithParentStack(upIntent)
								.startActivities();
					} else {
						NavUtils.navigateUpTo(this, upIntent);
					}
					return true;
				default:
					return super.onOptionsItemSelected(item);
			}
		}
		
}

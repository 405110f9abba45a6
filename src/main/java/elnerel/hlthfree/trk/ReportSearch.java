/*
 * Shows a list of reports and a from/to date range, and opens a report view for the chosen report.
 * getFormDate seeds the shared date fields with the first of the current month through today. The
 * two date fields open a picker through showDatePickerDialog, whose fromDate or toDate listener
 * writes the picked date back into those same fields and their text. A list click records the
 * report's English name. The Go button validates all of this and starts the report view, and only
 * for the blood glucose report. onResume applies the colors held in MainActivity.
 */
package elnerel.hlthfree.trk;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import elnerel.hlthfree.trk.helper.DatePickerFragment;
import elnerel.hlthfree.trk.helper.changeLanguage;

import java.util.Calendar;

public class ReportSearch extends AppCompatActivity{
  private EditText reportFromDateField, reportToDateField;
	/**
	 * Months are stored 1 to 12, while Calendar and DatePicker use 0 to 11, so each exchange with
	 * them adds or subtracts one.
	 */
	private int fromYear, fromMonth, fromDay, toYear, toMonth, toDay;
	View lastRowcat = null, bar_view, background_view;
	String[] reportArray, reportArrayen, chartArray;
	ArrayAdapter<String> reportAdapter;
	String reportType,string,titleString,userName;
	boolean isReportSelected = false;
	Intent upIntent;
	int userLangId;
 
	 @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 

        // Runs before setContentView, so whatever it changes is already in effect when the layout
        // and the title string are loaded.
        changeLanguage.change(getBaseContext(), DBAdapter.AppsLang);
        setContentView(R.layout.report_search);	  
        
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        
		/* get from date */
		getFormDate();
		 //get user name from previous activity
		Bundle extras = getIntent().getExtras();
		// Without extras, userName stays null and the title shows the text null inside the
		// parentheses.
		if (extras != null) {
			userName = extras.getString("userName");
			userLangId = extras.getInt("userLangId");
		}

		titleString = getString(R.string.reports);
		setTitle(titleString + "    (" + userName + ") ");

		/* ----- date ----*/
		reportFromDateField = findViewById(R.id.reportDatefromField);
		// The fields show D/M/YYYY without zero padding, so getFormDate must have run before this
		// to fill the date fields.
		reportToDateField = findViewById(R.id.reportDatetoField);
		// initialise with start date & to date
		reportFromDateField.setText(String.valueOf(fromDay) + "/"
				+ String.valueOf(fromMonth) + "/" + String.valueOf(fromYear));
		reportToDateField.setText(String.valueOf(toDay) + "/"
				+ String.valueOf(toMonth) + "/" + String.valueOf(toYear));

		reportFromDateField.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDatePickerDialog(v);
			}
		});

		reportToDateField.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDatePickerDialog(v);
			}
		});

		/* ----- report list ----*/
		ListView reportlist = findViewById(R.id.Reportlist);
		// The two arrays are parallel by index: reportArray is displayed, and reportArrayen
		// supplies the fixed English name that the Go button compares against.
		reportArray = getResources().getStringArray(R.array.report_list);
		reportArrayen = getResources().getStringArray(R.array.report_list_en);
		reportAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, reportArray);
		reportAdapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
		reportlist.setAdapter(reportAdapter);

		// set click listener
		reportlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				isReportSelected = true;
				reportType = reportArrayen[position];
                // highlight row selected
				if (lastRowcat != null) {
					lastRowcat.setBackgroundColor(Color.TRANSPARENT);
				}
				view.setBackgroundResource(R.drawable.active_row);
				lastRowcat = view;
			}

			public void onNothingSelected(AdapterView<?> parent) {
				if (lastRowcat != null) {
					lastRowcat.setBackgroundColor(Color.TRANSPARENT);
					lastRowcat = null;
				}

			}
		});

		Button reportGo = findViewById(R.id.reportGo);
		// set click listener
		reportGo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			  // Start date should less than or equal to end date
		      // format example = YYYYMMDD  - (20201224) as date
		      int dateStart =  Integer.valueOf(String.valueOf(fromYear) + String.valueOf( (fromMonth<10) ?  "0" + fromMonth : fromMonth ) + String.valueOf( (fromDay<10) ? "0" + fromDay  : fromDay ));
		      // Zero padding makes plain integer order match calendar order. For example, year
		      // 2021, month 3, day 5 becomes "2021"+"03"+"05" = 20210305, which sorts after
		      // 20210228; without padding, 202135 would be compared with 2021228 and the order
		      // would come out wrong.
		      int dateEnd = Integer.valueOf(String.valueOf(toYear) + String.valueOf( (toMonth<10) ? "0" + toMonth : toMonth ) + String.valueOf( (toDay<10) ? "0" + toDay : toDay ));
				// Checks run in order: a report must be chosen, then the range must not be
				// reversed, then the report must be the glucose one. Each failure shows one toast
				// and stops.
				if (!isReportSelected) {
					Toast.makeText(getApplicationContext(),R.string.report_not_selected, Toast.LENGTH_SHORT).show(); 
					                 
				} else {
					if (dateStart > dateEnd) {
						Toast.makeText(getApplicationContext(),R.string.startdate_greated_enddate, Toast.LENGTH_SHORT).show(); 
					} else if (!reportType.equals("Blood Glucose Report")) {
						Toast.makeText(getApplicationContext(),R.string.free_report_type, Toast.LENGTH_SHORT).show();
					} else {
				// open report view
						Intent i = new Intent("elnerel.hlthfree.ReportView");
						// The dates are sent zero-padded as YYYY-MM-DD, for example 2021-03-05,
						// which differs from the D/M/YYYY shown in the fields.
						Bundle extras = new Bundle();
						extras.putString("reportType",reportType); 
						extras.putString("dateFrom",String.valueOf(fromYear) + "-" + String.valueOf(fromMonth<10 ?"0" + fromMonth:fromMonth)  + "-" + String.valueOf(fromDay<10 ? "0" + fromDay  : fromDay ));
						extras.putString("dateTo",String.valueOf(toYear) + "-" + String.valueOf((toMonth<10 ? "0" + toMonth : toMonth)) + "-" + String.valueOf((toDay<10 ? "0" + toDay: toDay)));
						extras.putInt("userLangId", userLangId);
						extras.putString("userName", userName); 
						i.putExtras(extras);        
						// Request code 1 is passed, but this class has no onActivityResult.
						startActivityForResult(i, 1);
					}
				}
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
	 // Reading the MainActivity colors on every resume means a color change made in another screen
	 // shows up when the user returns here.
	 background_view = findViewById(R.id.reportSearch_background_view);
	 background_view.setBackgroundColor(MainActivity.background_color);
	 
	 ColorDrawable bar_color = new ColorDrawable(MainActivity.bar_color);
	 this.getSupportActionBar().setBackgroundDrawable(bar_color);
	  
    // Navigation and status bar colors can only be set from Lollipop on, so older devices keep
    // their default bars.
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
   * The clicked view's id decides which date is edited; any id other than the from-field falls
   * through to the to-date. The month is passed minus one, and the chosen listener adds it back.
   */
  public void showDatePickerDialog(View v) {
	  DatePickerFragment newFragment = new DatePickerFragment();
		final int id = v.getId();
		Bundle args = new Bundle();
		// set start and end date
		if (id == R.id.reportDatefromField) {
			args.putInt("year", fromYear);
			args.putInt("month", fromMonth - 1);
			args.putInt("day", fromDay);
			newFragment.setArguments(args);
			newFragment.setCallBack(fromDate);
		} else {
			args.putInt("year", toYear);
			args.putInt("month", toMonth - 1);
			args.putInt("day", toDay);
			newFragment.setArguments(args);
			newFragment.setCallBack(toDate);
		}
		newFragment.show(getSupportFragmentManager(), "datePicker");
	}

   	/** get from date */
	public void getFormDate() {
		// With today being the 24th of month 12, the range starts on the 1st of month 12 and ends
		// on the 24th, both in the current year.
		Calendar calender = Calendar.getInstance();
		fromDay = 1;
		fromMonth = calender.get(Calendar.MONTH) + 1;
		fromYear = calender.get(Calendar.YEAR);
		
		toDay = calender.get(Calendar.DAY_OF_MONTH);
		toMonth = calender.get(Calendar.MONTH) + 1;
		toYear = calender.get(Calendar.YEAR);
		
	}
	
	
	/* set dialog date selected */
	DatePickerDialog.OnDateSetListener fromDate = new DatePickerDialog.OnDateSetListener() {
		// monthOfYear arrives 0-based and is stored plus one. Nothing here compares the new date
		// against the to-date; that check waits for the Go button.
		public void onDateSet(DatePicker view, int currentyear, int monthOfYear,int dayOfMonth) {
			fromDay = dayOfMonth;
			fromMonth = monthOfYear + 1;
			fromYear = currentyear;
			reportFromDateField.setText(String.valueOf(fromDay) + "/"
					+ String.valueOf(fromMonth) + "/" + String.valueOf(fromYear));
		}

	};

	DatePickerDialog.OnDateSetListener toDate = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int currentyear, int monthOfYear,int dayOfMonth) {
			toDay = dayOfMonth;
			toMonth = monthOfYear + 1;
			toYear = currentyear;
			reportToDateField.setText(String.valueOf(toDay) + "/"
					+ String.valueOf(toMonth) + "/" + String.valueOf(toYear));
		}

	};

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue = false;
 
        switch (item.getItemId()) {	 
        
        case android.R.id.home:
        	// CLEAR_TOP together with SINGLE_TOP reuses a parent instance already in the back
        	// stack instead of stacking a new one.
        	upIntent =  NavUtils.getParentActivityIntent(this);
        	upIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
        	  |	Intent.FLAG_ACTIVITY_SINGLE_TOP);

        	// When this screen was opened in a task that lacks its parent, the parent stack is
        	// rebuilt so that Up lands somewhere meaningful.
        	if (NavUtils.shouldUpRecreateTask(this, upIntent)) {	 
        	 
        	   TaskStackBuilder.create(this)
        	    .addNextIntentWithParentStack(upIntent)
        	    .startActivities();
        	} else {
            // Navigate to the parent activity
        	  NavUtils.navigateUpTo(this, upIntent);
        	}
        	 
            returnValue = true;
            break;
        default:
            // Every item other than Up is left to the superclass, and its result is returned
            // unchanged.
            returnValue = super.onOptionsItemSelected(item);
            break;
        }
        
        return returnValue;
        
    }
	 	
}

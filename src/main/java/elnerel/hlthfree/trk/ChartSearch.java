/*
 * Lets the user pick a chart: a style from the spinner, a measurement group from one list, a chart
 * from a second list that the group refills, and a from/to date range set through date pickers.
 * Group clicks reload the item list through getChart, item clicks set chartType, freeFlag and the
 * chartParameter fields, and the spinner sets intentName. The Go button checks that a group and an
 * item were both picked, that freeFlag is "Y" and that the start date is not after the end date.
 * It then starts the activity named by intentName, passing the chart settings and user details as
 * extras.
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
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import elnerel.hlthfree.trk.helper.DatePickerFragment;
import elnerel.hlthfree.trk.helper.changeLanguage;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Acts as the spinner's own OnItemSelectedListener, so onItemSelected and onNothingSelected below
 * serve the chart-style spinner.
 */
public class ChartSearch extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
 Spinner chartSpin;
 ArrayAdapter<String> chartAdapter, chartGroupAdapter, chartItemAdapter;
 String[] chartArray, chartGroupArray, chartArrayen;
 /**
  * Labels shown in the item list. chartItemArrayen holds the English labels at the same indices,
  * and item clicks match on those, so both lists must stay parallel.
  */
 ArrayList<String> chartItemArray=new ArrayList<String>();	
 ArrayList<String> chartItemArrayen=new ArrayList<String>();	 

 
 View background_view;
 View bar_view;

 String string;
 Intent upIntent;
 String intentName;
 
 /**
  * Row views that are currently highlighted, kept so the previous highlight can be cleared when
  * another row is clicked.
  */
 View lastRowitem=null;
 View lastRowcat=null;
 
 private EditText chartFromDateField;
 private EditText chartToDateField;
 
 String selectedChart;
 String type;
 
 /**
  * Months here are 1 to 12, not the zero-based months used by Calendar and DatePicker.
  */
 private int fromDay;
 private int fromMonth;
 private int fromYear;
 private int toDay;
 private int toMonth;
 private int toYear;
 /**
  * Go launches a chart only when both flags are true.
  */
 boolean isChartSelected= false;
 boolean isChartGroupSelected = false;
 
 String titleString;
 String userName;
 int userLangId;
 
 String source;
 String chartType;
 String chartParameter1;
 String chartParameter2;
 String chartParameter3;
 /**
  * Set to "Y" or "N" by the item click handler; Go refuses to chart when it is "N".
  */
 String freeFlag;
 String result;
 
	
		
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);	
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Runs before setContentView, so whatever it changes in the base context is in place when
		// the layout is inflated.
		changeLanguage.change(getBaseContext(), DBAdapter.AppsLang); 
	    setContentView(R.layout.chart_search);
	    // Must run before the date fields are filled below, since they print these values.
	    getFormDate();
	    Bundle extras = getIntent().getExtras();
 	    // Without extras, userName, userLangId and source keep their defaults of null, 0 and null.
 	    if (extras != null) {
 	    	userName=extras.getString("userName");
		    userLangId=extras.getInt("userLangId");
		    source=extras.getString("source");
 	    }     

 
  	
 	    titleString=getString(R.string.charts);
		setTitle(titleString+"    (" + userName + ") ");     
		
		chartSpin=findViewById(R.id.chartTypeSpinner);
		chartSpinner();
        
		chartFromDateField = findViewById(R.id.chartDatefromField);  
        chartToDateField = findViewById(R.id.chartDatetoField);  
        
   
           // Shows the date as day/month/year with no zero padding, for example 1/3/ followed by
           // the year.
           chartFromDateField.setText(String.valueOf(fromDay)+"/"
      	        +String.valueOf(fromMonth)+"/"
      	        +String.valueOf(fromYear));
           
           chartToDateField.setText(String.valueOf(toDay)+"/"
        	        +String.valueOf(toMonth)+"/"
        	        +String.valueOf(toYear));
           
  
          
          chartFromDateField.setOnClickListener(new View.OnClickListener() {         
              @Override
              public void onClick(View v) {
                  showDatePickerDialog(v);         
              }
          });          
          
          chartToDateField.setOnClickListener(new View.OnClickListener() {         
              @Override
              public void onClick(View v) {
        	  showDatePickerDialog(v);         
              }
          });  
          
          
          ListView chartGrouplist  = findViewById(R.id.chartGrouplist);
          ListView chartItemlist  = findViewById(R.id.chartItemlist);
         
          /* Group List View */
          chartGroupArray = getResources().getStringArray(R.array.chart_group);
          			
          // Placeholder row shown in the item list until a group is picked.
          chartItemArray.add(getString(R.string.chart_list_start));

          chartGroupAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, chartGroupArray);
          chartGroupAdapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
          chartGrouplist.setAdapter(chartGroupAdapter);
          
          /* Item List View */
          chartItemAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, chartItemArray);
          chartItemAdapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
          chartItemlist.setAdapter(chartItemAdapter);
          
          chartGrouplist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	    @Override
        	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                 // A new group clears any earlier chart pick, so an item from the new list must be
                 // clicked before Go will launch.
                 isChartSelected = false;
        		 isChartGroupSelected =true;
        		 // Positions 0 to 5 all go to getChart, which maps 3 and above to the same fourth
        		 // item array. Any other position appends a second placeholder without clearing
        		 // the list.
        		 if(position==0)
        		 {
        		  getChart(position);
        		 }
        		 else if(position==1)
        		 {
           		  getChart(position);
           		 }
        		 else if(position==2)
        		 {
           		  getChart(position);
           		 }
        		 else if(position==3)
        		 {
           		  getChart(position);
           		 }
        		 else if(position==4)
        		 {
           		  getChart(position);
           		 }
        		 else if(position==5)
        		 {
              		  getChart(position);
              		 }
     		     else
     		     {
    		     chartItemArray.add(getString(R.string.chart_list_start));
    		     }
        		 
        		 // The adapter wraps chartItemArray directly, so it only redraws after this
        		 // notify.
        		 chartItemAdapter.notifyDataSetChanged();
        		 if(lastRowitem!=null)
        		 lastRowitem.setBackgroundColor(Color.TRANSPARENT);
        		 if(lastRowcat!=null)
        		 lastRowcat.setBackgroundColor(Color.TRANSPARENT);
        		 view.setBackgroundResource(R.drawable.active_row);
        		 lastRowcat=view;
        	    }
        	    public void onNothingSelected(AdapterView<?> parent) {
        	         if(lastRowcat!=null){
        	    	 lastRowcat.setBackgroundColor(Color.TRANSPARENT);
        	         lastRowcat=null;
        	         }
        	    }
        	});
              
          
          chartItemlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	    @Override
        	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	    isChartSelected=true;	
        		// Before any group click chartItemArrayen is empty, so this check keeps
        		// get(position) from being reached and the placeholder row does nothing.
        		if(isChartGroupSelected)
        		{
        	      // Matches on the English label so the choice does not depend on the display
        	      // language. chartParameter1 names an attribute, chartParameter2 the measurement
        	      // group and chartParameter3 the fasting or eating reading. Only the fasting
        	      // glucose, Sytonlic and weight charts set freeFlag to "Y".
        	      if(chartItemArrayen.get(position).equals("Daily Fasting Glucose Chart"))
        	       {
        	    	freeFlag="Y";
        	    	chartType="TrxDaily";
        	        chartParameter1="attribute2";
         	    	chartParameter2="Blood Glucose";
         	    	chartParameter3="fasting";
        	       }
        	       else  if(chartItemArrayen.get(position).equals("Daily Fasting Hba1c Chart"))
        	       {
         	    	freeFlag="N";
          	    	chartType="TrxDaily";
          	    	chartParameter1="attribute3";
          	    	chartParameter2="Blood Glucose";
          	    	chartParameter3="fasting";
        	       }
        	       else  if(chartItemArrayen.get(position).equals("Daily Eating Glucose Chart"))
        	       {
         	    	freeFlag="N";
           	    	chartType="TrxDaily";
           	    	chartParameter1="attribute2";
           	    	chartParameter2="Blood Glucose";
           	    	chartParameter3="eating";
        	       }
        	       else  if(chartItemArrayen.get(position).equals("Daily Eating Hba1c Chart"))
        	       {
           	    	freeFlag="N";
            	    chartType="TrxDaily";
            	    chartParameter1="attribute3";
            	    chartParameter2="Blood Glucose";
            	    chartParameter3="eating";
        	        }
        	       else  if(chartItemArrayen.get(position).equals("Daily Sytonlic Chart"))
        	       {
          	    	freeFlag="Y";
           	    	chartType="TrxDaily";
           	    	chartParameter1="attribute1";
           	    	chartParameter2="Blood Pressure";
        	       }
        	       else  if(chartItemArrayen.get(position).equals("Daily Diastolic Chart"))
        	       {
           	    	freeFlag="N";
            	    chartType="TrxDaily";
            	    chartParameter1="attribute2";
            	    chartParameter2="Blood Pressure";
        	       }
        	     else  if(chartItemArrayen.get(position).equals("Daily Pulse Chart"))
        	       {
            	    freeFlag="N";
             	    chartType="TrxDaily";
             	    chartParameter1="attribute3";
             	    chartParameter2="Blood Pressure";
        	       }  
        	     else  if(chartItemArrayen.get(position).equals("Daily Degree Chart"))
        	       {
              	    freeFlag="N";
               	    chartType="TrxDaily";
               	    chartParameter1="attribute1";
               	    chartParameter2="Temperature";
        	       }
        	     else  if(chartItemArrayen.get(position).equals("Daily Weight Chart"))
        	       {
               	    freeFlag="Y";
                	chartType="TrxDaily";
                	chartParameter1="attribute1";
                	chartParameter2="Weight";
        	       } 
        	     else  if(chartItemArrayen.get(position).equals("Daily Fat(%) Chart"))
        	       {
                	freeFlag="N";
                 	chartType="TrxDaily";
                 	chartParameter1="attribute2";
                 	chartParameter2="Weight";
        	       }
        	     else  if(chartItemArrayen.get(position).equals("Daily Abdomen(cm) Chart"))
        	       {
                 	freeFlag="N";
                  	chartType="TrxDaily";
                  	chartParameter1="attribute3";
                  	chartParameter2="Weight";
        	       }
        	     else  if(chartItemArrayen.get(position).equals("Daily Waist(cm) Chart"))
        	       {
                 	freeFlag="N";
                  	chartType="TrxDaily";
                  	chartParameter1="attribute4";
                  	chartParameter2="Weight";
        	       }
        	     else  if(chartItemArrayen.get(position).equals("Daily Hip(cm) Chart"))
        	       {
                 	freeFlag="N";
                  	chartType="TrxDaily";
                  	chartParameter1="attribute5";
                  	chartParameter2="Weight";
        	       }
        	   		// The row highlight also happens only after a group has been chosen.
        	   		if(lastRowitem!=null)
        		  lastRowitem.setBackgroundColor(Color.TRANSPARENT);
        		  view.setBackgroundResource(R.drawable.active_row);
        		  lastRowitem=view;
        		}
        	    }	            
        	    public void onNothingSelected(AdapterView<?> parent) {
        	    	 if(lastRowitem!=null){
        	    		 lastRowitem.setBackgroundColor(Color.TRANSPARENT);
        		 lastRowitem=null;}
        	                   }
        	});
          
          
          Button chartGo=findViewById(R.id.chartGo);
          

   	      chartGo.setOnClickListener(new View.OnClickListener() {
   	        	
	            public void onClick(View v) {  
   	        		// Builds a year-month-day integer for ordering. Month 3 and day 7 pad to 03
   	        		// and 07, so the number is the year followed by 0307, and comparing two such
   	        		// integers follows calendar order.
   	        		int dateStart=Integer.valueOf(String.valueOf(fromYear)+
	                        (fromMonth<10?("0"+fromMonth):fromMonth)+ 
	                        (fromDay<10?("0"+fromDay):fromDay));
	                 
   	        		int dateEnd=Integer.valueOf(String.valueOf(toYear)+
	                        (toMonth<10?("0"+toMonth):toMonth)+ 
	                        (toDay<10?("0"+toDay):toDay));
	                
	              
  				 if(isChartSelected&&isChartGroupSelected)
  				 {
  					 // The freeFlag check comes first, so a chart marked "N" shows free_chart_type
  					 // even when the dates are also out of order.
  					 if(freeFlag.equals("N"))
   					 {
   						Toast.makeText(getApplicationContext(),
  	        			       R.string.free_chart_type, Toast.LENGTH_SHORT).show();
   					 }
  					 else  if(dateStart>dateEnd)
  					 {
   						Toast.makeText(getApplicationContext(),
  	        			       R.string.startdate_greated_enddate, Toast.LENGTH_SHORT).show();
   					 }
                    else
                    {
                    // intentName is used as the action string of an implicit Intent. It is only
                    // set by the spinner's onItemSelected.
                    Intent chartIntent = new Intent(intentName);
                    Bundle extras = new Bundle();
 				    extras.putString("chartType",          chartType);
 				 	// Dates are sent as year-month-day with zero-padded month and day, separated
 				 	// by hyphens.
 				 	extras.putString("dateFrom",          String.valueOf(fromYear)+"-"+
 				 			               (fromMonth<10?("0"+fromMonth):fromMonth)+"-"+ 
 				 			               (fromDay<10?("0"+fromDay):fromDay));
 				 	extras.putString("dateTo",          String.valueOf(toYear)+"-"+
 				 			               (toMonth<10?("0"+toMonth):toMonth)+"-"+ 
 				 			               (toDay<10?("0"+toDay):toDay));
 				 	extras.putString("chartParameter1",          chartParameter1);
 				 	extras.putString("chartParameter2",          chartParameter2);
 				 	extras.putString("chartParameter3",          chartParameter3);
 				    extras.putInt("userLangId",          userLangId);
 				    extras.putString("userName",          userName);
 				    // The constant "HealthTracker" is sent here, not the source value read from
 				    // the incoming extras.
 				    extras.putString("source",          "HealthTracker"); 
                    chartIntent.putExtras(extras); 
                    // Request code 1 marks the result as coming from this chart launch.
                    startActivityForResult(chartIntent,1);
                    }
                 }
                 else
                 {
               	Toast.makeText(getApplicationContext(),
  	        			       R.string.chart_not_selected, Toast.LENGTH_SHORT).show();
                 }   		    
    					               
                 
	            }           
	        }); 
    }
	
    public void onRestart()
    {  
		super.onRestart();   
    }
    public void onResume()
    {
	super.onResume();
	// Colours are read from MainActivity's static fields on every resume, so changes made
	// elsewhere apply when the user returns.
	background_view=findViewById(R.id.chartsearch_background_view);
	background_view.setBackgroundColor(MainActivity.background_color);
	getSupportActionBar().setBackgroundDrawable(new ColorDrawable(MainActivity.bar_color));
	// setNavigationBarColor and setStatusBarColor exist only from API 21, hence the version check.
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { 
    getWindow().setNavigationBarColor(MainActivity.bar_color);
    getWindow().setStatusBarColor(MainActivity.bar_color); 
	}
	}	
	 
  
   public void onDestroy(){
   super.onDestroy();   
 		finish();
   }
	/**
	 * Refills both item lists from a pair of resource arrays chosen by group position: 0, 1 and 2
	 * have their own pair, and every other position uses chart_item4. Both lists are cleared and
	 * refilled in order, so the index of a localized label matches the index of its English label,
	 * as long as each resource pair has the same length and order.
	 */
	public void getChart(int position){
	String []arrays;
	String []arraysen;
    if(position==0)
    {
	arrays = getResources().getStringArray(R.array.chart_item1); 
	arraysen = getResources().getStringArray(R.array.chart_item1_en); 
    }
    else if(position==1)
    {
	arrays = getResources().getStringArray(R.array.chart_item2); 
	arraysen = getResources().getStringArray(R.array.chart_item2_en); 
    }
    else if(position==2)
    {
	arrays = getResources().getStringArray(R.array.chart_item3); 
	arraysen = getResources().getStringArray(R.array.chart_item3_en); 
    }
	else 
	{
	arrays = getResources().getStringArray(R.array.chart_item4); 
	arraysen = getResources().getStringArray(R.array.chart_item4_en); 
	}
	chartItemArray.clear();
		for (String array:arrays)
		{
			chartItemArray.add(array);
		}
	    chartItemArrayen.clear();
	    for (String arrayen:arraysen)
		{
	    	chartItemArrayen.add(arrayen);
		}

	}
 /**
  * The id of the clicked field decides whether the picker edits the from date or the to date. The
  * month passed is 1-based minus 1, and the matching onDateSet listener adds the 1 back. The
  * listener is attached with setCallBack so the picked date goes back into the right fields.
  */
 public void showDatePickerDialog(View v) {
   
    DatePickerFragment newFragment = new DatePickerFragment();
    Bundle args = new Bundle();  
    
    if(v.getId()==R.id.chartDatefromField){
    args.putInt("year", fromYear);
    args.putInt("month", fromMonth-1);
    args.putInt("day",fromDay);
    newFragment.setArguments(args);
    newFragment.setCallBack(fromDate);
    }
    else{
     args.putInt("year", toYear);
     args.putInt("month", toMonth-1);
     args.putInt("day",toDay);
     newFragment.setArguments(args);
     newFragment.setCallBack(toDate); 
    }
    newFragment.show(this.getSupportFragmentManager(), "datePicker");
}
 
 
 /**
  * Stores the picked from date, turning the picker's zero-based month into 1 to 12, and shows it
  * as day/month/year.
  */
 DatePickerDialog.OnDateSetListener fromDate =new DatePickerDialog.OnDateSetListener() {
    public void onDateSet(DatePicker view, int currentyear,
        int monthOfYear, int dayOfMonth) {
    fromDay = dayOfMonth;
    fromMonth=monthOfYear+1;
    fromYear=currentyear;
    chartFromDateField.setText(String.valueOf(fromDay)+"/"
    		        +String.valueOf(fromMonth) + "/"
    		        +String.valueOf(fromYear)); 
    }
};

/**
 * Same as fromDate, but for the end of the range.
 */
DatePickerDialog.OnDateSetListener toDate =new DatePickerDialog.OnDateSetListener() {
    public void onDateSet(DatePicker view, int currentyear,
        int monthOfYear, int dayOfMonth) {

    toDay = dayOfMonth;
    toMonth=monthOfYear+1;
    toYear=currentyear;
    chartToDateField.setText(String.valueOf(toDay)+"/"
   		        +String.valueOf(toMonth) + "/"
   		        +String.valueOf(toYear));
    }
};


/**
 * Sets the default range from the first day of the current month to today. Calendar.MONTH is
 * zero-based, so 1 is added.
 */
public void getFormDate() { 
   
  Calendar calender = Calendar.getInstance();
  fromDay = 1;
  fromMonth = calender.get(Calendar.MONTH)+1;
  fromYear = calender.get(Calendar.YEAR);
  toDay = calender.get(Calendar.DAY_OF_MONTH);
  toMonth = calender.get(Calendar.MONTH)+1;
  toYear = calender.get(Calendar.YEAR);
}

/**
 * Fills the spinner with localized style names. chartArrayen holds the English names at the same
 * indices, and onItemSelected reads those.
 */
public void chartSpinner()
{
	chartArray = getResources().getStringArray(R.array.chart_type);
	chartArrayen = getResources().getStringArray(R.array.chart_type_en);
	chartSpin.setFocusableInTouchMode(true);
	chartSpin.setOnItemSelectedListener(this);
    chartAdapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,chartArray);
	chartAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	chartSpin.setAdapter(chartAdapter);	
}

/**
 * Maps the English style name at the selected position to the activity action that Go will start:
 * "Line" and "Pie" have their own views, and any other name gets the bar view.
 */
public void onItemSelected(AdapterView<?> parent,View v, int position, long id) {
	if (parent.getId()==R.id.chartTypeSpinner)
	{
		selectedChart=chartArrayen[position];
	    if(selectedChart.equals("Line"))
	    {
	    intentName="elnerel.hlthfree.ChartView";   	
	    }
	    else if(selectedChart.equals("Pie"))
	    {
	    intentName="elnerel.hlthfree.ChartPieView";   	
	    }
	    else
	    {
	    intentName="elnerel.hlthfree.ChartBarView";   		
	    }		
	}
}
		
/**
 * Leaves intentName at its last value.
 */
public void onNothingSelected(AdapterView<?> parent) {
	
}	

	/**
	 * The Up button goes to the declared parent activity. If this activity runs in another task,
	 * shouldUpRecreateTask is true and the parent's back stack is built first. Otherwise it
	 * returns to the existing parent, with CLEAR_TOP and SINGLE_TOP reusing it.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    boolean Handled;
	    switch (item.getItemId()) {
	    case android.R.id.home:
	         upIntent = NavUtils.getParentActivityIntent(this);
	         upIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
	           Intent.FLAG_ACTIVITY_SINGLE_TOP);
	         if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
	             TaskStackBuilder.create(this)
	                  .addNextIntentWithParentStack(upIntent)
	                  .startActivities();
	         } else {
	             NavUtils.navigateUpTo(this, upIntent);
	         }
	         Handled = true;
	         break;
	    default:
	         Handled = super.onOptionsItemSelected(item);
	    }
	     return Handled;
	}
}

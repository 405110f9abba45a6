/*
 * Lets the user pick the app language from the rows of the "language" table, either at first setup
 * (mode "ENTRY") or later (mode "CHANGE"). onCreate applies the current language, then langSpinner
 * and getLangData fill two parallel lists of codes and descriptions in cursor order. In change
 * mode the row matching db.AppsLang is preselected. The spinner listener keeps langid as the
 * chosen position. The Go button marks row langid+1 as enabled, stores the chosen code in
 * db.AppsLang and relaunches the app's launch activity. A change is refused when checkAnyTrx
 * reports anything other than "NO".
 */
package elnerel.hlthfree.trk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import elnerel.hlthfree.trk.helper.changeLanguage;

import java.util.ArrayList;

public class LangEntry extends Activity implements AdapterView.OnItemSelectedListener {
	DBAdapter	db;
	String mode,Lang;
	String checkTrx;
	int rowID,updatePos,langid;
	/**
	 * langArray and langCodeArray are filled together, so index i in both refers to the same
	 * cursor row.
	 */
	ArrayList<String> langArray=new ArrayList<String>();
	ArrayList<String> langCodeArray=new ArrayList<String>();
	Spinner langspin;
	EditText LangField;
	View background_view,bar_view;
	ArrayAdapter<String> langAdapter;
	
protected void onCreate(Bundle savedInstanceState) {
     
	
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The language has to be applied before setContentView so that the inflated layout and its
        // strings use it.
        changeLanguage.change(this.getBaseContext(),db.AppsLang);
        setContentView(R.layout.langentry);
        final TextView langtitleField = findViewById(R.id.langEntryHeader);
        langspin=findViewById(R.id.langSpinner);
        db=new DBAdapter(this);
        
        
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
        	mode = extras.getString("mode");
        	// Any mode other than "ENTRY" switches the header to the change title.
        	if(!mode.equals("ENTRY")){
        	
        		
        		langtitleField.setText(R.string.lang_change);
        	}
        }
        // This has to run after db is created, because getLangData opens the database.
        langSpinner();
        if(mode.equals("CHANGE")){
        	langspin.setSelection(updatePos);
        	// langid is set here directly so that the preselected row is also the one saved if the
        	// user presses Go without touching the spinner.
        	langid=updatePos;
        }
        
    Button langGO = findViewById(R.id.langEntrygo);
        
              
        langGO.setOnClickListener(new View.OnClickListener(){
        	public void onClick(View view){
        			
        			if(mode.equals("ENTRY")){
        				db.open();
        				// The row id is taken as position plus one, so the spinner order must
        				// match _id order; for example, position 2 updates row 3.
        				db.updateTable("language", "enabled", "", "", "", "", "", "", "", "Y", "", "", "", "","", "", "", langid+1);
        				db.close();
        				db.AppsLang=langCodeArray.get(langid);
        				finish();
        		        // FLAG_ACTIVITY_CLEAR_TOP drops the activities above the launch activity,
        		        // so the app restarts from it and its onCreate applies the new language.
        		        Intent i = getBaseContext().getPackageManager()
        		                .getLaunchIntentForPackage( getBaseContext().getPackageName() );
        		        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        		        startActivity(i);    			
        		        
        		        
        			}
        			else { 
        				db.open();
        				checkTrx=db.checkAnyTrx();
        			// The language can be changed only when checkAnyTrx returns exactly "NO"; any
        			// other value takes the refusal branch.
        			if(checkTrx.equals("NO")) {
              	      db.updatelangTable("language", "enabled");
                      // The chosen row is marked "Y" only after updatelangTable has run on the
                      // same enabled column.
                      db.updateTable("language", "enabled", "", "", "", "", "", "", "", "Y", "", "", "", "","", "", "", langid+1);
                      db.close();
        			  db.AppsLang=langCodeArray.get(langid);
                      Toast.makeText(getApplicationContext(), R.string.lang_change_message,Toast.LENGTH_SHORT).show();
                           
                      finish();
                     Intent i = getBaseContext().getPackageManager()
        		             .getLaunchIntentForPackage( getBaseContext().getPackageName() );
        		     i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        		        
                      	      startActivity(i);    			
        			
      		        }
      		        else{
      		        	 // On refusal the database is closed and both error strings are shown, one
      		        	 // after the other, before the screen closes with nothing written.
      		        	 db.close();
      		        	 Toast.makeText(getApplicationContext(), R.string.lang_change_error,Toast.LENGTH_SHORT).show();
      		        	 Toast.makeText(getApplicationContext(), R.string.lang_change_error_en,Toast.LENGTH_SHORT).show();
        		        finish();
      		        	
      		        }
        			
        			}
        			
        			
        			
        	}
        });
        
        
	}
	public void onRestart(){
		super.onRestart();
		
	}
	public void onResume(){
		super.onResume();
		 background_view=findViewById(R.id.lang_background_view);
		 // The colors are static fields that MainActivity fills in its onResume, so this screen
		 // follows the colors chosen there.
		 background_view.setBackgroundColor(MainActivity.background_color);
		 bar_view=findViewById(R.id.langEntryframe);
		 bar_view.setBackgroundColor(MainActivity.bar_color);
		
		
	}
	
	public void onDestroy(){
		super.onDestroy();
		finish();
	}
	
	public void langSpinner(){
		
    	
		langspin.setFocusableInTouchMode(true);
		getLangData();
		langspin.setOnItemSelectedListener(this);
    	langAdapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,langArray);
    	langAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	
    	langspin.setAdapter(langAdapter);
    	
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
		
		switch(parent.getId()){
		// Only the language spinner updates langid; other views that use this listener are
		// ignored.
		case(R.id.langSpinner):
    		langid=position;
    		
    	
		}


		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

	
	public void getLangData(){
		db.open();
		 
 		// Cursor column 0 is stored as the code and column 1 as the text shown in the spinner.
 		Cursor c=db.getAllTable("language", "_id", "lang_code", "lang_desc","", "", "", "", "", "", "", "", "", "","", "", 0);
		int count=0;
 		if(c.moveToFirst()){
			do{
				
				langCodeArray.add(c.getString(0));
								
				langArray.add(c.getString(1));
				// updatePos ends at the last row whose code equals AppsLang and stays 0 if no row
				// matches; with codes A, B, C and AppsLang C it becomes 2.
				if(mode.equals("CHANGE")){
					if(db.AppsLang.equals(c.getString(0))){
					updatePos=count;
					
					}  
					
				}
				count=count+1;
						
				
			}while(c.moveToNext());
			
		}
		c.close();
		db.close();
		
	}

	
}

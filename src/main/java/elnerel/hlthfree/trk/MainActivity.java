/*
 * Acts as the home screen: it opens the app database or creates it, applies the stored language
 * and lists the users of the "husers" table in a spinner, together with their avatar. onCreate
 * reads the language and copies the bundled asset database into place when that read throws. It
 * then wires the buttons: Go starts the tracker for the selected user, Edit opens the user editor
 * for a result, and Delete confirms and removes the user's rows. onResume rebuilds the spinner,
 * loads the theme colors into the static background_color and bar_color fields that LangEntry also
 * reads, and routes to the password check or to the first language choice. The fields userObject,
 * username and number hold the current selection; onItemSelected, getSpinnerData, the delete
 * dialog and onActivityResult update them.
 */
package elnerel.hlthfree.trk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import elnerel.hlthfree.trk.helper.changeLanguage;
import elnerel.hlthfree.trk.objects.UserObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener{
	Intent i;
	Bundle extras;
	DBAdapter dbc;
	AlertDialog.Builder alertDialog;
	Boolean alaram_set;
	String delete_string,string;
	/**
	 * Any value other than "N" lets onResume skip the password screen; onDestroy sets it back to
	 * "N".
	 */
	public static String PasswordFlag="N";
	String username,password,language,result;
	UserObject userObject;
	RelativeLayout rl;
    /**
     * Static so that other activities can color their views without reading the preferences again.
     */
    public static int background_color,bar_color;
    Spinner UserSpin;
     View view,background_view,bar_view;
     ArrayList<String> userList=new ArrayList<String>();
     ArrayList<UserObject> userArray=new ArrayList<UserObject>();
     ArrayAdapter<String> UserAdapter;
     
	
     /**
      * number is the spinner position to restore when the spinner is rebuilt; count counts the
      * cursor rows read by getSpinnerData.
      */
     int number=0,count=0;
     CharSequence[] userActions;
     ImageView image_view, avatarView;
     SharedPreferences spref;
     /**
      * Static and shared: readImageFromDirectory writes it and onItemSelected shows it.
      */
     static Bitmap myBitmap;


	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// On a first run, reading the language fails and the catch copies the bundled "mydb" asset
		// into /data/data/elnerel.hlthfree.trk/databases/HLTHFRE1.
		try {
            File sd = Environment.getDataDirectory();

            //---Create the path for copying the specified database---
            String destPath = "//data//elnerel.hlthfree.trk//databases//HLTHFRE1";
            // Environment.getDataDirectory() is /data, so the relative path is resolved under it
            // to the app's database file.
            File f = new File(sd,destPath);

            try{
                
            	dbc=new DBAdapter(this);
 		        dbc.open();
 		        language=dbc.getLang();
 		        dbc.close();
 		        dbc.AppsLang=language;
            	
            }
            catch (Exception e){
            	// The database is closed before the copy replaces its file.
            	dbc.close();
            	// CopyDB closes both the asset stream and the file stream once the copy finishes.
            	CopyDB(getBaseContext().getAssets().open("mydb"),new FileOutputStream(f));
            	
            	
            }
			
		}

        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
		
		
		
		// On the copy path AppsLang was not read from the database in this run, so whatever value
		// the field already holds is applied.
		changeLanguage.change(this.getBaseContext(),dbc.AppsLang);
		
		
        setContentView(R.layout.activity_main);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setHomeButtonEnabled(true);
          
        avatarView=findViewById(R.id.UserAvatarView);
        
        
        
        
        
       
        userActions=getResources().getStringArray(R.array.user_actions);
        
        
        UserSpin=findViewById(R.id.userSpin);
        // The spinner is also rebuilt in onResume; building it here makes sure userObject and the
        // avatar are set before the buttons are used.
        userSpinner();
        
        
        
        Button maingo = findViewById(R.id.maingo);

        maingo.setOnClickListener(new View.OnClickListener(){
        	public void onClick(View view){
        		
        	
        			
        			
        			        			
      		        		
        			i = new Intent("elnerel.hlthfree.MainTracker");
	  				extras = new Bundle();
	  				extras.putString("userName",username);
	  				// userObject must already be set, either from the first row or from a
	  				// selection, so this needs at least one husers row.
	  				extras.putInt("userLangId", userObject.getLang_id());
	  				extras.putInt("userId", userObject.get_id());
	  				// The position is saved so that userSpinner selects the same user when this
	  				// screen resumes.
	  				number=UserSpin.getSelectedItemPosition();
        			extras.putInt("number", number);
  				i.putExtras(extras);

  				startActivity(i);
                }

        		

        });
        
            
        ImageButton usermadd = findViewById(R.id.usermadd);

        usermadd.setOnClickListener(new View.OnClickListener(){
        	public void onClick(View view){
        		
    Toast.makeText(getApplicationContext(), R.string.free_add_user,Toast.LENGTH_SHORT).show();
                }

        		

        });
        
        ImageButton usermEdit = findViewById(R.id.usermEdit);

        usermEdit.setOnClickListener(new View.OnClickListener(){
        	public void onClick(View view){
        		
        			// Request code 1 brings control back to onActivityResult, which reads the
        			// editor's "number" extra to restore the selection.
        			i = new Intent("elnerel.hlthfree.UserEntry");
  				extras = new Bundle();
  				extras.putString("mode","UPDATE");
  				extras.putInt("rowID",userObject.get_id());
  				extras.putString("userName",userObject.getUser_name());
  				extras.putString("age",userObject.getAge());
  				extras.putString("gender",userObject.getGender());
  				extras.putString("height",userObject.getHeight());
  				extras.putString("userNote",userObject.getNote());
  				extras.putString("userAvatar",userObject.getAvatar());
  				number=UserSpin.getSelectedItemPosition();
				extras.putInt("Number",number);
  				i.putExtras(extras);
  				
  				startActivityForResult(i, 1);
                }

        		

        });
        
        ImageButton usermDelete = findViewById(R.id.usermDelete);

        usermDelete.setOnClickListener(new View.OnClickListener(){
        	public void onClick(View view){
        			CreateDeleteDialog();
        			
        			
                }

        		

        });
          
}
	
	
	
	public void onRestart(){
		super.onRestart();
		
		
	}
	public void onResume(){
		super.onResume();
		
		// Rebuilding on each resume shows users added or edited on other screens, and number
		// restores the previous position.
		userSpinner();
	    UserAdapter.notifyDataSetChanged();
		
		SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(this);
		 // The color resources serve as defaults when the preferences hold no value yet.
		 background_color=prefs.getInt("apps_back_color", this.getResources().getColor(R.color.background));
		 bar_color=prefs.getInt("apps_main_color", this.getResources().getColor(R.color.editorColorPrimaryDark));
		
		
		background_view=findViewById(R.id.main_realtive);
		background_view.setBackgroundColor(background_color);
		this.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(bar_color));
		// Navigation and status bar colors are set only on API 21 and above, where these Window
		// methods exist.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
			getWindow().setNavigationBarColor(bar_color);
			getWindow().setStatusBarColor(bar_color);
		}
		
		dbc.open();
		password=dbc.getPassword();
		language=dbc.getLang();
		dbc.close();
		// When getPassword returns "NON" or the flag is not "N", the password check is skipped;
		// otherwise PasswordEntry opens in CHECK mode.
		if(password.equals("NON") || !PasswordFlag.equals("N")){
			    
			// A stored language of "NO" opens LangEntry in ENTRY mode; any other value becomes the
			// active AppsLang.
			if(language.equals("NO")){
				
				
				
				Intent i = new Intent("elnerel.hlthfree.LangEntry");
				Bundle extras = new Bundle();
				extras.putString("mode","ENTRY");
				i.putExtras(extras);
				startActivity(new Intent(i));
				
				
			}
			
				else{
				
				
				dbc.AppsLang=language;
			}
			
			
		}
		else {
			
			
			
			Intent i = new Intent("elnerel.hlthfree.PasswordEntry");
			Bundle extras = new Bundle();
			extras.putString("mode","CHECK");
			i.putExtras(extras);
			startActivity(new Intent(i));
		}

	
		
	}
	public void onDestroy() {
		// Resetting the flag makes the next instance ask for the password again.
		PasswordFlag="N";
		super.onDestroy();
		
		finish();
	}
	
	
	
	
	/**
	 * Copies in 1 KB chunks until read returns -1 or 0; a 2500-byte asset, for example, is written
	 * as 1024, 1024 and 452 bytes. The streams are closed only when the loop ends without an
	 * exception.
	 */
	public void CopyDB(InputStream inputStream, OutputStream outputStream)
            throws IOException {
        //---copy 1K bytes at a time---
        byte[] buffer = new byte[1024];
        int length;
        while ((length = inputStream.read(buffer)) > 0) {
            outputStream.write(buffer, 0, length);
        }
        inputStream.close();
        outputStream.close();
    }
	    
		
	
	 public void userSpinner(){
	    	
	    	
		 
		 
		 	// The listener is set before the adapter so that the selection made below reaches
		 	// onItemSelected and refreshes userObject and the avatar.
		 	UserSpin.setOnItemSelectedListener(this);
	    	getSpinnerData("husers",0);
	    	UserAdapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,userList);
	    	UserAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    	
	    	UserSpin.setAdapter(UserAdapter);
	    	
	    	UserSpin.setSelection(number);
		 
	    	
	    	
	 }
	 
	public void getSpinnerData(String Type,int position){
		dbc.open();
		if(Type.equals("husers")){
			// Both lists are cleared first, so each reload mirrors the table instead of adding to
			// the old entries.
			Cursor c=dbc.getAllTable(Type,"_id","lang_id","lang","user_name","gender","age","height", "note","avatar", "", "", "", "","", "", 0);
			 userList.clear();
			 userArray.clear();
			 if(c.moveToFirst()){
				
					do{
						
						// count is a field and this method never resets it, so count==1 matches
						// only the first row read during the activity's life; after later reloads
						// userObject is left to onItemSelected.
						count=count+1;
						if(count==1){
							 userObject = new UserObject(c.getInt(0),c.getInt(1),c.getString(2),c.getString(3),c.getString(4),c.getString(5),c.getString(6),c.getString(7),c.getString(8));
							 
						}
						 // Column 3 feeds both the display list and the UserObject's name
						 // argument, so the spinner text at an index matches getUser_name of
						 // userArray at that index.
						 userList.add(c.getString(3));
						 
						 userArray.add(new UserObject(c.getInt(0),c.getInt(1),c.getString(2),c.getString(3),c.getString(4),c.getString(5),c.getString(6),c.getString(7),c.getString(8)));
										
					}while(c.moveToNext());
					
				}
			c.close();
		}
		dbc.close();
	}

	
	@Override
	public void onItemSelected(AdapterView<?> parent, View v, int position,
			long id) {
		
		switch(parent.getId()){
		case(R.id.userSpin):
		
			username=userList.get(position);
			// A new UserObject is built from the fields of the selected entry, so later edits to
			// userObject leave userArray unchanged.
			userObject = new UserObject(userArray.get(position).get_id(),userArray.get(position).getLang_id(),userArray.get(position).getLang(),userArray.get(position).getUser_name(),userArray.get(position).getGender(),userArray.get(position).getAge(),userArray.get(position).getHeight(),userArray.get(position).getNote(),userArray.get(position).getAvatar());
			Log.d("tag",userArray.get(position).getUser_name());
			// The avatar file name comes from the user id, so id 7 reads "P7.jpg"; when no bitmap
			// is returned, the male1 drawable is shown instead.
			myBitmap=readImageFromDirectory(getApplicationContext(),"/HealthApps","P"+Integer.toString(userObject.get_id())+".jpg");
			
        	if(myBitmap!=null)
        		avatarView.setImageBitmap(myBitmap);
        	else
        		avatarView.setImageResource(R.drawable.male1);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	
	
	
			public void CreateDeleteDialog(){
				
				 alertDialog =new AlertDialog.Builder(this);
				 alertDialog.setIcon(R.drawable.delete);
				 delete_string=getString(R.string.user_delete_dialog1);
				 string=getString(R.string.user_delete_dialog2);
				 alertDialog.setTitle(delete_string+" "+userObject.getUser_name()+" "+string);
				 
					alertDialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener(){
		                public void onClick(DialogInterface dialog, int which){
				    	dbc.open();
				    	// Users whose lang_id is 1 cannot be deleted. For the others, the four
				    	// measurement tables are cleared by lang_id, and then the husers row is
				    	// removed by its own _id.
				    	if(userObject.getLang_id()!=1){
					    	dbc.deleteByID("glucose_user",userObject.getLang_id(), "", 0);     
				    		dbc.deleteByID("pressure_user",userObject.getLang_id(), "", 0); 
				    		dbc.deleteByID("temperature_user",userObject.getLang_id(), "", 0); 
				    		dbc.deleteByID("weight_user",userObject.getLang_id(), "", 0); 
		                    dbc.deleteByID("husers",userObject.get_id(),"",0);
		                    string=getString(R.string.user_delete);	
		                    Toast.makeText(getApplicationContext(), userObject.getUser_name()+" "+string,Toast.LENGTH_SHORT).show();
		                                                        
		                    // The position is reset to 0 so that the rebuilt spinner selects the
		                    // first remaining user, instead of an index that may no longer exist.
		                    number=0;
		                    userSpinner();
		                    UserAdapter.notifyDataSetChanged();
				    	}
				    	else{
		                    Toast.makeText(getApplicationContext(), R.string.user_nodelete,Toast.LENGTH_SHORT).show();
				    	}
		                    
		                    // The database is closed on both branches, after any reload done by
		                    // userSpinner.
		                    dbc.close();
		                    
		                }
				    });    
					alertDialog.setNegativeButton(R.string.no , new DialogInterface.OnClickListener(){
	                    public void onClick(DialogInterface dialog, int which){
		                    Toast.makeText(getApplicationContext(), R.string.delete_Cancel,Toast.LENGTH_SHORT).show();
	                    }
	                    });  
				    alertDialog.show();
				    
				    
			}
			
			
			
			
			
			public void onActivityResult(int requestCode, int resultCode, Intent data){
				  // On RESULT_OK the spinner is always rebuilt; without extras, number keeps its
				  // previous value.
				  if (resultCode == RESULT_OK) {
				   Bundle extras = data.getExtras();
				   if (extras != null) {
					   
					   number=	extras.getInt("number");
							   
				   }
				   
				   
				   userSpinner();
				   UserAdapter.notifyDataSetChanged();

				  }
				 }
				
			  @Override

			    public boolean onOptionsItemSelected(MenuItem item) {

			        int id = item.getItemId();

			        switch (id)
			        {
					case android.R.id.home:
			            	// The home button ends the whole process instead of only finishing
			            	// this activity.
			            	System.exit(0);
			                break;
			            
			          default:
			            return super.onOptionsItemSelected(item);
			            
			        }

			        return true;
			        }
			
	
	/**
	 * Returns null when the file is missing. If an exception is thrown, it returns whatever the
	 * static myBitmap held before the call.
	 */
	public static Bitmap readImageFromDirectory(Context context , String LongFilename,String ShortFilename)
	 {
		File finalupdateDirectory;
	 	finalupdateDirectory=UserEntry.getFinalDirectory(context,LongFilename);
	 
	     try
	     {
	         File f = new File(finalupdateDirectory, ShortFilename);

	         if(f.exists())
	        	 {	

	             myBitmap = BitmapFactory.decodeFile(f.getAbsolutePath());

	         }
	         else
	        		 {
	        	 
	        	 myBitmap=null;
	         }

	     }
	     catch (Exception e)
	     {
	        e.printStackTrace();

	     }
		return myBitmap;

	  }
	
	
        
            
        }

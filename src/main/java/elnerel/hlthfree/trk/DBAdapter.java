/*
 * Wraps one SQLite database and gives callers table-driven reads, sums, inserts, updates and
 * deletes over it. A caller builds the adapter, calls open() to store the writable handle in db,
 * runs queries, then calls close(). Every other method uses db, so calling one before open()
 * throws a NullPointerException. Most methods branch on a table string that is either a real table
 * name or an alias choosing a view, filter or aggregate. Nearly every filter binds the static
 * AppsLang, so rows are scoped to one language, and the static KEY_ROWID names the key used by
 * id-based updates and deletes.
 */
package elnerel.hlthfree.trk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

public class DBAdapter {
	
	String image_no;
	
	// The index (key) of the fields in the images table
		public static final String KEY_MURL = "murl";
		public static final String KEY_LURL = "lurl";
		public static final String KEY_isnew = "isnew";
		public static final String KEY_favourite = "favourite";
		public static final String KEY_count = "count";
		public static final String KEY_FOLDER = "folder";
		private static final String DATABASE_TABLE = "images";
		/**
		 * Passed to the helper; the framework calls onUpgrade when an existing database file has a
		 * lower stored version than this.
		 */
		private static final int DATABASE_VERSION = 1;	
	
	private static final String TAG = "DBAdapter";
	
	/**
	 * File name the helper opens or creates in the app's database directory.
	 */
	private static final String DATABASE_NAME = "HLTHFRE1";
		

	/**
	 * Static, so every adapter instance shares it; updates, deletes and getAccountBalance build
	 * their id clause from it, and updateTable reassigns it in some branches.
	 */
	public static String KEY_ROWID = "_id";
	/**
	 * Static and shared by all instances; nearly every query binds it as the language filter and
	 * inserts store it in the language column, so changing it switches the rows every adapter sees
	 * and writes.
	 */
	public static String AppsLang = "en";
	private final Context context; 
	
	/**
	 * Built in the constructor; it owns the connection that db points to after open().
	 */
	private DatabaseHelper DBHelper;
	/**
	 * Null until open() runs.
	 */
	private SQLiteDatabase db;
	
	/**
	 * Only creates the helper; no database is opened here, so open() must be called before any
	 * query method.
	 */
	public DBAdapter(Context ctx) 
	{
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}
	
	/**
	 * Both callbacks are empty, so this helper neither creates nor migrates any table; the queries
	 * below rely on tables already present in the database file.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper 
	{
		DatabaseHelper(Context context) 
		{
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db)
		{
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			
		}
	}    
	
	
	//---opens the database---
	public DBAdapter open() throws SQLException 
	{
		// Opens or creates the database file; returning this lets a caller chain the constructor
		// and open() in one expression.
		db = DBHelper.getWritableDatabase();
		return this;
	}

	//---closes the database---    
	public void close() 
	{
		// Closes the helper's connection; db still holds the old reference, so open() must run
		// again before further queries.
		DBHelper.close();
	}		
	
	/**
	 * Chooses a query by PTable. The PCol strings are mostly column names, but PCol13 to PCol15
	 * also serve as bound values (a measure name and a date range) in some branches, and PCond1 is
	 * an integer joined straight into the WHERE text. An unrecognised name returns the first five
	 * columns of that table, unfiltered.
	 */
	public Cursor getAllTable(String PTable, String PCol1, String PCol2, String PCol3,String PCol4, String PCol5, String PCol6,
			String PCol7, String PCol8, String PCol9,String PCol10, String PCol11 , String PCol12,String PCol13 ,String PCol14 ,String PCol15 , int PCond1) {
		  
	if (PTable.equals("husers")) {
			// PCol3 is the language column here; it is matched to AppsLang and the rows are
			// ordered by PCol1.
			return db.query(PTable, new String[] {PCol1, PCol2, PCol3, PCol4, PCol5,PCol6, PCol7, PCol8, PCol9 }, 
						PCol3 + " = ?", new String[] {AppsLang},
						null, null, PCol1); 
			 
		}
	
	else if (PTable.equals("measurev")) {

		// PCol11 is the language column and PCol15 is a search value, not a column: PCol3 must
		// contain it anywhere, so a PCol15 of "05" matches any PCol3 containing "05". Rows are
		// limited to user PCond1 and ordered newest first by PCol3, then PCol4.
		return db.query(PTable, new String[] {PCol1, PCol2, PCol3, PCol4, PCol5, 
				PCol6, PCol7, PCol8, PCol9,	PCol10, PCol12}, 
					PCol11 + " = ? and " + PCol3 + " like ? and user_id=" + PCond1 , new String[] {AppsLang, "%" + PCol15 + "%"},
					null, null, PCol3 + " DESC, " + PCol4 + " DESC");
			}
	
	
	else if (PTable.equals("measurereport")) {

		// This alias reads measurev for one user and one measure name (PCol13), with hdate between
		// PCol14 and PCol15 inclusive. BETWEEN compares the stored values, so text dates order
		// correctly only when written in one fixed-width, largest-unit-first form.
		return db.query("measurev", new String[] {PCol1, PCol2, PCol3, PCol4, PCol5, 
				PCol6, PCol7, PCol8, PCol9,	PCol10, PCol12}, 
				PCol11 + " = ? and hdate between ? and ?" +
				" and user_id=" + PCond1 + " and measure_name = ?", new String[] {AppsLang, PCol14, PCol15, PCol13},
				null, null, PCol3 + " DESC, " + PCol4 + " DESC");
		}

	else if (PTable.equals("ap_invoicev_party")) {
		// Party alias over ap_invoicev: PCol9 is the language column and PCol8 must equal PCond1.
		return db.query("ap_invoicev", new String[] {PCol1, PCol2, PCol3, PCol4, PCol5,PCol6, 
					PCol7, PCol8, PCol9, PCol10, PCol11, PCol12}, 
					PCol9 + " = ? and " + PCol8 + " = " +PCond1, new String[] {AppsLang},
					null, null, PCol1 + " DESC");}
	else if (PTable.equals("ar_invoicev_party")) {
			// Same as the ap party branch, but reads ar_invoicev.
			return db.query("ar_invoicev", new String[] {PCol1, PCol2, PCol3, PCol4, PCol5,PCol6, 
					PCol7, PCol8, PCol9, PCol10, PCol11, PCol12}, 
					PCol9 + " = ? and " + PCol8 + " = " +PCond1, new String[] {AppsLang},
					null, null, PCol1 + " DESC");}
	else if (PTable.equals("ap_invoicev_allDue")) {
		// PCol3 <> PCol5 compares two columns of the same row, not a bound value, so only rows
		// whose two values differ are kept, within a due_date range from PCol14 to PCol15.
		return db.query("ap_invoicev", new String[] {PCol1, PCol2, PCol3, PCol4, PCol5,PCol6, 
					PCol7, PCol8, PCol9, PCol10, PCol11, PCol12}, 
					PCol9 + " = ? and "
					+ "due_date between ? and ?"  + " and " + PCol3 + " <> " + PCol5 , new String[] {AppsLang, PCol14, PCol15},
					null, null, PCol1 + " DESC");}
	else if (PTable.equals("ar_invoicev_allDue")) {
						// Same as the ap allDue branch, but reads ar_invoicev.
						return db.query("ar_invoicev", new String[] {PCol1, PCol2, PCol3, PCol4, PCol5,PCol6, 
					PCol7, PCol8, PCol9, PCol10, PCol11, PCol12}, 
					PCol9 + " = ? and "
					+ "due_date between ? and ?"  + " and " + PCol3 + " <> " + PCol5 , new String[] {AppsLang, PCol14, PCol15},
					null, null, PCol1 + " DESC");}	
	else if (PTable.equals("ap_invoicev_partyDue")) {
		// Combines the party match on PCol8 with the due_date range and the PCol3 <> PCol5 test.
		return db.query("ap_invoicev", new String[] {PCol1, PCol2, PCol3, PCol4, PCol5,PCol6, 
					PCol7, PCol8, PCol9, PCol10, PCol11, PCol12}, 
					PCol9 + " = ? and "
					+ "due_date between ? and ?" + " and "
					+ PCol8 + " = " + PCond1 + " and " + PCol3 + " <> " + PCol5, new String[] {AppsLang, PCol14, PCol15},
					null, null, PCol1 + " DESC");}
	else if (PTable.equals("ar_invoicev_partyDue")) {
		// Same as the ap partyDue branch, but reads ar_invoicev.
		return db.query("ar_invoicev", new String[] {PCol1, PCol2, PCol3, PCol4, PCol5,PCol6, 
					PCol7, PCol8, PCol9, PCol10, PCol11, PCol12}, 
					PCol9 + " = ? and "
					+ "due_date between ? and ?" + " and "
					+ PCol8 + " = " + PCond1 + " and " + PCol3 + " <> " + PCol5 , new String[] {AppsLang, PCol14, PCol15},
					null, null, PCol1 + " DESC");}	

	else if (PTable.equals("ap_invoicev_allDate")) {
		// Same shape as allDue, but the range applies to trx_date instead of due_date.
		return db.query("ap_invoicev", new String[] {PCol1, PCol2, PCol3, PCol4, PCol5,PCol6, 
					PCol7, PCol8, PCol9, PCol10, PCol11, PCol12}, 
					PCol9 + " = ? and "
					+ "trx_date between ? and ?"  + " and " + PCol3 + " <> " + PCol5, new String[] {AppsLang, PCol14, PCol15},
					null, null, PCol1 + " DESC");}
	else if (PTable.equals("ar_invoicev_allDate")) {
				// Same as the ap allDate branch, but reads ar_invoicev.
				return db.query("ar_invoicev", new String[] {PCol1, PCol2, PCol3, PCol4, PCol5,PCol6, 
					PCol7, PCol8, PCol9, PCol10, PCol11, PCol12}, 
					PCol9 + " = ? and "
					+ "trx_date between ? and ?" + " and " + PCol3 + " <> " + PCol5, new String[] {AppsLang, PCol14, PCol15},
					null, null, PCol1 + " DESC");}	
	else if (PTable.equals("ap_invoicev_NotifyDue")) {
		// Uses PCol14 as a single cutoff (due on or before it) and keeps only rows flagged
		// notify_flag='Y'; only two values are bound, so PCol15 plays no part here.
		return db.query("ap_invoicev", new String[] {PCol1, PCol2, PCol3, PCol4, PCol5,PCol6, 
					PCol7, PCol8, PCol9, PCol10, PCol11, PCol12}, 
					PCol9 + " = ? and "
					+ "due_date <= ?"  + " and " + PCol3 + " <> " + PCol5 + " and notify_flag='Y'", new String[] {AppsLang, PCol14},
					null, null, PCol1 + " DESC");}
	else if (PTable.equals("ar_invoicev_NotifyDue")) {
				// Same as the ap NotifyDue branch, but reads ar_invoicev.
				return db.query("ar_invoicev", new String[] {PCol1, PCol2, PCol3, PCol4, PCol5,PCol6, 
					PCol7, PCol8, PCol9, PCol10, PCol11, PCol12}, 
					PCol9 + " = ? and "
					+ "due_date <= ?" + " and " + PCol3 + " <> " + PCol5 + " and notify_flag='Y'" , new String[] {AppsLang, PCol14},
					null, null, PCol1 + " DESC");}	
	
	else if (PTable.equals("ap_payment") || PTable.equals("ar_payment")) {
		// PCol6 is the language filter but is not among the selected columns; PCol2 must equal
		// PCond1.
		return db.query(PTable, new String[] {PCol1, PCol2, PCol3, PCol4, PCol5}, 
					PCol6 + " = ? and " + PCol2 + " = " + PCond1, new String[] {AppsLang},
					null, null, PCol1 + " DESC");
	}
	else if (PTable.equals("ap_paymentv") || PTable.equals("ar_paymentv")) {
		// PCol6 is both the last selected column and the language filter, and trx_date is limited
		// to PCol14 to PCol15.
		return db.query(PTable, new String[] {PCol1, PCol2, PCol3, PCol4, PCol5,PCol6}, 
				PCol6 + " = ? and "
				+ "trx_date between ? and ?", new String[] {AppsLang, PCol14, PCol15},
					null, null, PCol1 + " DESC");
	}

	else if (PTable.equals("supplierv")) {
					// Totals per group: rows of ap_invoicev in the date range are grouped by the
					// first four columns, and PCol5 to PCol7 are summed within each group. Here
					// the language column is named literally as lang.
					return db.query("ap_invoicev", new String[] {PCol1, PCol2, PCol3, PCol4,
					"SUM("+ PCol5 + ")", "SUM("+ PCol6 + ")", "SUM("+ PCol7 + ")" }, 
					"lang = ? and trx_date between ? and ?", new String[] {AppsLang, PCol14, PCol15},
					PCol1 + "," + PCol2+ "," + PCol3+ "," + PCol4, null, PCol1 + " DESC");
	}
	
	else if (PTable.equals("customerv")) {
				// Same grouping and sums as supplierv, but over ar_invoicev.
				return db.query("ar_invoicev", new String[] {PCol1, PCol2, PCol3, PCol4,
					"SUM("+ PCol5 + ")", "SUM("+ PCol6 + ")", "SUM("+ PCol7 + ")" }, 
					"lang = ? and trx_date between ? and ?", new String[] {AppsLang, PCol14, PCol15},
					PCol1 + "," + PCol2+ "," + PCol3+ "," + PCol4, null, PCol1 + " DESC");
	}
	
	else if (PTable.equals("language")) {
				// Selects only PCol2 and PCol3, ordered by PCol1, with no language filter.
				return db.query(PTable, new String[] {PCol2, PCol3}, 
					null, null,null, null, PCol1); 
			 
	}
	
	else	{
				return db.query(PTable, new String[] {PCol1, PCol2, PCol3, PCol4, PCol5}, 
				null, null,null, null, null);
	}
	
	}

	/**
	 * Same positional scheme as getAllTable: PCol2 receives the integer PCond1 as a literal and
	 * PCol3 is the language column. Any other table name returns five unfiltered columns.
	 */
	public Cursor getTableByID(String PTable, String PCol1, String PCol2, String PCol3,String PCol4, String PCol5, String PCol6,
			String PCol7, String PCol8, String PCol9,String PCol10, int PCond1) {
	  		if (PTable.equals("expense_category")||PTable.equals("income_category")) {
			return db.query(PTable, new String[] {PCol1, PCol2, PCol3, PCol4, PCol5}, 
					PCol3 + " = ? and " + PCol2 + "=" + PCond1, new String[] {AppsLang},
					null, null, PCol2); 

		}	
			
	  		else if (PTable.equals("expense_item")||PTable.equals("income_item")) {
			// For item tables the PCol2 match comes before the language test, and rows are ordered
			// by PCol2.
			return db.query(PTable, new String[] {PCol1, PCol2, PCol3, PCol4, PCol5,PCol6, PCol7 }, 
					PCol2 + "=" + PCond1 + " and "+PCol3 + " = ?", new String[] {AppsLang},
					null, null, PCol2); 

		}	
				
			  		else	{
				return db.query(PTable, new String[] {PCol1, PCol2, PCol3, PCol4, PCol5}, 
				null, null,null, null, null);
	}
			}
	
	
	/**
	 * Returns the largest lang_id for the current language. insertFin adds one to this for the
	 * next id, so a maximum of 4 gives a new row the id 5. The cast to int drops the upper bits of
	 * the long.
	 */
	public int getMaxColumnData(String Ptable) {

		final SQLiteStatement stmt = db.compileStatement(
				"SELECT MAX(lang_id) FROM " +Ptable+" WHERE LANG = ?");
		stmt.bindString(1, AppsLang);
		return (int) stmt.simpleQueryForLong();
	}


	
	/**
	 * Returns the total amount as text. The two party aliases match PCol1 exactly against Pcond on
	 * the matching invoice view; any other table matches PCol1 containing Pcond anywhere.
	 */
	public String getSumAmount(String Ptable, String PCol1, String Pcond) {
		String value;
		if (Ptable.equals ("ap_invoicev_party")) {

		final SQLiteStatement stmt = db.compileStatement(
				"SELECT sum(amount) FROM " +"ap_invoicev" +" WHERE LANG = ?" +
				" and " + PCol1 + " = " + Pcond);
		stmt.bindString(1, AppsLang);
	value=	stmt.simpleQueryForString();
		}
		
		else 	if (Ptable.equals ("ar_invoicev_party")) {

		final SQLiteStatement stmt = db.compileStatement(
				"SELECT sum(amount) FROM " +"ar_invoicev" +" WHERE LANG = ?" +
				" and " + PCol1 + " = " + Pcond);
		stmt.bindString(1, AppsLang);
		value=	stmt.simpleQueryForString();
		}
	else {
		final SQLiteStatement stmt = db.compileStatement(
				"SELECT sum(amount) FROM " +Ptable +" WHERE LANG = ?" +
				 " and "+PCol1+" like ?");
		stmt.bindString(1, AppsLang);
		stmt.bindString(2, "%" + Pcond + "%");
		value=	stmt.simpleQueryForString();
		}
		// A SUM over no matching rows is NULL, which arrives as a Java null; "0" is returned so
		// callers always get a number string.
		if ( value== null) {
			value = "0" ;
		}
		return value;
	}		
	
	/**
	 * Sums amount on unsettled rows (amount <> paid_amount). For the NotifyDue aliases, PDueFrom
	 * is the only cutoff and PDueTo is not bound. The final else serves ar_invoicev_partyDue and
	 * any other name, always reading ar_invoicev.
	 */
	public String getSumAmountDue(String Ptable, String PCol1, String PDueFrom,
			String PDueTo, String Pcond) {
		String value;
		if (Ptable.equals("ap_invoicev_allDue")) {

		// Rows where amount equals paid_amount are left out, so only unsettled rows count toward
		// the due total.
		final SQLiteStatement stmt = db.compileStatement(
				"SELECT sum(amount) FROM " +"ap_invoicev" +" WHERE LANG = ?" +
				" and due_date between ? and ?" +
				" and amount <> paid_amount");
		stmt.bindString(1, AppsLang);
		stmt.bindString(2, PDueFrom);
		stmt.bindString(3, PDueTo);
	value=	stmt.simpleQueryForString();
		}
		
		else 	if (Ptable.equals ("ar_invoicev_allDue")) {

		final SQLiteStatement stmt = db.compileStatement(
				"SELECT sum(amount) FROM " +"ar_invoicev" +" WHERE LANG = ?" +
				 " and due_date between ? and ?" +
				" and amount <> paid_amount");
		stmt.bindString(1, AppsLang);
		stmt.bindString(2, PDueFrom);
		stmt.bindString(3, PDueTo);
		value=	stmt.simpleQueryForString();
		}
		
		
		else 	if (Ptable.equals ("ap_invoicev_NotifyDue")) {

		// Due on or before PDueFrom and flagged for notification; no lower bound applies.
		final SQLiteStatement stmt = db.compileStatement(
				"SELECT sum(amount) FROM " +"ap_invoicev" +" WHERE LANG = ?" +
				" and due_date <= ? and notify_flag='Y'" +" and amount <> paid_amount");
		stmt.bindString(1, AppsLang);
		stmt.bindString(2, PDueFrom);
		value=	stmt.simpleQueryForString();
		}
		
		else 	if (Ptable.equals ("ar_invoicev_NotifyDue")) {

		final SQLiteStatement stmt = db.compileStatement(
				"SELECT sum(amount) FROM " +"ar_invoicev" +" WHERE LANG = ?" +
				" and due_date <= ? and notify_flag='Y'" +" and amount <> paid_amount");
		stmt.bindString(1, AppsLang);
		stmt.bindString(2, PDueFrom);
		value=	stmt.simpleQueryForString();
		}
		
		else 	if (Ptable.equals("ap_invoicev_partyDue")) {

		final SQLiteStatement stmt = db.compileStatement(
					"SELECT sum(amount) FROM " +"ap_invoicev" +" WHERE LANG = ?" +
					" and due_date between ? and ?" +
					" and amount <> paid_amount and " + PCol1 + " = "  + Pcond);
		stmt.bindString(1, AppsLang);
		stmt.bindString(2, PDueFrom);
		stmt.bindString(3, PDueTo);
				value=	stmt.simpleQueryForString();
				}
			
				else  {
		// Any table name not matched above reaches this query on ar_invoicev, with PCol1 set equal
		// to Pcond.
		final SQLiteStatement stmt = db.compileStatement(
					"SELECT sum(amount) FROM " +"ar_invoicev" +" WHERE LANG = ?" +
					 " and due_date between ? and ?" +
					" and amount <> paid_amount and " + PCol1 + " = "  + Pcond);
		stmt.bindString(1, AppsLang);
		stmt.bindString(2, PDueFrom);
		stmt.bindString(3, PDueTo);
				value=	stmt.simpleQueryForString();
				}
		// A NULL sum (no rows matched) becomes "0", as in getSumAmount.
		if ( value== null) {
			value = "0" ;
		}
		return value;
	}			
	/**
	 * Totals the amount column of Ptable for the current language and one invoice_id; "0" is
	 * returned when no payment row matches.
	 */
	public String getPaymentSum(String Ptable, int Pcond) {
		final SQLiteStatement stmt = db.compileStatement(
				"SELECT sum(amount) FROM " +Ptable +" WHERE lang = ?" +
				" and invoice_id = " + Pcond);
		stmt.bindString(1, AppsLang);
		String value=	stmt.simpleQueryForString();
		if ( value== null) {
			value = "0" ;
		}
		return value;
	}		

	/**
	 * PCol2 to PCol13 are column names and the PColNValue arguments are values, but the pairing
	 * shifts per branch. Tables given a generated id put max(lang_id)+1 in PCol2 and the language
	 * in PCol3; measurement tables put the language in PCol2, so each value lands one column
	 * earlier. Returns the new row id, or -1 if the insert fails.
	 */
	public long insertFin(String Ptable, String PCol2, String PCol3, String PCol4, String PCol5,
			String PCol6, String PCol7, String PCol8, String PCol9,
			String PCol10, String PCol11, String PCol12, String PCol13, String PCol14
			, String PCol15, String PCol4Value, String PCol5Value
			, String PCol6Value, String PCol7Value, String PCol8Value
			, String PCol9Value, String PCol10Value, String PCol11Value
			, String PCol12Value, String PCol13Value, String PCol14Value
			, String PCol15Value, String PCol16Value) {
		ContentValues initialValues = new ContentValues();
		
		if (Ptable.equals("husers")) {
			// The id is computed by a separate query just before the insert, so ids form one
			// sequence per language, continuing after the largest existing one.
			initialValues.put(PCol2, getMaxColumnData(Ptable) + 1);
			initialValues.put(PCol3, AppsLang);
			initialValues.put(PCol4,PCol4Value);
			initialValues.put(PCol5, PCol5Value);
			initialValues.put(PCol6, PCol6Value);
			initialValues.put(PCol7, PCol7Value);
			initialValues.put(PCol8, PCol8Value);
			initialValues.put(PCol9, PCol9Value);
		}
	
		
		else if  (Ptable.equals("glucose")||Ptable.equals("pressure")) {
			// Here PCol2 holds the language and each later column takes the next-numbered value,
			// e.g. PCol3 gets PCol4Value and PCol10 gets PCol11Value.
			initialValues.put(PCol2,AppsLang);
			initialValues.put(PCol3,PCol4Value );
			initialValues.put(PCol4, PCol5Value);
			initialValues.put(PCol5, PCol6Value);
			initialValues.put(PCol6, PCol7Value);
			initialValues.put(PCol7, PCol8Value);
			initialValues.put(PCol8, PCol9Value);
			initialValues.put(PCol9, PCol10Value);
			initialValues.put(PCol10, PCol11Value);
		}
		
		else if  (Ptable.equals("temperature")) {
			// Same shift as glucose and pressure, but stops at PCol8 (set from PCol9Value).
			initialValues.put(PCol2,AppsLang);
			initialValues.put(PCol3,PCol4Value );
			initialValues.put(PCol4, PCol5Value);
			initialValues.put(PCol5, PCol6Value);
			initialValues.put(PCol6, PCol7Value);
			initialValues.put(PCol7, PCol8Value);
			initialValues.put(PCol8, PCol9Value);
		}

		else if  (Ptable.equals("weight")) {
			// Same shift, running on to PCol12 (set from PCol13Value).
			initialValues.put(PCol2,AppsLang);
			initialValues.put(PCol3,PCol4Value );
			initialValues.put(PCol4, PCol5Value);
			initialValues.put(PCol5, PCol6Value);
			initialValues.put(PCol6, PCol7Value);
			initialValues.put(PCol7, PCol8Value);
			initialValues.put(PCol8, PCol9Value);
			initialValues.put(PCol9, PCol10Value);
			initialValues.put(PCol10, PCol11Value);
			initialValues.put(PCol11, PCol12Value);
			initialValues.put(PCol12, PCol13Value);
		}
		
		
		else if  (Ptable.equals("expense_category")) {
			// Category rows get a generated lang_id in PCol2, the language in PCol3, and two
			// values.
			initialValues.put(PCol2, getMaxColumnData(Ptable) + 1);
			initialValues.put(PCol3,AppsLang);
			initialValues.put(PCol4,PCol4Value );
			initialValues.put(PCol5, PCol5Value);
	
		}
		else if  (Ptable.equals("expense_item")) {
			// Item rows follow the category layout, with four values instead of two.
			initialValues.put(PCol2, getMaxColumnData(Ptable) + 1);
			initialValues.put(PCol3,AppsLang);
			initialValues.put(PCol4,PCol4Value );
			initialValues.put(PCol5, PCol5Value);
			initialValues.put(PCol6, PCol6Value);
			initialValues.put(PCol7, PCol7Value);
	
		}
		else if  (Ptable.equals("supplier") || Ptable.equals("customer") ) {
			// Same layout as expense_item: generated id, language, then four values.
			initialValues.put(PCol2, getMaxColumnData(Ptable) + 1);
			initialValues.put(PCol3,AppsLang);
			initialValues.put(PCol4,PCol4Value );
			initialValues.put(PCol5, PCol5Value);
			initialValues.put(PCol6, PCol6Value);
			initialValues.put(PCol7, PCol7Value);
	
		}
		
		else if  (Ptable.equals("ap_invoice")||Ptable.equals("ar_invoice")) {
			// Invoices have no generated id; values shift two places (PCol2 gets PCol4Value) and
			// the language sits in PCol5, in the middle of the row.
			initialValues.put(PCol2,PCol4Value );
			initialValues.put(PCol3, PCol5Value);
			initialValues.put(PCol4, PCol6Value);
			initialValues.put(PCol5,AppsLang);
			initialValues.put(PCol6, PCol7Value);
			initialValues.put(PCol7, PCol8Value);
			initialValues.put(PCol8, PCol9Value);
			initialValues.put(PCol9, PCol10Value);
			initialValues.put(PCol10, PCol11Value);
			initialValues.put(PCol11, PCol12Value);
			initialValues.put(PCol12, PCol13Value);
			
		}
		else if  (Ptable.equals("ap_payment")||Ptable.equals("ar_payment")) {
			// Payments put the first value in PCol2 and the language in PCol3, with no generated
			// id.
			initialValues.put(PCol2,PCol4Value );
			initialValues.put(PCol3,AppsLang );
			initialValues.put(PCol4, PCol5Value);
			initialValues.put(PCol5, PCol6Value);
			initialValues.put(PCol6, PCol7Value);
		}
	
		else {
			// Any other table gets the generated-id layout with four values.
			initialValues.put(PCol2, getMaxColumnData(Ptable) + 1);
			initialValues.put(PCol3,AppsLang );
			initialValues.put(PCol4,PCol4Value );
			initialValues.put(PCol5, PCol5Value);
			initialValues.put(PCol6, PCol6Value);
			initialValues.put(PCol7, PCol7Value);
		}
		        
		return db.insert(Ptable , null, initialValues);
	}
	//---updates a row---
	
	public boolean updateTable(String Ptable, String PCol1, String PCol2, String PCol3 ,String PCol4, String PCol5 , String PCol6, String PCol7,
			String PCol8, String PCol1Value, String PCol2Value ,String PCol3Value, String PCol4Value, String PCol5Value,
			String PCol6Value, String PCol7Value, String PCol8Value, int rowId) 
	{
		// Each branch copies a fixed number of name/value pairs (one to eight) into args; the two
		// notify aliases rename Ptable to the real invoice table. The row is chosen by KEY_ROWID
		// equal to rowId, and the result is true when at least one row changed.
		ContentValues args = new ContentValues();
	
		if (Ptable.equals("husers") || Ptable.equals("glucose") || Ptable.equals("pressure"))
		{
		args.put(PCol1, PCol1Value);
		args.put(PCol2, PCol2Value);
		args.put(PCol3, PCol3Value);
		args.put(PCol4, PCol4Value);
		args.put(PCol5, PCol5Value);
		args.put(PCol6, PCol6Value);
		} else if (Ptable.equals("temperature"))
			{
			args.put(PCol1, PCol1Value);
			args.put(PCol2, PCol2Value);
			args.put(PCol3, PCol3Value);
			args.put(PCol4, PCol4Value);
			} 
		else if (Ptable.equals("weight"))
		{
		args.put(PCol1, PCol1Value);
		args.put(PCol2, PCol2Value);
		args.put(PCol3, PCol3Value);
		args.put(PCol4, PCol4Value);
		args.put(PCol5, PCol5Value);
		args.put(PCol6, PCol6Value);
		args.put(PCol7, PCol7Value);
		args.put(PCol8, PCol8Value);
		} 
		
		
		else if (Ptable.equals("ap_invoice")||Ptable.equals("ar_invoice")) {
			args.put(PCol1,PCol1Value);
			args.put(PCol2, PCol2Value);
			args.put(PCol3, PCol3Value);
			args.put(PCol4, PCol4Value);
			args.put(PCol5, PCol5Value);
			args.put(PCol6, PCol6Value);
			args.put(PCol7, PCol7Value);
			// Writes "_id" back into the shared static key column before the update below uses it.
			KEY_ROWID="_id";	
		}
		else if (Ptable.equals("ap_payment")||Ptable.equals("ar_payment")) {
			args.put(PCol1, PCol1Value);
			args.put(PCol2, PCol2Value);
			args.put(PCol3, PCol3Value);
			KEY_ROWID="_id";
		}
		
		else if (Ptable.equals("users")||Ptable.equals("language")) {
			// Only the first column is updated for these two tables.
			args.put(PCol1, PCol1Value);
		} else if (Ptable.equals("ap_invoice_notify")) {
			// The alias becomes the real table name here, so the update below writes to
			// ap_invoice.
			Ptable="ap_invoice";
			args.put(PCol1, PCol1Value);
			KEY_ROWID="_id";
		} else if (Ptable.equals("ar_invoice_notify")) {
			// The alias becomes ar_invoice here, updating only PCol1.
			Ptable="ar_invoice";
			args.put(PCol1, PCol1Value);
			KEY_ROWID="_id";
		}
		else {
		// Any other table has its first three columns updated.
		args.put(PCol1, PCol1Value);
		args.put(PCol2, PCol2Value);
		args.put(PCol3, PCol3Value);
		}
		// rowId is joined into the WHERE text, and the result is true only if the row existed and
		// was updated.
		return db.update(Ptable, args, KEY_ROWID + "=" + rowId, null) > 0;
	}
	
	public boolean updateAmount(String Ptable, String PCol ,  String value,int rowId) 
	{
		// Sets one column on the row whose KEY_ROWID equals rowId; returns false when no such row
		// exists.
		ContentValues args = new ContentValues();
		args.put(PCol , value);
		return db.update(Ptable, args, KEY_ROWID + "=" + rowId, null) > 0;
	}

	public boolean updateaccountTable(String Ptable,String PCol1,String PCol2) 
	{
		// With no WHERE clause, both columns are set to 0 on every row of the table, across all
		// languages.
		ContentValues args = new ContentValues();
	
		args.put(PCol1, 0);
		args.put(PCol2, 0);
	
		
		return db.update(Ptable, args, null, null) > 0;
	}
	
	
	
	public String getaccounttotal(String Ptable) {

		// Sums trx_balance for the current language; "0" is returned when no rows match.
		final SQLiteStatement stmt = db.compileStatement(
				"SELECT sum(trx_balance) FROM "  +Ptable +" WHERE LANG = ?");
		stmt.bindString(1, AppsLang);
		String value=	stmt.simpleQueryForString();
		if ( value== null) {
			value = "0" ;
		}
		return value;
	}



	public String getAccountBalance(String Ptable,int rowId,String function) {
		String value;
		// For income, transfer and expense the row is found by KEY_ROWID with no language test.
		// Every other function value, including transferDelete and transferUpdate, is matched on
		// lang_id and language instead.
		if ((function.equals("income")||function.equals("transfer") 	|| function.equals("expense")) ) {
			final SQLiteStatement stmt = db.compileStatement(
					"SELECT sum(trx_balance) FROM "  +Ptable + " WHERE " + KEY_ROWID + "=" + rowId );
			value=	stmt.simpleQueryForString();
			
		} else {
	
		final SQLiteStatement stmt = db.compileStatement(
				"SELECT sum(trx_balance) FROM "  +Ptable + " WHERE lang_id =" + rowId + " and LANG = ?");
		stmt.bindString(1, AppsLang);
		value=	stmt.simpleQueryForString();
		}
		// A missing row gives a NULL sum, so "0" is returned and callers can parse it as a number.
		if (value == null) {value = "0";}
		return value;
	}



	
	public boolean updateCurrentBalance(String Ptable,String PCol , String function, String value, int rowId){ 
		ContentValues args = new ContentValues();
		// Stays 0 for any function value not handled below, so such a call writes 0 into PCol.
		double new_value = 0;
	
		
		if (function.equals("income")||function.equals("transfer") || 
				function.equals("transferDelete") || function.equals("transferUpdate")) {
			// Reads the stored balance and adds value, e.g. a balance of "100" plus a value of
			// "25" writes 125; Double.valueOf throws NumberFormatException if either string is not
			// numeric.
			new_value = Double.valueOf(getAccountBalance(Ptable,rowId,function)) + Double.valueOf(value);
		} else if (function.equals("expense")) {
			// Subtracts instead, so the same numbers write 75.
			new_value = Double.valueOf(getAccountBalance(Ptable,rowId,function)) - Double.valueOf(value);
		} 
		args.put(PCol , new_value);
			
		// The two transfer variants write to the row matched by lang_id and language, the same key
		// getAccountBalance used to read it; all other functions write to the row matched by
		// KEY_ROWID.
		return ((function.equals("transferDelete") || function.equals("transferUpdate")) ? 
				db.update(Ptable, args, "lang_id =" + rowId + " and LANG = ?", new String[] {AppsLang}) > 0 :
					db.update(Ptable, args, KEY_ROWID+ "=" + rowId , null) > 0) ;
	}





	//---delete values---
	public boolean deleteByID(String Ptable, int rowId , String PCol1,int PCond1) 
	{
		// Each branch reassigns this, so the initial true is never returned; the result is true
		// when at least one row was deleted.
		boolean DBdelete = true;
		
		if (Ptable.equals("glucose") || Ptable.equals("pressure")	|| Ptable.equals("temperature") || Ptable.equals("weight") ) {
			// Measurement rows are matched on the literal _id column, not on KEY_ROWID.
			DBdelete = db.delete(Ptable,  "_id=" + rowId   , null) > 0 ;
		}
		
		else if (Ptable.equals("husers") ) {
			DBdelete = db.delete(Ptable,  "_id=" + rowId  , null) > 0 ;
		}

		else if (Ptable.equals("glucose_user") ) {
			// The *_user aliases treat rowId as a user_id and remove all of that user's rows for
			// the current language.
			DBdelete = db.delete("glucose",  "user_id=" + rowId + " and LANG = ?" , new String[] {AppsLang}) > 0 ;
		}

		else if (Ptable.equals("pressure_user") ) {
			DBdelete = db.delete("pressure",  "user_id=" + rowId + " and LANG = ?" , new String[] {AppsLang}) > 0 ;
		}

			
		else if (Ptable.equals("temperature_user") ) {
			DBdelete = db.delete("temperature",  "user_id=" + rowId + " and LANG = ?" , new String[] {AppsLang}) > 0 ;
		}

		else if (Ptable.equals("weight_user") ) {
			DBdelete = db.delete("weight",  "user_id=" + rowId + " and LANG = ?" , new String[] {AppsLang}) > 0 ;
		}

		else if (Ptable.equals("delete_all_glucose_user") ) {
			// The delete_all aliases pass no WHERE clause, so every row of the table goes, in all
			// languages.
			DBdelete = db.delete("glucose",  null , null) > 0 ;
		}

		else if (Ptable.equals("delete_all_pressure_user") ) {
			DBdelete = db.delete("pressure",  null, null) > 0 ;
		}

		
		else if (Ptable.equals("delete_all_temperature_user") ) {
			DBdelete = db.delete("temperature",  null , null) > 0 ;
		}

		else if (Ptable.equals("delete_all_weight_user") ) {
			DBdelete = db.delete("weight",  null , null) > 0 ;
		}

		else if (Ptable.equals("delete_all_husers") ) {
			// Keeps every row whose lang_id is 1 or less, and deletes the rest for the current
			// language.
			DBdelete = db.delete("husers",  "lang_id > 1 and LANG = ?"  , new String[] {AppsLang}) > 0 ;
		}

		
		
		
		else 	{
	
		// Any other table deletes one row by the shared KEY_ROWID.
		DBdelete = db.delete(Ptable,  KEY_ROWID + "=" + rowId , null) > 0 ;
		}
	
			return  DBdelete; 
		
	}

	public Cursor getHChartData(String PTable, String ChartType, String nameCol,
			String amountCol, String dateFromCond, String dateToCond,
			String measureType, String Cond1) {
		// TrxDaily returns raw name/amount rows in an hdate range for one measure; for Blood
		// Glucose, attribute1 must also equal Cond1. Any other ChartType sums amountCol per
		// nameCol over a trx_date range.
		if (ChartType.equals("TrxDaily")) {
			if (measureType.equals("Blood Glucose")) {
				return db.query(PTable, new String[] {nameCol, amountCol }, "lang = ? and " +
					"hdate between ? and ?" 
					+ " and measure_name= ?" + 
					" and attribute1= ?", new String[] {AppsLang, dateFromCond, dateToCond, measureType, Cond1}, null, null, null);
			}	
			else {
				return db.query(PTable, new String[] {nameCol, amountCol }, "lang = ? and " +
						"hdate between ? and ? and measure_name= ?", new String[] {AppsLang, dateFromCond, dateToCond, measureType}, null, null, null);
			}
		}	
		else { 
			
			return db.query(PTable,  new String[] {nameCol,  "SUM("+ amountCol + ")"  } , 
			"lang = ? and trx_date between ? and ?", new String[] {AppsLang, dateFromCond, dateToCond},
					nameCol, null, null);
	}
	}

	
	public Cursor getChartData(String PTable, String ChartType,
			String nameCol, String amountCol, String dateFromCond,String dateToCond) {
		// A single row holding the total of amountCol over the date range, with no grouping.
		if (ChartType.equals("TrxSumDateRange")) {
			return db.query(PTable,  new String[] {  "SUM("+ amountCol + ")"  } , 
					"lang = ? and trx_date between ? and ?", 
					new String[] {AppsLang, dateFromCond, dateToCond},	null, null, null);
			}	
		else if (ChartType.equals("TrxSumByDimension")) {
			// One row per distinct nameCol value, each with its own total.
			return db.query(PTable,  new String[] { nameCol,  "SUM("+ amountCol + ")"  } , 
					"lang = ? and trx_date between ? and ?", 
					new String[] {AppsLang, dateFromCond, dateToCond},	nameCol, null, null);
	
		
		}	 else if (ChartType.equals("accountBalance")) {
			
			 // Raw name/amount pairs for the current language, with no date filter.
			 return db.query(PTable,  new String[] { nameCol,  amountCol }, 
					"lang = ?", new String[] {AppsLang}, null,null, null);
				
			}  else if (ChartType.equals("accountBalanceTotal")) {
				
				 // A single total of amountCol across all rows in the current language.
				 return db.query(PTable,  new String[] { "SUM("+amountCol+")" }, 
						"lang = ?", new String[] {AppsLang}, null,null, null);
					
				}
		
		else if (ChartType.equals("TrxSumByMonth")) {
			// Groups on the first seven characters of nameCol; with values written year-month-day,
			// those characters are the year and month, so each group is one month's total.
			return db.query(PTable, new String[] {"substr(" + nameCol+",1,7)", "SUM("+ amountCol + ")"  } , 
					"lang = ? and trx_date between ? and ?", 
					new String[] {AppsLang, dateFromCond, dateToCond}, "substr(" + nameCol + ",1,7)", null, null);
		}
			
		else if (ChartType.equals("TrxDaily")) {
	
			
			if (nameCol.equals("Blood Pressure")) {
			// hdate||htime joins date and time into one text label per reading, paired with
			// attribute1.
			return db.query(PTable, new String[] {"hdate||htime", "attribute1"  } , 
					"lang = ? and hdate between ? and ?" + " and "
					+ "measure_name= ?", new String[] {AppsLang, dateFromCond, dateToCond, nameCol}, null, null, null);
			}	else {
				return db.query(PTable, new String[] {"hdate||htime", "attribute1"  } , 
						"lang = ? and hdate between ? and ?" + " and "
						+ "measure_name= ?", new String[] {AppsLang, dateFromCond, dateToCond, nameCol}, null, null, null);
			}
		}
		
		else	{
			// Any other ChartType gives per-name sums over the trx_date range, as
			// TrxSumByDimension does.
			return db.query(PTable,  new String[] {nameCol,  "SUM("+ amountCol + ")"  } , 
					"lang = ? and trx_date between ? and ?", new String[] {AppsLang, dateFromCond, dateToCond},
							nameCol, null, null);
			}
			
	}
	
	public Cursor getReportData(String PTable, String PCol1, String PCol2,
			String PCol3, String PCol4, String PCol5, String PCol6, String PCol7,
			String PCol8, String PCol9, String dateFromCond,
			String dateToCond) {
		
		// PCol1 is both the first selected column and the language filter; these three views are
		// ordered by PCol2 descending.
		if (PTable.equals("expensev") || PTable.equals("budgetv") || PTable.equals("incomev")) {
	
		return db.query(PTable, new String[] {PCol1, PCol2, PCol3, PCol4, PCol5,
				PCol6, PCol7, PCol8, PCol9 }, 
							 PCol1  + " = ?" +
							 " and trx_date between ? and ?", new String[] {AppsLang, dateFromCond, dateToCond}, 
							 null, null, PCol2 + " DESC"); 
	
	
		}	 else if (PTable.equals("transferv")) {
		
		// Same filter as above, but transfers are ordered by PCol7 descending.
		return  db.query(PTable, new String[] {PCol1, PCol2, PCol3, PCol4, PCol5,
				PCol6, PCol7, PCol8, PCol9 }, 
							 PCol1  + " = ?" +
							 " and trx_date between ? and ?", new String[] {AppsLang, dateFromCond, dateToCond}, 
							 null, null, PCol7 + " DESC"); 
	
		}
		else	{
			// Any other table returns its first five columns, unfiltered.
			return db.query(PTable, new String[] {PCol1, PCol2, PCol3, PCol4, PCol5 }, 
					null, null,null, null, null);
			}
	}
	
	public String getPassword() {

		// simpleQueryForString throws SQLiteDoneException when no MAIN row exists; "NON" only
		// covers a MAIN row whose password is NULL.
		final SQLiteStatement stmt = db.compileStatement(
				"SELECT password FROM users WHERE user_name ='MAIN'");
		String value=	stmt.simpleQueryForString();
		if ( value== null) {
			value = "NON" ;
		}
		return value;
	}

	public String getDueCount(String Table, String DateCond) {
		// Counts rows that are flagged for notification, due on or before DateCond and not fully
		// paid (amount differs from paid_amount).
		final SQLiteStatement stmt = db.compileStatement(
				"SELECT count(cat_id) FROM " + Table + " WHERE lang = ?" +
				" and due_date <= ?" + " and amount <> paid_amount and notify_flag='Y'");
		stmt.bindString(1, AppsLang);
		stmt.bindString(2, DateCond);
		String value=	stmt.simpleQueryForString();
		if ( value== null) {
			value = "0" ;
		}
		
		return value;
	}

	
	public String getLang() {
		// Returns the largest lang_code among enabled rows; MAX over no rows is NULL, which
		// becomes "NO".
		final SQLiteStatement stmt = db.compileStatement(
				"SELECT max(lang_code) FROM language" + " WHERE enabled ='Y'");
		String value=	stmt.simpleQueryForString();
		if ( value== null) {
			value = "NO" ;
		}
		return value;
	}
	
	
	public boolean checkUserData() {
		String value;
		// Returns true unless exactly one husers row exists for the current language: 0 rows gives
		// true, 1 gives false, 2 gives true.
		final SQLiteStatement stmt = db.compileStatement(
		"select count(lang_id) from husers where lang = ?");
		stmt.bindString(1, AppsLang);
		value=	stmt.simpleQueryForString();
		// Integer.valueOf parses the count text; COUNT always yields a number, so no null check is
		// needed here.
		return  !(Integer.valueOf(value) == 1);
		
	}
	public String checkAnyTrx() {
		// Checks the four measurement tables in turn and stops at the first non-empty one; its
		// largest value is returned, or "NO" when all four are empty.
		final SQLiteStatement stmt = db.compileStatement(
		"SELECT max(glucose) FROM glucose");
		String value=	stmt.simpleQueryForString();
		if ( value== null) {
			final SQLiteStatement stmt1 = db.compileStatement(
					"SELECT max(sytonlic) FROM pressure");
			value=	stmt1.simpleQueryForString();
			}
		
		if ( value== null) {
			final SQLiteStatement stmt2 = db.compileStatement(
					"SELECT max(degree) FROM temperature");
			value=	stmt2.simpleQueryForString();
			}
		
		if ( value== null) {
			final SQLiteStatement stmt3 = db.compileStatement(
					"SELECT max(weight) FROM weight");
			value=	stmt3.simpleQueryForString();
			}
		
		if ( value== null) {
			value = "NO" ;
		}
		return value;
	}	
	
	public boolean updatelangTable(String Ptable,String PCol1) 
	{
		// Sets PCol1 to 0 on every row of Ptable, since there is no WHERE clause.
		ContentValues args = new ContentValues();
		args.put(PCol1, 0);
		return db.update(Ptable, args, null, null) > 0;
	}

	public int getMaxIdData(String Ptable) {
		// Largest _id among current-language rows, cast to int like getMaxColumnData.
		final SQLiteStatement stmt = db.compileStatement(
		"SELECT MAX(_id) FROM " +Ptable+" WHERE LANG = ?");
		stmt.bindString(1, AppsLang);
		return (int) stmt.simpleQueryForLong();
	}

	
	
}

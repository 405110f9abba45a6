/*
 * Turns a list of measurement records into list rows. Each row view is inflated once, paired with
 * a MeasureWrapper kept in its tag, and reused when the list recycles it. The record's measure
 * name picks the button icon, the label and how its numbered attributes are captioned. Its stored
 * date and time are rebuilt into a readable date line through getMonthYear.
 */
package elnerel.hlthfree.trk.helper;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import elnerel.hlthfree.trk.R;
import elnerel.hlthfree.trk.objects.MeasureObject;

import java.util.ArrayList;

public class MeasureAdapter extends ArrayAdapter<MeasureObject> {
	Activity context;

	String String;
	

	public MeasureAdapter(Activity context,ArrayList<MeasureObject> measureArray) {
		super(context, R.layout.measurerow, measureArray);
		this.context=context;
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MeasureObject measurerow = getItem(position);
		View row = convertView;
		MeasureWrapper wrapper = null;

		// A null convertView means no recycled row is available, so a new one is inflated and gets
		// its wrapper as the tag; a recycled row already carries its wrapper, which the else
		// branch reads back.
		if(row==null){
			//this returns object of whatever sent as id inflate(id, Null);
			LayoutInflater inflater = context.getLayoutInflater();
			row = inflater.inflate(R.layout.measurerow, null);
			wrapper = new MeasureWrapper(row);
			row.setTag(wrapper);
		}
		else{
			wrapper = (MeasureWrapper) row.getTag();

		}
		// Names are matched exactly against these literals, and any name that matches none falls
		// through to the weight layout.
		if (measurerow.getMeasureName().equals("Blood Glucose")){
			wrapper.getmeasurevbtn().setCompoundDrawablesWithIntrinsicBounds
				(null, context.getResources().getDrawable(R.drawable.glucose), null, null);
			wrapper.getmeasurevbtn().setText(R.string.blood_glucose);	
			wrapper.getmeasureAttribute1().setText(getContext().getString(R.string.type)+ " : "+measurerow.getAttribute1());		
			wrapper.getmeasureAttribute2().setText(getContext().getString(R.string.glucose)+ " : "+measurerow.getAttribute2());
			wrapper.getmeasureAttribute3().setText(getContext().getString(R.string.hba1c)+ " : "+measurerow.getAttribute3());
		} else if (measurerow.getMeasureName().equals("Blood Pressure")) {
			wrapper.getmeasurevbtn().setCompoundDrawablesWithIntrinsicBounds
				(null, context.getResources().getDrawable(R.drawable.pulse), null, null);
			wrapper.getmeasurevbtn().setText(R.string.blood_pressure);
			wrapper.getmeasureAttribute1().setText(getContext().getString(R.string.pressureSys)+ " : "+measurerow.getAttribute1());		
			wrapper.getmeasureAttribute2().setText(getContext().getString(R.string.pressureDia)+ " : "+measurerow.getAttribute2());
			wrapper.getmeasureAttribute3().setText(getContext().getString(R.string.pressurePulse)+ " : "+measurerow.getAttribute3());
		} else if (measurerow.getMeasureName().equals("Temperature")) {
			wrapper.getmeasurevbtn().setCompoundDrawablesWithIntrinsicBounds
				(null, context.getResources().getDrawable(R.drawable.temperature), null, null);
			wrapper.getmeasurevbtn().setText(R.string.temperature);	
			wrapper.getmeasureAttribute1().setText(getContext().getString(R.string.temperatureDegree)+ " : "+measurerow.getAttribute1());		
			// The unused lines are cleared because a recycled row may still show text from a
			// glucose, pressure or weight record bound earlier.
			wrapper.getmeasureAttribute2().setText("");
			wrapper.getmeasureAttribute3().setText("");
		} else {
			wrapper.getmeasurevbtn().setCompoundDrawablesWithIntrinsicBounds
				(null, context.getResources().getDrawable(R.drawable.weight), null, null);
			wrapper.getmeasurevbtn().setText(R.string.weight);	
			wrapper.getmeasureAttribute1().setText(getContext().getString(R.string.weight)+ " : "+measurerow.getAttribute1());		
			// Weight rows fit five attributes into three lines: fat and abdomen share the second
			// line, waist and hip the third.
			wrapper.getmeasureAttribute2().setText(getContext().getString(R.string.fat)+
				":"+measurerow.getAttribute2()+"/"+getContext().getString(R.string.abdomen)+":"+
				measurerow.getAttribute3());
			wrapper.getmeasureAttribute3().setText(getContext().getString(R.string.waist)+
				":"+measurerow.getAttribute4()+"/"+getContext().getString(R.string.hip)+":"+
				measurerow.getAttribute5());
		}	
		// The date is read by fixed positions: characters 8 and 9 give the day, and the first
		// seven give the year and month. A date string shorter than ten characters throws
		// StringIndexOutOfBoundsException.
		wrapper.getmeasureTime().setText(getContext().getString(R.string.date)+ " : "+					
			measurerow.gethDate().substring(8, 10)+" "+getMonthYear(measurerow.gethDate().substring(0,7))+
			" "+measurerow.gethTime());
		

		return row;
	}
	/**
	 * Reads the year from characters 0 to 3 and the month from characters 5 and 6, then returns
	 * the three-letter English month name followed by the year; a month of "04" gives "Apr " plus
	 * the year.
	 */
	public static String getMonthYear(String value){
		String year=value.substring(0, 4);
		String month=value.substring(5, 7);
		String result;
		if(month.equals("01")){
			result="Jan "+year;
		} else if (month.equals("02")){
			result="Feb "+year;
		} else if (month.equals("03")){
			result="Mar "+year;
		} else if (month.equals("04")){
			result="Apr "+year;
		} else if (month.equals("05")){
			result="May "+year;
		} else if (month.equals("06")){
			result="Jun "+year;
		} else if (month.equals("07")){
			result="Jul "+year;
		} else if (month.equals("08")){
			result="Aug "+year;
		} else if (month.equals("09")){
			result="Sep "+year;
		} else if (month.equals("10")){
			result="Oct "+year;
		} else if (month.equals("11")){
			result="Nov "+year;
		} else if (month.equals("12")){
			result="Dec "+year;
		} else {
			result="00";
		}
		return result;	
	}
	
}

package elnerel.hlthfree.trk.helper;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import elnerel.hlthfree.trk.R;
import elnerel.hlthfree.trk.objects.ChartListObject;

import java.util.ArrayList;

/**
 * Lists chart rows and gives each row's three text views one color from color_array.
 */
public class ChartListAdapter extends ArrayAdapter<ChartListObject> {
	Activity context;
	int colorArray[];
	

	public ChartListAdapter(Activity context,ArrayList<ChartListObject> chartArray){
		super(context, R.layout.chartlistrow,chartArray);
		this.context=context;
		colorArray = context.getResources().getIntArray(R.array.color_array);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChartListObject chartrow = getItem(position);
		View row = convertView;
		ChartListWrapper wrapper = null;

		if(row==null){
			//this returns object of whatever sent as id inflate(id, Null);
			LayoutInflater inflater = context.getLayoutInflater();
			row = inflater.inflate(R.layout.chartlistrow, null);
			wrapper = new ChartListWrapper(row);
			// Storing the wrapper as the tag lets a recycled row skip its view lookups.
			row.setTag(wrapper);
		}
		else{
			wrapper = (ChartListWrapper) row.getTag();

		}
		wrapper.getchartName().setText(chartrow.getName());
		wrapper.getchartAmount().setText(chartrow.getAmount());
		// The row's position picks its color, wrapping past the end of the array as the chart's
		// points, bars and slices do, however often a row is redrawn.
		int c=position % colorArray.length;
		wrapper.getchartName().setTextColor(colorArray[c]);
		wrapper.getchartAmount().setTextColor(colorArray[c]);
		wrapper.getchartPercentage().setTextColor(colorArray[c]);

		return row;
	}
}

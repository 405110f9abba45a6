/*
 * Feeds a grid from two parallel arrays. Position i shows gridViewString[i] as its text and
 * gridViewImageId[i] as its image resource. The count comes from the string array alone, so the
 * image array must be at least as long. Rows are recycled through convertView, so each call resets
 * both the text and the image.
 */
package elnerel.hlthfree.trk.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import elnerel.hlthfree.trk.R;

/**
 * Grid of entries, each a text under its image.
 */
public class CustomAndroidGridViewAdapter extends BaseAdapter {
	private Context mContext;
	private final String[] gridViewString;
	private final int[] gridViewImageId;

	public CustomAndroidGridViewAdapter(Context context, String[] gridViewString, int[] gridViewImageId) {
		mContext = context;
		this.gridViewString = gridViewString;
		this.gridViewImageId = gridViewImageId;
	}

	@Override
	public int getCount() {
		return gridViewString.length;
	}

	@Override
	public Object getItem(int i) {
		return gridViewString[i];
	}

	@Override
	public long getItemId(int i) {
		// Uses the position itself as the id, so ids stay stable only while the arrays keep their
		// order.
		return i;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup parent) {
		View gridView = convertView;
		if (gridView == null) {
			// Passing the parent gives the layout its parameters; attachToRoot is false because
			// the grid adds the returned view itself.
			gridView = LayoutInflater.from(mContext).inflate(R.layout.gridview_layout, parent, false);
		}
		((TextView) gridView.findViewById(R.id.android_gridview_text)).setText(gridViewString[i]);
		((ImageView) gridView.findViewById(R.id.android_gridview_image)).setImageResource(gridViewImageId[i]);
		return gridView;
	}
}

/*
 * Holds one inflated chart list row and finds its name, amount and percentage text views on first
 * request, caching each so later rebinds of a recycled row skip findViewById.
 */
package elnerel.hlthfree.trk.helper;

import android.view.View;
import android.widget.TextView;

import elnerel.hlthfree.trk.R;

class ChartListWrapper {


	TextView chartName=null;
	TextView chartAmount=null;
	TextView chartPercentage=null;
	View base;

	ChartListWrapper(View base){
		this.base=base;
	}

	TextView getchartName(){
		if(chartName==null){
			chartName=base.findViewById(R.id.chartrowName);
		}
		return chartName;
	}

	TextView getchartAmount() {
		if(chartAmount==null){
			chartAmount=base.findViewById(R.id.chartrowAmount);
		}
		return chartAmount;
	}

	TextView getchartPercentage() {
		if(chartPercentage==null){
			chartPercentage=base.findViewById(R.id.chartrowPercentage);
		}
		return chartPercentage;
	}
}

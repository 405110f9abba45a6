/*
 * Caches the views of one inflated measurement row: each getter runs findViewById on the row only
 * the first time it is called and keeps the result, so a row that MeasureAdapter reuses does each
 * lookup once.
 */
package elnerel.hlthfree.trk.helper;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import elnerel.hlthfree.trk.R;

class MeasureWrapper {


	Button measurevbtn=null;
	TextView measureTime=null;
	TextView measureAttribute1=null;
	TextView measureAttribute2=null;
	TextView measureAttribute3=null;
	/**
	 * Every lookup searches inside this view, so it must be the row inflated from the measurement
	 * row layout.
	 */
	View base;

	MeasureWrapper(View base){
		this.base=base;
	}

	Button getmeasurevbtn() {
		if(measurevbtn==null){
			measurevbtn=base.findViewById(R.id.measurevbtn);
		}
		return measurevbtn;
	}

	TextView getmeasureTime() {
		if(measureTime==null){
			measureTime=base.findViewById(R.id.measureTime);
		}
		return measureTime;
	}

	TextView getmeasureAttribute1() {
		if(measureAttribute1==null){
			measureAttribute1=base.findViewById(R.id.measureAttribute1);
		}
		return measureAttribute1;
	}

	TextView getmeasureAttribute2() {
		if(measureAttribute2==null){
			measureAttribute2=base.findViewById(R.id.measureAttribute2);
		}
		return measureAttribute2;
	}

	TextView getmeasureAttribute3() {
		if(measureAttribute3==null){
			measureAttribute3=base.findViewById(R.id.measureAttribute3);
		}
		return measureAttribute3;
	}
}

package elnerel.hlthfree.trk.helper;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Date picker dialog; the caller passes year, month (0-based) and day as arguments and the
 * listener through setCallBack.
 */
public class DatePickerFragment extends DialogFragment {
	DatePickerDialog.OnDateSetListener ondateSet;

	public void setCallBack(DatePickerDialog.OnDateSetListener ondate) {
		ondateSet = ondate;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		return new DatePickerDialog(getActivity(), ondateSet, args.getInt("year"),
				args.getInt("month"), args.getInt("day"));
	}
}

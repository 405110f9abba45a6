package elnerel.hlthfree.trk.helper;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Time picker dialog (24 hours); the caller passes hour and minute as arguments and the
 * listener through setCallBack.
 */
public class TimePickerFragment extends DialogFragment {
	TimePickerDialog.OnTimeSetListener ontimeSet;

	public void setCallBack(TimePickerDialog.OnTimeSetListener ontime) {
		ontimeSet = ontime;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		return new TimePickerDialog(getActivity(), ontimeSet, args.getInt("hour"),
				args.getInt("minute"), true);
	}
}

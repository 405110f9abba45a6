/*
 * Holds one reading read from the measure view. The constructor stores its eleven arguments in
 * order and offers only getters, so a reading can't be changed once it is built. Values stay
 * strings as stored, and the five attributes mean whatever the reading's kind gives them.
 */
package elnerel.hlthfree.trk.objects;

/**
 * One measurev row: a reading of any kind, its attributes named as in the view.
 */
public class MeasureObject {
	private String measureId, measureName, hDate, hTime, attribute1, attribute2, attribute3,
			attribute4, attribute5, measureNote;
	/**
	 * The numeric row key, kept apart from measureId, which is a string; the constructor takes it
	 * as its last argument.
	 */
	private int _id;

	public MeasureObject(String measureId, String measureName, String hDate, String hTime,
			String attribute1, String attribute2, String attribute3, String attribute4,
			String attribute5, String measureNote, int _id) {
		this.measureId = measureId;
		this.measureName = measureName;
		this.hDate = hDate;
		this.hTime = hTime;
		this.attribute1 = attribute1;
		this.attribute2 = attribute2;
		this.attribute3 = attribute3;
		this.attribute4 = attribute4;
		this.attribute5 = attribute5;
		this.measureNote = measureNote;
		this._id = _id;
	}

	public String getMeasureId() { return measureId; }
	public String getMeasureName() { return measureName; }
	public String gethDate() { return hDate; }
	public String gethTime() { return hTime; }
	public String getAttribute1() { return attribute1; }
	public String getAttribute2() { return attribute2; }
	public String getAttribute3() { return attribute3; }
	public String getAttribute4() { return attribute4; }
	public String getAttribute5() { return attribute5; }
	public String getMeasureNote() { return measureNote; }
	public int get_id() { return _id; }
}

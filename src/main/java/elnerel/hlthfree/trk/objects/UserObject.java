/*
 * Holds one user profile row with getters only. Age and height are kept as text, and both lang_id
 * and lang describe the profile's language.
 */
package elnerel.hlthfree.trk.objects;

/**
 * One husers row.
 */
public class UserObject {
	/**
	 * _id is the row key and lang_id the language link; both are fixed once the object is built.
	 */
	private int _id, lang_id;
	private String lang, user_name, gender, age, height, note, avatar;

	public UserObject(int _id, int lang_id, String lang, String user_name, String gender,
			String age, String height, String note, String avatar) {
		this._id = _id;
		this.lang_id = lang_id;
		this.lang = lang;
		this.user_name = user_name;
		this.gender = gender;
		this.age = age;
		this.height = height;
		this.note = note;
		this.avatar = avatar;
	}

	public int get_id() { return _id; }
	public int getLang_id() { return lang_id; }
	public String getLang() { return lang; }
	public String getUser_name() { return user_name; }
	public String getGender() { return gender; }
	public String getAge() { return age; }
	public String getHeight() { return height; }
	public String getNote() { return note; }
	public String getAvatar() { return avatar; }
}

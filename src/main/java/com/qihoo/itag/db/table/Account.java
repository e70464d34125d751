/*
 * ORMLite-mapped row for a signed-in account. Each annotated field becomes a column named after
 * the field, and uid is the primary key. Only some fields have getters; the rest can be set but
 * not read back through this class.
 */
package com.qihoo.itag.db.table;

import com.j256.ormlite.field.DatabaseField;

/**
 * The signed-in account. AccountManager reads single columns by name, so the fields t and q must
 * keep exactly these names; uid is the row id.
 */
public class Account {

	/**
	 * id = true makes uid the table's identity column, so no two rows share a uid and lookups by
	 * id use it.
	 */
	@DatabaseField(id = true)
	private String uid;

	@DatabaseField
	private String token;

	@DatabaseField
	private String q;

	@DatabaseField
	private String t;

	@DatabaseField
	private String qid;

	@DatabaseField
	private String uname;

	@DatabaseField
	private String nname;

	@DatabaseField
	private String rname;

	@DatabaseField
	private String imageId;

	@DatabaseField
	private String imageUrl;

	@DatabaseField
	private String theme;

	@DatabaseField
	private String src;

	/**
	 * Primitive columns such as type, loginTime and timestamp hold 0 when never set.
	 */
	@DatabaseField
	private int type;

	@DatabaseField
	private String loginEmail;

	@DatabaseField
	private long loginTime;

	@DatabaseField
	private String lm;

	@DatabaseField
	private long timestamp;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getQ() {
		return q;
	}

	public void setQ(String q) {
		this.q = q;
	}

	public String getT() {
		return t;
	}

	public void setT(String t) {
		this.t = t;
	}

	public String getQid() {
		return qid;
	}

	public void setQid(String qid) {
		this.qid = qid;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public void setNname(String nname) {
		this.nname = nname;
	}

	public void setRname(String rname) {
		this.rname = rname;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setLoginEmail(String loginEmail) {
		this.loginEmail = loginEmail;
	}

	public void setLoginTime(long loginTime) {
		this.loginTime = loginTime;
	}

	public void setLm(String lm) {
		this.lm = lm;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}

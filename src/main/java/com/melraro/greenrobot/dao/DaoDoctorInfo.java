/*
 * Plain data holder for one doctor record: a Long id plus String fields for hospital, office and
 * rank values, flags, start_time and end_time, and per-service price, unit, id, commission and
 * title values, each with a getter and setter. Nothing is validated or derived, and every value
 * except id is text that starts as null. The full constructor fills id and the 34 String fields
 * declared after it, but not doctorName, avatar or updateTime, which only their setters can set.
 */
package com.melraro.greenrobot.dao;

public class DaoDoctorInfo {

    /**
     * doctorName, avatar and updateTime are outside the full constructor's argument list, so an
     * object built through it has them null until their setters run.
     */
    private String doctorName;
    private String avatar;   //头像
	private String updateTime; //更新时间
    /**
     * A boxed Long rather than a long, so null is a legal value; unboxing it, as in long x =
     * getId(), throws NullPointerException when it is null.
     */
    private Long id;
    private String userId;
    private String doctorId;
    private String hospitalTitle;
    private String hospitalId;
    private String pofficeTitle;
    private String pofficeId;
    private String officeTitle;
    private String officeId;
    private String rankTitle;
    private String rankId;
    private String rankRemark;
    /**
     * These on/off-style fields are Strings, so checks must use equals on whatever text the source
     * supplies; nothing here maps them to booleans.
     */
    private String is_lecturer;
    private String is_verified;
    private String is_volunteer;
    private String talk_enable;
    private String tel_enable;
    private String plus_enable;
    private String description;
    /**
     * start_time and end_time are plain text; no format is parsed, and nothing ensures that one
     * precedes the other.
     */
    private String start_time;
    private String end_time;
    /**
     * Talk and tel each carry a price, a unit and a price id; the plus fields below have a price
     * and a price id but no unit field.
     */
    private String talk_price;
    private String talk_unit;
    private String talk_price_id;
    private String tel_price;
    private String tel_unit;
    private String tel_price_id;
    private String plus_price;
    private String plus_price_id;
    /**
     * Commissions are stored as text; no arithmetic or percentage handling happens in this class.
     */
    private String talk_commission;
    private String tel_commission;
    private String plus_commission;
    /**
     * One title field per service, in the same talk, tel, plus order as the prices.
     */
    private String talk_price_title;
    private String tel_price_title;
    private String plus_price_title;

    /**
     * Leaves every field null, id included, for objects filled later through setters.
     */
    public DaoDoctorInfo() {
    }

    /**
     * Sets only id; all 37 String fields stay null.
     */
    public DaoDoctorInfo(Long id) {
        this.id = id;
    }

    /**
     * All 35 arguments are positional, and every one after id is a String, so reordering two of
     * them compiles silently and fills the wrong fields. The order groups ids and titles first,
     * then flags, description and times, then talk, tel and plus prices, commissions and titles.
     */
    public DaoDoctorInfo(Long id, String userId, String doctorId, String hospitalTitle, String hospitalId, String pofficeTitle, String pofficeId, String officeTitle, String officeId, String rankTitle, String rankId, String rankRemark, String is_lecturer, String is_verified, String is_volunteer, String talk_enable, String tel_enable, String plus_enable, String description, String start_time, String end_time, String talk_price, String talk_unit, String talk_price_id, String tel_price, String tel_unit, String tel_price_id, String plus_price, String plus_price_id, String talk_commission, String tel_commission, String plus_commission, String talk_price_title, String tel_price_title, String plus_price_title) {
        this.id = id;
        this.userId = userId;
        this.doctorId = doctorId;
        this.hospitalTitle = hospitalTitle;
        this.hospitalId = hospitalId;
        this.pofficeTitle = pofficeTitle;
        this.pofficeId = pofficeId;
        this.officeTitle = officeTitle;
        this.officeId = officeId;
        this.rankTitle = rankTitle;
        this.rankId = rankId;
        this.rankRemark = rankRemark;
        this.is_lecturer = is_lecturer;
        this.is_verified = is_verified;
        this.is_volunteer = is_volunteer;
        this.talk_enable = talk_enable;
        this.tel_enable = tel_enable;
        this.plus_enable = plus_enable;
        this.description = description;
        this.start_time = start_time;
        this.end_time = end_time;
        this.talk_price = talk_price;
        this.talk_unit = talk_unit;
        this.talk_price_id = talk_price_id;
        this.tel_price = tel_price;
        this.tel_unit = tel_unit;
        this.tel_price_id = tel_price_id;
        this.plus_price = plus_price;
        this.plus_price_id = plus_price_id;
        this.talk_commission = talk_commission;
        this.tel_commission = tel_commission;
        this.plus_commission = plus_commission;
        this.talk_price_title = talk_price_title;
        this.tel_price_title = tel_price_title;
        this.plus_price_title = plus_price_title;
    }
    

    /**
     * This setter and the two that follow are the only way to fill doctorName, avatar and
     * updateTime.
     */
    public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}

	public String getDoctorName() {
		return doctorName;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getAvatar() {
		return avatar;
	}
	
    /**
     * Kept as text; nothing here parses or compares it as a time.
     */
    public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	/**
	 * May return null, both after the no-argument constructor and after setId(null).
	 */
	public Long getId() {
        return id;
    }

    /**
     * Accepts null, since the field is a boxed Long.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getHospitalTitle() {
        return hospitalTitle;
    }

    public void setHospitalTitle(String hospitalTitle) {
        this.hospitalTitle = hospitalTitle;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public String getPofficeTitle() {
        return pofficeTitle;
    }

    public void setPofficeTitle(String pofficeTitle) {
        this.pofficeTitle = pofficeTitle;
    }

    public String getPofficeId() {
        return pofficeId;
    }

    public void setPofficeId(String pofficeId) {
        this.pofficeId = pofficeId;
    }

    public String getOfficeTitle() {
        return officeTitle;
    }

    public void setOfficeTitle(String officeTitle) {
        this.officeTitle = officeTitle;
    }

    public String getOfficeId() {
        return officeId;
    }

    public void setOfficeId(String officeId) {
        this.officeId = officeId;
    }

    public String getRankTitle() {
        return rankTitle;
    }

    public void setRankTitle(String rankTitle) {
        this.rankTitle = rankTitle;
    }

    public String getRankId() {
        return rankId;
    }

    public void setRankId(String rankId) {
        this.rankId = rankId;
    }

    public String getRankRemark() {
        return rankRemark;
    }

    public void setRankRemark(String rankRemark) {
        this.rankRemark = rankRemark;
    }

    public String getIs_lecturer() {
        return is_lecturer;
    }

    public void setIs_lecturer(String is_lecturer) {
        this.is_lecturer = is_lecturer;
    }

    public String getIs_verified() {
        return is_verified;
    }

    public void setIs_verified(String is_verified) {
        this.is_verified = is_verified;
    }

    public String getIs_volunteer() {
        return is_volunteer;
    }

    public void setIs_volunteer(String is_volunteer) {
        this.is_volunteer = is_volunteer;
    }

    public String getTalk_enable() {
        return talk_enable;
    }

    public void setTalk_enable(String talk_enable) {
        this.talk_enable = talk_enable;
    }

    public String getTel_enable() {
        return tel_enable;
    }

    public void setTel_enable(String tel_enable) {
        this.tel_enable = tel_enable;
    }

    public String getPlus_enable() {
        return plus_enable;
    }

    public void setPlus_enable(String plus_enable) {
        this.plus_enable = plus_enable;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getTalk_price() {
        return talk_price;
    }

    /**
     * Stores the text unchanged; it is never checked against talk_unit or talk_price_id.
     */
    public void setTalk_price(String talk_price) {
        this.talk_price = talk_price;
    }

    public String getTalk_unit() {
        return talk_unit;
    }

    public void setTalk_unit(String talk_unit) {
        this.talk_unit = talk_unit;
    }

    public String getTalk_price_id() {
        return talk_price_id;
    }

    public void setTalk_price_id(String talk_price_id) {
        this.talk_price_id = talk_price_id;
    }

    public String getTel_price() {
        return tel_price;
    }

    public void setTel_price(String tel_price) {
        this.tel_price = tel_price;
    }

    public String getTel_unit() {
        return tel_unit;
    }

    public void setTel_unit(String tel_unit) {
        this.tel_unit = tel_unit;
    }

    public String getTel_price_id() {
        return tel_price_id;
    }

    public void setTel_price_id(String tel_price_id) {
        this.tel_price_id = tel_price_id;
    }

    /**
     * Returns the raw text or null; with no plus unit field, callers get no unit to pair it with.
     */
    public String getPlus_price() {
        return plus_price;
    }

    public void setPlus_price(String plus_price) {
        this.plus_price = plus_price;
    }

    public String getPlus_price_id() {
        return plus_price_id;
    }

    public void setPlus_price_id(String plus_price_id) {
        this.plus_price_id = plus_price_id;
    }

    public String getTalk_commission() {
        return talk_commission;
    }

    public void setTalk_commission(String talk_commission) {
        this.talk_commission = talk_commission;
    }

    public String getTel_commission() {
        return tel_commission;
    }

    public void setTel_commission(String tel_commission) {
        this.tel_commission = tel_commission;
    }

    public String getPlus_commission() {
        return plus_commission;
    }

    /**
     * No range or number check; any string, including "", is kept.
     */
    public void setPlus_commission(String plus_commission) {
        this.plus_commission = plus_commission;
    }

    public String getTalk_price_title() {
        return talk_price_title;
    }

    public void setTalk_price_title(String talk_price_title) {
        this.talk_price_title = talk_price_title;
    }

    public String getTel_price_title() {
        return tel_price_title;
    }

    public void setTel_price_title(String tel_price_title) {
        this.tel_price_title = tel_price_title;
    }

    public String getPlus_price_title() {
        return plus_price_title;
    }

    /**
     * The last setter; like the others it returns nothing, so calls cannot be chained.
     */
    public void setPlus_price_title(String plus_price_title) {
        this.plus_price_title = plus_price_title;
    }

}

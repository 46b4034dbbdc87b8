/*
 * Holds the details of one payment order, including the order, role, product, token and callback
 * values, as a mutable bean with no validation in any setter. The constructor sets the extension
 * text, the deprecated role and group fields and the token to empty strings, and the rest stay
 * null or zero until set. Some accessor names differ from their fields: the product name lives in
 * dpt and the party values live in the sociaty fields. toString logs a copy of the text with the
 * token masked and returns the unmasked text.
 */
package com.talroto.sdk.msdk.model.pay;

import com.talroto.sdk.msdk.utils.LogUtil;

public class MPayInfo {
	private String doid;
	private String dpt;// 商品名称
	private String dsid;
	private String dsname;
	private String dext;
	private String drid;
	private String drname;
	private int drlevel;
	/**
	 * Kept as a float, so an amount such as 0.1 holds only its nearest float value and prints in
	 * that form in toString.
	 */
	private float dmoney;
	private String product_id;// 商品id
	private int product_amount;// 商品数量
	private String product_desc;// 商品描述
	@Deprecated
	private String role_type;// 玩家职业
	@Deprecated
	private String role_gender;// 玩家性别
	@Deprecated
	private String sociaty_id;// 帮派id
	@Deprecated
	private String sociaty_name;// 帮派名称
	@Deprecated
	private String sociaty_rank;// 帮派等级
	/**
	 * The field initializer and the constructor both set this to an empty string; either one alone
	 * would leave a new instance with an empty token.
	 */
	private String access_token = "";
	private String moid;
	private String ext;
	private String notifyUrl;

	/**
	 * Only these fields start as empty strings; doid, dsid, product_id and the other strings are
	 * null until set and print as "null" in toString.
	 */
	public MPayInfo() {
		dext = "";
		role_type = "";
		role_gender = "";
		sociaty_id = "";
		sociaty_name = "";
		sociaty_rank = "";
		access_token = "";
	}

	public String getAccess_token() {
		return access_token;
	}

	public String getDext() {
		return dext;
	}

	public float getDmoney() {
		return dmoney;
	}

	public String getDoid() {
		return doid;
	}

	public String getDrid() {
		return drid;
	}

	public int getDrlevel() {
		return drlevel;
	}

	public String getDrname() {
		return drname;
	}

	public String getDsid() {
		return dsid;
	}

	public String getDsname() {
		return dsname;
	}

	public String getExt() {
		return ext;
	}

	public String getMoid() {
		return moid;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	@Deprecated
	public String getPartyId() {
		return sociaty_id;
	}

	@Deprecated
	public String getPartyName() {
		return sociaty_name;
	}

	@Deprecated
	public String getPartyRank() {
		return sociaty_rank;
	}

	public String getProductDesc() {
		return product_desc;
	}

	public String getProductId() {
		return product_id;
	}

	public String getProductName() {
		// The product name is stored in dpt, and toString labels it productname.
		return dpt;
	}

	public int getProductNum() {
		return product_amount;
	}

	@Deprecated
	public String getRoleGender() {
		return role_gender;
	}

	@Deprecated
	public String getRoleType() {
		return role_type;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public void setDext(String ext) {
		this.dext = ext;
	}

	public void setDmoney(float itemPrice) {
		this.dmoney = itemPrice;
	}

	public void setDoid(String myOrderNumber) {
		this.doid = myOrderNumber;
	}

	public void setDrid(String sid) {
		this.drid = sid;
	}

	public void setDrlevel(int lvl) {
		this.drlevel = lvl;
	}

	public void setDrname(String srvName) {
		this.drname = srvName;
	}

	public void setDsid(String gid) {
		this.dsid = gid;
	}

	public void setDsname(String gName) {
		this.dsname = gName;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public void setMoid(String moid) {
		this.moid = moid;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	@Deprecated
	public void setPartyId(String partyId) {
		this.sociaty_id = partyId;
	}

	@Deprecated
	public void setPartyName(String partyName) {
		this.sociaty_name = partyName;
	}

	@Deprecated
	public void setPartyRank(String partyRank) {
		this.sociaty_rank = partyRank;
	}

	public void setProductDesc(String desc) {
		this.product_desc = desc;
	}

	public void setProductId(String productId) {
		this.product_id = productId;
	}

	public void setProductName(String productName) {
		this.dpt = productName;
	}

	public void setProductNum(int num) {
		this.product_amount = num;
	}

	@Deprecated
	public void setRoleGender(String roleGender) {
		this.role_gender = roleGender;
	}

	@Deprecated
	public void setRoleType(String roleType) {
		this.role_type = roleType;
	}

	@Override
	public String toString() {
		// Deprecated fields are still printed, and ext and moid are left out of the text.
		String log = "\ndoid=" + doid + "\n" + "  productname=" + dpt + "\n" + "  dsid=" + dsid + "\n" + "  dsname="
				+ dsname + "\n" + "  dext=" + dext + "\n" + "  drid=" + drid + "\n" + "  drname=" + drname + "\n"
				+ "  drlevel=" + drlevel + "\n" + "  dmoney=" + dmoney + "\n" + "  product_id=" + product_id + "\n"
				+ "  product_amount=" + product_amount + "\n" + "  product_desc=" + product_desc + "\n" + "  role_type="
				+ role_type + "\n" + "  role_gender=" + role_gender + "\n" + "  sociaty_id=" + sociaty_id + "\n"
				+ "  sociaty_name=" + sociaty_name + "\n" + "  sociaty_rank=" + sociaty_rank + "\n" + "  access_token="
				+ access_token + "\n" + "notifyUrl=" + notifyUrl;
		// the access token is masked in the log output
		LogUtil.w(log.replace("  access_token=" + access_token + "\n", "  access_token=***\n"));
		// The returned string keeps the real token; only the logged copy is masked.
		return log;
	}
}

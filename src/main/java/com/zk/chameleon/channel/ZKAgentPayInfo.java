/*
 * Mutable holder for one payment order's details: order number, product, coin and fee amounts,
 * server, role and an extend string, filled through setters and read back through getters.
 */
package com.zk.chameleon.channel;

/**
 * With no constructor, every String field starts null and both int fields start at 0 until its
 * setter runs.
 */
class ZKAgentPayInfo {
	private String out_trade_no;

	private String product_id;

	private int coin;

	private int total_fee;

	private String server_id;

	private String server_name;

	private String role_id;

	private String role_name;

	private String extend;

	int getCoin() {
		return this.coin;
	}

	/**
	 * Unlike the other accessors, the extend getter and setter are public, so code outside this
	 * package can read and change that field.
	 */
	public String getExtend() {
		return this.extend;
	}

	String getOut_trade_no() {
		return this.out_trade_no;
	}

	String getProduct_id() {
		return this.product_id;
	}

	String getRole_id() {
		return this.role_id;
	}

	String getRole_name() {
		return this.role_name;
	}

	String getServer_id() {
		return this.server_id;
	}

	String getServer_name() {
		return this.server_name;
	}

	int getTotal_fee() {
		return this.total_fee;
	}

	void setCoin(int coin) {
		this.coin = coin;
	}

	public void setExtend(String extend) {
		this.extend = extend;
	}

	void setOut_trade_no(String out_trade_no) {
		this.out_trade_no = out_trade_no;
	}

	void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	void setRole_id(String role_id) {
		this.role_id = role_id;
	}

	void setRole_name(String role_name) {
		this.role_name = role_name;
	}

	void setServer_id(String server_id) {
		this.server_id = server_id;
	}

	void setServer_name(String server_name) {
		this.server_name = server_name;
	}

	void setTotal_fee(int total_fee) {
		this.total_fee = total_fee;
	}

	/**
	 * Lists every field except extend, so that value never shows up in this text.
	 */
	public String toString() {
		return "ZKAgentPayInfo{out_trade_no='" + this.out_trade_no + '\'' + ", product_id='" + this.product_id + '\'' + ", coin=" + this.coin + ", total_fee=" + this.total_fee + ", server_id='" + this.server_id + '\'' + ", server_name='" + this.server_name + '\'' + ", role_id='" + this.role_id + '\'' + ", role_name='" + this.role_name + '\'' + '}';
	}
}

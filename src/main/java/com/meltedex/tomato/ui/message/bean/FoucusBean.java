/*
 * Carries one user's profile as nine String fields with getters and setters and no logic. Values
 * such as age, level, vip and auth are kept as strings and never parsed here.
 */
package com.meltedex.tomato.ui.message.bean;

import java.io.Serializable;

public class FoucusBean implements Serializable {

	private static final long serialVersionUID = -6107372610789875682L;
	
	private String Userid;
	private String Nickname;
	private String Icon;
	private String Age;
	private String Sex;
	private String Isauth;
	private String Isvip;
	private String Txtsign;
	private String Level;

	public FoucusBean()
	{
		
	}

	public String getUserid() {
		return Userid;
	}

	public void setUserid(String userid) {
		// The fields start with a capital letter and the parameters don't, so a bare assignment
		// reaches the field. If a parameter were given the field's exact name, this line would
		// assign the parameter to itself and leave the field unchanged.
		Userid = userid;
	}

	public String getNickname() {
		return Nickname;
	}

	public void setNickname(String nickname) {
		Nickname = nickname;
	}

	public String getIcon() {
		return Icon;
	}

	public void setIcon(String icon) {
		Icon = icon;
	}

	public String getAge() {
		return Age;
	}

	public void setAge(String age) {
		Age = age;
	}

	public String getSex() {
		return Sex;
	}

	public void setSex(String sex) {
		Sex = sex;
	}

	public String getIsauth() {
		return Isauth;
	}

	public void setIsauth(String isauth) {
		Isauth = isauth;
	}

	public String getIsvip() {
		return Isvip;
	}

	public void setIsvip(String isvip) {
		Isvip = isvip;
	}

	public String getTxtsign() {
		return Txtsign;
	}

	public void setTxtsign(String txtsign) {
		Txtsign = txtsign;
	}

	public String getLevel() {
		return Level;
	}

	public void setLevel(String level) {
		Level = level;
	}
}

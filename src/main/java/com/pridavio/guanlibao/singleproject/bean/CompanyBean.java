package com.pridavio.guanlibao.singleproject.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A company a phone number belongs to, offered on the company choice screen. Parcelable, because
 * the list travels to CompanyListAvtivity in the "companys" extra.
 */
public class CompanyBean implements Parcelable {
	private String companycode;
	private String companyname;
	/**
	 * Name of the company's administrator.
	 */
	private String boss;
	private String provincename;
	private String cityname;

	public CompanyBean() {
	}

	protected CompanyBean(Parcel in) {
		companycode = in.readString();
		companyname = in.readString();
		boss = in.readString();
		provincename = in.readString();
		cityname = in.readString();
	}

	public static final Creator<CompanyBean> CREATOR = new Creator<CompanyBean>() {
		@Override
		public CompanyBean createFromParcel(Parcel in) {
			return new CompanyBean(in);
		}

		@Override
		public CompanyBean[] newArray(int size) {
			return new CompanyBean[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the fields in the order the Parcel constructor reads them.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(companycode);
		dest.writeString(companyname);
		dest.writeString(boss);
		dest.writeString(provincename);
		dest.writeString(cityname);
	}

	public String getCompanyCode() {
		return companycode;
	}

	public void setCompanyCode(String companycode) {
		this.companycode = companycode;
	}

	public String getCompanyName() {
		return companyname;
	}

	public void setCompanyName(String companyname) {
		this.companyname = companyname;
	}

	public String getBoss() {
		return boss;
	}

	public void setBoss(String boss) {
		this.boss = boss;
	}

	public String getProvinceName() {
		return provincename;
	}

	public void setProvinceName(String provincename) {
		this.provincename = provincename;
	}

	public String getCityName() {
		return cityname;
	}

	public void setCityName(String cityname) {
		this.cityname = cityname;
	}
}

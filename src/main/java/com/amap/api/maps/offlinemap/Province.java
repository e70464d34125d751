/*
 * Mutable holder for a province's name and code. Both are null after the no-argument constructor
 * and change only through the setters.
 */
package com.amap.api.maps.offlinemap;

/**
 * 省份：名称与编码（离线地图省份的基类）。
 */
public class Province {
	private String provinceName;
	private String provinceCode;

	public Province() {
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public String getProvinceCode() {
		return provinceCode;
	}

	public void setProvinceCode(String provinceCode) {
		this.provinceCode = provinceCode;
	}
}

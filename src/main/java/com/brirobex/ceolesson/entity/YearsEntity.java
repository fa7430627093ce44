/*
 * Holds one years string; it has a getter but no setter or constructor.
 */
package com.brirobex.ceolesson.entity;

public class YearsEntity {
	private String years;

	public String getYears() {
		return years;
	}
}

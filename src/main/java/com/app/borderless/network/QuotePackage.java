/*
 * Plain mutable holder for one country's quote input, with LOI, IR and sample size kept as strings
 * exactly as given.
 */
package com.app.borderless.network;

public class QuotePackage 
{
	public String countryName; 
	public String LOI;
	public String IR;
	public String sampleSize;
	
	public QuotePackage() {}


	public QuotePackage(String countryName, String LOI,String Ir, String sampleSize) 
	{
		this.countryName = countryName;
		this.LOI = LOI;
		this.IR = Ir;
		this.sampleSize = sampleSize;
	}
	
}

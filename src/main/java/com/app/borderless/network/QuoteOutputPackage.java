/*
 * Plain mutable holder for one country's quote result: cost per interview, feasible sample size
 * and total cost, all kept as strings. The no-argument constructor leaves every field null.
 */
package com.app.borderless.network;

public class QuoteOutputPackage 
{
	public String countryName; 
	public String CostPerInterview;
	public String Samplesizefeasible;
	public String TotalCost;
	
	public QuoteOutputPackage() {}


	public QuoteOutputPackage(String countryName, String CostPerInterview,String Samplesizefeasible, String TotalCost) 
	{
		this.countryName = countryName;
		this.CostPerInterview = CostPerInterview;
		this.Samplesizefeasible = Samplesizefeasible;
		this.TotalCost = TotalCost;
	}
	
}

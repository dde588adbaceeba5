/*
 * Holds the app's shared constants: user-facing message and dialog-title strings, preference keys,
 * server endpoint addresses, the keys of the device-info map, and the option lists for the quote
 * form. Comman reads the preference keys and the device-info keys, and builds its map with them.
 * The endpoint strings are joined once, when the class loads.
 */
package com.app.borderless.util;

public class AppConstants {
	/**
	 * Plain string constant naming the platform; nothing in this class derives from it.
	 */
	public static final String DEVICE_TYPE = "Android";
	
	/**
	 * Texts shown to users, for example as the message passed to Comman.showAlertDialog.
	 */
	public static final String MSG_SELECT_ALL_FIELDS = "Please select all fields";
	public static final String MSG_MANDATORY_FILD = "All fields are mandatory.";
	public static final String MSG_NO_MARKETS_SELECTED = "No Markets Selected";
	public static final String MSG_BAD_RESPONSE = "Bad response form server. Please try again.";
	public static final String MSG_SELECT_MARKETS = "Select at least one market";
	public static final String MSG_WAIT = "Please wait...";
	public static final String MSG_REGIS_SUCCESS = "Registred Successfully.";
	public static final String MSG_WRONG_EXIST_PASS = "Wrong existing Password, Please try again";
	public static final String MSG_CURR_NEW_PASS_SAME = "Current and New Password is same.Please change.";
	public static final String MSG_PASS_LENGTH = "Please enter a minimum 8 digit password.";
	public static final String MSG_PASS_NOT_MATCH = "New Password does not match Confirm Password.";
	public static final String MSG_CONNECTION_ERROR = "Problem Connecting to the internet. Please Check your Internet connection.";
	public static final String MSG_EMAIL = "Enter valid Email Id.";
	
	/**
	 * Titles that go with the messages above in an alert dialog.
	 */
	public static final String MSG_TITLE_ERROR = "Error";
	public static final String MSG_TITLE_INFO = "Info";
	public static final String MSG_TITLE_SUCCESS = "Success";
	public static final String MSG_TITLE_WARNING = "Warning";
	public static final String MSG_FINAL_EMAIL_SENT = "Message Sent Successfully. We will get back to you soon!";
	
	/**
	 * Keys into the default shared preferences; Comman.showAlertInvalidUser writes false under
	 * PRE_REMEMBER_PASS when a session expires.
	 */
	public static final String PRE_REMEMBER_PASS = "rememberPassword";
	public static final String PRE_WELCOME = "WelcomeMsg";
	public static final String PRE_PASSWORD = "password";
	public static final String PRE_EMAIL_ID = "emailid";
	public static final String PRE_F_NAME = "firstName";
	public static final String PRE_L_NAME = "lastName";
	public static final String PRE_COMPANY_NAME = "company";
	
	/**
	 * Base address, taken from the api.url system property if it is set when this class loads.
	 * Every endpoint below is joined from it at that moment, so setting the property later changes
	 * none of them.
	 */
	public static final String URL = System.getProperty("api.url", "http://bids.example/api/");
	/**
	 * Endpoints ending in "?" expect the caller to append a query string; the country list and
	 * final mail endpoints have no "?" and are used as they are.
	 */
	public static final String URL_GETINSTANTQUOTE = URL + "getinstantquote.php?";
	
	public static final String URL_COMPANYLIST= URL + "company.php?";
	public static final String URL_COUNTRYLIST= URL +"country.php";
	
	public static final String URL_SIGNUP= URL + "registration.php?";
	public static final String URL_LOGIN= URL + "login.php?";
	public static final String URL_CHANGEPASS= URL + "changepassword.php?";
	public static final String URL_WELCOME= URL + "welcome.php?";
	public static final String URL_FORGOT_PASSWORD= URL + "forgotPassword.php?";
	public static final String URL_FINALMAIL = URL + "finalMail.php";
	

	/**
	 * Static and not final, so any code can replace these values and every part of the app sees
	 * the change.
	 */
	public static String GetInstantBidRequest;
	public static String GetInstantBidRespons;
	
	
	/**
	 * Keys of the map that Comman.getInfo returns, one per device fact it collects.
	 */
	public static final String DEVICE_OS = "device_os";
	public static final String IMEI_NO = "imei";
	public static final String SERVICE_TYPE = "service_type";
	public static final String SERVICE_PROVIDER = "service_provider";
	public static final String MOBILE_NUMBER = "mobile_number";
	public static final String DEVICE_NAME = "device_name";
	public static final String APP_OS = "app_os";
	
	/**
	 * Each option list starts with "Select" at index 0 as a placeholder, so real values begin at
	 * index 1.
	 */
	public static final String[] size = new String[] {"Select","100","200","250","300","500","750","1000","1500","2000"};
	public static final String[] IR = new String[] {"Select","5%","10%","20%","30%","40%","50%","80%","100%"};
	public static final String[] LOI = new String[] {"Select","5","10","15","20","25","30"};
	
	
	public static final String CONTACT_EMAIL_ID = "rfp@bids.example";
	public static final String CONTACT_EMAIL_ID_FINAL_FROM = "info@bids.example";
	public static final String CONTACT_NO = "+15555550100";
	public static final String CONTACT_PANEL_BOOK_LINK = "http://www.bids.example/EmergingMarkets_PanelBook_2012.pdf";
	
}

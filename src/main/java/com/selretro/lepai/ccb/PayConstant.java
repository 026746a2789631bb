/*
 * Holds the parameter names and fixed values that PayUtils joins into the payment request and its
 * MAC input; each key constant is the literal field name written before "=". A constant that feeds
 * both strings must stay identical in both, because the MAC is computed from the second string.
 * getPUB sends a 30-character slice of PUB_VAUE rather than the whole value.
 */
package com.selretro.lepai.ccb;

public class PayConstant {

	public static final String GATEWAY = "GATEWAY";
	public static final String GATEWAY_VAUE = "0";
	
	public static final String PUB = "PUB";
	public static final String PUB_VAUE = "30819c300d06092a864886f70d010101050003818a003081860281806a6bf34d7a86e7ca581deb80f2208ca16d2e00c261f6a2e34abb5686495413a20f48fe00f82ca62dc32766ac0f1659200678d17a06d2268ee4a610df702658a8480e5ffa64083816274ffb4baf0ace039cce3a7670c7499e7cab0b6fe4e76add7fb9ee6f232e85908ab4599cd0013f7354045772d3d726cae3ce00d7c0130469020111";
	
	public static String getPUB() {
		// Takes chars 288 through 317, so PUB_VAUE must be at least 318 chars long or substring
		// throws StringIndexOutOfBoundsException.
		return PUB_VAUE.substring(288, 288+30);
	}
	
	public static final String CLIENTIP = "CLIENTIP";
	public static final String REGINFO = "REGINFO";
	public static final String PROINFO = "PROINFO";
	/**
	 * Appears only in the MAC input, with an empty value, and never in the request string.
	 */
	public static final String REFERER = "REFERER";
	public static final String THIRDAPPINFO = "THIRDAPPINFO";
	public static final String THIRDAPPINFO_VAUE = "comccbpayYOUR_MERCHANT_ID";
	public static final String MERCHANTID = "MERCHANTID";
	public static final String MERCHANTID_VALUE = "YOUR_MERCHANT_ID";
	public static final String POSID = "POSID";
	public static final String POSID_VALUE = "YOUR_POS_ID";
	public static final String BRANCHID = "BRANCHID";
	public static final String BRANCHID_VALUE = "370000000";
	public static final String ORDERID = "ORDERID";
	public static final String PAYMENT = "PAYMENT";
	public static final String CURCODE = "CURCODE";
	public static final String CURCODE_VAUE = "01";
	public static final String TXCODE = "TXCODE";
	public static final String TXCODE_VAUE = "520100";
	public static final String REMARK1 = "REMARK1";
	public static final String REMARK2 = "REMARK2";

	public static final String INSTALLNUM = "INSTALLNUM";
	public static final String TYPE = "TYPE";
	public static final String TYPE_VAUE = "1";

	public static final String MAC = "MAC";

	/**
	 * Appended after MAC, so it lies outside the hashed text.
	 */
	public static final String PAYMAP = "PAYMAP";
	public static final String PAYMAP_VAUE = "1110000000";
}

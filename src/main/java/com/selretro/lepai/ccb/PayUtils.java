/*
 * Builds the parameter string for a payment request. getPayParams joins merchant constants, the
 * order number, the formatted amount, the client IP and escaped registration and product text. It
 * then appends an MD5 MAC over a parallel string built by getMac, followed by PAYMAP. getMac lists
 * PUB before GATEWAY and adds an empty REFERER, so any field change must be made in both strings.
 */
package com.selretro.lepai.ccb;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;

public class PayUtils {
	public static String getPayParams(double money, String orderNum,String clientIp) {
		// Each text is escaped once and reused in both the request and the MAC input, so both
		// carry identical bytes.
		String regInfoValue = Escape.escape("示例商户");// 客户注册信息
		String proInfoValue = Escape.escape("购物支付");// 商品信息
		String url = PayConstant.MERCHANTID + "=" + PayConstant.MERCHANTID_VALUE + "&" + PayConstant.POSID + "="
				+ PayConstant.POSID_VALUE + "&" + PayConstant.BRANCHID + "=" + PayConstant.BRANCHID_VALUE + "&"
				+ PayConstant.ORDERID + "=" + orderNum + "&" + PayConstant.PAYMENT + "=" + formatMoney(money) + "&"
				+ PayConstant.CURCODE + "=" + PayConstant.CURCODE_VAUE + "&" + PayConstant.TXCODE + "="
				+ PayConstant.TXCODE_VAUE + "&" + PayConstant.REMARK1 + "=" + "" + "&" + PayConstant.REMARK2 + "="
				+ "" + "&" + PayConstant.TYPE + "=" + PayConstant.TYPE_VAUE + "&" + PayConstant.GATEWAY + "="
				+ PayConstant.GATEWAY_VAUE + "&" + 
				PayConstant.PUB + "=" + PayConstant.getPUB() + "&" + 
				PayConstant.CLIENTIP + "=" + clientIp + "&" +
				PayConstant.REGINFO + "=" + regInfoValue + "&" +
				PayConstant.PROINFO + "=" +proInfoValue;

		// The MAC hashes getMac's string, not url, so adding a field only to url leaves it
		// unprotected.
		String macValue = encrypt(getMac(money, orderNum,clientIp,regInfoValue,proInfoValue));
		url += "&" + PayConstant.MAC + "=" +macValue + "&" + PayConstant.PAYMAP + "=" + PayConstant.PAYMAP_VAUE;
		return url;
	}

	private static String getMac(double money, String orderNum, String clientIp, String  regInfoValue,String proInfoValue){
		StringBuffer sb = new StringBuffer();
		sb.append(PayConstant.MERCHANTID).append("=").append(PayConstant.MERCHANTID_VALUE).append("&");
		sb.append(PayConstant.POSID).append("=").append(PayConstant.POSID_VALUE).append("&");
		sb.append(PayConstant.BRANCHID).append("=").append(PayConstant.BRANCHID_VALUE).append("&");
		sb.append(PayConstant.ORDERID).append("=").append(orderNum).append("&");
		sb.append(PayConstant.PAYMENT).append("=").append(formatMoney(money)).append("&");
		sb.append(PayConstant.CURCODE).append("=").append(PayConstant.CURCODE_VAUE).append("&");
		sb.append(PayConstant.TXCODE).append("=").append(PayConstant.TXCODE_VAUE).append("&");
		sb.append(PayConstant.REMARK1).append("=").append("").append("&");
		sb.append(PayConstant.REMARK2).append("=").append("").append("&");
		sb.append(PayConstant.TYPE).append("=").append(PayConstant.TYPE_VAUE).append("&");

		sb.append(PayConstant.PUB).append("=").append(PayConstant.getPUB()).append("&");
		sb.append(PayConstant.GATEWAY).append("=").append(PayConstant.GATEWAY_VAUE).append("&");
		sb.append(PayConstant.CLIENTIP).append("=").append(clientIp).append("&");
		sb.append(PayConstant.REGINFO).append("=").append(regInfoValue).append("&");
		sb.append(PayConstant.PROINFO).append("=").append(proInfoValue).append("&");
		sb.append(PayConstant.REFERER).append("=").append("");

		return sb.toString();
	}

	/**
	 * BigDecimal.valueOf goes through the double's shortest decimal form, then rounds half up to
	 * two places: 12.345 gives "12.35", and 10 gives "10.00".
	 */
	private static String formatMoney(double money) {
		return BigDecimal.valueOf(money).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/**
	 * Returns the 32-char lowercase hex MD5 of the string's bytes in the platform default charset;
	 * a null input or a missing MD5 algorithm is caught and yields null.
	 */
	public final static String encrypt(String s) {
		char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6',
				'7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
		try {
			byte[] btInput = s.getBytes();
			MessageDigest mdInst = MessageDigest.getInstance("MD5");
			mdInst.update(btInput);
			byte[] md = mdInst.digest();
			int j = md.length;
			char str[] = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte byte0 = md[i];
				// Shifting promotes the byte to a sign-extended int, so the 0xf mask is required:
				// byte 0xAB (-85) yields 'a' here and 'b' from the next line.
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			return new String(str);
		} catch (Exception e) {
			return null;
		}
	}
}

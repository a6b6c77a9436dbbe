/*
 * Produces a transaction id by plain string joining of the parts SdkConfig passes.
 */
package mm.sms.purchasesdk.fingerprint;

/**
 * Builds the purchase's transaction id from the parts SdkConfig hands it.
 */
public class IdentifyApp {

	/**
	 * Joins the time token and the base-36 user, SP, order, IMEI and IMSI parts, in that order.
	 * The app key is taken but is not part of the id.
	 */
	public static String generateTransactionID(String cpId, String userId, String spId,
			String orderId, String imei, String imsi, String appKey) {
		// No separators go between parts, so the id cannot be split back into them; a null part
		// appears as the text null.
		return cpId + userId + spId + orderId + imei + imsi;
	}
}

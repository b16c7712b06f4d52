package com.drateria.sdk.fourf;

import android.os.Build;
import android.util.Log;

import com.drateria.sdk.VeridiumSDKImpl;
import com.drateria.sdk.model.biometrics.packaging.IBiometricFormats;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All settings are static, so one value per process is shared by every capture and export until
 * changed again. Each getConfig, getFingersConfig, getFeatureConfig or getTimeoutConfig call reads
 * whatever is current at that moment.
 */
public class ExportConfig {
	private static String LOG_TAG = ExportConfig.class.getCanonicalName();

	/***
	 * Available compression methods for WSQ
	 */
	public enum WSQCompressRatio {
		/**
		 * Codes run opposite to the ratio: 0 is the strongest compression (15:1) and 3 the weakest
		 * (2:1).
		 */
		COMPRESS_15to1(0),
		COMPRESS_10to1(1),
		COMPRESS_5to1(2),
		COMPRESS_2to1(3);

		private int code;

		WSQCompressRatio(int code){ this.code = code; }
		public int getCode() { return this.code; }

		/**
		 * Resolve {@code WSQCompressRatio} from an integer number.
		 * @param code the number that needs to be mapped
		 * @return corresponding {@code WSQCompressRatio}, or null if no corresponding mode can be found
		 */
		public static WSQCompressRatio resolve(int code) {
			for (final WSQCompressRatio s : values()) {
				if (s.code == code) {
					return s;
				} //else continue
			}
			return null;
		}

	}
	/**
	 * This default must match wsq_bit_rate below, as setWSQCompressRatio would set it: 2:1 pairs
	 * with 5.
	 */
	private static WSQCompressRatio wsq_compression_ratio = WSQCompressRatio.COMPRESS_2to1;
	private static float wsq_bit_rate = 5;
	private static int packPaddingWidth = 0;
	private static int packPaddingHeight = 0;
	private static boolean pack_wsq = false;
	private static boolean pack_raw = false;
	private static boolean pack_png = true;
	private static boolean pack_bmp = false;
	private static boolean calculate_NFIQ;
	private static boolean useLiveness;
	private static int liveness_factor = 80;
	private static boolean allowPartialEnrolment = true;
	private static boolean captureHandFixed = false;
	private static boolean pack_extra_scale = false;
	private static boolean pack_audit_image = false;
	private static boolean optimiseForIndex = false; // indicate an index optimised capture
	private static boolean optimiseForIndexLittle = false; // indicate a little optimised capture
	private static Nist_types nist_type = Nist_types.T14_9; // default to 14-9
	private static int fixed_print_width = 0; // default to 0
	private static int fixed_print_height = 0; // default to 0
	private static boolean nistImpressionTypeEnrol = false;
	private static boolean agentMode = false; // run in agent mode
	private static boolean packDevOutput = false; // pack development output inside export
	private static boolean legacyExport = false; // legacy export formatting
	private static int qualityThreshold = 50; // NFIQ quality threshold
	private static boolean showEnrollmentHandSelectionEnabled = false;
	private static boolean configure_timeout = false;
	private static boolean timeout_enabled = false; // Enable/Disable the timeout
	private static int timeout_time_seconds = -1; // Time that each scan gets (in seconds)
	private static int allowed_retries = -1; // number of retries that you get on each finger
	private static boolean allow_skipping = false; // allow the user to skip capturing a specific finger


	public enum Nist_types {
		T14_9(0), T4_9(1);
		public static final int nStates = 10;
		private int code;
		Nist_types(int code){ this.code = code; }
		public int getCode() { return this.code; }
	}

	public enum FingerID {
		THUMB_RIGHT(1),
		INDEX_RIGHT(2),
		MIDDLE_RIGHT(3),
		RING_RIGHT(4),
		LITTLE_RIGHT(5),
		THUMB_LEFT(6),
		INDEX_LEFT(7),
		MIDDLE_LEFT(8),
		RING_LEFT(9),
		LITTLE_LEFT(10);

		private int code;

		FingerID(int code){ this.code = code; }
		public int getCode() { return this.code; }

		/**
		 * Resolve {@code FingerID} from an integer number.
		 * @param code the number that needs to be mapped
		 * @return corresponding {@code FingerID}, or null if no corresponding mode can be found
		 */
		public static FingerID resolve(int code) {
			for (final FingerID s : values()) {
				if (s.code == code) {
					return s;
				} //else continue
			}
			return null;
		}
	}

	/**
	 * Read once when the class loads and exported as the device_model and device_manufacturer
	 * fields.
	 */
	private static String device_model = Build.MODEL;
	private static String device_manufacturer = Build.MANUFACTURER;
	private static String external_software_info = "";
	private static String transaction_control_id  = "";
	private static String participant_id = "";
	private static String supplier_id = "00";
	private static Set<FingerID> fingersToCapture = EnumSet.noneOf(FingerID.class);
	public static boolean allowForceCapture = false;
	private static IBiometricFormats.TemplateFormat format = IBiometricFormats.TemplateFormat.FORMAT_JSON;

	public enum ExportMode {
		FOUR_F_LEFT_ENFORCED, FOUR_F_RIGHT_ENFORCED, FOUR_F_LEFT_SWITCHABLE, FOUR_F_RIGHT_SWITCHABLE, EIGHT_F, TEN_F, TWO_THUMB
	}
	/**
	 * ENFORCED modes, EIGHT_F, TEN_F and TWO_THUMB fix the capture hand. Only the SWITCHABLE modes
	 * let it change.
	 */
	public static void setFingersToCapture(final ExportMode mode){
		switch (mode){
			case FOUR_F_LEFT_ENFORCED:
				setFingersToCapture(Arrays.asList(FingerID.INDEX_LEFT, FingerID.MIDDLE_LEFT, FingerID.RING_LEFT, FingerID.LITTLE_LEFT), false);
				break;
			case FOUR_F_RIGHT_ENFORCED:
				setFingersToCapture(Arrays.asList(FingerID.INDEX_RIGHT, FingerID.MIDDLE_RIGHT, FingerID.RING_RIGHT, FingerID.LITTLE_RIGHT), false);
				break;
			case FOUR_F_LEFT_SWITCHABLE:
				setFingersToCapture(Arrays.asList(FingerID.INDEX_LEFT, FingerID.MIDDLE_LEFT, FingerID.RING_LEFT, FingerID.LITTLE_LEFT), true);
				break;
			case FOUR_F_RIGHT_SWITCHABLE:
				setFingersToCapture(Arrays.asList(FingerID.INDEX_RIGHT, FingerID.MIDDLE_RIGHT, FingerID.RING_RIGHT, FingerID.LITTLE_RIGHT), true);
				break;
			case EIGHT_F:
				setFingersToCapture(Arrays.asList(FingerID.INDEX_RIGHT, FingerID.MIDDLE_RIGHT, FingerID.RING_RIGHT, FingerID.LITTLE_RIGHT,
						FingerID.INDEX_LEFT, FingerID.MIDDLE_LEFT, FingerID.RING_LEFT, FingerID.LITTLE_LEFT), false);
				break;
			case TEN_F:
				setFingersToCapture(Arrays.asList(
						FingerID.THUMB_RIGHT, FingerID.INDEX_RIGHT, FingerID.MIDDLE_RIGHT, FingerID.RING_RIGHT, FingerID.LITTLE_RIGHT,
						FingerID.THUMB_LEFT, FingerID.INDEX_LEFT, FingerID.MIDDLE_LEFT, FingerID.RING_LEFT, FingerID.LITTLE_LEFT
				), false);
				break;
			case TWO_THUMB:
				setFingersToCapture(Arrays.asList(
						FingerID.THUMB_LEFT, FingerID.THUMB_RIGHT
				), false);
		}
	}

	/***
	 * Store preference to show or hide the enrollment hand selection
	 * @param showEnrollmentHandSelectionEnabled true to show the hand selection
	 */
	public static void setEnrollmentHandSelectionEnabled(boolean showEnrollmentHandSelectionEnabled) {
		ExportConfig.showEnrollmentHandSelectionEnabled = showEnrollmentHandSelectionEnabled;
	}
	public static boolean isEnrollmentHandSelectionEnabled(){
		return showEnrollmentHandSelectionEnabled;
	}
	/**
	 * This public overload always fixes the capture hand. Only the ExportMode overload can make it
	 * switchable.
	 */
	public static void setFingersToCapture(final List<FingerID> fingersToCapture){
		setFingersToCapture(fingersToCapture, false);
	}

	/***
	 * Stores the fingers to capture and whether the capture hand may be switched
	 *
	 * @param fingersToCapture {@code List<FingerID>} of all finger Ids required for enrollment
	 * @param isCaptureHandSwitchable true if the capture hand may be switched
	 */
	private static void setFingersToCapture(final List<FingerID> fingersToCapture, final boolean isCaptureHandSwitchable){
		// The set is cleared before refilling, so each call replaces the previous selection rather
		// than adding to it. A null list or null element throws after the clear, leaving the set
		// partly filled. Being an EnumSet, it drops duplicates and iterates in enum order, not
		// list order.
		ExportConfig.fingersToCapture.clear();
		for(final FingerID f : fingersToCapture){
			ExportConfig.fingersToCapture.add(f);
		}
		captureHandFixed = !isCaptureHandSwitchable;
	}
	public static void setUseLiveness(boolean use){
		useLiveness = use;
	}
	public static boolean getUseLiveness(){
		return useLiveness;
	}
	public static void setLivenessFactor(int factor){
		liveness_factor = factor;
	}
	/**
	 * Returned as text, e.g. a factor of 80 gives "80".
	 */
	public static String getLivenessFactor(){
		return String.valueOf(liveness_factor);
	}
	public static void optimiseForIndexLittle(boolean littleOptimise) {
		optimiseForIndexLittle = littleOptimise;
	}
	public static boolean getOptimiseForIndexLittle() {
		return optimiseForIndexLittle;
	}
	public static void optimiseForIndex(boolean indexOptimise) {
		optimiseForIndex = indexOptimise;
	}
	public static boolean getOptimiseForIndex() {
		return optimiseForIndex;
	}
	public static void setAllowPartialEnrolment(final boolean allow){
		ExportConfig.allowPartialEnrolment = allow;
	}
	public static boolean getAllowPartialEnrolment(){
		return ExportConfig.allowPartialEnrolment;
	}
	public static boolean getCaptureHandFixed(){
		return ExportConfig.captureHandFixed;
	}
	public static void setFormat(final IBiometricFormats.TemplateFormat templateFormat){
		format = templateFormat;
	}
	public static IBiometricFormats.TemplateFormat getFormat(){
		return format;
	}
	/* Set wsq_compression_ratio and the matching WSQ bit rate from enum {@code WSQCompressRatio} */
	public static void setWSQCompressRatio(WSQCompressRatio compression_ratio) {
		wsq_compression_ratio = compression_ratio;
		switch (wsq_compression_ratio){
			case COMPRESS_2to1:
				wsq_bit_rate = 5;
				break;
			case COMPRESS_5to1:
				wsq_bit_rate = 2.25f;
				break;
			case COMPRESS_10to1:
				wsq_bit_rate = 1;
				break;
			case COMPRESS_15to1:
				wsq_bit_rate = .75f;
				break;
		}
	}
	public static WSQCompressRatio getWSQCompressRatio(){
		return wsq_compression_ratio;
	}
	@Deprecated(since = "5.11.0")
	public static void setActiveLiveness(boolean activeLiveness) {
		//this is not in use anymore
	}
	@Deprecated(since = "5.11.0")
	public static boolean getActiveLiveness() {
		//this is not in use anymore
		return false;
	}
	@Deprecated(since = "5.11.0")
	public static void setWSQCompressionBitrate(float bitrate) {
		if (bitrate < 0.2f || bitrate > 6) {
			Log.w(LOG_TAG,"Your chosen WSQ bitrate of " + bitrate + "is out of range (0.2->6.0). Defaulting to min/max");
		}
		// set bitrate (expected range is 0.2 - 6.0)
		wsq_bit_rate = bitrate;
	}

	/**
	 * Enable or disable the NFIQ calculation for the export
	 * */
	public  static void setCalculate_NFIQ(boolean enabled){
		calculate_NFIQ = enabled;
	}
	public  static boolean getCalculateNFIQ(){
		return calculate_NFIQ;
	}

	/***
	 * Control the packaging of development output to the final export package
	 * @param packDevOutput true to pack the development output
	 */
	public static void setPackDevOutput(boolean packDevOutput){
		ExportConfig.packDevOutput = packDevOutput;
	}

	/**
	 * legacyExport enables/disables legacy export formatting
	 * @param legacyExport true to use legacy export formatting
	 */
	public static void setLegacyExport(boolean legacyExport){
		ExportConfig.legacyExport = legacyExport;
	}

	/**
	 * Preference for the NFIQ quality threshold
	 * @param threshold a {@code int} integer value
	 */
	public static void setQualityThreshold(int threshold){
		qualityThreshold = threshold;
	}

	/** set impression type in nist header
	 */
	public static void setNISTImpressionTypeEnrol(boolean impressionType){
		nistImpressionTypeEnrol = impressionType;
	}


	/**
	 * {@code setPackExtraScale} control the packing of an extra scaled image
	 */
	public static void setPackExtraScale(boolean packExtraScale){
		pack_extra_scale = packExtraScale;
	}
	public static boolean getPackExtraScale(){
		return pack_extra_scale;
	}

	/***
	 * {@code setPackAuditImage} control the export of audit images
	 */
	public static void setPackAuditImage(boolean packAuditImage){
		pack_audit_image = packAuditImage;
	}
	public static boolean getPackAuditImage(){
		return pack_audit_image;
	}
	/***
	 * {@code setUseNistType4} change export model from t14-image to t4-image
	 * @param use_nist_4 true for type 4 model, false for type 14
	 */
	public static void setUseNistType4(boolean use_nist_4){
		if (use_nist_4){
			nist_type = Nist_types.T4_9;
		} else {
			nist_type = Nist_types.T14_9;
		}
	}

	/***
	 * Specify Image Padding for the exported image
	 *
	 * @param width padding width
	 * @param height padding height
	 * */
	public static void setImagePadding(int width, int height) {
		packPaddingWidth = width;
		packPaddingHeight = height;
	}

	/***
	 * Specify NIST fixed print sizes for the exported image
	 *
	 * @param width fixed print size width
	 * @param height fixed print size height
	 * */
	public static void setFixedPrintSize(int width, int height) {
		fixed_print_width = width;
		fixed_print_height = height;
	}
	public static int getFixedPrintWidth(){ return fixed_print_width;}
	public static int getFixedPrintHeight(){ return fixed_print_height;}
	public static void setPack_wsq(boolean pack_wsq) {
		ExportConfig.pack_wsq = pack_wsq;
	}
	public static boolean getPack_wsq() {
		return ExportConfig.pack_wsq;
	}
	public static void setPack_raw(boolean pack_raw) {
		ExportConfig.pack_raw = pack_raw;
	}
	public static boolean getPack_raw() {
		return ExportConfig.pack_raw;
	}
	public static void setPack_png(boolean pack_png) {
		ExportConfig.pack_png = pack_png;
	}
	public static boolean getPack_png() {
		return ExportConfig.pack_png;
	}
	public static void setPack_bmp(boolean pack_bmp){ ExportConfig.pack_bmp = pack_bmp; }
	public static boolean getPack_bmp() {
		return ExportConfig.pack_bmp;
	}

	/*
	* This is used to run the SDK in Agent Mode *
	* @param enable_agent_mode, set this to true to use agent mode
	* */
	public static void setAgentMode(boolean enable_agent_mode){
		agentMode = enable_agent_mode;
	}
	public static boolean getAgentMode(){
		return agentMode;
	}

	/*
	* Use this to set the timeout configuration for the fingerprint capture *
	* @param enable boolean to enable the timeout
	* @param timeout int time out time in seconds
	* @param retries int number of retries after the timeout
	* @param skipping boolean allow skipping of this finger
	* */
	public static void configureTimeout(boolean enable, int timeout, int retries, boolean skipping){
		// Set even when enable is false, so once this has been called the timeout block is
		// exported with "enabled": false instead of as "{}".
		configure_timeout = true;
		timeout_enabled = enable;
		timeout_time_seconds = timeout;
		allowed_retries = retries;
		allow_skipping = skipping;
	}
	public static boolean getAllowSkipping(){
		return allow_skipping;
	}
	public static int getTimeoutSeconds(){
		return timeout_time_seconds;
	}
	public static int getAllowedRetries(){
		return allowed_retries;
	}

	/**** The following set of functions relate to exported metadata **/

	/*
	* Set the participant_id for the transaction
	* */
	public static void setPaticipantID(String participantId){
		participant_id = participantId;
	}

	/*
	* Set the transaction control id for the transaction
	* */
	public static void setTransactionControlID(String tcn){
		transaction_control_id = tcn;
	}

	/*
	* Set the software info. Expect this to contain information regarding the external app using the SDK
	* */
	public static void setSoftwareInfo(String softwareInfo){
		external_software_info = softwareInfo;
	}
	private static String get_software_info(){
		// Format is "<external info>:<Android API level>:VeridiumSDK_v<version code>". For
		// example, "MyApp" on API 30 gives "MyApp:30:VeridiumSDK_v" followed by the code. With no
		// software info set, the string starts with ":".
		return external_software_info + ":"+ Build.VERSION.SDK_INT + ":VeridiumSDK_v"+ VeridiumSDKImpl.getVersionCode(); // Return Android version, Veridium SDK version
	}

	/***
	 * Return a String representation of all the configurations
	 * @return string containing all info
	 */
	protected static String getConfig(){
		Map<String, Object> map= new HashMap<String,Object>();
		map.put("pack_wsq", pack_wsq);
		map.put("pack_raw", pack_raw);
		map.put("pack_png", pack_png);
		map.put("pack_bmp", pack_bmp);
		map.put("bit_rate", wsq_bit_rate);
		map.put("calculate_NFIQ", calculate_NFIQ);
		map.put("padding_width", packPaddingWidth);
		map.put("padding_height", packPaddingHeight);
		map.put("extra_scaled_image", pack_extra_scale);
		map.put("package_audit", pack_audit_image);
		// Exported as a code, not a name: 0 for 14-9, 1 for 4-9.
		map.put("nist_type", nist_type.getCode());
		map.put("fixed_print_width", fixed_print_width);
		map.put("fixed_print_height", fixed_print_height);
		map.put("nist_impression_type_enrol", nistImpressionTypeEnrol);
		map.put("device_model", device_model);
		map.put("device_manufacturer", device_manufacturer);
		map.put("participant_id", participant_id);
		map.put("supplier_id", supplier_id);
		// Built at export time, so setSoftwareInfo can be called any time before the export.
		map.put("software_info", get_software_info());
		map.put("transaction_control_id", transaction_control_id);
		return MaptoJsonString(map);
	}

	protected static String getTimeoutConfig(){
		// Until configureTimeout has been called, an empty JSON object is exported, and the -1
		// defaults never appear.
		if (!configure_timeout){
			return "{}";
		}
		JSONObject obj = new JSONObject();
		try {
			obj.put("enabled", timeout_enabled);
			obj.put("time_seconds", timeout_time_seconds);
			obj.put("allowed_retries", allowed_retries);
			obj.put("allow_skipping", allow_skipping);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	/***
	 * Return a String representation of the finger capture configuration
	 * @return string containing json formatted data
	 */
	protected static String getFingersConfig(){
		// Fingers are exported by numeric code in EnumSet order. For example, TWO_THUMB gives
		// [1,6] even though the left thumb was listed first.
		final List<Integer> fingerIds = new ArrayList<>();
		for (FingerID fingerId : fingersToCapture){
			fingerIds.add(fingerId.getCode());
		}

		final JSONObject obj = new JSONObject();
		try {
			obj.put("fingersToCapture", new JSONArray(fingerIds));
			obj.put("canSwitch", !captureHandFixed);
			// Little-finger optimisation also counts as index optimisation, so is4FIndexOptimised
			// is true when either flag is set.
			obj.put("is4FIndexOptimised", getOptimiseForIndex() || getOptimiseForIndexLittle());
			obj.put("is4FLittleOptimised", getOptimiseForIndexLittle());
			obj.put("allowPartialEnrolment", getAllowPartialEnrolment());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return obj.toString();
	}

	/***
	 * Return a String representation of all the config features of the SDK
	 * @return string formatted in json
	 */
	 protected static String getFeatureConfig() {

	 	Map<String, Object> map= new HashMap<String,Object>();

	 	map.put("isAgentMode", agentMode);
	 	map.put("packDevOutput", packDevOutput);
	 	map.put("legacyExport", legacyExport);
	 	map.put("qualityThreshold", qualityThreshold);

	 	return MaptoJsonString(map);
	 }
	/**
	 * Values are booleans, numbers and strings, which JSONObject stores directly. The bit rate is
	 * a float, e.g. 2.25 for 5:1. A null map yields an empty string, not "{}".
	 */
	private static String MaptoJsonString(Map<String, Object> map){
		if (map != null){
			return new JSONObject(map).toString();
		}
		else{
			return "";
		}
	}

}

/*
 * Bridges a Cordova web app's JavaScript calls to native helpers for autostart and vendor
 * permissions, overlay permission, push messaging, phone verification, consent and custom data.
 * execute matches the action string and calls one private handler, and each handler answers
 * through the CallbackContext it is given. The three request actions that open a system screen
 * first store their callback and a tag in permsCallbackContext and afterRequestPermTag, keep the
 * callback open, and answer it from onResume when the user comes back. The push token action
 * stores its callback in a separate field, which the subscription listener later completes through
 * releaseCallback.
 */
package com.alrorio.cordova.plugin;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.fenberex.dialmyapp.messages.fcm.FcmHandler;
import org.fenberex.dialmyapp.sms.DmaVerificationBySmsProvider;
import org.fenberex.dialmyapp.util.AutoStartHelper;
import org.fenberex.dialmyapp.util.CustomAppDataManager;
import org.fenberex.dialmyapp.util.RequestSendPrivateInfoHelper;
import org.fenberex.dialmyapp.util.XiaomiUtils;

public class DmaPlugin extends CordovaPlugin {
  private final static String ACTION_IS_AUTOSTART_DETECTED = "isAutostartDetected";
  private final static String ACTION_HAS_AUTOSTART_EVER_REQUESTED = "hasAutostartEverRequested";
  private final static String ACTION_REQUEST_AUTOSTART = "requestAutostart";
  private final static String ACTION_REQUEST_AUTOSTART_AUTO = "requestAutostartAuto";
  private final static String ACTION_CLEAR_REQUEST_AUTOSTART = "clearRequestAutostart";
  private final static String ACTION_IS_XIAOMI_PERMS_DETECTED = "isXiaomiPermsDetected";
  private final static String ACTION_HAVE_XIAOMI_PERMS_EVER_REQUESTED = "haveXiaomiPermsEverRequested";
  private final static String ACTION_REQUEST_XIAOMI_PERMS = "requestXiaomiPerms";
  private final static String ACTION_REQUEST_XIAOMI_PERMS_AUTO = "requestXiaomiPermsAuto";
  private final static String ACTION_CLEAR_REQUEST_XIAOMI_PERMS = "clearRequestXiaomiPerms";
  private final static String ACTION_SHOW_TOAST = "showToast";
  private final static String ACTION_IS_OVERLAY_REQUIRED = "isOverlayRequired";
  private final static String ACTION_REQUEST_OVERLAY = "requestOverlay";
  private final static String ACTION_IS_OVERLAY_GRANTED = "isOverlayGranted";
  private final static String ACTION_IS_VERIFIED_NUMBER_SET = "isVerifiedNumberSet";
  private final static String ACTION_IS_PROMINENT_APPROVED = "isProminentApproved";
  private final static String ACTION_SET_PROMINENT_APPROVED = "setProminentApproved";
  private final static String ACTION_SET_VERIFIED_NUMBER = "setVerifiedNumber";
  private final static String ACTION_IS_APP_CUSTOM_DATA_SET = "isAppCustomDataSet";
  private final static String ACTION_SET_APP_CUSTOM_DATA = "setAppCustomData";
  private final static String ACTION_ON_FCM_MESSAGE_RECEIVED = "onFcmMessageReceived";
  private final static String ACTION_OPEN_PROFILE = "openProfile";
  private final static String ACTION_ON_FCM_TOKEN_RECEIVED = "onFcmTokenReceived";

  /**
   * Only this exact value picks Toast.LENGTH_LONG; any other duration string, such as "short" or
   * "5", shows a short toast.
   */
  private final static String DURATION_LONG = "long";

  /**
   * Holds at most one pending request callback; each request action overwrites it, and
   * checkRequestingPermsCallback clears it after answering.
   */
  private CallbackContext permsCallbackContext = null;
  /**
   * One of "autostart", "xiaomi" or "overlay", sent back as the OK message so the JavaScript side
   * can tell which request the resume answers.
   */
  private String afterRequestPermTag = null;
  /**
   * Used only by the push token flow. The execute parameter has the same name, so the field must
   * be written as this.callbackContext.
   */
  private CallbackContext callbackContext = null;

  @Override
  public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) {
    try {
      if (ACTION_IS_AUTOSTART_DETECTED.equals(action)) {
        isAutoStartDetected(callbackContext);
      }
      else if (ACTION_HAS_AUTOSTART_EVER_REQUESTED.equals(action)) {
        hasAutoStartEverRequested(callbackContext);
      }
      else if (ACTION_REQUEST_AUTOSTART.equals(action)) {
        // Stored before the handler runs so that onResume can answer this call once the user
        // leaves the autostart screen.
        permsCallbackContext = callbackContext;
        afterRequestPermTag = "autostart";
        requestAutoStart(callbackContext);
      }
      else if (ACTION_REQUEST_AUTOSTART_AUTO.equals(action)) {
        requestAutoStartAuto(callbackContext);
      }
      else if (ACTION_CLEAR_REQUEST_AUTOSTART.equals(action)) {
        clearRequestAutoStart(callbackContext);
      }
      else if (ACTION_SHOW_TOAST.equals(action)) {
        showToast(args, callbackContext);
      }
      else if (ACTION_IS_XIAOMI_PERMS_DETECTED.equals(action)) {
        isXiaomiPermsDetected(callbackContext);
      }
      else if (ACTION_HAVE_XIAOMI_PERMS_EVER_REQUESTED.equals(action)) {
        haveXiaomiPermsEverRequested(callbackContext);
      }
      else if (ACTION_REQUEST_XIAOMI_PERMS.equals(action)) {
        permsCallbackContext = callbackContext;
        afterRequestPermTag = "xiaomi";
        requestXiaomiPerms(args, callbackContext);
      }
      else if (ACTION_REQUEST_XIAOMI_PERMS_AUTO.equals(action)) {
        requestXiaomiPermsAuto(args, callbackContext);
      }
      else if (ACTION_CLEAR_REQUEST_XIAOMI_PERMS.equals(action)) {
        clearRequestXiaomiPerms(callbackContext);
      }
      else if (ACTION_ON_FCM_TOKEN_RECEIVED.equals(action)) {
        // Assigned before the handler runs, so the subscription listener can find the callback
        // even if it fires during onTokenReceived.
        this.callbackContext = callbackContext;
        onFcmTokenReceived(callbackContext, args);
      }
      else if (ACTION_ON_FCM_MESSAGE_RECEIVED.equals(action)) {
        onFcmMessageReceived(callbackContext, args);
      }
      else if (ACTION_OPEN_PROFILE.equals(action)) {
        openProfile(callbackContext, args);
      }
      else if (ACTION_IS_VERIFIED_NUMBER_SET.equals(action)) {
        isVerifiedNumberSet(callbackContext);
      }
      else if (ACTION_SET_VERIFIED_NUMBER.equals(action)) {
        setVerifiedNumber(callbackContext, args);
      }
      else if (ACTION_IS_OVERLAY_REQUIRED.equals(action)) {
        isOverlayRequired(callbackContext);
      }
      else if (ACTION_IS_OVERLAY_GRANTED.equals(action)) {
        isOverlayGranted(callbackContext);
      }
      else if (ACTION_REQUEST_OVERLAY.equals(action)) {
        permsCallbackContext = callbackContext;
        afterRequestPermTag = "overlay";
        requestOverlay(callbackContext);
      }
      else if (ACTION_IS_PROMINENT_APPROVED.equals(action)) {
        isProminentApproved(callbackContext);
      }
      else if (ACTION_SET_PROMINENT_APPROVED.equals(action)) {
        setProminentApproved(callbackContext);

      }
      else if (ACTION_IS_APP_CUSTOM_DATA_SET.equals(action)) {
        isAppCustomDataSet(callbackContext);
      }
      else if (ACTION_SET_APP_CUSTOM_DATA.equals(action)) {
        setAppCustomData(callbackContext, args);
      }

      else
        {
        callbackContext.error("\"" + action + "\" is not a recognized action.");
        return false;
      }
    } catch (Exception e) {
      callbackContext.error(action + ": " + e.getLocalizedMessage());
    }

    return true;
  }

  /**
   * Needs args[0] to hold a non-empty "name". A JSONException or an empty name is reported here
   * and returns early, so the activity is never started.
   */
  private void openProfile(CallbackContext callbackContext, JSONArray args) {
    String name = "";
    try {
      JSONObject jsonObj = args.getJSONObject(0);
      name = jsonObj.getString("name");
    } catch (JSONException e) {
      callbackContext.error("DMA: openProfile: Error: " + e.getMessage());
      return;
    }
    if (name.isEmpty()){
      callbackContext.error("DMA: openProfile: name is empty");
      return;
    }

    Intent startIntent = new Intent();
    // The target activity is given as a class name string. If Android cannot resolve it,
    // startActivity throws, and execute reports that as an error.
    startIntent.setClassName(cordova.getActivity(), "org.fenberex.dialmyapp.activities.LoadProfileActivity");
    startIntent.putExtra("profile", name+"");
    cordova.getActivity().startActivity(startIntent);
    callbackContext.success();
  }

  /**
   * A missing args[0] or "payload" key throws a JSONException, which execute catches and reports.
   */
  private void onFcmMessageReceived(CallbackContext callbackContext, JSONArray args) throws JSONException {
    JSONObject jsonObj = args.getJSONObject(0);
    String payload = jsonObj.getString("payload");

    // Strip escaping so nested JSON objects are no longer quoted strings
    payload = payload.replace("\\", "")
      .replace("\"{", "{").replace("}\"", "}");

    // For example, the payload {"data":"{\"a\":1}"} loses its backslashes to become
    // {"data":"{"a":1}"}, and the two quote replacements give {"data":{"a":1}}. Every backslash is
    // removed, including any inside ordinary string values.
    FcmHandler.onNewMessageReceived(cordova.getActivity(), payload);

    callbackContext.success();
  }

  private void onFcmTokenReceived(CallbackContext callbackContext, JSONArray args) {
    String token = null;
    try {
      JSONObject jsonObj = args.getJSONObject(0);
      token = jsonObj.getString("token");
    } catch (JSONException e) {
      callbackContext.error("DMA: OnFcmTokenReceived: Error: " + e.getMessage());
      return;
    }

    // The listener's two branches each send a final result with keepCallback false through
    // releaseCallback, ending the JavaScript call with OK or ERROR.
    FcmHandler.onTokenReceived(cordova.getActivity(), token, new Bundle(), new FcmHandler.OnSubscribePushesListener() {
      @Override
      public void onSuccess() {
        PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, "DMA: OnFcmSubscribed: success");
        pluginResult.setKeepCallback(false);
        releaseCallback(pluginResult);
      }

      @Override
      public void onError() {
        PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, "DMA: OnFcmSubscribed: error");
        pluginResult.setKeepCallback(false);
        releaseCallback(pluginResult);
      }
    });

    // Sends NO_RESULT with keepCallback true so the JavaScript call stays open until the listener
    // reports.
    onKeepCallback(callbackContext);
  }

  /**
   * With NO_RESULT and keepCallback true, Cordova keeps the callback registered but calls no
   * JavaScript handler, so a later result can still be delivered to it.
   */
  private void onKeepCallback(CallbackContext callbackContext) {
    PluginResult pluginResult = new PluginResult(PluginResult.Status.NO_RESULT);
    pluginResult.setKeepCallback(true);
    callbackContext.sendPluginResult(pluginResult);
  }

  /**
   * Sends one result and then nulls the field, so any further listener call is ignored.
   */
  private void releaseCallback(PluginResult pluginResult) {
    if(callbackContext != null && pluginResult != null) {
      callbackContext.sendPluginResult(pluginResult);
      callbackContext = null;
    }
  }

  private void isXiaomiPermsDetected(CallbackContext callbackContext) throws JSONException {
    JSONObject response = new JSONObject();
    // Answers with {"result": true|false} and never returns an error, unlike the other
    // vendor-permission actions.
    response.put("result", XiaomiUtils.isXiaomi());
    callbackContext.success(response);
  }

  private void haveXiaomiPermsEverRequested(CallbackContext callbackContext) throws JSONException {
    if (XiaomiUtils.isXiaomi()) {
      JSONObject response = new JSONObject();
      response.put("result", XiaomiUtils.hasEverRequestedManually(this.cordova.getActivity()));
      callbackContext.success(response);
    } else {
      callbackContext.error("No need to request Xiaomi permissions on your device");
    }
  }

  /**
   * Reads the optional "showToast" flag from args[0], which defaults to true. The callback stays
   * open and is answered with "xiaomi" from onResume, not here.
   */
  private void requestXiaomiPerms(JSONArray args, CallbackContext callbackContext) throws JSONException {
    if (XiaomiUtils.isXiaomi()) {
      JSONObject jsonObj = args.getJSONObject(0);
      boolean showToast = jsonObj.optBoolean("showToast", true);
      XiaomiUtils.newInstance(cordova.getActivity()).queryXiaomiOtherPermissions(cordova.getActivity(), showToast);
      onKeepCallback(callbackContext);
    } else {
      callbackContext.error("No need to request Xiaomi permissions on your device");
    }
  }

  /**
   * Unlike requestXiaomiPerms, this does not use permsCallbackContext. It declines when
   * hasEverRequestedManually is true, and otherwise answers success as soon as the query starts.
   */
  private void requestXiaomiPermsAuto(JSONArray args, CallbackContext callbackContext) throws JSONException {
    if (XiaomiUtils.isXiaomi()) {
      if (XiaomiUtils.hasEverRequestedManually(this.cordova.getActivity())) {
        callbackContext.error("Xiaomi permissions had been requested already");
      } else {
        JSONObject jsonObj = args.getJSONObject(0);
        boolean showToast = jsonObj.optBoolean("showToast", true);
        XiaomiUtils.newInstance(cordova.getActivity()).queryXiaomiOtherPermissions(cordova.getActivity(), showToast);
        callbackContext.success();
      }
    } else {
      callbackContext.error("No need to request Xiaomi permissions on your device");
    }
  }

  /**
   * Calls the helper without checking the device type, so this always answers success.
   */
  private void clearRequestXiaomiPerms(CallbackContext callbackContext) {
    XiaomiUtils.clearHasEverRequestedManually(this.cordova.getActivity());
    callbackContext.success();
  }

  private void isAutoStartDetected(CallbackContext callbackContext) throws JSONException {
    JSONObject response = new JSONObject();
    response.put("result", AutoStartHelper.isAutoStartDetected(this.cordova.getActivity()));
    callbackContext.success(response);
  }

  private void hasAutoStartEverRequested(CallbackContext callbackContext) throws JSONException {
    // Both this action and the autostart request actions answer with an error when
    // isAutoStartDetected is false.
    if (AutoStartHelper.isAutoStartDetected(this.cordova.getActivity())) {
      JSONObject response = new JSONObject();
      response.put("result", AutoStartHelper.hasEverRequested(this.cordova.getActivity()));
      callbackContext.success(response);
    } else {
      callbackContext.error("No need to request AutoStart on your device");
    }
  }

  /**
   * The callback stays open; onResume answers it with "autostart" after the user returns.
   */
  private void requestAutoStart(CallbackContext callbackContext) {
    if (AutoStartHelper.isAutoStartDetected(this.cordova.getActivity())) {
      AutoStartHelper.simpleRequestAutoStart(this.cordova.getActivity());
      onKeepCallback(callbackContext);
    } else {
      callbackContext.error("No need to request AutoStart on your device");
    }
  }

  /**
   * Starts the request only when hasEverRequested is false, and answers success at once instead of
   * waiting for onResume.
   */
  private void requestAutoStartAuto(CallbackContext callbackContext) {
    if (AutoStartHelper.isAutoStartDetected(this.cordova.getActivity())) {
      if (AutoStartHelper.hasEverRequested(this.cordova.getActivity())) {
        callbackContext.error("AutoStart was already requested");
      } else {
        AutoStartHelper.simpleRequestAutoStart(this.cordova.getActivity());
        callbackContext.success();
      }
    } else {
      callbackContext.error("No need to request AutoStart on your device");
    }
  }

  private void clearRequestAutoStart(CallbackContext callbackContext) {
    AutoStartHelper.clearHasEverRequested(this.cordova.getActivity());
    callbackContext.success();
  }

  /**
   * Expects args[0] with string keys "message" and "duration".
   */
  private void showToast(JSONArray args, CallbackContext callbackContext) {
    String message = null, duration = null;
    try {
      JSONObject options = args.getJSONObject(0);
      message = options.getString("message");
      duration = options.getString("duration");

    } catch (JSONException e) {
      callbackContext.error("showToast: " + e.getMessage());
    }

    Toast.makeText(cordova.getActivity(), message,
      DURATION_LONG.equals(duration) ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    callbackContext.success();
  }

  @Override
  public void onResume(boolean multitasking) {
    super.onResume(multitasking);

    // Runs each time the activity resumes, which includes the return from a settings screen opened
    // by a request action.
    checkRequestingPermsCallback();
  }

  // Reports back to a pending permission request once the user returns to the app
  private void checkRequestingPermsCallback() {
    if (permsCallbackContext != null) {
      // The OK result only carries the tag and says nothing about whether the permission was
      // granted. The JavaScript side has to ask again, for example with isOverlayGranted.
      PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, afterRequestPermTag);
      pluginResult.setKeepCallback(false);
      if (permsCallbackContext != null) {
        permsCallbackContext.sendPluginResult(pluginResult);
        permsCallbackContext = null;
      }
    }

  }

  private void isOverlayRequired(CallbackContext callbackContext) throws JSONException {
    JSONObject response = new JSONObject();
    // true on Android 9 (API 28) and later, false below.
    response.put("result", Build.VERSION.SDK_INT >= Build.VERSION_CODES.P);
    callbackContext.success(response);
  }

  private void requestOverlay(CallbackContext callbackContext) {
    // The "package:" URI opens the overlay settings page for this app's own package.
    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + this.cordova.getActivity().getPackageName()));
    this.cordova.getActivity().startActivity(intent);
    // Answered later by onResume with the tag "overlay".
    onKeepCallback(callbackContext);
  }

  private void isOverlayGranted(CallbackContext callbackContext) throws JSONException {
    // Below Android 6 (API 23), canDrawOverlays is not called, and the result stays true.
    boolean result = true;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      result = Settings.canDrawOverlays(this.cordova.getActivity());
    }

    JSONObject response = new JSONObject();
    response.put("result", result);
    callbackContext.success(response);
  }

  /**
   * Needs a non-empty "pn" string in args[0]. It is stored through DmaVerificationBySmsProvider,
   * and isVerifiedNumberSet reads it back.
   */
  public void setVerifiedNumber(CallbackContext callbackContext, JSONArray args) {
    String phoneNumber = "";
    try {
      JSONObject jsonObj = args.getJSONObject(0);
      phoneNumber = jsonObj.getString("pn");

    } catch (JSONException e) {
      callbackContext.error("DMA: setVerifiedNumber: Error: " + e.getMessage());
      return;
    }
    if (phoneNumber.isEmpty()) {
      callbackContext.error("DMA: setVerifiedNumber: phoneNumber is empty");
      return;
    }
    DmaVerificationBySmsProvider.setVerifiedNumber(this.cordova.getActivity(), phoneNumber);

    callbackContext.success();
  }

  private void isVerifiedNumberSet(CallbackContext callbackContext) throws JSONException {
    boolean result;
    String verifiedNumber = DmaVerificationBySmsProvider.getVerifiedNumber(this.cordova.getActivity());
    // A stored empty string counts as not set.
    result = !verifiedNumber.isEmpty();

    JSONObject response = new JSONObject();
    response.put("result", result);
    callbackContext.success(response);
  }

  private void isProminentApproved(CallbackContext callbackContext) throws JSONException {
    JSONObject response = new JSONObject();
    response.put("result", RequestSendPrivateInfoHelper.isSendPrivateInfoApproved(this.cordova.getActivity()));
    callbackContext.success(response);
  }

  private void setProminentApproved(CallbackContext callbackContext) {
    // Only ever stores true; no action in this plugin stores false.
    RequestSendPrivateInfoHelper.setSendPrivateInfoValue(this.cordova.getActivity(), true);
    callbackContext.success();
  }

  /**
   * The "data" value must be a string holding JSON, not a nested object. For example,
   * {"data":"{\"k\":1}"} stores the object {"k":1}, while {"data":""} is rejected before parsing.
   */
  public void setAppCustomData(CallbackContext callbackContext, JSONArray args) {
    JSONObject data = null;
    try {
      JSONObject jsonObj = args.getJSONObject(0);
      String dataStr = jsonObj.getString("data");
      if (dataStr.length() == 0) {
        callbackContext.error("DMA: setAppCustomData: data is empty");
        return;
      }
      // dataStr must parse as a JSON object. Array or invalid text throws, and the catch below
      // reports it; the saved data is then kept.
      data = new JSONObject(dataStr);
    } catch (Exception e) {
      callbackContext.error("DMA setAppCustomData: " + e.getLocalizedMessage());
      return;
    }
    // Runs only after parsing succeeds, so a failed call returns before setData and leaves the
    // stored data unchanged.
    CustomAppDataManager.setData(this.cordova.getActivity(), data);

    callbackContext.success();
  }

  private void isAppCustomDataSet(CallbackContext callbackContext) throws JSONException {
    JSONObject data = CustomAppDataManager.getData(this.cordova.getActivity());
    boolean result;
    // A null result or an empty object {} both count as not set, so setting "{}" still yields
    // false here.
    if (data == null || data.length() == 0) {
      result = false;
    } else {
      result = true;
    }

    JSONObject response = new JSONObject();
    response.put("result", result);
    callbackContext.success(response);
  }
}

package net.peltarel.android.licensing;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The licence a market client signs: a UTF-8 JSON object (the bytes LicenseValidator checks
 * the signature of).
 * <pre>
 * {"packageName":..., "versionCode":..., "androidId":..., "userId":..., "imei":..., "iccid":...,
 *  "durationStart":"yyyy-MM-dd", "durationEnd":"yyyy-MM-dd", "timezone":"Asia/Taipei",
 *  "licensedByUser":bool, "licensedByIMEI":bool, "licensedByIMSI":bool, "monthly":bool,
 *  "aspLicenses":[{"identity":..., "exp":"yyyy-MM-dd", "timezone":..., "verifyByUserId":bool,
 *                  "verifyByIMEI":bool, "verifyByICCID":bool, "verifyByVersion":bool, "verifyByExp":bool}]}
 * </pre>
 * Absent strings are null.
 */
public class SignedData {
    public String androidId;
    public String packageName;
    public String userId;
    public String imei;
    public String iccid;
    public String versionCode;
    public String durationStart;
    public String durationEnd;
    public TimeZone timezone;
    public boolean licensedByUser;
    public boolean licensedByIMEI;
    public boolean licensedByIMSI;
    public List<AppSelfPurchaseLicense> aspLicenses;
    private boolean monthly;

    /**
     * 應用內購買的授權
     */
    public static class AppSelfPurchaseLicense {
        public String identity;
        public String exp;
        public TimeZone timezone;
        public boolean verifyByUserId;
        public boolean verifyByIMEI;
        public boolean verifyByICCID;
        public boolean verifyByVersion;
        public boolean verifyByExp;

        @Override
        public String toString() {
            return "AppSelfPurchaseLicense[" + identity + ", exp=" + exp + "]";
        }
    }

    public static SignedData parse(byte[] data) throws JSONException, UnsupportedEncodingException {
        JSONObject json = new JSONObject(new String(data, "UTF-8"));
        SignedData d = new SignedData();
        d.androidId = string(json, "androidId");
        d.packageName = string(json, "packageName");
        d.userId = string(json, "userId");
        d.imei = string(json, "imei");
        d.iccid = string(json, "iccid");
        d.versionCode = string(json, "versionCode");
        d.durationStart = string(json, "durationStart");
        d.durationEnd = string(json, "durationEnd");
        d.timezone = timeZone(json);
        d.licensedByUser = json.optBoolean("licensedByUser");
        d.licensedByIMEI = json.optBoolean("licensedByIMEI");
        d.licensedByIMSI = json.optBoolean("licensedByIMSI");
        d.monthly = json.optBoolean("monthly");
        d.aspLicenses = new ArrayList<AppSelfPurchaseLicense>();
        JSONArray array = json.optJSONArray("aspLicenses");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                AppSelfPurchaseLicense l = new AppSelfPurchaseLicense();
                l.identity = string(item, "identity");
                l.exp = string(item, "exp");
                l.timezone = timeZone(item);
                l.verifyByUserId = item.optBoolean("verifyByUserId");
                l.verifyByIMEI = item.optBoolean("verifyByIMEI");
                l.verifyByICCID = item.optBoolean("verifyByICCID");
                l.verifyByVersion = item.optBoolean("verifyByVersion");
                l.verifyByExp = item.optBoolean("verifyByExp");
                d.aspLicenses.add(l);
            }
        }
        return d;
    }

    /**
     * 月租型應用
     */
    public boolean isMonthlyApp() {
        return monthly;
    }

    private static String string(JSONObject json, String key) throws JSONException {
        return json.isNull(key) ? null : json.getString(key);
    }

    private static TimeZone timeZone(JSONObject json) throws JSONException {
        String id = string(json, "timezone");
        return id == null ? null : TimeZone.getTimeZone(id);
    }

    @Override
    public String toString() {
        return "SignedData[" + packageName + ", version=" + versionCode + ", user=" + userId
                + ", " + durationStart + "~" + durationEnd + ", monthly=" + monthly
                + ", asp=" + aspLicenses + "]";
    }
}

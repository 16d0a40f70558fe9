/*
 * Static helpers over three private SharedPreferences files. The "config" file holds typed values
 * through getPreference and putPreference, where the runtime type of the default or value chooses
 * the typed getter or putter. clearCachedAppointData builds keys by joining a tag, the stored
 * "uid" string or a member number to the key constants below, then blanks those keys with empty
 * strings. The "freader_data" file holds reader display settings and is reached through the
 * application context from BaseApplication. A per-pharmacy file named "superservice_ly" plus the
 * pharmacy id stores a comma-joined history of up to ten names, kept by addHistory and
 * getHistoryList and wiped by clearSuperServicePrefs.
 */
package com.misarel.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.core.content.SharedPreferencesCompat;

import com.misarel.android.base.BaseApplication;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PreferenceHelper {

    /**
     * These are key suffixes for the "config" file. The clearing code prefixes them with a tag or
     * the stored uid, and sometimes appends a member number, to form the real key.
     */
    public static String apkVersionKey = "apk_version";
    public static String onlineOpenAppointKey = "online_open_appoint_inf";
    public static String weCarOpenAppointKey = "we_car_open_appoint_inf";
    public static String particlesAllMsgKey = "particles_all_msg";
    public static String thirdAllMsgKey = "THIRD_all_msg";
    public static String particlesMemberNoKey = "particles_memberno";
    public static String presentPartyFragmentKey = "presentparty_fragment";
    public static String medicalZfKey = "medical_zf_inf";
    public static String medicalZfyKey = "medical_zfy_inf";
    public static String fyPrescribingKey = "fy_prescribing";
    public static String auxiliaryPrescriptionKey = "auxiliary_prescription";
    public static String particlesWearKey = "particles_wear";
    public static String proprietaryZcyPercentageKey = "proprietary_zcy_precentage";
    public static String proprietaryThirdPercentageKey = "proprietary_third_precentage";
    public static String proprietaryThirdDirectKey = "proprietary_third_direct";
    public static String onlineMedicalRecordKey = "online_medical_record_inf";
    public static String onlinePreviewAppointKey = "online_preview_appoint_inf";
    public static String medicinalMaterialsKey = "medicinal_materials";
    public static String textSizeKey = "text_size";
    public static String newPrescriptionKey = "new_prescription";
    public static String onlineOpenAppointFzKey = "online_open_appoint_fz_inf";
    public static String weCarOpenAppointFzKey = "we_car_open_appoint_fz_inf";
    public static String isUpMedicineKey = "is_up_medicine";
    public static String isSelectKey = "isSelect";
    public static String isClassisTypeKey = "is_classis_type";
    public static String versionKey = "version";
    public static String medicinalByBasicsickKey = "medicinal_by_basicsick";

    // The same keys under the names some screens use.
    public static String PRESCRIPTION_KEY = newPrescriptionKey;
    public static String spOldKey = onlineOpenAppointKey;
    public static String spWecarKey = weCarOpenAppointKey;
    public static String KEY_SEPARATOR = onlineOpenAppointFzKey;
    public static String KEY_CONSILIA = onlineMedicalRecordKey;
    public static String MEDICINE_DRAFT_KEY = thirdAllMsgKey;
    public static String DRAFT_KEY = particlesAllMsgKey;
    public static String DRAFT_EXTRA_KEY = particlesWearKey;
    public static String DRAFT_MEDICINE_SUFFIX = medicinalMaterialsKey;
    /**
     * Both of these aliases and the two below resolve to one shared string each, so keys built
     * from either name of a pair are identical.
     */
    public static String MEDICINE_CACHE_SUFFIX = medicinalMaterialsKey;
    public static String KEY_PRESCRIPTION_SUFFIX = medicalZfyKey;
    public static String KEY_PRESCRIPTION_CACHE = medicalZfyKey;
    /**
     * Unlike the aliases above, this key has its own literal and no matching primary constant.
     */
    public static String KEY_PATIENT_CACHE = "proprietary_patient_inf";

    /**
     * Wipes every entry in the per-pharmacy file, which also holds the history read by
     * getHistoryList. commit writes synchronously, so the file is empty by the time this returns.
     * A null pharmacyId makes the file name end in "null".
     */
    public static void clearSuperServicePrefs(Context context, String pharmacyId) {
        SharedPreferences sp = context.getSharedPreferences("superservice_ly" + pharmacyId, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }
    /**
     * 清除已缓存的 appoint 数据
     *
     * @param memberNo 会员编号
     * @param flag     标识
     */
    public static void clearCachedAppointData(Context context, String flag, String memberNo, String keshiCode, String tag){
        // Each branch blanks keys by writing "" rather than removing them, so later reads return
        // "" instead of the caller's default. The "wecar" branch returns at once and skips all the
        // member-scoped clearing below, while the other flags fall through to it.
        if ("wecar".equals(flag)) {
            // Example: tag "t" blanks "t" + weCarOpenAppointFzKey and the new-prescription variant
            // "t" + newPrescriptionKey + weCarOpenAppointFzKey, and likewise for the non-Fz key.
            putPreference(context, tag +  PreferenceHelper.weCarOpenAppointFzKey, "");
            putPreference(context, tag +  PreferenceHelper.weCarOpenAppointKey, "");
            putPreference(context, tag +  PreferenceHelper.newPrescriptionKey + PreferenceHelper.weCarOpenAppointKey, "");
            putPreference(context, tag +  PreferenceHelper.newPrescriptionKey + PreferenceHelper.weCarOpenAppointFzKey, "");
            return;
        } else if ("Show".equals(flag)) {
            // 清除网络问诊开了处方信息
            putPreference(context, tag +  PreferenceHelper.onlineOpenAppointKey, "");
            putPreference(context, tag +  PreferenceHelper.newPrescriptionKey + PreferenceHelper.onlineOpenAppointKey, "");
            //清除网络问诊开了辅助处方信息
            putPreference(context, tag +  PreferenceHelper.onlineOpenAppointFzKey, "");
            putPreference(context, tag +  PreferenceHelper.newPrescriptionKey + PreferenceHelper.onlineOpenAppointFzKey, "");
        } else if ("颗粒剂".equals(flag)) {
            // The granule draft keys are scoped by the stored uid string, not by tag. The member
            // number itself is also used as a key and blanked.
            putPreference(context, PreferenceHelper.getPreference(context, "uid", "") + PreferenceHelper.particlesAllMsgKey, "");
            putPreference(context, memberNo, "");
            putPreference(context, PreferenceHelper.getPreference(context, "uid", "") + PreferenceHelper.particlesWearKey, "");
        } else if ("第三方饮片".equals(flag)) {
            putPreference(context, PreferenceHelper.getPreference(context, "uid", "") + PreferenceHelper.particlesAllMsgKey, "");
            putPreference(context, memberNo, "");
            // Unlike the "颗粒剂" branch, the "第三方饮片" branch also blanks the bare particlesAllMsgKey
            // with no uid prefix.
            putPreference(context, PreferenceHelper.particlesAllMsgKey, "");
            putPreference(context, PreferenceHelper.getPreference(context, "uid", "") + PreferenceHelper.particlesWearKey, "");
        }

        // Only a null flag reaches these writes. keshiCode "kai" selects the main online-consult
        // keys, and any other keshiCode, null included, selects the auxiliary Fz keys. Example:
        // flag null, keshiCode "kai" and tag "t" blank "t" + onlineOpenAppointKey and "t" +
        // newPrescriptionKey + onlineOpenAppointKey.
        if ("kai".equals(keshiCode))
        {
            //清除线上问诊开单
            if (flag == null) {
                // 清除网络问诊开了处方信息
                putPreference(context, tag +  PreferenceHelper.onlineOpenAppointKey, "");
                putPreference(context, tag +  PreferenceHelper.newPrescriptionKey + PreferenceHelper.onlineOpenAppointKey, "");
            }
        }else {
            if (flag == null) {
                //清除网络问诊开了辅助处方信息
                putPreference(context, tag +  PreferenceHelper.onlineOpenAppointFzKey, "");
                putPreference(context, tag +  PreferenceHelper.newPrescriptionKey + PreferenceHelper.onlineOpenAppointFzKey, "");
            }
        }


        // Clears the tagged online-consult draft only when its stored JSON names this member. A
        // null memberNo or a null parse result throws at equals. Any exception raised while
        // parsing or comparing is caught and ignored, and the draft is left as it is.
        try {
            String str = (String) PreferenceHelper.getPreference(
                    context, tag +  PreferenceHelper.onlineOpenAppointKey, "");
            if (!TextUtils.isEmpty(str)) {
                ClassicalOrderResponse.DataBean data = JsonUtils.fromJson(str, ClassicalOrderResponse.DataBean.class);
                if (memberNo.equals(data.getMemberNo())) {
                    putPreference(context, tag + PreferenceHelper.onlineOpenAppointKey, "");
                    putPreference(context, tag + PreferenceHelper.newPrescriptionKey
                            + PreferenceHelper.onlineOpenAppointKey, "");
                }
            }
        } catch (Exception e) {
        }


        //清除备用的辅助信息
        String json = "";
        // Backup keys append memberNo after the suffix. Example: tag "t" and memberNo "m1" give
        // "t" + onlineOpenAppointFzKey + "m1". A null memberNo appends the text "null".
        json = tag + PreferenceHelper.onlineOpenAppointFzKey + memberNo;
        putPreference(context, json, "");
        json = tag + PreferenceHelper.newPrescriptionKey + PreferenceHelper.onlineOpenAppointFzKey + memberNo;
        putPreference(context, json, "");
        // The medicinal-materials draft is keyed only by the stored uid, so every call that gets
        // past the "wecar" return clears it.
        json = PreferenceHelper.getPreference(context, "uid", "") + PreferenceHelper.medicinalMaterialsKey;
        putPreference(context, json, "");

        json = tag + PreferenceHelper.onlineOpenAppointKey + memberNo;
        putPreference(context, json, "");
        // This new-prescription key contains the tag twice, as tag + newPrescriptionKey + tag +
        // suffix + memberNo, while the Fz pair above contains it once. A draft is cleared here
        // only if it was stored under exactly this shape.
        json = tag + PreferenceHelper.newPrescriptionKey + tag + PreferenceHelper.onlineOpenAppointKey + memberNo;
        putPreference(context, json, "");

        // 医馆处方
        json = tag +  PreferenceHelper.onlineMedicalRecordKey + memberNo;
        putPreference(context, json, "");

        json = tag +  PreferenceHelper.newPrescriptionKey + tag +  PreferenceHelper.onlineMedicalRecordKey + memberNo;
        putPreference(context, json, "");
    }
    // Short names of getPreference / putPreference / clearCachedAppointData used by some screens.

    public static Object get(Context context, String key, Object deafult) {
        return getPreference(context, key, deafult);
    }

    public static void put(Context context, String key, Object value) {
        putPreference(context, key, value);
    }

    /**
     * A null default matches no branch in getPreference, so this returns null even when a string
     * is stored under the key.
     */
    public static String getString(Context context, String key, String deafult) {
        return (String) getPreference(context, key, deafult);
    }

    public static void putString(Context context, String key, String value) {
        putPreference(context, key, value);
    }

    /** Clears the drafts of a flag after a prescription is sent; see clearCachedAppointData. */
    public static void saveOpenRecord(Context context, String flag, String memberNo, String keshiCode, String tag) {
        clearCachedAppointData(context, flag, memberNo, keshiCode, tag);
    }

    /**
     * Stores nothing. It forwards to clearCachedAppointData exactly as saveOpenRecord does.
     */
    public static void putTypedPreference(Context context, String flag, String memberNo, String keshiCode, String tag) {
        clearCachedAppointData(context, flag, memberNo, keshiCode, tag);
    }

    /**
     * get data
     * */
    public static Object getPreference(Context context, String key, Object deafult) {
        // Every typed helper in this class shares the private "config" file. The type of the
        // default selects the getter: for example, a default of 0 (an Integer) calls getInt. If
        // the value stored under the key has a different type, the SharedPreferences getter throws
        // ClassCastException.
        SharedPreferences spf = context.getSharedPreferences("config", Context.MODE_PRIVATE);

        if (deafult instanceof String) {
            return spf.getString(key, (String) deafult);
        }
        else if (deafult instanceof Integer) {
            return spf.getInt(key, (Integer) deafult);
        }
        else if (deafult instanceof Boolean) {
            return spf.getBoolean(key, (Boolean) deafult);
        }
        else if (deafult instanceof Float) {
            return spf.getFloat(key, (Float) deafult);
        }
        else if (deafult instanceof Long) {
            return spf.getLong(key, (Long) deafult);
        }
        // A null default, or one of another type such as Double, returns null without reading the
        // file.
        return null;
    }
    /**
     * 获得Boolean类型的配置信息
     * @param context
     * @param key 项目
     * @param deafult 默认值
     * @return 返回值
     */
    public static boolean getBooleanPreference(Context context, String key, Object deafult){
        // Returns false without reading the file when the default is not a Boolean, and that
        // includes null.
        SharedPreferences spf = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        if (deafult instanceof Boolean){
            return spf.getBoolean(key, (Boolean) deafult);
        }
        return false;
        }

    /**
     * 获取屏幕亮度
     */
    public static float getScreenBrightness() {
        // Reader settings live in the separate "freader_data" file, opened through the application
        // context, so none of these getters takes a Context. The result is -1 when no brightness
        // has been saved.
        return BaseApplication.getAppContext().getSharedPreferences("freader_data", Context.MODE_PRIVATE)
                .getFloat("key_brightness",-1f);
    }

        /**
         * 获得Float类型的配置信息
         * @param context
         * @param key 项目
         * @param deafult 默认值
         * @return 返回值
         */
    public static float getFloatPreference(Context context, String key, Object deafult){
        // A default that is not a Float, such as Double 1.5 or Integer 1, is ignored, and 1 is
        // returned without reading the file.
        SharedPreferences spf = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        if (deafult instanceof Float){
            return spf.getFloat(key, (Float) deafult);
        }
        return 1f;

    }

    /**
     * 获取夜间模式
     */
    public static boolean isNightMode() {
        return BaseApplication.getAppContext().getSharedPreferences("freader_data", Context.MODE_PRIVATE)
                .getBoolean("key_is_night_mode",false);
    }

    /**
     * 获取历史记录列表
     *
     * @param pharmacy_id
     * @return
     */
    public static List<String> getHistoryList(Context context, String pharmacy_id) {
        // The history is one comma-joined string stored under "linya_history". String.split drops
        // trailing empty pieces, so "a,b," gives [a, b]. A missing value splits to a single empty
        // string, which is turned into an empty list below.
        String baseHistory = "superservice_ly";
        String saveHistoryName = baseHistory + pharmacy_id;
        SharedPreferences spf = context.getSharedPreferences(saveHistoryName, context.MODE_PRIVATE);


        String historyStr = spf.getString("linya_history", "");
        String[] strings = historyStr.split(",");
        // Copied into an ArrayList so the list is resizable, since the list from Arrays.asList
        // alone has a fixed size.
        List<String> list = new ArrayList<>(Arrays.asList(strings));
        if (list.size() == 1 && list.get(0).equals("")) {
            list.clear();
            return list;
        }
        return list;
    }

    /**
     * 获取每个字的行距
     */
    public static float getRowSpace(){
        // When nothing has been saved, row space defaults to 24 and text size to 56, while theme
        // and turn type default to 0.
        return BaseApplication.getAppContext().getSharedPreferences("freader_data", Context.MODE_PRIVATE)
                .getFloat("key_row_space",24f);
    }

    /**
     * 获取字体判断值
     */
    public static float getTextSize(){
        return BaseApplication.getAppContext().getSharedPreferences("freader_data", Context.MODE_PRIVATE)
                .getFloat("key_text_size",56f);
    }

    /**
     * 获取背景颜色
     */
    public static int getTheme(){
        return BaseApplication.getAppContext().getSharedPreferences("freader_data", Context.MODE_PRIVATE)
                .getInt("key_theme",0);
    }

    /**
     * 获取翻页模式
     */
    public static int getTurnType(){
        return BaseApplication.getAppContext().getSharedPreferences("freader_data", Context.MODE_PRIVATE)
                .getInt("key_turn_type",0);
    }

    /**
     * A value of any other type, or null, writes nothing, but the empty edit is still applied. The
     * apply call returns before the disk write finishes, while reads through the same file see the
     * new value straight away.
     */
    public static void putPreference(Context context, String key, Object value) {
        SharedPreferences spf = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = spf.edit();
        if (value instanceof String) {
            spe.putString(key, (String) value);
        }
        else if (value instanceof Integer) {
            spe.putInt(key, (Integer) value);
        }
        else if (value instanceof Boolean) {
            spe.putBoolean(key, (Boolean) value);
        }
        else if (value instanceof Float) {
            spe.putFloat(key, (Float) value);
        }
        else if (value instanceof Long) {
            spe.putLong(key, (Long) value);
        }
        SharedPreferencesCompat.EditorCompat.getInstance().apply(spe);
    }
    /**
     * Only a Float value is stored, and any other type leaves the file unchanged.
     */
    public static void putFloatPreference(Context context, String key, Object value) {
        SharedPreferences spf = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = spf.edit();

        if (value instanceof Float) {
            spe.putFloat(key, (Float) value);
        }
        SharedPreferencesCompat.EditorCompat.getInstance().apply(spe);
    }
    /**
     * 保存屏幕亮度
     */
    public static void setScreenBrightness(float brightness) {
        // The reader-setting setters write through Editor.apply, which is asynchronous, unlike the
        // commit calls used for the history file.
        SharedPreferences.Editor editor = BaseApplication.getAppContext().getSharedPreferences("freader_data",Context.MODE_PRIVATE).edit();
        editor.putFloat("key_brightness",brightness);
        editor.apply();
    }

    /**
     * 保存夜间模式
     */
    public static void setNightMode(boolean mode) {
        SharedPreferences.Editor editor = BaseApplication.getAppContext().getSharedPreferences("freader_data",Context.MODE_PRIVATE).edit();
        editor.putBoolean("key_is_night_mode",mode);
        editor.apply();
    }

    /**
     * 存储每个字的行距
     */
    public static void setRowSpace(float space) {
        SharedPreferences.Editor editor = BaseApplication.getAppContext().getSharedPreferences("freader_data",Context.MODE_PRIVATE).edit();
        editor.putFloat("key_row_space",space);
        editor.apply();
    }

    /**
     * 存储字体判断值
     */
    public static void setTextSize(float textSize) {
        SharedPreferences.Editor editor = BaseApplication.getAppContext().getSharedPreferences("freader_data",Context.MODE_PRIVATE).edit();
        editor.putFloat("key_text_size",textSize);
        editor.apply();
    }

    /**
     * 存储背景颜色
     */
    public static void setTheme(int index) {
        SharedPreferences.Editor editor = BaseApplication.getAppContext().getSharedPreferences("freader_data",Context.MODE_PRIVATE).edit();
        editor.putInt("key_theme", index);
        editor.apply();
    }

    /**
     * 存储翻页模式
     */
    public static void setTurnType(int index) {
        SharedPreferences.Editor editor = BaseApplication.getAppContext().getSharedPreferences("freader_data",Context.MODE_PRIVATE).edit();
        editor.putInt("key_turn_type", index);
        editor.apply();
    }

    /**
     * Moves medicineName to the front of the per-pharmacy history, drops an earlier copy of it,
     * and keeps at most ten names. An empty or null name returns before the file is read.
     */
    public static void addHistory(Context context, String medicineName, String pharmacyId) {
        String baseHistory = "superservice_ly";
        String saveHistoryName = baseHistory + pharmacyId;
        SharedPreferences spf = context.getSharedPreferences(saveHistoryName, context.MODE_PRIVATE);


        if (TextUtils.isEmpty(medicineName)) {
            return;
        }
        String historyStr = spf.getString("linya_history", "");
        // With nothing stored, split gives a list holding one empty string, so adding "aspirin"
        // stores "aspirin,,". The next split drops the trailing empty pieces again.
        String[] strings = historyStr.split(",");
        List<String> list = new ArrayList<>(Arrays.asList(strings));
        SharedPreferences.Editor editor = spf.edit();
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                // Only the first equal entry is removed before the name is put back in at index 0.
                if (medicineName.equals(list.get(i))) {
                    list.remove(i);
                    break;
                }
            }
            list.add(0, medicineName);

            // Only one entry is dropped per call because only one name was added. Example: ten
            // stored names plus a new one make eleven, and the oldest, at the end, is removed.
            if (list.size() > 10) {
                list.remove(list.size() - 1);
            }
            StringBuilder history = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                // Every name gets a trailing comma, so the stored string ends with one, and
                // getHistoryList's split discards the empty piece after it.
                history.append(list.get(i) + ",");
            }
            editor.putString("linya_history", history.toString());
            editor.commit();
        } else {
            editor.putString("linya_history", medicineName + ",");
            editor.commit();
        }
    }

}

/*
 * Reads and writes app settings kept in Android SharedPreferences, with one read and one write
 * method per setting, each handing off to a typed helper that opens the preferences file by name
 * in private mode and gets or puts a single key. Every per-setting accessor uses the file named
 * CONFIG, each with its own key and a default that is returned while the key is absent. Some
 * writers also copy the value into a DataStore field, and the matching readers return that field
 * when the stored value is empty, blank or zero, so both copies stay in step only when the value
 * is written through these writers. Writes go through apply(), except booleans, which use
 * commit().
 */
package com.veldeto.country.kr.shared

import android.content.Context

import com.veldeto.country.kr.common.ComEncrypt
import com.veldeto.country.kr.data.DataStore

object AppPrefs {

    private fun readStringValue(context: Context, strName: String, strKey: String, strDefValue: String?): String? {
        // Opening the file by name on each call returns the preferences object for that name, so
        // every helper here reads and writes the same store for a given strName.
        val appInfo = context.getSharedPreferences(strName, Context.MODE_PRIVATE)
        // Returns strDefValue when strKey is absent; the setting readers pass "" so a missing key
        // reads as an empty string, though the declared return type still lets null through.
        return appInfo.getString(strKey, strDefValue)
    }

    private fun writeStringValue(context: Context, strName: String, strKey: String, strValue: String) {
        val appInfo = context.getSharedPreferences(strName, Context.MODE_PRIVATE)
        val spEditor = appInfo.edit()
        spEditor.putString(strKey, strValue)
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a read right after this call already sees the new value, while the caller does not
        // learn whether the disk write succeeded.
        spEditor.apply()
    }

    //AppVersionCode
    fun readAppVersionCode(context: Context): Int {
        // Reads 0 until a version code has first been written.
        return readIntValue(context, "CONFIG", "AppVersionCode", 0)
    }

    //AppVersionCode
    fun writeAppVersionCode(context: Context, value: Int) {
        writeIntValue(context, "CONFIG", "AppVersionCode", value)
    }

    //AppVersionName
    fun readAppVersionName(context: Context): String? {
        return readStringValue(context, "CONFIG", "AppVersionName", "")
    }

    //AppVersionName
    fun writeAppVersionName(context: Context, value: String) {
        writeStringValue(context, "CONFIG", "AppVersionName", value)
    }

    fun readBooleanValue(context: Context, strName: String, strKey: String, value: Boolean): Boolean {
        val appInfo = context.getSharedPreferences(strName, Context.MODE_PRIVATE)
        // Returns value when strKey is absent; if the key holds a non-boolean value,
        // SharedPreferences throws ClassCastException, and nothing here catches it.
        return appInfo.getBoolean(strKey, value)
    }

    //CommServiceKey
    fun readCommServiceKey(context: Context): String {
        val tempString = readStringValue(context, "CONFIG", "CommServiceKey", "")
        // Blank covers empty and whitespace-only strings; for example, a stored "  " returns
        // DataStore.commServiceKey instead.
        if (tempString.isNullOrBlank()) return DataStore.commServiceKey
        return tempString
    }

    //CommServiceKey
    fun writeCommServiceKey(context: Context, value: String) {
        // The DataStore field is set together with the stored value, so whichever of the two
        // readCommServiceKey returns, it matches this write.
        DataStore.commServiceKey = value
        writeStringValue(context, "CONFIG", "CommServiceKey", value)
    }

    //DefaultPlayerType
    fun readDefaultPlayerType(context: Context): Int {
        // The default of 2 applies only while dpmode has never been written; readPlayerType also
        // falls back to this value.
        return readIntValue(context, "CONFIG", "dpmode", 2)
    }

    //DefaultPlayerType
    fun writeDefaultPlayerType(context: Context, value: Int) {
        writeIntValue(context, "CONFIG", "dpmode", value)
    }

    //DozState
    fun readDozState(context: Context): Boolean {
        // Reads true until DozState is first written.
        return readBooleanValue(context, "CONFIG", "DozState", true)
    }

    //DozState
    fun writeDozState(context: Context, value: Boolean) {
        writeBooleanValue(context, "CONFIG", "DozState", value)
    }

    //Doz Url
    fun readDozUrl(context: Context): String? {
        // An unset URL reads as "" rather than null.
        return readStringValue(context, "CONFIG", "DozUrl", "")
    }

    //Doz Url
    fun writeDozUrl(context: Context, value: String) {
        writeStringValue(context, "CONFIG", "DozUrl", value)
    }

    //EnableReviewPopup
    fun readEnableReviewPopup(context: Context): Boolean {
        // The review popup stays disabled (false) until this key is written.
        return readBooleanValue(context, "CONFIG", "EnableReviewPopup", false)
    }

    //EnableReviewPopup
    fun writeEnableReviewPopup(context: Context, value: Boolean) {
        writeBooleanValue(context, "CONFIG", "EnableReviewPopup", value)
    }

    //Hide Radio Notice Popup
    fun readHideRadioNoticePopup(context: Context): Boolean {
        return readBooleanValue(context, "CONFIG", "HideRadioNoticePopup", false)
    }

    //Hide Radio Notice Popup
    fun writeHideRadioNoticePopup(context: Context, value: Boolean) {
        writeBooleanValue(context, "CONFIG", "HideRadioNoticePopup", value)
    }

    //Hide Tube Notice Popup
    fun readHideTubeNoticePopup(context: Context): Boolean {
        return readBooleanValue(context, "CONFIG", "HideTubeNoticePopup", false)
    }

    //Hide Tube Notice Popup
    fun writeHideTubeNoticePopup(context: Context, value: Boolean) {
        writeBooleanValue(context, "CONFIG", "HideTubeNoticePopup", value)
    }

    //InitAppVersionCode
    fun readInitAppVersionCode(context: Context): Int {
        // Kept under the key InitAppVer, separate from AppVersionCode, and reads 0 until written.
        return readIntValue(context, "CONFIG", "InitAppVer", 0)
    }

    //InitAppVersionCode
    fun writeInitAppVersionCode(context: Context, value: Int) {
        writeIntValue(context, "CONFIG", "InitAppVer", value)
    }

    //InitExecute
    fun readInitExecute(context: Context): Boolean {
        // Reads true until writeInitExecute stores another value.
        return readBooleanValue(context, "CONFIG", "InitExecute", true)
    }

    //InitExecute
    fun writeInitExecute(context: Context, value: Boolean) {
        writeBooleanValue(context, "CONFIG", "InitExecute", value)
    }

    fun readIntValue(context: Context, strName: String, strKey: String, nDefValue: Int): Int {
        val appInfo = context.getSharedPreferences(strName, Context.MODE_PRIVATE)
        // Returns nDefValue when strKey is absent; a stored value of another type makes getInt
        // throw ClassCastException.
        return appInfo.getInt(strKey, nDefValue)
    }

    //Last Heartbeat Check Result
    fun readLastHeartbeatCheckResult(context: Context): Boolean {
        return readBooleanValue(context, "CONFIG", "LastHeartbeatCheckResult", false)
    }

    //Last Heartbeat Check Result
    fun writeLastHeartbeatCheckResult(context: Context, value: Boolean) {
        writeBooleanValue(context, "CONFIG", "LastHeartbeatCheckResult", value)
    }

    //Last Heartbeat Check Time
    fun readLastHeartbeatCheckTime(context: Context): Long {
        // 0 means no check time has been stored yet.
        return readLongValue(context, "CONFIG", "LastHeartbeatCheckTime", 0)
    }

    //Last Heartbeat Check Time
    fun writeLastHeartbeatCheckTime(context: Context, value: Long) {
        writeLongValue(context, "CONFIG", "LastHeartbeatCheckTime", value)
    }

    //Last Heartbeat Success Time
    fun readLastHeartbeatSuccessTime(context: Context): Long {
        return readLongValue(context, "CONFIG", "LastHeartbeatSuccessTime", 0)
    }

    //Last Heartbeat Success Time
    fun writeLastHeartbeatSuccessTime(context: Context, value: Long) {
        writeLongValue(context, "CONFIG", "LastHeartbeatSuccessTime", value)
    }

    //Last New Version Popup
    fun readLastNewVersionPopup(context: Context): Int {
        return readIntValue(context, "CONFIG", "LastNewVersionPopup", 0)
    }

    //Last New Version Popup
    fun writeLastNewVersionPopup(context: Context, value: Int) {
        writeIntValue(context, "CONFIG", "LastNewVersionPopup", value)
    }

    //Last New Version Popup Time
    fun readLastNewVersionPopupTime(context: Context): Long {
        // Stored under the key NewVersionPopupTime, without the "Last" prefix that the method name
        // carries.
        return readLongValue(context, "CONFIG", "NewVersionPopupTime", 0)
    }

    //Last New Version Popup Time
    fun writeLastNewVersionPopupTime(context: Context, value: Long) {
        writeLongValue(context, "CONFIG", "NewVersionPopupTime", value)
    }

    //Last Review Popup Time
    fun readLastReviewPopupTime(context: Context): Long {
        return readLongValue(context, "CONFIG", "LastReviewPopupTime", 0)
    }

    //Last Review Popup Time
    fun writeLastReviewPopupTime(context: Context, value: Long) {
        writeLongValue(context, "CONFIG", "LastReviewPopupTime", value)
    }

    //Line Notice Link
    fun readLineNoticeLink(context: Context): String? {
        return readStringValue(context, "CONFIG", "LineNoticeLink", "")
    }

    //Line Notice Link
    fun writeLineNoticeLink(context: Context, value: String) {
        writeStringValue(context, "CONFIG", "LineNoticeLink", value)
    }

    //Line Notice Text
    fun readLineNoticeText(context: Context): String? {
        return readStringValue(context, "CONFIG", "LineNoticeText", "")
    }

    //Line Notice Text
    fun writeLineNoticeText(context: Context, value: String) {
        writeStringValue(context, "CONFIG", "LineNoticeText", value)
    }

    //ListUpdateKey
    fun readListUpdateKey(context: Context): String? {
        return readStringValue(context, "CONFIG", "ListUpdateKey", "")
    }

    //ListUpdateKey
    fun writeListUpdateKey(context: Context, value: String) {
        writeStringValue(context, "CONFIG", "ListUpdateKey", value)
    }

    //LiveTvUpdateKey
    fun readLiveTvUpdateKey(context: Context): String? {
        return readStringValue(context, "CONFIG", "LiveTvUpdateKey", "")
    }

    //LiveTvUpdateKey
    fun writeLiveTvUpdateKey(context: Context, value: String) {
        writeStringValue(context, "CONFIG", "LiveTvUpdateKey", value)
    }

    //LoginKey
    fun readLoginKey(context: Context): String {
        try {
            // Only null or exactly "" falls back to DataStore.loginKey; unlike readCommServiceKey,
            // a whitespace-only stored key is returned as it is.
            val tempString = readStringValue(context, "CONFIG", "LoginKey", "")
            if (tempString == null || tempString == "") return DataStore.loginKey
            return tempString
        } catch (e: Exception) {
            // Any exception while reading, such as ClassCastException when LoginKey holds a
            // non-string value, yields "" instead of propagating.
            return ""
        }
    }

    //LoginKey
    fun writeLoginKey(context: Context, value: String) {
        DataStore.loginKey = value
        writeStringValue(context, "CONFIG", "LoginKey", value)
    }

    //LoginState
    fun readLoginState(context: Context): Boolean {
        val tempState = readBooleanValue(context, "CONFIG", "LoginState", false)
        // A stored false, or no stored value, defers to DataStore.login_type; for example, stored
        // false with login_type 2 returns true, so writing false here does not make this read
        // false while login_type is nonzero.
        if (!tempState) return (DataStore.login_type != 0)
        return tempState
    }

    //LoginState
    fun writeLoginState(context: Context, value: Boolean) {
        writeBooleanValue(context, "CONFIG", "LoginState", value)
    }

    //LoginType(99 when not stored)
    fun readLoginType(context: Context): Int {
        val tempType = readIntValue(context, "CONFIG", "LoginType", 99)
        // An absent key returns 99 unchanged; only a stored 0 is replaced by DataStore.login_type.
        // For example, stored 0 with login_type 3 returns 3, while nothing stored returns 99.
        if (tempType == 0) return DataStore.login_type
        return tempType
    }

    //LoginType
    fun writeLoginType(context: Context, value: Int) {
        // Setting DataStore.login_type as well means writing 0 reads back as 0, because the
        // fallback field now also holds 0.
        DataStore.login_type = value
        writeIntValue(context, "CONFIG", "LoginType", value)
    }

    fun readLongValue(context: Context, strName: String, strKey: String, value: Long): Long {
        val appInfo = context.getSharedPreferences(strName, Context.MODE_PRIVATE)
        // Returns value when strKey is absent; a stored value of another type makes getLong throw
        // ClassCastException.
        return appInfo.getLong(strKey, value)
    }

    //MarketUrl
    fun readMarketUrl(context: Context): String? {
        return readStringValue(context, "CONFIG", "MarketUrl", "")
    }

    //MarketUrl
    fun writeMarketUrl(context: Context, value: String) {
        writeStringValue(context, "CONFIG", "MarketUrl", value)
    }

    //MenuList
    fun readMenuList(context: Context): String? {
        // An unset menu list reads as "".
        return readStringValue(context, "CONFIG", "MenuList", "")
    }

    //MenuList
    fun writeMenuList(context: Context, value: String) {
        writeStringValue(context, "CONFIG", "MenuList", value)
    }

    //Nori Imei
    fun readNoriImei(context: Context): String? {
        return readStringValue(context, "CONFIG", "NoriImei", "")
    }

    //Nori Imei
    fun writeNoriImei(context: Context, value: String) {
        writeStringValue(context, "CONFIG", "NoriImei", value)
    }

    //RecvNotify
    fun readNotifyReceive(context: Context): Boolean {
        // Receiving notifications is on (true) until the key is written.
        return readBooleanValue(context, "CONFIG", "RecvNotify", true)
    }

    //RecvNotify
    fun writeNotifyReceive(context: Context, value: Boolean) {
        writeBooleanValue(context, "CONFIG", "RecvNotify", value)
    }

    //PhotoServiceKey
    fun readPhotoServiceKey(context: Context): String? {
        var tempString = readStringValue(context, "CONFIG", "PhotoServiceKey", "")
        // This check uses isEmpty, so a whitespace-only stored key is kept, while null or "" is
        // replaced by DataStore.photoServiceKey.
        if (tempString == null || tempString.isEmpty()) {
            tempString = DataStore.photoServiceKey
        }
        return tempString
    }

    //PhotoServiceKey
    fun writePhotoServiceKey(context: Context, value: String) {
        DataStore.photoServiceKey = value
        writeStringValue(context, "CONFIG", "PhotoServiceKey", value)
    }

    //PlayRepeat
    fun readPlayRepeat(context: Context): Boolean {
        // Repeat is off (false) until the key is written.
        return readBooleanValue(context, "CONFIG", "PlayRepeat", false)
    }

    //PlayRepeat
    fun writePlayRepeat(context: Context, value: Boolean) {
        writeBooleanValue(context, "CONFIG", "PlayRepeat", value)
    }

    //PlayerType
    fun readPlayerType(context: Context): Int {
        val tempPlayerType = readIntValue(context, "CONFIG", "prtype", 0)
        // A prtype of 0, whether absent or stored, defers to readDefaultPlayerType; for example,
        // with nothing written to either key the result is 2, and writePlayerType(context, 0)
        // makes later reads follow dpmode again.
        if (tempPlayerType == 0) return readDefaultPlayerType(context)
        return tempPlayerType
    }

    //PlayerType
    fun writePlayerType(context: Context, value: Int) {
        writeIntValue(context, "CONFIG", "prtype", value)
    }

    //Popup VerCode
    fun readPopupVerCode(context: Context): Int {
        // Reads 1, not 0, until a popup version code is written.
        return readIntValue(context, "CONFIG", "PopupVerCode", 1)
    }

    //Popup VerCode
    fun writePopupVerCode(context: Context, value: Int) {
        writeIntValue(context, "CONFIG", "PopupVerCode", value)
    }

    //RegGcmId
    fun readRegGcmId(context: Context): String? {
        return readStringValue(context, "CONFIG", "RegGcmId", "")
    }

    //RegGcmId
    fun writeRegGcmId(context: Context, value: String) {
        writeStringValue(context, "CONFIG", "RegGcmId", value)
    }

    //ReservedStopTime
    fun readReservedStopTime(context: Context): Long {
        // 0 means no reserved stop time has been stored.
        return readLongValue(context, "CONFIG", "ReservedStopTime", 0)
    }

    //ReservedStopTime
    fun writeReservedStopTime(context: Context, value: Long) {
        writeLongValue(context, "CONFIG", "ReservedStopTime", value)
    }

    //Review Clicked
    fun readReviewClicked(context: Context): Boolean {
        return readBooleanValue(context, "CONFIG", "ReviewClicked", false)
    }

    //Review Clicked
    fun writeReviewClicked(context: Context, value: Boolean) {
        writeBooleanValue(context, "CONFIG", "ReviewClicked", value)
    }

    //Servicekey
    fun readServiceKey(context: Context): String {
        val tempString: String? = readStringValue(context, "CONFIG", "Servicekey", "")
        // getString was given a non-null default, and the elvis operator turns any null that still
        // comes back into "", so callers always get a non-null String.
        return tempString ?: ""
    }

    //Servicekey
    fun writeServiceKey(context: Context, value: String) {
        writeStringValue(context, "CONFIG", "Servicekey", value)
    }

    //ServiceState
    fun readServiceState(context: Context): Int {
        // Reads 1 until a state is written.
        return readIntValue(context, "CONFIG", "ServiceState", 1)
    }

    //ServiceState
    fun writeServiceState(context: Context, value: Int) {
        writeIntValue(context, "CONFIG", "ServiceState", value)
    }

    //Snapshotkey
    fun readSnapshotKey(context: Context): String {
        val tempString: String? = readStringValue(context, "CONFIG", "Snapshotkey", "")
        // Same null-to-empty handling as readServiceKey, using the key Snapshotkey.
        return tempString ?: ""
    }
    //Snapshotkey
    fun writeSnapshotKey(context: Context, value: String) {
        writeStringValue(context, "CONFIG", "Snapshotkey", value)
    }

    //ThemeCode
    fun readThemeCode(context: Context): Int {
        // The theme code is stored under the key UserTheme and reads 1 until written.
        return readIntValue(context, "CONFIG", "UserTheme", 1)
    }

    //ThemeCode
    fun writeThemeCode(context: Context, nValue: Int) {
        writeIntValue(context, "CONFIG", "UserTheme", nValue)
    }

    //TubeNoticeCount
    fun readTubeNoticeCount(context: Context): Int {
        // The count reads 0 until first written.
        return readIntValue(context, "CONFIG", "TubeNoticeCount", 0)
    }

    //TubeNoticeCount
    fun writeTubeNoticeCount(context: Context, value: Int) {
        writeIntValue(context, "CONFIG", "TubeNoticeCount", value)
    }

    //TubeUrl (stored encoded under "val1")
    fun readTubeUrl(context: Context): String {
        // The stored text under key val1 is passed through ComEncrypt.decodeText before being
        // returned; when the key is missing, "" is what gets passed in.
        val tempString = readStringValue(context, "CONFIG", "val1", "") ?: ""
        return ComEncrypt.decodeText(tempString)
    }
    //TubeUrl
    fun writeTubeUrl(context: Context, value: String) {
        // The value is stored under val1 exactly as given, and readTubeUrl decodes whatever this
        // key holds.
        writeStringValue(context, "CONFIG", "val1", value)
    }

    //UseAlarm
    fun readUsePush(context: Context): Boolean {
        // Push use is stored under the key UseAlarm and defaults to true.
        return readBooleanValue(context, "CONFIG", "UseAlarm", true)
    }

    //UseAlarm
    fun writeUsePush(context: Context, value: Boolean) {
        writeBooleanValue(context, "CONFIG", "UseAlarm", value)
    }

    //UseAlwaysPlay
    fun readUseAlwaysPlay(context: Context): Boolean {
        return readBooleanValue(context, "CONFIG", "UseAlwaysPlay", true)
    }

    //UseAlwaysPlay
    fun writeUseAlwaysPlay(context: Context, value: Boolean) {
        writeBooleanValue(context, "CONFIG", "UseAlwaysPlay", value)
    }

    //UseDataNetwork
    fun readUseDataNetwork(context: Context): Boolean {
        // Using the data network is allowed (true) until the key is written.
        return readBooleanValue(context, "CONFIG", "UseDataNetwork", true)
    }

    //UseDataNetwork
    fun writeUseDataNetwork(context: Context, value: Boolean) {
        writeBooleanValue(context, "CONFIG", "UseDataNetwork", value)
    }

    //UseExitPlay
    fun readUseExitPlay(context: Context): Boolean {
        // Stored under the key ExitPlay and defaults to true.
        return readBooleanValue(context, "CONFIG", "ExitPlay", true)
    }

    //UseExitPlay
    fun writeUseExitPlay(context: Context, value: Boolean) {
        writeBooleanValue(context, "CONFIG", "ExitPlay", value)
    }

    //UseGroup
    fun readUseGroup(context: Context): Boolean {
        // Stored under the key UGroup and defaults to false, unlike most Use flags here, which
        // default to true.
        return readBooleanValue(context, "CONFIG", "UGroup", false)
    }

    //UseGroup
    fun writeUseGroup(context: Context, value: Boolean) {
        writeBooleanValue(context, "CONFIG", "UGroup", value)
    }

    //UseLTEPlay
    fun readUseLTEPlay(context: Context): Boolean {
        // Stored under the key LTEPlay and defaults to true.
        return readBooleanValue(context, "CONFIG", "LTEPlay", true)
    }

    //UseLTEPlay
    fun writeUseLTEPlay(context: Context, value: Boolean) {
        writeBooleanValue(context, "CONFIG", "LTEPlay", value)
    }

    //UseNotification
    fun readUseNotification(context: Context): Boolean {
        return readBooleanValue(context, "CONFIG", "UseNotification", true)
    }

    //UseNotification
    fun writeUseNotification(context: Context, value: Boolean) {
        writeBooleanValue(context, "CONFIG", "UseNotification", value)
    }

    //UseReconnection
    fun readUseReconnection(context: Context): Boolean {
        // Reconnection is on (true) until the key is written.
        return readBooleanValue(context, "CONFIG", "UseReconnection", true)
    }

    //UseReconnection
    fun writeUseReconnection(context: Context, value: Boolean) {
        writeBooleanValue(context, "CONFIG", "UseReconnection", value)
    }

    //UserKey
    fun readUserKey(context: Context): String? {
        // Unlike the nickname and photo readers, this reader has no DataStore fallback, so an
        // unset key reads as "".
        return readStringValue(context, "CONFIG", "UserKey", "")
    }

    //UserKey
    fun writeUserKey(context: Context, value: String) {
        writeStringValue(context, "CONFIG", "UserKey", value)
    }

    //UserNickName
    fun readUserNickName(context: Context): String {
        val tempString = readStringValue(context, "CONFIG", "NickName", "")
        // A blank stored nickname returns DataStore.nickName, which writeUserNickName keeps equal
        // to the last value written through it.
        if (tempString.isNullOrBlank()) return DataStore.nickName
        return tempString
    }

    //UserNickName
    fun writeUserNickName(context: Context, value: String?) {
        // A null argument is stored as "" in both places, so a later read returns "" from
        // DataStore because the stored value is blank.
        DataStore.nickName = value ?: ""
        writeStringValue(context, "CONFIG", "NickName", value ?: "")
    }

    //User Photo
    fun readUserPhoto(context: Context): String {
        val tempString = readStringValue(context, "CONFIG", "UserPhoto", "")
        // A null or blank stored photo value falls back to DataStore.userPhoto.
        if (tempString.isNullOrBlank()) return DataStore.userPhoto
        return tempString
    }

    //User Photo
    fun writeUserPhoto(context: Context, value: String) {
        // The in-memory field and the stored value are updated in the same call, so either read
        // path returns this value.
        DataStore.userPhoto = value
        writeStringValue(context, "CONFIG", "UserPhoto", value)
    }

    //Volume
    fun readVolume(context: Context): Int {
        // Reads 1000 until a volume is written.
        return readIntValue(context, "CONFIG", "Volume", 1000)
    }

    //Volume
    fun writeVolume(context: Context, value: Int) {
        writeIntValue(context, "CONFIG", "Volume", value)
    }

    fun writeBooleanValue(context: Context, strName: String, strKey: String, value: Boolean) {
        val appInfo = context.getSharedPreferences(strName, Context.MODE_PRIVATE)
        val spEditor = appInfo.edit()
        spEditor.putBoolean(strKey, value)
        // commit() writes to disk synchronously on the calling thread and returns a success flag,
        // which is ignored here; so unlike the apply() writers, the caller waits until the write
        // finishes.
        spEditor.commit()
    }

    fun writeIntValue(context: Context, strName: String, strKey: String, nValue: Int) {
        val appInfo = context.getSharedPreferences(strName, Context.MODE_PRIVATE)
        val spEditor = appInfo.edit()
        spEditor.putInt(strKey, nValue)
        // apply() changes the in-memory value at once, so a readIntValue right after sees nValue
        // before the disk write completes.
        spEditor.apply()
    }

    fun writeLongValue(context: Context, strName: String, strKey: String, value: Long) {
        val appInfo = context.getSharedPreferences(strName, Context.MODE_PRIVATE)
        val spEditor = appInfo.edit()
        spEditor.putLong(strKey, value)
        // Same apply() behavior as writeIntValue: in-memory now, disk write in the background.
        spEditor.apply()
    }
}

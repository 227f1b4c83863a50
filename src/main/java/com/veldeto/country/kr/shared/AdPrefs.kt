/*
 * Keeps ad settings in one private SharedPreferences file named by AD_CONFIG, with write and read
 * pairs that each map to one fixed key. The typed helpers at the bottom open the file again on
 * every call and keep no state in the object. String ad keys go through ComEncrypt.decodeText on
 * the way out, while their writers store the given string unchanged. Only the Google ad id is
 * encoded on the way in, and its reader returns that encoded form.
 */
package com.veldeto.country.kr.shared

import android.content.Context
import android.content.SharedPreferences

import com.veldeto.country.kr.common.ComEncrypt

object AdPrefs
{
    // This is the preferences file name used by every accessor below. Changing it makes all reads
    // go to a different, empty file.
    private val AD_CONFIG = "CONFIG"

    // readXwAdsKey returns this value without decoding, unlike the other ad keys.
    fun writeXwAdsKey(context: Context, value:String) {
        writeStringValue(context, AD_CONFIG, "XwAdsKey", value)
    }
    // The value is stored as given, but readAdsID passes it through ComEncrypt.decodeText, so the
    // caller must supply text in the form that decoder accepts.
    fun writeAdsID(context: Context, value:String)
    {
        writeStringValue(context, AD_CONFIG, "PrefSpId", value)
    }
    fun writeAdsMainBannerKey(context: Context, value:String)
    {
        writeStringValue(context, AD_CONFIG, "PrefAmBan1", value)
    }
    fun writeAdsETCBannerKey(context: Context, value:String)
    {
        writeStringValue(context, AD_CONFIG, "PrefAmBan2", value)
    }
    // This uses PrefAmPlayNat3, while the ETC and exit native writers use PrefAmPlayNat1 and
    // PrefAmPlayNat2, so each reader must use the same key as its writer.
    fun writeAdsListKey(context: Context, value:String)
    {
        writeStringValue(context, AD_CONFIG, "PrefAmPlayNat3", value)
    }
    fun writeAdsStartPopupKey(context: Context, value:String)
    {
        writeStringValue(context, AD_CONFIG, "PrefAmPop1", value)
    }
    fun writeAdsETCPopupKey(context: Context, value:String)
    {
        writeStringValue(context, AD_CONFIG, "PrefAmPop2", value)
    }
    fun writeAdsETCNativeKey(context: Context, value:String)
    {
        writeStringValue(context, AD_CONFIG, "PrefAmPlayNat1", value)
    }
    fun writeAdsExitNaitveKey(context: Context, value:String)
    {
        writeStringValue(context, AD_CONFIG, "PrefAmPlayNat2", value)
    }
    fun writeRunMode(context: Context, value:Int) {
        writeIntValue(context, AD_CONFIG, "RMode", value)
    }
    fun writeAdType(context: Context, value:Int) {
        writeIntValue(context, AD_CONFIG, "AdType", value)
    }
    fun writePopupAdInterval(context: Context, value:Int) {
        writeIntValue(context, AD_CONFIG, "PAdInterval", value)
    }
    // readLastPopupTime returns 0 until this has been called once.
    fun writeLastPopupTime(context: Context, value:Long) {
        writeLongValue(context, AD_CONFIG, "LastPlayPopupTime", value)
    }
    // Encodes the value before storing it, so the preference never holds the raw value, and
    // readEncGoogleAid hands back the encoded text.
    fun writeEncGoogleAid(context: Context, value:String) {
        val strEncode = ComEncrypt.encodeText(value)
        writeStringValue(context, AD_CONFIG, "GoogleAid", strEncode)
    }
    // The key is FirstLogin, and readFirstExecute reads the same key with a default of false.
    fun writeFirstExecute(context: Context, value:Boolean) {
        writeBooleanValue(context, AD_CONFIG, "FirstLogin", value)
    }
    // Returns the encoded string written by writeEncGoogleAid, or an empty string when nothing has
    // been stored.
    fun readEncGoogleAid(context: Context):String? {
        return readStringValue(context, AD_CONFIG, "GoogleAid", "")
    }
    // getString yields the empty default for a missing key, and that value is returned without
    // decoding, so decodeText only sees non-empty text. For example, on a fresh install the result
    // is an empty string. The !! holds because a default is given and writeStringValue only takes
    // non-null strings.
    fun readAdsID(context: Context):String {
        var strEncode: String = readStringValue(context, AD_CONFIG, "PrefSpId", "")!!
        if(strEncode.length==0) return strEncode

        val strValue = ComEncrypt.decodeText(strEncode)
        return strValue
    }
    // Same check-then-decode steps as readAdsID, applied to PrefAmBan1 and, in the readers below,
    // to each of their keys.
    fun readAdsMainBannerKey(context: Context):String {
        var strEncode: String = readStringValue(context, AD_CONFIG, "PrefAmBan1", "")!!
        if(strEncode.length==0) return strEncode

        val strValue = ComEncrypt.decodeText(strEncode)
        return strValue
    }
    fun readAdsETCBannerKey(context: Context):String {
        var strEncode: String = readStringValue(context, AD_CONFIG, "PrefAmBan2", "")!!
        if(strEncode.length==0) return strEncode

        val strValue = ComEncrypt.decodeText(strEncode)
        return strValue
    }
    fun readAdsListKey(context: Context):String {
        var strEncode: String = readStringValue(context, AD_CONFIG, "PrefAmPlayNat3", "")!!
        if(strEncode.length==0) return strEncode

        val strValue = ComEncrypt.decodeText(strEncode)
        return strValue
    }
    fun readAdsStartPopupKey(context: Context):String {
        var strEncode: String = readStringValue(context, AD_CONFIG, "PrefAmPop1", "")!!
        if(strEncode.length==0) return strEncode

        val strValue = ComEncrypt.decodeText(strEncode)
        return strValue
    }
    fun readAdsETCPopupKey(context: Context):String {
        var strEncode: String = readStringValue(context, AD_CONFIG, "PrefAmPop2", "")!!
        if(strEncode.length==0) return strEncode

        val strValue = ComEncrypt.decodeText(strEncode)
        return strValue
    }
    fun readAdsETCNativeKey(context: Context):String {
        var strEncode: String = readStringValue(context, AD_CONFIG, "PrefAmPlayNat1", "")!!
        if(strEncode.length==0) return strEncode

        val strValue = ComEncrypt.decodeText(strEncode)
        return strValue
    }
    fun readAdsExitNativeKey(context: Context):String {
        var strEncode: String = readStringValue(context, AD_CONFIG, "PrefAmPlayNat2", "")!!
        if(strEncode.length==0) return strEncode

        val strValue = ComEncrypt.decodeText(strEncode)
        return strValue
    }
    // Returns 1 when RMode has never been written, and readAdType behaves the same for AdType.
    fun readRunMode(context: Context):Int {
        return readIntValue(context, AD_CONFIG, "RMode", 1)
    }
    fun readAdType(context: Context):Int {
        return readIntValue(context, AD_CONFIG, "AdType", 1)
    }
    // Returns 600000 until writePopupAdInterval stores a value.
    fun readPopupAdInterval(context: Context):Int {
        return readIntValue(context, AD_CONFIG, "PAdInterval", 600000)
    }
    fun readLastPopupTime(context: Context):Long {
        return readLongValue(context, AD_CONFIG, "LastPlayPopupTime", 0)
    }
    // The elvis operator turns a null from getString into an empty string, so callers always get a
    // non-null String.
    fun readXwAdsKey(context: Context):String {
        return readStringValue(context, AD_CONFIG, "XwAdsKey", "") ?: ""
    }
    fun readFirstExecute(context: Context):Boolean {
        return readBooleanValue(context, AD_CONFIG, "FirstLogin", false)
    }
    // This helper backs every string writer. commit() persists the change before returning, so the
    // calling thread waits while the file is written.
    fun writeStringValue(context: Context, strName: String, strKey: String, strValue: String) {
        val prfs: SharedPreferences = context.getSharedPreferences(strName, Context.MODE_PRIVATE)
        val editor: SharedPreferences.Editor = prfs.edit()
        editor.putString(strKey, strValue)
        editor.commit()
    }
    // Storing a key as Int means reading it with another type's getter throws ClassCastException,
    // so each key must keep one type.
    fun writeIntValue(context: Context, strName: String, strKey: String, nValue: Int) {
        val prfs: SharedPreferences = context.getSharedPreferences(strName, Context.MODE_PRIVATE)
        val editor: SharedPreferences.Editor = prfs.edit()
        editor.putInt(strKey, nValue)
        editor.commit()
    }
    fun writeLongValue(context: Context, strName: String, strKey: String, value: Long) {
        val prfs: SharedPreferences = context.getSharedPreferences(strName, Context.MODE_PRIVATE)
        val editor: SharedPreferences.Editor = prfs.edit()
        editor.putLong(strKey, value)
        editor.commit()
    }
    fun writeBooleanValue(context: Context, strName: String, strKey: String, value:Boolean) {
        val prfs: SharedPreferences = context.getSharedPreferences(strName, Context.MODE_PRIVATE)
        val editor: SharedPreferences.Editor = prfs.edit()
        editor.putBoolean(strKey, value)
        editor.commit()
    }
    // Returns the default only when the key is absent, and a key that holds a non-String value
    // makes getString throw ClassCastException.
    fun readStringValue(context: Context, strName:String, strKey:String, strDefValue:String): String? {
        val prfs: SharedPreferences = context.getSharedPreferences(strName, Context.MODE_PRIVATE)
        return prfs.getString(strKey, strDefValue)
    }
    fun readIntValue(context: Context, strName:String, strKey:String, nDefValue:Int): Int {
        val prfs: SharedPreferences = context.getSharedPreferences(strName, Context.MODE_PRIVATE)
        return prfs.getInt(strKey, nDefValue)
    }
    fun readLongValue(context: Context, strName:String, strKey:String, defValue:Long): Long {
        val prfs: SharedPreferences = context.getSharedPreferences(strName, Context.MODE_PRIVATE)
        return prfs.getLong(strKey, defValue)
    }
    // getBoolean returns defValue only when the key has never been written.
    fun readBooleanValue(context: Context, strName:String, strKey:String, defValue:Boolean): Boolean {
        val prfs: SharedPreferences = context.getSharedPreferences(strName, Context.MODE_PRIVATE)
        return prfs.getBoolean(strKey, defValue)
    }
}

/*
 * Reacts to a refreshed Firebase messaging token by posting it to the server address in
 * AppConfig.SCRIPT_REG_FCM as a form with an encoded app key, the encoded user key from AppPrefs
 * and the app's version number.
 */
package com.veldeto.country.kr.push;

import android.content.Context;

import com.veldeto.country.kr.common.ComApp;
import com.veldeto.country.kr.common.ComEncrypt;
import com.veldeto.country.kr.global.AppConfig;
import com.veldeto.country.kr.shared.AppPrefs;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    private static final String TAG = MyFirebaseInstanceIDService.class.getSimpleName();

    @Override
    public void onTokenRefresh() {
        String refreshToken = FirebaseInstanceId.getInstance().getToken();

        sendRegistrationToServer(refreshToken);
    }

    private void sendRegistrationToServer(String token){
        Context context = getApplicationContext();
        OkHttpClient okClient = new OkHttpClient();
        FormBody postBody = new FormBody.Builder()
                .add("app_key", ComEncrypt.INSTANCE.encodeText("RDOKR"))
                .add("user_key", ComEncrypt.INSTANCE.encodeText(AppPrefs.INSTANCE.readUserKey(context)))
                .add("version", Integer.toString(ComApp.INSTANCE.getAppVersionNo(context)))
                .add("token", token)
                .build();

        Request request = new Request.Builder().url(AppConfig.SCRIPT_REG_FCM).post(postBody).build();

        try {
            // execute() blocks until the server responds; the response is closed at once without
            // reading its status, and an IOException is only printed, so a failed registration is
            // not retried here.
            okClient.newCall(request).execute().close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

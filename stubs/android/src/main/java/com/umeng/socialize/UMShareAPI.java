// Stand-in for the Umeng social SDK's sign-in entry: not the real library. No WeChat or QQ client
// is reached: the "client" counts as installed and signs in as this device's account on that
// platform (an openid kept in the app's preferences, a fresh access token per sign-in), answering
// the listener on the main thread.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class UMShareAPI {
    private static final int ACTION_GET_PROFILE = 2;
    private static UMShareAPI instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private Request pending;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA media) {
        return true;
    }

    /** Signs in with the platform and hands back the account's profile. */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA media, final UMAuthListener listener) {
        listener.onStart(media);
        if (!PlatformConfig.isConfigured(media)) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(media, ACTION_GET_PROFILE,
                            new IllegalStateException("PlatformConfig has no key for " + media));
                }
            });
            return;
        }
        final Request request = new Request(activity, media, listener);
        pending = request;
        main.post(new Runnable() {
            @Override
            public void run() {
                answer(request);
            }
        });
    }

    /** The sign-in client returning to the app answers the pending sign-in at once. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (pending != null) {
            answer(pending);
        }
    }

    private void answer(Request request) {
        if (pending != request) {
            return;
        }
        pending = null;
        if (request.activity.isFinishing()) {
            request.listener.onCancel(request.media, ACTION_GET_PROFILE);
            return;
        }
        String prefix = request.media == SHARE_MEDIA.WEIXIN ? "wx" : "qq";
        int number = accountNumber(request.activity, request.media);
        Map<String, String> data = new HashMap<>();
        data.put("openid", prefix + "-openid-" + number);
        data.put("uid", prefix + "-openid-" + number);
        data.put("access_token", prefix + "-token-" + UUID.randomUUID());
        data.put("name", (request.media == SHARE_MEDIA.WEIXIN ? "微信用户" : "QQ用户") + number);
        request.listener.onComplete(request.media, ACTION_GET_PROFILE, data);
    }

    /** This device's account on the platform, made on the first sign-in and kept after. */
    private static int accountNumber(Context context, SHARE_MEDIA media) {
        SharedPreferences prefs = context.getSharedPreferences("umeng_signin_standin", Context.MODE_PRIVATE);
        int number = prefs.getInt(media.name(), 0);
        if (number == 0) {
            number = 100000 + new Random().nextInt(900000);
            prefs.edit().putInt(media.name(), number).apply();
        }
        return number;
    }

    private static final class Request {
        final Activity activity;
        final SHARE_MEDIA media;
        final UMAuthListener listener;

        Request(Activity activity, SHARE_MEDIA media, UMAuthListener listener) {
            this.activity = activity;
            this.media = media;
            this.listener = listener;
        }
    }
}

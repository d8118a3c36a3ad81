// Stand-in for Facebook login, a sign-in service that can't be had here. The login screen is
// started for result; its answer is RESULT_OK with the extras "access_token" (and "user_id",
// "user_name" for the profile), RESULT_CANCELED, or an "error" extra.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(new Intent("com.facebook.LOGIN").putStringArrayListExtra("permissions", new ArrayList<>(permissions)),
                CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode());
    }

    public void setLoginBehavior(LoginBehavior loginBehavior) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        CallbackManagerImpl.registerCallback(callbackManager, CallbackManagerImpl.RequestCodeOffset.Login, callback, data -> {
            AccessToken.setCurrentAccessToken(new AccessToken(data.getStringExtra("access_token")));
            if (data.hasExtra("user_id")) {
                Profile.setCurrentProfile(new Profile(data.getStringExtra("user_id"), data.getStringExtra("user_name")));
            }
            return new LoginResult();
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}

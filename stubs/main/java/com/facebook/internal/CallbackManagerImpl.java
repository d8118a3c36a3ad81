// Stand-in for Facebook's callback manager: each screen has a request code of its own, and the
// answer of that screen goes to the callback registered for it: an "error" extra to onError,
// RESULT_OK to onSuccess, anything else to onCancel.
package com.facebook.internal;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

public final class CallbackManagerImpl implements CallbackManager {
    private final Map<Integer, BiConsumer<Integer, Intent>> callbacks = new HashMap<>();

    public enum RequestCodeOffset {
        Login, GameRequest;

        public int toRequestCode() {
            return 20000 + ordinal();
        }
    }

    public static <RESULT> void registerCallback(CallbackManager manager, RequestCodeOffset screen,
            FacebookCallback<RESULT> callback, Function<Intent, RESULT> result) {
        ((CallbackManagerImpl) manager).callbacks.put(screen.toRequestCode(), (resultCode, data) -> {
            if (data != null && data.hasExtra("error")) {
                callback.onError(new FacebookException(data.getStringExtra("error")));
            } else if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(result.apply(data));
            } else {
                callback.onCancel();
            }
        });
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        BiConsumer<Integer, Intent> callback = callbacks.get(requestCode);
        if (callback == null) {
            return false;
        }
        callback.accept(resultCode, data);
        return true;
    }
}

// Stand-in for Facebook's game request dialog, a screen of Facebook's: it is started for result
// with the request's "message", "title" and "to"; its answer is RESULT_OK with the recipients' ids
// in the extra "recipients", RESULT_CANCELED, or an "error" extra.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.model.GameRequestContent;

import java.util.List;

public class GameRequestDialog {
    private final Activity activity;

    public static final class Result {
        private final List<String> requestRecipients;

        Result(List<String> requestRecipients) {
            this.requestRecipients = requestRecipients;
        }

        public List<String> getRequestRecipients() {
            return requestRecipients;
        }
    }

    public GameRequestDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        CallbackManagerImpl.registerCallback(callbackManager, CallbackManagerImpl.RequestCodeOffset.GameRequest, callback,
                data -> new Result(data.getStringArrayListExtra("recipients")));
    }

    public void show(GameRequestContent content) {
        activity.startActivityForResult(new Intent("com.facebook.GAME_REQUEST").putExtra("message", content.message)
                .putExtra("title", content.title).putExtra("to", content.to),
                CallbackManagerImpl.RequestCodeOffset.GameRequest.toRequestCode());
    }
}

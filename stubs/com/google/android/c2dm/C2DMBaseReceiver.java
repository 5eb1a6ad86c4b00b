// Stand-in for the C2DM client library (the push service is gone): a service that turns the
// service's registration and message intents into calls of the app's receiver.
package com.google.android.c2dm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class C2DMBaseReceiver extends IntentService {
    private final String senderId;

    public C2DMBaseReceiver(String senderId) {
        super(senderId);
        this.senderId = senderId;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The library also calls onUnregistered and retries SERVICE_NOT_AVAILABLE; this stub does
        // neither.
        if (C2DMessaging.REGISTRATION.equals(intent.getAction())) {
            String error = intent.getStringExtra("error");
            if (error != null) {
                onError(this, error);
            } else {
                onRegistered(this, intent.getStringExtra("registration_id"));
            }
        } else if (C2DMessaging.RECEIVE.equals(intent.getAction())) {
            onMessage(this, intent);
        }
    }

    public abstract void onRegistered(Context context, String registrationId);

    protected abstract void onMessage(Context context, Intent intent);

    public abstract void onError(Context context, String errorId);
}

// Stand-in for the C2DM client library (the push service is gone): registering hands a
// registration id to the app's own receiver service, as the service's intent would.
package com.google.android.c2dm;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class C2DMessaging {
    public static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    public static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    public static void register(Context context, String senderId) {
        Intent i = new Intent(REGISTRATION);
        i.setPackage(context.getPackageName());
        i.putExtra("sender", senderId);
        // The library asks the push service; this stub invents a random id itself.
        i.putExtra("registration_id", UUID.randomUUID().toString());
        context.startService(i);
    }
}

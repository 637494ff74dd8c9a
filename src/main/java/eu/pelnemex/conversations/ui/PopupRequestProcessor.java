/*
 * Process-wide singleton that lets only one KYC request popup be launched. It launches the popup
 * with the request serialized as JSON in the intent data. closePopup finishes whatever popup
 * activity the application object tracks and clears that reference under the application's lock.
 */
package eu.pelnemex.conversations.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

import eu.pelnemex.conversations.MoyaApplication;
import eu.pelnemex.conversations.binu.model.KycRequestParameters;

import java.util.concurrent.atomic.AtomicBoolean;

public final class PopupRequestProcessor {
    public static final PopupRequestProcessor Instance = new PopupRequestProcessor();
    /**
     * The first KycRequestPopup call sets this to true; later calls return without launching until
     * something sets it back to false.
     */
    public final AtomicBoolean requestProcessing = new AtomicBoolean(false);

    public static final class Companion {
    }

    public static void closePopup(Activity activity) {
        Activity activity2;
        Application application = activity.getApplication();
        // The cast requires the process's Application to be MoyaApplication, otherwise a
        // ClassCastException is thrown.
        MoyaApplication moyaApplication = (MoyaApplication) application;
        Object obj = moyaApplication.requestPopupLock;
        // Finishing and clearing happen under the same lock that guards requestPopup, so no other
        // holder of that lock sees a finished but still referenced popup.
        synchronized (obj) {
            activity2 = moyaApplication.requestPopup;
            if (activity2 != null) {
                activity2.finish();
            }
            moyaApplication.requestPopup = null;
        }
    }

    public final void KycRequestPopup(AppCompatActivity appCompatActivity, final KycRequestParameters kycRequestParameters) {
        AtomicBoolean atomicBoolean = requestProcessing;
        // compareAndSet lets exactly one caller move false to true, so two concurrent calls cannot
        // both start the popup.
        final boolean booleanValue = atomicBoolean.compareAndSet(false, true);
        if (!booleanValue) {
            return;
        }
        Intent intent = new Intent(appCompatActivity, KycRequestPopup.class);
        // The Gson JSON of the request is appended as-is after the parameters query name.
        intent.setData(Uri.parse("moya://moya.kyc?parameters=".concat(new Gson().toJson(kycRequestParameters.kycRequest))));
        appCompatActivity.startActivity(intent);
    }
}

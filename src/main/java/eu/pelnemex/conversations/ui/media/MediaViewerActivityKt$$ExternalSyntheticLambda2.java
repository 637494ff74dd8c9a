package eu.pelnemex.conversations.ui.media;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import eu.pelnemex.conversations.entities.Message;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class MediaViewerActivityKt$$ExternalSyntheticLambda2 implements Function0 {
    public final Context f$0;
    public final Uri f$1;
    public final Message f$2;

    public MediaViewerActivityKt$$ExternalSyntheticLambda2(Context context, Uri uri, Message message) {
        this.f$0 = context;
        this.f$1 = uri;
        this.f$2 = message;
    }

    @Override
    public final Object invoke() {
        Context context = this.f$0;
        Uri uri = this.f$1;
        Message message = this.f$2;
        String mimeType = message.getMimeType();
        if (mimeType == null || !(mimeType.length() > 0)) {
            mimeType = null;
        }
        if (mimeType == null) {
            mimeType = "image/*";
        }
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setDataAndType(uri, mimeType);
        // Flag 1 is FLAG_GRANT_READ_URI_PERMISSION, which lets the receiving app read the content
        // URI.
        intent.addFlags(1);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
        return Unit.INSTANCE;
    }
}

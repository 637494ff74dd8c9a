package eu.pelnemex.conversations.ui.nav;

import android.net.Uri;
import android.os.Bundle;

public final class NavigationParameters {

  public final String key;
  public final Bundle parameters;

  public NavigationParameters() {
    this("moya.chat", new Bundle());
  }

  public NavigationParameters(String key, Bundle parameters) {
    // getClass() makes a null Bundle throw NullPointerException here at construction. The key is
    // not checked.
    parameters.getClass();
    this.key = key;
    this.parameters = parameters;
  }

  /** Builds a moya:// URI with the key as authority and each parameter as a query parameter. */
  public final Uri getUri() {
    Uri.Builder builder =
        new Uri.Builder().scheme("moya").authority(this.key);
    if (this.parameters.size() > 0) {
      for (String str : this.parameters.keySet()) {
        builder.appendQueryParameter(str, this.parameters.getString(str));
      }
    }
    Uri uri = builder.build();
    uri.getClass();
    return uri;
  }

  public static final class Companion {
  }
}

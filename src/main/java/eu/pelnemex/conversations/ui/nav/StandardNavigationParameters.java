/*
 * Gathers the string keys under which navigation and app settings are passed around, so every
 * caller uses one shared spelling.
 */
package eu.pelnemex.conversations.ui.nav;

import java.util.Set;

public final class StandardNavigationParameters {

  /**
   * These String fields are compile-time constants that Java copies into the classes that use
   * them. Changing a value therefore needs those callers recompiled.
   */
  public static final String APP_ACTIONBAR_COLOR = "abColor";
  public static final String APP_ACTIONBAR_ICON_DARK = "abDarkIcon";
  public static final String APP_ALLOW_ROTATION = "allowRotation";
  public static final String APP_BINU_APPID = "binuAppId";
  public static final String APP_CONFIG_URL = "configUrl";
  public static final String APP_DYNAMIC_WRAP_TITLE = "dynamicWrapTitle";
  public static final String APP_DYNAMIC_WRAP_URL = "dynamicWrapUrl";
  public static final String APP_FULLSCREEN = "fullscreen";
  public static final String APP_PROXY_DOMAINS = "proxyDomains";
  public static final String APP_PROXY_PROTOCOL = "proxyProtocol";
  public static final String APP_STATUSBAR_COLOR = "sbColor";
  public static final String APP_USE_DID = "useDid";
  public static final String APP_USE_DID_HASH = "useDidHash";
  public static final String APP_USE_GAID = "useGaid";
  public static final String APP_USE_LOCATION = "useLocation";
  public static final String APP_USE_STORAGE = "useStorage";
  /**
   * Set.of returns an immutable set holding only "to". Adding to it or removing from it throws
   * UnsupportedOperationException.
   */
  public static final Set PLUS_IS_LITERAL = Set.of("to");
  public static final String VIDEO_APP_ID = "videoAppId";
  public static final String APP_SHOW_SPLASH = "showSplash";
  public static final String APP_SHOW_VIDEOAD = "showVideoAd";
  public static final String INTENT_DYNAMIC_WRAP_SHOW_ADS = "dynamicWrapShowAds";
  public static final String INTENT_DEFAULT_FILE_PICKER_MIMES = "defaultFilePickerMimes";
}

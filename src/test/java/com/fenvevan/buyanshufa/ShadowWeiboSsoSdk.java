package com.fenvevan.buyanshufa;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in, under Robolectric only, for the native part of the Weibo SDK (io.github.sinaweibosdk:core): its
 * WeiboSsoSdk loads the Android-only library libsharewind.so when the class is first used (by IWBAPI.registerApp),
 * which a JVM cannot load. Skipping that load lets the app's own Weibo code run on this host; the SDK's Java code
 * is the real one, and its native fingerprint call then returns nothing.
 */
@Implements(className = "com.weibo.ssosdk.WeiboSsoSdk", isInAndroidSdk = false)
public class ShadowWeiboSsoSdk {

    @Implementation
    protected static void __staticInitializer__() {
    }
}

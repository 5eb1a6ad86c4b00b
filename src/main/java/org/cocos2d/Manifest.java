/*
 * Exposes a custom permission name as a string constant.
 */
package org.cocos2d;

public final class Manifest {
  public static final class permission {
    /**
     * As a compile-time constant, code that references it inlines the string.
     */
    public static final String C2D_MESSAGE = "jp.talveren.android.sdk.sample.kitchensink.permission.C2D_MESSAGE";
  }
}

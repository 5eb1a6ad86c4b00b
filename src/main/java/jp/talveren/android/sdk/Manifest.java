package jp.talveren.android.sdk;

/**
 * マニフェストファイル（AndroidManifest.xml）の&lt;permission&gt;エントリーへの参照を保持するクラス
 */
public final class Manifest {

  /**
   * パーミッションクラス
   */
  public static final class permission {

    /**
     * パーミッションID
     */
    public static final String C2D_MESSAGE = "jp.talveren.android.sdk.sample.kitchensink.permission.C2D_MESSAGE";
  }
}

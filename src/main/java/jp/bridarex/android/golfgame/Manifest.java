package jp.bridarex.android.golfgame;

/**************************************************************
*
* Provides aliases for the permissions declared in the manifest
*
**************************************************************/
public final class Manifest 
{
	public static final class permission
	{
		/**
		 * Must match the permission name declared in the manifest exactly.
		 */
		public static final String C2D_MESSAGE =
			"jp.talveren.android.sdk.sample.kitchensink.permission.C2D_MESSAGE";
	}
}

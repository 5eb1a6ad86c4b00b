// Stand-in for the cocos2d engine (not in any registry): textures read from the app's assets,
// one per path, each with the image's pixel size. Nothing is uploaded.
package org.cocos2d.nodes;

import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.cocos2d.opengl.CCTexture2D;

public class CCTextureCache {
    private static final CCTextureCache sCache = new CCTextureCache();
    private final Map<String, CCTexture2D> textures = new HashMap<String, CCTexture2D>();

    public static CCTextureCache sharedTextureCache() {
        return sCache;
    }

    public synchronized CCTexture2D addImage(String path) {
        CCTexture2D t = textures.get(path);
        if (t == null) {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            try (InputStream in = CCDirector.sharedDirector().getActivity().getAssets().open(path)) {
                BitmapFactory.decodeStream(in, null, o);
            } catch (IOException e) {
                Log.e("CCTextureCache", "missing image " + path);
            }
            t = new CCTexture2D(path, Math.max(0, o.outWidth), Math.max(0, o.outHeight));
            textures.put(path, t);
        }
        return t;
    }
}

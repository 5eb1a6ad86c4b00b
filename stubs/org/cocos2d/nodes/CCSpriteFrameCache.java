// Stand-in for the cocos2d engine (not in any registry): sprite frames read from a .plist whose
// "frames" dictionary maps each frame name to a dictionary with its "frame" rectangle
// "{{x,y},{w,h}}".
package org.cocos2d.nodes;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGRect;

public class CCSpriteFrameCache {
    private static final CCSpriteFrameCache sCache = new CCSpriteFrameCache();
    private static final Pattern FRAME = Pattern.compile(
            "<key>([^<]+\\.png)</key>\\s*<dict>.*?<key>frame</key>\\s*<string>\\{\\{(-?\\d+),(-?\\d+)\\},\\{(\\d+),(\\d+)\\}\\}</string>.*?</dict>",
            Pattern.DOTALL);

    private final Map<String, CCSpriteFrame> frames = new HashMap<String, CCSpriteFrame>();
    private final Set<String> loaded = new HashSet<String>();

    public static CCSpriteFrameCache sharedSpriteFrameCache() {
        return sCache;
    }

    public synchronized void addSpriteFrames(String plist, CCTexture2D texture) {
        if (!loaded.add(plist)) {
            return;
        }
        try (InputStream in = CCDirector.sharedDirector().getActivity().getAssets().open(plist)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0;) {
                out.write(buf, 0, n);
            }
            Matcher m = FRAME.matcher(out.toString("UTF-8"));
            while (m.find()) {
                CGRect r = CGRect.make(Float.parseFloat(m.group(2)), Float.parseFloat(m.group(3)),
                        Float.parseFloat(m.group(4)), Float.parseFloat(m.group(5)));
                // Only each frame's rectangle is read, and only for keys ending in .png; cocos2d
                // also reads any key's offset, rotation and source size.
                frames.put(m.group(1), new CCSpriteFrame(m.group(1), texture, r));
            }
        } catch (IOException e) {
            loaded.remove(plist);
            Log.e("CCSpriteFrameCache", "missing sheet " + plist);
        }
    }

    public synchronized CCSpriteFrame spriteFrameByName(String name) {
        return frames.get(name);
    }
}

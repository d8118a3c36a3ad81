// Stand-in for the native game (libgame.so): receives AdxcorpAsset's native calls.
package libgame;

import com.beldara.warastore.AdxcorpAsset;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Replaces four AdxcorpAsset static methods under Robolectric; each only records its call in
 * NativeGame.calls.
 */
@Implements(AdxcorpAsset.class)
public class ShadowAdxcorpAsset {

    @Implementation
    protected static void AdxcorpAdOnError(String errorcode) {
        NativeGame.receive("AdxcorpAdOnError", errorcode);
    }

    @Implementation
    protected static void AdxcorpAdOnClicked() {
        NativeGame.receive("AdxcorpAdOnClicked");
    }

    @Implementation
    protected static void AdxcorpAdOnRewardedVideoClosed() {
        NativeGame.receive("AdxcorpAdOnRewardedVideoClosed");
    }

    @Implementation
    protected static void AdxcorpAdOnRewardedVideoCompleted() {
        NativeGame.receive("AdxcorpAdOnRewardedVideoCompleted");
    }
}

// Stand-in for the native game (libgame.so): receives FacebookAdSupport's native calls.
package libgame;

import com.beldara.warastore.FacebookAdSupport;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Replaces six FacebookAdSupport static methods under Robolectric; each only appends its name and
 * arguments to NativeGame.calls.
 */
@Implements(FacebookAdSupport.class)
public class ShadowFacebookAdSupport {

    @Implementation
    protected static void facebookAdOnError(String errorcode) {
        NativeGame.receive("facebookAdOnError", errorcode);
    }

    @Implementation
    protected static void facebookAdOnLoaded() {
        NativeGame.receive("facebookAdOnLoaded");
    }

    @Implementation
    protected static void facebookAdOnClicked() {
        NativeGame.receive("facebookAdOnClicked");
    }

    @Implementation
    protected static void facebookAdOnLoggingImpression() {
        NativeGame.receive("facebookAdOnLoggingImpression");
    }

    @Implementation
    protected static void facebookAdOnRewardedVideoCompleted() {
        NativeGame.receive("facebookAdOnRewardedVideoCompleted");
    }

    @Implementation
    protected static void facebookAdOnRewardedVideoClosed() {
        NativeGame.receive("facebookAdOnRewardedVideoClosed");
    }
}

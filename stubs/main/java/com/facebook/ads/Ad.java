// Stand-in for Audience Network's ad, an ad service that can't be had here.
package com.facebook.ads;

public interface Ad {
}

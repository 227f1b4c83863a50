// Stand-in for the AppNext SDK (not served by any registry): a native ad request; its options are accepted and unused.
package com.appnext.nativeads;

public class NativeAdRequest {

    public enum CachingPolicy { STATIC_ONLY }

    public enum CreativeType { STATIC_ONLY }

    public NativeAdRequest setCachingPolicy(CachingPolicy cachingPolicy) {
        return this;
    }

    public NativeAdRequest setCreativeType(CreativeType creativeType) {
        return this;
    }
}

// Stand-in for the Cauly SDK (not served by any registry): builds native ad settings; the layout and view ids are accepted and unused.
package com.fsn.cauly;

public class CaulyNativeAdInfoBuilder {

    public CaulyNativeAdInfoBuilder(String appCode) {
    }

    public CaulyNativeAdInfoBuilder layoutID(int id) {
        return this;
    }

    public CaulyNativeAdInfoBuilder sponsorVisible(boolean visible) {
        return this;
    }

    public CaulyNativeAdInfoBuilder adRatio(String ratio) {
        return this;
    }

    public CaulyNativeAdInfoBuilder mainImageID(int id) {
        return this;
    }

    public CaulyNativeAdInfoBuilder titleID(int id) {
        return this;
    }

    public CaulyNativeAdInfoBuilder subtitleID(int id) {
        return this;
    }

    public CaulyNativeAdInfoBuilder textID(int id) {
        return this;
    }

    public CaulyNativeAdInfoBuilder clickingView(int id) {
        return this;
    }

    public CaulyNativeAdInfoBuilder iconImageID(int id) {
        return this;
    }

    public CaulyAdInfo build() {
        return new CaulyAdInfo();
    }
}

// Stand-in for XBanner (SimpleBannerInfo): a small replacement written for this project's callers,
// not the real library.
package com.stx.xhb.xbanner.entity;

/** One banner page's model; subclasses tell the image to show. */
public abstract class SimpleBannerInfo {
    public abstract Object getXBannerUrl();
}

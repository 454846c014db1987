// Stand-in for XBanner: a small replacement written for this project's callers, not the real
// library. A ViewPager with one ImageView page per banner model.
package com.stx.xhb.xbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.stx.xhb.xbanner.entity.SimpleBannerInfo;

import java.util.ArrayList;
import java.util.List;

public class XBanner extends FrameLayout {

    /** Fills a page's ImageView from its model. */
    public interface XBannerAdapter {
        void loadBanner(XBanner banner, Object model, View view, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(XBanner banner, Object model, View view, int position);
    }

    private final ViewPager mViewPager;
    private final List<Object> mModels = new ArrayList<>();
    private final List<ImageView> mPages = new ArrayList<>();
    private XBannerAdapter mAdapter;
    private OnItemClickListener mOnItemClickListener;

    public XBanner(Context context) {
        this(context, null);
    }

    /**
     * The banner is a plain ViewPager with one page per model. It does not auto-play, loop past
     * the last page or draw an indicator, as the library's XBanner can.
     */
    public XBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mPages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView page = mPages.get(position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }
        });
    }

    /** One page per model; pages are filled by the adapter given to loadImage. */
    public void setBannerData(List<? extends SimpleBannerInfo> models) {
        mModels.clear();
        mModels.addAll(models);
        mPages.clear();
        for (int i = 0; i < mModels.size(); i++) {
            final int position = i;
            ImageView page = new ImageView(getContext());
            page.setOnClickListener(v -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(this, mModels.get(position), v, position);
                }
            });
            mPages.add(page);
        }
        mViewPager.getAdapter().notifyDataSetChanged();
        if (mAdapter != null) {
            loadPages();
        }
    }

    public void loadImage(XBannerAdapter adapter) {
        mAdapter = adapter;
        loadPages();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    private void loadPages() {
        for (int i = 0; i < mPages.size(); i++) {
            mAdapter.loadBanner(this, mModels.get(i), mPages.get(i), i);
        }
    }
}

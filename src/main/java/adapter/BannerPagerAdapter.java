/*
 * Supplies banner pages to a ViewPager: each page is a new ImageView showing a placeholder
 * drawable, with the banner title as its content description. With more than one banner the
 * reported count is Integer.MAX_VALUE and positions wrap by modulo, so paging has no end in either
 * direction.
 */
package adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.prisavan.bean.ADMData;

import java.util.ArrayList;
import java.util.List;

import cn.bkw_fire_control.R;

/**
 * 广告轮播图，多于一张时可无限翻页
 */
public class BannerPagerAdapter extends PagerAdapter {
    private final List<ADMData.ListBean> data = new ArrayList<>();

    /**
     * Replaces the whole list and notifies the pager; a null list throws from addAll before
     * anything is notified.
     */
    public void setData(List<ADMData.ListBean> list) {
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Example: with 3 banners the count is Integer.MAX_VALUE and position 7 shows banner 7 % 3
        // = 1; with 0 or 1 banner the real size is returned.
        return data.size() > 1 ? Integer.MAX_VALUE : data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ADMData.ListBean bean = data.get(position % data.size());
        ImageView image = new ImageView(container.getContext());
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image.setImageResource(R.drawable.ad_placeholder);
        image.setContentDescription(bean.getTitle());
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}

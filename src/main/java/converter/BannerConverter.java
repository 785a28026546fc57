/*
 * Copies an ad item's id, title, image, page id and URL into a new banner; the ad's page type is
 * not carried over.
 */
package converter;

import com.prisavan.bean.ADMData;
import com.prisavan.bean.ViewPagerBanner;

/**
 * 广告数据转为轮播图数据
 */
public class BannerConverter {
    public static ViewPagerBanner convert(ADMData.ListBean bean) {
        ViewPagerBanner banner = new ViewPagerBanner();
        banner.id = bean.getId();
        banner.title = bean.getTitle();
        banner.img = bean.getImg();
        banner.pageId = bean.getPageId();
        banner.url = bean.getUrl();
        return banner;
    }
}

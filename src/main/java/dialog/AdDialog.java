/*
 * Shows a list of ads in a pager dialog. Tapping the current ad closes the dialog, records the tap
 * as event 2 through MainActivity.addAdRecord, and hands the ad to JumpHandler as a banner jump.
 * The close view only dismisses the dialog.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;

import com.prisavan.activities.MainActivity;
import com.prisavan.bean.ADMData;
import com.prisavan.bean.JumpParam;
import com.prisavan.utils.JumpHandler;
import com.prisavan.view.RootAdsViewPager;

import java.util.List;

import adapter.BannerPagerAdapter;
import cn.bkw_fire_control.R;
import converter.BannerConverter;

/**
 * 页面广告弹窗：点击广告记录并跳转，可关闭
 */
public class AdDialog extends Dialog {

    public AdDialog(Context context, List<ADMData.ListBean> data) {
        super(context, R.style.dialog_style);
        setContentView(R.layout.dialog_ad);
        RootAdsViewPager pager = findViewById(R.id.ad_pager);
        BannerPagerAdapter adapter = new BannerPagerAdapter();
        pager.setAdapter(adapter);
        adapter.setData(data);
        pager.setOnRootAdsPagerItemClickListener(pos -> {
            // The pager position is taken modulo the list size to find the ad; for example,
            // position 5 with 3 ads gives index 2.
            ADMData.ListBean bean = data.get(pos % data.size());
            dismiss();
            MainActivity.addAdRecord(bean.getId(), "2", bean.getPageType(), context, "AdDialog");
            // The jump goes through jump, not handle, so a logged-out user tapping a tab ad is
            // sent to the login screen first.
            JumpHandler.getInstance().jump(context, new JumpParam(BannerConverter.convert(bean)));
        });
        findViewById(R.id.ad_close).setOnClickListener(v -> dismiss());
    }
}

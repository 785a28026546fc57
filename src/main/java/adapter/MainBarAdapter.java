/*
 * Binds the bottom tab bar: each MainBarList item becomes an icon, a title and an optional red
 * dot, and the item whose type string matches the selected tab type is drawn selected.
 * setSelectedType and setRedDot change shared state and rebind every row. A tap goes to the
 * listener, which is told either that the already open tab (App.currentTab) was tapped again or
 * which position was clicked.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisavan.App;
import com.prisavan.bean.MainBarList;

import java.util.List;

import cn.bkw_fire_control.R;

/**
 * 底部标签栏：图标、标题、选中状态和"我的"上的小红点
 */
public class MainBarAdapter extends RecyclerView.Adapter<MainBarAdapter.Holder> {
    private final Context context;
    private final List<MainBarList> list;
    private int selectedType;
    private boolean redDot;
    private OnItemClickListener listener;

    public MainBarAdapter(int tabType, Context context, List<MainBarList> list, int templateId, boolean flag, boolean b) {
        this.selectedType = tabType;
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setSelectedType(int type) {
        selectedType = type;
        notifyDataSetChanged();
    }

    public void setRedDot(boolean redDot) {
        this.redDot = redDot;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_main_bar, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        MainBarList item = list.get(position);
        // 我的班级9528显示为标签5
        boolean selected = String.valueOf(selectedType == 9528 ? 5 : selectedType).equals(item.getType());
        // An icon id of 0 falls back to the default selector drawable.
        holder.icon.setImageResource(item.getIcon() != 0 ? item.getIcon() : R.drawable.main_homebar_selector1);
        holder.title.setText(item.getTitle());
        // Selected state is set on the row, the icon and the title, so selector drawables and text
        // colors on each of them can react.
        holder.itemView.setSelected(selected);
        holder.icon.setSelected(selected);
        holder.title.setSelected(selected);
        // The dot shows only on the item whose type is "6", and only while setRedDot(true) is in
        // effect.
        holder.dot.setVisibility(redDot && "6".equals(item.getType()) ? View.VISIBLE : View.GONE);
        // The listener is read when the tap happens, so a listener set after binding still
        // receives clicks, and a null one makes the tap do nothing.
        holder.itemView.setOnClickListener(v -> {
            if (listener == null) {
                return;
            }
            // 点击当前打开的标签时回到顶部
            if (String.valueOf(App.currentTab).equals(item.getType())) {
                listener.onTabReselected(v);
            } else {
                // The adapter position is read at tap time instead of the bound position, since
                // rows can move after binding; it can be RecyclerView.NO_POSITION (-1).
                listener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches the icon, title and dot views, looked up once per inflated row.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final View dot;

        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.main_bar_icon);
            title = itemView.findViewById(R.id.main_bar_title);
            dot = itemView.findViewById(R.id.main_bar_dot);
        }
    }

    /**
     * Both callbacks are invoked from the row click handler on the main thread.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onTabReselected(View view);
    }
}

/*
 * Each bind fills the icon, title, description and button text. A button click routes by the
 * bean's type code to one of three feature screens, after logging an analytics event labelled with
 * sourceTitle. Types other than 112, 121 and 122 do nothing.
 */
package com.melnetec.superclean.activity.result;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnetec.superclean.R;
import com.melnetec.superclean.activity.battery.BatteryScanActivity;
import com.melnetec.superclean.activity.boost.PhoneBoostActivity;
import com.melnetec.superclean.activity.clean.PhoneCleanActivity;
import com.melnetec.superclean.bean.FunctionModuleBean;
import com.melnetec.superclean.utils.AnalyticsUtils;

import java.util.List;

/**
 * 结果页下方“推荐功能”列表：图标、标题、说明和按钮，按钮打开该功能（112 省电、121 加速、122 清理）
 */
public class RandomFunctionAdapter extends RecyclerView.Adapter<RandomFunctionAdapter.Holder> {

    private final Context context;
    private final List<FunctionModuleBean> dataList;
    /** 来源页面标题，用作统计标签 */
    private final String sourceTitle;

    public RandomFunctionAdapter(Context context, List<FunctionModuleBean> dataList, String sourceTitle) {
        this.context = context;
        // Stored as given; getItemCount treats null as empty.
        this.dataList = dataList;
        this.sourceTitle = sourceTitle;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_random_function, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Declared final so the click listener uses the bean bound to this holder at bind time.
        final FunctionModuleBean bean = dataList.get(position);
        holder.ivIcon.setImageResource(bean.getIcon());
        holder.tvTitle.setText(bean.getTitle());
        holder.tvDesc.setText(bean.getDesc());
        holder.tvAction.setText(bean.getBtnText());
        // The listener is replaced on every bind, so a recycled holder never opens the previous
        // item's function.
        holder.tvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFunction(bean.getType());
            }
        });
    }

    private void openFunction(int type) {
        // Unknown type codes fall through with no event and no navigation.
        switch (type) {
            case 112:
                AnalyticsUtils.recordEvent("phone_save_electricity", sourceTitle);
                // Opens the battery scan as not coming from the notification, so that page logs
                // its in-app analytics event.
                context.startActivity(BatteryScanActivity.newIntent(context, false));
                break;
            case 121:
                AnalyticsUtils.recordEvent("phone_to_speed_up", sourceTitle);
                PhoneBoostActivity.start(context, false);
                break;
            case 122:
                AnalyticsUtils.recordEvent("phone_clean", sourceTitle);
                PhoneCleanActivity.start(context);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder is never called.
        return dataList == null ? 0 : dataList.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        /**
         * Views are looked up once per holder rather than on every bind.
         */
        final ImageView ivIcon;
        final TextView tvTitle;
        final TextView tvDesc;
        final TextView tvAction;

        Holder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvDesc = itemView.findViewById(R.id.tv_desc);
            tvAction = itemView.findViewById(R.id.tv_action);
        }
    }
}

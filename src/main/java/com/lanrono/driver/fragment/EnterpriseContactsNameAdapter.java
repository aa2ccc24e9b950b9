/*
 * Lists name strings in a RecyclerView. The last item is styled as the current one: grey text, no
 * arrow, and an extra view shown. Every earlier item is red with an arrow. When an
 * OnSelectEnterprise listener is set, tapping an earlier name reports its position to that
 * listener.
 */
package com.lanrono.driver.fragment;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lanrono_driver.R;

import java.util.List;

public class EnterpriseContactsNameAdapter extends RecyclerView.Adapter<EnterpriseContactsNameAdapter.EnterpriseViewHolder> {
    /**
     * The three view fields are filled in onCreateViewHolder, not in this constructor.
     */
    public static class EnterpriseViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public ImageView arrowImg;
        public View view;

        public EnterpriseViewHolder(View itemView) {
            super(itemView);
        }
    }
    private OnSelectEnterprise onSelectEnterprise;
    /**
     * The listener is read in onBindViewHolder. Rows bound before it is set get no click handler
     * until they are bound again.
     */
    public void setOnSelectEnterprise(OnSelectEnterprise onSelectEnterprise) {
        this.onSelectEnterprise = onSelectEnterprise;
    }
    public EnterpriseContactsNameAdapter(Context context, List<String> stringList) {
        this.context = context;
        this.datas = stringList;
    }
    private Context context;
    private List<String> datas;
    @Override
    public EnterpriseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The item view is inflated without a parent.
        View view = View.inflate(context, R.layout.item_enterprise_contacts_name, null);
        EnterpriseViewHolder enterpriseViewHolder = new EnterpriseViewHolder(view);
        enterpriseViewHolder.name = (TextView) view.findViewById(R.id.enterprise_name);
        enterpriseViewHolder.arrowImg = (ImageView) view.findViewById(R.id.enterprise_arrowrigt);
        enterpriseViewHolder.view = view.findViewById(R.id.enterprise_rigt_view);
        return enterpriseViewHolder;
    }

    @Override
    public void onBindViewHolder(EnterpriseViewHolder holder, final int position) {
        // Only the final index counts as the end. With three names, position 2 is the end and
        // positions 0 and 1 stay clickable.
        boolean isEnd = (position == datas.size() - 1);
        holder.name.setText(datas.get(position));
        holder.name.setTextColor(Color.parseColor(isEnd ? "#666666":"#e52f16"));
        holder.arrowImg.setVisibility(isEnd ? View.GONE : View.VISIBLE);
        holder.view.setVisibility(isEnd ? View.VISIBLE : View.GONE);

        // Clickable rows get a fresh handler capturing their position. The else branch clears the
        // handler because recycled holders would otherwise keep one set for an earlier row.
        if (null != onSelectEnterprise && !isEnd) {
            holder.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSelectEnterprise.selectEnterprise(position);
                }
            });
        } else {
            holder.name.setOnClickListener(null);
            holder.name.setClickable(false);
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Receives the adapter position of a tapped name. The last name is never reported.
     */
    public interface OnSelectEnterprise {
        void selectEnterprise(int position);
    }
}

/*
 * Supplies rows for a server picker list: an icon, a name, a latency text and a selection marker
 * per server. setServers replaces the backing list and redraws everything. Each row's click is
 * forwarded to the listener with the row's adapter position. getItemCount reads the list directly,
 * so setServers must run before the RecyclerView asks for the count. The listener is read when a
 * holder is created, so it should be assigned before rows are inflated.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.mirizo.probemaster.data.ProbeServeListBean;
import com.yana.probemaster.R;

import java.util.ArrayList;

public class ProbeServerAdapter extends RecyclerView.Adapter {
    public ArrayList<ProbeServeListBean> servers;
    public ServerItemClickListener listener;
    public Context context;

    @SuppressLint("NotifyDataSetChanged")
    public void setServers(ArrayList<ProbeServeListBean> servers) {
        // Keeps the caller's list itself, so later changes to it show only after another notify
        // call.
        this.servers = servers;
        notifyDataSetChanged();
    }

    public ProbeServerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return servers.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.server_list_adapter_item, parent, false);
        // The holder captures the listener at creation; holders made before the listener field is
        // set keep null and ignore clicks.
        ProbeServerViewHolder holder = new ProbeServerViewHolder(view, listener);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ProbeServerViewHolder holder = (ProbeServerViewHolder) viewHolder;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(holder.itemView.getLayoutParams());
        // Converts 20 dp to pixels with rounding, for example density 2.625 gives 52.5 + 0.5 = 53
        // px of bottom margin.
        lp.setMargins(0, 0, 0, (int) (context.getResources().getDisplayMetrics().density * 20 + 0.5f));
        holder.itemView.setLayoutParams(lp);

        ProbeServeListBean item = servers.get(position);
        holder.serverImage.setImageResource(item.getIcon());
        holder.serverName.setText(item.getName());
        // TextUtils.isEmpty covers both null and "", which show "N/A"; otherwise a value such as
        // "120" shows as "120ms".
        holder.serverSpeed.setText(TextUtils.isEmpty(item.getSpeed()) ? "N/A" : String.format("%sms", item.getSpeed()));
        // Cleared on every bind so a recycled row never keeps the selection of the item it showed
        // before.
        holder.selectIcon.setSelected(false);
    }

    public static class ProbeServerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ServerItemClickListener clickListener; // 监听事件
        public AppCompatImageView serverImage;
        public AppCompatTextView serverName;
        public AppCompatTextView serverSpeed;
        public AppCompatImageView selectIcon;

        public ProbeServerViewHolder(View view, ServerItemClickListener listener) {
            super(view);
            this.clickListener = listener;
            // These ids must exist in server_list_adapter_item, otherwise the fields stay null and
            // binding fails.
            serverImage = (AppCompatImageView) view.findViewById(R.id.probe_server_current_img);
            serverName = (AppCompatTextView) view.findViewById(R.id.probe_server_current_name);
            serverSpeed = (AppCompatTextView) view.findViewById(R.id.probe_server_current_speed);
            selectIcon = (AppCompatImageView) view.findViewById(R.id.probe_server_current_select);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Reads the field into a local once so the null check and the call use the same
            // reference.
            ServerItemClickListener clickListener = this.clickListener;
            if (clickListener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION during a pending layout or
                // after removal, and the listener receives that value unchanged.
                clickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    public interface ServerItemClickListener {
        void onItemClick(View view, int position);
    }
}

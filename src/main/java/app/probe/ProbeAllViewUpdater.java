package app.probe;

import android.text.TextUtils;

import app.ads.DeviceInfo;

import com.mirizo.probemaster.data.ProbeServeListBean;
import com.mirizo.probemaster.ui.activity.ProbeServerListActivity;

import java.util.ArrayList;

/**
 * 全部节点Fragment的UI更新任务
 * 更新当前节点及服务器列表的显示
 */
public class ProbeAllViewUpdater implements Runnable {
    public final ProbeAllFragment holder;

    public ProbeAllViewUpdater(ProbeAllFragment holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        if (holder.currentNode == null) {
            return;
        }

        // 获取当前节点的显示信息
        // Converts dash to underscore for resource lookup
        String nodeName = holder.currentNode.getEnSimpleName().replace("-", "_");
        int resId = DeviceInfo.getDrawableId(holder.activity, nodeName);
        String zoneName = holder.currentNode.getAppellationNames().get("en");

        // Update Logo and Label
        holder.currentImage.setImageResource(resId);
        holder.currentName.setText(zoneName);

        // 当前选中节点的地址，用于匹配服务器列表
        String currentIp = holder.currentNode.getZoneAddress();
        
        if (holder.pendingServers.size() == 0) {
            // No servers found, hide allNodesLabel
            holder.allNodesLabel.setVisibility(android.view.View.GONE);
            holder.serverItems.clear();
        } else {
            // Servers found, show allNodesLabel
            holder.allNodesLabel.setVisibility(android.view.View.VISIBLE);

            // 过滤服务器列表：排除当前选中节点，并将其标记为选中
            ArrayList<ProbeServeListBean> filteredItems = new ArrayList<>();
            for (ProbeServeListBean server : holder.pendingServers) {
                // The current speed text changes only when a matching server is found; otherwise
                // the old text stays.
                if (server.getIp().equals(currentIp)) {
                    // 找到当前选中的节点，标记为 selected=true，用于高亮显示
                    server.setSelected(true);
                    // Update currentSpeed TextView using data from pendingServers
                    // Format: prefix with "ms" (e.g., "5ms"); "N/A" when its ping gave no speed
                    holder.currentSpeed.setText(TextUtils.isEmpty(server.getSpeed()) ? "N/A" : String.format("%sms", server.getSpeed()));
                    // 注意：不添加到过滤列表，因为它会单独显示在顶部
                } else {
                    // 其他节点：添加到列表（无论是否测试成功）
                    filteredItems.add(server);
                }
            }

            // 设置列表数据
            holder.serverItems.clear();
            holder.serverItems.addAll(filteredItems);
        }

        // 更新adapter显示
        holder.serverAdapter.setServers(holder.serverItems);

        // Update the Activity's server list
        if (holder.activity != null && holder.activity instanceof ProbeServerListActivity) {
            ProbeServerListActivity act = (ProbeServerListActivity) holder.activity;
            act.stopSpeedTestAnimation();
        }
    }
}

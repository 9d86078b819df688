package app.probe;

import android.text.TextUtils;

import app.ads.DeviceInfo;

import com.mirizo.probemaster.data.ProbeServeListBean;
import com.mirizo.probemaster.ui.activity.ProbeServerListActivity;

import java.util.ArrayList;

/**
 * 历史Fragment的UI更新任务
 * 更新当前节点及服务器列表的显示
 */
public class ProbeHistoryViewUpdater implements Runnable {
    public final ProbeHistoryFragment holder;

    public ProbeHistoryViewUpdater(ProbeHistoryFragment holder) {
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

        // Filter history to exclude the currently selected node
        // 如果有历史服务器记录（size > 0）
        if (holder.pendingServers.size() > 0) {
            // Show allNodesLabel when there are servers
            holder.allNodesLabel.setVisibility(android.view.View.VISIBLE);

            // 过滤服务器列表：只保留已选中的节点（历史记录），排除当前选中节点
            ArrayList<ProbeServeListBean> filteredItems = new ArrayList<>();
            for (ProbeServeListBean server: holder.pendingServers) {
                // The current speed text changes only when a matching server is found; otherwise
                // the old text stays.
                if (server.getIp().equals(currentIp)) {
                    // 找到当前选中的节点，显示其速度
                    // Format: prefix with "ms" (e.g., "5ms"); "N/A" when its ping gave no speed
                    // 注意：不添加到过滤列表，因为它会单独显示在顶部
                    holder.currentSpeed.setText(TextUtils.isEmpty(server.getSpeed()) ? "N/A" : String.format("%sms", server.getSpeed()));
                } else {
                    // 其他节点：只显示已选中的节点（历史记录）
                    if (server.isSelected() == true) {
                        filteredItems.add(server);
                    }
                }
            }
            // Set filtered list
            // Only includes selected servers, excludes the current node
            holder.serverItems.clear();
            holder.serverItems.addAll(filteredItems);
        } else {
            // 没有历史记录时，隐藏allNodesLabel
            holder.allNodesLabel.setVisibility(android.view.View.GONE);
            holder.serverItems.clear();
        }

        // 更新adapter显示
        holder.serverAdapter.setServers(holder.serverItems);

        // Refresh the Activity's server list
        if (holder.activity != null && holder.activity instanceof ProbeServerListActivity) {
            ProbeServerListActivity act = (ProbeServerListActivity) holder.activity;
            act.stopSpeedTestAnimation();
        }
    }
}

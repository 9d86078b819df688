/*
 * Pings one node from the shared list and records it as a history server entry. run() looks the
 * node up by index, runs the system ping, keeps the average round-trip time from its output, and
 * in finally appends a ProbeServeListBean to holder.pendingServers for ProbeHistoryViewUpdater to
 * filter.
 */
package app.probe;

import android.util.Log;

import app.ads.DeviceInfo;

import com.mirizo.probemaster.data.ProbeNodesBean;
import com.mirizo.probemaster.data.ProbeServeListBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * 历史Fragment的Ping测试任务
 * 对单个节点执行ping测试
 */
public class PingHistoryTask implements Runnable {
    public final ProbeHistoryFragment holder;
    /**
     * Index into nodes; it is checked only when run() starts, against the list size at that
     * moment.
     */
    public final int position;
    public final ArrayList<ProbeNodesBean> nodes;

    public PingHistoryTask(ProbeHistoryFragment holder, int position, ArrayList<ProbeNodesBean> nodes) {
        this.holder = holder;
        this.position = position;
        this.nodes = nodes;
    }

    @Override
    public void run() {
        // 边界检查：在执行任务前检查索引是否有效
        if (position >= nodes.size()) {
            return;
        }

        ProbeNodesBean item = nodes.get(position);
        // Returning here, before the try, adds no entry; returns and failures inside the try still
        // add one through finally.
        if (item == null) {
            return;
        }

        String averageRtt = "";
        Runtime runtime = Runtime.getRuntime();
        String testAddr = item.getZoneAddress();
        // -c 1 sends a single echo request and -w 2 caps the whole ping run at two seconds.
        String[] command = {"ping", "-c", "1", "-w", "2", String.valueOf(testAddr)};

        Process process = null;
        BufferedReader bufferedReader = null;
        try {
            // A dash-led address would be read by ping as an option, so it is rejected along with
            // null.
            if (testAddr == null || testAddr.startsWith("-")) {
                // 地址无效时不执行ping，节点在 finally 中以空速度加入列表
                return;
            }
            process = runtime.exec(command);
            if (process == null) {
                // 没有进程时不读取结果，节点在 finally 中以空速度加入列表
                return;
            }

            // 读取Ping结果
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                Log.i("ProbeHistoryFragment", line);
                if (line.contains("avg")) {
                    // For a summary line like "rtt min/avg/max/mdev = 12.3/23.4/30.1/2.0 ms", this
                    // takes "12.3/23.4/30.1/2.0 ms", then "23.4", then the integer part "23"; a
                    // line without " = " throws and is caught below.
                    String addrInfo = line.split(" = ")[1];
                    addrInfo = addrInfo.split("/")[1];
                    Log.i("ProbeHistoryFragment", addrInfo);
                    averageRtt = addrInfo.split("\\.")[0];
                    Log.i("ProbeHistoryFragment", averageRtt);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // 获取节点名称和图标用于显示
            // Convert dash to underscore for resource lookup
            String nodeName = item.getEnSimpleName().replace("-", "_");
            int resId = DeviceInfo.getDrawableId(holder.activity, nodeName);
            String zoneName = item.getAppellationNames().get("en");

            // 创建节点对象并添加到待添加列表
            ProbeServeListBean temp = new ProbeServeListBean();
            temp.setSelected(false);
            temp.setIcon(resId);
            temp.setName(zoneName);
            // Stays empty when no avg line was parsed; the view updater then shows "N/A".
            temp.setSpeed(averageRtt);
            temp.setIp(item.getZoneAddress());
            holder.pendingServers.add(temp);

            // 确保BufferedReader被关闭
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
    }
}

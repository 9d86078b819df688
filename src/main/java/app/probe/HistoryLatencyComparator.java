/*
 * Orders history servers by their speed text using String.compareTo, comparing character by
 * character rather than numerically.
 */
package app.probe;

import android.text.TextUtils;

import com.mirizo.probemaster.data.ProbeServeListBean;

import java.util.Comparator;

/**
 * 历史Fragment的延迟比较器
 * 空值视为"N/A"字符串进行比较
 */
public class HistoryLatencyComparator implements Comparator<ProbeServeListBean> {

    public HistoryLatencyComparator(ProbeHistoryFragment fragment) {
    }

    /**
     * 比较两个节点的延迟值
     * @param a 第一个节点
     * @param b 第二个节点
     * @return 比较结果，负数表示a在b前面
     */
    @Override
    public int compare(ProbeServeListBean a, ProbeServeListBean b) {
        // An empty or null speed becomes "N/A"; since 'N' sorts after every digit, untested nodes
        // follow speeds like "23".
        String speedA = TextUtils.isEmpty(a.getSpeed()) ? "N/A" : a.getSpeed();
        String speedB = TextUtils.isEmpty(b.getSpeed()) ? "N/A" : b.getSpeed();
        return speedA.compareTo(speedB);
    }
}

/*
 * Pings one node of a shared list and records it in a shared result list, with one task per index.
 * Each task runs ping once, reads the average round-trip time from its output and stores it on the
 * node as the speed. It then adds the node under the result list's lock. The task whose add makes
 * the result count equal the input list size copies the results into the ad cache.
 */
package app.ads;

import app.ads.core.AdCache;
import com.mirizo.probemaster.data.ProbeNodesBean;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public  class PingNodeTask implements Runnable {
        public final int position;
        public final CopyOnWriteArrayList<ProbeNodesBean> results;
        public final ArrayList<ProbeNodesBean> list;
        
        public PingNodeTask(int i, ArrayList<ProbeNodesBean> arrayList, CopyOnWriteArrayList<ProbeNodesBean> res) {
            this.position = i;
            this.list = arrayList;
            this.results = res;
        }

        @Override
        public void run() {
            String speedCmd = "";
            // A position past the end returns without recording anything.
            if(position >= list.size()) {
                return;
            }
            ProbeNodesBean node = list.get(position);
            // The expected result count, one per entry of the input list.
            final int limitSite = list.size();
            final CopyOnWriteArrayList<ProbeNodesBean> ret = this.results;
            final String address = node.getZoneAddress();

            // Sends one echo request (-c 1) and waits at most 2 seconds (-w 2).
            String[] pingCmd = {"ping", "-c", "1", "-w", "2", String.valueOf(address)};
            final Runtime runtime = Runtime.getRuntime();
            BufferedReader br = null;
            Process process = null;
            try {
                process = runtime.exec(pingCmd);
                if (process != null) {
                    br = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    while (true) {
                        String its = br.readLine();
                        if (its == null) {
                            break;
                        }
                        // keep the integer part of the average round-trip time
                        if (its.contains("avg")) {
                            // For a line like "rtt min/avg/max/mdev = 10.1/23.7/30.2/1.0 ms", the
                            // text after " = " split on "/" gives "23.7", and the part before the
                            // dot gives "23".
                            speedCmd = its.split(" = ")[1].split("/")[1].split("\\.")[0];
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // the node is recorded even when the ping failed
                try {
                    // The speed stays empty if the process failed or printed no avg line.
                    node.setSpeed(speedCmd);
                    // The add and the count check run under one lock, so only the task that adds
                    // the last node publishes.
                    synchronized (ret) {
                        // Nodes named "us" go to the front of the results; all others are appended
                        // in completion order.
                        if ("us".equals(node.getEnSimpleName())) {
                            ret.add(0, node);
                        } else {
                            ret.add(node);
                        }
                        // once every node has been pinged, publish the full list
                        if (ret.size() == limitSite) {
                            // The cache's node list is cleared and then refilled from the
                            // collected results.
                            AdCache cache = AdCache.getInstance();
                            ((CopyOnWriteArrayList) cache.nodes).clear();
                            ((CopyOnWriteArrayList) cache.nodes).addAll(ret);
                        }
                    }
                    // The reader and the process are released only after the node has been
                    // recorded.
                    if (null != br) {
                        br.close();
                    }
                    if (null != process) {
                        process.destroy();
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

// Stand-in for an ad SDK's queued request (the shape of a Volley Request): the queue it joined, its
// sequence number and the markers it passed. Tasks order by sequence, first added first.
package app.tasks;

import java.util.ArrayList;
import java.util.List;

public class PriorityTask implements Comparable<PriorityTask> {
    public Object queue;
    public int sequence;
    public final List<String> markers = new ArrayList<>();

    public void addMarker(String marker) {
        synchronized (markers) {
            markers.add(marker);
        }
    }

    @Override
    public int compareTo(PriorityTask other) {
        // Orders by sequence only, whereas Volley's Request compares priority first.
        return Integer.compare(sequence, other.sequence);
    }
}

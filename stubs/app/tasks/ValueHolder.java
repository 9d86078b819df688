// Stand-in for an ad SDK's instance holder (the shape of a Dagger InstanceFactory): keeps one
// value.
package app.tasks;

public final class ValueHolder implements AbstractTask {
    public final Object value;

    public ValueHolder(Object value) {
        this.value = value;
    }
}

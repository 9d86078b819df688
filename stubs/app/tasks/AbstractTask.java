// Stand-in for the provider type of an ad SDK's injected task factories (the shape of a Dagger
// Provider): a marker that every task piece AdCache wires together implements. AdCache calls no
// member of it.
package app.tasks;

public interface AbstractTask {
}

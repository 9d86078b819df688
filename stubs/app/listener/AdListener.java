// Stand-in for the ad listener type AdCache's fourth constructor takes and keeps; AdCache calls no
// member of it.
package app.listener;

public interface AdListener {
}

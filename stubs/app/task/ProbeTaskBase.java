// Stand-in for the task base class that app.legacy.LegacyNodeTask extends; nothing calls any
// member, so it declares none.
package app.task;

public class ProbeTaskBase {
}

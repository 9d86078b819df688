// Stand-in for the comparator base class that app.legacy.LegacySortComparator extends; nothing
// calls any member, so it declares none.
package app.sort;

public class LegacyComparatorBase {
}

package app.legacy;

import app.sort.LegacyComparatorBase;

/**
 * 已弃用的子类，未在 {@link LegacyComparatorBase} 之上添加任何内容
 */
@Deprecated
public class LegacySortComparator extends LegacyComparatorBase {
}

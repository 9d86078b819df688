package app.legacy;

import app.task.ProbeTaskBase;

/**
 * 已弃用的子类，未在 {@link ProbeTaskBase} 之上添加任何内容
 */
@Deprecated
public class LegacyNodeTask extends ProbeTaskBase {
}

/*
 * The constant defaultValue is 0, set once when the interface initializes.
 */
package app.util;

/**
 * 默认值
 */
public interface Defaults {

    int defaultValue = initDefaultValue();

    /**
     * 初始化默认值
     */
    static int initDefaultValue() {
        return 0;
    }
}

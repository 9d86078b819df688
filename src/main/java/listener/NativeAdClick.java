package listener;

/** Click listener type of ProbeNativeAdBean.mNativeAdClick; nothing sets or calls it. */
public interface NativeAdClick {
}

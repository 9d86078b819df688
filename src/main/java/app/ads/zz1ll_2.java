package app.ads;

import androidx.lifecycle.z11xx_2;

/**
 * Extends z11xx_2 and adds one accessor, zz1ll, returning an ll1lz_2.
 */
public interface zz1ll_2 extends z11xx_2 {
    ll1lz_2 zz1ll();
}

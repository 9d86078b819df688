package com.mirizo.probemaster.ui.activity;

import com.mirizo.probemaster.data.ProbeAppConfigAdBean;

import com.google.gson.reflect.TypeToken;

/**
 * Captures the generic type ProbeAppConfigAdBean so Gson can deserialize "intel".
 */
class GuideActivity$9$1 extends TypeToken<ProbeAppConfigAdBean> {
   public final GuideActivity$9 owner;

   public GuideActivity$9$1(GuideActivity$9 guideActivity$9) {
      this.owner = guideActivity$9;
   }
}

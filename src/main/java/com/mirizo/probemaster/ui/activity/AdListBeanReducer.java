/*
 * Settles a clash between two ad lists by always returning the later one, so reducing a, b and c
 * with the shared stateless INSTANCE yields c.
 */
package com.mirizo.probemaster.ui.activity;

import com.mirizo.probemaster.data.ProbeAdListBean;

import java.util.function.BinaryOperator;

/*合并时保留后一个广告列表对象*/
public final class AdListBeanReducer implements BinaryOperator<ProbeAdListBean> {
   public static final AdListBeanReducer INSTANCE = new AdListBeanReducer();

   @Override
   public final ProbeAdListBean apply(ProbeAdListBean first, ProbeAdListBean second) {
      return second;
   }
}

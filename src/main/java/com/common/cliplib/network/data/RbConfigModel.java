package com.common.cliplib.network.data;

import java.util.List;

/**
 * 返利配置：佣金区间比例和等级比例
 */
public class RbConfigModel {
    public List<CommissionConfig> commissionconfig;
    public List<CommissionRatio> commission_ratio;

    public static class CommissionConfig {
        public float mincommission;
        public float maxcommission;
        public float proportion;
    }

    public static class CommissionRatio {
        public int level_id;
        public float commission_ratio;
    }
}

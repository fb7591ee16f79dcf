/*
 * Holds three feature switches read by BaseStateFragment: rxbus and permissions default to off,
 * and the knife kit defaults to on.
 */
package com.pelvolio.littleframework.base.gkview.config;

/**
 * FeatureConfig
 */
public class FeatureConfig {

  /**
   * Boxed Boolean: callers use these values in if tests, which unbox them, so storing null makes
   * those checks throw NullPointerException.
   */
  private Boolean useRxbus = false;

  private Boolean useKnifeKit = true;

  private Boolean usePermissions = false;

  public Boolean getUseRxbus() {
    return useRxbus;
  }

  public void setUseRxbus(Boolean useRxbus) {
    this.useRxbus = useRxbus;
  }

  public Boolean getUseKnifeKit() {
    return useKnifeKit;
  }

  public void setUseKnifeKit(Boolean useKnifeKit) {
    this.useKnifeKit = useKnifeKit;
  }

  public Boolean getUsePermissions() {
    return usePermissions;
  }

  public void setUsePermissions(Boolean usePermissions) {
    this.usePermissions = usePermissions;
  }
}

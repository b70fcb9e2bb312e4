package com.solvarex.play;

/**
 * <p>
 * TQSDK 错误类型
 */
public class TQSDKError {

  /**
   * 成功
   */
  public static int Succeed = 0;

  /**
   * 接口没实现
   */
  public static int NotImplement = 8601;

  /**
   * 不支持
   */
  public static int NotSupport = 8602;

  /**
   * 参数错误
   */
  public static int ErrorParm = 8603;

  /**
   * 用户取消登陆
   */
  public static int LoginCancled = 8604;

  /**
   * 登陆失败
   */
  public static int LoginFailed = 8605;

  /**
   * 正在充值
   */
  public static int RechargeProcessing = 8606;

  /**
   * 用户取消充值
   */
  public static int RechargeCancle = 8607;

  /**
   * 充值失败
   */
  public static int RechargeFailed = 8608;

  /**
   * 初始化SDK失败
   */
  public static int InitCallFailed = 8609;

  /**
   * 登出失败
   */
  public static int LogoutFailed = 8610;

  /**
   * 用户取消切换角色
   */
  public static int SwitchActCancle = 8611;

  /**
   * 切换角色失败
   */
  public static int SwitchActFailed = 8612;

  /**
   * 游戏退出失败
   */
  public static int ExitFailed = 8613;

  /**
   * 上报角色信息失败
   */
  public static int ReportRoleFailed = 8614;

  /**
   * 调用宝箱失败
   */
  public static int ErrorBox = 8615;

  /**
   * 未知
   */
  public static int Unexcepted = 8699;
}

package io.privonor.wave;

/**
 * Represents the metadata about the client application, device, and environment,
 * such as app name, device model, and network state.
 */
public interface ClientInfo {

    String getDeviceModel();

    String getOsVersion();

    String getAppPackage();

    String getSessionId();

    String getAppName();

    String getNetworkType();

    Long getTotalMemory();

    Long getFreeStorage();

    String getManufacturer();

    String getBrand();

    String getProductName();

    String getDisplayName();

    String getBuildId();

    String getHardwareId();

    String getUserAgent();

    String getTimeZone();

    String getLocale();

    String getCountryCode();

    Integer getScreenWidth();

    Long getScreenHeight();

    Double getScreenDensity();

    Long getBatteryLevel();

    String getConnectionId();

    Long getUptime();

    String getSerialNumber();

    Long getFirstInstallTime();

    String getAdvertisingId();

    Boolean isLimitAdTracking();

    String getCarrierName();

    int getCpuCount();

    String getKernelVersion();

    String getBootId();

    Boolean isRooted();

    Boolean isEmulator();

    Boolean isDebuggable();

    Long getInstallTime();

    int getSdkVersionCode();
}

/*
 * A plain holder for the values of one request: the context, a persistence id, pixel sizes of the
 * screen and the barcode, a float scale, and the system and device strings. Each field has a
 * getter and a setter that store and return it as given, with no checks. Fields that were never
 * set read as 0, 0f or null, so the reader cannot tell an unset size from a real zero.
 */
package ch.coop.mdls.supercardwidget;

/**
 * The values that one widget update sends to the server; the provider fills them in, DataManager
 * reads them.
 */
public class ServerRequestInput {

    /**
     * Held by reference: the getter returns the same object that was set.
     */
    private ApplicationContext applicationContext;
    private String uuidPersistenceId;
    /**
     * The four sizes are stored without a unit conversion or range check, so zero or negative
     * values pass through unchanged.
     */
    private int screenWidth;
    private int screenHeight;
    private int barcodeWidth;
    private int barcodeHeight;
    /**
     * Kept apart from the int sizes; nothing here multiplies them by it.
     */
    private float screenScale;
    private String systemName;
    private String systemVersion;
    private String deviceName;
    private String deviceTypeCode;

    /**
     * Leaves every field at its default until the setters run.
     */
    public ServerRequestInput() {

    }

    public ApplicationContext getApplicationContext() {
        return applicationContext;
    }

    public void setApplicationContext(ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
    }

    public String getUuidPersistenceId() {
        return uuidPersistenceId;
    }

    public void setUuidPersistenceId(String uuidPersistenceId) {
        this.uuidPersistenceId = uuidPersistenceId;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public int getBarcodeWidth() {
        return barcodeWidth;
    }

    public void setBarcodeWidth(int barcodeWidth) {
        this.barcodeWidth = barcodeWidth;
    }

    public int getBarcodeHeight() {
        return barcodeHeight;
    }

    public void setBarcodeHeight(int barcodeHeight) {
        this.barcodeHeight = barcodeHeight;
    }

    public float getScreenScale() {
        return screenScale;
    }

    public void setScreenScale(float screenScale) {
        this.screenScale = screenScale;
    }

    public String getSystemName() {
        return systemName;
    }

    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceTypeCode() {
        return deviceTypeCode;
    }

    public void setDeviceTypeCode(String deviceTypeCode) {
        this.deviceTypeCode = deviceTypeCode;
    }
}

/*
 * Gives the Titanium runtime this app's fixed metadata through ITiAppInfo: every getter returns a
 * constant, so repeated calls and separate instances always agree.
 */
package ch.coop.supercard;

import org.appcelerator.titanium.ITiAppInfo;
import org.appcelerator.titanium.TiApplication;

public final class SupercardAppInfo implements ITiAppInfo
{
    private static final String LCAT = "AppInfo";

    /**
     * The application argument is neither stored nor read; the instance holds no state of its own.
     */
    public SupercardAppInfo(TiApplication app)
    {
    }


    @Override
    public String getDeployType() {
        return "production";
    }

    @Override
    public String getId() {
        return "ch.coop.supercard";
    }

    @Override
    public String getName() {
        return "Supercard";
    }

    @Override
    public String getVersion() {
        return "5.6.0";
    }

    @Override
    public String getPublisher() {
        return "Coop";
    }

    @Override
    public String getUrl() {
        return "http://www.retailer.example";
    }

    @Override
    public String getCopyright() {
        return "2022 Coop";
    }

    @Override
    public String getDescription() {
        return "TR02";
    }

    @Override
    public String getIcon() {
        return "@mipmap/appicon.png";
    }

    /**
     * The analytics flag is a constant false, independent of the deploy type returned above.
     */
    @Override
    public boolean isAnalyticsEnabled() {
        return false;
    }

    @Override
    public String getGUID() {
        return "00000000-0000-0000-0000-000000000000";
    }

    /**
     * Fullscreen is likewise a constant false, not read from any configuration.
     */
    @Override
    public boolean isFullscreen() {
        return false;
    }

    @Override
    public String getBuildType() {
        return "";
    }

}

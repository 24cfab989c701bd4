package ch.coop.supercard;

import org.appcelerator.kroll.util.KrollAssetHelper;

/**
 * The app's asset decryptor. This app ships no hidden assets, so it holds none and every read falls
 * back to the plain assets.
 */
public final class AssetCryptImpl implements KrollAssetHelper.AssetCrypt
{
    @Override
    public String readAsset(String path)
    {
        return null;
    }
}

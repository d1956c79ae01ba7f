package vive.wave.vr.oem.lib;

import android.graphics.Bitmap;

/**
 * The OEM app's config service: configuration values by key, and the virtual-wall images and sizes.
 */
interface IVRConfigService {
    String getConfigValue(String key);
    Bitmap getVirtualWallTileImage();
    Bitmap getVirtualWallCameraImage();
    float getVirtualWallScaledTile();
    float getVirtualWallScaledCamera();
    float getVirtualWallExtendHeight();
}

parcelable android.os.Bundle;
parcelable android.os.ResultReceiver;
parcelable android.graphics.Bitmap;
parcelable android.graphics.PointF;
parcelable android.content.res.AssetFileDescriptor;
interface com.htc.vr.sdk.overlay.IVROverlayEventCallback;

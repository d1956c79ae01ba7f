parcelable android.os.Bundle;
parcelable android.os.ResultReceiver;
parcelable android.os.SharedMemory;
parcelable android.graphics.Bitmap;
parcelable android.graphics.PointF;
parcelable android.content.res.AssetFileDescriptor;
parcelable android.view.Surface;
interface com.htc.vr.sdk.overlay.IVROverlayEventCallback;

package host;

/**
 * The host's part: registers the stand-ins in stubs/ for the component names and authorities that
 * the program binds or queries, as Android would find the real programs. The start and the tests
 * call install() once at the beginning of each Robolectric run.
 */
public final class StandIns {
    private StandIns() {
    }

    public static void install() {
        // The VR server app (com.htc.vr.core.server)

        // The OEM app (vive.wave.vr.oem)

        // The server's device host

        // Settings providers (vr_data2, oem_data, the software IPD settings)

    }
}

/*
 * Stand-in for the system's cpuset behind Process.getExclusiveCores (a Robolectric shadow): the
 * cores this machine keeps apart from the scheduler, read from the kernel's cpu list
 * /sys/devices/system/cpu/isolated ("0-1,3"); empty when there are none.
 */
package stubs.system;

import android.os.Process;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowProcess;

@Implements(Process.class)
public class ShadowCpusetProcess extends ShadowProcess {
    @Implementation
    protected static int[] getExclusiveCores() {
        List<Integer> cores = new ArrayList<>();
        try {
            String list = new String(Files.readAllBytes(Paths.get("/sys/devices/system/cpu/isolated")),
                    StandardCharsets.US_ASCII).trim();
            for (String part : list.isEmpty() ? new String[0] : list.split(",")) {
                String[] range = part.split("-");
                int last = Integer.parseInt(range[range.length - 1]);
                for (int core = Integer.parseInt(range[0]); core <= last; core++) {
                    cores.add(core);
                }
            }
        } catch (IOException e) {
            // no cpuset on this machine: no exclusive cores
        }
        int[] result = new int[cores.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = cores.get(i);
        }
        return result;
    }
}

package cn.bratavan.lmsi;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

/** A test that boots the host in a fresh game directory and stops it afterwards. */
abstract class HostTest {
    @TempDir
    Path dir;
    Host host;

    @AfterEach
    void stopHost() {
        host.stop();
    }
}
